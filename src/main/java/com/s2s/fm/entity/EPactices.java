/*
 * Holds practices split into three phases, read from the JSON keys "1", "2" and "3" into warm-up,
 * main and final maps, each keyed by an integer. The constructor stores the given maps and the
 * getters return those same instances, so changes made through a getter show in this object and in
 * what toString prints.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

public class EPactices implements Serializable{
	@SerializedName("1")
	private final HashMap<Integer, Practice> warmUp;
	@SerializedName("2")
	private final HashMap<Integer, Practice> mainPart;
	@SerializedName("3")
	private final HashMap<Integer, Practice> finalPart;

	private static final long serialVersionUID = -3058480565539358876L;
	public EPactices(
			HashMap<Integer, Practice> warmUp,
			HashMap<Integer, Practice> mainPart,
			HashMap<Integer, Practice> finalPart) {
		super();
		this.warmUp = warmUp;
		this.mainPart = mainPart;
		this.finalPart = finalPart;
	}
	public HashMap<Integer, Practice> getWarmUp() {
		return warmUp;
	}
	public HashMap<Integer, Practice> getMainPart() {
		return mainPart;
	}
	public HashMap<Integer, Practice> getFinalPart() {
		return finalPart;
	}
	@Override
	public String toString() {
		return "Epactices [warmUp=" + warmUp + ", mainPart=" + mainPart
				+ ", finalPart=" + finalPart + "]";
	}
}
