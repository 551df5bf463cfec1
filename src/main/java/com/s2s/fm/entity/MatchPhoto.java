/*
 * Holds one photo attached to a match, read by Gson: photo id, owner user id, title, publish date,
 * image file name, owner first and last names, and an MD5 string. All fields are final and set
 * only in the constructor. `equals` and `hashCode` cover all eight fields, so two photos with the
 * same id but different titles are not equal. `toString` prints every field.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class MatchPhoto {
	@SerializedName("id")
	private final int id;
	@SerializedName("user_id")
	private final int userId;
	@SerializedName("title")
	private final String title;
	/**
	 * `getPublishDate` hands out this same `Date` object. A caller that changes it also changes
	 * this photo's `hashCode` and `equals` results.
	 */
	@SerializedName("publish_date")
	private final Date publishDate;
	@SerializedName("image_filename")
	private final String imageFileName;
	@SerializedName("owner_first_name")
	private final String ownerFirstName;
	@SerializedName("owner_last_name")
	private final String ownerLastName;
	/**
	 * The MD5 string is kept exactly as received; nothing in this class computes or checks it.
	 */
	@SerializedName("md5")
	private final String md5Hash;
	
	
	public MatchPhoto(final int id, 
			final int userId, 
			final String title, 
			final Date publishDate, 
			final String imageFileName, 
			final String ownerFirstName, 
			final String ownerLastName, 
			final String md5Hash) 
	{
		super();
		this.id = id;
		this.userId = userId;
		this.title = title;
		this.publishDate = publishDate;
		this.imageFileName = imageFileName;
		this.ownerFirstName = ownerFirstName;
		this.ownerLastName = ownerLastName;
		this.md5Hash = md5Hash;
	}
	
	@Override
	public int hashCode() 
	{
		// Fields are folded in this order: id, imageFileName, md5Hash, ownerFirstName,
		// ownerLastName, publishDate, title, userId. A null reference adds 0 and an int adds its
		// value. With id 1 and a null imageFileName the running value goes 32 then 992. Later
		// steps can pass Integer.MAX_VALUE and wrap around, which int arithmetic allows.
		final int prime = 31;
		int result = 1;
		result = prime * result + id;
		result = prime * result	+ ((imageFileName == null) ? 0 : imageFileName.hashCode());
		result = prime* result + ((md5Hash == null) ? 0 : md5Hash.hashCode());
		result = prime* result + ((ownerFirstName == null) ? 0 : ownerFirstName.hashCode());
		result = prime* result + ((ownerLastName == null) ? 0 : ownerLastName.hashCode());
		result = prime* result + ((publishDate == null) ? 0 : publishDate.hashCode());
		result = prime * result + ((title == null) ? 0 : title.hashCode());
		result = prime* result + userId;
		return result;
	}
	
	@Override
	public boolean equals(final Object obj) 
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final MatchPhoto other = (MatchPhoto) obj;
		// The id ints are compared before any strings, so different ids return false without
		// string compares. userId is checked only after all the reference fields.
		if (id != other.id)
			return false;
		// Each reference field uses the same rule: both null counts as a match, and otherwise
		// `equals` decides.
		if (imageFileName == null) 
		{
			if (other.imageFileName != null)
				return false;
		} 
		else if (!imageFileName.equals(other.imageFileName))
			return false;
		if (md5Hash == null) 
		{
			if (other.md5Hash != null)
				return false;
		} 
		else if (!md5Hash.equals(other.md5Hash))
			return false;
		if (ownerFirstName == null) 
		{
			if (other.ownerFirstName != null)
				return false;
		} 
		else if (!ownerFirstName.equals(other.ownerFirstName))
			return false;
		if (ownerLastName == null) 
		{
			if (other.ownerLastName != null)
				return false;
		} 
		else if (!ownerLastName.equals(other.ownerLastName))
			return false;
		// `publishDate` is compared with `Date.equals`, which compares the millisecond times, not
		// the formatted text.
		if (publishDate == null) 
		{
			if (other.publishDate != null)
				return false;
		} 
		else if (!publishDate.equals(other.publishDate))
			return false;
		if (title == null) 
		{
			if (other.title != null)
				return false;
		} 
		else if (!title.equals(other.title))
			return false;
		if (userId != other.userId)
			return false;
		return true;
	}
	
	@Override
	public String toString() 
	{
		return "MatchPhoto [id=" + id + ", userId=" + userId + ", title="
				+ title + ", publishDate=" + publishDate + ", imageFileName="
				+ imageFileName + ", ownerFirstName=" + ownerFirstName
				+ ", ownerLastName=" + ownerLastName + ", md5Hash=" + md5Hash
				+ "]";
	}
	public int getId() 
	{
		return id;
	}
	public int getUserId() 
	{
		return userId;
	}
	public String getTitle() 
	{
		return title;
	}
	public Date getPublishDate()
	{
		return publishDate;
	}
	public String getImageFileName() 
	{
		return imageFileName;
	}
	public String getOwnerFirstName() 
	{
		return ownerFirstName;
	}
	public String getOwnerLastName()
	{
		return ownerLastName;
	}
	public String getMd5Hash() 
	{
		return md5Hash;
	}
	
}
