/*
 * Callback for a tap on a member's participation control, giving the member and its position.
 */
package com.s2s.fm.ui.members;

import android.view.View;

import com.s2s.fm.entity.User;

public interface ParticipiationClickListener {

	public void onParticipiationClick(final View view, final User member, final int position);
}
