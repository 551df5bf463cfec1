/*
 * Groups two lists read from JSON: the vcontent array as Vcontent objects and the practices array
 * as Practice objects. Either list is null when its key is absent and empty when its array is
 * empty.
 */
package com.example.newserverapirealization.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Library implements Serializable {

    @JsonProperty("vcontent")
    private List<Vcontent> mVcontent;

    @JsonProperty("practices")
    private List<Practice> mPractices;

    public List<Practice> getPractices() {
        return mPractices;
    }

    public void setPractices(List<Practice> practices) {
        this.mPractices = practices;
    }

    public List<Vcontent> getVcontent() {
        return mVcontent;
    }

    public void setVcontent(List<Vcontent> vcontent) {
        this.mVcontent = vcontent;
    }
}
