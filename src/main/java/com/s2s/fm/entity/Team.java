/*
 * Holds one team record read from JSON through Gson. Final fields carry the team's identity,
 * names, head coach and responsible person, plus a selection flag that callers can change through
 * setSelected and read back through getSelection. The class defines no equals or hashCode, so two
 * Team objects are equal only when they are the same instance.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * It represents the team object
 */
public class Team implements Serializable{

	/**
	 * Version id for Java serialization; isSelected is not transient, so the current selection is
	 * written along with the other fields.
	 */
	private static final long serialVersionUID = -7091746103694028599L;

	@SerializedName("id")
	private final int id;
	
	@SerializedName("parent_team_id")
	private final int parentTeamId;
	
	@SerializedName("name")
	private final String name;
	
	@SerializedName("nickname")
	private final String nickname;
	
	@SerializedName("head_coach_id")
	private final int headCoachId;
	
	@SerializedName("type")
	private final String type;
	
	@SerializedName("head_coach_first_name")
	private final String headCoachFirstName;
	
	@SerializedName("head_coach_last_name")
	private final String headCoachLastName;
	
	@SerializedName("rp_first_name")
	private final String rpFirstName;
	
	@SerializedName("rp_last_name")
	private final String rpLastName;
	
	@SerializedName("rp_role")
	private final String rpRole;
	
	@SerializedName("picture_filename")
	private final String pictureFilename;
	
	
	/**
	 * This is the only non-final field. It can come from "player_users_selected" and can also be
	 * changed later through setSelected.
	 */
	@SerializedName("player_users_selected")
	private boolean isSelected;
	
	
	
	/**
	 * Copies each value without checks and always starts the selection at false, whatever the JSON
	 * would have given.
	 */
	public Team(int id, int parentTeamId, String name, String nickname,
			int headCoachId, String type, String headCoachFirstName,
			String headCoachLastName, String rpFirstName, String rpLastName,
			String rpRole, String pictureFilename, User[] coachUsers,User[] playerUsers) {
		super();
		this.id = id;
		this.parentTeamId = parentTeamId;
		this.name = name;
		this.nickname = nickname;
		this.headCoachId = headCoachId;
		this.type = type;
		this.headCoachFirstName = headCoachFirstName;
		this.headCoachLastName = headCoachLastName;
		this.rpFirstName = rpFirstName;
		this.rpLastName = rpLastName;
		this.rpRole = rpRole;
		this.pictureFilename = pictureFilename;
		this.isSelected = false; 
	}

	public int getId() {
		return id;
	}

	public int getParentTeamId() {
		return parentTeamId;
	}
	
	/**
	 * Changes state in place, so every holder of this Team sees the new selection.
	 */
	public void setSelected(boolean status){
		
		this.isSelected = status;
	}

	public String getName() {
		return name;
	}

	public String getNickname() {
		return nickname;
	}

	public int getHeadCoachId() {
		return headCoachId;
	}

	public String getType() {
		return type;
	}

	public String getHeadCoachFirstName() {
		return headCoachFirstName;
	}

	public String getHeadCoachLastName() {
		return headCoachLastName;
	}

	public String getRpFirstName() {
		return rpFirstName;
	}

	public String getRpLastName() {
		return rpLastName;
	}

	public String getRpRole() {
		return rpRole;
	}

	public String getPictureFilename() {
		return pictureFilename;
	}

	
	public boolean getSelection() {
		return isSelected;
	}
	
	/**
	 * Lists only the final fields; the selection flag does not appear in the output.
	 */
	@Override
	public String toString() {
		return "Team [id=" + id + ", parentTeamId=" + parentTeamId + ", name="
				+ name + ", nickname=" + nickname + ", headCoachId="
				+ headCoachId + ", type=" + type + ", headCoachFirstName="
				+ headCoachFirstName + ", headCoachLastName="
				+ headCoachLastName + ", rpFirstName=" + rpFirstName
				+ ", rpLastName=" + rpLastName + ", rpRole=" + rpRole
				+ ", pictureFilename=" + pictureFilename
				;
	}

}
