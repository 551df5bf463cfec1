/*
 * Base fragment activity that shows styled Snackbar error messages and holds a deprecated
 * version-check task. showErrorMessage forwards to showError, which builds the Snackbar on the
 * given view or on the content root. CheckVersion sends the version string passed to execute to
 * the REST service and may show an update dialog; nothing in this class starts it, and it calls no
 * listener when it finishes.
 */
package com.s2s.fm.utility;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.s2s.fm.LoginActivity;
import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.communication.S2SException;
import com.s2s.fm.entity.CheckVersionDataBaseResponse;
import com.s2s.fm.utility.util.DialogUtil;

import java.io.IOException;
import java.util.Locale;

public class BaseFragmentActivity extends EdgeToEdgeBaseFragmentActivity {
    private Context mContext;
    /**
     * Only ever holds "1.0" in this class; CheckVersion compares the server's latest version
     * against it, not against the string sent to the server.
     */
    private String version = "1.0";

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved here because the dialogs and string lookups in CheckVersion use it, so the task
        // must run after onCreate.
        mContext = this;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Deprecated
    class CheckVersion extends AsyncTask<String, Object, CheckVersionDataBaseResponse> {
        private LoginActivity.DimProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected CheckVersionDataBaseResponse doInBackground(String... params) {
            CheckVersionDataBaseResponse checkVerRes = null;
            try {
                // execute must be given the version string as its first argument, or params[0]
                // throws ArrayIndexOutOfBoundsException; IOException and S2SException are dropped
                // and yield a null result.
                checkVerRes = ((S2SApplication) getApplication()).getRestService().checkVersionResponse(params[0], Locale.getDefault().getLanguage());
            } catch (IOException e) {
            } catch (S2SException e) {
            }
            return checkVerRes;
        }

        @Override
        protected void onPostExecute(final CheckVersionDataBaseResponse result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.getLatestVersion() != null && result.getLatestVersion().length() > 0) {
                    // Compared as decimal numbers against "1.0": a server value of "1.5" passes
                    // and "0.9" does not, while a value like "1.2.3" throws NumberFormatException.
                    if (Double.parseDouble(result.getLatestVersion()) >= Double.parseDouble(version)) {
                        // A required upgrade takes precedence over an optional one; the fourth
                        // argument is false for required and true for optional, and both use
                        // getUpgradeRequiredMsg as the message.
                        if (result.getUpgradeRequired() == 1) {

                            String title = mContext.getString(R.string.app_name);
                            String message = result.getUpgradeRequiredMsg();

                            DialogUtil.updateAppDialog(mContext, title, message, false, new DialogUtil.DialogListener() {

                                @Override
                                public void onDialogButtonClick(int btnIndex, Object passedObject) {
                                    String appPackageName = mContext.getPackageName(); // getPackageName() from Context or Activity object
                                    try {
                                        // Any button opens the server's APK URL with ACTION_VIEW,
                                        // as btnIndex is not checked; ActivityNotFoundException is
                                        // only printed.
                                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(result.getApkUrl())));
                                    } catch (ActivityNotFoundException anfe) {
                                        anfe.printStackTrace();
                                    }
                                }
                            });
                        } else if (result.getUpgradeOptional() == 1) {

                            String title = mContext.getString(R.string.app_name);
                            String message = result.getUpgradeRequiredMsg();

                            DialogUtil.updateAppDialog(mContext, title, message, true, new DialogUtil.DialogListener() {

                                @Override
                                public void onDialogButtonClick(int btnIndex, Object passedObject) {
                                    String appPackageName = mContext.getPackageName(); // getPackageName() from Context or Activity object
                                    try {
                                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(result.getApkUrl())));
                                    } catch (ActivityNotFoundException anfe) {
                                        anfe.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    private Snackbar showError(String errorMessage,
                               View view, int duration, String errorMsg) {
        Snackbar snackbar = null;
        // The Snackbar shows on the given view, or on the content root view when there is none.
        View errorView = view != null ? view : findViewById(android.R.id.content);
        
        // With no view passed and no content root found, nothing is shown and null is returned.
        if (errorView != null) {
            snackbar = Snackbar.make(errorView, errorMessage, duration);
            View snackbarView = snackbar.getView();
            snackbarView.setBackgroundColor(ContextCompat.getColor(this, R.color.tool_color));
            // The Snackbar's own message TextView is looked up by id so its text can be drawn in
            // white over the tool_color background.
            TextView tv = (TextView) snackbarView.findViewById(R.id.snackbar_text);
            tv.setTextColor(Color.WHITE);
            snackbar.setActionTextColor(Color.WHITE);
            snackbar.show();
        }
        return snackbar;
    }

    /**
     * Shows the error message in a Snackbar
     *
     * @param errorMessage error message from string resource
     * @param view         current view
     * @param duration     Snackbar duration
     * @param errorMsg     error message constant string from resource
     */
    public void showErrorMessage(final String errorMessage,
                                 View view, int duration, String errorMsg) {
        showError(errorMessage, view, duration, errorMsg);

    }

    private void setWorkerManager() {
    }

}
