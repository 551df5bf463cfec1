/*
 * Holds one team's quota value along with its id and name, read from the quota, id and team_name
 * JSON keys.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QoutaTeamList implements Serializable {
	private static final long serialVersionUID = -4599649934317179298L;
	@SerializedName("quota")
	private final int quota;
	@SerializedName("id")
	private final int id;
	/**
	 * Read through getmTeamName, a getter that keeps the field's m prefix.
	 */
	@SerializedName("team_name")
	private final String mTeamName;
	
	public QoutaTeamList(int quota, int id, String mTeamName) {
		super();
		this.quota = quota;
		this.id = id;
		this.mTeamName = mTeamName;
	}

	public int getQuota() {
		return quota;
	}

	public int getId() {
		return id;
	}

	public String getmTeamName() {
		return mTeamName;
	}
	
}
