/*
 * Lets the user edit a pair of counters, own team against opponent, for one situation of one match
 * (goals, assists, cards, half-time result, or counted team situations such as corners) and send
 * them to the server. onCreate reads SituationActivityData from the intent and wires the views,
 * and onResume starts DataLoadTask. That task stores the fetched match in the static field match,
 * fills the counters through setScore and, for player situations, fills the two player lists shown
 * by the adapters. Button and adapter edits go through performPlus and performMinus, which keep
 * counters within 0..99, and chechScore and storeResults then redraw them. Save picks one of three
 * AsyncTasks by situation type; each sends the current counters, finishes the activity on success
 * and only logs failures.
 */
package com.s2s.fm.matchEdit.fullaccess;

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
import android.widget.TextView;

import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.SituationPlayersAdapter;
import com.s2s.fm.TaskResultData;
import com.s2s.fm.communication.RestService;
import com.s2s.fm.communication.S2SException;
import com.s2s.fm.entity.BaseResponse;
import com.s2s.fm.entity.GroundType;
import com.s2s.fm.entity.InProgressPlayer;
import com.s2s.fm.entity.Match;
import com.s2s.fm.entity.MatchInfoRequestResult;
import com.s2s.fm.entity.MatchState;
import com.s2s.fm.entity.Participation.PresentType;
import com.s2s.fm.entity.SituationActivityData;
import com.s2s.fm.entity.SituationActivityData.SituationsTypes;
import com.s2s.fm.entity.Stats;
import com.s2s.fm.entity.User;
import com.s2s.fm.ui.SettingsManager;
import com.s2s.fm.ui.UIUtils;
import com.s2s.fm.ui.view.LinearAdapterView;
import com.s2s.fm.utility.BaseActivity;
import com.s2s.fm.utility.util.DialogUtil;
import com.s2s.fm.utility.util.MatchUtils;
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

/**
 * Acts both as click listener for its own buttons and as ScoreChangeListener for the two player
 * adapters; the adapter callbacks change only the own-team counter.
 */
public class PeriodGoalActivity extends BaseActivity implements View.OnClickListener, SituationPlayersAdapter.ScoreChangeListener {
	/**
	 * Prefix of a SharedPreferences key with matchId appended, so each match keeps its own stored
	 * state; for match 42 the key is "current_match_state42".
	 */
	public static final String MATCH_STATE = "current_match_state";
	/**
	 * Intent extra key for the Parcelable SituationActivityData, which onCreate requires to be
	 * present.
	 */
	public static final String SITUATIONS_DATA = "situations_data";
	private static final String TAG = "PeriodGoalActivity";

	private SituationActivityData situationActivityData;
	/**
	 * Own-team counter, kept in 0..99 by the edit paths and set from server data by setScore; the
	 * update tasks read it on their background thread.
	 */
	private int myTeamScore;
	private int opponentScore;
	private int matchId;
	/**
	 * Decoded once from the int type in SituationActivityData; it selects which match fields
	 * setScore reads, which task saveSituation runs and which type string goes to the server.
	 */
	private SituationsTypes situationType;
	/**
	 * Static, so all instances share it; each successful DataLoadTask replaces it, and
	 * UpdatePlayerResultsTask reads player stats from it.
	 */
	public static Match match;
	/**
	 * Becomes true only after a load succeeds; saving a player situation requires it.
	 */
	private boolean matchLoaded;
	/**
	 * Both lists are handed to the adapters in onCreate and then refilled in place by
	 * DataLoadTask, so they must keep the same list objects.
	 */
	private List<User> inUsersList = new ArrayList<User>();
	private List<User> outUsersList = new ArrayList<User>();
	private SituationPlayersAdapter inPlayersAdapter;
	private SituationPlayersAdapter outPlayersAdapter;

	private ViewHolder viewHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_result);

		viewHolder = new ViewHolder();

		viewHolder.situationTitileTextView = (TextView) findViewById(R.id.register_result_type);
		viewHolder.register_result_type_img = (ImageView) findViewById(R.id.register_result_type_img);

		viewHolder.myTeamNameTextView = (TextView) findViewById(R.id.register_result_my_team_name);
		viewHolder.opponentNameTextView = (TextView) findViewById(R.id.register_result_opponent_team_name);

		viewHolder.myTeamFirstNumberScore = (ImageView) findViewById(R.id.register_result_my_first_number);
		viewHolder.myTeamSecondNumberScore = (ImageView) findViewById(R.id.register_result_my_second_number);

		viewHolder.opponentFirstNumberScore = (ImageView) findViewById(R.id.register_result_opponent_first_number);
		viewHolder.opponentSecondNumberScore = (ImageView) findViewById(R.id.register_result_opponent_secondnumber);

		viewHolder.opponentPlusButton = (Button) findViewById(R.id.register_opponent_plus);
		viewHolder.opponentPlusButton.setOnClickListener(this);

		viewHolder.opponentMinusButton = (Button) findViewById(R.id.register_opponent_minus);
		viewHolder.opponentMinusButton.setOnClickListener(this);

		viewHolder.myTeamPlusButton = (Button) findViewById(R.id.register_my_plus);
		viewHolder.myTeamPlusButton.setOnClickListener(this);

		viewHolder.myTeamMinusButton = (Button) findViewById(R.id.register_my_minus);
		viewHolder.myTeamMinusButton.setOnClickListener(this);

		viewHolder.saveButton = (Button) findViewById(R.id.register_results_save);
		viewHolder.saveButton.setOnClickListener(this);

		// get match id
		Bundle extras = getIntent().getExtras();
		// The whole activity depends on this Parcelable; matchId and the situation type are both
		// taken from it.
		situationActivityData = extras.getParcelable(SITUATIONS_DATA);
		matchId = situationActivityData.getMatchId();

		situationType = SituationActivityData.SituationsTypes.integerToSituation(situationActivityData.getType());

		// Must run after the buttons are looked up above, since it only changes their visibility.
		checkType();

		viewHolder.inUsersLinearAdapterView = (LinearAdapterView<User>) findViewById(R.id.register_results_has_stats);
		// The activity is passed twice, once as context and once as the listener whose
		// plusTotalScore and minusTotalScore the adapter calls.
		inPlayersAdapter = new SituationPlayersAdapter(this, this, inUsersList);
		viewHolder.inUsersLinearAdapterView.setAdapter(inPlayersAdapter);
		inPlayersAdapter.setSituationType(situationType);

		viewHolder.outUsersLIAdapterView = (LinearAdapterView<User>) findViewById(R.id.register_results_not_stats);
		outPlayersAdapter = new SituationPlayersAdapter(this, this, outUsersList);
		viewHolder.outUsersLIAdapterView.setAdapter(outPlayersAdapter);
		outPlayersAdapter.setSituationType(situationType);

		viewHolder.situationTitileTextView.setText(situationActivityData.getSituationType());

		// Clock is not automatic
		if (!new MatchManagerPreferences(PeriodGoalActivity.this).getMatchClockIsAutomatic(matchId + "")) {
			viewHolder.register_result_type_img.setImageResource(situationActivityData.getSituationTypeImageWitoutClock());
		} else {
			viewHolder.register_result_type_img.setImageResource(situationActivityData.getSituationTypeImage());
		}

		// No match is loaded yet, so both counters still hold 0; this draws 0-0 and gives both
		// minus buttons their clicked background.
		chechScore(opponentScore, viewHolder.opponentPlusButton, viewHolder.opponentMinusButton);
		chechScore(myTeamScore, viewHolder.myTeamPlusButton, viewHolder.myTeamMinusButton);

		storeResults(myTeamScore, viewHolder.myTeamFirstNumberScore, viewHolder.myTeamSecondNumberScore);

		storeResults(opponentScore, viewHolder.opponentFirstNumberScore, viewHolder.opponentSecondNumberScore);

		((ImageView) findViewById(R.id.back_button)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back goes through DialogUtil.showActionDialog with a null second argument
				// instead of calling finish here.
				DialogUtil.showActionDialog(PeriodGoalActivity.this, null);
			}
		});
	}

	/**
	 * Shows the own team plus and minus buttons
	 */
	private void checkType() {
		viewHolder.myTeamPlusButton.setVisibility(View.VISIBLE);
		viewHolder.myTeamMinusButton.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loads the match until one load has succeeded, so unsaved counter edits survive a resume.
		if (!matchLoaded) {
			getMatchInfo(matchId);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Shows the score as one or two digit images
	 * 
	 * @param score total score
	 * @param firstNumberScore first digit ImageView
	 * @param sercondNumberScore second digit ImageView
	 */
	public static void storeResults(int score, ImageView firstNumberScore, ImageView sercondNumberScore) {
		// Callers keep score in 0..99, so each digit maps to a drawable; for 47, tmp becomes 7 and
		// then (47 - 7) / 10 = 4, so the first image shows 4 and the second shows 7.
		if (score < 10) {
			firstNumberScore.setImageResource(getImageResourse(score));
			// GONE takes the second digit out of the layout, so a single digit uses only one slot.
			sercondNumberScore.setVisibility(View.GONE);
		} else {
			int tmp = score % 10;
			tmp = (score - tmp) / 10;

			firstNumberScore.setImageResource(getImageResourse(tmp));
			sercondNumberScore.setVisibility(View.VISIBLE);

			sercondNumberScore.setImageResource(getImageResourse(score % 10));
		}
	}

	@Override
	public void onClick(View v) {
		// Every click, save included, falls through to the redraw below; for save the redraw
		// happens before the asynchronous result arrives.
		switch (v.getId()) {
		case R.id.register_opponent_plus:
			opponentScore = performPlus(opponentScore);
			break;
		case R.id.register_opponent_minus:
			opponentScore = performMinus(opponentScore);
			break;
		case R.id.register_my_plus:
			myTeamScore = performPlus(myTeamScore);
			break;
		case R.id.register_my_minus:
			myTeamScore = performMinus(myTeamScore);
			break;

		case R.id.register_results_save:
			saveSituation();
			break;
		default:
			break;
		}

		chechScore(opponentScore, viewHolder.opponentPlusButton, viewHolder.opponentMinusButton);

		chechScore(myTeamScore, viewHolder.myTeamPlusButton, viewHolder.myTeamMinusButton);

		storeResults(myTeamScore, viewHolder.myTeamFirstNumberScore, viewHolder.myTeamSecondNumberScore);

		storeResults(opponentScore, viewHolder.opponentFirstNumberScore, viewHolder.opponentSecondNumberScore);

	}

	/**
	 * Routes by situation type: the four player situations send per-player stats, the half-time
	 * result has its own call, and every other type goes to the counted-situation call.
	 */
	protected void saveSituation() {
		// goals assists red yellow
		if (situationType == SituationsTypes.GOALS || situationType == SituationsTypes.ASSISTS || situationType == SituationsTypes.RED_CARDS
				|| situationType == SituationsTypes.YELLOW_CARDS) {
			// match is static and may still hold an earlier match, so a missing or different match
			// triggers a reload instead of a save; nothing saves when that load finishes, so the
			// user has to press save again.
			if (!matchLoaded || match == null || match.getId() != matchId) {
				getMatchInfo(matchId);
				return;
			}
			new UpdatePlayerResultsTask(matchId).execute();
		} else if (situationType == SituationsTypes.HALF_TIME_RESULT) {
			new UpdateHalfTimeTask(matchId).execute();
		} else {
			new UpdateSituationsTask(matchId).execute();
		}
	}

	/**
	 * Compare result with 99 and 0
	 * 
	 * @param score current score
	 * @param viewPlus plus button
	 * @param viewMinus minus button
	 * @return true if the score is between 0 and 99
	 */
	static boolean chechScore(int score, Button viewPlus, Button viewMinus) {
		if (score == 99) {
			viewPlus.setBackgroundResource(R.drawable.icon_plus_clicked);
			return false;
		} else if (score == 0) {
			viewMinus.setBackgroundResource(R.drawable.icon_minus_clicked);
			return false;
		} else {
			viewPlus.setBackgroundResource(R.drawable.plus_button_selector);
			viewMinus.setBackgroundResource(R.drawable.minus_button_selector);
			return true;
		}
	}

	private void getMatchInfo(int matchId) {
		// Offline, nothing is loaded and matchLoaded stays false, so the next onResume tries
		// again.
		if (isNetworkConnected()) {
			new DataLoadTask(matchId).execute();
		} else {
			UIUtils.showConnectionErrorDialog(this);
		}
	}

	private EnumSet<MatchState> getEnumSet(Match match) {
		EnumSet<MatchState> enumSet;
		// For durations of exactly 80, 60 or 40 the set also holds the second-half-end and later
		// states; any other duration gives only the three first-half and second-half-start states.
		if ((match.getDuration() == 80) || (match.getDuration() == 60)
				|| (match.getDuration() == 40)) {
			enumSet = EnumSet.of(MatchState.STARTED_SECOND_HALF, MatchState.ENDED_FIRST_HALF, MatchState.STARTED_FIRST_HALF,
					MatchState.ENDED_SECOND_HALF, MatchState.THIRD_HALF_STARTED, MatchState.THIRD_HALF_ENDED, MatchState.FOURTH_HALF_STARTED);
		} else {
			enumSet = EnumSet.of(MatchState.STARTED_SECOND_HALF, MatchState.ENDED_FIRST_HALF, MatchState.STARTED_FIRST_HALF);
		}
		return enumSet;
	}

	/**
	 * Needs a non-null match, so it is called only from the successful DataLoadTask path.
	 */
	private void setScore() {

		switch (situationType) {
		case GOALS:
			// A missing own or opponent score counts as 0-0.
			if ((match.getScoreOwn() == null) || (match.getScoreOpponent() == null)) {
				myTeamScore = 0;
				opponentScore = 0;
			} else {
				myTeamScore = match.getScoreOwn();
				opponentScore = match.getScoreOpponent();
			}
			break;
		case YELLOW_CARDS:
			myTeamScore = match.getSituations().getYellowCars().getOwn();
			opponentScore = match.getSituations().getYellowCars().getOpponent();
			break;
		case RED_CARDS:
			myTeamScore = match.getSituations().getRedCards().getOwn();
			opponentScore = match.getSituations().getRedCards().getOpponent();
			break;
		case HALF_TIME_RESULT:
			// Takes index 0 of each period array; for a HOME match own comes from the own period
			// and opponent from the opponent period, otherwise they swap. For example, an away
			// match with own period "1" and opponent period "2" gives myTeamScore 2 and
			// opponentScore 1. Text that is not a number becomes 0.
			if (match.getGround() == GroundType.HOME) {
				try {
					opponentScore = Integer.valueOf(match.getScoreOpponentPeriod()[0].trim());
				} catch (NumberFormatException e) {
					opponentScore = 0;

				}
				try {
					myTeamScore = Integer.valueOf(match.getScoreOwnPeriod()[0].trim());
				} catch (NumberFormatException e) {
					myTeamScore = 0;
				}
			} else {
				try {
					opponentScore = Integer.valueOf(match.getScoreOwnPeriod()[0].trim());
				} catch (NumberFormatException e) {
					opponentScore = 0;
				}

				try {
					myTeamScore = Integer.valueOf(match.getScoreOpponentPeriod()[0].trim());
				} catch (NumberFormatException e) {
					myTeamScore = 0;
				}
			}
			break;
		case SHOT_ON_GOAL:
			myTeamScore = match.getSituations().getShotsOnGoal().getOwn();
			opponentScore = match.getSituations().getShotsOnGoal().getOpponent();
			break;
		case PENALTIES:
			myTeamScore = match.getSituations().getPenalties().getOwn();
			opponentScore = match.getSituations().getPenalties().getOpponent();
			break;
		case CORNERS:
			myTeamScore = match.getSituations().getCorners().getOwn();
			opponentScore = match.getSituations().getCorners().getOpponent();
			break;
		case FREE_KICKS:
			myTeamScore = match.getSituations().getFreeKicks().getOwn();
			opponentScore = match.getSituations().getFreeKicks().getOpponent();
			break;
		// Types without a case, such as ASSISTS, leave both counters as they were, which is 0 on
		// the first load.
		default:
		}

		chechScore(opponentScore, viewHolder.opponentPlusButton, viewHolder.opponentMinusButton);

		chechScore(myTeamScore, viewHolder.myTeamPlusButton, viewHolder.myTeamMinusButton);

		storeResults(myTeamScore, viewHolder.myTeamFirstNumberScore, viewHolder.myTeamSecondNumberScore);

		storeResults(opponentScore, viewHolder.opponentFirstNumberScore, viewHolder.opponentSecondNumberScore);
	}

	private boolean isNetworkConnected() {
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	@Override
	public void plusTotalScore() {
		myTeamScore = performPlus(myTeamScore);
		chechScore(myTeamScore, viewHolder.myTeamPlusButton, viewHolder.myTeamMinusButton);
		storeResults(myTeamScore, viewHolder.myTeamFirstNumberScore, viewHolder.myTeamSecondNumberScore);
	}

	@Override
	public void minusTotalScore() {
		myTeamScore = performMinus(myTeamScore);
		chechScore(myTeamScore, viewHolder.myTeamPlusButton, viewHolder.myTeamMinusButton);
		storeResults(myTeamScore, viewHolder.myTeamFirstNumberScore, viewHolder.myTeamSecondNumberScore);
	}

	/**
	 * Writes STARTED_FIRST_HALF under the same per-match key that DataLoadTask reads to decide how
	 * to split the player lists.
	 */
	protected void saveMatchState() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

		MatchState matchState = MatchState.STARTED_FIRST_HALF;
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(MATCH_STATE + matchId, matchState.toString());
		editor.commit();
	}

	// ///// UTILITY///////
	public static int getImageResourse(int number) {
		int result;
		switch (number) {
		case 0:
			result = R.drawable.icon_0;
			break;
		case 1:
			result = R.drawable.icon_1;
			break;
		case 2:
			result = R.drawable.icon_2;
			break;
		case 3:
			result = R.drawable.icon_3;
			break;
		case 4:
			result = R.drawable.icon_4;
			break;
		case 5:
			result = R.drawable.icon_5;
			break;
		case 6:
			result = R.drawable.icon_6;
			break;
		case 7:
			result = R.drawable.icon_7;
			break;
		case 8:
			result = R.drawable.icon_8;
			break;
		case 9:
			result = R.drawable.icon_9;
			break;

		default:
			result = 0;
			break;
		}

		return result;
	}

	/**
	 * Clamps at zero: performMinus(0) computes -1 and returns 0.
	 */
	static int performMinus(int score) {
		score -= 1;
		return score < 0 ? 0 : score;
	}

	/**
	 * Clamps at 99: performPlus(99) computes 100 and returns 99.
	 */
	static int performPlus(int score) {
		score += 1;
		return score > 99 ? 99 : score;
	}

	/**
	 * Holds the views looked up once in onCreate, so later redraws need no findViewById calls.
	 */
	private class ViewHolder {
		public TextView situationTitileTextView;
		public TextView myTeamNameTextView;
		public TextView opponentNameTextView;
		public ImageView myTeamFirstNumberScore;
		public ImageView myTeamSecondNumberScore;
		public ImageView opponentFirstNumberScore;
		public ImageView opponentSecondNumberScore;
		public Button opponentPlusButton;
		public Button opponentMinusButton;
		public Button myTeamPlusButton;
		public Button myTeamMinusButton;
		public Button saveButton;
		public LinearAdapterView<User> inUsersLinearAdapterView;
		public LinearAdapterView<User> outUsersLIAdapterView;
		public ImageView register_result_type_img;
	}

	/**
	 * Sends the team counters together with one counter per player for goals, assists, red or
	 * yellow cards.
	 */
	private class UpdatePlayerResultsTask extends AsyncTask<Void, Void, TaskResultData<BaseResponse>> {

		private final int matchId;

		public UpdatePlayerResultsTask(int matchId) {
			this.matchId = matchId;
		}

		@Override
		protected TaskResultData<BaseResponse> doInBackground(Void... params) {

			TaskResultData<BaseResponse> result = new TaskResultData<BaseResponse>();

			// query params
			String type = getTypeForPlayer(situationType);

			// Keyed by player id with the chosen counter as a string; a player with id 12 and 2
			// goals adds (12, "2").
			SparseArray<String> players = new SparseArray<String>();

			// Walks the participants of the static match, not the adapter lists, so the
			// unspecified-player row added in DataLoadTask is never part of this map.
			for (User player : match.getParticipants().getPlayerUsers()) {
				switch (situationType) {
				case GOALS:
					players.put(player.getId(), String.valueOf(player.getStats().getGoals().getCounter()));
					break;
				case ASSISTS:
					players.put(player.getId(), String.valueOf(player.getStats().getAssists().getCounter()));
					break;
				case RED_CARDS:
					players.put(player.getId(), String.valueOf(player.getStats().getRedCards().getCounter()));
					break;
				case YELLOW_CARDS:
					players.put(player.getId(), String.valueOf(player.getStats().getYelowCards().getCounter()));
					break;
				default:
					throw new IllegalArgumentException("invalid type param");
				}
			}

			RestService restService = ((S2SApplication) getApplicationContext()).getRestService();
			try {
				result.setValue(restService.updatePlayerResults(String.valueOf(matchId), type, String.valueOf(myTeamScore),
						String.valueOf(opponentScore), players));
			} catch (S2SException e) {
				result.setException(e);
			} catch (IOException e) {
				result.setException(e);
			}
			return result;
		}

		protected String getTypeForPlayer(SituationActivityData.SituationsTypes situationType2) {
			String value = null;
			switch (situationType2) {
			case GOALS:
				value = "goal";
				break;
			case ASSISTS:
				value = "assist";
				break;
			case RED_CARDS:
				value = "red_card";
				break;
			case YELLOW_CARDS:
				value = "yellow_card";
				break;
			default:
				throw new IllegalArgumentException("invalid type param");
			}
			return value;
		}

		@Override
		protected void onPostExecute(TaskResultData<BaseResponse> result) {
			super.onPostExecute(result);
			Exception exception = result.getException();
			if (exception == null) {

				// On success the stored match state is checked: if it is NOT_STARTED and the match
				// reports itself as played, the match state is set to ended before the activity
				// closes.
				MatchState matchState = MatchUtils.gatMatchState(PeriodGoalActivity.this, matchId);

				if(!MatchUtils.isMatchInProgress(matchState) && matchState == MatchState.NOT_STARTED && match.isPlayed()){
					MatchUtils.setMatchStateToEnded(PeriodGoalActivity.this, matchId);
				}
				finish();
			} else if (exception instanceof IOException) {
				Log.e(TAG, exception.getMessage(), exception);
			} else if (exception instanceof S2SException) {
				Log.e(TAG, exception.getMessage(), exception);
			}

		}

	}

	/**
	 * Sends only the two team counters and a type string, with no per-player data.
	 */
	private class UpdateSituationsTask extends AsyncTask<Void, Void, TaskResultData<BaseResponse>> {

		private final int matchId;

		public UpdateSituationsTask(int matchId) {
			this.matchId = matchId;
		}

		@Override
		protected TaskResultData<BaseResponse> doInBackground(Void... params) {
			TaskResultData<BaseResponse> result = new TaskResultData<BaseResponse>();

			// query params
			String type = getTypeForSituations(situationType);

			RestService restService = ((S2SApplication) getApplicationContext()).getRestService();

			try {
				result.setValue(restService.updateSituations(String.valueOf(matchId), type, String.valueOf(myTeamScore),
						String.valueOf(opponentScore)));
			} catch (S2SException e) {
				result.setException(e);
			} catch (IOException e) {
				result.setException(e);
			}

			return result;
		}

		/** return server type for the situation */
		protected String getTypeForSituations(SituationActivityData.SituationsTypes situationType2) {
			// Maps the four counted situations to server strings; any other type throws
			// IllegalArgumentException.
			String value = null;

			switch (situationType2) {
			case CORNERS:
				value = "corners";
				break;
			case FREE_KICKS:
				value = "free_kicks";
				break;
			case PENALTIES:
				value = "penalties";
				break;
			case SHOT_ON_GOAL:
				value = "shots_on_goal";
				break;
			default:
				throw new IllegalArgumentException("invalid type param");
			}

			return value;
		}

		@Override
		protected void onPostExecute(TaskResultData<BaseResponse> result) {
			super.onPostExecute(result);

			Exception exception = result.getException();

			if (exception == null) {
				PeriodGoalActivity.this.finish();
			} else if (exception instanceof IOException) {
				Log.e(TAG, exception.getMessage(), exception);
			} else if (exception instanceof S2SException) {
				Log.e(TAG, exception.getMessage(), exception);
			}
		}

	}
	
	/**
	 * Sends the two counters for the half-time result; no type string is needed because the
	 * service call is specific to it.
	 */
	private class UpdateHalfTimeTask extends AsyncTask<Void, Void, TaskResultData<BaseResponse>> {

		private final int matchId;

		public UpdateHalfTimeTask(int matchId) {
			this.matchId = matchId;
		}

		@Override
		protected TaskResultData<BaseResponse> doInBackground(Void... params) {
			TaskResultData<BaseResponse> result = new TaskResultData<BaseResponse>();

			RestService restService = ((S2SApplication) getApplicationContext()).getRestService();

			try {
				result.setValue(restService.updateHalfTimeResult(String.valueOf(matchId), String.valueOf(myTeamScore),
						String.valueOf(opponentScore)));
			} catch (S2SException e) {
				result.setException(e);
			} catch (IOException e) {
				result.setException(e);
			}

			return result;
		}

		@Override
		protected void onPostExecute(TaskResultData<BaseResponse> result) {
			super.onPostExecute(result);

			Exception exception = result.getException();

			if (exception == null) {
				PeriodGoalActivity.this.finish();
			} else if (exception instanceof IOException) {
				Log.e(TAG, exception.getMessage(), exception);
			} else if (exception instanceof S2SException) {
				Log.e(TAG, exception.getMessage(), exception);
			}
		}

	}

	/**
	 * Fetches match info, then on the UI thread stores the match, sets the counters and, for
	 * player situations, rebuilds both player lists.
	 */
	private class DataLoadTask extends AsyncTask<Void, Void, TaskResultData<MatchInfoRequestResult>> {

		private final int matchId;

		public DataLoadTask(int matchId) {
			this.matchId = matchId;
		}

		@Override
		protected TaskResultData<MatchInfoRequestResult> doInBackground(Void... params) {
			TaskResultData<MatchInfoRequestResult> result = new TaskResultData<MatchInfoRequestResult>();
			RestService restService = ((S2SApplication) getApplicationContext()).getRestService();
			try {
				MatchInfoRequestResult matchInfoRequestResult = restService.getMatchInfo(matchId);
				Log.v(TAG, "matchInfoRequestResult:" + matchInfoRequestResult.getAccess());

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
			Exception exception = result.getException();
			if (exception == null) {
				// Replaces the shared static match and marks the load done before any view is
				// updated.
				match = result.getValue().getMatch();
				matchLoaded = true;

				viewHolder.myTeamNameTextView.setText(match.getTeam().getName());
				viewHolder.opponentNameTextView.setText(match.getOpponent());

				// Server values overwrite any counter edits made while the load was running.
				setScore();

				// Clearing first keeps a reload from duplicating rows.
				inUsersList.clear();
				outUsersList.clear();

				// Only the four player situations show player lists; for other types both lists
				// stay empty.
				if (situationType == SituationsTypes.GOALS || situationType == SituationsTypes.ASSISTS
						|| situationType == SituationsTypes.RED_CARDS || situationType == SituationsTypes.YELLOW_CARDS) {
					List<User> playerUsers = Arrays.asList(match.getParticipants().getPlayerUsers());
					Map<Integer, InProgressPlayer> playersInMatchSavedData = MatchInProgressUtil.getSavedPlayers(PeriodGoalActivity.this,
							PeriodGoalActivity.match.getId());

					EnumSet<MatchState> enumSet = getEnumSet(match);
					SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(PeriodGoalActivity.this);
					MatchState matchState = null;
					try {
						// A missing entry gives "", which makes valueOf throw, so matchState stays
						// null and the roster falls back to the participation-only split below.
						matchState = MatchState.valueOf(preferences.getString(MATCH_STATE + matchId, ""));
					} catch(IllegalArgumentException e){}

					int sumByPlayerGoals = 0;
					int sumByPlayerRedCards = 0;
					int sumByPlayerYellowCards = 0;

					// The sums cover every player user, including those the presence filter below
					// leaves out, so the remaining counts reflect all recorded player stats.
					for (User user : playerUsers) {
						sumByPlayerGoals += user.getStats().getGoals().getCounter();
						sumByPlayerRedCards += user.getStats().getRedCards().getCounter();
						sumByPlayerYellowCards += user.getStats().getYelowCards().getCounter();

						// While the stored state is in the set, the saved playing flag decides
						// placement. Present players who are sent off (a red card, or two or more
						// yellows) are kept only if they are not playing, and then go to the out
						// list.
						if ((matchState != null) && (enumSet.contains(matchState))) {
							InProgressPlayer inProgressPlayer = playersInMatchSavedData.get(Integer.valueOf(user.getId()));

							if ((user.getParticipation().getPresentType() != PresentType.N)
									&& (user.getParticipation().getPresentType() != PresentType.NA)
									&& (user.getParticipation().getPresentType() != PresentType.dash)
									&& (!(user.getStats().getRedCards().getCounter() >= 1 || user.getStats().getYelowCards()
											.getCounter() >= 2) || !inProgressPlayer.isPlaying())) {
								if (!inProgressPlayer.isPlaying()) {
									outUsersList.add(user);
								} else {
									inUsersList.add(user);
								}
							}
						} else {
							// Without a usable stored state, every player whose present type is
							// not N, NA or dash is shown; member numbers 16 and 17 go to the out
							// list and all others to the in list.
							if ((user.getParticipation().getPresentType() != PresentType.N)
									&& (user.getParticipation().getPresentType() != PresentType.NA)
									&& (user.getParticipation().getPresentType() != PresentType.dash)) {

								if ((user.getMemberNo() == 16) || (user.getMemberNo() == 17)) {
									outUsersList.add(user);
								} else {
									inUsersList.add(user);
								}
							}
						}
					}

					// add unspecified player
					User unspecifiedPlayer = new User(0, null, 0, null, 0, null, null, null, getString(R.string.unspecified_player), "", null, null,
							null, 0, null, null, null, null, null, null, null, null, 0, null, null, null, null, null, null, null, null, null, null,
							"0", null, null, null, null, null, null, null, "", 0);

					// Goals not credited to any player; with scoreOwn 3 and player goals summing
					// to 2, one goal is left for the placeholder row. A missing score gives 0.
					int available = (match.getScoreOwn() == null || match.getScoreOpponent() == null ? 0 : match.getScoreOwn() - sumByPlayerGoals);

					// Red and yellow cards left after subtracting player totals from the own-team
					// situation counts.
					int availableRed = match.getSituations().getRedCards().getOwn() - sumByPlayerRedCards;
					int availableYellow = match.getSituations().getYellowCars().getOwn() - sumByPlayerYellowCards;

					SettingsManager settingsManager = new SettingsManager(PeriodGoalActivity.this);
					Comparator<? super User> comparatorStart = settingsManager.createSortingComparator();
					// Sorting runs before the placeholder is inserted, so the placeholder stays at
					// position 0 of the in list.
					Collections.sort(inUsersList, comparatorStart);
					Collections.sort(outUsersList, comparatorStart);

					// For assists no placeholder is added. Otherwise its Stats are built from
					// available, a zero item, availableYellow and availableRed, in that order.
					if (situationType != SituationsTypes.ASSISTS) {
						unspecifiedPlayer.setStats(new Stats(new Stats.StatItem(0, available), new Stats.StatItem(0, 0), new Stats.StatItem(0,
								availableYellow), new Stats.StatItem(0, availableRed)));

						inUsersList.add(0, unspecifiedPlayer);
					}
					// Both lists were changed in place, so both adapters must be notified.
					inPlayersAdapter.notifyDataSetChanged();
					outPlayersAdapter.notifyDataSetChanged();

				}
			} else if (exception instanceof IOException) {
				// Load failures are only logged; matchLoaded stays false, so the next onResume
				// loads again.
				Log.e(TAG, exception.getMessage(), exception);
			} else if (exception instanceof S2SException) {
				Log.e(TAG, exception.getMessage(), exception);
			}
		}
	}
}
