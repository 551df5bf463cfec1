/*
 * Holds one chat message read by Gson: ids, sender and recipient names, content, dates, file
 * references, a message count and a raw "data" JSON string. The JSON-mapped fields are final and
 * set by the constructor. Two client flags, `isShowHeader` and `isDownloaded`, can be changed and
 * start as false. `getmContent` turns line breaks into `<br/>` tags on each call, and `getmData`
 * parses the data string into a fresh `JSONObject` on each call.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageEntity implements Serializable {
	private static final long serialVersionUID = 1724877704216851115L;
	@SerializedName("message_guid")
	private final String mMessageGuid;
	@SerializedName("user_id")
	private final int mUserId;
	@SerializedName("to_user_id")
	private final int mToUserId;
	@SerializedName("event_type")
	private final String mEventType;
	@SerializedName("msg_count")
	private final int mMessageCount;
	@SerializedName("content")
	private final String mContent;
	@SerializedName("device_type")
	private final String mDeviceType;
	@SerializedName("entry_date")
	private final String mEntryDate;
	@SerializedName("status")
	private final int mStatus;

	/**
	 * The JSON key "imessage_file_id" is read as a string, not an int; the field name is used as
	 * it stands.
	 */
	@SerializedName("imessage_file_id")
	private final String mImaessageFileId;

	@SerializedName("user_name")
	private final String mUserName;
	@SerializedName("js_entry_date")
	private final String mJsEntryDate;
	@SerializedName("to_user_name")
	private final String mToUserName;
	@SerializedName("original_filename")
	private final String moriginalFileName;
	@SerializedName("message_id")
	private final String mMessageId;

	public boolean isShowHeader() {
		return isShowHeader;
	}

	public void setShowHeader(boolean isShowHeader) {
		this.isShowHeader = isShowHeader;
	}

	private boolean isShowHeader = false;
	private boolean isDownloaded = false;

	public boolean isDownloaded() {
		return isDownloaded;
	}

	public void setDownloaded(boolean isDownloaded) {
		this.isDownloaded = isDownloaded;
	}

	@SerializedName("from_user_id")
	private final String mFromUserId;
	@SerializedName("picture_filename")
	private final String mPictureFileName;
	@SerializedName("last_name")
	private final String mLastName;
	@SerializedName("first_name")
	private final String mFirstName;

	@SerializedName("file_path")
	private final String mFilePath;
	@SerializedName("data")
	private final String mData;

	/**
	 * Parses `mData` again on every call, so each call returns a new `JSONObject`, and changes to
	 * it are not kept. The result is null when `mData` is null or is not a JSON object. For
	 * example, "{\"a\":1}" gives an object with key a, while "[1]" or "abc" raises a
	 * `JSONException` that is caught and gives null.
	 */
	public JSONObject getmData() {
		JSONObject jsonObject=null;
		try{
			if (mData !=null){
				jsonObject=new JSONObject(mData);
			}

		}catch (JSONException e){
			// malformed data yields null
		}
		return jsonObject;
	}

	/**
	 * The parameter order differs from the field order: messageCount, first_name, last_name,
	 * mEventType, file_path and mData come last. first_name goes into `mFirstName` and last_name
	 * into `mLastName`. Many of these are adjacent `String` parameters, so a call with two strings
	 * swapped still compiles.
	 */
	public MessageEntity(String mMessageGuid, int mUserId, int mToUserId,
			String mContent, String mDeviceType, String mEntryDate,
			int mStatus, String mImaessageFileId, String mUserName,
			String mJsEntryDate, String mToUserName, String moriginalFileName,
			String mMessageId, String mFromUserId, String mPictureFileName,
			int messageCount, String first_name, String last_name,
			String mEventType, String file_path, String mData) {
		super();
		this.mMessageGuid = mMessageGuid;
		this.mUserId = mUserId;
		this.mToUserId = mToUserId;
		this.mEventType = mEventType;
		this.mMessageCount = messageCount;
		this.mContent = mContent;
		this.mDeviceType = mDeviceType;
		this.mEntryDate = mEntryDate;
		this.mStatus = mStatus;
		this.mImaessageFileId = mImaessageFileId;
		this.mUserName = mUserName;
		this.mJsEntryDate = mJsEntryDate;
		this.mToUserName = mToUserName;
		this.moriginalFileName = moriginalFileName;
		this.mMessageId = mMessageId;
		this.mFromUserId = mFromUserId;
		this.mPictureFileName = mPictureFileName;
		this.mLastName = last_name;
		this.mFirstName = first_name;
		this.mFilePath = file_path;
		this.mData=mData;

	}

	public int getmMessageCount() {
		return mMessageCount;
	}

	public String getmEventType() {
		return mEventType;
	}

	public String getmMessageGuid() {
		return mMessageGuid;
	}

	public int getmUserId() {
		return mUserId;
	}

	public int getmToUserId() {
		return mToUserId;
	}

	/**
	 * `replaceAll` uses regex. The CRLF pattern runs first, so each "\r\n" pair becomes one
	 * `<br/>` rather than two, and each remaining "\n" is then replaced. A lone "\r" is left
	 * unchanged. For example, "a\r\nb\nc" becomes "a<br/>b<br/>c". The stored content is never
	 * altered.
	 */
	public String getmContent() {
		if (mContent != null) {
			return mContent.replaceAll("\\r\\n", "<br/>").replaceAll("\\n",
					"<br/>");
		}
		// Reached only when `mContent` is null, so this returns null.
		return mContent;
	}

	public String getmDeviceType() {
		return mDeviceType;
	}

	public String getmEntryDate() {
		return mEntryDate;
	}

	public int getmStatus() {
		return mStatus;
	}

	public String getmImaessageFileId() {
		return mImaessageFileId;
	}

	public String getmUserName() {
		return mUserName;
	}

	public String getmJsEntryDate() {
		return mJsEntryDate;
	}

	public String getmToUserName() {
		return mToUserName;
	}

	public String getMoriginalFileName() {
		return moriginalFileName;
	}

	public String getmMessageId() {
		return mMessageId;
	}

	public String getmFromUserId() {
		return mFromUserId;
	}

	public String getmPictureFileName() {
		return mPictureFileName;
	}

	public String getmFirstName() {
		return mFirstName;
	}

	public String getmLastName() {
		return mLastName;
	}

	public String getmFilePath() {
		return mFilePath;
	}

	@Override
	public String toString() {
		// Prints the raw `mContent`, not its `<br/>` form, and leaves out `mData`,
		// `mMessageGuid`'s parsed data and nothing else; all other fields are included.
		return "MessageEntity [mMessageGuid=" + mMessageGuid + ", mUserId="
				+ mUserId + ", mToUserId=" + mToUserId + ", mContent="
				+ mContent + ", mDeviceType=" + mDeviceType + ", mEntryDate="
				+ mEntryDate + ", mStatus=" + mStatus + ", mImaessageFileId="
				+ mImaessageFileId + ", mUserName=" + mUserName
				+ ", mJsEntryDate=" + mJsEntryDate + ", mToUserName="
				+ mToUserName + ", moriginalFileName=" + moriginalFileName
				+ ", mMessageId=" + mMessageId + ", mFromUserId="
				+ mFromUserId + ", mPictureFileName=" + mPictureFileName
				+ ", mMessageCount=" + mMessageCount + ", isShowHeader="
				+ isShowHeader + ", isDownloaded=" + isDownloaded
				+ ", mFirstName=" + mFirstName + ", mEventType=" + mEventType
				+ ", mFilePath=" + mFilePath + ", mLastName=" + mLastName + "]";
	}

	/**
	 * Static accessor for the `serialVersionUID` constant declared above.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
