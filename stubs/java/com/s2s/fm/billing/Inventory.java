package com.s2s.fm.billing;

/** What the user owns in the store, as reported to IabHelper.QueryInventoryFinishedListener. */
public class Inventory {

    Inventory() {
    }
}
