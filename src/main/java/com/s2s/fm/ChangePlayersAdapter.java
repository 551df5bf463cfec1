/*
 * Backs a list of match players, one row per user, showing name, position, minutes played, photo
 * and an in/out toggle button. Saved in-progress state per user id comes from MatchInProgressUtil
 * for this match. It is loaded in the constructor and reloaded on every notifyDataSetChanged, and
 * getView reads it to mark each player out or in and penalized. Toggle flags live in a
 * SparseBooleanArray keyed by row position: taps flip them, a change in size resets them all to
 * false, and sortUsers carries them along with their users. A TimerManager for the match feeds
 * timerHandler, which stamps the current time on every penalized player.
 */
package com.s2s.fm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.s2s.fm.entity.InProgressPlayer;
import com.s2s.fm.entity.User;
import com.s2s.fm.listner.PlayerOut;
import com.s2s.fm.ui.SettingsManager;
import com.s2s.fm.utility.util.file.MatchInProgressUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ChangePlayersAdapter extends BaseAdapter implements
		OnClickListener {

	private Activity context;

	private List<User> usersList;

	private String[] playerPositions;

	private LayoutInflater layoutInflater;

	protected String[] persentPlayed;

	private HashMap<Integer, InProgressPlayer> inProgressPlayers = new HashMap<Integer, InProgressPlayer>();

	private PlayerOut playerOutListner;
	
	private int matchId;
	
	private SparseBooleanArray inOutPayers;
	
	private SettingsManager sManager;
	
	private int sortPlayerIndex = 0;
	
	private TimerManager timerManager;
	
	/**
	 * Runs for each message the TimerManager posts. The "current_time_long" value in the message
	 * bundle becomes the penal time of every player currently flagged penalized, and players who
	 * are not penalized are left alone.
	 */
	@SuppressLint("HandlerLeak")
	private Handler timerHandler = new Handler() {
		  @Override
		    public void handleMessage(Message msg) {
		      Bundle bnd = msg.getData();
		      long nowTime = bnd.getLong("current_time_long");
		      if (inProgressPlayers != null) {
					Iterator<Integer> itr = inProgressPlayers.keySet().iterator();
					InProgressPlayer inPlayer;
					while (itr.hasNext()) {
						inPlayer = inProgressPlayers.get(itr.next());
						if (inPlayer.isPenalized()) {
							inPlayer.setPenalTime(nowTime);
						}
					}
		      }
		    }
	};
	
	public ChangePlayersAdapter(Activity context, List<User> usersList,
			int mId, PlayerOut playerOutListner) {
		this.context = context;
		this.usersList = usersList;
		layoutInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		playerPositions = context.getResources().getStringArray(
				R.array.player_positions_v1);

		persentPlayed = context.getResources().getStringArray(
				R.array.persent_played);

		this.playerOutListner = playerOutListner;
		
		this.matchId = mId;
		
		// Saved players are keyed by user id, the same key getView, getTimePlayed and the sort
		// comparator look up with user.getId().
		inProgressPlayers = (HashMap<Integer, InProgressPlayer>) MatchInProgressUtil.getSavedPlayers(context, mId);
		
		// Starts empty, and SparseBooleanArray.get returns false for a missing key, so every row
		// reads as not toggled until notifyDataSetChanged fills the array.
		inOutPayers = new SparseBooleanArray();
		
		sManager = new SettingsManager(context);
		
		// The sort setting is read only at construction, so the first-name-first or
		// last-name-first display holds for the adapter's whole life.
		sortPlayerIndex = sManager.getSortIndex();

		// The timer is scoped by the match id as a string, and registering timerHandler is what
		// lets penal times advance while the list is shown.
		timerManager = new TimerManager(context, String.valueOf(mId));
		timerManager.addHandler(timerHandler);
		
		sManager = new SettingsManager(context);
		sortPlayerIndex  = sManager.getSortIndex();
	}

	@Override
	public void notifyDataSetChanged() {
		inProgressPlayers = (HashMap<Integer, InProgressPlayer>) MatchInProgressUtil.getSavedPlayers(context, matchId);
		// Flags are reset only when their count differs from the users list. With 11 users and 0
		// flags, all 11 become false, while a toggle or sort keeps the count equal and so keeps
		// the flags.
		if(inOutPayers.size() != usersList.size()) {
			inOutPayers.clear();
			for (int i = 0; i < usersList.size(); i++) {
				inOutPayers.put(i, false);
			}
		}
		super.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return usersList.size();
	}

	@Override
	public Object getItem(final int position) {
		return usersList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private class ViewHolder {
		public TextView nameTextView;
		public ImageButton changePlayerImageButton;
		public TextView playerTimeTextView;
		public TextView positionTextView;
		public ImageView photoImageView;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder viewHolder;
		if (convertView == null) {
			view = layoutInflater.inflate(R.layout.change__players, parent,
					false);

			viewHolder = new ViewHolder();

			viewHolder.nameTextView = (TextView) view
					.findViewById(R.id.start_line_up_name);
			viewHolder.changePlayerImageButton = (ImageButton) view
					.findViewById(R.id.change_players);
			viewHolder.playerTimeTextView = (TextView) view
					.findViewById(R.id.start_line_up_player_time);
			viewHolder.positionTextView = (TextView) view
					.findViewById(R.id.start_line_up_player_position);
			viewHolder.photoImageView = (ImageView) view
					.findViewById(R.id.start_line_up_player_img);

			viewHolder.changePlayerImageButton
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The row position comes from the tag getView sets on every bind, not from
						// the position at inflation time.
						int pos = (Integer) v.getTag();
						boolean state = inOutPayers.get(pos);
						inOutPayers.delete(pos);
						// Flips the flag, and notifyDataSetChanged then redraws so the button icon
						// follows the new state.
						inOutPayers.put(pos, !state);
						notifyDataSetChanged();
					}
				});
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// Must be set on every bind, because a recycled row view may now show a different
		// position.
		viewHolder.changePlayerImageButton.setTag(position);

		final User user = usersList.get(position);
		
		int position_no = user.getMemberNo();
		
		boolean isPlayerOut = inOutPayers.get(position);

		String time = "";
		InProgressPlayer inPlayer = inProgressPlayers.get(user.getId());
		boolean isPlayng = inPlayer.isPlaying();
		time = getTimePlayed(isPlayng, user);
		// A player who is not playing is marked out and penalized, with the penal time restarted
		// at now, and a playing player is marked in and not penalized. Combined with the toggle
		// flag this gives four icons: out and toggled shows the in selector, out and untoggled the
		// green arrow, in and toggled the out selector, and in and untoggled the red arrow.
		if (!isPlayng) {
			user.setPlayerOut(true);
			inPlayer.setPenalized(true);
			inPlayer.setPenalTime(System.currentTimeMillis());
			// A member number of 0 leaves the position text untouched, and any other number
			// indexes player_positions_v1 directly.
			if(position_no != 0) {
				viewHolder.positionTextView.setText(playerPositions[user
				          				                                .getMemberNo()]);
			}
			if (!time.isEmpty()) {
				// "%1s" pads to at least one character, so in effect the minutes text is shown
				// with a trailing space.
				viewHolder.playerTimeTextView
						.setText(String.format("%1s ", time));
			}
			
			if (isPlayerOut) {
				viewHolder.changePlayerImageButton
						.setImageResource(R.drawable.change_player_in_selector);
			} else {
				viewHolder.changePlayerImageButton
				.setImageResource(R.drawable.ic_button_arrow_green_stroke);
			}
		} else {
			user.setPlayerOut(false);
			inPlayer.setPenalized(false);
			if(position_no != 0) {
				viewHolder.positionTextView.setText(playerPositions[user
				          				                                .getMemberNo()]);
			}
			if (!time.isEmpty()) {
				viewHolder.playerTimeTextView
						.setText(String.format("%1s ", time));
			}
			
			if (isPlayerOut) {
				viewHolder.changePlayerImageButton
						.setImageResource(R.drawable.change_player_out_selector);
			} else {
				viewHolder.changePlayerImageButton
						.setImageResource(R.drawable.ic_button_arrow_red_stoke);
			}
		}

		final String uniformNumber = user.getUniformNumber();
		
		// With a uniform number the name reads "First Last (12)" or "Last First (12)", depending
		// on the sort setting. Without one, guest players get the localized guest word in
		// parentheses instead.
		if (uniformNumber != null && !uniformNumber.equals("")) {
			if (sortPlayerIndex == SettingsManager.SORT_TYPE_FIRST_NAME) {
				viewHolder.nameTextView.setText(user.getFirstName() + " "
						+ user.getLastName() + " (" + uniformNumber + ")");
			} else {
				viewHolder.nameTextView.setText(user.getLastName() + " "
						+ user.getFirstName() + " (" + uniformNumber + ")");
			}
		}else{
			String guest = "";
			
			if (user.getIs_guest_player()) {
				guest = " (" + context.getResources().getString(R.string.guest)
						+ ") ";
			}
			if (sortPlayerIndex == SettingsManager.SORT_TYPE_FIRST_NAME) {
				viewHolder.nameTextView.setText(user.getFirstName() + " "
						+ user.getLastName() + guest);
			} else {
				viewHolder.nameTextView.setText(user.getLastName() + " "
						+ user.getFirstName() + guest);
			}
		}

		loadBitmap(user.getPictureFilename(), viewHolder.photoImageView);

		return view;
	}

	/**
	 * Reads minutes from saved state, falling back to 0 when the user has no entry, and wraps them
	 * as "(", the minutes, a space, the R.string.min text and ")". For 35 minutes that is "(35 "
	 * followed by that text and ")".
	 */
	private String getTimePlayed(boolean isPlaying, User user) {
		inProgressPlayers.get(user.getId()).isPlaying();
		InProgressPlayer ipp = inProgressPlayers.get(user.getId());
		int minutesPlayed = ipp != null ? ipp.getPlayedMinutes() : 0;
		return "(" + minutesPlayed + " " + context.getString(R.string.min) + ")";
	}

	@Override
	public void onClick(View v) {
	}

	// Set image for players
	private void loadBitmap(String pFilename, ImageView pImageView) {
		// Sets the small photo placeholder on the application-wide image fetcher just before this
		// load starts and sets it back to null right after.
		final S2SApplication app = (S2SApplication) context.getApplication();
		final String imageServer = app.getUserSession().getPathes().getImages();
		app.getImageFether().setmLoadingBitmap(
				BitmapFactory.decodeResource(context.getResources(),
						R.drawable.photo_small));
		app.getImageFether().loadImage(imageServer + pFilename, pImageView);
		app.getImageFether().setmLoadingBitmap(null);
	}
	
	/**
	 * Users without a saved entry sort as 0 minutes. Collections.sort is stable, so ties keep
	 * their current order. In/out flags move with their users.
	 */
	public void sortByPlayingTime(final boolean ascending) {
		sortUsers(new Comparator<User>() {
	        @Override
	        public int compare( final User m1, final User m2 ) {
	            final InProgressPlayer o1 = inProgressPlayers.get(m1.getId());
	            final InProgressPlayer o2 = inProgressPlayers.get(m2.getId());
	            final int time1 = o1 != null ? o1.getPlayedMinutes() : 0;
	            final int time2 = o2 != null ? o2.getPlayedMinutes() : 0;
	            // For minutes of 10 and 45 and a user with no entry (0), ascending gives 0, 10, 45
	            // and descending gives 45, 10, 0.
	            if (ascending)
		            return Integer.compare(time1, time2);
	            else
	            	return Integer.compare(time2, time1);
	        }
	    } );
	}

	/**
	 * Sorts the rows with the given comparator. In/out flags move with their users.
	 */
	public void sortUsers(Comparator<User> comparator) {
		// Keyed by object identity, so each flag follows its exact User instance even if two users
		// compare equal. For rows [A, B] flagged [true, false], a sort to [B, A] rebuilds the
		// flags as [false, true].
		final Map<User, Boolean> flags = new IdentityHashMap<User, Boolean>();
		for (int i = 0; i < usersList.size(); i++) {
			flags.put(usersList.get(i), inOutPayers.get(i));
		}
		Collections.sort(usersList, comparator);
		inOutPayers.clear();
		for (int i = 0; i < usersList.size(); i++) {
			Boolean flag = flags.get(usersList.get(i));
			inOutPayers.put(i, flag != null && flag);
		}
		
		// The sizes still match, so notifyDataSetChanged keeps the rebuilt flags and only reloads
		// saved state and redraws.
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the adapter's live array, so callers see later taps and sorts.
	 */
	public SparseBooleanArray getInOutPlayers() {
		return inOutPayers;
	}
	
}
