/*
 * Lists field detail names and remembers which one the user last tapped. A tap stores the row's
 * position and then calls the GenericListnner with no arguments, so the listener is expected to
 * read the choice back through getSelectedElementPosition. Until a tap happens, the selection is
 * the selectedType given to the constructor.
 */
package com.s2s.fm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.s2s.fm.R;
import com.s2s.fm.entity.FieldDetails;
import com.s2s.fm.listner.GenericListnner;

import java.util.ArrayList;
import java.util.Arrays;

public class MatchFieldTypeAdapter extends BaseAdapter {

	private GenericListnner mOnClicked;
	private ArrayList<FieldDetails> mListmain;
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private int selectedElement;

	public MatchFieldTypeAdapter(Context context, FieldDetails[] data,
			GenericListnner mOnClicked, int selectedType) {
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mOnClicked = mOnClicked;
		mListmain = new ArrayList<FieldDetails>();
		// The array is copied into a new list, so later changes to the caller's array do not
		// affect this adapter.
		mListmain.addAll(Arrays.asList(data));
		mContext = context;
		selectedElement = selectedType;
	}

	@Override
	public int getCount() {
		return mListmain == null ? 0 : mListmain.size();
	}

	@Override
	public FieldDetails getItem(int position) {
		return mListmain.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder h;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.match_field_type_adapter, null);
			h = new ViewHolder(convertView);
			convertView.setTag(h);
		} else {
			h = (ViewHolder) convertView.getTag();
		}
		// A null name is shown as an empty string.
		h.mFieldName.setText(mListmain.get(position).getName() != null ? mListmain
				.get(position).getName() : "");

		h.mFieldName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The position is read from the view's tag, not captured, so a recycled row
				// reports the position of its latest bind. For example, tapping the fourth row
				// stores 3 before the listener fires.
				int position = (Integer) v.getTag();
				selectedElement = position;
				mOnClicked.OnClickedListner();

			}
		});
		// The tag is refreshed on every bind, after the listener is attached, so it always matches
		// the row being shown.
		h.mFieldName.setTag(position);

		return convertView;
	}

	public int getSelectedElementPosition() {

		return selectedElement;
	}

	public class ViewHolder {
		public TextView mFieldName;

		public ViewHolder(View v) {

			mFieldName = (TextView) v.findViewById(R.id.field_item_text);
		}
	}
}
