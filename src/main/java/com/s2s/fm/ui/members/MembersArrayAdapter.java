/*
 * Base adapter for a list of users. It keeps its own reference to the list, and getCount, getItem
 * and getView all read that reference. getView inflates a row once, caches its views in a
 * ViewHolder, and then binds the name and photo. It also shows the profile-edit icon only on the
 * logged-in user's row. Subclasses reuse ViewHolder, mMembersList, the inflater and
 * loadProfileImage.
 */
package com.s2s.fm.ui.members;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.entity.User;

import java.util.List;

@Deprecated
public class MembersArrayAdapter extends ArrayAdapter<User> {
	/**
	 * Views found once per inflated row. Each adapter fills only the fields its layout uses, and
	 * the rest stay null.
	 */
	static class ViewHolder {
		public int position;
		public TextView tvMemberName;
		public ImageView ivMemberPhoto,mProfileEdit,mBackArrow;
		public TextView tvMemberDescription,tvLogbookNotification;
		public LinearLayout detail_ll;
		public ImageView ivMemberLogbook;
		public ImageView ivMemberStatus;

	}

	protected Activity mContextActivity;
	private int selectedPosition = -1;

	protected List<User> mMembersList;

	protected int resourseId;

	/**
	 * Stays 0 with the three-argument constructor, so then only a member whose id is 0 gets the
	 * edit icon.
	 */
	private int mCurrentUserId;
	protected LayoutInflater mLayoutInflater;

	public MembersArrayAdapter(Activity context, int textViewResourceId, List<User> objects) {
		super(context, textViewResourceId, objects);
		this.mMembersList = objects;
		this.mContextActivity = context;
		this.resourseId = textViewResourceId;
		this.mLayoutInflater = context.getLayoutInflater();
	}

	public MembersArrayAdapter(Activity context, int textViewResourceId, List<User> objects,int loginUserId) {
		super(context, textViewResourceId, objects);
		this.mMembersList = objects;
		this.mContextActivity = context;
		this.resourseId = textViewResourceId;
		mCurrentUserId=loginUserId;
		this.mLayoutInflater = context.getLayoutInflater();
	}

	/**
	 * Swaps the reference without notifying observers; callers redraw the list themselves.
	 */
	public void setMembers(List<User> members) {
		mMembersList = members;
	}

	@Override
	public int getCount() {
		return mMembersList.size();
	}

	@Override
	public User getItem(int position) {
		return mMembersList.get(position);
	}

	/**
	 * Appends to the list this adapter currently holds and does not notify observers.
	 */
	public void addMembers(User[] members) {
		for (User member : members) {
			mMembersList.add(member);
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		User member = mMembersList.get(position);
		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = mLayoutInflater.inflate(resourseId, parent, false);
			viewHolder = new ViewHolder();
			TextView tvMemberName = (TextView) convertView.findViewById(R.id.memberName);

			ImageView ivMemberPhoto = (ImageView) convertView.findViewById(R.id.memberImg);
			ImageView mProfileEdit=(ImageView) convertView.findViewById(R.id.ic_my_profile);
			ImageView mBackArrow=(ImageView) convertView.findViewById(R.id.ic_back_arrow);

			viewHolder.tvMemberName = tvMemberName;

			viewHolder.ivMemberPhoto = ivMemberPhoto;
			viewHolder.mProfileEdit =mProfileEdit;
			viewHolder.mBackArrow =mBackArrow;

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.position = position;
		// Plain string concatenation, so a null name shows as "null".
		viewHolder.tvMemberName.setText(member.getFirstName()+" "+member.getLastName());
	
		loadProfileImage(member, viewHolder);
		
		// the logged-in user gets the profile edit icon instead of the arrow
		if(member.getId()==mCurrentUserId){
			viewHolder.mBackArrow.setVisibility(View.GONE);
			viewHolder.mProfileEdit.setVisibility(View.VISIBLE);
		}
		else{
			viewHolder.mBackArrow.setVisibility(View.VISIBLE);
			viewHolder.mProfileEdit.setVisibility(View.GONE);
		}

		return convertView;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	/**
	 * The image URL is the session's image path followed by the member's picture filename. The
	 * placeholder bitmap is set on the application-wide fetcher just before the load and reset to
	 * null right after, so these three calls must stay in this order. A null member loads nothing.
	 */
	protected void loadProfileImage(final User member, final ViewHolder holder) {
		if (member != null) {
			final S2SApplication appContext = (S2SApplication) mContextActivity.getApplication();
			String imagesUrl = appContext.getUserSession().getPathes().getImages();
			appContext.getImageFether().setmLoadingBitmap(
					BitmapFactory.decodeResource(mContextActivity.getResources(), R.drawable.photo_small));
			appContext.getImageFether().loadImage(imagesUrl + member.getPictureFilename(), holder.ivMemberPhoto);
			appContext.getImageFether().setmLoadingBitmap(null);
		}
	}
}
