/*
 * Maps one file entry from JSON, keeping its id, file name, order, size and file type as strings.
 * Unknown keys are ignored and absent keys are left null.
 */
package com.example.newserverapirealization.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Class for work with concrete DD object from json object
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class DD implements Serializable{

    @JsonProperty("id")
    private String mID;

    @JsonProperty("filename")
    private String mFilename;

    /**
     * The order is text, so comparing two values as strings ranks "10" before "9". Parse it before
     * sorting numerically.
     */
    @JsonProperty("order_id")
    private String mOrderID;

    /**
     * The size is also kept as text and is not parsed here.
     */
    @JsonProperty("size")
    private String mSize;

    @JsonProperty("filetype")
    private String mFiletype;

    public DD() {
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

    public String getOrderID() {
        return mOrderID;
    }

    public void setOrderID(String orederID) {
        mOrderID = orederID;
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
}
