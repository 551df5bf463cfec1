/*
 * Shows a fixed list of filter category names, each with a checkbox that shows whether the
 * matching field of a FilterBy holds a value. setFilteragain swaps in a new FilterBy and redraws,
 * so the checkboxes follow the new filter state.
 */
package com.s2s.fm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.s2s.fm.R;
import com.s2s.fm.entity.FilterBy;

import java.util.ArrayList;

public class FilterByCategoryAdapter extends BaseAdapter {

	Context mContext;
	String[] list_string;
	int unreadCount = 0;
	LayoutInflater mInflater;

	private FilterBy mFilterBy = new FilterBy();
	ArrayList<Boolean> isDefault = new ArrayList<Boolean>();

	public FilterByCategoryAdapter(Context c, String[] list_,
			FilterBy mFilterBy) {
		mContext = c;
		this.mFilterBy = mFilterBy;
		list_string = list_;

	}

	public void NotifyDataChange() {
		this.notifyDataSetChanged();
	}

	public void setFilteragain(FilterBy mFilterBy) {
		this.mFilterBy = mFilterBy;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return list_string.length;

	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View arg1, ViewGroup arg2) {
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on every call and the recycled view is ignored, so no checkbox
		// state carries over between rows.
		View row = mInflater.inflate(R.layout.filter_by_category_row, null);
		CheckBox mCheck = (CheckBox) row.findViewById(R.id.filter_view);
		TextView mCategoryTV = (TextView) row.findViewById(R.id.categoty_tv);
		mCategoryTV.setText("" + list_string[position]);

		// Row 0 maps to the team filter and row 1 to the sort-by filter. A non-empty value checks
		// the box; a null filter or an empty value unchecks it. Rows from 2 onward keep the
		// layout's default checkbox state.
		if (position == 0) {
			if (mFilterBy != null && !mFilterBy.getTEAM().equals("")) {
				mCheck.setChecked(true);
			} else
				mCheck.setChecked(false);
		} else if (position == 1) {
			if (mFilterBy != null && !mFilterBy.getSORTBY().equals("")) {
				mCheck.setChecked(true);
			} else
				mCheck.setChecked(false);
		}

		return row;
	}
}
