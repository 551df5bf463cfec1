/*
 * Holds one activity record that Gson builds from web service JSON, with each @SerializedName key
 * mapped onto a field, and exposes it through the S2SActivity interface and Java serialization.
 * Most getters return a field unchanged. The others derive a value: date strings parsed with the
 * yyyy-MM-dd pattern into Date objects, integer flags turned into booleans, a counter summed with
 * the push count, and an enclosure string parsed as JSON. The header and are-you-coming flags have
 * no @SerializedName and are changed through their setters.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing S2SActivity lets code that works with that interface read the activity type and
 * toggle the header flag without knowing the concrete class.
 */
public class Note implements S2SActivity, Serializable {

	private static final long serialVersionUID = 1724877704216851115L;

	/**
	 * Gson matches only the JSON string "ALL" to this single constant, so any other visibility
	 * string deserializes to null and getVisibility can return null.
	 */
	public static enum Visibility {
		@SerializedName("ALL")
		ALL
	}

	/**
	 * Comes from the JSON key "date" and starts as an empty string. The constructor does not set
	 * it, so a constructed instance keeps the empty string and getStartDate returns null for it.
	 */
	@SerializedName("date")
	private String startDate = "";
	/**
	 * Not filled by the constructor; it starts false and changes only through setHeader in this
	 * class.
	 */
	private boolean isHeader = false;
	@SerializedName("activity_type")
	private final ActivityType activityType;
	@SerializedName("id")
	private final int id;
	@SerializedName("user_id")
	private final int userId;
	@SerializedName("club_id")
	private final int clubId;
	@SerializedName("responsible_user_id")
	private final int responsible_user_id;
	@SerializedName("end_time_f")
	private String endTime;
	@SerializedName("end_date")
	private String endDate;
	@SerializedName("when_")
	private final Date when;
	@SerializedName("created")
	private final Date created;
	@SerializedName("modified")
	private final Date modified;
	@SerializedName("last_modified_by")
	private final int lastModifiedBy;
	@SerializedName("theme_id")
	private final int themeId;
	@SerializedName("participation")
	private final Participation participation;
	@SerializedName("title_id")
	private final int titleId;
	@SerializedName("show_in_club_calendar")
	private final int showInClubCalendar;
	@SerializedName("show_in_cm_calendar")
	private final int showInCMCalendar;
	@SerializedName("title")
	private final String title;
	@SerializedName("note")
	private final String note;
	@SerializedName("note_decoded")
	private final String note_decoded;
	@SerializedName("first_name")
	private final String first_name;
	@SerializedName("last_name")
	private final String last_name;
	@SerializedName("visibility")
	private final Visibility visibility;

	@SerializedName("original_filename")
	private final String originalFilename;
	@SerializedName("file_size")
	private final long fileSize;
	@SerializedName("created_by")
	private int mCreaterId;

	@SerializedName("participation_percentage")
	private final int mParticipantPercentage;

	@SerializedName("counter")
	private int mCounter;

	@SerializedName("type")
	private final String mType;
	@SerializedName("hidden_comments")
	private final String hiddenComments;
	@SerializedName("open_comments")
	private final String openComments;

	@SerializedName("owner_user_id")
	private int owner_user_id;

	@SerializedName("push_counter")
	private final int mPushCount;

	/**
	 * These display-ready strings are what getWhenF and getDateF return; neither is parsed into a
	 * Date here.
	 */
	@SerializedName("start_date_f")
	private final String date_f;
	@SerializedName("start_time_f")
	private final String time_f;
	// End Date to view Format
	@SerializedName("end_date_f")
	private String endDateF;

	@SerializedName("has_comments")
	private final int isComment;
	@SerializedName("location")
	private final String location;
	private boolean isAreYouComing;
	@SerializedName("has_open_comments")
	private final boolean isHasOpenComments;
	@SerializedName("has_hidden_comments")
	private final boolean isHasHiddenComments;
	@SerializedName("comming_event_color")
	private String mComingColor;
	@SerializedName("is_played")
	private int isPlayed;
	@SerializedName("photos_count")
	private final int photosCount;
	@SerializedName("access_event")
	private final int access_event;

	/**
	 * Holds the raw text of a JSON object with FILE and URL counts, which hasEnclosures parses
	 * again on every call.
	 */
	@SerializedName("enclosures_count")
	private final String enclosures_count;
	@SerializedName("players_can_register")
	private final int mCanRegister;
	@SerializedName("start_date")
	private final String start_date_w_f;
	@SerializedName("register_participants")
	private final int register_participants;

	/**
	 * Being private, it cannot be called from outside this class; it assigns every final field but
	 * leaves startDate, isHeader and isAreYouComing at their initial values.
	 */
	private Note(ActivityType activityType, int id, int userId, int clubId,
			Date created, Date modified, int lastModifiedBy, int themeId,
			int titleId, int responsible_user_id, int showInClubCalendar,
			int showInCMCalendar, String title, String note,
			String note_decoded, String first_name, String last_name,
			Visibility visibility, String originalFilename, long fileSize,
			Participation participation, String endTime, Date when,
			int mCanRegister, String endDate, String startDate, int isPlayed,
			int mCreaterId, int mParticipantPercentage, int mCounter,
			String mType, String openComments, String hiddenComments,
			int owner_user_id, int mPushCount, String date_f, String time_f,
			String endDateF, int isComment, String location,
			String mComingColor, boolean isHasOpenComments,
			boolean isHasHiddenComments, int photosCount, int access_event,
			String enclosures_count, String start_date_w_f,
			int register_participants) {
		this.activityType = activityType;
		this.responsible_user_id = responsible_user_id;
		this.when = when;
		this.endTime = endTime;
		this.endDate = endDate;
		this.participation = participation;
		this.mCreaterId = mCreaterId;
		this.isPlayed = isPlayed;
		this.id = id;
		this.photosCount = photosCount;
		this.mParticipantPercentage = mParticipantPercentage;
		this.mCanRegister = mCanRegister;
		this.userId = userId;
		this.clubId = clubId;
		this.created = created;
		this.modified = modified;
		this.lastModifiedBy = lastModifiedBy;
		this.themeId = themeId;
		this.titleId = titleId;
		this.showInClubCalendar = showInClubCalendar;
		this.showInCMCalendar = showInCMCalendar;
		this.title = title;
		this.note = note;
		this.note_decoded = note_decoded;
		this.first_name = first_name;
		this.last_name = last_name;
		this.visibility = visibility;
		this.originalFilename = originalFilename;
		this.fileSize = fileSize;
		this.mCounter = mCounter;
		this.mType = mType;
		this.hiddenComments = hiddenComments;
		this.openComments = openComments;
		this.owner_user_id = owner_user_id;
		this.mPushCount = mPushCount;
		this.date_f = date_f;
		this.time_f = time_f;
		this.endDateF = endDateF;
		this.isComment = isComment;
		this.location = location;
		this.mComingColor = mComingColor;
		this.isHasOpenComments = isHasOpenComments;
		this.isHasHiddenComments = isHasHiddenComments;
		this.access_event = access_event;
		this.enclosures_count = enclosures_count;
		this.start_date_w_f = start_date_w_f;
		this.register_participants = register_participants;
	}

	public boolean getIsPlayed() {
		// Maps the integer inversely: 1 gives false and every other value, 0 included, gives true.
		// Callers needing the raw value use getIsPlayedInt.
		return isPlayed == 1 ? false : true;
	}

	public int getIsPlayedInt() {
		return isPlayed;
	}

	public Date getEndDate() {
		Date date = null;
		// Null or empty strings skip parsing and return null; a string that fails the pattern
		// prints its stack trace and also returns null, so callers must handle null either way.
		if (endDate != null && endDate.length() > 0) {
			// DateFormat.parse reads from the start of the string and ignores trailing text, so a
			// yyyy-MM-dd value followed by a time still yields midnight of that day in the default
			// time zone.
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
					Locale.ENGLISH);
			try {
				date = dateFormat.parse(endDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return date;
	}

	// Received from web service variable "date"
	public Date getStartDate() {
		Date date = null;
		// Unlike getEndDate, only null is screened out here; an empty string, which is the field's
		// initial value, reaches parse, throws ParseException and gives null.
		if (startDate != null) {
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
					Locale.ENGLISH);
			try {
				date = dateFormat.parse(startDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return date;
	}

	public String getStartStringDate() {
		return startDate;
	}

	public String getEndTime() {
		return endTime;
	}

	public int getOwner_user_id() {
		return owner_user_id;
	}

	public String getStart_date_w_f() {
		return start_date_w_f;
	}

	/**
	 * Parses the "start_date" key rather than "date", using a formatter in the device's default
	 * locale. Any exception is swallowed without logging, so a malformed value quietly gives null.
	 */
	public Date getStartDatewf() {
		try {
			if (start_date_w_f != null) {
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				return formatter.parse(start_date_w_f);
			}
		} catch (Exception e) {
			
		}

		return null;
	}

	public int getRegister_participants() {
		return register_participants;
	}

	@Override
	public void setHeader(boolean header) {
		this.isHeader = header;
	}

	@Override
	public boolean getHeader() {
		return isHeader;
	}

	// Various Getter Methods

	public boolean hasEnclosures() {
		return isEnclosure(enclosures_count);
	}

	// Method to convert String to JsonObject and return boolean value
	private boolean isEnclosure(String mObj) {
		// Expects a JSON object string. For example, {"FILE":2,"URL":0} gives 2 + 0 = 2, which is
		// above 0, so the result is true; a missing key counts as 0, and null or empty input
		// returns false without parsing.
		boolean ref = false;
		if (mObj != null && mObj.length() > 0) {
			JSONObject jsonOb;
			try {
				jsonOb = new JSONObject(mObj);
				int fileCount = jsonOb.optInt("FILE", 0);
				int urlCount = jsonOb.optInt("URL", 0);

				if ((fileCount + urlCount) > 0) {
					return true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}

		return ref;
	}

	public int getPhotosCount() {
		return photosCount;
	}

	public int getmPushCount() {
		return mPushCount;
	}

	public String getOpenComments() {
		return openComments;
	}

	public String getHiddenComments() {
		return hiddenComments;
	}

	public String getmType() {
		return mType;
	}

	public int getmCounter() {
		// Returns the stored counter plus the push count rather than the raw counter; for example,
		// mCounter 3 and mPushCount 2 give 5. getmPushCount still returns the push part alone.
		return mCounter + mPushCount;
	}

	public boolean isAreYouComing() {
		return isAreYouComing;
	}

	public boolean hasOpenComments() {
		return isHasOpenComments;
	}

	public boolean hasHiddenComments() {
		return isHasHiddenComments;
	}

	public void setAreYouComing(boolean isAreYouComing) {
		this.isAreYouComing = isAreYouComing;
	}

	public int getmParticipantPercentage() {
		return mParticipantPercentage;
	}

	@Override
	public ActivityType getActivityType() {
		return activityType;
	}

	public Date getWhen() {
		return when;
	}

	public String getWhenF() {
		// Joins the formatted date and time with one space; a null time becomes an empty string,
		// so the result then ends in a trailing space.
		return date_f + " " + (time_f == null ? "" : time_f);
	}

	public String getDateF() {
		return date_f;
	}

	public String getTimeF() {
		return (time_f == null) ? "" : time_f;
	}

	public int getId() {
		return id;
	}

	public int getCreaterId() {
		return mCreaterId;
	}

	public int getResponsible_user_id() {
		return responsible_user_id;
	}

	public int getUserId() {
		return userId;
	}

	public int getCanRegister() {
		return mCanRegister;
	}

	public int getClubId() {
		return clubId;
	}

	public Date getCreated() {
		return created;
	}

	public Date getModified() {
		return modified;
	}

	public int getLastModifiedBy() {
		return lastModifiedBy;
	}

	public int getThemeId() {
		return themeId;
	}

	public Participation getParticipation() {
		return participation;
	}

	public int getTitleId() {
		return titleId;
	}

	public boolean getIsComment() {
		// Only the value 1 counts as true; 0 or any other has_comments value gives false.
		return isComment == 1 ? true : false;
	}

	public int getShowInClubCalendar() {
		return showInClubCalendar;
	}

	public int getShowInCMCalendar() {
		return showInCMCalendar;
	}

	public String getTitle() {
		return title;
	}

	public String getNote() {
		return note;
	}

	public String getNote_decoded() {
		return note_decoded;
	}

	public String getFirst_name() {
		return first_name;
	}

	public String getLast_name() {
		return last_name;
	}

	public Visibility getVisibility() {
		return visibility;
	}

	public String getOriginalFilename() {
		return originalFilename;
	}

	public long getFileSize() {
		return fileSize;
	}

	public String getLocation() {
		return location;
	}

	public String getmComingColor() {
		// Null becomes an empty string, so callers can use the value without a null check.
		return mComingColor == null ? "" : mComingColor;
	}

	public void setmComingColor(String mComingColor) {
		this.mComingColor = mComingColor;
	}

	public int getAccess_event() {
		return access_event;
	}

	@Override
	public String toString() {
		// Lists only a subset of fields; startDate, the formatted date and time strings, comments,
		// location and the header flag are not printed.
		return "Note [activityType=" + activityType + ", id=" + id
				+ ", userId=" + userId + ", clubId=" + clubId + ", endTime="
				+ endTime + ", created=" + created + ", when=" + when
				+ ", modified=" + modified + ", lastModifiedBy="
				+ lastModifiedBy + ", themeId=" + themeId + ", titleId="
				+ titleId + ", showInClubCalendar=" + showInClubCalendar
				+ ", showInCMCalendar=" + showInCMCalendar + ", title=" + title
				+ ", note=" + note + ", note_decoded=" + note_decoded
				+ ", first_name=" + first_name + ", last_name=" + last_name
				+ ", visibility=" + visibility + ", mPushCount=" + mPushCount
				+ ", mCanRegister=" + mCanRegister + ", isPlayed=" + isPlayed
				+ ", endDate=" + endDate + ", mCreaterId=" + mCreaterId
				+ ", mParticipantPercentage=" + mParticipantPercentage
				+ ", originalFilename=" + originalFilename + ", fileSize="
				+ fileSize + "]";
	}
}
