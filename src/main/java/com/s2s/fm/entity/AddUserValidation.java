/*
 * Serializable result for a user being added, holding first name, last name, picture file name and
 * id as Gson maps them from JSON.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AddUserValidation implements Serializable {
	
	@SerializedName("first_name")
	private final String mFname;

	@SerializedName("last_name")
	private final String mLname;
	
	@SerializedName("picture_filename")
	private final String mPictureFileName;

	/**
	 * Kept as a String here, whereas Accounts keeps its user id as an int.
	 */
	@SerializedName("id")
	private final String id;
	
	
	private static final long serialVersionUID = -1454642406676599783L;

	/**
	 * The userId argument is stored in the id field.
	 */
	public AddUserValidation(String fName, String lName, String pictureFileName, String userId) {
		this.mFname = fName;
		this.mLname = lName;
		this.mPictureFileName = pictureFileName;
		this.id = userId;
	}
	
	public String getId() {
		return id;
	}

	public String getmFname() {
		return mFname;
	}

	public String getmLname() {
		return mLname;
	}

	public String getmPictureFileName() {
		return mPictureFileName;
	}


}
