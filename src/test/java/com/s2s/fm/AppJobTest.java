package com.s2s.fm;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.s2s.fm.stub.ClubServer;
import com.s2s.fm.stub.Host;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.lang.reflect.Field;

/** Job tests run the app under Robolectric beside the replacement club server. */
public abstract class AppJobTest {
    static {
        Host.prepare();
    }

    private static ClubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ClubServer.start(ClubServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Each test is a process of its own: the last one's screens leave the event bus with it. */
    @After
    public void endProcess() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** The view showing exactly this text, or null. */
    static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
