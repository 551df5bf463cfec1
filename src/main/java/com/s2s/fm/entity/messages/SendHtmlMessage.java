/*
 * Four constants, TRAINING to DEFAULT. Every enum is already serializable, so the interface
 * changes nothing.
 */
package com.s2s.fm.entity.messages;

import java.io.Serializable;

public enum SendHtmlMessage implements Serializable {

    TRAINING,
    MATCH,
    OTHER_ACTIVITY,
    DEFAULT;

}
