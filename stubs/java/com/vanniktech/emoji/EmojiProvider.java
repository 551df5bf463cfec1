/*
 * Stand-in for com.vanniktech:emoji (EmojiProvider): the library is served only at 0.6.0, built on
 * the pre-AndroidX support library, so it cannot sit beside AndroidX here. A provider names the
 * emoji set; this stand-in draws emoji with the system font (through EmojiCompat when it is set up).
 */
package com.vanniktech.emoji;

public interface EmojiProvider {

    /**
     * A short name of the emoji set, for the log.
     */
    String getName();
}
