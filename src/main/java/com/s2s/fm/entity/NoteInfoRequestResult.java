/*
 * Pairs a CopyOfNote, read from the JSON key "note", with the access value handed to the
 * superclass constructor.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

public class NoteInfoRequestResult extends AccessibleRequestResult {
	@SerializedName("note")
	private final CopyOfNote note;

	public NoteInfoRequestResult(EntryAccess access, CopyOfNote note) {
		super(access);
		this.note = note;
	}

	public CopyOfNote getNote() {
		return note;
	}
}
