/*
 * Shows the progress_dialog layout in a dialog with its title bar removed; it takes no arguments
 * and reports nothing back.
 */
package com.example.newserverapirealization.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.example.newserverapirealization.R;

public class ProgressDialog extends DialogFragment
{
    private static final int DEFAULT_SIZE = 250;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The title must be removed before the layout becomes the dialog content.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return inflater.inflate(R.layout.progress_dialog, null);
    }
}
