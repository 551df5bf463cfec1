/*
 * Collects fixed request strings: default values, section and subsection names, and two session
 * format names, all compile-time constants.
 */
package com.example.newserverapirealization.server;

public class ServerAPIParams {
    public static final String USE_T_DATA_DEFAULT_VALUE = "1";
    public static final String CHANGE_TO_BASE_URL = "${url}";
    public static final String DUFAULT_RAW_VALUE = "1";

    public static final String SECTION_S2S = "s2s";
    public static final String SECTION_LIBRARY = "library";
    public static final String SUBSECTION_VCONTENT = "vcontent";
    public static final String SUBSECTION_PRACTICE = "practice";

    public static final String SESSION_FORMAT_SHORT = "SHORT";
    public static final String SESSION_FORMAT_FULL = "FULL";
}
