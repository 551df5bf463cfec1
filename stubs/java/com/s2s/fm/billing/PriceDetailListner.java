package com.s2s.fm.billing;

public interface PriceDetailListner {

    void getSKUDetails(SkuDetails mSKUDtails);
}
