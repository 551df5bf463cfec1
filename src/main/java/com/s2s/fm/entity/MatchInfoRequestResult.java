/*
 * Result for a single match: the access value goes to the `AccessibleRequestResult` constructor,
 * and the JSON key "match" fills `match`.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

public class MatchInfoRequestResult extends AccessibleRequestResult {
	
	@SerializedName("match")
	private final Match match;


	public MatchInfoRequestResult(EntryAccess access, Match match) {
		super(access);
	
		this.match = match;
	}

	public Match getMatch() {
		return match;
	}

}
