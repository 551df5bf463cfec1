package com.s2s.fm.utility.util;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The fragment form of MediaPickerActivity: PickMedia takes a photo with the camera, picks one
 * from the gallery or records a video through the system apps (asking for the camera permission
 * first when needed); the result comes back through the hooks: the picture saved as a JPEG file in
 * the app's cache, with its path and bitmap, the video's path, or a cancel.
 */
public abstract class MediaPickerFragment extends Fragment {

    /**
     * CameraWithCropper crops the photo to its centre square.
     */
    public enum MediaPicker {CameraWithCropper, Gallery, Video}

    private static final String TAG = "MediaPicker";
    /**
     * The request code of a picker is this plus its ordinal; apart from the codes the subclasses use.
     */
    static final int REQUEST_CODE_BASE = 7100;
    static final int PERMISSION_REQUEST_CODE = 7199;
    private static final int MAX_IMAGE_SIZE = 1600;

    private MediaPicker mPendingPicker;

    protected void PickMedia(MediaPicker picker) {
        if (picker != MediaPicker.Gallery
                && ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            mPendingPicker = picker;
            requestPermissions(new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE);
            return;
        }
        try {
            startActivityForResult(createIntent(picker == MediaPicker.Gallery, picker == MediaPicker.Video),
                    REQUEST_CODE_BASE + picker.ordinal());
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "No app for " + picker, e);
            onMediaPickCanceled(picker);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PERMISSION_REQUEST_CODE || mPendingPicker == null) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        MediaPicker picker = mPendingPicker;
        mPendingPicker = null;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            PickMedia(picker);
        } else {
            onMediaPickCanceled(picker);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int index = requestCode - REQUEST_CODE_BASE;
        if (index < 0 || index >= MediaPicker.values().length || getContext() == null) {
            return;
        }
        MediaPicker picker = MediaPicker.values()[index];
        File file = resultCode != Activity.RESULT_OK ? null
                : picker == MediaPicker.Video ? saveVideo(getContext(), data)
                : saveImage(getContext(), data, picker == MediaPicker.CameraWithCropper);
        if (file == null) {
            onMediaPickCanceled(picker);
        } else if (picker == MediaPicker.Video) {
            onVideoCaptured(file.getAbsolutePath());
        } else {
            onSingleImageSelected(requestCode, file, file.getAbsolutePath(), BitmapFactory.decodeFile(file.getAbsolutePath()));
        }
    }

    protected abstract void onMediaPickCanceled(MediaPicker picker);

    protected abstract void onSingleImageSelected(int requestCode, File file, String imagePath, Bitmap bitmap);

    protected abstract void onVideoCaptured(String videoPath);

    static Intent createIntent(boolean gallery, boolean video) {
        if (gallery) {
            return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*");
        }
        return new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
    }

    /**
     * The camera returns its photo as the "data" bitmap; the gallery returns a content URI, read
     * scaled down to at most MAX_IMAGE_SIZE pixels a side. Returns null when there is no picture.
     */
    static File saveImage(Context context, Intent data, boolean fromCamera) {
        Bitmap bitmap = null;
        if (fromCamera) {
            Object photo = data == null || data.getExtras() == null ? null : data.getExtras().get("data");
            if (photo instanceof Bitmap) {
                Bitmap full = (Bitmap) photo;
                int side = Math.min(full.getWidth(), full.getHeight());
                bitmap = Bitmap.createBitmap(full, (full.getWidth() - side) / 2, (full.getHeight() - side) / 2, side, side);
            }
        } else if (data != null && data.getData() != null) {
            bitmap = decodeScaled(context, data.getData());
        }
        if (bitmap == null) {
            return null;
        }
        File file = newMediaFile(context, "IMG_", ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (IOException e) {
            Log.e(TAG, "Could not save the picture", e);
            return null;
        }
    }

    private static Bitmap decodeScaled(Context context, Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_IMAGE_SIZE) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "Could not read " + uri, e);
            return null;
        }
    }

    static File saveVideo(Context context, Intent data) {
        if (data == null || data.getData() == null) {
            return null;
        }
        File file = newMediaFile(context, "VID_", ".mp4");
        try (InputStream in = context.getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int read; in != null && (read = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
            }
            return in == null ? null : file;
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "Could not save the video", e);
            return null;
        }
    }

    private static File newMediaFile(Context context, String prefix, String suffix) {
        File dir = new File(context.getCacheDir(), "media_picker");
        dir.mkdirs();
        return new File(dir, prefix + System.currentTimeMillis() + suffix);
    }
}
