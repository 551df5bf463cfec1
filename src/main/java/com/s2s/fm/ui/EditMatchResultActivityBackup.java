/*
 * Shows and drives the screen for one match: it loads the match from the server, fills in teams,
 * scores, date and location, and runs the match clock through a state machine, one half at a time.
 * onResume restores the saved MatchState and each player's playing time, then starts a
 * DataLoadTask whose result fills the views and seeds the player map. onPause stops the clock and
 * saves both again. The timer button moves the state from NOT_STARTED through STARTED_FIRST_HALF,
 * ENDED_FIRST_HALF and STARTED_SECOND_HALF to ENDED by way of two dialogs, while timerHandler
 * updates every player's time on each clock tick. Background tasks send the score, the minutes
 * played and the match start to the RestService.
 */
package com.s2s.fm.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.s2s.fm.ChangePlayersActivity;
import com.s2s.fm.LoginActivity;
import com.s2s.fm.R;
import com.s2s.fm.RegisterResultsAdapter;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.SituationActivity;
import com.s2s.fm.StartLineUpActivity;
import com.s2s.fm.StartLineUpMatchInProgressActivity;
import com.s2s.fm.TaskResultData;
import com.s2s.fm.TimePerPlayerActivity;
import com.s2s.fm.TimerManager;
import com.s2s.fm.communication.RestService;
import com.s2s.fm.communication.S2SException;
import com.s2s.fm.entity.BaseResponse;
import com.s2s.fm.entity.GroundType;
import com.s2s.fm.entity.InProgressPlayer;
import com.s2s.fm.entity.Match;
import com.s2s.fm.entity.MatchInfoRequestResult;
import com.s2s.fm.entity.MatchState;
import com.s2s.fm.entity.Participation;
import com.s2s.fm.entity.SituationActivityData;
import com.s2s.fm.entity.Stats;
import com.s2s.fm.entity.Team;
import com.s2s.fm.entity.UpdateTimePlayedResponse;
import com.s2s.fm.entity.User;
import com.s2s.fm.ui.view.LinearAdapterView;
import com.s2s.fm.ui.view.LinearAdapterView.OnItemClickListener;
import com.s2s.fm.utility.util.DateUtils;
import com.s2s.fm.utility.util.MatchUtils;
import com.s2s.fm.utility.util.file.MatchInProgressUtil;
import com.s2s.fm.utility.util.file.MatchManagerPreferences;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

/**
 * Activity that is also the item listener for the results list and the click listener for the
 * header, line-up, time-played and timer views; onClick tells these apart by view id.
 */
public class EditMatchResultActivityBackup extends FragmentActivity implements
		OnItemClickListener<String>, OnClickListener {

	/**
	 * Log tag shared by the activity and all of its tasks.
	 */
	private static final String TAG = "EditMatchResultActivity";
	/**
	 * Intent extra key for the match id; it is also passed on when the line-up, situation and time
	 * screens are launched.
	 */
	public static final String MATCH_ID = "match_id";
	public static final String IS_PLAYED = "is_played";
	/**
	 * Used as a prefix for both the per-match preference file name and the key inside it; for
	 * match 12 both become "is_warning12".
	 */
	private static final String IS_WARNING = "is_warning";
	/**
	 * Prefix for the default-preferences key that holds the saved state; for match 12 the key is
	 * "current_match_state12".
	 */
	public static final String MATCH_STATE = "current_match_state";
	public static final String MATCH_IS_FUTURE = "match_is_future";
	private int matchID;
	/**
	 * Read from the "team_id" extra in onCreate.
	 */
	private int mSelectedTeamId;
	private String mSelectedTeamName;
	/**
	 * Rebuilt by fill on each load as the label, the two team names and the formatted date.
	 */
	private String mSubject = "";
	/**
	 * Match state
	 */
	private MatchState matchState;

	/**
	 * Adapters && Modifiable Views
	 */
	private ViewHolder viewHolder;
	/**
	 * Created with only the match id; it gets the match and the state each time fill runs.
	 */
	private RegisterResultsAdapter registerResultsAdapter;

	/**
	 * Last match received from the server; it is null until the first DataLoadTask or
	 * StartMatchTask finishes, so handlers that read it check for null first.
	 */
	private Match match;
	private int assist_size = 0;
	private int red_card_size = 0;
	private int yellow_card_size = 0;

	/**
	 * Read from the MATCH_IS_FUTURE extra; together with NOT_STARTED it decides whether the start
	 * warning may be shown.
	 */
	private boolean isFuture;
	/**
	 * Timer manager
	 */
	private TimerManager timerManager;

	/**
	 * Reads the extras, which must be present because getExtras() is dereferenced directly, then
	 * binds the views into the ViewHolder and wires the listeners. Loading the data is left to
	 * onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_match);

		// Get Data
		matchID = getIntent().getExtras().getInt(MATCH_ID);
		mSelectedTeamId = getIntent().getExtras().getInt("team_id");
		isFuture = getIntent().getExtras().getBoolean(MATCH_IS_FUTURE);
		mSelectedTeamName = getIntent().getExtras().getString("team_name");

		viewHolder = new ViewHolder();

		// register results list
		viewHolder.linearAdapterView = (LinearAdapterView<String>) findViewById(R.id.register_results);
		// The adapter has no match data yet at this point; fill hands it the match later through
		// setData.
		registerResultsAdapter = new RegisterResultsAdapter(this, matchID);
		viewHolder.linearAdapterView.setAdapter(registerResultsAdapter);
		viewHolder.linearAdapterView.setOnItemClickListener(this);
		registerResultsAdapter.notifyDataSetChanged();
		viewHolder.timePlayedInfoImageView = (TextView) findViewById(R.id.time_played_per_player_info);

		// header
		viewHolder.registerResultInfoImageView = (TextView) findViewById(R.id.register_result_info);
		viewHolder.registerResultInfoImageView.setOnClickListener(this);
		viewHolder.opponentTextView = (TextView) findViewById(R.id.opponentTeam);
		viewHolder.ownTeamTextView = (TextView) findViewById(R.id.ownTeam);
		viewHolder.opponentScoreTextView = (TextView) findViewById(R.id.opponentTeamGoal);
		viewHolder.ownTeamScoreTextView = (TextView) findViewById(R.id.ownTeamGoal);
		viewHolder.timerTextView = (TextView) findViewById(R.id.timer);
		viewHolder.matchDateTextView = (TextView) findViewById(R.id.matchDate);
		viewHolder.matchLocatioTextView = (TextView) findViewById(R.id.matchLocation);

		viewHolder.timePlayedPerPlayerLayout = (LinearLayout) findViewById(R.id.edit_match_time_played);
		viewHolder.timePlayedPerPlayerLayout.setOnClickListener(this);
		viewHolder.startLineUpLayout = (LinearLayout) findViewById(R.id.edit_match_start_line_up);
		viewHolder.startLineUpLayout.setOnClickListener(this);
		viewHolder.timerImageButton = (ImageButton) findViewById(R.id.time_button);
		viewHolder.timerImageButton.setOnClickListener(this);
		viewHolder.timerPeriodTextView = (TextView) findViewById(R.id.timer_period);

		viewHolder.timePerPlayerInfoImageView = (ImageView) findViewById(R.id.time_per_player_info_dialog);
		viewHolder.timePerPlayerInfoImageView.setOnClickListener(this);
		viewHolder.startLineUpInfoDialogImageView = (ImageView) findViewById(R.id.start_line_up_info_dialog);
		viewHolder.startLineUpInfoDialogImageView.setOnClickListener(this);

		// The clock is keyed by the match id as a string, so its saved time belongs to this match;
		// its tick messages go to timerHandler.
		timerManager = new TimerManager(this, String.valueOf(matchID));
		timerManager.addHandler(timerHandler);

		// The log-book save button saves nothing here; it only opens the home screen through
		// launchHomeScreen.
		findViewById(R.id.log_book_save).setOnClickListener(
				mComposeMessageButtonClickListener);

		S2SApplication application = (S2SApplication) getApplication();

		// back button
		ImageView backButtonImageView = (ImageView) findViewById(R.id.back_button);
		backButtonImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Listener for the log-book save button.
	 */
	OnClickListener mComposeMessageButtonClickListener = new OnClickListener() {
		public void onClick(View v) {
				launchHomeScreen();
		}
	};


	/**
	 * Starts the home screen activity
	 */
	private void launchHomeScreen() {
		Intent intent = new Intent(this, ActivitiesSectionActivity.class);
		// Starts a new task, clearing the previous activities
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	/**
	 * Reloads the match on every resume, so changes made on the line-up, situation or player
	 * screens show up when the user returns.
	 */
	protected void onResume() {
		super.onResume();
		getMatchInfo(matchID);
		// A null result means no state was saved; it becomes NOT_STARTED below, after the
		// in-progress check.
		matchState = MatchUtils.gatMatchState(this, matchID);
		if (matchState != null && MatchUtils.inProgressState.contains(matchState)) {
			// Saved players are restored only for states in inProgressState. An empty map replaces
			// a missing save so that timerHandler and onPause always have a map to work with.
			inProgressPlayers = (HashMap<Integer, InProgressPlayer>) MatchInProgressUtil
					.getSavedPlayers(EditMatchResultActivityBackup.this, matchID);
			if (inProgressPlayers == null) {
				inProgressPlayers = new HashMap<Integer, InProgressPlayer>();
			}
			// The clock is resumed only if the user did not pause it from the manage dialog, so a
			// paused clock stays paused across leaving and returning.
			if (!timerManager.isPaused() && MatchUtils.isMatchInProgress(matchState)) {
				timerManager.resume();
			}
		}
		if (matchState == null) {
			matchState = MatchState.NOT_STARTED;
		}

		// The warning is limited to once per activity instance through isWarning, and to once per
		// match through the preference checked in showMatchWarning. With no network isWarning
		// stays true, so the next resume tries again.
		if (matchState == MatchState.NOT_STARTED && isWarning && isFuture) {
			if (isNetworkConnected()) {
				showMatchWarning();
				isWarning = false;
			}
		} else if (matchState != MatchState.NOT_STARTED && matchState != MatchState.ENDED) {
			viewHolder.timerTextView.setText(timerManager.getStringCurrentTime());
			viewHolder.timePlayedInfoImageView.setText(getString(R.string.players_out_in));
		}

		setMatchStateTextAndTimerIcon(matchState);

		// Update Adapter data
		if (registerResultsAdapter != null) {
			registerResultsAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Maps the state to the period label and timer icon: the play icon when the next action starts
	 * a half, the stop icon while a half runs, and the clicked stop icon once the match has ended.
	 * A state missing from the switch leaves the label empty and the icon as it was.
	 */
	private void setMatchStateTextAndTimerIcon(MatchState matchState) {
		String periodText = "";
		switch (matchState) {
		case NOT_STARTED:
			periodText = getString(R.string.start_first_half);
			viewHolder.timerImageButton.setImageResource(R.drawable.timer_play_selector);
			break;

		case ENDED:
			periodText = getString(R.string.match_ended);
			viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_clicked);
			break;
		case ENDED_FIRST_HALF:
			periodText = getString(R.string.start_second_half);
			viewHolder.timerImageButton.setImageResource(R.drawable.timer_play_selector);
			break;
		case STARTED_SECOND_HALF:
			periodText = getString(R.string.end_match);
			viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_selector);
			break;
		case STARTED_FIRST_HALF:
			periodText = getString(R.string.end_first_half);
			viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_selector);
			break;
		}
		viewHolder.timerPeriodTextView.setText(periodText);
	}

	/**
	 * Same mapping, but here ending the second half is its own step, followed by a third period:
	 * ENDED_SECOND_HALF offers to start the third and THIRD_HALF_STARTED offers to end it.
	 */
	private void setMatchStateTextAndTimerIconV2(MatchState matchState) {
		String periodText = "";
		switch (matchState) {
			case NOT_STARTED:
				periodText = getString(R.string.start_first_half);
				viewHolder.timerImageButton.setImageResource(R.drawable.timer_play_selector);
				break;
			case ENDED:
				periodText = getString(R.string.match_ended);
				viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_clicked);
				break;
			case ENDED_FIRST_HALF:
				periodText = getString(R.string.start_second_half);
				viewHolder.timerImageButton.setImageResource(R.drawable.timer_play_selector);
				break;
			case STARTED_SECOND_HALF:
				periodText = getString(R.string.end_second_half);
				viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_selector);
				break;
			case STARTED_FIRST_HALF:
				periodText = getString(R.string.end_first_half);
				viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_selector);
				break;
			case ENDED_SECOND_HALF:
				periodText = getString(R.string.start_third_half);
				viewHolder.timerImageButton.setImageResource(R.drawable.timer_play_selector);
				break;
			case THIRD_HALF_STARTED:
				periodText = getString(R.string.end_third_half);
				viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_selector);
				break;
		}
		viewHolder.timerPeriodTextView.setText(periodText);
	}

	/**
	 * Label for the end button in the manage dialog: during the second half it ends the match,
	 * during the first half it ends only that half, and any other state gives an empty label.
	 */
	protected String getMathcEndPeriod() {
		String result = "";
		switch (matchState) {
		case STARTED_SECOND_HALF:
			result = getString(R.string.end_match);
			break;
		case STARTED_FIRST_HALF:
			result = getString(R.string.end_first_half);
			break;
		}
		return result;
	}

	/**
	 * Stops the clock while the screen is hidden; onResume resumes it. State and players are saved
	 * only while a half is in progress or after the match has ended, so a NOT_STARTED match leaves
	 * nothing saved.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		timerManager.stopTimer();
		if (MatchUtils.isMatchInProgress(matchState)
				|| matchState == MatchState.ENDED) {
			saveMatchState();
			MatchInProgressUtil.saveInProgressPlayers(
					EditMatchResultActivityBackup.this, inProgressPlayers, matchID);
		}
	}

	/**
	 * Task that retrieves the match info
	 */
	private class DataLoadTask extends
			AsyncTask<Void, Void, TaskResultData<MatchInfoRequestResult>> {

		private final int matchId;
		private final LoginActivity.DimProgressDialog loadDialog;

		/**
		 * Runs on the creating thread and shows the progress dialog before execute, so the task
		 * has to be built on the main thread, as getMatchInfo does.
		 */
		public DataLoadTask(int matchId) {
			super();
			this.matchId = matchId;
			// The dialog is also kept in the activity field, but each load keeps its own reference
			// that onPostExecute dismisses.
			dialog = new LoginActivity.DimProgressDialog(EditMatchResultActivityBackup.this);
			loadDialog = dialog;
			dialog.show();
		}

		/**
		 * Runs the network call off the main thread. Both S2SException and IOException are stored
		 * in the result rather than thrown, so onPostExecute can pick the dialog to show.
		 */
		@Override
		protected TaskResultData<MatchInfoRequestResult> doInBackground(
				Void... params) {
			TaskResultData<MatchInfoRequestResult> result = new TaskResultData<MatchInfoRequestResult>();

			S2SApplication application = (S2SApplication) getApplicationContext();
			RestService restService = application.getRestService();

			try {
				MatchInfoRequestResult matchInfoRequestResult = restService
						.getMatchInfo(matchId);
				Log.v(TAG, "matchInfoRequestResult:"
						+ matchInfoRequestResult.getAccess());
				result.setValue(matchInfoRequestResult);
			} catch (S2SException e) {
				result.setException(e);
			} catch (IOException e) {
				result.setException(e);
			}

			return result;
		}

		@Override
		protected void onPostExecute(TaskResultData<MatchInfoRequestResult> result) {
			super.onPostExecute(result);
			// The dialog is dismissed first so that it closes whatever the outcome.
			if (loadDialog != null && loadDialog.isShowing())
				loadDialog.dismiss();

			final Exception exception = result.getException();
			if (exception == null) {

				// A null state is possible only if this load finishes before onResume has set a
				// default.
				if (matchState == null) {
					matchState = MatchState.NOT_STARTED;
					viewHolder.timerPeriodTextView
							.setText(getString(R.string.start_first_half));
				}

				match = result.getValue().getMatch();

				// For an ended match the timer button is disabled, so the clock cannot be started
				// again.
				if (matchState == MatchState.ENDED) {
					viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_clicked);
					viewHolder.timerImageButton.setClickable(false);
					viewHolder.timerPeriodTextView
							.setText(getString(R.string.match_ended));
				}

				// fill runs after the state has been settled, so the adapter and the score views
				// get the final state.
				fill(match);

				// Seeds the saved players only when nothing is saved for this match yet; an
				// existing save is not overwritten here, and onPause persists the live map.
				if (MatchInProgressUtil.getSavedPlayers(EditMatchResultActivityBackup.this, matchId) == null) {
					MatchInProgressUtil.saveInProgressPlayers(
							EditMatchResultActivityBackup.this,
							inProgressPlayers, matchId);
				}

				// During a running half the map is merged with the server's player stats and the
				// overtime reminder is checked; both need match, which has just been assigned.
				if (MatchUtils.isMatchInProgress(matchState)) {
					storeInProgressPlayers(match);
					remindAboutTimer();
				}
				// The start button sets this flag right after calling getMatchInfo, but
				// onPostExecute runs later on the main thread, so the flag is already true here
				// and the first load after kickoff sends the score exactly once.
				if (isMatchFirstStarted) {
					updateScoreOnserver();
					isMatchFirstStarted = false;
				}
				if (registerResultsAdapter != null)
					registerResultsAdapter.notifyDataSetChanged();

			} else if (exception instanceof IOException) {

				Log.e(TAG, exception.getMessage(), exception);
				UIUtils.showConnectionErrorDialog(EditMatchResultActivityBackup.this);

			} else if (exception instanceof S2SException) {
				Log.e(TAG, exception.getMessage(), exception);
				UIUtils.showErrorDialog(EditMatchResultActivityBackup.this,
						((S2SException) exception).getErrorType().getCode());
			}
		}

	}

	/**
	 * Fill UI from the match
	 * 
	 * @param match
	 */
	private void fill(Match match) {

		// For a home match the own-team views, on the left, show the team and its score; for an
		// away match they show the opponent and the opponent's score. An away match with own 1 and
		// opponent 3 shows the opponent with 3 on the left and the team with 1 on the right.
		Team team = match.getTeam();
		viewHolder.matchDateTextView.setText(DateUtils
				.toShortDateTimeFormat(match.getWhen()));
		viewHolder.matchLocatioTextView.setText(match.getLocation());

		registerResultsAdapter.setData(match, matchState);
		registerResultsAdapter.notifyDataSetChanged();

		String scoreOwn, scoreOpponent;
		// Both scores are left blank if either is null; own 2 with a null opponent score shows
		// neither.
		if (match.getScoreOwn() == null || match.getScoreOpponent() == null) {
			scoreOwn = "";
			scoreOpponent = "";
		} else {
			scoreOwn = String.valueOf(match.getScoreOwn());
			scoreOpponent = String.valueOf(match.getScoreOpponent());
		}

		mSubject = "" + getResources().getString(R.string.match);

		// A score exists, so the adapter is told the match is played and results can be
		// registered.
		if (scoreOwn.length() > 0 || scoreOpponent.length() > 0) {
			registerResultsAdapter.setMatchPlayed(true);
			registerResultsAdapter.notifyDataSetChanged();
			if (match.getGround() == GroundType.HOME) {
				viewHolder.ownTeamTextView.setText(team.getName());
				viewHolder.opponentTextView.setText(match.getOpponent());
				viewHolder.ownTeamScoreTextView.setText(scoreOwn);
				viewHolder.opponentScoreTextView.setText(scoreOpponent);
				mSubject = mSubject + " " + team.getName() + "-"
						+ match.getOpponent();
			} else {
				viewHolder.ownTeamTextView.setText(match.getOpponent());
				viewHolder.opponentTextView.setText(team.getName());
				viewHolder.ownTeamScoreTextView.setText(scoreOpponent);
				viewHolder.opponentScoreTextView.setText(scoreOwn);
				mSubject = mSubject + " " + match.getOpponent() + "-"
						+ team.getName();
			}

		} else {

			// No score yet but the match has begun, so both sides show 0 and the adapter still
			// treats the match as played.
			if (matchState != null && !matchState.equals(MatchState.NOT_STARTED)) {

				registerResultsAdapter.setMatchPlayed(true);
				registerResultsAdapter.notifyDataSetChanged();
				viewHolder.ownTeamScoreTextView.setText("0");
				viewHolder.opponentScoreTextView.setText("0");

				if (match.getGround() == GroundType.HOME) {
					viewHolder.ownTeamTextView.setText(team.getName());
					viewHolder.opponentTextView.setText(match.getOpponent());
					mSubject = mSubject + " " + team.getName() + "-"
							+ match.getOpponent();
				} else {
					viewHolder.ownTeamTextView.setText(match.getOpponent());
					viewHolder.opponentTextView.setText(team.getName());
					mSubject = mSubject + " " + match.getOpponent() + "-"
							+ team.getName();
				}

			} else {
				// Set team text
				if (match.getGround() == GroundType.HOME) {
					viewHolder.ownTeamTextView.setText(team.getName());
					viewHolder.opponentTextView.setText(match.getOpponent());
					mSubject = mSubject + " " + team.getName() + "-"
							+ match.getOpponent();
				} else {
					viewHolder.ownTeamTextView.setText(match.getOpponent());
					viewHolder.opponentTextView.setText(team.getName());
					mSubject = mSubject + " " + match.getOpponent() + "-"
							+ team.getName();
				}
			}

		}

		// The finished subject reads like "<match label> Home-Away (<formatted date>)", with the
		// home side first as in the header.
		mSubject = mSubject + " (" + match.getWhenFormatted() + ")";

	}

	/**
	 * Returns false when there is no active network. Every server call in this activity checks it
	 * first and shows a connection dialog instead of calling.
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * Passes the item string, its position, the match id, the period count and the clock mode (1
	 * for manual, 0 for automatic) to SituationActivity in a SituationActivityData extra.
	 */
	@Override
	public void onItemClick(LinearAdapterView<String> parent, View view, int position) {
		String clickedMenuOption = (String) registerResultsAdapter.getItem(position);

		boolean isTimerManual;
		MatchManagerPreferences matchManagerPreferences = new MatchManagerPreferences(EditMatchResultActivityBackup.this);
		// The clock counts as manual unless the per-match preference says it is automatic.
		if (matchManagerPreferences.getMatchClockIsAutomatic(matchID + "")) {
			isTimerManual = false;
		} else {
			isTimerManual = true;
		}

		 if (match == null) {
			 return;
		 }
		 Intent intent = new Intent(EditMatchResultActivityBackup.this,
				 SituationActivity.class);
		 // This reads the period count from match, so a click before a finished load is ignored.
		 intent.putExtra("situations_data", new
		 SituationActivityData(clickedMenuOption,
		 position, matchID,match.getPeriods_no(), (isTimerManual) ? 1 : 0));
		 startActivity(intent);
	}

	/**
	 * Dispatches on view id. The line-up, time-played and timer entries do nothing while
	 * matchState is null, which is only possible before onResume has run.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		// While a half is in progress or after the match has ended, the in-progress line-up screen
		// opens; otherwise the editable StartLineUpActivity opens with the current state.
		case R.id.edit_match_start_line_up:
			if (matchState != null) {
				if (MatchUtils.isMatchInProgress(matchState)) {
					launchStartLineUp();
				} else if (matchState == MatchState.ENDED) {
					launchStartLineUp();
				} else {
					intent = new Intent(EditMatchResultActivityBackup.this,
							StartLineUpActivity.class);
					intent.putExtra("match_state", matchState.toString());
					intent.putExtra(MATCH_ID, matchID);
					startActivity(intent);
				}
			}
			break;
		// While a half is in progress, players are changed through ChangePlayersActivity; in any
		// other state the time-per-player screen opens with the current state.
		case R.id.edit_match_time_played:
			if (matchState != null) {
				if (MatchUtils.isMatchInProgress(matchState)) {
					intent = new Intent(EditMatchResultActivityBackup.this,
							ChangePlayersActivity.class);
					intent.putExtra(MATCH_ID, matchID);
					startActivity(intent);
				} else {
					intent = new Intent(EditMatchResultActivityBackup.this,
							TimePerPlayerActivity.class);
					intent.putExtra(MATCH_ID, matchID);
					intent.putExtra("match_state", matchState.toString());
					startActivity(intent);
				}
			}
			break;
		case R.id.time_per_player_info_dialog:
			UIUtils.showInfoDialog(EditMatchResultActivityBackup.this,
					getString(R.string.info_time_played_title),
					getString(R.string.info_time_played_text));
			break;
		case R.id.start_line_up_info_dialog:
			UIUtils.showInfoDialog(EditMatchResultActivityBackup.this,
					getString(R.string.info_start_line_up_title),
					getString(R.string.info_start_line_up_text));
			break;
		case R.id.register_result_info:
			UIUtils.showInfoDialog(EditMatchResultActivityBackup.this,
					getString(R.string.info_register_result_title),
					getString(R.string.info_register_result_text));
			break;

		// NOT_STARTED and ENDED_FIRST_HALF open the start dialog, and a running half opens the
		// manage dialog. ENDED has no case, and the button is disabled in that state as well.
		case R.id.time_button:
			if (matchState != null) {
				switch (matchState) {
				case NOT_STARTED:
					showStartTimeManagerDialog(getString(R.string.first_half),
							getString(R.string.start));
					break;
				case ENDED_FIRST_HALF:
					// The second half can be started only after the match has loaded.
					if (match != null) {
						showStartTimeManagerDialog(
								getString(R.string.second_half),
								getString(R.string.start));
					}
					break;
				case STARTED_SECOND_HALF:
					showManageTimeDialog(getString(R.string.second_half),
							getString(R.string.start));
					break;
				case STARTED_FIRST_HALF:
					showManageTimeDialog(getString(R.string.first_half),
							getString(R.string.start));
					break;
				}
			}
			break;
		}
	}

	/**
	 * Calls toString on matchState, so it needs a non-null state; its only caller checks for that
	 * first.
	 */
	protected void launchStartLineUp() {
		Intent intent = new Intent(EditMatchResultActivityBackup.this,
				StartLineUpMatchInProgressActivity.class);
		intent.putExtra("match_state", matchState.toString());
		intent.putExtra(MATCH_ID, matchID);
		startActivity(intent);
	}

	private void showStartTimeManagerDialog(String periodTitle, String buttonTitle) {

		// A match whose scheduled time is still ahead and that is not played goes through
		// showStartMatchWarningDialog, which starts it on the server; any other match gets the
		// local dialog that starts the next half.
		if (match != null && match.getWhen() != null && match.getWhen().after(new Date())&& !match.isPlayed()) {
			showStartMatchWarningDialog();
		} else {
			final Dialog dialog = new Dialog(EditMatchResultActivityBackup.this, android.R.style.Theme_Translucent_NoTitleBar);
			dialog.setContentView(R.layout.start_time_dialog);
			((TextView) dialog.findViewById(android.R.id.text1)).setText(periodTitle);

			Button startTimeButton = (Button) dialog.findViewById(R.id.start_btn);
			startTimeButton.setText(buttonTitle);

			startTimeButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// At first kickoff the state changes before getMatchInfo, so the load sees
					// STARTED_FIRST_HALF and stores the players. The flag set afterwards makes
					// that load send the score.
					if (matchState == MatchState.NOT_STARTED) {
						viewHolder.timerPeriodTextView.setText(getString(R.string.end_first_half));
						matchState = MatchState.STARTED_FIRST_HALF;
						getMatchInfo(matchID);
						timerManager.startTimer();
						isMatchFirstStarted = true;
						viewHolder.ownTeamScoreTextView.setText("0");
						viewHolder.opponentScoreTextView.setText("0");
					} else if (matchState == MatchState.ENDED_FIRST_HALF) {
						matchState = MatchState.STARTED_SECOND_HALF;
						viewHolder.timerPeriodTextView.setText(getString(R.string.end_match));
						viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_selector);
						timerManager.resume();
					}
					// Both branches finish with the running label and the stop icon.
					viewHolder.timePlayedInfoImageView
							.setText(getString(R.string.players_out_in));
					viewHolder.timerImageButton
							.setImageResource(R.drawable.timer_stop_selector);
					dialog.dismiss();
				}

			});

			ImageButton closeButton = (ImageButton) dialog
					.findViewById(R.id.close_btn);
			closeButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			dialog.show();
		}

	}

	/**
	 * Sends the current score to the server
	 */
	private void updateScoreOnserver(){
		// Sends the score only when there is a network; the task's constructor also refreshes the
		// score views from the match.
		if (isNetworkConnected()) {
			UpdatePlayerResultsTask updatePlayerResultsTask = new UpdatePlayerResultsTask(matchID);
			updatePlayerResultsTask.execute();
		} else {
			UIUtils.showConnectionErrorDialog(EditMatchResultActivityBackup.this);
		}
	}

	/**
	 * Dialog for manage timer
	 * 
	 * @param periodTitle
	 * @param buttonTitle
	 */
	private void showManageTimeDialog(String periodTitle, String buttonTitle) {

		// One listener serves all four buttons. Each case dismisses the dialog, and after the
		// switch the results adapter is refreshed.
		final Dialog dialog = new Dialog(EditMatchResultActivityBackup.this,
				android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.manage_time_dialog);
		((TextView) dialog.findViewById(android.R.id.text1))
				.setText(periodTitle);

		Button endBtn = (Button) dialog.findViewById(R.id.end_btn);
		endBtn.setText(getMathcEndPeriod());
		
		Button restartTimeButton = (Button) dialog
				.findViewById(R.id.timer_restart);
		final Button stopTimerButton = (Button) dialog
				.findViewById(R.id.timer_stop);
		final String stopClockString = getString(R.string.stop_clock);
		// The toggle button's label starts out matching whether the clock is currently paused.
		if (timerManager.isPaused()) {
			stopTimerButton.setText(getString(R.string.resume_clock));
		} else {
			stopTimerButton.setText(stopClockString);
		}

		OnClickListener clickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.timer_restart:
					// Restart is ignored while the clock is paused.
					if (!timerManager.isPaused()) {
						timerManager.restart();
					}
					dialog.dismiss();
					break;

				case R.id.timer_stop:
					// Toggles the clock: a paused clock resumes, a running one stops, and the
					// label flips to match.
					if (timerManager.isPaused()) {
						stopTimerButton.setText(stopClockString);
						timerManager.resume();
					} else {
						stopTimerButton
								.setText(getString(R.string.resume_clock));
						timerManager.stop();
					}
					dialog.dismiss();
					break;

				case R.id.end_btn:
					// Ending the first half only stops the clock so that the second half can
					// resume from the same time. Ending the second half cancels the clock,
					// disables the button and uploads the minutes each player played.
					if (matchState == MatchState.STARTED_FIRST_HALF) {
						matchState = MatchState.ENDED_FIRST_HALF;
						viewHolder.timerPeriodTextView.setText(getString(R.string.start_second_half));
						viewHolder.timerImageButton.setImageResource(R.drawable.timer_play_selector);
						timerManager.stop();
					} else if (matchState == MatchState.STARTED_SECOND_HALF) {
						matchState = MatchState.ENDED;
						viewHolder.timerPeriodTextView.setText(getString(R.string.match_ended));
						viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_clicked);
						viewHolder.timerImageButton.setClickable(false);
						timerManager.cancel();
						viewHolder.timePlayedInfoImageView
								.setText(getString(R.string.time_played_per_player));
						updateTimePlayed();
					}
					dialog.dismiss();
					break;

				case R.id.close_btn:
					dialog.dismiss();
					break;
				}
				if (registerResultsAdapter != null) {
					registerResultsAdapter.notifyDataSetChanged();
				}
			}

		};

		endBtn.setOnClickListener(clickListener);
		stopTimerButton.setOnClickListener(clickListener);
		restartTimeButton.setOnClickListener(clickListener);
		ImageButton closeButton = (ImageButton) dialog
				.findViewById(R.id.close_btn);
		closeButton.setOnClickListener(clickListener);
		dialog.show();
	}

	/**
	 * commit writes synchronously, so the state is stored before onPause returns; the key is
	 * described with MATCH_STATE.
	 */
	protected void saveMatchState() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(EditMatchResultActivityBackup.this);
		Editor editor = prefs.edit();
		editor.putString(MATCH_STATE + matchID, matchState.toString());
		editor.commit();
	}

	/**
	 * Runs on the main thread because the handler is bound to the looper of the thread that builds
	 * the activity. For a player on the pitch who is not penalized, time played is the current
	 * clock minus accumulated penalty time: a clock of 600 with 120 penalty gives 480. While
	 * penalized, the penalty field follows the clock minus time played instead.
	 */
	private Handler timerHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The message bundle carries the time twice: as text for the display and as a long
			// used in the arithmetic below.
			long currentTimeLong = msg.getData().getLong("current_time_long");

			viewHolder.timerTextView.setText(msg.getData().getString(
					"current_time"));

			// Players who are neither on the pitch nor penalized are skipped, so the time of a
			// substituted player stays frozen.
			if (inProgressPlayers != null) {
				for (Integer playerId : inProgressPlayers.keySet()) {
					InProgressPlayer player = inProgressPlayers.get(playerId);
					if (player.isPlaying() && !player.isPenalized()) {
						player.setTimePlayed(currentTimeLong
								- player.getPenalTime());
					} else if (player.isPenalized()) {
						player.setPenalTime(currentTimeLong - player.getTimePlayed());
					}
				}
			}
		}
	};

	/**
	 * Holds the views looked up once in onCreate, so later updates don't search the layout again.
	 */
	private class ViewHolder {

		private TextView ownTeamTextView;
		private TextView opponentTextView;
		private TextView ownTeamScoreTextView;
		private TextView opponentScoreTextView;
		private TextView timerTextView;
		private TextView matchDateTextView;
		private TextView matchLocatioTextView;
		private ImageButton timerImageButton;
		private TextView timerPeriodTextView;
		private ImageView timePerPlayerInfoImageView;
		private ImageView startLineUpInfoDialogImageView;
		private LinearLayout timePlayedPerPlayerLayout;
		private LinearLayout startLineUpLayout;
		private LinearAdapterView<String> linearAdapterView;
		private TextView timePlayedInfoImageView;
		private TextView registerResultInfoImageView;
	}

	/**
	 * Set when the first half is started locally and cleared after the next load has sent the
	 * score.
	 */
	private boolean isMatchFirstStarted = false;
	/**
	 * Progress dialog of the most recently created DataLoadTask.
	 */
	LoginActivity.DimProgressDialog dialog;
	/**
	 * Lets the start warning show at most once per activity instance; the warning's close button
	 * also clears it.
	 */
	private boolean isWarning = true;

	/**
	 * Map of the players in the current match and their playing time
	 */
	private HashMap<Integer, InProgressPlayer> inProgressPlayers;

	/**
	 * Builds the player map from the participants or merges them into it. Players whose presence
	 * type is N are skipped. New players start with zero time and zero penalty. Existing players
	 * keep their time, playing flag and penalty, and only the sent-off flag is recomputed from the
	 * current stats.
	 */
	private void storeInProgressPlayers(Match match) {
		if (inProgressPlayers == null) {
			inProgressPlayers = new HashMap<Integer, InProgressPlayer>();
		}
		User[] playerUsers = match.getParticipants().getPlayerUsers();
		for (int i = 0; i < playerUsers.length; i++) {
			User user = playerUsers[i];
			Participation participation = user.getParticipation();
			if (participation.getPresentType() != Participation.PresentType.N) {

				// New entries with member number 16 or 17 start as not playing, and all others
				// start as playing.
				boolean isPlaying = ((user.getMemberNo() != 16) && (user
						.getMemberNo() != 17));
				Stats stats = user.getStats();
				// A player counts as sent off with at least one red card or at least two yellow
				// cards: 0 red and 2 yellow gives true, 0 red and 1 yellow gives false.
				boolean isSentOff = ((stats.getRedCards().getCounter() < 1) &&
                        (stats.getYelowCards().getCounter() < 2)) ? false
						: true;

				InProgressPlayer inProgressPlayer = inProgressPlayers
						.get(user.getId());

				if (inProgressPlayer == null) {
					inProgressPlayers.put(user.getId(), new InProgressPlayer(
							match.getId(), user.getId(), 0l, isPlaying,
							isSentOff, 0l));
				} else {
					// The entry is replaced with a new object that carries over the old time,
					// playing flag and penalty.
					inProgressPlayers.put(user.getId(), new InProgressPlayer(
							match.getId(), user.getId(), inProgressPlayer
									.getTimePlayed(), inProgressPlayer
									.isPlaying(), isSentOff, inProgressPlayer
									.getPenalTime()));
				}
			}
		}
	}

	/***********************************
	 * AsyncTasks
	 ***********************************/

	private class UpdateTimePlayedTask extends
			AsyncTask<Void, Void, TaskResultData<UpdateTimePlayedResponse>> {

		/**
		 * Builds a SparseArray keyed by player id with each player's minutes as a string, then
		 * sends it for this match in a single call.
		 */
		@Override
		protected TaskResultData<UpdateTimePlayedResponse> doInBackground(
				Void... params) {

			TaskResultData<UpdateTimePlayedResponse> result = new TaskResultData<UpdateTimePlayedResponse>();
			S2SApplication application = (S2SApplication) EditMatchResultActivityBackup.this
					.getApplicationContext();
			RestService restService = application.getRestService();
			UpdateTimePlayedResponse response = null;
			SparseArray<String> playerTime = new SparseArray<String>();

			// The value sent for each player is played minutes, as a string; penalty time is
			// already excluded from the played time.
			for (int playerId : inProgressPlayers.keySet()) {
				InProgressPlayer player = inProgressPlayers.get(playerId);
				playerTime.append(player.getPlayerId(),
						String.valueOf(player.getPlayedMinutes()));
			}
			try {
				response = restService.updateTimePlayedPerPlayer(
						String.valueOf(matchID), playerTime);
				result.setValue(response);
			} catch (S2SException s2sException) {
				result.setException(s2sException);
			} catch (IOException ioException) {
				result.setException(ioException);
			}

			return result;
		}

		@Override
		protected void onPostExecute(
				TaskResultData<UpdateTimePlayedResponse> result) {
			super.onPostExecute(result);

			// Only server errors show a dialog; network failures are only logged.
			final Exception exception = result.getException();
			if (exception == null) {
				Log.i(TAG,
						"updated players: "
								+ result.getValue().getTimeUpdatedFor().length);
			} else if (exception instanceof IOException) {
				Log.e(TAG, exception.getMessage(), exception);
			} else if (exception instanceof S2SException) {
				S2SException s2sException = (S2SException) exception;
				Log.e(TAG, exception.getMessage(), exception);
				UIUtils.showErrorDialog(EditMatchResultActivityBackup.this,
						s2sException.getErrorType().getCode());
			}
		}

	}

	private class UpdatePlayerResultsTask extends
			AsyncTask<Void, Void, TaskResultData<BaseResponse>> {
		private final int matchId;
		private Pair<String, String> scores;

		/**
		 * Runs on the main thread when the task is created and updates the score views before
		 * sending. For a home match scores.first goes in the left view, and for an away match the
		 * two are swapped, as in fill. Nothing changes when both strings are empty.
		 */
		public UpdatePlayerResultsTask(int matchId) {
			super();
			this.matchId = matchId;
			scores = MatchUtils.getIntegerScores(match);
			if (scores.first.length() > 0 || scores.second.length() > 0) {
				if (match != null && match.getGround() == GroundType.HOME) {
					viewHolder.ownTeamScoreTextView.setText(scores.first);
					viewHolder.opponentScoreTextView.setText(scores.second);
				} else {
					viewHolder.ownTeamScoreTextView.setText(scores.second);
					viewHolder.opponentScoreTextView.setText(scores.first);
				}
			}
		}

		@Override
		protected TaskResultData<BaseResponse> doInBackground(Void... params) {

			TaskResultData<BaseResponse> result = new TaskResultData<BaseResponse>();
			 SparseArray<String> assist_pair = new SparseArray<String>();

			S2SApplication application = (S2SApplication) EditMatchResultActivityBackup.this
					.getApplicationContext();
			RestService restService = application.getRestService();

			try {
				// Sent as a "goal" update with both score strings and an empty assist array.
				BaseResponse response = restService.updatePlayerResults(String
						.valueOf(matchId), "goal", String.valueOf(scores.first),
						String.valueOf(scores.second), assist_pair);

				result.setValue(response);
			} catch (S2SException s2s) {

				result.setException(s2s);
			} catch (IOException ioException) {

				result.setException(ioException);
			}

			return result;
		}

		@Override
		protected void onPostExecute(TaskResultData<BaseResponse> result) {
			super.onPostExecute(result);

			// Failures are only logged, so the user sees no error when the score upload fails.
			final Exception exception = result.getException();
			if (exception != null) {
				if (exception instanceof IOException) {

					Log.e(TAG, exception.getMessage(), exception);

				} else if (exception instanceof S2SException) {
					Log.e(TAG, exception.getMessage(), exception);
				}
			}

		}

	}

	private class StartMatchTask extends
			AsyncTask<Void, Void, TaskResultData<Match>> {

		/**
		 * Starts the match on the server; this path is used when the scheduled time is still
		 * ahead.
		 */
		@Override
		protected TaskResultData<Match> doInBackground(Void... params) {

			TaskResultData<Match> result = new TaskResultData<Match>();

			S2SApplication application = (S2SApplication) EditMatchResultActivityBackup.this
					.getApplicationContext();
			RestService restService = application.getRestService();

			try {

				Match match = restService.startMatch(String.valueOf(matchID));
				result.setValue(match);

			} catch (S2SException s2s) {
				result.setException(s2s);
			} catch (IOException ioException) {
				result.setException(ioException);
			}

			return result;
		}

		@Override
		protected void onPostExecute(TaskResultData<Match> result) {
			super.onPostExecute(result);

			final Exception exception = result.getException();
			// On success the returned match replaces the loaded one, the state moves to
			// STARTED_FIRST_HALF, the match is reloaded and the clock starts. isMatchFirstStarted
			// is not set on this path.
			if (exception == null) {
				match = result.getValue();

				viewHolder.matchDateTextView.setText(DateUtils
						.toShortDateTimeFormat(match.getWhen()));

				viewHolder.timerPeriodTextView
						.setText(getString(R.string.end_first_half));
				matchState = MatchState.STARTED_FIRST_HALF;
				
				viewHolder.timePlayedInfoImageView
						.setText(getString(R.string.players_out_in));
				viewHolder.timerImageButton
						.setImageResource(R.drawable.timer_stop_selector);

				getMatchInfo(matchID);
				timerManager.startTimer();

			} else if (exception instanceof IOException) {

				Log.e(TAG, exception.getMessage(), exception);

			} else if (exception instanceof S2SException) {
				Log.e(TAG, exception.getMessage(), exception);
			}

		}

	}

	protected void remindAboutTimer() {
		// Reads match without a null check; its only caller runs right after match is assigned. A
		// clock at 46 minutes in a half against a duration of 45 opens the manage dialog and
		// beeps, while exactly 45 does nothing.
		if (timerManager.getCurrentMinutes() > match.getDuration()) {
			switch (matchState) {
			case STARTED_SECOND_HALF:
				showManageTimeDialog(getString(R.string.second_half),
						getString(R.string.start));
				beep();
				break;
			case STARTED_FIRST_HALF:
				showManageTimeDialog(getString(R.string.first_half),
						getString(R.string.start));
				beep();
				break;
			}
		}
	}

	/**
	 * The completion listener and onFinish share the released flag, so the player is released by
	 * only one of them. onFinish, at the end of the 300 ms countdown, stops and releases the
	 * player only if completion has not done so already.
	 */
	private void beep() {
		final MediaPlayer mp = MediaPlayer.create(this, R.raw.beep);
		final boolean[] released = {false};
		mp.setOnCompletionListener(new OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				released[0] = true;
				mp.release();
			}
		});
		new CountDownTimer(300, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				mp.start();
			}

			@Override
			public void onFinish() {
				if (!released[0]) {
					mp.stop();
					mp.release();
				}
			}
		}.start();
	}

	/**
	 * The per-match preference makes this a one-time dialog. It is marked as shown right after
	 * show(), not when it is closed. Its close button opens StartLineUpActivity for this match.
	 */
	private void showMatchWarning() {
		SharedPreferences prefs = getSharedPreferences(
				IS_WARNING + matchID, Context.MODE_PRIVATE);
		if (prefs.getBoolean(IS_WARNING + matchID, false)) {
			return;
		}
		final Dialog dialog = new Dialog(EditMatchResultActivityBackup.this,
				android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.match_start_info);

		Button closeButton = (Button) dialog
				.findViewById(android.R.id.closeButton);
		closeButton.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				isWarning = false;
				dialog.dismiss();
				Intent intent = new Intent(EditMatchResultActivityBackup.this,
						StartLineUpActivity.class);
				intent.putExtra("match_state", matchState.toString());
				intent.putExtra(MATCH_ID, matchID);
				startActivity(intent);
			}
		});
		dialog.show();
		
		Editor editor = prefs.edit();
		editor.putBoolean(IS_WARNING + matchID, true);
		editor.commit();
	}
	
	/**
	 * OK starts the match on the server and, at the same moment, sends the score using the match
	 * as loaded before the start; Cancel only closes the dialog.
	 */
	private void showStartMatchWarningDialog() {
		AlertDialog.Builder alert  = new AlertDialog.Builder(this);

		alert.setTitle(getString(R.string.change_match_startup));
		alert.setMessage(getString(R.string.change_match_warning));
	        
		alert.setPositiveButton(getString(R.string.ok),new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				startMatch();
				updateScoreOnserver();
			}
		});
		alert.setNegativeButton(getString(R.string.cancel),new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alert.create().show();
	}

	private void startMatch() {
		  // Without a network the match is not started and only the connection dialog appears.
		  if (isNetworkConnected()) {
		      new StartMatchTask().execute();
		  } else {
		      UIUtils.showConnectionErrorDialog(EditMatchResultActivityBackup.this);
		  }
	}

	/***********************************
	 * Helper methods
	 ***********************************/

	private void getMatchInfo(int matchId) {

		// Each call creates a new DataLoadTask with its own progress dialog. Without a network
		// nothing is loaded and match keeps its previous value.
		if (isNetworkConnected()) {
			DataLoadTask dataLoadTask = new DataLoadTask(matchId);
			dataLoadTask.execute();
		} else {
			UIUtils.showConnectionErrorDialog(EditMatchResultActivityBackup.this);
		}
	}

	private void updateTimePlayed() {

		// Without a network the minutes are not sent, and nothing here retries.
		if (isNetworkConnected()) {
			UpdateTimePlayedTask updateTimePlayedTask = new UpdateTimePlayedTask();
			updateTimePlayedTask.execute();
		} else {
			UIUtils.showConnectionErrorDialog(EditMatchResultActivityBackup.this);
		}
	}
}
