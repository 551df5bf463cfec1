/*
 * Serializable triple of exercise counts for a team's three training periods, which Gson reads
 * from the JSON keys "1", "2" and "3".
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Ant practices of a team. This includes different numbers for the different training periods.
 *
 */
public class AntPractices implements Serializable {

    private static final long serialVersionUID = 8646793323684241148L;

    /**
     * The numeric keys map in order: "1" is the warm-up, "2" the main part and "3" the final part.
     */
    @SerializedName("1")
    private final int warmUpCount;

    @SerializedName("2")
    private final int mainPartCount;

    @SerializedName("3")
    private final int finalPartCount;

    /**
     * Arguments follow the same warm-up, main, final order as the JSON keys.
     */
    public AntPractices(final int warmUpCount, final int mainPartCount, final int finalPartCount) {
        this.warmUpCount = warmUpCount;
        this.mainPartCount = mainPartCount;
        this.finalPartCount = finalPartCount;
    }

    public int getWarmUpCount() {
        return warmUpCount;
    }

    public int getMainPartCount() {
        return mainPartCount;
    }

    public int getFinalPartCount() {
        return finalPartCount;
    }
}
