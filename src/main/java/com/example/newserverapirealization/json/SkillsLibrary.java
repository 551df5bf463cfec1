/*
 * Holds one skills library entry read by Jackson: id, name, logo filename and description. Each
 * comes from the JSON key named in its annotation, unknown keys are skipped, and the accessors
 * only read or replace fields.
 */
package com.example.newserverapirealization.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SkillsLibrary implements Serializable {

    @JsonProperty("id")
    private String mID;

    @JsonProperty("name")
    private String mName;

    /**
     * Holds only the file name as sent in the JSON; nothing here turns it into a path or an
     * address.
     */
    @JsonProperty("logo_filename")
    private String mLogoFilename;

    @JsonProperty("description")
    private String mDescription;

    public String getID() {
        return mID;
    }

    public void setID(String ID) {
        this.mID = ID;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getLogoFilename() {
        return mLogoFilename;
    }

    public void setLogoFilename(String logoFilename) {
        this.mLogoFilename = logoFilename;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

}
