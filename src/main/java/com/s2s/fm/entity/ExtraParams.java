/*
 * Carries three server-supplied strings read from JSON: the club jersey file name, an order URL
 * and a video server URL.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Declared final, with final fields and no setters, so its values stay fixed after construction.
 */
public final class ExtraParams implements Serializable {

	private static final long serialVersionUID = -6718682922978630447L;
	@SerializedName("club_jersey_filename")
	private final String jersey;
	@SerializedName("order_url")
	private final String orderUrl;
	@SerializedName("video_server_url")
	private final String videoServerUrl;
	
	public ExtraParams(String jersey,
			String orderUrl, String videoServerUrl) {
		super();
		this.jersey = jersey;
		this.orderUrl = orderUrl;
		this.videoServerUrl = videoServerUrl;
	}

	public String getJersey() {
		return jersey;
	}

	public String getOrderUrl() {
		return orderUrl;
	}

	public String getVideoServerUrl() {
		return videoServerUrl;
	}

	/**
	 * Lists all three values, including any that are null.
	 */
	@Override
	public String toString() {
		return "ExtraParams [jersey=" + jersey + ", orderUrl=" + orderUrl
				+ ", videoServerUrl=" + videoServerUrl + "]";
	}

}
