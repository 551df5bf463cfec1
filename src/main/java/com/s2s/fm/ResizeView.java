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
     * The first measure (old height 0) reports nothing; afterwards a smaller height means the
     * keyboard is shown and a larger one that it is hidden.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (onSoftKeyboardListener != null) {
            int newHeight = MeasureSpec.getSize(heightMeasureSpec);
            int oldHeight = getMeasuredHeight();
            if (oldHeight > 0 && newHeight > 0) {
                if (oldHeight > newHeight) {
                    onSoftKeyboardListener.onShown();
                } else if (oldHeight < newHeight) {
                    onSoftKeyboardListener.onHidden();
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
