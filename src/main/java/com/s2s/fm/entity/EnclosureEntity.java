/*
 * Holds two string values read from the JSON keys "FILE" and "URL" and returns them unchanged
 * through getters. The fields keep the upper-case key names.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EnclosureEntity implements Serializable{
	private static final long serialVersionUID = -7778544998050170252L;

	@SerializedName("FILE")
	private final String FILE;
	
	@SerializedName("URL")
	private final String URL;

	
	public EnclosureEntity(String FILE,
							String URL) {
		super();
		this.FILE = FILE;
		this.URL = URL;
	}

	public String getFILE() {
		return FILE;
	}

	public String getURL() {
		return URL;
	}
}
