/*
 * Runs one check per start as a chain of callbacks: onStartCommand calls startCheck, the
 * connection callback calls queryPurchases, a found purchase goes to querySkuDetails, the report
 * to the server runs on the executor, and its outcome is posted back to the main thread to
 * acknowledge or stop. Each branch ends in finish, which clears the checking flag, drops the
 * billing client and stops the service with the last start id. The billingClient, checking and
 * lastStartId fields are shared by these steps and touched from the main thread, and only report
 * runs off it.
 */
package com.s2s.fm.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.communication.S2SException;
import com.s2s.fm.entity.BaseResponse;
import com.s2s.fm.gpbl.BillingClientLifecycle;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Started after each login: asks the store for the user's subscription and, when it finds a
 * completed purchase, reports it to the server (ws/user/update_license/) off the main thread, as
 * BuySubscriptionActivityOld does after a purchase; a purchase the server took is then
 * acknowledged to the store. With no store, or no purchase, nothing is reported. The service stops
 * itself when the check ends.
 */
public class UserLicenseService extends Service {

    private static final String TAG = "UserLicenseService";

    /**
     * Runs only the blocking server call in report; onDestroy shuts it down.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Brings the report's outcome back to the main thread, where the billing client calls and
     * finish run.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BillingClient billingClient;
    /**
     * Set when a check starts and cleared only in finish, so a start that arrives mid-check starts
     * nothing new.
     */
    private boolean checking;
    /**
     * Kept for stopSelf(int), which stops the service only when the id is the most recent start; a
     * start during a check therefore keeps the service alive until that check's finish passes the
     * newer id.
     */
    private int lastStartId;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        lastStartId = startId;
        // One check at a time; a second login while it runs is covered by the running one.
        if (!checking) {
            checking = true;
            startCheck();
        }
        // If the process is killed during a check, the service is not restarted until the next
        // explicit start.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (billingClient != null) {
            // Covers a service destroyed before its check reached finish.
            billingClient.endConnection();
            billingClient = null;
        }
        executor.shutdown();
        super.onDestroy();
    }

    private void startCheck() {
        billingClient = BillingClient.newBuilder(this)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                        // Purchase flows report to BillingClientLifecycle; this client only queries.
                    }
                })
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Only a successful setup queries purchases; any other response code ends the
                    // check.
                    queryPurchases();
                } else {
                    Log.i(TAG, "No store: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                    finish();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A lost connection ends the check with no reconnect attempt.
                finish();
            }
        });
    }

    private void queryPurchases() {
        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                Purchase subscription = null;
                // A failed query or a null list is treated like having no purchase.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                    for (Purchase purchase : list) {
                        // Only a completed purchase counts, so a pending one is skipped; the first
                        // match in the list is reported.
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                                && purchase.getSkus().contains(BillingClientLifecycle.SUBSCRIPTION_SKU)) {
                            subscription = purchase;
                            break;
                        }
                    }
                }
                if (subscription == null) {
                    Log.i(TAG, "No subscription purchase");
                    finish();
                } else {
                    querySkuDetails(subscription);
                }
            }
        });
    }

    /**
     * The price and currency go with the report; without details they are sent empty.
     */
    private void querySkuDetails(final Purchase purchase) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setType(BillingClient.SkuType.SUBS)
                .setSkusList(Collections.singletonList(BillingClientLifecycle.SUBSCRIPTION_SKU))
                .build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                // Only the list is checked: a null or empty list gives empty currency and price
                // strings.
                SkuDetails details = list != null && !list.isEmpty() ? list.get(0) : null;
                final String currency = details != null ? details.getPriceCurrencyCode() : "";
                // The amount is given in millionths of the currency unit, so 4990000 becomes
                // "4.99" and 5000000 becomes "5.0".
                final String price = details != null ? "" + details.getPriceAmountMicros() / 1000000.0 : "";
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // report blocks on the network, so it runs on the executor and never on
                        // the main thread.
                        final boolean reported = report(purchase, currency, price);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The store is acknowledged only after the server has taken the
                                // licence; a failed report ends the check without acknowledging.
                                if (reported) {
                                    acknowledge(purchase);
                                } else {
                                    finish();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Runs on the executor. True when the server took the licence.
     */
    private boolean report(Purchase purchase, String currency, String price) {
        S2SApplication application = (S2SApplication) getApplicationContext();
        try {
            BaseResponse response = application.getRestService().updateUserLicense(currency, price,
                    purchase.getPackageName(), BillingClientLifecycle.SUBSCRIPTION_SKU,
                    purchase.getPurchaseToken(), 0, 0, "");
            // The access itself comes from the server with the next login.
            Log.i(TAG, "Licence reported: " + response);
            return true;
        } catch (IOException | S2SException e) {
            Log.w(TAG, "Licence not reported", e);
            return false;
        }
    }

    private void acknowledge(Purchase purchase) {
        // An already acknowledged purchase needs no second acknowledgement.
        if (purchase.isAcknowledged()) {
            finish();
            return;
        }
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                // The result code is only logged; the check ends whether or not the
                // acknowledgement succeeded.
                Log.d(TAG, "Acknowledged: " + billingResult.getResponseCode());
                finish();
            }
        });
    }

    private void finish() {
        // Clearing the flag lets the next onStartCommand begin a fresh check.
        checking = false;
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
        stopSelf(lastStartId);
    }
}
