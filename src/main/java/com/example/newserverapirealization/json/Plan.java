/*
 * Holds one ready-made plan bound by Jackson, with each JSON key mapped to a private field and
 * read through a getter. Unknown keys are skipped.
 */
package com.example.newserverapirealization.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Class for work with concrete Plan (ready-made plan collection) entity from json object
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class Plan implements Serializable {

    @JsonProperty("id")
    private int mID;

    @JsonProperty("name")
    private String mName;

    @JsonProperty("description")
    private String mDescription;

    /**
     * Separate key from "description"; when it is absent the getter returns null.
     */
    @JsonProperty("description_decoded")
    private String mDescriptionDecoded;

    public Plan() {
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

    public String getDescription_decoded() {
        return mDescriptionDecoded;
    }
}
