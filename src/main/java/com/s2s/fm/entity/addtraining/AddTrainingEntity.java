/*
 * Gson-mapped bundle of the options for adding a training: field size, default practice settings
 * and the skill list. The three parsed parts are final and set once. getType_of_field derives a
 * display array from the field size on each call, using a list field as scratch space.
 */
package com.s2s.fm.entity.addtraining;

import com.google.gson.annotations.SerializedName;
import com.s2s.fm.entity.addmatch.AddFieldSizeEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class AddTrainingEntity implements Serializable {
    @SerializedName("field_size")
    private final AddFieldSizeEntity fieldSize;
    @SerializedName("default_practice")
    private final AddDefaultPracticeEntity defaultPracticeEntity;
    @SerializedName("skills")
    private final AddSkill[] mSkills;
    /**
     * This field has no annotation and is rebuilt by each getType_of_field call, so it holds only
     * that call's working list.
     */
    private ArrayList<String> type_of_field;

    private static final long serialVersionUID = -6229472761341568710L;

    public AddTrainingEntity(AddFieldSizeEntity fieldSize, AddDefaultPracticeEntity defaultPracticeEntity, AddSkill[] mSkills) {
        this.fieldSize = fieldSize;
        this.defaultPracticeEntity = defaultPracticeEntity;
        this.mSkills = mSkills;
    }

    public AddFieldSizeEntity getFieldSize() {
        return fieldSize;
    }

    public AddDefaultPracticeEntity getDefaultPracticeEntity() {
        return defaultPracticeEntity;
    }

    public AddSkill[] getmSkills() {
        return mSkills;
    }

    /**
     * Returns ["", F, P] for a field size with full F and part P, and just [""] when the field
     * size is null. The empty entry is always at index 0.
     */
    public String[] getType_of_field() {
        type_of_field = new ArrayList<>();
        type_of_field.add("");

        if (this.getFieldSize() != null) {
            if (this.getFieldSize() != null) {
                type_of_field.add(getFieldSize().getFull());
                type_of_field.add(getFieldSize().getPart());
            }
        }

        // Sizing the array to the list lets toArray fill and return that same array.
        String[] strings = new String[type_of_field.size()];
        return type_of_field.toArray(strings);
    }

    @Override
    public String toString() {
        return "AddTrainingEntity{" +
                "fieldSize=" + fieldSize +
                ", defaultPracticeEntity=" + defaultPracticeEntity +
                ", mRefereesEntity=" + Arrays.toString(mSkills) +
                '}';
    }
}
