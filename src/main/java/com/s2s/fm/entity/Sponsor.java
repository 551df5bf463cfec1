/*
 * Immutable, Gson-mapped sponsor record: a name, a url and two image file names, read from
 * image_filename and active_add_image_filename. Equality covers all four strings, with null equal
 * only to null, and hashCode combines the same four so equal sponsors hash alike.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class Sponsor implements Serializable {

	private static final long serialVersionUID = -7137537807804456747L;

	@SerializedName("name")
	private final String name;

	@SerializedName("url")
	private final String url;

	@SerializedName("image_filename")
	private final String imageName;

	@SerializedName("active_add_image_filename")
	private final String activeAddImageName;

	public Sponsor(String name, String url, String imageName, String activeAddImageName) {
		super();
		this.name = name;
		this.url = url;
		this.imageName = imageName;
		this.activeAddImageName = activeAddImageName;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getImageName() {
		return imageName;
	}

	public String getActiveAddImageName() {
		return activeAddImageName;
	}

	/**
	 * Combines activeAddImageName, imageName, name and url in that order as 31 * result + h, with
	 * 0 for null; all four null gives 31^4 = 923521.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result +
				((activeAddImageName == null) ? 0 : activeAddImageName.hashCode());
		result = prime * result + ((imageName == null) ? 0 : imageName.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((url == null) ? 0 : url.hashCode());
		return result;
	}

	/**
	 * Requires the exact same class, then compares the four strings in hashCode's order; once the
	 * first three match, the url comparison decides the result.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;

		Sponsor other = (Sponsor) obj;

		if (activeAddImageName == null) {
			if (other.activeAddImageName != null)
				return false;
		} else if (!activeAddImageName.equals(other.activeAddImageName))
			return false;

		if (imageName == null) {
			if (other.imageName != null)
				return false;
		} else if (!imageName.equals(other.imageName))
			return false;

		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;

		if (url == null) {
			return other.url == null;
		} else return url.equals(other.url);
	}

	@Override
	public String toString() {
		return "Sponsor [name=" + name + ", url=" + url + ", imageName=" + imageName + ", activeAddImageName=" + activeAddImageName + "]";
	}

}
