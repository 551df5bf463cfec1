/*
 * Wraps the string array read from the JSON key return_numbers. The getter returns that same array
 * reference.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class UserNumberEntity implements Serializable {
	private static final long serialVersionUID = -4597649934317179928L;

	@SerializedName("return_numbers")
	private final String[] mNumber;

	public UserNumberEntity(final String[] mNumber) {
		super();
		this.mNumber = mNumber;
	}

	public String[] getmNumber() {
		return mNumber;
	}

	@Override
	public String toString() {
		// Arrays.toString prints the elements, e.g. {"7","9"} gives UserNumberEntity{mNumber=[7,
		// 9]}, and a null array prints as null.
		return "UserNumberEntity{" +
				"mNumber=" + Arrays.toString(mNumber) +
				"}";
	}
}
