package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The referee of a match ("refereed_by"). Ids stay strings as the server sends them; user_id is
 * null for a referee who is no member.
 */
public class RefereedModel implements Serializable {
	private static final long serialVersionUID = 6214907521379845362L;
	@SerializedName("id")
	private final String id;
	@SerializedName("user_id")
	private final String user_id;
	@SerializedName("first_name")
	private final String first_name;
	@SerializedName("last_name")
	private final String last_name;
	@SerializedName("email")
	private final String email;
	@SerializedName("mobile_no")
	private final String mobile_no;

	public RefereedModel(String id, String user_id, String first_name, String last_name, String email, String mobile_no) {
		this.id = id;
		this.user_id = user_id;
		this.first_name = first_name;
		this.last_name = last_name;
		this.email = email;
		this.mobile_no = mobile_no;
	}

	public String getId() {
		return id;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getFirst_name() {
		return first_name;
	}

	public String getLast_name() {
		return last_name;
	}

	public String getEmail() {
		return email;
	}

	public String getMobile_no() {
		return mobile_no;
	}
}
