/*
 * Holds one session record that Gson maps from JSON keys such as "rp_user_id" and "epractices",
 * including nested event and practice objects. Every field is final and set once by the
 * constructor, and each getter returns its field unchanged, so the values stay fixed after
 * creation.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NoteSessionInfo implements Serializable {

	private static final long serialVersionUID = -4780572907201108195L;
	@SerializedName("id")
	private final int id;
	@SerializedName("name")
	private final String name;
	@SerializedName("user_id")
	private final int userId;
	@SerializedName("duration")
	private final int duration;
	@SerializedName("comments")
	private final String comments;
	@SerializedName("owner_comments")
	private final String ownerComments;
	@SerializedName("devplan_comments")
	private final String devplanComments;
	@SerializedName("event")
	private final TrainingSessionEvent event;
	@SerializedName("rp_user_id")
	private final int respUserId;
	@SerializedName("rp_picture_filename")
	private final String respPictureFilename;
	@SerializedName("epractices")
	private final EPactices ePractices;
	@SerializedName("antpractices")
	private final AntPractices antPractices;

	/**
	 * Parameters follow the field declaration order; the nested event and practice objects are
	 * stored as the references passed in.
	 */
	public NoteSessionInfo(int id, String name, int userId, int duration,
			String comments, String ownerComments, String devplanComments,
			TrainingSessionEvent event, int respUserId,
			String respPictureFilename, EPactices ePractices,
			AntPractices antPractices) {
		this.id = id;
		this.name = name;
		this.userId = userId;
		this.duration = duration;
		this.comments = comments;
		this.ownerComments = ownerComments;
		this.devplanComments = devplanComments;
		this.event = event;
		this.respUserId = respUserId;
		this.respPictureFilename = respPictureFilename;
		this.ePractices = ePractices;
		this.antPractices = antPractices;
	}



	/**
	 * This static accessor returns the class's serialization version constant and needs no
	 * instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}



	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getUserId() {
		return userId;
	}

	public int getDuration() {
		return duration;
	}

	public String getComments() {
		return comments;
	}

	public String getOwnerComments() {
		return ownerComments;
	}

	public String getDevplanComments() {
		return devplanComments;
	}

	public TrainingSessionEvent getEvent() {
		return event;
	}

	public int getRespUserId() {
		return respUserId;
	}

	public String getRespPictureFilename() {
		return respPictureFilename;
	}

	public EPactices getEPractices() {
		return ePractices;
	}

	public AntPractices getAntPractices() {
		return antPractices;
	}

	@Override
	public String toString() {
		// The printed label is TrainingSessionInfo rather than the class name, so log searches for
		// this type must use that label; nested event and practice objects print through their own
		// toString.
		return "TrainingSessionInfo [id=" + id + ", name=" + name
				+ ", userId=" + userId + ", duration=" + duration
				+ ", comments=" + comments + ", ownerComments=" + ownerComments
				+ ", devplanComments=" + devplanComments + ", event=" + event
				+ ", respUserId=" + respUserId + ", respPictureFilename="
				+ respPictureFilename + ", ePractices=" + ePractices
				+ ", antPractices=" + antPractices + "]";
	}
    
}
