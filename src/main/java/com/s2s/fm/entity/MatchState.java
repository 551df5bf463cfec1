/*
 * Nine match phases with no `@SerializedName`, so Gson reads and writes them by their exact
 * constant names.
 */
package com.s2s.fm.entity;

public enum MatchState {
	STARTED_FIRST_HALF,
	STARTED_SECOND_HALF,
	ENDED_SECOND_HALF,
	THIRD_HALF_STARTED,
	THIRD_HALF_ENDED,
	FOURTH_HALF_STARTED,
	ENDED_FIRST_HALF,
	NOT_STARTED,
	ENDED
}
