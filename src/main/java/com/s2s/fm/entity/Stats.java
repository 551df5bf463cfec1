/*
 * Mutable, serializable holder of four statistics, goals, assists, yellow cards and red cards,
 * each a StatItem pairing a user id with a counter; each can be replaced after construction
 * through its setter.
 */
package com.s2s.fm.entity;

import java.io.Serializable;

public final class Stats implements Serializable {

	private static final long serialVersionUID = -335745419885744339L;
	private StatItem goals;
	private StatItem assists;
	private StatItem yelowCards;
	private StatItem redCards;

	public Stats(StatItem goals, StatItem assists, StatItem yelowCards,
			StatItem redCards) {
		super();
		this.goals = goals;
		this.assists = assists;
		this.yelowCards = yelowCards;
		// Stores redCards through its setter while the other three are assigned directly; both
		// paths make the same plain assignment.
		this.setRedCards(redCards);
	}

	public StatItem getGoals() {
		return goals;
	}

	public StatItem getAssists() {
		return assists;
	}

	public StatItem getYelowCards() {
		return yelowCards;
	}

	public void setGoals(StatItem goals) {
		this.goals = goals;
	}

	public void setAssists(StatItem assists) {
		this.assists = assists;
	}

	public void setYelowCards(StatItem yelowCards) {
		this.yelowCards = yelowCards;
	}

	public void setRedCards(StatItem redCards) {
		this.redCards = redCards;
	}

	public StatItem getRedCards() {
		return redCards;
	}

	/**
	 * Single statistic entry: the user it belongs to and a count, both changeable in place.
	 */
	public static final class StatItem implements Serializable {
		private static final long serialVersionUID = 3930560513325436325L;
		private int userId;
		private int counter;

		public StatItem(int userId, int counter) {
			super();
			this.userId = userId;
			this.counter = counter;
		}

		public int getUserId() {
			return userId;
		}

		public int getCounter() {
			return counter;
		}

		public void setUserId(int userId) {
			this.userId = userId;
		}

		public void setCounter(int counter) {
			this.counter = counter;
		}
	}
}
