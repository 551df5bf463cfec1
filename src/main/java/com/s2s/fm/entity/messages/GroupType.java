/*
 * Plain enum of six group kinds, GENERAL to PRIVATE, with no ids or labels.
 */
package com.s2s.fm.entity.messages;

public enum GroupType {

    GENERAL,
    MATCH,
    SESSION,
    OTHER_ACTIVITY,
    TEAM,
    PRIVATE;
}
