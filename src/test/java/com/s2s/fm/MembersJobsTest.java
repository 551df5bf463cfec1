/*
 * Exercises the hub's members tab and the screens it leads to: a member's card and its contact
 * actions, the team photo gallery with its three photo blocks, and a player's own profile,
 * password and sign-in. membersTab signs in and selects the first tab. If the tab asks for a team,
 * it answers the team picker before waiting for the member list. Each screen is built from the
 * intent the previous screen started, and results such as a camera shot are handed back with
 * receiveResult. Effects on the server are checked through the application's RestService, by
 * comparing picture names with their defaults.
 */
package com.s2s.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.s2s.fm.communication.RestService;
import com.s2s.fm.entity.MatchPhoto;
import com.s2s.fm.messaging.MessageComposeActivity;
import com.s2s.fm.stub.Host;
import com.s2s.fm.ui.ActivitiesSectionActivity;
import com.s2s.fm.ui.ChangePasswordActivity;
import com.s2s.fm.ui.MemberDetailsActivity;
import com.s2s.fm.ui.MembersMyProfileActivity;
import com.s2s.fm.ui.SettingsActivity;
import com.s2s.fm.ui.TeamPhotosGallery;
import com.s2s.fm.ui.TeamPhotosGalleryGrid;
import com.s2s.fm.ui.view.LinearAdapterView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J27 member card and contacts, J28 team photos and team picture, J29 my profile and password. */
@RunWith(RobolectricTestRunner.class)
public class MembersJobsTest extends AppJobTest {

    /** The hub with its members tab shown and the team's list loaded. */
    private static ActivitiesSectionActivity membersTab(String user, String password, String member) {
        ActivitiesSectionActivity hub = HubJobsTest.openHub(user, password).get();
        ((TabLayout) hub.findViewById(R.id.tabs)).getTabAt(0).select();
        // The tab may start other activities too. Intents are drained until the team picker's
        // intent shows up, or until the queue runs out when a team is already chosen.
        Intent pick = shadowOf(hub).getNextStartedActivity();
        while (pick != null && (pick.getComponent() == null || !pick.getComponent().getClassName().equals(SelectTeamActivity.class.getName()))) {
            pick = shadowOf(hub).getNextStartedActivity();
        }
        if (pick != null) { // no team chosen yet: the tab asks for one
            SelectTeamActivity teams = Robolectric.buildActivity(SelectTeamActivity.class, pick).setup().get();
            View row = find(teams.findViewById(R.id.select_team), "Senior Men");
            // Climbs from the matched team name to its first clickable ancestor, the row that
            // takes the choice.
            while (!row.isClickable()) {
                row = (View) row.getParent();
            }
            row.performClick();
            // Hands the picker's result intent back to the hub as if the picker had returned, with
            // the original intent identifying the request.
            shadowOf(hub).receiveResult(pick, Activity.RESULT_OK, shadowOf(teams).getResultIntent());
        }
        LinearAdapterView<?> list = hub.findViewById(R.id.membersList);
        assertTrue(Host.settle(() -> Host.screenText(list).contains(member), 10000));
        return hub;
    }

    /**
     * Finds the first list child whose text contains the member, by linear search from row 0. It
     * clicks that child through the adapter view and returns the intent the click started.
     */
    private static Intent openRow(ActivitiesSectionActivity hub, String member) {
        LinearAdapterView<?> list = hub.findViewById(R.id.membersList);
        int row = 0;
        while (!Host.screenText(list.getChildAt(row)).contains(member)) {
            row++;
        }
        list.performItemClick(list.getChildAt(row), row);
        return shadowOf(hub).getNextStartedActivity();
    }

    @Test
    public void coachOpensAPlayersCardAndContactsHim() {
        // Signs in as the coach and waits for the player to appear in the list before opening his
        // card.
        ActivitiesSectionActivity hub = membersTab("erik", "erik123", "Sander Holm");
        Intent open = openRow(hub, "Sander Holm");
        assertEquals(MemberDetailsActivity.class.getName(), open.getComponent().getClassName());
        MemberDetailsActivity card = Robolectric.buildActivity(MemberDetailsActivity.class, open).setup().get();
        View screen = card.getWindow().getDecorView();
        // The card loads its data asynchronously, and the contact's name appearing shows the data
        // has arrived.
        assertTrue(Host.settle(() -> Host.screenText(screen).contains("Kari Holm"), 10000));
        assertTrue(Host.screenText(screen).contains("Skoleveien 5 Northbridge"));

        // a text message goes out although calls are not allowed
        ((View) find(screen, "+47 400 00 203").getParent()).findViewById(R.id.smsButton).performClick();
        // Uri.decode turns the encoded spaces in the number back, so the plain number can be
        // compared.
        assertEquals("smsto:+47 400 00 203", Uri.decode(shadowOf(card).getNextStartedActivity().getDataString()));
        // Granting CALL_PHONE lets a tap on the number start ACTION_CALL. CAMERA is needed for the
        // picture change at the end of the test.
        shadowOf(card.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA);
        find(screen, "+47 400 00 203").performClick();
        Intent call = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+47 400 00 203", Uri.decode(call.getDataString()));
        ((View) find(screen, "+47 400 00 203").getParent()).findViewById(R.id.smsButton).performClick();
        // The text message still goes out after the grant.
        assertEquals("smsto:+47 400 00 203", Uri.decode(shadowOf(card).getNextStartedActivity().getDataString()));
        find(screen, "kari.holm@example.org").performClick();
        Intent mail = shadowOf(card).getNextStartedActivity();
        // The address is carried as the first entry of EXTRA_EMAIL.
        assertEquals("kari.holm@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        card.findViewById(R.id.memberAddress).performClick();
        assertEquals("http://maps.example/?q=Skoleveien+5+4012+Northbridge", shadowOf(card).getNextStartedActivity().getDataString());
        card.findViewById(R.id.mimButton).performClick();
        assertEquals(MessageComposeActivity.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());

        // Tapping the picture opens the chooser that takePhoto answers. Success is detected when
        // the server's file name for member 203 is no longer its default, user_203.png.
        card.findViewById(R.id.memberImage).performClick();
        takePhoto(card);
        assertTrue(Host.settle(() -> !picture(card, 203).equals("user_203.png"), 10000));
    }

    /** Chooses the camera in the photo chooser the screen shows and hands the shot back to the screen. */
    private static void takePhoto(Activity screen) {
        // Item 0 of the latest alert dialog is the camera choice, and the screen then starts the
        // capture for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // A 64 by 48 bitmap under the "data" extra is where ACTION_IMAGE_CAPTURE returns its
        // thumbnail when no output URI was given.
        Intent shot = new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        // receiveResult delivers the shot to the screen's onActivityResult with the request code
        // of the capture intent.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, shot);
    }

    /**
     * Opens the grid for one photo block and returns its photo titles in adapter order. The settle
     * result is not checked, so a grid that stays empty for 10 seconds yields an empty list, and
     * the caller's equality check then fails.
     */
    private static List<String> gridTitles(TeamPhotosGallery gallery, int block) {
        gallery.findViewById(block).performClick();
        Intent open = shadowOf(gallery).getNextStartedActivity();
        TeamPhotosGalleryGrid grid = Robolectric.buildActivity(TeamPhotosGalleryGrid.class, open).setup().get();
        GridView photos = grid.findViewById(R.id.match_photo_grid);
        Host.settle(() -> photos.getAdapter().getCount() > 0, 10000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < photos.getAdapter().getCount(); i++) {
            titles.add(((MatchPhoto) photos.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    @Test
    public void teamPhotosByTypeTakeANewPhotoAndTheTeamANewPicture() throws Exception {
        ActivitiesSectionActivity hub = membersTab("erik", "erik123", "Sander Holm");
        // The count 4 is the sum of the three blocks checked below: two match photos, one training
        // photo and one other photo.
        assertEquals("4", ((TextView) hub.findViewById(R.id.photosCount)).getText().toString());
        hub.findViewById(R.id.photosButton).performClick();
        Intent open = shadowOf(hub).getNextStartedActivity();
        ActivityController<TeamPhotosGallery> controller = Robolectric.buildActivity(TeamPhotosGallery.class, open).setup();
        TeamPhotosGallery gallery = controller.get();
        assertTrue(Host.settle(() -> Host.screenText(gallery.getWindow().getDecorView()).contains("Other photos"), 10000));
        // The match block shows one thumbnail even though its grid holds two photos.
        assertEquals(1, ((ViewGroup) gallery.findViewById(R.id.matchPreview).findViewById(R.id.thumbs)).getChildCount());
        assertEquals(List.of("Winning goal", "Kick-off"), gridTitles(gallery, R.id.matchPreview));
        assertEquals(List.of("Pressing drill"), gridTitles(gallery, R.id.trainingPreview));
        assertEquals(List.of("New kit"), gridTitles(gallery, R.id.otherPreview));

        shadowOf(gallery.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        gallery.findViewById(R.id.add_photo).performClick();
        // The gallery is paused while the add screen is in front and resumed after that screen
        // finishes, following the lifecycle a real device would give it.
        controller.pause();
        AddPhotoActivity add = Robolectric.buildActivity(AddPhotoActivity.class, shadowOf(gallery).getNextStartedActivity()).setup().get();
        add.findViewById(R.id.add_image).performClick();
        takePhoto(add);
        ((EditText) add.findViewById(R.id.add_photo_caption)).setText("Warm-up");
        add.findViewById(R.id.add_photo_post_button).performClick();
        assertTrue(Host.settle(add::isFinishing, 10000));
        controller.resume();
        // The other block still shows a single thumbnail, but its grid now lists the new photo
        // before the older one.
        assertTrue(Host.settle(() -> ((ViewGroup) gallery.findViewById(R.id.otherPreview).findViewById(R.id.thumbs)).getChildCount() == 1, 10000));
        assertEquals(List.of("Warm-up", "New kit"), gridTitles(gallery, R.id.otherPreview));

        hub.findViewById(R.id.teamPhoto).performClick();
        takePhoto(hub);
        // The team picture is checked on the server: the image name that getMembers(11) returns
        // must change from team_11.png.
        RestService rest = ((S2SApplication) hub.getApplication()).getRestService();
        assertTrue(Host.settle(() -> {
            // The condition cannot throw checked exceptions, so a failing call is rethrown as an
            // AssertionError.
            try {
                return !rest.getMembers(11).getImageFileName().equals("team_11.png");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 10000));
    }

    /**
     * Each profile row is a layout holding an EditText with id propertyValue, and this returns
     * that editor for the given row.
     */
    private static EditText field(Activity profile, int row) {
        return profile.findViewById(row).findViewById(R.id.propertyValue);
    }

    /**
     * Opens the signed-in user's profile from the hub. It waits until the username field reads the
     * expected name, which shows the profile has loaded.
     */
    private static MembersMyProfileActivity openProfile(ActivitiesSectionActivity hub, String username) {
        hub.findViewById(R.id.myProfile).performClick();
        Intent open = shadowOf(hub).getNextStartedActivity();
        MembersMyProfileActivity profile = Robolectric.buildActivity(MembersMyProfileActivity.class, open).setup().get();
        assertTrue(Host.settle(() -> field(profile, R.id.username).getText().toString().equals(username), 10000));
        return profile;
    }

    @Test
    public void playerEditsHisProfileThenChangesHisPassword() {
        ActivitiesSectionActivity hub = membersTab("jonas", "jonas123", "Jonas Dahl");
        MembersMyProfileActivity profile = openProfile(hub, "jonas");
        field(profile, R.id.mobile).setText("+47 911 22 333");
        // A bare touch-down on the birth date field is enough to open the date picker dialog.
        field(profile, R.id.birth_date).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so 4 is May and the field then reads 1996-05-25.
        picker.updateDate(1996, 4, 25);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.settle(() -> field(profile, R.id.birth_date).getText().toString().equals("1996-05-25"), 2000));
        // The more-info toggle reveals the news_screen_uniform list, which holds one row here, and
        // its value is set to 99.
        profile.findViewById(R.id.more_info_tv).performClick();
        LinearAdapterView<?> numbers = profile.findViewById(R.id.news_screen_uniform);
        assertTrue(Host.settle(() -> numbers.getChildCount() == 1, 5000));
        ((EditText) numbers.getChildAt(0).findViewById(R.id.propertyValue)).setText("99");
        shadowOf(profile.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        profile.findViewById(R.id.profileImg).performClick();
        takePhoto(profile);
        // Saving finishes the screen. The server then reports a picture name for member 201 other
        // than user_201.png.
        profile.findViewById(R.id.save_profile_button).performClick();
        assertTrue(Host.settle(profile::isFinishing, 10000));
        assertFalse(picture(profile, 201).equals("user_201.png"));

        // A fresh profile screen reads the saved values back. The birth date now appears as "May
        // 25, 1996" instead of the 1996-05-25 the picker wrote.
        MembersMyProfileActivity again = openProfile(hub, "jonas");
        assertEquals("+47 911 22 333", field(again, R.id.mobile).getText().toString());
        assertEquals("May 25, 1996", field(again, R.id.birth_date).getText().toString());
        again.findViewById(R.id.more_info_tv).performClick();
        LinearAdapterView<?> shown = again.findViewById(R.id.news_screen_uniform);
        assertTrue(Host.settle(() -> Host.screenText(shown).contains("99"), 5000));

        // The first attempt with a wrong old password must raise a toast and keep the screen open.
        // The second attempt, with the right old password, finishes the screen.
        again.findViewById(R.id.change_password).performClick();
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class,
                shadowOf(again).getNextStartedActivity()).setup().get();
        StartJobsTest.type(change, R.id.old_password, "wrong");
        StartJobsTest.type(change, R.id.new_password, "goal2026");
        StartJobsTest.type(change, R.id.new_password_confirm, "goal2026");
        change.findViewById(R.id.save).performClick();
        assertTrue(Host.settle(() -> "The old password is wrong".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(change.isFinishing());
        StartJobsTest.type(change, R.id.old_password, "jonas123");
        change.findViewById(R.id.save).performClick();
        assertTrue(Host.settle(change::isFinishing, 10000));

        // Logging out finishes the settings screen and starts the login screen, where only the new
        // password is used to sign the player back in.
        hub.findViewById(R.id.setting_ll).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.logout).performClick();
        assertTrue(Host.settle(settings::isFinishing, 10000));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        StartJobsTest.type(login, R.id.login, "jonas");
        StartJobsTest.type(login, R.id.pswd, "goal2026");
        login.findViewById(R.id.login_form_login_buton).performClick();
        assertTrue(Host.settle(login::isFinishing, 10000));

        // A profile without a preferred foot opens as well: the coach's, signed in on this phone.
        MessagesJobsTest.leave(hub);
        // The coach's profile has an address but no preferred foot, and that field must read as an
        // empty string.
        MembersMyProfileActivity coach = openProfile(membersTab("erik", "erik123", "Sander Holm"), "erik");
        assertEquals("Fjordveien 3", field(coach, R.id.address).getText().toString());
        assertEquals("", field(coach, R.id.prefered_foot).getText().toString());
    }

    /** The picture file name the server now gives for the member. */
    static String picture(Activity screen, int userId) {
        // Queries the server directly and rethrows any failure as an AssertionError, so callers
        // can use it inside wait conditions.
        try {
            return ((S2SApplication) screen.getApplication()).getRestService().getUserInfo(userId).getPictureFilename();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
