/*
 * Maps a result entry from JSON that holds a url, a single document and a list of text items. It
 * also holds two lists of diagram entities, read from the "dd" and "images" keys.
 */
package com.example.newserverapirealization.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Class for work with concrete SkillPractice object from json object
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class ContentResultSkillPractice implements Serializable {

    @JsonProperty("url")
    private String mUrl;

    @JsonProperty("document")
    private Document mDocument;

    @JsonProperty("text")
    private List<Text> mTexts;

    /**
     * Both diagram lists share one element type. These two fields have getters but no setters, so
     * Jackson fills them through the field annotation alone. An absent key leaves the list null.
     */
    @JsonProperty("dd")
    private List<PlanDiagramEntity> diagrams;

    @JsonProperty("images")
    private List<PlanDiagramEntity> images;

    public List<PlanDiagramEntity> getDiagrams() {
        return diagrams;
    }

    public List<PlanDiagramEntity> getImages() {
        return images;
    }

    public ContentResultSkillPractice() {
    }

    public Document getDocument() {
        return mDocument;
    }

    public void setDocument(Document document) {
        mDocument = document;
    }

    public List<Text> getTexts() {
        return mTexts;
    }

    public void setTexts(List<Text> texts) {
        mTexts = texts;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }
}
