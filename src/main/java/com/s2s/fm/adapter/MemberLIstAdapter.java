/*
 * Backs a member list using the member_list_row layout. getView inflates that layout once per
 * recycled view and caches its count, name, message, image and time views in a ViewHolder, but
 * writes no model data into them, so each row appears as laid out. setList keeps the caller's list
 * by reference and redraws; getItem reads from that list.
 */
package com.s2s.fm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.s2s.fm.R;
import com.s2s.fm.models.InstantMModel;

import java.util.ArrayList;

public class MemberLIstAdapter extends BaseAdapter {

	private ArrayList<InstantMModel> mListmain;
	private LayoutInflater mLayoutInflater;
	private Context mContext;

	public MemberLIstAdapter(Context context) {
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
	}

	public void setList(ArrayList<InstantMModel> list_) {
		this.mListmain = list_;
		this.notifyDataSetChanged();
	}

	@Override
	public InstantMModel getItem(int position) {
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
			convertView = mLayoutInflater.inflate(R.layout.member_list_row,
					null);
			h = new ViewHolder(convertView);
			convertView.setTag(h);
		} else {
			h = (ViewHolder) convertView.getTag();
		}
		// The holder is created or fetched, but none of its views are filled from mListmain here.
		return convertView;
	}

	public class ViewHolder {
		public TextView mMessageCount;
		public TextView mUserName;
		public TextView mRecentMessage;
		public ImageView mUserIV;
		public TextView mTime;

		public ViewHolder(View v) {

			mMessageCount = (TextView) v.findViewById(R.id.message_count_tv);
			mUserName = (TextView) v.findViewById(R.id.user_name_tv);
			mRecentMessage = (TextView) v.findViewById(R.id.recent_msg_tv);
			mUserIV = (ImageView) v.findViewById(R.id.user_iv);
			mTime = (TextView) v.findViewById(R.id.time_tv);
		}
	}

	@Override
	public int getCount() {
		// The row count is fixed at twenty and does not depend on mListmain or setList.
		return 20;
	}
}
