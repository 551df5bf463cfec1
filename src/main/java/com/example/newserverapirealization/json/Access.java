/*
 * Maps one access record from a JSON object onto five plain string fields that Jackson fills. The
 * class is Serializable, so the result can be passed around as a value. Keys outside the five
 * mapped ones are dropped rather than failing the read. Any mapped key that is absent leaves its
 * field null.
 */
package com.example.newserverapirealization.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Class for work with concrete Access entity from json object
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class Access implements Serializable {

    /**
     * Each annotated key lands directly in its private field when Jackson reads the JSON. The
     * getters and setters only copy values and do no checks or conversion.
     */
    @JsonProperty("ccode")
    private String mCcode;

    @JsonProperty("club_id")
    private String mClubID;

    @JsonProperty("network_id")
    private String mNetworkID;

    @JsonProperty("type")
    private String mType;

    @JsonProperty("user_id")
    private String mUserID;

    public Access() {
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getClubID() {
        return mClubID;
    }

    public void setClubID(String clubID) {
        mClubID = clubID;
    }

    public String getUserID() {
        return mUserID;
    }

    public void setUserID(String userID) {
        mUserID = userID;
    }

    public String getCcode() {
        return mCcode;
    }

    public void setCcode(String ccode) {
        mCcode = ccode;
    }

    public String getNetworkID() {
        return mNetworkID;
    }

    public void setNetworkID(String networkID) {
        mNetworkID = networkID;
    }
}
