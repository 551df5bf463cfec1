/*
 * Holds a participation record: presence and keeper marks, a reason id, minutes played, a logbook
 * value, a closed flag and a comment. Gson fills it from JSON, and callers can then change every
 * field except the closed flag through setters.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Participation implements Serializable {

	private static final long serialVersionUID = 31136426390269977L;

	public enum PresentType {
		@SerializedName("Y")
		Y,
		@SerializedName("N")
		N,
		@SerializedName("-")
		dash,
		@SerializedName("")
		NA
	}

	@SerializedName("logbook")
	private int logbook;
	
	@SerializedName("min_played")
	private int minPlayed;
	
	@SerializedName("present")
	private PresentType presentType;

	/**
	 * Reuses PresentType, so keeper accepts the same four JSON values as present.
	 */
	@SerializedName("keeper")
	private PresentType keeper;

	@SerializedName("reason_id")
	private int reasonId;

	@SerializedName("is_closed")
	private int is_closed;
	
	@SerializedName("comment")
	private String comment;

	/**
	 * Parameter order differs from field order, with presentType first and comment last.
	 */
	public Participation(PresentType presentType, int reasonId, int minPlayed,
			int logbook, PresentType keeper,int is_closed,String comment) {
		super();
		this.presentType = presentType;
		this.reasonId = reasonId;
		this.minPlayed = minPlayed;
		this.logbook = logbook;
		this.keeper = keeper;
		this.is_closed = is_closed;
		this.comment = comment;
	}
	

	public PresentType getPresentType() {
		return presentType;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public PresentType getKeeper() {
		return keeper;
	}

	/**
	 * Returns true only when is_closed is 0; 1 or any other value gives false.
	 */
	public boolean getIs_closed() {
		return is_closed == 0 ? true:false;
	}
	
	public int getReasonId() {
		return reasonId;
	}

	public int getMinPlayed() {
		return minPlayed;
	}

	public int getLogbook() {
		return logbook;
	}

	public void setPresentType(PresentType presentType) {
		this.presentType = presentType;
	}

	public void setReasonId(int reasonId) {
		this.reasonId = reasonId;
	}

	public void setMinPlayed(int minPlayed) {
		this.minPlayed = minPlayed;
	}

	public void setLogbook(int logbook) {
		this.logbook = logbook;
	}


	public void setKeeper(PresentType keeper) {
		this.keeper = keeper;
	}


	@Override
	public String toString() {
		return "Participation [presentType=" + presentType + ", reasonId="
				+ reasonId + ", minPlayed=" + minPlayed + ", logbook="
				+ logbook + ", keeper=" + keeper + "]";
	}


	

}
