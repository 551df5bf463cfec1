/*
 * Reads a reply whose result is an array into an ArrayList of R, plus an Error object. It matches
 * ResponseResultArray field for field but also implements Serializable, so it can be used where
 * Java serialization is required.
 */
package com.example.newserverapirealization.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ResponseResultArrayErrorObject<R> implements Serializable {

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
