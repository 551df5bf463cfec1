/*
 * Holds one login response read by Gson: the session token, the user, extra parameters, user
 * settings and application access. All five fields are final and set only by the constructor.
 * `equals` and `hashCode` both cover all five fields and treat null safely. So two `Login` objects
 * are equal only when every part matches, including when the same parts are null.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class Login implements Serializable {
	private static final long serialVersionUID = -4599649934317179218L;
	
	/**
	 * The JSON key "session_key" fills `token`, so the JSON name and the Java name differ;
	 * `getToken` returns this value.
	 */
	@SerializedName("session_key")
	private final String token;
	@SerializedName("user")
	private final User user;
	
	@SerializedName("extra_params")
	private final ExtraParams extraParams;
	@SerializedName("settings")
	private final UserSettings settings;
	@SerializedName("access")
	private final ApplicationAccess access;
	
	
	public Login(String token, User user, ExtraParams extraParams,
			UserSettings settings, ApplicationAccess access) {
		super();
		this.token = token;
		this.user = user;
		this.extraParams = extraParams;
		this.settings = settings;
		this.access = access;
	}

	@Override
	public String toString() {
		return "Login [token=" + token + ", user=" + user + ", extraParams="
				+ extraParams + ", settings=" + settings + ", access=" + access
				+ "]";
	}

	@Override
	public int hashCode() {
		// Fields are folded in this order: access, extraParams, settings, token, user. A null
		// field adds 0, so when all fields are null the result is 31^5 = 28629151.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((access == null) ? 0 : access.hashCode());
		result = prime * result
				+ ((extraParams == null) ? 0 : extraParams.hashCode());
		result = prime * result
				+ ((settings == null) ? 0 : settings.hashCode());
		result = prime * result + ((token == null) ? 0 : token.hashCode());
		result = prime * result + ((user == null) ? 0 : user.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// A same-instance check and a null check come first, then an exact class match, and only
		// then a field-by-field compare.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Login other = (Login) obj;
		// Each pair counts as equal when both values are null or when `equals` holds; the first
		// mismatch returns false without checking later fields.
		if (access == null) {
			if (other.access != null)
				return false;
		} else if (!access.equals(other.access))
			return false;
		if (extraParams == null) {
			if (other.extraParams != null)
				return false;
		} else if (!extraParams.equals(other.extraParams))
			return false;
		if (settings == null) {
			if (other.settings != null)
				return false;
		} else if (!settings.equals(other.settings))
			return false;
		if (token == null) {
			if (other.token != null)
				return false;
		} else if (!token.equals(other.token))
			return false;
		if (user == null) {
			if (other.user != null)
				return false;
		} else if (!user.equals(other.user))
			return false;
		return true;
	}

	public String getToken() {
		return token;
	}
	public User getUser() {
		return user;
	}
	public ExtraParams getExtraParams() {
		return extraParams;
	}
	public UserSettings getSettings() {
		return settings;
	}
	public ApplicationAccess getAccess() {
		return access;
	}
	
}
