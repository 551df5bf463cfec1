/*
 * Holds one skill practice record as Jackson reads it from JSON. Each annotated field takes the
 * key named in its @JsonProperty: scalar values are kept as strings, while path, smatri_models and
 * content bind to nested Path, SmatriModel and ContentResultSkillPractice objects. The enclosures
 * key has no bound field or setter, so Jackson passes it to setAdditionalProperty. That method
 * builds the Enclosure list by hand from the generic lists and maps Jackson produces for untyped
 * values. Other unmatched keys also reach that method and are dropped there. The getters and
 * setters only read and replace fields.
 */
package com.example.newserverapirealization.json;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ResultSkillPractice implements Serializable {

    /**
     * These scalar keys are declared as String, so a JSON number sent for one of them is read by
     * Jackson as its text under default settings.
     */
    @JsonProperty("id")
    private String mID;

    @JsonProperty("owner")
    private String mOwner;

    @JsonProperty("user_id")
    private String mUserId;

    @JsonProperty("club_id")
    private String mClubId;

    @JsonProperty("type")
    private String mType;

    @JsonProperty("age_group")
    private String mAgeGroup;

    @JsonProperty("age_group_name")
    private String mAgeGroupName;

    @JsonProperty("age_group_lang_string_id")
    private String mAgeGroupLangStringID;

    @JsonProperty("image")
    private String mImage;

    @JsonProperty("name")
    private String mName;

    @JsonProperty("organisation")
    private String mOrganisation;

    @JsonProperty("practice")
    private String mPractice;

    @JsonProperty("variation")
    private String mVariation;

    @JsonProperty("instruction")
    private String mInstruction;

    @JsonProperty("club_practice_id")
    private String mClubPracticeId;

    @JsonProperty("order_no")
    private String mOrderNo;

    /**
     * Flags stay as the raw text sent by the server; nothing in this class turns them into
     * booleans.
     */
    @JsonProperty("is_deleted")
    private String mIsDeleted;

    @JsonProperty("is_own_description")
    private String mIsOwnDescription;

    @JsonProperty("section")
    private String mSection;

    @JsonProperty("subsection")
    private String mSubsection;

    @JsonProperty("skill_type")
    private String mSkillType;

    @JsonProperty("skill_level")
    private String mSkillLevel;

    @JsonProperty("skill_image")
    private String mSkillImage;

    /**
     * Each array element becomes a nested Path object; the field stays null when the key is
     * absent.
     */
    @JsonProperty("path")
    private List<Path> mPath;

    @JsonProperty("image_filename")
    private String image_filename;


    public String getImage_filename() {
        return image_filename;
    }

    public void setImage_filename(String image_filename) {
        this.image_filename = image_filename;
    }
    /**
     * Reads mVideoImage, which is declared further down with the video_image key; Java allows a
     * method to use a field declared later in the class body.
     */
    public String getVideoImage() {
        return mVideoImage;
    }

    public void setVideoImage(String videoImage) {
        this.mVideoImage = videoImage;
    }

    @JsonProperty("path_text")
    private String mPathText;

    @JsonProperty("full_path_text")
    private String mFullPathText;

    /**
     * Bound to a single SmatriModel object, whose own d array becomes its list.
     */
    @JsonProperty("smatri_models")
    private SmatriModel mSmatriModel;

    @JsonProperty("skill_id")
    private String mSkillID;

    @JsonProperty("content")
    private ContentResultSkillPractice mContent;

    @JsonProperty("video_id")
    private String mVideoId;

    @JsonProperty("video_image")
    private String mVideoImage;

    private ArrayList<Enclosure> mEnclosures;


    public String getID() {
        return mID;
    }

    public void setID(String ID) {
        this.mID = ID;
    }

    public String getSkillID() {
        return mSkillID;
    }

    public void setSkillID(String skillID) {
        this.mSkillID = skillID;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public String getAgeGroup() {
        return mAgeGroup;
    }

    public void setAgeGroup(String ageGroup) {
        this.mAgeGroup = ageGroup;
    }

    public String getAgeGroupName() {
        return mAgeGroupName;
    }

    public void setAgeGroupName(String ageGroupName) {
        this.mAgeGroupName = ageGroupName;
    }

    public String getAgeGroupLangStringID() {
        return mAgeGroupLangStringID;
    }

    public void setAgeGroupLangStringID(String ageGroupLangStringID) {
        this.mAgeGroupLangStringID = ageGroupLangStringID;
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String image) {
        this.mImage = image;
    }

    public String getIsOwnDescription() {
        return mIsOwnDescription;
    }

    public void setIsOwnDescription(String isOwnDescription) {
        this.mIsOwnDescription = isOwnDescription;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getOrganisation() {
        return mOrganisation;
    }

    public void setOrganisation(String organisation) {
        this.mOrganisation = organisation;
    }

    public String getPractice() {
        return mPractice;
    }

    public void setPractice(String practice) {
        this.mPractice = practice;
    }

    public String getVariation() {
        return mVariation;
    }

    public void setVariation(String variation) {
        this.mVariation = variation;
    }

    public String getInstruction() {
        return mInstruction;
    }

    public void setInstruction(String instruction) {
        this.mInstruction = instruction;
    }

    public String getOwner() {
        return mOwner;
    }

    public void setOwner(String owner) {
        this.mOwner = owner;
    }

    public String getClubId() {
        return mClubId;
    }

    public void setClubId(String clubId) {
        this.mClubId = clubId;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    public String getClubPracticeId() {
        return mClubPracticeId;
    }

    public void setClubPracticeId(String clubPracticeId) {
        this.mClubPracticeId = clubPracticeId;
    }

    public String getOrderNo() {
        return mOrderNo;
    }

    public void setOrderNo(String orderNo) {
        this.mOrderNo = orderNo;
    }

    public String getIsDeleted() {
        return mIsDeleted;
    }

    public void setIsDeleted(String isDeleted) {
        this.mIsDeleted = isDeleted;
    }

    public String getSection() {
        return mSection;
    }

    public void setSection(String section) {
        this.mSection = section;
    }

    public String getSubsection() {
        return mSubsection;
    }

    public void setSubsection(String subsection) {
        this.mSubsection = subsection;
    }

    public String getSkillType() {
        return mSkillType;
    }

    public void setSkillType(String skillType) {
        this.mSkillType = skillType;
    }

    public String getSkillLevel() {
        return mSkillLevel;
    }

    public void setSkillLevel(String skillLevel) {
        this.mSkillLevel = skillLevel;
    }

    public String getSkillImage() {
        return mSkillImage;
    }

    public void setSkillImage(String skillImage) {
        this.mSkillImage = skillImage;
    }

    public List<Path> getPath() {
        return mPath;
    }

    public void setPath(List<Path> path) {
        this.mPath = path;
    }

    public String getPathText() {
        return mPathText;
    }

    public void setPathText(String pathText) {
        this.mPathText = pathText;
    }

    public String getFullPathText() {
        return mFullPathText;
    }

    public void setFullPathText(String fullPathText) {
        this.mFullPathText = fullPathText;
    }

    public SmatriModel getSmatriModel() {
        return mSmatriModel;
    }

    public void setSmatriModel(SmatriModel smatriModel) {
        this.mSmatriModel = smatriModel;
    }

    public ContentResultSkillPractice getContent() {
        return mContent;
    }

    public void setContent(ContentResultSkillPractice content) {
        this.mContent = content;
    }

    public String getVideoId() {
        return mVideoId;
    }

    public void setVideoId(String videoId) {
        this.mVideoId = videoId;
    }

    /**
     * Returns the stored list itself, so a caller's edits change this record. The result is null
     * when no enclosures key was read.
     */
    public ArrayList<Enclosure> getmEnclosures() {
        return mEnclosures;
    }


    /**
     * Receives every key that has no bound field, but only enclosures is kept. Jackson reads
     * untyped values as ArrayList for arrays and LinkedHashMap for objects, and the casts below
     * rely on that. A key matching enclosures in any letter case replaces mEnclosures, so a
     * repeated key keeps only the last list. Any other key falls through without effect.
     */
    @JsonAnySetter
    public void setAdditionalProperty(String key, Object value) {

        // An array value is copied item by item into Enclosure objects. A null, object or scalar
        // value goes to the else branch instead.
        if (key.equalsIgnoreCase("enclosures") && value instanceof ArrayList) {
            mEnclosures = new ArrayList<>();
            for (int i = 0; i < ((ArrayList) value).size(); i++) {
                // Each item has its own try, so one bad item is printed and left out while the
                // rest are still added. An item that is not a JSON object fails the cast here and
                // is skipped the same way.
                try {
                    LinkedHashMap<String, Object> enclosureMap = (LinkedHashMap) ((ArrayList) value).get(i);
                    Enclosure enclosure = new Enclosure();

                    // Concatenating with an empty string turns every value into text. A number 7
                    // becomes "7", and a missing key or JSON null becomes the four-letter string
                    // "null", not a Java null.
                    enclosure.setId("" + enclosureMap.get("id"));
                    enclosure.setEnclosure_id("" + enclosureMap.get("enclosure_id"));
                    enclosure.setEvent_id("" + enclosureMap.get("event_id"));
                    enclosure.setIs_copy("" + enclosureMap.get("is_copy"));
                    enclosure.setOrder_no("" + enclosureMap.get("order_no"));
                    enclosure.setEvent_type("" + enclosureMap.get("event_type"));

                    enclosure.setType("" + enclosureMap.get("type"));
                    enclosure.setUrl("" + enclosureMap.get("url"));
                    enclosure.setExtension("" + enclosureMap.get("extension"));
                    enclosure.setName("" + enclosureMap.get("name"));
                    enclosure.setFile_id("" + enclosureMap.get("file_id"));
                    // Size is 0 when the key is absent, null or empty; otherwise its text is
                    // parsed. For example, 2048 gives 2048L, while 12.5 or "abc" throws and drops
                    // the whole item through the catch.
                    enclosure.setSize((enclosureMap.get("size") != null && ("" + enclosureMap.get("size")).length() > 0)
                            ? Long.parseLong("" + enclosureMap.get("size"))
                            : 0);
                    enclosure.setDownload_link("" + enclosureMap.get("download_link"));
                    enclosure.setDownload_link_free("" + enclosureMap.get("download_link_free"));
                    // This is reached only when every step above succeeded, so the list holds
                    // complete items only.
                    mEnclosures.add(enclosure);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (key.equalsIgnoreCase("enclosures")) {
            // A present but non-array value still leaves an empty list, so callers get an empty
            // result rather than null.
            mEnclosures = new ArrayList<>();
            return;
        }

    }


}
