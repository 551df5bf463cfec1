/*
 * Part of the stand-in for the store's old billing helper (IabHelper): what the store says the user
 * owns (with no store, nothing).
 */
package com.s2s.fm.billing;

/** What the user owns in the store, as reported to IabHelper.QueryInventoryFinishedListener. */
public class Inventory {

    Inventory() {
    }
}
