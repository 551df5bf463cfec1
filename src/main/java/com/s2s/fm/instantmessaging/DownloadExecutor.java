/*
 * Downloads a URL into a local file on an AsyncTask, optionally with a progress dialog, and
 * reports start, percent progress and end through DownloadListener and a stop through
 * CancelListener. start builds and executes a DownloadFileFromURL whose copy loop runs in the
 * background while the other callbacks run on the UI thread. One volatile cancel flag is shared by
 * all tasks of an executor: cancel sets it, start clears it and the loop checks it after each
 * read. Tasks read the listener fields at each callback, so replacing a listener affects running
 * tasks.
 */
package com.s2s.fm.instantmessaging;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadExecutor {

    private static final String TAG = "DownloadExecutor";

    private Context mContext;
    private DownloadListener mDownloadListener;
    private CancelListener mCancelListener;

    /**
     * Volatile so a cancel made on another thread is seen by the background loop.
     */
    private volatile boolean mCanceled = false;

    private String mDownloadingMsg = "Downloading file. Please wait...";

    public DownloadExecutor(Context context) {
        this.mContext = context;
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.mDownloadListener = downloadListener;
    }

    public void setCancelListener(CancelListener listener) {
        this.mCancelListener = listener;
    }

    public void setMessage(final String message) {
        this.mDownloadingMsg = message;
    }

    public void cancel() {
        this.mCanceled = true;
    }

    /**
     * With runInBg true no dialog is created. The returned task is already executing, so callers
     * can poll getProgress or getStatus.
     */
    public DownloadFileFromURL start(String downloadUrl, File file, boolean runInBg) {
        mCanceled = false;
        DownloadFileFromURL mTask = null;
        mTask = new DownloadFileFromURL(downloadUrl, file, runInBg ? null : getDialog());
        mTask.execute(downloadUrl);
        return mTask;
    }

    /**
     * Max 100 matches the percent values the task publishes. Cancelling the dialog sets the shared
     * flag, which every task of this executor reads.
     */
    private ProgressDialog getDialog() {
        ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage(mDownloadingMsg);
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(100);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                DownloadExecutor.this.cancel();
            }
        });
        return progressDialog;
    }

    /**
     * Download file
     */
    public class DownloadFileFromURL extends AsyncTask<String, Integer, Long> {
        private String mURL;
        private File mDownloadedFile;
        private ProgressDialog mProgressDialog;
        private int mProgress;

        public DownloadFileFromURL(String downloadUrl, File file, ProgressDialog pdialog) {
            this.mURL = downloadUrl;
            this.mDownloadedFile = file;
            this.mProgressDialog = pdialog;
        }

        public int getProgress() {
            return mProgress;
        }

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mProgressDialog != null) {
                mProgressDialog.show();
            }
            if (mDownloadListener != null) {
                mDownloadListener.onDownloadStart(mURL, mDownloadedFile);
            }

        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected Long doInBackground(String... params) {
            // Bytes read so far. This is returned to onPostExecute when the download is cancelled,
            // and -1 when an exception ends it.
            long total = 0;
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(mURL);
                URLConnection conection = url.openConnection();
                // The length is taken from this connection and the bytes from a separate
                // url.openStream(); getContentLength gives -1 when no length is known, and then no
                // progress is published.
                conection.connect();
                // getting file length
                long lengthOfFile = conection.getContentLength();

                // input stream to read file - with 8k buffer
                input = new BufferedInputStream(url.openStream(), 8192);
                // Output stream to write file
                output = new FileOutputStream(mDownloadedFile);

                byte data[] = new byte[1024];

                int count = -1;
                // read runs before the flag test, so after a cancel the chunk just read is neither
                // counted nor written: with 2048 bytes copied, the loop exits and total stays
                // 2048.
                while ((count = input.read(data)) != -1 && mCanceled == false) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    if (lengthOfFile > 0) {
                        // Multiplying in long avoids int overflow: 512000 of 1024000 bytes gives
                        // 51200000 / 1024000 = 50.
                        publishProgress((int) ((total * 100) / lengthOfFile));
                    }

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

                // Called on the background thread after the streams are closed; the cancelled task
                // still reaches onPostExecute.
                if (mCancelListener != null && mCanceled == true) {
                    mCancelListener.onCancel(mURL, mDownloadedFile);
                }
            } catch (Exception e) {
                total = -1;
            } finally {
                // These closes matter when an exception skipped the ones above; their errors are
                // ignored so the returned total is kept.
                if (output != null) {
                    try {
                        output.close();
                    } catch (Exception ignored) {
                    }
                }
                if (input != null) {
                    try {
                        input.close();
                    } catch (Exception ignored) {
                    }
                }
            }
            return total;
        }

        /**
         * Updating progress bar
         */
        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Reset first so a null or empty array leaves 0; this runs on the UI thread.
            mProgress = 0;
            if (progress == null || progress.length <= 0) {
                return;
            }
            try {
                mProgress = progress[0];
            } catch (Exception ex) {
                mProgress = 0;
            }
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.setProgress(mProgress);
            }
            if (mDownloadListener != null) {
                mDownloadListener.onProgressChange(mURL, mProgress);
            }
        }

        /**
         * After completing background task
         * Dismiss the progress dialog
         **/
        @Override
        protected void onPostExecute(Long fileSize) {
            // Only a showing dialog is dismissed, and the listener hears the end after a cancel or
            // failure too.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            if (mDownloadListener != null) {
                mDownloadListener.onDownloadEnd(mURL, mDownloadedFile, fileSize);
            }
        }

    }

    /**
     * The task calls all three on the UI thread; onProgressChange fires only while the content
     * length is positive.
     */
    public interface DownloadListener {
        public void onDownloadStart(final String url, final File file);

        /**
         * result is the number of bytes written, or -1 when the download failed.
         */
        public void onDownloadEnd(final String url, final File file, long result);

        public void onProgressChange(final String url, final int progreess);
    }

    public interface CancelListener {
        public void onCancel(final String url, final File file);
    }

}
