package com.example.newserverapirealization.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Class for work with concrete diagram or image file entry ("dd", "images") from json object
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class PlanDiagramEntity implements Serializable {

    @JsonProperty("filename")
    private String mImageFilename;

    public PlanDiagramEntity() {
    }

    public String getImageFilename() {
        return mImageFilename;
    }
}
