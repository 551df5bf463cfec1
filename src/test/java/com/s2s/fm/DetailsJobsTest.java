/*
 * Robolectric tests that open the detail screens of matches, trainings, notes and own trainings
 * from the activities hub and check what they show and which screens they start. The helpers chain
 * together: openRow taps a hub row, captures the intent that tap started and pauses the hub; start
 * checks that intent's target and builds that activity; details waits until the tab adapter
 * exists; tab selects a tab and waits for its fragment view; status and answer reach member rows
 * in tab 0 and the answer popup. openRow leaves the hub paused, so a test calls hub.resume()
 * before it opens a second row.
 */
package com.s2s.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.s2s.fm.add.match.AddMatch;
import com.s2s.fm.add.training.AddTraining;
import com.s2s.fm.stub.Host;
import com.s2s.fm.ui.ActivitiesSectionActivity;
import com.s2s.fm.entity.TrainingSessionInfo;
import com.s2s.fm.ui.ContentPlanActivity;
import com.s2s.fm.ui.CopyNoteActivity;
import com.s2s.fm.ui.MatchDetailsAdditionalActivity;
import com.s2s.fm.ui.NewMatchDetailsActivity;
import com.s2s.fm.ui.NoteActivity;
import com.s2s.fm.ui.OwnTrainingDetailsActivity;
import com.s2s.fm.ui.ReasonChooseActivity;
import com.s2s.fm.ui.TrainingDetailsAdditionalActivity;
import com.s2s.fm.ui.view.LinearAdapterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J8-J10, J14, J15, J20: the details of matches, trainings, notes and own trainings. */
@RunWith(RobolectricTestRunner.class)
public class DetailsJobsTest extends AppJobTest {

    /** Taps the hub's row that shows the text; the hub pauses and the screen it starts is returned. */
    static Intent openRow(ActivityController<ActivitiesSectionActivity> hub, String text) {
        ListView list = hub.get().findViewById(R.id.next_activities);
        // Earlier starts are dropped here, so the intent read after the tap is the one this tap
        // caused and not one queued while the hub loaded.
        shadowOf(hub.get()).clearNextStartedActivities();
        int pos = 0;
        // Each row is built from the adapter by position rather than read from the list's
        // children, so the search also reaches rows scrolled off screen, which have no child view.
        while (!Host.screenText(list.getAdapter().getView(pos, null, list)).contains(text)) {
            pos++;
        }
        // The click goes through performItemClick with the adapter's own id, so the hub's item
        // listener gets the same position and id a real tap would give.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getAdapter().getItemId(pos));
        Intent open = shadowOf(hub.get()).getNextStartedActivity();
        // The hub is paused as if the new screen covered it; a later resume runs whatever the hub
        // does on returning, such as reloading its list.
        hub.pause();
        return open;
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent, Class<T> expected) {
        // The intent is the assertion message, so a null intent or one without a component fails
        // with a readable description instead of a NullPointerException on the next line.
        assertTrue(String.valueOf(intent), intent != null && intent.getComponent() != null);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup() runs create, start, post-create and resume, so the returned screen is already
        // resumed and may have begun loading.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Reads the text of everything under the activity's decor view, toolbar included, so one
     * contains() check covers header and body together.
     */
    static String screen(Activity a) {
        return Host.screenText(a.getWindow().getDecorView());
    }

    /** Match or training details, loaded with their tabs. */
    static NewMatchDetailsActivity details(ActivityController<ActivitiesSectionActivity> hub, String row) {
        NewMatchDetailsActivity d = start(openRow(hub, row), NewMatchDetailsActivity.class);
        // The details count as loaded only once the adapter is set and more than one tab exists;
        // up to 10 seconds are allowed for the stub server to answer.
        assertTrue(Host.settle(() -> d.getAdapter() != null && ((TabLayout) d.findViewById(R.id.tabs)).getTabCount() > 1, 10000));
        // A condition that never holds lets the full 500 ms pass, so answers that land after the
        // tabs appear are applied before the caller reads the screen.
        Host.settle(() -> false, 500);
        return d;
    }

    static View tab(NewMatchDetailsActivity d, int index) {
        ((TabLayout) d.findViewById(R.id.tabs)).getTabAt(index).select();
        // The fragment builds its view only after its tab is selected, so the view is awaited
        // before it is returned; a null view here means the tab never drew within 5 seconds.
        assertTrue(Host.settle(() -> d.getAdapter().getFragment(index).getView() != null, 5000));
        return d.getAdapter().getFragment(index).getView();
    }

    /** Picks an item of the latest list dialog (the details menu). */
    static void menu(Activity a, int item) {
        // The additionalDetails button opens the menu as a list dialog; item is a position in that
        // list, and in j10 position 0 opens more details, 1 opens the editor and 3 asks to delete.
        a.findViewById(R.id.additionalDetails).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        shadowOf(items).performItemClick(item);
    }

    /**
     * Presses the positive button of the newest dialog, so it must follow directly on the call
     * that opened the confirmation.
     */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The member row's status icon in the members tab. */
    static View status(NewMatchDetailsActivity d, String name) {
        // A LinearAdapterView adds every row as a real child, so scanning its children finds each
        // member without scrolling.
        LinearAdapterView<?> members = tab(d, 0).findViewById(R.id.membersList);
        for (int i = 0; i < members.getChildCount(); i++) {
            if (Host.screenText(members.getChildAt(i)).contains(name)) {
                return members.getChildAt(i).findViewById(R.id.memberStatus);
            }
        }
        // The failure carries the whole members text, showing which names the tab held when the
        // member was missing.
        throw new AssertionError(name + " not in " + Host.screenText(members));
    }

    /** Taps a member's status and the answer (Yes / No) in the popup it opens. */
    static void answer(NewMatchDetailsActivity d, String name, String choice) {
        status(d, name).performClick();
        // The popup is taken from the application shadow because it is not a dialog and
        // ShadowDialog does not see it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View item = find(popup.getContentView(), choice);
        // The view holding the answer text may have no listener of its own, so the loop climbs to
        // the nearest ancestor that has one and clicks that.
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
    }

    static int drawn(ImageView image) {
        // Icons are compared by the resource id their drawable was created from, since the
        // Drawable objects are not equal across inflations.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void j08MatchAndTrainingDetails() {
        // Each test signs in afresh through openHub, so the coach and player accounts start from
        // the hub with its list loaded.
        ActivityController<ActivitiesSectionActivity> hub = HubJobsTest.openHub("erik", "erik123");
        NewMatchDetailsActivity match = details(hub, "Eastside United");
        String shown = screen(match);
        assertTrue(shown, shown.contains("Place: Northbridge Park") && shown.contains("Eastside United")
                && shown.contains("Meeting place Clubhouse"));
        // a played match shows the coach's after-match comment
        assertTrue(shown, shown.contains("Strong second half."));
        // The team's goal count sits in its own TextView, so it is read directly instead of
        // searched for in the screen text.
        assertEquals("3", ((TextView) match.findViewById(R.id.ownTeamGoal)).getText().toString());
        // A general-access coach is told about the licence, and the details go on.
        assertTrue(Host.screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Full Access"));
        // Photo and comment counts are read from their badges; both are 2 for this played match.
        assertEquals("2", ((TextView) match.findViewById(R.id.photosCount)).getText().toString());
        assertEquals("2", ((TextView) match.findViewById(R.id.comment_count)).getText().toString());
        // Four tabs are expected; later tests use index 0 for members, 2 for the score and 3 for
        // the report.
        assertEquals(4, ((TabLayout) match.findViewById(R.id.tabs)).getTabCount());
        assertTrue(Host.screenText(tab(match, 0)).contains("Sander Holm"));
        assertEquals(View.VISIBLE, match.findViewById(R.id.enclosure).getVisibility());
        match.findViewById(R.id.enclosure_chld).performClick();
        // The tap on enclosure_chld must have started EnclosureActivity; start fails if it started
        // anything else.
        EnclosureActivity files = start(shadowOf(match).getNextStartedActivity(), EnclosureActivity.class);
        assertTrue(screen(files).length() > 0);

        // openRow paused the hub when it opened the match, so it is resumed before its next row is
        // tapped.
        hub.resume();
        NewMatchDetailsActivity training = details(hub, "Senior Men");
        shown = screen(training);
        assertTrue(shown, shown.contains("Team group: Senior Men") && shown.contains("Bring both kits.")
                && shown.contains("Check Ola's knee."));
    }

    @Test
    public void j09CoachRegistersAttendance() {
        ActivityController<ActivitiesSectionActivity> hub = HubJobsTest.openHub("erik", "erik123");
        NewMatchDetailsActivity d = details(hub, "Harbour FC");
        // Who has not answered yet gets the question again.
        tab(d, 0).findViewById(R.id.time_per_player_info_dialog).performClick();
        AreYouComingActivity ask = start(shadowOf(d).getNextStartedActivity(), AreYouComingActivity.class);
        assertTrue(Host.settle(() -> screen(ask).contains("Sander Holm"), 10000));
        ask.findViewById(R.id.send_button).performClick();
        // Sending the question finishes the screen once the server answers, and the toast confirms
        // it.
        assertTrue(Host.settle(ask::isFinishing, 10000));
        assertEquals("The question was sent.", ShadowToast.getTextOfLatestToast());

        // The current fragment is kept so the check below can tell that the reload replaced it
        // with a new one.
        Fragment shown = d.getAdapter().getFragment(0);
        answer(d, "Jonas Dahl", "Yes");
        // The answer reloads the details, and the tab is built anew.
        assertTrue(Host.settle(() -> d.getAdapter().getFragment(0) != shown && Host.screenText(tab(d, 0)).contains("Coming\n1"), 10000));
        answer(d, "Ola Strand", "Yes");
        answer(d, "Sander Holm", "No");
        // A "No" does not post at once: it starts the reason chooser and waits for its result.
        Intent why = shadowOf(d).getNextStartedActivity();
        ReasonChooseActivity reasons = start(why, ReasonChooseActivity.class);
        // The span lets the reload from both "Yes" answers arrive while the chooser is open, the
        // order a real user would meet.
        Host.settle(() -> false, 3000); // the reload after the "Yes" answers lands while the reason is chosen
        LinearAdapterView<?> list = reasons.findViewById(R.id.reasonChooseList);
        list.getChildAt(0).performClick();
        reasons.findViewById(R.id.choose_btn).performClick();
        // The chooser was built as a separate activity, so its result is handed to the details
        // through receiveResult, as onActivityResult would be called on return.
        shadowOf(d).receiveResult(why, Activity.RESULT_OK, shadowOf(reasons).getResultIntent());
        // With two "Yes" answers and one "No" with a reason, the tab reads Coming 2 and Not coming
        // 1.
        assertTrue(Host.settle(() -> Host.screenText(tab(d, 0)).contains("Not coming\n1") && Host.screenText(tab(d, 0)).contains("Coming\n2"), 10000));

        tab(d, 0).findViewById(R.id.quick_register_rl).performClick();
        QuickRegistrationActivity quick = start(shadowOf(d).getNextStartedActivity(), QuickRegistrationActivity.class);
        assertTrue(screen(quick).contains("Ola Strand"));

        // The "No" reached the club: the details opened anew show it.
        hub.resume();
        // New details read from the server, so the count of 1 shows the "No" was stored there and
        // not only on the screen.
        NewMatchDetailsActivity again = details(hub, "Harbour FC");
        assertTrue(Host.screenText(tab(again, 0)).contains("Not coming\n1"));

        // A reason past "Suspended" comes back chosen when the "No" is given again.
        answer(again, "Sander Holm", "No");
        why = shadowOf(again).getNextStartedActivity();
        reasons = start(why, ReasonChooseActivity.class);
        ((LinearAdapterView<?>) reasons.findViewById(R.id.reasonChooseList)).getChildAt(5).performClick();
        reasons.findViewById(R.id.choose_btn).performClick();
        shadowOf(again).receiveResult(why, Activity.RESULT_OK, shadowOf(reasons).getResultIntent());
        answer(again, "Sander Holm", "No");
        // The second "No" opens a new chooser; pressing choose without tapping a reason must
        // return the reason picked before.
        ReasonChooseActivity kept = start(shadowOf(again).getNextStartedActivity(), ReasonChooseActivity.class);
        kept.findViewById(R.id.choose_btn).performClick();
        assertEquals(50, shadowOf(kept).getResultIntent().getIntExtra("extra_reason_id", 0));
    }

    @Test
    public void j09AnswerAfterABackedOutNoCountsTheTappedPlayer() {
        ActivityController<ActivitiesSectionActivity> hub = HubJobsTest.openHub("erik", "erik123");
        NewMatchDetailsActivity d = details(hub, "Westfield BK");
        View members = tab(d, 0);
        // The tab starts with three members coming; the answers below must raise this to 5.
        assertTrue(Host.screenText(members).contains("Coming\n3"));
        // Henrik's "Yes" lands while the reason for Petter is asked: the tab stays and Henrik
        // moves up among those coming. The coach backs out of the reason.
        answer(d, "Henrik Bakke", "Yes");
        answer(d, "Petter Myhre", "No");
        Intent why = shadowOf(d).getNextStartedActivity();
        ReasonChooseActivity reasons = start(why, ReasonChooseActivity.class);
        Host.settle(() -> false, 3000);
        reasons.findViewById(R.id.back_button).performClick();
        // The back button leaves whatever result code and intent the chooser set, and the details
        // get exactly those, as on a real back press.
        shadowOf(d).receiveResult(why, shadowOf(reasons).getResultCode(), shadowOf(reasons).getResultIntent());

        answer(d, "Tobias Aas", "Yes");
        // Henrik's "Yes" and Tobias's "Yes" add to the first three: 3 + 1 + 1 = 5; Petter's
        // abandoned "No" must not change a count or take Tobias's tap.
        assertTrue(Host.screenText(members), Host.screenText(members).contains("Coming\n5"));
    }

    @Test
    public void j09PlayerSeesHisOwnAnswer() {
        ActivityController<ActivitiesSectionActivity> hub = HubJobsTest.openHub("jonas", "jonas123");
        NewMatchDetailsActivity match = details(hub, "Eastside United");
        View members = tab(match, 0);
        // The shirt number follows only once a members list has been built in this process.
        assertTrue(((TextView) members.findViewById(R.id.memberName)).getText().toString().startsWith("Jonas Dahl"));
        int own = drawn(members.findViewById(R.id.memberStatus));
        // Either yes icon passes, since whether the own answer can still be changed decides
        // between the default and the disabled one.
        assertTrue(own == R.drawable.ic_yes_default || own == R.drawable.ic_yes_disabled);
    }

    @Test
    public void j10DetailsMenuShowsMoreEditsAndDeletes() {
        ActivityController<ActivitiesSectionActivity> hub = HubJobsTest.openHub("erik", "erik123");
        NewMatchDetailsActivity match = details(hub, "Eastside United");
        menu(match, 0);
        MatchDetailsAdditionalActivity more = start(shadowOf(match).getNextStartedActivity(), MatchDetailsAdditionalActivity.class);
        // The extra details load from the server, so the referee and opponent are awaited rather
        // than read at once.
        assertTrue(Host.settle(() -> screen(more).contains("Tor Haugen") && screen(more).contains("Eastside United"), 10000));
        menu(match, 1);
        // Item 1 must start the match editor; start fails if the intent targets another screen.
        start(shadowOf(match).getNextStartedActivity(), AddMatch.class);

        hub.resume();
        NewMatchDetailsActivity training = details(hub, "Boys U16");
        menu(training, 0);
        TrainingDetailsAdditionalActivity tmore = start(shadowOf(training).getNextStartedActivity(), TrainingDetailsAdditionalActivity.class);
        assertTrue(screen(tmore).contains("Northbridge Hall"));
        menu(training, 1);
        start(shadowOf(training).getNextStartedActivity(), AddTraining.class);
        // Item 3 asks to delete the training; confirm() accepts, and the details finish once the
        // server has removed it.
        menu(training, 3);
        confirm();
        assertTrue(Host.settle(training::isFinishing, 10000));
        hub.resume();
        // After the hub resumes and reloads, no row may show the deleted training's hall.
        assertTrue(Host.settle(() -> !HubJobsTest.activities(hub.get()).contains("Northbridge Hall"), 10000));
    }

    @Test
    public void j14NoteShowsHeaderParticipantsAndOwnAnswer() {
        ActivityController<ActivitiesSectionActivity> hub = HubJobsTest.openHub("erik", "erik123");
        // NoteActivity only forwards: it starts CopyNoteActivity, which shows the note.
        NoteActivity opening = start(openRow(hub, "Club Christmas gathering"), NoteActivity.class);
        CopyNoteActivity note = start(shadowOf(opening).getNextStartedActivity(), CopyNoteActivity.class);
        assertTrue(Host.settle(() -> screen(note).contains("Jonas Dahl"), 10000));
        String shown = screen(note);
        assertTrue(shown, shown.contains("Club Christmas gathering") && shown.contains("Everyone welcome, bring family."));
        // The first memberName view holds the signed-in member's own row, which carries the own
        // answer icon.
        assertEquals("Erik Berg", ((TextView) note.findViewById(R.id.memberName)).getText().toString());
        int own = drawn(note.findViewById(R.id.memberStatus));
        assertTrue(own == R.drawable.ic_yes_default || own == R.drawable.ic_yes_disabled);
        // The comment and photo counts act as buttons that start the comment screen and the photo
        // grid.
        note.findViewById(R.id.comment_count).performClick();
        assertEquals(CommentScreen.class.getName(), shadowOf(note).getNextStartedActivity().getComponent().getClassName());
        note.findViewById(R.id.photosCount).performClick();
        assertEquals(PhotoGridActivity.class.getName(), shadowOf(note).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j14PlayerSeesTheNotesPlayersCountedOnce() {
        ActivityController<ActivitiesSectionActivity> hub = HubJobsTest.openHub("jonas", "jonas123");
        NoteActivity opening = start(openRow(hub, "Club Christmas gathering"), NoteActivity.class);
        CopyNoteActivity note = start(shadowOf(opening).getNextStartedActivity(), CopyNoteActivity.class);
        LinearAdapterView<?> members = note.findViewById(R.id.membersList);
        assertTrue(Host.settle(() -> screen(note).contains("Jonas Dahl") && members.getAdapter().getCount() > 0, 10000));
        // For a player the total is labelled with match_total_payers and must equal the number of
        // member rows, so no player is counted twice.
        assertEquals(note.getString(R.string.match_total_payers), ((TextView) note.findViewById(R.id.matchTotalCaption)).getText().toString());
        assertEquals(String.valueOf(members.getAdapter().getCount()), ((TextView) note.findViewById(R.id.matchTotalPlayers)).getText().toString());
    }

    @Test
    public void j15OwnTrainingShowsItsSession() {
        ActivityController<ActivitiesSectionActivity> hub = HubJobsTest.openHub("jonas", "jonas123");
        // The own training's row is found by its time span, since it has no team or opponent text.
        OwnTrainingDetailsActivity own = start(openRow(hub, "07:00 - 07:45"), OwnTrainingDetailsActivity.class);
        assertTrue(Host.settle(() -> screen(own).contains("Northbridge Park"), 10000));
        own.findViewById(R.id.contentPlanButton).performClick();
        Intent plan = shadowOf(own).getNextStartedActivity();
        assertEquals(ContentPlanActivity.class.getName(), plan.getComponent().getClassName());
        // The content plan gets the session as a serializable extra under extra_training_session,
        // and its name must carry over.
        assertEquals("Own sprint session", ((TrainingSessionInfo) plan.getSerializableExtra("extra_training_session")).getName());
    }

    @Test
    public void j15OwnTrainingSaysWhenTheClubCannotBeReached() throws Exception {
        ActivityController<ActivitiesSectionActivity> hub = HubJobsTest.openHub("jonas", "jonas123");
        Intent open = openRow(hub, "07:00 - 07:45");
        // The server stops only after the row's intent is captured, so the hub has loaded and only
        // the details request fails.
        stopServer();
        try {
            start(open, OwnTrainingDetailsActivity.class);
            assertTrue(Host.settle(() -> ShadowDialog.getLatestDialog() != null
                    && Host.screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Could not reach the server"), 10000));
        } finally {
            // The finally block restarts the server even when the assertion fails, so later tests
            // are not run against a stopped server.
            startServer();
        }
    }

    @Test
    public void j20ScoreAndReportOfAPlayedMatch() {
        ActivityController<ActivitiesSectionActivity> hub = HubJobsTest.openHub("erik", "erik123");
        NewMatchDetailsActivity d = details(hub, "Eastside United");
        // Tab 2 is the score; the player's goal count shows in brackets after the name.
        View score = tab(d, 2);
        assertTrue(Host.settle(() -> Host.screenText(score).contains("Jonas Dahl (2)"), 5000));
        View report = tab(d, 3);
        // Tab 3 is the report, with goals listed in order with the running score.
        assertTrue(Host.settle(() -> Host.screenText(report).contains("goal: Jonas Dahl 1 - 0"), 10000));
        assertTrue(Host.screenText(report).contains("Strong second half."));
        report.findViewById(R.id.commentBlock).performClick();
        // The tap on the comment block opens the editor as a dialog, taken as the newest one.
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.comment_text)).setText("Strong second half, clean sheet after the break.");
        edit.findViewById(R.id.add_comment_button).performClick();
        // The tab is read again through tab(), since saving rebuilds the report with the edited
        // text.
        assertTrue(Host.settle(() -> Host.screenText(tab(d, 3)).contains("clean sheet after the break"), 10000));

        hub.resume();
        NewMatchDetailsActivity again = details(hub, "Eastside United");
        // Opening the match anew shows the edit, so the comment was saved on the server.
        assertTrue(Host.settle(() -> Host.screenText(tab(again, 3)).contains("clean sheet after the break"), 10000));

        // a played match with no score registered reads 0 - 0
        hub.resume();
        NewMatchDetailsActivity unscored = details(hub, "Southport FC");
        // With no score registered the result reads 0 - 0; startsWith allows any text after it.
        assertTrue(Host.settle(() -> ((TextView) tab(unscored, 2).findViewById(R.id.result)).getText().toString().startsWith("0 - 0"), 10000));
    }
}
