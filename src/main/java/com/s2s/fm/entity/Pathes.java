/*
 * Holds a set of path strings read by Gson, one per JSON key, and gives them value semantics.
 * equals and hashCode both cover the same seven fields, so two instances with equal strings, or
 * with nulls in the same places, compare equal and hash alike. Only the application images path
 * can change after creation.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class Pathes implements Serializable {
	
	private static final long serialVersionUID = 1889399032653601233L;
	
	/**
	 * This is the only non-final field. Changing it through setApplicationImages also changes
	 * hashCode, so don't change it while an instance is held in a HashMap or HashSet.
	 */
	@SerializedName("app_images")
	private String applicationImages;
	@SerializedName("images")
	private final String images;
	@SerializedName("practiceimages")
	private final String practiceImages;
	@SerializedName("videoimages")
	private final String videoImages;
	@SerializedName("smatri")
	private final String smatri;
	@SerializedName("dynimage_cache")
	private final String dynimageCashe;
	@SerializedName("own_content")
	private final String ownContent;
	
	
	public Pathes(String applicationImages, String images,
			String practiceImages, String videoImages, String smatri,String dynimageCashe,String ownContent) {
		super();
		this.applicationImages = applicationImages;
		this.images = images;
		this.practiceImages = practiceImages;
		this.videoImages = videoImages;
		this.smatri = smatri;
		this.dynimageCashe = dynimageCashe;
		this.ownContent = ownContent;
		
	}
	
	public String getOwnContent() {
		return ownContent;
	}
	
	public String getImages() {
		return images;
	}
	public String getPracticeImages() {
		return practiceImages;
	}
	public String getVideoImages() {
		return videoImages;
	}
	public String getSmatri() {
		return smatri;
	}
	public String getApplicationImages() {
		return applicationImages;
	}
	public void setApplicationImages(String applicationImages) {
		this.applicationImages = applicationImages;
	}
	/**
	 * Folds in each field with result = 31 * result + fieldHash, using 0 for null, in the fixed
	 * order shown. With every field null the result is 31 to the power 7, which int arithmetic
	 * wraps from 27512614111 to 1742810335.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((applicationImages == null) ? 0 : applicationImages
						.hashCode());
		result = prime
				* result
				+ ((dynimageCashe == null) ? 0 : dynimageCashe
						.hashCode());
		result = prime * result + ((images == null) ? 0 : images.hashCode());
		result = prime * result
				+ ((practiceImages == null) ? 0 : practiceImages.hashCode());
		result = prime * result + ((smatri == null) ? 0 : smatri.hashCode());
		result = prime * result + ((ownContent == null) ? 0 : ownContent.hashCode());
		result = prime * result
				+ ((videoImages == null) ? 0 : videoImages.hashCode());
		return result;
	}
	/**
	 * Any field added here must also go into hashCode, or equal objects could hash differently.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The class is final, so this exact class check accepts only Pathes instances.
		if (getClass() != obj.getClass())
			return false;
		Pathes other = (Pathes) obj;
		// Each field check treats two nulls as equal and a null against a non-null as different.
		if (applicationImages == null) {
			if (other.applicationImages != null)
				return false;
		} else if (!applicationImages.equals(other.applicationImages))
			return false;
		if (dynimageCashe == null) {
			if (other.dynimageCashe != null)
				return false;
		} else if (!dynimageCashe.equals(other.dynimageCashe))
			return false;
		if (images == null) {
			if (other.images != null)
				return false;
		} else if (!images.equals(other.images))
			return false;
		if (practiceImages == null) {
			if (other.practiceImages != null)
				return false;
		} else if (!practiceImages.equals(other.practiceImages))
			return false;
		if (smatri == null) {
			if (other.smatri != null)
				return false;
		} else if (!smatri.equals(other.smatri))
			return false;
		if (videoImages == null) {
			if (other.videoImages != null)
				return false;
		} else if (!videoImages.equals(other.videoImages))
			return false;
		if (ownContent == null) {
			if (other.ownContent != null)
				return false;
		} else if (!ownContent.equals(other.ownContent))
			return false;
		return true;
	}
	/**
	 * Prints all seven fields, with ownContent and dynimageCashe moved to the end.
	 */
	@Override
	public String toString() {
		return "Pathes [applicationImages=" + applicationImages + ", images="
				+ images + ", practiceImages=" + practiceImages
				+ ", videoImages=" + videoImages + ", smatri=" + smatri
						+ ", ownContent=" + ownContent + ", dynimageCashe=" + dynimageCashe + "]";
	}
	public String getDynimageCashe() {
		return dynimageCashe;
	}


	

}
