package com.s2s.fm.utility.util;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.s2s.fm.utility.BaseActivity;

import java.io.File;

/**
 * Base of the screens that take a photo with the camera, pick one from the gallery or record a
 * video. PickMedia starts the system app (asking for the camera permission first when needed);
 * the result comes back through the hooks: the picture saved as a JPEG file in the app's cache,
 * with its path and bitmap, the video's path, or a cancel. The intents and files are made by
 * MediaPickerFragment's helpers, shared by both.
 */
public abstract class MediaPickerActivity extends BaseActivity {

    /**
     * CameraWithCropper crops the photo to its centre square.
     */
    public enum MediaPicker {CameraWithCropper, Gallery, Video}

    private MediaPicker mPendingPicker;

    protected void PickMedia(MediaPicker picker) {
        if (picker != MediaPicker.Gallery
                && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            mPendingPicker = picker;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, MediaPickerFragment.PERMISSION_REQUEST_CODE);
            return;
        }
        try {
            startActivityForResult(MediaPickerFragment.createIntent(picker == MediaPicker.Gallery, picker == MediaPicker.Video),
                    MediaPickerFragment.REQUEST_CODE_BASE + picker.ordinal());
        } catch (ActivityNotFoundException e) {
            Log.e("MediaPicker", "No app for " + picker, e);
            onMediaPickCanceled(picker);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != MediaPickerFragment.PERMISSION_REQUEST_CODE || mPendingPicker == null) {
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int index = requestCode - MediaPickerFragment.REQUEST_CODE_BASE;
        if (index < 0 || index >= MediaPicker.values().length) {
            return;
        }
        MediaPicker picker = MediaPicker.values()[index];
        File file = resultCode != RESULT_OK ? null
                : picker == MediaPicker.Video ? MediaPickerFragment.saveVideo(this, data)
                : MediaPickerFragment.saveImage(this, data, picker == MediaPicker.CameraWithCropper);
        if (file == null) {
            onMediaPickCanceled(picker);
        } else if (picker == MediaPicker.Video) {
            onVideoCaptured(file.getAbsolutePath());
        } else {
            onSingleImageSelected(requestCode, file, file.getAbsolutePath(), BitmapFactory.decodeFile(file.getAbsolutePath()));
        }
    }

    protected void onMediaPickCanceled(MediaPicker picker) {
    }

    protected void onSingleImageSelected(int requestCode, File file, String imagePath, Bitmap bitmap) {
    }

    protected void onVideoCaptured(String videoPath) {
    }
}
