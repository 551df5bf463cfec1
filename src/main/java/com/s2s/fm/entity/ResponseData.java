/*
 * Gson fills result as type T, which the caller's type token must supply, and error as an Error;
 * both are final and read through getters.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer envelope: {"result": ..., "error": {...}}.
 */
public class ResponseData<T> {
	@SerializedName("result")
	private final T result;
	@SerializedName("error")
	private final Error error;

	public ResponseData(T result, Error error) {
		this.result = result;
		this.error = error;
	}

	public T getResult() {
		return result;
	}

	public Error getError() {
		return error;
	}
}
