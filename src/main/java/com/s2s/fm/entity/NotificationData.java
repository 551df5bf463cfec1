/*
 * Wraps the single integer read from the JSON key "is_auc", which is fixed at construction and
 * returned unchanged by the getter.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NotificationData implements Serializable {

	private static final long serialVersionUID = -2397450422864035909L;

	@SerializedName("is_auc")
	private final int is_auc;

	public NotificationData(int is_auc) {
		super();
		this.is_auc = is_auc;
	}

	public int getIs_auc() {
		return is_auc;
	}

}
