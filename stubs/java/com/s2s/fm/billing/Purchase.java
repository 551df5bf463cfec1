/*
 * Part of the stand-in for the store's old billing helper (IabHelper): a store purchase (the helper
 * never brings one).
 */
package com.s2s.fm.billing;

public class Purchase {

    private final String mPackageName;
    private final String mSku;
    private final String mToken;
    private final String mDeveloperPayload;

    public Purchase(String packageName, String sku, String token, String developerPayload) {
        mPackageName = packageName;
        mSku = sku;
        mToken = token;
        mDeveloperPayload = developerPayload;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getSku() {
        return mSku;
    }

    public String getToken() {
        return mToken;
    }
}
