/*
 * Holds one event report from JSON: ratings for intensity, evaluation and shape, player and coach
 * comments, who added it, the activity type and access rights for each field. equals, hashCode and
 * toString cover every field except the coach comment, so two responses that differ only there are
 * equal and share a hash.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

public class EventReportResponse {
	@SerializedName("id")
	private final int id;
	
	@SerializedName("intensity")
	private final int intensity;
	
	@SerializedName("evaluation")
	private final int evaluation;
	
	@SerializedName("shape")
	private final int shape;
	
	/**
	 * Filled from the JSON key "comment_player", unlike the coach text, which comes from
	 * "comment_coach".
	 */
	@SerializedName("comment_player")
	private final String comments;
	
	@SerializedName("added_by")
	private final Role addedBy;
	
	@SerializedName("activity_type")
	private final EventTypes type;
	
	/**
	 * A nested JSON object mapped onto EventAccess, which holds an access type for each rated
	 * field.
	 */
	@SerializedName("access")
	private final EventAccess access;

	public EventReportResponse(int id,
							int intensity,
							int evaluation,
							int shape,
							String comments,
							Role addedBy,
							EventTypes type,
							EventAccess access, 
							String coach_comments) {
		this.id = id;
		this.intensity = intensity;
		this.evaluation = evaluation;
		this.shape = shape;
		this.comments = comments;
		this.addedBy = addedBy;
		this.type = type;
		this.access = access;
		this.mCoachcomments = coach_comments;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses the same eight fields that equals compares. access contributes its own hash from
		// EventAccess, while addedBy and type contribute their object hashes.
		result = prime * result + ((access == null) ? 0 : access.hashCode());
		result = prime * result + ((addedBy == null) ? 0 : addedBy.hashCode());
		result = prime * result
				+ ((comments == null) ? 0 : comments.hashCode());
		result = prime * result + evaluation;
		result = prime * result + id;
		result = prime * result + intensity;
		result = prime * result + shape;
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		EventReportResponse other = (EventReportResponse) obj;
		// access is compared by value through EventAccess.equals, while addedBy and type below are
		// compared by reference.
		if (access == null) {
			if (other.access != null)
				return false;
		} else if (!access.equals(other.access))
			return false;
		if (addedBy != other.addedBy)
			return false;
		if (comments == null) {
			if (other.comments != null)
				return false;
		} else if (!comments.equals(other.comments))
			return false;
		if (evaluation != other.evaluation)
			return false;
		if (id != other.id)
			return false;
		if (intensity != other.intensity)
			return false;
		if (shape != other.shape)
			return false;
		if (type != other.type)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "EventReportResponse [id=" + id + ", intensity=" + intensity
				+ ", evaluation=" + evaluation + ", shape=" + shape
				+ ", comments=" + comments + ", addedBy=" + addedBy + ", type="
				+ type + ", access=" + access + "]";
	}

	public int getId() {
		return id;
	}

	public int getIntensity() {
		return intensity;
	}

	public int getEvaluation() {
		return evaluation;
	}

	public int getShape() {
		return shape;
	}

	public String getComments() {
		return comments;
	}

	public Role getAddedBy() {
		return addedBy;
	}

	public EventTypes getType() {
		return type;
	}
	
	public EventAccess getAccess() {
		return access;
	}

	/**
	 * Declared after the methods but still a final field set in the constructor. Gson fills it
	 * from "comment_coach".
	 */
	@SerializedName("comment_coach")
	private final String mCoachcomments;

	public String getmCoachcomments() {
		return mCoachcomments;
	}

}
