/*
 * Maps one file record of a development plan collection from JSON. It covers the file's identity,
 * names, type, dimensions, size, storage path, upload stamp, owner and extension, plus two
 * download links, a nested data object and a list of enclosures. Jackson fills each annotated
 * field directly, so every value arrives exactly as sent, and unknown keys are skipped. Each plain
 * getter and setter pair neither validates nor converts.
 */
package com.example.newserverapirealization.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Class for work with concrete DevelopmentPlanCollectionFile object from json object
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class DevelopmentPlanCollectionFile implements Serializable {

    @JsonProperty("id")
    private String mID;

    @JsonProperty("name")
    private String mName;

    /**
     * The name and the original name come from separate keys and are stored independently; nothing
     * here derives one from the other.
     */
    @JsonProperty("original_name")
    private String mOriginalName;

    @JsonProperty("type")
    private String mType;

    /**
     * Width, height and size are text, not numbers. An absent key leaves null, so check for null
     * before parsing them.
     */
    @JsonProperty("width")
    private String mWidth;

    @JsonProperty("height")
    private String mHeight;

    @JsonProperty("size")
    private String mSize;

    @JsonProperty("path")
    private String mPath;

    @JsonProperty("uploaded")
    private String mUploaded;

    @JsonProperty("user_id")
    private String mUserId;

    @JsonProperty("extension")
    private String mExtension;

    /**
     * The two download links are stored side by side under download_link and download_link_free,
     * and the class does not choose between them.
     */
    @JsonProperty("download_link")
    private String mDownloadLink;

    @JsonProperty("data")
    private Data mData;

    @JsonProperty("download_link_free")
    private String mDownloadLinkFree;

    /**
     * Filled by Jackson from the "enclosures" array as Enclosure objects. An absent key leaves it
     * null.
     */
    @JsonProperty("enclosures")
    private List<Enclosure> enclosures;

    public DevelopmentPlanCollectionFile() {
    }

    public String getID() {
        return mID;
    }

    public void setID(String ID) {
        mID = ID;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getOriginalName() {
        return mOriginalName;
    }

    public void setOriginalName(String originalName) {
        mOriginalName = originalName;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getWidth() {
        return mWidth;
    }

    public void setWidth(String width) {
        mWidth = width;
    }

    public String getHeight() {
        return mHeight;
    }

    public void setHeight(String height) {
        mHeight = height;
    }

    public String getSize() {
        return mSize;
    }

    public void setSize(String size) {
        mSize = size;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public String getUploaded() {
        return mUploaded;
    }

    public void setUploaded(String uploaded) {
        mUploaded = uploaded;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getExtension() {
        return mExtension;
    }

    public void setExtension(String extension) {
        mExtension = extension;
    }

    public String getDownloadLink() {
        return mDownloadLink;
    }

    public void setDownloadLink(String downloadLink) {
        mDownloadLink = downloadLink;
    }

    public Data getData() {
        return mData;
    }

    public void setData(Data data) {
        mData = data;
    }

    public String getDownloadLinkFree() {
        return mDownloadLinkFree;
    }

    public void setDownloadLinkFree(String downloadLinkFree) {
        mDownloadLinkFree = downloadLinkFree;
    }
}
