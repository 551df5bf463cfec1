/*
 * Holds one skill read by Jackson, with its id, number, name and a tree of Subnode children;
 * unknown keys are skipped.
 */
package com.example.newserverapirealization.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Skill implements Serializable {

    @JsonProperty("id")
    private String mID;

    @JsonProperty("skill_no")
    private String mSkillNo;

    @JsonProperty("name")
    private String mName;

    @JsonProperty("subnodes")
    private List<Subnode> mSubnodes;

    public String getID() {
        return mID;
    }

    public void setID(String ID) {
        this.mID = ID;
    }

    public String getSkillNo() {
        return mSkillNo;
    }

    public void setSkillNo(String skillNo) {
        this.mSkillNo = skillNo;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public List<Subnode> getSubnodes() {
        return mSubnodes;
    }

    public void setSubnodes(List<Subnode> subnodes) {
        this.mSubnodes = subnodes;
    }

}
