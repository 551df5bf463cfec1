/*
 * Immutable record of an int quota with an id and a name, mapped from the JSON keys quota, id and
 * name and read through plain getters.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Entity class for Quota
 */
public class MyQuota implements Serializable {

	private static final long serialVersionUID = -4599899934317179218L;

	@SerializedName("quota")
	private final int quota;
	@SerializedName("id")
	private final int id;

	@SerializedName("name")
	private final String name;

	public MyQuota(int quota, int id, String name) {
		super();
		this.quota = quota;
		this.id = id;
		this.name = name;
	}

	public int getQuota() {
		return quota;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Wraps quota in single quotes even though it is an int, so a quota of 5 prints as quota='5'
	 * while id prints unquoted.
	 */
	@Override
	public String toString() {
		return "MyQuota{" +
				"quota='" + quota + '\'' +
				", id=" + id +
				", name='" + name + '\'' +
				'}';
	}
}
