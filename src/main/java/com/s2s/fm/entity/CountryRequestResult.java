/*
 * Wraps the answer to a country list request: the countries array, a Pathes value and a time
 * string, read by Gson from countries, paths and time. Equality and hashing treat the array by
 * content through Arrays.equals and Arrays.hashCode. Two results therefore match when their
 * countries are equal and in the same order, even if the arrays are distinct objects.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class CountryRequestResult {

	@SerializedName("countries")
	private final Country[] countries;
	@SerializedName("paths")
	private final Pathes pathes;
	@SerializedName("time")
	private final String time;
	
	public CountryRequestResult(Country[] countries, Pathes pathes, String time) {
		this.countries = countries;
		this.pathes = pathes;
		this.time = time;
	}

	/**
	 * Returns the stored array itself, so changes made by a caller alter this object and its
	 * hashCode.
	 */
	public Country[] getCountries() {
		return countries;
	}

	public Pathes getPathes() {
		return pathes;
	}

	public String getTime() {
		return time;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + Arrays.hashCode(countries);
		result = prime * result + ((pathes == null) ? 0 : pathes.hashCode());
		result = prime * result + ((time == null) ? 0 : time.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CountryRequestResult other = (CountryRequestResult) obj;
		if (!Arrays.equals(countries, other.countries))
			return false;
		if (pathes == null) {
			if (other.pathes != null)
				return false;
		} else if (!pathes.equals(other.pathes))
			return false;
		if (time == null) {
			if (other.time != null)
				return false;
		} else if (!time.equals(other.time))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "CountryRequestResult [countries=" + Arrays.toString(countries)
				+ ", pathes=" + pathes + ", time=" + time + "]";
	}

}
