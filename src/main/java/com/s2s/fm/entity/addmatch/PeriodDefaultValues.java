/*
 * Default period settings for a new match: the number of periods, the period duration and the
 * break duration, read from the periods_no, period_duration and brake_duration keys.
 */
package com.s2s.fm.entity.addmatch;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PeriodDefaultValues implements Serializable {
    private static final long serialVersionUID = -6229472761345978760L;
    /**
     * These are primitive ints, so a key missing from the JSON leaves the value at 0 rather than
     * null, and callers cannot tell an absent value from an explicit zero.
     */
    @SerializedName("periods_no")
    private final  int periodsNo;
    @SerializedName("period_duration")
    private final  int periodDuration;
    @SerializedName("brake_duration")
    private final  int brakeDuration;

    public PeriodDefaultValues(int periodsNo, int periodDuration, int brakeDuration) {
        this.periodsNo = periodsNo;
        this.periodDuration = periodDuration;
        this.brakeDuration = brakeDuration;
    }

    public int getPeriodsNo() {
        return periodsNo;
    }

    public int getPeriodDuration() {
        return periodDuration;
    }

    public int getBrakeDuration() {
        return brakeDuration;
    }


    /**
     * Prints all three values in declaration order, for example PeriodDefaultValues{periodsNo=2,
     * periodDuration=45, brakeDuration=15}.
     */
    @Override
    public String toString() {
        return "PeriodDefaultValues{" +
                "periodsNo=" + periodsNo +
                ", periodDuration=" + periodDuration +
                ", brakeDuration=" + brakeDuration +
                '}';
    }
}
