/*
 * Holds content read from JSON: a diagram array (key dd) and a photo array of PlanDiagramEntity,
 * plus a URL and a video URL. All are final and set once in the constructor.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContentEntity implements Serializable {

	private static final long serialVersionUID = -3058480565539358876L;

	@SerializedName("dd")
	private final PlanDiagramEntity[] diagrams;

	@SerializedName("url")
	private final String mUrl;

	@SerializedName("video_url")
	private final String video_url;

	@SerializedName("photos")
	private final PlanDiagramEntity[] photos;

	/**
	 * The parameter order (diagrams, photos, url, video_url) differs from the field order, so
	 * callers must pass photos second.
	 */
	public ContentEntity(final PlanDiagramEntity[] diagrams,
						 final PlanDiagramEntity[] photos,
						 final String url,
						 final String video_url) {

		this.diagrams = diagrams;
		this.mUrl = url;
		this.video_url = video_url;
		this.photos = photos;
	}


	public String getVideo_url() {
		return video_url;
	}

	public PlanDiagramEntity[] getDiagrams() {
		return diagrams;
	}

	public PlanDiagramEntity[] getPhotos() {
		return photos;
	}


	public String getmUrl() {
		return mUrl;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
