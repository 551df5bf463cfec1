/*
 * Describes one country entry decoded by Gson from the keys ccode, cname, base_url, api_url,
 * association_logo and light_logo, held as immutable strings. Instances compare by value through
 * equals and hashCode. CountryRequestResult relies on this equals when it compares its country
 * arrays element by element.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Storage Entity class for country objects
 * 
 */
public final class Country implements Serializable {

	/**
	 * Fixed serialization identifier; keeping it unchanged lets previously serialized countries
	 * still be read after compatible changes.
	 */
	private static final long serialVersionUID = 8199733049593451016L;
	@SerializedName("ccode")
	private final String countryCode;
	@SerializedName("cname")
	private final String countryName;
	@SerializedName("base_url")
	private final String baseUrl;
	@SerializedName("api_url")
	private final String apiUrl;
	@SerializedName("association_logo")
	private final String associationLogo;
	@SerializedName("light_logo")
	private final String mAppLightLogo;

	/**
	 * Simple country object with all necesarry values
	 * 
	 * @param countryCode
	 * @param countryName
	 * @param baseUrl
	 * @param apiUrl
	 * @param associationLogo
	 * @param mAppLightLogo
	 */
	public Country(String countryCode, String countryName, String baseUrl,
			String apiUrl, String associationLogo,String mAppLightLogo) {
		super();
		this.countryCode = countryCode;
		this.countryName = countryName;
		this.baseUrl = baseUrl;
		this.apiUrl = apiUrl;
		this.associationLogo = associationLogo;
		this.mAppLightLogo = mAppLightLogo;
	}

	/**
	 * Returns the country code
	 */
	public String getCountryCode() {
		return countryCode;
	}

	/**
	 * Returns the full name of country
	 */
	public String getCountryName() {
		return countryName;
	}

	/**
	 * Returns the base URL
	 */
	public String getBaseUrl() {
		return baseUrl;
	}

	/**
	 * Returns the API URL
	 */
	public String getApiUrl() {
		return apiUrl;
	}

	/**
	 * Returns the URL for association logo
	 */
	public String getAssociationLogo() {
		return associationLogo;
	}
	
	/**
	 * Returns the URL for the light app logo
	 */
	public String getmAppLightLogo() {
		return mAppLightLogo;
	}

	/**
	 * Folds five of the six fields with the multiplier 31, and a null field contributes 0.
	 * mAppLightLogo is left out, which still keeps the hashCode contract, because objects equal
	 * under equals agree on all five hashed fields. For example, two countries differing only in
	 * light logo get the same hash but are not equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((apiUrl == null) ? 0 : apiUrl.hashCode());
		result = prime * result
				+ ((associationLogo == null) ? 0 : associationLogo.hashCode());
		result = prime * result + ((baseUrl == null) ? 0 : baseUrl.hashCode());
		result = prime * result
				+ ((countryCode == null) ? 0 : countryCode.hashCode());
		result = prime * result
				+ ((countryName == null) ? 0 : countryName.hashCode());
		return result;
	}

	/**
	 * Requires exactly the same runtime class and then compares all six fields, where null matches
	 * only null.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Country other = (Country) obj;
		if (apiUrl == null) {
			if (other.apiUrl != null)
				return false;
		} else if (!apiUrl.equals(other.apiUrl))
			return false;
		if (associationLogo == null) {
			if (other.associationLogo != null)
				return false;
		} else if (!associationLogo.equals(other.associationLogo))
			return false;
		// Same null-aware comparison as the other fields, written as a single conditional
		// expression.
		if (mAppLightLogo == null ? other.mAppLightLogo != null : !mAppLightLogo.equals(other.mAppLightLogo))
			return false;
		if (baseUrl == null) {
			if (other.baseUrl != null)
				return false;
		} else if (!baseUrl.equals(other.baseUrl))
			return false;
		if (countryCode == null) {
			if (other.countryCode != null)
				return false;
		} else if (!countryCode.equals(other.countryCode))
			return false;
		if (countryName == null) {
			if (other.countryName != null)
				return false;
		} else if (!countryName.equals(other.countryName))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "Country [countryCode=" + countryCode + ", countryName="
				+ countryName + ", baseUrl=" + baseUrl + ", apiUrl=" + apiUrl
				+ ", associationLogo=" + associationLogo + ", mAppLightLogo=" + mAppLightLogo + "]";
	}

}
