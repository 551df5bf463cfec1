package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

public class NoteInfoRequestResult extends AccessibleRequestResult {
	/**
	 * The "note" key is read as a CopyOfNote, not as a Note.
	 */
	@SerializedName("note")
	private final CopyOfNote match;

	public NoteInfoRequestResult(EntryAccess access, CopyOfNote match) {
		super(access);
		this.match = match;
	}

	public CopyOfNote getMatch() {
		return match;
	}
}
