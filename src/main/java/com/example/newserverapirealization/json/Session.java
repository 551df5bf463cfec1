/*
 * Holds one session entry read by Jackson. Each field takes the JSON key named in its
 * @JsonProperty, unknown keys are skipped, and the accessors only read or replace fields.
 */
package com.example.newserverapirealization.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Session implements Serializable {

    @JsonProperty("id")
    private String mID;

    /**
     * The session number and duration stay as the text sent in the JSON; no number parsing happens
     * here.
     */
    @JsonProperty("session_num")
    private String mSessionNum;

    @JsonProperty("name")
    private String mName;

    @JsonProperty("duration")
    private String mDuration;

    /**
     * Keeps the main practice id exactly as given, without checking that such a practice exists.
     */
    @JsonProperty("main_practice_id")
    private String mMainPracticeID;

    /**
     * The description key is a JSON array of strings bound to a list; the field is null when the
     * key is absent.
     */
    @JsonProperty("description")
    private List<String> mDescriptions;


    public String getID() {
        return mID;
    }

    public void setID(String ID) {
        this.mID = ID;
    }

    public String getSessionNum() {
        return mSessionNum;
    }

    public void setSessionNum(String sessionNum) {
        this.mSessionNum = sessionNum;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getDuration() {
        return mDuration;
    }

    public void setDuration(String duration) {
        this.mDuration = duration;
    }

    public String getMainPracticeID() {
        return mMainPracticeID;
    }

    public void setMainPracticeID(String mainPracticeID) {
        this.mMainPracticeID = mainPracticeID;
    }

    public List<String> getDescriptions() {
        return mDescriptions;
    }

    public void setDescriptions(List<String> descriptions) {
        this.mDescriptions = descriptions;
    }


}
