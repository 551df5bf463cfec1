/*
 * Holds one user's role flags, club membership, team and training-group ID lists and account
 * records, read by Gson from a JSON object where @SerializedName binds each field to its
 * snake_case key. All fields are final and set once, either by Gson or by the constructor, and the
 * class offers getters only. Apart from the arrays it hands out, an instance never changes after
 * it is built. getAccounts and getAccountsArray are two views of the same accounts array, and
 * toString prints every field for logging.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public final class Extras implements Serializable {
	
	/**
	 * Java serialization checks this value when it reads a stored Extras back, so changing it
	 * makes earlier serialized copies fail to load.
	 */
	private static final long serialVersionUID = 478576729383432327L;
	
	/**
	 * Gson writes and reads each constant as the one-letter string in its annotation, so a JSON
	 * value other than "Y" or "N" matches neither constant.
	 */
	public enum ReadIntroNoteType {
		@SerializedName("Y")
		Y,
		@SerializedName("N")
		N
	}
	
	/**
	 * The JSON key spells supervisor in lower case while the constructor parameter is
	 * isClubSupervisor; only the key string has to match the JSON.
	 */
	@SerializedName("is_clubsupervisor")
	private final boolean isClubsupervisor;
	
	@SerializedName("is_coach")
	private final boolean isCoach;
	
	@SerializedName("is_player")
	private final boolean isPlayer;
	
	@SerializedName("is_member")
	private final boolean isMember;
	
	@SerializedName("is_other")
	private final boolean isOther;
	
	/**
	 * Plain int fields such as this one stay 0 when Gson finds no matching key, so 0 cannot be
	 * told apart from an absent value.
	 */
	@SerializedName("member_club")
	private final int memberClub;
	
	@SerializedName("country")
	private final String country;
	
	@SerializedName("is_contactperson")
	private final boolean isContactPerson;
	
	@SerializedName("read_intro_note")
	private final ReadIntroNoteType readIntroNote;
	
	@SerializedName("player_license_id")
	private final int playerLicenseId;
	
	@SerializedName("is_superadmin")
	private final boolean isSuperAdmin;
	
	@SerializedName("is_backofficeadmin")
	private final boolean isBackOfficeAdmin;
	
	@SerializedName("is_s2s_employee")
	private final boolean isS2SEmployee;
	
	
	
	/**
	 * Gson leaves an array field null when its key is absent, so callers of the matching getter
	 * must be ready for null as well as an empty array.
	 */
	@SerializedName("coach_teams")
	private final int[] coachTeams;
	
	@SerializedName("coach_training_groups")
	private final int[] coachTrainingGroups;
	
	@SerializedName("coach_teams_all")
	private final int[] coachTeamsAll;
	
	
	
	@SerializedName("player_teams")
	private final int[] playerTeams;
	
	@SerializedName("player_training_groups")
	private final int[] playerTrainingGroups;
	
	@SerializedName("player_teams_all")
	private final int[] playerTeamsAll;
	
	
	
	@SerializedName("teams_all")
	private final int[] teamsAll;
	
	/**
	 * The brackets after the name still declare an array of Accounts, the same as Accounts[]
	 * accounts.
	 */
	@SerializedName("accounts")
	private final Accounts accounts[];


	/**
	 * Arrays are stored by reference, not copied, so later changes the caller makes to any passed
	 * array show through the getters and toString.
	 */
	public Extras(boolean isClubSupervisor, boolean isCoach, boolean isPlayer,
			boolean isMember, boolean isOther, int memberClub, String country,
			boolean isContactPerson, ReadIntroNoteType readIntroNote,
			int playerLicenseId, boolean isSuperAdmin,
			boolean isBackOfficeAdmin, boolean isS2SEmployee,
			int[] matchFieldsAcces, int[] coachTeams, int[] coachTrainingGroups, int[] coachTeamsAll,int[] playerTeams,
			int[] playerTrainingGroups, int[] playerTeamsAll,
			int[] teamsAll,Accounts accounts[]) {
		super();
		this.isClubsupervisor = isClubSupervisor;
		this.isCoach = isCoach;
		this.isPlayer = isPlayer;
		this.isMember = isMember;
		this.isOther = isOther;
		this.memberClub = memberClub;
		this.country = country;
		this.isContactPerson = isContactPerson;
		this.readIntroNote = readIntroNote;
		this.playerLicenseId = playerLicenseId;
		this.isSuperAdmin = isSuperAdmin;
		this.isBackOfficeAdmin = isBackOfficeAdmin;
		this.isS2SEmployee = isS2SEmployee;
		this.coachTeams = coachTeams;
		this.coachTrainingGroups = coachTrainingGroups;
		this.coachTeamsAll = coachTeamsAll;
		this.playerTeams = playerTeams;
		this.playerTrainingGroups = playerTrainingGroups;
		this.playerTeamsAll = playerTeamsAll;
		this.teamsAll = teamsAll;
		this.accounts =  accounts;
	}


	/**
	 * @return the accounts
	 */
	public Accounts getAccounts() {
		// Returns only the first element: an empty array throws ArrayIndexOutOfBoundsException and
		// a null array throws NullPointerException, so getAccountsArray is the choice when the
		// count is unknown.
		return accounts[0];
	}
	
	public Accounts[] getAccountsArray() {
		// Returns the array itself rather than a copy, as every array getter in this class does,
		// so edits to its elements change this object.
		return accounts;
	}


	/**
	 * @return the isClubsupervisor
	 */
	public boolean isClubsupervisor() {
		return isClubsupervisor;
	}


	/**
	 * @return the isCoach
	 */
	public boolean isCoach() {
		return isCoach;
	}


	/**
	 * @return the isPlayer
	 */
	public boolean isPlayer() {
		return isPlayer;
	}


	/**
	 * @return the isMember
	 */
	public boolean isMember() {
		return isMember;
	}


	/**
	 * @return the isOther
	 */
	public boolean isOther() {
		return isOther;
	}


	/**
	 * @return the memberClub
	 */
	public int getMemberClub() {
		return memberClub;
	}


	/**
	 * @return the country
	 */
	public String getCountry() {
		return country;
	}


	/**
	 * @return the isContactPerson
	 */
	public boolean isContactPerson() {
		return isContactPerson;
	}


	/**
	 * @return the readIntroNote
	 */
	public ReadIntroNoteType getReadIntroNote() {
		return readIntroNote;
	}


	/**
	 * @return the playerLicenseId
	 */
	public int getPlayerLicenseId() {
		return playerLicenseId;
	}


	/**
	 * @return the isSuperAdmin
	 */
	public boolean isSuperAdmin() {
		return isSuperAdmin;
	}


	/**
	 * @return the isBackOfficeAdmin
	 */
	public boolean isBackOfficeAdmin() {
		return isBackOfficeAdmin;
	}


	/**
	 * @return the isS2SEmployee
	 */
	public boolean isS2SEmployee() {
		return isS2SEmployee;
	}



	/**
	 * @return the coachTeams
	 */
	public int[] getCoachTeams() {
		return coachTeams;
	}


	/**
	 * @return the coachTrainingGroups
	 */
	public int[] getCoachTrainingGroups() {
		return coachTrainingGroups;
	}


	/**
	 * @return the coachTeamsAll
	 */
	public int[] getCoachTeamsAll() {
		return coachTeamsAll;
	}


	/**
	 * @return the playerTeams
	 */
	public int[] getPlayerTeams() {
		return playerTeams;
	}


	/**
	 * @return the playerTrainingGroups
	 */
	public int[] getPlayerTrainingGroups() {
		return playerTrainingGroups;
	}


	/**
	 * @return the playerTeamsAll
	 */
	public int[] getPlayerTeamsAll() {
		return playerTeamsAll;
	}


	/**
	 * @return the teamsAll
	 */
	public int[] getTeamsAll() {
		return teamsAll;
	}


	@Override
	public String toString() {
		// Arrays.toString prints each array's elements, or "null" for a missing array, instead of
		// the array's type and identity hash.
		return "Extras [isClubsupervisor=" + isClubsupervisor + ", isCoach="
				+ isCoach + ", isPlayer=" + isPlayer + ", isMember=" + isMember
				+ ", isOther=" + isOther + ", memberClub=" + memberClub
				+ ", country=" + country + ", isContactPerson="
				+ isContactPerson + ", readIntroNote=" + readIntroNote
				+ ", playerLicenseId=" + playerLicenseId + ", isSuperAdmin="
				+ isSuperAdmin + ", isBackOfficeAdmin=" + isBackOfficeAdmin
				+ ", isS2SEmployee=" + isS2SEmployee + ", coachTeams="
				+ Arrays.toString(coachTeams) + ", coachTrainingGroups="
				+ Arrays.toString(coachTrainingGroups) + ", coachTeamsAll="
				+ Arrays.toString(coachTeamsAll) + ", playerTeams="
				+ Arrays.toString(playerTeams) + ", playerTrainingGroups="
				+ Arrays.toString(playerTrainingGroups) + ", playerTeamsAll="
				+ Arrays.toString(playerTeamsAll) + ", teamsAll="
				+ Arrays.toString(teamsAll) + ", accounts="
				+ Arrays.toString(accounts) + "]";
	}
	
}
