/*
 * Binds a list of players to rows that show a position label, name, minutes played and photo, and
 * lets a row's minutes be set as a share of the match duration. getView fills each row from a
 * User. Tapping the row's time area opens a dialog whose buttons turn a percentage into minutes,
 * write them into that User's participation and redraw the list. The owner supplies the backing
 * list by reference, the match duration and whether editing is allowed, and calls
 * notifyDataSetChanged after changing the list.
 */
package com.s2s.fm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.s2s.fm.entity.User;
import com.s2s.fm.ui.SettingsManager;

import java.util.List;

/**
 * Adapter created for viewing selected players during one match and managing
 * their played time.
 */
public final class TimePerPlayerAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Member numbers 16 and 17 both show the label at index 16 of the player_positions_v1 array.
	 */
	private static final int SUBSTITUDE = 16;
	private static final int NOT_PLAYING = 17;
	private LayoutInflater layoutInflater;
	private List<User> usersList;
	private Activity context;
	private String[] playerPositions;
	protected String[] persentPlayed;
	/**
	 * Editing is allowed until the owner calls setCanEdit(false).
	 */
	private boolean canEdit = true;
	/**
	 * Read once in the constructor: SORT_TYPE_FIRST_NAME shows first name first, and any other
	 * value shows last name first.
	 */
	private int sortPlayerIndex = 0;
	/**
	 * Stays 0 until setMatchDuration is called, and then every percentage gives 0 minutes.
	 */
	private int matchDuration;
	private SettingsManager sManager;

	private class ViewHolder {
		public TextView nameTextView;
		public TextView timePlayedTextView;
		public TextView positionTextView;
		public ImageView photoImageView;
		public LinearLayout timePlayedButton;

	}

	/**
	 * Keeps the given list itself rather than a copy, so the caller's later edits to it are what
	 * the adapter shows.
	 */
	public TimePerPlayerAdapter(Activity context, List<User> userList) {
		this.context = context;
		this.usersList = userList;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		playerPositions = context.getResources().getStringArray(R.array.player_positions_v1);
		persentPlayed = context.getResources().getStringArray(R.array.persent_played);
		sManager = new SettingsManager(context);
		sortPlayerIndex = sManager.getSortIndex();
	}

	@Override
	public int getCount() {
		return usersList.size();
	}

	@Override
	public Object getItem(int pos) {
		return usersList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		// Inflates and caches view lookups only for new rows; recycled rows reuse the holder
		// stored in their tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.time_per_player_item, parent, false);
			mHolder = new ViewHolder();
			mHolder.nameTextView = (TextView) convertView.findViewById(R.id.start_line_up_name);
			mHolder.timePlayedTextView = (TextView) convertView.findViewById(R.id.played_time_player);
			mHolder.positionTextView = (TextView) convertView.findViewById(R.id.start_line_up_player_position);
			mHolder.photoImageView = (ImageView) convertView.findViewById(R.id.start_line_up_player_img);
			mHolder.timePlayedButton = (LinearLayout) convertView.findViewById(R.id.played_player_time);
			mHolder.timePlayedButton.setTag(mHolder.positionTextView);

			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		// The listener is replaced on every bind, not only on inflate, because a recycled row may
		// now show a different position.
		mHolder.timePlayedButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				managePlayedTime(position);
			}
		});
		User user = usersList.get(position);
		int num = user.getMemberNo();
		// Member number 0 shows no label, and any other number indexes the positions array
		// directly, e.g. 5 shows entry 5.
		if (num == NOT_PLAYING || num == SUBSTITUDE) {
			mHolder.positionTextView.setText(playerPositions[SUBSTITUDE] + " ");
		} else {
			if (num != 0) {
				mHolder.positionTextView.setText(playerPositions[num]);
			} else {
				mHolder.positionTextView.setText("");
			}

		}

		String uniformNumber = user.getUniformNumber();
		// A non-empty uniform number is appended in parentheses, e.g. "First Last (7)"; without
		// one, guest players get the guest label instead.
		if (uniformNumber != null && !uniformNumber.equals("")) {
			if (sortPlayerIndex == SettingsManager.SORT_TYPE_FIRST_NAME) {
				mHolder.nameTextView.setText(user.getFirstName() + " " + user.getLastName() + " (" + uniformNumber + ")");
			} else {
				mHolder.nameTextView.setText(user.getLastName() + " " + user.getFirstName() + " (" + uniformNumber + ")");

			}
		} else {
			String guestLabel = "";
			if (user.getIs_guest_player()) {
				guestLabel = context.getResources().getString(R.string.guest);
				guestLabel = " (" + guestLabel + ") ";
			}
			if (sortPlayerIndex == SettingsManager.SORT_TYPE_FIRST_NAME) {
				mHolder.nameTextView.setText(user.getFirstName() + " " + user.getLastName() + guestLabel);
			} else {
				mHolder.nameTextView.setText(user.getLastName() + " " + user.getFirstName() + guestLabel);
			}
		}
		mHolder.timePlayedTextView.setText(String.valueOf(user.getParticipation().getMinPlayed()));

		// The photo loads asynchronously through the shared image fetcher.
		loadBitmap(user.getPictureFilename(), mHolder.photoImageView);
		return convertView;
	}

	protected void managePlayedTime(final int position) {
		// Taps do nothing when editing is disabled, e.g. for a match already played.
		if (!canEdit) {
			return;
		}

		final User user = usersList.get(position);
		final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.time_played_dialog);

		final Button hundredProcent = (Button) dialog.findViewById(R.id.time_played);

		ImageButton imageButton = (ImageButton) dialog.findViewById(R.id.time_played_close_btn);

		View.OnClickListener dismissListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The close button returns before any change. Every other button sets a percentage
				// and then falls through to the minutes update.
				int percentage = 0;
				switch (v.getId()) {
				case R.id.time_played_close_btn:
					dialog.dismiss();
					return;

				case R.id.time_played:
					percentage = 100;
					break;
				case R.id._90_pers:
					percentage = 90;
					break;
				case R.id._80_pers:
					percentage = 80;
					break;
				case R.id._70_pers:
					percentage = 70;
					break;
				case R.id._60_pers:
					percentage = 60;
					break;
				case R.id._50_pers:
					percentage = 50;
					break;
				case R.id._40_pers:
					percentage = 40;
					break;
				case R.id._30_pers:
					percentage = 30;
					break;
				case R.id._20_pers:
					percentage = 20;
					break;
				case R.id._10_pers:
					percentage = 10;
					break;
				case R.id._0_pers:
					percentage = 0;
					break;
				}
				// Worked example: duration 45 and 50% give 45*50 = 2250, and integer division by
				// 100 gives 22, so 22 minutes are stored.
				int minutes = Math.round((matchDuration * percentage) / 100);
				// Writes into the User object shared with the activity's lists, which is what the
				// activity later uploads.
				user.getParticipation().setMinPlayed(minutes);
				notifyDataSetChanged();
				dialog.dismiss();
			}
		};

		// One listener serves the close button and all eleven percentage buttons, telling them
		// apart by view id.
		imageButton.setOnClickListener(dismissListener);
		Button button = (Button) dialog.findViewById(R.id._90_pers);
		button.setOnClickListener(dismissListener);
		button = (Button) dialog.findViewById(R.id._80_pers);
		button.setOnClickListener(dismissListener);
		button = (Button) dialog.findViewById(R.id._70_pers);
		button.setOnClickListener(dismissListener);
		button = (Button) dialog.findViewById(R.id._60_pers);
		button.setOnClickListener(dismissListener);
		button = (Button) dialog.findViewById(R.id._50_pers);
		button.setOnClickListener(dismissListener);
		button = (Button) dialog.findViewById(R.id._40_pers);
		button.setOnClickListener(dismissListener);
		button = (Button) dialog.findViewById(R.id._30_pers);
		button.setOnClickListener(dismissListener);
		button = (Button) dialog.findViewById(R.id._20_pers);
		button.setOnClickListener(dismissListener);
		button = (Button) dialog.findViewById(R.id._10_pers);
		button.setOnClickListener(dismissListener);
		button = (Button) dialog.findViewById(R.id._0_pers);
		button.setOnClickListener(dismissListener);

		hundredProcent.setText(context.getString(R.string.hundred_persent));
		hundredProcent.setOnClickListener(dismissListener);

		dialog.show();
	}

	/**
	 * Builds the image location by joining the session's image base path with the file name, and
	 * sets the photo_small drawable as the loading placeholder before each load.
	 */
	private void loadBitmap(String path, ImageView imageView) {
		S2SApplication app = ((S2SApplication) context.getApplication());
		String baseImageString = app.getUserSession().getPathes().getImages();
		app.getImageFether().setmLoadingBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.photo_small));
		app.getImageFether().loadImage(baseImageString + path, imageView);
	}

	public int getMatchDuration() {
		return matchDuration;
	}

	public void setMatchDuration(int matchDuration) {
		this.matchDuration = matchDuration;
	}

	public boolean isCanEdit() {
		return canEdit;
	}

	public void setCanEdit(boolean canEdit) {
		this.canEdit = canEdit;
	}

	@Override
	public void onClick(View v) {
	}
}
