/*
 * Wraps a version-check reply: a message string plus the object under the key data, both fixed at
 * construction.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CheckVersionResponse implements Serializable {

	private static final long serialVersionUID = -4599649934317179218L;

	@SerializedName("message")
	private final String message;

	@SerializedName("data")
	private final CheckVersionDataBaseResponse mTempObj;

	public CheckVersionResponse(final String message,
			final CheckVersionDataBaseResponse mTempObj) {
		this.message = message;
		this.mTempObj = mTempObj;
	}

	public String getMessage() {
		return message;
	}

	public CheckVersionDataBaseResponse getmTempObj() {
		return mTempObj;
	}

	@Override
	public String toString() {
		// The nested response defines no toString, so its part of this text is the default
		// class-name-and-hash form.
		return "CheckVersionResponse{" +
				"message='" + message + '\'' +
				", mTempObj=" + mTempObj +
				'}';
	}
}
