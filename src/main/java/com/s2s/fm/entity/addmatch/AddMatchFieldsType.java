/*
 * Wraps the "fields" object of the add-match data and exposes only its "home" part as a
 * HomeTypeField with active and inactive field lists.
 */
package com.s2s.fm.entity.addmatch;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AddMatchFieldsType implements Serializable {
    private static final long serialVersionUID = -6829472761341568760L;
    @SerializedName("home")
    private final HomeTypeField mHomeFields;

    public AddMatchFieldsType(HomeTypeField mHomeFields) {
        this.mHomeFields = mHomeFields;
    }

    public HomeTypeField getmHomeFields() {
        return mHomeFields;
    }
}
