/*
 * Maps one JSON object with nine string-valued keys onto private fields that Jackson fills,
 * tolerating unknown keys. Every value stays as raw text, including the two field sizes and the
 * xml payload. The class does no parsing, validation or conversion. Callers must convert numbers
 * themselves and null-check each getter, since a missing key leaves its field null.
 */
package com.example.newserverapirealization.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Class for work with concrete D object from json object
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class D implements Serializable{

    @JsonProperty("id")
    private String mID;

    @JsonProperty("model_type")
    private String mModelType;

    @JsonProperty("field_type")
    private String mFieldType;

    /**
     * Both sizes arrive as strings, so a caller needing numbers must parse them. Integer.parseInt
     * throws on a null or non-numeric value.
     */
    @JsonProperty("field_xsz")
    private String mFieldXsz;

    @JsonProperty("field_ysz")
    private String mFieldYsz;

    @JsonProperty("practice_id")
    private String mPracticeId;

    @JsonProperty("video_url")
    private String mVideoUrl;

    /**
     * Keeps the xml as an unparsed string, exactly as the JSON gave it.
     */
    @JsonProperty("xml")
    private String mXml;

    @JsonProperty("image_filename")
    private String mImageFilename;

    public D() {
    }

    public String getID() {
        return mID;
    }

    public void setID(String ID) {
        mID = ID;
    }

    public String getModelType() {
        return mModelType;
    }

    public void setModelType(String modelType) {
        mModelType = modelType;
    }

    public String getFieldType() {
        return mFieldType;
    }

    public void setFieldType(String fieldType) {
        mFieldType = fieldType;
    }

    public String getFieldXsz() {
        return mFieldXsz;
    }

    public void setFieldXsz(String fieldXsz) {
        mFieldXsz = fieldXsz;
    }

    public String getFieldYsz() {
        return mFieldYsz;
    }

    public void setFieldYsz(String fieldYsz) {
        mFieldYsz = fieldYsz;
    }

    public String getPracticeId() {
        return mPracticeId;
    }

    public void setPracticeId(String practiceId) {
        mPracticeId = practiceId;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        mVideoUrl = videoUrl;
    }

    public String getXml() {
        return mXml;
    }

    public void setXml(String xml) {
        mXml = xml;
    }

    public String getImageFilename() {
        return mImageFilename;
    }

    public void setImageFilename(String imageFilename) {
        mImageFilename = imageFilename;
    }
}
