/*
 * Wraps the JSON key d as a list of D objects, read by Jackson with unknown keys skipped; the
 * accessors only return or replace that list.
 */
package com.example.newserverapirealization.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SmatriModel implements Serializable {

    @JsonProperty("d")
    private List<D> mDs;

    public List<D> getDs() {
        return mDs;
    }

    public void setDs(List<D> ds) {
        this.mDs = ds;
    }
}
