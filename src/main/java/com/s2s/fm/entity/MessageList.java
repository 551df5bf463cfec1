/*
 * Holds one page of messages decoded from JSON under the SerializedName keys. It carries paging
 * data (total_rows, offset, has_more_items) and the coach_teams and player_teams arrays that
 * arrive with the page. Each getter returns the stored value as it is, so arrays are shared with
 * callers and not copied.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MessageList implements Serializable {

	private static final long serialVersionUID = 1724877704216851115L;

	@SerializedName("total_rows")
	private final int mTotalRows;

	@SerializedName("offset")
	private final int mOffset;

	@SerializedName("has_more_items")
	private final boolean mHasMoreItems;

	@SerializedName("messages")
	private final MessageEntity[] mMessages;

	@SerializedName("coach_teams")
	private CoachRoles[] mCoachRole;

	@SerializedName("player_teams")
	private PlayerRoles[] mPlayerRole;

	
	
	public MessageList(int mTotalRows, int mOffset, boolean mHasMoreItems,
			MessageEntity[] mMessages, CoachRoles[] mCoachRole,
			PlayerRoles[] mPlayerRole) {
		super();
		this.mTotalRows = mTotalRows;
		this.mOffset = mOffset;
		this.mHasMoreItems = mHasMoreItems;
		this.mMessages = mMessages;
		this.mCoachRole = mCoachRole;
		this.mPlayerRole = mPlayerRole;
	}

	/**
	 * Returns the coach_teams array; the player_teams array is read through getmPlayerRole.
	 */
	public CoachRoles[] getmRole() {
		return mCoachRole;
	}

	public PlayerRoles[] getmPlayerRole() {
		return mPlayerRole;
	}

	

	public int getmTotalRows() {
		return mTotalRows;
	}

	public int getmOffset() {
		return mOffset;
	}

	public boolean ismHasMoreItems() {
		return mHasMoreItems;
	}

	public MessageEntity[] getmMessages() {
		return mMessages;
	}

	/**
	 * mMessages is concatenated directly, so it prints as the array's type and identity hash, not
	 * as its elements. The coach and player arrays are left out.
	 */
	@Override
	public String toString() {
		return "MessageList [mTotalRows=" + mTotalRows + ", mOffset="
				+ mOffset + ", mHasMoreItems=" + mHasMoreItems + ", mMessages="
				+ mMessages + "]";
	}

}
