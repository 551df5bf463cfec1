/*
 * Holds one note activity as decoded by Gson, with each field bound to a JSON key through
 * @SerializedName, and exposes it through getters plus the S2SActivity header flag. Most fields
 * are final and set once. Of the non-final ones, only isHeader and mNoteDescriptionCount have
 * setters. Several getters reshape raw values rather than returning them as received: empty or
 * missing strings, a null team array, the integer played flag and the yyyy-MM-dd date strings.
 * Callers should therefore use those getters instead of expecting the raw JSON value.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Entity class for note objects. Stores all necesarry informations.
 * 
 */
public class CopyOfNote implements S2SActivity, Serializable {

	/**
	 * Fixed Java serialization identifier, so previously serialized notes still match this class
	 * after compatible field changes; changing it makes those streams fail with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1724877704216851115L;

	/**
	 * Only the constant ALL exists, so a visibility value other than "ALL" has no constant to map
	 * to, and Gson leaves the field null.
	 */
	public enum Visibility {
		@SerializedName("ALL")
		ALL,
	};

	@SerializedName("activity_type")
	private final ActivityType activityType;

	@SerializedName("id")
	private final int id;

	@SerializedName("user_id")
	private final int userId;

	@SerializedName("club_id")
	private final int clubId;
	
	/**
	 * Formatted end time read from end_time_f, separate from the raw end_time further down;
	 * getEndTime reads this one.
	 */
	@SerializedName("end_time_f")
	private String endTime;

	@SerializedName("date")
	private final Date date;

	@SerializedName("created")
	private final Date created;
	
	@SerializedName("when_")
	private final Date when;

	@SerializedName("modified")
	private final Date modified;

	@SerializedName("last_modified_by")
	private final int lastModifiedBy;

	@SerializedName("theme_id")
	private final int themeId;
	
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
	
	/**
	 * Stored as the raw integer from players_can_register and returned unchanged by
	 * getCanRegister.
	 */
	@SerializedName("players_can_register")
	private final int mCanRegister;

	@SerializedName("first_name")
	private final String first_name;

	@SerializedName("last_name")
	private final String last_name;

	@SerializedName("visibility")
	private final Visibility visibility;

	@SerializedName("description")
	private String mDescription;
	
	@SerializedName("original_filename")
	private final String originalFilename;

	@SerializedName("file_size")
	private final long fileSize;
	
	@SerializedName("register_participants")
	private int mEntryAccess;
	
	@SerializedName("participants")
	private final Participants participations;
	
	/**
	 * Filled from responsible_user_id and returned by getCreaterId.
	 */
	@SerializedName("responsible_user_id")
	private int mCreaterId;
	
	@SerializedName("type")
	private final String mType;

	@SerializedName("publish_for_team_names")
	private final String[] publish_for_team_names;

	@SerializedName("publish_for_teams")
	private final String[] publish_for_teams;

	@SerializedName("club_name")
	private final String clubName;

	@SerializedName("hidden_comments")
	private final String hiddenComments;
	
	@SerializedName("open_comments")
	private final String openComments;

	@SerializedName("skey")
	private final String mSkey;

	@SerializedName("comments_count")
	private final int mCommentCount;

	@SerializedName("push_comment_counter")
	private final int mPushCount;
	/**
	 * start_date_f and start_time_f are the formatted pieces that getWhenF joins into one display
	 * string.
	 */
	@SerializedName("start_date_f")
	private final String start_date_f;
	@SerializedName("end_date_f")
	private final String end_date_f;
	@SerializedName("start_time_f")
	private final String start_time_f;
	@SerializedName("push_note_counter_hidden")
	private final int mPushHiddenCommentCount;
	@SerializedName("photos_count")
	private final int photosCount;
	@SerializedName("is_played")
	private int isPlayed;
	private boolean isHeader;
	@SerializedName("push_description_counter")
	private int mNoteDescriptionCount;
	@SerializedName("owner_first_name")
	private final String owner_first_name;
	@SerializedName("owner_last_name")
	private final String owner_last_name;
	@SerializedName("owner_mobile_no")
	private final String owner_mobile_no;
	@SerializedName("rp_first_name")
	private final String rp_first_name;
	@SerializedName("rp_last_name")
	private final String rp_last_name;
	@SerializedName("rp_mobile_no")
	private final String rp_mobile_no;
	@SerializedName("location")
	private final String location;
	@SerializedName("enclosures")
	private final Enclosure enclosures[];
	/**
	 * Raw end date that getEndDate parses with the pattern yyyy-MM-dd and getEnd_date returns as
	 * text.
	 */
	@SerializedName("end_date")
	private final String end_date;
	@SerializedName("end_time")
	private final String end_time;
	@SerializedName("start_time")
	private final String start_time;
	@SerializedName("rp_email")
	private final String rp_email;
	@SerializedName("owner_email")
	private final String owner_email;
	@SerializedName("owner_user_id")
	private final int owner_user_id;
	@SerializedName("start_date")
	private final String start_date;
	@SerializedName("push_note_counter_open")
	private final int mNotePushCount;
	/**
	 * Reads the key show_in_clubs_calendar (plural), while showInClubCalendar above reads
	 * show_in_club_calendar; the two hold separate values behind separate getters.
	 */
	@SerializedName("show_in_clubs_calendar")
	private final int show_in_club_calendar;
	@SerializedName("news_is_created")
	private final int news_is_created;
	
	/**
	 * Returns the end_time_f value, or an empty string when it is null or has length 0, so callers
	 * can append it without a null check.
	 */
	public String getEndTime() {
		if(endTime!= null && endTime.length()>0){
			return endTime;
		} else {
			return "";
		}
	}

	/**
	 * Assigns every field from its matching argument except isHeader, which keeps false. Arrays
	 * such as enclosures and publish_for_teams are stored by reference, so later changes to the
	 * passed arrays show through the getters. The argument order differs from the field order, and
	 * many neighbouring parameters share the types int or String, so a swapped argument still
	 * compiles.
	 */
	private CopyOfNote(ActivityType activityType, int id, int userId,
			int clubId, Date date, Date created, Date modified,
			int lastModifiedBy, int themeId, int titleId,
			int showInClubCalendar, int showInCMCalendar, String title,
			String note, String note_decoded, String first_name, String last_name,
			Visibility visibility, String originalFilename, long fileSize, String endTime,
			Date when,int mEntryAccess, String mDescription, int mCanRegister, int isPlayed,String mType,
			String[] publish_for_team_names, String[] publish_for_teams,
			String clubName, String openComments, String hiddenComments, String mSkey,
			int mCommentCount, int mPushCount, int mNoteDescriptionCount,int mNotePushCount, String start_date_f,
			String end_date_f,String start_time_f,int mPushHiddenCommentCount ,int photosCount,int mCreaterId,
			Participants participations, String owner_first_name, String owner_email,
			String owner_last_name, String owner_mobile_no,int owner_user_id ,String rp_last_name,
			String rp_first_name, String rp_mobile_no,String location,Enclosure enclosures[],String end_date,String end_time,String start_date,String start_time,String rp_email,int show_in_club_calendar,int news_is_created) {
		this.when = when;
		this.endTime = endTime;
		this.activityType = activityType;
		this.participations = participations;
		this.mEntryAccess = mEntryAccess;
		this.mDescription = mDescription;
		this.id = id;
		this.mCanRegister = mCanRegister;
		this.isPlayed = isPlayed;
		this.userId = userId;
		this.clubId = clubId;
		this.date = date;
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
		this.mType = mType;
		this.publish_for_team_names = publish_for_team_names;
		this.publish_for_teams = publish_for_teams;
		this.clubName = clubName;
		this.hiddenComments=hiddenComments;
		this.openComments = openComments;
		this.mSkey = mSkey;
		this.mCommentCount = mCommentCount;
		this.mPushCount = mPushCount;
		this.mNoteDescriptionCount = mNoteDescriptionCount;
		this.mNotePushCount = mNotePushCount;
		this.start_date_f = start_date_f;
		this.owner_email =owner_email;
		this.owner_user_id = owner_user_id;
		this.start_date = start_date;	
		this.start_time_f = start_time_f;
		this.end_date_f		= end_date_f;
		this.mPushHiddenCommentCount = mPushHiddenCommentCount ;
		this.photosCount = photosCount;
		this.mCreaterId = mCreaterId;
		this.owner_first_name = owner_first_name;
		this.owner_last_name = owner_last_name;
		this.owner_mobile_no = owner_mobile_no;
		this.rp_first_name = rp_first_name;
		this.rp_last_name  = rp_last_name ;
		this.rp_mobile_no = rp_mobile_no;
		this.location = location;
		this.enclosures = enclosures;
		this.end_date = end_date;
		this.end_time = end_time;
		this.start_time = start_time;
		this.rp_email = rp_email;
		this.show_in_club_calendar = show_in_club_calendar;
		this.news_is_created = news_is_created;
	}
	public int getNews_is_created() {
		return news_is_created;
	}
	public int getShow_in_club_calendar() {
		return show_in_club_calendar;
	}
	public int getOwner_user_id() {
		return owner_user_id;
	}
	public String getRp_email() {
		return rp_email;
	}
	public String getOwner_email() {
		return owner_email;
	}
	public String getStart_date() {
		return start_date;
	}
	/**
	 * Parses start_date with the pattern yyyy-MM-dd and returns null when the field is null or
	 * when parsing throws. A new SimpleDateFormat is built on every call because that class keeps
	 * mutable parse state. parse(String) reads only the leading text that matches the pattern, so
	 * any trailing text, such as a time, is ignored.
	 */
	public Date getStartDate(){
		try {
			if(start_date!= null){
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				return format.parse(start_date);
			}
		} catch (Exception e) {
		}
		return null;
	}
	/**
	 * Applies the same parsing to end_date: pattern yyyy-MM-dd, a fresh formatter on each call,
	 * and null both for a missing value and for any parse failure. An empty end_date fails to
	 * parse and also yields null.
	 */
	public Date getEndDate(){
		try {
			if(end_date!= null){
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				return format.parse(end_date);
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * Turns an empty end_date into null, so null is the only "no end date" value here, whereas
	 * getEndTime turns a missing value into an empty string.
	 */
	public String getEnd_date() {
		if(end_date!= null && end_date.length()>0){
			return end_date;
		} else {
			return null;
		}
	}
	/**
	 * Applies the same rule to the raw end_time: null and empty both come back as null.
	 */
	public String getEnd_time() {
		if(end_time!= null && end_time.length()>0){
			return end_time;
		} else {
			return null;
		}
	}
	public String getStart_time() {
		return start_time;
	}
	public Enclosure[] getEnclosures() {
		return enclosures;
	}
	public String getLocation() {
		return location;
	}
	public String getOwner_first_name() {
		return owner_first_name;
	}
	public String getOwner_last_name() {
		return owner_last_name;
	}
	public String getOwner_mobile_no() {
		return owner_mobile_no;
	}
	public String getRp_first_name() {
		return rp_first_name;
	}
	public String getRp_last_name() {
		return rp_last_name;
	}
	public String getRp_mobile_no() {
		return rp_mobile_no;
	}
	public int getPhotosCount() {
		return photosCount;
	}
	public int getmPushHiddenCommentCount() {
		return mPushHiddenCommentCount;
	}
	public int getmNotePushCount() {
		return mNotePushCount;
	}
	public int getmNoteDescriptionCount() {
		return mNoteDescriptionCount;
	}
	public void setmNoteDescriptionCount(int mNoteDescriptionCount) {
		this.mNoteDescriptionCount = mNoteDescriptionCount;
	}
	public int getmPushCount() {
		return mPushCount;
	}
	public String getmSkey() {
		return mSkey;
	}
	public int getmCommentCount() {
		return mCommentCount;
	}
	public String getOpenComments() {
		return openComments;
	}
	public String getHiddenComments() {
		return hiddenComments;
	}
	public String getClubName() {
		return clubName;
	}
	public String getmType() {
		return mType;
	}
	public String[] getPublish_for_team_names() {
		return publish_for_team_names;
	}
	/**
	 * Never returns null. A missing publish_for_teams yields a fresh zero-length array; otherwise
	 * the stored array itself is returned. getPublish_for_team_names has no such fallback.
	 */
	public String[] getPublish_for_teams() {
		
		if(publish_for_teams == null){
			return new String[0];
		} else {
			return publish_for_teams;
		}
	}
	/**
	 * Inverts the integer is_played: only the value 1 gives false, while 0, an absent key (int
	 * default 0) or any other number gives true. For example, isPlayed 0 returns true and isPlayed
	 * 1 returns false.
	 */
	public boolean getIsPlayed() {
		if(isPlayed == 1){
			return false;
		} else {
			return true;
		}
	}
	public String getmDescription() {
		return mDescription;
	}
	@Override
	public ActivityType getActivityType() {
		return activityType;
	}

	/**
	 * Sets the flag returned by getHeader; no other method in this class reads it.
	 */
	@Override
	public void setHeader(boolean isHeader){
		this.isHeader = isHeader;
	}
	
	@Override
	public boolean getHeader(){
		return isHeader;
	}

	public Date getWhen() {
		return when;
	}
	/**
	 * Joins the formatted start date and time with one space, and a null start_time_f becomes
	 * empty. A note without a time therefore returns the date plus a trailing space: "D" with null
	 * gives "D ".
	 */
	public String getWhenF() {
		return start_date_f + " " + (start_time_f==null?"":start_time_f);
	}
	
	public String getStart_date_f() {
		return start_date_f;
	}
	
	public String getEnd_date_f() {
		return end_date_f;
	}
	
	/**
	 * Unlike getStart_date_f and getEnd_date_f, this maps a null value to an empty string.
	 */
	public String getStart_time_f() {
		return start_time_f==null?"":start_time_f;
	}

	public int getCanRegister() {
		return mCanRegister;
	}

	public int getId() {
		return id;
	}

	public int getUserId() {
		return userId;
	}

	public int getClubId() {
		return clubId;
	}

	public Date getDate() {
		return date;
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
	public int getmEntryAccess() {
		return mEntryAccess;
	}
	public Participants getParticipations() {
		return participations;
	}
	public int getTitleId() {
		return titleId;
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
	public int getCreaterId() {
		return mCreaterId;
	}
	/**
	 * Covers only the identity and text fields up to fileSize under the label "Note", printing
	 * dates through Date.toString. Participants, comment counts, contact details and the schedule
	 * strings are left out.
	 */
	@Override
	public String toString() {
		return "Note [activityType=" + activityType + ", id=" + id + ", userId="
				+ userId + ", clubId=" + clubId+ ", endTime=" + endTime + ", date=" + date
				+ ", created=" + created + ", when=" + when + ", modified=" + modified
				+ ", lastModifiedBy=" + lastModifiedBy + ", themeId="
				+ themeId + ", titleId=" + titleId + ", showInClubCalendar="
				+ showInClubCalendar + ", showInCMCalendar=" + showInCMCalendar
				+ ", title=" + title + ", note=" + note + ", note_decoded=" + note_decoded
				+", mCanRegister=" + mCanRegister+", first_name=" + first_name + ", last_name=" + last_name
				+ ", visibility=" + visibility + ", mDescription=" + mDescription
				+ ", originalFilename=" + originalFilename 
				+ ", mEntryAccess=" + mEntryAccess
				+ ", fileSize=" + fileSize + "]";
	}
}
