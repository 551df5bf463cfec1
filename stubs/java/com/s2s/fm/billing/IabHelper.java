/*
 * Stand-in for the app's helper over the store's old in-app billing service (IAB v3), which cannot
 * be had here: no store, so nothing is ever bought. Setup succeeds, the inventory holds no purchase,
 * subscriptions are reported supported, and a purchase flow ends at once with a failure ("no store").
 * No key, date or setting unlocks anything.
 */
package com.s2s.fm.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private static final String TAG = "IabHelper";

    private boolean mDebugLog = false;
    private boolean mSetupDone = false;
    private boolean mDisposed = false;
    private int mRequestCode = -1;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    /** The key would verify the store's signatures and the listener would get the store's price: with no store, neither is used. */
    public IabHelper(Context ctx, String base64PublicKey, PriceDetailListner priceDetailListner) {
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        if (mSetupDone) throw new IllegalStateException("IAB helper is already set up.");
        mSetupDone = true;
        logDebug("Setup done (no store: nothing can be bought).");
        if (listener != null) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
        }
    }

    public boolean subscriptionsSupported() {
        checkNotDisposed();
        return true;
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        checkSetupDone("queryInventory");
        logDebug("Inventory: no purchase.");
        if (listener != null) {
            listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
                    new Inventory());
        }
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener) {
        checkSetupDone("launchPurchaseFlow");
        mRequestCode = requestCode;
        logDebug("Purchase of " + sku + " failed: no store.");
        if (listener != null) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "no store"), null);
        }
    }

    /** Returns true if the result belongs to a purchase flow of this helper (which never brings a purchase). */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (mDisposed || requestCode != mRequestCode) return false;
        logDebug("Activity result for the purchase flow, code " + resultCode + ": no purchase.");
        return true;
    }

    public void dispose() {
        logDebug("Disposing.");
        mSetupDone = false;
        mDisposed = true;
    }

    private void checkNotDisposed() {
        if (mDisposed) throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
    }

    private void checkSetupDone(String operation) {
        checkNotDisposed();
        if (!mSetupDone) throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
    }

    private void logDebug(String msg) {
        if (mDebugLog) Log.d(TAG, msg);
    }
}
