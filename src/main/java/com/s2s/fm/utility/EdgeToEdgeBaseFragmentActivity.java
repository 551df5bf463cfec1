package com.s2s.fm.utility;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's fragment-hosting activities, with the same edge-to-edge window as
 * EdgeToEdgeBaseActivity.
 */
public abstract class EdgeToEdgeBaseFragmentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeSupport.enable(this);
    }
}
