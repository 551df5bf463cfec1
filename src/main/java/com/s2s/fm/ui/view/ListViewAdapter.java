/*
 * A ListView subclass that turns a finished touch into a typed item click. onTouchEvent takes the
 * y of ACTION_UP, findMotionRow maps it to a child index, and performItemClick drops the header
 * row and shifts later rows down by one before calling the listener. updateData walks the adapter
 * and appends only the views that differ from the child passed in for reuse, with header and
 * footer added through ListView's own header and footer calls.
 */
package com.s2s.fm.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

public class ListViewAdapter<T> extends ListView {

    protected BaseAdapter adapter;

    protected DataSetObserver dataSetObserver;

    public ListViewAdapter(Context context) {
        super(context);
    }

    public ListViewAdapter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewAdapter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHeaderView(View v) {

    }

    private View headerView;

    protected View footerView;

    protected void updateData() {
        // offset is 1 when a header is present, so item i is paired with child i+1 as its reusable
        // view; for example, item 0 reuses child 1.
        int offset = 0;
        if (headerView != null) {
            addHeaderView(headerView);
            headerView.measure(0, 0);
            offset = 1;
        }
        for (int i = 0, count = adapter.getCount(); i < count; i++) {
            final View oldView = getChildAt(i + offset);
            final View view = adapter.getView(i, oldView, this);
            // When getView hands back the same view it was given, that child is already in place
            // and is not added again.
            if (view != oldView) { // add new view
                addView(view);
                view.measure(0, 0);
            }
        }
        if (footerView != null) {
            addFooterView(footerView);
            footerView.measure(0, 0);
        }
    }

    public void setFooterView(View v) {

    }

    public boolean performItemClick(final View view, int position) {
        if (itemClickListener != null) {
            if (headerView != null) {
                // Row 0 is the header, so a tap on it reports nothing and returns false; with a
                // header, row 3 is reported as position 2.
                if (position == 0) {
                    return false;
                } else {
                    position--;
                }
            }

            itemClickListener.onItemClick(this, view, position);
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        final int action = ev.getAction();
        final int y = (int) ev.getY();
        // super.onTouchEvent is never called and true is always returned, so every touch is
        // consumed here and ListView's own touch handling does not run.
        switch (action) {
            case MotionEvent.ACTION_UP:
                final int motionRow = findMotionRow(y);
                // A touch below every child gives INVALID_POSITION (-1), for which getChildAt
                // returns null, so no click is sent.
                final View view = getChildAt(motionRow);
                if (view != null) {
                    performItemClick(view, motionRow);
                }
                break;
        }
        return true;
    }

    private int findMotionRow(final int y) {
        final int childCount = getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                final View v = getChildAt(i);
                // The first child whose bottom is at or below y wins; with bottoms 50, 100 and
                // 150, y = 70 gives 1, and y = 160 matches no child.
                if (y <= v.getBottom()) {
                    return i;
                }
            }
            return INVALID_POSITION;
        }
        return INVALID_POSITION;
    }

    /* (non-Javadoc)
     * @see android.widget.AbsListView#getAdapter()
     */
    @Override
    public BaseAdapter getAdapter() {		
        return adapter;
    }

    private OnItemClickListener<T> itemClickListener;
    public void setOnItemClickListener(final OnItemClickListener<T> listener) {
        this.itemClickListener = listener;
    }

    /**
     * The listener interface for receiving onItemClick events.
     * It is registered with {@link #setOnItemClickListener(OnItemClickListener)}.
     */
    public interface OnItemClickListener<T> {

        /**
         * On item click.
         *
         * @param parent the adapter view
         * @param view the view
         * @param position the item position, not counting the header
         */
        void onItemClick(final ListViewAdapter<T> parent, final View view, int position);

    }
}
