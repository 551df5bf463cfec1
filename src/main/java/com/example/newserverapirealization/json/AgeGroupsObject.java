package com.example.newserverapirealization.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Class for work with concrete AgeGroupsObject object (one age group entry of AgeGroups) from json object. No value of it is read, so
 * every key is ignored.
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class AgeGroupsObject implements Serializable {

    public AgeGroupsObject() {
    }
}
