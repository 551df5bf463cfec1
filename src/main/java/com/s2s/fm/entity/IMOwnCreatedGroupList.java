/*
 * Holds one group row read by Gson, made of a type, a name and an ID, together with a selection
 * flag that setSelected can flip after loading.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Own-group row. The name comes from the "name" key, not "group_name" as in BellaTor.
 */
public class IMOwnCreatedGroupList implements Serializable {

	public IMOwnCreatedGroupList(String mGrouptype, String mGroupName, int mId) {
		super();
		this.mGrouptype = mGrouptype;
		this.mGroupName = mGroupName;
		this.mId = mId;
	}
	
	/**
	 * One above IMIndividualMemberList's value and one below IMTeamMemberList's; serialization
	 * checks only each class's own value.
	 */
	private static final long serialVersionUID = 8199733049593451020L;
	
	@SerializedName("group_type")
	private final String mGrouptype;
	@SerializedName("name")
	private final String mGroupName;
	@SerializedName("id")
	private final int mId;
	
	/**
	 * Neither final nor annotated, so after creation this is the only state that changes.
	 */
	private boolean isSelected = false;
	
	public String getmGrouptype() {
		return mGrouptype;
	}
	public String getmGroupName() {
		return mGroupName;
	}
	
	public int getmId() {
		return mId;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	@Override
	public String toString() {
		return "IMOwnCreatedGroupList{" +
				"mGrouptype='" + mGrouptype + '\'' +
				", mGroupName='" + mGroupName + '\'' +
				", mId=" + mId +
				", isSelected=" + isSelected +
				'}';
	}
}
