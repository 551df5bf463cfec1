/*
 * Immutable holder of one advertisement entry deserialized by Gson: a name and URL, plus image
 * file names and URLs for the plain and active variants.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

public class ActiveAdd {
	
	@SerializedName("name")
	private final String name;
	
	@SerializedName("url")
	private final String url;
	
	@SerializedName("image_filename")
	private final String imageFileName;
	
	@SerializedName("active_add_image_filename")
	private final String activeAddImageFileName;
	
	@SerializedName("active_add_url")
	private final String activeAddUrl;

	/**
	 * Private, and this class never calls it, so instances come only from reflective
	 * deserialization such as Gson's.
	 */
	private ActiveAdd(String name, String url, String imageFileName,
                      String activeAddImageFileName, String activeAddUrl) {
		super();
		this.name = name;
		this.url = url;
		this.imageFileName = imageFileName;
		this.activeAddImageFileName = activeAddImageFileName;
		this.activeAddUrl = activeAddUrl;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getImageFileName() {
		return imageFileName;
	}

	public String getActiveAddImageFileName() {
		return activeAddImageFileName;
	}

	public String getActiveAddUrl() {
		return activeAddUrl;
	}

	@Override
	public String toString() {
		// Lists all five fields in bracket form, printing null fields as "null".
		return "ActiveAdd [name=" + name + ", url=" + url + ", imageFileName="
				+ imageFileName + ", activeAddImageFileName="
				+ activeAddImageFileName + ", activeAddUrl=" + activeAddUrl
				+ "]";
	}

}
