package com.s2s.fm.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.emoji2.widget.EmojiTextView;

import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.entity.MessageEntity;
import com.s2s.fm.entity.Pathes;
import com.s2s.fm.utility.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversation list. mList holds every entry, and mListmain holds the rows shown after setFilter.
 */
public class InstantMessageAdapter extends BaseAdapter {

	private List<MessageEntity> mList = new ArrayList<MessageEntity>();
	private List<MessageEntity> mListmain;
	private ArrayList<MessageEntity> mTempMesageList;
	private LayoutInflater mLayoutInflater;
	private final Activity context;
	private Context mContext;
	private int lastPosition = -1;
	private Animation animationY;

	public InstantMessageAdapter(Activity context) {
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}

	@Override
	public int getCount() {
		return mListmain == null ? 0 : mListmain.size();
	}

	/**
	 * Both fields point to the same list until setFilter builds a separate filtered list.
	 */
	public void setList(List<MessageEntity> list_) {
		this.mList = list_;
		this.mListmain = list_;
		this.notifyDataSetChanged();
	}

	@Override
	public MessageEntity getItem(int position) {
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
					R.layout.instant_message_row, null);
			h = new ViewHolder(convertView);
			convertView.setTag(h);
		} else {
			h = (ViewHolder) convertView.getTag();
		}
		MessageEntity entity = mListmain.get(position);

		h.mUserName
				.setText(entity.getmFirstName() + " " + entity.getmLastName());
		if (entity.getmContent().length() > 0) {
			String temp = entity.getmContent();

		}
		// INVISIBLE keeps the badge's space, so the row layout does not shift when the count is
		// zero.
		h.mMessageCount
				.setVisibility(entity.getmMessageCount() > 0 ? View.VISIBLE
						: View.INVISIBLE);
		h.mMessageCount.setText(entity.getmMessageCount() + "");
		String finalDate = "";
		// Shows the short form of the parsed entry date. If it does not parse, the raw entry date
		// string is shown.
		if (DateUtils.parseDateFromYYYYMMDDHHMMSS(entity.getmJsEntryDate()) == null) {
			finalDate = entity.getmEntryDate();
		} else {
			finalDate = DateUtils.toShortDateFormat2(DateUtils
					.parseDateFromYYYYMMDDHHMMSS(entity.getmJsEntryDate()));
		}

		h.mTime.setText(finalDate);
		if (entity.getmPictureFileName() != null) {

		}
		loadBitmap(entity.getmPictureFileName(), h.mUserIV);

		return convertView;
	}

	private void loadBitmap(String username, ImageView mImgBtn) {
		S2SApplication application = (S2SApplication) context.getApplication();
		Pathes mPaths = application.getUserSession().getPathes();
		// The placeholder is set only around this one load and cleared afterwards, so other users
		// of the shared fetcher get no placeholder from here.
		application.getImageFether().setmLoadingBitmap(
				BitmapFactory.decodeResource(context.getResources(),
						R.drawable.photo_small));
		application.getImageFether().loadImage(
				mPaths.getImages() + username, mImgBtn);
		application.getImageFether().setmLoadingBitmap(null);
	}

	public class ViewHolder {
		public TextView mMessageCount;
		public TextView mUserName;
		public EmojiTextView mRecentMessage;
		public ImageView mUserIV;
		public TextView mTime;

		public ViewHolder(View v) {

			mMessageCount = (TextView) v.findViewById(R.id.message_count_tv);
			mUserName = (TextView) v.findViewById(R.id.user_name_tv);
			mRecentMessage = (EmojiTextView) v.findViewById(R.id.recent_msg_tv);
			mUserIV = (ImageView) v.findViewById(R.id.user_iv);
			mTime = (TextView) v.findViewById(R.id.time_tv);
		}
	}

	/**
	 * Keeps entries whose first or last name starts with the text, ignoring case. Null or empty
	 * text restores the full list. Does nothing before setList.
	 */
	public void setFilter(String arg0) {
		if (mList != null) {
			Log.v("", "text:: " + arg0 + "  " + mList.size());
			mListmain = new ArrayList<MessageEntity>();
			if (arg0 != null && arg0.length() > 0) {
				for (MessageEntity mTemp : mList) {

					if ((mTemp.getmFirstName() != null
							&& mTemp.getmFirstName().length() > 0 && mTemp
							.getmFirstName().toLowerCase()
							.startsWith(arg0.toLowerCase()))
							|| (mTemp.getmLastName() != null
									&& mTemp.getmLastName().length() > 0 && mTemp
									.getmLastName().toLowerCase()
									.startsWith(arg0.toLowerCase()))) {
						mListmain.add(mTemp);
					}
				}
			} else {
				mListmain.addAll(mList);
			}
			this.notifyDataSetChanged();
		}

	}
}
