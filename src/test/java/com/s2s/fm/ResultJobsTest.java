/*
 * Drives whole result-keeping journeys through Robolectric. Each test opens the hub as the coach,
 * goes from a match's details into the clock or no-clock result screen, and taps through the
 * situation, line-up, playing-time and position screens those screens start. Each new screen is
 * built from the intent its parent last started, usually after the parent is paused, and the
 * parent is resumed once the child closes so it reloads and the test can read the totals from its
 * screen text. Data lives on the local server, so several tests restart it first, and two stop it
 * to check what the screens do without it. Shared helpers find list rows by their text, press a
 * player's plus, record a goal with its minute and assist, and make a substitution.
 */
package com.s2s.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.s2s.fm.matchEdit.SituationActivityWithClock;
import com.s2s.fm.matchEdit.fullaccess.EditMatchClockInfoActivity;
import com.s2s.fm.newMatchEdit.beforeMatch.EditMatchResultWithClockActivity;
import com.s2s.fm.stub.Host;
import com.s2s.fm.StartLineUpActivity;
import com.s2s.fm.ChangePlayersActivity;
import com.s2s.fm.TimePerPlayerActivity;
import com.s2s.fm.SituationActivity;
import com.s2s.fm.newMatchEdit.beforeMatch.NewBeforeMatchEdit;
import com.s2s.fm.newMatchEdit.beforeMatch.NewEditMatchResultWithoutTimerActivity;
import com.s2s.fm.newMatchEdit.fullAccess.PeriodScoreSubmitActivity;
import com.s2s.fm.ui.ActivitiesSectionActivity;
import com.s2s.fm.ui.NewMatchDetailsActivity;
import com.s2s.fm.ui.MatchDetailsActivity;
import com.s2s.fm.ui.GoalkeeperTrainingActivity;
import com.s2s.fm.entity.ActivityType;
import com.s2s.fm.ui.view.LinearAdapterView;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J23-J26: the match result with and without the clock, the squad during a match, trained goalkeepers. */
@RunWith(RobolectricTestRunner.class)
public class ResultJobsTest extends AppJobTest {

    /**
     * Gives the text of the whole window; the assertions match labels and values in it with line
     * breaks between them, such as a row title followed by its score.
     */
    static String screen(Activity a) {
        return Host.screenText(a.getWindow().getDecorView());
    }

    @Test
    public void j23LiveResultWithClock() throws Exception {
        // A fresh club: J25 kicks Westfield's match off and substitutes in it.
        stopServer();
        startServer();
        // The coach chose who keeps the playing time before the match (J22), from his own phone.
        String erik = JsonParser.parseString(PushJobsTest.post("ws/auth/login", "username", "erik", "password", "erik123"))
                .getAsJsonObject().get("session_key").getAsString();
        // The playing-time coach is set through the web service, using the session key from a
        // separate login, so match 506 already has user 101 assigned when the app screens below
        // load it.
        PushJobsTest.post("ws/match-edit/update-responsible-coach-playing-time", "session_key", erik, "id", "506", "responsible_user_id", "101");
        ActivityController<ActivitiesSectionActivity> hub = HubJobsTest.openHub("erik", "erik123");
        NewMatchDetailsActivity d = DetailsJobsTest.details(hub, "Westfield BK");
        // For this match the edit button opens the clock screen directly, not the clock-or-not
        // choice screen that the no-clock test meets first.
        d.findViewById(R.id.edit_match_results).performClick();
        Intent open = shadowOf(d).getNextStartedActivity();
        assertEquals(EditMatchResultWithClockActivity.class.getName(), open.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its load begins before
        // the settle below waits for the opponent's name.
        ActivityController<EditMatchResultWithClockActivity> live = Robolectric.buildActivity(EditMatchResultWithClockActivity.class, open).setup();
        EditMatchResultWithClockActivity clock = live.get();
        assertTrue(Host.settle(() -> screen(clock).contains("Westfield BK"), 10000));
        // The first opening tells to set the line-up; its button opens the start line-up.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.closeButton).performClick();
        // Only the started intent is checked here. The line-up screen is never built, so the clock
        // screen stays resumed for the kick-off that follows.
        assertEquals(StartLineUpActivity.class.getName(), shadowOf(clock).getNextStartedActivity().getComponent().getClassName());
        // The time button opens a dialog: its start button starts a period, and its end button,
        // used later, ends one.
        clock.findViewById(R.id.time_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.start_btn).performClick();
        // The clock runs once the match is loaded again with the players on the pitch.
        Host.settle(() -> false, 2000);
        // Two goals, each assisted by the other player, leave goals at 2 - 0 and assists at 2, as
        // the check below expects.
        goal(live, "Jonas Dahl", "12", "Ola Strand");
        goal(live, "Ola Strand", "30", "Jonas Dahl");
        // Row 2 of the live register list is yellow cards. One plus for a player and the screen
        // closes by itself, with no save button pressed.
        SituationActivityWithClock cards = situation(live, 2);
        plus(cards, "Ola Strand");
        assertTrue(Host.settle(cards::isFinishing, 10000));
        // Resuming the paused clock screen is what lets it reload the totals that the situation
        // screens stored.
        live.resume();
        // The screen text is the failure message, so a timed-out wait shows what was actually on
        // screen.
        assertTrue(screen(clock), Host.settle(() -> screen(clock).contains("Goals\n 2 - 0\nAssists\n2\nYellow cards\n1 - 0"), 10000));

        // Sander comes on for Jonas.
        clock.findViewById(R.id.edit_match_time_played).performClick();
        // The clock screen is paused before substitute() builds the change-players screen from the
        // intent it started, and resumed afterwards so it reloads.
        live.pause();
        substitute(clock, "Sander Holm", "Jonas Dahl");
        live.resume();

        // End of period 1, start and end of period 2: the match ends.
        clock.findViewById(R.id.time_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.end_btn).performClick();
        // After the first end, the period label reads the start-second-half text. A second start
        // and end then closes the clock screen.
        assertEquals(clock.getString(R.string.start_second_half), ((TextView) clock.findViewById(R.id.timer_period)).getText().toString());
        clock.findViewById(R.id.time_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.start_btn).performClick();
        clock.findViewById(R.id.time_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.end_btn).performClick();
        assertTrue(Host.settle(clock::isFinishing, 10000));

        // The details show the score, the scorers and the online report.
        live.pause();
        hub.resume();
        NewMatchDetailsActivity after = DetailsJobsTest.details(hub, "Westfield BK");
        assertEquals("2", ((TextView) after.findViewById(R.id.ownTeamGoal)).getText().toString());
        assertEquals("0", ((TextView) after.findViewById(R.id.opponentTeamGoal)).getText().toString());
        // Tab 2 of the details holds the score, with the half-time score in brackets: 2 - 0, since
        // both goals were logged before the first period ended.
        String score = Host.screenText(DetailsJobsTest.tab(after, 2));
        assertTrue(score, score.contains("(2 - 0, ") && score.contains("Jonas Dahl") && score.contains("Ola Strand"));
        // Tab 3 is the online report. Its first line is waited for on its own, then the card, the
        // substitution and the final score are checked in one read of the loaded report.
        View report = DetailsJobsTest.tab(after, 3);
        assertTrue(Host.settle(() -> Host.screenText(report).contains("12:00' goal: Jonas Dahl, assist: Ola Strand 1 - 0"), 10000));
        String shown = Host.screenText(report);
        assertTrue(shown, shown.contains("yellow card: Ola Strand") && shown.contains("In: Sander Holm, out: Jonas Dahl")
                && shown.contains("Match ended 2 - 0"));
    }

    @Test
    public void j24ManualResult() {
        ActivityController<ActivitiesSectionActivity> hub = HubJobsTest.openHub("erik", "erik123");
        // An unplayed match kept without the clock: before a score, its half-time row shows none.
        NewMatchDetailsActivity harbour = DetailsJobsTest.details(hub, "Harbour FC");
        harbour.findViewById(R.id.edit_match_results).performClick();
        // Here the edit button first opens the clock-or-not choice. Its no button closes it and
        // starts the manual result screen.
        EditMatchClockInfoActivity choice = DetailsJobsTest.start(shadowOf(harbour).getNextStartedActivity(), EditMatchClockInfoActivity.class);
        choice.findViewById(R.id.no_button).performClick();
        assertTrue(Host.settle(choice::isFinishing, 2000));
        NewEditMatchResultWithoutTimerActivity unplayed = DetailsJobsTest.start(shadowOf(choice).getNextStartedActivity(),
                NewEditMatchResultWithoutTimerActivity.class);
        assertTrue(Host.settle(() -> screen(unplayed).contains("Harbour Stadium"), 10000));
        // Row 1 of the register list is the half-time row. Before any score it shows only its
        // label and a line break.
        assertEquals("Half time result\n", Host.screenText(((LinearAdapterView<?>) unplayed.findViewById(R.id.register_results)).getChildAt(1)));

        // This second match opens the manual screen straight away, with no choice screen in
        // between, as the intent check pins.
        NewMatchDetailsActivity d = DetailsJobsTest.details(hub, "Southport FC");
        d.findViewById(R.id.edit_match_results).performClick();
        Intent open = shadowOf(d).getNextStartedActivity();
        assertEquals(NewEditMatchResultWithoutTimerActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<NewEditMatchResultWithoutTimerActivity> edit = Robolectric.buildActivity(NewEditMatchResultWithoutTimerActivity.class, open).setup();
        NewEditMatchResultWithoutTimerActivity manual = edit.get();
        assertTrue(Host.settle(() -> screen(manual).contains("Southport FC"), 10000));
        LinearAdapterView<?> rows = manual.findViewById(R.id.register_results);
        // Tapping the half-time row starts the per-period score screen. The manual screen is
        // paused first so that resuming it later reloads the stored periods.
        rows.performItemClick(rows.getChildAt(1), 1);
        edit.pause();
        PeriodScoreSubmitActivity periods = Robolectric.buildActivity(PeriodScoreSubmitActivity.class, shadowOf(manual).getNextStartedActivity()).setup().get();
        assertTrue(Host.settle(() -> screen(periods).contains("Southport FC"), 10000));
        // Two own plusses in the first period and one opponent plus in the second give a full
        // result of 2 - 1 and a half-time result of 2 - 0, as checked after saving.
        periods.findViewById(R.id.register_my_plus_01).performClick();
        periods.findViewById(R.id.register_my_plus_01).performClick();
        periods.findViewById(R.id.register_opponent_plus_02).performClick();
        // Saving finishes the period screen. The manual screen is resumed only after that, so it
        // reloads with the stored periods.
        periods.findViewById(R.id.register_results_save).performClick();
        assertTrue(Host.settle(periods::isFinishing, 10000));
        edit.resume();
        assertTrue(screen(manual), Host.settle(() -> screen(manual).contains("Goals\n 2 - 1\nHalf time result\n2 - 0"), 10000));

        // A team situation (corners) and a player's (Ola's yellow card).
        SituationActivity corners = manualSituation(edit, 5);
        corners.findViewById(R.id.register_my_plus).performClick();
        corners.findViewById(R.id.register_my_plus).performClick();
        corners.findViewById(R.id.register_opponent_plus).performClick();
        corners.findViewById(R.id.register_results_save).performClick();
        assertTrue(Host.settle(corners::isFinishing, 10000));
        edit.resume();
        // Row 3 is yellow cards. Unlike the clock screen's situation, this screen closes only
        // after its save button is pressed.
        SituationActivity cards = manualSituation(edit, 3);
        plus(cards, "Ola Strand");
        cards.findViewById(R.id.register_results_save).performClick();
        assertTrue(Host.settle(cards::isFinishing, 10000));
        edit.resume();
        // All three situation rows are read in one check. Red cards stay 0 - 0 because nothing
        // touched them.
        assertTrue(screen(manual), Host.settle(() -> screen(manual).contains("Yellow cards\n1 - 0\nRed cards\n0 - 0\nCorners\n2 - 1"), 10000));

        // Switching to the clock hands the match to the line-up before kick-off.
        manual.findViewById(R.id.yes_button).performClick();
        assertTrue(Host.settle(manual::isFinishing, 10000));
        // Only the intent is checked; the before-match screen itself is not built.
        assertEquals(NewBeforeMatchEdit.class.getName(), shadowOf(manual).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j25MinutesAndPositions() throws Exception {
        // A fresh club: J23 plays Westfield's match to its end, this test kicks it off.
        stopServer();
        startServer();
        ActivityController<ActivitiesSectionActivity> hub = HubJobsTest.openHub("erik", "erik123");
        NewMatchDetailsActivity d = DetailsJobsTest.details(hub, "Eastside United");
        d.findViewById(R.id.edit_match_results).performClick();
        ActivityController<EditMatchResultWithClockActivity> live = Robolectric.buildActivity(EditMatchResultWithClockActivity.class,
                shadowOf(d).getNextStartedActivity()).setup();
        EditMatchResultWithClockActivity clock = live.get();
        assertTrue(Host.settle(() -> screen(clock).contains("Eastside United"), 10000));
        // The played-time button starts the minutes-per-player screen. The clock screen is paused
        // before that screen is built and resumed before it is opened a second time.
        clock.findViewById(R.id.edit_match_time_played).performClick();
        live.pause();
        ActivityController<TimePerPlayerActivity> minutes = Robolectric.buildActivity(TimePerPlayerActivity.class,
                shadowOf(clock).getNextStartedActivity()).setup();
        TimePerPlayerActivity time = minutes.get();
        assertTrue(Host.settle(() -> screen(time).contains("Jonas Dahl"), 10000));
        // A player's played-time field opens a dialog of percentages. Picking 70% and then the
        // choose button stores the share and closes the screen.
        row(time, R.id.time_per_player_list_in, "Jonas Dahl").findViewById(R.id.played_player_time).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "70%").performClick();
        time.findViewById(R.id.time_per_player_choose).performClick();
        assertTrue(Host.settle(time::isFinishing, 10000));
        // The first minutes screen is paused and stopped, so it is not left resumed while a second
        // copy is built.
        minutes.pause().stop();

        // Opened again, the minutes are the saved ones, 70 % of 2 x 45; "edit participation" opens the match's details.
        live.resume();
        clock.findViewById(R.id.edit_match_time_played).performClick();
        live.pause();
        TimePerPlayerActivity again = Robolectric.buildActivity(TimePerPlayerActivity.class, shadowOf(clock).getNextStartedActivity()).setup().get();
        // 70 % of two 45-minute periods is 0.7 × 90 = 63, the figure shown under the player's row.
        assertTrue(Host.settle(() -> screen(again).contains("Jonas Dahl (9)\n63\n"), 10000));
        again.findViewById(R.id.start_line_up_edit_participation).performClick();
        Intent participation = shadowOf(again).getNextStartedActivity();
        assertEquals(MatchDetailsActivity.class.getName(), participation.getComponent().getClassName());
        // Edit participation opens the details of this match's entry, passed as the entry_id
        // extra, 501 here.
        assertEquals(501, participation.getIntExtra("entry_id", 0));

        // Westfield's match, its playing-time coach chosen beforehand (as in J23): Sander sits on the bench.
        String erik = JsonParser.parseString(PushJobsTest.post("ws/auth/login", "username", "erik", "password", "erik123"))
                .getAsJsonObject().get("session_key").getAsString();
        // This is the same coach assignment the clock test makes. It is needed again because this
        // test restarted the server and so begins from the fixture data.
        PushJobsTest.post("ws/match-edit/update-responsible-coach-playing-time", "session_key", erik, "id", "506", "responsible_user_id", "101");
        hub.resume();
        NewMatchDetailsActivity westfield = DetailsJobsTest.details(hub, "Westfield BK");
        westfield.findViewById(R.id.edit_match_results).performClick();
        ActivityController<EditMatchResultWithClockActivity> match = Robolectric.buildActivity(EditMatchResultWithClockActivity.class,
                shadowOf(westfield).getNextStartedActivity()).setup();
        assertTrue(Host.settle(() -> screen(match.get()).contains("Westfield BK"), 10000));
        // The close button of the first-opening dialog starts the start line-up screen. The match
        // screen is then paused and that screen is built from its intent.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.closeButton).performClick();
        match.pause();
        ActivityController<StartLineUpActivity> before = Robolectric.buildActivity(StartLineUpActivity.class,
                shadowOf(match.get()).getNextStartedActivity()).setup();
        // shown() returns an empty string while the row is missing, so contains() keeps the wait
        // going until the lists load instead of failing on null.
        assertTrue(Host.settle(() -> shown(before.get(), R.id.start_line_up_out, "Sander Holm").contains("Substitute"), 10000));
        assertTrue(screen(before.get()), shown(before.get(), R.id.start_line_up_list_in, "Jonas Dahl").contains("Forward"));
        before.pause().stop();

        // Kick-off; the line-up during the match reads the same, and Jonas is made a defender.
        match.resume();
        match.get().findViewById(R.id.time_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.start_btn).performClick();
        // As in the clock test, this waits out up to two seconds after kick-off before the
        // in-match line-up is opened.
        Host.settle(() -> false, 2000);
        match.get().findViewById(R.id.edit_match_start_line_up).performClick();
        match.pause();
        // The in-match line-up must show the same bench and position as the start line-up did
        // before kick-off.
        ActivityController<StartLineUpMatchInProgressActivity> during = Robolectric.buildActivity(StartLineUpMatchInProgressActivity.class,
                shadowOf(match.get()).getNextStartedActivity()).setup();
        assertTrue(Host.settle(() -> shown(during.get(), R.id.start_line_up_out, "Sander Holm").contains("Substitute"), 10000));
        assertTrue(screen(during.get()), shown(during.get(), R.id.start_line_up_list_in, "Jonas Dahl").contains("Forward"));
        during.get().findViewById(R.id.start_line_up_specify_player_position).performClick();
        during.pause();
        SpecifyPlayerPositionsActivity positions = Robolectric.buildActivity(SpecifyPlayerPositionsActivity.class,
                shadowOf(during.get()).getNextStartedActivity()).setup().get();
        assertTrue(Host.settle(() -> shown(positions, R.id.position_list_in, "Jonas Dahl").contains("Forward"), 10000));
        LinearAdapterView<?> in = positions.findViewById(R.id.position_list_in);
        View jonas = row(positions, R.id.position_list_in, "Jonas Dahl");
        // The row is clicked with its own index in the list, so the item click refers to that
        // player.
        in.performItemClick(jonas, in.indexOfChild(jonas));
        ChangePositionActivity change = Robolectric.buildActivity(ChangePositionActivity.class,
                shadowOf(positions).getNextStartedActivity()).setup().get();
        assertTrue(screen(change), screen(change).contains("Forward"));
        change.findViewById(R.id.position_change_btn).performClick();
        // The position button shows a list dialog. Clicking the first item with the given text
        // sets the new position, which the change screen then shows.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).clickFirstItemContainingText("Defender");
        assertTrue(Host.settle(() -> screen(change).contains("Defender"), 10000));
        // Resuming the paused in-match line-up reloads it, and the player's row must now show the
        // new position.
        during.resume();
        assertTrue(Host.settle(() -> shown(during.get(), R.id.start_line_up_list_in, "Jonas Dahl").contains("Defender"), 10000));

        // Sander comes on for Ola in the change-players screen; the line-up it returns to lists him in play.
        during.get().findViewById(R.id.start_line_up_change_players).performClick();
        during.pause();
        // substitute() is given the in-match line-up because that screen started the
        // change-players screen. Afterwards the incoming player needs a row in the in-play list,
        // and the outgoing one a row in the out list.
        substitute(during.get(), "Sander Holm", "Ola Strand");
        during.resume();
        assertTrue(screen(during.get()), Host.settle(() -> !shown(during.get(), R.id.start_line_up_list_in, "Sander Holm").isEmpty()
                && !shown(during.get(), R.id.start_line_up_out, "Ola Strand").isEmpty(), 10000));

        // After: the match's members read the same.
        during.pause();
        hub.resume();
        // Tab 1 of the reopened details lists the match's members. The player must show the
        // defender position set during the match.
        View members = DetailsJobsTest.tab(DetailsJobsTest.details(hub, "Westfield BK"), 1);
        assertTrue(Host.settle(() -> Host.screenText(members).contains("Jonas Dahl (9)\nDefender"), 10000));
    }

    @Test
    public void j25QuickRegistrationWaitsForTheSquad() throws Exception {
        ActivityController<ActivitiesSectionActivity> hub = HubJobsTest.openHub("erik", "erik123");
        NewMatchDetailsActivity d = DetailsJobsTest.details(hub, "Eastside United");
        d.findViewById(R.id.edit_match_results).performClick();
        ActivityController<EditMatchResultWithClockActivity> live = Robolectric.buildActivity(EditMatchResultWithClockActivity.class,
                shadowOf(d).getNextStartedActivity()).setup();
        assertTrue(Host.settle(() -> screen(live.get()).contains("Eastside United"), 10000));
        live.get().findViewById(R.id.edit_match_start_line_up).performClick();
        // The line-up intent is taken while the server runs, but the screen is built only after
        // the server stops, so its squad never loads.
        Intent lineUp = shadowOf(live.get()).getNextStartedActivity();
        live.pause();
        // Out of the club's reach the squad never loads, and quick registration opens nothing.
        stopServer();
        try {
            // With no squad loaded, pressing quick registration must start no activity at all.
            StartLineUpMatchInProgressActivity during = DetailsJobsTest.start(lineUp, StartLineUpMatchInProgressActivity.class);
            Host.settle(() -> false, 1000);
            during.findViewById(R.id.quick_register_rl).performClick();
            assertNull(shadowOf(during).getNextStartedActivity());
        } finally {
            // Restarting in finally keeps the server up for the tests that follow, even when an
            // assertion here fails.
            startServer();
        }
    }

    /** The change-players screen the screen started: one player on for another, saved, and it closes. */
    static void substitute(Activity from, String on, String off) {
        ActivityController<ChangePlayersActivity> change = Robolectric.buildActivity(ChangePlayersActivity.class,
                shadowOf(from).getNextStartedActivity()).setup();
        // Waits until the incoming player appears in the out list, because the rows show only
        // after loading.
        assertTrue(Host.settle(() -> row(change.get(), R.id.time_per_player_out, on) != null, 10000));
        // The change buttons are pressed on the incoming player's out-list row first, then on the
        // outgoing player's in-list row. The choose button stores the pair and the screen closes
        // itself.
        row(change.get(), R.id.time_per_player_out, on).findViewById(R.id.change_players).performClick();
        row(change.get(), R.id.time_per_player_list_in, off).findViewById(R.id.change_players).performClick();
        change.get().findViewById(R.id.time_per_player_choose).performClick();
        assertTrue(Host.settle(change.get()::isFinishing, 10000));
        // The finished screen is paused and stopped, so it is not left resumed beside the parent
        // that the caller resumes next.
        change.pause().stop();
    }

    /** What a player's row in the list shows, or "" while he is not in it. */
    static String shown(Activity a, int list, String name) {
        View r = row(a, list, name);
        return r == null ? "" : Host.screenText(r);
    }

    @Test
    public void j26GoalkeepersOfATraining() {
        ActivityController<ActivitiesSectionActivity> hub = HubJobsTest.openHub("erik", "erik123");
        // The hub is paused because the details screen is built from a hand-made intent, not from
        // anything the hub starts.
        hub.pause();
        // MatchDetailsActivity as the line-up screens open it, here with a training: Ola is its keeper.
        Intent open = new Intent(hub.get(), MatchDetailsActivity.class)
                .putExtra("entry_id", 601).putExtra("entry_type", ActivityType.TRAINING_SESSION);
        // The same intent is reused below to build a second details screen, so both read entry 601
        // as a training session.
        ActivityController<MatchDetailsActivity> shown = Robolectric.buildActivity(MatchDetailsActivity.class, open).setup();
        MatchDetailsActivity details = shown.get();
        // At first only the second listed player has the trained-goalkeeper label, and each label
        // follows the name it belongs to in the screen text.
        assertTrue(Host.settle(() -> screen(details).contains("Jonas Dahl\nOla Strand\nTrained goalkeeper"), 10000));
        details.findViewById(R.id.trainedGoalkeeperButton).performClick();
        shown.pause();
        GoalkeeperTrainingActivity keepers = Robolectric.buildActivity(GoalkeeperTrainingActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        assertTrue(Host.settle(() -> screen(keepers).contains("Ola Strand"), 10000));
        // Tapping the goalkeeper state of the unlabelled player marks him. No save button is
        // pressed, so the tap alone must store the state for the check below.
        row(keepers, R.id.membersList, "Jonas Dahl").findViewById(R.id.goalkeeperTrainingState).performClick();

        // Jonas is saved as a keeper too.
        MatchDetailsActivity again = Robolectric.buildActivity(MatchDetailsActivity.class, open).setup().get();
        // A new details screen built from the same intent must now show the label after both
        // names.
        assertTrue(screen(again), Host.settle(() -> screen(again).contains("Jonas Dahl\nTrained goalkeeper\nOla Strand\nTrained goalkeeper"), 10000));
    }

    @Test
    public void j24ASaveThatFailsStillAsksBeforeTheEditsAreLeft() throws Exception {
        // A fresh club, where Southport's result is kept without the clock.
        stopServer();
        startServer();
        ActivityController<ActivitiesSectionActivity> hub = HubJobsTest.openHub("erik", "erik123");
        NewMatchDetailsActivity d = DetailsJobsTest.details(hub, "Southport FC");
        d.findViewById(R.id.edit_match_results).performClick();
        ActivityController<NewEditMatchResultWithoutTimerActivity> edit = Robolectric.buildActivity(NewEditMatchResultWithoutTimerActivity.class,
                shadowOf(d).getNextStartedActivity()).setup();
        assertTrue(Host.settle(() -> screen(edit.get()).contains("Southport FC"), 10000));
        // Row 5 opens corners. One opponent plus leaves an unsaved change before the server is
        // stopped.
        SituationActivity corners = manualSituation(edit, 5);
        corners.findViewById(R.id.register_opponent_plus).performClick();
        stopServer();
        try {
            // With the server down the save fails, and the screen must still be open after a
            // second and a half.
            corners.findViewById(R.id.register_results_save).performClick();
            Host.settle(() -> false, 1500);
            assertFalse(corners.isFinishing());
            // Back with unsaved edits must not close the screen. It must show the
            // leave-without-saving dialog, whose text is read from the latest dialog.
            corners.findViewById(R.id.back_button).performClick();
            assertFalse(corners.isFinishing());
            assertTrue(Host.screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                    .contains(corners.getString(R.string.dialog_leave_without_saving)));
        } finally {
            // The server is restarted even if a check above fails, so later tests still reach it.
            startServer();
        }
    }

    /**
     * Opens the situation screen behind a row of the manual register list. The list's screen is
     * paused before the situation screen is built, and the caller resumes it once that screen
     * closes. The wait looks for one fixed opponent name, so the helper suits only that match's
     * screens; rows 3 and 5 are yellow cards and corners.
     */
    static SituationActivity manualSituation(ActivityController<? extends Activity> edit, int row) {
        LinearAdapterView<?> rows = edit.get().findViewById(R.id.register_results);
        rows.performItemClick(rows.getChildAt(row), row);
        edit.pause();
        SituationActivity s = Robolectric.buildActivity(SituationActivity.class, shadowOf(edit.get()).getNextStartedActivity()).setup().get();
        assertTrue(Host.settle(() -> screen(s).contains("Southport FC"), 10000));
        return s;
    }

    /**
     * Returns the first child of the list whose shown text contains the name, or null when none
     * does. The match is on a substring, so a name contained in another would hit whichever row
     * comes first.
     */
    static View row(Activity a, int list, String name) {
        LinearAdapterView<?> rows = a.findViewById(list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (Host.screenText(rows.getChildAt(i)).contains(name)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps a row of the live screen's register list; the situation screen it opens is returned. */
    static SituationActivityWithClock situation(ActivityController<? extends Activity> live, int row) {
        Activity clock = live.get();
        LinearAdapterView<?> rows = clock.findViewById(R.id.register_results);
        // The register screen is paused after the click because the situation screen goes in front
        // of it. goal() and the clock test resume it once the situation closes.
        rows.performItemClick(rows.getChildAt(row), row);
        live.pause();
        SituationActivityWithClock s = Robolectric.buildActivity(SituationActivityWithClock.class,
                shadowOf(clock).getNextStartedActivity()).setup().get();
        // Waits for a fixed player name, which the situation screen lists only once the squad has
        // loaded.
        assertTrue(Host.settle(() -> screen(s).contains("Jonas Dahl"), 10000));
        return s;
    }

    /**
     * Presses the dialog's positive button and idles the main looper, so any dialog or screen the
     * click posts exists before the caller looks for the latest dialog.
     */
    static void yes(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The plus of a player's row in a situation screen. */
    static void plus(Activity s, String player) {
        // The player is looked for first in the list with stats, then in the one without. The
        // first row containing the name gets the plus and the method returns at once. If neither
        // list has the player, the failure message carries the whole screen text.
        for (int id : new int[]{R.id.register_results_has_stats, R.id.register_results_not_stats}) {
            LinearAdapterView<?> list = s.findViewById(id);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (Host.screenText(list.getChildAt(i)).contains(player)) {
                    list.getChildAt(i).findViewById(R.id.register_subitem_plus).performClick();
                    return;
                }
            }
        }
        throw new AssertionError(player + " not in " + screen(s));
    }

    /** A goal at the clock's minute, and the assist the coach then names. */
    static void goal(ActivityController<? extends Activity> live, String scorer, String minute, String assist) {
        // Row 0 of the live register list is goals.
        SituationActivityWithClock goals = situation(live, 0);
        plus(goals, scorer);
        // The scorer's plus shows a dialog for the minute. Its field is found by its preset 00 and
        // overwritten, for example with 12, which the report later shows as 12:00'.
        AlertDialog when = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) DetailsJobsTest.find(when.getWindow().getDecorView(), "00")).setText(minute);
        yes(when);
        yes((AlertDialog) ShadowDialog.getLatestDialog()); // register an assist
        // Accepting the assist prompt starts a second situation screen from the goals screen. One
        // plus for the assisting player closes it.
        SituationActivityWithClock assists = Robolectric.buildActivity(SituationActivityWithClock.class,
                shadowOf(goals).getNextStartedActivity()).setup().get();
        assertTrue(Host.settle(() -> screen(assists).contains(assist), 10000));
        plus(assists, assist);
        assertTrue(Host.settle(assists::isFinishing, 10000));
        // Resuming the clock screen lets it reload the new goal and its assist.
        live.resume();
    }
}
