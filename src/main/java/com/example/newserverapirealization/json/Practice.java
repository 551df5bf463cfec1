package com.example.newserverapirealization.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Class for work with concrete Practice (practices library) entity from json object
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class Practice implements Serializable {

    @JsonProperty("id")
    private int mID;

    @JsonProperty("name")
    private String mName;

    @JsonProperty("description")
    private String mDescription;

    /**
     * Number of drills in the library; 0 when the key is absent.
     */
    @JsonProperty("drills_count")
    private int mDrillsCount;

    public Practice() {
    }

    public int getID() {
        return mID;
    }

    public String getName() {
        return mName;
    }

    public String getDescription() {
        return mDescription;
    }

    public int getDrillsCount() {
        return mDrillsCount;
    }
}
