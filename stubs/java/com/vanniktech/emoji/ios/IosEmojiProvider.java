/*
 * Stand-in for com.vanniktech:emoji-ios (IosEmojiProvider): the library is served only at 0.6.0,
 * built on the pre-AndroidX support library. The iOS emoji images are not shipped; the emoji are
 * drawn with the system font instead.
 */
package com.vanniktech.emoji.ios;

import com.vanniktech.emoji.EmojiProvider;

public final class IosEmojiProvider implements EmojiProvider {

    @Override
    public String getName() {
        return "ios";
    }
}
