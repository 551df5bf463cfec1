/*
 * Gson maps the JSON strings coach, player and all onto these three roles.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

public enum Role {
	
	@SerializedName("coach")
	COACH,

	@SerializedName("player")
	PLAYER,

	@SerializedName("all")
	ALL

}
