/*
 * Immutable, Gson-mapped record of one user's id, names, phone numbers and email, with two derived
 * accessors: a display name that needs both name parts and a contact number that prefers the
 * mobile over the home number.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponsibleUserEntity implements Serializable {

	private static final long serialVersionUID = -4780572907201108695L;
	@SerializedName("id")
	private final String id;
	@SerializedName("first_name")
	private final String first_name;
	@SerializedName("last_name")
	private final String last_name;
	@SerializedName("mobile_no")
	private final String mobile_no;
	@SerializedName("home_no")
	private final String home_no;
	@SerializedName("email")
	private final String email;

	public ResponsibleUserEntity(String id, String first_name,
			String last_name, String mobile_no, String home_no, String email) {
		super();
		this.id = id;
		this.first_name = first_name;
		this.last_name = last_name;
		this.mobile_no = mobile_no;
		this.home_no = home_no;
		this.email = email;
	}

	public String getId() {
		return id;
	}

	/**
	 * Returns "first last" only when both parts are non-empty, so "Ann" with "" gives ""; a null
	 * first or last name throws NullPointerException, as length() is called with no null check.
	 */
	public String getName() {
		String username = "";
		if (first_name.length() > 0 && last_name.length() > 0) {
			username = first_name + " " + last_name;
		}
		return username;
	}

	public String getFirst_name() {
		return first_name;
	}

	public String getLast_name() {
		return last_name;
	}

	/**
	 * Falls back to the home number only when the mobile is null or empty; if both are, the result
	 * is "" and never null.
	 */
	public String getNumber() {
		String number = "";

		if (mobile_no != null && mobile_no.length() > 0) {
			number = mobile_no;
		} else if (home_no != null && home_no.length() > 0) {
			number = home_no;
		}
		return number;
	}
	
	public String getEmail() {
		return email;
	}

}
