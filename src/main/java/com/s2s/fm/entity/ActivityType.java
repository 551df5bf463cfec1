package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

public enum ActivityType {

    /**
     * match
     */
    @SerializedName("m")
    MATCH,

    /**
     * referee match
     */
    @SerializedName("mr")
    REFERE_MATCH,

    /**
     * training session
     */
    @SerializedName("t")
    TRAINING_SESSION,

    /**
     * own training session
     */
    @SerializedName("ot")
    OWN_TRAINING_SESSION,

    /**
     * own note
     */
    @SerializedName("oa")
    OWN_NOTE,

    /**
     * note
     */
    @SerializedName("n")
    NOTE,

    /**
     * birthday
     */
    @SerializedName("bday")
    BIRTHDAY,

    /**
     * pitch activity
     */
    @SerializedName("pa")
    PITCH
}
