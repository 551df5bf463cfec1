package com.s2s.fm.listner;

/**
 * Passes the minute, the goal count, the player id and whether to go on to the assist entry.
 */
public interface RegisterAssist {
	void redirectAssist(String time,int numberGoal,int playerId,boolean isAssistNavigate);
}
