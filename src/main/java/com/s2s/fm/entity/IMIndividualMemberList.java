/*
 * Represents one member row from JSON, with names, ID and picture file name bound by
 * @SerializedName. It also holds a mutable selection flag without an annotation, so Gson uses the
 * field name isSelected as its key.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class IMIndividualMemberList implements Serializable {

	/**
	 * The picture_url argument fills mPictureUrl, which Gson instead reads from the
	 * picture_filename key.
	 */
	public IMIndividualMemberList(String mLastName, String mFirstName,
			int mId, String picture_url) {
		super();
		this.mLastName = mLastName;
		this.mFirstName = mFirstName;
		this.mId = mId;
		this.mPictureUrl = picture_url;
	}

	private static final long serialVersionUID = 8199733049593451019L;

	@SerializedName("last_name")
	private final String mLastName;
	@SerializedName("first_name")
	private final String mFirstName;
	@SerializedName("id")
	private final int mId;
	@SerializedName("picture_filename")
	private final String mPictureUrl;

	/**
	 * The only mutable field; it starts false for constructed objects and changes only through
	 * setSelected.
	 */
	private boolean isSelected = false;

	public String getmPictureUrl() {
		return mPictureUrl;
	}

	public String getmLastName() {
		return mLastName;
	}

	public String getmFirstName() {
		return mFirstName;
	}

	public int getmId() {
		return mId;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	@Override
	public String toString() {
		return "IMIndividualMemberList{" +
				"mFirstName='" + mFirstName + '\'' +
				", mLastName='" + mLastName + '\'' +
				", mId=" + mId +
				", mPictureUrl='" + mPictureUrl + '\'' +
				", isSelected=" + isSelected +
				'}';
	}
}
