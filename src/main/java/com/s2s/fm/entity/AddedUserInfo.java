/*
 * Plain holder of an added user's id, password, parent id, name and picture file, with an optional
 * self user id that only one constructor sets.
 */
package com.s2s.fm.entity;

public class AddedUserInfo {

	/**
	 * Fields are not final, but there are no setters, so values are set only through the
	 * constructors.
	 */
	private String mUserId;
	private String mUserPassword;
	private String mParentId;
	private String mUserName;
	private String mUserPictureFile;
	/**
	 * Stays null when the five-argument constructor is used; only the six-argument constructor
	 * sets it.
	 */
	private String mSelfUserId;
	
	/**
	 * Same assignments as the six-argument constructor, minus mSelfUserId.
	 */
	public AddedUserInfo(String mUserId, String mUserPassword,
			String mParentId, String mUserName, String mUserPictureFile) {
		super();
		this.mUserId = mUserId;
		this.mUserPassword = mUserPassword;
		this.mParentId = mParentId;
		this.mUserName = mUserName;
		this.mUserPictureFile = mUserPictureFile;
	}
	
	public AddedUserInfo(String mUserId, String mUserPassword,
			String mParentId, String mUserName, String mUserPictureFile,String selfUserId) {
		super();
		this.mUserId = mUserId;
		this.mUserPassword = mUserPassword;
		this.mParentId = mParentId;
		this.mUserName = mUserName;
		this.mUserPictureFile = mUserPictureFile;
		this.mSelfUserId = selfUserId;
	}
	
	public String getmSelfUserId() {
		return mSelfUserId;
	}


	public String getmUserId() {
		return mUserId;
	}
	public String getmUserPassword() {
		return mUserPassword;
	}
	public String getmParentId() {
		return mParentId;
	}
	public String getmUserName() {
		return mUserName;
	}
	public String getmUserPictureFile() {
		return mUserPictureFile;
	}
	
}
