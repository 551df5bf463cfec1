/*
 * Wraps the "photos" JSON array as a list of `MatchPhoto`. `equals` and `hashCode` pass through to
 * the list. So under the `List` contract, two responses are equal when they hold equal photos in
 * the same order. The list is stored and returned as given.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MatchPhotosResponse
{
	@SerializedName("photos")
	private final List<MatchPhoto> matchPhotos;

	public MatchPhotosResponse(final List<MatchPhoto> matchPhotos) 
	{
		super();
		this.matchPhotos = matchPhotos;
	}

	public List<MatchPhoto> getMatchPhotos() 
	{
		return matchPhotos;
	}
	
	@Override
	public int hashCode() 
	{
		final int prime = 31;
		int result = 1;
		// A null list gives 31 + 0 = 31; otherwise the result is 31 + `matchPhotos.hashCode()`.
		result = prime * result
				+ ((matchPhotos == null) ? 0 : matchPhotos.hashCode());
		return result;
	}
	
	@Override
	public boolean equals(final Object obj) 
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final MatchPhotosResponse other = (MatchPhotosResponse) obj;
		// Two null lists count as equal; a null list and an empty list do not.
		if (matchPhotos == null) 
		{
			if (other.matchPhotos != null)
				return false;
		} 
		else if (!matchPhotos.equals(other.matchPhotos))
			return false;
		return true;
	}
	
	@Override
	public String toString() {
		return "MatchPhotosResponse [matchPhotos=" + matchPhotos + "]";
	}
	
}
