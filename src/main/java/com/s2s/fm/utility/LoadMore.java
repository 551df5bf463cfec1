/*
 * Declares an empty public class with no fields or methods.
 */
package com.s2s.fm.utility;

public class LoadMore {
}
