/*
 * Represents one team or group entry from JSON, with its team ID, group and subgroup types, names,
 * a total count, the user's answer type and a selection flag. Gson fills the final fields through
 * their @SerializedName keys, and only isSelected can change afterwards.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class IMTeamMemberList implements Serializable {
	
	

	/**
	 * The mSubGrouptype argument sets mSubGroupType; all values are stored as given without
	 * checks.
	 */
	public IMTeamMemberList(String mTeamId, String mGroupType,
			String mSubGrouptype, String mGroupName,String mTeamName,int mTotal,String mUserAnswer) {
		super();
		this.mTeamId = mTeamId;
		this.mGroupType = mGroupType;
		this.mSubGroupType = mSubGrouptype;
		this.mGroupName = mGroupName;
		this.mTeamName = mTeamName;
		this.mTotal = mTotal;
		this.mUserAnswer = mUserAnswer;
	}

	private static final long serialVersionUID = 8199733049593451021L;
	
	/**
	 * The team ID arrives as a String here, unlike the int IDs in the other member-list classes,
	 * so compare it with equals rather than ==.
	 */
	@SerializedName("team_id")
	private final String mTeamId;
	@SerializedName("group_type")
	private final String mGroupType;
	@SerializedName("subgroup_type")
	private final String mSubGroupType;
	@SerializedName("group_name")
	private final String mGroupName;
	@SerializedName("team_name")
	private final String mTeamName;
	/**
	 * Plain int, so a missing total key reads as 0.
	 */
	@SerializedName("total")
	private final int mTotal;
	@SerializedName("user_answer_type")
	private final String mUserAnswer;
	
	

	private boolean isSelected = false;

	public int getmTotal() {
		return mTotal;
	}

	public String getmUserAnswer() {
		return mUserAnswer;
	}

	public String getmTeamName() {
		return mTeamName;
	}

	public String getmTeamId() {
		return mTeamId;
	}

	public String getmGroupType() {
		return mGroupType;
	}

	public String getmSubGroupType() {
		return mSubGroupType;
	}

	public String getmGroupName() {
		return mGroupName;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	@Override
	public String toString() {
		// Prints only the ID, the two types and the group name; team name, total, answer and
		// selection state do not appear in the output.
		return "IMTeamMemberList [mTeamId=" + mTeamId + ", mGroupType="
				+ mGroupType + ", mSubGroupType=" + mSubGroupType
				+ ", mGroupName=" + mGroupName + "]";
	}
}
