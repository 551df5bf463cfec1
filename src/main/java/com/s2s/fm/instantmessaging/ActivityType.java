/*
 * Enumerates three activity kinds; no behaviour is attached to them.
 */
package com.s2s.fm.instantmessaging;

public enum ActivityType {
    ADD_MORE,NEW,OTHER
}
