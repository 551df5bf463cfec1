/*
 * Turns subscription actions from the screen into one-shot events: purchase requests become
 * BillingFlowParams on buyEvent, and requests to manage a subscription become a SKU string on
 * openPlayStoreSubscriptionsEvent. Ownership checks read the purchases LiveData and price lookups
 * read skusWithSkuDetails, both shared from the application's billing client lifecycle in the
 * constructor, so they reflect whatever that object last loaded. Every purchase path funnels into
 * buy, which emits nothing when the SKU already appears in purchases or its details are not loaded
 * yet.
 */
package com.s2s.fm.viewmodel;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.s2s.fm.DefaultS2SApplication;
import com.s2s.fm.gpbl.BillingUtilities;
import com.s2s.fm.inapp.data.SubscriptionStatus;
import com.s2s.fm.utility.SingleLiveEvent;

import java.util.List;
import java.util.Map;

public class BillingViewModel extends AndroidViewModel {

    private static final String TAG = "Billing";
    /**
     * Both SKU constants hold the same product id, so each ownership check and details lookup
     * below resolves to that one product whichever constant is passed.
     */
    private static final String S2S_SKU_BASIC = "s2s_subscription";
    private static final String S2S_SKU_PREMIUM = "s2s_subscription";

    /**
     * Carries the billing parameters that buy builds for launching the Play purchase flow.
     */
    public SingleLiveEvent<BillingFlowParams> buyEvent = new SingleLiveEvent<>();
    /**
     * Carries the SKU whose Play Store subscription page should open.
     */
    public SingleLiveEvent<String> openPlayStoreSubscriptionsEvent = new SingleLiveEvent<>();

    private MediatorLiveData<List<SubscriptionStatus>> subscriptions;
    private MutableLiveData<List<Purchase>> purchases;
    private MutableLiveData<Map<String, SkuDetails>> skusWithSkuDetails;

    /**
     * The cast requires the running Application to be a DefaultS2SApplication and throws
     * ClassCastException otherwise.
     */
    public BillingViewModel(Application application) {
        super(application);
        DefaultS2SApplication myApplication = (DefaultS2SApplication) application;
        // These are the lifecycle object's own LiveData instances, so later updates there show up
        // here without re-reading.
        purchases = myApplication.getBillingClientLifecycle().purchases;
        skusWithSkuDetails = myApplication.getBillingClientLifecycle().skusWithSkuDetails;
    }

    /**
     * Picks which SKU to send from the two ownership checks: exactly one owned posts that SKU,
     * while both or neither owned fires the event through call() with no SKU argument.
     */
    public void openPlayStoreSubscriptions(){
        boolean hasBasic =BillingUtilities.deviceHasGooglePlaySubscription(purchases.getValue(),S2S_SKU_BASIC);
        boolean hasPremium =BillingUtilities.deviceHasGooglePlaySubscription(purchases.getValue(),S2S_SKU_PREMIUM);
        Log.d(TAG, "hasBasic: $hasBasic, hasPremium: $hasPremium");
        if (hasBasic && !hasPremium) {
            // postValue hands the value to the main thread, so it can be called from any thread;
            // several posts before delivery keep only the last.
            openPlayStoreSubscriptionsEvent.postValue(S2S_SKU_BASIC);
        } else if (!hasBasic && hasPremium) {
            openPlayStoreSubscriptionsEvent.postValue(S2S_SKU_PREMIUM);
        } else {
            openPlayStoreSubscriptionsEvent.call();
        }

    }

    /**
     * Always targets the premium SKU, with no ownership check.
     */
    public void openSubscriptionPageOnGooglePlay(){
        openPremiumPlayStoreSubscriptions();
    }
    public void openBasicPlayStoreSubscriptions() {
        openPlayStoreSubscriptionsEvent.postValue(S2S_SKU_BASIC);
    }

    public void openPremiumPlayStoreSubscriptions() {
        openPlayStoreSubscriptionsEvent.postValue(S2S_SKU_PREMIUM);
    }

    /**
     * Owning basic, with or without premium, opens its Play Store page instead of buying again;
     * owning only premium passes premium as the old SKU; owning neither buys with no old SKU.
     */
    public void buyBasic() {
        boolean hasBasic = BillingUtilities.deviceHasGooglePlaySubscription(purchases.getValue(), S2S_SKU_BASIC);
        boolean hasPremium = BillingUtilities.deviceHasGooglePlaySubscription(purchases.getValue(), S2S_SKU_PREMIUM);
        Log.d(TAG, "hasBasic: "+hasBasic+", hasPremium: "+hasPremium);
        if (hasBasic && hasPremium) {
            openPlayStoreSubscriptionsEvent.postValue(S2S_SKU_BASIC);
        } else if (hasBasic && !hasPremium) {
            openPlayStoreSubscriptionsEvent.postValue(S2S_SKU_BASIC);
        } else if (!hasBasic && hasPremium) {
            buy(S2S_SKU_BASIC, S2S_SKU_PREMIUM);
        } else {
            buy(S2S_SKU_BASIC,null);
        }
    }
    /**
     * Both buyPremium and buyUpgrade pass premium as both the new and the old SKU.
     */
    public void buyPremium() {
        buy(S2S_SKU_PREMIUM,S2S_SKU_PREMIUM);
    }

    public void buyUpgrade() {
        buy(S2S_SKU_PREMIUM,S2S_SKU_PREMIUM);
    }

    /**
     * Returns without posting when the SKU is already in purchases or its SkuDetails are missing;
     * otherwise posts exactly one BillingFlowParams built from that SKU's details.
     */
    private void buy(String sku, String oldSku) {
        // Replacing the old SKU is not applied; every purchase is treated as new.
        String replaceableOldSku = null;
        boolean isSkuOnDevice = BillingUtilities.deviceHasGooglePlaySubscription(purchases.getValue(), sku);
        Log.d(TAG, sku + " - isSkuOnServer: false, isSkuOnDevice: "+isSkuOnDevice);
        if (isSkuOnDevice) {
            Log.e(TAG,
                    "The Google Play Billing Library APIs indicate that" +
                            "this SKU is already owned, but the purchase token is not " +
                            "registered with the server. There might be an issue registering " +
                            "the purchase token.");
        } else {
            // With replaceableOldSku null, each comparison below fails, so the log always reads
            // "Regular purchase."
            if (sku.equals(replaceableOldSku)) {
                Log.i(TAG, "Re-subscribe.");
            } else if (S2S_SKU_PREMIUM.equals(sku) && S2S_SKU_BASIC.equals(replaceableOldSku)) {
                Log.i(TAG, "Upgrade!");
            } else if (S2S_SKU_BASIC.equals(sku) && S2S_SKU_PREMIUM.equals(replaceableOldSku)) {
                Log.i(TAG, "Downgrade...");
            } else {
                Log.i(TAG, "Regular purchase.");
            }
            SkuDetails skuDetails = null;
            // The details map can still be null before the billing lifecycle has loaded it, so the
            // lookup is guarded.
            if (skusWithSkuDetails.getValue() != null) {
                skuDetails = skusWithSkuDetails.getValue().get(sku);
            }
            if (skuDetails == null) {
                Log.e(TAG, "Could not find SkuDetails to make purchase.");
                return;
            }
            BillingFlowParams billingFlowParams = BillingFlowParams
                    .newBuilder()
                    .setSkuDetails(skuDetails)
                    .build();
            // The params hold only the SkuDetails, so Play treats this as a new subscription
            // rather than a replacement.
            buyEvent.postValue(billingFlowParams);
        }
    }

    /**
     * Returns true only when the old SKU is non-null, present in the device purchases, registered
     * on the server, and the server's record is not flagged as already owned by another account;
     * any failed check logs why and returns false.
     */
    private boolean isOldSkuReplaceable(
            List<SubscriptionStatus> subscriptions,
            List<Purchase> purchases,
            String mOldSku
    ) {
        if (mOldSku == null) {
            return false;
        }
        // Is the SKU already on the device? If it's not, then you cannot upgrade or downgrade.
        boolean isSubOnServer = BillingUtilities.serverHasSubscription(subscriptions, mOldSku);
        // The server lookup runs first, but the device check decides first, so a SKU missing from
        // the device fails here even if the server has it.
        if (!BillingUtilities.deviceHasGooglePlaySubscription(purchases, mOldSku)) {
            Log.e(TAG,
                    "You cannot replace a SKU that is NOT already owned: " + mOldSku +
                            "This is an error in the application trying to use Google Play Billing." +
                            "");
            return false;
        }

        // Is the SKU already on the server? It should be legitimately on the device, and on server.
        if (!isSubOnServer) {
            Log.i(TAG,
                    "Refusing to replace the old SKU because it is not registered with " +
                            "the server. Instead just buy the new SKU as an original purchase. " +
                            "The old SKU might already be owned by a different app account, and we " +
                            "should not transfer the subscription without user permission.");
            return false;
        }

        // Is the SKU found on the server to have already been purchased by the correct app account?
        SubscriptionStatus subscription = BillingUtilities.getSubscriptionForSku(subscriptions, mOldSku);
        // A null server record passes this check, so the method still returns true.
        if (subscription != null && subscription.isSubAlreadyOwned()) {
            Log.i(TAG,
                    "The old subscription is used by a different app account. However, " +
                            "it was paid for by the same Google account that is on this device.");
            return false;
        }

        return true;
    }

}
