/*
 * Serializable pairing of a user's role with an access level and a flag for whether a license can
 * be bought, read from JSON by Gson.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class ApplicationAccess implements Serializable {
    private static final long serialVersionUID = 2885795008072942695L;
    @SerializedName("role")
    private final Role role;
    /**
     * Only access is non-final and has a setter, so it can change after loading, while role and
     * the license flag cannot.
     */
    @SerializedName("access")
    private Access access;

    @SerializedName("can_buy_license")
    private final boolean canBuyLicense;

    public ApplicationAccess(Role role, Access access, boolean canBuyLicense) {
        super();
        this.role = role;
        this.access = access;
        this.canBuyLicense = canBuyLicense;
    }

    public Role getRole() {
        return role;
    }

    public Access getAccess() {
        return access;
    }

    public void setAccess(Access access) {
	this.access = access;
    }

    public boolean isCanBuyLicense() {
	return canBuyLicense;
    }

    @Override
    public String toString() {
	return "ApplicationAccess [role=" + role + ", access=" + access + ", canBuyLicense=" + canBuyLicense + "]";
    }
}
