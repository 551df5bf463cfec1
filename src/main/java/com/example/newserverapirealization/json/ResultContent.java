/*
 * Pairs one Paths object, read from the paths key, with the content array read as a list of
 * Content.
 */
package com.example.newserverapirealization.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ResultContent implements Serializable {

    @JsonProperty("paths")
    private Paths mPaths;

    /**
     * Exposed through getContent and setContent; null when the content key is absent.
     */
    @JsonProperty("content")
    private List<Content> mContents;

    public Paths getPaths() {
        return mPaths;
    }

    public void setPaths(Paths paths) {
        this.mPaths = paths;
    }

    public List<Content> getContent() {
        return mContents;
    }

    public void setContent(List<Content> contents) {
        this.mContents = contents;
    }
}
