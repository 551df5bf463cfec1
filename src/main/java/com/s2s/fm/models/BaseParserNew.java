package com.s2s.fm.models;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Wraps one JSON response. Its "result" array is the payload, and the session key is static, so
 * every parser shares it.
 */
public class BaseParserNew {

	/**
	 * STATUS
	 */
	private String mMessage = "Network seems to busy right now.";
	/**
	 * Compared as text by isSuccess(). The initial "0" makes isSuccess() false until a caller sets
	 * it.
	 */
	public String mResponseCode = "0";

	/**
	 * Other usedefult parameter
	 */
	private JSONObject mRespJSONObject = null;
	protected BaseParserNew.RequestListener mRequestListener;
	protected int mMsgResId = 0;
	protected boolean mActivityLive = true;
	private static String sLoginSessionKey;

	public BaseParserNew() {
	}

	public boolean parse(String json) {
		// empty condition return with false
		if (TextUtils.isEmpty(json)) {
			return false;
		}
		// Any exception ends the parse with false, including a null from getDataArray() when
		// "result" is absent.
		try {
			// parse the recived string
			mRespJSONObject = new JSONObject(json);
			JSONObject lError = mRespJSONObject.optJSONObject("error");
			if (getDataArray().length() != 0 && lError != null) {
				mMessage = lError.optString(
						"error_msg", mMessage);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		// Only reached after a successful parse, so true means a non-empty "result" array.
		return mRespJSONObject != null && getDataArray().length() != 0;
	}

	/**
	 * @return true if the response code is 200 or 500
	 */
	public boolean isSuccess() {
		return ("200".equalsIgnoreCase(mResponseCode) || "500"
				.equalsIgnoreCase(mResponseCode));
	}

	/**
	 * @return responce code
	 */
	public String getResponseCode() {
		return mResponseCode;
	}

	/**
	 * @return error msg
	 */
	public String getMessage() {
		return mMessage;
	}

	/**
	 * Listener class for response result
	 */
	public static interface RequestListener {
		public void onComplete(boolean success, Object response, int transationId);
	}

	/**
	 * Level 1 method to get notifications.
	 * 
	 * @return the notification
	 */
	protected Integer getnotification() {
		// Null means no response was parsed. A missing or empty "NotificationCount" gives 0, and
		// "5" gives 5. A non-numeric value throws NumberFormatException to the caller.
		if (mRespJSONObject == null)
			return null;
		String lResponse = mRespJSONObject.optString("NotificationCount", "");
		if (!lResponse.equals("")) {
			return Integer.parseInt(lResponse);
		} else {
			return 0;
		}

	}

	/**
	 * Level 1 method. For get object of parname JSONObject
	 * 
	 * @param getparamname
	 *            the name whose object is needed
	 * @return JSONObject
	 */
	protected JSONObject getObject(String getparamname) {
		if (mRespJSONObject == null || TextUtils.isEmpty(getparamname))
			return null;
		return mRespJSONObject.optJSONObject(getparamname);
	}

	/**
	 * Level 1 method. For get total record
	 * 
	 * @return getTotalRecord
	 */
	protected int getTotalRecord() {
		// Gives 0 when there is no response or no "result" array, instead of dereferencing null.
		if (getDataArray() == null) {
			return 0;
		}
		return getDataArray().length();
	}

	/**
	 * Level 1 method. For get the "result" array of mRespJSONObject
	 * 
	 * @return JSONArray
	 */
	public JSONArray getDataArray() {
		if (mRespJSONObject == null) {
			return null;
		}
		return mRespJSONObject.optJSONArray("result");
	}

	/**
	 * Level 1 method. For get the array of the given name from mRespJSONObject
	 * 
	 * @return JSONArray
	 */
	protected JSONArray getArray(String name) {
		if (mRespJSONObject == null || TextUtils.isEmpty(name))
			return null;
		return mRespJSONObject.optJSONArray(name);
	}

	public void setRequestListener(BaseParserNew.RequestListener listener) {
		mRequestListener = listener;
	}

	/**
	 * set pragress bar loading message
	 */
	public void setLoadingMsg(int msgid) {
		mMsgResId = msgid;
	}

	public static void setLoginSessionKey(String loginSessionKey) {
		sLoginSessionKey = loginSessionKey;
	}

	public static String getLoginSessionKey() {
		return sLoginSessionKey;
	}

	public static interface GetREsponseCodeListener {
		public void responseCode(int responseCode);
	}
}
