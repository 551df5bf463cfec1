/*
 * Represents one team note activity as Gson reads it from JSON, and serves as an S2SActivity
 * through getActivityType and the header flag accessors. Most fields are final and set either by
 * Gson or by the constructor. mCounter, mCreaterId and isPlayed are non-final and are not
 * constructor arguments, so only Gson fills them, and a note built through the constructor holds 0
 * in each. Several server flags arrive as ints and are turned into booleans by getters, while some
 * counts and ids stay as raw strings.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class TeamNote implements S2SActivity {

	private static final long serialVersionUID = 1724877704216851115L;

	@SerializedName("activity_type")
	private final ActivityType activityType;

	@SerializedName("id")
	private final int id;

	@SerializedName("user_id")
	private final int userId;

	@SerializedName("club_id")
	private final int clubId;

	@SerializedName("created")
	private final Date created;

	@SerializedName("modified")
	private final Date modified;

	@SerializedName("end_time_f")
	private final String endTime;

	@SerializedName("start_date")
	private final String startDate;

	@SerializedName("end_date")
	private final String endDate;

	@SerializedName("start_time")
	private final String start_time;

	@SerializedName("title")
	private final String title;

	@SerializedName("description")
	private final String description;

	@SerializedName("location")
	private final String location;

	@SerializedName("note")
	private final String note;

	@SerializedName("open_comments")
	private final String openComments;

	@SerializedName("hidden_comments")
	private final String hiddenComments;

	/**
	 * Kept as text rather than an int, like show_in_clubs_calendar, register_participants and
	 * enclosures_count, so callers must parse it themselves if they need a number.
	 */
	@SerializedName("responsible_user_id")
	private final String responsible_user_id;

	@SerializedName("show_in_clubs_calendar")
	private final String show_in_clubs_calendar;

	@SerializedName("register_participants")
	private final String register_participants;

	/**
	 * Not final and not a constructor argument, so it stays 0 unless Gson sets it from the JSON
	 * key counter; the same holds for created_by below.
	 */
	@SerializedName("counter")
	private int mCounter;

	@SerializedName("created_by")
	private int mCreaterId;

	@SerializedName("push_comment_counter")
	private final int mPushCount;

	@SerializedName("team_names")
	private final String team_names;

	@SerializedName("access_event")
	private final int access_event;

	@SerializedName("enclosures_count")
	private final String enclosures_count;


	@SerializedName("photos_count")
	private final int photosCount;

	// header flag of the S2SActivity interface
	private boolean isHeader = false;

	@SerializedName("participation") 
    private final Participation participation;
 
	@SerializedName("has_open_comments") 
    private final boolean isHasOpenComments;
	
	@SerializedName("has_hidden_comments") 
    private final boolean isHasHiddenComments;
	
	/**
	 * Read from JSON as an int, and getIsPlayed maps it to a boolean; a note built through the
	 * constructor keeps 0 here.
	 */
	@SerializedName("is_played")
	private int isPlayed;
	


	/**
	 * Stored as an int flag that getIsComment turns into a boolean, unlike has_open_comments and
	 * has_hidden_comments, which arrive as booleans.
	 */
	@SerializedName("has_comments")
	private final int isComment;
	
	

	/**
	 * Takes values in an order that differs from the field order, with isComment passed before
	 * isHasHiddenComments; mCounter, mCreaterId and isPlayed have no parameter.
	 */
	public TeamNote(ActivityType activityType, int id, int userId, int clubId,
			Date created, Date modified, String endTime, String startDate,
			String endDate, String start_time, String title,
			String description, String location, String note,
			String openComments, String hiddenComments,
			String responsible_user_id, String show_in_clubs_calendar,
			String register_participants, int mPushCount, String team_names,
			int access_event, String enclosures_count, int photosCount,
			Participation participation, boolean isHasOpenComments,
			int isComment, boolean isHasHiddenComments) {
		super();
		this.activityType = activityType;
		this.id = id;
		this.userId = userId;
		this.clubId = clubId;
		this.created = created;
		this.modified = modified;
		this.endTime = endTime;
		this.startDate = startDate;
		this.endDate = endDate;
		this.start_time = start_time;
		this.title = title;
		this.description = description;
		this.location = location;
		this.note = note;
		this.openComments = openComments;
		this.hiddenComments = hiddenComments;
		this.responsible_user_id = responsible_user_id;
		this.show_in_clubs_calendar = show_in_clubs_calendar;
		this.register_participants = register_participants;
		this.mPushCount = mPushCount;
		this.team_names = team_names;
		this.access_event = access_event;
		this.enclosures_count = enclosures_count;
		this.photosCount = photosCount;
		this.participation = participation;
		this.isHasOpenComments = isHasOpenComments;
		this.isHasHiddenComments = isHasHiddenComments;
		this.isComment = isComment;
	}

	/**
	 * Changes only the header flag, which no other getter reads, so list code can mark a note as a
	 * header in place.
	 */
	@Override
	public void setHeader(boolean isHeader) {
		this.isHeader = isHeader;
	}

	@Override
	public boolean getHeader() {
		return isHeader;
	}

	/**
	 * True only when has_comments is exactly 1; 0, 2 or a negative value all give false.
	 */
	public boolean getIsComment() {
		return isComment == 1;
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

	public int getClubId() {
		return clubId;
	}

	public Date getCreated() {
		return created;
	}

	public Date getModified() {
		return modified;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getLocation() {
		return location;
	}

	public String getNote() {
		return note;
	}

	public String getOpenComments() {
		return openComments;
	}

	public String getHiddenComments() {
		return hiddenComments;
	}

	public String getResponsible_user_id() {
		return responsible_user_id;
	}

	public String getShow_in_clubs_calendar() {
		return show_in_clubs_calendar;
	}

	public String getRegister_participants() {
		return register_participants;
	}

	public int getmCounter() {
		return mCounter;
	}

	public int getmCreaterId() {
		return mCreaterId;
	}

	public int getmPushCount() {
		return mPushCount;
	}

	/**
	 * Returns true for every value except 1. An is_played of 0 gives true and 1 gives false, and a
	 * note built through the constructor, where the field stays 0, gives true.
	 */
	public boolean getIsPlayed() {
		return isPlayed != 1;
	}

	public String getTeam_names() {
		return team_names;
	}

	public int getAccess_event() {
		return access_event;
	}

	public String getEnclosures_count() {
		return enclosures_count;
	}

	public int getPhotosCount() {
		return photosCount;
	}

	public Participation getParticipation() {
		return participation;
	}

	public boolean isHasOpenComments() {
		return isHasOpenComments;
	}

	public boolean isHasHiddenComments() {
		return isHasHiddenComments;
	}
}
