package com.s2s.fm;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app's own resources, made by aapt, load under Robolectric. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppResourcesTest {
    @Test
    public void serverSettingComesFromTheAppResources() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("http", app.getString(R.string.server_schema));
    }
}
