package com.example.newserverapirealization.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Class for work with concrete video result from json object: the server address prefix and the
 * video files, whose names are appended to it.
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class ResultVideo implements Serializable {

    @JsonProperty("server")
    private String mServer;

    @JsonProperty("files")
    private List<File> mFiles;

    public ResultVideo() {
    }

    public String getServer() {
        return mServer;
    }

    public List<File> getFiles() {
        return mFiles;
    }
}
