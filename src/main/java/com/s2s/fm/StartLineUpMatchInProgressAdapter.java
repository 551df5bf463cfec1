/*
 * Binds each User in a list to a start-line-up row that shows the name, uniform number, position
 * label, photo and an in/out state button for a match in progress. The state button toggles a
 * player between member number 0 and the substitute number 16. It does this by replacing the list
 * entry with a rebuilt User, refreshing the list and then reporting the change through the
 * UpdateUserPosition listener. Clicking the row body passes the user to the UserClicked callback
 * instead. The saved in-progress players for the match and the name sort setting are loaded once,
 * in the constructor.
 */
package com.s2s.fm;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.s2s.fm.entity.InProgressPlayer;
import com.s2s.fm.entity.MatchState;
import com.s2s.fm.entity.User;
import com.s2s.fm.ui.SettingsManager;
import com.s2s.fm.utility.util.file.MatchInProgressUtil;

import java.util.HashMap;
import java.util.List;

public class StartLineUpMatchInProgressAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	/**
	 * Keyed by user id. The constructor replaces it with the players saved for the match, or with
	 * an empty map when none are saved.
	 */
	private HashMap<Integer, InProgressPlayer> inProgressPlayers = new HashMap<Integer, InProgressPlayer>();
	private List<User> usersList;
	private Activity context;
	private UpdateUserPosition listener;
	private String[] playerPositions;
	private MatchState matchState;
	private StartLineUpAdapter.UserClicked userClicked;
	private SettingsManager sManager;
	/**
	 * Compared with SettingsManager.SORT_TYPE_FIRST_NAME to choose the name order. It is read
	 * once, so a later settings change only shows in a new adapter.
	 */
	private int sortPlayerIndex = 0;

	/**
	 * Set by the state button just before the listener is notified. It is true only when a user
	 * with member number 16 is brought in to 0.
	 */
	private boolean mIsSubsituted;


	/**
	 * Member numbers that show a player as out. Both render the position label at index 15 of
	 * playerPositions (SUBSTITUDE - 1).
	 */
	private static final int NOT_PLAYING = 17;
	private static final int SUBSTITUDE = 16;

	/**
	 * Cached on the recycled row through setTag, so findViewById runs only when a row is first
	 * inflated.
	 */
	private class ViewHolder {
		public TextView timePlayedTextView;
		public TextView nameTextView;
		public TextView numberTextView;
		public TextView positionTextView;
		public ImageView photoImageView;
		public Button stateButton;
		public RelativeLayout middleBodyRl;
	}

	/**
	 * Receives the user id, the new position code (0 or 16), the whole updated list, whether the
	 * player came off the substitute bench, and the rebuilt User.
	 */
	public interface UpdateUserPosition {
		void updateUserPosition(int id, int memberNo, List<User> playersList, boolean mIsSubsituted, User user);
	}


	/**
	 * The list is held rather than copied, so replacements made by the state button write straight
	 * into the caller's list. matchId is used only to load the saved players.
	 */
	public StartLineUpMatchInProgressAdapter(Activity context, List<User> usersList, int matchId, UpdateUserPosition l, MatchState matchState, StartLineUpAdapter.UserClicked userClicked){
		this.context = context;
		this.usersList = usersList;
		this.listener = l;
		this.matchState = matchState;
		this.layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.playerPositions = context.getResources().getStringArray(R.array.player_postitions_wheel);
		this.userClicked = userClicked;
		this.inProgressPlayers = (HashMap) MatchInProgressUtil.getSavedPlayers(context, matchId);
		if (this.inProgressPlayers ==null) this.inProgressPlayers =new HashMap<Integer, InProgressPlayer>();
		sManager = new SettingsManager(context);
		sortPlayerIndex = sManager.getSortIndex();
	}

	@Override
	public int getCount() {
		return usersList.size();
	}

	@Override
	public Object getItem(int position) {
		return usersList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.start_line_up_item, parent, false);

			holder = new ViewHolder();
			holder.nameTextView = (TextView) convertView.findViewById(R.id.start_line_up_name);
			holder.numberTextView = (TextView) convertView.findViewById(R.id.start_line_up_number);
			holder.middleBodyRl = (RelativeLayout) convertView.findViewById(R.id.rl_body);
			holder.timePlayedTextView = (TextView) convertView.findViewById(R.id.start_line_up_time_played);
			holder.positionTextView = (TextView) convertView.findViewById(R.id.start_line_up_player_position);
			holder.photoImageView = (ImageView) convertView.findViewById(R.id.start_line_up_player_img);
			holder.stateButton = (Button) convertView.findViewById(R.id.start_line_up_player_state);
			holder.stateButton.setTag(holder.positionTextView);


			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final User user = usersList.get(position);


		/* set the name */
		if(sortPlayerIndex==SettingsManager.SORT_TYPE_FIRST_NAME) {
			holder.nameTextView.setText(user.getFirstName() + " " + user.getLastName());
		}else{
			holder.nameTextView.setText(user.getLastName()+ " " + user.getFirstName());
		}

		int memberNo = user.getMemberNo();
		InProgressPlayer player = inProgressPlayers.get(user.getId());
		if(player != null && this.matchState != MatchState.ENDED){
			player.isPlaying();
		} else if(memberNo != SUBSTITUDE){
			user.getMemberNo();
		}

		/* set the position */

		holder.middleBodyRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				User usr = usersList.get(position);

				if (userClicked != null)
					userClicked.userClicked(usr.getId(), usr.getMemberNo(), usersList, usr);
			}
		});
		int memb = user.getMemberNo();

		// Positions are 1-based: member number n shows playerPositions[n - 1], so 3 shows index 2.
		// A value of 0 shows an empty label, and 16 or 17 show index 15 followed by ", ".
		if (memb == NOT_PLAYING || memb == SUBSTITUDE) {//(NOT PLAYING)
			holder.positionTextView.setText(playerPositions[SUBSTITUDE - 1] + ", ");
			holder.stateButton.setBackgroundResource(R.drawable.player_out_selector);
		} else {
			holder.stateButton.setBackgroundResource(R.drawable.player_in_selector);
			if (memb != 0) {
				holder.positionTextView.setText(playerPositions[user.getMemberNo() - 1]);
			} else {
				holder.positionTextView.setText("");
			}

		}

		/* set the players number */
		String nr = user.getUniformNumber();
		// A null or empty uniform number leaves the number text blank. Otherwise "7" appears as "
		// (7)".
		if (nr != null && !nr.equals("")) {
			holder.numberTextView.setText(" (" + nr + ")");
		} else {
			holder.numberTextView.setText("");
		}

		/* set the photo */
		loadBitmap(user.getPictureFilename(), holder.photoImageView);

		// Toggle example: a user with member number 16 is rebuilt with 0 and reported with
		// positionId 0 and mIsSubsituted true. Any other number, including a field position such
		// as 5, is rebuilt with 16 and reported with positionId 16 and false.
		holder.stateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				User usr = usersList.get(position);
				User uu;
				int positionId;
				if(usr.getMemberNo() == SUBSTITUDE){
					// substitude


					mIsSubsituted = true;

					// Copies the user's fields through the constructor with the member number
					// argument set to 0. The last arguments are passed as null, "" and 0 rather
					// than copied.
					uu = new User(usr.getId(), usr.getCountryCode(), usr.getPictureId(), usr.getUserName(), 0, usr.getClub(),
							usr.getFirstEmail(), usr.getSecondEmail(), usr.getFirstName(), usr.getLastName(), usr.getFirstAddress(),
							usr.getSecondAddress(), usr.getZipcode(), usr.getRegionId(), usr.getCity(), usr.getState(),
							usr.getMobileNumber(), usr.getWorkNumber(), usr.getHomeNumber(), usr.getSkypeName(), usr.getBirthday(),
							usr.getGender(), usr.getPrivacy(), usr.getFirstParentName(), usr.getFirstParentEmail(),
							usr.getFirstParentMobileNumber(), usr.getSecondParentName(), usr.getSecondParentEmail(),
							usr.getSecondParentMobileNumber(), usr.getCountry(), usr.getCounty(),
							usr.getSchool(), usr.getUniformNumber(), usr.getAssociationId(), usr.getPictureFilename(), usr.getBirthday_f()
							, usr.getExtras(),usr.getParticipation(),null, usr.getPreferred_foot(),usr.getOther_information(), "", 0);

					// Replacing the entry and calling notifyDataSetChanged redraws the row in its
					// new state before the listener is called.
					usersList.set(position, uu);

					notifyDataSetChanged();
					positionId = 0;
				}else{
					// not substitude

					mIsSubsituted = false;
					uu = new User(usr.getId(), usr.getCountryCode(), usr.getPictureId(), usr.getUserName(), SUBSTITUDE, usr.getClub(),
							usr.getFirstEmail(), usr.getSecondEmail(), usr.getFirstName(), usr.getLastName(), usr.getFirstAddress(),
							usr.getSecondAddress(), usr.getZipcode(), usr.getRegionId(), usr.getCity(), usr.getState(),
							usr.getMobileNumber(), usr.getWorkNumber(), usr.getHomeNumber(), usr.getSkypeName(), usr.getBirthday(),
							usr.getGender(), usr.getPrivacy(), usr.getFirstParentName(), usr.getFirstParentEmail(),
							usr.getFirstParentMobileNumber(), usr.getSecondParentName(), usr.getSecondParentEmail(),
							usr.getSecondParentMobileNumber(), usr.getCountry(), usr.getCounty(),
							usr.getSchool(), usr.getUniformNumber(), usr.getAssociationId(), usr.getPictureFilename(), usr.getBirthday_f()
							, usr.getExtras(),usr.getParticipation(),null, usr.getPreferred_foot(),usr.getOther_information(), "", 0);


					usersList.set(position, uu);
					notifyDataSetChanged();

					positionId = SUBSTITUDE;
				}
				// Runs after the list change, so the listener receives a usersList that already
				// holds uu at this position.
				listener.updateUserPosition(uu.getId(), positionId, usersList, mIsSubsituted, uu);

			}

		});

		return convertView;
	}

	/**
	 * Builds the image URL by joining the session's images path and the file name. It sets the
	 * small placeholder photo as the loading bitmap, decoding it again on each call, then starts
	 * loading into the row's ImageView.
	 */
	private void loadBitmap(String photoPath, ImageView img) {
		S2SApplication app = (S2SApplication)context.getApplication();
		String url = app.getUserSession().getPathes().getImages();
		app.getImageFether().setmLoadingBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.photo_small));
		app.getImageFether().loadImage(url + photoPath, img);
	}
}
