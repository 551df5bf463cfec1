/*
 * Shows an array of coaches as tappable name rows and remembers which row was last tapped. The
 * constructor copies the array's elements into its own list and takes the starting selection.
 * getView inflates or reuses a row, writes the name and tags the text view with its position. A
 * tap stores that tagged position in selectedElement before calling the listener, so the listener
 * can read the new choice through getSelectedElementPosition.
 */
package com.s2s.fm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.s2s.fm.R;
import com.s2s.fm.entity.User;
import com.s2s.fm.listner.GenericListnner;

import java.util.ArrayList;
import java.util.Arrays;

public class TeamCoachAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private ArrayList<User> mListmain;
	private GenericListnner mOnClicked;
	private int selectedElement;
	private Context mContext;

	public TeamCoachAdapter(Context mContext, User[] mCoaches,
			final GenericListnner mOnClicked, int selectedposition) {

		this.mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mOnClicked = mOnClicked;
		mListmain = new ArrayList<User>();
		// Later changes to the caller's array are not seen, because addAll fills a separate list.
		mListmain.addAll(Arrays.asList(mCoaches));
		this.mContext = mContext;
		this.selectedElement = selectedposition;
	}

	public int getCount() {
		return (mListmain == null) ? 0 : mListmain.size();
	}

	public User getItem(int position) {
		return mListmain.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View vi, ViewGroup parent) {

		com.s2s.fm.adapter.TeamCoachAdapter.ViewHolder holder;

		if (vi == null) {
			vi = mLayoutInflater.inflate(R.layout.match_field_type_adapter,
					null);

			holder = new ViewHolder(vi);
			vi.setTag(holder);
		} else {
			holder = (com.s2s.fm.adapter.TeamCoachAdapter.ViewHolder) vi
					.getTag();
		}
		// Only the first name is checked for null. When it is null the row is blank; otherwise the
		// first and last names are joined with one space, e.g. "Ann" and "Lee" give "Ann Lee".
		holder.mFieldName.setText(mListmain.get(position).getFirstName() != null ? mListmain
				.get(position).getFirstName()
				+ " "
				+ mListmain.get(position).getLastName()
				: "");

		holder.mFieldName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The position comes from the tag written at the end of each binding, so a
				// recycled row reports the item it shows now.
				int position = (Integer) v.getTag();
				selectedElement = position;
				mOnClicked.OnClickedListner();
			}

		});

		holder.mFieldName.setTag(position);

		return vi;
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
