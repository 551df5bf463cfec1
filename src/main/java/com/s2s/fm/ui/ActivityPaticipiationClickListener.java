/*
 * Callback a row uses to report a participation tap, with the action type and the row's position.
 */
package com.s2s.fm.ui;

import android.view.View;

import com.s2s.fm.entity.ActivityType;
import com.s2s.fm.entity.Participation;

//Interface for users click
public interface ActivityPaticipiationClickListener {
    void onParticipiationClick(View view, int id,Participation participation, ActivityType activityType, ActionType actionType, int position);
}
