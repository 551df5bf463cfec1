/*
 * Holds one age-group value as text, made from an Integer with String.valueOf, so 3 becomes "3"
 * and a null argument becomes "null".
 */
package com.example.newserverapirealization.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SubnodeAgeGroupsArray implements Serializable {

    String mGroup;

    public SubnodeAgeGroupsArray(Integer group) {
        this.mGroup = String.valueOf(group);
    }

    public String getGroup() {
        return mGroup;
    }

    public void setGroup(String group) {
        this.mGroup = group;
    }

}
