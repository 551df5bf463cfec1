package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Data Container for User Uniform Number
 */
public class UniformNumberEntity implements Serializable{
  /**
   * Serial VersionUID for Entity
   */
  private static final long serialVersionUID = -4597649934317179928L;

  /**
   * Team Id
   */
  @SerializedName("team_id")
  private final int teamID;

  /**
   * Team Name
   */
  @SerializedName("name")
  private final String name;

  /**
   * Uniform number in string
   */
  @SerializedName("uniform_no")
  private String mUniformNumber;

  /**
   * The uniform number is kept as text, with no numeric parsing or validation here.
   */
  public UniformNumberEntity(int teamID, String name, String uniformNumber) {
    this.teamID = teamID;
    this.name = name;
    this.mUniformNumber = uniformNumber;
  }

  public int getTeamID() {
    return teamID;
  }

  public String getName() {
    return name;
  }

  public String getmUniformNumber() {
    return mUniformNumber;
  }

  /**
   * In case of update Uniform Number needs to be changed.
   * @param mUniformNumber
   */
  public void setmUniformNumber(String mUniformNumber) {
    // Only the uniform number can change after construction; team id and name are final.
    this.mUniformNumber = mUniformNumber;
  }

  @Override
  public String toString() {
    return "UniformNumberEntity{" +
        "teamID=" + teamID +
        ", name='" + name + '\'' +
        ", mUniformNumber='" + mUniformNumber + '\'' +
        '}';
  }
}
