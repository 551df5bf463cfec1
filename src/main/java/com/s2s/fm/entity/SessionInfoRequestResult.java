/*
 * Gson-mapped response that adds a training session and a player visibility flag to the access
 * value passed to AccessibleRequestResult.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

public class SessionInfoRequestResult extends AccessibleRequestResult {

	@SerializedName("session")
	private final TrainingSessionInfo session;
	
	/**
	 * Filled from the JSON key player_can_see_drills, not from the field's own name.
	 */
	@SerializedName("player_can_see_drills")
	private final boolean player_can_see_content_plan;

	public SessionInfoRequestResult(
			final EntryAccess access, final TrainingSessionInfo session, 
			boolean player_can_see_content_plan) {
		super(access);
		this.session = session;
		this.player_can_see_content_plan = player_can_see_content_plan;
	}

	public TrainingSessionInfo getSession() {
		return session;
	}

	public boolean isPlayer_can_see_content_plan() {
		return player_can_see_content_plan;
	}
}
