/*
 * Holds six age-group values, one for each slot 0 to 5, built by Jackson or by Subnode from a map
 * keyed by those slot strings. The constructor turns each value into text with String.valueOf, so
 * numbers keep their digits. A missing or null slot becomes the string "null" rather than a Java
 * null. The accessors then only read or replace single slots.
 */
package com.example.newserverapirealization.json;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SubnodeAgeGroups implements Serializable {

    /**
     * These map keys are read here and also written by Subnode when it rewrites the array form.
     */
    public static final String GROUP_0 = "0";
    public static final String GROUP_1 = "1";
    public static final String GROUP_2 = "2";
    public static final String GROUP_3 = "3";
    public static final String GROUP_4 = "4";
    public static final String GROUP_5 = "5";

    /**
     * The number of slots; Subnode pads shorter age-group arrays with nulls up to this length.
     */
    public static final int GROUPS_SIZE = 6;

    private String mGroup0;
    private String mGroup1;
    private String mGroup2;
    private String mGroup3;
    private String mGroup4;
    private String mGroup5;

    /**
     * Map values may be Integer, String or null. For example, 4 gives "4", and an absent key gives
     * "null".
     */
    @JsonCreator
    public SubnodeAgeGroups(Map<String, Object> map) {
        this.mGroup0 = String.valueOf(map.get(GROUP_0));
        this.mGroup1 = String.valueOf(map.get(GROUP_1));
        this.mGroup2 = String.valueOf(map.get(GROUP_2));
        this.mGroup3 = String.valueOf(map.get(GROUP_3));
        this.mGroup4 = String.valueOf(map.get(GROUP_4));
        this.mGroup5 = String.valueOf(map.get(GROUP_5));
    }

    public String getGroup0() {
        return mGroup0;
    }

    public void setGroup0(String group0) {
        this.mGroup0 = group0;
    }

    public String getGroup1() {
        return mGroup1;
    }

    public void setGroup1(String group1) {
        this.mGroup1 = group1;
    }

    public String getGroup2() {
        return mGroup2;
    }

    public void setGroup2(String group2) {
        this.mGroup2 = group2;
    }

    public String getGroup3() {
        return mGroup3;
    }

    public void setGroup3(String group3) {
        this.mGroup3 = group3;
    }

    public String getGroup4() {
        return mGroup4;
    }

    public void setGroup4(String group4) {
        this.mGroup4 = group4;
    }

    public String getGroup5() {
        return mGroup5;
    }

    public void setGroup5(String group5) {
        this.mGroup5 = group5;
    }

}
