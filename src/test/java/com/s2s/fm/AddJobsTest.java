package com.s2s.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.s2s.fm.add.AddPitchActivity;
import com.s2s.fm.add.CRUDSelectTeamActivity;
import com.s2s.fm.add.PitchActivity;
import com.s2s.fm.add.AddDescriptionActivity;
import com.s2s.fm.add.match.AddMatch;
import com.s2s.fm.add.note.AddNote;
import com.s2s.fm.add.note.AddNoteSelectTeamActivity;
import com.s2s.fm.add.note.SelectNoteTypeActivity;
import com.s2s.fm.add.training.AddTraining;
import com.s2s.fm.add.training.SelectContent;
import com.s2s.fm.stub.Host;
import com.s2s.fm.ui.ActivitiesSectionActivity;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J11 add / edit a match, J12 add a training, J13 add a note. */
@RunWith(RobolectricTestRunner.class)
public class AddJobsTest extends AppJobTest {

    /** The view showing exactly this text, or null. */
    private static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text (or its nearest clickable parent), as a finger would, once it shows. */
    private static void tap(View root, String text) {
        assertTrue("no " + text + " in\n" + Host.screenText(root), Host.settle(() -> find(root, text) != null, 10000));
        View view = find(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static View dialogView() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Opens the next screen the activity started (pausing it), expecting the class. */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type, ActivityController<?> fromController) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) { // a permission request of the hub's
            intent = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        fromController.pause();
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Hands the finished screen's result back to the one that asked, which resumes. */
    private static void back(Activity child, Activity parent, ActivityController<?> parentController, int request) {
        assertTrue(child.isFinishing());
        Intent ask = new Intent(parent, child.getClass());
        shadowOf(parent).receiveResult(ask, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        parentController.resume();
    }

    @Test
    public void coachAddsAMatchWithANewPitchAndEditsIt() {
        System.setProperty("club.log", "true");
        ActivityController<ActivitiesSectionActivity> hubController = HubJobsTest.openHub("erik", "erik123");
        ActivitiesSectionActivity hub = hubController.get();
        hub.findViewById(R.id.btn_match).performClick();
        View add = hub.findViewById(R.id.add_match);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        ActivityController<AddMatch> formController = next(hub, AddMatch.class, hubController);
        AddMatch form = formController.get();

        // no team chosen in the hub: the team picker opens at once
        ActivityController<CRUDSelectTeamActivity> teams = next(form, CRUDSelectTeamActivity.class, formController);
        tap(screen(teams.get()), "Senior Men");
        back(teams.get(), form, formController, 100);
        assertEquals("Senior Men", ((TextView) form.findViewById(R.id.select_team)).getText().toString());
        Host.settle(() -> false, 1500);
        System.err.println("SCREEN\n" + Host.screenText(screen(form)));

        ((EditText) form.findViewById(R.id.opponent).findViewById(R.id.propertyValue)).setText("Westfield IL");
        form.findViewById(R.id.date).findViewById(R.id.propertyValue).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 3);
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.onClick(date, DialogInterface.BUTTON_POSITIVE);
        form.findViewById(R.id.start_time).findViewById(R.id.propertyValue).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(18, 30);
        time.onClick(time, DialogInterface.BUTTON_POSITIVE);
        form.findViewById(R.id.kind_of_match).findViewById(R.id.propertyValue).performClick();
        tap(dialogView(), "Cup");
        form.findViewById(R.id.field_type).findViewById(R.id.propertyValue).performClick();
        tap(dialogView(), "Whole pitch");

        form.findViewById(R.id.select_place).performClick();
        ActivityController<PitchActivity> pitches = next(form, PitchActivity.class, formController);
        tap(screen(pitches.get()), "Away");
        assertTrue(Host.settle(() -> Host.screenText(screen(pitches.get())).contains("Riverside Arena"), 10000));
        pitches.get().findViewById(R.id.add_field).performClick();
        ActivityController<AddPitchActivity> newPitch = next(pitches.get(), AddPitchActivity.class, pitches);
        pitches.stop();
        ((EditText) newPitch.get().findViewById(R.id.title_add_pitch).findViewById(R.id.propertyValue)).setText("Fjord Field");
        ((EditText) newPitch.get().findViewById(R.id.city_add_pitch).findViewById(R.id.propertyValue)).setText("Northbridge");
        newPitch.get().findViewById(R.id.user_save).performClick();
        assertTrue(Host.settle(() -> newPitch.get().isFinishing(), 10000));
        newPitch.pause();
        pitches.restart().resume();
        tap(screen(pitches.get()), "Fjord Field");
        back(pitches.get(), form, formController, 104);
        assertEquals("Fjord Field", ((TextView) form.findViewById(R.id.select_place)).getText().toString());
        System.err.println("SCREEN\n" + Host.screenText(screen(form)));

        form.findViewById(R.id.user_save).performClick();
        assertTrue(Host.settle(() -> form.isFinishing(), 10000));
        Intent details = shadowOf(form).getNextStartedActivity();
        System.err.println("DETAILS " + details + " " + details.getExtras());
        formController.pause().stop();
        hubController.restart().resume();
        assertTrue(Host.settle(() -> HubJobsTest.activities(hub).contains("Westfield IL"), 10000));
        System.err.println("LIST\n" + HubJobsTest.activities(hub));
        ListView list = hub.findViewById(R.id.next_activities);
        int row = 0;
        while (!Host.screenText(list.getAdapter().getView(row, null, list)).contains("Westfield IL")) {
            row++;
        }
        list.getAdapter().getView(row, null, list).findViewById(R.id.edit_activity).performClick();
        Host.settle(() -> false, 2000);
        ActivityController<AddMatch> editController = next(hub, AddMatch.class, hubController);
        AddMatch edit = editController.get();
        Host.settle(() -> false, 1500);
        System.err.println("EDIT\n" + Host.screenText(screen(edit)));
        edit.findViewById(R.id.start_time).findViewById(R.id.propertyValue).performClick();
        time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(19, 45);
        time.onClick(time, DialogInterface.BUTTON_POSITIVE);
        edit.findViewById(R.id.user_save).performClick();
        assertTrue(Host.settle(() -> edit.isFinishing(), 10000));
        details = shadowOf(edit).getNextStartedActivity();
        System.err.println("DETAILS " + details + " " + details.getExtras());
        editController.pause().stop();
        hubController.restart().resume();
        assertTrue(Host.settle(() -> HubJobsTest.activities(hub).contains("19:45"), 10000));
        System.err.println("LIST\n" + HubJobsTest.activities(hub));
    }

    @Test
    public void coachAddsATrainingWithTwoPractices() {
        System.setProperty("club.log", "true");
        ActivityController<ActivitiesSectionActivity> hubController = HubJobsTest.openHub("erik", "erik123");
        ActivitiesSectionActivity hub = hubController.get();
        hub.findViewById(R.id.btn_training).performClick();
        hub.findViewById(R.id.add_match).performClick();
        ActivityController<AddTraining> formController = next(hub, AddTraining.class, hubController);
        AddTraining form = formController.get();

        ActivityController<AddNewsSelectTeamActivity> teams = next(form, AddNewsSelectTeamActivity.class, formController);
        tap(screen(teams.get()), "Boys U16");
        teams.get().findViewById(R.id.select_team_btn).performClick();
        back(teams.get(), form, formController, 101);
        Host.settle(() -> false, 1500);
        System.err.println("SCREEN\n" + Host.screenText(screen(form)));

        ((EditText) form.findViewById(R.id.title_training).findViewById(R.id.propertyValue)).setText("Passing drills");
        form.findViewById(R.id.date).findViewById(R.id.propertyValue).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 2);
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.onClick(date, DialogInterface.BUTTON_POSITIVE);
        form.findViewById(R.id.start_time).findViewById(R.id.propertyValue).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(17, 15);
        time.onClick(time, DialogInterface.BUTTON_POSITIVE);
        form.findViewById(R.id.field_type).findViewById(R.id.propertyValue).performClick();
        tap(dialogView(), "Part of pitch");
        form.findViewById(R.id.select_place).performClick();
        ActivityController<PitchActivity> pitches = next(form, PitchActivity.class, formController);
        tap(screen(pitches.get()), "Northbridge Hall");
        back(pitches.get(), form, formController, 104);

        form.findViewById(R.id.add_content).performClick();
        ActivityController<SelectContent> content = next(form, SelectContent.class, formController);
        content.get().findViewById(R.id.main_field_01).performClick();
        tap(dialogView(), "Passing");
        content.get().findViewById(R.id.main_field_02).performClick();
        tap(dialogView(), "Short passing");
        ((EditText) content.get().findViewById(R.id.duration)).setText("25");
        content.get().findViewById(R.id.user_save).performClick();
        back(content.get(), form, formController, 105);
        System.err.println("SCREEN\n" + Host.screenText(screen(form)));

        form.findViewById(R.id.user_save).performClick();
        assertTrue(Host.settle(() -> form.isFinishing(), 10000));
        Intent details = shadowOf(form).getNextStartedActivity();
        System.err.println("DETAILS " + details + " " + details.getExtras());
        formController.pause().stop();
        hubController.restart().resume();
        assertTrue(Host.settle(() -> HubJobsTest.activities(hub).contains("17:15 - 18:40, Northbridge Hall"), 10000));
        ListView list = hub.findViewById(R.id.next_activities);
        int row = 0;
        while (!Host.screenText(list.getAdapter().getView(row, null, list)).contains("17:15")) {
            row++;
        }
        list.getAdapter().getView(row, null, list).findViewById(R.id.edit_activity).performClick();
        Host.settle(() -> false, 2000);
        ActivityController<AddTraining> editController = next(hub, AddTraining.class, hubController);
        Host.settle(() -> false, 2000);
        System.err.println("EDIT\n" + Host.screenText(screen(editController.get())));
    }

    @Test
    public void coachAddsATeamNote() {
        System.setProperty("club.log", "true");
        ActivityController<ActivitiesSectionActivity> hubController = HubJobsTest.openHub("erik", "erik123");
        ActivitiesSectionActivity hub = hubController.get();
        hub.findViewById(R.id.btn_note).performClick();
        hub.findViewById(R.id.add_match).performClick();
        ActivityController<SelectNoteTypeActivity> typesController = next(hub, SelectNoteTypeActivity.class, hubController);
        SelectNoteTypeActivity types = typesController.get();
        Host.settle(() -> false, 1500);
        System.err.println("TYPES\n" + Host.screenText(screen(types)));
        types.findViewById(R.id.other_activity_for_teams_rl).performClick();
        ActivityController<AddNote> formController = next(types, AddNote.class, typesController);
        AddNote form = formController.get();
        System.err.println("SCREEN\n" + Host.screenText(screen(form)));

        ((EditText) form.findViewById(R.id.title).findViewById(R.id.propertyValue)).setText("Kit handout");
        ((EditText) form.findViewById(R.id.place).findViewById(R.id.propertyValue)).setText("Clubhouse");
        form.findViewById(R.id.start_date).findViewById(R.id.propertyValue).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 4);
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.onClick(date, DialogInterface.BUTTON_POSITIVE);
        form.findViewById(R.id.start_time).findViewById(R.id.propertyValue).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(18, 0);
        time.onClick(time, DialogInterface.BUTTON_POSITIVE);

        form.findViewById(R.id.select_destribution).performClick();
        ActivityController<AddNoteSelectTeamActivity> teams = next(form, AddNoteSelectTeamActivity.class, formController);
        Host.settle(() -> false, 1500);
        System.err.println("TEAMS\n" + Host.screenText(screen(teams.get())));
        tap(screen(teams.get()), "Boys U16");
        teams.get().findViewById(R.id.select_team_btn).performClick();
        back(teams.get(), form, formController, 101);

        form.findViewById(R.id.description).findViewById(R.id.propertyValue).performClick();
        ActivityController<AddDescriptionActivity> text = next(form, AddDescriptionActivity.class, formController);
        ((EditText) text.get().findViewById(R.id.notes_values_et)).setText("Bring last season's kit");
        text.get().findViewById(R.id.user_save).performClick();
        back(text.get(), form, formController, 108);
        form.findViewById(R.id.participant).findViewById(R.id.propertyValue).performClick();
        tap(dialogView(), "Participants register yes or no");

        form.findViewById(R.id.user_save).performClick();
        assertTrue(Host.settle(() -> form.isFinishing(), 10000));
        Intent note = shadowOf(form).getNextStartedActivity();
        System.err.println("NOTE " + note + " " + note.getExtras());
        formController.pause().stop();
        hubController.restart().resume();
        Host.settle(() -> HubJobsTest.activities(hub).contains("Kit handout"), 10000);
        System.err.println("LIST\n" + HubJobsTest.activities(hub));
    }
}
