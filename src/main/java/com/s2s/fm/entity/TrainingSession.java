package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Event row mapped from JSON by Gson field names. Many int flags below are read with different
 * rules: some need exactly 1, others accept any non-zero value.
 */
public class TrainingSession implements S2SActivity, Serializable {

  /**
   * Changing this value stops instances serialized with the current value from deserializing.
   */
  private static final long serialVersionUID = 1724877704286851115L;
  /**
   * Activity Type
   */
  @SerializedName("activity_type")
  private final ActivityType activityType;

  /**
   * trainingSession id
   */
  @SerializedName("id")
  private final int id;

  /**
   * Whether a logbook push notification exists (1 = yes)
   */
  @SerializedName("push_has_logbook_notification")
  private final int pushHasLogbookNotification;

  /**
   * Whether User can Register for this event
   */
  @SerializedName("players_can_register")
  private final int mCanRegister;

  /**
   * Whether User can Register globally
   */
  @SerializedName("players_can_register_global")
  private final int mCanRegistrationGlobal;

  /**
   * End Time of the Training
   */
  @SerializedName("end_time_f")
  private final String endTime;

  /**
   * training id
   */
  @SerializedName("training_session_id")
  private final int trainingSessionId;

  /**
   * name of the training session
   */
  @SerializedName("name")
  private final String name;

  /**
   * comments for the training session
   */
  @SerializedName("comments")
  private final String comments;

  /**
   * date and time of the training session
   */
  @SerializedName("when_")
  private final Date when;

  /**
   * field size of the training session
   */
  @SerializedName("field_size")
  private final FieldSizeType fieldSize;

  /**
   * location of the training session
   */
  @SerializedName("location")
  private final String location;

  /**
   * duration of the training session
   */
  @SerializedName("duration")
  private final int duration;

  /**
   * list of team names participated in the training session event
   */
  @SerializedName("team_names")
  private final String[] teamNames;

  /**
   * list of team ids participated in the training session event
   */
  @SerializedName("team_ids")
  private final int[] teamIds;


  /**
   * flag to indicate whether training session has photos
   */
  @SerializedName("has_photos")
  private final boolean hasPhotos;

  /**
   * is played
   */
  @SerializedName("is_played")
  private final int isPlayed;

  /**
   * participation of the user in the training session
   */
  @SerializedName("participation")
  private final Participation participation;


  /**
   * pitch id of the training session
   */
  @SerializedName("pitch_id")
  private final int pitchId;

  /**
   * type of the training session
   */
  @SerializedName("event_type")
  private final EventType eventType;

  /**
   * names of the training session
   */
  @SerializedName("names")
  private final String[] names;

  /**
   * count of the photos in the training session
   */
  @SerializedName("photos_count")
  private final int photosCount;

  /**
   * flag to indicate whether training has a logbook
   */
  @SerializedName("has_logbook_report")
  private final boolean hasLogbook;

  /**
   * Push Counter
   */
  @SerializedName("counter")
  private final int mCounter;

  /**
   * Logbook flag (1 = logbook sent)
   */
  @SerializedName("lb_counter")
  private final int isLogBook;

  /**
   * Comment Push Counter
   */
  @SerializedName("push_counter")
  private final int mCommentPushCount;

  /**
   * Simple Date
   */
  @SerializedName("date_f")
  private final String date_f;
  

  /**
   * Simple Time
   */
  @SerializedName("time_f")
  private final String time_f;

  /**
   * Has Comment or not
   */
  @SerializedName("has_comments")
  private final int isComment;

  /**
   * Has open cooments at latest
   */
  @SerializedName("has_open_comments")
  private final boolean isHasOpenComments;

  /**
   * Has hidden cooments at latest
   */
  @SerializedName("has_hidden_comments")
  private final boolean isHasHiddenComments;
  /**
   * Content color
   */
  @SerializedName("comming_event_color")
  private String mComingColor;

  /**
   * Date and Time
   */
  @SerializedName("date")
  private final String date;

  /**
   * Returned as the raw int; this class gives it no boolean meaning.
   */
  @SerializedName("access_event")
  private final int access_event;
  /**
   * It has enclosure or not
   */
  @SerializedName("enclosures_count")
  private final String enclosures_count;


  /**
   * Arguments are positional and their order differs from the field order. Many neighbouring
   * parameters share a type (int, String, boolean), so swapped arguments still compile.
   */
  public TrainingSession(ActivityType activityType, int id,
                         int trainingSessionId, String name, String comments,
                         Date when, FieldSizeType fieldSize, String location,
                         int duration, String[] teamNames, int[] teamIds,
                         boolean hasPhotos, int isPlayed,
                         Participation participation, int pitchId,
                         EventType eventType, String[] names, int photosCount,
                         boolean hasLogbook, String endTime, int pushHasLogbookNotification, int mCanRegister,
                         final int mCanRegistrationGlobal, int mCounter, int isLogBook, int mCommentPushCount,
                         String date_f, String time_f, int isComment, boolean isHasOpenComments,
                         boolean isHasHiddenComments, String mComingColor, String date, int access_event, final String enclosures_count) {
    super();
    this.activityType = activityType;
    this.id = id;
    this.pushHasLogbookNotification = pushHasLogbookNotification;
    this.mCanRegister = mCanRegister;
    this.mCanRegistrationGlobal = mCanRegistrationGlobal;
    this.endTime = endTime;
    this.trainingSessionId = trainingSessionId;
    this.name = name;
    this.comments = comments;
    this.when = when;
    this.fieldSize = fieldSize;
    this.location = location;
    this.duration = duration;
    this.teamNames = teamNames;
    this.teamIds = teamIds;
    this.hasPhotos = hasPhotos;
    this.isPlayed = isPlayed;
    this.participation = participation;
    this.pitchId = pitchId;
    this.eventType = eventType;
    this.names = names;
    this.photosCount = photosCount;
    this.hasLogbook = hasLogbook;
    this.mCounter = mCounter;
    this.isLogBook = isLogBook;
    this.mCommentPushCount = mCommentPushCount;
    this.date_f = date_f;
    this.time_f = time_f;
    this.isComment = isComment;
    this.isHasOpenComments = isHasOpenComments;
    this.isHasHiddenComments = isHasHiddenComments;
    this.mComingColor = mComingColor;
    this.date = date;
    this.access_event = access_event;
    this.enclosures_count = enclosures_count;
  }


  /**
   * Add Layout specific for this certain activity type
   */
  private boolean isHeader = false;

  /**
   * Header state is set after construction and is the only mutable state besides mComingColor; it
   * is not part of the JSON mapping.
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
   * Check whether Activity has enclosure or not
   */
  public boolean hasEnclosures(){
    // The JSON text is parsed again on every call.
    return isEnclosure(enclosures_count);
  }


  /**
   * True if the JSON counts of FILE and URL enclosures add up to more than zero
   */
  private boolean isEnclosure(String mObj) {
    // Null or empty input gives false. Malformed JSON prints a stack trace and also gives false,
    // so a bad payload looks the same as "no enclosures".
    boolean isEnclosure = false;
    if (mObj != null && mObj.length() > 0) {
      try {
        JSONObject jsonObject = new JSONObject(mObj);
        // A missing key counts as 0. Example: {"FILE":0,"URL":2} gives 2, so true. Negative values
        // can cancel out: FILE 1 and URL -1 give false.
        if ((jsonObject.optInt("FILE", 0) + jsonObject.optInt("URL", 0)) > 0) {
          isEnclosure = true;
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return isEnclosure;
  }

  /**
   * In case of push notification of logbook
   * @return
   */
  public boolean isPushHasLogbookNotification(){
   // Only exactly 1 is true; 2 or -1 give false.
   return pushHasLogbookNotification==1;
  }

  public int getAccess_event(){
    return access_event;
  }


  /**
   * return true or false whether event has any open comment or not
   * @return
   */
  public boolean hasOpenComments() {
    return isHasOpenComments;
  }


  /**
   * return true or false whether event has any hidden comment or not
   * @return
   */
  public boolean hasHiddenComments() {
    return isHasHiddenComments;
  }

  /**
   * Row Color, or an empty string if none
   * @return
   */
  public String getmComingColor(){
    // Never returns null, so callers can test for an empty string instead.
    return mComingColor == null ? "" : mComingColor;
  }

  /**
   * Row Color
   * @param mComingColor
   */
  public void setmComingColor(String mComingColor) {
    this.mComingColor = mComingColor;
  }

  /**
   * Is Logbook Sent or not
   *
   * @return
   */
  public boolean getIsLogBook() {
    // Backed by lb_counter, but only a value of exactly 1 is true. A counter of 2 reads as false.
    return isLogBook == 1;
  }

  /**
   * Comment & Logbook Push Counter for Notification Bar
   *
   * @return
   */
  public int getmCounter() {
    // Sum of the two push counters, e.g. counter 2 and push_counter 3 give 5. Use
    // getmCommentPushCount for the comment part alone.
    return (mCounter + mCommentPushCount);
  }

  /**
   * Comment Push Counter for Notification Bar
   *
   * @return
   */
  public int getmCommentPushCount(){
    return mCommentPushCount;
  }
  /**
   * Date
   *
   * @return
   */
  public String getDate(){
    return date;
  }

  /**
   * User Can Register or Not
   *
   * @return
   */
  public boolean getCanRegister() {
    // Any non-zero value is true. The global flag below needs exactly 1.
    return mCanRegister != 0;
  }
  /**
   * If anyone can register for that match or not. True if it can otherwise false
   *
   * @return
   */
  public boolean getmCanRegistrationGlobal() {
    // Only exactly 1 is true; any other value, including 2, gives false.
    return mCanRegistrationGlobal == 1;
  }

  /**
   * Decides whether the register icon should be shown
   *
   * @return false if registration is disabled both globally and for this event,
   * or only globally registration is enabled
   */
  public boolean isUserCanRegister() {
    // The result matches getCanRegister except in one case. When the event flag is 0 and the
    // global flag is neither 0 nor 1 (e.g. 2), none of the branches apply and true is returned.
    boolean shouldShowIcon = true;
    if (mCanRegistrationGlobal == 0 && mCanRegister == 0) {
      /**
       * Don't need to user register icon for both case
       */
      shouldShowIcon = false;
    } else if (mCanRegister == 0 && mCanRegistrationGlobal == 1) {
      // The event-level 0 overrides a global 1, so global registration alone never shows the icon.
      shouldShowIcon = false;

    } else if (mCanRegister != 0) {
      /**
       * If can register in specific event then show register icon
       */
      shouldShowIcon = true;
    }
    return shouldShowIcon;
  }

  /**
   * Whether it has Comment or not
   */
  public boolean getIsComment() {
    // Only exactly 1 counts as having a comment.
    return isComment == 1;
  }

  /**
   * Get Activity type
   *
   * @return
   */
  @Override
  public ActivityType getActivityType() {
    return activityType;
  }

  public int getId() {
    return id;
  }


  /**
   * End Time of the Training
   *
   * @return
   */
  public String getEndTime() {
    return endTime;
  }

  public int getTrainingSessionId() {
    return trainingSessionId;
  }

  public String getName() {
    return name;
  }

  public String getComments() {
    return comments;
  }

  public Date getWhen() {
    return when;
  }

  /**
   * Joining Date and Time
   *
   * @return
   */
  public String getWhenF() {
    // A null time_f leaves a trailing space, e.g. date "x" gives "x ". A null date_f appears as
    // the text "null".
    return date_f + " " + (time_f == null? "" : time_f);
  }

  public String getDateF() {
    return date_f;
  }

  public String getTimeF() {
    // Never null, unlike getDateF.
    return (time_f == null? "" : time_f);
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

  /**
   * The stored array is returned as is, so changes made by the caller show up in this object.
   */
  public String[] getTeamNames() {
    return teamNames;
  }

  /**
   * The stored array is returned as is. These ids are ints here, while TrainingSessionEvent holds
   * team ids as strings.
   */
  public int[] getTeamIds() {
    return teamIds;
  }

  public boolean isHasPhotos() {
    return hasPhotos;
  }

  public boolean isPlayed() {
    return isPlayed == 0;
  }

  public Participation getParticipation() {
    return participation;
  }

  public int getPitchId() {
    return pitchId;
  }

  public EventType getEventType() {
    return eventType;
  }

  public String[] getNames() {
    return names;
  }

  public int getPhotosCount() {
    return photosCount;
  }

  public boolean isHasLogbook() {
    return hasLogbook;
  }

  /**
   * Only the JSON value "team" maps to TEAM.
   */
  public enum EventType {
    @SerializedName("team")
    TEAM
  }

  @Override
  public String toString() {
    // Arrays.toString prints the array contents rather than identity hashes. Not every field is
    // included.
    return "TrainingSession [activityType=" + activityType + ", id=" + id
        + ", trainingSessionId=" + trainingSessionId + ", name=" + name
        + ", comments=" + comments + ", endTime=" + endTime + ", when="
        + when + ", fieldSize=" + fieldSize + ", location=" + location
        + ", duration=" + duration + ", teamNames="
        + Arrays.toString(teamNames) + ", teamIds="
        + Arrays.toString(teamIds) + ", hasPhotos=" + hasPhotos
        + ", mCanRegister=" + mCanRegister
        + ", isPlayed=" + isPlayed
        + ", participation=" + participation + ", pitchId="
        + pitchId + ", eventType=" + eventType
        + ", mCanRegistrationGlobal=" + mCanRegistrationGlobal
        + ", names=" + Arrays.toString(names)
        + ", photosCount=" + photosCount + ", hasLogbook="
        + hasLogbook + ", mCommentPushCount=" + mCommentPushCount +"]";
  }

}
