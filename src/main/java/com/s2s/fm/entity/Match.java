/*
 * Holds one match record whose fields are filled from JSON keys through Gson's SerializedName
 * mappings, and exposes them through getters that turn int flags into booleans, supply defaults
 * for missing values and build score text. The score display methods walk the two-level
 * scorePeriods array and join each period's entries into segments such as "2 - 1, ", ordering the
 * entries by ground type. hasEnclosures parses a small JSON count string with org.json to decide
 * whether any files or links are attached. Most fields are final once constructed. Only the header
 * flag, the are-you-coming flag, the summary and the coming colour have setters. The S2SActivity
 * methods expose the activity type and the header flag. A nested MatchSettings holds per-match
 * display settings.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Match implements S2SActivity, Serializable
{
	/**
	 * Java serialization compares this value when reading a stored Match back, so changing it
	 * makes earlier serialized instances unreadable.
	 */
	private static final long serialVersionUID = -6229472761341560760L;
	/**
	 * Has no JSON key and is not set by the constructor, so it starts false and changes only
	 * through setHeader.
	 */
	private boolean isHeader = false;
	@SerializedName("activity_type")
	private final ActivityType activityType;

	@SerializedName("id")
	private final int id;
	@SerializedName("team_id")
	private final int teamId;
	@SerializedName("referee_id")
	private final int referee_id;
	@SerializedName("pitch_name")

	private final String pitchName;
	@SerializedName("field_size")

	private final String fieldSize;


	@SerializedName("match_clock_enabled")
	private final boolean clockEnabled;
	@SerializedName("push_has_logbook_notification")
	private final int pushHasLogbookNotification;
	@SerializedName("match_clock_mode")
	private final String matchClockMode;
	@SerializedName("match_report_enabled")
	private final boolean reportEnabled;

	@SerializedName("cp_user_id")
	private final int cp_user_id;
	/**
	 * Each inner array is one period's score entries. The display methods render entry 0 first for
	 * home order and reverse the array for away order.
	 */
	@SerializedName("score_periods")
	private final String[][] scorePeriods;
	@SerializedName("players_can_register_global")
	private final int mCanRegisterGlobal;
	@SerializedName("participation_percentage")
	private final int mParticipantPercentage;
	@SerializedName("players_can_see_registrations")
	private final boolean mCanSeeRegistration;
	@SerializedName("end_time_f")
	private final String endTime;
	@SerializedName("pitch_id")
	private final int pitchId;
	@SerializedName("own_team")
	private final String ownTeam;
	@SerializedName("opponent")
	private final String opponent;
	@SerializedName("location")
	private final String location;
	@SerializedName("ground")
	private final GroundType ground;
	@SerializedName("players_can_register")
	private final int mCanRegister;
	@SerializedName("duration")
	private final int duration;
	@SerializedName("score_own")
	private String scoreOwn;
	@SerializedName("score_opponent")
	private String scoreOpponent;
	@SerializedName("comments_after")
	private final String commentsAfter;
	@SerializedName("comments_before")
	private final String commentsBefore;
	@SerializedName("when_")
	private final Date when;
	@SerializedName("is_played")
	private final int isPlayed;
	@SerializedName("participation")
	private final Participation participation;
	@SerializedName("has_photos")
	private final boolean hasPhotos;
	@SerializedName("video_url")
	private final String videoUrl;
	@SerializedName("team")
	private final Team team;
	@SerializedName("photos_count")
	private final int photosCount;
	@SerializedName("type")
	private final MatchType type;
	@SerializedName("referee")
	private final String referee;
	@SerializedName("rendezvous_date")
	private final String meetingDate;
	@SerializedName("rendezvous_location")
	private final String meetingLocation;

	@SerializedName("drivers")
	private final String drivers;
	@SerializedName("rp_first_name")
	private final String respFirstName;
	@SerializedName("rp_last_name")
	private final String respLastName;
	@SerializedName("rp_role")
	private final String respRole;
	@SerializedName("cp_name")
	private final String oppName;
	@SerializedName("cp_phone_no")
	private final String oppPhoneNumber;
	@SerializedName("cp_email")
	private final String oppEmail;
	@SerializedName("situations")
	private final Situations situations;
	/**
	 * getPositions returns this map itself, so a caller's changes to it show through later reads.
	 */
	@SerializedName("positions")
	private final HashMap<Integer, Integer> positions;
	@SerializedName("stats")
	private final Stats stats;
	@SerializedName("score")
	private final String score;
	@SerializedName("score_opponent_period")
	private final String[] scoreOpponentPeriod;
	@SerializedName("score_own_period")
	private final String[] scoreOwnPeriod;
	@SerializedName("responsible_coach_id")
	private final int responsibleCoachId;
	@SerializedName("has_logbook_report")
	private final boolean hasLogbook;
	@SerializedName("counter")
	private final int mCounter;
	@SerializedName("comments")
	private final String comments;
	@SerializedName("lb_counter")
	private final int isLogBook;
	@SerializedName("hidden_comments")
	private final String mHiddenComments;
	@SerializedName("skey")
	private final String mSkey;
	@SerializedName("comments_count")
	private final int mCommentCount;
	@SerializedName("push_counter")
	private final int mPushCount;
	@SerializedName("push_note_counter")
	private final int mNotePushCount;
	@SerializedName("date")
	private final String date_f;
	@SerializedName("time_f")
	private final String time_f;
	@SerializedName("has_comments")
	private final int isComment;
	/**
	 * Not mapped to a JSON key and not a constructor argument, so it stays false until
	 * setAreYouComing is called.
	 */
	private boolean isAreYouComing;
	@SerializedName("has_open_comments")
	private final boolean isHasOpenComments;
	@SerializedName("has_hidden_comments")
	private final boolean isHasHiddenComments;
	@SerializedName("comming_event_color")
	private String mComingColor;
	@SerializedName("push_note_counter_hidden")
	private final int mHiddenPushCount;
	@SerializedName("push_note_counter_open")
	private final int mOpenPushCount;
	@SerializedName("date_f")
	private final String date_formatted;
	@SerializedName("access_event")
	private final int access_event;

	@SerializedName("pitch_address")
	private final String pitchAddress;/** Pitch location address */

	@SerializedName("pitch_map_link")
	private final String pitchMapUrl;/** Pitch URL Location */

	@SerializedName("location_address")
	private final String location_address;
	/**
	 * hasEnclosures reads this string as a JSON object and sums its FILE and URL counts, so it
	 * must hold JSON, not a plain number.
	 */
	@SerializedName("enclosures_count")
	private final String enclosures_count;// ={"FILE":2,"URL":1}
	@SerializedName("enclosures")
	private final Enclosure[] enclosures;
	@SerializedName("pitch_city")
	private final String city;
	@SerializedName("refereed_by")
	private final RefereedModel refereed_by;

	@SerializedName("participation_status")
	private final String participation_status;

	@SerializedName("participation_string")
	private final String participation_string;

	@SerializedName("registration_completed")
	private final int registration_completed;

	@SerializedName("open_for_registration")
	private final int open_for_registration;

	@SerializedName("coach_participation_string")
	private final String coach_participation_string;

	@SerializedName("participants")
	private final MatchParticipant participants;

	@SerializedName("deadline_end")
	private final int deadline_end;

	@SerializedName("push_comment_counter")
	private final int mPushDetailCommentCount;

	@SerializedName("settings")
	private final MatchSettings matchSettings;

	@SerializedName("summary")
	private String summary;

	/** playing duration*/

	@SerializedName("periods_no")
	private final int periods_no;

	@SerializedName("period_duration")
	private final int period_duration;

	@SerializedName("brake_duration")
	private final int brake_duration;


	@SerializedName("responsible_coach_id_playing_time")
	private final int responsibleCoachIdPlayingTime;


	/**
	 * Copies each argument into its field, with two exceptions. The registration-visibility flag
	 * arrives as an int and is stored as a boolean. The pitch address and map link parameters are
	 * named differently from their fields.
	 */
	public Match(ActivityType activityType, int id, int teamId,
				 int pitchId, int referee_id, String pitchName, String fieldSize, String ownTeam, String opponent,
				 String location, GroundType ground, int duration, String scoreOwn,
				 String scoreOpponent, String commentsAfter, String commentsBefore,
				 Date when, int isPlayed, Participation participation, boolean hasPhotos,
				 String videoUrl, Team team, boolean clockEnabled, int pushHasLogbookNotification,
				 String matchClockMode, boolean reportEnabled, int photosCount, MatchType type,
				 String referee, String meetingDate, String meetingLocation, String drivers,
				 String respFirstName, String respLastName, String respRole, String oppName,
				 int cp_user_id, String oppPhoneNumber, String oppEmail, Situations situations,
				 HashMap<Integer, Integer> positions, Stats stats, String score,
				 String[] scoreOpponentPeriod, String[] scoreOwnPeriod, int responsibleCoachId,
				 boolean hasLogbook, String endTime, int mCanRegister, String mMeetingDate, String mMeetingPlace,
				 String[][] scorePeriods, int mCanSeeRegistration, int mCanRegisterGlobal,
				 int mParticipantPercentage, int mCounter, String mCreatedBy, String comments,
				 int isLogBook, String mHiddenComments, String mSkey, int mCommentCount, int mPushCount,
				 int mNotePushCount, String date_f, String time_f, int isComment,
				 boolean isHasOpenComments, boolean isHasHiddenComments, String mComingColor,
				 int mHiddenPushCount, int mOpenPushCount, String date_formatted, int access_event,
				 String pitch_address, String pitch_map_url, final String location_address,
				 final String enclosures_count, final Enclosure[] enclosures, final String city, final RefereedModel refereed_by,
				 String participation_status, String participation_string, int registration_completed,
				 int open_for_registration, String coach_participation_string, MatchParticipant participants, int deadline_end, int mPushDetailCommentCount,
				 MatchSettings matchSettings, String summary, int periods_no, int period_duration, int brake_duration,
				 int responsibleCoachIdPlayingTime) {
		super();
		this.activityType = activityType;
		this.id = id;
		this.teamId = teamId;
		this.referee_id = referee_id;
		this.pitchName = pitchName;
		this.fieldSize = fieldSize;
		this.clockEnabled = clockEnabled;
		this.pushHasLogbookNotification = pushHasLogbookNotification;
		this.matchClockMode = matchClockMode;
		this.reportEnabled = reportEnabled;
		this.cp_user_id = cp_user_id;
		this.scorePeriods = scorePeriods;
		this.mCanRegisterGlobal = mCanRegisterGlobal;
		this.mParticipantPercentage = mParticipantPercentage;
		// getBoolean maps 1 to true and every other value, including 0 and 2, to false.
		this.mCanSeeRegistration = getBoolean(mCanSeeRegistration);
		this.endTime = endTime;
		this.pitchId = pitchId;
		this.ownTeam = ownTeam;
		this.opponent = opponent;
		this.location = location;
		this.ground = ground;
		this.mCanRegister = mCanRegister;
		this.duration = duration;
		this.scoreOwn = scoreOwn;
		this.scoreOpponent = scoreOpponent;
		this.commentsAfter = commentsAfter;
		this.commentsBefore = commentsBefore;
		this.when = when;
		this.isPlayed = isPlayed;
		this.participation = participation;
		this.hasPhotos = hasPhotos;
		this.videoUrl = videoUrl;
		this.team = team;
		this.photosCount = photosCount;
		this.type = type;
		this.referee = referee;
		this.meetingDate = meetingDate;
		this.meetingLocation = meetingLocation;
		this.drivers = drivers;
		this.respFirstName = respFirstName;
		this.respLastName = respLastName;
		this.respRole = respRole;
		this.oppName = oppName;
		this.oppPhoneNumber = oppPhoneNumber;
		this.oppEmail = oppEmail;
		this.situations = situations;
		this.positions = positions;
		this.stats = stats;
		this.score = score;
		this.scoreOpponentPeriod = scoreOpponentPeriod;
		this.scoreOwnPeriod = scoreOwnPeriod;
		this.responsibleCoachId = responsibleCoachId;
		this.hasLogbook = hasLogbook;
		this.mCounter = mCounter;
		this.comments = comments;
		this.isLogBook = isLogBook;
		this.mHiddenComments = mHiddenComments;
		this.mSkey = mSkey;
		this.mCommentCount = mCommentCount;
		this.mPushCount = mPushCount;
		this.mNotePushCount = mNotePushCount;
		this.date_f = date_f;
		this.time_f = time_f;
		this.isComment = isComment;
		this.isHasOpenComments = isHasOpenComments;
		this.isHasHiddenComments = isHasHiddenComments;
		this.mComingColor = mComingColor;
		this.mHiddenPushCount = mHiddenPushCount;
		this.mOpenPushCount = mOpenPushCount;
		this.date_formatted = date_formatted;
		this.access_event = access_event;

		// These two assignments need no this prefix because the parameter names differ from the
		// field names.
		pitchAddress = pitch_address;
		pitchMapUrl  = pitch_map_url;
		this.location_address = location_address;
		this.enclosures_count = enclosures_count;
		this.enclosures       = enclosures;
		this.city             = city;
		this.refereed_by      = refereed_by;
		this.participation_status = participation_status;
		this.participation_string = participation_string;
		this.registration_completed = registration_completed;
		this.open_for_registration  = open_for_registration;
		this.coach_participation_string = coach_participation_string;
		this.participants = participants;
		this.deadline_end = deadline_end;
		this.mPushDetailCommentCount = mPushDetailCommentCount;
		this.matchSettings = matchSettings;
		this.summary       = summary;
		this.periods_no = periods_no;
		this.period_duration  = period_duration;
		this.brake_duration   = brake_duration;
		this.responsibleCoachIdPlayingTime = responsibleCoachIdPlayingTime;
	}

	/**
	 * A stored 0 counts as unset and yields 2, so callers that divide a duration by the period
	 * count never see zero from here. A stored 3 is returned as 3.
	 */
	public int getPeriods_no() {
		return periods_no==0?2:periods_no;
	}

	public String[][] getScorePeriods() {
		return scorePeriods;
	}

	/**
	 * Builds text from every non-empty period, in ground order. After the first entry of a period
	 * comes " - ", the remaining entries are appended without separators, and every period ends
	 * with ", ".
	 */
	public String getScorePeriodDisplayValue() {

		// Stays empty when scorePeriods is null or has no rows, and null or empty inner rows are
		// skipped, so the result can be "" but never null.
		String scorePeriodValue = "";
		// Iterate over the score periods
		if ((scorePeriods != null) && (scorePeriods.length > 0)) {
			for (String scorePeriod[] : scorePeriods) {
				// Check if each period has score or not.
				if ((scorePeriod != null) && (scorePeriod.length > 0)) {
					boolean isFirstScore = true;

					// Only HOME keeps stored order. Any other ground, including a null ground,
					// takes the reversed branch below.
					if (getGround() == GroundType.HOME) {
						for (int scorePeriodIndex=0;scorePeriodIndex< scorePeriod.length;scorePeriodIndex++) {
							// Example for HOME: periods {"2","1"} and {"0","3"} give "2 - 1, 0 -
							// 3, ". A period {"a","b","c"} gives "a - bc, " because the separator
							// is added only after the first entry.
							scorePeriodValue += scorePeriod[scorePeriodIndex];

							if (isFirstScore) {

								scorePeriodValue += " - ";
								isFirstScore = false;
							}
						}
					}
					// Not at home: show the scores in reverse order
					else {
						// Example for a non-home ground: period {"2","1"} is read from the last
						// index down and gives "1 - 2, ".
						for (int scorePeriodIndex = scorePeriod.length - 1;scorePeriodIndex>=0 ; scorePeriodIndex--) {
							scorePeriodValue += scorePeriod[scorePeriodIndex];

							if (isFirstScore) {

								scorePeriodValue += " - ";
								isFirstScore = false;
							}
						}

					}

					// The trailing ", " is appended after the last period too, so callers that
					// want clean text must strip it.
					scorePeriodValue += ", ";
				}

			}

		}
		return scorePeriodValue;
	}

    /*

     get the match scores - according the groundType
     */
	public String getScorePeriodDisplayValue(GroundType groundType) {

		String scorePeriodValue = "";
		// Iterate over the score periods
		if ((scorePeriods != null) && (scorePeriods.length > 0)) {
			for (String scorePeriod[] : scorePeriods) {
				// Check if each period has score or not.
				if ((scorePeriod != null) && (scorePeriod.length > 0)) {
					boolean isFirstScore = true;
					// Iterate over the scores showing in each period
					for (int i = 0; i < scorePeriod.length; i++) {

						if (groundType == GroundType.AWAY) {
							// Index length-1-i reads the row backwards. For i = 0 on {"2","1"},
							// index 1 gives "1" first, then "2", giving "1 - 2, ".
							scorePeriodValue += scorePeriod[scorePeriod.length
									- 1 - i];
						} else {
							scorePeriodValue += scorePeriod[i];
						}

						if (isFirstScore) {

							scorePeriodValue += " - ";
							isFirstScore = false;
						}
					}
					scorePeriodValue += ", ";
				}

			}

		}
		return scorePeriodValue;
	}

    /*
     fetch the scores of the first period
     */
	public String getScorePeriodDisplayFootballValue() {

		String scorePeriodValue = "";
		// Iterate over the score periods
		if ((scorePeriods != null) && (scorePeriods.length > 0)) {
			// If this first row is null or empty, the result is "" even when later periods hold
			// scores.
			String scorePeriod[] = scorePeriods[0];

			// Check if each period has score or not.
			if ((scorePeriod != null) && (scorePeriod.length > 0)) {
				boolean isFirstScore = true;
				// Iterate over the scores showing in each period
				for (String score : scorePeriod) {

					scorePeriodValue += score;

					if (isFirstScore) {

						scorePeriodValue += " - ";
						isFirstScore = false;
					}
				}
				scorePeriodValue += ", ";
			}

		}
		return scorePeriodValue;
	}

    /*
     fetch the scores of the first period, reversed for away matches
     */
	public String getScorePeriodDisplayFootballValue(GroundType groundType) {
		String scorePeriodValue = "";
		// Iterate over the score periods
		if ((scorePeriods != null) && (scorePeriods.length > 0)) {
			String scorePeriod[] = scorePeriods[0];

			// Check if each period has score or not.
			if ((scorePeriod != null) && (scorePeriod.length > 0)) {
				boolean isFirstScore = true;
				// Iterate over the scores showing in each period
				for (int i = 0; i < scorePeriod.length; i++) {

					if (groundType == GroundType.AWAY) {
						scorePeriodValue += scorePeriod[scorePeriod.length - 1 - i];
					} else {
						scorePeriodValue += scorePeriod[i];
					}

					if (isFirstScore) {

						scorePeriodValue += " - ";
						isFirstScore = false;
					}
				}
				scorePeriodValue += ", ";
			}

		}
		return scorePeriodValue;
	}

	public boolean isPushHasLogbookNotification() {
		// Only the value 1 counts as true. Any other number, including 2, reads as false.
		return pushHasLogbookNotification == 1;
	}

	public int getResponsibleCoachIdPlayingTime() {
		return responsibleCoachIdPlayingTime;
	}

	public int getPeriod_duration() {
		return period_duration;
	}

	public int getBrake_duration() {
		return brake_duration;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public int getCp_user_id() {
		return cp_user_id;
	}

	public String getPitchName() {
		return pitchName;
	}

	public String getFieldSize() {
		return fieldSize;
	}

	public int getReferee_id() {
		return referee_id;
	}

	public MatchSettings getMatchSettings() {
		return matchSettings;
	}

	public int getmPushDetailCommentCount() {
		return mPushDetailCommentCount;
	}

	/**
	 * Returns true when the stored value is 0 and false for any other value.
	 */
	public boolean getDeadline_end() {
		return deadline_end==0;
	}

	public MatchParticipant getParticipants() {
		return participants;
	}

	public String getParticipation_status() {
		return participation_status;
	}

	public String getParticipation_string() {
		return participation_string;
	}

	public String getCoach_participation_string() {
		return coach_participation_string;
	}

	public int getRegistration_completed() {
		return registration_completed;
	}

	public int getOpen_for_registration() {
		return open_for_registration;
	}

	public RefereedModel getRefereed_by() {
		return refereed_by;
	}

	public String getCity() {
		return city;
	}

	public Enclosure[] getEnclosures() {
		return enclosures;
	}

	public boolean hasEnclosures() {
		// Null or empty counts give false without parsing.
		return isEnclosure(enclosures_count);
	}

	/**
	 * Parses the enclosure-count JSON and reports whether FILE plus URL is above zero. Example:
	 * {"FILE":2,"URL":1} sums to 3 and yields true, while {"FILE":0} yields false.
	 */
	private boolean isEnclosure(String mObj) {
		boolean isEnclosure = false;
		if(mObj!=null && mObj.length()>0) {
			try {
				JSONObject mData = new JSONObject(mObj);
				// optInt returns the given default 0 when a key is absent, so a count object with
				// only one of the keys still works.
				int mFile = mData.optInt("FILE",0);
				int mURL = mData.optInt("URL",0);
				isEnclosure = mFile + mURL>0?true:false;
			} catch (JSONException e) {
				e.printStackTrace();
				isEnclosure  = false;
			}

		}
		return isEnclosure;
	}


	public String getPitchAddress() {
		return pitchAddress;
	}

	public String getPitchMapUrl() {
		return pitchMapUrl;
	}

	public int getAccess_event() {
		return access_event;
	}



	public int getmOpenPushCount() {
		return mOpenPushCount;
	}

	public int getmHiddenPushCount() {
		return mHiddenPushCount;
	}

	public boolean hasOpenComments() {
		return isHasOpenComments;
	}

	public boolean hasHiddenComments() {
		return isHasHiddenComments;
	}

	public String getmComingColor() {
		// A null colour is returned as "", so callers can use the result without a null check.
		return mComingColor==null?"":mComingColor;
	}

	public void setmComingColor(String mComingColor) {
		this.mComingColor = mComingColor;
	}

	public int getmNotePushCount() {
		return mNotePushCount;
	}

	public int getmPushCount() {
		return mPushCount;
	}

	public int getmCommentCount() {
		// Returns the sum of the comment count and the push count, not the stored comment count
		// alone. Example: 4 comments and 2 pushes give 6. getmPushCount still returns the push
		// count by itself.
		return mCommentCount+mPushCount;
	}

	public String getmSkey() {
		return mSkey;
	}

	public String getmHiddenComments() {
		return mHiddenComments;
	}

	public boolean getIsLogBook() {
		// True only when the stored counter equals exactly 1. Counts of 0 or above 1 both read as
		// false.
		return isLogBook == 1;
	}

	public boolean getIsComment() {
		// Same rule as getIsLogBook: only the value 1 reads as true.
		return isComment == 1;
	}

	public String getComments() {
		return comments;
	}

	public int getmParticipantPercentage() {
		return mParticipantPercentage;
	}

	public int getmCounter() {
		return mCounter;
	}

	public boolean isAreYouComing() {
		return isAreYouComing;
	}

	public void setAreYouComing(boolean areYouComing) {
		this.isAreYouComing = areYouComing;
	}
	public boolean ismCanSeeRegistration() {
		return mCanSeeRegistration;
	}

	public boolean getmCanRegisterGlobal() {
		// True only for 1. A value of 2 reads as false here, though isUserCanRegister treats it
		// differently.
		return mCanRegisterGlobal==1?true:false;
	}

	/*
	 * Registration is closed when both flags are off, or when the match flag
	 * is off while the global flag is on.
	 */
	public boolean isUserCanRegister() {

		// Truth table: match flag non-zero gives true whatever the global flag is. Match flag 0
		// gives false when the global flag is 0 or 1, and true for any other global value.
		// Example: global 2 with match 0 gives true.
		if (mCanRegisterGlobal == 0 && mCanRegister == 0)
			return false;

		// Reached only when at least one flag is non-zero. It returns true unless the match flag
		// is 0 and the global flag is exactly 1.
		return mCanRegister != 0 || mCanRegisterGlobal != 1;
	}

	public String getMatchClockMode() {
		// A null or empty mode is returned as "", so string comparisons on the result cannot hit a
		// null.
		return matchClockMode != null && !matchClockMode.isEmpty() ? matchClockMode : "";
	}

	@Override
	public ActivityType getActivityType() {
		return activityType;
	}

	@Override
	public void setHeader(boolean isHeader) {
		this.isHeader = isHeader;
	}

	@Override
	public boolean getHeader() {
		return isHeader;
	}

	public String getEndTime() {
		return endTime;
	}

	public int getResponsibleCoachId() {
		return responsibleCoachId;
	}

	public int getId() {
		return id;
	}

	public int getTeamId() {
		return teamId;
	}

	public int getPitchId() {
		return pitchId;
	}

	public String getOwnTeam() {
		return ownTeam;
	}

	public String getOpponent() {
		return opponent;
	}

	public String getLocation() {
		return location;
	}

	public GroundType getGround() {
		return ground;
	}

	public int getDuration() {
		return duration;
	}

	public Integer getScoreOwn() {
		// An empty or null score gives null rather than 0, so callers can tell an unset score from
		// a zero score. Text that is not a whole number makes Integer.parseInt throw
		// NumberFormatException.
		return scoreOwn != null && scoreOwn.length() > 0 ? Integer
				.valueOf(Integer.parseInt(scoreOwn)) : null;
	}

	public Integer getScoreOpponent() {
		// Same rule as getScoreOwn: empty or null gives null, and non-numeric text throws
		// NumberFormatException.
		return scoreOpponent != null && scoreOpponent.length() > 0 ? Integer
				.valueOf(Integer.parseInt(scoreOpponent)) : null;
	}

	public String getCommentsAfter() {
		return commentsAfter;
	}

	public String getCommentsBefore() {
		return commentsBefore;
	}

	public Date getWhen() {
		return when;
	}

	public String getWhenF() {
		// Joins the date and time with a space. A null time becomes "", which leaves a trailing
		// space. The date is concatenated as stored.
		return date_f + " " + (time_f == null ? "" : time_f);
	}

	public String getWhenFormatted() {
		// Same join as getWhenF, but using the date_f JSON key's value rather than the date key's
		// value.
		return date_formatted + " " + (time_f == null ? "" : time_f);
	}

	public String getDateFormatted() {
		return date_formatted;
	}

	public String getTimeFormatted() {
		return (time_f == null ? "" : time_f);
	}

	public String getDateF() {
		return date_f;
	}

	public String getTimeF() {
		return (time_f == null ? "" : time_f);
	}


	public boolean isPlayed() {
		// Returns true when the stored flag is 0 and false for any other value.
		return isPlayed == 0;
	}

	public Participation getParticipation() {
		return participation;
	}

	public boolean getCanRegister() {
		// Any non-zero value counts as true here, whereas the global flag getter accepts only 1.
		return mCanRegister != 0 ? true : false;
	}

	public int getCanValueRegister() {
		// Returns the raw int, so callers can tell values beyond 0 and 1 apart. isUserCanRegister
		// reads the same field.
		return mCanRegister;
	}

	public boolean isHasPhotos() {
		return hasPhotos;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public Team getTeam() {
		return team;
	}

	public int getPhotosCount() {
		return photosCount;
	}

	public MatchType getType() {
		return type;
	}

	public String getReferee() {
		return referee;
	}

	public String getMeetingDate() {
		return meetingDate;
	}

	public String getMeetingLocation() {
		return meetingLocation;
	}

	public String getDrivers() {
		return drivers;
	}

	public String getRespFirstName() {
		return respFirstName;
	}

	public String getRespLastName() {
		return respLastName;
	}

	public String getRespRole() {
		return respRole;
	}

	public String getOppName() {
		return oppName;
	}

	public String getOppPhoneNumber() {
		return oppPhoneNumber;
	}

	public String getOppEmail() {
		return oppEmail;
	}

	public Situations getSituations() {
		return situations;
	}

	public Stats getStats() {
		return stats;
	}

	public String getScore() {
		return score;
	}

	public String[] getScoreOpponentPeriod() {
		// Returns the stored array itself, not a copy, so writes to it change this match.
		return scoreOpponentPeriod;
	}

	public String[] getScoreOwnPeriod() {
		return scoreOwnPeriod;
	}

	public HashMap<Integer, Integer> getPositions() {
		return positions;
	}

	public boolean isHasLogbook() {
		return hasLogbook;
	}

	public String getLocation_address() {
		return location_address;
	}

	@Override
	public String toString() {
		return "Match [activityType=" + activityType + ", id=" + id
				+ ", teamId=" + teamId + ", pitchId=" + pitchId + ", ownTeam="
				+ ownTeam + ", opponent=" + opponent + ", endTime=" + endTime
				+ ", location=" + location + ", ground=" + ground
				+ ", duration=" + duration + ", scoreOwn=" + scoreOwn
				+ ", scoreOpponent=" + scoreOpponent + ", commentsAfter="
				+ commentsAfter + ", commentsBefore=" + commentsBefore
				+ ", when=" + when + ", isPlayed=" + isPlayed
				+ ", participation=" + participation + ", hasPhotos="
				+ hasPhotos + ", videoUrl=" + videoUrl + ", team=" + team
				+ ", photosCount=" + photosCount + ", type=" + type
				+ ", referee=" + referee + ", meetingDate=" + meetingDate
				+ ", meetingLocation=" + meetingLocation + ", mHiddenComments="
				+ mHiddenComments + ", drivers=" + drivers + ", respFirstName="
				+ respFirstName + ", respLastName=" + respLastName
				+ ", respRole=" + respRole + ", oppName=" + oppName
				+ ", oppPhoneNumber=" + oppPhoneNumber + ", oppEmail="
				+ oppEmail + ", situations=" + situations + ", positions="
				+ positions + ", stats=" + stats + ", score=" + score
				+ ", comments= " + comments
				+ ", mSkey= " + mSkey
				+ ", mCanRegister=" + mCanRegister
				+ ", mParticipantPercentage=" + mParticipantPercentage
				+ ", mCanSeeRegistration=" + mCanSeeRegistration
				+ ", mPushCount=" + mPushCount
				+ ", mCommentCount=" + mCommentCount
				+ ", scoreOpponentPeriod=" + Arrays.toString(scoreOpponentPeriod)
				+ ", scoreOwnPeriod=" + Arrays.toString(scoreOwnPeriod)
				+ ", responsibleCoachId=" + responsibleCoachId
				+ ", hasLogbook=" + hasLogbook
				+ "]";
	}

	public boolean isClockEnabled() {
		return clockEnabled;
	}

	public boolean isReportEnabled() {
		return reportEnabled;
	}


	/**
	 * Used only by the constructor to turn an int flag into a boolean. 1 gives true and everything
	 * else gives false.
	 */
	private boolean getBoolean(final int mCanSeeValue) {
		return mCanSeeValue == 1 ? true : false;
	}

	/**
	 * Returns the same constant used for serialization checks. It is static, so no instance is
	 * needed.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * An inner, non-static class, so each instance is tied to an enclosing Match. Its own
	 * serialVersionUID guards its serialized form separately.
	 */
	public class MatchSettings implements Serializable {
		@SerializedName("hide_lineup_for_players")
		private final int hideLineUp;

		public MatchSettings(final int hideLineUp) {
			this.hideLineUp = hideLineUp;
		}

		public boolean getHideLineUp() {
			// The line-up counts as hidden only when the flag is exactly 1. Any other value,
			// including 0, shows it.
			return hideLineUp == 1;
		}

		private static final long serialVersionUID = -6229473761341560760L;

	}

}
