/*
 * Callback receiving an array of selected AddSubNodes from a selection.
 */
package com.s2s.fm.listner;

import com.s2s.fm.entity.addtraining.AddSubNodes;

public interface SkillSelectionListner {
	void OnClickedListner(AddSubNodes[] object);
}
