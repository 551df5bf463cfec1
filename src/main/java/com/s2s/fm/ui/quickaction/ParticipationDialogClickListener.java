package com.s2s.fm.ui.quickaction;

import com.s2s.fm.entity.User;

/**
 * Answer picked in the participation popup for a member: yes, not answered (dash) or no.
 */
public interface ParticipationDialogClickListener {

	void onYesClicked(User user, int position);

	void onNAClicked(User user, int position);

	void onNoClicked(User user, int position);
}
