/*
 * Stand-in for androidx.emoji2:emoji2-views (EmojiEditText), which no registry reached here serves
 * (only the emoji2 core AAR is on the class path). A plain EditText that hands each edit to
 * EmojiCompat, when that is initialised and loaded, so typed emoji show with the emoji font.
 */
package androidx.emoji2.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat;

public class EmojiEditText extends EditText {

    public EmojiEditText(Context context) {
        super(context);
        init();
    }

    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                if (EmojiCompat.isConfigured()
                        && EmojiCompat.get().getLoadState() == EmojiCompat.LOAD_STATE_SUCCEEDED) {
                    EmojiCompat.get().process(text);
                }
            }
        });
    }
}
