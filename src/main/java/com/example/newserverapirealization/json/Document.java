/*
 * Maps one document record from JSON, keeping its id, stored file name, size, file type and
 * original file name as strings. Jackson fills the fields, ignores unknown keys and leaves absent
 * ones null.
 */
package com.example.newserverapirealization.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Class for work with concrete Document object from json object
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class Document implements Serializable{

    @JsonProperty("id")
    private String mID;

    /**
     * The stored file name and the original file name come from separate keys and may differ. Each
     * getter returns only its own value.
     */
    @JsonProperty("filename")
    private String mFilename;

    /**
     * The size stays as text and is never converted here.
     */
    @JsonProperty("size")
    private String mSize;

    @JsonProperty("filetype")
    private String mFiletype;

    @JsonProperty("original_filename")
    private String mOriginalFilename;

    public Document() {
    }

    public String getID() {
        return mID;
    }

    public void setID(String ID) {
        mID = ID;
    }

    public String getFilename() {
        return mFilename;
    }

    public void setFilename(String filename) {
        mFilename = filename;
    }

    public String getSize() {
        return mSize;
    }

    public void setSize(String size) {
        mSize = size;
    }

    public String getFiletype() {
        return mFiletype;
    }

    public void setFiletype(String filetype) {
        mFiletype = filetype;
    }

    public String getOriginalFilename() {
        return mOriginalFilename;
    }

    public void setOriginalFilename(String originalFilename) {
        mOriginalFilename = originalFilename;
    }
}
