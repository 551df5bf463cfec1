/*
 * Carries counts of photo, file and URL attachments, read from the JSON keys "PHOTO", "FILE" and
 * "URL".
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EnclosureCountEntity implements Serializable{
	private static final long serialVersionUID = -7778544998053170252L;

	@SerializedName("PHOTO")
	private final int photoCount;
	
	@SerializedName("FILE")
	private final int fileCount;
	
	@SerializedName("URL")
	private final int urlCount;

	
	public EnclosureCountEntity(int photoCount,
								int fileCount,
							    int urlCount) {
		this.photoCount = photoCount;
		this.fileCount = fileCount;
		this.urlCount= urlCount;
	}

	public int getPhotoCount() {
		return photoCount;
	}

	public int getFileCount() {
		return fileCount;
	}

	public int getUrlCount() {
		return urlCount;
	}
	
	/**
	 * Counts only files and URLs. Photo 3, file 0 and url 0 gives false, while file 1 gives true,
	 * so photos alone never make this true.
	 */
	public boolean IsEnclosure(){
		if((getFileCount() + getUrlCount()) > 0){
			return true;
		}
		return false;
	}
}
