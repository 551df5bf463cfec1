/*
 * Holds one report entry with four string values that Gson reads from event_type, time, text and
 * img. The time stays an unparsed string, and each getter returns its field as is.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OnlineReportObj implements Serializable {

	private static final long serialVersionUID = -3098480565539358876L;

	@SerializedName("event_type")
	private final String eventType;

	@SerializedName("time")
	private final String time;

	@SerializedName("text")
	private final String text;

	@SerializedName("img")
	private final String img;

	public OnlineReportObj(String eventType, String time, String text,
			String img) {
		super();
		this.eventType = eventType;
		this.time = time;
		this.text = text;
		this.img = img;
	}

	public String getEventType() {
		return eventType;
	}

	public String getTime() {
		return time;
	}

	public String getText() {
		return text;
	}

	public String getImg() {
		return img;
	}

}
