/*
 * Shows a match's squad split into two lists, players in play and players out, loaded from the
 * REST service each time the screen resumes. For matches not yet ended, a locally saved map of
 * in-progress players decides which list each participant goes into. For ended matches, presence
 * and member number decide instead. Both lists back two adapters and are only mutated in place,
 * then sorted and the adapters notified. Position picks go through ChangePosition and trigger a
 * reload, while substitution callbacks move a user locally and send UpdateUserPositionTask without
 * reloading; a connectivity check guards every server call.
 */
package com.s2s.fm;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.s2s.fm.communication.RestService;
import com.s2s.fm.communication.S2SException;
import com.s2s.fm.entity.ActivityType;
import com.s2s.fm.entity.InProgressPlayer;
import com.s2s.fm.entity.Match;
import com.s2s.fm.entity.MatchInfoRequestResult;
import com.s2s.fm.entity.MatchState;
import com.s2s.fm.entity.Participation;
import com.s2s.fm.entity.User;
import com.s2s.fm.ui.ActivitiesSectionActivity;
import com.s2s.fm.ui.MatchDetailsActivity;
import com.s2s.fm.ui.SettingsManager;
import com.s2s.fm.ui.UIUtils;
import com.s2s.fm.ui.members.MatchMembersArrayAdapter;
import com.s2s.fm.ui.view.LinearAdapterView;
import com.s2s.fm.utility.BaseFragmentActivity;
import com.s2s.fm.utility.util.DialogUtil;
import com.s2s.fm.utility.util.file.MatchInProgressUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Listens for its own button clicks and for UserClicked callbacks from both line-up adapters.
 */
public class StartLineUpMatchInProgressActivity extends BaseFragmentActivity
		implements View.OnClickListener, StartLineUpAdapter.UserClicked {

	/**
	 * Intent extra keys read in onCreate; MATCH_STATE must hold the name of a MatchState constant
	 * because it is parsed with valueOf.
	 */
	public static final String MATCH_ID = "match_id";
	public static final String MATCH_STATE = "match_state";
	private static final String TAG = "StartLineUpActivity";

	private int matchId;
	private MatchState matchState;
	/**
	 * In-play and out lists; the same two instances are handed to the adapters in onCreate and
	 * later only cleared, added to and sorted.
	 */
	private List<User> inUsersList;
	private List<User> outUserList;
	private BaseAdapter outBaseAdapter;
	private BaseAdapter inBaseAdapter;
	private TextView noParticipants;
	private TextView info01;
	private TextView info02;

	private ViewHolder viewHolder;
	private List<User> mMembers;
	private MatchMembersArrayAdapter matchMembersArrayAdapter;
	/**
	 * Saved in-progress state keyed by user id; loaded only when the match is not ended, so it
	 * stays null for ended matches, where DataLoadTask never reads it.
	 */
	private HashMap<Integer, InProgressPlayer> inProgressPlayers;

	/**
	 * Last position computed from the dialog choice; it is also passed straight to
	 * updatePlayerPosition.
	 */
	private int playerPosition = 0;

	/**
	 * Labels for the position dialog, filled by prepareWheelItems in onCreate before any user
	 * click can open the dialog.
	 */
	private String[] playerPositionsItems_set;

	private LinearAdapterView<User> membersList;

	/**
	 * Participants from the last successful load; null until then, so the quick registration click
	 * does nothing before the first load finishes.
	 */
	private User[] players;

	/**
	 * Callback fired by the adapters when a player is substituted in or out. It changes the local
	 * lists first, then posts the change with isCalldetails false, so no reload follows and the
	 * local lists stand until the next resume.
	 */
	private StartLineUpMatchInProgressAdapter.UpdateUserPosition listener = new StartLineUpMatchInProgressAdapter.UpdateUserPosition() {
		@Override
		public void updateUserPosition(int playerID, int position,
									   List<User> inUsers, boolean mIsSubsituted, User mUser) {
			// remove relies on User equality; if the user is not in the source list nothing is
			// removed but the add still happens.
			if (mIsSubsituted) {
				outUserList.remove(mUser);
				inUsersList.add(mUser);
			} else {
				inUsersList.remove(mUser);
				outUserList.add(mUser);
			}
			// The comparator from the settings is applied to both lists so they share the same
			// order.
			Comparator comparator = new SettingsManager(
					StartLineUpMatchInProgressActivity.this)
					.createSortingComparator();
			Collections.sort(outUserList, comparator);
			Collections.sort(inUsersList, comparator);
			inBaseAdapter.notifyDataSetChanged();
			outBaseAdapter.notifyDataSetChanged();

			// Without a connection the local move stays on screen and only the error dialog is
			// shown.
			if (isNetworkConnected()) {
				new UpdateUserPositionTask(playerID, position, false).execute();
			} else {
				UIUtils.showConnectionErrorDialog(StartLineUpMatchInProgressActivity.this);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_line_up);

		// getInt falls back to 0 if the extra is absent; getExtras must not be null.
		matchId = getIntent().getExtras().getInt(MATCH_ID);
		// valueOf throws if the string is missing or is not a constant name.
		matchState = MatchState.valueOf(getIntent().getExtras().getString(
				MATCH_STATE));

		inUsersList = new ArrayList<User>();
		outUserList = new ArrayList<User>();
		viewHolder = new ViewHolder();
		mMembers = new ArrayList<User>();
		viewHolder.sorting_btn = (ImageView) findViewById(R.id.start_line_up_img);

		viewHolder.sorting_btn.setOnClickListener(this);

		// The change-players button is hidden, and saved state is loaded only for matches that
		// have not ended.
		if (matchState != MatchState.ENDED) {

			viewHolder.changePlayersButton = (Button) findViewById(R.id.start_line_up_change_players);
			viewHolder.changePlayersButton.setVisibility(View.GONE);
			viewHolder.changePlayersButton.setOnClickListener(this);
			inProgressPlayers = (HashMap<Integer, InProgressPlayer>) MatchInProgressUtil
					.getSavedPlayers(this, matchId);
			// No saved state yet, so an empty map keeps the lookups in DataLoadTask working.
			if (inProgressPlayers == null) {
				inProgressPlayers = new HashMap<Integer, InProgressPlayer>();
			}
		}

		// Both adapters share the listener and the userClicked callback and differ only in the
		// list they show.
		inBaseAdapter = new StartLineUpMatchInProgressAdapter(this, inUsersList,
				matchId, listener, matchState, this::userClicked);

		outBaseAdapter = new StartLineUpMatchInProgressAdapter(this, outUserList,
				matchId, listener, matchState, this::userClicked);

		viewHolder.mQuickRegistration = (RelativeLayout) findViewById(R.id.quick_register_rl);
		viewHolder.mQuickRegistration.setOnClickListener(this);

		viewHolder.notPlayingAdapterView = (LinearAdapterView<User>) findViewById(R.id.start_line_up_out);
		viewHolder.playingAdapterView = (LinearAdapterView<User>) findViewById(R.id.start_line_up_list_in);
		viewHolder.editParticipationButton = (Button) findViewById(R.id.start_line_up_edit_participation);
		noParticipants = (TextView) findViewById(R.id.no_participants);
		info01 = (TextView) findViewById(R.id.info01);
		info02 = (TextView) findViewById(R.id.info02);
		viewHolder.editParticipationButton.setOnClickListener(this);
		viewHolder.specifyPlayerPositionButton = (Button) findViewById(R.id.start_line_up_specify_player_position);
		viewHolder.specifyPlayerPositionButton.setOnClickListener(this);
		viewHolder.mBackButton = (ImageView) findViewById(R.id.back_button);
		viewHolder.mBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				DialogUtil.showActionDialog(StartLineUpMatchInProgressActivity.this,
						null);
			}
		});
		viewHolder.notPlayingAdapterView.setAdapter(outBaseAdapter);
		viewHolder.playingAdapterView.setAdapter(inBaseAdapter);
		ImageButton homeIntent = (ImageButton) findViewById(R.id.ib_home_icon);

		homeIntent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				launchHomeScreen();
			}
		});

		// Called here so the dialog labels field is set; the returned wheel array is not kept.
		prepareWheelItems();
	}

	/**
	 * Opens the position dialog for the clicked user; the chosen index is turned into a position
	 * and sent for that user.
	 */
	@Override
	public void userClicked(int userId, int playerpostion,
			List<User> usersList, User user) {
		showPopupPostion(userId, playerpostion, usersList, true, user);

	}

	@Override
	protected void onResume() {
		// Re-enables image fetching and reloads the match every time the screen comes back,
		// including after the activities started from onClick.
		super.onResume();
		((S2SApplication) getApplication()).getImageFether().setExitTasksEarly(
				false);
		getMatchInfo(matchId);
	}

	@Override
	protected void onPause() {
		// Mirrors onResume: tells the image fetcher to stop early and flushes its cache while the
		// screen is hidden.
		super.onPause();
		S2SApplication application = ((S2SApplication) getApplication());
		application.getImageFether().setExitTasksEarly(true);
		application.getImageFether().flushCache();
	}

	/**
	 * Builds a list with "-" at index 0 and the wheel strings shifted up by one, so three resource
	 * strings give four items. It also stores the new position labels in the field as a side
	 * effect.
	 */
	protected String[] prepareWheelItems() {
		String[] resp = getResources().getStringArray(R.array.player_postitions_wheel);
		playerPositionsItems_set = getResources().getStringArray(R.array.player_postitions_new);
		String[] items = new String[resp.length + 1];

		items[0] = "-";

		for (int i = 0; i < resp.length; i++) {
			items[i + 1] = resp[i];
		}

		return items;
	}

	/**
	 * Single-choice list dialog over playerPositionsItems_set; the tap handler dismisses the
	 * dialog itself.
	 */
	private void showPopupPostion(final int playerID, final int position,
			final List<User> inUsers, final boolean mIsSubsituted, final User mUser) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.define_lineup)).setItems(
				playerPositionsItems_set,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// Index to position: 0 gives 1 and 23 gives 24, but from 24 on four is
						// added, so 24 gives 28 and 25, 26 and 27 are never produced here.
						playerPosition = which > 23 ? which+4 : which + 1;
						updatePlayerPosition(playerPosition, mUser);
						dialog.dismiss();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Loads the match in the background only when a network is up; otherwise it shows the
	 * connection error dialog.
	 */
	private void getMatchInfo(int matchId) {
		if (isNetworkConnected()) {
			new DataLoadTask(matchId).execute();
		} else {
			UIUtils.showConnectionErrorDialog(this);
		}
	}

	/**
	 * ChangePosition reloads the match on success, so the lists then follow the server.
	 */
	private void updatePlayerPosition(int position, User user) {
		if (isNetworkConnected()) {
			new ChangePosition(position, user).execute();
		} else {
			UIUtils.showConnectionErrorDialog(this);
		}
	}

	private boolean isNetworkConnected() {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, which counts as not
		// connected.
		NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.start_line_up_edit_participation:
			// Opens the match details with CLEAR_TOP and finishes this screen, so going back does
			// not return here.
			Intent intent = new Intent(this, MatchDetailsActivity.class);
			intent.putExtra("entry_id", matchId);
			intent.putExtra("entry_type", ActivityType.MATCH);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		case R.id.start_line_up_img:
			showSortingPopup();
			break;
		case R.id.start_line_up_change_players:
			Intent intentChangePlayers = new Intent(this,
					ChangePlayersActivity.class);
			intentChangePlayers.putExtra("match_id",
					matchId);
			startActivity(intentChangePlayers);
			break;
		case R.id.start_line_up_specify_player_position:
			Intent intentSpecifyPlayerPosition = new Intent(this,
					SpecifyPlayerPositionsActivity.class);
			intentSpecifyPlayerPosition.putExtra(
					"match_state",
					matchState.toString());
			intentSpecifyPlayerPosition
					.putExtra("match_id", matchId);
			startActivity(intentSpecifyPlayerPosition);
			break;
		// Quick registration needs the participant array from a finished load.
		case R.id.quick_register_rl:
			if (players == null)
				break;
			Intent quickRegistration = new Intent(this,
					QuickRegistrationActivity.class);
			// The cast relies on the fixed-size list from Arrays.asList being Serializable.
			quickRegistration.putExtra("member_list",
					(Serializable) Arrays.asList(players));
			quickRegistration.putExtra("entry_type",
					ActivityType.MATCH);
			quickRegistration.putExtra("event_id", ""
					+ matchId);
			startActivity(quickRegistration);
			break;
		default:
			break;
		}
	}

	/**
	 * Options 0 to 2 map to first name, last name and position; cancelling does nothing.
	 */
	private void showSortingPopup() {
		String[] sortOptions = new String[] { getString(R.string.first_name),
				getString(R.string.last_name), getString(R.string.position) };
		DialogUtil.showListDialog(StartLineUpMatchInProgressActivity.this,
				R.string.sort_by, new DialogUtil.onListItemClick() {

					@Override
					public void onCancel() {

					}

					@Override
					public void onItemClick(int position, String selectedItem) {
						switch (position) {
						case 0:
							sorting("ByName");
							break;
						case 1:
							sorting("ByLastName");
							break;
						case 2:
							sorting("ByPosition");
							break;
						default:
							break;
						}
					}
				}, sortOptions);
	}

	/**
	 * Each case sorts both lists with the matching comparator type and notifies both adapters; an
	 * unknown key changes nothing. This order is not stored: the next load or substitution
	 * re-sorts with the no-argument comparator from the settings.
	 */
	private void sorting(String name) {
		switch (name) {
		case "ByLastName":
			Collections.sort(outUserList, new SettingsManager(this)
					.createSortingComparator(SettingsManager.SORT_TYPE_LAST_NAME));

			Collections.sort(inUsersList, new SettingsManager(this)
					.createSortingComparator(SettingsManager.SORT_TYPE_LAST_NAME));

			inBaseAdapter.notifyDataSetChanged();
			outBaseAdapter.notifyDataSetChanged();

			break;
		case "ByPosition":
			Collections.sort(outUserList, new SettingsManager(this)
					.createSortingComparator(SettingsManager.SORT_TYPE_POSITION));

			Collections.sort(inUsersList, new SettingsManager(this)
					.createSortingComparator(SettingsManager.SORT_TYPE_POSITION));
			inBaseAdapter.notifyDataSetChanged();
			outBaseAdapter.notifyDataSetChanged();

			break;
		case "ByName":
			Collections.sort(outUserList, new SettingsManager(this)
					.createSortingComparator(SettingsManager.SORT_TYPE_FIRST_NAME));

			Collections.sort(inUsersList, new SettingsManager(this)
					.createSortingComparator(SettingsManager.SORT_TYPE_FIRST_NAME));

			inBaseAdapter.notifyDataSetChanged();
			outBaseAdapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

	/**
	 * NEW_TASK with CLEAR_TASK empties the back stack, so the home section becomes the only
	 * activity.
	 */
	private void launchHomeScreen() {
		Intent intent = new Intent(this, ActivitiesSectionActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	/**
	 * Views looked up in onCreate; changePlayersButton is assigned only when the match has not
	 * ended.
	 */
	private class ViewHolder {

		public LinearAdapterView<User> notPlayingAdapterView,
				playingAdapterView;

		public Button editParticipationButton;

		public Button specifyPlayerPositionButton;

		public Button changePlayersButton;

		public ImageView sorting_btn;

		public RelativeLayout mQuickRegistration;

		public ImageView mBackButton;
	}

	/**
	 * Fetches match info off the UI thread, carrying either the result or the caught exception,
	 * and rebuilds both lists in onPostExecute on the UI thread.
	 */
	private class DataLoadTask extends
			AsyncTask<Void, Void, TaskResultData<MatchInfoRequestResult>> {

		private final int matchId;

		public DataLoadTask(int matchId) {
			this.matchId = matchId;
		}

		@Override
		protected TaskResultData<MatchInfoRequestResult> doInBackground(
				Void... params) {
			// Only S2SException and IOException are caught into the result; anything else escapes
			// doInBackground.
			TaskResultData<MatchInfoRequestResult> resultData = new TaskResultData<MatchInfoRequestResult>();
			RestService restService = ((S2SApplication) getApplicationContext())
					.getRestService();
			try {
				MatchInfoRequestResult result = restService
						.getMatchInfo(matchId);
				resultData.setValue(result);
			} catch (S2SException e) {
				resultData.setException(e);
			} catch (IOException e) {
				resultData.setException(e);
			}
			return resultData;
		}

		@Override
		protected void onPostExecute(TaskResultData<MatchInfoRequestResult> result) {
			super.onPostExecute(result);

			// On failure the error is only logged and the lists keep their previous contents.
			Exception exception = result.getException();
			if (exception == null) {
				Match match = result.getValue().getMatch();
				// Cleared before refilling so repeated loads on each resume do not duplicate
				// players.
				outUserList.clear();
				inUsersList.clear();
				players = match.getParticipants().getPlayerUsers();
				List<User> allUsers = Arrays.asList(match.getParticipants()
						.getPlayerUsers());
				for (User u : allUsers) {
					// For ended matches saved state and cards are ignored. Players marked N, NA or
					// dash are dropped, members 16 and 17 go out and the rest go in.
					if (matchState == MatchState.ENDED) {
						if (u.getParticipation().getPresentType() == Participation.PresentType.N
								|| u.getParticipation().getPresentType() == Participation.PresentType.NA
								|| u.getParticipation().getPresentType() == Participation.PresentType.dash) {
							continue;
						}
						if (u.getMemberNo() == 16 || u.getMemberNo() == 17) {
							outUserList.add(u);
						} else {
							inUsersList.add(u);
						}
						continue;
					}
					boolean mIsInPLay = false;

					// The int id is autoboxed to match the Integer keys of the saved map.
					InProgressPlayer ipp = inProgressPlayers
							.get(u.getId());

					// Saved state, when present, overrides the default placement by member number.
					if (ipp != null) {
						mIsInPLay = ipp.isPlaying();

					} else {
						// members 16 and 17 start on the bench by default
						if (u.getMemberNo() == 16 || u.getMemberNo() == 17) {
							mIsInPLay = false;
						} else {
							mIsInPLay = true;
						}
					}

					// Dropped for absence, any red card, or two or more yellows while in play. For
					// example, a benched player with two yellows still appears in the out list,
					// but the same player in play is hidden.
					if (u.getParticipation().getPresentType() == Participation.PresentType.N
							|| u.getParticipation().getPresentType() == Participation.PresentType.NA
							|| u.getParticipation().getPresentType() == Participation.PresentType.dash
							|| u.getStats().getRedCards().getCounter() >= 1
							|| (u.getStats().getYelowCards().getCounter() >= 2 && mIsInPLay)) {
						continue;
					}
					if (!mIsInPLay) {
						outUserList.add(u);
					} else {
						inUsersList.add(u);
					}
				}

				// With both lists empty only the no-participants text shows; otherwise the two
				// info texts show.
				if (inUsersList.isEmpty() && outUserList.isEmpty()) {
					noParticipants.setVisibility(View.VISIBLE);
					info01.setVisibility(View.GONE);
					info02.setVisibility(View.GONE);

				} else {
					noParticipants.setVisibility(View.GONE);
					info01.setVisibility(View.VISIBLE);
					info02.setVisibility(View.VISIBLE);
				}

				// Sorted after filling so both lists follow the settings order before the adapters
				// refresh.
				Comparator comparator = new SettingsManager(
						StartLineUpMatchInProgressActivity.this)
						.createSortingComparator();

				Collections.sort(outUserList, comparator);
				Collections.sort(inUsersList, comparator);
				inBaseAdapter.notifyDataSetChanged();
				outBaseAdapter.notifyDataSetChanged();

			} else if (exception instanceof IOException) {
				Log.e(TAG, exception.getMessage(), exception);
			} else if (exception instanceof S2SException) {
				Log.e(TAG, exception.getMessage(), exception);
			}
		}
	}

	/**
	 * Sends a dialog-chosen position for one user. The stored value is an empty string only as a
	 * success marker, and success triggers a full reload.
	 */
	private class ChangePosition extends
			AsyncTask<Void, Void, TaskResultData<String>> {

		private final int position;
		private final User user;

		public ChangePosition(int position, User user) {
			this.position = position;
			this.user = user;
			
		}

		@Override
		protected TaskResultData<String> doInBackground(Void... params) {
			TaskResultData<String> resultData = new TaskResultData<String>();
			RestService restService = ((S2SApplication) getApplicationContext())
					.getRestService();
			try {
				// Ids and position are sent as strings built with String.valueOf.
				restService.updatePlyaerPosition(String.valueOf(matchId),
						String.valueOf(user.getId()), String.valueOf(position));
				resultData.setValue(new String());
			} catch (S2SException e) {
				resultData.setException(e);
			} catch (IOException e) {
				resultData.setException(e);
			}
			return resultData;
		}

		@Override
		protected void onPostExecute(TaskResultData<String> result) {
			super.onPostExecute(result);

			Exception exception = result.getException();
			if (exception == null) {

				getMatchInfo(matchId);
			} else if (exception instanceof IOException) {
				Log.e(TAG, exception.getMessage(), exception);
			} else if (exception instanceof S2SException) {
				Log.e(TAG, exception.getMessage(), exception);
			}
		}
	}

	/**
	 * Posts a substitution's position change; isCalldetails decides whether the match is reloaded
	 * afterwards.
	 */
	private class UpdateUserPositionTask extends
			AsyncTask<Void, Void, TaskResultData<String>> {

		private final int position;

		private final int userId;

		private final boolean isCalldetails;

		public UpdateUserPositionTask(int userId, int position,
				boolean isCalldetails) {
			this.position = position;
			this.userId = userId;
			this.isCalldetails=isCalldetails;
		}

		@Override
		protected TaskResultData<String> doInBackground(Void... params) {
			TaskResultData<String> resultData = new TaskResultData<String>();
			RestService restService = ((S2SApplication) getApplicationContext())
					.getRestService();
			try {
				String result = restService.updatePlyaerPosition(
						String.valueOf(matchId), String.valueOf(userId),
						String.valueOf(position));
				resultData.setValue(result);
			} catch (S2SException e) {
				resultData.setException(e);
			} catch (IOException e) {
				resultData.setException(e);
			}
			return resultData;
		}

		@Override
		protected void onPostExecute(TaskResultData<String> result) {
			super.onPostExecute(result);
			Exception exception = result.getException();
			// The reload runs whenever the flag is true, even when the request failed.
			if(isCalldetails){
				getMatchInfo(matchId);
			}
			// Errors are only logged; a local move already made by the listener is not undone.
			if (exception != null) {
				if (exception instanceof IOException) {
					Log.e(TAG, exception.getMessage(), exception);
				} else if (exception instanceof S2SException) {
					Log.e(TAG, exception.getMessage(), exception);
				}
			}
		}
	}
}
