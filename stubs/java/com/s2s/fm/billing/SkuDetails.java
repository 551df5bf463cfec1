/*
 * Part of the stand-in for the store's old billing helper (IabHelper): a product's price.
 */
package com.s2s.fm.billing;

public class SkuDetails {

    private final long mPriceAmount;
    private final String mCurrencyFormat;

    public SkuDetails(long priceAmountMicros, String currencyFormat) {
        mPriceAmount = priceAmountMicros;
        mCurrencyFormat = currencyFormat;
    }

    /** Price in micro-units of the currency (1 000 000 = 1.00). */
    public long getmPriceAmount() {
        return mPriceAmount;
    }

    public String getmCurrencyFormat() {
        return mCurrencyFormat;
    }
}
