/*
 * Robolectric tests for the player jonas: the hub's calendar, and his Yes or No answer on rows of
 * the activity list. The calendar test reads CalendarView's private fields mCells and
 * mDotDecorationDrawables by reflection to learn which days carry a dot. It compares those days
 * with days worked out from the MATCH_DAYS offsets counted from today, so the expected days move
 * with the current date. The answer tests tap a row's status icon and choose in the popup it
 * opens; for No they drive ReasonChooseActivity by hand and pass its result back to the hub.
 * reload then refetches the rows, so answerOf reads the answer as the server stored it.
 */
package com.s2s.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.MonthDisplayHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.s2s.fm.entity.Participation;
import com.s2s.fm.entity.S2SActivity;
import com.s2s.fm.stub.Host;
import com.s2s.fm.ui.ActivitiesSectionActivity;
import com.s2s.fm.ui.ReasonChooseActivity;
import com.s2s.fm.ui.calendar.CalendarView;
import com.s2s.fm.ui.calendar.Cell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.text.DateFormatSymbols;
import java.time.LocalDate;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/** J6 the activities calendar, J7 the are-you-coming answer on a row. */
@RunWith(RobolectricTestRunner.class)
public class CalendarJobsTest extends AppJobTest {

    /** Seeded matches Jonas (Senior Men) sees, as days from today: 501, 504 (Harbour FC away), 505. */
    private static final int[] MATCH_DAYS = {-12, 23, -54, 1, -5};

    /**
     * The field is always looked up on CalendarView itself, so owner must be a CalendarView or a
     * subclass of it.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = CalendarView.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The days of the shown month that carry a match dot. */
    @SuppressWarnings("unchecked")
    private static Set<Integer> matchDots(CalendarView cal) throws Exception {
        // A dot belongs to a day when its bounds equal that cell's bounds. GrayCell cells are left
        // out, and the TreeSet merges repeats and keeps the days sorted.
        Set<Integer> days = new TreeSet<>();
        for (Drawable dot : (List<Drawable>) field(cal, "mDotDecorationDrawables")) {
            for (Cell[] row : (Cell[][]) field(cal, "mCells")) {
                for (Cell cell : row) {
                    if (cell.getBound().equals(dot.getBounds()) && !(cell instanceof CalendarView.GrayCell)) {
                        days.add(cell.getDayOfMonth());
                    }
                }
            }
        }
        return days;
    }

    private static Set<Integer> seededMatchDays(CalendarView cal) {
        Set<Integer> days = new TreeSet<>();
        for (int offset : MATCH_DAYS) {
            LocalDate d = LocalDate.now().plusDays(offset);
            // getMonth is zero-based, hence the plus one. If today is March 10, offset 23 gives
            // April 2, which counts only while April is shown.
            if (d.getYear() == cal.getYear() && d.getMonthValue() == cal.getMonth() + 1) {
                days.add(d.getDayOfMonth());
            }
        }
        return days;
    }

    private static String caption(CalendarView cal) {
        // The month name comes from the default locale's DateFormatSymbols, indexed by the same
        // zero-based month.
        return new DateFormatSymbols().getMonths()[cal.getMonth()] + " " + cal.getYear();
    }

    /** A finger on the day's cell: rows of cell_heigh under cell_margin_top, seven columns across. */
    private static void tapDay(CalendarView cal, int day) {
        MonthDisplayHelper month = new MonthDisplayHelper(cal.getYear(), cal.getMonth());
        // The x coordinate is the centre of the day's column: on a 1080 pixel wide screen, column
        // 2 gives 2.5 × 1080 / 7, about 385.7.
        float x = (month.getColumnOf(day) + 0.5f) * cal.getResources().getDisplayMetrics().widthPixels / 7;
        float y = cal.getResources().getDimension(R.dimen.cell_margin_top)
                + (month.getRowOf(day) + 0.5f) * cal.getResources().getDimension(R.dimen.cell_heigh);
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, so the calendar has to react to the press without a matching
        // release.
        cal.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    @Test
    public void calendarMarksTheMonthsActivitiesAndListsADay() throws Exception {
        ActivitiesSectionActivity hub = HubJobsTest.openHub("jonas", "jonas123").get();
        CalendarView cal = hub.findViewById(R.id.calendar);
        TextView captionView = hub.findViewById(R.id.captionM);
        hub.findViewById(R.id.btn_calendar).performClick();
        // The calendar must be shown and its caption must match the shown month before any dots
        // are checked.
        assertTrue(Host.settle(() -> cal.isShown() && captionView.getText().toString().equals(caption(cal)), 10000));
        assertEquals(LocalDate.now().getMonthValue(), cal.getMonth() + 1);
        assertTrue(Host.settle(() -> {
            try {
                // The set can never be empty for the current month: offset 1 falls outside it only
                // on a month's last day, and offset -5 only on days 1 to 5, and both cannot happen
                // at once.
                return matchDots(cal).equals(seededMatchDays(cal)) && !matchDots(cal).isEmpty();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 10000));

        hub.findViewById(R.id.nextM).performClick();
        assertEquals(LocalDate.now().plusMonths(1).getMonthValue(), cal.getMonth() + 1);
        assertEquals(caption(cal), captionView.getText().toString());
        // The next month's marks come from the server; 504 lies in this month or the next.
        LocalDate away = LocalDate.now().plusDays(23);
        assertTrue(Host.settle(() -> {
            try {
                // The away day must carry a dot exactly when it falls in the month now shown.
                return matchDots(cal).equals(seededMatchDays(cal)) && matchDots(cal).contains(away.getDayOfMonth()) == (away.getMonthValue() == cal.getMonth() + 1);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 10000));
        // If the away day is in the current month, the calendar steps back so the tap lands in the
        // right month.
        if (away.getMonthValue() != cal.getMonth() + 1) {
            hub.findViewById(R.id.prevM).performClick();
        }

        tapDay(cal, away.getDayOfMonth());
        // Tapping the day filters the list to it: the away match appears and the Christmas
        // gathering does not.
        assertTrue(Host.settle(() -> HubJobsTest.activities(hub).contains("Harbour FC - Northbridge FC"), 10000));
        assertFalse(HubJobsTest.activities(hub).contains("Club Christmas gathering"));
    }

    /** The view showing the text, climbed up to the first clickable parent. */
    private static View clickable(View root, String text) {
        View v = find(root, text);
        // The loop climbs from the view showing the text to the first clickable ancestor; it
        // returns null if none is clickable.
        while (v != null && !v.isClickable()) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The position of the list's row whose text holds the title. */
    private static int row(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built through the adapter, so rows off screen are found too. The result
            // is an adapter position, not a child index.
            if (Host.screenText(list.getAdapter().getView(i, null, list)).contains(title)) {
                return i;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Taps the row's participation icon and picks Yes or No in the popup it opens. */
    private static void answer(ActivitiesSectionActivity hub, String title, String choice) {
        ListView list = hub.findViewById(R.id.next_activities);
        int pos = row(list, title);
        // setSelection scrolls the row into view. The child index is then the adapter position
        // minus the first visible position.
        list.setSelection(pos);
        Host.settle(() -> list.getChildAt(pos - list.getFirstVisiblePosition()) != null, 2000);
        list.getChildAt(pos - list.getFirstVisiblePosition()).findViewById(R.id.partStatus).performClick();
        // The popup is the latest one the application shadow recorded, the one the status icon
        // opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        clickable(popup.getContentView(), choice).performClick();
    }

    /** The answer the listed row holds (after a reload: as the server stored it). */
    private static Participation answerOf(ActivitiesSectionActivity hub, String title) throws Exception {
        ListView list = hub.findViewById(R.id.next_activities);
        S2SActivity act = (S2SActivity) list.getAdapter().getItem(row(list, title));
        // getParticipation is looked up by name on the item's runtime class and called
        // reflectively.
        return (Participation) act.getClass().getMethod("getParticipation").invoke(act);
    }

    /** Reloads the list as the Summary filter does and waits for fresh rows. */
    private static void reload(ActivitiesSectionActivity hub, String title) {
        ListView list = hub.findViewById(R.id.next_activities);
        // The row object from before is kept so the wait can require a different object, compared
        // by reference, meaning fresh rows have arrived.
        Object before = list.getAdapter().getItem(row(list, title));
        hub.findViewById(R.id.btn_summ).performClick();
        assertTrue(Host.settle(() -> HubJobsTest.activities(hub).contains(title)
                && list.getAdapter().getItem(row(list, title)) != before, 10000));
    }

    /** Picks No on the row; the reason screen it opens takes the reason (may be null) and comment. */
    private static void answerNo(ActivityController<ActivitiesSectionActivity> controller, String title, String reason, String comment) {
        ActivitiesSectionActivity hub = controller.get();
        answer(hub, title, "No");
        Intent open = shadowOf(hub).getNextStartedActivity();
        assertEquals(ReasonChooseActivity.class.getName(), open.getComponent().getClassName());
        // The hub is paused while the reason screen is on top and resumed once its result is
        // delivered, the order a real return follows.
        controller.pause();
        ReasonChooseActivity reasons = Robolectric.buildActivity(ReasonChooseActivity.class, open).setup().get();
        if (reason != null) {
            clickable(reasons.findViewById(R.id.reasonChooseList), reason).performClick();
        }
        ((EditText) reasons.findViewById(R.id.other_comment)).setText(comment);
        reasons.findViewById(R.id.choose_btn).performClick();
        assertTrue(reasons.isFinishing());
        // The reason screen's result code and intent go to the hub against the intent that opened
        // it.
        shadowOf(hub).receiveResult(open, shadowOf(reasons).getResultCode(), shadowOf(reasons).getResultIntent());
        controller.resume();
    }

    @Test
    public void playerAnswersYesAndNoWithAReason() throws Exception {
        ActivityController<ActivitiesSectionActivity> controller = HubJobsTest.openHub("jonas", "jonas123");
        ActivitiesSectionActivity hub = controller.get();
        // Before answering, the away match has no answer yet.
        assertEquals(Participation.PresentType.NA, answerOf(hub, "Harbour FC - Northbridge FC").getPresentType());
        answer(hub, "Harbour FC - Northbridge FC", "Yes");
        // The row shows Y at once, before any reload.
        assertEquals(Participation.PresentType.Y, answerOf(hub, "Harbour FC - Northbridge FC").getPresentType());
        // Time for the answer request to reach the server before the next answer is sent.
        Host.settle(() -> false, 1500);

        assertEquals(Participation.PresentType.Y, answerOf(hub, "Club Christmas gathering").getPresentType());
        answerNo(controller, "Club Christmas gathering", "Sick", "Flu, sorry");
        Host.settle(() -> false, 1500);

        // After the reload, both answers are read as the server stored them.
        reload(hub, "Club Christmas gathering");
        assertEquals(Participation.PresentType.Y, answerOf(hub, "Harbour FC - Northbridge FC").getPresentType());
        Participation no = answerOf(hub, "Club Christmas gathering");
        assertEquals(Participation.PresentType.N, no.getPresentType());
        // The chosen reason is read back as a reason id along with the comment.
        assertEquals(10, no.getReasonId());
        assertEquals("Flu, sorry", no.getComment());
    }

    @Test
    public void noWithoutReasonOrCommentSendsNothing() throws Exception {
        ActivityController<ActivitiesSectionActivity> controller = HubJobsTest.openHub("jonas", "jonas123");
        ActivitiesSectionActivity hub = controller.get();
        Participation.PresentType before = answerOf(hub, "Harbour FC - Northbridge FC").getPresentType();
        // No reason is picked and the comment is empty, and nothing may be stored.
        answerNo(controller, "Harbour FC - Northbridge FC", null, "");
        Host.settle(() -> false, 1500);
        reload(hub, "Harbour FC - Northbridge FC");
        assertEquals(before, answerOf(hub, "Harbour FC - Northbridge FC").getPresentType());
        // The answer before must not already have been N, or the equality above would prove
        // nothing.
        assertNotEquals(Participation.PresentType.N, before);
    }
}
