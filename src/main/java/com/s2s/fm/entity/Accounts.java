/*
 * Serializable record of one club account linked to a user, with club name, club id, logo file
 * name, primary flag and user id mapped from JSON by Gson. All fields are final and set only by
 * the constructor.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Accounts implements Serializable {

    @SerializedName("club_name")
    private final String mClubName;

    @SerializedName("club_id")
    private final int mClubId;

    @SerializedName("club_logo_filename")
    private final String mClubLogo;

    /**
     * Kept as the raw int from JSON; getIsPrimaryAccounts turns it into a boolean.
     */
    @SerializedName("is_primary_account")
    private final int isPrimaryAccounts;

    @SerializedName("user_id")
    private final int mUserId;

    private static final long serialVersionUID = -1454642406676559783L;

    /**
     * Argument order differs from field order: club id comes first, then the name, then the logo.
     */
    public Accounts(int clubId, String name, String clublogo, int isPrimaryAccounts, int userId) {
        this.mClubName = name;
        this.mClubId = clubId;
        this.mClubLogo = clublogo;
        this.isPrimaryAccounts = isPrimaryAccounts;
        mUserId = userId;
    }

    public int getmClubId() {
        return mClubId;
    }

    public String getmClubLogo() {
        return mClubLogo;
    }

    public boolean getIsPrimaryAccounts() {
        // Only the exact value 1 counts as primary; 0, 2 or -1 all give false.
        return (isPrimaryAccounts == 1) ? true : false;

    }

    public String getmClubName() {
        return mClubName;
    }

    public int getmUserId() {
        return mUserId;
    }

    @Override
    public String toString() {
        return "Accounts{" +
                "mClubId=" + mClubId +
                ", mClubName='" + mClubName + '\'' +
                ", mClubLogo='" + mClubLogo + '\'' +
                ", isPrimaryAccounts=" + isPrimaryAccounts +
                ", mUserId=" + mUserId +
                '}';
    }
}
