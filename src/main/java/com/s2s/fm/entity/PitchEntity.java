package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One pitch of the club's home or away list (ws/pitches/home/, ws/pitches/away/).
 */
public class PitchEntity implements Serializable {
	private static final long serialVersionUID = -2715536372842917031L;
	@SerializedName("id")
	private final int id;
	@SerializedName("name")
	private final String name;

	public PitchEntity(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
