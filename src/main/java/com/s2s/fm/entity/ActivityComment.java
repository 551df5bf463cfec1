/*
 * Immutable comment on an article as Gson reads it from JSON: ids, text, author names and picture,
 * two publish dates, a formatted time string and a deleted marker. The constructor copies each
 * value as given except the push count, which it folds into a boolean. Getters return the stored
 * values, and toString prints every field except that flag.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class ActivityComment {

    @SerializedName("id")
    private final int id;

    @SerializedName("article_id")
    private final int articleId;

    @SerializedName("user_id")
    private final int userId;

    @SerializedName("comment")
    private final String comment;

    /**
     * Parsed into a Date by the Gson instance in use, so the accepted text format depends on that
     * instance's date settings.
     */
    @SerializedName("publish_date")
    private final Date publishDate;

    @SerializedName("publish_date_w_m")
    private final Date publishDatewm;

    @SerializedName("first_name")
    private final String firstName;

    @SerializedName("last_name")
    private final String lastName;

    @SerializedName("image_filename")
    private final String imageFileName;

    @SerializedName("time_f")
    private final String mTime;

    /**
     * Kept as the raw JSON string; nothing here interprets its value.
     */
    @SerializedName("is_deleted")
    private final String mIsDeleted;

    /**
     * When Gson fills it, the JSON value goes straight into this boolean; when the constructor
     * fills it, a numeric count is converted into it.
     */
    @SerializedName("push_count")
    private final boolean mIsNewPush;

    /**
     * True when the comment counts as new, i.e. when the push count passed to the constructor was
     * above zero.
     */
    public boolean ismIsNewPush() {
        return mIsNewPush;
    }

    /**
     * Takes the push count as an int, unlike the boolean field it fills.
     */
    public ActivityComment(int id, int articleId, int userId, String comment, Date publishDate, Date publishDatewm, String firstName, String lastName, String imageFileName, String mTime, String mIsDeleted, int mIsNewPush) {

        this.id = id;
        this.articleId = articleId;
        this.userId = userId;
        this.comment = comment;
        this.publishDate = publishDate;
        this.publishDatewm = publishDatewm;
        this.firstName = firstName;
        this.lastName = lastName;
        this.imageFileName = imageFileName;
        this.mTime = mTime;
        this.mIsDeleted = mIsDeleted;
        // Any positive count means new: 3 gives true, while 0 or a negative count gives false.
        this.mIsNewPush = mIsNewPush > 0 ? true : false;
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

    public Date getPublishDatewm() {
        return publishDatewm;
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

    public String getmTime() {
        return mTime;
    }

    public String getmIsDeleted() {
        return mIsDeleted;
    }

    @Override
    public String toString() {
        return "ActivityComment{" +
                "id=" + id +
                ", articleId=" + articleId +
                ", userId=" + userId +
                ", comment='" + comment + '\'' +
                ", publishDate=" + publishDate +
                ", publishDatewm=" + publishDatewm +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", imageFileName='" + imageFileName + '\'' +
                ", mTime=" + mTime +
                ", mIsDeleted='" + mIsDeleted + '\'' +
                '}';
    }
}
