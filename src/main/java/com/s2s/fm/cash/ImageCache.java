package com.s2s.fm.cash;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.LruCache;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The two levels of ImageFetcher's cache: decoded bitmaps in a memory LruCache, downloaded image
 * files in a directory of the app's cache, trimmed to a size limit, oldest first.
 */
public class ImageCache {

    private static final String TAG = "ImageCache";

    private final LruCache<String, Bitmap> mMemoryCache;
    private final File mDiskCacheDir;
    private final long mDiskCacheSize;

    public ImageCache(ImageCacheParams params) {
        mMemoryCache = new LruCache<String, Bitmap>(Math.max(params.memCacheSize, 1)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // In kilobytes, like the cache size; at least 1 so that every entry counts.
                return Math.max(bitmap.getByteCount() / 1024, 1);
            }
        };
        mDiskCacheDir = params.diskCacheDir;
        mDiskCacheSize = params.diskCacheSize;
        if (!mDiskCacheDir.isDirectory() && !mDiskCacheDir.mkdirs()) {
            Log.w(TAG, "Cannot create " + mDiskCacheDir);
        }
    }

    public Bitmap getBitmapFromMemCache(String url) {
        return url == null ? null : mMemoryCache.get(url);
    }

    public void addBitmapToMemCache(String url, Bitmap bitmap) {
        if (url != null && bitmap != null) {
            mMemoryCache.put(url, bitmap);
        }
    }

    /**
     * The file that holds (or will hold) the download of this URL.
     */
    public File getDiskCacheFile(String url) {
        return new File(mDiskCacheDir, hashKey(url));
    }

    /**
     * Deletes the least recently written files until the directory fits its size limit.
     */
    public void flush() {
        File[] files = mDiskCacheDir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        if (total <= mDiskCacheSize) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File file : files) {
            if (total <= mDiskCacheSize) {
                break;
            }
            long length = file.length();
            if (file.delete()) {
                total -= length;
            }
        }
    }

    /**
     * Frees the memory cache and trims the files; the cache stays usable.
     */
    public void close() {
        mMemoryCache.evictAll();
        flush();
    }

    private static String hashKey(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            return String.valueOf(url.hashCode());
        }
    }

    /**
     * Where and how much to cache.
     */
    public static class ImageCacheParams {

        private static final int DEFAULT_MEM_CACHE_SIZE = 1024 * 5; // 5 MB, in kilobytes
        private static final long DEFAULT_DISK_CACHE_SIZE = 1024 * 1024 * 10; // 10 MB

        int memCacheSize = DEFAULT_MEM_CACHE_SIZE;
        long diskCacheSize = DEFAULT_DISK_CACHE_SIZE;
        final File diskCacheDir;

        /**
         * The files go to a directory of this name in the app's cache directory.
         */
        public ImageCacheParams(Context context, String diskCacheDirectoryName) {
            diskCacheDir = new File(context.getCacheDir(), diskCacheDirectoryName);
        }

        /**
         * Sets the memory cache to this share (0.01 to 0.8) of the app's memory class.
         */
        public void setMemCacheSizePercent(Context context, float percent) {
            if (percent < 0.01f || percent > 0.8f) {
                throw new IllegalArgumentException("setMemCacheSizePercent - percent must be between 0.01 and 0.8 (inclusive)");
            }
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            int memoryClass = activityManager != null ? activityManager.getMemoryClass() : 16;
            memCacheSize = Math.round(percent * memoryClass * 1024);
        }
    }
}
