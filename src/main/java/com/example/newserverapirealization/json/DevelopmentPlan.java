/*
 * Maps one development plan from JSON into string fields. These cover the ids, the created and
 * modified stamps, the title, level and age group, and two forms of the description. Jackson fills
 * the annotated fields directly and no value is parsed, so timestamps and levels stay as the text
 * the server sent. Any key the JSON lacks leaves its field null.
 */
package com.example.newserverapirealization.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Class for work with concrete DevelopmentPlan object from json object
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class DevelopmentPlan implements Serializable {

    @JsonProperty("id")
    private String mID;

    @JsonProperty("dcp_id")
    private String mDcpID;

    /**
     * The created and modified stamps are kept verbatim. Turning them into dates requires the
     * caller to know and apply the format the JSON uses.
     */
    @JsonProperty("created")
    private String mCreated;

    @JsonProperty("modified")
    private String mModified;

    @JsonProperty("title")
    private String mTitle;

    /**
     * The raw description and the decoded description come from separate keys, and neither is
     * derived from the other here. Setting one leaves the other unchanged.
     */
    @JsonProperty("description")
    private String mDescription;

    @JsonProperty("level")
    private String mLevel;

    @JsonProperty("age_group")
    private String mAgeGroup;

    @JsonProperty("description_decoded")
    private String mDescriptionDecoded;

    public DevelopmentPlan() {
    }

    public String getmDescriptionDecoded() {
        return mDescriptionDecoded;
    }

    public void setmDescriptionDecoded(String mDescriptionDecoded) {
        this.mDescriptionDecoded = mDescriptionDecoded;
    }

    public String getID() {
        return mID;
    }

    public void setID(String ID) {
        mID = ID;
    }

    public String getDcpID() {
        return mDcpID;
    }

    public void setDcpID(String dcpID) {
        mDcpID = dcpID;
    }

    public String getCreated() {
        return mCreated;
    }

    public void setCreated(String created) {
        mCreated = created;
    }

    public String getModified() {
        return mModified;
    }

    public void setModified(String modified) {
        mModified = modified;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getLevel() {
        return mLevel;
    }

    public void setLevel(String level) {
        mLevel = level;
    }

    public String getAgeGroup() {
        return mAgeGroup;
    }

    public void setAgeGroup(String ageGroup) {
        mAgeGroup = ageGroup;
    }
}
