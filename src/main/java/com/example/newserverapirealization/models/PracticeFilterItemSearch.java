/*
 * Filter item that also carries an age group value as a string, on top of every field of
 * PracticeFilterItem.
 */
package com.example.newserverapirealization.models;

public class PracticeFilterItemSearch extends PracticeFilterItem {
    private String mAgeGroupValue;

    /**
     * The age group value comes before lastFilter here, unlike the superclass constructor, where
     * lastFilter follows the id.
     */
    public PracticeFilterItemSearch(Type type, boolean checked, String name, String id, String ageGroupValue, boolean lastFilter) {
        super(type, checked, name, id, lastFilter);
        mAgeGroupValue = ageGroupValue;
    }

    public String getAgeGroupValue() {
        return mAgeGroupValue;
    }

    public void setAgeGroupValue(String ageGroupValue) {
        mAgeGroupValue = ageGroupValue;
    }
}
