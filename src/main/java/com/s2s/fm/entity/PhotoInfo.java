/*
 * Holds one published photo item read from JSON, where Gson maps each key named in an
 * @SerializedName annotation onto a final field. Values arrive either through Gson or through the
 * all-arguments constructor, and afterwards only getters read them, since no setter exists. equals
 * and hashCode both read the same 24 fields, so objects built from matching data compare and hash
 * alike and can sit in sets or serve as map keys. toString prints every field for logging.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.Date;

public class PhotoInfo {
	
	/**
	 * Folds each field into a running value. result starts at 1, and each step multiplies by 31
	 * and then adds the field's hash, so field order matters and int overflow simply wraps. A null
	 * object field adds 0. For example, with body and category both null, the first two steps give
	 * 31*1+0 = 31 and then 31*31+0 = 961 before clubId is added. A new field must be added here
	 * and in equals together, or equal objects could hash differently.
	 */
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((body == null) ? 0 : body.hashCode());
		result = prime * result
				+ ((category == null) ? 0 : category.hashCode());
		result = prime * result + clubId;
		result = prime * result + ((event == null) ? 0 : event.hashCode());
		result = prime * result
				+ ((firstName == null) ? 0 : firstName.hashCode());
		result = prime * result + ((hashMD5 == null) ? 0 : hashMD5.hashCode());
		result = prime * result + id;
		result = prime * result
				+ ((imageFileName == null) ? 0 : imageFileName.hashCode());
		result = prime * result + imageId;
		// Each boolean adds 1231 when true and 1237 when false, the same constants
		// Boolean.hashCode uses, so every flag still moves the hash.
		result = prime * result + (isClubArticle ? 1231 : 1237);
		result = prime * result + (isCountryArticle ? 1231 : 1237);
		result = prime * result + (isTeamArticle ? 1231 : 1237);
		result = prime * result
				+ ((lastName == null) ? 0 : lastName.hashCode());
		result = prime * result
				+ ((leadText == null) ? 0 : leadText.hashCode());
		result = prime * result
				+ ((leadTextDecoded == null) ? 0 : leadTextDecoded.hashCode());
		result = prime * result + matchId;
		result = prime
				* result
				+ ((ownerImageFileName == null) ? 0 : ownerImageFileName
						.hashCode());
		result = prime * result + ((publiDate == null) ? 0 : publiDate.hashCode());
		result = prime * result
				+ ((publishedBy == null) ? 0 : publishedBy.hashCode());
		// Arrays.hashCode hashes the team ids by content, so two separate arrays holding the same
		// ids give the same value, and a null array gives 0.
		result = prime * result + Arrays.hashCode(publishedForTeams);
		result = prime * result + themeId;
		result = prime * result + ((title == null) ? 0 : title.hashCode());
		result = prime * result + traininfSessionId;
		result = prime * result + userId;
		return result;
	}

	/**
	 * Checks the fields in turn and returns false at the first mismatch. The getClass test, rather
	 * than instanceof, means a subclass instance never equals a PhotoInfo, which keeps the
	 * relation symmetric.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PhotoInfo other = (PhotoInfo) obj;
		// Each nullable field follows the same pattern: both null counts as a match, one null and
		// the other set is a mismatch, and otherwise the field's own equals decides.
		if (body == null) {
			if (other.body != null)
				return false;
		} else if (!body.equals(other.body))
			return false;
		if (category == null) {
			if (other.category != null)
				return false;
		} else if (!category.equals(other.category))
			return false;
		if (clubId != other.clubId)
			return false;
		if (event == null) {
			if (other.event != null)
				return false;
		} else if (!event.equals(other.event))
			return false;
		if (firstName == null) {
			if (other.firstName != null)
				return false;
		} else if (!firstName.equals(other.firstName))
			return false;
		if (hashMD5 == null) {
			if (other.hashMD5 != null)
				return false;
		} else if (!hashMD5.equals(other.hashMD5))
			return false;
		if (id != other.id)
			return false;
		if (imageFileName == null) {
			if (other.imageFileName != null)
				return false;
		} else if (!imageFileName.equals(other.imageFileName))
			return false;
		if (imageId != other.imageId)
			return false;
		if (isClubArticle != other.isClubArticle)
			return false;
		if (isCountryArticle != other.isCountryArticle)
			return false;
		if (isTeamArticle != other.isTeamArticle)
			return false;
		if (lastName == null) {
			if (other.lastName != null)
				return false;
		} else if (!lastName.equals(other.lastName))
			return false;
		if (leadText == null) {
			if (other.leadText != null)
				return false;
		} else if (!leadText.equals(other.leadText))
			return false;
		if (leadTextDecoded == null) {
			if (other.leadTextDecoded != null)
				return false;
		} else if (!leadTextDecoded.equals(other.leadTextDecoded))
			return false;
		if (matchId != other.matchId)
			return false;
		if (ownerImageFileName == null) {
			if (other.ownerImageFileName != null)
				return false;
		} else if (!ownerImageFileName.equals(other.ownerImageFileName))
			return false;
		if (publiDate == null) {
			if (other.publiDate != null)
				return false;
		} else if (!publiDate.equals(other.publiDate))
			return false;
		if (publishedBy != other.publishedBy)
			return false;
		// Arrays.equals compares the ids element by element in order, so [1, 2] and [2, 1] are
		// unequal, while two null arrays count as equal.
		if (!Arrays.equals(publishedForTeams, other.publishedForTeams))
			return false;
		if (themeId != other.themeId)
			return false;
		if (title == null) {
			if (other.title != null)
				return false;
		} else if (!title.equals(other.title))
			return false;
		if (traininfSessionId != other.traininfSessionId)
			return false;
		if (userId != other.userId)
			return false;
		return true;
	}

	/**
	 * Arrays.toString prints the team ids themselves; plain string concatenation would show only
	 * the array's identity.
	 */
	public String toString() {
		return "PhotoInfo [id=" + id + ", imageId=" + imageId + ", userId="
				+ userId + ", title=" + title + ", leadText=" + leadText
				+ ", body=" + body + ", publiDate=" + publiDate + ", category="
				+ category + ", themeId=" + themeId + ", publishedBy="
				+ publishedBy + ", matchId=" + matchId + ", traininfSessionId="
				+ traininfSessionId + ", clubId=" + clubId + ", imageFileName="
				+ imageFileName + ", firstName=" + firstName + ", lastName="
				+ lastName + ", ownerImageFileName=" + ownerImageFileName
				+ ", publishedForTeams="
				+ Arrays.toString(publishedForTeams) + ", hashMD5=" + hashMD5
				+ ", leadTextDecoded=" + leadTextDecoded + ", isClubArticle="
				+ isClubArticle + ", isTeamArticle=" + isTeamArticle
				+ ", isCountryArticle=" + isCountryArticle + ", event=" + event
				+ "]";
	}

	/**
	 * Gson matches these annotation strings against the incoming JSON keys, so a Java field can be
	 * renamed freely as long as its string still matches the key.
	 */
	@SerializedName("id")
	private final int id;
	@SerializedName("image_id")
	private final int imageId;
	@SerializedName("user_id")
	private final int userId;
	@SerializedName("title")
	private final String title;
	@SerializedName("lead_text")
	private final String leadText;
	@SerializedName("body")
	private final String body;
	/**
	 * Filled from the publish_date key and read through getPublishDate. How the text becomes a
	 * Date depends on how the Gson instance doing the parsing is configured.
	 */
	@SerializedName("publish_date")
	private final Date publiDate;
	@SerializedName("category")
	private final String category;
	@SerializedName("theme_id")
	private final int themeId;
	@SerializedName("published_by")
	private final Role publishedBy;
	@SerializedName("match_id")
	private final int matchId;
	@SerializedName("training_session_id")
	private final int traininfSessionId;
	@SerializedName("club_id")
	private final int clubId;
	@SerializedName("image_filename")
	private final String imageFileName;
	@SerializedName("first_name")
	private final String firstName;
	@SerializedName("last_name")
	private final String lastName;
	@SerializedName("owner_image_filename")
	private final String ownerImageFileName;
	/**
	 * May be null when publish_for_teams is absent, and hashCode, equals and toString all accept
	 * that through the Arrays helpers.
	 */
	@SerializedName("publish_for_teams")
	private final int[] publishedForTeams;
	@SerializedName("md5")
	private final String hashMD5;
	@SerializedName("lead_text_decoded")
	private final String leadTextDecoded;
	@SerializedName("is_club_article")
	private final boolean isClubArticle;
	@SerializedName("is_team_article")
	private final boolean isTeamArticle;
	@SerializedName("is_country_article")
	private final boolean isCountryArticle;
	
	@SerializedName("event")
	private final Event event;
	
	/**
	 * Stores every argument as given, including the Date and array references. A caller that later
	 * changes those objects also changes this instance's equals and hashCode results.
	 */
	public PhotoInfo(int id, int imageId, int userId,
			String title, String leadText, String body, Date publiDate,
			String category, int themeId, Role publishedBy, int matchId,
			int traininfSessionId, int clubId, String imageFileName,
			String firstName, String lastName, String ownerImageFileName,
			int[] publishedForTeams, String hashMD5, String leadTextDecoded,
			boolean isClubArticle, boolean isTeamArticle,
			boolean isCountryArticle, Event event) {
		super();
		this.id = id;
		this.imageId = imageId;
		this.userId = userId;
		this.title = title;
		this.leadText = leadText;
		this.body = body;
		this.publiDate = publiDate;
		this.category = category;
		this.themeId = themeId;
		this.publishedBy = publishedBy;
		this.matchId = matchId;
		this.traininfSessionId = traininfSessionId;
		this.clubId = clubId;
		this.imageFileName = imageFileName;
		this.firstName = firstName;
		this.lastName = lastName;
		this.ownerImageFileName = ownerImageFileName;
		this.publishedForTeams = publishedForTeams;
		this.hashMD5 = hashMD5;
		this.leadTextDecoded = leadTextDecoded;
		this.isClubArticle = isClubArticle;
		this.isTeamArticle = isTeamArticle;
		this.isCountryArticle = isCountryArticle;
		this.event = event;
	}

	public int getId() {
		return id;
	}

	public int getImageId() {
		return imageId;
	}

	public int getUserId() {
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

	/**
	 * Returns the stored Date itself, so changing it changes what equals and hashCode see.
	 */
	public Date getPublishDate() {
		return publiDate;
	}

	public String getCategory() {
		return category;
	}

	public int getThemeId() {
		return themeId;
	}

	public Role getPublishedBy() {
		return publishedBy;
	}

	public int getMatchId() {
		return matchId;
	}

	public int getTraininfSessionId() {
		return traininfSessionId;
	}

	public int getClubId() {
		return clubId;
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
	 * Returns the stored array rather than a copy, so writing into it changes this object's
	 * equality and hash.
	 */
	public int[] getPublishedForTeams() {
		return publishedForTeams;
	}

	public String getHashMD5() {
		return hashMD5;
	}

	public String getLeadTextDecoded() {
		return leadTextDecoded;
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

	public Event getEvent() {
		return event;
	}

}
