package com.s2s.fm.listner;

import com.s2s.fm.entity.ActivityType;

/**
 * Reports an edit click with the entry id, its activity type and the list position.
 */
public interface EditActivityListner {
	void onEditActivityClicked(int entryId,ActivityType activityType,int position);
}
