package com.s2s.fm.stub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (see README): starts the replacement club server, boots the app under
 * Robolectric from its manifest (its Application, then the launcher activity) and prints what the
 * first screen shows. Run by name only:
 * mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    static {
        Host.prepare();
    }

    @Test
    public void start() throws Exception {
        ClubServer server = ClubServer.start(ClubServer.DEFAULT_PORT);
        try {
            Context app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> launcher =
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
            Host.settle(() -> false, Long.getLong("start.wait", 3000));
            System.out.println("== " + app.getClass().getName() + " started " + launcher.getName());
            System.out.print(Host.screenText(screen.getWindow().getDecorView()));
        } finally {
            server.stop();
        }
    }
}
