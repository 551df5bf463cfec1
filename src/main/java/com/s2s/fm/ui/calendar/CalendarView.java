/*
 * Draws a month grid of six rows by seven day cells over a background image, with weekday labels,
 * a today marker, a tapped-cell marker and coloured dot drawables for dates taken from a
 * CalenderEntity. A MonthDisplayHelper holds the shown month. nextMonth, previousMonth, goToday,
 * setTimeInMillis and onLayout replace or move that helper and then call initCells, which rebuilds
 * mCells and every dot list from the helper and mEntities. onDraw only paints what initCells
 * prepared, and onTouchEvent hit-tests the same cells and reports a hit to the
 * OnCellTouchListener.
 */
package com.s2s.fm.ui.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.MonthDisplayHelper;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatImageView;

import com.s2s.fm.R;
import com.s2s.fm.entity.CalenderEntity;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CalendarView extends AppCompatImageView {

	@SuppressWarnings("unused")
	private static final String TAG = "CalendarView";

	/**
	 * These sizes are static, so each instance's initCalendarView and onLayout overwrite them for
	 * every CalendarView in the process. The literal values are replaced from dimension resources
	 * during construction.
	 */
	private static int WEEK_TOP_MARGIN = 74;
	private static int WEEK_LEFT_MARGIN = 40;

	private static int CELL_HEIGH = 53;
	private static int CELL_WIDTH = 58;
	private static int CELL_MARGIN_TOP = 92;
	private static int CELL_MARGIN_LEFT = 39;

	private static float CELL_TEXT_SIZE = 0;

	private Calendar mRightNow = null;

	private MonthDisplayHelper mHelper;

	/**
	 * Six rows of seven, matching the rows MonthDisplayHelper yields. The array is filled by
	 * initCells, which onLayout calls.
	 */
	private Cell[][] mCells = new Cell[6][7];

	private OnCellTouchListener mOnCellTouchListener = null;

	private Drawable mDecoration = null;
	private Drawable mClickedDecoration = null;
	private Cell mToday = null;
	private Paint paint = new Paint();
	private Calendar today;
	/**
	 * Turned on by any cell hit in onTouchEvent and turned off only through setClickedVisible.
	 * While it is true, onDraw paints mClickedDecoration.
	 */
	private boolean isClickedVisible = false;
	private int displayWidth = 0;

	/**
	 * One list of positioned drawables per dot colour, cleared and refilled by each initCells run.
	 * Match and referee dates share this first list.
	 */
	private ArrayList<Drawable> mDotDecorationDrawables = new ArrayList<>();
	private ArrayList<Drawable> mDotDecorationDrawablesTrainingSession = new ArrayList<>();
	private ArrayList<Drawable> mDotDecorationDrawablesNote = new ArrayList<>();
	private ArrayList<Drawable> mDotDecorationDrawablesOwnTrainingSession = new ArrayList<>();
	private ArrayList<Drawable> mDotDecorationDrawablesBDay = new ArrayList<>();
	private ArrayList<Drawable> mDotDecorationDrawablesPitchAllocation = new ArrayList<>();

	private CalenderEntity mEntities;

	public boolean isClickedVisible() {
		return isClickedVisible;
	}

	public void setClickedVisible(boolean isClickedVisible) {
		this.isClickedVisible = isClickedVisible;
	}

	public CalendarView(Context context) {
		this(context, null);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CalendarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mDecoration = context.getResources().getDrawable(
				R.drawable.ic_calendar_today);
		mClickedDecoration = context.getResources().getDrawable(
				R.drawable.ic_calendar_clicked);

		initCalendarView();
	}



	private int getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getMetrics(dm);
		return dm.widthPixels;
	}

	private void initCalendarView() {
		mRightNow = Calendar.getInstance();

		Resources res = getResources();
		WEEK_TOP_MARGIN = (int) res.getDimension(R.dimen.week_top_margin);
		WEEK_LEFT_MARGIN = (int) res.getDimension(R.dimen.week_left_margin);

		// The width comes from the whole screen, not the view, so seven columns span the screen; a
		// 1080-pixel screen gives 154-pixel cells.
		CELL_WIDTH = getScreenWidth() / 7;
		CELL_HEIGH = (int) res.getDimension(R.dimen.cell_heigh);
		CELL_MARGIN_TOP = (int) res.getDimension(R.dimen.cell_margin_top);
		CELL_MARGIN_LEFT = (int) res.getDimension(R.dimen.cell_margin_left);
		CELL_TEXT_SIZE = res.getDimension(R.dimen.cell_text_size);
		setScaleType(ScaleType.FIT_XY);

		setImageResource(R.drawable.ic_calendar_background);

		// Starts on the current month. The two-argument helper begins weeks on Sunday, which is
		// why initCells makes columns 0 and 6 into RedCell.
		mHelper = new MonthDisplayHelper(mRightNow.get(Calendar.YEAR),

		mRightNow.get(Calendar.MONTH));

		Log.v("Calendar", "mRightNow.get(Calendar.MONTH):"
				+ mRightNow.get(Calendar.MONTH));
	}



	/**
	 * Pairs a day number with whether it belongs to the shown month; initCells uses it only to
	 * choose the Cell subclass.
	 */
	private class DayCell {
		public DayCell(int i) {
			this(i, false);
		}

		public DayCell(int i, boolean b) {
			day = i;
			thisMonth = b;
		}

		public int day = 0;
		public boolean thisMonth = false;
	}

	/**
	 * Clearing first stops dots from earlier months or earlier data piling up, since initCells
	 * runs on every layout and every month change.
	 */
	public void initCells() {

		mDotDecorationDrawables.clear();
		mDotDecorationDrawablesNote.clear();
		mDotDecorationDrawablesTrainingSession.clear();
		mDotDecorationDrawablesOwnTrainingSession.clear();
		mDotDecorationDrawablesPitchAllocation.clear();
		mDotDecorationDrawablesBDay.clear();

		// The helper gives each row as seven day numbers, with leading and trailing days from the
		// adjacent months, for example 28 29 30 31 1 2 3.
		DayCell[][] days = new DayCell[6][7];
		for (int row = 0; row < days.length; row++) {
			int[] week = mHelper.getDigitsForRow(row);
			for (int i = 0; i < week.length; i++) {
				int day = week[i];
				if (mHelper.isWithinCurrentMonth(row, i)) {
					days[row][i] = new DayCell(day, true);
				} else {
					days[row][i] = new DayCell(day);
				}
			}
		}

		today = Calendar.getInstance();
		mToday = null;

		// Stays 0 unless the helper shows today's month and year. No cell carries day 0, so mToday
		// then stays null and no today marker is drawn.
		int day = 0;
		if (mHelper.getYear() == today.get(Calendar.YEAR)
				&& mHelper.getMonth() == today.get(Calendar.MONTH)) {
			day = today.get(Calendar.DATE);
		}

		// A moving rectangle: each cell gets a copy of it, then it shifts one CELL_WIDTH right,
		// and after a row it drops CELL_HEIGH and returns to the left. With a left margin of 20
		// and a width of 154, column 2 starts at 20 + 2 * 154 = 328.
		Rect bound = new Rect(CELL_MARGIN_LEFT, CELL_MARGIN_TOP, CELL_MARGIN_LEFT
				+ CELL_WIDTH, CELL_MARGIN_TOP + CELL_HEIGH);

		for (int i = 0; i < mCells.length; i++) {
			for (int j = 0; j < mCells[i].length; j++) {
				if (days[i][j].thisMonth) {
					if (j == 0 || j == 6) {
						mCells[i][j] = new RedCell(days[i][j].day, new Rect(
								bound), CELL_TEXT_SIZE);
					} else {
						mCells[i][j] = new Cell(days[i][j].day, new Rect(bound),
								CELL_TEXT_SIZE);
					}

				} else {
					// Days from the previous or next month become GrayCell whatever their column.
					mCells[i][j] = new GrayCell(days[i][j].day, new Rect(
							bound), CELL_TEXT_SIZE);
				}

				bound.offset(CELL_WIDTH, 0);

				// The thisMonth test stops a leading or trailing day from an adjacent month that
				// has today's number from being marked. The today marker covers the cell enlarged
				// by 5 pixels at the right and bottom.
				if (days[i][j].day == day && days[i][j].thisMonth) {
					mToday = mCells[i][j];
					Rect bounds = mToday.getBound();
					int padding = 5;
					bounds.set(bounds.left, bounds.top, bounds.right + padding,
							bounds.bottom + padding);
					mDecoration.setBounds(bounds);
				}
				// An event date matches a cell when its day of month, month and year, read in the
				// default time zone, equal the cell's day and the helper's month and year. The
				// same test repeats for each list below, with a different drawable and target
				// list.
				if (mEntities != null && mEntities.getmMatchList() != null) {

					for (Date date : mEntities.getmMatchList()) {
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(date);

						int date1 = calendar.get(Calendar.DATE);
						int month = calendar.get(calendar.MONTH);
						int year = calendar.get(Calendar.YEAR);
						if ((date1 == days[i][j].day)&& (days[i][j].thisMonth)
								&& ((mHelper.getMonth() == month)&& (mHelper.getYear() == year))) {
							Cell cell = mCells[i][j];
							Drawable dotDrawable = getResources().getDrawable(R.drawable.ic_calendar_red_dot);
							dotDrawable.setBounds(cell.getBound());
							mDotDecorationDrawables.add(dotDrawable);
						}

					}
				}
				// Referee dates use the same red dot and the same list as match dates, so the two
				// look alike on the grid.
				if (mEntities != null && mEntities.getmMatchRefreeList() != null)
				{
					for (Date date : mEntities.getmMatchRefreeList())
					{
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(date);
						int date1 = calendar.get(Calendar.DATE);
						int month = calendar.get(calendar.MONTH);
						int year = calendar.get(Calendar.YEAR);
						if ((date1 == days[i][j].day) && (days[i][j].thisMonth)
								&& ((mHelper.getMonth() == month)&& (mHelper.getYear() == year))) {
							Cell cell = mCells[i][j];
							Drawable dotDrawable = getResources().getDrawable(R.drawable.ic_calendar_red_dot);
							dotDrawable.setBounds(cell.getBound());
							mDotDecorationDrawables.add(dotDrawable);
						}
					}
				}
				if (mEntities != null && mEntities.getmTrainingList() != null)
				{
					for (Date date : mEntities.getmTrainingList())
					{
							Calendar calendar = Calendar.getInstance();
							calendar.setTime(date);
							int date1 = calendar.get(Calendar.DATE);
							int month = calendar.get(calendar.MONTH);
							int year = calendar.get(Calendar.YEAR);
							if ((date1 == days[i][j].day) && (days[i][j].thisMonth)
									&& ((mHelper.getMonth() == month)&& (mHelper.getYear() == year))) {
								Cell cell = mCells[i][j];
								Drawable dotDrawable = getResources().getDrawable(R.drawable.ic_calendar_green);								dotDrawable.setBounds(cell.getBound());
								mDotDecorationDrawablesTrainingSession.add(dotDrawable);
							}
					}
				}
				if (mEntities != null && mEntities.getmNoteList() != null)
				{
					for (Date date : mEntities.getmNoteList())
					{
							Calendar calendar = Calendar.getInstance();
							calendar.setTime(date);
							int date1 = calendar.get(Calendar.DATE);
							int month = calendar.get(calendar.MONTH);
							int year = calendar.get(Calendar.YEAR);
							if ((date1 == days[i][j].day) && (days[i][j].thisMonth)
									&& ((mHelper.getMonth() == month)&& (mHelper.getYear() == year))) {
								Cell cell = mCells[i][j];
								Drawable dotDrawable = getResources().getDrawable(R.drawable.ic_calendar_blue);								dotDrawable.setBounds(cell.getBound());
								mDotDecorationDrawablesNote.add(dotDrawable);
							}
					}
				}
				if (mEntities != null && mEntities.getmPitchALlocationList() != null)
				{
					for (Date date : mEntities.getmPitchALlocationList())
					{
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(date);
						int date1 = calendar.get(Calendar.DATE);
						int month = calendar.get(calendar.MONTH);
						int year = calendar.get(Calendar.YEAR);
						if ((date1 == days[i][j].day) && (days[i][j].thisMonth)
								&& ((mHelper.getMonth() == month)&& (mHelper.getYear() == year))) {
							Cell cell = mCells[i][j];
							Drawable dotDrawable = getResources().getDrawable(R.drawable.ic_calendar_grey);
							dotDrawable.setBounds(cell.getBound());
							mDotDecorationDrawablesPitchAllocation.add(dotDrawable);
						}

					}
				}
				if (mEntities != null && mEntities.getmOwnTrainingList() != null)
				{
					for (Date date : mEntities.getmOwnTrainingList())
					{
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(date);
						int date1 = calendar.get(Calendar.DATE);
						int month = calendar.get(calendar.MONTH);
						int year = calendar.get(Calendar.YEAR);
						if ((date1 == days[i][j].day) && (days[i][j].thisMonth)
								&& ((mHelper.getMonth() == month)&& (mHelper.getYear() == year))) {
							Cell cell = mCells[i][j];
							Drawable dotDrawable = getResources().getDrawable(R.drawable.ic_calendar_yellow);
							dotDrawable.setBounds(cell.getBound());
							mDotDecorationDrawablesOwnTrainingSession.add(dotDrawable);
						}

					}
				}
				if (mEntities != null && mEntities.getmBdayList() != null)
				{
					for (Date date : mEntities.getmBdayList())
					{
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(date);
						int date1 = calendar.get(Calendar.DATE);
						int month = calendar.get(calendar.MONTH);
						int year = calendar.get(Calendar.YEAR);
						if ((date1 == days[i][j].day) && (days[i][j].thisMonth)
								&& ((mHelper.getMonth() == month)&& (mHelper.getYear() == year))) {
							Cell cell = mCells[i][j];
							Drawable dotDrawable = getResources().getDrawable(R.drawable.ic_calendar_bday);
							dotDrawable.setBounds(cell.getBound());
							mDotDecorationDrawablesBDay.add(dotDrawable);
						}

					}
				}
			}

			// move to the start of the next row
			bound.offset(0, CELL_HEIGH);
			// Resets both edges, since offsetting only vertically would leave the rectangle past
			// the last column.
			bound.left = CELL_MARGIN_LEFT;
			bound.right = CELL_MARGIN_LEFT + CELL_WIDTH;
		}
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Centres the grid: the margin is half the space left beside the background drawable's
		// bounds, so a 1080-wide view with a 1000-wide drawable gives 40. Both left margins share
		// this value.
		WEEK_LEFT_MARGIN = CELL_MARGIN_LEFT = (right - left - this
				.getDrawable().getBounds().width()) / 2;
		displayWidth=	getScreenWidth();
		// Rebuilding here puts the cells on the new margin before super finishes layout and before
		// the next draw.
		initCells();
		super.onLayout(changed, left, top, right, bottom);
	}

	/**
	 * Only this method and construction set mRightNow. nextMonth, previousMonth and goToday move
	 * the helper alone, so getDate can return a different month from the one shown.
	 */
	public void setTimeInMillis(long _mills) {
		mRightNow.setTimeInMillis(_mills);
		mHelper = new MonthDisplayHelper(mRightNow.get(Calendar.YEAR),
				mRightNow.get(Calendar.MONTH));
		initCells();
		this.invalidate();
	}

	public int getYear() {
		return mHelper.getYear();
	}

	public int getMonth() {
		return mHelper.getMonth();
	}

	public void nextMonth() {
		mHelper.nextMonth();
		initCells();
		this.invalidate();
	}

	public void previousMonth() {
		mHelper.previousMonth();
		initCells();
		this.invalidate();
	}

	public boolean firstDay(int day) {
		return (day == 1);
	}

	/**
	 * True when day equals the length of the shown month, for example 29 for February in a leap
	 * year.
	 */
	public boolean lastDay(int day) {
		return (mHelper.getNumberOfDaysInMonth() == day);
	}

	public void goToday() {
		Calendar calendar = Calendar.getInstance();
		mHelper = new MonthDisplayHelper(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH));
		initCells();
		this.invalidate();
	}

	/**
	 * Returns the live Calendar, so a caller that changes it also changes this view's mRightNow.
	 */
	public Calendar getDate() {
		return mRightNow;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no listener set, touches are not hit-tested and no tapped marker appears. Every
		// cell is tested, so the loop keeps going after a hit.
		if (null != mOnCellTouchListener) {
			for (Cell[] cell : mCells) {
				for (Cell c : cell) {
					if (c.hitTest((int) event.getX(), (int) event.getY())) {
						isClickedVisible = true;
						Rect rect = c.getBound();
						// Compares only the day number with today's date of month, not the month.
						// A tapped day with that number gets the plain cell rectangle in any
						// month; every other tapped day is enlarged by 5 pixels.
						int day = today.get(Calendar.DATE);
						if (c.getDayOfMonth() !=  day) {
							Rect bounds = new Rect(rect.left, rect.top, rect.right + 5, rect.bottom + 5);
							mClickedDecoration.setBounds(bounds);
						} else {
							mClickedDecoration.setBounds(rect);
						}
						// Runs for every touch action that reaches this view, including moves and
						// lifts, whenever the point is inside a cell.
						mOnCellTouchListener.onTouch(c);
						invalidate();
					}
				}
			}
		}

		// The return value is the ImageView's own handling, not whether a cell was hit.
		return super.onTouchEvent(event);
	}

	public void setOnCellTouchListener(OnCellTouchListener p) {
		mOnCellTouchListener = p;
	}

	public static interface OnCellTouchListener {
		public void onTouch(Cell c);
	}

	private class RedCell extends Cell {
		public RedCell(int day, Rect r, float textSize) {
			super(day, r, textSize);
		}
	}

	/**
	 * Days outside the shown month, drawn with a light gray paint.
	 */
	public class GrayCell extends Cell {
		public GrayCell(int day, Rect r, float textSize) {
			super(day, r, textSize);
			mPaint.setColor(Color.LTGRAY);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int textSize = (int) getContext().getResources().getDimension(R.dimen.calendar_week_font_size);
		paint.setColor(Color.BLACK);
		paint.setTextSize(textSize);
		int textTopMargin = textSize;
		// Label column width, from the screen width saved in onLayout. A 1080 screen gives 154, so
		// a 40-pixel label in column 2 starts at (154 - 40) / 2 + 308 = 365.
		int isCenterIndex = (displayWidth / 7);
		// getWeekdays returns eight entries, with index 0 holding no day and 1 (Sunday) to 7
		// (Saturday), so shifting by one fills columns 0 to 6 in Sunday-first order. substring
		// keeps the first three characters of each locale name.
		final String[] months = new DateFormatSymbols().getWeekdays();
		String month_day[] = new String[7];
		for (int i = 1; i < months.length; i++) {
			month_day[i - 1] = months[i].substring(0, 3);
		}
		for (int i = 0; i < 7; i++) {
				float textWidth = paint.measureText(month_day[i]);
				float leftMargin = (isCenterIndex - textWidth) / 2;
				float leftPadding = isCenterIndex * i;
				float startX =  leftMargin + leftPadding;
				canvas.drawText(month_day[i], startX, textTopMargin, paint);
		}

		// Markers and dots are drawn before the cells, so the day numbers paint on top of them.
		if (mDecoration != null && mToday != null)
			mDecoration.draw(canvas);
		if (mClickedDecoration != null && isClickedVisible)
			mClickedDecoration.draw(canvas);
		for (Drawable drawable : mDotDecorationDrawables) {
			drawable.draw(canvas);
		}
		for (Drawable drawable : mDotDecorationDrawablesTrainingSession) {
			drawable.draw(canvas);
		}
		for (Drawable drawable : mDotDecorationDrawablesBDay) {
			drawable.draw(canvas);
		}
		for (Drawable drawable : mDotDecorationDrawablesOwnTrainingSession) {
			drawable.draw(canvas);
		}
		for (Drawable drawable : mDotDecorationDrawablesNote) {
			drawable.draw(canvas);
		}
		for (Drawable drawable : mDotDecorationDrawablesPitchAllocation) {
			drawable.draw(canvas);
		}
		for (Cell[] cell : mCells) {
			for (Cell c : cell) {
				c.draw(canvas);
			}
		}
	}

	private Date[] dates = new Date[0];

	public Date[] getDates() {
		return dates;
	}

	public void setDates(Date[] dates) {
		this.dates = dates;
	}

	/**
	 * Only stores the data. Dots for it appear after the next initCells, which comes from layout,
	 * a month change, setTimeInMillis or goToday.
	 */
	public void setCalData(CalenderEntity mEntities) {
		this.mEntities = mEntities;
	}
}
