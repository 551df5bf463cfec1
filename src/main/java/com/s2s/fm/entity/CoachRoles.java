/*
 * Holds two strings read by Gson. mCoachRole is filled from the JSON key team_name and mPlayerRole
 * from role, so getmCoachRole returns the team_name text.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CoachRoles implements Serializable {

	private static final long serialVersionUID = 1724877704216851115L;

	@SerializedName("team_name")
	private String mCoachRole;

	@SerializedName("role")
	private String mPlayerRole;

	public CoachRoles(String mCoachRole, String mPlayerRole) {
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
