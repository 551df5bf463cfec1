/*
 * Maps team message recipient groups to ids 1 to 3 and 15 to 19, and to localized labels. It uses
 * the same lookup map and resource switch as the other group enums.
 */
package com.s2s.fm.entity.messages;

import android.content.Context;

import com.s2s.fm.R;

import java.util.HashMap;
import java.util.Map;

public enum TeamGroup {

    TEAM_MEMBERS(1),
    TEAM_COACHES(2),
    TEAM_PLAYERS(3),
    /**
     * Ids 15 to 19 equal SessionGroup's ids for the same kinds of group, so a bare id does not say
     * which enum it belongs to, and callers must choose the enum before calling findValue.
     */
    TEAM_SHALL_PART(15),
    TEAM_SHALL_NOT_PART(16),
    TEAM_HAVE_NOT_ANSWERED(17),
    TEAM_PARTICIPATED(18),
    TEAM_DID_NOT_PARTICIPATED(19);

    private static final Map<Integer, TeamGroup> map = new HashMap<>();

    private TeamGroup(Integer id) {
        this.id = id;
    }

    private Integer id;

    static {
        for (TeamGroup type : values()) {
            map.put(type.getId(), type);
        }
    }


    /**
     * Returns null for an id that is not listed, for example 4.
     */
    public static TeamGroup findValue(Integer id) {
        return map.get(id);
    }

    public Integer getId() {
        return id;
    }

    /**
     * Each constant returns its own resource, and the first three reuse the all-members, coaches
     * and players strings.
     */
    public String toString(Context context) {
        switch (map.get(id)) {
            case TEAM_MEMBERS:
                return context.getString(R.string.message_all_members);

            case TEAM_COACHES:
                return context.getString(R.string.message_all_coaches);

            case TEAM_PLAYERS:
                return context.getString(R.string.message_all_players);

            case TEAM_SHALL_PART:
                return context.getString(R.string.message_all_players_who_shall_participate);

            case TEAM_SHALL_NOT_PART:
                return context.getString(R.string.message_all_players_who_shall_not_participate);

            case TEAM_HAVE_NOT_ANSWERED:
                return context.getString(R.string.message_all_players_who_have_not_answered);

            case TEAM_PARTICIPATED:
                return context.getString(R.string.message_all_players_who_participated);

            case TEAM_DID_NOT_PARTICIPATED:
                return context.getString(R.string.message_all_players_who_did_not_participated);
        }
        return "";
    }

}
