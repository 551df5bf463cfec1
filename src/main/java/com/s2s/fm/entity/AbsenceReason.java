/*
 * Maps integer absence-reason codes to enum constants and to localized display strings. The static
 * block fills a SparseArray keyed by each constant's code once all constants exist. fromInt looks
 * codes up in that map, and print builds on fromInt to choose a string resource from the given
 * Context.
 */
package com.s2s.fm.entity;

import android.content.Context;
import android.util.SparseArray;

import com.s2s.fm.R;

public enum AbsenceReason {
    UNKNOWN(1),
    SICK(10),
    INJURED(20),
    TRAVEL(30),
    HOLIDAY(40),
    SUSPENDED(45),
    ORHER(50),
    NOREASON(60),
    SCHOOL_WORK(70);

    private final int index;

    private AbsenceReason(final int index) {
        this.index = index;
    }

    /**
     * Codes are spaced apart rather than consecutive, e.g. 45 for SUSPENDED, so lookups go through
     * this map instead of ordinal().
     */
    private static final SparseArray<AbsenceReason> intToTypeMap = new SparseArray<AbsenceReason>();

    static {
        for (AbsenceReason abr : AbsenceReason.values()) {
            intToTypeMap.put(abr.index, abr);
        }
    }

    public static AbsenceReason fromInt(int i) {
        AbsenceReason absenceReason = intToTypeMap.get(Integer.valueOf(i));
        // A code missing from the map, such as 15, gives UNKNOWN rather than null, so callers
        // never receive null.
        return (absenceReason == null) ? AbsenceReason.UNKNOWN : absenceReason;
    }

    public static String print(int i,Context c) {
        AbsenceReason abr = AbsenceReason.fromInt(i);
        if (abr == AbsenceReason.SICK) {
            return c.getString(R.string.sick);
        } else if (abr == AbsenceReason.INJURED) {
            return c.getString(R.string.injured);
        } else if (abr == AbsenceReason.TRAVEL) {
            return c.getString(R.string.travel);
        } else if (abr == AbsenceReason.HOLIDAY) {
            return c.getString(R.string.holiday);
        } else if (abr == AbsenceReason.SUSPENDED) {
            return c.getString(R.string.suspended);
        } else if (abr == AbsenceReason.ORHER) {
            return c.getString(R.string.other_activity);
        } else if (abr == AbsenceReason.NOREASON) {
            return c.getString(R.string.no_reason);
        } else if (abr == AbsenceReason.SCHOOL_WORK) {
            return c.getString(R.string.school_work);
        } else {
            // UNKNOWN, reached by code 1 or by any unlisted code, has no string resource and
            // prints as an empty string.
            return "";
        }
    }
}
