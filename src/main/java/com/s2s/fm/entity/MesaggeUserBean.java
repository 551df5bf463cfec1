/*
 * Mutable `Serializable` bean for a chosen message recipient or group. It holds name, group type,
 * id, image, sub-name, sub-group type, a `SendHtmlMessage`, an answer string, a `UserType`, an
 * `EntityType` from `InstanceMemberTypeActivity`, a selected team id and a `View`. Only some
 * fields have setters; the message, answer, sub-group type and both type fields are set once in
 * the constructor. The `View` is transient, so it is left out of serialization.
 */
package com.s2s.fm.entity;

import android.view.View;

import com.s2s.fm.entity.messages.SendHtmlMessage;
import com.s2s.fm.instantmessaging.InstanceMemberTypeActivity;

import java.io.Serializable;

public class MesaggeUserBean implements Serializable {
	private static final long serialVersionUID = 1724877704216851125L;
	private String mName;
	private String mGrouptype;
	private String mId;
	private String mImage;
	private String mSubName;
	private String mSubGroupType;
	/**
	 * This field is not transient, so a non-null `SendHtmlMessage` must itself be serializable for
	 * Java serialization of this bean to succeed.
	 */
	private SendHtmlMessage mSendHtmlMessage;
	private String mUserAnswer;
	private UserType mUserType;
	private InstanceMemberTypeActivity.EntityType mSelectUserType;
	public String getmSeletctedTeamId() {
		return mSeletctedTeamId;
	}

	public void setmSeletctedTeamId(String mSeletctedTeamId) {
		this.mSeletctedTeamId = mSeletctedTeamId;
	}

	/**
	 * The field initializer runs on construction, so a new bean has an empty team id, not null,
	 * until `setmSeletctedTeamId` is called.
	 */
	private String mSeletctedTeamId = "";

	public UserType getmUserType() {
		return mUserType;
	}

	public InstanceMemberTypeActivity.EntityType getmSelectUserType() {
		return mSelectUserType;
	}
	public SendHtmlMessage getmSendHtmlMessage() {
		return mSendHtmlMessage;
	}

	public String getmUserAnswer() {
		return mUserAnswer;
	}

	public String getmSubGroupType() {
		return mSubGroupType;
	}

	public String getmSubName() {
		return mSubName;
	}

	public void setmSubName(String mSubName) {
		this.mSubName = mSubName;
	}

	/**
	 * Marked transient, so after serialization and deserialization this is null and must be set
	 * again through `setmView`.
	 */
	private transient View mView;

	public View getmView() {
		return mView;
	}

	public void setmView(View mView) {
		this.mView = mView;
	}

	public MesaggeUserBean(String name, String grouptype, String id,
			String image, String mSubName, String mSubGroupType, SendHtmlMessage mSendHtmlMessage, String mUserAnswer, UserType mUserType,
			InstanceMemberTypeActivity.EntityType mSelectUserType) {
		super();
		this.mName = name;
		this.mGrouptype = grouptype;
		this.mId = id;
		this.mImage = image;
		this.mSubName = mSubName;
		this.mSubGroupType = mSubGroupType;
		this.mSendHtmlMessage = mSendHtmlMessage;
		this.mUserAnswer = mUserAnswer;
		this.mUserType = mUserType;
		this.mSelectUserType = mSelectUserType;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getmGrouptype() {
		return mGrouptype;
	}

	public void setmGrouptype(String mGrouptype) {
		this.mGrouptype = mGrouptype;
	}

	public String getmId() {
		return mId;
	}

	public void setmId(String mId) {
		this.mId = mId;
	}

	public String getmImage() {
		return mImage;
	}

	public void setmImage(String mImage) {
		this.mImage = mImage;
	}
	
	
	/**
	 * Values accepted for `mUserType`; this class stores one and returns it but never branches on
	 * it.
	 */
	public enum  UserType{
		CANCEL,
		EDIT,
		UNCHANGED
	}
	/**
	 * Only name, group type, id and image are printed; the other fields are left out.
	 */
	@Override
	public String toString() {
		return "MesaggeUserBean [mName=" + mName + ", mGrouptype=" + mGrouptype
				+ ", mId=" + mId + ", mImage=" + mImage + "]";
	}

	

}
