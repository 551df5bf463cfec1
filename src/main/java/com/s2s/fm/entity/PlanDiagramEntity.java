/*
 * Holds a diagram file reference, its file name and its file type, read from the filename and
 * filetype JSON keys.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PlanDiagramEntity implements Serializable{
	private static final long serialVersionUID = -2158669039763364840L;
	@SerializedName("filename")
	private final String imageFilename;
	@SerializedName("filetype")
	private final String type;
	
	public PlanDiagramEntity(String imageFilename, String type) {
		super();
		this.imageFilename = imageFilename;
		this.type = type;
	}

	public String getImageFilename() {
		return imageFilename;
	}

	public String getType() {
		return type;
	}

	/**
	 * The output begins with the word Diagram rather than the class name.
	 */
	@Override
	public String toString() {
		return "Diagram [imageFilename=" + imageFilename + ", type=" + type
				+ "]";
	}

	
}
