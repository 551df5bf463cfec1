/*
 * Holds one event's details read from JSON through the Gson SerializedName keys. Every field is
 * final and set once, either by the constructor or by reflection. Getters return values unchanged,
 * except that isPlayed maps the integer to a boolean and getWhenF joins the date and time text.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class TrainingSessionEvent implements Serializable {

  /**
   * Keep this constant stable, or Java-serialized copies written earlier fail to read back;
   * Participants and Date must also be serializable for writing to succeed.
   */
  private static final long serialVersionUID = 82578576973369600L;

  @SerializedName("field_size")
  private final String field_size;

  @SerializedName("pitch_id")
  private final int pitch_id;

  @SerializedName("end_time_f")
  private final String endTime;

  @SerializedName("id")
  private final int id;

  @SerializedName("participants")
  private final Participants participants;

  @SerializedName("when_")
  private final Date when;

  @SerializedName("location")
  private final String location;

  @SerializedName("photos_count")
  private final int photosCount;

  @SerializedName("is_played")
  private final int isPlayed;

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
   * Team Ids
   */
  @SerializedName("team_ids")
  private final String[] team_ids;

  /**
   * Team Names
   */
  @SerializedName("team_names")
  private final String[] team_names;


  public String getEndTime() {
    return endTime;
  }


  /**
   * Parameter order differs from field order, since field_size comes after when and pitch_id after
   * photosCount, so swapping two ints or two Strings still compiles without error.
   */
  public TrainingSessionEvent(int id, Participants participants, Date when,
                              String field_size, String location, int photosCount, int pitch_id, int isPlayed,
                              String endTime, String date_f, String time_f, String[] team_ids,
                              String[] team_names) {
    super();
    this.field_size = field_size;
    this.pitch_id = pitch_id;
    this.endTime = endTime;
    this.id = id;
    this.participants = participants;
    this.when = when;
    this.location = location;
    this.photosCount = photosCount;
    this.isPlayed = isPlayed;
    this.date_f = date_f;
    this.time_f = time_f;
    this.team_ids = team_ids;
    this.team_names = team_names;
  }

  public String[] getTeam_ids() {
    return team_ids;
  }

  public String[] getTeam_names() {
    return team_names;
  }

  public String getField_size() {
    return field_size;
  }


  public int getId() {
    return id;
  }

  public Participants getParticipants() {
    return participants;
  }

  public Date getWhen() {
    return when;
  }

  public String getLocation() {
    return location;
  }

  public int getPitch_id() {
    return pitch_id;
  }

  public int getPhotosCount() {
    return photosCount;
  }

  /**
   * True only when the stored is_played value is 0; 1 or any other number gives false.
   */
  public boolean isPlayed() {
    return isPlayed == 0;
  }


  /**
   * Merging Date and Time
   *
   * @return
   */
  public String getWhenF() {
    // With date_f "D" and time_f "T" this gives "D T". A null time_f gives "D " with a trailing
    // space, and a null date_f is written as "null" by Java string concatenation.
    return date_f + " " + (time_f == null ? "" : time_f);
  }

  public String getDate_f() {
    return date_f;
  }

  /**
   * Unlike getWhenF, this returns the raw value and may return null.
   */
  public String getTime_f() {
    return time_f;
  }

  @Override
  public String toString() {
    // Leaves out field_size, pitch_id, date_f, time_f and both team arrays.
    return "TrainingSessionEvent [id=" + id + ", participants=" + participants
        + ", endTime=" + endTime + ", when=" + when + ", location=" + location
        + ", photosCount=" + photosCount + ", isPlayed=" + isPlayed +"]";
  }

}
