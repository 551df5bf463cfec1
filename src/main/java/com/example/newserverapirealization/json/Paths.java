/*
 * Holds the six string values of a ResultContent's paths object, one per key: images,
 * practiceimages, own_content, videoimages, smatri and dynimage_cache. Each is stored exactly as
 * received, without joining or checks, and a key missing from the JSON leaves its field null.
 */
package com.example.newserverapirealization.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Paths implements Serializable {

    @JsonProperty("images")
    private String mImages;

    @JsonProperty("practiceimages")
    private String mPracticeimages;

    @JsonProperty("own_content")
    private String mOwnContent;

    @JsonProperty("videoimages")
    private String mVideoimages;

    @JsonProperty("smatri")
    private String mSmatri;

    @JsonProperty("dynimage_cache")
    private String mDynimageCache;

    public String getImages() {
        return mImages;
    }

    public void setImages(String images) {
        this.mImages = images;
    }

    public String getPracticeimages() {
        return mPracticeimages;
    }

    public void setPracticeimages(String practiceimages) {
        this.mPracticeimages = practiceimages;
    }

    public String getOwnContent() {
        return mOwnContent;
    }

    public void setOwnContent(String ownContent) {
        this.mOwnContent = ownContent;
    }

    public String getVideoimages() {
        return mVideoimages;
    }

    public void setVideoimages(String videoimages) {
        this.mVideoimages = videoimages;
    }

    public String getSmatri() {
        return mSmatri;
    }

    public void setSmatri(String smatri) {
        this.mSmatri = smatri;
    }

    public String getDynimageCache() {
        return mDynimageCache;
    }

    public void setDynimageCache(String dynimageCache) {
        this.mDynimageCache = dynimageCache;
    }
}
