/*
 * Holds a user's id, password, parent id and name as passed to the constructor, and exposes each
 * through a getter. The class has no setters, so values stay fixed after construction.
 */
package com.s2s.fm.models;

public class UserProfile {



    private String mUserId;
    private String mUserPassword;
    private String mParentId;
    private String mUserName;

    private String mUserParent;


    /**
     * Arguments are stored without null checks.
     */
    public UserProfile(String mUserId, String mUserPassword, String mParentId, String mUserName) {
        this.mUserId = mUserId;
        this.mUserPassword = mUserPassword;
        this.mParentId = mParentId;
        this.mUserName = mUserName;
        this.mUserParent = mUserParent;

    }

    public String getmUserId() {
        return mUserId;
    }

    public String getmUserParent() {
        return mUserParent;
    }

    public String getmParentId() {
        return mParentId;
    }

    public String getmUserPassword() {
        return mUserPassword;
    }

    public String getmUserName() {
        return mUserName;
    }
}
