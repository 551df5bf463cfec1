/*
 * Match venue values, each read from and written to JSON under its upper-case name.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

public enum GroundType {
	@SerializedName("HOME")
	HOME,
	@SerializedName("AWAY")
	AWAY,
	@SerializedName("NEUTRAL")
	NEUTRAL
}
