/*
 * Five match kinds; each `@SerializedName` value equals its constant name, so JSON strings map
 * one-to-one to the constants, case included.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

public enum MatchType {
	@SerializedName("CUP") CUP,
	
	@SerializedName("FRIENDLY") FRIENDLY,
	
	@SerializedName("QUALIFICATION") QUALIFICATION,
	
	@SerializedName("PLAYOFF") PLAYOFF, 
	
	@SerializedName("SERIES") SERIES

}
