/*
 * Stores two int settings in the app's default shared preferences, the player sort order (0..4)
 * and the SMS sending channel (0..1), and turns a sort value into a Comparator<User>. Getters fall
 * back to first-name sorting and the S2S channel when nothing is stored.
 */
package com.s2s.fm.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.s2s.fm.entity.User;
import com.s2s.fm.sorting.FirstNameComparator;
import com.s2s.fm.sorting.LastNameComparator;
import com.s2s.fm.sorting.PlayingTimeComparator;
import com.s2s.fm.sorting.PositionComparator;
import com.s2s.fm.sorting.UniformNoComparator;

import java.util.Comparator;

public class SettingsManager {
	/**
	 * These numbers are both the stored preference values and the switch keys here and in
	 * SettingsActivity, so renumbering them would remap choices that are already stored.
	 */
	public static final int SORT_TYPE_LAST_NAME = 0;
	public static final int SORT_TYPE_FIRST_NAME = 1;
	public static final int SORT_TYPE_POSITION = 2;
	public static final int SORT_TYPE_UNIFORM_NO = 3;
	public static final int SORT_TYPE_PLAYING_TIME = 4;

	public static final int SEND_SMS_TYPE_S2S = 0;
	public static final int SEND_SMS_TYPE_NATIVE = 1;

	private static final String SORT_INDEX = "sort_index";
	private static final String SMS_VIA_INDEX = "sms_via_index";

	private SharedPreferences sharedPreferences;

	public SettingsManager(Context context) {
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * commit writes synchronously and returns whether the write succeeded; the index is stored
	 * without a range check.
	 */
	public boolean setSortIndex(int index) {
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putInt(SORT_INDEX, index);

		return edit.commit();
	}

	public int getSortIndex() {
		return sharedPreferences.getInt(SORT_INDEX, SORT_TYPE_FIRST_NAME);
	}

	/**
	 * Callers can get null, both for a stored playing-time value and for unknown values, and must
	 * handle it.
	 */
	public Comparator<User> createSortingComparator() {
		int sortIndex = sharedPreferences.getInt(SORT_INDEX, SORT_TYPE_FIRST_NAME);
		// Sorting by playing time is never taken from the stored preference
		if (sortIndex == SORT_TYPE_PLAYING_TIME) {
			return null;
		}
		return createSortingComparator(sortIndex);
	}

	/**
	 * For example, 2 returns a PositionComparator and 4 a PlayingTimeComparator, while any value
	 * outside 0..4 returns null.
	 */
	public Comparator<User> createSortingComparator(int sortIndex) {
		Comparator<User> comparator;
		switch (sortIndex) {
		case SORT_TYPE_LAST_NAME:
			comparator = new LastNameComparator();
			break;
		case SORT_TYPE_FIRST_NAME:
			comparator = new FirstNameComparator();
			break;
		case SORT_TYPE_POSITION:
			comparator = new PositionComparator();
			break;
		case SORT_TYPE_UNIFORM_NO:
			comparator = new UniformNoComparator();
			break;
		case SORT_TYPE_PLAYING_TIME:
			comparator = new PlayingTimeComparator();
			break;
		default:
			comparator = null;
		}

		return comparator;
	}

	public boolean setSMSViaIndex(int index) {
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putInt(SMS_VIA_INDEX, index);

		return edit.commit();
	}

	public int getSMSViaIndex() {
		return sharedPreferences.getInt(SMS_VIA_INDEX, SEND_SMS_TYPE_S2S);
	}
}
