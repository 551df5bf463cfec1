/*
 * Builds a typed development-plan-collection record from a parsed JSON object held as a
 * string-keyed map. It converts the nested access object, files map, development plans list and
 * enclosures list into typed objects with a local Jackson ObjectMapper. Scalar fields are copied
 * by direct cast to String, and every value is then reachable through plain getters and setters.
 * The field annotations name the JSON keys, and unknown keys are ignored.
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
public class ResultDevelopmentPlanCollection implements Serializable {
    @JsonProperty("id")
    private String mID;
    @JsonProperty("title")
    private String mTitle;
    @JsonProperty("author")
    private String mAuthor;
    @JsonProperty("description")
    private String mDescription;
    @JsonProperty("created")
    private String mCreated;
    @JsonProperty("modified")
    private String mModified;
    @JsonProperty("levels")
    private String mLevels;
    @JsonProperty("club_dcp_id")
    private String mClubDcpID;
    @JsonProperty("order_no")
    private String mOrderNo;
    @JsonProperty("access")
    private Access mAccess;
    @JsonProperty("files")
    private Map<String, DevelopmentPlanCollectionFile> mFiles;
    @JsonProperty("development_plans")
    private List<DevelopmentPlan> mDevelopmentPlans;
    @JsonProperty("enclosures")
    private List<Enclosure> enclosures;
    @JsonProperty("description_decoded")
    private String mDescriptionDecoded;

    /**
     * Jackson hands the whole JSON object to this constructor as a map, so this code alone decides
     * how each key is read. Each String cast fails with ClassCastException when the JSON value is
     * not text, such as a numeric order_no; absent keys give null.
     */
    @JsonCreator
    public ResultDevelopmentPlanCollection(Map<String, Object> map) {
        ObjectMapper mapper = new ObjectMapper();
        mID = (String) map.get("id");
        mTitle = (String) map.get("title");
        mAuthor = (String) map.get("author");
        mDescription = (String) map.get("description");
        mCreated = (String) map.get("created");
        mModified = (String) map.get("modified");
        mLevels = (String) map.get("levels");
        mClubDcpID = (String) map.get("club_dcp_id");
        mOrderNo = (String) map.get("order_no");
        // A missing or null access key makes convertValue return null, so mAccess can be null,
        // while mFiles and the two lists are always created.
        mAccess = mapper.convertValue(map.get("access"), Access.class);
        mFiles = new HashMap<>();
        LinkedHashMap<String, Object> files = null;
        // The cast runs only for a present, non-null files value; otherwise files stays null, the
        // check below skips the loop, and mFiles stays empty. A JSON array here would fail the
        // LinkedHashMap cast.
        if (map.get("files") != null)
            files = (LinkedHashMap<String, Object>) (map.get("files"));

        if (files != null)
            for (String key : files.keySet()) {
                // Keys keep their JSON names but go into a HashMap, so their arrival order is
                // lost.
                mFiles.put(key, mapper.convertValue(files.get(key), DevelopmentPlanCollectionFile.class));
            }
        mDevelopmentPlans = new ArrayList<>();
        // There is no null check, so development_plans must be a JSON array in every response;
        // each element becomes a DevelopmentPlan in the same order.
        ArrayList<Object> arrayList = (ArrayList<Object>) map.get("development_plans");
        for (Object o : arrayList) {
            mDevelopmentPlans.add(mapper.convertValue(o, DevelopmentPlan.class));
        }
        enclosures = new ArrayList<>();
        Object enc = map.get("enclosures");
        // Anything other than a JSON array, including a missing key, leaves enclosures empty.
        if (enc instanceof ArrayList) {
            for (Object o : (ArrayList<Object>) map.get("enclosures")) {
                enclosures.add(mapper.convertValue(o, Enclosure.class));
            }
        }
        // No earlier step reads this value, so reading it last does not change any result.
        mDescriptionDecoded = (String) map.get("description_decoded");
    }

    public String getID() {
        return mID;
    }

    public void setID(String mID) {
        this.mID = mID;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getAuthor() {
        return mAuthor;
    }

    public void setAuthor(String mAuthor) {
        this.mAuthor = mAuthor;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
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

    public String getLevels() {
        return mLevels;
    }

    public void setLevels(String mLevels) {
        this.mLevels = mLevels;
    }

    public String getClubDcpID() {
        return mClubDcpID;
    }

    public void setClubDcpID(String mClubDcpID) {
        this.mClubDcpID = mClubDcpID;
    }

    public String getOrderNo() {
        return mOrderNo;
    }

    public void setOrderNo(String mOrderNo) {
        this.mOrderNo = mOrderNo;
    }

    public Access getAccess() {
        return mAccess;
    }

    public void setAccess(Access mAccess) {
        this.mAccess = mAccess;
    }

    public Map<String, DevelopmentPlanCollectionFile> getFiles() {
        return mFiles;
    }

    public void setFiles(Map<String, DevelopmentPlanCollectionFile> mFiles) {
        this.mFiles = mFiles;
    }

    public List<Enclosure> getEnclosures() {
        return enclosures;
    }

    public void setEnclosures(List<Enclosure> enclosures) {
        this.enclosures = enclosures;
    }

    public List<DevelopmentPlan> getDevelopmentPlans() {
        return mDevelopmentPlans;
    }

    public void setDevelopmentPlans(List<DevelopmentPlan> mDevelopmentPlans) {
        this.mDevelopmentPlans = mDevelopmentPlans;
    }

    public String getDescriptionDecoded() {
        return mDescriptionDecoded;
    }

    public void setDescriptionDecoded(String mDescriptionDecoded) {
        this.mDescriptionDecoded = mDescriptionDecoded;
    }
}
