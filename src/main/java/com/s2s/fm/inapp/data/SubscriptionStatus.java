package com.s2s.fm.inapp.data;

/**
 * The server's record of one subscription of the user: its SKU, and whether the Google Play
 * purchase behind it is already tied to another account of the app.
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
