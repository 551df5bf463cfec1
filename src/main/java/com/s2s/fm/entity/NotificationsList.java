/*
 * Wraps the notifications JSON array so Gson can read it into an array of NotificationsEntity.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NotificationsList implements Serializable {
	private static final long serialVersionUID = 8199733049593451063L;
	
	@SerializedName("notifications")
	private final NotificationsEntity[] mNotifications;
	
	public NotificationsList(NotificationsEntity[] mNotifications) {
		super();
		this.mNotifications = mNotifications;
	}

	/**
	 * Returns the stored array itself, so element changes made by callers show in this object.
	 */
	public NotificationsEntity[] getmNotificationList() {
		return mNotifications;
	}
	
	
}
