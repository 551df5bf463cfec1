package com.example.newserverapirealization.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Image sizes as a share of the screen, for Picasso's resize.
 */
public class ImageHelper {

    /**
     * The screen width in pixels times factor: 0.9 on a 1080 px wide screen gives 972.
     */
    public static float getScalledWidth(Context context, double factor) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (float) (displayMetrics.widthPixels * factor);
    }

    /**
     * The screen height in pixels times factor.
     */
    public static float getScalledHight(Context context, double factor) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (float) (displayMetrics.heightPixels * factor);
    }
}
