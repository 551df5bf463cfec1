/*
 * Sorts users by the position label found at their memberNo index. Each memberNo must be a valid
 * index into positions.
 */
package com.s2s.fm.entity;

import java.util.Comparator;

public class UserPositionComparator implements Comparator<User> {

	final String[] positions;

	public UserPositionComparator(final String[] positions) {
		this.positions = positions;
	}

	@Override
	public int compare(final User firstUser, final User secondUser) {

		// When both numbers are 0 the users count as equal without an array lookup. Otherwise both
		// labels are looked up and compared, e.g. positions {"", "GK", "DF"} with memberNo 1 and 2
		// compares "GK" to "DF", which puts the DF user first.
		if (firstUser.getMemberNo() == 0 && secondUser.getMemberNo() == 0) {
			return 0;
		} else {
			return positions[firstUser.getMemberNo()].compareTo(positions[secondUser.getMemberNo()]);
		}
	}
}
