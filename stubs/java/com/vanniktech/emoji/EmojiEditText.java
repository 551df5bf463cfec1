/*
 * Stand-in for com.vanniktech:emoji (EmojiEditText): the library is served only at 0.6.0, built on
 * the pre-AndroidX support library. An AppCompatEditText that, once EmojiManager has a provider,
 * hands its text to androidx EmojiCompat (when that is loaded) so emoji show with the emoji font.
 */
package com.vanniktech.emoji;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.emoji2.text.EmojiCompat;

public class EmojiEditText extends AppCompatEditText {

    public EmojiEditText(Context context) {
        this(context, null);
    }

    public EmojiEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public EmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                if (EmojiManager.isInstalled() && EmojiCompat.isConfigured()
                        && EmojiCompat.get().getLoadState() == EmojiCompat.LOAD_STATE_SUCCEEDED) {
                    EmojiCompat.get().process(text);
                }
            }
        });
    }
}
