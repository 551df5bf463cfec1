package com.s2s.fm.listner;

/**
 * Delivers a picked minute as text, with the goal count and the player id.
 */
public interface MinutePickedListner {
    void setAccurateMintue(String time, int numberGoal, int playerId);
}
