/*
 * Loads run in three stages. On the main thread, loadImage answers from the memory cache or
 * records in mPending the URL each view waits for, then queues a job. On a worker thread, the job
 * runs fetchBitmap, which reads the disk file or downloads it through open and copy, then decodes
 * it with decodeSampledBitmap. Back on the main handler, the result is applied only if the view
 * still waits for that URL. mExitTasksEarly is shared by both threads. Call addImageCache before
 * loading for either cache level to be used.
 */
package com.s2s.fm.cash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.s2s.fm.ConfigHelper;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.entity.Country;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads images from the club server into ImageViews: memory cache first, then the disk cache,
 * then a download on a background thread; the bitmap is decoded at about the fetcher's image size
 * and set on the main thread. A path without a scheme is taken from the country's base URL (or the
 * configured server while no country is chosen).
 */
public class ImageFetcher {

    private static final String TAG = "ImageFetcher";
    /**
     * In milliseconds, as passed to startTransition; the timeouts below are 15 and 30 seconds.
     */
    private static final int FADE_IN_TIME = 200;
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    private final Context mContext;
    private final int mImageSize;
    private final S2SApplication mApplication;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * At most three fetches or decodes run at once; further loads wait in the executor's queue.
     * Daemon threads do not hold the process open.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, TAG);
            thread.setDaemon(true);
            return thread;
        }
    });
    /**
     * The URL each view waits for, touched on the main thread only: a recycled view that was given
     * another URL in the meantime ignores the older result.
     */
    private final Map<ImageView, String> mPending = new WeakHashMap<ImageView, String>();

    /**
     * Null until addImageCache; without it fetchBitmap keeps nothing on disk or in memory and
     * decodes straight from the downloaded bytes.
     */
    private ImageCache mImageCache;
    private Bitmap mLoadingBitmap;
    private boolean mFadeInBitmap = true;
    /**
     * Volatile because the main thread writes it while workers read it between steps.
     */
    private volatile boolean mExitTasksEarly = false;

    public ImageFetcher(Context context, int imageSize, S2SApplication application) {
        // Keeps the application context so the fetcher does not keep the caller's context
        // reachable; falls back to the given one when there is none.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mImageSize = imageSize;
        mApplication = application;
    }

    public void addImageCache(ImageCache.ImageCacheParams cacheParams) {
        // Replaces any earlier cache; jobs read mImageCache when they run, not when they are
        // queued.
        mImageCache = new ImageCache(cacheParams);
    }

    public void setImageFadeIn(boolean fadeIn) {
        mFadeInBitmap = fadeIn;
    }

    /**
     * Shown while the next loads run; null keeps what the view shows.
     */
    public void setmLoadingBitmap(Bitmap bitmap) {
        mLoadingBitmap = bitmap;
    }

    /**
     * While true (a screen is paused), queued loads end without downloading or setting anything.
     */
    public void setExitTasksEarly(boolean exitTasksEarly) {
        mExitTasksEarly = exitTasksEarly;
    }

    /**
     * Must run on the main thread, since it touches mPending and the view.
     */
    public void loadImage(String url, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // Dropping the entry makes any job still running for this view discard its result.
        if (TextUtils.isEmpty(url)) {
            mPending.remove(imageView);
            if (mLoadingBitmap != null) {
                imageView.setImageBitmap(mLoadingBitmap);
            }
            return;
        }
        final String absoluteUrl = toAbsoluteUrl(url);
        // A memory hit is set at once and cancels any older pending URL for the view.
        Bitmap cached = mImageCache != null ? mImageCache.getBitmapFromMemCache(absoluteUrl) : null;
        if (cached != null) {
            mPending.remove(imageView);
            imageView.setImageBitmap(cached);
            return;
        }
        // The view already waits for this URL, so a second job is not queued; for example, a row
        // bound twice while loading queues once.
        if (absoluteUrl.equals(mPending.get(imageView))) {
            return;
        }
        if (mLoadingBitmap != null) {
            imageView.setImageBitmap(mLoadingBitmap);
        }
        // Overwrites the previous URL, so the older job fails the check in its posted callback.
        mPending.put(imageView, absoluteUrl);
        // A weak reference lets a queued job finish without keeping a discarded view alive.
        final WeakReference<ImageView> viewReference = new WeakReference<ImageView>(imageView);
        // Captured now, so a later setmLoadingBitmap does not change this load's fade start.
        final Bitmap loadingBitmap = mLoadingBitmap;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Even a null result is posted, so the pending entry is still cleared.
                final Bitmap bitmap = mExitTasksEarly ? null : fetchBitmap(absoluteUrl);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ImageView view = viewReference.get();
                        if (view == null || !absoluteUrl.equals(mPending.get(view))) {
                            return;
                        }
                        // Cleared even when the bitmap is null, so a later loadImage with the same
                        // URL can retry instead of stopping at the duplicate check.
                        mPending.remove(view);
                        // Checked again because the flag may have been set while the download ran;
                        // the bitmap is still in the memory cache.
                        if (bitmap != null && !mExitTasksEarly) {
                            setImageBitmap(view, bitmap, loadingBitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * Trims the disk cache in the background.
     */
    public void flushCache() {
        // Copies the field so the job uses the cache present when it was queued.
        final ImageCache cache = mImageCache;
        if (cache != null) {
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    cache.flush();
                }
            });
        }
    }

    /**
     * Frees the memory cache and trims the disk cache, in the background.
     */
    public void closeCache() {
        final ImageCache cache = mImageCache;
        if (cache != null) {
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    cache.close();
                }
            });
        }
    }

    /**
     * With fade-in, the view cross-fades from the loading bitmap (or transparency) to the new
     * bitmap. Cross-fading also fades the first layer out, so it does not stay visible under
     * transparent parts of the image.
     */
    private void setImageBitmap(ImageView imageView, Bitmap bitmap, Bitmap loadingBitmap) {
        if (!mFadeInBitmap) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        Drawable start = loadingBitmap != null
                ? new BitmapDrawable(mContext.getResources(), loadingBitmap)
                : new ColorDrawable(Color.TRANSPARENT);
        TransitionDrawable transition = new TransitionDrawable(new Drawable[]{
                start, new BitmapDrawable(mContext.getResources(), bitmap)});
        transition.setCrossFadeEnabled(true);
        imageView.setImageDrawable(transition);
        transition.startTransition(FADE_IN_TIME);
    }

    /**
     * Examples: base "h/" with "/a.png" gives "h/a.png", base "h" with "a.png" gives "h/a.png";
     * the two joins below leave exactly one slash between base and path.
     */
    private String toAbsoluteUrl(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        String base = null;
        if (mApplication != null && mApplication.getUserSession() != null) {
            Country country = mApplication.getUserSession().getCountry();
            base = country != null ? country.getBaseUrl() : null;
        }
        // The configured host is used both when no country is set and when its base URL is empty.
        if (TextUtils.isEmpty(base)) {
            base = ConfigHelper.readHost(mContext).toAbsolutePath();
        }
        if (base.endsWith("/") && url.startsWith("/")) {
            return base + url.substring(1);
        }
        if (!base.endsWith("/") && !url.startsWith("/")) {
            return base + "/" + url;
        }
        return base + url;
    }

    /**
     * Runs on a background thread: disk cache, else download (into the disk cache when there is
     * one), then a sampled decode.
     */
    private Bitmap fetchBitmap(String url) {
        // The disk cache path needs no network when the hashed file already exists.
        Bitmap bitmap = null;
        try {
            if (mImageCache != null) {
                File file = mImageCache.getDiskCacheFile(url);
                // download returns false for a non-200 answer, an early exit or a failed rename,
                // and no bitmap is made.
                if (!file.exists() && !download(url, file)) {
                    return null;
                }
                bitmap = decodeSampledBitmap(file.getAbsolutePath(), null);
                if (bitmap == null) {
                    // Not an image (an error page, a broken download): fetch it again next time.
                    file.delete();
                }
            } else {
                // With no cache, the whole body is held in memory and decoded from bytes.
                byte[] data = download(url);
                bitmap = data != null ? decodeSampledBitmap(null, data) : null;
            }
        } catch (IOException | RuntimeException | OutOfMemoryError e) {
            // OutOfMemoryError is caught too, so a failing download or decode logs and yields null
            // instead of leaving the job.
            Log.w(TAG, "Cannot load " + url, e);
        }
        // Only a successful decode is cached in memory, under the absolute URL that loadImage
        // looks up.
        if (bitmap != null && mImageCache != null) {
            mImageCache.addBitmapToMemCache(url, bitmap);
        }
        return bitmap;
    }

    private boolean download(String url, File file) throws IOException {
        // The thread id keeps two workers fetching the same URL apart. Only the rename publishes
        // the file, so a partial download never appears under the cache name.
        File tmp = new File(file.getPath() + "." + Thread.currentThread().getId() + ".tmp");
        HttpURLConnection connection = open(url);
        if (connection == null) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = connection.getInputStream();
            out = new FileOutputStream(tmp);
            copy(in, out);
            // Closing before the rename flushes all bytes; clearing out keeps finally from closing
            // it twice.
            out.close();
            out = null;
            return tmp.renameTo(file);
        } finally {
            if (out != null) {
                out.close();
            }
            if (in != null) {
                in.close();
            }
            // Removes the leftover after a failure; after a successful rename nothing is left
            // under that name.
            tmp.delete();
            connection.disconnect();
        }
    }

    private byte[] download(String url) throws IOException {
        HttpURLConnection connection = open(url);
        if (connection == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toByteArray();
        } finally {
            if (in != null) {
                in.close();
            }
            connection.disconnect();
        }
    }

    /**
     * A connection that answered 200, or null.
     */
    private HttpURLConnection open(String url) throws IOException {
        // Skips the network once a screen is paused; callers treat null as no image.
        if (mExitTasksEarly) {
            return null;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        connection.setInstanceFollowRedirects(true);
        // getResponseCode sends the request; with redirects followed, only the final answer must
        // be 200.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            Log.w(TAG, "HTTP " + connection.getResponseCode() + " for " + url);
            connection.disconnect();
            return null;
        }
        return connection;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 8 KB chunks until read returns -1 at the end of the stream.
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Decodes from the file, or from the bytes when no file is given, with the largest power-of-two
     * sample size that keeps both sides at least the image size.
     */
    private Bitmap decodeSampledBitmap(String path, byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into outWidth and outHeight.
        options.inJustDecodeBounds = true;
        decode(path, data, options);
        int inSampleSize = 1;
        // With no target size or unreadable bounds, the sample size stays 1 (full size). Example:
        // 1000x800 with size 200 goes 1 to 2 (500x400) to 4 (250x200), and stops before 8 because
        // 125 is below 200.
        if (mImageSize > 0 && options.outWidth > 0 && options.outHeight > 0) {
            while (options.outWidth / (inSampleSize * 2) >= mImageSize
                    && options.outHeight / (inSampleSize * 2) >= mImageSize) {
                inSampleSize *= 2;
            }
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return decode(path, data, options);
    }

    private static Bitmap decode(String path, byte[] data, BitmapFactory.Options options) {
        // A null path selects the byte array, so exactly one source must be given.
        return path != null ? BitmapFactory.decodeFile(path, options)
                : BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
