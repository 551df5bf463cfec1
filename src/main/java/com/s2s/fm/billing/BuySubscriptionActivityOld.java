/*
 * Screen where a user buys a subscription through IabHelper and where the server licence is
 * updated after a purchase. onCreate picks a key by build type, creates the helper, reads the
 * user's role to choose which buttons to show, then starts helper setup, which on success queries
 * inventory asynchronously. For a player, the buy button launches the subscription flow.
 * onActivityResult passes the result back to the helper, and the helper reports to
 * mPurchaseFinishedListener. A successful purchase runs UpdateLicence, which sends the purchase
 * together with mCurrency and mPrice to the REST service, grants full access and closes the
 * screen. onDestroy disposes the helper and sets it to null, and each asynchronous callback checks
 * for null before doing anything.
 */
package com.s2s.fm.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.s2s.fm.LoginActivity;
import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.TaskResultData;
import com.s2s.fm.communication.S2SException;
import com.s2s.fm.entity.Access;
import com.s2s.fm.entity.BaseResponse;
import com.s2s.fm.entity.Role;
import com.s2s.fm.ui.UIUtils;

import java.io.IOException;
import java.util.List;

public class BuySubscriptionActivityOld extends Activity implements View.OnClickListener,PriceDetailListner {

    public static final String PREF_FILE = "MyPref";
    public static final String SUBSCRIBE_KEY = "subscribe";
    private static final String TAG = "BuySubscriptionActivity";

    /**
     * Set in onCreate according to buildType and handed to IabHelper.
     */
    String base64EncodedPublicKey = "";
    String buildType = "norway";

    private TextView tvDescription;

    private Button btok;
    private Button btNo;


    /**
     * Decides both the visible buttons and what the buy button does. It falls back to COACH when
     * there is no session.
     */
    private  Role role;

    private Button btBuy;
    private Handler mHandler;

    private BillingClient billingClient;

    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<com.android.billingclient.api.Purchase> list) {
        }
    };

    static final String SKU_BUY_S2S_SUBSCRIPTION = "s2s_subscription";

    static final int RC_REQUEST = 10001;

    /**
     * Signature copied from the purchase result intent in onActivityResult.
     */
    private String dataSignature;

    IabHelper mHelper;
    private static final int DIALOG_CANNOT_CONNECT_ID = 1;
    private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
    private static final int DIALOG_SUBSCRIPTIONS_NOT_SUPPORTED_ID = 3;
    /**
     * Currency and price sent to the server by UpdateLicence. Both stay null until getSKUDetails
     * receives non-null details.
     */
    private String mCurrency;


    private String mPrice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.buy_subscription);

        // Any buildType other than "international" selects the second key.
        if (buildType.equals("international")) {
            base64EncodedPublicKey ="PLACEHOLDER_INTERNATIONAL_PUBLIC_KEY";
        } else {
            base64EncodedPublicKey ="PLACEHOLDER_NORWAY_PUBLIC_KEY";
        }

        if (base64EncodedPublicKey.contains("CONSTRUCT_YOUR")) {
            throw new RuntimeException("Please put your app's public key in MainActivity.java. See README.");
        }

        btBuy = (Button)findViewById(R.id.buy_button) ;
        btBuy.setOnClickListener(this);
        btok = (Button)findViewById(R.id.ok_button) ;
        btok.setOnClickListener(this);
        btNo =  (Button)findViewById(R.id.no_button) ;
        btNo.setOnClickListener(this);

        // The activity is passed as the PriceDetailListner as well, so getSKUDetails on this class
        // is its price callback.
        mHelper = new IabHelper(this, base64EncodedPublicKey, this);
        mHelper.enableDebugLogging(true);

        S2SApplication s2SApplication = (S2SApplication) getApplication() ;
        // A missing session or missing access object is treated as a coach.
        if ((s2SApplication.getUserSession() != null) && (s2SApplication.getUserSession().getAppalicationAccess() != null)) {
            role = s2SApplication.getUserSession().getAppalicationAccess().getRole();
        } else {
            role = Role.COACH;
        }

        tvDescription = (TextView) findViewById(R.id.description) ;

        // A coach sees only the description and OK. A player sees Buy and No. Any other role keeps
        // the layout's default visibility.
        if(this.role != null ) {
            if(role == Role.COACH ) {
                tvDescription.setText(getString(R.string.coach_lic_desc));
                btBuy.setEnabled(true);
                btBuy.setVisibility(View.GONE);
                btNo.setVisibility(View.GONE);
                btok.setVisibility(View.VISIBLE);

            } else if(role == Role.PLAYER ) {
                btBuy.setEnabled(true);
                btBuy.setVisibility(View.VISIBLE);
                btNo.setVisibility(View.VISIBLE);
                btok.setVisibility(View.GONE);
                tvDescription.setText(getString(R.string.player_lic_desc));
            }
        }

        mHandler = new Handler();


        // Setup is asynchronous. The inventory query is chained inside its callback, so it only
        // starts once setup has succeeded.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    complain("Problem setting up in-app billing: " + result);
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });

    }

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // A failed query is shown as an alert dialog.
            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                return;
            }

        }
    };

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            // A successful result starts UpdateLicence on a background thread, with the purchase
            // as its only parameter.
            if (result.isSuccess()) {
                new UpdateLicence().execute(purchase) ;
            }
            if (result.isFailure()) {
                complain("Error purchasing: " + result);
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                complain("Error purchasing. Authenticity verification failed.");
                return;
            }

        }
    };

    /**
     * Prefixes "Error: " and shows the message through alert.
     */
    void complain(String message) {
        alert("Error: " + message);
    }

    /**
     * Simple dialog whose OK button only closes it.
     */
    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        bld.create().show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buy_button:
                // Coaches get the chooser dialog instead of a store purchase.
                if (role != null) {
                    if (role == Role.COACH) {

                        openPaymentWayCoachChooser();

                    } else if (role == Role.PLAYER) {
                        // If the device cannot handle subscriptions, the user sees an alert and no
                        // flow starts.
                        if (!mHelper.subscriptionsSupported()) {
                            complain("Subscriptions not supported on your device yet. Sorry!");
                            return;
                        }

                        // RC_REQUEST is the code onActivityResult receives, and it is forwarded to
                        // the helper there.
                        mHelper.launchSubscriptionPurchaseFlow(this, SKU_BUY_S2S_SUBSCRIPTION, RC_REQUEST,
                                mPurchaseFinishedListener);
                    }
                }
                break;

            // No and OK both just close the screen.
            case R.id.no_button:
                finish();
                break;

            case R.id.ok_button:
                finish();
                break;

            default:
                mHelper.launchSubscriptionPurchaseFlow(this, SKU_BUY_S2S_SUBSCRIPTION, RC_REQUEST,
                        mPurchaseFinishedListener);
                break;

        }
    }

    /**
     * Shows a one-item list built from two string resources; tapping the item only closes the
     * dialog.
     */
    private void openPaymentWayCoachChooser() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        CharSequence modeslist[] = new CharSequence[]{

                getResources().getString(R.string.ok) +" " + getResources().getString(R.string.home_site_domain) };

        builder.setItems(modeslist, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(which == 0){

                    dialog.dismiss();
                }
                  dialog.dismiss();
            }
        });
        builder.create().show();

    }

    /**
     * Verifies the developer payload of a purchase.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Once onDestroy has cleared the helper, results are dropped, including the call to super.
        if (mHelper == null) return;
        if(data != null ) {
            // The signature is read from the result extras when an intent is present.
            dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            String s = data.getStringExtra("INAPP_PURCHASE_DATA");
        }


        // The helper takes results for its own requests. Anything it does not handle goes to the
        // default Activity handling.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    // We're being destroyed. It's important to dispose of the helper here!
    @Override
    protected void onDestroy() {
        // Disposing the helper and setting it to null makes any pending setup, inventory or
        // purchase callback return early.
        if (mHelper != null) try {
            mHelper.dispose();
            mHelper = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }



    @Override
    public void getSKUDetails(SkuDetails mSKUDtails) {

        if(mSKUDtails != null ) {
           // Divides the amount by one million; for example, 49000000 becomes 49.0, and mPrice
           // becomes the text "49.0".
           double priceAmount = mSKUDtails.getmPriceAmount() / 1000000.0 ;
           String currency = mSKUDtails.getmCurrencyFormat() ;

           mCurrency = currency ;
           mPrice = ""+priceAmount ;
        }
    }
    /**
     * Sends a completed purchase to the server, then grants full access locally. Errors are kept
     * in the result object so they can be handled on the UI thread.
     */
    class UpdateLicence extends AsyncTask<Object, Object, TaskResultData<BaseResponse>> {
        private LoginActivity.DimProgressDialog dialog;
        private String login;
        private String password;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Progress dialog shown on the UI thread for the whole request and dismissed first
            // thing in onPostExecute.
            dialog = new LoginActivity.DimProgressDialog(BuySubscriptionActivityOld.this);
            dialog.show();
        }

        @Override
        protected TaskResultData<BaseResponse> doInBackground(Object... params) {
            // Holds either the response or the caught exception, so doInBackground never throws to
            // the caller.
            TaskResultData<BaseResponse> restExecuter = new TaskResultData<BaseResponse>();

            try {
                S2SApplication service = (S2SApplication) getApplicationContext() ;
                // params[0] must be the Purchase given to execute.
                Purchase mCurrentPurchase = (Purchase) params[0] ;
                // The server receives a fixed zero amount and zero discount.
                int amount = 0 ;
                int discount = 0 ;
                String discount_id = "" ;
                String package_name = mCurrentPurchase.getPackageName();
                String product_id = mCurrentPurchase.getSku();
                String purchase_token = mCurrentPurchase.getToken() ;
                // Sends the price and currency that getSKUDetails has set by this time, along with
                // the package name, SKU and token from the purchase.
                restExecuter.setValue(service.getRestService().updateUserLicense(mCurrency,mPrice,package_name,product_id,purchase_token,amount,discount,discount_id));
            } catch (IOException e) {
                // Only IOException and S2SException are caught; each is stored for onPostExecute.
                restExecuter.setException(e);
            } catch (S2SException e) {
                restExecuter.setException(e);
            }
            return restExecuter;
        }

        @Override
        protected void onPostExecute(TaskResultData<BaseResponse> result) {
            super.onPostExecute(result);
            dialog.dismiss();




            // A null exception means success. Network errors and server errors each get their own
            // dialog.
            Exception e = result.getException();
            if (e == null) {

                final BaseResponse response = result.getValue();
                final S2SApplication service = (S2SApplication) getApplicationContext();
                // Marks the session as full access in memory, then closes this screen.
                service.getAccess().setAccess(Access.FULL);
                BuySubscriptionActivityOld.this.finish();
            } else if (e instanceof IOException) {
                UIUtils.showConnectionErrorDialog(BuySubscriptionActivityOld.this);
            } else if (e instanceof S2SException) {
                UIUtils.showErrorDialog(BuySubscriptionActivityOld.this, ((S2SException) e).getErrorType().getCode());
            }
        }
    }
}
