/*
 * Names read and write access. Each constant stores the same code, "r" or "w", that Gson uses when
 * serializing it.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

public enum EventAccessType {
	@SerializedName("r")
	READ("r"),
	@SerializedName("w")
	WRITE("w");
	
	private String type;
	
	private EventAccessType(String type) {
		this.type = type;
	}
	
	public String getEventAccessStringType(){
		return this.type;
	}
	
}
