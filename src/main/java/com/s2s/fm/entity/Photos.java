/*
 * Carries four photo counts read from JSON: general, matches, sessions and a total.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

public class Photos {
	@SerializedName("general")
	private final int general;
	@SerializedName("matches")
	private final int matches;
	@SerializedName("sessions")
	private final int sessions;
	/**
	 * Stored exactly as received; nothing here computes it from the other three counts.
	 */
	@SerializedName("total")
	private final int total;
	
	public Photos(int general, int matches, int sessions,
			int total) {
		super();
		this.general = general;
		this.matches = matches;
		this.sessions = sessions;
		this.total = total;
	}

	public int getGeneral() {
		return general;
	}

	public int getMatches() {
		return matches;
	}

	public int getSessions() {
		return sessions;
	}

	public int getTotal() {
		return total;
	}
}
