package com.s2s.fm.entity.addmatch;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Maps only the "home" key of the JSON "fields" object, as a HomeTypeField.
 */
public class AddMatchFieldsType implements Serializable {
    private static final long serialVersionUID = -6829472761341568760L;
    @SerializedName("home")
    private final HomeTypeField mFieldSizeEntity;

    public AddMatchFieldsType(HomeTypeField mFieldSizeEntity) {
        this.mFieldSizeEntity = mFieldSizeEntity;
    }

    public HomeTypeField getmFieldSizeEntity() {
        return mFieldSizeEntity;
    }
}
