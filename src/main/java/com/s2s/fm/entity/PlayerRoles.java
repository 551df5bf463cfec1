/*
 * Pairs two strings read from JSON.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PlayerRoles implements Serializable{

	private static final long serialVersionUID = 1724877704216851115L;
	
	/**
	 * Filled from the team_name key, not from a key named after the field, and read through
	 * getmCoachRole.
	 */
	@SerializedName("team_name")
	private String mCoachRole;
	@SerializedName("role")
	private String mPlayerRole;
	
	public PlayerRoles(String mCoachRole, String mPlayerRole) {
		super();
		this.mCoachRole = mCoachRole;
		this.mPlayerRole = mPlayerRole;
	}
	public String getmCoachRole() {
		return mCoachRole;
	}
	public String getmPlayerRole() {
		return mPlayerRole;
	}
	 
	

}
