package com.s2s.fm;

import com.s2s.fm.stub.ClubServer;
import com.s2s.fm.stub.Host;

import org.junit.AfterClass;
import org.junit.BeforeClass;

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
}
