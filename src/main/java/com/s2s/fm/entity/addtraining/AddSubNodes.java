package com.s2s.fm.entity.addtraining;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A sub-skill of a skill ("subnodes" of AddSkill); its id is sent as practices[i][skill_id].
 */
public class AddSubNodes implements Serializable {
    private static final long serialVersionUID = -7229472761341568712L;
    @SerializedName("id")
    private final int id;
    @SerializedName("name")
    private final String name;

    public AddSubNodes(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
