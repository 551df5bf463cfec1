package com.example.newserverapirealization.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Class for work with concrete Sponsor object from json object. A sponsor made with the no-arg
 * constructor has no image and no url: the sponsor bar uses it as an empty placeholder.
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class Sponsor implements Serializable {

    @JsonProperty("image_filename")
    private String mImageFilename;

    @JsonProperty("url")
    private String mUrl;

    public Sponsor() {
    }

    public String getImageFilename() {
        return mImageFilename;
    }

    public String getUrl() {
        return mUrl;
    }
}
