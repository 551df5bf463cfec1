/*
 * Holds the version-check payload, which Gson fills from the JSON keys named in each
 * @SerializedName. The values are exposed through read-only getters, and the constructor sets all
 * seven fields in one call.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CheckVersionDataBaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Gson matches on the annotation value, not the field name. A field can be renamed freely,
	 * while editing the annotation changes which JSON key fills it.
	 */
	@SerializedName("apk_url")
	private String mApkUrl;

	@SerializedName("device_type")
	private String mDeviceType;

	@SerializedName("latest_version")
	private String mLatestVersion;

	/**
	 * This is a boxed Long, so the value can be null. Unboxing it into a long without a null check
	 * throws NullPointerException.
	 */
	@SerializedName("upgrade_optional")
	private Long mUpgradeOptional;

	@SerializedName("upgrade_optional_msg")
	private String mUpgradeOptionalMsg;

	@SerializedName("upgrade_required")
	private Long mUpgradeRequired;

	@SerializedName("upgrade_required_msg")
	private String mUpgradeRequiredMsg;

	public CheckVersionDataBaseResponse(final String mApkUrl, final String mDeviceType,
			final String mLatestVersion, final Long mUpgradeOptional,
			final String mUpgradeOptionalMsg, final Long mUpgradeRequired,
			final String mUpgradeRequiredMsg) {
		super();
		this.mApkUrl = mApkUrl;
		this.mDeviceType = mDeviceType;
		this.mLatestVersion = mLatestVersion;
		this.mUpgradeOptional = mUpgradeOptional;
		this.mUpgradeOptionalMsg = mUpgradeOptionalMsg;
		this.mUpgradeRequired = mUpgradeRequired;
		this.mUpgradeRequiredMsg = mUpgradeRequiredMsg;
	}

	public String getApkUrl() {
		return mApkUrl;
	}

	public String getDeviceType() {
		return mDeviceType;
	}

	public String getLatestVersion() {
		return mLatestVersion;
	}

	public Long getUpgradeOptional() {
		return mUpgradeOptional;
	}

	public String getUpgradeOptionalMsg() {
		return mUpgradeOptionalMsg;
	}

	public Long getUpgradeRequired() {
		return mUpgradeRequired;
	}

	public String getUpgradeRequiredMsg() {
		return mUpgradeRequiredMsg;
	}
}
