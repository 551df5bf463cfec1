/*
 * Maps the general message recipient groups to ids 20 to 22 and to localized labels. A static map
 * built at class load turns an id back into its constant, and toString(Context) reads the string
 * resource for each constant.
 */
package com.s2s.fm.entity.messages;

import android.content.Context;

import com.s2s.fm.R;

import java.util.HashMap;
import java.util.Map;

public enum GeneralGroup {

    ALL_MEMBERS(20),
    ALL_COACHES(21),
    ALL_PLAYERS(22);

    private static final Map<Integer, GeneralGroup> map = new HashMap<>();

    private GeneralGroup(Integer id) {
        this.id = id;
    }

    private Integer id;

    static {
        for (GeneralGroup type : values()) {
            map.put(type.getId(), type);
        }
    }


    public static GeneralGroup findValue(Integer id) {
        return map.get(id);
    }

    public Integer getId() {
        return id;
    }

    public String toString(Context context) {
        switch (map.get(id)) {
            case ALL_MEMBERS:
                return context.getString(R.string.message_general_all);

            case ALL_COACHES:
                return context.getString(R.string.message_general_coaches);

            case ALL_PLAYERS:
                return context.getString(R.string.message_general_players);

        }
        // Needed for compilation; each of the three constants has its own case, so none of them
        // reaches this line.
        return "";
    }
}
