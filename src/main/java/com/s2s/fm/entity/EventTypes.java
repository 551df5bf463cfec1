/*
 * Lists event kinds, each with a Gson serialized code and a separate string code, and looks up a
 * kind from a string through a static map. The two codes agree for every kind except NOTE, which
 * is serialized as "n" but carries "oa".
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum EventTypes {
	@SerializedName("m")
	MATCH("m"),
	@SerializedName("t")
	TRAINING("t"),
	@SerializedName("n")
	NOTE("oa"),
	@SerializedName("mr")
	MATCH_REFREE("mr");
	
	private String type;
	private static Map<String, EventTypes> stringToEventType = new HashMap<String, EventTypes>();
	
	private EventTypes(String type) {
		this.type = type;
	}
	
	public String getStringType(){
		return type;
	}
	
	
	
	static{
		stringToEventType.put("m", EventTypes.MATCH);
		stringToEventType.put("t", EventTypes.TRAINING);
		stringToEventType.put("n", EventTypes.NOTE);
		// NOTE's string type differs from its serialized name, so both must resolve
		stringToEventType.put("oa", EventTypes.NOTE);
		stringToEventType.put("mr", EventTypes.MATCH_REFREE);
	}
	
	/**
	 * Returns null for any string not put into the map, including null.
	 */
	public static EventTypes getEventType(String type){
		return stringToEventType.get(type);
	}	
}
