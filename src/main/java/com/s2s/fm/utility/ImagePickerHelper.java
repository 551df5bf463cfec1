/*
 * Opens the system gallery picker for one image and reads the chosen path back from the result
 * Intent. Options is a fluent holder whose request code must be set before start is called. The
 * caller's onActivityResult then hands the returned Intent to getImageResults.
 */
package com.s2s.fm.utility;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

public class ImagePickerHelper {
    public static final String IMAGE_RESULTS = "image_path";


    /**
     * The request code defaults to -1, so a null Options, or one without setRequestCode, fails
     * here before any activity starts.
     */
    public static void start(Activity activity, Options options) {
        if (options == null || options.getRequestCode() == -1)
            throw new IllegalArgumentException("Request code must be set");


        activity.startActivityForResult(
                new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                options.getRequestCode());
    }

    public static void start(Activity activity, int requestCode, int maxCount) {
        // maxCount is currently not applied
        activity.startActivityForResult(
                new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                requestCode);
    }

    public static class Options {
        /**
         * -1 marks the code as not set, and start rejects it.
         */
        private int requestCode = -1;
        private boolean crop = false;
        private int maxResultSize = 1080;
        private int compressQuality = 1024;


        /**
         * Static entry point for chaining, as in Options.init().setRequestCode(7).
         */
        public static Options init() {
            return new Options();
        }

        public Options setRequestCode(int RequestCode) {
            this.requestCode = RequestCode;
            return this;
        }

        public Options setCrop(boolean crop) {
            this.crop = crop;
            return this;
        }

        public Options setMaxResultSize(int maxResultSize) {
            this.maxResultSize = maxResultSize;
            return this;
        }

        public Options setCompressQuality(int compressQuality) {
            this.compressQuality = compressQuality;
            return this;
        }




        public int getRequestCode() {
            return requestCode;
        }

        public boolean isCrop() {
            return crop;
        }

        public int getMaxResultSize() {
            return maxResultSize;
        }

        public int getCompressQuality() {
            return compressQuality;
        }


    }
    /**
     * Returns at most one entry: the path part of the result's data URI, taken as it is without a
     * content resolver lookup. A null Intent, null data or null path gives an empty list.
     */
    public static ArrayList<String> getImageResults(Intent result) {
        ArrayList<String> paths = new ArrayList<>();

        if (result != null) {
            if (result.getData() != null) {
                Uri uri = result.getData();
                String mImagePath = uri.getPath();

                if (mImagePath != null)
                    paths.add(mImagePath);
            }
        }

        return paths;
    }
}
