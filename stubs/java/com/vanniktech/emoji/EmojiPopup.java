/*
 * Stand-in for com.vanniktech:emoji (EmojiPopup): the library is served only at 0.6.0, built on
 * the pre-AndroidX support library. A popup above the root view with a row of common emoji; a tap
 * inserts the emoji at the cursor of the edit text.
 */
package com.vanniktech.emoji;

import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public final class EmojiPopup {

    /**
     * The library's popup offers its whole emoji set, sorted into categories; this stub offers
     * only these sixteen code points, shown in one row that scrolls sideways.
     */
    private static final int[] EMOJI = {
            0x1F600, 0x1F602, 0x1F60A, 0x1F60D, 0x1F609, 0x1F622, 0x1F621, 0x1F44D,
            0x1F44E, 0x1F44F, 0x1F64F, 0x1F4AA, 0x26BD, 0x1F3C6, 0x1F389, 0x2764};

    private final View rootView;
    private final EditText editText;
    private PopupWindow popupWindow;

    public EmojiPopup(View rootView, EditText editText) {
        this.rootView = rootView;
        this.editText = editText;
    }

    public void toggle() {
        if (isShowing()) {
            dismiss();
        } else {
            show();
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    private void show() {
        LinearLayout row = new LinearLayout(rootView.getContext());
        for (int codePoint : EMOJI) {
            final String emoji = new String(Character.toChars(codePoint));
            TextView key = new TextView(rootView.getContext());
            key.setText(emoji);
            key.setTextSize(28);
            key.setPadding(12, 12, 12, 12);
            key.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int start = Math.max(editText.getSelectionStart(), 0);
                    int end = Math.max(editText.getSelectionEnd(), 0);
                    editText.getText().replace(Math.min(start, end), Math.max(start, end), emoji);
                }
            });
            row.addView(key);
        }
        HorizontalScrollView scroll = new HorizontalScrollView(rootView.getContext());
        scroll.addView(row);
        popupWindow = new PopupWindow(scroll, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, false);
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }
}
