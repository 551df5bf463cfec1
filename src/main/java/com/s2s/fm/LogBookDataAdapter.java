/*
 * List adapter for the rating choice dialog: it shows one text row per option string and remembers
 * which row is selected. The selection starts at the row passed to the constructor and changes
 * when a row's text is tapped. After a tap the GenericListnner callback runs, so the caller can
 * read getSelectedElementPosition.
 */
package com.s2s.fm;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.s2s.fm.listner.GenericListnner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LogBookDataAdapter extends BaseAdapter {

	private List<String> data;

	private LayoutInflater layoutInflater;
	private GenericListnner mOnClicked;
	private SparseBooleanArray checkBoxStateMap = new SparseBooleanArray();
	private int selectedElement;

	/**
	 * Copies the options into its own list, so later changes to the passed array do not reach the
	 * rows. selected is a row index chosen by the caller.
	 */
	public LogBookDataAdapter(Context context, String[] data, int selected,
			GenericListnner onClicked) {
		super();
		this.data = new ArrayList<String>();
		this.data.addAll(Arrays.asList(data));
		mOnClicked = onClicked;
		checkBoxStateMap.put(selected, true);
		int i = data.length;
		while (i < 0) {
			if (i != selected) {
				checkBoxStateMap.put(i, false);
			}
			i++;
		}
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.selectedElement = selected;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {

		return data.get(position);
	}

	@Override
	public long getItemId(int id) {
		// Every row reports id 0; rows are told apart by position, not by id.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// The click listener is attached only when a row view is first inflated; reused views keep
		// the one they already have.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.log_book_data_item,
					null);
			holder.textViewDataItem = (TextView) convertView
					.findViewById(R.id.log_book_item_text);
			convertView.setTag(holder);

			holder.textViewDataItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// Reads the position tag set in getView instead of a captured position,
					// because the view may have been reused for another row.
					int id = (Integer) v.getTag();
					LogBookDataAdapter.this.selectedElement = id;
					mOnClicked.OnClickedListner();
				}
			});
		} else
			holder = (ViewHolder) convertView.getTag();

		
		// Text is set on every call, so reused row views show the current label.
		holder.textViewDataItem.setText(data.get(position));
		holder.textViewDataItem.setTag(position);
		return convertView;

	}
	
	/**
	 * Returns the constructor's preselected row until a row is tapped, then the tapped row.
	 */
	public int getSelectedElementPosition() {
		return selectedElement;
	}

	private class ViewHolder {
		public TextView textViewDataItem;
		public CheckBox checkBoxDatatItem;
	}

}
