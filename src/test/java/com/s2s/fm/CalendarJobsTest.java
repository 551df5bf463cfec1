package com.s2s.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.MonthDisplayHelper;
import android.view.MotionEvent;
import android.widget.TextView;

import com.s2s.fm.stub.Host;
import com.s2s.fm.ui.ActivitiesSectionActivity;
import com.s2s.fm.ui.calendar.CalendarView;
import com.s2s.fm.ui.calendar.Cell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
    private static final int[] MATCH_DAYS = {-12, 23, -54};

    private static Object field(Object owner, String name) throws Exception {
        Field f = CalendarView.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The days of the shown month that carry a match dot. */
    @SuppressWarnings("unchecked")
    private static Set<Integer> matchDots(CalendarView cal) throws Exception {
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
            if (d.getYear() == cal.getYear() && d.getMonthValue() == cal.getMonth() + 1) {
                days.add(d.getDayOfMonth());
            }
        }
        return days;
    }

    private static String caption(CalendarView cal) {
        return new DateFormatSymbols().getMonths()[cal.getMonth()] + " " + cal.getYear();
    }

    /** A finger on the day's cell: rows of cell_heigh under cell_margin_top, seven columns across. */
    private static void tapDay(CalendarView cal, int day) {
        MonthDisplayHelper month = new MonthDisplayHelper(cal.getYear(), cal.getMonth());
        float x = (month.getColumnOf(day) + 0.5f) * cal.getResources().getDisplayMetrics().widthPixels / 7;
        float y = cal.getResources().getDimension(R.dimen.cell_margin_top)
                + (month.getRowOf(day) + 0.5f) * cal.getResources().getDimension(R.dimen.cell_heigh);
        long now = SystemClock.uptimeMillis();
        cal.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    @Test
    public void calendarMarksTheMonthsActivitiesAndListsADay() throws Exception {
        ActivitiesSectionActivity hub = HubJobsTest.openHub("jonas", "jonas123").get();
        CalendarView cal = hub.findViewById(R.id.calendar);
        TextView captionView = hub.findViewById(R.id.captionM);
        hub.findViewById(R.id.btn_calendar).performClick();
        assertTrue(Host.settle(() -> cal.isShown() && captionView.getText().toString().equals(caption(cal)), 10000));
        assertEquals(LocalDate.now().getMonthValue(), cal.getMonth() + 1);
        assertTrue(Host.settle(() -> {
            try {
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
                return matchDots(cal).equals(seededMatchDays(cal)) && matchDots(cal).contains(away.getDayOfMonth()) == (away.getMonthValue() == cal.getMonth() + 1);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 10000));
        if (away.getMonthValue() != cal.getMonth() + 1) {
            hub.findViewById(R.id.prevM).performClick();
        }

        tapDay(cal, away.getDayOfMonth());
        assertTrue(Host.settle(() -> HubJobsTest.activities(hub).contains("Harbour FC - Northbridge FC"), 10000));
        assertFalse(HubJobsTest.activities(hub).contains("Club Christmas gathering"));
    }
}
