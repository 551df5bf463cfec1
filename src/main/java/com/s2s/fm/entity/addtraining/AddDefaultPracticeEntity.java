/*
 * Immutable Gson-mapped record of a default practice's settings: a duration, goalkeeper and player
 * values, and a path array, each read from the JSON key named in its annotation and exposed
 * through a getter.
 */
package com.s2s.fm.entity.addtraining;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AddDefaultPracticeEntity implements Serializable {
    @SerializedName("duration")
    private final int duration;
    @SerializedName("for_goalkeeper")
    private final int for_goalkeeper;
    @SerializedName("for_player")
    private final int for_player;
    @SerializedName("path")
    private final String[] path;
    /**
     * A fixed serial version keeps serialized instances readable while the field layout stays the
     * same.
     */
    private static final long serialVersionUID = -6209472761341568760L;

    public AddDefaultPracticeEntity(int duration, int for_goalkeeper, int for_player, String[] path) {
        this.duration = duration;
        this.for_goalkeeper = for_goalkeeper;
        this.for_player = for_player;
        this.path = path;
    }

    public int getDuration() {
        return duration;
    }

    public int getFor_goalkeeper() {
        return for_goalkeeper;
    }

    public int getFor_player() {
        return for_player;
    }

    /**
     * Returns the array held since construction, so a caller's changes to it show up in this
     * object.
     */
    public String[] getPath() {
        return path;
    }
}
