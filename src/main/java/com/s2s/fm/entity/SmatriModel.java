/*
 * Immutable, Gson-mapped description of one model: its id and model type, a field type with
 * fieldXsz and fieldYsz, the practice id it belongs to, and strings for a video url, an xml
 * document and an image file name. Each value is set once in the constructor and returned
 * unchanged by its getter.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SmatriModel implements Serializable {

	private static final long serialVersionUID = -4444770535023657324L;
	@SerializedName("id")
	private final int id;
	@SerializedName("model_type")
	private final int modelType;
	@SerializedName("field_type")
	private final String fieldType;
	@SerializedName("field_xsz")
	private final int fieldXsz;
	@SerializedName("field_ysz")
	private final int fieldYsz;
	@SerializedName("practice_id")
	private final int practiceId;
	@SerializedName("video_url")
	private final String videoUrl;
	/**
	 * Kept as an unparsed string; nothing in this class reads its contents.
	 */
	@SerializedName("xml")
	private final String xml;
	@SerializedName("image_filename")
	private final String imageFilename;

	public SmatriModel(int id, int modelType, String fieldType, int fieldXsz,
			int fieldYsz, int practiceId, String videoUrl, String xml,
			String imageFilename) {
		super();
		this.id = id;
		this.modelType = modelType;
		this.fieldType = fieldType;
		this.fieldXsz = fieldXsz;
		this.fieldYsz = fieldYsz;
		this.practiceId = practiceId;
		this.videoUrl = videoUrl;
		this.xml = xml;
		this.imageFilename = imageFilename;
	}

	public int getId() {
		return id;
	}

	public int getModelType() {
		return modelType;
	}

	public String getFieldType() {
		return fieldType;
	}

	public int getFieldXsz() {
		return fieldXsz;
	}

	public int getFieldYsz() {
		return fieldYsz;
	}

	public int getPracticeId() {
		return practiceId;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public String getXml() {
		return xml;
	}

	public String getImageFilename() {
		return imageFilename;
	}

	/**
	 * Prints every value, the whole xml string included, so output grows with the document's size.
	 */
	@Override
	public String toString() {
		return "SmatriModel [id=" + id + ", modelType=" + modelType
				+ ", fieldType=" + fieldType + ", fieldXsz=" + fieldXsz
				+ ", fieldYsz=" + fieldYsz + ", practiceId=" + practiceId
				+ ", videoUrl=" + videoUrl + ", xml=" + xml + ", imageFilename="
				+ imageFilename + "]";
	}

	/**
	 * Returns the class's serialVersionUID, the value Java serialization checks for stream
	 * compatibility.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
