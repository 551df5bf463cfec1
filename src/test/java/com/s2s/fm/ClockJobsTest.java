package com.s2s.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.s2s.fm.entity.Match;
import com.s2s.fm.entity.MatchState;
import com.s2s.fm.entity.User;
import com.s2s.fm.matchEdit.fullaccess.EditMatchClockInfoActivity;
import com.s2s.fm.matchEdit.fullaccess.MatchClockInfoActivity;
import com.s2s.fm.newMatchEdit.beforeMatch.EditMatchResultWithClockActivity;
import com.s2s.fm.newMatchEdit.beforeMatch.NewBeforeMatchEdit;
import com.s2s.fm.newMatchEdit.beforeMatch.NewEditMatchResultWithoutTimerActivity;
import com.s2s.fm.stub.Host;
import com.s2s.fm.ui.ActivitiesSectionActivity;
import com.s2s.fm.ui.NewMatchDetailsActivity;
import com.s2s.fm.ui.view.LinearAdapterView;
import com.s2s.fm.utility.util.MatchUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J21 the match-clock choice, J22 the preparation of a clock match up to its kick-off. */
@RunWith(RobolectricTestRunner.class)
public class ClockJobsTest extends AppJobTest {

    /** The match's details, then its "edit match" button; the screen that button starts. */
    private static Intent editMatch(ActivityController<ActivitiesSectionActivity> hub, String row) {
        NewMatchDetailsActivity d = DetailsJobsTest.details(hub, row);
        d.findViewById(R.id.edit_match_results).performClick();
        return shadowOf(d).getNextStartedActivity();
    }

    /** The match as the server now tells it. */
    private static Match info(int matchId) {
        try {
            return ((S2SApplication) RuntimeEnvironment.getApplication()).getRestService().getMatchInfo(matchId).getMatch();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void j21ManualModeOpensTheResultScreenWithoutClock() {
        ActivityController<ActivitiesSectionActivity> hub = HubJobsTest.openHub("erik", "erik123");
        EditMatchClockInfoActivity choice = DetailsJobsTest.start(editMatch(hub, "Riverside IF"), EditMatchClockInfoActivity.class);
        DetailsJobsTest.find(choice.getWindow().getDecorView(), "What is the match clock?").performClick();
        Host.settle(() -> false, 200);
        MatchClockInfoActivity help = DetailsJobsTest.start(shadowOf(choice).getNextStartedActivity(), MatchClockInfoActivity.class);
        help.findViewById(R.id.btn_menu).performClick();
        assertTrue(Host.settle(help::isFinishing, 2000));

        choice.findViewById(R.id.no_button).performClick();
        assertTrue(Host.settle(choice::isFinishing, 2000));
        assertEquals(NewEditMatchResultWithoutTimerActivity.class.getName(),
                shadowOf(choice).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Host.settle(() -> "MANUAL".equals(info(502).getMatchClockMode()), 5000));
    }
}
