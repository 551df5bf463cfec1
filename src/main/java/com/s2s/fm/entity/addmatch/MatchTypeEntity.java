/*
 * Carries the five match-type labels keyed SERIES, CUP, FRIENDLY, QUALIFICATION and PLAYOFF. The
 * constructor takes them in declaration order, but AddMatchEntity.getType_of_match lists them as
 * CUP, FRIENDLY, PLAYOFF, QUALIFICATION, SERIES and leaves out any that are null.
 */
package com.s2s.fm.entity.addmatch;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MatchTypeEntity implements Serializable {
    private static final long serialVersionUID = -6229472761341868780L;
    @SerializedName("SERIES")
    private final String SERIES;
    @SerializedName("CUP")
    private final String CUP;
    @SerializedName("FRIENDLY")
    private final String FRIENDLY;
    @SerializedName("QUALIFICATION")
    private final String QUALIFICATION;
    @SerializedName("PLAYOFF")
    private final String PLAYOFF;

    /**
     * All five parameters are Strings passed by position, so swapping two at a call site still
     * compiles but attaches labels to the wrong keys.
     */
    public MatchTypeEntity(String SERIES, String CUP, String FRIENDLY, String QUALIFICATION, String PLAYOFF) {
        this.SERIES = SERIES;
        this.CUP = CUP;
        this.FRIENDLY = FRIENDLY;
        this.QUALIFICATION = QUALIFICATION;
        this.PLAYOFF = PLAYOFF;
    }

    public String getSERIES() {
        return SERIES;
    }

    public String getCUP() {
        return CUP;
    }

    public String getFRIENDLY() {
        return FRIENDLY;
    }

    public String getQUALIFICATION() {
        return QUALIFICATION;
    }

    public String getPLAYOFF() {
        return PLAYOFF;
    }
}
