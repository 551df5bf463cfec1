/*
 * Holds one news article decoded from JSON: ids, text in raw, decoded and plain forms, dates,
 * audience arrays, author data, comments and enclosures. Every field is final, and the only
 * constructor is private and never called in this class, so instances come from reflective
 * deserialization such as Gson's, keyed by each SerializedName. Getters hand out the stored
 * references, arrays included. equals and hashCode use the same 32 fields and skip counter,
 * comment_counter and enclosures, so equal articles always hash alike; toString skips those three
 * too.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.Date;
import java.util.Objects;

public class News {
    /**
     * Ids and counts are Integer rather than int, so a key missing from the JSON leaves them null
     * instead of 0. They are compared by value in equals.
     */
    @SerializedName("id")
    private final Integer id;

    @SerializedName("image_id")
    private final Integer imageId;

    @SerializedName("user_id")
    private final Integer userId;

    @SerializedName("title")
    private final String title;

    @SerializedName("lead_text")
    private final String leadText;

    @SerializedName("body")
    private final String body;

    /**
     * Dates are mutable java.util.Date objects returned as they are, so a caller that changes one
     * also changes this article's equals and hashCode results.
     */
    @SerializedName("created_date")
    private final Date createdDate;

    @SerializedName("modified_date")
    private final Date modifiedDate;

    @SerializedName("publish_date")
    private final Date publishDate;

    @SerializedName("category")
    private final String category;

    @SerializedName("theme_id")
    private final Integer themeId;

    /**
     * Unlike the other object fields, publishedBy is compared by reference in equals.
     */
    @SerializedName("published_by")
    private final Role publishedBy;

    @SerializedName("training_session_id")
    private final Integer trainingSessionId;

    @SerializedName("match_id")
    private final Integer matchId;

    @SerializedName("image_filename")
    private final String imageFileName;

    @SerializedName("first_name")
    private final String firstName;

    @SerializedName("last_name")
    private final String lastName;

    @SerializedName("owner_image_filename")
    private final String ownerImageFileName;

    /**
     * equals and hashCode compare these audience arrays element by element through Arrays, so
     * separate but equal arrays still match.
     */
    @SerializedName("publish_for_teams")
    private final Integer[] publishedForTeams;

    /**
     * Stored as received; nothing in this class computes it or checks it against the body.
     */
    @SerializedName("md5")
    private final String md5Hash;

    /**
     * lead_text_decoded, lead_text_plain and body_decoded are separate JSON values; none of them
     * is derived here from leadText or body.
     */
    @SerializedName("lead_text_decoded")
    private final String leadTextDecoded;

    @SerializedName("publish_for_countries")
    private final Integer[] publishedForCountries;

    /**
     * Primitive flags, so when the JSON omits one, a reflectively created instance keeps the
     * default false rather than null.
     */
    @SerializedName("is_club_article")
    private final boolean isClubArticle;

    @SerializedName("is_team_article")
    private final boolean isTeamArticle;

    @SerializedName("is_country_article")
    private final boolean isCountryArticle;

    /**
     * Taken from the JSON and never checked against the length of comments.
     */
    @SerializedName("comments_count")
    private final Integer commentsCount;

    @SerializedName("lead_text_plain")
    private final String leadTextPlain;

    @SerializedName("club_id")
    private final Integer clubId;

    @SerializedName("owner_club_id")
    private final Integer ownerClubId;

    @SerializedName("images")
    private final String[] images;

    @SerializedName("body_decoded")
    private final String bodyDecoded;

    /**
     * Compared through Arrays.equals and hashed through Arrays.hashCode, so article equality
     * depends on how Comment implements equals and hashCode.
     */
    @SerializedName("comments")
    private final Comment[] comments;

    /**
     * counter and comment_counter, together with enclosures below, are read by getters but play no
     * part in equals, hashCode or toString.
     */
    @SerializedName("counter")
    private final Integer counter;

    @SerializedName("comment_counter")
    private final Integer comment_counter;

    @SerializedName("enclosures")
    private final Enclosure[] enclosures;

    /**
     * publishedTeams fills publishedForTeams and publishedCountries fills publishedForCountries.
     * Each argument, arrays included, is stored by reference.
     */
    private News(Integer id, Integer imageId, Integer userId, String title,
                 String leadText, String body, Date createdDate,
                 Date modifiedDate, Date publishDate, String category,
                 Integer themeId, Role publishedBy, Integer trainingSessionId,
                 Integer matchId, String imageFileName, String firstName,
                 String lastName, String ownerImageFileName,
                 Integer[] publishedTeams, String md5Hash,
                 String leadTextDecoded, Integer[] publishedCountries,
                 boolean isClubArticle, boolean isTeamArticle,
                 boolean isCountryArticle, Integer commentsCount,
                 String leadTextPlain, Integer clubId, Integer ownerClubId,
                 String[] images, String bodyDecoded, Comment[] comments,
                 Integer counter, Integer comment_counter, Enclosure[] enclosures) {
        super();
        this.id = id;
        this.imageId = imageId;
        this.userId = userId;
        this.title = title;
        this.leadText = leadText;
        this.body = body;
        this.createdDate = createdDate;
        this.modifiedDate = modifiedDate;
        this.publishDate = publishDate;
        this.category = category;
        this.themeId = themeId;
        this.publishedBy = publishedBy;
        this.trainingSessionId = trainingSessionId;
        this.matchId = matchId;
        this.imageFileName = imageFileName;
        this.firstName = firstName;
        this.lastName = lastName;
        this.ownerImageFileName = ownerImageFileName;
        this.publishedForTeams = publishedTeams;
        this.md5Hash = md5Hash;
        this.leadTextDecoded = leadTextDecoded;
        this.publishedForCountries = publishedCountries;
        this.isClubArticle = isClubArticle;
        this.isTeamArticle = isTeamArticle;
        this.isCountryArticle = isCountryArticle;
        this.commentsCount = commentsCount;
        this.leadTextPlain = leadTextPlain;
        this.clubId = clubId;
        this.ownerClubId = ownerClubId;
        this.images = images;
        this.bodyDecoded = bodyDecoded;
        this.comments = comments;
        this.counter = counter;
        this.comment_counter = comment_counter;
        this.enclosures = enclosures;
    }

    /**
     * Returns the enclosures array itself, not a List; it is null when deserialization leaves the
     * field unset.
     */
    public Enclosure[] getEnclosuresList() {
        return enclosures;
    }

    /**
     * Reads comment_counter, which is a different JSON key from the comments_count returned by
     * getCommentsCount.
     */
    public Integer getComment_counter() {
        return comment_counter;
    }

    public Integer getCounter() {
        return counter;
    }

    public Integer getId() {
        return id;
    }

    public Integer getImageId() {
        return imageId;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getTitle() {
        return title;
    }

    public String getLeadText() {
        return leadText;
    }

    public String getBody() {
        return body;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    public Date getPublishDate() {
        return publishDate;
    }

    public String getCategory() {
        return category;
    }

    public Integer getThemeId() {
        return themeId;
    }

    public Role getPublishedBy() {
        return publishedBy;
    }

    public Integer getTrainingSessionId() {
        return trainingSessionId;
    }

    public Integer getMatchId() {
        return matchId;
    }

    public String getImageFileName() {
        return imageFileName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getOwnerImageFileName() {
        return ownerImageFileName;
    }

    /**
     * Returns the stored array; writing into it changes this article's hashCode and its equality
     * with other articles.
     */
    public Integer[] getPublishedForTeams() {
        return publishedForTeams;
    }

    public String getMd5Hash() {
        return md5Hash;
    }

    public String getLeadTextDecoded() {
        return leadTextDecoded;
    }

    public Integer[] getPublishedForCountries() {
        return publishedForCountries;
    }

    public boolean isClubArticle() {
        return isClubArticle;
    }

    public boolean isTeamArticle() {
        return isTeamArticle;
    }

    public boolean isCountryArticle() {
        return isCountryArticle;
    }

    public Integer getCommentsCount() {
        return commentsCount;
    }

    public String getLeadTextPlain() {
        return leadTextPlain;
    }

    public Integer getClubId() {
        return clubId;
    }

    public Integer getOwnerClubId() {
        return ownerClubId;
    }

    public String[] getImages() {
        return images;
    }

    public String getBodyDecoded() {
        return bodyDecoded;
    }

    public Comment[] getComments() {
        return comments;
    }

    /**
     * Folds each of the 32 compared fields into result as result = 31 * result + fieldHash,
     * starting from 1 and letting int overflow wrap around. Null fields add 0, through the
     * explicit checks, Objects.hashCode or Arrays.hashCode. For example, with body and bodyDecoded
     * both null, the first two steps give 31 * 1 + 0 = 31 and then 31 * 31 + 0 = 961.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((body == null) ? 0 : body.hashCode());
        result = prime * result
                + ((bodyDecoded == null) ? 0 : bodyDecoded.hashCode());
        result = prime * result
                + ((category == null) ? 0 : category.hashCode());
        result = prime * result + Objects.hashCode(clubId);
        result = prime * result + Arrays.hashCode(comments);
        result = prime * result + Objects.hashCode(commentsCount);
        result = prime * result
                + ((createdDate == null) ? 0 : createdDate.hashCode());
        result = prime * result
                + ((firstName == null) ? 0 : firstName.hashCode());
        result = prime * result + Objects.hashCode(id);
        result = prime * result
                + ((imageFileName == null) ? 0 : imageFileName.hashCode());
        result = prime * result + Objects.hashCode(imageId);
        result = prime * result + Arrays.hashCode(images);
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false, so each flag
        // shifts the hash.
        result = prime * result + (isClubArticle ? 1231 : 1237);
        result = prime * result + (isCountryArticle ? 1231 : 1237);
        result = prime * result + (isTeamArticle ? 1231 : 1237);
        result = prime * result
                + ((lastName == null) ? 0 : lastName.hashCode());
        result = prime * result
                + ((leadText == null) ? 0 : leadText.hashCode());
        result = prime * result
                + ((leadTextDecoded == null) ? 0 : leadTextDecoded.hashCode());
        result = prime * result
                + ((leadTextPlain == null) ? 0 : leadTextPlain.hashCode());
        result = prime * result + Objects.hashCode(matchId);
        result = prime * result
                + ((md5Hash == null) ? 0 : md5Hash.hashCode());
        result = prime * result
                + ((modifiedDate == null) ? 0 : modifiedDate.hashCode());
        result = prime * result + Objects.hashCode(ownerClubId);
        result = prime
                * result
                + ((ownerImageFileName == null) ? 0 : ownerImageFileName
                .hashCode());
        result = prime * result
                + ((publishDate == null) ? 0 : publishDate.hashCode());
        // Uses publishedBy.hashCode; this matches the reference check in equals, because a single
        // instance gives a single hash.
        result = prime * result
                + ((publishedBy == null) ? 0 : publishedBy.hashCode());
        result = prime * result + Arrays.hashCode(publishedForCountries);
        result = prime * result + Arrays.hashCode(publishedForTeams);
        result = prime * result + Objects.hashCode(themeId);
        result = prime * result + ((title == null) ? 0 : title.hashCode());
        result = prime * result + Objects.hashCode(trainingSessionId);
        result = prime * result + Objects.hashCode(userId);
        return result;
    }

    /**
     * Returns true only when the other object is exactly a News and all 32 compared fields match.
     * It checks them in turn and returns false at the first difference; counter, comment_counter
     * and enclosures are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        // Same reference returns true at once, before any field is read.
        if (this == obj)
            return true;
        if (obj == null) {
            return false;
        }
        // getClass rather than instanceof, so an instance of a subclass never equals a News, which
        // keeps equals symmetric.
        if (getClass() != obj.getClass()) {
            return false;
        }
        News other = (News) obj;
        // Null-safe comparison: two nulls match, a null and a non-null differ, and otherwise
        // equals decides. The same pattern repeats for the other String and Date fields.
        if (body == null) {
            if (other.body != null) {
                return false;
            }
        } else if (!body.equals(other.body)) {
            return false;
        }
        if (bodyDecoded == null) {
            if (other.bodyDecoded != null) {
                return false;
            }
        } else if (!bodyDecoded.equals(other.bodyDecoded)) {
            return false;
        }
        if (category == null) {
            if (other.category != null) {
                return false;
            }
        } else if (!category.equals(other.category)) {
            return false;
        }
        // Objects.equals compares Integer values, so two ids of 1000 held in separate boxes match,
        // which == would not guarantee.
        if (!Objects.equals(clubId, other.clubId)) {
            return false;
        }
        // Arrays.equals is shallow: it pairs elements in order and calls each element's equals.
        // Two null arrays match, but a null array and an empty one do not.
        if (!Arrays.equals(comments, other.comments)) {
            return false;
        }
        if (!Objects.equals(commentsCount, other.commentsCount)) {
            return false;
        }
        // Date.equals compares millisecond times, so the same instant held in two Date objects
        // matches.
        if (createdDate == null) {
            if (other.createdDate != null) {
                return false;
            }
        } else if (!createdDate.equals(other.createdDate)) {
            return false;
        }
        if (firstName == null) {
            if (other.firstName != null) {
                return false;
            }
        } else if (!firstName.equals(other.firstName)) {
            return false;
        }
        if (!Objects.equals(id, other.id)) {
            return false;
        }
        if (imageFileName == null) {
            if (other.imageFileName != null) {
                return false;
            }
        } else if (!imageFileName.equals(other.imageFileName)) {
            return false;
        }
        if (!Objects.equals(imageId, other.imageId)) {
            return false;
        }
        if (!Arrays.equals(images, other.images)) {
            return false;
        }
        if (isClubArticle != other.isClubArticle) {
            return false;
        }
        if (isCountryArticle != other.isCountryArticle) {
            return false;
        }
        if (isTeamArticle != other.isTeamArticle) {
            return false;
        }
        if (lastName == null) {
            if (other.lastName != null) {
                return false;
            }
        } else if (!lastName.equals(other.lastName)) {
            return false;
        }
        if (leadText == null) {
            if (other.leadText != null) {
                return false;
            }
        } else if (!leadText.equals(other.leadText)) {
            return false;
        }
        if (leadTextDecoded == null) {
            if (other.leadTextDecoded != null) {
                return false;
            }
        } else if (!leadTextDecoded.equals(other.leadTextDecoded)) {
            return false;
        }
        if (leadTextPlain == null) {
            if (other.leadTextPlain != null) {
                return false;
            }
        } else if (!leadTextPlain.equals(other.leadTextPlain)) {
            return false;
        }
        if (!Objects.equals(matchId, other.matchId)) {
            return false;
        }
        if (md5Hash == null) {
            if (other.md5Hash != null) {
                return false;
            }
        } else if (!md5Hash.equals(other.md5Hash)) {
            return false;
        }
        if (modifiedDate == null) {
            if (other.modifiedDate != null) {
                return false;
            }
        } else if (!modifiedDate.equals(other.modifiedDate)) {
            return false;
        }
        if (!Objects.equals(ownerClubId, other.ownerClubId)) {
            return false;
        }
        if (ownerImageFileName == null) {
            if (other.ownerImageFileName != null) {
                return false;
            }
        } else if (!ownerImageFileName.equals(other.ownerImageFileName)) {
            return false;
        }
        if (publishDate == null) {
            if (other.publishDate != null) {
                return false;
            }
        } else if (!publishDate.equals(other.publishDate)) {
            return false;
        }
        // Reference comparison: two articles match here only if they hold the same Role instance
        // or both hold null.
        if (publishedBy != other.publishedBy) {
            return false;
        }
        if (!Arrays.equals(publishedForCountries, other.publishedForCountries)) {
            return false;
        }
        if (!Arrays.equals(publishedForTeams, other.publishedForTeams)) {
            return false;
        }
        if (!Objects.equals(themeId, other.themeId)) {
            return false;
        }
        if (title == null) {
            if (other.title != null) {
                return false;
            }
        } else if (!title.equals(other.title)) {
            return false;
        }
        if (!Objects.equals(trainingSessionId, other.trainingSessionId)) {
            return false;
        }
        if (!Objects.equals(userId, other.userId)) {
            return false;
        }
        return true;
    }

    /**
     * Arrays are expanded with Arrays.toString, so team ids 3 and 7 print as [3, 7]. Comments
     * print through each Comment's toString, and counter, comment_counter and enclosures are left
     * out.
     */
    @Override
    public String toString() {
        return "News [id=" + id + ", imageId=" + imageId + ", userId="
                + userId + ", title=" + title + ", leadText=" + leadText
                + ", body=" + body + ", createdDate=" + createdDate
                + ", modifiedDate=" + modifiedDate + ", publishDate="
                + publishDate + ", category=" + category + ", themeId="
                + themeId + ", publishedBy=" + publishedBy
                + ", trainingSessionId=" + trainingSessionId + ", matchId="
                + matchId + ", imageFileName=" + imageFileName + ", firstName="
                + firstName + ", lastName=" + lastName
                + ", ownerImageFileName=" + ownerImageFileName
                + ", publishedForTeams=" + Arrays.toString(publishedForTeams)
                + ", md5Hash=" + md5Hash + ", leadTextDecoded="
                + leadTextDecoded + ", publishedForCountries="
                + Arrays.toString(publishedForCountries) + ", isClubArticle="
                + isClubArticle + ", isTeamArticle=" + isTeamArticle
                + ", isCountryArticle=" + isCountryArticle + ", commentsCount="
                + commentsCount + ", leadTextPlain=" + leadTextPlain
                + ", clubId=" + clubId + ", ownerClubId=" + ownerClubId
                + ", images=" + Arrays.toString(images) + ", bodyDecoded="
                + bodyDecoded + ", comments=" + Arrays.toString(comments) + "]";
    }
}
