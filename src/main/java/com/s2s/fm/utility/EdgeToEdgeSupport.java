package com.s2s.fm.utility;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Edge-to-edge window set-up shared by the activity base classes of this package. The colour is the
 * toolbar blue of the app.
 */
final class EdgeToEdgeSupport {

    static final int STATUS_BAR_COLOR = 0xFF00467B;

    private EdgeToEdgeSupport() {
    }

    /**
     * Must run after super.onCreate, because the window must exist first. On Android 15 and later
     * the status bar colour is ignored, so a coloured view is drawn in its place.
     */
    static void enable(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            View decorView = window.getDecorView();
            if (decorView.findViewWithTag("statusOverlay") == null) {
                View overlayView = new View(activity);
                overlayView.setTag("statusOverlay");
                overlayView.setBackgroundColor(STATUS_BAR_COLOR);
                // Is 0 when the system dimension is missing, which leaves the overlay invisible.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
                ((FrameLayout) decorView).addView(overlayView, params);
            }
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            window.setStatusBarColor(STATUS_BAR_COLOR);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Pads the view by the system bars on every insets pass. The view's own padding is kept under
     * the added insets, so repeated passes do not add up.
     */
    static void applyInsets(View view) {
        final int left = view.getPaddingLeft();
        final int top = view.getPaddingTop();
        final int right = view.getPaddingRight();
        final int bottom = view.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(left + bars.left, top + bars.top, right + bars.right, bottom + bars.bottom);
            return insets;
        });
        ViewCompat.requestApplyInsets(view);
    }

    private static int getStatusBarHeight(Activity activity) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
