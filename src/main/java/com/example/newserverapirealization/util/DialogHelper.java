/*
 * Shows a ProgressDialog through the given FragmentManager and returns it. The caller keeps that
 * same instance and passes it to hideDialog to dismiss it.
 */
package com.example.newserverapirealization.util;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.example.newserverapirealization.dialogs.ProgressDialog;

public class DialogHelper {
    public static DialogFragment showProgressDialogDialog(FragmentManager fm){
        ProgressDialog progressDialog = new ProgressDialog();
        progressDialog.show(fm, "ProgressDialog");
        return progressDialog;
    }

    public static void hideDialog(DialogFragment dialog){
        dialog.dismiss();
    }
}
