package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The "error" object of a server answer. The last one parsed is kept for screens that show its
 * message.
 */
public class Error implements Serializable {
	private static final long serialVersionUID = 1L;

	private static Error instance;

	@SerializedName("code")
	private int code;
	@SerializedName("message")
	private String message;

	public static Error getInstance() {
		return instance;
	}

	public static void setInstance(Error error) {
		instance = error;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
