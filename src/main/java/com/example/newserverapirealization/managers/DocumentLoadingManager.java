/*
 * Downloads a document from a URL into the app's external files directory while showing a
 * horizontal progress dialog, then reports the saved path or an error message through
 * DocumentManagerListener. downloadFile prepares shared state and starts a DownloadFileFromURL
 * AsyncTask; the task resolves a filename, skips the network copy when the file already exists,
 * follows one redirect, and streams bytes to disk. mStatus, mCurrentFileDestanation and pDialog
 * are shared between the caller, the background thread and the UI callbacks, and cancelDownloading
 * reads mStatus to decide whether a running task can be stopped.
 */
package com.example.newserverapirealization.managers;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DocumentLoadingManager {
    private Context mContext;
    private ProgressDialog pDialog;
    private String mFileUrl;
    private String mCurrentFileDestanation;
    private DocumentManagerListener mDocumentManagerListener;
    /**
     * Moves FINISHED to RUNNING in onPreExecute and back to FINISHED on cancel; onPostExecute only
     * reports success while it still reads RUNNING.
     */
    private DownloadFileFromURLStatus mStatus;
    private DownloadFileFromURL mDownloadFileFromURL;
    private String mFirstFilename;
    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that built
     * this manager.
     */
    private Handler mHandler;

    public DocumentLoadingManager(Context context, DocumentManagerListener listener) {
        this.mDocumentManagerListener = listener;
        this.mContext = context;
        mStatus = DownloadFileFromURLStatus.FINISHED;
        mHandler = new Handler();
    }

    /**
     * Resets status and stores the URL and requested name before anything else, because the
     * background task reads mFirstFilename and mStatus later.
     */
    public void downloadFile(String URL, String filename) {
        mFileUrl = URL;
        mStatus = DownloadFileFromURLStatus.FINISHED;
        mFirstFilename = filename;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and above, a missing storage permission makes the call return silently: no
            // dialog, no task and no listener callback.
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        // The dialog is built once and reused by later downloads; a max of 100 lets the published
        // percentage be set directly as progress.
        if (pDialog == null) {
            pDialog = new ProgressDialog(mContext);
            pDialog.setMessage("Downloading file. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setMax(100);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setCancelable(true);
        }
        // A fresh task is needed for every download because an AsyncTask instance can only be
        // executed once.
        mDownloadFileFromURL = new DownloadFileFromURL();
        mDownloadFileFromURL.execute(mFileUrl);
    }

    /**
     * Compares canonical paths so ".." segments and symlinks are resolved first; the trailing
     * separator stops "/data/files2/x" from matching base "/data/files". A null baseDir falls back
     * to the canonical form of an empty path, the working directory.
     */
    private static boolean isInsideDirectory(File baseDir, File file) throws IOException {
        String basePath = (baseDir != null ? baseDir : new File("")).getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Only a task that is pending or running and not already cancelled is interrupted;
     * cancel(true) leads to onCancelled, which dismisses the dialog.
     */
    public void cancelDownloading() {
        if (mDownloadFileFromURL != null && (mStatus == DownloadFileFromURLStatus.PENDING || mStatus == DownloadFileFromURLStatus.RUNNING) && !mDownloadFileFromURL.isCancelled()) {
            mDownloadFileFromURL.cancel(true);
        }
    }

    enum DownloadFileFromURLStatus {
        PENDING, RUNNING, FINISHED
    }

    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
            mStatus = DownloadFileFromURLStatus.RUNNING;
        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            try {
                String cookies;
                String urlString = f_url[0];
                URL url = new URL(urlString);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.connect();
                String fileName;
                // this will be useful so that you can show a tipical 0-100% progress bar
                int lenghtOfFile = connection.getContentLength();
                // Get the response code
                int statusCode = connection.getResponseCode();
                // A requested name containing a dot is used as is; otherwise the name comes from
                // the Content-Disposition header.
                fileName = mFirstFilename;
                if (!fileName.contains(".")) {
                    if (connection.getHeaderFields().get("Content-Disposition") == null) {
                        // no filename found
                        throw new Exception("Failed to find filename!");
                    }
                    // For a value such as attachment; filename="report.pdf", the text from the
                    // first quote onward is kept and quotes and semicolons are stripped, giving
                    // report.pdf. When the header has several values, the last one wins.
                    for (String s : connection.getHeaderFields().get("Content-Disposition")) {
                        Log.d("DocumentLoadingManager", "Needed value: " + s);
                        int start = s.indexOf("\"");
                        fileName = s.substring(start).replace("\"", "").replace(";", "");
                    }
                }
                File downloadDir = mContext.getExternalFilesDir(null);
                final File file = new File(downloadDir, fileName);
                // Rejects names that would resolve outside the download directory, for example one
                // containing "../".
                if (!isInsideDirectory(downloadDir, file)) {
                    throw new Exception("Invalid filename: " + fileName);
                }
                mCurrentFileDestanation = file.getAbsolutePath();
                // An existing file is reported without downloading again; the callback is posted
                // through mHandler so it runs on that handler's thread.
                if (file.exists()) {
                    if (mDocumentManagerListener != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mDocumentManagerListener.documentLoaded(file.getAbsolutePath());
                            }
                        });
                    }
                    mStatus = DownloadFileFromURLStatus.FINISHED;
                    // Setting FINISHED first makes the RUNNING check below skip the copy, and
                    // cancelling means onCancelled runs instead of onPostExecute.
                    cancel(true);
                }
                if (mStatus == DownloadFileFromURLStatus.RUNNING) {
                    InputStream input;
                    // A 3xx response is followed once by hand, carrying over the Set-Cookie value
                    // and adding extra request headers on the new connection.
                    if (statusCode >= 300 && statusCode < 400) { // Check for redirect
                        cookies = connection.getHeaderField("Set-Cookie");
                        // Open a new connection to the location URL
                        String newURL = connection.getHeaderField("Location");
                        connection = (HttpURLConnection) new URL(newURL).openConnection();
                        connection.setRequestProperty("Cookie", cookies);
                        connection.addRequestProperty("Accept-Language", "en-US,en;q=0.8");
                        connection.addRequestProperty("User-Agent", "Mozilla");
                        connection.addRequestProperty("Referer", "google.com");
                        input = new BufferedInputStream(connection.getInputStream(), 8192);
                    } else {
                        input = new BufferedInputStream(connection.getInputStream(), 8192);
                    }
                    // Output stream
                    OutputStream output = new FileOutputStream(mCurrentFileDestanation);
                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // publishing the progress....
                        int percent = (int) (total * 100 / lenghtOfFile);
                        publishProgress("" + percent);
                        output.write(data, 0, count);
                    }
                    // flushing output
                    output.flush();

                    // closing streams
                    output.close();
                    input.close();
                }
            } catch (Exception e) {
                // Any failure is logged, passed to the listener as its message, and the task is
                // cancelled so onPostExecute does not report success.
                Log.e("Error: ", e.getMessage());
                if (mDocumentManagerListener != null) {
                    mDocumentManagerListener.loadingFailure(e.getMessage());
                }
                pDialog.dismiss();
                cancel(true);
            }

            // The result is unused; onPostExecute reads the destination from the shared field
            // instead.
            return null;
        }

        /**
         * Updating progress bar
         */
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * After completing background task
         **/
        @Override
        protected void onPostExecute(String file_url) {
            // Runs only when the task was not cancelled, and reports success only if status is
            // still RUNNING.
            if (mStatus == DownloadFileFromURLStatus.RUNNING) {
                pDialog.dismiss();
                if (mDocumentManagerListener != null) {
                    mDocumentManagerListener.documentLoaded(mCurrentFileDestanation);
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Every cancellation path, including the existing-file and error paths, ends here,
            // closing the dialog and marking the status FINISHED.
            pDialog.dismiss();
            mStatus = DownloadFileFromURLStatus.FINISHED;
        }
    }

    /**
     * documentLoaded receives an absolute path on disk; loadingFailure receives the message of the
     * caught exception.
     */
    public interface DocumentManagerListener {
        void documentLoaded(String path);

        void loadingFailure(String error);
    }
}
