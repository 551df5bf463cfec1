/*
 * Shows a list of users as rows with the user's full name, photo and a button for goalkeeper
 * status. Rows are inflated once and then reused, with their child views cached in a holder kept
 * as the row's tag. A click on the button flips the user's keeper value between Y and N in the
 * model and passes that user to the listener, while the button's background is only set again on
 * the next getView call.
 */
package com.s2s.fm.ui.members;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.entity.Participation;
import com.s2s.fm.entity.User;
import com.s2s.fm.ui.GoalkeeperStatusChangeListener;

import java.util.List;

public class GoalkeeperArrayAdapter extends ArrayAdapter<User> {

	protected int resourseId;
	protected LayoutInflater mLayoutInflater;
	protected List<User> mMembersList;
	protected Activity mContextActivity;
	private GoalkeeperStatusChangeListener listener;

	/**
	 * The layout id must contain the name, description, photo and state-button ids looked up in
	 * getView.
	 */
	public GoalkeeperArrayAdapter(Activity context, int textViewResourceId,
			List<User> users, GoalkeeperStatusChangeListener aListener) {
		super(context, textViewResourceId, users);
		mMembersList = users;
		mContextActivity = context;
		this.resourseId = textViewResourceId;
		this.mLayoutInflater = context.getLayoutInflater();
		this.listener = aListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final GoalKeeperViewHolder holder;
		// The position indexes the same list that is handed to the superclass, so the two stay in
		// step.
		final User member = mMembersList.get(position);
		View editableView = convertView;
		// A null convertView means no row can be reused, so one is inflated and its views are
		// looked up once.
		if (editableView == null) {
			editableView = mLayoutInflater.inflate(resourseId, parent, false);
			holder = new GoalKeeperViewHolder();
			holder.tvGoalkeeperName = (TextView) editableView
					.findViewById(R.id.goalkeeperTrainingName);
			holder.tvGoalkeeperDesc = (TextView) editableView
					.findViewById(R.id.goalkeeperTrainingDesc);
			holder.ivMemberPhoto = (ImageView) editableView
					.findViewById(R.id.goalkeeperImg);
			holder.ibChangePart = (ImageButton) editableView
					.findViewById(R.id.goalkeeperTrainingState);
			editableView.setTag(holder);
		} else {
			holder = (GoalKeeperViewHolder) editableView.getTag();
		}
		holder.tvGoalkeeperName.setText(member.getFirstName() + " "
				+ member.getLastName());
		if (member.getParticipation().getKeeper() == Participation.PresentType.Y) {
			holder.ibChangePart
					.setBackgroundResource(R.drawable.goalkeeper_y_selector);
		} else if (member.getParticipation().getKeeper() == Participation.PresentType.N) {
			holder.ibChangePart
					.setBackgroundResource(R.drawable.goalkeeper_n_selector);
		}
		// The listener is set again on every bind because a reused row may now show a different
		// user.
		holder.ibChangePart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A Y value becomes N, and any other value, N included, becomes Y.
				if (member.getParticipation().getKeeper() == Participation.PresentType.Y) {
					member.getParticipation().setKeeper(Participation.PresentType.N);
				} else {
					member.getParticipation().setKeeper(Participation.PresentType.Y);
				}
				listener.onGoalkeeperStatusChange(member);
			}
		});
		loadProfileImage(member, holder);
		return editableView;
	}

	/**
	 * The photo location is the session's image path joined directly with the user's picture file
	 * name, with no separator added.
	 */
	private void loadProfileImage(User member, GoalKeeperViewHolder holder) {
		S2SApplication app = (S2SApplication) mContextActivity
				.getApplication();
		String path = app.getUserSession().getPathes().getImages();
		app.getImageFether()
				.loadImage(path + member.getPictureFilename(),
						holder.ivMemberPhoto);
	}

	private static class GoalKeeperViewHolder {
		public TextView tvGoalkeeperName;
		public TextView tvGoalkeeperDesc;
		public ImageButton ibChangePart;
		public ImageView ivMemberPhoto;
	}
}
