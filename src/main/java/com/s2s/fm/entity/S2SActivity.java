/*
 * Serializable activity entry that reports its ActivityType and carries a settable header flag.
 */
package com.s2s.fm.entity;

import java.io.Serializable;

public interface S2SActivity extends Serializable {

	public ActivityType getActivityType();
	public boolean getHeader();
	public void setHeader(boolean header);
	
}
