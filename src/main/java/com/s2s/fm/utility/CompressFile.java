/*
 * Makes a smaller, upright copy of an image file. It reads the image's size, picks a power-of-two
 * sample size, decodes at that size, rotates by the EXIF orientation and writes the result to a
 * folder on external storage; any exception yields null.
 */
package com.s2s.fm.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class CompressFile {

    public static File getCompressedImageFile(File file, Context mContext) {
        try {
            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // Only the bounds are decoded here, so no pixels are loaded; outWidth and outHeight
            // then hold the image's full size.
            o.inJustDecodeBounds = true;
            if (getFileExt(file.getName()).equals("png")
                    || getFileExt(file.getName()).equals("PNG")) {
                o.inSampleSize = 6;
            } else {
                o.inSampleSize = 6;
            }

            FileInputStream fis = new FileInputStream(file);

            BitmapFactory.decodeStream(fis, null, o);

            fis.close();

            // Find the correct scale value. It should be the power of 2.
            int scale = 1;
            final int REQUIRED_SIZE = 100; // Normal Size

            // Doubles scale while both halved sides stay at least 100: a 4000x3000 image stops at
            // scale 16 (4000/16/2 = 125, 3000/16/2 = 93), giving about 250x187.
            while (o.outWidth / scale / 2 >= REQUIRED_SIZE && o.outHeight / scale / 2 >= REQUIRED_SIZE) {
                scale *= 2;
            }

            Bitmap selectedBitmap = null;

            // Decode with inSampleSize

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;

            fis = new FileInputStream(file);

            // If decoding fails this is null, and the calls on it below throw into the catch, so
            // the method returns null.
            selectedBitmap = BitmapFactory.decodeStream(fis, null, o2);
            File imageFile = null;

            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    0);
            // EXIF values 3, 6 and 8 rotate by 180, 90 and 270 degrees; a missing tag reads as 0
            // and, like 1, leaves the bitmap as decoded.
            switch (orientation) {
                case 3:
                    selectedBitmap = rotateImage(selectedBitmap, 180);
                    break;
                case 6:
                    selectedBitmap = rotateImage(selectedBitmap, 90);
                    break;
                case 8:
                    selectedBitmap = rotateImage(selectedBitmap, 270);
                    break;
                case 1:
                    break;
                default:
                    break;
            }

            fis.close();

            File f = new File(Environment.getExternalStorageDirectory()
                    + "/FolderName");

            if (f.exists() || f.mkdir()) {
                imageFile = new File(new File(f.getAbsolutePath()),
                        file.getName());

                // A file of the same name already in the folder is replaced.
                if (imageFile.exists()) {
                    imageFile.delete();
                }

                FileOutputStream out = new FileOutputStream(imageFile);

                // Only the exact extensions "png" and "PNG" keep PNG; any other, including "Png",
                // is written as JPEG at quality 100.
                if (getFileExt(file.getName()).equals("png")
                        || getFileExt(file.getName()).equals("PNG")) {
                    selectedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                } else {
                    selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
                out.close();
            }
            // Stays null when the folder neither exists nor can be created.
            return imageFile;
        } catch (Exception e) {
        }
        return null;
    }

    public static String getFileExt(String fileName) {
        // Takes the text after the last dot, so "a.b.jpg" gives "jpg"; with no dot, lastIndexOf is
        // -1 and the whole name is returned.
        return fileName.substring(fileName.lastIndexOf(".") + 1,
                fileName.length());
    }

    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Filtering is on; a 90 or 270 degree turn swaps width and height.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
                source.getHeight(), matrix, true);
    }
}
