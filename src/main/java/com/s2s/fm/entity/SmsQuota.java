/*
 * Gson-mapped SMS quota response holding the user's own quota under key my and an array of entries
 * under key teams; toString prints that array element by element.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public final class SmsQuota implements Serializable {

	private static final long serialVersionUID = -4599649934317179218L;

	@SerializedName("my")
	private final MyQuota myTeamQuota;

	@SerializedName("teams")
	private final QoutaTeamList[] mTeams;

	public SmsQuota(MyQuota myTeamQuota, QoutaTeamList[] mTeams) {
		super();
		this.myTeamQuota = myTeamQuota;
		this.mTeams = mTeams;
	}

	public MyQuota getMyTeamQuota() {
		return myTeamQuota;
	}

	/**
	 * Returns the stored array itself, so a caller's changes to its elements show up here too.
	 */
	public QoutaTeamList[] getmTeams() {
		return mTeams;
	}

	@Override
	public String toString() {
		return "SmsQuota{" +
				"myTeamQuota=" + myTeamQuota +
				", mTeams=" + Arrays.toString(mTeams) +
				'}';
	}
}
