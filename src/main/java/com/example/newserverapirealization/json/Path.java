/*
 * One element of the path array in an EpracticesObject, read from JSON with its id, level,
 * root_id, text_id and name, all as strings.
 */
package com.example.newserverapirealization.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Path implements Serializable {

    @JsonProperty("id")
    private String mID;

    /**
     * level and root_id are stored as text, so a level of 2 is kept as "2". Any ordering or
     * nesting by level must convert it first.
     */
    @JsonProperty("level")
    private String mLevel;

    @JsonProperty("root_id")
    private String mRootID;

    @JsonProperty("text_id")
    private String mTextID;

    /**
     * A missing name key leaves this null; no default is supplied.
     */
    @JsonProperty("name")
    private String mName;

    public String getID() {
        return mID;
    }

    public void setID(String ID) {
        this.mID = ID;
    }

    public String getLevel() {
        return mLevel;
    }

    public void setLevel(String level) {
        this.mLevel = level;
    }

    public String getRootID() {
        return mRootID;
    }

    public void setRootID(String rootID) {
        this.mRootID = rootID;
    }

    public String getTextID() {
        return mTextID;
    }

    public void setTextID(String textID) {
        this.mTextID = textID;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }
}
