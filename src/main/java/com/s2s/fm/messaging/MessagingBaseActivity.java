/*
 * A concrete MediaPickerActivity whose cancel and single-image callbacks do nothing, so picks made
 * through it have no effect.
 */
package com.s2s.fm.messaging;

import android.graphics.Bitmap;

import com.s2s.fm.utility.util.MediaPickerActivity;

import java.io.File;

public class MessagingBaseActivity extends MediaPickerActivity {
    @Override
    protected void onMediaPickCanceled(MediaPicker reqCode) {

    }

    @Override
    protected void onSingleImageSelected(int cid, File imageUri, String imagPath, Bitmap bitmap) {

    }

}
