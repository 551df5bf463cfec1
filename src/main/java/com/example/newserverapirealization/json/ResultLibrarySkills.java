/*
 * Holds a skills-library response: a level count kept as text, the list of skills and the library
 * description, all bound by Jackson straight onto the annotated fields with no custom constructor,
 * while unknown JSON keys are ignored.
 */
package com.example.newserverapirealization.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ResultLibrarySkills implements Serializable {
    /**
     * Stored as String, so callers must parse it before doing arithmetic.
     */
    @JsonProperty("levels_count")
    private String mLevelCount;
    @JsonProperty("skills")
    private List<Skill> mSkills;
    @JsonProperty("library")
    private SkillsLibrary mSkillsLibrary;

    public String getLevelCount() {
        return mLevelCount;
    }

    public void setLevelCount(String mLevelCount) {
        this.mLevelCount = mLevelCount;
    }

    public SkillsLibrary getSkillsLibrary() {
        return mSkillsLibrary;
    }

    public void setSkillsLibrary(SkillsLibrary mSkillsLibrary) {
        this.mSkillsLibrary = mSkillsLibrary;
    }

    public List<Skill> getSkills() {
        return mSkills;
    }

    public void setSkills(List<Skill> mSkills) {
        this.mSkills = mSkills;
    }
}
