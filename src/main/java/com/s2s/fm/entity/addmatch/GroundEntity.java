/*
 * Holds the HOME, AWAY and NEUTRAL ground labels. AddMatchEntity.getType_of_ground reads them in
 * that order and skips any that are null, so a missing key drops that option from the list.
 */
package com.s2s.fm.entity.addmatch;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GroundEntity implements Serializable {
    private static final long serialVersionUID = -6219472761341868780L;
    @SerializedName("HOME")
    private final String HOME;
    @SerializedName("AWAY")
    private final String AWAY;
    @SerializedName("NEUTRAL")
    private final String NEUTRAL;

    public GroundEntity(String HOME, String AWAY, String NEUTRAL) {
        this.HOME = HOME;
        this.AWAY = AWAY;
        this.NEUTRAL = NEUTRAL;
    }

    public String getHOME() {
        return HOME;
    }

    public String getAWAY() {
        return AWAY;
    }

    public String getNEUTRAL() {
        return NEUTRAL;
    }
}
