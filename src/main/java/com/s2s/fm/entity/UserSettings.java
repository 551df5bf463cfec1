/*
 * Holds per-user settings read from JSON: whether SMS can be sent, images, a club logo and the
 * sort_by_first_name value. equals and hashCode look only at canSendSms and images, and toString
 * shows only those two fields.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class UserSettings implements Serializable {
	private static final long serialVersionUID = 737755342607465286L;

	@SerializedName("can_send_sms")
	private final boolean canSendSms;

	@SerializedName("images")
	private final Images images;

	@SerializedName("club_logo")
	private final String mClubLogo;

	/**
	 * Read from sort_by_first_name and exposed through getSetSortIndex as the raw int.
	 */
	@SerializedName("sort_by_first_name")
	private final int setSortIndex;

	public UserSettings(final boolean canSendSms, final Images images, final String mClubLogo, final int setSortIndex) {
		super();
		this.canSendSms = canSendSms;
		this.images = images;
		this.mClubLogo = mClubLogo;
		this.setSortIndex = setSortIndex;
	}

	public Images getImages() {
		return this.images;
	}

	public boolean isCanSendSms() {
		return canSendSms;
	}

	public String getmClubLogo() {
		return mClubLogo;
	}

	public int getSetSortIndex() {
		return setSortIndex;
	}

	/**
	 * Starts from 1 and folds in each field with prime 31. The values 1231 and 1237 are the ones
	 * Boolean.hashCode uses. For example, true with null images gives 31*1+1231=1262, then
	 * 31*1262+0=39122.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (canSendSms ? 1231 : 1237);
		result = prime * result + (images == null ? 0 : images.hashCode());

		return result;
	}

	/**
	 * Matches hashCode by comparing only canSendSms and images, with null images equal to null.
	 * Two settings that differ only in club logo or sort index are therefore equal. The getClass
	 * check means instances of different classes are never equal.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final UserSettings other = (UserSettings) obj;
		if (canSendSms != other.canSendSms)
			return false;
		if (images == null) {
			if (other.images != null)
				return false;
		} else if (!images.equals(other.images))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "UserSettings [canSendSms=" + canSendSms + ", images=" + images + "]";
	}
}
