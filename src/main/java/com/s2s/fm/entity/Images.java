/*
 * Carries image limits read by Gson, namely allowed file extensions, maximum width and height and
 * maximum file size, and compares them by value. equals and hashCode use the same four fields and
 * compare the extension array element by element. Two Images with equal contents therefore act as
 * the same key in a hash map.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public final class Images implements Serializable {
	
	private static final long serialVersionUID = -1454642406676559783L;
	
	@SerializedName("allowed_extensions")
	private final String[] allowedExtensions;
	
	@SerializedName("max_width")
	private final int maxWidth;
	
	@SerializedName("max_height")
	private final int maxHeight;
	
	@SerializedName("max_file_size")
	private final int maxFileSize;

	public Images(String[] allowedExtensions, int maxWidth, int maxHeight,
			int maxFileSize) {
		super();
		this.allowedExtensions = allowedExtensions;
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
		this.maxFileSize = maxFileSize;
	}

	/**
	 * @return the allowedExtensions
	 */
	public String[] getAllowedExtensions() {
		return allowedExtensions;
	}

	/**
	 * @return the maxWidth
	 */
	public int getMaxWidth() {
		return maxWidth;
	}

	/**
	 * @return the maxHeight
	 */
	public int getMaxHeight() {
		return maxHeight;
	}

	/**
	 * @return the maxFileSize
	 */
	public int getMaxFileSize() {
		return maxFileSize;
	}

	@Override
	public int hashCode() {
		// Uses the same 31-based scheme as Arrays.hashCode. For example, with null extensions,
		// maxFileSize 100 and both dimensions 0, result runs 31, 1061, 32891, 1019621.
		final int prime = 0x1f;
		int result = 0x1;
		result = prime * result + Arrays.hashCode(allowedExtensions);
		result = prime * result + maxFileSize;
		result = prime * result + maxHeight;
		result = prime * result + maxWidth;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Compares exact classes rather than using instanceof; the class is final, so both checks
		// give the same answer.
		if (getClass() != obj.getClass())
			return false;
		Images other = (Images) obj;
		// Arrays.equals compares elements in order and treats two null arrays as equal, which
		// matches Arrays.hashCode giving 0 for null.
		if (!Arrays.equals(allowedExtensions, other.allowedExtensions))
			return false;
		if (maxFileSize != other.maxFileSize)
			return false;
		if (maxHeight != other.maxHeight)
			return false;
		if (maxWidth != other.maxWidth)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "Images [allowedExtensions=" + Arrays.toString(allowedExtensions)
				+ ", maxWidth=" + maxWidth + ", maxHeight=" + maxHeight
				+ ", maxFileSize=" + maxFileSize + "]";
	}
	
	

}
