/*
 * Drives whole add-and-edit flows through the app's screens under Robolectric, starting from the
 * hub that HubJobsTest.openHub logs into. The helpers form a chain: next takes the intent the
 * current screen started, pauses that screen and builds the new one; back returns a finished
 * child's result to its parent and resumes it; save waits for a form to close and checks the
 * details intent it started; hubRow brings the hub back and finds the saved entry's row. Each
 * ActivityController is passed along so that pauses and resumes follow the order a user would
 * cause, and each edit reopens the form from that hub row.
 */
package com.s2s.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.s2s.fm.add.AddDescriptionActivity;
import com.s2s.fm.add.AddPitchActivity;
import com.s2s.fm.add.CRUDSelectTeamActivity;
import com.s2s.fm.add.PitchActivity;
import com.s2s.fm.add.match.AddMatch;
import com.s2s.fm.add.note.AddNote;
import com.s2s.fm.add.note.AddNoteSelectTeamActivity;
import com.s2s.fm.add.note.SelectNoteTypeActivity;
import com.s2s.fm.add.training.AddTraining;
import com.s2s.fm.add.training.SelectContent;
import com.s2s.fm.entity.ActivityType;
import com.s2s.fm.stub.Host;
import com.s2s.fm.ui.ActivitiesSectionActivity;
import com.s2s.fm.ui.NewMatchDetailsActivity;
import com.s2s.fm.ui.NoteActivity;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J11 add and edit a match, J12 add a training with content, J13 add and edit a team note; from the hub's + and edit buttons. */
@RunWith(RobolectricTestRunner.class)
public class AddJobsTest extends AppJobTest {

    /** Taps the text (or its nearest parent that takes taps) once it shows. */
    private static void tap(View root, String text) {
        // Host.settle gets the check and 10000 and its result is asserted; on failure the message
        // lists the root's screen text, so the missing label can be compared with what is shown.
        assertTrue("no " + text + " in\n" + Host.screenText(root), Host.settle(() -> find(root, text) != null, 10000));
        View view = find(root, text);
        // The matched view is often a label inside a row or button whose listener sits on a
        // parent, so the walk climbs until it reaches a view with a click listener; clicking the
        // label itself would do nothing.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * The decor view is the root of the activity's window, so find and Host.screenText see every
     * view on the screen.
     */
    private static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * A dialog has a window of its own, outside the activity's decor view, so options in pickers
     * are searched from here; the latest dialog is the one the last click opened.
     */
    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * Each form row repeats the propertyValue id, so the lookup is scoped to the row first to
     * reach that row's field.
     */
    private static void type(Activity form, int row, String text) {
        ((EditText) form.findViewById(row).findViewById(R.id.propertyValue)).setText(text);
    }

    /**
     * Clicking the row's value opens a choice dialog, and tap then waits for the option's text
     * inside it.
     */
    private static void choose(Activity form, int row, String option) {
        form.findViewById(row).findViewById(R.id.propertyValue).performClick();
        tap(dialog(), option);
    }

    private static void pickDate(Activity form, int row, int daysAhead) {
        form.findViewById(row).findViewById(R.id.propertyValue).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The day is relative to the run: Calendar.add rolls over month ends, so 30 January plus 3
        // gives 2 February.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysAhead);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Calling onClick with BUTTON_POSITIVE acts as the OK button, which hands the picked date
        // to the form's listener.
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
    }

    private static void pickTime(Activity form, int row, int hour, int minute) {
        form.findViewById(row).findViewById(R.id.propertyValue).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Hours are in 24-hour form, so 18 and 30 appear as 18:30 in the hub row checked later.
        picker.updateTime(hour, minute);
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
    }

    /** Opens the screen the activity started (pausing it), expecting its class. */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type, ActivityController<?> fromController) {
        // getNextStartedActivity takes queued intents one at a time in start order, so the loop
        // skips the hub's intents that name no component and stops at the first screen start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) { // the hub's permission requests
            intent = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The parent is paused before the child is built, as when a new screen covers it; back
        // later resumes it.
        fromController.pause();
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Hands the finished screen's result to the one that asked for it, which resumes. */
    private static void back(Activity child, Activity parent, ActivityController<?> parentController) {
        // The child must have called finish before its result is read.
        assertTrue(child.isFinishing());
        // The request intent names the child's class so the shadow can match it to the earlier
        // start for a result; the child's code and data then reach the parent's result handler.
        shadowOf(parent).receiveResult(new Intent(parent, child.getClass()), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        parentController.resume();
    }

    /** Saves the form, which closes and starts the screen of what it saved. */
    private static Intent save(Activity form, Class<?> shows, ActivityType type) {
        // Saving goes through the server, so the form finishes only after the answer; settle waits
        // up to 10000 for that.
        form.findViewById(R.id.user_save).performClick();
        assertTrue(Host.settle(form::isFinishing, 10000));
        Intent opened = shadowOf(form).getNextStartedActivity();
        assertEquals(shows.getName(), opened.getComponent().getClassName());
        assertEquals(type, opened.getSerializableExtra("entry_type"));
        // getIntExtra returns 0 when the extra is absent, so an id above 0 shows the saved entry
        // was given an id.
        assertTrue(opened.getIntExtra("entry_id", 0) > 0);
        return opened;
    }

    /** Back in the hub from the closed form: the list row that shows the text. */
    private static View hubRow(ActivityController<ActivitiesSectionActivity> hubController, ActivityController<?> form, String text) {
        // The form is paused and stopped before the hub comes back, in the order a user returning
        // to the hub would cause.
        form.pause().stop();
        hubController.restart().resume();
        ActivitiesSectionActivity hub = hubController.get();
        // The hub's list text is the failure message, so a missing entry can be compared with what
        // the list shows.
        assertTrue(HubJobsTest.activities(hub), Host.settle(() -> HubJobsTest.activities(hub).contains(text), 10000));
        ListView list = hub.findViewById(R.id.next_activities);
        for (int row = 0; ; row++) {
            // Rows are built from the adapter rather than read from the list's children, so
            // entries below the visible area are found too; the loop ends only on a match and
            // relies on the assertion above.
            View view = list.getAdapter().getView(row, null, list);
            if (Host.screenText(view).contains(text)) {
                return view;
            }
        }
    }

    @Test
    public void coachAddsAMatchWithANewPitchAndEditsItsTime() {
        // Logs in as a coach; the three tests use the same account.
        ActivityController<ActivitiesSectionActivity> hubController = HubJobsTest.openHub("erik", "erik123");
        ActivitiesSectionActivity hub = hubController.get();
        hub.findViewById(R.id.btn_match).performClick();
        // The same add_match button adds in whichever section btn_match, btn_training or btn_note
        // chose.
        hub.findViewById(R.id.add_match).performClick();
        ActivityController<AddMatch> formController = next(hub, AddMatch.class, hubController);
        AddMatch form = formController.get();

        // "all teams" in the hub: the form asks for the team first
        ActivityController<CRUDSelectTeamActivity> teams = next(form, CRUDSelectTeamActivity.class, formController);
        tap(screen(teams.get()), "Senior Men");
        back(teams.get(), form, formController);
        assertTrue(Host.settle(() -> Host.screenText(screen(form)).contains("45"), 10000)); // the server's period defaults

        // a required field left empty: the form says so and stays open
        form.findViewById(R.id.user_save).performClick();
        // Saving with fields empty must be refused before any request, with a toast.
        assertEquals("Please fill all the information", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        type(form, R.id.opponent, "Westfield IL");
        pickDate(form, R.id.date, 3);
        pickTime(form, R.id.start_time, 18, 30);
        choose(form, R.id.kind_of_match, "Cup");
        choose(form, R.id.field_type, "Whole pitch");

        form.findViewById(R.id.select_place).performClick();
        ActivityController<PitchActivity> pitches = next(form, PitchActivity.class, formController);
        assertTrue(Host.settle(() -> Host.screenText(screen(pitches.get())).contains("Northbridge Park"), 10000));
        // The condition is never met, so this call only lets 1000 pass while the app keeps
        // running.
        Host.settle(() -> false, 1000); // the away list comes in its own answer
        tap(screen(pitches.get()), "Away");
        assertTrue(Host.settle(() -> Host.screenText(screen(pitches.get())).contains("Riverside Arena"), 10000));
        pitches.get().findViewById(R.id.add_field).performClick();
        ActivityController<AddPitchActivity> newPitch = next(pitches.get(), AddPitchActivity.class, pitches);
        // The pitch list is stopped while the new-pitch form covers it, then restarted and resumed
        // once that form finishes.
        pitches.stop();
        type(newPitch.get(), R.id.title_add_pitch, "Fjord Field");
        type(newPitch.get(), R.id.city_add_pitch, "Northbridge");
        newPitch.get().findViewById(R.id.user_save).performClick();
        assertTrue(Host.settle(newPitch.get()::isFinishing, 10000));
        newPitch.pause();
        pitches.restart().resume();
        tap(screen(pitches.get()), "Fjord Field");
        back(pitches.get(), form, formController);
        // The chosen pitch's title replaces the place button's text.
        assertEquals("Fjord Field", ((TextView) form.findViewById(R.id.select_place)).getText().toString());

        Intent saved = save(form, NewMatchDetailsActivity.class, ActivityType.MATCH);
        // The id is kept so the edit below can be shown to update this match rather than add
        // another.
        int id = saved.getIntExtra("entry_id", 0);
        // The details screen is built from the very intent the form started, and shows the new
        // pitch as the place.
        ActivityController<NewMatchDetailsActivity> details = Robolectric.buildActivity(NewMatchDetailsActivity.class, saved).setup();
        assertTrue(Host.settle(() -> Host.screenText(screen(details.get())).contains("Place: Fjord Field"), 10000));
        details.pause().stop();
        View row = hubRow(hubController, formController, "Westfield IL");
        // The row shows the start time picked above.
        assertTrue(Host.screenText(row).contains("18:30"));

        row.findViewById(R.id.edit_activity).performClick();
        // As above, this only lets time pass; the edit form starts once the match has been
        // fetched.
        Host.settle(() -> false, 1500); // the match is fetched before the form opens
        ActivityController<AddMatch> editController = next(hub, AddMatch.class, hubController);
        AddMatch edit = editController.get();
        assertTrue(Host.settle(() -> Host.screenText(screen(edit)).contains("Whole pitch"), 10000));
        assertTrue(Host.screenText(screen(edit)).contains("Fjord Field"));
        pickTime(edit, R.id.start_time, 19, 45);
        // Saving the edit reports the same entry id as the first save.
        assertEquals(id, save(edit, NewMatchDetailsActivity.class, ActivityType.MATCH).getIntExtra("entry_id", 0));
        // The row is found by its time range and place, so the new start time must appear in the
        // list.
        String shown = Host.screenText(hubRow(hubController, editController, "19:45 - 21:30, Fjord Field"));
        assertTrue(shown, shown.contains("Westfield IL"));
    }

    @Test
    public void coachAddsATrainingWithTwoPractices() throws Exception {
        ActivityController<ActivitiesSectionActivity> hubController = HubJobsTest.openHub("erik", "erik123");
        ActivitiesSectionActivity hub = hubController.get();
        hub.findViewById(R.id.btn_training).performClick();
        hub.findViewById(R.id.add_match).performClick();
        ActivityController<AddTraining> formController = next(hub, AddTraining.class, hubController);
        AddTraining form = formController.get();

        ActivityController<AddNewsSelectTeamActivity> teams = next(form, AddNewsSelectTeamActivity.class, formController);
        tap(screen(teams.get()), "Boys U16");
        // On this team screen the tap only marks the team; select_team_btn confirms the choice.
        teams.get().findViewById(R.id.select_team_btn).performClick();
        back(teams.get(), form, formController);
        // the server's skill tree gives the first practice
        assertTrue(Host.settle(() -> Host.screenText(form.findViewById(R.id.content_lv)).contains("Transitions"), 10000));

        type(form, R.id.title_training, "Passing drills");
        pickDate(form, R.id.date, 2);
        pickTime(form, R.id.start_time, 17, 15);
        choose(form, R.id.field_type, "Part of pitch");
        form.findViewById(R.id.select_place).performClick();
        ActivityController<PitchActivity> pitches = next(form, PitchActivity.class, formController);
        tap(screen(pitches.get()), "Northbridge Hall");
        back(pitches.get(), form, formController);

        form.findViewById(R.id.add_content).performClick();
        ActivityController<SelectContent> content = next(form, SelectContent.class, formController);
        // The two fields open choice dialogs one after the other: the main area first, then the
        // practice within it.
        content.get().findViewById(R.id.main_field_01).performClick();
        tap(dialog(), "Passing");
        content.get().findViewById(R.id.main_field_02).performClick();
        tap(dialog(), "Short passing");
        ((EditText) content.get().findViewById(R.id.duration)).setText("25");
        content.get().findViewById(R.id.user_save).performClick();
        back(content.get(), form, formController);

        save(form, NewMatchDetailsActivity.class, ActivityType.TRAINING_SESSION);
        // 60 + 25 minutes of practices
        View row = hubRow(hubController, formController, "17:15 - 18:40, Northbridge Hall");

        // the stored session opens again in the form with both practices
        row.findViewById(R.id.edit_activity).performClick();
        Host.settle(() -> false, 1500);
        AddTraining edit = next(hub, AddTraining.class, hubController).get();
        assertTrue(Host.settle(() -> Host.screenText(edit.findViewById(R.id.content_lv)).contains("Short passing"), 10000));
        String practices = Host.screenText(edit.findViewById(R.id.content_lv));
        // The first practice keeps the skill-tree label with its two-space separators, and the
        // added one keeps its 25 minutes.
        assertTrue(practices, practices.contains("Team play  -  Transitions") && practices.contains("Durations 25 min"));
        assertTrue(Host.screenText(screen(edit)).contains("Passing drills"));

        // the club cannot be reached: saving says so and the form stays open
        stopServer();
        try {
            edit.findViewById(R.id.user_save).performClick();
            // The failure shows in a dialog rather than a toast, and the form keeps its input.
            assertTrue(Host.settle(() -> Host.screenText(dialog()).contains("Could not reach the server"), 10000));
            assertFalse(edit.isFinishing());
        } finally {
            startServer();
        }
    }

    @Test
    public void coachAddsATeamNoteAndEditsIt() {
        ActivityController<ActivitiesSectionActivity> hubController = HubJobsTest.openHub("erik", "erik123");
        ActivitiesSectionActivity hub = hubController.get();
        hub.findViewById(R.id.btn_note).performClick();
        hub.findViewById(R.id.add_match).performClick();
        ActivityController<SelectNoteTypeActivity> typesController = next(hub, SelectNoteTypeActivity.class, hubController);
        SelectNoteTypeActivity types = typesController.get();
        View team = types.findViewById(R.id.other_activity_for_teams_rl);
        // The team-note choice shows only after the app has loaded the user's role, so the test
        // waits for it.
        assertTrue(Host.settle(() -> team.getVisibility() == View.VISIBLE, 10000)); // a coach may add team notes
        team.performClick();
        ActivityController<AddNote> formController = next(types, AddNote.class, typesController);
        AddNote form = formController.get();

        type(form, R.id.title, "Kit handout");
        type(form, R.id.place, "Clubhouse");
        pickDate(form, R.id.start_date, 4);
        pickTime(form, R.id.start_time, 18, 0);
        form.findViewById(R.id.select_destribution).performClick();
        ActivityController<AddNoteSelectTeamActivity> teams = next(form, AddNoteSelectTeamActivity.class, formController);
        tap(screen(teams.get()), "Boys U16");
        teams.get().findViewById(R.id.select_team_btn).performClick();
        back(teams.get(), form, formController);
        // The description row opens a separate text screen whose result fills the form.
        form.findViewById(R.id.description).findViewById(R.id.propertyValue).performClick();
        ActivityController<AddDescriptionActivity> text = next(form, AddDescriptionActivity.class, formController);
        ((EditText) text.get().findViewById(R.id.notes_values_et)).setText("Bring last season's kit");
        text.get().findViewById(R.id.user_save).performClick();
        back(text.get(), form, formController);
        choose(form, R.id.participant, "Participants register yes or no");

        save(form, NoteActivity.class, ActivityType.NOTE);
        View row = hubRow(hubController, formController, "Kit handout");
        String shown = Host.screenText(row);
        // The hub row shows the note's start time and place.
        assertTrue(shown, shown.contains("18:00") && shown.contains("Clubhouse"));

        // its creator edits it: the form opens filled in
        row.findViewById(R.id.edit_activity).performClick();
        Host.settle(() -> false, 1500); // the note and the defaults are fetched first
        ActivityController<AddNote> editController = next(hub, AddNote.class, hubController);
        // The edit form is filled from the fetched note, including the description set on its own
        // screen.
        assertTrue(Host.screenText(screen(editController.get())).contains("Bring last season's kit"));
        type(editController.get(), R.id.place, "Clubhouse, room 1");
        save(editController.get(), NoteActivity.class, ActivityType.NOTE);
        // hubRow asserts that the updated place appears in the hub's list.
        hubRow(hubController, editController, "Clubhouse, room 1");
    }
}
