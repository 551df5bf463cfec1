/*
 * Carries one video entry's JSON fields, mapped by @SerializedName, set once in the constructor
 * and read back through getters; id and video_id are separate keys.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Video implements Serializable {

	/**
	 * Pinned so instances serialized earlier still deserialize.
	 */
	private static final long serialVersionUID = 4311006869719766715L;
	@SerializedName("id")
	private final int id;
	/**
	 * Held as a long, unlike the int dimensions and ids, so values beyond the int range fit.
	 */
	@SerializedName("bitrate")
	private final long bitrate;
	@SerializedName("width")
	private final int width;
	@SerializedName("height")
	private final int height;
	@SerializedName("video_id")
	private final int videoId;
	@SerializedName("filename")
	private final String filename;

	public Video(int id, long bitrate, int width, int height, int videoId,
			String filename) {
		this.id = id;
		this.bitrate = bitrate;
		this.width = width;
		this.height = height;
		this.videoId = videoId;
		this.filename = filename;
	}

	public int getId() {
		return id;
	}

	public long getBitrate() {
		return bitrate;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getVideoId() {
		return videoId;
	}

	public String getFilename() {
		return filename;
	}

	/**
	 * Prints all six fields; a null filename appears as null.
	 */
	@Override
	public String toString() {
		return "Video [id=" + id + ", bitrate=" + bitrate + ", width=" + width
				+ ", height=" + height + ", videoId=" + videoId + ", filename="
				+ filename + "]";
	}

}
