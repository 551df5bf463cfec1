/*
 * Same reply shape as Response, but result is read as an ArrayList of R alongside an Error. Unlike
 * its siblings, this class does not implement Serializable.
 */
package com.example.newserverapirealization.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ResponseResultArray<R> {

    @JsonProperty("result")
    private ArrayList<R> mResultList;

    @JsonProperty("error")
    private Error mError;

    public ArrayList<R> getResultList() {
        return mResultList;
    }

    public void setResultList(ArrayList<R> resultList) {
        this.mResultList = resultList;
    }

    public Error getError() {
        return mError;
    }

    public void setError(Error error) {
        this.mError = error;
    }
}
