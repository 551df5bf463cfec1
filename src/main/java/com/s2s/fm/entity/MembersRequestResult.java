/*
 * Holds one members response read by Gson: a name, an image file name, player and coach user
 * arrays, and a `Photos` object. All fields are final and set only in the constructor, and the
 * arrays are kept as given. `equals` and `hashCode` use `Arrays.equals` and `Arrays.hashCode`. So
 * the arrays are compared element by element, not by identity, and the two methods stay consistent
 * with each other.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class MembersRequestResult 
{
	@SerializedName("name")
	private final String name;
	@SerializedName("image_filename")
	private final String imageFileName;
	@SerializedName("player_users")
	private final User[] memberPlayers;
	@SerializedName("coach_users")
	private final User[] memberCoaches;
	
	@SerializedName("photos") 
	private final Photos photos;
	
	public MembersRequestResult(final String name,
			final String imageFileName,
			final User[] memberPlayers,
			final User[] memberCoaches,
			final Photos photos) 
	{
		super();
		this.name = name;
		this.imageFileName = imageFileName;
		this.memberPlayers = memberPlayers;
		this.memberCoaches = memberCoaches;
		this.photos = photos;
	}

	public String getName() {
		return name;
	}
	public String getImageFileName() {
		return imageFileName;
	}
	public User[] getMemberPlayers() {
		return memberPlayers;
	}
	public User[] getMemberCoaches() {
		return memberCoaches;
	}

	public Photos getPhotos() {
		return photos;
	}
	
	
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((imageFileName == null) ? 0 : imageFileName.hashCode());
		// `Arrays.hashCode` gives 0 for a null array and 1 for an empty one, so these two cases
		// hash differently. Otherwise it combines the `User` element hashes in order.
		result = prime * result + Arrays.hashCode(memberCoaches);
		result = prime * result + Arrays.hashCode(memberPlayers);
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((photos == null) ? 0 : photos.hashCode());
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
		MembersRequestResult other = (MembersRequestResult) obj;
		if (imageFileName == null) {
			if (other.imageFileName != null)
				return false;
		} else if (!imageFileName.equals(other.imageFileName))
			return false;
		// `Arrays.equals` treats two null arrays as equal and null versus empty as unequal.
		// Otherwise it compares elements in order with `User.equals`, so the same users in a
		// different order count as unequal.
		if (!Arrays.equals(memberCoaches, other.memberCoaches))
			return false;
		if (!Arrays.equals(memberPlayers, other.memberPlayers))
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		// `photos` equality is left to `Photos.equals`.
		if (photos == null) {
			if (other.photos != null)
				return false;
		} else if (!photos.equals(other.photos))
			return false;
		return true;
	}

}
