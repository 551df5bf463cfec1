/*
 * Holds a team choice and a sort-by choice as strings and can travel between Android components as
 * a Parcelable. writeToParcel and the Parcel constructor must handle the two strings in the same
 * order.
 */
package com.s2s.fm.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class FilterBy implements Parcelable {

	private String mTEAMS = "";
	private String mSORTBY = "";
	
	/**
	 * Reads sort-by first and then team, matching writeToParcel; swapping either side swaps the
	 * two values after a round trip.
	 */
	public FilterBy(Parcel in) {
		mSORTBY = in.readString();
		mTEAMS = in.readString();
	}

	public FilterBy() {

	}
	
	

	/**
	 * True only when both strings are non-empty; a setter given null makes this call throw
	 * NullPointerException.
	 */
	public boolean isDefault() {
		return !mTEAMS.equals("")&&!mSORTBY.equals("");
	}
	public void setTEAM(String team) {
		mTEAMS = team;
	}

	public void setSORTBY(String sortby) {
		mSORTBY = sortby;
	}

	public String getTEAM() {
		return mTEAMS;
	}

	public String getSORTBY() {
		return mSORTBY;
	}

	public void clearAll() {
		mSORTBY = "";
		mTEAMS = "";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mSORTBY);
		dest.writeString(mTEAMS);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public FilterBy createFromParcel(Parcel in) {
			return new FilterBy(in);
		}

		@Override
		public FilterBy[] newArray(int size) {
			return new FilterBy[size];
		}
	};

	@Override
	public String toString() {
		return "FilterBy [mSORTBY=" + mSORTBY + ", mTEAMS=" + mTEAMS + "]";
	}

}
