/*
 * Represents one practice exercise read from JSON: Gson fills each field from its @SerializedName
 * key, or the constructor sets them all at once. Most getters return ids, texts and raw integer
 * flags unchanged. getIs_secret turns its integer into a boolean, and getEnclosures returns only
 * the first attachment. Nested Video, Smatri, ContentEntity and Enclosure values are kept as
 * objects and arrays. Because the class is Serializable, any non-null nested value must also be
 * serializable for an instance to be written out.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class Practice implements Serializable {

	private static final long serialVersionUID = 2590521436725595488L;
	@SerializedName("id")
	private final int id;
	/**
	 * Read from the 2d_animation_url key. The constructor takes it as its last parameter, even
	 * though it is assigned second.
	 */
	@SerializedName("2d_animation_url")
	private final String twodAnimationUrl;

	public String getTwodAnimationUrl() {
		return twodAnimationUrl;
	}

	@SerializedName("skill_id")
	private final int skillId;
	@SerializedName("own_description")
	private final String ownDescription;

	@SerializedName("type")
	private final int type;
	@SerializedName("age_group")
	private final int ageGroup;
	@SerializedName("image")
	private final String image;
	@SerializedName("video_image")
	private final String videoImage;
	/**
	 * isOwnDescription, isDeleted, forPlayer and forGoalkeeper stay integers with no boolean
	 * getter, so callers must interpret them; only is_secret gets a boolean getter.
	 */
	@SerializedName("is_own_description")
	private final int isOwnDescription;
	@SerializedName("name")
	private final String name;
	@SerializedName("organisation")
	private final String organisation;
	@SerializedName("practice")
	private final String practice;
	@SerializedName("variation")
	private final String variation;
	@SerializedName("instruction")
	private final String instruction;
	@SerializedName("owner")
	private final String owner;
	@SerializedName("club_practice_id")
	private final int clubPracticeId;
	@SerializedName("order_no")
	private final int orderNo;
	@SerializedName("is_deleted")
	private final int isDeleted;
	@SerializedName("section")
	private final String section;
	@SerializedName("subsection")
	private final String subsection;
	@SerializedName("skill_level")
	private final int skillLevel;
	@SerializedName("skill_image")
	private final String skillImage;
	@SerializedName("video_id")
	private final int videoId;
	@SerializedName("seq")
	private final String seq;
	@SerializedName("practice_id")
	private final int practiceId;
	@SerializedName("duration")
	private final int duration;
	@SerializedName("comments")
	private final String comments;
	@SerializedName("for_player")
	private final int forPlayer;
	@SerializedName("for_goalkeeper")
	private final int forGoalkeeper;
	@SerializedName("path_text")
	private final String pathText;
	@SerializedName("full_path_text")
	private final String fullPathText;

	@SerializedName("videos")
	private final Video[] videos;

	@SerializedName("smatri_models")
	private final Smatri smatriModels;

	@SerializedName("content")
	private final ContentEntity content;
	@SerializedName("type_name")
	private final String type_name;

	@SerializedName("enclosures")
	private final Enclosure[] enclosures;

	/**
	 * Any nonzero value counts as true, so 1 and -1 both give true and only 0 gives false.
	 */
	public boolean getIs_secret() {
		return is_secret!=0;
	}

	/**
	 * Returns null when the array is null or empty, and element 0 otherwise. For example, three
	 * enclosures yield only the first; getEnclosuresList gives all of them.
	 */
	public Enclosure getEnclosures() {
		if(enclosures!=null&&enclosures.length>0){
			return enclosures[0];
		}else{
			return null;
		}
	}

	/**
	 * Returns the stored array itself, which is null when the key was absent.
	 */
	public Enclosure[] getEnclosuresList() {
		return enclosures;
	}

	public String getImage_filename() {
		return image_filename;
	}

	@SerializedName("image_filename")
	private final String image_filename;

	/**
	 * Unlike the fields around it, this one is not final.
	 */
	@SerializedName("is_secret")
	private int is_secret;

	public ContentEntity getContent() {
		return content;
	}

	public String getOwnDescription() {
		return ownDescription;
	}

	/**
	 * The parameter order differs from the field order: ownDescription follows smatriModels, and
	 * twodAnimationUrl comes last. Positional calls must follow this parameter list.
	 */
	public Practice(int id, int skillId, int type, int ageGroup, String image,
			String videoImage, int isOwnDescription, String name,
			String organisation, String practice, String variation,
			String instruction, String owner, int clubPracticeId, int orderNo,
			int isDeleted, String section, String subsection, int skillLevel,
			String skillImage, int videoId, String seq, int practiceId,
			int duration, String comments, int forPlayer, int forGoalkeeper,
			String pathText, String fullPathText, Video[] videos,
			Smatri smatriModels, String ownDescription, ContentEntity content,
			String type_name, Enclosure[] enclosures, String image_filename,
			int is_secret, String twodAnimationUrl) {
		super();
		this.id = id;
		this.twodAnimationUrl = twodAnimationUrl;
		this.skillId = skillId;
		this.ownDescription = ownDescription;
		this.type = type;
		this.ageGroup = ageGroup;
		this.image = image;
		this.videoImage = videoImage;
		this.isOwnDescription = isOwnDescription;
		this.name = name;
		this.organisation = organisation;
		this.practice = practice;
		this.variation = variation;
		this.instruction = instruction;
		this.owner = owner;
		this.clubPracticeId = clubPracticeId;
		this.orderNo = orderNo;
		this.isDeleted = isDeleted;
		this.section = section;
		this.subsection = subsection;
		this.skillLevel = skillLevel;
		this.skillImage = skillImage;
		this.videoId = videoId;
		this.seq = seq;
		this.practiceId = practiceId;
		this.duration = duration;
		this.comments = comments;
		this.forPlayer = forPlayer;
		this.forGoalkeeper = forGoalkeeper;
		this.pathText = pathText;
		this.fullPathText = fullPathText;
		this.videos = videos;
		this.smatriModels = smatriModels;
		this.content = content;
		this.type_name = type_name;
		this.enclosures = enclosures;
		this.image_filename = image_filename;
		this.is_secret = is_secret;
	}

	public int getId() {
		return id;
	}

	public int getSkillId() {
		return skillId;
	}

	public int getType() {
		return type;
	}

	public int getAgeGroup() {
		return ageGroup;
	}

	public String getImage() {
		return image;
	}

	public String getVideoImage() {
		return videoImage;
	}

	public int getIsOwnDescription() {
		return isOwnDescription;
	}

	public String getName() {
		return name;
	}

	public String getOrganisation() {
		return organisation;
	}

	public String getPractice() {
		return practice;
	}

	public String getVariation() {
		return variation;
	}

	public String getInstruction() {
		return instruction;
	}

	public String getOwner() {
		return owner;
	}

	public int getClubPracticeId() {
		return clubPracticeId;
	}

	public int getOrderNo() {
		return orderNo;
	}

	public int getIsDeleted() {
		return isDeleted;
	}

	public String getSection() {
		return section;
	}

	public String getSubsection() {
		return subsection;
	}

	public int getSkillLevel() {
		return skillLevel;
	}

	public String getSkillImage() {
		return skillImage;
	}

	public int getVideoId() {
		return videoId;
	}

	public String getSeq() {
		return seq;
	}

	public int getPracticeId() {
		return practiceId;
	}

	public int getDuration() {
		return duration;
	}

	public String getComments() {
		return comments;
	}

	public int getForPlayer() {
		return forPlayer;
	}

	public int getForGoalkeeper() {
		return forGoalkeeper;
	}

	public String getPathText() {
		return pathText;
	}

	public String getFullPathText() {
		return fullPathText;
	}

	public String getType_name() {
		return type_name;
	}

	/**
	 * Returns the stored array rather than a copy.
	 */
	public Video[] getVideos() {
		return videos;
	}

	public Smatri getSmatriModels() {
		return smatriModels;
	}

	/**
	 * Covers most fields but leaves out twodAnimationUrl, type_name, enclosures, image_filename
	 * and is_secret. Arrays.toString prints the videos by content.
	 */
	@Override
	public String toString() {
		return "Practice [id=" + id + ", skillId=" + skillId + ", type=" + type
				+ ", ageGroup=" + ageGroup + ", image=" + image
				+ ", videoImage=" + videoImage + ", isOwnDescription="
				+ isOwnDescription + ", name=" + name + ", organisation="
				+ organisation + ", practice=" + practice + ", variation="
				+ variation + ", instruction=" + instruction + ", owner="
				+ owner + ", clubPracticeId=" + clubPracticeId + ", orderNo="
				+ orderNo + ", isDeleted=" + isDeleted + ", section=" + section
				+ ", subsection=" + subsection + ", skillLevel=" + skillLevel
				+ ", skillImage=" + skillImage + ", videoId=" + videoId
				+ ", seq=" + seq + ", practiceId=" + practiceId + ", duration="
				+ duration + ", comments=" + comments + ", forPlayer="
				+ forPlayer + ", forGoalkeeper=" + forGoalkeeper
				+ ", pathText=" + pathText + ", fullPathText=" + fullPathText
				+ ", videos=" + Arrays.toString(videos) + ", smatriModels="
				+ smatriModels + ", ownDescription=" + ownDescription
				+ ", content=" + content + "]";
	}

	/**
	 * Exposes the serialization version constant. Changing that constant stops previously
	 * serialized instances from deserializing.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
