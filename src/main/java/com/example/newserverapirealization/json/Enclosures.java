/*
 * Maps one enclosure entry from JSON onto m-prefixed string fields. These cover the ids, copy
 * flag, order, event and type, url, name, file id and two download links. Unlike Enclosure, it has
 * no extension or size field, so those keys are dropped on read along with any other unknown ones.
 * Each annotated key lands in its matching field, and the getters and setters only copy values
 * without checks.
 */
package com.example.newserverapirealization.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Class for work with concrete Enclosures object from json object
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class Enclosures implements Serializable{

    /**
     * The three identifiers id, enclosure_id and file_id come from separate keys and are kept as
     * given.
     */
    @JsonProperty("id")
    private String mID;

    @JsonProperty("enclosure_id")
    private String mEnclousureID;

    @JsonProperty("event_id")
    private String mEventID;

    /**
     * is_copy is kept as text, not a boolean.
     */
    @JsonProperty("is_copy")
    private String mIsCopy;

    /**
     * order_no is a string too, so numeric ordering needs parsing first; as text, "10" sorts
     * before "9".
     */
    @JsonProperty("order_no")
    private String mOrderNo;

    @JsonProperty("event_type")
    private String mEventType;

    @JsonProperty("type")
    private String mType;

    @JsonProperty("url")
    private String mUrl;

    @JsonProperty("name")
    private String mName;

    @JsonProperty("file_id")
    private String mFileID;

    /**
     * download_link and download_link_free are stored separately, and nothing here picks one over
     * the other.
     */
    @JsonProperty("download_link")
    private String mDownloadLink;

    @JsonProperty("download_link_free")
    private String mDownloadLinkFree;

    public Enclosures() {
    }

    public String getID() {
        return mID;
    }

    public void setID(String ID) {
        mID = ID;
    }

    public String getEnclousureID() {
        return mEnclousureID;
    }

    public void setEnclousureID(String enclousureID) {
        mEnclousureID = enclousureID;
    }

    public String getEventID() {
        return mEventID;
    }

    public void setEventID(String eventID) {
        mEventID = eventID;
    }

    public String getIsCopy() {
        return mIsCopy;
    }

    public void setIsCopy(String isCopy) {
        mIsCopy = isCopy;
    }

    public String getOrderNo() {
        return mOrderNo;
    }

    public void setOrderNo(String orderNo) {
        mOrderNo = orderNo;
    }

    public String getEventType() {
        return mEventType;
    }

    public void setEventType(String eventType) {
        mEventType = eventType;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getFileID() {
        return mFileID;
    }

    public void setFileID(String fileID) {
        mFileID = fileID;
    }

    public String getDownloadLink() {
        return mDownloadLink;
    }

    public void setDownloadLink(String downloadLink) {
        mDownloadLink = downloadLink;
    }

    public String getDownloadLinkFree() {
        return mDownloadLinkFree;
    }

    public void setDownloadLinkFree(String downloadLinkFree) {
        mDownloadLinkFree = downloadLinkFree;
    }
}
