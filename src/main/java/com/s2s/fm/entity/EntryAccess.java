/*
 * Lists write and read access, which Gson serializes as "w" and "r".
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

public enum EntryAccess {
	@SerializedName("w")
	WRITE,
	@SerializedName("r")
	READ
}
