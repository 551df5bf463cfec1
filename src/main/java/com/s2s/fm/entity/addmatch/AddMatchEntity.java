/*
 * Holds the option sets for creating a match, parsed by Gson from the match_type, ground,
 * referees, field_facility, field_size, fields and periods_default keys. The constructor or Gson
 * fills the final fields once. getType_of_match, getType_of_ground and getType_of_field each turn
 * one nested object into a String array whose first entry is always an empty string, followed by
 * the labels that are present, in a fixed order. Each of these calls rebuilds its list and
 * overwrites the matching non-final field, so repeated calls never accumulate entries.
 */
package com.s2s.fm.entity.addmatch;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class AddMatchEntity implements Serializable {
    /**
     * Changing this value makes previously Java-serialized instances fail to deserialize with an
     * InvalidClassException.
     */
    private static final long serialVersionUID = -6229472761341568760L;
    @SerializedName("match_type")
    private final MatchTypeEntity mMatchTypeEntity;
    /**
     * Not set by the constructor; holds whatever the last getType_of_match call built and is null
     * before the first call.
     */
    private ArrayList<String> type_of_match;

    @SerializedName("ground")
    private final GroundEntity mGroundEntity;
    /**
     * Cache of the last getType_of_ground result, replaced on every call.
     */
    private ArrayList<String> type_of_ground;

    @SerializedName("referees")
    private final RefereesEntity[] mRefereesEntity;

    @SerializedName("field_facility")
    private final FieldFacilityEntity mFieldFacilityEntity;
    @SerializedName("field_size")
    private final AddFieldSizeEntity fieldSize;
    @SerializedName("fields")
    private final AddMatchFieldsType matchFieldsType;
    @SerializedName("periods_default")
    private final PeriodDefaultValues periodDefaultValues;

    public PeriodDefaultValues getPeriodDefaultValues() {
        return periodDefaultValues;
    }

    public AddMatchFieldsType getMatchFieldsType() {
        return matchFieldsType;
    }

    /**
     * Cache of the last getType_of_field result, replaced on every call.
     */
    private ArrayList<String> type_of_field;

    public AddMatchEntity(MatchTypeEntity mMatchTypeEntity, GroundEntity mGroundEntity, RefereesEntity[] mRefereesEntity, FieldFacilityEntity mFieldFacilityEntity, AddFieldSizeEntity fieldSize, AddMatchFieldsType matchFieldsType, PeriodDefaultValues periodDefaultValues) {
        this.mMatchTypeEntity = mMatchTypeEntity;
        this.mGroundEntity = mGroundEntity;
        this.mRefereesEntity = mRefereesEntity;
        this.mFieldFacilityEntity = mFieldFacilityEntity;
        this.fieldSize = fieldSize;
        this.matchFieldsType = matchFieldsType;
        this.periodDefaultValues = periodDefaultValues;
    }

    public MatchTypeEntity getmMatchTypeEntity() {
        return mMatchTypeEntity;
    }

    public GroundEntity getmGroundEntity() {
        return mGroundEntity;
    }

    public RefereesEntity[] getmRefereesEntity() {
        return mRefereesEntity;
    }

    public FieldFacilityEntity getmFieldFacilityEntity() {
        return mFieldFacilityEntity;
    }

    public AddFieldSizeEntity getFieldSize() {
        return fieldSize;
    }

    public String[] getType_of_match() {
        // Labels are appended as CUP, FRIENDLY, PLAYOFF, QUALIFICATION, SERIES, and null ones are
        // skipped; with only CUP and SERIES set the result is {"", cup, series}.
        type_of_match = new ArrayList<>();
        // The empty string keeps index 0 blank, so a null match type yields {""}, length 1, never
        // an empty array.
        type_of_match.add("");
        if (getmMatchTypeEntity() != null) {
            if (getmMatchTypeEntity().getCUP() != null)
                type_of_match.add(getmMatchTypeEntity().getCUP());
            if (getmMatchTypeEntity().getFRIENDLY() != null)
                type_of_match.add(getmMatchTypeEntity().getFRIENDLY());
            if (getmMatchTypeEntity().getPLAYOFF() != null)
                type_of_match.add(getmMatchTypeEntity().getPLAYOFF());
            if (getmMatchTypeEntity().getQUALIFICATION() != null)
                type_of_match.add(getmMatchTypeEntity().getQUALIFICATION());
            if (getmMatchTypeEntity().getSERIES() != null)
                type_of_match.add(getmMatchTypeEntity().getSERIES());
        }
        // Because the array is presized to the list size, toArray fills and returns this same
        // array.
        String[] strings = new String[type_of_match.size()];
        return type_of_match.toArray(strings);
    }

    /**
     * Order is HOME, AWAY, NEUTRAL with nulls skipped; if only AWAY is set the result is {"",
     * away}.
     */
    public String[] getType_of_ground() {
        type_of_ground = new ArrayList<>();
        type_of_ground.add("");
        if (getmGroundEntity() != null) {
            if (getmGroundEntity().getHOME() != null)
                type_of_ground.add(getmGroundEntity().getHOME());
            if (getmGroundEntity().getAWAY() != null)
                type_of_ground.add(getmGroundEntity().getAWAY());
            if (getmGroundEntity().getNEUTRAL() != null)
                type_of_ground.add(getmGroundEntity().getNEUTRAL());
        }
        String[] strings = new String[type_of_ground.size()];
        return type_of_ground.toArray(strings);
    }

    /**
     * Full is added before part, and both are added whenever a field size object exists, so the
     * result has either one entry or three.
     */
    public String[] getType_of_field() {
        type_of_field = new ArrayList<>();
        type_of_field.add("");
        if (getFieldSize() != null) {
            if (getFieldSize() != null) {
                type_of_field.add(getFieldSize().getFull());
                type_of_field.add(getFieldSize().getPart());
            }
        }
        String[] strings = new String[type_of_field.size()];
        return type_of_field.toArray(strings);
    }
}
