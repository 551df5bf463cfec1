/*
 * Downsamples images read through a ContentResolver from a URI string. calculateInSampleSize turns
 * a target width and height into the decoder's sample size, using the bounds from a first decode
 * that reads no pixels. The six-argument scaleBitmap then measures the decoded bytes with
 * getBitmapSize. If they exceed a limit, it decodes again more coarsely and passes the result to
 * saveBitmap, which writes a JPEG. Every decode opens a fresh stream, because a decode consumes
 * the stream it reads.
 */
package com.s2s.fm.utility.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class will help you to compress the bitmap image.
 * 
 */
public class BitmapCompressorUtil {
    /**
     * Name of the folder that saveBitmap creates under the shared Pictures directory.
     */
    public static final String S2S_IMAGES = "S2S Images";

    /**
     * Returns null when opening or closing a stream throws IOException.
     */
    public static Bitmap scaleBitmap(String imagePath, Context context, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        Uri uri = Uri.parse(imagePath);

        ContentResolver contentResolver = context.getContentResolver();
        try {
            InputStream inputStream = contentResolver.openInputStream(uri);
            // In this mode the decoder only fills outWidth and outHeight and returns no bitmap, so
            // the first result is never used.
            options.inJustDecodeBounds = true;
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            options.inSampleSize = calculateInSampleSize(options, width, height);

            inputStream.close();

            inputStream = contentResolver.openInputStream(uri);
            // Cleared so that the second decode returns pixels rather than bounds again.
            options.inJustDecodeBounds = false;

            bitmap = BitmapFactory.decodeStream(inputStream, null, options);

            inputStream.close();
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Returns the further downsampled bitmap that was saved to the new path, or null when no extra
     * downsampling was needed or reading failed.
     */
    public static Bitmap scaleBitmap(String bitmapPath, String newBitmapPath, Context context, int width, int height,
            int maxSize) {

        Bitmap mBitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();

        Uri uri = Uri.parse(bitmapPath);

        ContentResolver contentResolver = context.getContentResolver();
        try {
            InputStream inputStream = contentResolver.openInputStream(uri);
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
            int sampleSize = options.inSampleSize = calculateInSampleSize(options, width, height);
            options.inJustDecodeBounds = false;
            inputStream = contentResolver.openInputStream(uri);
            Bitmap decodedBitmap = BitmapFactory.decodeStream(inputStream, null, options);
            if (decodedBitmap == null) {
                inputStream.close();
                return null;
            }
            int originalSize = getBitmapSize(decodedBitmap);
            // Finds the smallest whole factor f with size / (f * f) at most maxSize; it is squared
            // because shrinking both sides by f divides the pixel count by f squared. With
            // 3,000,000 bytes and a maxSize of 1,000,000, f=1 leaves 3,000,000 and f=2 gives
            // 750,000, so f ends at 2.
            int multipliedSizeFactor = 1;
            while (originalSize / (multipliedSizeFactor * multipliedSizeFactor) > maxSize) {
                multipliedSizeFactor = multipliedSizeFactor + 1;
            }
            decodedBitmap.recycle();
            inputStream.close();

            // When the first decode already fits, nothing is written and null is returned.
            if (multipliedSizeFactor > 1) {
                inputStream = contentResolver.openInputStream(uri);
                // The first sample size is multiplied by the factor and rounded up to a power of two,
                // since the decoder rounds other values down; a sample size of 2 and a factor of 2 give 4.
                options.inSampleSize = Integer.highestOneBit(multipliedSizeFactor * sampleSize - 1) << 1;
                // Following the rounding above, a sample size of 3 and a factor of 2 give 6, and
                // highestOneBit(5) shifted left gives 8, so this decode keeps every eighth pixel
                // in each direction.
                Bitmap scaledBitmap = BitmapFactory.decodeStream(inputStream, null, options);
                inputStream.close();
                Uri mUri = Uri.parse(newBitmapPath);
                String mPath = Utils.convertMediaUriToPath(mUri, context);
                saveBitmap(scaledBitmap, mPath);
                mBitmap = scaledBitmap;
            }

        } catch (IOException e) {
            return null;
        }

        return mBitmap;
    }

    /**
     * If the S2S Images folder is missing and cannot be created, it logs and writes nothing. The
     * file itself goes to the given path, and write errors are printed, not passed on.
     */
    private static void saveBitmap(Bitmap bitmap, String mBitmapPath) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), S2S_IMAGES);
        if (!folder.exists()) {
            if (!folder.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return;
            }
        }
        FileOutputStream fileOutputStream;
        try {
            fileOutputStream = new FileOutputStream(mBitmapPath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static int getBitmapSize(Bitmap bitmap) {
        // Bytes per row times rows, so an image 1000 px wide at 4 bytes per pixel with 750 rows
        // gives 3,000,000.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * Needs outWidth and outHeight from a bounds-only decode. It returns the larger of the two
     * ratios rounded up, so 2500 by 2000 against 1000 by 1000 gives 2.5, which becomes 3.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        float heightRatio = 0, widthRatio = 0;

        heightRatio = (float) options.outHeight / reqHeight;
        widthRatio = (float) options.outWidth / reqWidth;

        float largerRatio = Math.max(heightRatio, widthRatio);
        int sampleSize = (int) largerRatio;
        // round a fractional ratio up
        if (largerRatio % sampleSize != 0) {
            // Also reached when the ratio is below 1: the cast gives 0, and a float remainder by 0
            // is NaN, which is not 0, so a ratio of 0.5 ends as 1.
            sampleSize += 1;
        }
        return sampleSize;
    }
}
