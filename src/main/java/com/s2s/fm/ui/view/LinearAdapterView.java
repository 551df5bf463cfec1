package com.s2s.fm.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.s2s.fm.R;

/**
 * View that implements a simple linear layout based on {@link BaseAdapter}.
 * 
 * @param <T>
 *            type of list's items
 * @see BaseAdapter
 */
public class LinearAdapterView<T> extends LinearLayout {

    /**
     * Returned by findMotionRow when no child is under the touch; getChildAt(-1) then yields
     * null, so no click is dispatched.
     */
    public static final int INVALID_POSITION = -1;

    protected BaseAdapter adapter;

    protected View emptyView;

    protected Drawable divider;

    protected DataSetObserver dataSetObserver;

    private View headerView;

    protected View footerView;

    private OnItemClickListener<T> itemClickListener;

    public LinearAdapterView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public LinearAdapterView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    /**
     * This constructor skips init, so a view built in code reads no divider and dispatchDraw draws
     * none.
     */
    public LinearAdapterView(final Context context) {
        super(context);
    }

    /**
     * Init LinearAdapterView custom attributes.
     */
    private void init(final AttributeSet attrs) {
        Drawable divider;
        // Only index 0 is read, so the divider must stay the first attribute declared in the
        // LinearAdapterView styleable.
        final  TypedArray styles = getContext().obtainStyledAttributes(attrs, R.styleable.LinearAdapterView);
        // the divider is the first attribute of the styleable
        divider = styles.getDrawable(0);
        styles.recycle();
        if (divider != null) {
            setDivider(divider);
        }
    }

    private void setDivider(final Drawable divider) {
        this.divider = divider;
    }

    /**
     * Set callback for when an item in this group has been clicked.
     *
     * @param listener OnItemClickListener implementation
     */
    public void setOnItemClickListener(final OnItemClickListener<T> listener) {
        this.itemClickListener = listener;
    }

    /**
     * Returns the header view for the list.
     *
     * @return The view that is being used as the header.
     */
    public View getHeaderView() {
        return headerView;
    }

    /**
     * Set the top view of the list -- this appears above all the items in the
     * list. It is added the next time the data is updated.
     *
     * @param v The view to shown at the top of the list
     */
    public void setHeaderView(final View v) {
        headerView = v;
    }

    /**
     * Sets the data behind this LinearAdapterView.
     *
     * @param mAdapter The {@link BaseAdapter} which is responsible for maintaining the
     *                 data backing this list and for producing a view to represent an
     *                 item in that data set.
     */
    public void setAdapter(final BaseAdapter mAdapter) {
        // The previous adapter's observer is removed first, so changes in an adapter no longer set
        // here stop rebuilding this view.
        if (this.adapter != null && dataSetObserver != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }

        this.adapter = mAdapter;
        if (this.adapter != null) {
            // A fresh observer is made for each adapter. Both change and invalidation rebuild
            // every child through updateData.
            dataSetObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    updateData();
                }

                @Override
                public void onInvalidated() {
                    super.onInvalidated();
                    updateData();
                }
            };
            this.adapter.registerDataSetObserver(dataSetObserver);
        }
    }

    /**
     * Update layout.
     */
    protected void updateData() {
        // Children are rebuilt in a fixed order: header, empty view, items, footer. Click offsets
        // and divider indices rely on that order.
        removeAllViews();
        int offset = 0;
        if (headerView != null) {
            addView(headerView);
            // A measure spec of 0 is UNSPECIFIED, so each added view is measured at its own
            // natural size.
            headerView.measure(0, 0);
            offset = 1;
        }
        // The empty view is shown only when the adapter has zero items. It sits directly after the
        // header.
        if (adapter.getCount() == 0 && emptyView != null) {
            addView(emptyView);
            emptyView.measure(0, 0);
        }
        for (int i = 0, count = adapter.getCount(); i < count; i++) {
            // All children were removed above, so at step i there are only offset + i children.
            // Index i + offset is past the end, and getChildAt returns null, so the adapter never
            // gets a view to reuse.
            final View oldView = getChildAt(i + offset);
            final View view = adapter.getView(i, oldView, this);
            if (view != oldView) { // add new view
                addView(view);
                view.measure(0, 0);
            }
        }
        if (footerView != null) {
            addView(footerView);
            footerView.measure(0, 0);
        }
    }

    /**
     * Sets the view to show if the adapter is empty
     */
    public void setEmptyView(final View emptyView) {
        this.emptyView = emptyView;
    }

    /**
     * Set the bottom view of the list -- this appears below all the items in the
     * list. It is added the next time the data is updated.
     *
     * @param v The view to shown at the bottom of the list
     */
    public void setFooterView(final View v) {
        footerView = v;
    }

    /**
     * Draws the dividers between the items before drawing the children.
     */
    @Override
    protected void dispatchDraw(final Canvas canvas) {
        if (divider != null) {
            // Draw dividers between children
            final Rect rect = new Rect();
            rect.left = this.getPaddingLeft();
            // The divider spans the view's own width less the left and right padding.
            rect.right = this.getRight() - this.getLeft() - this.getPaddingRight();
            // Dividers start after the header and stop before the last child. With a header, 3
            // items and a visible footer (5 children), dividers go under children 1 to 3. If the
            // footer is not VISIBLE, only children 1 and 2 get one.
            int i = headerView != null ? 1 : 0;
            int count = getChildCount() - 1;
            if (footerView != null) {
                if (footerView.getVisibility() != View.VISIBLE) {
                    count--;
                }
            }
            for (; i < count; i++) {
                final View child = this.getChildAt(i);
                // Each divider is a 1 px band on the child's bottom row. It is drawn before
                // super.dispatchDraw, so the children paint after it.
                rect.top = child.getBottom() - 1;
                rect.bottom = child.getBottom();
                drawDivider(canvas, rect, i);
            }
        }
        super.dispatchDraw(canvas);
    }

    /**
     * childIndex is not used here.
     */
    void drawDivider(final Canvas canvas, final Rect bounds, final int childIndex) {
        divider.setBounds(bounds);
        divider.draw(canvas);
    }

    /**
     * position is a child index. With a header, index 0 is the header and is not reported. Other
     * indices move down by one, so tapping child 3 reports position 2.
     */
    public boolean performItemClick(final View view, int position) {
        if (itemClickListener != null && view != footerView && view != emptyView) {
            if (headerView != null) {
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

    /**
     * Item click listener support.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        // The raw action is compared, so only a plain ACTION_UP triggers a click. Returning true
        // for every event keeps the whole gesture, including the UP, coming to this view.
        final int action = ev.getAction();
        final int y = (int) ev.getY();
        switch (action) {
            case MotionEvent.ACTION_UP:
                final int motionRow = findMotionRow(y);
                final View view = getChildAt(motionRow);
                if (view != null) {
                    performItemClick(view, motionRow);
                }
                break;
        }
        return true;
    }

    /**
     * Returns the first child whose bottom is at or below y. A touch below the last child maps to
     * no row.
     */
    private int findMotionRow(final int y) {
        final int childCount = getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                final View v = getChildAt(i);
                if (y <= v.getBottom()) {
                    return i;
                }
            }
            return INVALID_POSITION;
        }
        return INVALID_POSITION;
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
        void onItemClick(final LinearAdapterView<T> parent, final View view, int position);

    }

    /**
     * Gets the data behind this LinearAdapterView.
     */
    public BaseAdapter getAdapter() {
        return adapter;
    }
}
