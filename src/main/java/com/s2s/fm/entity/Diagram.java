/*
 * Holds one diagram reference read by Gson from image_filename and type; both are immutable
 * strings exposed through getters and printed by toString.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Entity for diagram objects
 *
 */
public class Diagram implements Serializable{
	/**
	 * Fixed serialization identifier, so previously serialized diagrams stay readable after
	 * compatible changes.
	 */
	private static final long serialVersionUID = -2158669039763364840L;
	@SerializedName("image_filename")
	private final String imageFilename;
	@SerializedName("type")
	private final String type;
	
	public Diagram(String imageFilename, String type) {
		this.imageFilename = imageFilename;
		this.type = type;
	}

	public String getImageFilename() {
		return imageFilename;
	}

	public String getType() {
		return type;
	}

	@Override
	public String toString() {
		return "Diagram [imageFilename=" + imageFilename + ", type=" + type
				+ "]";
	}

}
