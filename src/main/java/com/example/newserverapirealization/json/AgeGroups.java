/*
 * Holds an age-group JSON object whose members are keyed by the numbers 1 to 5. Each key gets its
 * own fixed field rather than a map entry. Jackson fills the fields on read, and callers pick a
 * group by calling the getter with the matching number.
 */
package com.example.newserverapirealization.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Class for work with concrete AgeGroups object from json object
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class AgeGroups implements Serializable {

    /**
     * Keys are the strings "1" to "5". A further key such as "6" is discarded under ignoreUnknown.
     * A key missing from the JSON leaves its field null, so callers must null-check each getter.
     */
    @JsonProperty("1")
    private AgeGroupsObject mAgeGroupsObject1;

    @JsonProperty("2")
    private AgeGroupsObject mAgeGroupsObject2;

    @JsonProperty("3")
    private AgeGroupsObject mAgeGroupsObject3;

    @JsonProperty("4")
    private AgeGroupsObject mAgeGroupsObject4;

    @JsonProperty("5")
    private AgeGroupsObject mAgeGroupsObject5;

    public AgeGroups() {
    }

    /**
     * Returns the group stored under key "1". The other four getters follow the same pattern with
     * their own key.
     */
    public AgeGroupsObject getAgeGroupsObject1() {
        return mAgeGroupsObject1;
    }

    public void setAgeGroupsObject1(AgeGroupsObject ageGroupsObject1) {
        mAgeGroupsObject1 = ageGroupsObject1;
    }

    public AgeGroupsObject getAgeGroupsObject2() {
        return mAgeGroupsObject2;
    }

    public void setAgeGroupsObject2(AgeGroupsObject ageGroupsObject2) {
        mAgeGroupsObject2 = ageGroupsObject2;
    }

    public AgeGroupsObject getAgeGroupsObject3() {
        return mAgeGroupsObject3;
    }

    public void setAgeGroupsObject3(AgeGroupsObject ageGroupsObject3) {
        mAgeGroupsObject3 = ageGroupsObject3;
    }

    public AgeGroupsObject getAgeGroupsObject4() {
        return mAgeGroupsObject4;
    }

    public void setAgeGroupsObject4(AgeGroupsObject ageGroupsObject4) {
        mAgeGroupsObject4 = ageGroupsObject4;
    }

    public AgeGroupsObject getAgeGroupsObject5() {
        return mAgeGroupsObject5;
    }

    public void setAgeGroupsObject5(AgeGroupsObject ageGroupsObject5) {
        mAgeGroupsObject5 = ageGroupsObject5;
    }
}
