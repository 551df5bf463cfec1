/*
 * Plain enum of three recipient choices: MEMBERS, PARENTS or ALL.
 */
package com.s2s.fm.entity.messages;

public enum SendToType {

    MEMBERS,
    PARENTS,
    ALL
}
