/*
 * Plain enum with three constants, SMS, EMAIL and INSTANCE_MESSAGES, and no other data.
 */
package com.s2s.fm.entity.messages;

public enum MessageType {

    SMS,
    EMAIL,
    INSTANCE_MESSAGES;
}
