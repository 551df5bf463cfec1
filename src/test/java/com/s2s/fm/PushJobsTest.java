/*
 * Robolectric tests of push handling and the notification centre. A push goes through
 * GCMBroadcastReceiver, the job it schedules and PushNotificationService, run on a worker thread,
 * and must end in a system notification while the open hub's badges change. The Firebase service's
 * new token must reach the club server's sessions, read by reflection. Server side actions of
 * another user are made by plain HTTP form posts. The centre test opens its rows, checks the
 * screens and ids they start, then clears it and checks the hub's news badge is gone.
 */
package com.s2s.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonParser;
import com.s2s.fm.fcm.MyFirebaseMessagingService;
import com.s2s.fm.stub.Host;
import com.s2s.fm.ui.ActivitiesSectionActivity;
import com.s2s.fm.ui.NewMatchDetailsActivity;
import com.s2s.fm.ui.NotificationActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** J34 a push becomes a notification and refreshes the open hub, J35 the notification centre. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest extends AppJobTest {

    private static String badge(ActivitiesSectionActivity hub, int id) {
        View v = hub.findViewById(id);
        // A hidden badge counts as empty text, so no count and a cleared count read the same.
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "";
    }

    /** Clicks the row showing the text and returns the screen it starts. */
    private static Intent open(NotificationActivity centre, ListView list, String text) {
        // Only rows that are laid out as children are searched.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.screenText(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                return shadowOf(centre).getNextStartedActivity();
            }
        }
        throw new AssertionError("no row " + text + " in " + Host.screenText(list));
    }

    /** A request of another user's phone to the club server: its answer's result. */
    static String post(String path, String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        // Fields come as name and value pairs; only values are URL-encoded, and an odd count runs
        // past the end of the array.
        for (int i = 0; i < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection http = (HttpURLConnection) new URL("http://localhost:8089/" + path).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The result member is turned back into JSON text, so a caller can parse it again, as the
        // login below does.
        return JsonParser.parseString(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject().get("result").toString();
    }

    /** The device tokens the club server was told, by reading its open sessions. */
    private static String tokensOnServer() throws Exception {
        // The server is a static field of AppJobTest, so it is read with no owner object.
        Object server = field(AppJobTest.class, null, "server");
        Object data = field(server.getClass(), server, "data");
        StringBuilder out = new StringBuilder();
        // One token per open session, separated by spaces.
        for (Object session : ((Map<?, ?>) field(data.getClass(), data, "sessions")).values()) {
            out.append(field(session.getClass(), session, "deviceToken")).append(' ');
        }
        return out.toString();
    }

    private static Object field(Class<?> type, Object owner, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        // The fields are private, so access checks are turned off first.
        f.setAccessible(true);
        return f.get(owner);
    }

    /**
     * A push as the system hands it over: the broadcast to the app's receiver, which queues the
     * work with the job scheduler; the job then runs in the service off the main thread.
     */
    private static Notification push(String... extras) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Clearing first makes the new push's notification the only one, so index 0 finds it.
        manager.cancelAll();
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // The receiver is called directly, as the system would on delivery.
        new GCMBroadcastReceiver().onReceive(app, intent);
        // The receiver must have queued the job under this id, for the push service class.
        JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(1000);
        assertEquals(PushNotificationService.class.getName(), job.getService().getClassName());
        PushNotificationService service = Robolectric.setupService(PushNotificationService.class);
        // The work runs on its own thread, as the scheduler runs it off the main thread; join
        // waits until it is done.
        Thread work = new Thread(() -> service.onHandleWork(intent));
        work.start();
        work.join();
        // Gives posted main-thread work up to five seconds to show a notification.
        Host.settle(() -> shadowOf(manager).size() > 0, 5000);
        return shadowOf(manager).getNotification(0);
    }

    private static String text(Notification notification) {
        // String.valueOf turns a missing text into the string "null", which fails the equality
        // checks.
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void pushedNewsAndMessageShowNotificationsAndRefreshTheHub() throws Exception {
        MyFirebaseMessagingService fcm = Robolectric.setupService(MyFirebaseMessagingService.class);
        // The token must reach the server through the sign-in that follows.
        fcm.handleIntent(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "token-of-jonas-phone"));
        ActivityController<ActivitiesSectionActivity> controller = HubJobsTest.openHub("jonas", "jonas123");
        assertTrue(tokensOnServer().contains("token-of-jonas-phone"));
        ActivitiesSectionActivity hub = controller.get();
        // The new player starts with one unread instant message and no news badge.
        assertEquals("1", badge(hub, R.id.notification_count_mim_iv));
        assertEquals("", badge(hub, R.id.notification_count_news_iv));
        ((TabLayout) hub.findViewById(R.id.tabs)).getTabAt(2).select();

        // The coach signs in through the server as another phone would, and the session key signs
        // the next posts.
        String erik = JsonParser.parseString(post("ws/auth/login", "username", "erik", "password", "erik123"))
                .getAsJsonObject().get("session_key").getAsString();
        // Teams go as a JSON array in a form field.
        post("ws/news/add", "session_key", erik, "title", "Cup final on Sunday", "lead_text", "Bus at nine.", "teams", "[11]");
        Notification news = push("push_type", "NEWS_ADD", "title", "Cup final on Sunday");
        assertEquals("Cup final on Sunday", text(news));
        // Tapping the news notification opens the login screen first.
        assertEquals(LoginActivity.class.getName(), shadowOf(news.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(Host.settle(() -> badge(hub, R.id.notification_count_news_iv).equals("1"), 10000));

        post("ws/messages/send-message", "session_key", erik, "recipients[]", "201", "text", "See you at training");
        Notification message = push("push_type", "I_MESSAGE", "title", "See you at training", "user_id", "101", "to_user_id", "201");
        assertEquals("See you at training", text(message));
        // The message push raises the message badge from one to two.
        assertTrue(Host.settle(() -> badge(hub, R.id.notification_count_mim_iv).equals("2"), 10000));

        // The same message reaches the Firebase service when it carries a notification part.
        NotificationManager manager = hub.getSystemService(NotificationManager.class);
        manager.cancelAll();
        // The Firebase service is given the raw intent, without the receiver and job path above.
        fcm.handleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("google.message_id", "m-1")
                .putExtra("gcm.n.e", "1").putExtra("gcm.notification.body", "See you at training"));
        // The service shows the notification on the calling thread, so it can be read at once.
        Notification shown = shadowOf(manager).getNotification(0);
        assertEquals("See you at training", text(shown));
        // The notification's channel must have been created.
        assertTrue(manager.getNotificationChannel(shown.getChannelId()) != null);
        // This notification opens the country choice screen.
        assertEquals(SelectCountryActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void notificationCentreListsOpensAndClears() {
        ActivityController<ActivitiesSectionActivity> controller = HubJobsTest.openHub("erik", "erik123");
        ActivitiesSectionActivity hub = controller.get();
        // The coach starts with one unread news item.
        assertEquals("1", badge(hub, R.id.notification_count_news_iv));
        hub.findViewById(R.id.push_Notification_ll).performClick();
        Intent open = shadowOf(hub).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), open.getComponent().getClassName());
        // The hub is stopped behind the centre, so restarting it later reloads the badges.
        controller.pause().stop();
        NotificationActivity centre = Robolectric.buildActivity(NotificationActivity.class, open).setup().get();
        ListView list = centre.findViewById(R.id.notification_lv);
        // The list fills from the server; two rows are expected.
        assertTrue(Host.settle(() -> list.getChildCount() == 2, 10000));

        Intent news = open(centre, list, "Christmas gathering at the clubhouse");
        assertEquals(NewsInfoActivity.class.getName(), news.getComponent().getClassName());
        // The news row carries the article id, and the training row below its entry id.
        assertEquals(302, news.getIntExtra("news_id", 0));
        Intent training = open(centre, list, "Boys U16");
        assertEquals(NewMatchDetailsActivity.class.getName(), training.getComponent().getClassName());
        assertEquals(602, training.getIntExtra("entry_id", 0));

        centre.findViewById(R.id.reset).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The centre closes itself once the server has cleared the notifications.
        assertTrue(Host.settle(centre::isFinishing, 10000));
        controller.restart().resume();
        // After the restart reload, the news badge is hidden.
        assertTrue(Host.settle(() -> badge(hub, R.id.notification_count_news_iv).isEmpty(), 10000));
    }
}
