package com.s2s.fm.ui.calendar;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * One day of the CalendarView grid: draws its day number centred in its bound. Subclasses change
 * mPaint (GrayCell greys the days of the neighbouring months).
 */
public class Cell {

	protected final Rect mBound;
	protected final int mDayOfMonth;
	protected final Paint mPaint = new Paint(Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

	public Cell(int dayOfMonth, Rect bound, float textSize) {
		mDayOfMonth = dayOfMonth;
		mBound = bound;
		mPaint.setTextSize(textSize);
		mPaint.setColor(Color.BLACK);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void draw(Canvas canvas) {
		// Baseline so that the digits sit in the vertical middle of the bound.
		float y = mBound.exactCenterY() - (mPaint.ascent() + mPaint.descent()) / 2;
		canvas.drawText(String.valueOf(mDayOfMonth), mBound.exactCenterX(), y, mPaint);
	}

	public int getDayOfMonth() {
		return mDayOfMonth;
	}

	/**
	 * The same Rect the cell draws in, so a change by the caller moves the cell.
	 */
	public Rect getBound() {
		return mBound;
	}

	public boolean hitTest(int x, int y) {
		return mBound.contains(x, y);
	}
}
