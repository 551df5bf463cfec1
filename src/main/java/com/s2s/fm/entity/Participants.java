/*
 * Holds participant data as Gson reads it: coach and player User arrays, an int array from
 * players_with_logbook_data, and a nested Settings object whose getters turn its int flags into
 * booleans.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Participants implements Serializable{

	private static final long serialVersionUID = -7778544968050170252L;
	
	@SerializedName("coaches")
	private final User[] coachUsers;
	@SerializedName("players")
	private final User[] playerUsers;
	/**
	 * Plain ints rather than User objects; this class does not relate them to the User arrays.
	 */
	@SerializedName("players_with_logbook_data")
	private final int[] playerWithLBDataUsers;
	@SerializedName("settings")
	private final Settings settings;
	
	public Participants(User[] coachUsers, User[] playerUsers,
			int[] playerWithLBDataUsers, Settings settings) {
		super();
		this.coachUsers = coachUsers;
		this.playerUsers = playerUsers;
		this.playerWithLBDataUsers = playerWithLBDataUsers;
		this.settings = settings;
	}
	public User[] getCoachUsers() {
		return coachUsers;
	}
	public User[] getPlayerUsers() {
		return playerUsers;
	}
	public int[] getPlayerWithLBDataUsers() {
		return playerWithLBDataUsers;
	}
	public Settings getSettings() {
		return settings;
	}

	/**
	 * Settings is an inner class, so Java code that creates one with new must go through an
	 * enclosing Participants instance.
	 */
	public class Settings implements Serializable{

		private static final long serialVersionUID = -6229472765301560760L;
		@SerializedName("players_can_see_playing_time")
		private final int players_can_see_playing_time;
		@SerializedName("players_can_see_registrations")
		private final int players_can_see_registrations;
		@SerializedName("players_can_register")
		private final String players_can_register;
		public Settings(int players_can_see_playing_time,
				int players_can_see_registrations, String players_can_register) {
			super();
			this.players_can_see_playing_time = players_can_see_playing_time;
			this.players_can_see_registrations = players_can_see_registrations;
			this.players_can_register = players_can_register;
		}
		/**
		 * True only when the raw value is exactly 1; 0, 2 or any other number gives false.
		 */
		public boolean getPlayers_can_see_playing_time() {
			return players_can_see_playing_time  == 1 ? true:false;
		}
		public boolean getPlayers_can_see_registrations() {
			return players_can_see_registrations  == 1 ? true:false;
		}
		/**
		 * Left as the raw string, while OwnTrainingSession reads the same players_can_register key
		 * as an int.
		 */
		public String getPlayers_can_register() {
			return players_can_register;
		}
		
	}
	
}
