/*
 * Holds the facility labels read from the OUTDOOR and INDOOR keys. Both fields are final and set
 * once, by the constructor or by Gson, and either one stays null if its key is absent from the
 * JSON.
 */
package com.s2s.fm.entity.addmatch;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FieldFacilityEntity implements Serializable {
    private static final long serialVersionUID = -6329472761341868780L;
    @SerializedName("OUTDOOR")
    private final String OUTDOOR;
    @SerializedName("INDOOR")
    private final String INDOOR;

    public FieldFacilityEntity(String OUTDOOR, String INDOOR) {
        this.OUTDOOR = OUTDOOR;
        this.INDOOR = INDOOR;
    }

    public String getOUTDOOR() {
        return OUTDOOR;
    }

    public String getINDOOR() {
        return INDOOR;
    }
}
