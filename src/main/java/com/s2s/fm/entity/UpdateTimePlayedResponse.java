/*
 * Holds the result of a request to update time played: two string arrays, read through Gson keys,
 * list the entries that were updated and those that were not. Unlike the other entity classes, it
 * does not implement Serializable.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Class for Deserializing the Json response of Updating time played
 * updated players
 */

public class UpdateTimePlayedResponse {

  @SerializedName("time_updated_for")
  private final String[] timeUpdatedFor;

  @SerializedName("time_not_updated_for")
  private final String[] timeNotUpdatedFor;


  public UpdateTimePlayedResponse(String[] timeUpdatedFor,
                                  String[] timeNotUpdatedFor) {
    this.timeUpdatedFor = timeUpdatedFor;
    this.timeNotUpdatedFor = timeNotUpdatedFor;
  }

  public String[] getTimeUpdatedFor() {
    return timeUpdatedFor;
  }

  public String[] getTimeNotUpdatedFor() {
    return timeNotUpdatedFor;
  }

}
