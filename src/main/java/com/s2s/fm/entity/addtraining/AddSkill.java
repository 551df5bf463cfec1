/*
 * Immutable Gson-mapped skill entry carrying an id, a name and its child AddSubNodes array, read
 * from the JSON keys named in the annotations.
 */
package com.s2s.fm.entity.addtraining;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AddSkill implements Serializable {

    @SerializedName("id")
    private final int id;

    @SerializedName("name")

    private final String name;

    /**
     * The field name differs from the JSON key, so only this annotation ties it to "subnodes", and
     * renaming the field keeps parsing intact.
     */
    @SerializedName("subnodes")
    private final AddSubNodes[] mSubNodes;
    private static final long serialVersionUID = -7229472761341568710L;

    public AddSkill(int id, String name, AddSubNodes[] mSubNodes) {
        this.id = id;
        this.name = name;
        this.mSubNodes = mSubNodes;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public AddSubNodes[] getmSubNodes() {
        return mSubNodes;
    }
}
