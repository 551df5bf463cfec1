/*
 * Holds one Gson-mapped result made of a year, an array of years and an array of MatchPhoto
 * entries. The getters return the stored arrays themselves, so changes made through them reach
 * this object.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

public class TeamPhotosByTypeResult {
	
	@SerializedName("year")
	private final int year;
	
	@SerializedName("years")
	private final int[] years;
	
	@SerializedName("photos")
	private final MatchPhoto[] photos;

	public TeamPhotosByTypeResult(int year, int[] years, MatchPhoto[] photos) {
		super();
		this.year = year;
		this.years = years;
		this.photos = photos;
	}

	public int getYear() {
		return year;
	}

	public int[] getYears() {
		return years;
	}

	public MatchPhoto[] getPhotos() {
		return photos;
	}

	

}
