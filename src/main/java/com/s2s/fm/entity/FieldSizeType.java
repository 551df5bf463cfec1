/*
 * Two field-size values that Gson maps to and from "full" and "part".
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

public enum FieldSizeType {
	@SerializedName("full")
	FULL,
	@SerializedName("part")
	PART
}
