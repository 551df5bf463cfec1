/*
 * Sets up process-wide state at application start and hands it out through the S2SApplication
 * getters. onCreate restores the saved country, paths and user session, picks the API host from
 * the country or from configuration, then builds the REST service, the S2SAPI client and the image
 * fetcher, storing each one once in its holder. Other code reads the static instance, the holders
 * and mS2SAPI later through getInstance and the getters. Low-memory and terminate callbacks close
 * the image cache, and lifecycle start and stop events post to two live-data singletons.
 */
package com.s2s.fm;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import androidx.core.provider.FontRequest;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.multidex.MultiDexApplication;

import com.s2s.fm.cash.ImageCache;
import com.s2s.fm.cash.ImageFetcher;
import com.s2s.fm.communication.DefaultUserSession;
import com.s2s.fm.communication.ManagableUserSession;
import com.s2s.fm.communication.RestService;
import com.s2s.fm.communication.S2SRestService;
import com.s2s.fm.communication.TokenRefreshAndRetrayFilter;
import com.s2s.fm.core.livedata.LifeCycleBackgroudLiveData;
import com.s2s.fm.core.livedata.LifeCycleResultLiveData;
import com.s2s.fm.entity.ApplicationAccess;
import com.s2s.fm.entity.Country;
import com.s2s.fm.entity.Pathes;
import com.s2s.fm.entity.SelectedTeam;
import com.s2s.fm.gpbl.BillingClientLifecycle;
import com.s2s.fm.net.HttpHost;
import com.s2s.fm.networkclient.S2SAPI;
import com.s2s.fm.networkclient.S2SAPIFactory;
import com.s2s.fm.utility.util.Utils;
import com.s2s.network.APIClient;
import com.s2s.network.APIFactory;
import com.splunk.mint.Mint;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.ios.IosEmojiProvider;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

public class DefaultS2SApplication extends MultiDexApplication implements S2SApplication, LifecycleObserver {

    private static final String IMAGE_CACHE_DIR = "s2s_image_cache";
    private HttpHost host;
    private String apiPath;

    /**
     * Set as the first step of onCreate, so getInstance returns null before that.
     */
    private static DefaultS2SApplication instance;
    private S2SAPI mS2SAPI;

    public static DefaultS2SApplication getInstance() {
        return instance;
    }

    /**
     * Each holder is filled once by compareAndSet(null, …) in onCreate, so a later attempt leaves
     * the first value in place. The getters return null if that step failed or has not run.
     */
    private final AtomicReference<RestService> mRestServiceHolder = new AtomicReference<RestService>();
    private final AtomicReference<ManagableUserSession> mSessionHolder = new AtomicReference<ManagableUserSession>();
    private final AtomicReference<ImageFetcher> mCacheHandler = new AtomicReference<ImageFetcher>();

    @Override
    public void onCreate() {
        instance = this;
        String API_KEY = "YOUR_MINT_API_KEY";
        // Crash reporting and emoji setup both run before super.onCreate.
        Mint.initAndStartSession(this, API_KEY);

        // initEmoji already logs its own failures. This catch also swallows any failure from
        // EmojiManager.install, so startup goes on without emoji support.
        try {
            initEmoji();
            EmojiManager.install(new IosEmojiProvider());
        } catch (Exception e) {

        }
        super.onCreate();

        Country ce = Utils.readSavedObject(getApplicationContext(), Country.class);
        Pathes pt = Utils.readSavedObject(getApplicationContext(), Pathes.class);
        DefaultUserSession session = Utils.readSavedObject(getApplicationContext(), DefaultUserSession.class);

        // With no saved session, a new one is built from the device language (for example "en")
        // and the saved country and paths, either of which may be null.
        if (session == null) {
            String langCode = getResources().getConfiguration().locale.getLanguage();
            session = new DefaultUserSession(ce, langCode, pt);
        }

        // Guarantees a selected team: when none was saved, the default is id 0 labelled with the
        // all-teams string.
        if (session.getSelectedTeam() == null) {
            SelectedTeam selectedTeam = new SelectedTeam(0, getString(R.string.select_team_all_teams));
            session.updateSelectedTeam(selectedTeam);
        }

        mSessionHolder.compareAndSet(null, session);

        // The API path is "api" in both branches and only the host differs. It comes from the
        // saved country's API URL, or from ConfigHelper when no country was saved.
        if (ce == null) {
            host = ConfigHelper.readHost(getApplicationContext());
            apiPath = "api";
        } else {
            host = HttpHost.valueOf(ce.getApiUrl());
            apiPath = "api";
        }
        new APIFactory(getApplicationContext(), session);

        // The REST service, the APIClient connection and the S2SAPI client all use the same host
        // and session.
        RestService restService = createRestService(session, host, apiPath);
        APIClient.getConnection(host.toAbsolutePath());
        mS2SAPI = S2SAPIFactory.INSTANCE.standardClient(session, host.toAbsolutePath());
        mRestServiceHolder.compareAndSet(null, restService);

        try {


            ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, IMAGE_CACHE_DIR);
            cacheParams.setMemCacheSizePercent(this, 0.25f); // Set memory cache
            // to 25% of
            // mem class
            DisplayMetrics displaymetrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) this
                    .getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(displaymetrics);

            // The decode size is half the longer screen side. A 1080x2340 display gives a max of
            // 2340, then 1170 is passed to ImageFetcher.
            int height = displaymetrics.heightPixels;
            int width = displaymetrics.widthPixels;
            int dimen = (height > width) ? height : width;
            dimen = dimen / 2;
            ImageFetcher mImageWorker = new ImageFetcher(this, dimen, this);
            mImageWorker.addImageCache(cacheParams);
            mImageWorker.setImageFadeIn(true);
            // The first setVmPolicy installs a policy with no checks. Only the second, after both
            // detect calls, applies leaked-registration and file-URI-exposure detection.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectLeakedRegistrationObjects();
            builder.detectFileUriExposure();
            StrictMode.setVmPolicy(builder.build());

            mCacheHandler.compareAndSet(null, mImageWorker);
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * Prints the throwable and ends the process with exit status 1. Any exception from System.exit
     * is only printed.
     */
    public void handleUncaughtException(Thread paramThread,
                                        Throwable paramThrowable) {
        paramThrowable.printStackTrace();
        try {
            System.exit(1);
        } catch (Exception localException1) {
            localException1.printStackTrace();
        }
    }

    /**
     * Wraps the S2SRestService in a TokenRefreshAndRetrayFilter that shares the session. It
     * returns the filter's notifier, typed as RestService, rather than the bare connection
     * service.
     */
    private RestService createRestService(final ManagableUserSession session, final HttpHost host, final String apiPath) {
        final Class<RestService> clazz = RestService.class;
        final S2SRestService connectionService = new S2SRestService(host, apiPath, session);
        final TokenRefreshAndRetrayFilter<RestService> filter = new TokenRefreshAndRetrayFilter<RestService>(session, clazz, connectionService);
        return filter.getNotifier();
    }

    @Override
    public RestService getRestService() {
        return mRestServiceHolder.get();
    }

    /**
     * The parent of the cache directory is the app's data directory, and every entry in it except
     * "lib" is passed to deleteFile.
     */
    public void clearApplicationData() {
        File cacheDirectory = getCacheDir();
        File applicationDirectory = new File(cacheDirectory.getParent());
        if (applicationDirectory.exists()) {
            String[] fileNames = applicationDirectory.list();
            for (String fileName : fileNames) {
                if (!fileName.equals("lib")) {
                    deleteFile(new File(applicationDirectory, fileName));
                }
            }
        }
    }

    /**
     * Recurses into directories and deletes the files beneath them, but never deletes a
     * directory's own entry. Returns true for null, and false if any file deletion failed.
     */
    public static boolean deleteFile(File file) {
        boolean deletedAll = true;
        if (file != null) {
            if (file.isDirectory()) {
                String[] children = file.list();
                for (int i = 0; i < children.length; i++) {
                    // The recursive call comes before && so every remaining child is still visited
                    // after an earlier failure.
                    deletedAll = deleteFile(new File(file, children[i]))
                            && deletedAll;
                }
            } else {
                deletedAll = file.delete();
            }
        }

        return deletedAll;
    }

    @Override
    public ManagableUserSession getUserSession() {
        return mSessionHolder.get();
    }

    @Override
    public ImageFetcher getImageFether() {
        return mCacheHandler.get();
    }

    @Override
    public void onLowMemory() {
        // The cache exists only if the image setup in onCreate succeeded, hence the null check.
        if (mCacheHandler.get() != null)
            mCacheHandler.get().closeCache();
        Utils.sponsorOnPauseUtil(this);
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        if (mCacheHandler.get() != null)
            mCacheHandler.get().closeCache();
        Utils.sponsorOnPauseUtil(this);
        super.onTerminate();
    }

    @Override
    public ApplicationAccess getAccess() {
        // Reads access from the stored session, and throws NullPointerException if onCreate has
        // not stored one.
        return mSessionHolder.get().getAppalicationAccess();
    }

    @Override
    public S2SAPI mS2SAPI() {
        return mS2SAPI;
    }

    /**
     * Requests the Noto Color Emoji Compat font from the Google Play services font provider,
     * checked against the certificate array resource. Any exception is logged and EmojiCompat.init
     * is skipped.
     */
    private void initEmoji() {
        try {
            FontRequest request =
                    new FontRequest(
                            "com.google.android.gms.fonts",
                            "com.google.android.gms",
                            "Noto Color Emoji Compat",
                            R.array.com_google_android_gms_fonts_certs);

            EmojiCompat.Config config = new FontRequestEmojiCompatConfig(this, request);
            EmojiCompat.init(config);
        } catch (Exception e) {
            Log.w("EmojiCompat", "Failed to initialize EmojiCompat", e);
        }
    }


    /**
     * On each start event, posts true to LifeCycleResultLiveData and then branches on whether the
     * session has a country. With one it calls launchLoginActivity. Without one it calls
     * callInitApi, which only runs isNetworkConnected and discards the result.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onEnterForeground() {
        // Action you want to perform when application comes in the foreground
        Log.i("MIS", "AYA");
        LifeCycleResultLiveData.INSTANCE.postValue(true);
        S2SApplication application = (S2SApplication) getApplicationContext();
        if (application.getUserSession().getCountry() != null) {
            Country mCountry = application.getUserSession().getCountry();
            launchLoginActivity();
        } else {
            callInitApi("123", "match_view");
        }
    }

    /**
     * Posts true to LifeCycleBackgroudLiveData on every stop event, so observers see the same
     * value each time.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onEnterBackground() {
        // Action you want to perform when application goes in the background
        LifeCycleBackgroudLiveData.INSTANCE.postValue(true);
    }

    private void callInitApi(String user_id, String event) {
        isNetworkConnected();
    }

    private void launchLoginActivity() {
    }

    /**
     * True only when an active network exists and reports itself connected; no active network
     * gives false.
     */
    protected boolean isNetworkConnected() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }

    /**
     * Delegates to BillingClientLifecycle.getInstance with this application as context.
     */
    public BillingClientLifecycle getBillingClientLifecycle() {
        return BillingClientLifecycle.getInstance(this);
    }

}
