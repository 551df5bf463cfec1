/*
 * A person's birthday entry in the activity list, implementing S2SActivity. Gson fills the id,
 * names, picture file, birth date and activity type. A separate mutable header flag is set through
 * setHeader and read through getHeader.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class BirthdayActivity implements S2SActivity {

    /**
     * Starts false and is the only non-final field apart from the constant, so it can be switched
     * after loading while the data fields stay fixed.
     */
    private boolean isHeader = false;

    @Override
    public void setHeader(boolean isHeader) {
        this.isHeader = isHeader;
    }

    @Override
    public boolean getHeader() {
        return isHeader;
    }

    private static final long serialVersionUID = -3595943441864448459L;

    @SerializedName("id")
    private final int id;

    @SerializedName("first_name")
    private final String firstName;

    @SerializedName("last_name")
    private final String lastName;

    @SerializedName("picture_filename")
    private final String pictureFilename;

    @SerializedName("birthday")
    private final Date birthday;

    /**
     * Stored as given rather than fixed to BIRTHDAY, so whatever value the JSON or the caller
     * supplies is what getActivityType reports.
     */
    @SerializedName("activity_type")
    private final ActivityType activityType;

    public BirthdayActivity(int id, String firstName, String lastName, String pictureFilename, Date birthday, ActivityType activityType) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.pictureFilename = pictureFilename;
        this.birthday = birthday;
        this.activityType = activityType;
    }

    public int getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPictureFilename() {
        return pictureFilename;
    }

    public Date getBirthday() {
        return birthday;
    }

    /**
     * Fulfils the S2SActivity contract by returning the stored type unchanged.
     */
    @Override
    public ActivityType getActivityType() {
        return activityType;
    }

}
