/*
 * Wraps a reply carrying a result of type R and an Error. R is erased at runtime, so Jackson needs
 * the full generic type, such as a TypeReference, to build R. Given only the raw class, it fills
 * result with maps and lists.
 */
package com.example.newserverapirealization.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Response<R> implements Serializable {

    @JsonProperty("result")
    private R mResult;

    @JsonProperty("error")
    private Error mError;

    public R getResult() {
        return mResult;
    }

    public void setResult(R result) {
        this.mResult = result;
    }

    public Error getError() {
        return mError;
    }

    public void setError(Error error) {
        this.mError = error;
    }
}
