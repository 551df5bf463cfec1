/*
 * Groups report entries under the JSON keys 1 to 4, one OnlineReportObj array per key. Its getters
 * turn an empty array into null, so callers need only a null check.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OnlineReport implements Serializable {

	private static final long serialVersionUID = -3058480565539358876L;
	
	@SerializedName("1")
	private final OnlineReportObj[] periodOne;
	
	@SerializedName("2")
	private final OnlineReportObj[] periodTwo;
	
	@SerializedName("3")
	private final OnlineReportObj[] periodThree;
	
	@SerializedName("4")
	private final OnlineReportObj[] periodFour;

	public OnlineReport(OnlineReportObj[] periodOne,
			OnlineReportObj[] periodTwo, OnlineReportObj[] periodThree,
			OnlineReportObj[] periodFour) {
		super();
		this.periodOne = periodOne;
		this.periodTwo = periodTwo;
		this.periodThree = periodThree;
		this.periodFour = periodFour;
	}

	/**
	 * Returns null both when the key was absent and when its array was empty; an array with two
	 * entries comes back as that same array.
	 */
	public OnlineReportObj[] getPeriodOne() {
		return (periodOne != null && periodOne.length > 0) ? periodOne : null;
	}

	public OnlineReportObj[] getPeriodTwo() {
		return (periodTwo != null && periodTwo.length > 0) ? periodTwo : null;
	}

	public OnlineReportObj[] getPeriodThree() {
		return (periodThree != null && periodThree.length > 0) ? periodThree : null ;
	}

	public OnlineReportObj[] getPeriodFour() {
		return (periodFour != null && periodFour.length > 0) ? periodFour : null;
	}

	/**
	 * Concatenating the arrays prints their type and identity hash, not their entries.
	 */
	@Override
	public String toString() {
		return "OnlineReport{periodOne=" + periodOne + ", periodTwo="
				+ periodTwo + ", periodThree=" + periodThree + ", periodFour="
				+ periodFour + "}";
	}

}
