/*
 * Holds the detailed view of one training session read from JSON through Gson SerializedName keys,
 * including the nested TrainingSessionEvent, comment texts, push counters, enclosures and
 * registration state. Every field is final, and the constructor copies its arguments straight
 * across except players_can_see_registrations, which getBoolean turns from an integer into a
 * boolean. Getters return stored values and turn some integer flags into booleans, using different
 * tests: non-zero, exactly 1, or exactly 0.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TrainingSessionInfo implements Serializable {

  /**
   * Changing this stops Java-serialized copies from reading back; nested types such as
   * TrainingSessionEvent and Enclosure must be serializable for writing to succeed.
   */
  private static final long serialVersionUID = -4780572907201108195L;

  @SerializedName("id")
  private final int id;
  @SerializedName("name")
  private final String name;
  @SerializedName("user_id")
  private final int userId;
  @SerializedName("players_can_register")
  private final int mCanRegister;
  @SerializedName("participation_percentage")
  private final int mParticipantPercentage;
  @SerializedName("duration")
  private final int duration;
  /**
   * The JSON key maps straight onto a boolean, while the constructor takes an int, so only objects
   * built by the constructor go through getBoolean.
   */
  @SerializedName("players_can_see_registrations")
  private final boolean mCanSeeRegistration;
  @SerializedName("players_can_register_global")
  private final int mCanRegistrationGlobal;
  @SerializedName("is_played")
  private final int isPlayed;
  @SerializedName("comments")
  private final String comments;
  @SerializedName("owner_comments")
  private final String ownerComments;
  @SerializedName("devplan_comments")
  private final String devplanComments;
  /**
   * The nested event record supplies the date, time and location, which this class does not hold
   * itself.
   */
  @SerializedName("event")
  private final TrainingSessionEvent event;
  @SerializedName("rp_user_id")
  private final int respUserId;
  @SerializedName("rp_picture_filename")
  private final String respPictureFilename;
  @SerializedName("epractices")
  private final EPactices ePractices;
  @SerializedName("antpractices")
  private final AntPractices antPractices;
  /**
   * Hidden Comments for Team-Work-Out
   */
  @SerializedName("hidden_comments")
  private final String mHiddenComments;

  /**
   * Holding Key From Server
   */
  @SerializedName("skey")
  private final String mSkey;


  /**
   * Comments Count
   */
  @SerializedName("comments_count")
  private final int mCommentCount;

  /**
   * Notification Count
   */
  @SerializedName("push_comment_counter")
  private final int mPushCount;

  /**
   * NoteBook Notification Count of Open Comments
   */
  @SerializedName("push_note_counter_open")
  private final int mNotePushCount;

  /**
   * NoteBook Notification Count of Hidden Comments
   */
  @SerializedName("push_note_counter_hidden")
  private final int mHiddenPushCount;


  /**
   * Enclosures
   */

  @SerializedName("enclosures")
  private final Enclosure[] enclosures;



  /**
   * Participation status of User
   */
  @SerializedName("participation_status")
  private final String participation_status;

  /**
   * Participation status Message of User
   */
  @SerializedName("participation_string")
  private final String participation_string;


  /**
   * Registration Completed or not
   */
  @SerializedName("registration_completed")
  private final int registration_completed;


  /**
   * Canbe registered later or not
   */
  @SerializedName("open_for_registration")
  private final int open_for_registration;


  /**
   * Coached Participated String
   */
  @SerializedName("coach_participation_string")
  private final String coach_participation_string;


  /**
   * Responsible User
   */
  @SerializedName("responsible_user")
  private final ResponsibleUserEntity responsible_user;


  @SerializedName("push_has_logbook_notification")
  private final int pushHasLogbookNotification;

  /**
   * Arguments are positional and many share a type, so a swapped pair of ints or Strings compiles
   * silently; mCanSeeRegistration is the one argument converted before it is stored.
   */
  public TrainingSessionInfo(int id, String name, int userId, int duration,
                             String comments, String ownerComments, String devplanComments,
                             TrainingSessionEvent event, int respUserId, String respPictureFilename,
                             EPactices ePractices, AntPractices antPractices, int mCanSeeRegistration, int isPlayed,
                             int mCanRegistrationGlobal, int mCanRegister, int mParticipantPercentage,
                             String mCreatedBy, String mHiddenComments, String mSkey, int mCommentCount,
                             int mPushCount, int mNotePushCount, int mHiddenPushCount, final Enclosure[] enclosures,
                             String participation_status, String participation_string, int registration_completed,
                             int open_for_registration, String coach_participation_string, ResponsibleUserEntity responsible_user,
                             int pushHasLogbookNotification) {
    super();
    this.id = id;
    this.name = name;
    this.userId = userId;
    this.mCanRegister = mCanRegister;
    this.mParticipantPercentage = mParticipantPercentage;
    this.duration = duration;
    // Only 1 becomes true; 0, 2 or a negative value all become false.
    this.mCanSeeRegistration = getBoolean(mCanSeeRegistration);
    this.mCanRegistrationGlobal = mCanRegistrationGlobal;
    this.isPlayed = isPlayed;
    this.comments = comments;
    this.ownerComments = ownerComments;
    this.devplanComments = devplanComments;
    this.event = event;
    this.respUserId = respUserId;
    this.respPictureFilename = respPictureFilename;
    this.ePractices = ePractices;
    this.antPractices = antPractices;
    this.mHiddenComments = mHiddenComments;
    this.mSkey = mSkey;
    this.mCommentCount = mCommentCount;
    this.mPushCount = mPushCount;
    this.mNotePushCount = mNotePushCount;
    this.mHiddenPushCount = mHiddenPushCount;
    this.enclosures = enclosures;
    this.participation_status = participation_status;
    this.participation_string = participation_string;
    this.registration_completed = registration_completed;
    this.open_for_registration = open_for_registration;
    this.coach_participation_string = coach_participation_string;
    this.responsible_user = responsible_user;
    this.pushHasLogbookNotification = pushHasLogbookNotification;
  }

  public ResponsibleUserEntity getResponsible_user() {
    return responsible_user;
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

  /**
   * The completion and open-for-registration flags are returned as raw integers, so the caller
   * must interpret them.
   */
  public int getRegistration_completed() {
    return registration_completed;
  }

  public int getOpen_for_registration() {
    return open_for_registration;
  }

  /**
   * Returns the stored array itself, not a copy, so changes made by a caller show in this object.
   */
  public Enclosure[] getEnclosures() {
    return enclosures;
  }

  public int getmHiddenPushCount() {
    return mHiddenPushCount;
  }

  public int getmNotePushCount() {
    return mNotePushCount;
  }

  /**
   * Each push counter is returned as is from its own key; nothing here adds them together.
   */
  public int getmPushCount() {
    return mPushCount;
  }

  public int getmCommentCount() {
    return mCommentCount;
  }

  public int getmParticipantPercentage() {
    return mParticipantPercentage;
  }

  /**
   * True only when is_played is 0, the same test TrainingSessionEvent uses; any other value gives
   * false.
   */
  public boolean isPlayed() {
    return isPlayed == 0;
  }

  public boolean ismCanSeeRegistration() {
    return mCanSeeRegistration;
  }

  public String getmSkey() {
    return mSkey;
  }

  public String getmHiddenComments() {
    return mHiddenComments;
  }

  /**
   * Any non-zero value counts as allowed, so 2 gives true here, while the global flag below gives
   * false for 2.
   */
  public boolean getCanRegister() {
    return mCanRegister != 0;
  }

  /**
   * Exactly 1 is true; 0, 2 or any other value is false.
   */
  public boolean getmCanRegistrationGlobal() {
    return mCanRegistrationGlobal == 1;
  }

  public int getId() {
    return id;
  }


  public String getName() {
    return name;
  }

  public int getUserId() {
    return userId;
  }

  public int getDuration() {
    return duration;
  }

  public String getComments() {
    return comments;
  }

  public String getOwnerComments() {
    return ownerComments;
  }

  public String getDevplanComments() {
    return devplanComments;
  }

  public TrainingSessionEvent getEvent() {
    return event;
  }

  public int getRespUserId() {
    return respUserId;
  }

  public String getRespPictureFilename() {
    return respPictureFilename;
  }

  /**
   * Returned as stored; this class applies no default when it is null.
   */
  public EPactices getEPractices() {
    return ePractices;
  }

  public AntPractices getAntPractices() {
    return antPractices;
  }

  /**
   * In case of push notification of logbook
   *
   * @return
   */
  public boolean isPushHasLogbookNotification(){
    // Only a value of 1 counts as a logbook push notification; any other value gives false.
    return pushHasLogbookNotification==1;
  }

  @Override
  public String toString() {
    // Prints a subset of fields, and the event prints through TrainingSessionEvent.toString.
    // Enclosures, all counters except mCommentCount, and the registration and participation fields
    // are left out.
    return "TrainingSessionInfo [id=" + id + ", name=" + name + ", userId="
        + userId + ", duration=" + duration + ", comments=" + comments
        + ", ownerComments=" + ownerComments
        + ", devplanComments=" + devplanComments
        + ", mCanSeeRegistration=" + mCanSeeRegistration
        + ", event=" + event + ", respUserId=" + respUserId
        + ", respPictureFilename=" + respPictureFilename
        + ", ePractices=" + ePractices
        + ", mParticipantPercentage=" + mParticipantPercentage
        + ", antPractices=" + antPractices
        + ", mHiddenComments=" + mHiddenComments
        + ", mCommentCount=" + mCommentCount
        + ", mSkey=" + mSkey + "]";
  }

  /**
   * Maps exactly 1 to true and every other int to false; within this class only the constructor
   * calls it.
   */
  private boolean getBoolean(int mCanSeeValue) {
    return (mCanSeeValue == 1) ? true : false;
  }

  /**
   * Static access to the serialization constant; it needs no instance and always returns the same
   * value.
   */
  public static long getSerialversionuid() {
    return serialVersionUID;
  }
}
