/*
 * Robolectric tests that sign a user into the hub, open an activity's details screen, and then
 * follow it into its content plan, comments, photos and log book, checking what each screen shows
 * and what reaches the server. Each step clicks a view, takes the intent that click started from
 * the Robolectric shadow, and starts that screen with DetailsJobsTest.start; screens that must
 * later be paused, resumed, recreated or destroyed are built with their own ActivityController
 * instead. The helpers row, comment and rate find rows by their shown text, and comment and rate
 * act on ShadowDialog.getLatestDialog. Because of that, comment and rate must be called right
 * after the click that opens their dialog. Waits on server replies go through Host.settle with a
 * condition and a time limit in milliseconds.
 */
package com.s2s.fm;

import static com.s2s.fm.DetailsJobsTest.details;
import static com.s2s.fm.DetailsJobsTest.screen;
import static com.s2s.fm.DetailsJobsTest.start;
import static com.s2s.fm.DetailsJobsTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.s2s.fm.entity.TrainingSessionInfo;
import com.s2s.fm.fileexpiration.FileExpirationManager;
import com.s2s.fm.stub.Host;
import com.s2s.fm.ui.ActivitiesSectionActivity;
import com.s2s.fm.ui.ContentPlanActivity;
import com.s2s.fm.ui.NewMatchDetailsActivity;
import com.s2s.fm.ui.video.NewVideoPlayerActivity;
import com.s2s.fm.ui.view.LinearAdapterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

/** J16-J19: content plan, comments, photos and log book of an activity. */
@RunWith(RobolectricTestRunner.class)
public class AroundJobsTest extends AppJobTest {

    /** The row of a LinearAdapterView that shows the text. */
    static View row(ViewGroup list, String text) {
        // Only the children already laid out in the group are scanned, so a row its adapter has
        // not yet built counts as missing. The first row whose text contains the given text wins,
        // so "Rondo" would match the "Rondo 5 v 2" row.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.screenText(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // The failure message carries the whole list's text so a failing run shows what was
        // actually listed.
        throw new AssertionError(text + " not in " + Host.screenText(list));
    }

    @Test
    public void j16ContentPlanShowsPracticesVideoAndDocument() {
        ActivityController<ActivitiesSectionActivity> hub = HubJobsTest.openHub("erik", "erik123");
        NewMatchDetailsActivity training = details(hub, "Boys U16");
        training.findViewById(R.id.contentPlanButton).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so each started screen
        // is read exactly once and the next call returns the following one.
        Intent open = shadowOf(training).getNextStartedActivity();
        ContentPlanActivity plan = start(open, ContentPlanActivity.class);
        String shown = screen(plan);
        // The full screen text is the assertion message, so a missing practice shows what was
        // there instead.
        assertTrue(shown, shown.contains("Dynamic stretching") && shown.contains("Rondo 5 v 2")
                && shown.contains("Switch of play") && shown.contains("Transition game"));

        // The video buttons are looked up inside the matching row, so the clicks below act on that
        // practice's items and not on the first item of the list.
        View rondo = row(plan.findViewById(R.id.mainPartListView), "Rondo 5 v 2");
        rondo.findViewById(R.id.viewVideo).performClick();
        Intent video = shadowOf(plan).getNextStartedActivity();
        // The player gets the video address through the "mUrl" extra.
        assertEquals("http://localhost:8089/videos/rondo.mp4", video.getStringExtra("mUrl"));
        NewVideoPlayerActivity player = start(video, NewVideoPlayerActivity.class);
        assertFalse(player.isFinishing());

        // A session of today may be downloaded; the file expires two days after the session.
        rondo.findViewById(R.id.downloadVideo).performClick();
        DownloadManager dm = (DownloadManager) plan.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = shadowOf(dm);
        assertEquals(1, downloads.getRequestCount());
        // Request ids are handed out by the shadow and are not known to the test, so the loop
        // counts up from zero to the first id that holds a request. The count of one asserted
        // above guarantees such an id exists, so the loop ends.
        long id = 0;
        while (downloads.getRequest(id) == null) {
            id++;
        }
        assertEquals("http://localhost:8089/videos/rondo.mp4", shadowOf(downloads.getRequest(id)).getUri().toString());
        // The completion broadcast the system would send for a finished download is sent here by
        // hand, carrying the id found above.
        plan.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // The condition never holds, so settle spends its full 300 ms, which gives the receiver
        // time to record the file.
        Host.settle(() -> false, 300);
        FileExpirationManager expiry = new FileExpirationManager(plan);
        assertEquals(1, expiry.getListOfFiles().size());
        // The session time comes from the same "extra_training_session" extra that opened the
        // plan. A session starting at 18:00 on a day is therefore expected to expire at 18:00 two
        // days later.
        long when = ((TrainingSessionInfo) open.getSerializableExtra("extra_training_session")).getEvent().getWhen().getTime();
        assertEquals(when + FileExpirationManager.TWO_DAYS_MILLIS, expiry.getExpiration(expiry.getListOfFiles().get(0)));

        // The attachment icon of the "Switch of play" row opens the practice's enclosures, and the
        // enclosure screen must list that practice's card.
        row(plan.findViewById(R.id.mainPartListView), "Switch of play").findViewById(R.id.content_item_imageview_enclosure).performClick();
        EnclosureActivity files = start(shadowOf(plan).getNextStartedActivity(), EnclosureActivity.class);
        assertTrue(screen(files).contains("Switch of play card"));
    }

    /** Writes a comment in CommentScreen's add dialog. */
    static Dialog comment(CommentScreen screen, String text) {
        // The dialog is taken as the latest one shown, so no other dialog may open between this
        // click and the next line. The dialog is returned so the caller can check whether it
        // stayed open.
        screen.findViewById(R.id.news_info_add_comment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.comment_text)).setText(text);
        dialog.findViewById(R.id.add_comment_button).performClick();
        return dialog;
    }

    @Test
    public void j17CommentsAreAddedAndListedInOrder() {
        ActivityController<ActivitiesSectionActivity> hub = HubJobsTest.openHub("erik", "erik123");
        NewMatchDetailsActivity match = details(hub, "Eastside United");
        match.findViewById(R.id.match_comment_rl).performClick();
        CommentScreen comments = start(shadowOf(match).getNextStartedActivity(), CommentScreen.class);
        // The seeded comments are waited for before anything is added, so the order check below
        // compares a list that has fully loaded.
        assertTrue(Host.settle(() -> screen(comments).contains("Thanks coach!"), 10000));
        comment(comments, "Recovery run on Monday.");
        // Each new comment is waited for before the next one is sent, which fixes the order in
        // which they reach the server.
        assertTrue(Host.settle(() -> screen(comments).contains("Recovery run on Monday."), 10000));
        comment(comments, "Bring the bibs back, please.");
        assertTrue(Host.settle(() -> screen(comments).contains("Bring the bibs back"), 10000));
        String shown = screen(comments);
        // Positions in the screen text give the list order: the two seeded comments come first,
        // then the two new ones in the order they were sent.
        assertTrue(shown, shown.indexOf("Well played everyone.") < shown.indexOf("Thanks coach!")
                && shown.indexOf("Thanks coach!") < shown.indexOf("Recovery run on Monday.")
                && shown.indexOf("Recovery run on Monday.") < shown.indexOf("Bring the bibs back"));
        // An empty comment is not sent; its dialog stays open.
        Dialog empty = comment(comments, "");
        // The send button on an empty text leaves the dialog open.
        assertTrue(empty.isShowing());
        // The never-true condition lets 500 ms pass, so a send of the empty comment would have
        // time to appear in the list.
        Host.settle(() -> false, 500);
        // Four rows are expected: the two seeded comments plus the two added ones, with nothing
        // from the empty attempt.
        assertEquals(4, ((LinearAdapterView<?>) comments.findViewById(R.id.activity_comments)).getAdapter().getCount());
    }

    @Test
    public void j18PhotoIsAddedAndShownInGridAndPager() {
        // Camera and media read permissions are granted up front, so any permission checks in the
        // add-photo flow pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        ActivityController<ActivitiesSectionActivity> hub = HubJobsTest.openHub("erik", "erik123");
        NewMatchDetailsActivity match = details(hub, "Eastside United");
        match.findViewById(R.id.photosCount).performClick();
        // The grid gets its own controller so it can be paused while the add screen is on top and
        // resumed afterwards, as when the user comes back to it.
        ActivityController<PhotoGridActivity> gridc = Robolectric.buildActivity(PhotoGridActivity.class, shadowOf(match).getNextStartedActivity()).setup();
        PhotoGridActivity grid = gridc.get();
        GridView photos = grid.findViewById(R.id.match_photo_grid);
        // The match starts with two seeded photos.
        assertTrue(Host.settle(() -> photos.getAdapter().getCount() == 2, 10000));

        grid.findViewById(R.id.add_photo).performClick();
        Intent addIntent = shadowOf(grid).getNextStartedActivity();
        gridc.pause();
        AddPhotoActivity add = start(addIntent, AddPhotoActivity.class);
        // A photo from the camera.
        add.findViewById(R.id.add_image).performClick();
        // The first item of the chooser dialog is taken as the camera, since the intent it starts
        // is answered below as a camera result.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        Intent camera = shadowOf(add).getNextStartedActivity();
        // A 40 by 30 red bitmap stands in for the picture and is returned in the "data" extra, the
        // form in which a camera thumbnail result arrives.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        ((EditText) add.findViewById(R.id.add_photo_caption)).setText("Celebrating the win");
        // The teams it is for.
        add.findViewById(R.id.add_teams).performClick();
        Intent pick = shadowOf(add).getNextStartedActivity();
        AddNewsSelectTeamActivity teams = start(pick, AddNewsSelectTeamActivity.class);
        LinearAdapterView<?> teamList = teams.findViewById(R.id.select_team);
        // The team list loads from the server, so its rows are waited for before "Senior Men" is
        // looked up.
        assertTrue(Host.settle(() -> Host.screenText(teamList).contains("Senior Men"), 10000));
        View senior = row(teamList, "Senior Men");
        clickCheckBox(senior);
        teams.findViewById(R.id.select_team_btn).performClick();
        // The team picker's result intent is fed back to the add screen against the same intent
        // that opened the picker, as onActivityResult expects.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, shadowOf(teams).getResultIntent());
        // The post button is checked only after picture, caption and team are all set.
        assertTrue(add.findViewById(R.id.add_photo_post_button).isEnabled());
        add.findViewById(R.id.add_photo_post_button).performClick();
        // The add screen finishes once the post has gone through.
        assertTrue(Host.settle(add::isFinishing, 10000));

        gridc.resume();
        // After resuming, the grid must reload and show the new photo as a third cell.
        assertTrue(Host.settle(() -> photos.getAdapter().getCount() == 3, 10000));
        // The cell is built straight from the adapter at position 2, the new photo, instead of
        // being taken from the laid-out children.
        View third = photos.getAdapter().getView(2, null, photos);
        third.findViewById(R.id.image_tumb).performClick();
        PhotoGalleryActivity gallery = start(shadowOf(grid).getNextStartedActivity(), PhotoGalleryActivity.class);
        ViewPager pager = gallery.findViewById(R.id.pager);
        // The gallery pager opens on the tapped photo's position, 2.
        assertEquals(2, pager.getCurrentItem());
        assertTrue(Host.settle(() -> screen(gallery).contains("Celebrating the win"), 10000));
        // The poster's name is shown with the new photo's caption.
        assertTrue(screen(gallery).contains("Erik Berg"));
    }

    @Test
    public void j18GalleryLeftWhileAPhotoLoads() {
        ActivityController<ActivitiesSectionActivity> hub = HubJobsTest.openHub("erik", "erik123");
        NewMatchDetailsActivity match = details(hub, "Eastside United");
        match.findViewById(R.id.photosCount).performClick();
        PhotoGridActivity grid = start(shadowOf(match).getNextStartedActivity(), PhotoGridActivity.class);
        GridView photos = grid.findViewById(R.id.match_photo_grid);
        assertTrue(Host.settle(() -> photos.getAdapter().getCount() == 2, 10000));
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.image_tumb).performClick();
        // Back before the photo's details come in.
        ActivityController<PhotoGalleryActivity> gallery = Robolectric.buildActivity(PhotoGalleryActivity.class, shadowOf(grid).getNextStartedActivity()).setup();
        gallery.pause().stop().destroy();
        // Two seconds let any late reply for the closed gallery come in; the grid must still be on
        // screen afterwards.
        Host.settle(() -> false, 2000);
        assertTrue(grid.findViewById(R.id.match_photo_grid).isShown());
    }

    static void clickCheckBox(View root) {
        // The search is depth first and clicks every CheckBox under root, not only the first.
        // Clicking toggles the box, so a row that is already checked becomes unchecked.
        if (root instanceof android.widget.CheckBox) {
            root.performClick();
            return;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            clickCheckBox(((ViewGroup) root).getChildAt(i));
        }
    }

    /** Picks a value in LogBookActivity's rating dialog. */
    static void rate(LogBookActivity book, int field, String value) {
        // Clicking the field opens a dialog that lists the values, and the row with the given text
        // is taken from that dialog.
        book.findViewById(field).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        LinearAdapterView<?> values = dialog.findViewById(R.id.log_book_data);
        View item = row(values, value);
        // The click listener can sit on a view inside the row, so the loop walks down first
        // children until it reaches a view that has one. The row must therefore have such a view
        // along its first-child chain.
        while (!item.hasOnClickListeners()) {
            item = ((ViewGroup) item).getChildAt(0);
        }
        item.performClick();
    }

    /** Saves the log book with the comment, and opens Ola's log book again. */
    private static LogBookActivity saveAndReopen(LogBookActivity book, String comment, NewMatchDetailsActivity match, LinearAdapterView<?> members) {
        ((EditText) book.findViewById(R.id.log_book_comment)).setText(comment);
        // Saving finishes the log book screen. The wait on isFinishing keeps the reopen from
        // happening before the save has gone out.
        book.findViewById(R.id.log_book_save).performClick();
        assertTrue(Host.settle(book::isFinishing, 10000));
        return ownLogBook(match, members);
    }

    /** Ola's own row of the match's log book tab, opened. */
    private static LogBookActivity ownLogBook(NewMatchDetailsActivity match, LinearAdapterView<?> members) {
        View own = row(members, "Ola Strand");
        // The item click is sent with the row's child index, as a tap on that row would be.
        members.performItemClick(own, members.indexOfChild(own));
        return start(shadowOf(match).getNextStartedActivity(), LogBookActivity.class);
    }

    @Test
    public void j19LogBookEntryIsSavedAndShownAgain() {
        // Signed in as the player ola, who sees only his own log book row.
        ActivityController<ActivitiesSectionActivity> hub = HubJobsTest.openHub("ola", "ola123");
        NewMatchDetailsActivity match = details(hub, "Eastside United");
        // Tab 1 of the details screen holds the log book members list.
        View logbook = tab(match, 1);
        // A player sees only his own row.
        LinearAdapterView<?> members = logbook.findViewById(R.id.membersList);
        LogBookActivity book = ownLogBook(match, members);
        // "Choose" is shown for an unrated field, so waiting for it means the empty log book has
        // finished loading.
        assertTrue(Host.settle(() -> "Choose".contentEquals(((TextView) book.findViewById(R.id.log_book_intensity_selected)).getText()), 10000));
        rate(book, R.id.log_book_intensity, "7");
        rate(book, R.id.log_book_perfomance, "6");
        rate(book, R.id.log_book_shape, "8");
        LogBookActivity again = saveAndReopen(book, "Tired legs in the second half.", match, members);
        // The reopened log book loads from the server, so its first value is waited for; the other
        // fields are read directly once it shows.
        assertTrue(Host.settle(() -> "7".contentEquals(((TextView) again.findViewById(R.id.log_book_intensity_selected)).getText()), 10000));
        assertEquals("6", ((TextView) again.findViewById(R.id.log_book_perfomance_selected)).getText().toString());
        assertEquals("8", ((TextView) again.findViewById(R.id.log_book_shape_selected)).getText().toString());
        assertEquals("Tired legs in the second half.", ((EditText) again.findViewById(R.id.log_book_comment)).getText().toString());
        // a rating opened but closed without a pick keeps its value
        again.findViewById(R.id.log_book_intensity).performClick();
        // Dismissing the rating dialog without a pick must leave intensity at 7 through the next
        // save.
        ShadowDialog.getLatestDialog().dismiss();
        LogBookActivity third = saveAndReopen(again, "Cramp at the end.", match, members);
        // Waiting for the new comment shows the second save has been loaded back, so the intensity
        // read next comes from that save.
        assertTrue(Host.settle(() -> "Cramp at the end.".contentEquals(((EditText) third.findViewById(R.id.log_book_comment)).getText()), 10000));
        assertEquals("7", ((TextView) third.findViewById(R.id.log_book_intensity_selected)).getText().toString());

        // The hub was covered by the details screens and is resumed before its log book entry is
        // clicked.
        hub.resume();
        hub.get().findViewById(R.id.log_book_ll).performClick();
        LogBookDetailsActivity details = start(shadowOf(hub.get()).getNextStartedActivity(), LogBookDetailsActivity.class);
        assertTrue(screen(details).contains("My development"));
    }

    @Test
    public void j19LogBookTabOutlivesARotation() {
        ActivityController<ActivitiesSectionActivity> hub = HubJobsTest.openHub("erik", "erik123");
        // The details screen is built from the row's intent with its own controller so it can be
        // recreated and cycled.
        ActivityController<NewMatchDetailsActivity> training = Robolectric.buildActivity(NewMatchDetailsActivity.class, DetailsJobsTest.openRow(hub, "Boys U16")).setup();
        // A non-null adapter means the tabs have been built.
        assertTrue(Host.settle(() -> training.get().getAdapter() != null, 10000));
        assertTrue(Host.screenText(tab(training.get(), 1)).contains("Sander Holm"));
        // Turned: the system makes the tabs again through their empty constructors.
        training.recreate();
        assertTrue(Host.settle(() -> training.get().getAdapter() != null, 10000));
        // After the rebuild, the log book fragment must be attached again.
        assertTrue(training.get().getAdapter().getFragment(1).isAdded());
        assertTrue(screen(training.get()).contains("Northbridge Hall"));
        // Started again, the screen builds its tabs anew.
        training.pause().stop().start().resume();
        Host.settle(() -> false, 1000);
        assertTrue(Host.settle(() -> Host.screenText(tab(training.get(), 1)).contains("Sander Holm"), 10000));

        // A played match has its score and report tabs, and they are made again when it turns.
        ActivityController<NewMatchDetailsActivity> match = Robolectric.buildActivity(NewMatchDetailsActivity.class, DetailsJobsTest.openRow(hub, "Eastside United")).setup();
        assertTrue(Host.settle(() -> match.get().getAdapter() != null, 10000));
        // Opening tabs 2 and 3 creates them, so the recreate below has to restore them as well.
        tab(match.get(), 2);
        tab(match.get(), 3);
        match.recreate();
        assertTrue(Host.settle(() -> match.get().getAdapter() != null, 10000));
        assertTrue(screen(match.get()).contains("Eastside United"));
    }
}
