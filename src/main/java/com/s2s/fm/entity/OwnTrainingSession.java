/*
 * Describes one training session that Gson builds from JSON and that the app handles through the
 * S2SActivity interface. Most fields are final and only read back, some through small conversions:
 * int flags become booleans, null strings become empty strings, and the date and time texts are
 * joined. The enclosures_count text is parsed as JSON on each hasEnclosures call to check whether
 * its FILE and URL counts add up to more than zero. Three values can change after creation: the
 * coming color, the are-you-coming flag and the header flag.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class OwnTrainingSession implements S2SActivity {
	
	@SerializedName("activity_type")
	private final ActivityType activityType;
	@SerializedName("id")
	private final int id;
	@SerializedName("end_time_f_24f")
	private final String endTime;
	@SerializedName("user_id")
	private final int userId;
	@SerializedName("training_session_id")
	private final int trainingSessionId;
	/**
	 * Read as a Date by Gson, unlike date, date_f and time_f, which stay strings.
	 */
	@SerializedName("when_")
	private final Date when;
	@SerializedName("field_size")
	private final FieldSizeType fieldSize;
	@SerializedName("location")
	private final String location;
	/**
	 * Stored as the raw int; getCanRegister treats any non-zero value as true.
	 */
	@SerializedName("players_can_register")
	private final int mCanRegister;
	@SerializedName("duration")
	private final int duration;
	@SerializedName("is_played")
	private final boolean isPlayed;
	@SerializedName("counter")
	private final int mCounter;
	@SerializedName("date_f")
	private final String date_f;
	@SerializedName("time_f")
	private final String time_f;
	/**
	 * Raw int flag; getIsComment reports true only for exactly 1, a stricter rule than
	 * getCanRegister uses.
	 */
	@SerializedName("has_comments")
	private final int isComment;
	@SerializedName("has_open_comments")
	private final boolean isHasOpenComments;
	@SerializedName("has_hidden_comments")
	private final boolean isHasHiddenComments;
	@SerializedName("comming_event_color")
	private String mComingColor;
	@SerializedName("date")
	private final String date;
	
	/**
	 * Not passed to the constructor; it starts false and changes only through setAreYouComing.
	 */
	private boolean isAreYouComing;
	
	/**
	 * This holds JSON object text rather than a number. hasEnclosures parses it on every
	 * call.
	 */
	@SerializedName("enclosures_count")
	private final String enclosures_count;
	
	/**
	 * Header flag declared through S2SActivity; it defaults to false and is set through setHeader.
	 */
	private boolean isHeader = false;
	
	public OwnTrainingSession(ActivityType activityType, int id, int userId,
			int trainingSessionId, Date when, FieldSizeType fieldSize, String location, int duration,
			boolean isPlayed,String endTime,int mCanRegister,int mCounter,String date_f,String time_f,int isComment,
			boolean isHasOpenComments,boolean isHasHiddenComments,String mComingColor,String date,final String enclosures_count) {
		super();
		this.activityType = activityType;
		this.id = id;
		this.endTime = endTime;
		this.mCanRegister = mCanRegister;
		this.userId = userId;
		this.trainingSessionId = trainingSessionId;
		this.when = when;
		this.fieldSize = fieldSize;
		this.location = location;
		this.duration = duration;
		this.isPlayed = isPlayed;
		this.mCounter = mCounter;
		this.date_f = date_f;
		this.time_f = time_f;
		this.isComment = isComment;
		this.isHasOpenComments = isHasOpenComments;
		this.isHasHiddenComments = isHasHiddenComments;
		this.mComingColor = mComingColor;
		this.date = date;
		this.enclosures_count = enclosures_count ;
	}
	
	@Override
	public void setHeader(boolean isHeader) {
		this.isHeader = isHeader;
	}

	@Override
	public boolean getHeader() {
		return this.isHeader;
	}
	
	/**
	 * True only when the enclosures text parses and its FILE plus URL counts exceed zero; parse
	 * failures and blank text give false.
	 */
	public boolean hasEnclosures() {
		return isEnclosure(this.enclosures_count);
	}
	
	private boolean isEnclosure(final String mObj){
		if(mObj != null && mObj.length() >0){
			try {
				JSONObject mObject = new JSONObject(mObj);
				// optInt yields 0 for a missing key, so {"FILE":2} sums to 2 and gives true, while
				// {} or {"URL":0} sum to 0 and give false.
				int mchk = mObject.optInt("FILE", 0) +mObject.optInt("URL", 0);
				if(mchk > 0)
					return true;
				else
					return false;
				
			} catch (JSONException e) {
				// A malformed string is logged here and counted as no enclosures instead of being
				// thrown.
				e.printStackTrace();
				return false;
			} 
		} else {
			return false;
		}
	}
	
	
	public String getDate() {
		return date;
	}

	public boolean hasOpenComments() {
		return isHasOpenComments;
	}

	public boolean hasHiddenComments() {
		return isHasHiddenComments;
	}

	public String getmComingColor() {
		// Null becomes an empty string, so callers can use the result without a null check.
		return (this.mComingColor == null) ? "" : mComingColor;
	}

	public void setmComingColor(String mComingColor) {
		this.mComingColor = mComingColor;
	}

	public int getmCounter() {
		return mCounter;
	}
	
	public boolean getIsComment() {
		return isComment == 1 ? true : false;
	}
	
	public boolean isAreYouComing() {
		return isAreYouComing;
	}
	public void setAreYouComing(boolean areYouComing) {
		this.isAreYouComing = areYouComing;
	}

	@Override
	public ActivityType getActivityType() {
		return activityType;
	}

	public int getId() {
		return id;
	}

	public int getUserId() {
		return userId;
	}
	
	public boolean getCanRegister() {
		return mCanRegister != 0;
	}

	public int getTrainingSessionId() {
		return trainingSessionId;
	}

	public Date getWhen() {
		return when;
	}

	public FieldSizeType getFieldSize() {
		return fieldSize;
	}

	public String getLocation() {
		return location;
	}

	public int getDuration() {
		return duration;
	}

	public boolean isPlayed() {
		return isPlayed;
	}
	
	public String getEndTime() {
		return endTime;
	}

	/**
	 * Joins date_f and time_f with a space: D and T give "D T", a null time_f gives "D " with a
	 * trailing space, and a null date_f prints as "null".
	 */
	public String getWhenF() {
		return date_f + " " +((time_f == null) ? "":time_f);
	}
	
	public String getDateF() {
		return date_f;
	}
	
	public String getTimeF() {
		return (time_f == null) ? "":time_f;
	}

	/**
	 * Lists only the scheduling fields; the counter, comment flags, color and formatted texts are
	 * left out.
	 */
	@Override
	public String toString() {
		return "OwnTrainingSession [activityType=" + activityType + ", id="
				+ id + ", endTime=" + endTime + ", userId=" + userId
				+ ", trainingSessionId=" + trainingSessionId + ", when=" + when
				+ ", fieldSize=" + fieldSize + ", location=" + location
				+ ", mCanRegister=" + mCanRegister + ", duration=" + duration
				+ ", isPlayed=" + isPlayed + "]";
	}

	


	
	
}
