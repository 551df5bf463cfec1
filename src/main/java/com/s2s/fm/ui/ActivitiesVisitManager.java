/*
 * Records visited ids per activity type in the default shared preferences, one entry per id, keyed
 * by the type name followed by the id.
 */
package com.s2s.fm.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.s2s.fm.entity.ActivityType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActivitiesVisitManager {
	private SharedPreferences sharedPreferences;

	public ActivitiesVisitManager(Context context) {
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public List<String> getVisitedList(ActivityType type) {
		Map<String, ?> keys = sharedPreferences.getAll();
		List<String> ret = new ArrayList<String>();
		// Matches by key prefix, so type X and id 42 give key X42 with value 42; each matching
		// value is cast to String.
		for (String key: keys.keySet()) {
			if (key.startsWith(type.toString())) {
				ret.add(((String)(keys.get(key))).intern());
			}
		}
		return ret;
	}

	public void addIdToList(ActivityType type, String id) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Adding the same id twice rewrites one key, so it is listed once.
		editor.putString(type.toString() + id, id);
		editor.commit();
	}

	public synchronized void removeId(ActivityType activityType, String id) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.remove(activityType.toString() + id);
		editor.commit();
	}
}
