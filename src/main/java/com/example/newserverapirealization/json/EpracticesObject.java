/*
 * Describes one practice entry as Jackson reads it from JSON. Each annotated field takes the value
 * of the matching key, almost all as plain strings with no parsing or checks, plus nested Path,
 * SmatriModel and ContentSession objects. The enclosures key is not bound to any field. Jackson
 * passes it to the any-setter, which turns each raw map in the array into an Enclosure by hand and
 * keeps the results for getEnclosures. Object1, Object2 and Object3 extend this class without
 * adding members, so every rule here applies to them too.
 */
package com.example.newserverapirealization.json;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Unknown keys are not an error. Keys that no field claims reach setAdditionalProperty, which acts
 * only on enclosures.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EpracticesObject implements Serializable {

    /**
     * Ids such as this one, skill_id, club_id and user_id are kept as text. A numeric JSON value
     * arrives in its string form, with no range check.
     */
    @JsonProperty("id")
    private String mID;

    @JsonProperty("image_filename")
    private String image_filename;

    @JsonProperty("skill_id")
    private String mSkillID;

    @JsonProperty("type")
    private String mType;

    @JsonProperty("age_group")
    private String mAgeGroup;

    @JsonProperty("image")
    private String mImage;

    /**
     * Flags such as this one, is_deleted, for_player and for_goalkeeper stay strings, and nothing
     * here turns them into booleans.
     */
    @JsonProperty("is_own_description")
    private String mIsOwnDescription;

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

    @JsonProperty("owner")
    private String mOwner;

    @JsonProperty("club_id")
    private String mClubID;

    @JsonProperty("user_id")
    private String mUserID;

    @JsonProperty("club_practice_id")
    private String mClubPracticeID;

    /**
     * order_no and seq are held as text. Compared as strings, "10" sorts before "9", so convert
     * them to numbers first when order matters.
     */
    @JsonProperty("order_no")
    private String mOrderNo;

    @JsonProperty("is_deleted")
    private String mIsDeleted;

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

    @JsonProperty("age_group_name")
    private String mAgeGroupName;

    @JsonProperty("age_group_lang_string_id")
    private String mAgeGroupLangStringID;

    /**
     * Read as a list of Path objects, one per element of the path array. A missing key leaves it
     * null rather than empty.
     */
    @JsonProperty("path")
    private List<Path> mPaths;

    @JsonProperty("full_path_text")
    private String mFullPathText;

    @JsonProperty("path_text")
    private String mPathText;

    /**
     * The smatri_models key binds to a single SmatriModel object, not a list, so its JSON value is
     * expected to be an object.
     */
    @JsonProperty("smatri_models")
    private SmatriModel mSmatriModel;

    @JsonProperty("content")
    private ContentSession mContent;

    @JsonProperty("video_id")
    private String mVideoId;

    @JsonProperty("video_image")
    private String mVideoImage;

    @JsonProperty("seq")
    private String mSeq;

    @JsonProperty("practice_id")
    private String mPraticeID;

    @JsonProperty("duration")
    private String mDration;

    @JsonProperty("comments")
    private String mComments;

    @JsonProperty("for_player")
    private String mForPlayer;

    @JsonProperty("for_goalkeeper")
    private String mForGoalkeeper;

    /**
     * Carries no Jackson annotation. Within this class only setAdditionalProperty assigns it, so
     * it stays null when the JSON has no enclosures key.
     */
    private List<Enclosure> mEnclosures;

    @JsonIgnore
    public List<Enclosure> getEnclosures()
    {
        return mEnclosures;
    }

    /**
     * Jackson calls this for each key that no annotated field takes, passing the value already
     * parsed. Under its default untyped mapping, arrays arrive as ArrayList and objects as
     * LinkedHashMap. Only the key enclosures, compared case-insensitively, has any effect, and all
     * other keys are dropped. Each call for that key replaces the previous list, so if the key
     * repeats, only the last one is kept.
     */
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value)
    {

        if(name.equalsIgnoreCase("enclosures") && value instanceof ArrayList)
        {
            // The list is created before the loop, so an empty array yields an empty list rather
            // than null.
            mEnclosures = new ArrayList<>();
            // Each element gets its own try, so one bad element is skipped while the rest are
            // still converted.
            for(int i = 0; i < ((ArrayList<LinkedHashMap>) value).size(); i++)
            {
                try
                {
                    // The cast to LinkedHashMap happens here. An element that is not a JSON object
                    // throws ClassCastException, and a null element fails on the first get below;
                    // either way that element is skipped.
                    LinkedHashMap mapValue = ((ArrayList<LinkedHashMap>) value).get(i);

                    Enclosure enclosure = new Enclosure();
                    // Concatenation turns each value into text. A number 17 becomes "17", and a
                    // missing key or JSON null becomes the text null, not a Java null.
                    enclosure.setId("" + mapValue.get("id"));
                    enclosure.setEnclosure_id( "" + mapValue.get("enclosure_id"));
                    enclosure.setEvent_id( "" + mapValue.get("event_id"));
                    enclosure.setIs_copy( "" + mapValue.get("is_copy"));
                    enclosure.setOrder_no( "" + mapValue.get("order_no"));
                    enclosure.setEvent_type( "" + mapValue.get("event_type"));
                    enclosure.setType( "" + mapValue.get("type"));
                    enclosure.setUrl( "" + mapValue.get("url"));
                    enclosure.setExtension( "" + mapValue.get("extension"));
                    enclosure.setName( "" + mapValue.get("name"));
                    enclosure.setFile_id( "" + mapValue.get("file_id"));
                    // size is the only numeric field. A null value or empty text gives 0;
                    // otherwise the text is parsed, so 2048 becomes 2048L. A decimal such as 1.5,
                    // or a value too large for long, throws NumberFormatException and the whole
                    // element is dropped.
                    enclosure.setSize( (mapValue.get("size") != null && ("" + mapValue.get("size")).length() > 0) ? Long.parseLong("" + mapValue.get("size")) : 0L);
                    enclosure.setDownload_link( "" + mapValue.get("download_link"));
                    enclosure.setDownload_link_free( "" + mapValue.get("download_link_free"));

                    // Appends after the elements already converted. A failure here
                    // is caught below like any other.
                    mEnclosures.add(enclosure);
                }
                catch (Exception ex)
                {
                    // Failures are only printed to standard error and not rethrown, so the
                    // surrounding object still deserializes, with fewer enclosures.
                    ex.printStackTrace();
                }
            }
        }

        // A non-array value for enclosures, such as JSON null, an object or a string, sets the
        // list to empty rather than leaving it null.
        if(name.equalsIgnoreCase("enclosures") && !(value instanceof ArrayList))
        {
            mEnclosures = new ArrayList<>();
        }
    }

    public String getImage_filename() {
        return image_filename;
    }

    public void setImage_filename(String image_filename) {
        this.image_filename = image_filename;
    }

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

    public void setAgeGroupName(String AgeGroupName) {
        this.mAgeGroupName = AgeGroupName;
    }

    public String getAgeGroupLangStringID() {
        return mAgeGroupLangStringID;
    }

    public void setAgeGroupLangStringID(String ageGroup) {
        this.mAgeGroupLangStringID = ageGroup;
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

    public String getClubID() {
        return mClubID;
    }

    public void setClubID(String clubID) {
        this.mClubID = clubID;
    }

    public String getUserID() {
        return mUserID;
    }

    public void setUserID(String userID) {
        this.mUserID = userID;
    }

    public String getClubPracticeID() {
        return mClubPracticeID;
    }

    public void setClubPracticeID(String clubPracticeID) {
        this.mClubPracticeID = clubPracticeID;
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

    public List<Path> getPaths() {
        return mPaths;
    }

    public void setPaths(List<Path> paths) {
        this.mPaths = paths;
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

    public ContentSession getContent() {
        return mContent;
    }

    public void setContent(ContentSession content) {
        this.mContent = content;
    }

    public String getVideoId() {
        return mVideoId;
    }

    public void setVideoId(String videoId) {
        this.mVideoId = videoId;
    }

    public String getVideoImage() {
        return mVideoImage;
    }

    public void setVideoImage(String videoImage) {
        this.mVideoImage = videoImage;
    }

    public String getSeq() {
        return mSeq;
    }

    public void setSeq(String seq) {
        this.mSeq = seq;
    }

    public String getPraticeID() {
        return mPraticeID;
    }

    public void setPraticeID(String praticeID) {
        this.mPraticeID = praticeID;
    }

    public String getDuration() {
        return mDration;
    }

    public void setDration(String dration) {
        this.mDration = dration;
    }

    public String getComments() {
        return mComments;
    }

    public void setComments(String comments) {
        this.mComments = comments;
    }

    public String getForPlayer() {
        return mForPlayer;
    }

    public void setForPlayer(String forPlayer) {
        this.mForPlayer = forPlayer;
    }

    public String getForGoalkeeper() {
        return mForGoalkeeper;
    }

    public void setForGoalkeeper(String forGoalkeeper) {
        this.mForGoalkeeper = forGoalkeeper;
    }
}
