/*
 * Shows an array of referees as tappable name rows and keeps the position of the one last tapped,
 * starting from the position passed to the constructor. During binding the row position is stored
 * as the text view's tag. The click handler copies that tag into selectedElement before notifying
 * the listener, which can then read it through getSelectedElementPosition.
 */
package com.s2s.fm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.s2s.fm.R;
import com.s2s.fm.entity.addmatch.RefereesEntity;
import com.s2s.fm.listner.GenericListnner;

import java.util.ArrayList;
import java.util.Arrays;

public class TeamRefreeAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private ArrayList<RefereesEntity> mListmain;
	private GenericListnner mOnClicked;
	private int selectedElement;
	private Context mContext;

	public TeamRefreeAdapter(Context mContext, RefereesEntity[] mRefrees,
			final GenericListnner mOnClicked, int selectedposition) {

		this.mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mOnClicked = mOnClicked;
		mListmain = new ArrayList<RefereesEntity>();
		// The elements go into a new list, so later edits to the passed array do not change the
		// rows.
		mListmain.addAll(Arrays.asList(mRefrees));
		this.mContext = mContext;
		this.selectedElement = selectedposition;
	}

	public int getCount() {
		return (mListmain == null) ? 0 : mListmain.size();
	}

	public RefereesEntity getItem(int position) {
		return mListmain.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View vi, ViewGroup parent) {

		com.s2s.fm.adapter.TeamRefreeAdapter.ViewHolder holder;

		if (vi == null) {
			vi = mLayoutInflater.inflate(R.layout.match_field_type_adapter,
					null);

			holder = new ViewHolder(vi);
			vi.setTag(holder);
		} else {
			holder = (com.s2s.fm.adapter.TeamRefreeAdapter.ViewHolder) vi
					.getTag();
		}
		// A null first name leaves the row blank; otherwise the first and last names are joined
		// with one space.
		holder.mFieldName.setText(mListmain.get(position).getFirst_name() != null ? mListmain
				.get(position).getFirst_name()
				+ " "
				+ mListmain.get(position).getLast_name()
				: "");

		holder.mFieldName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Reads the tag rather than the binding's position, so the value matches the item
				// this possibly recycled row shows now.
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
