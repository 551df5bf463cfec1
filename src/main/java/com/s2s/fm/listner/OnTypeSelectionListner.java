/*
 * Callback reporting which ActivitiesFragment entity type was chosen by the user.
 */
package com.s2s.fm.listner;

import com.s2s.fm.ui.ActivitiesFragment;

public interface OnTypeSelectionListner {
    void setClickListner(ActivitiesFragment.EntityType type);
}
