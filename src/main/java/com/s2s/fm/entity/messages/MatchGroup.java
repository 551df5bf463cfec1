/*
 * Maps match message recipient groups to ids 4 to 11, 18 and 19, and to localized labels. The
 * static initializer fills an id-to-constant map after all constants exist. findValue reads that
 * map, and toString(Context) picks a string resource for each constant.
 */
package com.s2s.fm.entity.messages;

import android.content.Context;

import com.s2s.fm.R;

import java.util.HashMap;
import java.util.Map;

public enum MatchGroup {

    MATCH_MEMBERS(4),
    MATCH_COACHES(5),
    MATCH_PLAYERS(6),
    MATCH_WHO_PARTICIPATED_YES(7),
    MATCH_SHALL_NOT_PART(8),
    MATCH_HAVE_NOT_ANSWERED(9),
    MATCH_PARTICIPATED(10),
    MATCH_DID_NOT_PARTICIPATED(11),
    MATCH_WHO_ARE_EXPECTED_NOTEXPECTED(18),
    MATCH_WHO_WERE_EXPECTED_NOTEXPECTED(19);

    /**
     * Keyed by the boxed id. Ids must stay unique within this enum, or a later constant replaces
     * an earlier one on put.
     */
    private static final Map<Integer, MatchGroup> map = new HashMap<>();

    private MatchGroup(Integer id) {
        this.id = id;
    }

    private Integer id;

    static {
        for (MatchGroup type : values()) {
            map.put(type.getId(), type);
        }
    }


    /**
     * Returns null for an id not in the map, such as 12, so callers must check the result.
     */
    public static MatchGroup findValue(Integer id) {
        return map.get(id);
    }

    public Integer getId() {
        return id;
    }

    public String toString(Context context) {
        // map.get(id) yields this constant itself, so the switch in effect branches on this.
        switch (map.get(id)) {
            case MATCH_MEMBERS:
                return context.getString(R.string.message_all_members);

            case MATCH_COACHES:
                return context.getString(R.string.message_all_coaches);

            case MATCH_PLAYERS:
                return context.getString(R.string.message_all_players);

            case MATCH_SHALL_NOT_PART:
                return context.getString(R.string.message_all_players_who_shall_not_participate);

            case MATCH_HAVE_NOT_ANSWERED:
                return context.getString(R.string.message_all_players_who_have_not_answered);

            case MATCH_PARTICIPATED:
                return context.getString(R.string.message_all_players_who_participated);

            case MATCH_WHO_PARTICIPATED_YES:
                return context.getString(R.string.message_all_players_who_shall_participate);

            // Both expected/not-expected constants, ids 18 and 19, resolve to the same string
            // resource.
            case MATCH_WHO_ARE_EXPECTED_NOTEXPECTED:
                return context.getString(R.string.message_all_players_who_are_expected_participated);

            case MATCH_WHO_WERE_EXPECTED_NOTEXPECTED:
                return context.getString(R.string.message_all_players_who_are_expected_participated);

            case MATCH_DID_NOT_PARTICIPATED:
                return context.getString(R.string.message_all_players_who_did_not_participated);
        }
        return "";
    }
}
