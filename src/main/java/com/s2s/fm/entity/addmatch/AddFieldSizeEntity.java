package com.s2s.fm.entity.addmatch;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Labels of the two field sizes ("field_size": {"full": …, "part": …}). A missing key leaves its
 * label null.
 */
public class AddFieldSizeEntity implements Serializable {
    private static final long serialVersionUID = -6429472761341868780L;
    @SerializedName(value = "full", alternate = {"FULL"})
    private final String full;
    @SerializedName(value = "part", alternate = {"PART"})
    private final String part;

    public AddFieldSizeEntity(String full, String part) {
        this.full = full;
        this.part = part;
    }

    public String getFull() {
        return full;
    }

    public String getPart() {
        return part;
    }
}
