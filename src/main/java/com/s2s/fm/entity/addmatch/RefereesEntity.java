/*
 * One referee entry from the add-match referees list, holding an id, first and last name, and an
 * is_external flag.
 */
package com.s2s.fm.entity.addmatch;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RefereesEntity implements Serializable {
    private static final long serialVersionUID = -228472761341868780L;
    @SerializedName("id")
    private final int id;
    @SerializedName("first_name")
    private final String first_name;
    @SerializedName("last_name")
    private final String last_name;
    /**
     * Kept as an int exactly as it arrives in JSON rather than as a boolean; a missing key reads
     * as 0.
     */
    @SerializedName("is_external")
    private final int is_external;

    public RefereesEntity(int id, String first_name, String last_name, int is_external) {
        this.id = id;
        this.first_name = first_name;
        this.last_name = last_name;
        this.is_external = is_external;
    }

    public int getId() {
        return id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public int getIs_external() {
        return is_external;
    }
}
