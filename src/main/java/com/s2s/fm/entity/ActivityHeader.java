/*
 * Single-constant enum whose HEADER keeps the text "FALSE" in a private field with no getter.
 */
package com.s2s.fm.entity;

public enum ActivityHeader {
    HEADER("FALSE");
    private String action;
    private ActivityHeader(String s) {
        action = s;
    }
}
