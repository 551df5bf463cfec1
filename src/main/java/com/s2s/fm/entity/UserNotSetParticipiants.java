/*
 * Describes one user who has not set participation: id, first and last name, and picture filename,
 * read from their JSON keys. It also carries a mutable isSendMessage flag alongside the read-only
 * values.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserNotSetParticipiants implements Serializable {
	private static final long serialVersionUID = -2397450422864035909L;

	@SerializedName("id")
	private final String mId;

	@SerializedName("first_name")
	private final String mFirstName;

	@SerializedName("last_name")
	private final String mLastName;

	@SerializedName("picture_filename")
	private final String mPicUrl;
	
	/**
	 * Has no JSON key annotation. The constructor sets it to true, and it then changes only
	 * through setSendMessage.
	 */
	private boolean isSendMessage;

	/**
	 * Objects built through this constructor start with isSendMessage true. The flag can be
	 * switched off per user afterwards.
	 */
	public UserNotSetParticipiants(final String id, final String firstName, final String lastName, final String picUrl) {
		super();
		this.mId = id;
		this.mFirstName = firstName;
		this.mLastName = lastName;
		this.mPicUrl = picUrl;
		this.isSendMessage = true;
	}

	public String getmId() {
		return mId;
	}

	public String getmFirstName() {
		return mFirstName;
	}

	public String getmLastName() {
		return mLastName;
	}

	public String getmPicUrl() {
		return mPicUrl;
	}

	public boolean isSendMessage() {
		return isSendMessage;
	}

	public void setSendMessage(boolean isSendMessage) {
		this.isSendMessage = isSendMessage;
	}

	


}
