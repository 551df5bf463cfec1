package com.s2s.fm.inapp.data;

/**
 * A subscription as the server knows it: its SKU, and whether it is already used by another app
 * account of the same store account.
 */
public class SubscriptionStatus {

    private final String sku;
    private final boolean subAlreadyOwned;

    public SubscriptionStatus(String sku, boolean subAlreadyOwned) {
        this.sku = sku;
        this.subAlreadyOwned = subAlreadyOwned;
    }

    public String getSku() {
        return sku;
    }

    public boolean isSubAlreadyOwned() {
        return subAlreadyOwned;
    }
}
