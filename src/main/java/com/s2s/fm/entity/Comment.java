/*
 * Describes one comment on an article: its ids, text, publish date, author names and image file
 * name, plus a comment counter. Every field is final, so nothing changes after creation. equals
 * and hashCode cover the same eight fields and leave out the counter, as does toString.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * This class contains the information regarding individual comment entered on a
 * news article or video.
 */
public class Comment {

	/**
	 * The ids are primitive ints, so they can never be null, and equals compares them directly
	 * with !=.
	 */
	@SerializedName("id")
	private final int id;

	@SerializedName("article_id")
	private final int articleId;

	@SerializedName("user_id")
	private final int userId;

	@SerializedName("comment")
	private final String comment;

	@SerializedName("publish_date")
	private final Date publishDate;

	@SerializedName("first_name")
	private final String firstName;

	@SerializedName("last_name")
	private final String lastName;

	@SerializedName("image_filename")
	private final String imageFileName;

	/**
	 * The counter is left out of equals, hashCode and toString, so two comments that differ only
	 * in this count are equal and print the same.
	 */
	@SerializedName("comment_counter")
	private final int mCommentCount;
	
	/**
	 * Private, so no code outside this class can construct a Comment directly.
	 */
	private Comment(final int id, final int articleId, final int userId,
			final String comment, final Date publishDate,
			final String firstName, final String lastName,
			final String imageFileName, final int mCommentCount) {

		this.id = id;
		this.articleId = articleId;
		this.userId = userId;
		this.comment = comment;
		this.publishDate = publishDate;
		this.firstName = firstName;
		this.lastName = lastName;
		this.imageFileName = imageFileName;
		this.mCommentCount = mCommentCount;
	}

	public int getmCommentCount() {
		return mCommentCount;
	}

	public int getId() {
		return id;
	}

	public int getArticleId() {
		return articleId;
	}

	public int getUserId() {
		return userId;
	}

	public String getComment() {
		return comment;
	}

	public Date getPublishDate() {
		return publishDate;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getImageFileName() {
		return imageFileName;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Ints are added in directly, while each object field contributes its hashCode, or 0 when
		// null. Each step multiplies the running total by 31, so the same values in a different
		// field order hash differently.
		result = prime * result + articleId;
		result = prime * result
				+ ((comment == null) ? 0 : comment.hashCode());
		result = prime * result
				+ ((firstName == null) ? 0 : firstName.hashCode());
		result = prime * result + id;
		result = prime * result
				+ ((imageFileName == null) ? 0 : imageFileName.hashCode());
		result = prime * result
				+ ((lastName == null) ? 0 : lastName.hashCode());
		// Date.hashCode is derived from the millisecond time value, which matches the Date.equals
		// used in equals below.
		result = prime * result
				+ ((publishDate == null) ? 0 : publishDate.hashCode());
		result = prime * result + userId;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The getClass test means a subclass instance never equals a Comment.
		if (getClass() != obj.getClass())
			return false;
		Comment other = (Comment) obj;
		if (articleId != other.articleId)
			return false;
		if (comment == null) {
			if (other.comment != null)
				return false;
		} else if (!comment.equals(other.comment))
			return false;
		if (firstName == null) {
			if (other.firstName != null)
				return false;
		} else if (!firstName.equals(other.firstName))
			return false;
		if (id != other.id)
			return false;
		if (imageFileName == null) {
			if (other.imageFileName != null)
				return false;
		} else if (!imageFileName.equals(other.imageFileName))
			return false;
		if (lastName == null) {
			if (other.lastName != null)
				return false;
		} else if (!lastName.equals(other.lastName))
			return false;
		if (publishDate == null) {
			if (other.publishDate != null)
				return false;
		} else if (!publishDate.equals(other.publishDate))
			return false;
		if (userId != other.userId)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "Comment [id=" + id + ", articleId=" + articleId + ", userId="
				+ userId + ", comment=" + comment + ", publishDate="
				+ publishDate + ", firstName=" + firstName + ", lastName="
				+ lastName + ", imageFileName=" + imageFileName + "]";
	}
	
	
}
