/*
 * Wraps the JSON array under users_not_set_participation. The getter returns the stored array
 * itself, so callers see and share the same element objects.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserNotSetParticipiantLIst implements Serializable {
	private static final long serialVersionUID = 8199733049593451063L;

	@SerializedName("users_not_set_participation")
	private final UserNotSetParticipiants[] mUserList;

	public UserNotSetParticipiantLIst(final UserNotSetParticipiants[] mUserList) {
		super();
		this.mUserList = mUserList;
	}

	public UserNotSetParticipiants[] getmUserList() {
		return mUserList;
	}


}
