/*
 * Records a scheduled event, with its type, id, teams, location, date and time, filled from JSON
 * by Gson into final fields. equals and hashCode use the same seven fields, so two events act as
 * the same map key or set member exactly when every field matches.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Event {
	@SerializedName("event_type")
	private final EventTypes type;
	public EventTypes getType() {
		return type;
	}
	public int getId() {
		return id;
	}
	public String getTeam() {
		return team;
	}
	public String getOpponent() {
		return opponent;
	}
	public String getLocation() {
		return location;
	}
	public Date getDate() {
		return date;
	}
	public String getTime() {
		return time;
	}
	@SerializedName("id")
	private final int id;
	@SerializedName("team")
	private final String team;
	@SerializedName("opponent")
	private final String opponent;
	@SerializedName("location")
	private final String location;
	@SerializedName("date")
	private final Date date;
	@SerializedName("time")
	private final String time;
	public Event(
			EventTypes type,
			int id, 
			String team, 
			String opponent, 
			String location, 
			Date date, 
			String time) {
		super();
		this.type = type;
		this.id = id;
		this.team = team;
		this.opponent = opponent;
		this.location = location;
		this.date = date;
		this.time = time;
	}
	@Override
	public int hashCode() {
		// Folds each field into the hash as result = 31 * result + fieldHash, using 0 for a null
		// field. Overflow wraps in int arithmetic, so the result stays deterministic. The fields
		// are the ones equals checks, which keeps equal events at equal hashes.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((date == null) ? 0 : date.hashCode());
		result = prime * result + id;
		result = prime * result
				+ ((location == null) ? 0 : location.hashCode());
		result = prime * result
				+ ((opponent == null) ? 0 : opponent.hashCode());
		result = prime * result + ((team == null) ? 0 : team.hashCode());
		result = prime * result + ((time == null) ? 0 : time.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Event other = (Event) obj;
		// A null field matches only null. A non-null field uses equals, so a null location never
		// equals a set one.
		if (date == null) {
			if (other.date != null)
				return false;
		} else if (!date.equals(other.date))
			return false;
		if (id != other.id)
			return false;
		if (location == null) {
			if (other.location != null)
				return false;
		} else if (!location.equals(other.location))
			return false;
		if (opponent == null) {
			if (other.opponent != null)
				return false;
		} else if (!opponent.equals(other.opponent))
			return false;
		if (team == null) {
			if (other.team != null)
				return false;
		} else if (!team.equals(other.team))
			return false;
		if (time == null) {
			if (other.time != null)
				return false;
		} else if (!time.equals(other.time))
			return false;
		// Enum values are compared by identity, which for enum constants is the same as equality.
		if (type != other.type)
			return false;
		return true;
	}
	@Override
	public String toString() {
		return "Event [type=" + type + ", id=" + id + ", team=" + team
				+ ", opponent=" + opponent + ", location=" + location
				+ ", date=" + date + ", time=" + time + "]";
	}
}
