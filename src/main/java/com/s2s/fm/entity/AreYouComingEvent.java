/*
 * Holds an event notification's fields as strings: id, push type, opponent, start time and a
 * formatted end time. getmWhen parses the stored start time on each call instead of keeping a
 * Date.
 */
package com.s2s.fm.entity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AreYouComingEvent implements Serializable {
	private String id;
	private String mPushType;
	private String mOpponent;
	private String mWhen;
	private String mEnd_time_f;

	public AreYouComingEvent(String id, String mPushType, String mOpponent,
                             String mWhen,String mEnd_time_f) {
		super();
		this.id = id;
		this.mPushType = mPushType;
		this.mOpponent = mOpponent;
		this.mWhen = mWhen;
		this.mEnd_time_f = mEnd_time_f;
	}
	
	public String getId() {
		return id;
	}
	public String getmPushType() {
		return mPushType;
	}
	public String getmOpponent() {
		return mOpponent;
	}
	/**
	 * Parses text in the form "yyyy-MM-dd HH:mm:ss" using the default locale and time zone. If
	 * mWhen is null or does not match, the stack trace is printed and null is returned, so callers
	 * must check for null.
	 */
	public Date getmWhen() {
		Date date = null;
		try {
			// A new SimpleDateFormat is built on every call, so no formatter instance is shared
			// between callers or threads.
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.parse(mWhen);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}

	public String getmEnd_time_f() {
		return mEnd_time_f;
	}

	@Override
	public String toString() {
		return "AreYouComingEvent{" +
				"id=" + id +
				", mPushType='" + mPushType + '\'' +
				", mOpponent='" + mOpponent + '\'' +
				", mWhen='" + mWhen + '\'' +
				", mEnd_time_f='" + mEnd_time_f + '\'' +
				'}';
	}
}
