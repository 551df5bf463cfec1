/*
 * Maps session message recipient groups to ids 12 to 19 and to localized labels. A static map
 * filled once at class load serves findValue. toString(Context) returns the string resource
 * matched to each constant, reusing the same resources as the match and team groups.
 */
package com.s2s.fm.entity.messages;

import android.content.Context;

import com.s2s.fm.R;

import java.util.HashMap;
import java.util.Map;

public enum SessionGroup {

    SESSION_MEMBERS(12),
    SESSION_COACHES(13),
    SESSION_PLAYERS(14),
    SESSION_SHALL_PART(15),
    SESSION_SHALL_NOT_PART(16),
    SESSION_HAVE_NOT_ANSWERED(17),
    SESSION_PARTICIPATED(18),
    SESSION_DID_NOT_PARTICIPATED(19);

    /**
     * This map is separate from the maps in MatchGroup and TeamGroup, so ids that overlap those
     * enums do not collide. An id resolves only within the enum it is looked up in.
     */
    private static final Map<Integer, SessionGroup> map = new HashMap<>();

    private SessionGroup(Integer id) {
        this.id = id;
    }

    private Integer id;

    static {
        for (SessionGroup type : values()) {
            map.put(type.getId(), type);
        }
    }


    /**
     * Returns null for any id outside 12 to 19.
     */
    public static SessionGroup findValue(Integer id) {
        return map.get(id);
    }

    public Integer getId() {
        return id;
    }

    public String toString(Context context) {
        switch (map.get(id)) {
            case SESSION_MEMBERS:
                return context.getString(R.string.message_all_members);

            case SESSION_COACHES:
                return context.getString(R.string.message_all_coaches);

            case SESSION_PLAYERS:
                return context.getString(R.string.message_all_players);

            case SESSION_SHALL_PART:
                return context.getString(R.string.message_all_players_who_shall_participate);

            case SESSION_SHALL_NOT_PART:
                return context.getString(R.string.message_all_players_who_shall_not_participate);

            case SESSION_HAVE_NOT_ANSWERED:
                return context.getString(R.string.message_all_players_who_have_not_answered);

            case SESSION_PARTICIPATED:
                return context.getString(R.string.message_all_players_who_participated);

            case SESSION_DID_NOT_PARTICIPATED:
                return context.getString(R.string.message_all_players_who_did_not_participated);
        }
        // Needed for compilation; all eight constants have cases.
        return "";
    }
}
