package com.s2s.fm.database;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One-off flags of the app (for example the first-start wipe of SelectCountryActivity), kept in a
 * preferences file of their own.
 */
public class AppPreference {

    private static final String PREFERENCES_NAME = "app_preference";

    private final SharedPreferences sharedPreferences;

    public AppPreference(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns false for a key that was never stored.
     */
    public boolean getValue(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    /**
     * commit writes synchronously, so the flag is on disk before the caller goes on.
     */
    public boolean setValue(String key, boolean value) {
        return sharedPreferences.edit().putBoolean(key, value).commit();
    }
}
