/*
 * Plain enum with three constants, FUTURE, PAST and NOCHANGE, and no other data or behaviour.
 */
package com.s2s.fm.entity.messages;

public enum GameType {
    FUTURE,
    PAST,
    NOCHANGE;
}
