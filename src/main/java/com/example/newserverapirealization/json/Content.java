/*
 * Maps a content entry from JSON: a numeric id, a name, a logo file name, a nested library object
 * and a list of plan entries. Jackson builds it through the no-argument constructor and then
 * overwrites only the keys that are present.
 */
package com.example.newserverapirealization.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Class for work with concrete Content entity from json object
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class Content implements Serializable {

    public static final int S2S_ID = -1;

    @JsonProperty("id")
    private int mID;

    @JsonProperty("name")
    private String mName;

    @JsonProperty("logo_filename")
    private String mLogoFilename;

    /**
     * The "LIBRARY" and "PLAN" keys are matched in upper case. Jackson matches keys
     * case-sensitively by default, so lower-case variants would be ignored rather than mapped.
     */
    @JsonProperty("LIBRARY")
    private Library mLibrary;

    @JsonProperty("PLAN")
    private List<Plan> mPlan;

    public Content() {
        // Presetting the id means an object read without an "id" key reports -1 instead of int's
        // default of 0.
        this.mID = S2S_ID;
    }

    public int getID() {
        return mID;
    }

    public void setID(int ID) {
        mID = ID;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getLogoFilename() {
        return mLogoFilename;
    }

    public void setLogoFilename(String logoFilename) {
        mLogoFilename = logoFilename;
    }

    public Library getLibrary() {
        return mLibrary;
    }

    public void setLibrary(Library library) {
        mLibrary = library;
    }

    public List<Plan> getPlan() {
        return mPlan;
    }

    public void setPlan(List<Plan> plan) {
        mPlan = plan;
    }
}
