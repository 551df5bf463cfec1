/*
 * Two levels of access, full or general, carried by ApplicationAccess alongside a role.
 */
package com.s2s.fm.entity;

public enum Access {
    FULL, GENERAL
}
