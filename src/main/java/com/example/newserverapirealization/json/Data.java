package com.example.newserverapirealization.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Class for work with concrete Data object (extra data of a plan file) from json object
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class Data implements Serializable {

    @JsonProperty("title")
    private String mTitle;

    public Data() {
    }

    public String getTitle() {
        return mTitle;
    }
}
