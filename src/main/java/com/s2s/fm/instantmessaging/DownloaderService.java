/*
 * Bound service that keeps one DownloadExecutor and a map from URL to its last download task, so
 * clients can start background downloads into files that FileCache.getDCIMFile names, then ask
 * whether a URL is downloading and at what percent. Clients reach it through LocalBinder or
 * through the static instance set in onCreate, which is null until the service has been created.
 */
package com.s2s.fm.instantmessaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import com.s2s.fm.instantmessaging.DownloadExecutor.DownloadFileFromURL;
import com.s2s.fm.utility.FileCache;

import java.util.HashMap;
import java.util.Map;

public class DownloaderService extends Service {

    private static final String TAG = "DownloaderService";

    private final IBinder mBinder = new LocalBinder();
    private DownloadExecutor mDownloadExecutor;
    private FileCache mFileCache;
    /**
     * Entries stay after a task finishes and are removed only by stopAllDownloads.
     */
    private Map<String, DownloadFileFromURL> mDownloadFileFromURLs = new HashMap<String, DownloadFileFromURL>();

    static private DownloaderService mObject;


    @Override
    public void onCreate() {
        super.onCreate();
        mObject = this;
        mDownloadExecutor = new DownloadExecutor(this);
        mFileCache = new FileCache();

        // Log for Android 15 (API 35) compatibility monitoring
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            Log.d(TAG, "DownloaderService created - monitoring for Android 15 compliance");
        }
    }

    static public DownloaderService getServiceObject() {
        return mObject;
    }

    public DownloadExecutor getDownloadExecutor() {
        return mDownloadExecutor;
    }

    public static Intent getIntent(Context context) {
        return new Intent(context, DownloaderService.class);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Return the communication channel to the service.
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Clearing the listener stops callbacks reaching a client that has unbound; the tasks keep
        // running.
        mDownloadExecutor.setDownloadListener(null);
        return super.onUnbind(intent);
    }


    /**
     * Returns false only for an empty or non-web URL. Downloads run with runInBg true, so no
     * dialog is shown.
     */
    public boolean startDownload(String url, String mFileName) {
        if (TextUtils.isEmpty(url) == false && Patterns.WEB_URL.matcher(url).matches()) {
            DownloadFileFromURL mTask = mDownloadFileFromURLs.get(url);
            // A URL with a running task is not started again. True is returned either way.
            if (mTask == null || mTask.getStatus() == AsyncTask.Status.FINISHED) {
                mTask = mDownloadExecutor.start(url, mFileCache.getDCIMFile(mFileName), true);
                mDownloadFileFromURLs.put(url, mTask);
            }
            return true;
        } else {
            return false;
        }
    }

    public void stopAllDownloads() {
        // Sets the executor's shared cancel flag, then forgets all tasks, so afterwards
        // isDownloading returns false and getProgress 0 for every URL.
        mDownloadExecutor.cancel();
        mDownloadFileFromURLs.clear();
    }

    /**
     * True for any URL with a map entry, including one whose task has finished.
     */
    public boolean isDownloading(String url) {
        if (TextUtils.isEmpty(url) == false && Patterns.WEB_URL.matcher(url).matches()) {
            DownloadFileFromURL mTask = mDownloadFileFromURLs.get(url);
            if (mTask != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike the other lookups this checks only for emptiness, not URL form; unknown URLs give 0.
     */
    public int getProgress(String url) {
        if (TextUtils.isEmpty(url) == false) {
            DownloadFileFromURL mTask = mDownloadFileFromURLs.get(url);
            if (mTask != null) {
                return mTask.getProgress();
            }
        }
        return 0;
    }


    public class LocalBinder extends Binder {
        public DownloaderService getService() {
            return DownloaderService.this;
        }
    }

}
