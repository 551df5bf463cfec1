/*
 * Shows one match, runs its period clock and tracks how long each player has played, sending the
 * start, the score and the played times to the server. onCreate reads the match id, team and
 * future flag from the intent, wires the views and registers timerHandler with a TimerManager
 * keyed by the match id. onResume reloads the match through DataLoadTask, restores the saved state
 * and players, and redraws the period label. The timer button moves matchState through the period
 * states with start and manage dialogs chosen by the match's periods count (2, 3 or 4). onPause
 * stops the clock and saves the state and players once the match has started.
 */
package com.s2s.fm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.s2s.fm.ui.ActivitiesSectionActivity;
import com.s2s.fm.ui.UIUtils;
import com.s2s.fm.ui.view.LinearAdapterView;
import com.s2s.fm.utility.BaseFragmentActivity;
import com.s2s.fm.utility.util.DateUtils;
import com.s2s.fm.utility.util.MatchUtils;
import com.s2s.fm.utility.util.file.MatchInProgressUtil;
import com.s2s.fm.utility.util.file.MatchManagerPreferences;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

public class EditMatchResultActivity extends BaseFragmentActivity implements
	LinearAdapterView.OnItemClickListener<String>, View.OnClickListener {

    /**
     * Log tag shared by the background tasks when they report failures.
     */
    private static final String TAG = "EditMatchResultActivity";
    /**
     * Key prefix, not a full key: saveMatchState appends the match id, so match 42 is stored under
     * "current_match_state42" and each match keeps its own state.
     */
    public static final String MATCH_STATE = "current_match_state";
    /**
     * Intent extra key read in onCreate and passed on to every child activity opened from this
     * screen.
     */
    public static final String MATCH_ID = "match_id";
    public static final String IS_PLAYED = "is_played";
    /**
     * Intent extra key for isFuture, which only decides whether the start-up warning may be shown
     * in onResume.
     */
    public static final String MATCH_IS_FUTURE = "match_is_future";
    public static final String MATCH_PERIOD = "match_period";
    /**
     * Holds the views found once in onCreate, so later updates skip findViewById.
     */
    private ViewHolder viewHolder;
    private int matchID;
    private boolean isFuture;
    /**
     * Stays null until DataLoadTask or StartMatchTask succeeds; click handlers that need the
     * periods count or the schedule check it first.
     */
    private Match match;
    /**
     * Current period state. It drives the button label and icon, the click routing and what
     * onPause saves, and it can be null until onResume substitutes NOT_STARTED.
     */
    private MatchState matchState;
    private RegisterResultsAdapter registerResultsAdapter;
    /**
     * Reassigned by every DataLoadTask constructor; each task dismisses its own copy rather than
     * this field.
     */
    LoginActivity.DimProgressDialog dialog;
    private String mSelectedTeamName;
    private int mSelectedTeamId;
    /**
     * Created in onCreate with the match id as its key; it posts clock ticks to timerHandler.
     */
    private TimerManager timerManager;
    /**
     * Set when the first half is started from a start dialog; the next successful DataLoadTask
     * pushes the score once and clears it.
     */
    private boolean isMatchFirstStarted = false;
    /**
     * Player id to tracked time. It is loaded in onResume for in-progress states, merged with the
     * server's participants by storeInProgressPlayers, updated on each tick, saved in onPause and
     * sent by UpdateTimePlayedTask.
     */
    private HashMap<Integer, InProgressPlayer> inProgressPlayers;
    /**
     * Built by fill as the match word, the two team names joined by "-" with the home side first,
     * then the formatted date in parentheses.
     */
    private String mSubject = "";
    private int assist_size = 0;
    private int red_card_size = 0;
    private int yellow_card_size = 0;

    /**
     * Receives each clock tick on the main thread. The message carries the elapsed milliseconds
     * under "current_time_long" and ready-made text under "current_time"; the text goes to the
     * timer view and the milliseconds drive the per-player update.
     */
    private Handler timerHandler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
	    long periodFinishTime = msg.getData().getLong("current_time_long");
	    viewHolder.timerTextView
		    .setText(msg.getData().getString("current_time"));

	    // The map is null until onResume loads it for an in-progress state, so ticks before that
	    // only update the clock text.
	    if (inProgressPlayers != null) {
		for (Integer key : inProgressPlayers.keySet()) {
		    InProgressPlayer value = inProgressPlayers.get(key);

		    // A player who is on the pitch and not penalized gets played time equal to the clock
		    // minus penal time. For example, clock 600000 with penal time 120000 gives 480000. For
		    // a penalized player, penal time follows the clock less played time instead, so their
		    // played time stays frozen while they are penalized.
		    if (value.isPlaying() && !value.isPenalized()) {
			value.setTimePlayed(periodFinishTime - value.getPenalTime());
		    } else {
			if (value.isPenalized()) {
			    value.setPenalTime(periodFinishTime - value.getTimePlayed());
			}
		    }
		}
	    }
	}
    };
    /**
     * Cleared after the first attempt to show the start-up warning while online, so later resumes
     * of the same instance skip it.
     */
    private boolean isWarning = true;
    /**
     * Used as both the preferences file name and the key, each with the match id appended.
     */
    private static final String IS_WARNING = "is_warning";

    /**
     * The save button leaves this screen through launchHomeScreen instead of just finishing.
     */
    View.OnClickListener mComposeMessageButtonClickListener = new View.OnClickListener() {
	@Override
	public void onClick(final View v) {
	    launchHomeScreen();
	}
    };

    /**
     * This is called when the Activity is created. It is called before the
     * Activity is displayed on screen. Normally all the initialisation of the
     * Activity is performed in this method.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Specify which view layout to use for this activity
	setContentView(R.layout.edit_match);

	// The launching intent must carry extras; an absent int or boolean key reads as 0 or false,
	// and an absent team name as null.
	matchID = getIntent().getExtras().getInt(MATCH_ID);
	mSelectedTeamId = getIntent().getExtras().getInt("team_id");
	isFuture = getIntent().getExtras().getBoolean(MATCH_IS_FUTURE);
	mSelectedTeamName = getIntent().getExtras().getString("team_name");

	viewHolder = new ViewHolder();
	viewHolder.linearAdapterView = (LinearAdapterView<String>) findViewById(R.id.register_results);
	// The adapter only knows the match id here; fill supplies the match and state once loading
	// finishes.
	registerResultsAdapter = new RegisterResultsAdapter(this, matchID);
	viewHolder.linearAdapterView.setAdapter(registerResultsAdapter);
	viewHolder.linearAdapterView.setOnItemClickListener(this);
	registerResultsAdapter.notifyDataSetChanged();

	viewHolder.timePlayedInfoImageView = (TextView) findViewById(R.id.time_played_per_player_info);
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
	// Keying the manager by the match id keeps each match's clock separate; adding the handler is
	// what makes ticks reach timerHandler.
	timerManager = new TimerManager(this, String.valueOf(matchID));
	timerManager.addHandler(timerHandler);

	findViewById(R.id.log_book_save).setOnClickListener(mComposeMessageButtonClickListener);
	S2SApplication application = (S2SApplication) getApplication();
	ImageView back_button = (ImageView) findViewById(R.id.back_button);
	// Back only finishes this activity, while the save button clears the whole task.
	back_button.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		finish();
	    }
	});



    }

    /**
     * NEW_TASK together with CLEAR_TASK finishes every activity in the task, so
     * ActivitiesSectionActivity becomes the only screen left and back cannot return here.
     */
    private void launchHomeScreen() {
	Intent intent = new Intent(this, ActivitiesSectionActivity.class);
	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
		| Intent.FLAG_ACTIVITY_CLEAR_TASK);
	startActivity(intent);
	overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * This is called when the Activity is resumed. It is called after
     * onCreate(Bundle) and onRestart() have been called.
     */
    @Override
    protected void onResume() {
	super.onResume();
    

	// The load is asynchronous and its onPostExecute runs on the main thread after onResume
	// returns, so it sees the matchState set by the lines below.
	getMatchInfo(matchID);

	// Null when no state has been saved for this match yet.
	matchState = MatchUtils.gatMatchState(this, matchID);

	if (matchState != null) {
	    // Players are restored only for states in MatchUtils.inProgressState; in other states the
	    // map is left as it was.
	    if (MatchUtils.inProgressState.contains(matchState)) {
		inProgressPlayers = (HashMap<Integer, InProgressPlayer>) MatchInProgressUtil
			.getSavedPlayers(this, matchID);

		// An empty map stands in when nothing was saved, so the tick handler and
		// storeInProgressPlayers always have a map to write to.
		if (inProgressPlayers == null) {
		    inProgressPlayers = new HashMap<Integer, InProgressPlayer>();
		}

		// The clock resumes only if the user had not paused it and the state is a running one, so
		// a clock the user stopped stays stopped across pause and resume.
		if (!timerManager.isPaused()) {
		    if (MatchUtils.isMatchInProgress(matchState)) {
			timerManager.resume();
		    }
		}
	    }
	}

	// Treats a match with no stored state as not started, so the label and timer button code below
	// always have a state.
	if (matchState == null) {
	    matchState = MatchState.NOT_STARTED;
	}

	// The warning is only attempted for a future match that has not started, and only when online;
	// showMatchWarning also checks a per-match preference, so it appears at most once per match.
	if (matchState == MatchState.NOT_STARTED && isWarning && isFuture) {
	    if (isNetworkConnected()) {
		showMatchWarning();
		isWarning = false;
	    }
	} else
	{if (matchState != MatchState.NOT_STARTED
		&& matchState != MatchState.ENDED) {
	    viewHolder.timerTextView.setText(timerManager.getStringCurrentTime());
	    viewHolder.timePlayedInfoImageView
		    .setText(getString(R.string.players_out_in));

	}}

	// The V2 mapping covers every state of the four-period flow, so the label is right for 2, 3
	// and 4 period matches.
	setMatchStateTextAndTimerIconV2(matchState);

	if (registerResultsAdapter != null) {
	    registerResultsAdapter.notifyDataSetChanged();
	}

    }

    /**
     * Two-period mapping: the label names the next action and the icon shows play when a period is
     * waiting to start, stop while one runs, and stop_clicked once ended.
     */
    private void setMatchStateTextAndTimerIcon(MatchState state) {
	String result = "";
	switch (state) {
	case NOT_STARTED:
	    result = getString(R.string.start_first_half);
	    viewHolder.timerImageButton
		    .setImageResource(R.drawable.timer_play_selector);
	    break;
	case STARTED_FIRST_HALF:
	    result = getString(R.string.end_first_half);
	    viewHolder.timerImageButton
		    .setImageResource(R.drawable.timer_stop_selector);
	    break;
	case STARTED_SECOND_HALF:
	    result = getString(R.string.end_match);
	    viewHolder.timerImageButton
		    .setImageResource(R.drawable.timer_stop_selector);

	    break;
	case ENDED_FIRST_HALF:
	    result = getString(R.string.start_second_half);
	    viewHolder.timerImageButton
		    .setImageResource(R.drawable.timer_play_selector);
	    break;
	case ENDED:
	    result = getString(R.string.match_ended);
	    viewHolder.timerImageButton
		    .setImageResource(R.drawable.timer_stop_clicked);
	    break;
	}
	// A state without a case leaves result empty, which clears the label.
	viewHolder.timerPeriodTextView.setText(result);
    }

    /**
     * Same idea as the two-period mapping but for the full four-period flow; the second half now
     * reads "end second half", and the later states add start and end labels for the third and
     * fourth periods.
     */
    private void setMatchStateTextAndTimerIconV2(MatchState state) {
	String result = "";
	switch (state) {
	case NOT_STARTED:
	    result = getString(R.string.start_first_half);
	    viewHolder.timerImageButton
		    .setImageResource(R.drawable.timer_play_selector);
	    break;
	case STARTED_FIRST_HALF:
	    result = getString(R.string.end_first_half);
	    viewHolder.timerImageButton
		    .setImageResource(R.drawable.timer_stop_selector);
	    break;
	case STARTED_SECOND_HALF:
	    result = getString(R.string.end_second_half);
	    viewHolder.timerImageButton
		    .setImageResource(R.drawable.timer_stop_selector);

	    break;
	case ENDED_FIRST_HALF:
	    result = getString(R.string.start_second_half);
	    viewHolder.timerImageButton
		    .setImageResource(R.drawable.timer_play_selector);
	    break;
	case ENDED:
	    result = getString(R.string.match_ended);
	    viewHolder.timerImageButton
		    .setImageResource(R.drawable.timer_stop_clicked);
	    break;
	case ENDED_SECOND_HALF:
	    result = getString(R.string.start_third_half);
	    viewHolder.timerImageButton
		    .setImageResource(R.drawable.timer_play_selector);
	    break;
	case THIRD_HALF_STARTED:
	    result = getString(R.string.end_third_half);
	    viewHolder.timerImageButton
		    .setImageResource(R.drawable.timer_stop_selector);
	    break;
	case THIRD_HALF_ENDED:
	    result = getString(R.string.start_fourth_half);
	    viewHolder.timerImageButton
		    .setImageResource(R.drawable.timer_play_selector);
	    break;
	case FOURTH_HALF_STARTED:
	    // The fourth period is the last possible one, so ending it is labelled as ending the
	    // match.
	    result = getString(R.string.end_match);
	    viewHolder.timerImageButton
		    .setImageResource(R.drawable.timer_stop_selector);
	    break;
	}
	viewHolder.timerPeriodTextView.setText(result);
    }

    /**
     * End-button label for a two-period match: the second half is the last, so it reads as ending
     * the match; any other state returns an empty string.
     */
    protected String getMathcEndPeriod() {
	String result = "";
	switch (matchState) {
	case STARTED_FIRST_HALF:
	    result = getString(R.string.end_first_half);
	    break;
	case STARTED_SECOND_HALF:
	    result = getString(R.string.end_match);
	    break;
	}
	return result;
    }

    /**
     * Three-period version: the second half gets its own label and the third period, being last,
     * ends the match.
     */
    protected String getMathcEndPeriodV2() {
	String result = "";
	switch (matchState) {
	case STARTED_FIRST_HALF:
	    result = getString(R.string.end_first_half);
	    break;
	case STARTED_SECOND_HALF:
	    result = getString(R.string.end_second_half);
	    break;
	case THIRD_HALF_STARTED:
	    result = getString(R.string.end_match);
	    break;
	}
	return result;
    }

    /**
     * This is called when the Activity is paused. It is called after
     * onResume(), when another Activity is resumed. Used to stop any ongoing
     * actions (i.e. music playback) and to save data. Note: some parts of the
     * data may not be saved if the system runs out of memory and kills the
     * Acitivity.
     */
    @Override
    protected void onPause() {
	super.onPause();

	// Stopping here pairs with onResume, which resumes the clock only if the manager is not
	// paused.
	timerManager.stopTimer();

	// Nothing is written while the match has not started, so gatMatchState keeps returning
	// whatever was stored before, or null.
	if (MatchUtils.isMatchInProgress(matchState)
		|| matchState == MatchState.ENDED) {
	    saveMatchState();
	    MatchInProgressUtil.saveInProgressPlayers(this, inProgressPlayers,
		    matchID);
	}
    }

    /**
     * Launch the task to get info about chosen match
     * 
     * @param matchId
     */
    private void getMatchInfo(int matchId) {
	// Offline, the load is skipped and an error dialog shown, so match keeps its previous value,
	// possibly null.
	if (isNetworkConnected()) {
	    new DataLoadTask(matchId).execute();
	} else {
	    UIUtils.showConnectionErrorDialog(this);
	}
    }

    /**
     * launch task to send on server info about match start
     */
    private void startMatch() {
	if (isNetworkConnected()) {
	    new StartMatchTask().execute();
	} else {
	    UIUtils.showConnectionErrorDialog(this);
	}
    }

    /**
     * Fills the header from a loaded match. The left columns always show the home side: for an
     * away match the names and scores are swapped, so own 1 and opponent 3 away shows the
     * opponent's name with 3 on the left and the team's name with 1 on the right.
     */
    private void fill(Match match) {
	Team team = match.getTeam();

	viewHolder.matchDateTextView.setText(DateUtils.toShortDateTimeFormat(match.getWhen()));
	viewHolder.matchLocatioTextView.setText(match.getLocation());
	// The adapter gets the match and the current state before it is redrawn.
	registerResultsAdapter.setData(match,matchState);
	registerResultsAdapter.notifyDataSetChanged();
	String ownScore = null;
	String opponentScore = null;
	// Scores count only when both are present; otherwise both become empty strings, which the
	// length test below reads as no result yet.
	if (match.getScoreOwn() != null && match.getScoreOpponent() != null) {
	    ownScore = String.valueOf(match.getScoreOwn());
	    opponentScore = String.valueOf(match.getScoreOpponent());
	}else
	{
	    ownScore ="";
	    opponentScore="";
	}
	mSubject = "" + getResources().getString(R.string.match);
	// Any score marks the match as played in the adapter, whatever the state.
	if (ownScore.length() > 0 || opponentScore.length() > 0) {
	    registerResultsAdapter.setMatchPlayed(true);
		registerResultsAdapter.notifyDataSetChanged();

	    if (match.getGround() == GroundType.HOME) {
		viewHolder.ownTeamTextView.setText(team.getName());
		viewHolder.opponentTextView.setText(match.getOpponent());
		viewHolder.ownTeamScoreTextView.setText(ownScore);
		viewHolder.opponentScoreTextView.setText(opponentScore);
		mSubject = mSubject + " " + team.getName() + "-"
			+ match.getOpponent();
	    } else {
		viewHolder.ownTeamTextView.setText(match.getOpponent());
		viewHolder.opponentTextView.setText(team.getName());
		viewHolder.ownTeamScoreTextView.setText(opponentScore);
		viewHolder.opponentScoreTextView.setText(ownScore);
		mSubject = mSubject + " " + match.getOpponent() + "-"
			+ team.getName();
	    }
	} else if (matchState==null || matchState.equals(MatchState.NOT_STARTED)) {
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
	}
	mSubject = mSubject +" ("+match.getWhenFormatted()+")";
	
    }

    /**
     * getActiveNetworkInfo returns null with no active network, which counts as offline.
     */
    private boolean isNetworkConnected() {
	ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	NetworkInfo ni = cm.getActiveNetworkInfo();
	return ni != null && ni.isConnected();
    }

    /**
     * Opens SituationActivity for the tapped row. Taps are ignored until the match is loaded,
     * since the extra needs its periods count; the last argument is 0 when the match clock is
     * automatic and 1 otherwise.
     */
    @Override
    public void onItemClick(LinearAdapterView<String> parent, View view,
	    int position) {

	if (match == null) {
	    return;
	}
	String situationType = (String) registerResultsAdapter.getItem(position);
	Intent intent = new Intent(this, SituationActivity.class);
	intent.putExtra("situations_data", new SituationActivityData(situationType, position, matchID, match.getPeriods_no(), (new MatchManagerPreferences(this).getMatchClockIsAutomatic(matchID + ""))?0:1));
	startActivity(intent);
    }

    /**
     * Dispatches by view id. The row and timer actions do nothing while matchState is null; the
     * three info views each show a fixed title and text.
     */
    @Override
    public void onClick(View v) {
	switch (v.getId()) {

	case R.id.edit_match_time_played:
	    
	    // While a period runs the row opens player substitution; in any other state it opens the
	    // per-player time screen with the state's name.
	    if (matchState!=null) {
	    	    if (MatchUtils.isMatchInProgress(matchState)) {
	    	    Intent intent = new Intent(this, ChangePlayersActivity.class);
	    		    intent.putExtra(MATCH_ID, matchID);
	    		    startActivity(intent);
	    	    }else
	    	    { Intent intent = new Intent(this, TimePerPlayerActivity.class);
	    	    	    intent.putExtra(MATCH_ID, matchID);
	    	    	    intent.putExtra("match_state", matchState.toString());
	    	    	    startActivity(intent);
	    	    }
	    }
	    break;
	case R.id.edit_match_start_line_up:
	    // In a running state or after the end the in-progress line-up screen opens; in any other
	    // state the pre-match line-up screen opens with the state's name.
	    if (matchState!=null)
	    {
		if (MatchUtils.isMatchInProgress(matchState)) {
		    launchStartLineUp();
		} else if (this.matchState==MatchState.ENDED) {
		    launchStartLineUp();
		} 

	    else
	    {Intent intent = new Intent(this, StartLineUpActivity.class);
	    intent.putExtra("match_state", matchState.toString());
	    intent.putExtra(MATCH_ID, matchID);
	    startActivity(intent);}
	    }
	    break;
	case R.id.time_button:
	    // States waiting for a period to start open the start dialog named for that period, only
	    // once the match is loaded because starting reads its periods count; running states open
	    // the manage dialog; ENDED falls to default and does nothing.
	    if (matchState!=null)
	    {switch (matchState) {
		case NOT_STARTED:
		    if (match!=null)
		    {showStartTimeManagerDialogV2(getString(R.string.first_half));}
		    break;
		case ENDED_FIRST_HALF:
		    if (match!=null)
		    {showStartTimeManagerDialogV2(getString(R.string.second_half));}

		    break;
		case STARTED_SECOND_HALF:
		    showManageTimeDialogV2(getString(R.string.second_half));
		    break;
		case STARTED_FIRST_HALF:
		    showManageTimeDialogV2(getString(R.string.first_half));
		    break;
		case ENDED_SECOND_HALF:
		    if (match!=null) {
			showStartTimeManagerDialogV2(getString(R.string.third_half));
		    }
		    break;
		case THIRD_HALF_STARTED:
		    showManageTimeDialogV2(getString(R.string.third_half));

		    break;
		case THIRD_HALF_ENDED:
		    if (match!=null)
		    {showStartTimeManagerDialogV2(getString(R.string.fourth_half));}

		    break;
		case FOURTH_HALF_STARTED:
		    showManageTimeDialogV2(getString(R.string.fourth_half));

		    break;

		default:

		    break;
		}}
	    break;
	case R.id.register_result_info:
	    UIUtils.showInfoDialog(this, getString(R.string.info_register_result_title), getString(R.string.info_register_result_text));
	    break;
	case R.id.time_per_player_info_dialog:
	    UIUtils.showInfoDialog(this, getString(R.string.info_time_played_title), getString(R.string.info_time_played_text));
	    break;
	case R.id.start_line_up_info_dialog:
	    UIUtils.showInfoDialog(this, getString(R.string.info_start_line_up_title), getString(R.string.info_start_line_up_text));
	    break;

	}
    }

    /**
     * matchState must be non-null because its name is put in the intent; both callers check it
     * first.
     */
    protected void launchStartLineUp() {
	Intent intent = new Intent(this, StartLineUpMatchInProgressActivity.class);
	intent.putExtra("match_state", matchState.toString());
	intent.putExtra(MATCH_ID, matchID);
	startActivity(intent);
    }

    /**
     * Two-period start dialog with caller-supplied button text. If the match is scheduled later
     * than now and not yet played, the confirmation dialog is shown instead, which starts the
     * match on the server.
     */
    private void showStartTimeManagerDialog(
	    String descriptionText, String buttonText) {
	if (match != null && match.getWhen() != null) {
	    Date now = new Date();
	    if (match.getWhen().after(now) && !match.isPlayed()) {
		showStartMatchWarningDialog();
		return;
	    }
	}
	final Dialog dialog = new Dialog(this,
		android.R.style.Theme_Translucent_NoTitleBar);
	dialog.setContentView(R.layout.start_time_dialog);

	TextView description = (TextView) dialog
		.findViewById(android.R.id.text1);
	description.setText(descriptionText);

	Button start = (Button) dialog.findViewById(R.id.start_btn);
	start.setText(buttonText);
	start.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// First start: the state moves to the first half, the match is reloaded and the clock
		// started; isMatchFirstStarted makes that reload push the score once.
		if (matchState == MatchState.NOT_STARTED) {
		    viewHolder.timerPeriodTextView
			    .setText(getString(R.string.end_first_half));
		    matchState = MatchState.STARTED_FIRST_HALF;
		    getMatchInfo(matchID);
		    timerManager.startTimer();
		    isMatchFirstStarted = true;
		    viewHolder.ownTeamScoreTextView.setText("0");
		    viewHolder.opponentScoreTextView.setText("0");
		} else if (matchState == MatchState.ENDED_FIRST_HALF) {
		    matchState = MatchState.STARTED_SECOND_HALF;
		    viewHolder.timerPeriodTextView
			    .setText(getString(R.string.end_match));
		    viewHolder.timerImageButton
			    .setImageResource(R.drawable.timer_stop_selector);
		    timerManager.resume();
		}
		viewHolder.timePlayedInfoImageView
			.setText(getString(R.string.players_out_in));
		viewHolder.timerImageButton
			.setImageResource(R.drawable.timer_stop_selector);
		dialog.dismiss();
	    }
	});

	ImageButton closeButton = (ImageButton) dialog
		.findViewById(R.id.close_btn);
	closeButton.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		dialog.dismiss();
	    }
	});

	dialog.show();
    }

    /**
     * Same schedule check as the two-period dialog, but the start button keeps the layout's text
     * and the transition is chosen by getStartBtnAction from the periods count.
     */
    private void showStartTimeManagerDialogV2(
	    String descriptionText) {
	if (match != null && match.getWhen() != null) {
	    Date now = new Date();
	    if (match.getWhen().after(now) && !match.isPlayed()) {
		showStartMatchWarningDialog();
		return;
	    }
	}
	final Dialog dialog = new Dialog(this,
		android.R.style.Theme_Translucent_NoTitleBar);
	dialog.setContentView(R.layout.start_time_dialog);

	TextView description = (TextView) dialog
		.findViewById(android.R.id.text1);
	description.setText(descriptionText);

	Button start = (Button) dialog.findViewById(R.id.start_btn);
	start.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// match is non-null here, since onClick only opens this dialog after the match has loaded.
		getStartBtnAction(match.getPeriods_no());

		viewHolder.timePlayedInfoImageView
			.setText(getString(R.string.players_out_in));
		viewHolder.timerImageButton
			.setImageResource(R.drawable.timer_stop_selector);
		dialog.dismiss();
	    }
	});

	ImageButton closeButton = (ImageButton) dialog
		.findViewById(R.id.close_btn);
	closeButton.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		dialog.dismiss();
	    }
	});

	dialog.show();
    }

    /**
     * Starts the next period. NOT_STARTED goes to the first half with a fresh clock and a reload;
     * ENDED_FIRST_HALF, ENDED_SECOND_HALF and THIRD_HALF_ENDED go to the next running state and
     * resume the clock. The label reads "end match" when the new period is the last: with 3
     * periods, ENDED_SECOND_HALF becomes THIRD_HALF_STARTED labelled end match. Any other count or
     * state changes nothing.
     */
    private void getStartBtnAction(int periods_no) {
	switch (periods_no) {
	case 2:
	    if (matchState == MatchState.NOT_STARTED) {
		viewHolder.timerPeriodTextView
			.setText(getString(R.string.end_first_half));
		matchState = MatchState.STARTED_FIRST_HALF;
		// The reload is what lets DataLoadTask see isMatchFirstStarted and push the opening score.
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
	    break;
	case 3:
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
		viewHolder.timerPeriodTextView
		.setText(getString(R.string.end_second_half));
		viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_selector);
		timerManager.resume();
	    }else if (matchState == MatchState.ENDED_SECOND_HALF) {
		matchState = MatchState.THIRD_HALF_STARTED;
		viewHolder.timerPeriodTextView
			.setText(getString(R.string.end_match));
		viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_selector);
		timerManager.resume();
	    }
	    break;
	case 4:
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
		viewHolder.timerPeriodTextView
		.setText(getString(R.string.end_second_half));
		viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_selector);
		timerManager.resume();
	    }else if (matchState == MatchState.ENDED_SECOND_HALF) {
		matchState = MatchState.THIRD_HALF_STARTED;
		viewHolder.timerPeriodTextView
			.setText(getString(R.string.end_third_half));
		viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_selector);
		timerManager.resume();
	    }else if (matchState == MatchState.THIRD_HALF_ENDED) {
		matchState = MatchState.FOURTH_HALF_STARTED;
		viewHolder.timerPeriodTextView
			.setText(getString(R.string.end_match));
		viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_selector);
		timerManager.resume();
	    }
	    break;
	}
	
    }

    /**
     * Offline the score is not sent at all and only an error dialog is shown.
     */
    private void updateScoreOnserver() {
	if (isNetworkConnected()) {
	    new UpdatePlayerResultsTask(matchID).execute();
	} else {
	    UIUtils.showConnectionErrorDialog(this);
	}
    }

    /**
     * Two-period manage dialog for a running period: end the period, restart the clock, or pause
     * and resume it.
     */
    private void showManageTimeDialog(
	    String descriptionText, String buttonText) {
	final Dialog dialog = new Dialog(this,
		android.R.style.Theme_Translucent_NoTitleBar);
	dialog.setContentView(R.layout.manage_time_dialog);

	TextView description = (TextView) dialog
		.findViewById(android.R.id.text1);
	description.setText(descriptionText);

	Button end = (Button) dialog.findViewById(R.id.end_btn);
	// The end button names what ending the current period means, taken from the two-period label
	// mapping.
	end.setText(getMathcEndPeriod());
	Button restart = (Button) dialog.findViewById(R.id.timer_restart);
	final Button stopTimer = (Button) dialog.findViewById(R.id.timer_stop);

	final String stopClock = getString(R.string.stop_clock);
	// The toggle button is labelled from the manager's paused flag at the moment the dialog opens.
	if (timerManager.isPaused()) {
	    stopTimer.setText(getString(R.string.resume_clock));
	} else {
	    stopTimer.setText(stopClock);
	}

	View.OnClickListener listener = new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		switch (v.getId()) {
		case R.id.end_btn:
		    // Ending the first half only stops the clock so the second half can resume it; ending
		    // the second half cancels the clock, disables the timer button and sends the played
		    // times.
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
			viewHolder.timePlayedInfoImageView.setText(getString(R.string.time_played_per_player));
			updateTimePlayed();
		    }
		    dialog.dismiss();
		    break;
		case R.id.timer_restart:
		    // Restart is ignored while the clock is paused.
		    if (!timerManager.isPaused()) {
			 timerManager.restart();
		    }
		    dialog.dismiss();
		    break;
		case R.id.timer_stop:
		    // Toggles between paused and running and flips the button text to match before
		    // closing.
		    if (timerManager.isPaused()) {
			stopTimer.setText(stopClock);
			timerManager.resume();
		    } else {
			stopTimer.setText(getString(R.string.resume_clock));
			timerManager.stop();
		    }
		    dialog.dismiss();
		    break;
		case R.id.close_btn:
		    dialog.dismiss();
		    break;
		}
		// Each action redraws the adapter so its rows reflect the new state.
		if (registerResultsAdapter != null) {
		    registerResultsAdapter.notifyDataSetChanged();
		}
	    }
	};

	// One listener serves all four buttons and tells them apart by view id.
	end.setOnClickListener(listener);
	stopTimer.setOnClickListener(listener);
	restart.setOnClickListener(listener);

	ImageButton closeButton = (ImageButton) dialog
		.findViewById(R.id.close_btn);
	closeButton.setOnClickListener(listener);

	dialog.show();
    }
    
    
    /**
     * Manage dialog for any periods count. The end label comes from the mapping for 2, 3 or 4
     * periods; another count, or no match, leaves the layout's own text.
     */
    private void showManageTimeDialogV2(
	    String descriptionText) {
	final Dialog dialog = new Dialog(this,
		android.R.style.Theme_Translucent_NoTitleBar);
	dialog.setContentView(R.layout.manage_time_dialog);

	TextView description = (TextView) dialog
		.findViewById(android.R.id.text1);
	description.setText(descriptionText);

	Button end = (Button) dialog.findViewById(R.id.end_btn);
	if (match != null && match.getPeriods_no()==3) {
	    end.setText(getMathcEndPeriodV2());
	}else if (match != null && match.getPeriods_no()==2) {
	    end.setText(getMathcEndPeriod());
	}else if (match != null && match.getPeriods_no()==4) {
	    end.setText(getMathcEndPeriodV3());
	}
	
	Button restart = (Button) dialog.findViewById(R.id.timer_restart);
	final Button stopTimer = (Button) dialog.findViewById(R.id.timer_stop);

	final String stopClock = getString(R.string.stop_clock);
	if (timerManager.isPaused()) {
	    stopTimer.setText(getString(R.string.resume_clock));
	} else {
	    stopTimer.setText(stopClock);
	}

	View.OnClickListener listener = new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		switch (v.getId()) {
		case R.id.end_btn:
		    
		    // Without a loaded match the end button only closes the dialog, since the transition
		    // depends on the periods count.
		    if (match != null) {
			endBtnAction(match.getPeriods_no());
		    }
		    dialog.dismiss();
		    break;
		case R.id.timer_restart:
		    if (!timerManager.isPaused()) {
			 timerManager.restart();
		    }
		    dialog.dismiss();
		    break;
		case R.id.timer_stop:
		    if (timerManager.isPaused()) {
			stopTimer.setText(stopClock);
			timerManager.resume();
		    } else {
			stopTimer.setText(getString(R.string.resume_clock));
			timerManager.stop();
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

	end.setOnClickListener(listener);
	stopTimer.setOnClickListener(listener);
	restart.setOnClickListener(listener);

	ImageButton closeButton = (ImageButton) dialog
		.findViewById(R.id.close_btn);
	closeButton.setOnClickListener(listener);

	dialog.show();
    }
    
    /**
     * Four-period version: each of the first three running periods has its own end label and the
     * fourth ends the match.
     */
    private String getMathcEndPeriodV3() {
	String result = "";
	switch (matchState) {
	case STARTED_FIRST_HALF:
	    result = getString(R.string.end_first_half);
	    break;
	case STARTED_SECOND_HALF:
	    result = getString(R.string.end_second_half);
	    break;
	case THIRD_HALF_STARTED:
	    result = getString(R.string.end_third_half);
	    break;
	case FOURTH_HALF_STARTED:
	    result = getString(R.string.end_match);

	    break;
	
	}
	return result;
    }
    
    /**
     * Ends the running period. The last period, second, third or fourth by count, moves to ENDED,
     * cancels the clock, disables the timer button and sends the played times; an earlier one
     * moves to its ended state and stops the clock. Played times are also sent after the second
     * and third periods of longer matches, but never after the first. With 4 periods,
     * THIRD_HALF_STARTED becomes THIRD_HALF_ENDED labelled "start fourth half".
     */
    private void endBtnAction(int periods_no) {
	switch (periods_no) {
	case 2:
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
		viewHolder.timePlayedInfoImageView.setText(getString(R.string.time_played_per_player));
		updateTimePlayed();
	    }
	    break;
	case 3:
	    if (matchState == MatchState.STARTED_FIRST_HALF) {
		matchState = MatchState.ENDED_FIRST_HALF;
		viewHolder.timerPeriodTextView.setText(getString(R.string.start_second_half));
		
		viewHolder.timerImageButton.setImageResource(R.drawable.timer_play_selector);
		timerManager.stop();
	    } else if (matchState == MatchState.STARTED_SECOND_HALF) {
		matchState = MatchState.ENDED_SECOND_HALF;
		viewHolder.timerPeriodTextView.setText(getString(R.string.start_third_half));
		
		viewHolder.timerImageButton.setImageResource(R.drawable.timer_play_selector);
		timerManager.stop();
		viewHolder.timePlayedInfoImageView.setText(getString(R.string.time_played_per_player));
		updateTimePlayed();
	    }else if (matchState == MatchState.THIRD_HALF_STARTED) {
		matchState = MatchState.ENDED;
		viewHolder.timerPeriodTextView.setText(getString(R.string.match_ended));
		viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_clicked);
		viewHolder.timerImageButton.setClickable(false);
		timerManager.cancel();
		viewHolder.timePlayedInfoImageView.setText(getString(R.string.time_played_per_player));
		updateTimePlayed();
	    }
	    break;
	case 4:
	    if (matchState == MatchState.STARTED_FIRST_HALF) {
		matchState = MatchState.ENDED_FIRST_HALF;
		viewHolder.timerPeriodTextView.setText(getString(R.string.start_second_half));
		
		viewHolder.timerImageButton.setImageResource(R.drawable.timer_play_selector);
		timerManager.stop();
	    } else if (matchState == MatchState.STARTED_SECOND_HALF) {
		matchState = MatchState.ENDED_SECOND_HALF;
		viewHolder.timerPeriodTextView.setText(getString(R.string.start_third_half));
		
		viewHolder.timerImageButton.setImageResource(R.drawable.timer_play_selector);
		timerManager.stop();
		viewHolder.timePlayedInfoImageView.setText(getString(R.string.time_played_per_player));
		updateTimePlayed();
	    }else if (matchState == MatchState.THIRD_HALF_STARTED) {
		matchState = MatchState.THIRD_HALF_ENDED;
		viewHolder.timerPeriodTextView.setText(getString(R.string.start_fourth_half));
		
		viewHolder.timerImageButton.setImageResource(R.drawable.timer_play_selector);
		timerManager.stop();
		viewHolder.timePlayedInfoImageView.setText(getString(R.string.time_played_per_player));
		updateTimePlayed();
	    }
	    else if (matchState == MatchState.FOURTH_HALF_STARTED) {
		matchState = MatchState.ENDED;
		viewHolder.timerPeriodTextView.setText(getString(R.string.match_ended));
		viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_clicked);
		viewHolder.timerImageButton.setClickable(false);
		timerManager.cancel();
		viewHolder.timePlayedInfoImageView.setText(getString(R.string.time_played_per_player));
		updateTimePlayed();
	    }
	    
	    break;
	}
    }

    /**
     * Writes the state's enum name under the per-match key; commit writes synchronously before
     * onPause continues. matchState must be non-null here.
     */
    protected void saveMatchState() {
	SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this)
		.edit();
	editor.putString(MATCH_STATE + matchID, matchState.toString());
	editor.commit();
    }

    /**
     * Merges the server's participants into the tracked players. Each participant whose presence
     * type is not N gets an entry; member numbers 16 and 17 start off the pitch. A player with at
     * least one red or two yellow cards is penalized. An existing entry keeps its played time,
     * on-pitch flag and penal time, and only the penalized flag is recomputed from the cards.
     */
    private void storeInProgressPlayers(Match match) {
	if (inProgressPlayers == null) {
	    inProgressPlayers = new HashMap<Integer, InProgressPlayer>();
	}
	User[] users = match.getParticipants().getPlayerUsers();
	for (int i = 0; i < users.length; i++) {
	    User user = users[i];
	    if (user.getParticipation().getPresentType() != Participation.PresentType.N) {
		boolean playing = true;
		if (user.getMemberNo() == 16 || user.getMemberNo() == 17) {
		    playing = false;
		}
		Stats stats = user.getStats();
		boolean isPenalized = false;
		if (stats.getRedCards().getCounter() >= 1
			|| stats.getYelowCards().getCounter() >= 2) {
		    isPenalized = true;
		}

		InProgressPlayer player = inProgressPlayers.get(user.getId());
		if (player == null) {
		    // A new entry starts at 0 ms played and 0 ms penal time; for example a player with one
		    // yellow card is on the pitch and not penalized.
		    inProgressPlayers.put(user.getId(),
			    new InProgressPlayer(match.getId(),
				    (user.getId()), 0L, playing, isPenalized,
				    0L));
		} else {
		    inProgressPlayers.put(
			    user.getId(),
			    new InProgressPlayer(match.getId(), user.getId(),
				    player.getTimePlayed(), player
					    .isPlaying(), isPenalized, player
					    .getPenalTime()));
		}
	    }
	}
    }

    /**
     * Confirmation for starting a match before its scheduled time. OK starts the match on the
     * server and sends the current score; Cancel only closes.
     */
    private void showStartMatchWarningDialog() {
	new AlertDialog.Builder(this)
		.setTitle(getString(R.string.change_match_startup))
		.setMessage(getString(R.string.change_match_warning))
		.setPositiveButton(getString(R.string.ok),
			new DialogInterface.OnClickListener() {
			    @Override
			    public void onClick(DialogInterface dialog,
				    int which) {
				startMatch();
				// The two tasks run independently; the score task reads the scores from the match
				// held at this moment, before the start task replaces it.
				updateScoreOnserver();
			    }
			})
		.setNegativeButton(getString(R.string.cancel),
			new DialogInterface.OnClickListener() {
			    @Override
			    public void onClick(DialogInterface dialog,
				    int which) {
				dialog.dismiss();
			    }
			}).create().show();
    }

    /**
     * Offline the played times are not sent and only an error dialog is shown.
     */
    private void updateTimePlayed() {
	if (isNetworkConnected()) {
	    new UpdateTimePlayedTask().execute();
	} else {
	    UIUtils.showConnectionErrorDialog(this);
	}

    }
    
    /**
     * Runs after each load while a period is running. If the clock's minutes exceed the match
     * duration, say 31 against 30, the manage dialog opens for that period with a beep; only the
     * first three running states are handled, and match must already be set.
     */
    protected void remindAboutTimerV2() {
	long timePeriod = timerManager.getCurrentMinutes();
	if (timePeriod > match.getDuration()) {
	    switch (matchState) {
	    case STARTED_SECOND_HALF:
		showManageTimeDialogV2(getString(R.string.second_half));
		beep();

		break;
	    case STARTED_FIRST_HALF:
		showManageTimeDialogV2(getString(R.string.first_half));
		beep();

		break;
	    case THIRD_HALF_STARTED:
		showManageTimeDialogV2(getString(R.string.third_half));
		beep();

		break;

	    }
	}
    }

    /**
     * Plays the beep sound for at most about 300 ms.
     */
    private void beep() {
	final MediaPlayer mp = MediaPlayer.create(this, R.raw.beep);
	// The interval is longer than the 300 ms total, so onTick never fires. Playback starts
	// right away and onFinish stops and releases the player about 300 ms later, unless the
	// sound has already completed and released it.
	final CountDownTimer stopTimer = new CountDownTimer(300, 1000) {

	    public void onTick(long millisUntilFinished) {
	    }

	    public void onFinish() {

		mp.stop();
		mp.release();
	    }
	};
	// Whichever ends first releases the player: on completion the countdown is cancelled so
	// onFinish does not run afterwards.
	mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	    
	    @Override
	    public void onCompletion(MediaPlayer mp) {
		stopTimer.cancel();
		mp.release();
	    }
	});
	mp.start();
	stopTimer.start();
    }

    /**
     * Shows the start-up info dialog once per match. The flag is written right after the dialog is
     * shown, so dismissing it any other way still counts; its close button opens the pre-match
     * line-up screen.
     */
    private void showMatchWarning() {
	SharedPreferences isWarningMatchPreference = getSharedPreferences(
		IS_WARNING + matchID, 0);
	boolean isWarningMatch = isWarningMatchPreference.getBoolean(
		IS_WARNING + matchID, false);
	if (isWarningMatch) {
	    return;
	} else {
	    final Dialog dialog = new Dialog(this,
		    android.R.style.Theme_Translucent_NoTitleBar);
	    dialog.setContentView(R.layout.match_start_info);
	    Button button = (Button) dialog.findViewById(android.R.id.closeButton);
	    button.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		    isWarning = false;
		    dialog.dismiss();
		    Intent intent = new Intent(EditMatchResultActivity.this, StartLineUpActivity.class);
		    intent.putExtra("match_state", matchState.toString());
		    intent.putExtra(MATCH_ID, matchID);
		    startActivity(intent);
		}
	    });
	    dialog.show();
	    isWarningMatchPreference
			.edit()
			.putBoolean(IS_WARNING + matchID, true)
			.commit();
	}
    }

    /*
     * Loads the match info from the server
     */
    private class DataLoadTask extends
	    AsyncTask<Void, Void, TaskResultData<MatchInfoRequestResult>> {

	/**
	 * The constructor runs on the caller's thread, so the progress dialog is shown before the
	 * request starts. It is also stored in the activity's shared dialog field, but each load keeps
	 * its own reference to dismiss.
	 */
	private final int matchId;
	private final LoginActivity.DimProgressDialog loadDialog;

	public DataLoadTask(int matchId) {
	    this.matchId = matchId;
	    dialog = new LoginActivity.DimProgressDialog(EditMatchResultActivity.this);
	    loadDialog = dialog;
	    dialog.show();
	}

	/**
	 * Errors from the service are stored in the result rather than thrown, so onPostExecute can
	 * handle them on the main thread.
	 */
	@Override
	protected TaskResultData<MatchInfoRequestResult> doInBackground(
		Void... params) {
	    TaskResultData<MatchInfoRequestResult> result = new TaskResultData<MatchInfoRequestResult>();

	    MatchInfoRequestResult matchInfoRequestResult;
	    RestService restService = ((S2SApplication) EditMatchResultActivity.this
		    .getApplicationContext()).getRestService();

	    try {

		matchInfoRequestResult = restService.getMatchInfo(matchId);

		Log.v(TAG,
			"matchInfoRequestResult:"
				+ matchInfoRequestResult.getAccess());
		result.setValue(matchInfoRequestResult);

	    } catch (S2SException e) {
		result.setException(e);
	    } catch (IOException e) {
		result.setException(e);
	    }

	    return result;
	}

	/**
	 * Each task closes the dialog it opened, so overlapping loads do not leave one showing.
	 */
	@Override
	protected void onPostExecute(TaskResultData<MatchInfoRequestResult> result) {
	    super.onPostExecute(result);

	    if (loadDialog != null && loadDialog.isShowing()) {
		loadDialog.dismiss();
	    }

	    Exception exception = result.getException();

	    if (exception == null) {
		// A missing state is treated as not started so the label and the checks below have a
		// value.
		if (matchState == null) {
		    matchState = MatchState.NOT_STARTED;
		    viewHolder.timerPeriodTextView.setText(getString(R.string.start_first_half));
		}
		// The server's copy replaces any earlier match object.
		match = result.getValue().getMatch();
		// An ended match gets a disabled timer button so no period can be started or ended again.
		if (matchState == MatchState.ENDED) {
		    viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_clicked);
		    viewHolder.timerImageButton.setClickable(false);
		    viewHolder.timerPeriodTextView.setText(getString(R.string.match_ended));
		}

		fill(match);

		// If nothing is saved yet for this match, the current map, which may still be null, is
		// saved first.
		if (MatchInProgressUtil.getSavedPlayers(
			EditMatchResultActivity.this, matchId) == null) {
		    MatchInProgressUtil.saveInProgressPlayers(
			    EditMatchResultActivity.this, inProgressPlayers,
			    matchId);
		}

		// During a running period the server's participants are merged into the tracked players
		// and the overrun reminder is checked.
		if (MatchUtils.isMatchInProgress(matchState)) {
		    storeInProgressPlayers(match);
		    remindAboutTimerV2();
		}

		// Sends the opening score only after the first start, then clears the flag so later
		// reloads skip it.
		if (isMatchFirstStarted) {
		    updateScoreOnserver();
		    isMatchFirstStarted = false;
		}

		if (registerResultsAdapter != null) {
		    registerResultsAdapter.notifyDataSetChanged();
		}
	    } else if (exception instanceof IOException) {
		Log.e(TAG, exception.getMessage(), exception);
		UIUtils.showConnectionErrorDialog(EditMatchResultActivity.this);
	    } else if (exception instanceof S2SException) {
		Log.e(TAG, exception.getMessage(), exception);
		UIUtils.showErrorDialog(EditMatchResultActivity.this, ((S2SException) exception).getErrorType().getCode());
	    }
	}
    }

    /**
     * Tells the server the match has started. On success the returned match replaces the current
     * one, the first half begins, the match is reloaded and the clock started; failures are only
     * logged and leave the state unchanged.
     */
    private class StartMatchTask extends
	    AsyncTask<Void, Void, TaskResultData<Match>> {

	@Override
	protected TaskResultData<Match> doInBackground(Void... params) {
	    TaskResultData<Match> result = new TaskResultData<Match>();

	    RestService restService = ((S2SApplication) EditMatchResultActivity.this
		    .getApplicationContext()).getRestService();

	    try {
		result.setValue(restService.startMatch(String.valueOf(matchID)));
	    } catch (S2SException e) {
		result.setException(e);
	    } catch (IOException e) {
		result.setException(e);
	    }

	    return result;
	}

	@Override
	protected void onPostExecute(TaskResultData<Match> result) {
	    super.onPostExecute(result);

	    Exception exception = result.getException();

	    if (exception == null) {
		match = result.getValue();
		viewHolder.matchDateTextView.setText(DateUtils.toShortDateTimeFormat(match.getWhen()));
		viewHolder.timerPeriodTextView.setText(getString(R.string.end_first_half));
		matchState = MatchState.STARTED_FIRST_HALF;
		viewHolder.timePlayedInfoImageView.setText(getString(R.string.players_out_in));
		viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_selector);
		getMatchInfo(matchID);
		timerManager.startTimer();
	    } else if (exception instanceof IOException) {
		Log.e(TAG, exception.getMessage(), exception);
	    } else if (exception instanceof S2SException) {
		Log.e(TAG, exception.getMessage(), exception);
	    }
	}
    }

    private class UpdatePlayerResultsTask extends
	    AsyncTask<Void, Void, TaskResultData<BaseResponse>> {

	private final int matchId;
	private Pair<String, String> scores;

	/**
	 * Runs on the caller's thread, so the scores are read from the current match and shown before
	 * the request is sent.
	 */
	public UpdatePlayerResultsTask(int matchId) {
	    this.matchId = matchId;
	    scores = MatchUtils.getIntegerScores(match);
	    // The views change only if at least one score is non-empty; for a home match the first
	    // value is the team's own score, otherwise the two are swapped.
	    if (scores.first.length() > 0
		    || scores.second.length() > 0) {
		if (match != null && match.getGround() == GroundType.HOME) {
		    viewHolder.ownTeamScoreTextView
			    .setText(scores.first);
		    viewHolder.opponentScoreTextView
			    .setText(scores.second);
		} else {
		    viewHolder.ownTeamScoreTextView
			    .setText(scores.second);
		    viewHolder.opponentScoreTextView
			    .setText(scores.first);
		}
	    }
	}

	/**
	 * Sends the two scores as a "goal" result with an empty per-player map.
	 */
	@Override
	protected TaskResultData<BaseResponse> doInBackground(Void... params) {
	    TaskResultData<BaseResponse> result = new TaskResultData<BaseResponse>();

	    SparseArray<String> playerResults = new SparseArray<String>();

	    RestService restService = ((S2SApplication) EditMatchResultActivity.this
		    .getApplicationContext()).getRestService();

	    try {
		result.setValue(restService.updatePlayerResults(
			String.valueOf(matchId), "goal", String.valueOf(scores.first), String.valueOf(scores.second),
			playerResults));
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

	    // Failures are only logged; no dialog is shown and nothing is retried.
	    if (exception != null) {
		if (exception instanceof IOException) {
		    Log.e(TAG, exception.getMessage(), exception);
		} else if (exception instanceof S2SException) {
		    Log.e(TAG, exception.getMessage(), exception);
		}
	    }
	}
    }

    /**
     * Sends each tracked player's played minutes, keyed by player id, to the server.
     */
    private class UpdateTimePlayedTask extends
	    AsyncTask<Void, Void, TaskResultData<UpdateTimePlayedResponse>> {

	@Override
	protected TaskResultData<UpdateTimePlayedResponse> doInBackground(
		Void... params) {
	    TaskResultData<UpdateTimePlayedResponse> result = new TaskResultData<UpdateTimePlayedResponse>();

	    RestService restService = ((S2SApplication) EditMatchResultActivity.this
		    .getApplicationContext()).getRestService();

	    SparseArray<String> timePlayedPerUser = new SparseArray<String>();
	    for (Integer key : inProgressPlayers.keySet()) {
		InProgressPlayer player = inProgressPlayers.get(key);

		// Each value is played minutes; penal time is already excluded from the played time.
		timePlayedPerUser.append(
			player.getPlayerId(),
			String.valueOf(player.getPlayedMinutes()));
	    }

	    try {
		result.setValue(restService.updateTimePlayedPerPlayer(
			String.valueOf(matchID), timePlayedPerUser));
	    } catch (S2SException e) {
		result.setException(e);
	    } catch (IOException e) {
		result.setException(e);
	    }

	    return result;
	}

	/**
	 * Success logs how many players the server updated; only a service error shows a dialog.
	 */
	@Override
	protected void onPostExecute(
		TaskResultData<UpdateTimePlayedResponse> result) {
	    super.onPostExecute(result);

	    Exception exception = result.getException();

	    if (exception == null) {
		Log.i(TAG, "updated players: "
			+ result.getValue().getTimeUpdatedFor().length);
	    } else if (exception instanceof IOException) {
		Log.e(TAG, exception.getMessage(), exception);
	    } else if (exception instanceof S2SException) {
		Log.e(TAG, exception.getMessage(), exception);
		UIUtils.showErrorDialog(EditMatchResultActivity.this, ((S2SException) exception).getErrorType().getCode());
	    }
	}
    }

    /**
     * Plain holder for the views looked up once in onCreate.
     */
    private class ViewHolder {

	public TextView timePlayedInfoImageView;
	public TextView opponentTextView;
	public TextView ownTeamTextView;
	public TextView opponentScoreTextView;
	public TextView ownTeamScoreTextView;
	public TextView timerTextView;
	public LinearAdapterView<String> linearAdapterView;
	public TextView matchDateTextView;
	public TextView matchLocatioTextView;
	public LinearLayout timePlayedPerPlayerLayout;
	public LinearLayout startLineUpLayout;
	public ImageButton timerImageButton;
	public TextView timerPeriodTextView;
	public ImageView timePerPlayerInfoImageView;
	public ImageView startLineUpInfoDialogImageView;
	public TextView registerResultInfoImageView;
    }

}
