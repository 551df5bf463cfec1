/*
 * Immutable coach record: the id and the two name parts come from JSON through Gson, and getName
 * joins the parts for display.
 */
package com.s2s.fm.entity.addnote;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A coach who can be made responsible for a note or training ("responsible_coaches").
 */
public class ResponsibleCoaches implements Serializable {
    private static final long serialVersionUID = -5229472761341568711L;
    @SerializedName("id")
    private final int id;
    @SerializedName("first_name")
    private final String first_name;
    @SerializedName("last_name")
    private final String last_name;

    public ResponsibleCoaches(int id, String first_name, String last_name) {
        this.id = id;
        this.first_name = first_name;
        this.last_name = last_name;
    }

    public int getId() {
        return id;
    }

    /**
     * "First Last", leaving out a missing part.
     */
    public String getName() {
        String first = first_name == null ? "" : first_name;
        String last = last_name == null ? "" : last_name;
        // Example: first "A" and last null give "A ", which trim turns into "A"; both null give an
        // empty string. trim also drops spaces at the outer ends of the parts.
        return (first + " " + last).trim();
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }
}
