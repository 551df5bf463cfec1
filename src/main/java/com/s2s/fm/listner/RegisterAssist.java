package com.s2s.fm.listner;

/**
 * Passes a player name, two indexes and whether the event counts as a goal.
 */
public interface RegisterAssist {
	void redirectAssist(String pName,int position,int playerOutIndex,boolean isGoal);
}
