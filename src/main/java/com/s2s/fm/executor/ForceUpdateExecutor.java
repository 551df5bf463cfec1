/*
 * Runs one version check per instance: the constructor starts CheckVersionTask, whose
 * doInBackground calls the rest service off the main thread and whose onPostExecute, back on the
 * main thread, decides whether a dialog is due. The task reads the outer activity and versionName,
 * so both are set before it starts. isNewer does the comparison, using toNumber for each dotted
 * part.
 */
package com.s2s.fm.executor;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.communication.S2SException;
import com.s2s.fm.entity.CheckVersionDataBaseResponse;
import com.s2s.fm.utility.util.DialogUtil;

import java.io.IOException;
import java.util.Locale;

/**
 * Constructing an instance asks the server for the latest version of the app, as the version check
 * of BaseActivity does. When the server's version is newer than versionName, a required upgrade
 * shows the update dialog without a way to skip it, an optional one with it; the dialog's button
 * opens the server's download link.
 */
public class ForceUpdateExecutor {

    private static final String TAG = "ForceUpdateExecutor";
    private final Activity activity;
    private final String versionName;

    public ForceUpdateExecutor(Activity activity, String versionName) {
        this.activity = activity;
        this.versionName = versionName;
        // AsyncTask.execute must be called on the main thread, so the executor has to be
        // constructed there.
        new CheckVersionTask().execute();
    }

    /**
     * Compares dotted versions part by part: "1.10" is newer than "1.9". A part that is not a
     * number counts as 0.
     */
    static boolean isNewer(String latest, String installed) {
        String[] latestParts = latest.trim().split("\\.");
        // A null installed version has no parts, so any latest version with a nonzero part counts
        // as newer.
        String[] installedParts = installed == null ? new String[0] : installed.trim().split("\\.");
        // Runs to the longer of the two lengths, a missing part counting as 0: "1.2" against
        // "1.2.0" ends equal and gives false, while "1.10" against "1.9" ties on 1, then 10 > 9
        // gives true.
        for (int i = 0; i < Math.max(latestParts.length, installedParts.length); i++) {
            int l = i < latestParts.length ? toNumber(latestParts[i]) : 0;
            int c = i < installedParts.length ? toNumber(installedParts[i]) : 0;
            if (l != c) {
                return l > c;
            }
        }
        return false;
    }

    private static int toNumber(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    class CheckVersionTask extends AsyncTask<Void, Void, CheckVersionDataBaseResponse> {

        @Override
        protected CheckVersionDataBaseResponse doInBackground(Void... params) {
            try {
                return ((S2SApplication) activity.getApplication()).getRestService()
                        .checkVersionResponse(versionName, Locale.getDefault().getLanguage());
            } catch (IOException e) {
                Log.e(TAG, "Version check failed", e);
            } catch (S2SException e) {
                Log.e(TAG, "Version check failed", e);
            }
            // Null after either failure makes onPostExecute show nothing.
            return null;
        }

        @Override
        protected void onPostExecute(final CheckVersionDataBaseResponse result) {
            super.onPostExecute(result);
            // An empty or missing latest version, a finishing activity or an installed version
            // that is not older ends here without a dialog.
            if (result == null || result.getLatestVersion() == null || result.getLatestVersion().length() == 0
                    || activity.isFinishing() || !isNewer(result.getLatestVersion(), versionName)) {
                return;
            }
            String title = activity.getString(R.string.app_name);
            DialogUtil.DialogListener openDownload = new DialogUtil.DialogListener() {
                @Override
                public void onDialogButtonClick(int btnIndex, Object passedObject) {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(result.getApkUrl())));
                    } catch (ActivityNotFoundException e) {
                        Log.e(TAG, "No app opens " + result.getApkUrl(), e);
                    }
                }
            };
            // The required flag is checked first, so it wins when both are 1; with neither set to
            // 1 no dialog is shown.
            if (result.getUpgradeRequired() != null && result.getUpgradeRequired() == 1) {
                DialogUtil.updateAppDialog(activity, title, result.getUpgradeRequiredMsg(), false, openDownload);
            } else if (result.getUpgradeOptional() != null && result.getUpgradeOptional() == 1) {
                DialogUtil.updateAppDialog(activity, title, result.getUpgradeOptionalMsg(), true, openDownload);
            }
        }
    }
}
