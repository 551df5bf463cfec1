/*
 * Models one department node of an organization tree, filled by Gson from the JSON keys name, id,
 * disable and subgroups, and passable as a Serializable. Each node holds its children in the
 * subgroups array, so a whole hierarchy nests through it; two boolean flags sit beside the parsed
 * values and change only through their setters.
 */
package com.s2s.fm.entity.messaging;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class DepartmentInOrgnizationEntity implements Serializable {
    private static final long serialVersionUID = 8199733049593451619L;
    @SerializedName("name")
    private final String mName;
    @SerializedName("id")
    private final int mId;
    @SerializedName("disable")
    private final int mDisable;
    /**
     * Child nodes of the same type; null when the JSON has no subgroups key, and the constructor
     * keeps the caller's array reference as is.
     */
    @SerializedName("subgroups")
    private DepartmentInOrgnizationEntity[] mSubgroups;
    /**
     * Not annotated, so Gson maps these under their field names; both stay false until the setters
     * run.
     */
    private boolean mFirstSchild;
    private boolean mSecondChild;

    public DepartmentInOrgnizationEntity(String mGrouptype, String mName, int mId, int mDisable, DepartmentInOrgnizationEntity[] mSubgroups) {
        this.mName = mName;
        this.mId = mId;
        this.mDisable = mDisable;
        this.mSubgroups = mSubgroups;
    }

    public String getmName() {
        return mName;
    }

    public int getmId() {
        return mId;
    }

    public int getmDisable() {
        return mDisable;
    }

    public boolean ismFirstSchild() {
        return mFirstSchild;
    }

    public void setmFirstSchild(boolean mFirstSchild) {
        this.mFirstSchild = mFirstSchild;
    }

    public boolean ismSecondChild() {
        return mSecondChild;
    }

    public void setmSecondChild(boolean mSecondChild) {
        this.mSecondChild = mSecondChild;
    }

    public DepartmentInOrgnizationEntity[] getmSubgroups() {
        return mSubgroups;
    }

    @Override
    public String toString() {
        // Arrays.toString calls toString on each subgroup, so the output includes the whole
        // subtree; a null array prints as null.
        return "DepartmentInOrgnizationEntity{" +
                "mName='" + mName + '\'' +
                ", mId=" + mId +
                ", mDisable=" + mDisable +
                ", mSubgroups=" + Arrays.toString(mSubgroups) +
                ", mFirstSchild=" + mFirstSchild +
                ", mSecondChild=" + mSecondChild +
                '}';
    }
}
