/*
 * Mutable model for one entry in a practice filter list: its filter Type, checked state, display
 * name, string id, visibility and whether it is the last filter.
 */
package com.example.newserverapirealization.models;

public class PracticeFilterItem {
    private Type mType;
    private boolean mChecked;
    private String mName;
    private String mID;
    /**
     * Visibility starts true for every item and is not a constructor parameter, so hiding a row
     * takes a separate setViewVisible(false) call.
     */
    private boolean mViewVisible = true;
    /**
     * Stored as given; this class never computes it from the position of the item.
     */
    private boolean mLastFilter;

    public PracticeFilterItem(Type type, boolean checked, String name, String id, boolean lastFilter) {
        mType = type;
        mChecked = checked;
        mName = name;
        mID = id;
        mLastFilter = lastFilter;

    }

    public Type getType() {
        return mType;
    }

    public void setType(Type type) {
        mType = type;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getID() {
        return mID;
    }

    public void setID(String ID) {
        mID = ID;
    }

    public boolean isViewVisible() {
        return mViewVisible;
    }

    public void setViewVisible(boolean viewVisible) {
        mViewVisible = viewVisible;
    }

    public boolean isLastFilter() {
        return mLastFilter;
    }

    public void setLastFilter(boolean lastFilter) {
        mLastFilter = lastFilter;
    }

    /**
     * Five filter groups an item can belong to; each item carries exactly one.
     */
    public enum Type {
        AGE_GROUP, SEARCH_1, SEARCH_2, SEARCH_3, S2S_INFO
    }
}
