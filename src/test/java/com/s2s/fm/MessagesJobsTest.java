/*
 * Robolectric tests that drive the club app's messaging screens against the club server the tests
 * run: a one-to-one chat with text and a camera photo, the recipient pickers, a group message that
 * each recipient later reads, and e-mail and SMS sending. Screens are chained by hand: a helper
 * reads the intent a screen started from its shadow, builds the target activity from it, and
 * passes the target's result code and intent back with receiveResult. Waits on server answers go
 * through Host.settle, which polls a condition up to a timeout. Changing the signed-in user needs
 * leave, which clears the login before the next openHub or signIn.
 */
package com.s2s.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;


import com.google.android.material.tabs.TabLayout;
import com.s2s.fm.instantmessaging.DirectMessageActivity;
import com.s2s.fm.instantmessaging.FilterScreenActivity;
import com.s2s.fm.instantmessaging.InstanceMemberTypeActivity;
import com.s2s.fm.messaging.MailComposeActivity;
import com.s2s.fm.messaging.MemberSelectActivity;
import com.s2s.fm.messaging.MessageComposeActivity;
import com.s2s.fm.stub.Host;
import com.s2s.fm.ui.ActivitiesSectionActivity;
import com.s2s.fm.ui.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J32 instant-message chat, J33 group message / e-mail / SMS. */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobsTest extends AppJobTest {

    /**
     * Settings' change country, so the next member signs in from the start on this device. The hub
     * leaves the screen first, as behind the settings on a phone, so an answer that lands after the
     * login is cleared lays out no list of it.
     */
    static void leave(ActivitiesSectionActivity hub) {
        // The settings screen is never started by the system here; its intent is popped from the
        // hub's shadow and built into a live activity.
        hub.findViewById(R.id.setting_ll).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        // Taking the hub's decor view off the window must happen before the login is cleared, so
        // that the hub is no longer on screen by then.
        hub.getWindowManager().removeViewImmediate(hub.getWindow().getDecorView());
        settings.findViewById(R.id.change_country).performClick();
        // Each pass pops one started intent and lets pending work run; the loop ends once every
        // intent the change-country click queued has been taken.
        while (shadowOf(settings).getNextStartedActivity() != null) {
            // Host.settle with a condition that never holds is used here only as a 50 ms wait.
            Host.settle(() -> false, 50); // the country choice opens anew on the next start
        }
    }

    /** Opens the conversation with the named member from the hub's instant-message tab. */
    private static MessageComposeActivity openChat(ActivityController<ActivitiesSectionActivity> controller, String with) {
        // The hub must already be signed in and set up; the chat is built from the hub's started
        // intent, so the caller gets a fresh MessageComposeActivity each time.
        ActivitiesSectionActivity hub = controller.get();
        ((TabLayout) hub.findViewById(R.id.tabs)).getTabAt(3).select();
        ListView people = hub.findViewById(R.id.message_lv);
        // The member list fills from a server answer, so the name may take up to ten seconds to
        // appear.
        assertTrue(Host.settle(() -> Host.screenText(people).contains(with), 10000));
        int row = 0;
        // Rows are rebuilt through the adapter rather than read from children, so a row scrolled
        // out of view still counts; the settle above makes sure the name is in some row, so the
        // scan stops.
        while (!Host.screenText(people.getAdapter().getView(row, null, people)).contains(with)) {
            row++;
        }
        // Position and id are both the row index, as the list passes them for a tapped row.
        people.performItemClick(people.getAdapter().getView(row, null, people), row, row);
        Intent open = shadowOf(hub).getNextStartedActivity();
        assertEquals(MessageComposeActivity.class.getName(), open.getComponent().getClassName());
        // Pausing the hub mirrors the system pausing it once the chat covers it.
        controller.pause();
        return Robolectric.buildActivity(MessageComposeActivity.class, open).setup().get();
    }

    /** The next screen the activity started, past the composers' storage permission requests. */
    private static Intent next(Activity activity) {
        // Intents without a component stand for the permission requests; the caller must have
        // started a real screen, or this reaches null and throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        while (intent.getComponent() == null) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }

    private static String screen(Activity activity) {
        // All text in the activity's window, so checks see every field and list row at once.
        return Host.screenText(activity.getWindow().getDecorView());
    }

    private static void send(MessageComposeActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.message_et)).setText(text);
        chat.findViewById(R.id.go_ib).performClick();
        assertTrue(Host.settle(() -> screen(chat).contains(text), 10000));
    }

    @Test
    public void playerChatsWithTheCoachWhoSeesTheMessages() {
        ActivityController<ActivitiesSectionActivity> player = HubJobsTest.openHub("jonas", "jonas123");
        MessageComposeActivity chat = openChat(player, "Erik Berg");
        // The history the server already holds must load before the row count is taken.
        assertTrue(Host.settle(() -> screen(chat).contains("Can you play Saturday?"), 10000));
        ListView history = chat.findViewById(R.id.message_lv);
        int shown = history.getAdapter().getCount();
        // Clicked with the box empty, then half a second of waiting, then the count compared; an
        // equal count shows nothing was added.
        chat.findViewById(R.id.go_ib).performClick(); // an empty box sends nothing
        Host.settle(() -> false, 500);
        assertEquals(shown, history.getAdapter().getCount());
        send(chat, "See you at training");
        send(chat, "I'll bring the balls");

        // With the camera permission granted, the first attach choice starts the camera directly
        // instead of asking.
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        chat.findViewById(R.id.attach_ib).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        Intent camera = shadowOf(chat).getNextStartedActivity();
        // A capture without an output file returns a small bitmap under the "data" extra, so the
        // fake result has the same shape.
        Intent shot = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, shot);
        // After the photo, the chat starts the caption screen instead of sending at once.
        Intent caption = shadowOf(chat).getNextStartedActivity();
        assertEquals(AddImageInstanceMessageActivity.class.getName(), caption.getComponent().getClassName());
        AddImageInstanceMessageActivity add = Robolectric.buildActivity(AddImageInstanceMessageActivity.class, caption).setup().get();
        ((EditText) add.findViewById(R.id.message_et)).setText("Our new kit");
        add.findViewById(R.id.select_btn).performClick();
        // The caption screen's own result code and intent go back to the chat as its answer.
        shadowOf(chat).receiveResult(caption, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertTrue(Host.settle(() -> screen(chat).contains("Our new kit"), 10000)); // the chat stays open with the photo
        assertFalse(chat.isFinishing());

        // The player must leave before the coach signs in on the same device.
        leave(player.get());
        MessageComposeActivity coach = openChat(HubJobsTest.openHub("erik", "erik123"), "Jonas");
        assertTrue(Host.settle(() -> screen(coach).contains("Our new kit"), 10000));
        String seen = screen(coach);
        // The whole screen text is the failure message, so a failed check shows what the coach
        // saw.
        assertTrue(seen, seen.contains("See you at training") && seen.contains("I'll bring the balls"));

        ListView list = coach.findViewById(R.id.message_lv);
        // The photo was sent last, so it is the final row.
        int row = list.getAdapter().getCount() - 1;
        // The coach sees the photo on the other side of the chat, hence the other user's image
        // button.
        list.getAdapter().getView(row, null, list).findViewById(R.id.otherImgbtn).performClick();
        Intent viewer = next(coach);
        assertEquals(MediaViewerActivityChat.class.getName(), viewer.getComponent().getClassName());
        // The viewer is handed a server download address for the chat file, not a local bitmap.
        assertTrue(viewer.getStringExtra("URL").contains("download_imessage_file?imessage_file_id=imessage_"));
        // Setup alone is the check: the viewer must start with that intent without throwing.
        Robolectric.buildActivity(MediaViewerActivityChat.class, viewer).setup();
    }

    /** The hub's send button: the message-type chooser, then the composer, which opens the recipient picker. */
    private static <T extends Activity> T compose(ActivitiesSectionActivity hub, int kind, Class<T> screen) {
        // The same send button serves all message kinds; kind is the row picked in its chooser,
        // and these tests use 0 and 2 for MessageComposeActivity and 1 for MailComposeActivity.
        hub.findViewById(R.id.btn_send).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, kind, kind);
        // Skips the storage permission requests the composers start.
        Intent open = next(hub);
        assertEquals(screen.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(screen, open).setup().get();
    }

    /** The intent as another screen gets it on a phone: its extras copied, not shared. */
    private static Intent parceled(Intent intent) {
        // A parcel round trip gives the receiver its own copies of the extras, so a screen that
        // edits them can't change the sender's intent.
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            // Writing leaves the position at the end; without the rewind the read would start past
            // the data.
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            // In finally, so the parcel goes back to the pool even when reading throws.
            parcel.recycle();
        }
    }

    /** Picks a row (and, for individual members, ticks the named ones) in the recipient picker the composer opened. */
    private static void pick(Activity compose, String... rows) {
        // The composer opens the picker by itself, so the picker's intent is already waiting.
        Intent open = next(compose);
        assertEquals(MemberSelectActivity.class.getName(), open.getComponent().getClassName());
        MemberSelectActivity picker = Robolectric.buildActivity(MemberSelectActivity.class, parceled(open)).setup().get();
        ListView list = picker.findViewById(R.id.member_lv);
        for (String name : rows) {
            // "Cancel" is not a row but a step back, so a caller can walk out of the team list and
            // pick another entry.
            if (name.equals("Cancel")) { // back from the team's groups to the picker's main list
                picker.findViewById(R.id.cancel).performClick();
                continue;
            }
            tap(list, name);
        }
        // Some rows, such as a whole group, close the picker on tap; the select button is pressed
        // only when it is still open.
        if (!picker.isFinishing()) {
            picker.findViewById(R.id.select_btn).performClick();
        }
        // Either way the picker must have finished, or the composer would get no recipients.
        assertTrue(picker.isFinishing());
        // The result is parceled as well, as the composer would get a copy on a device.
        shadowOf(compose).receiveResult(open, shadowOf(picker).getResultCode(), parceled(shadowOf(picker).getResultIntent()));
    }

    @Test
    public void allTeamsListEachTeamOnceWhenTheTeamsOpenAgain() {
        ActivitiesSectionActivity hub = HubJobsTest.openHub("erik", "erik123").get();
        MessageComposeActivity compose = compose(hub, 0, MessageComposeActivity.class);
        // Built here rather than through pick, so the picker stays open across both rounds below.
        MemberSelectActivity picker = Robolectric.buildActivity(MemberSelectActivity.class, parceled(next(compose))).setup().get();
        ListView list = picker.findViewById(R.id.member_lv);
        // Opening the teams twice asks the server twice; a second answer added to the first would
        // show each team twice.
        for (int round = 0; round < 2; round++) { // the teams are asked for each time they open
            picker.findViewById(R.id.cancel).performClick();
            tap(list, "Team or group");
            assertTrue(Host.settle(() -> Host.screenText(list).contains("Senior Men"), 10000));
        }
        ((CheckBox) picker.findViewById(R.id.all_team)).setChecked(true);
        // Counts the rows naming one team after all teams are ticked; exactly one row shows the
        // list was replaced, not appended to.
        int girls = 0;
        for (int row = 0; row < list.getAdapter().getCount(); row++) {
            girls += Host.screenText(list.getAdapter().getView(row, null, list)).contains("Girls U14") ? 1 : 0;
        }
        assertEquals(1, girls);
    }

    private static void tap(ListView list, String name) {
        // The team name doubles as the failure message.
        assertTrue(name, Host.settle(() -> Host.screenText(list).contains(name), 10000));
        int row = 0;
        while (!Host.screenText(list.getAdapter().getView(row, null, list)).contains(name)) {
            row++;
        }
        View view = list.getAdapter().getView(row, null, list);
        // A visible select box marks a tickable member row; ticking it keeps the picker open,
        // while other rows are clicked and open a sublist or finish.
        if (view.findViewById(R.id.select_item).getVisibility() == View.VISIBLE) {
            view.findViewById(R.id.select_item).performClick();
        } else {
            list.performItemClick(view, row, row);
        }
    }

    @Test
    public void chatAddsTheMembersTickedInItsPickerWhoShowByName() {
        // Only a sign-in is needed here; the direct message screen is built with no intent, as if
        // opened straight away.
        StartJobsTest.signIn("erik", "erik123");
        DirectMessageActivity chat = Robolectric.buildActivity(DirectMessageActivity.class).setup().get();
        chat.findViewById(R.id.add_im).performClick();
        Intent open = next(chat);
        InstanceMemberTypeActivity picker = Robolectric.buildActivity(InstanceMemberTypeActivity.class, parceled(open)).setup().get();
        ListView list = picker.findViewById(R.id.member_lv);
        assertTrue(Host.settle(() -> Host.screenText(list).contains("Individual members"), 10000));
        // Finds the row for picking individual members the same way openChat finds a member.
        int row = 0;
        while (!Host.screenText(list.getAdapter().getView(row, null, list)).contains("Individual members")) {
            row++;
        }
        // Clicking that row swaps the list to members, which tap then ticks.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        tap(list, "Ida Nilsen");
        tap(list, "Lars Moe");
        picker.findViewById(R.id.select_btn).performClick();
        assertTrue(picker.isFinishing());
        // The chat shows the ticked members by name only after this result is delivered.
        shadowOf(chat).receiveResult(open, shadowOf(picker).getResultCode(), parceled(shadowOf(picker).getResultIntent()));
        String shown = screen(chat);
        assertTrue(shown, shown.contains("Ida Nilsen") && shown.contains("Lars Moe"));
    }

    @Test
    public void recipientFilterListsTheCoachsTeams() {
        // The hub is opened only for its sign-in; its controller is not used again.
        HubJobsTest.openHub("erik", "erik123");
        DirectMessageActivity chat = Robolectric.buildActivity(DirectMessageActivity.class).setup().get();
        chat.findViewById(R.id.add_im).performClick();
        InstanceMemberTypeActivity picker = Robolectric.buildActivity(InstanceMemberTypeActivity.class, parceled(next(chat))).setup().get();
        picker.findViewById(R.id.filter).performClick();
        // The filter screen's intent is passed as started, without a parcel round trip.
        FilterScreenActivity filter = Robolectric.buildActivity(FilterScreenActivity.class, next(picker)).setup().get();
        String shown = Host.screenText(filter.findViewById(R.id.choices_teams_lv));
        assertTrue(shown, shown.contains("Senior Men") && shown.contains("Boys U16"));
    }

    private static void seesFromCoach(String user, String password, String text) {
        ActivityController<ActivitiesSectionActivity> hub = Robolectric.buildActivity(
                ActivitiesSectionActivity.class, StartJobsTest.signIn(user, password)).setup();
        MessageComposeActivity chat = openChat(hub, "Erik Berg");
        assertTrue(user, Host.settle(() -> screen(chat).contains(text), 10000));
        // Leaves at the end so the next user can sign in on the same device.
        leave(hub.get());
    }

    @Test
    public void coachMessagesATeamAndTwoMembersWhoEachSeeIt() {
        ActivitiesSectionActivity hub = HubJobsTest.openHub("erik", "erik123").get();
        MessageComposeActivity compose = compose(hub, 0, MessageComposeActivity.class);
        // Steps back to the main list, enters the teams, picks one team and sends to all its
        // members.
        pick(compose, "Cancel", "Team or group", "Senior Men", "Message all members");
        // The second pick opens the picker again from the composer's add button, adding to the
        // first choice.
        compose.findViewById(R.id.add_im).performClick();
        pick(compose, "Individual members", "Ida Nilsen", "Lars Moe");
        String shown = screen(compose);
        assertTrue(shown, shown.contains("Senior Men") && shown.contains("Ida Nilsen") && shown.contains("Lars Moe"));
        // The team's members come from the server; the message is written only after waiting a
        // second for them.
        Host.settle(() -> false, 1000); // the team's members arrive
        ((EditText) compose.findViewById(R.id.message_et)).setText("Kick-off moved to 18:00");
        compose.findViewById(R.id.go_ib).performClick();
        // The composer closes itself once the send goes through.
        assertTrue(Host.settle(compose::isFinishing, 10000));
        leave(hub);

        // The player reads it as a member of the team, the next user as a ticked member.
        seesFromCoach("jonas", "jonas123", "Kick-off moved to 18:00");
        seesFromCoach("ida", "ida123", "Kick-off moved to 18:00");
    }

    @Test
    public void emailGoesThroughTheClubAndSmsThroughThePhonesSmsApp() {
        ActivitiesSectionActivity hub = HubJobsTest.openHub("erik", "erik123").get();
        MailComposeActivity mail = compose(hub, 1, MailComposeActivity.class);
        // This row finishes the picker on tap.
        pick(mail, "All coaches");
        Host.settle(() -> false, 1000);
        ((EditText) mail.findViewById(R.id.message_et)).setText("Coaches meeting on Monday");
        mail.findViewById(R.id.go_ib).performClick();
        assertTrue(Host.settle(mail::isFinishing, 10000));
        // Success is reported by a toast whose text comes from a string resource, not by a new
        // screen.
        assertEquals(mail.getString(R.string._101110), ShadowToast.getTextOfLatestToast());

        hub.findViewById(R.id.setting_ll).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        // This option sends SMS through the phone's own messaging app instead of the club server.
        settings.findViewById(R.id.nativeComposer).performClick();
        settings.findViewById(R.id.save).performClick();
        assertTrue(Host.settle(settings::isFinishing, 10000));

        // The SMS composer reuses MessageComposeActivity; only the chooser row differs.
        MessageComposeActivity compose = compose(hub, 2, MessageComposeActivity.class);
        pick(compose, "All players");
        Host.settle(() -> false, 1000);
        ((EditText) compose.findViewById(R.id.message_et)).setText("Bring your passport");
        compose.findViewById(R.id.go_ib).performClick();
        assertTrue(Host.settle(compose::isFinishing, 10000));
        // With the phone's app chosen, sending starts a SENDTO intent instead of a server request.
        Intent sms = shadowOf(compose).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The scheme-specific part of the SMS URI holds the recipient numbers.
        String to = sms.getData().getSchemeSpecificPart();
        // Two expected numbers must be present and a third must be absent, so only the picked
        // group gets the text.
        assertTrue(to, to.contains("+47 400 00 201") && to.contains("+47 400 00 203") && !to.contains("+47 400 00 101"));
        // The body goes under the sms_body extra, the key SMS apps read for prefilled text.
        assertEquals("Bring your passport", sms.getStringExtra("sms_body"));
    }
}
