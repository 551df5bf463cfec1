package com.s2s.fm.ui.quickaction;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.s2s.fm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup next to an anchor view with a row of action items (icon and title), an optional header and
 * a description line under the items. A click on an item reports its position and action id and
 * closes the popup; a touch outside closes it too.
 */
public class QuickAction {

	/**
	 * pos is the item's index in the order of addActionItem, actionId the id it was built with.
	 */
	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	private final Context mContext;
	private final PopupWindow mWindow;
	private final View mRootView;
	private final TextView mHeader;
	private final TextView mDescription;
	private final LinearLayout mTrack;
	private final List<ActionItem> mActionItems = new ArrayList<ActionItem>();
	private OnActionItemClickListener mItemClickListener;

	/**
	 * orientation is that of the item row: LinearLayout.HORIZONTAL (0) or VERTICAL (1).
	 */
	public QuickAction(Context context, int orientation) {
		mContext = context;
		mRootView = LayoutInflater.from(context).inflate(R.layout.quickaction_popup, null);
		mHeader = (TextView) mRootView.findViewById(R.id.quickaction_header);
		mDescription = (TextView) mRootView.findViewById(R.id.quickaction_description);
		mTrack = (LinearLayout) mRootView.findViewById(R.id.quickaction_items);
		mTrack.setOrientation(orientation == LinearLayout.VERTICAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);

		mWindow = new PopupWindow(mRootView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background is needed for touches outside the popup to dismiss it.
		mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mWindow.setOutsideTouchable(true);
	}

	public void addActionItem(final ActionItem action) {
		final int pos = mActionItems.size();
		mActionItems.add(action);

		View container = LayoutInflater.from(mContext).inflate(R.layout.quickaction_item, mTrack, false);
		ImageView icon = (ImageView) container.findViewById(R.id.quickaction_item_icon);
		TextView title = (TextView) container.findViewById(R.id.quickaction_item_title);
		if (action.getIcon() != null) {
			icon.setImageDrawable(action.getIcon());
		} else {
			icon.setVisibility(View.GONE);
		}
		if (action.getTitle() != null && action.getTitle().length() > 0) {
			title.setText(action.getTitle());
		} else {
			title.setVisibility(View.GONE);
		}
		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mItemClickListener != null) {
					mItemClickListener.onItemClick(QuickAction.this, pos, action.getActionId());
				}
				dismiss();
			}
		});
		mTrack.addView(container);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mItemClickListener = listener;
	}

	public void setHeader(String header) {
		mHeader.setText(header);
		mHeader.setVisibility(header == null || header.length() == 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * Hides the description line (it explains the dash item, so it goes when that item is left out).
	 */
	public void hideDescVisiblity() {
		mDescription.setVisibility(View.GONE);
	}

	/**
	 * Shows the popup centred on the anchor, below it when it fits on the screen, else above it;
	 * gap is the distance in pixels between the anchor and the popup.
	 */
	public void show(View anchor, float gap) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);

		mRootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int popupWidth = mRootView.getMeasuredWidth();
		int popupHeight = mRootView.getMeasuredHeight();

		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		int x = location[0] + (anchor.getWidth() - popupWidth) / 2;
		x = Math.max(0, Math.min(x, metrics.widthPixels - popupWidth));

		int below = location[1] + anchor.getHeight() + Math.round(gap);
		int y;
		if (below + popupHeight <= metrics.heightPixels) {
			y = below;
		} else {
			y = Math.max(0, location[1] - Math.round(gap) - popupHeight);
		}
		mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
	}

	public void dismiss() {
		mWindow.dismiss();
	}
}
