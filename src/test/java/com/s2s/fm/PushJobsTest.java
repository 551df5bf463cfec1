package com.s2s.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import com.s2s.fm.stub.Host;
import com.s2s.fm.ui.ActivitiesSectionActivity;
import com.s2s.fm.ui.NewMatchDetailsActivity;
import com.s2s.fm.ui.NotificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J34 a push becomes a notification and refreshes the open hub, J35 the notification centre. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest extends AppJobTest {

    private static String badge(ActivitiesSectionActivity hub, int id) {
        View v = hub.findViewById(id);
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "";
    }

    /** Clicks the row showing the text and returns the screen it starts. */
    private static Intent open(NotificationActivity centre, ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.screenText(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                return shadowOf(centre).getNextStartedActivity();
            }
        }
        throw new AssertionError("no row " + text + " in " + Host.screenText(list));
    }

    @Test
    public void notificationCentreListsOpensAndClears() {
        ActivityController<ActivitiesSectionActivity> controller = HubJobsTest.openHub("erik", "erik123");
        ActivitiesSectionActivity hub = controller.get();
        assertEquals("1", badge(hub, R.id.notification_count_news_iv));
        hub.findViewById(R.id.push_Notification_ll).performClick();
        Intent open = shadowOf(hub).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), open.getComponent().getClassName());
        controller.pause().stop();
        NotificationActivity centre = Robolectric.buildActivity(NotificationActivity.class, open).setup().get();
        ListView list = centre.findViewById(R.id.notification_lv);
        assertTrue(Host.settle(() -> list.getChildCount() == 2, 10000));

        Intent news = open(centre, list, "Christmas gathering at the clubhouse");
        assertEquals(NewsInfoActivity.class.getName(), news.getComponent().getClassName());
        assertEquals(302, news.getIntExtra("news_id", 0));
        Intent training = open(centre, list, "Boys U16");
        assertEquals(NewMatchDetailsActivity.class.getName(), training.getComponent().getClassName());
        assertEquals(602, training.getIntExtra("entry_id", 0));

        centre.findViewById(R.id.reset).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.settle(centre::isFinishing, 10000));
        controller.restart().resume();
        assertTrue(Host.settle(() -> badge(hub, R.id.notification_count_news_iv).isEmpty(), 10000));
    }
}
