/*
 * Immutable record of one member: id, first and last name, picture file name and birthday, each
 * read from the JSON key in its @SerializedName and exposed only by a getter.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * A member whose birthday is today, from ws/members/happy_bday/. Same keys as BirthdayActivity, but
 * no activity of the list.
 */
public class BirthdayUser implements Serializable {

	private static final long serialVersionUID = 3786518934657281203L;
	@SerializedName("id")
	private final int id;
	@SerializedName("first_name")
	private final String firstName;
	@SerializedName("last_name")
	private final String lastName;
	@SerializedName("picture_filename")
	private final String pictureFilename;
	/**
	 * Gson turns the JSON value into a Date using the date format of the Gson instance that parses
	 * it.
	 */
	@SerializedName("birthday")
	private final Date birthday;

	public BirthdayUser(int id, String firstName, String lastName, String pictureFilename, Date birthday) {
		this.id = id;
		this.firstName = firstName;
		this.lastName = lastName;
		this.pictureFilename = pictureFilename;
		this.birthday = birthday;
	}

	public int getId() {
		return id;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getPictureFilename() {
		return pictureFilename;
	}

	public Date getBirthday() {
		return birthday;
	}
}
