/*
 * Value object for a club's name, homepage, logo file name and sponsor array, filled from JSON by
 * Gson. equals and hashCode use the same four fields, so two instances that are equal by value
 * also hash alike and work as keys in hash-based collections.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class ClubBasicInfo {

	@SerializedName("name")
	private final String name;

	@SerializedName("homepage")
	private final String homePage;

	@SerializedName("logo_filename")
	private final String logoFileName;

	@SerializedName("sponsors")
	private final ClubSponsor[] clubSponsors;

	public ClubBasicInfo(final String name, final String homePage,
			final String logoFileName, final ClubSponsor[] clubSponsors) {

		this.name = name;
		this.homePage = homePage;
		this.logoFileName = logoFileName;
		this.clubSponsors = clubSponsors;
	}

	public String getName() {
		return name;
	}

	public String getHomePage() {
		return homePage;
	}

	public String getLogoFileName() {
		return logoFileName;
	}

	public ClubSponsor[] getClubSponsors() {
		return clubSponsors;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Arrays.hashCode walks the sponsors and uses each ClubSponsor.hashCode, giving 0 for a
		// null array; the array's identity plays no part.
		result = prime * result + Arrays.hashCode(clubSponsors);
		result = prime * result + ((homePage == null) ? 0 : homePage.hashCode());
		result = prime * result
				+ ((logoFileName == null) ? 0 : logoFileName.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return "ClubBasicInfo [name=" + name + ", homePage=" + homePage
				+ ", logoFileName=" + logoFileName + ", clubSponsors="
				+ Arrays.toString(clubSponsors) + "]";
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing getClass rather than using instanceof means a subclass instance is never equal
		// to a ClubBasicInfo.
		if (getClass() != obj.getClass())
			return false;
		ClubBasicInfo other = (ClubBasicInfo) obj;
		// Arrays.equals compares sponsors pairwise in order with ClubSponsor.equals. Two null
		// arrays count as equal; a null and a non-null array do not.
		if (!Arrays.equals(clubSponsors, other.clubSponsors))
			return false;
		if (homePage == null) {
			if (other.homePage != null)
				return false;
		} else if (!homePage.equals(other.homePage))
			return false;
		if (logoFileName == null) {
			if (other.logoFileName != null)
				return false;
		} else if (!logoFileName.equals(other.logoFileName))
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		return true;
	}
}
