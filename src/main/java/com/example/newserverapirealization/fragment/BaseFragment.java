/*
 * Keeps at most one progress dialog per fragment. Showing one first dismisses any current dialog,
 * and hiding dismisses it allowing state loss and drops the reference, so repeated hide calls do
 * nothing.
 */
package com.example.newserverapirealization.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.example.newserverapirealization.dialogs.ProgressDialog;

public class BaseFragment extends Fragment {

    private ProgressDialog mProgressDialog;

    protected void showProgressDialog(FragmentManager manager) {
        hideProgressDialog();
        mProgressDialog = new ProgressDialog();
        mProgressDialog.show(manager, "ProgressDialog");
    }
    protected void hideProgressDialog() {
        if(mProgressDialog != null) {
            mProgressDialog.dismissAllowingStateLoss();
            mProgressDialog = null;
        }
    }
}
