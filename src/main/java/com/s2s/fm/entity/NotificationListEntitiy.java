/*
 * Holds one notification list item that Gson fills from JSON, mapping each snake_case key named in
 * @SerializedName onto a final field. The getters only hand those values back, unchanged.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NotificationListEntitiy implements Serializable {
	
	private static final long serialVersionUID = 8199733049593451019L;
	
	@SerializedName("from_user_id")
	private final String mFromUserId; 
	@SerializedName("title")
	private final String mTitle; 
	
	@SerializedName("event_id")
	private final String mEventId;
	@SerializedName("event_type")
	private final String mEvenType;
	/**
	 * Nested details object for this item, left null when the JSON has no data key.
	 */
	@SerializedName("data")
	private final NotificationDetails mData;
	
	@SerializedName("picture_filename")
	private final String mPic;
	
	@SerializedName("is_auc")
	private final int mIsAuc;
	
	
	
	/**
	 * Parameter order differs from field order: title comes last, after the is_auc value, so
	 * positional calls must follow this list.
	 */
	public NotificationListEntitiy(String mFromUserId, String mEventId,
			String mEvenType, NotificationDetails mData,String mPic,int mIsAuc,String mTitle) {
		super();
		this.mFromUserId = mFromUserId;
		this.mEventId = mEventId;
		this.mEvenType = mEvenType;
		this.mData = mData;
		this.mPic = mPic;
		this.mIsAuc = mIsAuc;
		this.mTitle = mTitle;
		
	}
	
	public String getmTitle() {
		return mTitle;
	}

	public String getmPic() {
		return mPic;
	}

	public String getmFromUserId() {
		return mFromUserId;
	}
	public String getmEventId() {
		return mEventId;
	}
	public String getmEvenType() {
		return mEvenType;
	}
	public NotificationDetails getmData() {
		return mData;
	}

	public int getmIsAuc() {
		return mIsAuc;
	}
	
	
	

}
