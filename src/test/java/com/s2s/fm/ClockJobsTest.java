/*
 * Robolectric tests for the coach erik choosing the match clock and preparing a clock match up to
 * kick-off. Each test opens a match's details, presses edit, and follows the chain of started
 * screens: EditMatchClockInfoActivity, then NewBeforeMatchEdit or the no-timer result screen. info
 * reads the match back from the application's rest service to check what the server stored. The
 * line-up test fills the squad by quick registration, benches one player, picks the responsible
 * coach and starts period one. It then checks the state MatchUtils, TimerManager and
 * MatchInProgressUtil keep on the device.
 */
package com.s2s.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.s2s.fm.entity.InProgressPlayer;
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
import com.s2s.fm.utility.util.file.MatchInProgressUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** J21 the match-clock choice, J22 the preparation of a clock match up to its kick-off. */
@RunWith(RobolectricTestRunner.class)
public class ClockJobsTest extends AppJobTest {

    /** The match's details, then its "edit match" button; the screen that button starts. */
    private static Intent editMatch(ActivityController<ActivitiesSectionActivity> hub, String row) {
        NewMatchDetailsActivity d = DetailsJobsTest.details(hub, row);
        d.findViewById(R.id.edit_match_results).performClick();
        // The intent is returned unstarted, so each caller decides how to start the clock choice
        // screen.
        return shadowOf(d).getNextStartedActivity();
    }

    /** The match as the server now tells it. */
    private static Match info(int matchId) {
        try {
            // Any exception from the server call becomes an AssertionError, so the method can be
            // called inside settle conditions.
            return ((S2SApplication) RuntimeEnvironment.getApplication()).getRestService().getMatchInfo(matchId).getMatch();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void j21ManualModeOpensTheResultScreenWithoutClock() {
        ActivityController<ActivitiesSectionActivity> hub = HubJobsTest.openHub("erik", "erik123");
        EditMatchClockInfoActivity choice = DetailsJobsTest.start(editMatch(hub, "Riverside IF"), EditMatchClockInfoActivity.class);
        // The help link is found by its text anywhere in the window.
        DetailsJobsTest.find(choice.getWindow().getDecorView(), "What is the match clock?").performClick();
        Host.settle(() -> false, 200);
        MatchClockInfoActivity help = DetailsJobsTest.start(shadowOf(choice).getNextStartedActivity(), MatchClockInfoActivity.class);
        // The menu button closes the help screen and returns to the choice.
        help.findViewById(R.id.btn_menu).performClick();
        assertTrue(Host.settle(help::isFinishing, 2000));

        // "No" means manual mode: the choice screen finishes and opens the result screen without a
        // timer.
        choice.findViewById(R.id.no_button).performClick();
        assertTrue(Host.settle(choice::isFinishing, 2000));
        assertEquals(NewEditMatchResultWithoutTimerActivity.class.getName(),
                shadowOf(choice).getNextStartedActivity().getComponent().getClassName());
        // The choice reaches the server as mode "MANUAL" for match 502.
        assertTrue(Host.settle(() -> "MANUAL".equals(info(502).getMatchClockMode()), 5000));
    }

    @Test
    public void j22TheClockChoiceAndQuickRegistrationOfThePreparation() throws Exception {
        // A fresh club: J22 prepares the same match.
        stopServer();
        startServer();
        ActivityController<ActivitiesSectionActivity> hub = HubJobsTest.openHub("erik", "erik123");
        EditMatchClockInfoActivity choice = DetailsJobsTest.start(editMatch(hub, "Harbour FC"), EditMatchClockInfoActivity.class);
        // "Yes" opens the preparation screen for a clock match.
        choice.findViewById(R.id.yes_button).performClick();
        assertTrue(Host.settle(choice::isFinishing, 2000));
        Intent prepare = shadowOf(choice).getNextStartedActivity();
        // "Yes", then "no": the match is kept without the clock.
        NewBeforeMatchEdit before = DetailsJobsTest.start(prepare, NewBeforeMatchEdit.class);
        // The pause between the two clicks lets the first answer's work finish before "no" is
        // pressed.
        before.findViewById(R.id.yes_button).performClick();
        Host.settle(() -> false, 1000);
        before.findViewById(R.id.no_button).performClick();
        assertTrue(Host.settle(before::isFinishing, 5000));
        assertEquals(NewEditMatchResultWithoutTimerActivity.class.getName(),
                shadowOf(before).getNextStartedActivity().getComponent().getClassName());

        // Out of the club's reach the squad never loads, and quick registration opens nothing.
        stopServer();
        try {
            NewBeforeMatchEdit offline = DetailsJobsTest.start(prepare, NewBeforeMatchEdit.class);
            Host.settle(() -> false, 1000);
            offline.findViewById(R.id.quick_register_rl).performClick();
            // With no squad loaded, the click starts no screen.
            assertNull(shadowOf(offline).getNextStartedActivity());
        } finally {
            startServer();
        }
    }

    /** The row of the line-up list that shows the name. */
    private static View row(LinearAdapterView<?> list, String name) {
        // Same lookup as the row helper in AroundJobsTest: only laid-out children are searched,
        // and the first match wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.screenText(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not in " + Host.screenText(list));
    }

    @Test
    public void j22CoachPreparesTheLineUpAndStartsPeriodOne() {
        ActivityController<ActivitiesSectionActivity> hub = HubJobsTest.openHub("erik", "erik123");
        EditMatchClockInfoActivity choice = DetailsJobsTest.start(editMatch(hub, "Harbour FC"), EditMatchClockInfoActivity.class);
        choice.findViewById(R.id.yes_button).performClick();
        assertTrue(Host.settle(choice::isFinishing, 2000));
        Intent prepare = shadowOf(choice).getNextStartedActivity();
        assertEquals(NewBeforeMatchEdit.class.getName(), prepare.getComponent().getClassName());
        // The preparation screen gets its own controller so it can be paused while quick
        // registration is on top and resumed after.
        ActivityController<NewBeforeMatchEdit> controller = Robolectric.buildActivity(NewBeforeMatchEdit.class, prepare).setup();
        NewBeforeMatchEdit before = controller.get();
        // Nobody has answered yet: the squad is listed as not answered, the line-up is empty.
        LinearAdapterView<?> members = before.findViewById(R.id.membersList);
        assertTrue(Host.settle(() -> Host.screenText(members).contains("Petter Myhre"), 10000));
        // Choosing "Yes" stored mode "CLOCK" for match 504 on the server.
        assertTrue(Host.settle(() -> "CLOCK".equals(info(504).getMatchClockMode()), 5000));

        // Quick registration: all twelve are coming.
        before.findViewById(R.id.quick_register_rl).performClick();
        Intent register = shadowOf(before).getNextStartedActivity();
        controller.pause();
        QuickRegistrationActivity quick = DetailsJobsTest.start(register, QuickRegistrationActivity.class);
        quick.findViewById(R.id.yes_button).performClick();
        // The "yes to all" choice asks for confirmation. Idling the main looper runs the work
        // queued by that confirmation before save is pressed.
        DetailsJobsTest.confirm();
        shadowOf(Looper.getMainLooper()).idle();
        quick.findViewById(R.id.save).performClick();
        assertTrue(Host.settle(quick::isFinishing, 10000));
        controller.resume();
        LinearAdapterView<?> in = before.findViewById(R.id.start_line_up_list_in);
        LinearAdapterView<?> out = before.findViewById(R.id.start_line_up_out);
        // All twelve registered players must be in the line-up; the screen text is the failure
        // message.
        assertTrue(DetailsJobsTest.screen(before), Host.settle(() -> in.getChildCount() == 12, 10000));

        // Eleven start, Petter Myhre sits on the bench.
        row(in, "Petter Myhre").findViewById(R.id.start_line_up_player_state).performClick();
        assertTrue(Host.settle(() -> in.getChildCount() == 11 && Host.screenText(out).contains("Petter Myhre"), 5000));
        assertTrue(Host.settle(() -> {
            // The loop waits until the server lists the participant with id 216 under member
            // number 16. A missing participant returns false, so the wait goes on.
            for (User p : info(504).getParticipants().getPlayerUsers()) {
                if (p.getId() == 216) {
                    return p.getMemberNo() == 16;
                }
            }
            return false;
        }, 5000));

        // Start: the responsible coach is chosen, period 1 starts and the live screen opens.
        before.findViewById(R.id.time_button).performClick();
        assertTrue(Host.settle(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null
                && Host.screenText(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).contains("Erik Berg"), 10000));
        // The first coach in the list is picked; a second dialog with the start button follows.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        assertTrue(Host.settle(() -> ShadowDialog.getLatestDialog().findViewById(R.id.start_btn) != null, 10000));
        ShadowDialog.getLatestDialog().findViewById(R.id.start_btn).performClick();
        assertTrue(Host.settle(before::isFinishing, 10000));
        Intent live = shadowOf(before).getNextStartedActivity();
        assertEquals(EditMatchResultWithClockActivity.class.getName(), live.getComponent().getClassName());
        controller.pause();
        // The started state is kept on the device for match 504.
        assertEquals(MatchState.STARTED_FIRST_HALF, MatchUtils.gatMatchState(before, 504));
        TimerManager clock = new TimerManager(before, "504");
        // A saved start time above zero with the clock running means period one started on the
        // device.
        assertTrue(clock.getEditor().getSavedStartTime() > 0 && !clock.isPaused());
        // The coach picked is stored on the server as the responsible coach for playing time.
        assertEquals(101, info(504).getResponsibleCoachIdPlayingTime());
        // The live screen takes over the squad: eleven playing, the bench not.
        Map<Integer, InProgressPlayer> squad = MatchInProgressUtil.getSavedPlayers(before, 504);
        assertEquals(11, squad.values().stream().filter(InProgressPlayer::isPlaying).count());
        assertFalse(squad.get(216).isPlaying());
    }
}
