package com.s2s.fm.entity;

import java.io.Serializable;

/**
 * The team the user is looking at; id 0 stands for all teams. Kept in the saved session.
 */
public final class SelectedTeam implements Serializable {
	private static final long serialVersionUID = 1L;

	private final int teamId;
	private final String teamName;

	public SelectedTeam(int teamId, String teamName) {
		this.teamId = teamId;
		this.teamName = teamName;
	}

	public int getTeamId() {
		return teamId;
	}

	public String getTeamName() {
		return teamName;
	}
}
