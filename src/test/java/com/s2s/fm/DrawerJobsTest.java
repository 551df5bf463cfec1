package com.s2s.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.s2s.fm.stub.Host;
import com.s2s.fm.ui.ActivitiesSectionActivity;
import com.s2s.fm.ui.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** J36 settings: logout and change country; J38 clear data. */
@RunWith(RobolectricTestRunner.class)
public class DrawerJobsTest extends AppJobTest {

    private static SettingsActivity openSettings(ActivitiesSectionActivity hub) {
        hub.findViewById(R.id.setting_ll).performClick();
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
    }

    @Test
    public void logoutReturnsToLoginAndChangeCountryToTheList() {
        ActivitiesSectionActivity hub = HubJobsTest.openHub("erik", "erik123").get();
        SettingsActivity settings = openSettings(hub);
        settings.findViewById(R.id.logout).performClick();
        assertTrue(Host.settle(settings::isFinishing, 10000));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertNull(((S2SApplication) settings.getApplication()).getUserSession().getLogin());

        SettingsActivity again = openSettings(hub);
        again.findViewById(R.id.change_country).performClick();
        assertEquals(SelectCountryActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertNull(((S2SApplication) again.getApplication()).getUserSession().getCountry());
    }

    @Test
    public void clearDataAsksThenGoesBackToTheCountryChoice() {
        ActivitiesSectionActivity hub = HubJobsTest.openHub("jonas", "jonas123").get();
        hub.findViewById(R.id.clear_data_user_ll).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle(() -> false, 200);
        Intent next = shadowOf(hub).getNextStartedActivity();
        while (next != null && !next.getComponent().getClassName().equals(SelectCountryActivity.class.getName())) {
            next = shadowOf(hub).getNextStartedActivity();
        }
        assertEquals(SelectCountryActivity.class.getName(), next.getComponent().getClassName());
    }
}
