/*
 * Lets the user enter and submit the score of each period of a match, for both teams, on up to
 * four period rows. onCreate binds every view, makes this activity the single click listener,
 * reads the situation data, current period and match from the launching intent, and calls
 * setValues, which fills the two score lists from the match and draws them. Each plus or minus
 * click moves one list slot by one within 0..99, then redraws that row's digit images and button
 * backgrounds through the static helpers. Saving hands copies of both lists to a background task
 * that sends them to the REST service and closes the screen on success.
 */
package com.s2s.fm.newMatchEdit.fullAccess;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.TaskResultData;
import com.s2s.fm.communication.RestService;
import com.s2s.fm.communication.S2SException;
import com.s2s.fm.entity.BaseResponse;
import com.s2s.fm.entity.Match;
import com.s2s.fm.entity.MatchInfoRequestResult;
import com.s2s.fm.entity.SituationActivityData;
import com.s2s.fm.ui.UIUtils;
import com.s2s.fm.utility.BaseFragmentActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PeriodScoreSubmitActivity extends BaseFragmentActivity implements View.OnClickListener {
	

	private static final String TAG = "PeriodScoreSubmit";
	/**
	 * Each score row 01..04 shows a team's score as up to two digit images: the first holds the
	 * single digit or the tens, the second holds the units.
	 */
	private ImageView myTeamFirstNumberScore01, opponentFirstNumberScore01, myTeamSecondNumberScore01, opponentSecondNumberScore01;
	private ImageView myTeamFirstNumberScore02, opponentFirstNumberScore02, myTeamSecondNumberScore02, opponentSecondNumberScore02;
	private ImageView myTeamFirstNumberScore03, opponentFirstNumberScore03, myTeamSecondNumberScore03, opponentSecondNumberScore03;
	private ImageView myTeamFirstNumberScore04, opponentFirstNumberScore04, myTeamSecondNumberScore04, opponentSecondNumberScore04;
	private TextView myTeamNameTextView01, opponentNameTextView01;
	private TextView myTeamNameTextView02, opponentNameTextView02;
	private TextView myTeamNameTextView03, opponentNameTextView03;
	private TextView myTeamNameTextView04, opponentNameTextView04;
	private TextView title;

	public Button saveButton;
	private ImageView mBackButton;
	public Button opponentMinusButton01, opponentPlusButton01;
	private Button myTeamPlusButton01, myTeamMinusButton01;
	public Button opponentMinusButton02, opponentPlusButton02;
	private Button myTeamPlusButton02, myTeamMinusButton02;
	public Button opponentMinusButton03, opponentPlusButton03;
	private Button myTeamPlusButton03, myTeamMinusButton03;
	public Button opponentMinusButton04, opponentPlusButton04;
	private Button myTeamPlusButton04, myTeamMinusButton04;
	/**
	 * Containers for period rows 1 to 4; setValues picks which are shown from matchPeriod and the
	 * match's period count.
	 */
	private LinearLayout periodll01, periodll02, periodll03, periodll04;
	/**
	 * Taken from the situation data, not from the match, and sent unchanged with the save request.
	 */
	private int matchId;
	private SituationActivityData situationActivityData;
	/**
	 * Decoded from the situation data's integer type; handleSaveButtonVisiblity reads it to decide
	 * whether saving is offered.
	 */
	private SituationActivityData.SituationsTypes situationType;

	/**
	 * Index i holds the score of period i+1, so index 0 belongs to row 01. The initial capacity of
	 * 4 sets no size: the lists stay empty until entries are appended, and get or set on an index
	 * that was never added throws IndexOutOfBoundsException.
	 */
	private List<Integer> opponentScore = new ArrayList<Integer>(4);
	private List<Integer> myTeamScore = new ArrayList<Integer>(4);
	
	/**
	 * Intent extra keys: onCreate reads the situation data as a Parcelable and the current period
	 * as an int, while the match comes under its own literal key.
	 */
	public static final String SITUATIONS_DATA = "situations_data";
	public static final String MATCH_PERIOD = "match_period";
	/**
	 * Current period given by the launcher; setValues uses it for the title and for how many rows
	 * to show.
	 */
	private int matchPeriod;
	
	/**
	 * Static, so it is shared by every instance of this activity; onCreate overwrites it from the
	 * intent and DataLoadTask overwrites it again with the server's copy.
	 */
	public static Match match;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_period_score_layout);
		title = (TextView) findViewById(R.id.select_country_text);
		opponentMinusButton01 = (Button) findViewById(R.id.register_opponent_minus_01);
		opponentPlusButton01 = (Button) findViewById(R.id.register_opponent_plus_01);
		opponentPlusButton02 = (Button) findViewById(R.id.register_opponent_plus_02);
		opponentMinusButton02 = (Button) findViewById(R.id.register_opponent_minus_02);
		opponentPlusButton03 = (Button) findViewById(R.id.register_opponent_plus_03);
		opponentMinusButton03 = (Button) findViewById(R.id.register_opponent_minus_03);
		opponentPlusButton04 = (Button) findViewById(R.id.register_opponent_plus_04);
		opponentMinusButton04 = (Button) findViewById(R.id.register_opponent_minus_04);
		
		myTeamPlusButton01 = (Button) findViewById(R.id.register_my_plus_01);
		myTeamPlusButton02 = (Button) findViewById(R.id.register_my_plus_02);
		myTeamPlusButton03 = (Button) findViewById(R.id.register_my_plus_03);
		myTeamPlusButton04 = (Button) findViewById(R.id.register_my_plus_04);
		myTeamMinusButton01 = (Button) findViewById(R.id.register_my_minus_01);
		myTeamMinusButton02 = (Button) findViewById(R.id.register_my_minus_02);
		myTeamMinusButton03 = (Button) findViewById(R.id.register_my_minus_03);
		myTeamMinusButton04 = (Button) findViewById(R.id.register_my_minus_04);
		

		opponentFirstNumberScore01 = (ImageView) findViewById(R.id.register_result_opponent_first_number_01);
		opponentSecondNumberScore01 = (ImageView) findViewById(R.id.register_result_opponent_secondnumber_01);
		myTeamFirstNumberScore01 = (ImageView) findViewById(R.id.register_result_my_first_number_01);
		myTeamSecondNumberScore01 = (ImageView) findViewById(R.id.register_result_my_second_number_01);
		
		opponentFirstNumberScore02 = (ImageView) findViewById(R.id.register_result_opponent_first_number_02);
		opponentSecondNumberScore02 = (ImageView) findViewById(R.id.register_result_opponent_secondnumber_02);
		myTeamFirstNumberScore02 = (ImageView) findViewById(R.id.register_result_my_first_number_02);
		myTeamSecondNumberScore02 = (ImageView) findViewById(R.id.register_result_my_second_number_02);
		
		opponentFirstNumberScore03 = (ImageView) findViewById(R.id.register_result_opponent_first_number_03);
		opponentSecondNumberScore03 = (ImageView) findViewById(R.id.register_result_opponent_secondnumber_03);
		myTeamFirstNumberScore03 = (ImageView) findViewById(R.id.register_result_my_first_number_03);
		myTeamSecondNumberScore03 = (ImageView) findViewById(R.id.register_result_my_second_number_03);
		
		opponentFirstNumberScore04 = (ImageView) findViewById(R.id.register_result_opponent_first_number_04);
		opponentSecondNumberScore04 = (ImageView) findViewById(R.id.register_result_opponent_secondnumber_04);
		myTeamFirstNumberScore04 = (ImageView) findViewById(R.id.register_result_my_first_number_04);
		myTeamSecondNumberScore04 = (ImageView) findViewById(R.id.register_result_my_second_number_04);
		
		
		myTeamNameTextView01 = (TextView) findViewById(R.id.register_result_my_team_name_01);
		myTeamNameTextView02 = (TextView) findViewById(R.id.register_result_my_team_name_02);
		myTeamNameTextView03 = (TextView) findViewById(R.id.register_result_my_team_name_03);
		myTeamNameTextView04 = (TextView) findViewById(R.id.register_result_my_team_name_04);
		opponentNameTextView01 = (TextView) findViewById(R.id.register_result_opponent_team_name_01);
		opponentNameTextView02 = (TextView) findViewById(R.id.register_result_opponent_team_name_02);
		opponentNameTextView03 = (TextView) findViewById(R.id.register_result_opponent_team_name_03);
		opponentNameTextView04 = (TextView) findViewById(R.id.register_result_opponent_team_name_04);
		
		mBackButton = (ImageView) findViewById(R.id.back_button);

		saveButton = (Button) findViewById(R.id.register_results_save);
		periodll01 = (LinearLayout) findViewById(R.id.period_01_lv);
		periodll02 = (LinearLayout) findViewById(R.id.period_02_lv);
		periodll03 = (LinearLayout) findViewById(R.id.period_03_lv);
		periodll04 = (LinearLayout) findViewById(R.id.period_04_lv);
		initListner();
		// The extras bundle and the situation data must both be present: a missing bundle or a
		// null parcelable makes these calls throw NullPointerException before anything is drawn.
		situationActivityData=getIntent().getExtras().getParcelable(SITUATIONS_DATA);
		// Bundle.getInt returns 0 when the key is absent; with 0, setValues sets the half-time
		// title and leaves every row as the layout declares it.
		matchPeriod=getIntent().getExtras().getInt(MATCH_PERIOD);
		situationType=SituationActivityData.SituationsTypes.integerToSituation(situationActivityData.getType());
		matchId = situationActivityData.getMatchId();
		// setValues dereferences this match at once, so the extra must be present and hold a
		// Match.
		match = (Match)getIntent().getExtras().getSerializable("match_obj");
		// Must run last, after views are bound and the match is read, because it writes into those
		// views and reads the match.
		setValues();
	}

	/**
	 * Hides the save button for half-time result, goals, assists, yellow and red cards, and shows
	 * it for any other situation type.
	 */
	private void handleSaveButtonVisiblity() {
		switch (situationType) {
		case HALF_TIME_RESULT:
		case GOALS:
		case ASSISTS:
		case YELLOW_CARDS:
		case RED_CARDS:
			saveButton.setVisibility(View.GONE);
			break;
		default:
			saveButton.setVisibility(View.VISIBLE);
			break;
		}

	}

	/**
	 * Registers this activity for all sixteen score buttons plus save and back; onClick tells the
	 * eighteen views apart by id.
	 */
	private void initListner() {
		opponentMinusButton01.setOnClickListener(this);
		opponentPlusButton01.setOnClickListener(this);
		opponentPlusButton02.setOnClickListener(this);
		opponentMinusButton02.setOnClickListener(this);
		opponentPlusButton03.setOnClickListener(this);
		opponentMinusButton03.setOnClickListener(this);
		opponentPlusButton04.setOnClickListener(this);
		opponentMinusButton04.setOnClickListener(this);
		myTeamPlusButton01.setOnClickListener(this);
		myTeamPlusButton02.setOnClickListener(this);
		myTeamPlusButton03.setOnClickListener(this);
		myTeamPlusButton04.setOnClickListener(this);
		myTeamMinusButton01.setOnClickListener(this);
		myTeamMinusButton02.setOnClickListener(this);
		myTeamMinusButton03.setOnClickListener(this);
		myTeamMinusButton04.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		mBackButton.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Appends four zeros to each list, one per row, so that indices 0..3 exist.
	 */
	private void setDefaultScore() {
		opponentScore.add(0);
		opponentScore.add(0);
		opponentScore.add(0);
		opponentScore.add(0);
		myTeamScore.add(0);
		myTeamScore.add(0);
		myTeamScore.add(0);
		myTeamScore.add(0);
	}

	/**
	 * True only when there is an active network that reports itself connected; a null active
	 * network counts as offline.
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager connectivitymanager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
		if (networkinfo != null && networkinfo.isConnected()) {
			return true;
		}
		return false;
	}
	
	/**
	 * When offline the connection error dialog is shown and no request starts, so DataLoadTask is
	 * started only after a connectivity check.
	 */
	private void getMatchInfo(int matchId) {
		if (!isNetworkConnected()) {
			UIUtils.showConnectionErrorDialog(PeriodScoreSubmitActivity.this);
		} else {
			new DataLoadTask(matchId).execute();
		}
	}


	/**
	 * Fetches match info for one match id off the main thread and, on success, swaps in the
	 * server's match and redraws the rows.
	 */
	private class DataLoadTask extends AsyncTask<Void, Void, TaskResultData<MatchInfoRequestResult>> {
		private final int matchId;
		
		public DataLoadTask(int matchId) {
			this.matchId = matchId;
		}
		
		@Override
		protected TaskResultData<MatchInfoRequestResult> doInBackground(Void... params) {
			// An S2SException or IOException is stored in the result instead of thrown, so
			// onPostExecute, back on the main thread, is the one place that branches on success or
			// failure.
			TaskResultData<MatchInfoRequestResult> res = new TaskResultData<MatchInfoRequestResult>();
			RestService rest = ((S2SApplication) getApplicationContext()).getRestService();
			try {
				MatchInfoRequestResult response = rest.getMatchInfo(matchId);
				Log.v(TAG, "PeriodScoreSubmitActivity:" + response.getAccess());
				res.setValue(response);
			} catch (S2SException e) {
				res.setException(e);
			} catch (IOException e) {
				res.setException(e);
			}
			return res;
		}

		@Override
		protected void onPostExecute(TaskResultData<MatchInfoRequestResult> result) {
			super.onPostExecute(result);
			Exception ex = result.getException();
			if (ex == null) {
				// The shared static match is replaced before setValues reads it, so the redraw
				// uses the fetched data.
				match = result.getValue().getMatch();
				Log.i(TAG, "MatchInfoRequestResult:" + match);
				setValues();
			} else {
				if (ex instanceof IOException) {
					Log.e(TAG, ex.getMessage(), ex);
				} else if (ex instanceof S2SException) {
					Log.e(TAG, ex.getMessage(), ex);
				}
			}
		}
	}
	
	/**
	 * Shows the rows that fit the current period, appends one score per period of the match to
	 * each list, then draws digits, button states and team names for rows 1 to 4.
	 */
	private void setValues() {
		// Periods 1 and 2 both get the half-time title; for later periods the title keeps its
		// layout text.
		if (matchPeriod <= 2) {
			title.setText(getString(R.string.half_time_result));
		}
		// Period 1 keeps row 2 INVISIBLE rather than GONE, so it still takes up its space in the
		// layout.
		if (matchPeriod == 1) {
			periodll01.setVisibility(View.VISIBLE);
			periodll02.setVisibility(View.INVISIBLE);
			periodll03.setVisibility(View.GONE);
			periodll04.setVisibility(View.GONE);
		} else if (matchPeriod == 2 && match.getPeriods_no() > 2) {
			periodll01.setVisibility(View.VISIBLE);
			periodll02.setVisibility(View.VISIBLE);
			periodll03.setVisibility(View.GONE);
			periodll04.setVisibility(View.GONE);
		} else if (matchPeriod == 3) {
			periodll01.setVisibility(View.VISIBLE);
			periodll02.setVisibility(View.VISIBLE);
			periodll03.setVisibility(View.VISIBLE);
			periodll04.setVisibility(View.GONE);
		} else if (matchPeriod == 4) {
			periodll01.setVisibility(View.VISIBLE);
			periodll02.setVisibility(View.VISIBLE);
			periodll03.setVisibility(View.VISIBLE);
			periodll04.setVisibility(View.VISIBLE);
		}

		// Logs the lists before this call's appends, so on a first call both print as empty.
		Log.i(TAG, "myTeamScore:" + myTeamScore);
		Log.i(TAG, "opponentScore:" + opponentScore);

		// Example: with 4 periods and score rows [["1","0"],["2",null]], my team becomes [1,2,0,0]
		// and opponent [0,0,0,0], since row 2 has a null cell and rows 3 and 4 do not exist.
		for (int i = 0; i < match.getPeriods_no(); i++) {
			// Column 0 of each score row is my team and column 1 the opponent; a row past the
			// array end or a null cell gives 0, and a non-numeric string makes Integer.parseInt
			// throw NumberFormatException.
			myTeamScore.add( match.getScorePeriods().length > i && match.getScorePeriods()[i][0] != null ? Integer.parseInt(match.getScorePeriods()[i][0]) : 0);
			opponentScore.add(match.getScorePeriods().length > i && match.getScorePeriods()[i][1] != null ? Integer.parseInt(match.getScorePeriods()[i][1]) : 0);
		}

		// Only periods 1 to 4 have a row here; for a match with more periods the extra list
		// entries are kept and sent but never drawn.
		for (int i = 0; i < match.getPeriods_no(); i++) {
			if (i == 0) {
				// Each drawn row gets its two scores, its plus and minus backgrounds, and both
				// team names from the match.
				storeResults(myTeamScore.get(i), myTeamFirstNumberScore01, myTeamSecondNumberScore01);
				storeResults(opponentScore.get(i), opponentFirstNumberScore01, opponentSecondNumberScore01);
				checkScore(opponentScore.get(i), opponentPlusButton01, opponentMinusButton01);
				checkScore(myTeamScore.get(i), myTeamPlusButton01, myTeamMinusButton01);
				myTeamNameTextView01.setText(match.getTeam().getName());
				opponentNameTextView01.setText(match.getOpponent());
			}
			if (i == 1) {
				storeResults(myTeamScore.get(i), myTeamFirstNumberScore02, myTeamSecondNumberScore02);
				storeResults(opponentScore.get(i), opponentFirstNumberScore02, opponentSecondNumberScore02);
				checkScore(opponentScore.get(i), opponentPlusButton02, opponentMinusButton02);
				checkScore(myTeamScore.get(i), myTeamPlusButton02, myTeamMinusButton02);
				myTeamNameTextView02.setText(match.getTeam().getName());
				opponentNameTextView02.setText(match.getOpponent());
			}
			if (i == 2) {
				storeResults(myTeamScore.get(i), myTeamFirstNumberScore03, myTeamSecondNumberScore03);
				storeResults(opponentScore.get(i), opponentFirstNumberScore03, opponentSecondNumberScore03);
				checkScore(opponentScore.get(i), opponentPlusButton03, opponentMinusButton03);
				checkScore(myTeamScore.get(i), myTeamPlusButton03, myTeamMinusButton03);
				myTeamNameTextView03.setText(match.getTeam().getName());
				opponentNameTextView03.setText(match.getOpponent());
			}
			if (i == 3) {
				storeResults(myTeamScore.get(i), myTeamFirstNumberScore04, myTeamSecondNumberScore04);
				storeResults(opponentScore.get(i), opponentFirstNumberScore04, opponentSecondNumberScore04);
				checkScore(opponentScore.get(i), opponentPlusButton04, opponentMinusButton04);
				checkScore(myTeamScore.get(i), myTeamPlusButton04, myTeamMinusButton04);
				myTeamNameTextView04.setText(match.getTeam().getName());
				opponentNameTextView04.setText(match.getOpponent());
			}
		}

	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; an id not listed falls through and does nothing.
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.register_results_save:
			saveSituation();
			break;
		// Row 01 edits index 0, and rows 02, 03 and 04 below edit 1, 2 and 3. Each case stores the
		// clamped value first, then redraws from the stored value, so the images and button states
		// always match the list.
		case R.id.register_opponent_plus_01:
			opponentScore.set(0, performPlus(opponentScore.get(0)));
			storeResults(opponentScore.get(0), opponentFirstNumberScore01, opponentSecondNumberScore01);
			checkScore(opponentScore.get(0), opponentPlusButton01, opponentMinusButton01);
			break;

		case R.id.register_opponent_minus_01:
			opponentScore.set(0, performMinus(opponentScore.get(0)));
			storeResults(opponentScore.get(0), opponentFirstNumberScore01, opponentSecondNumberScore01);
			checkScore(opponentScore.get(0), opponentPlusButton01, opponentMinusButton01);
			break;

		case R.id.register_my_plus_01:
			myTeamScore.set(0, performPlus(myTeamScore.get(0)));
			storeResults(myTeamScore.get(0), myTeamFirstNumberScore01, myTeamSecondNumberScore01);
			checkScore(myTeamScore.get(0), myTeamPlusButton01, myTeamMinusButton01);
			break;

		case R.id.register_my_minus_01:
			myTeamScore.set(0, performMinus(myTeamScore.get(0)));
			storeResults(myTeamScore.get(0), myTeamFirstNumberScore01, myTeamSecondNumberScore01);
			checkScore(myTeamScore.get(0), myTeamPlusButton01, myTeamMinusButton01);
			break;
			
			
			
		// Row 02 repeats the same three steps on index 1.
		case R.id.register_opponent_plus_02:
			opponentScore.set(1, performPlus(opponentScore.get(1)));
			storeResults(opponentScore.get(1), opponentFirstNumberScore02, opponentSecondNumberScore02);
			checkScore(opponentScore.get(1), opponentPlusButton02, opponentMinusButton02);
			break;

		case R.id.register_opponent_minus_02:
			opponentScore.set(1, performMinus(opponentScore.get(1)));
			storeResults(opponentScore.get(1), opponentFirstNumberScore02, opponentSecondNumberScore02);
			checkScore(opponentScore.get(1), opponentPlusButton02, opponentMinusButton02);
			break;

		case R.id.register_my_plus_02:
			myTeamScore.set(1, performPlus(myTeamScore.get(1)));
			storeResults(myTeamScore.get(1), myTeamFirstNumberScore02, myTeamSecondNumberScore02);
			checkScore(myTeamScore.get(1), myTeamPlusButton02, myTeamMinusButton02);
			break;

		case R.id.register_my_minus_02:
			myTeamScore.set(1, performMinus(myTeamScore.get(1)));
			storeResults(myTeamScore.get(1), myTeamFirstNumberScore02, myTeamSecondNumberScore02);
			checkScore(myTeamScore.get(1), myTeamPlusButton02, myTeamMinusButton02);
			break;
			
			
		// Row 03 works on index 2, which exists only when the match has at least three periods.
		case R.id.register_opponent_plus_03:
			opponentScore.set(2, performPlus(opponentScore.get(2)));
			storeResults(opponentScore.get(2), opponentFirstNumberScore03, opponentSecondNumberScore03);
			checkScore(opponentScore.get(2), opponentPlusButton03, opponentMinusButton03);
			break;

		case R.id.register_opponent_minus_03:
			opponentScore.set(2, performMinus(opponentScore.get(2)));
			storeResults(opponentScore.get(2), opponentFirstNumberScore03, opponentSecondNumberScore03);
			checkScore(opponentScore.get(2), opponentPlusButton03, opponentMinusButton03);
			break;

		case R.id.register_my_plus_03:
			myTeamScore.set(2, performPlus(myTeamScore.get(2)));
			storeResults(myTeamScore.get(2), myTeamFirstNumberScore03, myTeamSecondNumberScore03);
			checkScore(myTeamScore.get(2), myTeamPlusButton03, myTeamMinusButton03);
			break;

		case R.id.register_my_minus_03:
			myTeamScore.set(2, performMinus(myTeamScore.get(2)));
			storeResults(myTeamScore.get(2), myTeamFirstNumberScore03, myTeamSecondNumberScore03);
			checkScore(myTeamScore.get(2), myTeamPlusButton03, myTeamMinusButton03);
			break;
			
		// Row 04 works on index 3, which exists only when the match has four or more periods.
		case R.id.register_opponent_plus_04:
			opponentScore.set(3, performPlus(opponentScore.get(3)));
			storeResults(opponentScore.get(3), opponentFirstNumberScore04, opponentSecondNumberScore04);
			checkScore(opponentScore.get(3), opponentPlusButton04, opponentMinusButton04);
			break;

		case R.id.register_opponent_minus_04:
			opponentScore.set(3, performMinus(opponentScore.get(3)));
			storeResults(opponentScore.get(3), opponentFirstNumberScore04, opponentSecondNumberScore04);
			checkScore(opponentScore.get(3), opponentPlusButton04, opponentMinusButton04);
			break;

		case R.id.register_my_plus_04:
			myTeamScore.set(3, performPlus(myTeamScore.get(3)));
			storeResults(myTeamScore.get(3), myTeamFirstNumberScore04, myTeamSecondNumberScore04);
			checkScore(myTeamScore.get(3), myTeamPlusButton04, myTeamMinusButton04);
			break;

		case R.id.register_my_minus_04:
			myTeamScore.set(3, performMinus(myTeamScore.get(3)));
			storeResults(myTeamScore.get(3), myTeamFirstNumberScore04, myTeamSecondNumberScore04);
			checkScore(myTeamScore.get(3), myTeamPlusButton04, myTeamMinusButton04);
			break;	
			
		}
	}

	/**
	 * Each tap starts a new upload task with the match id from the situation data.
	 */
	protected void saveSituation() {
		new UpdateHalfTimeTask(matchId).execute();
	}

	// Shows a score as one or two digit images; the second digit is hidden below 10.
	public static void storeResults(int inputScore, ImageView firstNumberImageView, ImageView sercondNumberImageView) {
		// Below 10 only the first image is used; hiding the second clears any digit left from an
		// earlier two-digit score.
		if (inputScore < 10) {
			firstNumberImageView.setImageResource(getImageResourse(inputScore));
			sercondNumberImageView.setVisibility(View.GONE);
		} else {
			// Splits a two-digit score into tens and units: for 37, units is 7 and
			// tens is (37 - 7) / 10 = 3, so the first image shows 3 and the second
			// shows 7. Scores are clamped to 0..99, so two digits are always enough.
			int units = inputScore % 10;
			int tens = (inputScore - units) / 10;
			firstNumberImageView.setImageResource(getImageResourse(tens));
			sercondNumberImageView.setVisibility(View.VISIBLE);
			sercondNumberImageView.setImageResource(getImageResourse(units));
		}
	}

	/**
	 * Marks the plus button as pressed at 99 and the minus button as pressed at 0; the buttons
	 * stay clickable, and performPlus and performMinus clamp the value.
	 */
	static boolean checkScore(int score, Button viewPlus, Button viewMinus) {
		if (score == 99) {
			viewPlus.setBackgroundResource(R.drawable.icon_plus_clicked);
		} else if (score == 0) {
			viewMinus.setBackgroundResource(R.drawable.icon_minus_clicked);
		} else {
			viewPlus.setBackgroundResource(R.drawable.plus_button_selector);
			viewMinus.setBackgroundResource(R.drawable.minus_button_selector);
			return true;
		}
		return false;
	}

	/**
	 * Maps one decimal digit to its drawable id, for example 7 to icon_7.
	 */
	public static int getImageResourse(int tempScore) {
		switch (tempScore) {
		case 0:
			return R.drawable.icon_0;
		case 1:
			return R.drawable.icon_1;
		case 2:
			return R.drawable.icon_2;
		case 3:
			return R.drawable.icon_3;
		case 4:
			return R.drawable.icon_4;
		case 5:
			return R.drawable.icon_5;
		case 6:
			return R.drawable.icon_6;
		case 7:
			return R.drawable.icon_7;
		case 8:
			return R.drawable.icon_8;
		case 9:
			return R.drawable.icon_9;
		}
		// Any value outside 0..9 falls through to 0, which matches none of these drawables;
		// storeResults only ever passes single digits.
		return 0;
	}

	/**
	 * Steps down by one with a floor at 0: 3 gives 2, while 0 gives -1, which is raised back to 0.
	 */
	static int performMinus(int value) {
		value = value - 1;
		return value < 0 ? 0 : value;

	}

	/**
	 * Steps up by one with a ceiling at 99: 98 gives 99, while 99 gives 100, which is lowered back
	 * to 99, so a score never needs a third digit image.
	 */
	static int performPlus(int value) {
		value = value + 1;
		return value > 99 ? 99 : value;
	}

	/**
	 * Sends the two score lists exactly as they stand when the task is created. The screen closes only
	 * on success; on failure the error is just logged and the user stays on this screen.
	 */
	private class UpdateHalfTimeTask extends AsyncTask<Void, Void, TaskResultData<BaseResponse>> {
		/**
		 * Fixed when the task is built, on the main thread, so the worker thread never reads the
		 * live lists that clicks keep changing.
		 */
		private final int matchId;
		private final List<Integer> myTeamScoreCopy;
		private final List<Integer> opponentScoreCopy;

		public UpdateHalfTimeTask(int matchId) {
			this.matchId = matchId;
			// Copies are made in the constructor because doInBackground runs later on a worker
			// thread while onClick may still be editing myTeamScore and opponentScore.
			this.myTeamScoreCopy = new ArrayList<Integer>(myTeamScore);
			this.opponentScoreCopy = new ArrayList<Integer>(opponentScore);
		}

		@Override
		protected TaskResultData<BaseResponse> doInBackground(Void... params) {
			TaskResultData<BaseResponse> res = new TaskResultData<BaseResponse>();
			RestService rest = ((S2SApplication) getApplicationContext()).getRestService();
			try {
				// The match id is sent as a string, and each list is sent whole, with one entry
				// per period of the match.
				BaseResponse response = rest.matchScoreUpdateV2(String.valueOf(matchId), myTeamScoreCopy, opponentScoreCopy);
				res.setValue(response);
			} catch (S2SException e) {
				// Both caught exception types are stored in the result rather than thrown; any
				// other exception is not caught here.
				res.setException(e);
			} catch (IOException e) {
				res.setException(e);
			}
			return res;
		}

		@Override
		protected void onPostExecute(TaskResultData<BaseResponse> result) {
			super.onPostExecute(result);
			Exception ex = result.getException();
			if (ex == null) {
				// Closing only after an exception-free call keeps the edited scores on screen when
				// the save fails.
				finish();
			} else {
				if (ex instanceof IOException) {
					Log.e(TAG, ex.getMessage(), ex);
				} else if (ex instanceof S2SException) {
					Log.e(TAG, ex.getMessage(), ex);
				}
			}
		}
	}

}
