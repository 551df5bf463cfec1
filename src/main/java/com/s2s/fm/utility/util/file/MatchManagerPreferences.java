/*
 * Stores three per-match settings in the app's default SharedPreferences, each under a fixed
 * prefix joined directly to the match id, so match "42" uses keys such as "match_clock42". The two
 * boolean settings are saved with commit, which writes synchronously and reports success, while
 * sorting uses apply, which writes in the background, so its setter just echoes the value back.
 */
package com.s2s.fm.utility.util.file;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MatchManagerPreferences {

    private SharedPreferences sharedPreferences;
    /**
     * Java concatenation turns a null match_id into the text "null", giving keys such as
     * "match_clocknull".
     */
    private static final String MATCH_CLOCK = "match_clock";
    private static final String MATCH_SORTING= "match_sorting";
    private static final String MATCH_SCREEN = "match_screen";

    public MatchManagerPreferences(Context context) {
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean setMatchClockIsAutomatic(String match_id, boolean status) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(MATCH_CLOCK + match_id, status);
        return editor.commit();
    }

    public boolean getMatchClockIsAutomatic(String match_id) {
        // A match that was never set reads as false.
        return sharedPreferences.getBoolean(MATCH_CLOCK + match_id, false);
    }

    public String setMatchTypeOfSorting(String match_id, String sortingType) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(MATCH_SORTING + match_id, sortingType);
        editor.apply();
        return sortingType;
    }

    public String getMatchTypeOfSorting(String match_id) {
        // Yields the saved sort type, or "" when nothing is saved under this match's key or the
        // saved text is empty.
        return !sharedPreferences.getString(MATCH_SORTING+match_id,"").isEmpty() ? sharedPreferences.getString(MATCH_SORTING+match_id,"") : "";
    }

    public boolean setMatchClockInfoScreenShowed(String match_id, boolean status) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(MATCH_SCREEN + match_id, status);
        return editor.commit();
    }

    public boolean getMatchClockInfoScreenShowed(String match_id) {
        return sharedPreferences.getBoolean(MATCH_SCREEN + match_id, false);
    }
}
