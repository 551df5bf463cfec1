/*
 * Turns match scores into strings and keeps each match's state in the default SharedPreferences,
 * under "current_match_state" followed by the match id. setMatchState and setMatchStateToEnded
 * store the state's toString, and gatMatchState turns it back with valueOf. The stored and read
 * values therefore agree only while toString returns the constant's name. isMatchInProgress tests
 * a state against a fixed set.
 */
package com.s2s.fm.utility.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Pair;

import com.s2s.fm.entity.Match;
import com.s2s.fm.entity.MatchState;

import java.util.EnumSet;

public class MatchUtils {

    /***************************************************************************
     * Utility methods
     **************************************************************************/
    public static boolean checkScore(final Match entity) {
        // True only when both scores are present.
        return entity.getScoreOwn() != null && entity.getScoreOpponent() != null;
    }

    public static Pair<String, String> getStrignScores(final Match entity) {
        // A missing score becomes an empty string rather than "null", and getIntegerScores builds
        // the same pair.
        final String ownScore = entity.getScoreOwn() == null ? "" : String.valueOf(entity.getScoreOwn());
        final String opponentScore = entity.getScoreOpponent() == null ? "" : String
                .valueOf(entity.getScoreOpponent());
        return new Pair<String, String>(ownScore, opponentScore);
    }

    public static Pair<String, String> getIntegerScores(final Match entity) {
        final String ownScore = entity.getScoreOwn() == null ? "" : String.valueOf(entity.getScoreOwn());
        final String opponentScore = entity.getScoreOpponent() == null ? "" : String
                .valueOf(entity.getScoreOpponent());
        return new Pair<String, String>(ownScore, opponentScore);
    }

    /***************************************************************************
     * Match state helper
     **************************************************************************/
    public final static EnumSet<MatchState> inProgressState = EnumSet.of(MatchState.STARTED_FIRST_HALF,
            MatchState.STARTED_SECOND_HALF, MatchState.ENDED_SECOND_HALF, MatchState.THIRD_HALF_STARTED,
            MatchState.THIRD_HALF_ENDED, MatchState.FOURTH_HALF_STARTED, MatchState.ENDED_FIRST_HALF);

    public static void setMatchStateToEnded(final Context context, final int matchId) {
        SharedPreferences defaultValues = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = defaultValues.edit();
        editor.putString("current_match_state" + matchId, MatchState.ENDED.toString());
        // commit saves the change before returning, so a read made right after sees the new state.
        editor.commit();
    }

    public static void setMatchState(final Context context, final int matchId, final MatchState state) {
        SharedPreferences defaultValues = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = defaultValues.edit();
        // Overwrites any earlier state stored for the same id, and a null state throws
        // NullPointerException at toString.
        editor.putString("current_match_state" + matchId, state.toString());
        editor.commit();
    }

    public static MatchState gatMatchState(final Context context, final int matchId) {
        SharedPreferences defaultValues = PreferenceManager.getDefaultSharedPreferences(context);
        MatchState defaultState = MatchState.NOT_STARTED;
        try {
            // An id of 0 returns NOT_STARTED without reading the preferences.
            if (matchId == 0) {
                return defaultState;
            }
            final String name = defaultValues.getString("current_match_state" + matchId, "");
            // A missing key yields "", and valueOf throws IllegalArgumentException for it or for
            // any unknown name, so both cases fall back to NOT_STARTED.
            defaultState = MatchState.valueOf(name);
        } catch (IllegalArgumentException e) {
            // ignore will use default
        }
        return defaultState;
    }

    public static boolean isMatchInProgress(MatchState teamMatchState) {
        return inProgressState.contains(teamMatchState);
    }
}
