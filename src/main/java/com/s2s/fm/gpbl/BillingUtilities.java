package com.s2s.fm.gpbl;

import com.android.billingclient.api.Purchase;
import com.s2s.fm.inapp.data.SubscriptionStatus;

import java.util.List;

/**
 * Questions BillingViewModel asks about the store's purchases and the server's subscriptions.
 */
public final class BillingUtilities {

    private BillingUtilities() {}

    /**
     * True when the store reports a completed purchase of this SKU.
     */
    public static boolean deviceHasGooglePlaySubscription(List<Purchase> purchases, String sku) {
        if (purchases == null || sku == null) {
            return false;
        }
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                    && purchase.getSkus().contains(sku)) {
                return true;
            }
        }
        return false;
    }

    public static boolean serverHasSubscription(List<SubscriptionStatus> subscriptions, String sku) {
        return getSubscriptionForSku(subscriptions, sku) != null;
    }

    /**
     * The server's subscription for this SKU, or null.
     */
    public static SubscriptionStatus getSubscriptionForSku(List<SubscriptionStatus> subscriptions, String sku) {
        if (subscriptions == null || sku == null) {
            return null;
        }
        for (SubscriptionStatus subscription : subscriptions) {
            if (sku.equals(subscription.getSku())) {
                return subscription;
            }
        }
        return null;
    }
}
