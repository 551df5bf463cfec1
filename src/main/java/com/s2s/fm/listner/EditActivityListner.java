package com.s2s.fm.listner;

import com.s2s.fm.entity.ActivityType;

/**
 * Reports an edit click with list position, entity type and id.
 */
public interface EditActivityListner {
	void onEditActivityClicked(int position,ActivityType entity_type,int entity_id);
}
