/*
 * Team name and id passed between Android components as a Parcelable, written and read back in the
 * same order.
 */
package com.s2s.fm.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SelectedTeamsParcelable implements Parcelable {

	public String getName() {
		return name;
	}

	public int getId() {
		return id;
	}

	private String name;
	private int id;

	/**
	 * Reads id, then name, matching writeToParcel; swapping the order on either side would misread
	 * the parcel.
	 */
	public SelectedTeamsParcelable(Parcel in) {
		id = in.readInt();
		name = in.readString();
	}

	public SelectedTeamsParcelable(String name, int id) {
		this.name = name;
		this.id = id;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeInt(id);
		parcel.writeString(name);
	}

	/**
	 * Android reads this static CREATOR to rebuild single instances and typed arrays from a
	 * parcel.
	 */
	public static final Creator<SelectedTeamsParcelable> CREATOR = new Creator<SelectedTeamsParcelable>() {
		@Override
		public SelectedTeamsParcelable createFromParcel(Parcel in) {
			return new SelectedTeamsParcelable(in);
		}

		@Override
		public SelectedTeamsParcelable[] newArray(int size) {
			return new SelectedTeamsParcelable[size];
		}
	};

}
