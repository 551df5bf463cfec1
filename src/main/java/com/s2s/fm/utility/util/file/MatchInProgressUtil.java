package com.s2s.fm.utility.util.file;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.s2s.fm.entity.InProgressPlayer;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the play state of the players of a running match (keyed by player id), per match id, as
 * JSON in the default shared preferences beside MatchManagerPreferences' flags, so it survives
 * leaving and reopening the match screens.
 */
public final class MatchInProgressUtil {

    private static final String IN_PROGRESS_PLAYERS = "in_progress_players";
    private static final Type PLAYERS_TYPE = new TypeToken<HashMap<Integer, InProgressPlayer>>() {
    }.getType();

    private MatchInProgressUtil() {
    }

    /**
     * A HashMap of the players last saved for the match, or null when none were saved.
     */
    public static Map<Integer, InProgressPlayer> getSavedPlayers(Context context, int matchId) {
        String json = preferences(context).getString(IN_PROGRESS_PLAYERS + matchId, null);
        if (json == null) {
            return null;
        }
        HashMap<Integer, InProgressPlayer> players = new Gson().fromJson(json, PLAYERS_TYPE);
        return players;
    }

    /**
     * Replaces what was saved for the match; a null map forgets it.
     */
    public static void saveInProgressPlayers(Context context, Map<Integer, InProgressPlayer> players, int matchId) {
        SharedPreferences.Editor editor = preferences(context).edit();
        if (players == null) {
            editor.remove(IN_PROGRESS_PLAYERS + matchId);
        } else {
            editor.putString(IN_PROGRESS_PLAYERS + matchId, new Gson().toJson(players, PLAYERS_TYPE));
        }
        editor.apply();
    }

    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
