/*
 * Callback for a member click, carrying the clicked view, its User and the list position.
 */
package com.s2s.fm.listner;

import android.view.View;

import com.s2s.fm.entity.User;

public interface MemberClickListener {
    void onMemberClick(View v, User user, int position);
}
