/*
 * Groups the read or write access for four report fields: intensity, evaluation, shape and
 * comment. The fields carry no @SerializedName, so Gson maps them by their field names. equals and
 * hashCode cover all four values.
 */
package com.s2s.fm.entity;

public class EventAccess {
	private final EventAccessType intensity;
	private final EventAccessType evaluation;
	private final EventAccessType shape;
	private final EventAccessType comment;
	public EventAccess(EventAccessType intensity, EventAccessType evaluation,
			EventAccessType shape, EventAccessType comment) {
		super();
		this.intensity = intensity;
		this.evaluation = evaluation;
		this.shape = shape;
		this.comment = comment;
	}
	/**
	 * Combines the four access values in the order comment, evaluation, intensity, shape. It uses
	 * the multiplier 31 and 0 for null, matching the fields that equals checks.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((comment == null) ? 0 : comment.hashCode());
		result = prime * result
				+ ((evaluation == null) ? 0 : evaluation.hashCode());
		result = prime * result
				+ ((intensity == null) ? 0 : intensity.hashCode());
		result = prime * result + ((shape == null) ? 0 : shape.hashCode());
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
		EventAccess other = (EventAccess) obj;
		// Identity comparison is enough because each field holds an enum constant or null, and two
		// nulls compare equal.
		if (comment != other.comment)
			return false;
		if (evaluation != other.evaluation)
			return false;
		if (intensity != other.intensity)
			return false;
		if (shape != other.shape)
			return false;
		return true;
	}
	@Override
	public String toString() {
		return "EventAccess [intensity=" + intensity + ", evaluation="
				+ evaluation + ", shape=" + shape + ", comment=" + comment
				+ "]";
	}
	public EventAccessType getIntensity() {
		return intensity;
	}
	public EventAccessType getEvaluation() {
		return evaluation;
	}

	public EventAccessType getShape() {
		return shape;
	}

	public EventAccessType getComment() {
		return comment;
	}


}
