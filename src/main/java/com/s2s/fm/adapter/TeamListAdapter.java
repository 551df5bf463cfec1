/*
 * Shows a list of teams narrowed by a text filter and draws selected teams on a gray background.
 * setList stores the full list and clears the filter; setFilter rebuilds the visible subset and
 * tells the list to redraw. Row count, items and views come from that subset. getSelections scans
 * the full list instead, so a selected team hidden by the filter is still returned.
 */
package com.s2s.fm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.s2s.fm.R;
import com.s2s.fm.entity.Team;

import java.util.ArrayList;
import java.util.List;

public class TeamListAdapter extends BaseAdapter {

	private List<Team> mStatesAL;
	/**
	 * Starts empty, so the list shows no rows until setList is called.
	 */
	private List<Team> mFilteredState = new ArrayList<Team>();
	private StateViewHolder mStateViewHolder;
	private LayoutInflater mLayoutInflater;
	private Context mContext;

	public TeamListAdapter(Context context) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
	}
	public void setList(List<Team> statesStrings) {
		mStatesAL = statesStrings;
		setFilter(null);
	}
	
	public ArrayList<Team> getSelections() {
		ArrayList<Team> mSeletedItems = new ArrayList<Team>();
		if (mStatesAL != null) {
			for (Team team : mStatesAL) {
				if (team.getSelection()) {
					mSeletedItems.add(team);
				}
			}
		}
		return mSeletedItems;
	}

	public int getCount() {
		return (mFilteredState == null) ? 0 : mFilteredState.size();
	}

	public Team getItem(int position) {
		return mFilteredState.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View vi, ViewGroup parent) {
		mStateViewHolder = new StateViewHolder();
		if (vi == null) {
			vi = mLayoutInflater.inflate(R.layout.country_list_item,
					parent, false);

			mStateViewHolder.mTitleTV = (TextView) vi
					.findViewById(R.id.countries_list_item_text);
			vi.setTag(mStateViewHolder);
				
		} else {
			mStateViewHolder = (StateViewHolder) vi.getTag();
		}
		mStateViewHolder.mTitleTV.setText(mFilteredState.get(position).getName());
		mStateViewHolder.mTitleTV.setTag(position);
		if ((mFilteredState.get(position).getSelection())){/*Selected items get a gray background*/
			vi.setBackgroundColor(mContext.getResources().getColor(R.color.gray_background));
		} else {
			// Unselected rows are set to white explicitly, because a recycled view may still carry
			// the gray of a selected team.
			vi.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		}
		return vi;
	}

	private class StateViewHolder {
		public TextView mTitleTV;
	}

	/**
	 * A null or empty filter shows every team.
	 */
	public void setFilter(String string) {
		mFilteredState.clear();
		if (mStatesAL != null) {
			if (TextUtils.isEmpty(string)) {
				mFilteredState.addAll(mStatesAL);
			} else {
				for (Team state : mStatesAL) {
					// A team matches when its name starts with the filter or contains it right
					// after a space, ignoring case; e.g. "ci" matches "City Rovers" and "Man City"
					// but not "Pacific".
					if (state.getName().toLowerCase().startsWith(string.toLowerCase())
							|| state.getName().toLowerCase()
									.contains(" " + string.toLowerCase()))
						mFilteredState.add(state);
				}
			}
		}
		this.notifyDataSetChanged();
	}
}
