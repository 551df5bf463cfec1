/*
 * Stand-in for com.vanniktech:emoji (EmojiManager): the library is served only at 0.6.0, built on
 * the pre-AndroidX support library. It keeps the installed provider; EmojiEditText and EmojiPopup
 * of this stand-in work once one is installed.
 */
package com.vanniktech.emoji;

import android.util.Log;

public final class EmojiManager {

    private static EmojiProvider sProvider;

    private EmojiManager() {}

    public static synchronized void install(EmojiProvider provider) {
        if (provider == null) {
            throw new IllegalArgumentException("provider == null");
        }
        sProvider = provider;
        Log.i("EmojiManager", "Emoji provider installed: " + provider.getName());
    }

    static synchronized boolean isInstalled() {
        return sProvider != null;
    }
}
