/*
 * Builds a typed development-plan record from an already-parsed JSON object held as a string-keyed
 * map, then exposes each part through plain getters and setters. The constructor copies scalar
 * text fields by direct cast. It turns the nested files map, sessions list and enclosures list
 * into typed objects one element at a time, using a local Jackson ObjectMapper. The annotated
 * fields name the JSON keys, and unknown keys in the input are ignored.
 */
package com.example.newserverapirealization.json;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ResultDevelopmentPlan implements Serializable {

    @JsonProperty("id")
    private String mID;
    @JsonProperty("title")
    private String mTitle;
    @JsonProperty("dcp_id")
    private String mDcpID;
    @JsonProperty("description")
    private String mDescription;
    @JsonProperty("created")
    private String mCreated;
    @JsonProperty("modified")
    private String mModified;
    @JsonProperty("level")
    private String mLevel;
    @JsonProperty("age_group")
    private String mAgeGroup;
    @JsonProperty("description_decoded")
    private String mDescriptionDecoded;
    /**
     * Keyed by the JSON object's own keys, but filled as a HashMap, so the order the keys arrived
     * in is not kept.
     */
    @JsonProperty("files")
    private Map<String, DevelopmentPlanCollectionFile> mFiles;
    @JsonProperty("sessions")
    private List<Session> mSessions;
    /**
     * Held as text even when the JSON carries a number; the constructor shows how the text is
     * derived.
     */
    @JsonProperty("sessions_qty")
    private String mSessionsQty;
    @JsonProperty("sessions_order")
    private String mSessionsOrder;
    @JsonProperty("enclosures")
    private List<Enclosure> enclosures;

    /**
     * Jackson passes the whole parsed JSON object here as a map, so every field is set by this
     * code rather than bound through the field annotations. Scalars are cast straight to String,
     * which throws ClassCastException if the JSON value is a number or boolean; a missing key just
     * leaves null.
     */
    @JsonCreator
    public ResultDevelopmentPlan(Map<String, Object> map) {
        // One mapper serves all nested conversions in this call; convertValue re-binds each plain
        // map into the named type.
        ObjectMapper mapper = new ObjectMapper();
        mID = (String) map.get("id");
        mTitle = (String) map.get("title");
        mDcpID = (String) map.get("dcp_id");
        mDescription = (String) map.get("description");
        mCreated = (String) map.get("created");
        mModified = (String) map.get("modified");
        mLevel = (String) map.get("level");
        mAgeGroup = (String) map.get("age_group");
        mDescriptionDecoded = (String) map.get("description_decoded");
        mFiles = new HashMap<>();
        LinkedHashMap<String, Object> files;
        // Jackson represents an untyped JSON object as a LinkedHashMap, which is why this cast
        // holds; a missing or null files key leaves mFiles empty rather than null.
        files = (LinkedHashMap<String, Object>) (map.get("files"));
        if (files != null)
            for (String key : files.keySet()) {
                mFiles.put(key, mapper.convertValue(files.get(key), DevelopmentPlanCollectionFile.class));
            }
        mSessions = new ArrayList<>();
        // Unlike files and enclosures, sessions has no null or type check, so the input must carry
        // sessions as a JSON array; an empty array gives an empty list.
        ArrayList<Object> arrayList = (ArrayList<Object>) map.get("sessions");
        for (Object o : arrayList) {
            mSessions.add(mapper.convertValue(o, Session.class));
        }
        // String.valueOf accepts any type, so a number 3 becomes "3", a string "3" stays "3", and
        // a missing key becomes the text "null" rather than a null reference.
        mSessionsQty = String.valueOf(map.get("sessions_qty"));
        mSessionsOrder = (String) map.get("sessions_order");
        enclosures = new ArrayList<>();
        Object enc = map.get("enclosures");
        // Only a JSON array is taken; a missing key, null or any other shape leaves enclosures as
        // an empty list.
        if (enc instanceof ArrayList) {
            for (Object o : (ArrayList<Object>) map.get("enclosures")) {
                enclosures.add(mapper.convertValue(o, Enclosure.class));
            }
        }
    }

    public String getID() {
        return mID;
    }

    public void setID(String mID) {
        this.mID = mID;
    }

    public String getDcpID() {
        return mDcpID;
    }

    public void setDcpID(String mDcpID) {
        this.mDcpID = mDcpID;
    }

    public String getCreated() {
        return mCreated;
    }

    public void setCreated(String mCreated) {
        this.mCreated = mCreated;
    }

    public String getModified() {
        return mModified;
    }

    public void setModified(String mModified) {
        this.mModified = mModified;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public String getLevel() {
        return mLevel;
    }

    public void setLevel(String mLevel) {
        this.mLevel = mLevel;
    }

    public String getAgeGroup() {
        return mAgeGroup;
    }

    public void setAgeGroup(String mAgeGroup) {
        this.mAgeGroup = mAgeGroup;
    }

    public String getDescriptionDecoded() {
        return mDescriptionDecoded;
    }

    public void setDescriptionDecoded(String mDescriptionDecoded) {
        this.mDescriptionDecoded = mDescriptionDecoded;
    }

    /**
     * Returns the live map, not a copy, so a caller's changes show up in this object.
     */
    public Map<String, DevelopmentPlanCollectionFile> getFiles() {
        return mFiles;
    }

    public void setFiles(Map<String, DevelopmentPlanCollectionFile> mFiles) {
        this.mFiles = mFiles;
    }

    public List<Session> getSessions() {
        return mSessions;
    }

    public void setSessions(List<Session> mSessions) {
        this.mSessions = mSessions;
    }

    public String getSessionsQty() {
        return mSessionsQty;
    }

    public void setSessionsQty(String mSessionsQty) {
        this.mSessionsQty = mSessionsQty;
    }

    public String getSessionsOrder() {
        return mSessionsOrder;
    }

    public void setSessionsOrder(String mSessionsOrder) {
        this.mSessionsOrder = mSessionsOrder;
    }

    public List<Enclosure> getEnclosures() {
        return enclosures;
    }

    public void setEnclosures(List<Enclosure> enclosures) {
        this.enclosures = enclosures;
    }
}
