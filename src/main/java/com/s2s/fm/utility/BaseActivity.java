/*
 * Base activity that adds a server-side app-version check, a styled Snackbar for errors,
 * soft-keyboard hiding and edge-to-edge window setup for API 35 and up. checkApplicationVersion
 * stores the callback in mlistner and starts CheckVersion: onPreExecute reads the installed
 * versionName into the shared version field, doInBackground sends it with the device language to
 * the REST service, and onPostExecute may show an update dialog before calling the callback.
 * mContext is set in onCreate, so the check and its dialogs depend on onCreate having run first.
 */
package com.s2s.fm.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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

public class BaseActivity extends EdgeToEdgeBaseActivity {
    private Context mContext;
    /**
     * Stays "1.0" when the package lookup in CheckVersion fails; otherwise onPreExecute overwrites
     * it with the installed versionName.
     */
    private String version = "1.0";

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    /**
     * Setup Android 15 (API 35) edge-to-edge display
     */
    protected void setupEdgeToEdgeForAndroid15() {
        // The activity's content root; insets are applied to it only when it is found.
        View rootView = findViewById(android.R.id.content);
        
        if (rootView != null) {
            setupEdgeToEdgeInsets(rootView);
        }
        
        // For Android 15+, ensure proper system bar handling
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Set system UI flags for Android 15 edge-to-edge display
            int flags = android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                       android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                       android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            // Applied only on API 35 and later; the three flags let the content lay out behind the
            // status and navigation bars while keeping its layout stable when the bars show or
            // hide.
            getWindow().getDecorView().setSystemUiVisibility(flags);
            
            // Opaque dark blue status bar, transparent navigation bar
            getWindow().setStatusBarColor(EdgeToEdgeSupport.STATUS_BAR_COLOR);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * @param checkVersion For checking app version
     */
    protected void checkApplicationVersion(CheckedApplicationVersion checkVersion) {
        // The callback is stored before the task starts, since onPostExecute calls it when the
        // task finishes.
        mlistner = checkVersion;
        new CheckVersion().execute();
    }

    /**
     * Public interface for checking application version
     */
    public interface CheckedApplicationVersion {
        void checkedAppVersion(boolean isLatest);
    }

    /**
     * Written by checkApplicationVersion and read in CheckVersion.onPostExecute; it is null until
     * checkApplicationVersion is called.
     */
    protected CheckedApplicationVersion mlistner;

    class CheckVersion extends AsyncTask<String, Object, CheckVersionDataBaseResponse> {
        private LoginActivity.DimProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Runs on the main thread before doInBackground, so version holds the installed
                // versionName by the time the request is built.
                PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                version = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected CheckVersionDataBaseResponse doInBackground(String... params) {
            CheckVersionDataBaseResponse checkVerRes = null;
            try {
                // IOException and S2SException are caught and dropped, so any such failure reaches
                // onPostExecute as a null result.
                checkVerRes = ((S2SApplication) getApplication()).getRestService().checkVersionResponse(version, Locale.getDefault().getLanguage());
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
                    // Versions are compared as decimal numbers: latest "2.0" against installed
                    // "1.5" gives 2.0 >= 1.5 and a dialog may follow, and equal versions pass too;
                    // "1.10" parses as 1.1, below "1.9", and a value such as "1.2.3" makes
                    // parseDouble throw NumberFormatException.
                    if (Double.parseDouble(result.getLatestVersion()) >= Double.parseDouble(version)) {
                        // A required upgrade is checked before an optional one, so when both flags
                        // are 1 only the required dialog, with false as its fourth argument, is
                        // shown.
                        if (result.getUpgradeRequired() == 1) {

                            String title = mContext.getString(R.string.app_name);
                            String message = result.getUpgradeRequiredMsg();

                            DialogUtil.updateAppDialog(mContext, title, message, false, new DialogUtil.DialogListener() {

                                @Override
                                public void onDialogButtonClick(int btnIndex, Object passedObject) {
                                    String appPackageName = mContext.getPackageName(); // getPackageName() from Context or Activity object
                                    try {
                                        // Any button in the dialog opens the server-given APK URL
                                        // with ACTION_VIEW, since btnIndex is not checked; when no
                                        // app handles it, the exception is only printed.
                                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(result.getApkUrl())));
                                    } catch (ActivityNotFoundException anfe) {
                                        anfe.printStackTrace();
                                    }
                                }
                            });
                        } else if (result.getUpgradeOptional() == 1) {

                            String title = mContext.getString(R.string.app_name);
                            // The optional dialog also takes its text from getUpgradeRequiredMsg.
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
            // Runs after every result, including null, and always reports true, whatever the
            // dialogs above showed.
            mlistner.checkedAppVersion(true);
        }
    }

    private Snackbar showError(String errorMessage,
                               View view, int duration, String errorMsg) {
        Snackbar snackbar = null;
        // The Snackbar shows on the given view, or on the content root view when there is none.
        View errorView = view != null ? view : findViewById(android.R.id.content);
        
        // When no view is passed and the content root is missing, no Snackbar is made and null is
        // returned.
        if (errorView != null) {
            snackbar = Snackbar.make(errorView, errorMessage, duration);
            View snackbarView = snackbar.getView();
            snackbarView.setBackgroundColor(ContextCompat.getColor(this, R.color.tool_color));
            // The message TextView is found by id inside the Snackbar's layout so its text can be
            // set to white.
            TextView tv = (TextView) snackbarView.findViewById(R.id.snackbar_text);
            tv.setTextColor(Color.WHITE);
            snackbar.setActionTextColor(Color.WHITE);
            snackbar.show();
        }
        return snackbar;
    }

    /**
     * Shows the error message in Snackbar
     */
    public void showErrorMessage(final String errorMessage,
                                 View view, int duration, String errorMsg) {
        showError(errorMessage, view, duration, errorMsg);

    }

    protected void hideSoftKeyboard(Activity activity) {
        // Hides the soft keyboard
        InputMethodManager inputMethodManager = (InputMethodManager) activity
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The first hide uses the given activity's focused view; closeKeyboard then hides again
        // for this activity, skipping when nothing has focus.
        if (inputMethodManager.isAcceptingText())
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        closeKeyboard();
    }

    private void closeKeyboard() {
        // this will give us the view which is currently focus
        View view = this.getCurrentFocus();

        // if nothing is currently focus then this will protect the app from crash
        if (view != null) {
            // now assign the system service to InputMethodManager
            InputMethodManager manager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}
