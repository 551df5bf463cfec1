/*
 * Wraps the "dd" array of a session JSON object into a list of DD entries, leaving the list null
 * when the key is absent and ignoring every other key.
 */
package com.example.newserverapirealization.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Class for work with concrete ContentSession entity from json object
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class ContentSession implements Serializable {

    @JsonProperty("dd")
    private List<DD> mDDs;

    public ContentSession() {
    }

    public List<DD> getDDs() {
        return mDDs;
    }

    public void setDDs(List<DD> DDs) {
        mDDs = DDs;
    }
}
