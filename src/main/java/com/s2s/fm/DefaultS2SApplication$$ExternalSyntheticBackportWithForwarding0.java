/*
 * Declares an empty final class in com.s2s.fm with no fields or methods.
 */
package com.s2s.fm;

public final class DefaultS2SApplication$$ExternalSyntheticBackportWithForwarding0 {
}
