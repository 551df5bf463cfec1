/*
 * Base fragment for the match and training screens. It holds role-based flags that subclasses fill
 * in and two helpers that launch the member details and logbook activities. A subclass must set
 * application before canUserSeePlayersStates runs. Both launch helpers reuse the caller's Intent:
 * they set its target class and extras on top of any extras already present, then start it.
 */
package com.s2s.fm.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.s2s.fm.LogBookActivity;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.entity.EventReport;
import com.s2s.fm.entity.EventTypes;
import com.s2s.fm.entity.Role;
import com.s2s.fm.entity.User;
import com.s2s.fm.ui.MemberDetailsActivity;

public class MatchBaseFragment extends Fragment implements View.OnClickListener {



    protected boolean mUserCanSeePlayersStatus;

    protected boolean mCanSetPresence;

    /**
     * Static, so one value is shared by every instance of this class and its subclasses.
     */
    protected static boolean notApplicale = false;

    protected S2SApplication application;

    public static final int STATUS_PART_YES = 1;
    public static final int STATUS_PART_NO = 0;
    public static final int STATUS_PART_NA = -1;
    protected boolean mPlayerCanSeePlayersTime;

    @Override
    public void onClick(final View view) {
    }

    protected boolean canUserSeePlayersStates() {
        // True only for the COACH role; every other role gives false.
        return application.getUserSession().getAppalicationAccess().getRole() == Role.COACH;
    }

    protected void startMemberDetails(final User user, final Intent intent, final Context context) {
        intent.setClass(context, MemberDetailsActivity.class);
        intent.putExtra("EXTRA_USER", user);
        startActivity(intent);
    }

    protected void startLogBook(final User user, final Intent intent, final EventTypes current, final int matchId, final Context context, boolean isHasLogbook) {
        intent.setClass(context, LogBookActivity.class);
        // The report carries the user's id, the event id, the event type and a display name built
        // as first name, a space, then last name.
        intent.putExtra("event_report", new EventReport(user.getId(), matchId, current, user.getFirstName() + " " + user.getLastName()));
        intent.putExtra("has_coach_comment", isHasLogbook);
        startActivity(intent);
    }
}
