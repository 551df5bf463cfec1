/*
 * Groups the allowed type strings under three scopes keyed OWN, TEAM and CLUB. Each scope is a
 * plain String array that is null when its key is missing and is returned as-is by its getter.
 */
package com.s2s.fm.entity.addnote;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AllowTypes implements Serializable {
    private static final long serialVersionUID = -6139472761341568760L;
    @SerializedName("OWN")
    private final String[] mOWN;
    @SerializedName("TEAM")
    private final String[] mTEAM;
    @SerializedName("CLUB")
    private final String[] mCLUB;

    public AllowTypes(String[] mOWN, String[] mTEAM, String[] mCLUB) {
        this.mOWN = mOWN;
        this.mTEAM = mTEAM;
        this.mCLUB = mCLUB;
    }

    public String[] getmOWN() {
        return mOWN;
    }

    public String[] getmTEAM() {
        return mTEAM;
    }

    public String[] getmCLUB() {
        return mCLUB;
    }
}
