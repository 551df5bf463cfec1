package com.example.newserverapirealization.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Class for work with concrete Text (titled text block of a practice content) from json object
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class Text implements Serializable {

    @JsonProperty("title")
    private String mTitle;

    @JsonProperty("text")
    private String mText;

    public Text() {
    }

    public String getTitle() {
        return mTitle;
    }

    public String getText() {
        return mText;
    }
}
