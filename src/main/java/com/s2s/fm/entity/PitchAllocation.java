/*
 * Describes one pitch booking: which team uses which named pitch between two time strings, plus
 * the activity type required by S2SActivity. Every field except the header flag is set once in the
 * constructor or by Gson.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

public class PitchAllocation implements S2SActivity{
	private static final long serialVersionUID = -3595943441864448459L;
	@SerializedName("id")
	private final int id;
	@SerializedName("team_name")
	private final String teamName;
	/**
	 * Start and end come from the _f keys and stay plain strings; nothing here parses or compares
	 * them.
	 */
	@SerializedName("start_time_f")
	private final String startTime;
	@SerializedName("end_time_f")
	private final String endTime;
	@SerializedName("name")
	private final String pitchName;
	@SerializedName("activity_type")
	private final ActivityType activityType;
	/**
	 * This is the only mutable field. It starts false, is not a constructor argument, and changes
	 * only through setHeader.
	 */
	private boolean isHeader = false;
	
	public PitchAllocation(int id, String teamName, String startTime,
			String endTime, String pitchName,ActivityType activityType) {
		super();
		this.id = id;
		this.teamName = teamName;
		this.startTime = startTime;
		this.endTime = endTime;
		this.pitchName = pitchName;
		this.activityType = activityType;
	}

	public int getId() {
		return id;
	}

	public String getTeamName() {
		return teamName;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getPitchName() {
		return pitchName;
	}

	@Override
	public ActivityType getActivityType() {
		return activityType;
	}

	@Override
	public void setHeader(boolean isHeader) {
		this.isHeader = isHeader;
	}

	@Override
	public boolean getHeader() {
		return isHeader;
	}
}
