/*
 * Part of the stand-in for the store's old billing helper (IabHelper): the listener for the store's
 * price (with no store, never called).
 */
package com.s2s.fm.billing;

public interface PriceDetailListner {

    void getSKUDetails(SkuDetails mSKUDtails);
}
