/*
 * Lets the user pick a country before logging in. onCreate wipes stored app data and session
 * fields once, guarded by a preference flag. onStart goes straight to LoginActivity when the
 * session already holds a country. Otherwise it builds the country list, registers a connectivity
 * receiver, reads the current network state into the static networkConnected flag and requests the
 * countries, which arrive in responseCallBack. Choosing a country through the select button or a
 * row tap saves it, updates the session and REST host, then opens login and finishes this screen.
 */
package com.s2s.fm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.s2s.fm.communication.DefaultUserSession;
import com.s2s.fm.communication.ManagableUserSession;
import com.s2s.fm.communication.S2SException;
import com.s2s.fm.communication.S2SRestService;
import com.s2s.fm.database.AppPreference;
import com.s2s.fm.entity.Country;
import com.s2s.fm.entity.CountryRequestResult;
import com.s2s.fm.entity.Pathes;
import com.s2s.fm.entity.ResponseData;
import com.s2s.fm.entity.SelectedTeam;
import com.s2s.fm.net.HttpHost;
import com.s2s.fm.ui.UIUtils;
import com.s2s.fm.utility.BaseActivity;
import com.s2s.fm.utility.util.Utils;
import com.s2s.network.APIFactory;
import com.s2s.network.ResponseCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class SelectCountryActivity extends BaseActivity implements CountriesArrayAdapter.OnCountryClickListener,ResponseCallback {

    private static final String LOG_TAG = "MainActivity";

    private final List<Country> mCountries = new ArrayList<Country>();
    private CountriesArrayAdapter countriesArrayAdapter;
    /**
     * compareAndSet(null, ...) is the only write, so a value set by an earlier selection is kept;
     * a null session leaves the holder unset.
     */
    private final AtomicReference<ManagableUserSession> mSessionHolder = new AtomicReference<ManagableUserSession>();
    private Button selectButton;
    private NetworkReceiver networkReceiver;

    // Whether a network connection is available.
    private static boolean networkConnected = false;
    private ImageView mBackButton;

    /**
     * Used for getString in the error paths, including responseCallBack, which may run after
     * onStart returns.
     */
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        // The system sets this flag when an existing task is brought forward instead of starting
        // fresh; finishing here returns before any layout or receiver is set up.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        AppPreference appPreference = new AppPreference(getApplicationContext());
        // One-time reset keyed on "FIRST_TIME8". The flag is written only after all three clears
        // have run, so the wipe repeats on each launch until it completes.
        if (!appPreference.getValue("FIRST_TIME8")) {
            clearApplicationData();
            clearLoginData();
            clearCountryData();

            appPreference.setValue("FIRST_TIME8", true);
        }
        setContentView(R.layout.countries_list);
    }

    @Override
    protected void onStart() {
        super.onStart();
        S2SApplication app = (S2SApplication) getApplication();
        Country country = null;
        if (app.getUserSession() != null) {
            country = app.getUserSession().getCountry();
            app.getUserSession().getVersionName();
        }
        // A session that already has a country skips the list entirely, so no receiver is
        // registered on this path.
        if (country != null) {
            launchLoginActivity(country);
        } else {
            networkReceiver = new NetworkReceiver();
            countriesArrayAdapter = new CountriesArrayAdapter(this, R.layout.country_list_item, mCountries, this);
            ListView countryList = (ListView) findViewById(android.R.id.list);
            ProgressBar progressBar = (ProgressBar) findViewById(android.R.id.empty);
            // The progress bar acts as the list's empty view, so it stays visible until
            // responseCallBack adds rows.
            countryList.setEmptyView(progressBar);
            countryList.setAdapter(countriesArrayAdapter);
            selectButton = (Button) findViewById(R.id.countries_select_button);

            //------------------------------
            mBackButton = (ImageView) findViewById(R.id.back_button);

            mBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            //------------------------------
            selectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A negative position means no row is selected, and the click is ignored.
                    int selectedPosition = countriesArrayAdapter.getSelectedPosition();
                    if (selectedPosition < 0) {
                        return;
                    }
                    Country country = countriesArrayAdapter.getItem(selectedPosition);
                    Pathes pathes = Utils.readSavedObject(getApplicationContext(), Pathes.class);
                    DefaultUserSession userSession = Utils.readSavedObject(getApplicationContext(), DefaultUserSession.class);
                    String locale = getResources().getConfiguration().locale.getLanguage();
                    if(userSession!=null){
                        userSession=new DefaultUserSession(country,locale,pathes);
                    }
                    mSessionHolder.compareAndSet(null,userSession);
                    if(country!=null){
                        // The country is saved and the session updated first, and setHost runs
                        // before login launches, so later requests use the host set for that
                        // country.
                        Utils.saveObject(getApplicationContext(),country);
                        S2SApplication app=(S2SApplication)getApplication();
                        app.getUserSession().updateCountry(country);
                        S2SRestService.setHost(country);

                        launchLoginActivity(country);
                    }
                }
            });

            selectButton.setEnabled(false);
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            // Registers BroadcastReceiver to track network connection changes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                // From Android 14, apps that register a receiver at runtime must state whether it
                // is exported; RECEIVER_NOT_EXPORTED keeps it from receiving broadcasts from other
                // apps.
                registerReceiver(networkReceiver, filter,RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(networkReceiver, filter);
            }          // Checks the current network connection

            // Refreshes the flag before loadCountries reads it; otherwise the request would depend
            // on whatever value the static flag held from earlier.
            updateConnectedFlags();
            loadCountries();

        }


    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStart registers a new receiver each time, so the current one is released here.
        if (networkReceiver != null) {
            this.unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    /**
     * Sends the request only while networkConnected is true, passing this as the callback so the
     * reply lands in responseCallBack. Offline, it shows the same connection error that a null
     * response gives.
     */
    private void loadCountries() {
       if (networkConnected) {
           new APIFactory(this).getCountries(this);
        }else{
           showErrorMessage(mContext.getString(R.string.connection_faield),null,0,null);
       }
    }

    /**
     * Finishing right after starting login keeps this screen off the back stack.
     */
    private void launchLoginActivity(Country country) {
        Intent intent = new Intent(this.getApplicationContext(), LoginActivity.class);
        startActivity(intent);
        this.finish();

    }

    @Override
    public void responseCallBack(ResponseData responseData) {
        // A failed request answers null, and is told as the offline case is.
        if (responseData == null) {
            showErrorMessage(mContext.getString(R.string.connection_faield),null,0,null);
            return;
        }

        // Paths are applied to the session and saved before the countries are filled in. Countries
        // replace the previous list, so a repeated response does not list them twice.
        CountryRequestResult result=(CountryRequestResult)responseData.getResult();

        ((S2SApplication) getApplication()).getUserSession().updatePathes(result.getPathes());
        Utils.saveObject(this.getApplicationContext(), result.getPathes());
        mCountries.clear();
        mCountries.addAll(Arrays.asList(result.getCountries()));
        // Refreshing the adapter hides the progress-bar empty view once at least one country is
        // present.
        countriesArrayAdapter.notifyDataSetChanged();

    }

    /**
     * Checks the network connection and sets the networkConnected
     * flag accordingly.
     */
    private void updateConnectedFlags() {
        ConnectivityManager cMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netWorkInfo = cMgr.getActiveNetworkInfo();

        // getActiveNetworkInfo returns null when no network is active, which counts as
        // disconnected here.
        networkConnected = netWorkInfo==null?false:netWorkInfo.isConnected();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters BroadcastReceiver when app is destroyed.
        if (networkReceiver != null) {
            this.unregisterReceiver(networkReceiver);
        }
    }

    @Override
    public void countryClicked() {
        int selectedPosition = countriesArrayAdapter.getSelectedPosition();
        if (selectedPosition < 0) {
            return;
        }
        Country country = countriesArrayAdapter.getItem(selectedPosition);
        Pathes pathes = Utils.readSavedObject(getApplicationContext(), Pathes.class);
        DefaultUserSession userSession = Utils.readSavedObject(getApplicationContext(), DefaultUserSession.class);
        String locale = getResources().getConfiguration().locale.getLanguage();
        if(userSession!=null){
            userSession=new DefaultUserSession(country,locale,pathes);
        }
        mSessionHolder.compareAndSet(null,userSession);
        if(country!=null){
            Utils.saveObject(getApplicationContext(),country);
            S2SApplication app=(S2SApplication)getApplication();
            app.getUserSession().updateCountry(country);
            S2SRestService.setHost(country);
            launchLoginActivity(country);
        }
        selectButton.setEnabled(false);
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registers BroadcastReceiver to track network connection changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            registerReceiver(networkReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(networkReceiver, filter);
        }          // Checks the current network connection

        updateConnectedFlags();
    }
    /**
     * Each connectivity broadcast only re-reads the network state into the static flag; it does
     * not request the countries again.
     */
    public class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            updateConnectedFlags();
        }
    }

    private void clearCountryData() {
        // Sets the country to null and the selected team to id 0 with the "all teams" label, then
        // saves the whole session.
        S2SApplication app = (S2SApplication) getApplicationContext();
        app.getUserSession().updateCountry(null);
        app.getUserSession().updateSelectedTeam(new SelectedTeam(0, getString(R.string.select_team_all_teams)));

        Utils.saveObject(this, app.getUserSession());
    }

    private void clearLoginData() {
        S2SApplication app = (S2SApplication) getApplicationContext();
        // Clears the login with the same team reset and save, then runs the file wipe as well.
        app.getUserSession().updateLogin(null);
        app.getUserSession().updateSelectedTeam(new SelectedTeam(0, getString(R.string.select_team_all_teams)));

        Utils.saveObject(this, app.getUserSession());
        clearApplicationData();
    }class CountriesTask extends AsyncTask<Void, Void, TaskResultData<CountryRequestResult>> {
        private HttpHost host;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            host = ConfigHelper.readHost(SelectCountryActivity.this);
        }

        @Override
        protected TaskResultData<CountryRequestResult> doInBackground(Void... params) {
            TaskResultData<CountryRequestResult> trd = new TaskResultData<CountryRequestResult>();
            try {
                CountryRequestResult result = ((S2SApplication)getApplicationContext()).getRestService().getCountries(host);
                trd.setValue(result);
            } catch (S2SException e) {
                trd.setException(e);
            } catch (IOException e) {
                trd.setException(e);
            }
            return trd;
        }

        @Override
        protected void onPostExecute(TaskResultData<CountryRequestResult> result) {
            super.onPostExecute(result);
            Exception exception = result.getException();
            if (exception == null) {
                ((S2SApplication) getApplication()).getUserSession().updatePathes(result.getValue().getPathes());
                Utils.saveObject(SelectCountryActivity.this.getApplicationContext(), result.getValue().getPathes());
                mCountries.addAll(Arrays.asList(result.getValue().getCountries()));
                countriesArrayAdapter.notifyDataSetChanged();
            } else {
                // The branches cover both exception types that doInBackground can store: IO errors
                // show the connection dialog, and service errors show a dialog chosen by their
                // error code.
                if (exception instanceof IOException) {
                    UIUtils.showConnectionErrorDialog(SelectCountryActivity.this);
                    Log.e(LOG_TAG, exception.getMessage(), exception);
                } else if (exception instanceof S2SException) {
                    S2SException e = (S2SException) exception;
                    UIUtils.showErrorDialog(SelectCountryActivity.this, e.getErrorType().getCode());
                    Log.e(LOG_TAG, e.getErrorMessage(), exception);
                }
            }
        }
    }
    public void clearApplicationData() {
        File cacheDirectory = getCacheDir();
        // The parent of the cache directory is the app's data directory. Every entry in it except
        // "lib" is passed to deleteFile.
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

    public static boolean deleteFile(File file) {

        boolean deletedAll = true;
        if (file != null) {
            if (file.isDirectory()) {
                String[] children = file.list();
                for (int i = 0; i < children.length; i++) {
                    // The recursive call comes before the && so every child is tried even after a
                    // failure. For example, if children a and b exist and a fails, b is still
                    // deleted and the result is false.
                    deletedAll = deleteFile(new File(file, children[i]))
                            && deletedAll;
                }
            } else {
                // delete is called only on non-directories, so directories are emptied but kept.
                // The result is true only if every file delete succeeded.
                deletedAll = file.delete();
            }
        }
        return deletedAll;
    }
    private void CheckPermission(){
    }

    private void setWorker(){
    }

}
