/*
 * Robolectric tests for the hub's drawer entries: settings with sort order, logout and change of
 * country, adding and switching accounts, and clearing the app's data. Each test signs in through
 * HubJobsTest.openHub, taps a drawer row, and builds the screen it started from the captured
 * intent. The checks read the session kept by S2SApplication to see what each action changed.
 */
package com.s2s.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.s2s.fm.stub.Host;
import com.s2s.fm.ui.ActivitiesSectionActivity;
import com.s2s.fm.ui.SettingsActivity;
import com.s2s.fm.ui.SettingsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** J36 settings: sort order, logout, change country; J37 switch account; J38 clear data. */
@RunWith(RobolectricTestRunner.class)
public class DrawerJobsTest extends AppJobTest {

    private static SettingsActivity openSettings(ActivitiesSectionActivity hub) {
        // The setting_ll drawer row starts the settings screen, which is checked and built from
        // the started intent.
        hub.findViewById(R.id.setting_ll).performClick();
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
    }

    @Test
    public void logoutReturnsToLoginAndChangeCountryToTheList() {
        ActivitiesSectionActivity hub = HubJobsTest.openHub("erik", "erik123").get();
        SettingsActivity sorting = openSettings(hub);
        sorting.findViewById(R.id.sortFirstname).performClick();
        sorting.findViewById(R.id.save).performClick();
        assertTrue(Host.settle(sorting::isFinishing, 10000));
        // Choosing sort by first name and saving stores index 1 through SettingsManager.
        assertEquals(1, new SettingsManager(sorting).getSortIndex());

        SettingsActivity settings = openSettings(hub);
        settings.findViewById(R.id.logout).performClick();
        assertTrue(Host.settle(settings::isFinishing, 10000));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // Logout leads to the login screen and clears the session's login.
        assertNull(((S2SApplication) settings.getApplication()).getUserSession().getLogin());

        // The hub is not rebuilt: the same hub opens settings again for each step of this test.
        SettingsActivity again = openSettings(hub);
        again.findViewById(R.id.change_country).performClick();
        assertEquals(SelectCountryActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // Changing country starts country selection and clears the session's country.
        assertNull(((S2SApplication) again.getApplication()).getUserSession().getCountry());
    }

    private static boolean startedSponsors(android.app.Activity from) {
        // Every queued started intent is drained until one targets SponsorsActivity; intents
        // checked on the way are consumed and cannot be read again.
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(SponsorsActivity.class.getName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void addAnAccountThenSwitchToIt() {
        ActivitiesSectionActivity hub = HubJobsTest.openHub("erik", "erik123").get();
        hub.findViewById(R.id.switch_user_ll).performClick();
        Intent next = shadowOf(hub).getNextStartedActivity();
        SwitchUserActivity accounts = Robolectric.buildActivity(SwitchUserActivity.class, next).setup().get();
        accounts.findViewById(R.id.add_user).performClick();
        AddUserActivity add = Robolectric.buildActivity(AddUserActivity.class,
                shadowOf(accounts).getNextStartedActivity()).setup().get();
        StartJobsTest.type(add, R.id.user_name_et, "jonas");
        StartJobsTest.type(add, R.id.password_et, "wrong");
        add.findViewById(R.id.add_user_button).performClick();
        // A wrong password brings up an alert dialog and leaves the add screen open.
        assertTrue(Host.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        assertTrue(!add.isFinishing());
        StartJobsTest.type(add, R.id.password_et, "jonas123");
        add.findViewById(R.id.add_user_button).performClick();
        assertTrue(Host.settle(add::isFinishing, 10000));

        // The account list is built again from the same intent, so it lists the account just
        // added.
        accounts = Robolectric.buildActivity(SwitchUserActivity.class, next).setup().get();
        android.widget.ListView list = accounts.findViewById(R.id.user_lv);
        assertTrue(Host.screenText(list).contains("Jonas Dahl"));
        int row = 0;
        while (!Host.screenText(list.getAdapter().getView(row, null, list)).contains("Jonas Dahl")) {
            row++;
        }
        // The row position is also passed as the id, since only the position is used to find the
        // account.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        SwitchUserActivity switching = accounts;
        // Switching accounts ends with the sponsors screen started; the check waits up to 10
        // seconds for it.
        assertTrue(Host.settle(() -> startedSponsors(switching), 10000));
        // The session now holds the login of the account switched to.
        assertEquals("jonas", ((S2SApplication) accounts.getApplication()).getUserSession().getUserLogin());
    }

    @Test
    public void clearDataAsksThenGoesBackToTheCountryChoice() {
        ActivitiesSectionActivity hub = HubJobsTest.openHub("jonas", "jonas123").get();
        hub.findViewById(R.id.clear_data_user_ll).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The 200 ms span lets the work started by the confirmation run before the started intents
        // are read.
        Host.settle(() -> false, 200);
        Intent next = shadowOf(hub).getNextStartedActivity();
        // Other screens may be started first, so intents are skipped until the country choice
        // appears; if none does, next ends null and the assertion fails.
        while (next != null && !next.getComponent().getClassName().equals(SelectCountryActivity.class.getName())) {
            next = shadowOf(hub).getNextStartedActivity();
        }
        assertEquals(SelectCountryActivity.class.getName(), next.getComponent().getClassName());
        // The ActivityManager shadow records that the app's user data was cleared.
        assertTrue(shadowOf(hub.getSystemService(ActivityManager.class)).isApplicationUserDataCleared());
    }
}
