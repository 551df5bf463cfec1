/*
 * Holds the payload of one push notification as Gson maps it from JSON: push and event types, IDs,
 * names, message texts, team names, nested event data, and start and publish dates. Most getters
 * hand back the stored field. getStartDate and getPublishedDate parse their date strings on each
 * call and return null when a value is absent or does not match. getmTeamNames reduces the team
 * name array to its first entry.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class NotificationDetails implements Serializable {
	private static final long serialVersionUID = 8199733049593451019L;
	

	@SerializedName("push_type")
	private final String mPushType;
	@SerializedName("open_comments")
	private final String mOpenComment;
	@SerializedName("hidden_comments")
	private final String mHIddenComments;
	/**
	 * Kept as a String, unlike the integer session_id and main_event_id values.
	 */
	@SerializedName("id")
	private final String mId;
	@SerializedName("session_id")
	private final int mSessionId;
	@SerializedName("event_type")
	private final String mEventType;
	@SerializedName("country_code")
	private final String mCountryCode;
	@SerializedName("lang_code")
	private final String mLangCode;

	/**
	 * Gson converts the "time" key straight into a Date, so the text format it accepts depends on
	 * the date settings of the Gson instance used.
	 */
	@SerializedName("time")
	private final Date when;

	@SerializedName("team_name")
	private final String mTeamName;

	@SerializedName("title")
	private final String mTitle;

	@SerializedName("comment")
	private final String mComment;

	@SerializedName("team_names")
	private final String[] mTeamNames;
	
	@SerializedName("first_name")
	private final String mFirstName;
	
	@SerializedName("last_name")
	private final String mLastName;
	
	@SerializedName("message")
	private final String mMessage;
	
	@SerializedName("description")
	private final String mDescription;
	
	/**
	 * getStartDate combines this field with mStartTime; this class has no setter for either.
	 */
	@SerializedName("start_date")
	private String mStartDate;
	
	@SerializedName("start_time")
	private String mStartTime;
	
	@SerializedName("event_data")
	private EventData mEventData;
	
	@SerializedName("md5")
	private String md5;
	
	@SerializedName("news_id")
	private String news_id;
	
	@SerializedName("from_user_id")
	private String from_user_id;
	
	@SerializedName("main_event_id")
	private final int main_event_id;
	
	@SerializedName("publish_date")
	private String publish_date;
	

	/**
	 * Parameters follow the declaration order; fromUser_Id fills from_user_id, and the team name
	 * array is stored as the same reference.
	 */
	public NotificationDetails(String mPushType, String mOpenComment,
			String mHIddenComments, String mId, int mSessionId,
			String mEventType, String mCountryCode, String mLangCode,
			String mTeamName, Date when, String mTitle, String mComment,
			String[] mTeamNames, String mFirstName, String mLastName, String mMessage, String mDescription, String mStartDate, String mStartTime,EventData mEventData, String md5, String news_id, String fromUser_Id, int main_event_id, String publish_date) {
		super();
		this.mPushType = mPushType;
		this.mOpenComment = mOpenComment;
		this.mHIddenComments = mHIddenComments;
		this.mId = mId;
		this.mSessionId = mSessionId;
		this.mEventType = mEventType;
		this.mCountryCode = mCountryCode;
		this.mLangCode = mLangCode;
		this.when = when;
		this.mTeamName = mTeamName;
		this.mTitle = mTitle;
		this.mComment = mComment;
		this.mTeamNames = mTeamNames;
		this.mFirstName = mFirstName;
		this.mLastName = mLastName;
		this.mMessage = mMessage;
		this.mDescription = mDescription;
		this.mStartDate = mStartDate;
		this.mStartTime = mStartTime;
		this.mEventData = mEventData;
		this.md5 = md5;
		this.news_id = news_id;
		this.from_user_id = fromUser_Id;
		this.main_event_id = main_event_id;
		this.publish_date = publish_date;
	}
	
	public EventData getmEventData() {
		return mEventData;
	}
	
	public Date getStartDate() {
		Date date = null;
		
		// A null start date returns null without parsing; an empty one reaches parse, fails and
		// also returns null.
		if (mStartDate != null) {
			DateFormat dateFormat = null;
			// A non-empty time selects the combined pattern, so the time must include seconds:
			// "18:30:00" parses, while "18:30" does not match HH:mm:ss, throws ParseException and
			// leaves date null.
			if (mStartTime != null && mStartTime.length() > 0) {
				dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
			} else {
				dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
			}

			try {
				// The date and time are joined by a single space to match the "yyyy-MM-dd
				// HH:mm:ss" pattern.
				date = (mStartTime != null && mStartTime.length() > 0) ? dateFormat
						.parse(mStartDate + " " + mStartTime) : dateFormat
						.parse(mStartDate);
			} catch (ParseException e) {
				// Failures are only logged, and the method still returns normally with null.
				e.printStackTrace();
			}
		}
		
		return date;

	}

	// Getter 
	public Date getPublishedDate() {
		Date date = null;
		// Only null is screened out; an empty or malformed publish_date prints a stack trace and
		// gives null, and text after the yyyy-MM-dd part is ignored.
		if (publish_date != null) {
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
			try {
				date = dateFormat.parse(publish_date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return date;
	}
	 
	public String getNews_id() {
		return news_id;
	}
	
	public String getFrom_user_id() {
		return from_user_id;
	}
	
	public String getMd5() {
		return md5;
	}

	public String getmStartTime() {
		return mStartTime;
	}
	public String getmComment() {
		return mComment;
	}

	public String getmFirstName() {
		return mFirstName;
	}

	public String getmLastName() {
		return mLastName;
	}

	public Date getWhen() {
		return when;
	}

	public String getmMessage() {
		return mMessage;
	}

	public String getmDescription() {
		return mDescription;
	}

	public String getmTeamName() {
		return mTeamName;
	}

	public String getmTeamNames() {
		// Returns only the first team name, or an empty string when the array is null or empty;
		// later entries cannot be reached through this getter.
		if (mTeamNames != null && mTeamNames.length > 0) {
			return mTeamNames[0];
		} else {
			return "";
		}
	}

	public String getmTitle() {
		return mTitle;
	}

	public String getmPushType() {
		return mPushType;
	}

	public String getmOpenComment() {
		return mOpenComment;
	}

	public String getmHIddenComments() {
		return mHIddenComments;
	}

	public String getmId() {
		return mId;
	}

	public int getmSessionId() {
		return mSessionId;
	}

	public String getmEventType() {
		return mEventType;
	}

	public String getmCountryCode() {
		return mCountryCode;
	}

	public String getmLangCode() {
		return mLangCode;
	}
	
	public int getMain_event_id() {
		return main_event_id;
	}
	

	@Override
	public String toString() {
		// Leaves out the start date and time, event data, md5, news and sender IDs, main event ID
		// and publish date. mTeamNames prints through Arrays.toString, which shows every element.
		return "NotificationDetails{" +
				"mPushType='" + mPushType + '\'' +
				", mOpenComment='" + mOpenComment + '\'' +
				", mHIddenComments='" + mHIddenComments + '\'' +
				", mId='" + mId + '\'' +
				", mSessionId='" + mSessionId + '\'' +
				", mEventType='" + mEventType + '\'' +
				", mCountryCode='" + mCountryCode + '\'' +
				", mLangCode='" + mLangCode + '\'' +
				", when=" + when +
				", mTeamName='" + mTeamName + '\'' +
				", mTitle='" + mTitle + '\'' +
				", mComment='" + mComment + '\'' +
				", mTeamNames=" + Arrays.toString(mTeamNames) +
				", mFirstName='" + mFirstName + '\'' +
				", mLastName='" + mLastName + '\'' +
				", mMessage='" + mMessage + '\'' +
				", mDescription='" + mDescription + '\'' +
				'}';
	}
}
