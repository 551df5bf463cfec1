/*
 * Holds the options of a session as read from JSON, keeping every value, including flags and
 * counts, as text. Two content type constants are declared alongside the fields.
 */
package com.example.newserverapirealization.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Options implements Serializable {

    /**
     * Candidate values for content_type. Nothing in this class compares mContentType with them, so
     * the JSON text is stored as sent whether or not it matches either one.
     */
    public static final String CONTENT_TYPE_FULL = "FULL";
    public static final String CONTENT_TYPE_SHORT = "SHORT";

    @JsonProperty("content_type")
    private String mContentType;

    @JsonProperty("type")
    private String mType;

    /**
     * The four is_*_session flags are plain strings with no conversion to boolean here. A check
     * must compare the text itself, and a missing key leaves null.
     */
    @JsonProperty("is_own_session")
    private String mIsOwnSession;

    @JsonProperty("is_team_session")
    private String mIsTeamSession;

    @JsonProperty("is_devplan_session")
    private String mIsDevplanSession;

    @JsonProperty("is_individual_session")
    private String mIsIndividualSession;

    /**
     * parts_count stays text too. A JSON number 3 is stored as "3" and must be parsed before it is
     * used as a count.
     */
    @JsonProperty("parts_count")
    private String mPartsCounnt;

    public String getContentType() {
        return mContentType;
    }

    public void setContentType(String contentType) {
        this.mContentType = contentType;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public String getIsOwnSession() {
        return mIsOwnSession;
    }

    public void setIsOwnSession(String isOwnSession) {
        this.mIsOwnSession = isOwnSession;
    }

    public String getIsTeamSession() {
        return mIsTeamSession;
    }

    public void setIsTeamSession(String isTeamSession) {
        this.mIsTeamSession = isTeamSession;
    }

    public String getIsDevplanSession() {
        return mIsDevplanSession;
    }

    public void setIsDevplanSession(String isDevplanSession) {
        this.mIsDevplanSession = isDevplanSession;
    }

    public String getIsIndividualSession() {
        return mIsIndividualSession;
    }

    public void setIsIndividualSession(String isIndividualSession) {
        this.mIsIndividualSession = isIndividualSession;
    }

    public String getPartsCounnt() {
        return mPartsCounnt;
    }

    public void setPartsCounnt(String partsCounnt) {
        this.mPartsCounnt = partsCounnt;
    }
}
