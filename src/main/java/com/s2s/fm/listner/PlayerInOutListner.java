package com.s2s.fm.listner;

/**
 * Notifies, by player id, when a player enters or leaves the field.
 */
public interface PlayerInOutListner {
	/**
	 *
	 * @param playerId id of the Player to be In or Off.
	 * @param isIn True if the player is being put onField, False if the player is coming out of the field.
	 */
	void PlayerInOut(int playerId, boolean isIn);
}
