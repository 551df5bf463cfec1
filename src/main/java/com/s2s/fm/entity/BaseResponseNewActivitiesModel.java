/*
 * Server reply holding an array of activities and a period. Jackson is told to ignore unknown
 * properties, while Gson names map the fields.
 */
package com.s2s.fm.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseResponseNewActivitiesModel implements Serializable {

    /**
     * Uses the same serialVersionUID value as BaseResponse.
     */
    private static final long serialVersionUID = -4599649934317179218L;

    @SerializedName("events")
    private final S2SActivity[] events;

    @SerializedName("period")
    private final Period period;

    public BaseResponseNewActivitiesModel(S2SActivity[] events, Period period) {
        this.events = events;
        this.period = period;
    }

    public ArrayList<S2SActivity> getEvents() {
        // Builds a fresh ArrayList on every call, so adding or removing items leaves the stored
        // array untouched, though the activity objects themselves are shared.
        return new ArrayList<S2SActivity>(Arrays.asList(this.events));
    }

    public Period getPeriod() {
        return period;
    }
}
