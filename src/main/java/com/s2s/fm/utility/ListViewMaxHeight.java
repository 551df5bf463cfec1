package com.s2s.fm.utility;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that grows with its rows up to a maximum height and scrolls beyond it. The maximum is
 * android:maxHeight of the layout, else 60% of the screen height.
 */
public class ListViewMaxHeight extends ListView {

	private int maxHeight;

	public ListViewMaxHeight(Context context) {
		this(context, null);
	}

	public ListViewMaxHeight(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.maxHeight });
		maxHeight = a.getDimensionPixelSize(0, 0);
		a.recycle();
		if (maxHeight <= 0) {
			maxHeight = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.6f);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = MeasureSpec.getSize(heightMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || size > maxHeight) {
			size = maxHeight;
		}
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST));
	}
}
