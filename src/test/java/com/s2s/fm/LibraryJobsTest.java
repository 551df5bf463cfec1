/*
 * Drives the training library screens through Robolectric. A signed-in hub opens the library's
 * MainActivity, and the tests then find, scroll to and tap on-screen text the way a user would.
 * Lookups go through findShown, and tap and practiceRow are built on it. next drains the
 * activities a screen started until the wanted one appears, so that its intent can build the
 * screen. Waits run through Host.settle with limits in milliseconds. The module's static instance
 * is cleared after each test, and the offline test stops the shared stub server and restores it in
 * a finally block.
 */
package com.s2s.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.newserverapirealization.NewServerAPIModule;
import com.example.newserverapirealization.activity.DocumentsActicity;
import com.example.newserverapirealization.activity.EnclosureActivity;
import com.example.newserverapirealization.activity.MainActivity;
import com.example.newserverapirealization.activity.NewVideoPlayerActivity;
import com.s2s.fm.stub.ClubServer;
import com.s2s.fm.stub.Host;
import com.s2s.fm.ui.ActivitiesSectionActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;

/** J39 the training library module, opened from the hub's drawer (App Light). */
@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest extends AppJobTest {
    /**
     * These ids come from the library module's own R class, not the app's. LIB_MORE and LIB_VIDEO
     * sit inside each practice row, so they are looked up on a row rather than on the whole
     * screen.
     */
    private static final int LIB_PRACTICES = com.example.newserverapirealization.R.id.practice_fragment_recyclerview;
    private static final int LIB_MORE = com.example.newserverapirealization.R.id.practice_fragment_recyclerview_item_imageview_more_details_icon;
    private static final int LIB_VIDEO = com.example.newserverapirealization.R.id.practice_fragment_recyclerview_item_imageview_video_icon;
    private static final int LIB_DOCUMENTS = com.example.newserverapirealization.R.id.readmade_sessions_fragment_imageview_documents_icon;
    private static final int LIB_OFFLINE = com.example.newserverapirealization.R.id.main_activity_relativelayout_error;

    /** The module keeps its first caller for the process; each test is a process of its own. */
    @After
    public void endModule() throws Exception {
        // Reflection reaches the static INSTANCE field whatever its access. The receiver is null
        // because the field is static, and setting it to null drops the instance this test's
        // screens made.
        Field module = NewServerAPIModule.class.getDeclaredField("INSTANCE");
        module.setAccessible(true);
        module.set(null, null);
    }

    /**
     * Clicking the hub's drawer row only records a started intent. The library screen is then
     * built from that intent and taken through create, start and resume by setup().
     */
    private static MainActivity openLibrary(ActivitiesSectionActivity hub) {
        hub.findViewById(R.id.app_light_ll).performClick();
        return Robolectric.buildActivity(MainActivity.class, next(hub, MainActivity.class)).setup().get();
    }

    /**
     * Takes the source screen's started intents in order until one names the wanted class. Intents
     * for other screens are consumed and dropped on the way. If none turns up within 10 seconds,
     * the assertion message is the screen's simple name.
     */
    private static Intent next(Activity from, Class<?> screen) {
        Intent[] found = new Intent[1];
        assertTrue(screen.getSimpleName(), Host.settle(() -> {
            // The loop stops at the first match, because found[0] becomes non-null, or when the
            // queue is empty; the next poll then looks again.
            for (Intent i = shadowOf(from).getNextStartedActivity(); i != null && found[0] == null; i = shadowOf(from).getNextStartedActivity()) {
                found[0] = i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName()) ? i : null;
            }
            return found[0] != null;
        }, 10000));
        return found[0];
    }

    /**
     * Returns all text under the window's decor view as Host.screenText renders it. It serves both
     * as an assertion message and as the target of contains checks.
     */
    private static String text(Activity a) {
        return Host.screenText(a.getWindow().getDecorView());
    }

    /**
     * Searches depth-first, in child order, for the first visible TextView whose text starts with
     * the given string. A view that is invisible or gone hides its whole subtree. Prefix matching
     * lets "Technique and tactics" find a row reading "Technique and tactics (4)".
     */
    private static TextView findShown(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(text)) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = findShown(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Moves every list a step down, as a finger would (rows below the screen are not laid out). */
    private static boolean scroll(View v) {
        // Each call moves every RecyclerView in the tree down by 100 pixels. It always returns
        // false. In tap's condition findShown(...) || scroll(root), it therefore runs only while
        // the text is missing and never ends the wait itself.
        if (v instanceof RecyclerView) {
            v.scrollBy(0, 100);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            scroll(((ViewGroup) v).getChildAt(i));
        }
        return false;
    }

    /** Waits for the text (scrolling to it), then taps it: its clickable view, or the list row under it. */
    private static View tap(Activity a, String text) {
        // Returns the view that received the tap, and practiceRow climbs from there. Because of
        // the check order, a click listener on the text or on any ancestor below the row wins over
        // the row touch.
        View root = a.getWindow().getDecorView();
        assertTrue("shown: " + text + "\n" + text(a), Host.settle(() -> findShown(root, text) != null || scroll(root), 10000));
        // At the top of the hierarchy the parent is not a View, so p becomes null. If no ancestor
        // qualifies, the walk reaches the AssertionError below.
        for (View p = findShown(root, text); p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.hasOnClickListeners()) {
                p.performClick();
                return p;
            }
            if (p.getParent() instanceof RecyclerView) {
                RecyclerView list = (RecyclerView) p.getParent();
                // The touch lands at the row's centre in the list's coordinates. For example, a
                // row with left 0, width 300, top 200 and height 80 is pressed at (150, 240).
                float x = p.getLeft() + p.getWidth() / 2f, y = p.getTop() + p.getHeight() / 2f;
                long t = SystemClock.uptimeMillis();
                // A down event, then an up event 50 ms later at the same point, is delivered to
                // the list itself, so the list's own touch handling sees a short tap on that row.
                list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                return p;
            }
        }
        throw new AssertionError("nothing to tap at " + text);
    }

    /**
     * Waits up to 10 seconds until the screen text contains every given string. On failure the
     * assertion message is the whole screen text.
     */
    private static void shows(Activity a, String... texts) {
        assertTrue(text(a), Host.settle(() -> {
            for (String t : texts) {
                if (!text(a).contains(t)) {
                    return false;
                }
            }
            return true;
        }, 10000));
    }

    /** The practice row with the title, scrolled into view. */
    private static View practiceRow(Activity a, String title) {
        View row = tap(a, title); // scrolls the row into view; tapping its title does nothing
        // Climbs from the tapped view to the direct child of the practice list, which is the row
        // holding the more-details and video icons.
        while (row.getParent() != a.findViewById(LIB_PRACTICES)) {
            row = (View) row.getParent();
        }
        return row;
    }

    @Test
    public void browseSkillsPracticesPlansSessionsAndADocument() {
        // Signs in with the coach account and opens the library from the hub's drawer.
        ActivitiesSectionActivity hub = HubJobsTest.openHub("erik", "erik123").get();
        MainActivity library = openLibrary(hub);
        // the storage the module asks for is granted, as a user does in the dialog
        shadowOf(library.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(library, "Football library");
        shows(library, "Technique and tactics (4)", "Youth development plan", "Coaching videos (2)");

        // Opening a group lists its skills and their practices. Choosing one practice shows a
        // header that joins skill and practice with a dash.
        tap(library, "Technique and tactics");
        shows(library, "Passing", "Short passing", "Long passing");
        tap(library, "Short passing");
        shows(library, "Passing - Short passing", "Passing square");
        // The more-details icon of one row shows that practice's description, checked here by two
        // of its sentences.
        practiceRow(library, "Passing square").findViewById(LIB_MORE).performClick();
        shows(library, "Half pitch, bibs.", "Body shape, first touch.");
        practiceRow(library, "Third-man runs").findViewById(LIB_VIDEO).performClick();
        // The video icon starts the player with the clip's URL in URL_EXTRAS. Only the file name
        // at its end is checked.
        assertTrue(next(library, NewVideoPlayerActivity.class).getStringExtra(NewVideoPlayerActivity.URL_EXTRAS).endsWith("/third_man_runs.mp4"));
        // Two back presses leave the practice screens, so the plan row is listed again for the
        // next tap.
        library.onBackPressed();
        library.onBackPressed();

        tap(library, "Youth development plan");
        shows(library, "U12 autumn", "U14 spring");
        tap(library, "U12 autumn");
        shows(library, "Passing basics (75 min)", "Switching play (75 min)");
        // The level's documents icon starts EnclosureActivity. It is built here from its intent,
        // while the library activity stays alive for later taps.
        library.findViewById(com.example.newserverapirealization.R.id.main_activity_imageview_documents_icon).performClick();
        Activity enclosures = Robolectric.buildActivity(EnclosureActivity.class, next(library, EnclosureActivity.class)).setup().get();
        tap(enclosures, "Season calendar");
        org.robolectric.shadows.ShadowDownloadManager downloads = shadowOf((android.app.DownloadManager) enclosures.getSystemService(android.content.Context.DOWNLOAD_SERVICE));
        // Tapping one enclosure queues exactly one request in the shadow DownloadManager. Its URI
        // keeps the query string after the image name.
        assertEquals(1, downloads.getRequestCount());
        assertTrue(shadowOf(downloads.getRequest(0)).getUri().toString().endsWith("/images/plan_overview.png?ccc=no"));
        tap(library, "Passing basics");
        shows(library, "Warm-up", "Passing square");
        library.onBackPressed();
        library.onBackPressed(); // the levels now offer the chosen plan's documents
        // Both presence and isShown are polled, because the icon can be in the tree before it is
        // visible.
        assertTrue(Host.settle(() -> library.findViewById(LIB_DOCUMENTS) != null && library.findViewById(LIB_DOCUMENTS).isShown(), 5000));
        shows(library, "Passing basics (75 min)"); // and still list its sessions
        library.findViewById(LIB_DOCUMENTS).performClick();
        Activity documents = Robolectric.buildActivity(DocumentsActicity.class, next(library, DocumentsActicity.class)).setup().get();
        // Tapping a document starts a VIEW intent and leaves the file in the app's external files
        // directory. A non-empty file shows that the download finished.
        tap(documents, "U12 autumn overview");
        Intent[] viewer = new Intent[1];
        // The intent is captured inside the condition because getNextStartedActivity consumes it.
        assertTrue(Host.settle(() -> (viewer[0] = shadowOf(documents).getNextStartedActivity()) != null, 10000));
        assertEquals(Intent.ACTION_VIEW, viewer[0].getAction());
        assertTrue(new File(documents.getExternalFilesDir(null), "plan_overview.png").length() > 0);

        // One more back press returns to the list that ends with the login row, and tap scrolls
        // down to that row.
        library.onBackPressed();
        tap(library, "Log in to S2S"); // the S2S row: its button leaves the module
        library.findViewById(com.example.newserverapirealization.R.id.practice_recycler_view_item_s2s_button_login).performClick();
        assertTrue(library.isFinishing());
    }

    @Test
    public void offlineTheModuleShowsItsNoConnectionPanel() throws Exception {
        ActivitiesSectionActivity hub = HubJobsTest.openHub("erik", "erik123").get();
        // The stub server is held in a static field of AppJobTest named server. It is reached by
        // reflection and stopped, so no request can be answered.
        Field stub = AppJobTest.class.getDeclaredField("server");
        stub.setAccessible(true);
        ((ClubServer) stub.get(null)).stop();
        ConnectivityManager connectivity = (ConnectivityManager) hub.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so that the same object can be put back later to bring
        // the screen online again.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // The replacement is a Wi-Fi network that is marked available but whose state is
        // disconnected.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        try {
            MainActivity library = openLibrary(hub);
            // The condition never holds, so the call only lets up to a second of queued work run
            // before the panel is checked.
            Host.settle(() -> false, 1000);
            assertEquals(View.VISIBLE, library.findViewById(LIB_OFFLINE).getVisibility());
            assertTrue(text(library).contains("No internet connection"));

            shadowOf(connectivity).setActiveNetworkInfo(online);
            // The connectivity broadcast tells the library that the network changed now that the
            // online info is back. Half a second later the panel must be gone.
            library.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            Host.settle(() -> false, 500);
            assertEquals(View.GONE, library.findViewById(LIB_OFFLINE).getVisibility());
        } finally {
            // This runs whether or not the assertions passed, so the static field again holds a
            // server started on the default port.
            stub.set(null, ClubServer.start(ClubServer.DEFAULT_PORT));
        }
    }
}
