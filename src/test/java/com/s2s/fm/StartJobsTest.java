/*
 * Walks the app from its launcher through choosing a country, logging in and the sponsors splash
 * to the activity hub, and checks password recovery and registration on the login screen.
 * chooseCountry() and signIn() are shared steps: each builds the next screen from the intent the
 * previous one started, so other tests can begin from a signed-in hub intent. The country list and
 * login outcomes come from the server, so screens are waited on with Host.settle rather than read
 * at once.
 */
package com.s2s.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.s2s.fm.entity.Country;
import com.s2s.fm.stub.Host;
import com.s2s.fm.ui.ActivitiesSectionActivity;
import com.s2s.fm.utility.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J1 choose the country, J2 log in, J3 recover password / register: from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest extends AppJobTest {
    /** The launcher's country list, filled from the server; choosing Norway saves it and opens login. */
    static LoginActivity chooseCountry() {
        // The launcher intent from the package manager is used only as the starting intent of the
        // country screen built below.
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SelectCountryActivity select = Robolectric.buildActivity(SelectCountryActivity.class, launch).setup().get();
        ListView list = select.findViewById(android.R.id.list);
        // The list fills from the server, so the test waits for a first row before building that
        // row's view through the adapter. The first row must be Norway.
        assertTrue(Host.settle(() -> list.getAdapter().getCount() > 0, 10000));
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(Host.screenText(row).contains("Norway"));
        // Both the list's item click and the row's own click are fired. A 100 ms wait follows
        // before the started intent is read.
        list.performItemClick(row, 0, 0);
        row.performClick();
        Host.settle(() -> false, 100);
        Intent next = shadowOf(select).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    static void type(Activity a, int id, String text) {
        EditText field = a.findViewById(id);
        // The field gets focus before its text is set, as it would when a user types into it.
        field.requestFocus();
        field.setText(text);
    }

    @Test
    public void chooseCountrySavesItAndOpensLogin() {
        chooseCountry();
        Country saved = Utils.readSavedObject(RuntimeEnvironment.getApplication(), Country.class);
        // The saved country is read back through the app's own utility; Norway is stored with the
        // code no.
        assertEquals("no", saved.getCountryCode());
    }

    /** From the start to the hub: country, login as the given user, club splash; the hub's intent. */
    static Intent signIn(String user, String password) {
        // Login must finish its activity within ten seconds, and toHub then follows the intents it
        // started.
        LoginActivity login = chooseCountry();
        type(login, R.id.login, user);
        type(login, R.id.pswd, password);
        login.findViewById(R.id.login_form_login_buton).performClick();
        assertTrue(Host.settle(login::isFinishing, 10000));
        return toHub(login);
    }

    private static Intent toHub(LoginActivity login) {
        Intent splash = shadowOf(login).getNextStartedActivity();
        // Intents are taken off the queue until the sponsors splash appears, skipping any other
        // screens login started. A null means the splash never came, which fails the check below.
        while (splash != null && !splash.getComponent().getClassName().equals(SponsorsActivity.class.getName())) {
            splash = shadowOf(login).getNextStartedActivity();
        }
        assertNotNull(splash);
        SponsorsActivity sponsors = Robolectric.buildActivity(SponsorsActivity.class, splash).setup().get();
        // peek leaves the hub intent in the queue for the get that follows; the splash gets up to
        // 15 seconds to move on.
        assertTrue(Host.settle(() -> shadowOf(sponsors).peekNextStartedActivity() != null, 15000));
        Intent hub = shadowOf(sponsors).getNextStartedActivity();
        assertEquals(ActivitiesSectionActivity.class.getName(), hub.getComponent().getClassName());
        return hub;
    }

    @Test
    public void loginWarnsOnWrongPasswordThenSignsInToTheHub() {
        LoginActivity login = chooseCountry();
        Button button = login.findViewById(R.id.login_form_login_buton);
        assertFalse("empty fields keep login off", button.isEnabled());

        type(login, R.id.login, "erik");
        type(login, R.id.pswd, "wrong");
        button.performClick();
        // A wrong password keeps the login screen open and shows a dialog with the
        // wrong-credentials text.
        assertTrue(Host.settle(() -> ShadowDialog.getLatestDialog() != null
                && Host.screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                        .contains(login.getString(R.string.wrong_username_or_pswd)), 10000));
        assertFalse(login.isFinishing());

        // Only the password is retyped; the username stays in its field and the same button now
        // signs in.
        type(login, R.id.pswd, "erik123");
        button.performClick();
        assertTrue(Host.settle(login::isFinishing, 10000));
        toHub(login);

        // a second start signs in by itself with the saved login
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The second login screen is built with no intent. The test checks only that it finishes
        // within ten seconds, not which screen follows.
        assertTrue(Host.settle(again::isFinishing, 10000));
    }

    @Test
    public void forgotPasswordSendsTheRequestAndRegisterOpensTheSite() {
        LoginActivity login = chooseCountry();
        login.findViewById(R.id.login_form_forgot_password_button).performClick();
        // The forgot-password button swaps in the forgot form. Sending shows the confirmation text
        // and brings back the login form.
        assertEquals(View.VISIBLE, login.findViewById(R.id.forgot_form).getVisibility());
        type(login, R.id.email_promt_edit_text, "erik.berg@example.org");
        login.findViewById(R.id.email_promt_dialog_send_button).performClick();
        assertTrue(Host.settle(() -> Host.screenText(login.getWindow().getDecorView()).contains("sended request"), 10000));
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_form).getVisibility());

        login.findViewById(R.id.login_form_register_buton).performClick();
        // Register shows a dialog whose button starts a view intent for the site; only the
        // intent's action is checked.
        login.findViewById(R.id.register_dialog_button).performClick();
        Intent site = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
    }
}
