/*
 * Shows a match's players split into an on-field list and an off-field list, lets each player's
 * minutes be set, and uploads those minutes. onResume fetches the match through DataLoadTask when
 * a network is connected, and its onPostExecute refills the two user lists that back the two
 * TimePerPlayerAdapter instances, sorts them and hides whichever list is empty. A sort picked from
 * the popup re-sorts both lists in place and is saved per match, and the next load reapplies it.
 * The choose button posts every player's minutes through UpdateTimePlayedTask and closes the
 * screen on success. Before a match has loaded, the button does nothing.
 */
package com.s2s.fm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.s2s.fm.communication.RestService;
import com.s2s.fm.communication.S2SException;
import com.s2s.fm.entity.ActivityType;
import com.s2s.fm.entity.InProgressPlayer;
import com.s2s.fm.entity.Match;
import com.s2s.fm.entity.MatchInfoRequestResult;
import com.s2s.fm.entity.MatchState;
import com.s2s.fm.entity.Participation;
import com.s2s.fm.entity.UpdateTimePlayedResponse;
import com.s2s.fm.entity.User;
import com.s2s.fm.ui.MatchDetailsActivity;
import com.s2s.fm.ui.SettingsManager;
import com.s2s.fm.ui.UIUtils;
import com.s2s.fm.ui.view.LinearAdapterView;
import com.s2s.fm.utility.BaseActivity;
import com.s2s.fm.utility.util.DialogUtil;
import com.s2s.fm.utility.util.file.MatchInProgressUtil;
import com.s2s.fm.utility.util.file.MatchManagerPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

public class TimePerPlayerActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "StartLineUpActivity";
	/**
	 * Intent extra key; onCreate reads it with getInt, so callers must put the match id as an int
	 * or it reads as 0.
	 */
	public static final String MATCH_ID = "match_id";
	public static final String MATCH_STATE = "match_state";

	private int matchId;

	/**
	 * Players placed on the field; the same list object is handed to inBaseAdapter, so it is
	 * cleared and refilled in place, never replaced.
	 */
	private List<User> inUsersList;
	/**
	 * Players placed off the field; shared with outBaseAdapter the same way as inUsersList.
	 */
	private List<User> outUserList;
	private TimePerPlayerAdapter inBaseAdapter;
	private TimePerPlayerAdapter outBaseAdapter;
	/**
	 * Null until the first successful load; updateTimePlayed checks this before uploading.
	 */
	private Match match;

	/**
	 * Keeps references to the views of this activity.
	 */
	private class ViewHolder {
		public LinearAdapterView<User> playingAdapterView;
		public LinearAdapterView<User> notPlayingAdapterView;
		public Button chooseTimePlayedButton;
		public Button editParticipationButton;
		public ImageView sorting_btn;
	}

	private ViewHolder viewHolder;
	private LinearAdapterView<User> membersList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.time_per_player);
		// Precondition: the launching intent must carry extras, since getExtras() is dereferenced
		// directly.
		matchId = getIntent().getExtras().getInt(MATCH_ID);
		inUsersList = new ArrayList<User>();
		outUserList = new ArrayList<User>();
		membersList = (LinearAdapterView<User>) findViewById(R.id.membersList);
		// Both adapters keep references to the two lists, so later clear, add and sort calls on
		// the lists show up after notifyDataSetChanged.
		inBaseAdapter = new TimePerPlayerAdapter(TimePerPlayerActivity.this, inUsersList);
		outBaseAdapter = new TimePerPlayerAdapter(TimePerPlayerActivity.this, outUserList);
		viewHolder = new ViewHolder();
		viewHolder.editParticipationButton = (Button) findViewById(R.id.start_line_up_edit_participation);
		viewHolder.editParticipationButton.setOnClickListener(TimePerPlayerActivity.this);

		viewHolder.sorting_btn = (ImageView) findViewById(R.id.start_line_up_img);
		viewHolder.sorting_btn.setOnClickListener(TimePerPlayerActivity.this);

		viewHolder.notPlayingAdapterView = (LinearAdapterView<User>) findViewById(R.id.time_per_player_out);
		viewHolder.notPlayingAdapterView.setAdapter(outBaseAdapter);

		viewHolder.playingAdapterView = (LinearAdapterView<User>) findViewById(R.id.time_per_player_list_in);
		viewHolder.playingAdapterView.setAdapter(inBaseAdapter);

		viewHolder.chooseTimePlayedButton = (Button) findViewById(R.id.time_per_player_choose);
		viewHolder.chooseTimePlayedButton.setOnClickListener(this);

		ImageView backButton = (ImageView) findViewById(R.id.back_button);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back button opens the shared action dialog instead of calling finish here.
				DialogUtil.showActionDialog(TimePerPlayerActivity.this, null);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		((S2SApplication) getApplication()).getImageFether().setExitTasksEarly(false);
		// Reloads on every resume, not only on first create, so changes made on other screens
		// appear when returning.
		getMatchInfo(matchId);
	}

	@Override
	protected void onPause() {
		super.onPause();
		S2SApplication app = (S2SApplication) getApplication();
		// Tells the image fetcher to stop pending work early and flushes its cache while the
		// screen is hidden; onResume undoes the first step.
		app.getImageFether().setExitTasksEarly(true);
		app.getImageFether().flushCache();
	}

	private void getMatchInfo(int matchId) {
		if (isNetworkConnected()) {
			// A new task is created per call, because an AsyncTask instance can only be executed
			// once.
			new DataLoadTask(matchId).execute();
		} else {
			UIUtils.showConnectionErrorDialog(TimePerPlayerActivity.this);
		}
	}

	/**
	 * 
	 * @return <code>true</code> if network connection is available
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no active network, which counts as not
		// connected.
		return (networkInfo != null) && networkInfo.isConnected();
	}

	/**
	 * Fetches match info off the main thread; the result carries either a value or one of the two
	 * caught exception types, and onPostExecute rebuilds the lists from it.
	 */
	private class DataLoadTask extends AsyncTask<Void, Void, TaskResultData<MatchInfoRequestResult>> {

		private final int matchId;

		public DataLoadTask(int matchId) {
			this.matchId = matchId;
		}

		@Override
		protected TaskResultData<MatchInfoRequestResult> doInBackground(Void... arg0) {
			TaskResultData<MatchInfoRequestResult> result = new TaskResultData<MatchInfoRequestResult>();
			RestService service = ((S2SApplication) getApplicationContext()).getRestService();
			try {
				MatchInfoRequestResult matchInfoRequestResult = service.getMatchInfo(matchId);
				Log.v(TAG, "matchInfoRequestResult:" + matchInfoRequestResult.getAccess());
				result.setValue(matchInfoRequestResult);
			} catch (S2SException e) {
				result.setException(e);
			} catch (IOException e) {
				result.setException(e);
			}
			return result;
		}

		/**
		 * Runs on the main thread, so it may touch the lists, adapters and views directly.
		 */
		protected void onPostExecute(TaskResultData<MatchInfoRequestResult> result) {
			super.onPostExecute(result);
			Exception taskException = result.getException();
			if (taskException == null) {
				match = result.getValue().getMatch();
				// A match that has already been played is shown read-only: the adapters then
				// ignore taps on the time area.
				inBaseAdapter.setCanEdit(!match.isPlayed());
				outBaseAdapter.setCanEdit(!match.isPlayed());
				// Clearing first keeps repeated resumes from adding the same players twice.
				outUserList.clear();
				inUsersList.clear();
				// In-progress player state saved for this match, keyed by user id and looked up
				// per user below.
				Map<Integer, InProgressPlayer> saved = MatchInProgressUtil.getSavedPlayers(TimePerPlayerActivity.this, match.getId());
				// Match states in which placement comes from the saved in-progress data rather
				// than from member numbers.
				EnumSet<MatchState> validStates = EnumSet.of(MatchState.STARTED_SECOND_HALF, MatchState.ENDED_FIRST_HALF, MatchState.STARTED_FIRST_HALF,
						MatchState.ENDED_SECOND_HALF, MatchState.THIRD_HALF_STARTED, MatchState.THIRD_HALF_ENDED, MatchState.FOURTH_HALF_STARTED);

				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(TimePerPlayerActivity.this);
				MatchState currentState = null;
				try {
					// The state is stored per match under "current_match_state" plus the id; when
					// nothing valid is stored, valueOf throws and currentState stays null, which
					// selects the default layout below.
					currentState = MatchState.valueOf(sharedPreferences.getString("current_match_state" + matchId, ""));
				} catch (IllegalArgumentException ex) {
					// no valid state saved for this match
				}

				for (User user : Arrays.asList(match.getParticipants().getPlayerUsers())) {
					// In-progress branch: each remaining player goes in or out according to the
					// saved isPlaying flag.
					if (currentState != null && validStates.contains(currentState)) {
						InProgressPlayer inProgressPlayer = saved.get(user.getId());
						// Players marked N, NA or dash are skipped in both branches, so they
						// appear in neither list.
						if (user.getParticipation().getPresentType() == Participation.PresentType.N || user.getParticipation().getPresentType() == Participation.PresentType.NA
								|| user.getParticipation().getPresentType() == Participation.PresentType.dash) {
							continue;
						}

						// sent-off players are only listed when they are off the field
						if ((user.getStats().getRedCards().getCounter() >= 1 || user.getStats().getYelowCards().getCounter() >= 2)
								&& inProgressPlayer.isPlaying()) {
							// E.g. 0 red and 2 yellow cards with isPlaying true: dropped from both
							// lists; the same cards with isPlaying false: added to the out list.
							continue;
						}

						if (!inProgressPlayer.isPlaying()) {
							outUserList.add(user);
						} else {

							inUsersList.add(user);
						}
					} else {
						if (user.getParticipation().getPresentType() == Participation.PresentType.N || user.getParticipation().getPresentType() == Participation.PresentType.NA
								|| user.getParticipation().getPresentType() == Participation.PresentType.dash) {
							continue;

						}

						// Default branch: member numbers 16 and 17, which the adapter labels as
						// substitute and not playing, go to the out list; every other present
						// player goes in.
						if (user.getMemberNo() == 16 || user.getMemberNo() == 17) {
							outUserList.add(user);
						} else {
							inUsersList.add(user);
						}
					}

				}

				// Initial order comes from the app-wide sort setting; a per-match choice applied
				// further down overrides it.
				Comparator<User> comparator = new SettingsManager(TimePerPlayerActivity.this).createSortingComparator();

				Collections.sort(outUserList, comparator);
				Collections.sort(inUsersList, comparator);

				// An empty list is hidden instead of being left as a blank section.
				if (outUserList.isEmpty()) {
					viewHolder.notPlayingAdapterView.setVisibility(View.GONE);
				} else {
					viewHolder.notPlayingAdapterView.setVisibility(View.VISIBLE);
				}
				if (inUsersList.isEmpty()) {
					viewHolder.playingAdapterView.setVisibility(View.GONE);
				} else {
					viewHolder.playingAdapterView.setVisibility(View.VISIBLE);
				}

				// The adapters convert percentages to minutes using this duration, so it must be
				// set before any time dialog is opened.
				inBaseAdapter.setMatchDuration(match.getDuration());
				outBaseAdapter.setMatchDuration(match.getDuration());
				MatchManagerPreferences preferences = new MatchManagerPreferences(TimePerPlayerActivity.this);
				// The stored value is one of the keys written by the sorting popup; when it is
				// empty, the settings-based order from above is kept.
				if (!preferences.getMatchTypeOfSorting("" + matchId).isEmpty()) {
					sorting(preferences.getMatchTypeOfSorting("" + matchId));
				}
				// Notify once after filling, sorting and setting the duration, so each list
				// redraws with its final contents.
				inBaseAdapter.notifyDataSetChanged();
				outBaseAdapter.notifyDataSetChanged();
			} else {
				// Only the two exception types stored by doInBackground can reach here:
				// IOException shows the connection dialog, and S2SException shows the server's
				// message.
				if (taskException instanceof IOException) {
					Log.e(TAG, taskException.getMessage(), taskException);
					UIUtils.showConnectionErrorDialog(TimePerPlayerActivity.this);
				} else if (taskException instanceof S2SException) {
					Log.e(TAG, taskException.getMessage(), taskException);
					UIUtils.showErrorDialog(TimePerPlayerActivity.this, ((S2SException) taskException).getErrorMessage(), "S2S");
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.start_line_up_img:
			showSortingPopup();
			break;
		case R.id.start_line_up_edit_participation:
			// Opens the match's detail screen with CLEAR_TOP and finishes this one, so this screen
			// is not left on the back stack.
			intent = new Intent(this, MatchDetailsActivity.class);
			intent.putExtra("entry_id", matchId);
			intent.putExtra("entry_type", ActivityType.MATCH);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		case R.id.time_per_player_choose:
			updateTimePlayed();
			break;
		}
	}

	private void showSortingPopup() {
		// The order of these labels must match the positions handled in onItemClick: 0 first name,
		// 1 last name, 2 position, 3 uniform number, 4 time played.
		final String[] sortItems = { this.getString(R.string.first_name), this.getString(R.string.last_name), this.getString(R.string.position),
				this.getString(R.string.uniform_no), this.getString(R.string.time_played) };
		final MatchManagerPreferences preferences = new MatchManagerPreferences(this);
		DialogUtil.showListDialog(TimePerPlayerActivity.this, R.string.sort_by, new DialogUtil.onListItemClick() {

			@Override
			public void onItemClick(int position, String buttonText) {
				// Each choice is applied immediately and also saved under the match id, so
				// DataLoadTask reapplies it on the next load.
				switch (position) {
				case 0:
					sorting("ByName");
					preferences.setMatchTypeOfSorting("" + matchId, "ByName");
					break;

				case 1:
					sorting("ByLastName");
					preferences.setMatchTypeOfSorting("" + matchId, "ByLastName");
					break;
				case 2:
					sorting("ByPosition");
					preferences.setMatchTypeOfSorting("" + matchId, "ByPosition");

					break;
				case 3:
					sorting("ByUniformNo");
					preferences.setMatchTypeOfSorting("" + matchId, "ByUniformNo");

					break;
				case 4:
					sorting("ByTime");
					preferences.setMatchTypeOfSorting("" + matchId, "ByTime");
					break;

				}
			}

			@Override
			public void onCancel() {

			}
		}, sortItems);
	}

	/**
	 * Keys must match the strings saved by the popup, and an unknown key leaves both lists
	 * untouched. Each case sorts both lists with its own comparator and redraws them. With
	 * "ByTime", minutes edited in the dialogs change the order only when a sort runs again.
	 */
	private void sorting(String sortingKey) {
		switch (sortingKey) {
		case "ByLastName":
			Collections.sort(outUserList, new SettingsManager(this).createSortingComparator(SettingsManager.SORT_TYPE_LAST_NAME));
			Collections.sort(inUsersList, new SettingsManager(this).createSortingComparator(SettingsManager.SORT_TYPE_LAST_NAME));
			inBaseAdapter.notifyDataSetChanged();
			outBaseAdapter.notifyDataSetChanged();
			break;
		case "ByName":
			Collections.sort(outUserList, new SettingsManager(this).createSortingComparator(SettingsManager.SORT_TYPE_FIRST_NAME));
			Collections.sort(inUsersList, new SettingsManager(this).createSortingComparator(SettingsManager.SORT_TYPE_FIRST_NAME));
			inBaseAdapter.notifyDataSetChanged();
			outBaseAdapter.notifyDataSetChanged();
			break;
		case "ByUniformNo":
			Collections.sort(outUserList, new SettingsManager(this).createSortingComparator(SettingsManager.SORT_TYPE_UNIFORM_NO));
			Collections.sort(inUsersList, new SettingsManager(this).createSortingComparator(SettingsManager.SORT_TYPE_UNIFORM_NO));
			inBaseAdapter.notifyDataSetChanged();
			outBaseAdapter.notifyDataSetChanged();
			break;
		case "ByPosition":
			Collections.sort(outUserList, new SettingsManager(this).createSortingComparator(SettingsManager.SORT_TYPE_POSITION));
			Collections.sort(inUsersList, new SettingsManager(this).createSortingComparator(SettingsManager.SORT_TYPE_POSITION));
			inBaseAdapter.notifyDataSetChanged();
			outBaseAdapter.notifyDataSetChanged();
			break;
		case "ByTime":
			Collections.sort(outUserList, new SettingsManager(this).createSortingComparator(SettingsManager.SORT_TYPE_PLAYING_TIME));
			Collections.sort(inUsersList, new SettingsManager(this).createSortingComparator(SettingsManager.SORT_TYPE_PLAYING_TIME));
			inBaseAdapter.notifyDataSetChanged();
			outBaseAdapter.notifyDataSetChanged();
			break;
		}
	}

	/**
	 * Sends the current minutes of every player user of the match, including players hidden from
	 * both lists. The adapters edit these same User objects, so the minutes picked in the dialogs
	 * are the ones sent.
	 */
	private class UpdateTimePlayedTask extends AsyncTask<Void, Void, TaskResultData<UpdateTimePlayedResponse>> {

		@Override
		protected TaskResultData<UpdateTimePlayedResponse> doInBackground(Void... params) {
			TaskResultData<UpdateTimePlayedResponse> result = new TaskResultData<UpdateTimePlayedResponse>();
			RestService restService = ((S2SApplication) getApplicationContext()).getRestService();

			// Keyed by user id; append falls back to an ordered insert for out-of-order ids, and a
			// repeated id replaces the earlier value.
			SparseArray<String> playerAndTimeList = new SparseArray<String>();

			for (User user : match.getParticipants().getPlayerUsers()) {
				playerAndTimeList.append(user.getId(), String.valueOf(user.getParticipation().getMinPlayed()));
			}

			try {
				UpdateTimePlayedResponse timePlayedResponse = restService.updateTimePlayedPerPlayer(String.valueOf(matchId), playerAndTimeList);
				result.setValue(timePlayedResponse);
			} catch (S2SException e) {
				result.setException(e);
			} catch (IOException e) {
				result.setException(e);
			}
			return result;
		}

		protected void onPostExecute(TaskResultData<UpdateTimePlayedResponse> result) {
			super.onPostExecute(result);
			Exception taskException = result.getException();
			// The screen closes only after a successful upload; on failure it stays open with the
			// edited minutes, so the user can try again.
			if (taskException == null) {
				TimePerPlayerActivity.this.finish();
			} else if (taskException instanceof IOException) {
				UIUtils.showConnectionErrorDialog(TimePerPlayerActivity.this);
			} else if (taskException instanceof S2SException) {
				UIUtils.showErrorDialog(TimePerPlayerActivity.this, ((S2SException) taskException).getErrorMessage(), "S2S");
			}
		}
	}

	private void updateTimePlayed() {
		// Guards against uploading before the first load has set match.
		if (match == null) {
			return;
		}
		if (isNetworkConnected()) {
			new UpdateTimePlayedTask().execute();
		} else {
			UIUtils.showConnectionErrorDialog(TimePerPlayerActivity.this);
		}
	}
}
