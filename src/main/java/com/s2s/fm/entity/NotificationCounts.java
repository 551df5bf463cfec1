/*
 * Holds one integer count per notification category, which Gson maps from upper-case JSON keys
 * such as "NEWS" and "MATCH"; the values are fixed at construction.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NotificationCounts implements Serializable {

	@SerializedName("NEWS")
	private final int mNewsCount;
	@SerializedName("OTHER_ACTIVITY")
	private final int mOtherActivityCount;
	@SerializedName("I_MESSAGE")
	private final int mMIMCount;
	@SerializedName("MATCH")
	private final int mMatchCount;
	@SerializedName("TRAINING")
	private final int mTrainingCount;
	@SerializedName("NEWS_COMMENT")
	private final int mNewsCommentCount;

	/**
	 * The last parameter, newsComment, fills mNewsCommentCount.
	 */
	public NotificationCounts(int mNewsCount, int mOtherActivityCount,
			int mMIMCount, int mMatchCount, int mTrainingCount, int newsComment) {
		super();
		this.mNewsCount = mNewsCount;
		this.mOtherActivityCount = mOtherActivityCount;
		this.mMIMCount = mMIMCount;
		this.mMatchCount = mMatchCount;
		this.mTrainingCount = mTrainingCount;
		this.mNewsCommentCount = newsComment;
	}

	public int getmNewsCount() {
		// News comments have no getter of their own and are folded into this total; for example,
		// NEWS 4 and NEWS_COMMENT 1 give 5.
		return mNewsCount + mNewsCommentCount;
	}

	public int getmOtherActivityCount() {
		return mOtherActivityCount;
	}

	public int getmMIMCount() {
		return mMIMCount;
	}

	public int getmMatchCount() {
		return mMatchCount;
	}

	public int getmTrainingCount() {
		return mTrainingCount;
	}

}
