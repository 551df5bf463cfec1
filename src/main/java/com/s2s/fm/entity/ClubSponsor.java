/*
 * Pairs a sponsor's href and image src from JSON. Its null-tolerant equals and hashCode let
 * ClubBasicInfo compare and hash its sponsor arrays element by element.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

public class ClubSponsor {

	@SerializedName("href")
	private final String hfef;

	@SerializedName("src")
	private final String sponsorImage;

	public ClubSponsor(final String hfef, final String sponsorImage) {

		this.hfef = hfef;
		this.sponsorImage = sponsorImage;

	}

	public String getHfef() {
		return hfef;
	}

	public String getSponsorImage() {
		return sponsorImage;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null field contributes 0, so a sponsor with both fields null hashes to 31 * 31 = 961.
		result = prime * result
				+ ((hfef == null) ? 0 : hfef.hashCode());
		result = prime * result
				+ ((sponsorImage == null) ? 0 : sponsorImage.hashCode());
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
		ClubSponsor other = (ClubSponsor) obj;
		// Each field check treats two nulls as a match and a null against a value as a mismatch.
		if (hfef == null) {
			if (other.hfef != null)
				return false;
		} else if (!hfef.equals(other.hfef))
			return false;
		if (sponsorImage == null) {
			if (other.sponsorImage != null)
				return false;
		} else if (!sponsorImage.equals(other.sponsorImage))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "ClubSponsor [hfef=" + hfef + ", sponsorImage="
				+ sponsorImage + "]";
	}

}
