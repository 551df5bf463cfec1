package com.s2s.fm.utility;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's activities: draws the window edge to edge with the blue status bar, as the
 * training-library module's EdgeToEdgeBaseActivity does.
 */
public abstract class EdgeToEdgeBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeSupport.enable(this);
    }

    /**
     * Keeps the view clear of the status and navigation bars by padding it with their insets.
     */
    protected void setupEdgeToEdgeInsets(View view) {
        EdgeToEdgeSupport.applyInsets(view);
    }
}
