/*
 * Base activity that adjusts the system bars right after the normal onCreate. On API 35 and newer
 * it makes the status and navigation bars transparent and lets content lay out behind them. It
 * then adds a colored view, as tall as the status bar, to the decor view so that area still shows
 * a color. On older versions it colors the status bar directly with the same value and makes the
 * navigation bar transparent.
 */
package com.example.newserverapirealization.utility;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

public abstract class EdgeToEdgeBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableEdgeToEdge();
    }

    private void enableEdgeToEdge() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Android 15+: draw a colored overlay behind the status bar
            Window window = getWindow();
            View decorView = window.getDecorView();
            
            // Create a colored view as the system UI overlay
            if (decorView.findViewWithTag("statusOverlay") == null) {
                // The tag lets the lookup above find an overlay that already exists, so calling
                // this again on the same window adds no second view.
                View overlayView = new View(this);
                overlayView.setTag("statusOverlay");
                overlayView.setBackgroundColor(0xFF00467B);
                
                // Zero when the system dimension is not found, which gives an overlay with no
                // height.
                int statusBarHeight = getStatusBarHeight();
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
                params.topMargin = 0;
                
                ((FrameLayout)decorView).addView(overlayView, params);
            }
            
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
            // LAYOUT_STABLE together with LAYOUT_FULLSCREEN lets content extend under the status
            // bar area.
            decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            // Fallback for older versions
            getWindow().setStatusBarColor(0xFF00467B);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    private int getStatusBarHeight() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no such resource exists, which is why the check is greater
        // than zero.
        return resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
    }

}
