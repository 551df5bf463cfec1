/*
 * Holds one period from JSON: a type, an events count, start and end values as raw strings, and
 * start_f and end_f strings beside them. Nothing here parses or compares these values.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Period implements Serializable {

	private static final long serialVersionUID = -4599649934310179218L;

	@SerializedName("type")
	private final String type;
	
	/**
	 * Stays 0 when the JSON has no events_count key, because Gson leaves primitive fields at their
	 * default.
	 */
	@SerializedName("events_count")
	private final int events_count;
	
	@SerializedName("start")
	private final String start;

	@SerializedName("end")
	private final String end;
	
	@SerializedName("start_f")
	private final String start_f;

	@SerializedName("end_f")
	private final String end_f;

	public Period(String type, int events_count, String start, String end,
			String start_f, String end_f) {
		super();
		this.type = type;
		this.events_count = events_count;
		this.start = start;
		this.end = end;
		this.start_f = start_f;
		this.end_f = end_f;
	}

	public String getType() {
		return type;
	}

	public int getEvents_count() {
		return events_count;
	}

	public String getStart() {
		return start;
	}

	public String getEnd() {
		return end;
	}

	public String getStart_f() {
		return start_f;
	}

	public String getEnd_f() {
		return end_f;
	}
	
	
}
