/*
 * Splits field details into active and inactive arrays under the matching JSON keys. The getters
 * return the stored arrays themselves, so a caller that writes into them changes this object's
 * state.
 */
package com.s2s.fm.entity.addmatch;

import com.google.gson.annotations.SerializedName;
import com.s2s.fm.entity.FieldDetails;

import java.io.Serializable;
import java.util.Arrays;

public class HomeTypeField implements Serializable {
    private static final long serialVersionUID = -6829472761541568760L;

    @SerializedName("active")
    private final FieldDetails[] active;
    @SerializedName("inactive")
    private final FieldDetails[] inactive;


    public HomeTypeField(FieldDetails[] active, FieldDetails[] inactive) {
        this.active = active;
        this.inactive = inactive;
    }

    public FieldDetails[] getActive() {
        return active;
    }

    public FieldDetails[] getInactive() {
        return inactive;
    }

    /**
     * Arrays.toString prints each element using its own toString and prints "null" for a null
     * array, so this never throws when a list is absent.
     */
    @Override
    public String toString() {
        return "HomeTypeField{" +
                "active=" + Arrays.toString(active) +
                ", inactive=" + Arrays.toString(inactive) +
                '}';
    }
}
