/*
 * Holds one entry of a flat group list decoded by Gson: group type, name, id, and the disable,
 * is_sub_child and is_child integer flags. It also keeps a selection flag that no JSON key names.
 * That flag is the only mutable state and changes only through setSelected.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DepartmentInOrgnizationMainGroupList implements Serializable {

	private static final long serialVersionUID = 8199733049593451619L;
	@SerializedName("group_type")
	private final String mGrouptype;
	@SerializedName("name")
	private final String mName;
	@SerializedName("id")
	private final int mId;
	@SerializedName("disable")
	private final int mDisable;
	@SerializedName("is_sub_child")
	private final int isSubChild;
	@SerializedName("is_child")
	private final int isChild;

	/**
	 * Not annotated, so Gson would match it by its field name. If Gson creates the object without
	 * running a constructor, this initializer is skipped, but a boolean still defaults to false,
	 * so the starting value is the same.
	 */
	private boolean isSelected = false;

	public DepartmentInOrgnizationMainGroupList(String mGrouptype, String mName, int mId, int mDisable, int isSubChild, int isChild) {
		this.mGrouptype = mGrouptype;
		this.mName = mName;
		this.mId = mId;
		this.mDisable = mDisable;
		this.isSubChild = isSubChild;
		this.isChild = isChild;
	}

	public String getmGrouptype() {
		return mGrouptype;
	}

	public String getmName() {
		return mName;
	}

	public int getmId() {
		return mId;
	}

	public int getmDisable() {
		return mDisable;
	}

	public int getIsSubChild() {
		return isSubChild;
	}

	public int getIsChild() {
		return isChild;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean selected) {
		isSelected = selected;
	}

	/**
	 * Leaves out isSelected, so two entries that differ only in selection print the same.
	 */
	@Override
	public String toString() {
		return "DepartmentInOrgnizationMainGroupList{" +
				"mGrouptype='" + mGrouptype + '\'' +
				", mName='" + mName + '\'' +
				", mId=" + mId +
				", mDisable=" + mDisable +
				", isSubChild=" + isSubChild +
				", isChild=" + isChild +
				'}';
	}
}
