/*
 * Immutable value object for one sub-team record, whose fields Gson fills from the JSON keys named
 * in each @SerializedName. Every field is final and only read through getters, so an instance
 * never changes after creation. equals and hashCode both cover all twenty-five fields, so two
 * instances match only when every value agrees, and the pair works consistently for set and map
 * keys. String fields are compared after a null check, so two nulls count as equal. toString
 * prints every field in declaration order for logging.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Declared final, so the getClass test in equals can never meet a subclass and acts like an
 * instanceof check.
 */
public final class SubTeam implements Serializable {

	/**
	 * Fixed version id for Java serialization; changing it makes SubTeam data serialized with the
	 * old id unreadable by this class.
	 */
	private static final long serialVersionUID = -2397450422864035707L;
	
	@SerializedName("id")
	private final int id;
	
	@SerializedName("club_id")
	private final int clubId;
	
	@SerializedName("name")
	private final String name;
	
	@SerializedName("nickname")
	private final String nickName;
	
	@SerializedName("info")
	private final String info;
	
	/**
	 * The JSON key is "class", a reserved word in Java, so the field is named teamClass and the
	 * annotation does the mapping.
	 */
	@SerializedName("class")
	private final String teamClass;
	
	@SerializedName("classification")
	private final String classification;
	
	@SerializedName("max_players")
	private final int maxPlayers;

	@SerializedName("max_coaches")
	private final int maxCoaches;

	@SerializedName("responsible_user_id")
	private final int responsibleUserId; 
	
	/**
	 * Kept as the raw String from the JSON rather than a boolean, so equals compares it as text
	 * and differently spelled values count as different.
	 */
	@SerializedName("is_deleted")
	private final String isDeleted; 
	
	@SerializedName("parent_team_id")
	private final int parentTeamId;
	
	/**
	 * A primitive boolean, so unlike the String isDeleted it can never be null and defaults to
	 * false when not set.
	 */
	@SerializedName("can_play_matches")
	private final boolean canPlayMatches;
	
	@SerializedName("subteam_number")
	private final int subTeamNumber;
	
	@SerializedName("color_1")
	private final String colorFirst;
	
	@SerializedName("color_2")
	private final String colorSecond;
	
	@SerializedName("is_age_group")
	private final boolean isAgeGroup; 
	
	@SerializedName("s2s_name")
	private final String s2sName;
	
	@SerializedName("type")
	private final String type;
	
	@SerializedName("rp_first_name")
	private final String rpFirstName;
	
	@SerializedName("rp_last_name")
	private final String rpLastName;
	
	@SerializedName("rp_role")
	private final String rpRole;
	
	@SerializedName("picture_filename")
	private final String imageFile;
	
	@SerializedName("player_users_count")
	private final int playerUsersCount;
	
	/**
	 * Together with playerUsersCount, this plain int is part of equals, so a change in either
	 * count makes two otherwise identical sub-teams unequal.
	 */
	@SerializedName("coach_users_count")
	private final int coachUSersCount;

	/**
	 * Copies each argument straight into its field without checks, so null strings and zero or
	 * negative numbers are kept as given. The parameter order follows the field order, with the
	 * two user counts last.
	 */
	public SubTeam(int id, int clubId, String name, String nickName,
			String info, String teamClass, String classification,
			int maxPlayers, int maxCoaches, int responsibleUserId,
			String isDeleted, int parentTeamId, boolean canPlayMatches,
			int subTeamNumber, String colorFirst, String colorSecond,
			boolean isAgeGroup, String s2sName, String type,
			String rpFirstName, String rpLastName, String rpRole,
			String imageFile, int playerUsersCount, int coachUSersCount) {
		super();
		this.id = id;
		this.clubId = clubId;
		this.name = name;
		this.nickName = nickName;
		this.info = info;
		this.teamClass = teamClass;
		this.classification = classification;
		this.maxPlayers = maxPlayers;
		this.maxCoaches = maxCoaches;
		this.responsibleUserId = responsibleUserId;
		this.isDeleted = isDeleted;
		this.parentTeamId = parentTeamId;
		this.canPlayMatches = canPlayMatches;
		this.subTeamNumber = subTeamNumber;
		this.colorFirst = colorFirst;
		this.colorSecond = colorSecond;
		this.isAgeGroup = isAgeGroup;
		this.s2sName = s2sName;
		this.type = type;
		this.rpFirstName = rpFirstName;
		this.rpLastName = rpLastName;
		this.rpRole = rpRole;
		this.imageFile = imageFile;
		this.playerUsersCount = playerUsersCount;
		this.coachUSersCount = coachUSersCount;
	}

	/**
	 * Combines the fields with the 31-multiplier scheme: start at 1, then for each field compute
	 * result = 31 * result + fieldHash. Booleans contribute 1231 for true and 1237 for false, and
	 * null strings contribute 0. For example, after the first step a sub-team that can play
	 * matches has 31 * 1 + 1231 = 1262. Int overflow wraps silently, which does not matter for a
	 * hash. Any field added to equals must also be added here so that equal objects keep equal
	 * hashes.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (canPlayMatches ? 1231 : 1237);
		result = prime * result
				+ ((classification == null) ? 0 : classification.hashCode());
		result = prime * result + clubId;
		result = prime * result + coachUSersCount;
		result = prime * result
				+ ((colorFirst == null) ? 0 : colorFirst.hashCode());
		result = prime * result
				+ ((colorSecond == null) ? 0 : colorSecond.hashCode());
		result = prime * result + id;
		result = prime * result
				+ ((imageFile == null) ? 0 : imageFile.hashCode());
		result = prime * result + ((info == null) ? 0 : info.hashCode());
		result = prime * result + (isAgeGroup ? 1231 : 1237);
		result = prime * result
				+ ((isDeleted == null) ? 0 : isDeleted.hashCode());
		result = prime * result + maxCoaches;
		result = prime * result + maxPlayers;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result
				+ ((nickName == null) ? 0 : nickName.hashCode());
		result = prime * result + parentTeamId;
		result = prime * result + playerUsersCount;
		result = prime * result + responsibleUserId;
		result = prime * result
				+ ((rpFirstName == null) ? 0 : rpFirstName.hashCode());
		result = prime * result
				+ ((rpLastName == null) ? 0 : rpLastName.hashCode());
		result = prime * result + ((rpRole == null) ? 0 : rpRole.hashCode());
		result = prime * result + ((s2sName == null) ? 0 : s2sName.hashCode());
		result = prime * result + subTeamNumber;
		result = prime * result
				+ ((teamClass == null) ? 0 : teamClass.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		return result;
	}

	/**
	 * Returns false at the first field that differs, checking fields in the same alphabetical
	 * order as hashCode. The identity test gives a quick true, and the null and class tests guard
	 * the cast to SubTeam.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SubTeam other = (SubTeam) obj;
		if (canPlayMatches != other.canPlayMatches)
			return false;
		// Null-safe string comparison, repeated for every String field: both null counts as equal,
		// one null counts as different, and otherwise String.equals decides.
		if (classification == null) {
			if (other.classification != null)
				return false;
		} else if (!classification.equals(other.classification))
			return false;
		if (clubId != other.clubId)
			return false;
		if (coachUSersCount != other.coachUSersCount)
			return false;
		if (colorFirst == null) {
			if (other.colorFirst != null)
				return false;
		} else if (!colorFirst.equals(other.colorFirst))
			return false;
		if (colorSecond == null) {
			if (other.colorSecond != null)
				return false;
		} else if (!colorSecond.equals(other.colorSecond))
			return false;
		if (id != other.id)
			return false;
		if (imageFile == null) {
			if (other.imageFile != null)
				return false;
		} else if (!imageFile.equals(other.imageFile))
			return false;
		if (info == null) {
			if (other.info != null)
				return false;
		} else if (!info.equals(other.info))
			return false;
		if (isAgeGroup != other.isAgeGroup)
			return false;
		if (isDeleted == null) {
			if (other.isDeleted != null)
				return false;
		} else if (!isDeleted.equals(other.isDeleted))
			return false;
		if (maxCoaches != other.maxCoaches)
			return false;
		if (maxPlayers != other.maxPlayers)
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (nickName == null) {
			if (other.nickName != null)
				return false;
		} else if (!nickName.equals(other.nickName))
			return false;
		if (parentTeamId != other.parentTeamId)
			return false;
		if (playerUsersCount != other.playerUsersCount)
			return false;
		if (responsibleUserId != other.responsibleUserId)
			return false;
		if (rpFirstName == null) {
			if (other.rpFirstName != null)
				return false;
		} else if (!rpFirstName.equals(other.rpFirstName))
			return false;
		if (rpLastName == null) {
			if (other.rpLastName != null)
				return false;
		} else if (!rpLastName.equals(other.rpLastName))
			return false;
		if (rpRole == null) {
			if (other.rpRole != null)
				return false;
		} else if (!rpRole.equals(other.rpRole))
			return false;
		if (s2sName == null) {
			if (other.s2sName != null)
				return false;
		} else if (!s2sName.equals(other.s2sName))
			return false;
		if (subTeamNumber != other.subTeamNumber)
			return false;
		if (teamClass == null) {
			if (other.teamClass != null)
				return false;
		} else if (!teamClass.equals(other.teamClass))
			return false;
		if (type == null) {
			if (other.type != null)
				return false;
		} else if (!type.equals(other.type))
			return false;
		return true;
	}

	/**
	 * Builds a single line with every field as name=value in declaration order; null strings
	 * appear as the text null.
	 */
	@Override
	public String toString() {
		return "SubTeam [id=" + id + ", clubId=" + clubId + ", name=" + name
				+ ", nickName=" + nickName + ", info=" + info + ", teamClass="
				+ teamClass + ", classification=" + classification
				+ ", maxPlayers=" + maxPlayers + ", maxCoaches=" + maxCoaches
				+ ", responsibleUserId=" + responsibleUserId + ", isDeleted="
				+ isDeleted + ", parentTeamId=" + parentTeamId
				+ ", canPlayMatches=" + canPlayMatches + ", subTeamNumber="
				+ subTeamNumber + ", colorFirst=" + colorFirst
				+ ", colorSecond=" + colorSecond + ", isAgeGroup="
				+ isAgeGroup + ", s2sName=" + s2sName + ", type=" + type
				+ ", rpFirstName=" + rpFirstName + ", rpLastName="
				+ rpLastName + ", rpRole=" + rpRole + ", imageFile="
				+ imageFile + ", playerUsersCount=" + playerUsersCount
				+ ", coachUSersCount=" + coachUSersCount + "]";
	}

	public int getId() {
		return id;
	}

	public int getClubId() {
		return clubId;
	}

	public String getName() {
		return name;
	}

	public String getNickName() {
		return nickName;
	}

	public String getInfo() {
		return info;
	}

	public String getTeamClass() {
		return teamClass;
	}

	public String getClassification() {
		return classification;
	}

	public int getMaxPlayers() {
		return maxPlayers;
	}

	public int getMaxCoaches() {
		return maxCoaches;
	}

	public int getResponsibleUserId() {
		return responsibleUserId;
	}

	/**
	 * Returns the raw text rather than a boolean, so callers decide which values mean deleted.
	 */
	public String getIsDeleted() {
		return isDeleted;
	}

	public int getParentTeamId() {
		return parentTeamId;
	}

	public boolean isCanPlayMatches() {
		return canPlayMatches;
	}

	public int getSubTeamNumber() {
		return subTeamNumber;
	}

	public String getColorFirst() {
		return colorFirst;
	}

	public String getColorSecond() {
		return colorSecond;
	}

	public boolean isAgeGroup() {
		return isAgeGroup;
	}

	public String getS2sName() {
		return s2sName;
	}

	public String getType() {
		return type;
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

	public String getImageFile() {
		return imageFile;
	}

	public int getPlayerUsersCount() {
		return playerUsersCount;
	}

	public int getCoachUSersCount() {
		return coachUSersCount;
	}

	/**
	 * Static accessor for the serialization version id; it reads no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
}
