/*
 * Holds one notification record as Gson reads it, with an int event id, string user id and entity
 * type, and a nested NotificationData payload returned by getDataValue.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NotificationsEntity implements Serializable{

	private static final long serialVersionUID = -2397450422864035909L;
	/**
	 * Read as an int here, while NotificationListEntitiy reads the same event_id key as a String.
	 */
	@SerializedName("event_id")
	private final int mId;
	@SerializedName("user_id")
	private final String mUserId;
	@SerializedName("entity_type")
	private final String mEntityType;
	@SerializedName(value = "data")
	private final NotificationData data;
	
	public NotificationsEntity(int mId, String mUserId, String mEntityType,
			NotificationData data) {
		this.mId = mId;
		this.mUserId = mUserId;
		this.mEntityType = mEntityType;
		this.data = data;
	}

	public int getmId() {
		return mId;
	}

	public String getmUserId() {
		return mUserId;
	}

	public String getmEntityType() {
		return mEntityType;
	}

	public NotificationData getDataValue() {
		return data;
	}
}
