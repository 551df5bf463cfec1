/*
 * Describes one media file entry read from JSON, with all seven attributes (filename, description,
 * bitrate, width, height, framerate and quality_id) stored as text.
 */
package com.example.newserverapirealization.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class File implements Serializable {

    @JsonProperty("filename")
    private String mFilename;

    @JsonProperty("description")
    private String mDescription;

    /**
     * bitrate, width, height and framerate are not parsed, so a JSON number such as 1280 is kept
     * as the text 1280 and must be converted before any comparison or arithmetic.
     */
    @JsonProperty("bitrate")
    private String mBitrate;

    @JsonProperty("width")
    private String mWidth;

    @JsonProperty("height")
    private String mHeight;

    @JsonProperty("framerate")
    private String mFramerate;

    /**
     * quality_id is held as a string like the others, and nothing here checks it against a set of
     * known values.
     */
    @JsonProperty("quality_id")
    private String mQualityID;

    public String getFilename() {
        return mFilename;
    }

    public void setFilename(String filename) {
        this.mFilename = filename;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public String getBitrate() {
        return mBitrate;
    }

    public void setBitrate(String bitrate) {
        this.mBitrate = bitrate;
    }

    public String getWidth() {
        return mWidth;
    }

    public void setWidth(String width) {
        this.mWidth = width;
    }

    public String getHeight() {
        return mHeight;
    }

    public void setHeight(String height) {
        this.mHeight = height;
    }

    public String getFramerate() {
        return mFramerate;
    }

    public void setFramerate(String framerate) {
        this.mFramerate = framerate;
    }

    public String getQualityID() {
        return mQualityID;
    }

    public void setQualityID(String qualityID) {
        this.mQualityID = qualityID;
    }
}
