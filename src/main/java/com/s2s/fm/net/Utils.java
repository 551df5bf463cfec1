/*
 * A holder with no members that cannot be created, since its only constructor is private.
 */
package com.s2s.fm.net;

final class Utils {
    
    private Utils() {
        
    }
}
