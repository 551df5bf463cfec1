/*
 * Groups three string arrays of photo entries that Gson reads from the "general", "matches" and
 * "sessions" keys.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

public class LastPhotosResult {
	
	/**
	 * The fields are protected, so subclasses and same-package code can read them directly; the
	 * getters return the arrays themselves.
	 */
	@SerializedName("general")
	protected final String[] generalPhotos;
	
	@SerializedName("matches") 
	protected final String[] matchesPhotos;
	
	@SerializedName("sessions")
	protected final String[] sessionsPhotos;

	public LastPhotosResult(String[] generalPhotos, String[] matchesPhotos,
			String[] sessionsPhotos) {
		super();
		this.generalPhotos = generalPhotos;
		this.matchesPhotos = matchesPhotos;
		this.sessionsPhotos = sessionsPhotos;
	}

	/**
	 * @return the generalPhotos
	 */
	public String[] getGeneralPhotos() {
		return generalPhotos;
	}

	/**
	 * @return the matchesPhotos
	 */
	public String[] getMatchesPhotos() {
		return matchesPhotos;
	}

	/**
	 * @return the sessionsPhotos
	 */
	public String[] getSessionsPhotos() {
		return sessionsPhotos;
	}
	

}
