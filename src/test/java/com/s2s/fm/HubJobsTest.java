/*
 * Robolectric tests for the activities hub: its tabs, the team choice, the match filter, loading
 * older activities, and the icons and marks on list rows. openHub signs in and waits until the
 * list shows a known match; DetailsJobsTest and DrawerJobsTest also start from it. activities
 * returns the list's text, and scrollTo brings a row on screen and returns its view.
 */
package com.s2s.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.s2s.fm.stub.Host;
import com.s2s.fm.ui.ActivitiesSectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J4 the hub and the team choice, J5 the activities list with its filters and paging. */
@RunWith(RobolectricTestRunner.class)
public class HubJobsTest extends AppJobTest {
    static ActivityController<ActivitiesSectionActivity> openHub(String user, String password) {
        ActivityController<ActivitiesSectionActivity> controller = Robolectric.buildActivity(
                ActivitiesSectionActivity.class, StartJobsTest.signIn(user, password)).setup();
        ActivitiesSectionActivity hub = controller.get();
        // The hub counts as ready only when a known match is listed, up to 10 seconds after setup.
        assertTrue(Host.settle(() -> activities(hub).contains("Harbour FC - Northbridge FC"), 10000));
        Host.settle(() -> false, 1500); // the hub asks for the list more than once: let every answer land
        return controller;
    }

    static String activities(Activity hub) {
        ListView list = hub.findViewById(R.id.next_activities);
        // An empty string is returned while the list or its adapter is missing, so waiting checks
        // can poll before the first load without failing.
        return list == null || list.getAdapter() == null ? "" : Host.screenText(list);
    }

    @Test
    public void hubShowsItsTabsAndFollowsTheChosenTeam() {
        ActivityController<ActivitiesSectionActivity> controller = openHub("erik", "erik123");
        ActivitiesSectionActivity hub = controller.get();
        assertEquals(4, ((TabLayout) hub.findViewById(R.id.tabs)).getTabCount());
        String screen = Host.screenText(hub.getWindow().getDecorView());
        assertTrue(screen.contains("Erik Berg"));
        assertTrue(screen.contains("Seniors win the home opener"));

        hub.findViewById(R.id.select_team).performClick();
        Intent pick = shadowOf(hub).getNextStartedActivity();
        assertEquals(SelectTeamActivity.class.getName(), pick.getComponent().getClassName());
        // The hub is paused as if covered by the team screen, so the resume below runs its return
        // logic.
        controller.pause();
        SelectTeamActivity teams = Robolectric.buildActivity(SelectTeamActivity.class, pick).setup().get();
        View row = find(teams.findViewById(R.id.select_team), "Boys U16");
        // The team's name label may not be clickable, so the loop climbs to the clickable row that
        // holds it.
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        assertTrue(teams.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(teams).getResultCode());
        Intent chosen = shadowOf(teams).getResultIntent();
        // The chosen team's id comes back under RESULT_DATA_TEAM_ID; for Boys U16 it is 12.
        assertEquals(12, chosen.getIntExtra(SelectTeamActivity.RESULT_DATA_TEAM_ID, 0));

        // The result is delivered by hand because the team screen was built separately; the resume
        // that follows lets the hub apply the new team.
        shadowOf(hub).receiveResult(pick, Activity.RESULT_OK, chosen);
        controller.resume();
        assertEquals(12, ((S2SApplication) hub.getApplication()).getUserSession().getSelectedTeam().getTeamId());
        assertEquals("Boys U16", ((TextView) hub.findViewById(R.id.select_team)).getText().toString());
        assertTrue(Host.settle(() -> !activities(hub).contains("Senior Men")
                && activities(hub).contains("Boys U16"), 10000));
    }

    @Test
    public void activitiesListFiltersAndPages() {
        ActivitiesSectionActivity hub = openHub("jonas", "jonas123").get();
        assertTrue(activities(hub).contains("Senior Men"));

        // The match filter must drop trainings from the list and keep matches.
        hub.findViewById(R.id.btn_match).performClick();
        assertTrue(Host.settle(() -> !activities(hub).contains("Senior Men")
                && activities(hub).contains("Northbridge FC - Eastside United"), 10000));

        // The count is kept before loading older activities so the check below sees the list grow.
        int before = ((ListView) hub.findViewById(R.id.next_activities)).getAdapter().getCount();
        hub.findViewById(R.id.arrow_down_load_activities).performClick();
        assertTrue(Host.settle(() -> ((ListView) hub.findViewById(R.id.next_activities)).getAdapter().getCount() > before, 10000));
        assertTrue(activities(hub).contains("Northbridge FC - Lakeside SK"));
        // Older rows still follow the match filter, so a meeting must not appear.
        assertFalse(activities(hub).contains("Parents meeting"));

        // Nothing older: the rows stay and the empty period is told.
        int shown = ((ListView) hub.findViewById(R.id.next_activities)).getAdapter().getCount();
        hub.findViewById(R.id.arrow_down_load_activities).performClick();
        assertTrue(Host.settle(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("No activity"), 10000));
        // When nothing older exists, the rows stay as they were and only the toast reports the
        // empty period.
        assertEquals(shown, ((ListView) hub.findViewById(R.id.next_activities)).getAdapter().getCount());
        assertTrue(activities(hub).contains("Northbridge FC - Lakeside SK"));
    }

    /** Scrolls the list to the row showing the text and returns the row view. */
    private static View scrollTo(ListView list, String text) {
        // The row's position is found through the adapter, so it also works for rows not yet on
        // screen.
        int pos = 0;
        while (!Host.screenText(list.getAdapter().getView(pos, null, list)).contains(text)) {
            pos++;
        }
        int row = pos;
        list.setSelection(row);
        // A row's child index equals its position minus the first visible position, so it is
        // awaited until the scroll has drawn the row with the text.
        assertTrue(Host.settle(() -> list.getChildAt(row - list.getFirstVisiblePosition()) != null
                && Host.screenText(list.getChildAt(row - list.getFirstVisiblePosition())).contains(text), 2000));
        return list.getChildAt(row - list.getFirstVisiblePosition());
    }

    @Test
    public void pastEventIconsAnswerForNoOtherEvent() {
        ActivitiesSectionActivity hub = openHub("jonas", "jonas123").get();
        // A past training's icon may not be pressed, and a tap on it sets nothing.
        scrollTo(hub.findViewById(R.id.next_activities), "Senior Men").findViewById(R.id.partStatus).performClick();
        PopupWindow chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(chooser == null || !chooser.isShowing());

        hub.findViewById(R.id.btn_match).performClick();
        assertTrue(Host.settle(() -> !activities(hub).contains("Senior Men") && activities(hub).contains("Southport FC"), 10000));
        ListView list = hub.findViewById(R.id.next_activities);
        // Scrolling from the coming matches down to a played one reuses their row views.
        scrollTo(list, "Harbour FC");
        scrollTo(list, "Westfield BK");
        View played = scrollTo(list, "Southport FC");
        played.findViewById(R.id.partStatus).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup == null || !popup.isShowing());
    }

    @Test
    public void rowsMarkWhatIsNotYetOpenedAndOwnTrainingKeepsNoOtherRowsMarks() {
        ActivityController<ActivitiesSectionActivity> controller = openHub("jonas", "jonas123");
        ListView list = controller.get().findViewById(R.id.next_activities);
        // A training with comments and a note, neither opened yet, are marked new until opened.
        assertEquals(View.VISIBLE, scrollTo(list, "Senior Men").findViewById(R.id.isNew).getVisibility());
        assertEquals(View.VISIBLE, scrollTo(list, "Club Christmas gathering").findViewById(R.id.isNew).getVisibility());
        // Opening the training clears its new mark; resuming the hub redraws the row.
        DetailsJobsTest.openRow(controller, "Senior Men");
        controller.resume();
        assertEquals(View.GONE, scrollTo(list, "Senior Men").findViewById(R.id.isNew).getVisibility());

        // The own training drawn on the row view of a match with the prompt, then with enclosures.
        int own = list.getPositionForView(scrollTo(list, "07:00 - 07:45"));
        View prompt = scrollTo(list, "Harbour FC");
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.are_you_coming).getVisibility());
        // Drawing the own training on the view of a row with the prompt must hide the prompt
        // rather than keep it.
        assertTrue(list.getAdapter().getView(own, prompt, list).findViewById(R.id.are_you_coming).getVisibility() != View.VISIBLE);
        View enclosure = scrollTo(list, "Eastside United");
        assertEquals(View.VISIBLE, enclosure.findViewById(R.id.activityHasEnclosure).getVisibility());
        // In the same way, the enclosure mark from the match row must be hidden when the own
        // training is drawn on that view.
        assertEquals(View.GONE, list.getAdapter().getView(own, enclosure, list).findViewById(R.id.activityHasEnclosure).getVisibility());
    }
}
