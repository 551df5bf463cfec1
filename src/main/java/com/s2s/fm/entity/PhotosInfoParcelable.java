/*
 * Wraps a photo id and hash so that they can travel between Android components in a Parcel.
 * writeToParcel and the Parcel constructor form a matched pair.
 */
package com.s2s.fm.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PhotosInfoParcelable implements Parcelable {

	private int id;
	private String hash;
	public String getHash() {
		return hash;
	}
	
	public int getId()
	{
		return id;
	}

	/**
	 * Reads id and then hash, the same order that writeToParcel writes them; swapping either side
	 * would misread both values.
	 */
	public PhotosInfoParcelable(Parcel source) {
		id = source.readInt();
		hash = source.readString();
	}

	public PhotosInfoParcelable(String hash,int id) {

		this.hash = hash;
		this.id = id;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(id);
		parcel.writeString(hash);
	}

	/**
	 * Android looks up this static CREATOR to rebuild instances from a Parcel and to create arrays
	 * of them.
	 */
	public static final Parcelable.Creator<PhotosInfoParcelable> CREATOR = new Parcelable.Creator<PhotosInfoParcelable>() {
		@Override
		public PhotosInfoParcelable createFromParcel(Parcel source) {
			return new PhotosInfoParcelable(source);
		}

		@Override
		public PhotosInfoParcelable[] newArray(int size) {
			return new PhotosInfoParcelable[size];
		}
	};

}
