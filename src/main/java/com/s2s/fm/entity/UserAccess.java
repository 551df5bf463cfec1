/*
 * Carries a user's role, access and license-purchase value as read from the JSON keys role, access
 * and can_buy_license. The fields are protected and final, so subclasses can read them but nothing
 * reassigns them after construction.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

public class UserAccess {
    @SerializedName("role")
    protected final Role role;

    @SerializedName("access")
    protected final Access access;

    @SerializedName("can_buy_license")
    protected final int canBuyLicense;

    public UserAccess(final Role role, final Access access, final int canBuyLicense) {
        super();
        this.role = role;
        this.access = access;
        this.canBuyLicense = canBuyLicense;
    }

    public Role getRole() {
        return this.role;
    }

    public Access getAccess() {
        return this.access;
    }

    /**
     * Returns the raw int from JSON without converting it to a boolean.
     */
    public int getCanBuyLicense() {
        return this.canBuyLicense;
    }
}
