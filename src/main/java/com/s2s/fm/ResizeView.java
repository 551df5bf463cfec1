package com.s2s.fm;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Scroll view that tells when the soft keyboard appears or goes: the window shrinks the view when
 * the keyboard opens and gives the height back when it closes.
 */
public class ResizeView extends ScrollView {

    public interface OnSoftKeyboardListener {
        void onShown();

        void onHidden();
    }

    private OnSoftKeyboardListener onSoftKeyboardListener;

    public ResizeView(Context context) {
        super(context);
    }

    public ResizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnSoftKeyboardListener(OnSoftKeyboardListener listener) {
        onSoftKeyboardListener = listener;
    }

    /**
     * The first layout (old height 0) reports nothing; afterwards a smaller height means the
     * keyboard is shown and a larger one that it is hidden.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (onSoftKeyboardListener != null && oldh > 0 && h > 0) {
            if (h < oldh) {
                onSoftKeyboardListener.onShown();
            } else if (h > oldh) {
                onSoftKeyboardListener.onHidden();
            }
        }
    }
}
