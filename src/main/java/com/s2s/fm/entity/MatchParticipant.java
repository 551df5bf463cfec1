/*
 * Holds the participation data for one match as read by Gson: coach users, player users, an int
 * array from "players_with_logbook_data", and a nested settings block. The arrays are stored and
 * returned exactly as given, with no copying. Settings exposes its two int flags as booleans and
 * keeps the registration value as a string.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MatchParticipant implements Serializable
{
	private static final long serialVersionUID = -6229472765341560760L;

	@SerializedName("settings") private final Settings settings;
	@SerializedName("coaches") private final User[] coachUsers;
	/**
	 * `getPlayersWithLogbookData` returns this same array, so a caller that changes its elements
	 * changes this object too.
	 */
	@SerializedName("players_with_logbook_data") private final int[] playersWithLogbookData;
	@SerializedName("players") private final User[] playerUsers;
	
	/**
	 * `Settings` is a non-static inner class, so building one directly in code needs an enclosing
	 * `MatchParticipant` instance.
	 */
	public class Settings implements Serializable
	{
		private static final long serialVersionUID = -6229472765301560760L;
		@SerializedName("players_can_see_playing_time") private final int players_can_see_playing_time;
		@SerializedName("players_can_see_registrations") private final int players_can_see_registrations;
		@SerializedName("players_can_register") private final String players_can_register;
		public Settings(final int players_can_see_playing_time,
				final int players_can_see_registrations,
				final String players_can_register) 
		{
			super();
			this.players_can_see_playing_time = players_can_see_playing_time;
			this.players_can_see_registrations = players_can_see_registrations;
			this.players_can_register = players_can_register;
		}
		/**
		 * Only the exact value 1 gives true; 0, 2, -1 or any other number gives false.
		 */
		public boolean getPlayers_can_see_playing_time() {
			return players_can_see_playing_time == 1;
		}
		/**
		 * Follows the same rule: the flag is true only when the stored int equals 1.
		 */
		public boolean getPlayers_can_see_registrations() {
			return players_can_see_registrations == 1;
		}
		/**
		 * Unlike the two flags above, this value is a raw string and is returned with no
		 * conversion.
		 */
		public String getPlayers_can_register() {
			return players_can_register;
		}
		
	}
	
	public MatchParticipant(final Settings settings,
			final User[] coachUsers,
			final int[] playersWithLogbookData,
			final User[] playerUsers) 
	{
		super();
		this.settings = settings;
		this.coachUsers = coachUsers;
		this.playersWithLogbookData = playersWithLogbookData;
		this.playerUsers = playerUsers;
	}

	public User[] getCoachUsers() {
		return coachUsers;
	}

	public User[] getPlayerUsers() {
		return playerUsers;
	}

	public int[] getPlayersWithLogbookData() {
		return playersWithLogbookData;
	}

	/**
	 * Returns the same array as `getPlayerUsers`.
	 */
	public User[] getPlayerUsers1() {
		return playerUsers;
	}
	public Settings getSettings() {
		return settings;
	}
	

	
	
}
