/*
 * Shows one sponsor offer fetched from the REST service and lets the user open the sponsor's URL
 * or close the screen and go to the activities section. onCreate requests a GCM registration,
 * registers a connectivity receiver, and starts the load only if a network is connected at that
 * moment; otherwise it shows a connection error dialog. SpecialOfferTask fetches the Sponsor off
 * the main thread, and onPostExecute either fills in the text and image or shows an error dialog
 * chosen by exception type. The shared image fetcher is paused and flushed in onPause and resumed
 * in onResume.
 */
package com.s2s.fm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.s2s.fm.communication.S2SException;
import com.s2s.fm.entity.Sponsor;
import com.s2s.fm.ui.ActivitiesSectionActivity;
import com.s2s.fm.ui.UIUtils;
import com.s2s.fm.utility.BaseActivity;
import com.s2s.fm.utility.util.Utils;

import java.io.IOException;

public class SpecialOfferActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.special_offer);
        RegisterForGCM();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // From API 34, a receiver registered at runtime must state whether it is exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            registerReceiver(networkReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(networkReceiver, filter);
        }
        // The flag is refreshed just before the check. The receiver only updates the flag later;
        // it does not start the task again.
        updateConnectedFlags();
        if (networkConnected) {
            new SpecialOfferTask().execute();
        } else {
            UIUtils.showConnectionErrorDialog(this);
        }

    }

    public void RegisterForGCM(){
        GCMClientManager pushClientManager = new GCMClientManager(this, "YOUR_GCM_SENDER_ID");
        pushClientManager.getRegistrationId(this);
    }

    class SpecialOfferTask extends AsyncTask<Object,Object, TaskResultData<Sponsor>> {
        @Override
        protected TaskResultData<Sponsor> doInBackground(Object... params) {
            TaskResultData<Sponsor> resultData = new TaskResultData<Sponsor>();

            try {
                S2SApplication application = (S2SApplication)getApplicationContext();
                try {
                    Sponsor specialOffer = application.getRestService().getSpecialOffer();
                    resultData.setValue(specialOffer);
                } catch (S2SException e) {
                    resultData.setException(e);
                }
            } catch (IOException e) {
                resultData.setException(e);
            }
            return resultData;
        }

        @Override
        protected void onPostExecute(TaskResultData<Sponsor> result) {
            super.onPostExecute(result);
            Exception exception = result.getException();
            if(exception == null) {
                final Sponsor sponsor = result.getValue();
                S2SApplication s2SApplication = (S2SApplication)getApplication();
                // The session's image path prefix joined with the sponsor's image name gives the
                // full image address passed to loadBitmap.
                String imagesPathPrefix = s2SApplication.getUserSession().getPathes().getImages();
                String text = sponsor.getName()+"\n"+sponsor.getUrl().replace("http://", "");
                TextView textSpecialOfferTextView = (TextView)findViewById(android.R.id.message);
                textSpecialOfferTextView.setText(text);
                ImageView offerImage = (ImageView) findViewById(R.id.special_offer_add_image);
                String logoImageUrl = imagesPathPrefix + sponsor.getImageName();
                loadBitmap(logoImageUrl, offerImage);
                offerImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap opens the full, unshortened URL in whatever app handles
                        // ACTION_VIEW.
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(sponsor.getUrl()));
                        startActivity(i);
                    }
                });
                ImageButton closeButton = (ImageButton)findViewById(R.id.special_offer_close_button);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing moves to ActivitiesSectionActivity and finishes this activity,
                        // so Back does not return to the offer.
                        Intent intent = new Intent(getApplicationContext(), ActivitiesSectionActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
            } else {
                // Exceptions that are neither IOException nor S2SException show nothing.
                if(exception instanceof IOException) {
                    UIUtils.showConnectionErrorDialog(SpecialOfferActivity.this);
                } else if(exception instanceof S2SException){
                    UIUtils.showErrorDialog(SpecialOfferActivity.this, ((S2SException) exception).getErrorType().getCode());                }
            }

        }
    }

    private final NetworkReceiver networkReceiver = new NetworkReceiver();
    /**
     * Static, so it is shared by all instances of this activity.
     */
    private static boolean networkConnected;


    /**
     * An inner class, so onReceive can call updateConnectedFlags on the enclosing activity.
     */
    public class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            updateConnectedFlags();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.sponsorOnResumeUtil(this);
        ((S2SApplication) getApplication()).getImageFether().setExitTasksEarly(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utils.sponsorOnPauseUtil(this);
        S2SApplication s2SApplication = (S2SApplication) getApplication();
        // Image work stops early and the cache is flushed while the activity is not visible;
        // onResume turns the early exit off again.
        s2SApplication.getImageFether().setExitTasksEarly(true);
        s2SApplication.getImageFether().flushCache();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (networkReceiver != null) {
            // Pairs with the registration in onCreate so the receiver does not outlive the
            // activity.
            unregisterReceiver(networkReceiver);
        }
    }

    private void loadBitmap(String imageUrl, ImageView imageView) {
        ((S2SApplication) getApplication()).getImageFether().loadImage(imageUrl, imageView);
    }

    private void updateConnectedFlags() {
        ConnectivityManager connMgr =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();

        // True only when an active network exists and reports isConnected; a null NetworkInfo
        // means there is no active network.
        networkConnected = !(activeInfo == null || !activeInfo.isConnected());
    }

}
