package com.s2s.fm.net.content;

/**
 * Enumeration of modes available for the creation of HTTP multipart entities.
 */
public enum HttpMultipartMode {

    /**
     * RFC 822/2045 compliant mode.
     */
    STRICT,

    /**
     * Browser compatible mode.
     */
    BROWSER_COMPATIBLE,

}
