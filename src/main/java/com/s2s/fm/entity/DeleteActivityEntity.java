/*
 * Pairs an activity id with its activity type string; both are set once in the constructor and
 * only read afterwards.
 */
package com.s2s.fm.entity;

public class DeleteActivityEntity {
	private int mActivityId;
	private String mActivityType;
	public DeleteActivityEntity(int mActivityId, String mActivityType) {
		super();
		this.mActivityId = mActivityId;
		this.mActivityType = mActivityType;
	}
	public String getmActivityType() {
		return mActivityType;
	}
	public int getmActivityId() {
		return mActivityId;
	}
	
	
}
