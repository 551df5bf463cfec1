package com.s2s.fm.entity;

import java.io.Serializable;

/**
 * Mutable per-match play state for one player. Times are in milliseconds.
 */
public class InProgressPlayer implements Serializable { 
	
	
	private static final long serialVersionUID = -8750327995338809699L;
	
	private int matchId;
	private int playerId;
	private long timePlayed;
	private long penalTime;
	private boolean isPlaying;
	private boolean isPenalized;
	
	/**
	 * The argument order differs from the field order: the penalty flag and time come last.
	 */
	public InProgressPlayer(int matchId, int playerId, long timePLayed, boolean isPlaying,boolean isPenalized,long penalTime) {
		super();
		setPenalized(isPenalized);
		setPenalTime(penalTime);
		this.matchId = matchId;
		this.playerId = playerId;
		this.timePlayed = timePLayed;
		this.isPlaying = isPlaying;
	}
	
	public int getPlayedMinutes() {
		
		if((timePlayed-getPenalTime())>0L) {
			long playedSeconds = (timePlayed-getPenalTime())/1000L;
		}
		// the penalty-adjusted value is not used; minutes always come from the full played time
		return getPlayedMinutesV1();
		
	}
	
	/**
	 * Whole minutes, truncated. For example, 125000 ms gives 125 s and then 2.
	 */
	public int getPlayedMinutesV1() {
		
		// The cast narrows the seconds to int before the division by 60.
		return (int) (timePlayed/1000)/60;
	
	}
		
	/**
	 * @return the matchId
	 */
	public int getMatchId() {
		return matchId;
	}
	/**
	 * @param matchId the matchId to set
	 */
	public void setMatchId(int matchId) {
		this.matchId = matchId;
	}
	/**
	 * @return the playerId
	 */
	public int getPlayerId() {
		return playerId;
	}
	/**
	 * @param playerId the playerId to set
	 */
	public void setPlayerId(int playerId) {
		this.playerId = playerId;
	}
	/**
	 * @return the timePlayed
	 */
	public long getTimePlayed() {
		return timePlayed;
	}
	/**
	 * @param timePLayed the timePlayed to set
	 */
	public void setTimePlayed(long timePLayed) {
		this.timePlayed = timePLayed;
	}

	/**
	 * @return the penalTime
	 */
	public long getPenalTime() {
		return penalTime;
	}

	/**
	 * @param penalTime the penalTime to set
	 */
	public void setPenalTime(long penalTime) {
		this.penalTime = penalTime;
	}

	/**
	 * @return the isPlaying
	 */
	public boolean isPlaying() {
		return isPlaying;
	}

	/**
	 * @param isPlaying the isPlaying to set
	 */
	public void setPlaying(boolean isPlaying) {
		this.isPlaying = isPlaying;
	}

	/**
	 * @return the isPenalized
	 */
	public boolean isPenalized() {
		return isPenalized;
	}

	/**
	 * @param isPenalized the isPenalized to set
	 */
	public void setPenalized(boolean isPenalized) {
		this.isPenalized = isPenalized;
	}
	
}
