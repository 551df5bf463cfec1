package com.s2s.fm.NavigationDrawer;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A left side menu behind the activity's screen. Built after setContentView, it puts the window's
 * content on top of a drawer panel; opening slides the content to the right and shows the panel,
 * a tap on the uncovered content closes it again. The panel is part of the activity's view tree,
 * so findViewById on the activity finds its views.
 */
public class SimpleSideDrawer extends FrameLayout {

	private static final int ANIMATION_MILLIS = 250;
	private static final int MAX_WIDTH_DP = 320;

	private final FrameLayout mBehind;
	private final View mAbove;
	private final int mDrawerWidth;
	private boolean mOpen;

	public SimpleSideDrawer(Activity activity) {
		super(activity);
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		mDrawerWidth = Math.min((int) (metrics.widthPixels * 0.8f), (int) (MAX_WIDTH_DP * metrics.density));

		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		mAbove = decor.getChildAt(0);
		decor.removeView(mAbove);

		mBehind = new FrameLayout(activity);
		mBehind.setVisibility(View.INVISIBLE);
		addView(mBehind, new LayoutParams(mDrawerWidth, LayoutParams.MATCH_PARENT));
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		decor.addView(this, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Inflates the layout as the drawer panel (replacing an earlier one) and returns its root.
	 */
	public View setLeftBehindContentView(int layout) {
		mBehind.removeAllViews();
		View content = LayoutInflater.from(getContext()).inflate(layout, mBehind, false);
		mBehind.addView(content);
		return content;
	}

	public void toggleLeftDrawer() {
		if (mOpen) {
			closeLeftSide();
		} else {
			openLeftSide();
		}
	}

	private void openLeftSide() {
		mOpen = true;
		mBehind.setVisibility(View.VISIBLE);
		mAbove.animate().cancel();
		mAbove.animate().translationX(mDrawerWidth).setDuration(ANIMATION_MILLIS).withEndAction(null);
	}

	private void closeLeftSide() {
		mOpen = false;
		mAbove.animate().cancel();
		mAbove.animate().translationX(0).setDuration(ANIMATION_MILLIS).withEndAction(new Runnable() {
			@Override
			public void run() {
				if (!mOpen) {
					mBehind.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While open, a touch on the pushed-aside screen only closes the drawer.
		return mOpen && ev.getX() >= mDrawerWidth;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mOpen && event.getX() >= mDrawerWidth) {
			if (event.getActionMasked() == MotionEvent.ACTION_UP) {
				closeLeftSide();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
