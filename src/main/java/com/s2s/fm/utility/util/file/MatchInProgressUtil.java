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
 * leaving and reopening the match screens. While the stored JSON is the one last saved or read,
 * every caller gets the same map, so a screen that is open sees what another screen changed.
 */
public final class MatchInProgressUtil {

    private static final String IN_PROGRESS_PLAYERS = "in_progress_players";
    private static final Type PLAYERS_TYPE = new TypeToken<HashMap<Integer, InProgressPlayer>>() {
    }.getType();
    /** Per match id: the map handed out, and the stored JSON it stands for. */
    private static final Map<Integer, Map<Integer, InProgressPlayer>> SHARED = new HashMap<>();
    private static final Map<Integer, String> SHARED_JSON = new HashMap<>();

    private MatchInProgressUtil() {
    }

    /**
     * A HashMap of the players last saved for the match, or null when none were saved.
     */
    public static synchronized Map<Integer, InProgressPlayer> getSavedPlayers(Context context, int matchId) {
        String json = preferences(context).getString(IN_PROGRESS_PLAYERS + matchId, null);
        if (json == null) {
            return null;
        }
        if (!json.equals(SHARED_JSON.get(matchId))) {
            SHARED.put(matchId, new Gson().fromJson(json, PLAYERS_TYPE));
            SHARED_JSON.put(matchId, json);
        }
        return SHARED.get(matchId);
    }

    /**
     * Replaces what was saved for the match; a null map forgets it.
     */
    public static synchronized void saveInProgressPlayers(Context context, Map<Integer, InProgressPlayer> players, int matchId) {
        SharedPreferences.Editor editor = preferences(context).edit();
        if (players == null) {
            editor.remove(IN_PROGRESS_PLAYERS + matchId);
        } else {
            String json = new Gson().toJson(players, PLAYERS_TYPE);
            editor.putString(IN_PROGRESS_PLAYERS + matchId, json);
            SHARED.put(matchId, players);
            SHARED_JSON.put(matchId, json);
        }
        editor.apply();
    }

    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
