/*
 * Stand-in for the library Gligar (com.opensooq.supernova.gligar), which no registry here serves:
 * the members the app calls, written from its callers. It opens the system's image picker instead
 * of the library's own gallery screen.
 */
package com.opensooq.supernova.gligar;

import android.app.Activity;
import android.content.Intent;

/**
 * Picks images and returns them to the activity's onActivityResult under the request code: on
 * RESULT_OK the extra "images" holds the paths of local copies of the picked images (String[]);
 * when cancelled there is no data.
 */
public class GligarPicker {

    public static final String IMAGES_RESULT = "images";
    static final String EXTRA_LIMIT = "limit";

    private int limit = 1;
    private int requestCode;
    private Activity activity;

    public GligarPicker limit(int limit) {
        this.limit = limit;
        return this;
    }

    public GligarPicker requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public GligarPicker withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public void show() {
        if (activity == null) {
            throw new IllegalStateException("GligarPicker needs withActivity before show");
        }
        Intent intent = new Intent(activity, GligarPickerActivity.class);
        intent.putExtra(EXTRA_LIMIT, limit);
        activity.startActivityForResult(intent, requestCode);
    }
}
