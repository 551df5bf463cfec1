package com.s2s.fm.gpbl;

import com.android.billingclient.api.Purchase;
import com.s2s.fm.inapp.data.SubscriptionStatus;

import java.util.List;

/**
 * Lookups over the Google Play purchases of the device and the server's subscription records.
 * A null list holds nothing.
 */
public final class BillingUtilities {

    private BillingUtilities() {
    }

    /**
     * True when a completed (not pending) purchase on the device is for the SKU.
     */
    public static boolean deviceHasGooglePlaySubscription(List<Purchase> purchases, String sku) {
        if (purchases == null) {
            return false;
        }
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && purchase.getSkus().contains(sku)) {
                return true;
            }
        }
        return false;
    }

    public static boolean serverHasSubscription(List<SubscriptionStatus> subscriptions, String sku) {
        return getSubscriptionForSku(subscriptions, sku) != null;
    }

    /**
     * The server's record for the SKU, or null.
     */
    public static SubscriptionStatus getSubscriptionForSku(List<SubscriptionStatus> subscriptions, String sku) {
        if (subscriptions != null) {
            for (SubscriptionStatus subscription : subscriptions) {
                if (sku != null && sku.equals(subscription.getSku())) {
                    return subscription;
                }
            }
        }
        return null;
    }
}
