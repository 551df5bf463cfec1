/*
 * Shows one match's teams, score, date, place and a half-by-half match clock, and steps the match
 * through the states NOT_STARTED, STARTED_FIRST_HALF, ENDED_FIRST_HALF, STARTED_SECOND_HALF and
 * ENDED through the clock dialogs. Each onResume reads the saved match state and saved players,
 * then starts an async load of match info from the REST service. That load fills the views,
 * rebuilds the in-progress player map and may push the score or remind about the clock. Timer
 * ticks reach timerHandler, which updates time played in the shared player map. onPause stops the
 * timer and saves the state and players for the next onResume, and the played minutes are uploaded
 * once when the match ends.
 */
package com.s2s.fm.matchEdit.fullaccess;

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
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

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

/**
 * Receives clicks on rows of the register-results list through onItemClick, and clicks on its own
 * info icons, layouts and clock button through onClick.
 */
public class NewEditMatchResultActivity extends BaseFragmentActivity implements LinearAdapterView.OnItemClickListener<String>,
    View.OnClickListener {

    public static final String IS_PLAYED = "is_played";
    public static final String MATCH_ID = "match_id";
    public static final String MATCH_IS_FUTURE = "match_is_future";
    /**
     * Used as a prefix for the saved-state preference key, with the match id appended, so each
     * match keeps its own state; match 42 gives the key "current_match_state42".
     */
    public static final String MATCH_STATE = "current_match_state";

    private static final String TAG           = "EditMatchResultActivity";
    /**
     * Prefix for both the preferences file name and the boolean key that record whether the
     * pre-match warning was already shown for a match.
     */
    private static final String IS_WARNING    = "is_warning";

    /**
     * Null until the first load or start request succeeds; onItemClick and the second-half start
     * path check it before use.
     */
    private Match                   match;
    private int                     matchID;
    /**
     * Set when the first half is started from the start dialog and cleared by the next successful
     * load, which uses it to push the score to the server exactly once.
     */
    private boolean isMatchFirstStarted = false;

    private int                     mSelectedTeamId;
    private String                  mSelectedTeamName;
    /**
     * Read from the launching intent; only a future match can get the pre-match warning in
     * onResume.
     */
    private boolean                 isFuture;

    /**
     * Built by fill as the match label followed by the home and away names and the formatted date.
     */
    private String mSubject = "";
    private int assist_size = 0;
    private int red_card_size = 0;
    private int yellow_card_size = 0;

    /**
     * Player state keyed by user id. It stays null until onResume finds an in-progress state or a
     * load stores players, and each timer tick rewrites the entries in place.
     */
    private HashMap<Integer, InProgressPlayer> inProgressPlayers;

    private RegisterResultsAdapter  registerResultsAdapter;

    /**
     * One timer per match, keyed by the match id as a string, so switching matches does not share
     * a clock.
     */
    private TimerManager            timerManager;
    /**
     * Null until onResume sets it; the dialogs, start requests and end buttons move it forward one
     * period at a time.
     */
    private MatchState              matchState;
    private ViewHolder              viewHolder;

    private Context mContext;

    /**
     * Runs on the main thread for every tick that the timer manager posts; the message holds the
     * elapsed time as a long under "current_time_long" and as display text under "current_time".
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            long currentTime = msg.getData().getLong("current_time_long");
            viewHolder.timerTextView.setText(msg.getData().getString("current_time"));
            if (inProgressPlayers != null) {
                // Each tick carries the elapsed clock value. A player on the pitch and not
                // penalized gets time played = clock minus penal time. A penalized player instead
                // has penal time moved up to the clock minus time played, so once the penalty ends,
                // time counts on from what was played before it. For example, 300 played, penalized
                // until 900 and now at 1500 gives 900. Players off the pitch and not penalized are
                // left unchanged.
                for (Integer playerId : inProgressPlayers.keySet()) {
                    InProgressPlayer player = inProgressPlayers.get(playerId);
                    if (player.isPlaying() && !player.isPenalized()) {
                        player.setTimePlayed(currentTime - player.getPenalTime());
                    } else if (player.isPenalized()) {
                        player.setPenalTime(currentTime - player.getTimePlayed());
                    }
                }
            }
        }

    };
    /**
     * Latest progress dialog. Each DataLoadTask keeps its own reference, so this field only ever
     * holds the newest one.
     */
    LoginActivity.DimProgressDialog dialog;
    /**
     * Starts true so the first eligible onResume can show the pre-match warning; onResume clears
     * it only after showing, which happens only while connected, so an offline resume tries again
     * later.
     */
    private boolean isWarning = true;

    /**
     * Attached to the log-book save button; it leaves this screen for the home screen instead of
     * saving anything here.
     */
    View.OnClickListener mComposeMessageButtonClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            launchHomeScreen();

        }
    };

    /**
     * Wires every view once and restores the per-match clock mode; data loading waits until
     * onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.new_edit_match);

        mContext = this;

        // The launching intent must carry extras. A missing int extra reads as 0 and a missing
        // boolean as false, so a missing future flag suppresses the warning.
        Bundle s = getIntent().getExtras();
        matchID = s.getInt("match_id");
        mSelectedTeamId = s.getInt("team_id");
        isFuture = s.getBoolean("match_is_future");
        mSelectedTeamName = s.getString("team_name");

        viewHolder = new ViewHolder();
        viewHolder.linearAdapterView = (LinearAdapterView<String>) findViewById(R.id.register_results);
        // The adapter is created with only the match id; it gets the match and state later from
        // fill.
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
        viewHolder.clockToggleButton = (SwitchCompat) findViewById(R.id.clock_toggle);
        viewHolder.timerLl = (LinearLayout) findViewById(R.id.timer_ll);

        viewHolder.timePerPlayerInfoImageView = (ImageView) findViewById(R.id.time_per_player_info_dialog);
        viewHolder.timePerPlayerInfoImageView.setOnClickListener(this);
        viewHolder.startLineUpInfoDialogImageView = (ImageView) findViewById(R.id.start_line_up_info_dialog);
        viewHolder.startLineUpInfoDialogImageView.setOnClickListener(this);

        // The handler is registered right after the timer is created, so every tick from this
        // match's timer reaches the screen.
        timerManager = new TimerManager(this, String.valueOf(matchID));
        timerManager.addHandler(timerHandler);

        // Sends the user to the home screen through launchHomeScreen.
        findViewById(R.id.log_book_save).setOnClickListener(mComposeMessageButtonClickListener);
        S2SApplication application = (S2SApplication) getApplication();

        // Finishing still runs onPause, which saves the state and players for in-progress and
        // ended matches.
        ImageView backBtn = (ImageView) findViewById(R.id.back_button);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The switch shows the stored automatic-clock setting for this match. Hiding uses
        // INVISIBLE, so the clock row keeps its layout space when the clock is manual.
        viewHolder.clockToggleButton.setChecked(new MatchManagerPreferences(this).getMatchClockIsAutomatic("" + matchID));

        if(new MatchManagerPreferences(this).getMatchClockIsAutomatic("" + matchID)){
            viewHolder.timerImageButton.setVisibility(View.VISIBLE);
            viewHolder.timerLl.setVisibility(View.VISIBLE);
        }else{
            viewHolder.timerImageButton.setVisibility(View.INVISIBLE);
            viewHolder.timerLl.setVisibility(View.INVISIBLE);
        }

        // Attached after setChecked above, so restoring the saved value does not write it back.
        // Each later change is persisted before the clock controls are shown or hidden.
        viewHolder.clockToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                new MatchManagerPreferences(mContext).setMatchClockIsAutomatic("" + matchID, isChecked);
                if(isChecked){
                    viewHolder.timerImageButton.setVisibility(View.VISIBLE);
                    viewHolder.timerLl.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.timerImageButton.setVisibility(View.INVISIBLE);
                    viewHolder.timerLl.setVisibility(View.INVISIBLE);
                }


            }
        });

    }

    /**
     * The clear-task flags drop this activity and the others below it, so back from the home
     * screen does not return here.
     */
    private void launchHomeScreen()
    {
        Intent intent = new Intent(this, ActivitiesSectionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
    }

    /**
     * Order matters: getMatchInfo only starts the async load, and its onPostExecute runs after
     * this method returns, so it sees the matchState chosen below.
     */
    @Override
    protected void onResume() {

        super.onResume();

        getMatchInfo(matchID);

        matchState = MatchUtils.gatMatchState(this, matchID);

        // Saved players are read only for in-progress states. An empty map replaces a missing one
        // so later ticks and saves have something to use.
        if (matchState != null && MatchUtils.inProgressState.contains(matchState)) {

            inProgressPlayers = (HashMap<Integer, InProgressPlayer>) MatchInProgressUtil.getSavedPlayers(this,
                matchID);
            if(inProgressPlayers == null){
                inProgressPlayers = new HashMap<Integer, InProgressPlayer>();
            }
            // The clock is resumed only if the user had not paused it and a half is running; a
            // paused clock stays paused across a resume.
            if (!timerManager.isPaused() && MatchUtils.isMatchInProgress(matchState)) {
                timerManager.resume();
            }

        }

        // With no saved state the match counts as not started.
        if (matchState == null) {
            matchState = MatchState.NOT_STARTED;
        }
        // The warning needs a not-started future match, a live connection and a warning not yet
        // shown in this instance. showMatchWarning also checks a stored flag, so it appears at
        // most once per match.
        if (matchState == MatchState.NOT_STARTED && isWarning && isFuture ) {
            if(isNetworkConnected()){
                showMatchWarning();
                isWarning = false;
            }

        } else if (matchState == MatchState.NOT_STARTED || matchState == MatchState.ENDED) {
        } else {
            // For a running or paused match the clock text is shown right away instead of waiting
            // for the next tick.
            viewHolder.timerTextView.setText(timerManager.getStringCurrentTime());
            viewHolder.timePlayedInfoImageView.setText(getString(R.string.players_out_in));
        }
        setMatchStateTextAndTimerIcon(matchState);

        if (registerResultsAdapter != null) {
            registerResultsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets the label to the next action on the clock button and picks its icon: play when the next
     * step starts a period, stop when it ends one, and a clicked stop icon once ended. For
     * example, STARTED_FIRST_HALF gives the end-first-half text with the stop icon.
     */
    private void setMatchStateTextAndTimerIcon(MatchState state) {
        String text = "";
        switch (state) {
        case STARTED_FIRST_HALF:
            text = getString(R.string.end_first_half);
            viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_selector);
            break;
        case ENDED_FIRST_HALF:
            text = getString(R.string.start_second_half);
            viewHolder.timerImageButton.setImageResource(R.drawable.timer_play_selector);
            break;
        case STARTED_SECOND_HALF:
            text = getString(R.string.end_match);
            viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_selector);
            break;
        case ENDED:
            text = getString(R.string.match_ended);
            viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_clicked);
            break;

        case NOT_STARTED:
            text = getString(R.string.start_first_half);
            viewHolder.timerImageButton.setImageResource(R.drawable.timer_play_selector);
            break;

        default:
            break;
        }
        viewHolder.timerPeriodTextView.setText(text);
    }

    /**
     * Gives the label for the end button of the manage-time dialog; states without a running half
     * return an empty string.
     */
    protected String getMathcEndPeriod() {
        String text = "";
        switch (matchState) {
        case STARTED_FIRST_HALF:
            text = getString(R.string.end_first_half);
            break;
        case ENDED_FIRST_HALF:
            break;
        case STARTED_SECOND_HALF:
            text = getString(R.string.end_match);
            break;
        case ENDED:
            break;

        default:
            break;
        }
        return text;
    }

    /**
     * The timer is stopped first. State and players are saved only for in-progress or ended
     * matches, so a not-started match leaves nothing saved and reads back as not started.
     */
    @Override
    protected void onPause() {
        super.onPause();

        timerManager.stopTimer();

        if (MatchUtils.isMatchInProgress(matchState) || matchState == MatchState.ENDED) {
            saveMatchState();
            MatchInProgressUtil.saveInProgressPlayers(this, inProgressPlayers, matchID);
        }
    }

    /**
     * Loads match info for one match id and applies it on the main thread; getMatchInfo creates it
     * only when the network is up.
     */
    private class DataLoadTask extends AsyncTask<Void, Void, TaskResultData<MatchInfoRequestResult>> {

        private final int matchId;
        private final LoginActivity.DimProgressDialog loadDialog;

        public DataLoadTask(int matchId) {
            this.matchId = matchId;
            // The progress dialog is shown in the constructor, which runs on the calling main
            // thread. Each load keeps its own reference, so onPostExecute dismisses the dialog it
            // showed even when a second load has started since.
            dialog = new LoginActivity.DimProgressDialog(NewEditMatchResultActivity.this);
            loadDialog = dialog;
            dialog.show();
        }

        @Override
        protected TaskResultData<MatchInfoRequestResult> doInBackground(Void... params) {
            TaskResultData<MatchInfoRequestResult> result = new TaskResultData<MatchInfoRequestResult>();
            RestService restSevice = ((S2SApplication) getApplicationContext()).getRestService();
            try {
                MatchInfoRequestResult matchInfoRequestResult = restSevice.getMatchInfo(matchId);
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
            if (loadDialog != null && loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
            Exception exception = result.getException();
            if (exception == null) {
                if(matchState == null){
                    matchState = MatchState.NOT_STARTED;
                    viewHolder.timerPeriodTextView.setText(getString(R.string.start_first_half));
                }
                match = result.getValue().getMatch();
                // An ended match gets its final label and a non-clickable clock button, so no
                // clock dialog can open again.
                if(matchState == MatchState.ENDED){
                    viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_clicked);
                    viewHolder.timerImageButton.setClickable(false);
                    viewHolder.timerPeriodTextView.setText(getString(R.string.match_ended));
                }

                fill(match);
                // Writes only when nothing is stored yet for this match, so this step does not
                // replace players saved earlier.
                if (MatchInProgressUtil.getSavedPlayers(NewEditMatchResultActivity.this, matchId) == null) {
                    MatchInProgressUtil.saveInProgressPlayers(NewEditMatchResultActivity.this, inProgressPlayers, matchId);
                }
                // storeInProgressPlayers merges the server participants into the map.
                // remindAboutTimer reads match, which was set just above.
                if (MatchUtils.isMatchInProgress(matchState)) {
                    storeInProgressPlayers(match);
                    remindAboutTimer();
                }
                // The start dialog sets the flag and starts this load, so the score goes to the
                // server once, right after the first half starts.
                if (isMatchFirstStarted) {
                    updateScoreOnserver();
                    isMatchFirstStarted = false;
                }

                if (registerResultsAdapter != null) {
                    registerResultsAdapter.notifyDataSetChanged();
                }
            } else if (exception instanceof IOException) {
                Log.e(TAG, exception.getMessage(), exception);
                UIUtils.showConnectionErrorDialog(NewEditMatchResultActivity.this);
            } else if (exception instanceof S2SException) {
                Log.e(TAG, exception.getMessage(), exception);
                UIUtils.showErrorDialog(NewEditMatchResultActivity.this, ((S2SException) exception).getErrorType().getCode());
            }
        }
    }

    /**
     * The network is checked before the task is built, because its constructor already shows the
     * progress dialog. When offline only the connection dialog appears.
     */
    private void getMatchInfo(int matchId) {

        if (isNetworkConnected()) {
            DataLoadTask dataLoadTask = new DataLoadTask(matchId);
            dataLoadTask.execute();
        } else {
            UIUtils.showConnectionErrorDialog(this);
        }
    }

    /**
     * Asks the server to start this match; it is reached only from the OK button of the
     * start-match warning.
     */
    private void startMatch() {

        if (isNetworkConnected()) {
            StartMatchTask startMatchTask = new StartMatchTask();
            startMatchTask.execute();
        } else {
            UIUtils.showConnectionErrorDialog(this);
        }
    }

    /**
     * On success it takes the returned match, moves the screen to the first half, reloads match
     * info and starts the clock.
     */
    private class StartMatchTask extends AsyncTask<Void, Void, TaskResultData<Match>> {

        @Override
        protected TaskResultData<Match> doInBackground(Void... params) {
            TaskResultData<Match> result = new TaskResultData<Match>();
            RestService restSevice = ((S2SApplication) getApplicationContext()).getRestService();
            try {
                Match match = restSevice.startMatch(String.valueOf(matchID));
                result.setValue(match);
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
                // The state becomes STARTED_FIRST_HALF whatever it was before the request.
                matchState = MatchState.STARTED_FIRST_HALF
                ;
                viewHolder.timePlayedInfoImageView.setText(getString(R.string.players_out_in));
                viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_selector);
                // The reload runs after the state change, so its onPostExecute treats the match as
                // in progress and stores players.
                getMatchInfo(matchID);
                timerManager.startTimer();
            } else if (exception instanceof IOException) {
                Log.e(TAG, exception.getMessage(), exception);
                UIUtils.showConnectionErrorDialog(NewEditMatchResultActivity.this);
            } else if (exception instanceof S2SException) {
                Log.e(TAG, exception.getMessage(), exception);
                UIUtils.showErrorDialog(NewEditMatchResultActivity.this, ((S2SException) exception).getErrorType().getCode());
            }
        }
    }

    /**
     * Fills the date, place, team names and scores, and passes the match and state to the adapter.
     * The left column always shows the home side: for an away match with own 2 and opponent 1, the
     * left shows the opponent with 1 and the right shows the team with 2.
     */
    private void fill(final Match match) {
        Team persistedTeam = match.getTeam();

        viewHolder.matchDateTextView.setText(DateUtils.toShortDateTimeFormat(match.getWhen()));
        viewHolder.matchLocatioTextView.setText(match.getLocation());
        registerResultsAdapter.setData(match, matchState);
        registerResultsAdapter.notifyDataSetChanged();

        String opponentScore = "";
        String ownTeamScore = "";
        // Both score strings are set together, so they are either both filled or both empty.
        if (match.getScoreOwn() != null && match.getScoreOpponent() != null) {
            ownTeamScore = String.valueOf(match.getScoreOwn());
            opponentScore = String.valueOf(match.getScoreOpponent());
        }

        // mSubject starts with the match label and gets " home-away" and then " (date)" appended
        // below.
        mSubject = "" + getResources().getString(R.string.match);
        if (ownTeamScore.length() > 0  || opponentScore.length() > 0) {
            registerResultsAdapter.setMatchPlayed(true);
            registerResultsAdapter.notifyDataSetChanged();
            if (match.getGround() == GroundType.HOME) {
                viewHolder.ownTeamTextView.setText(persistedTeam.getName());
                viewHolder.opponentTextView.setText(match.getOpponent());
                viewHolder.ownTeamScoreTextView.setText(ownTeamScore);
                viewHolder.opponentScoreTextView.setText(opponentScore);
                mSubject += (" " + persistedTeam.getName() + "-" + match.getOpponent());
            } else {
                viewHolder.ownTeamTextView.setText(match.getOpponent());
                viewHolder.opponentTextView.setText(persistedTeam.getName());
                viewHolder.ownTeamScoreTextView.setText(opponentScore);
                viewHolder.opponentScoreTextView.setText(ownTeamScore);
                mSubject += (" " + match.getOpponent() + "-" + persistedTeam.getName());
            }
        } else {
            // With no score yet but a started match, the list is marked as played and 0-0 is
            // shown.
            if (matchState != null && !matchState.equals(MatchState.NOT_STARTED)) {
                registerResultsAdapter.setMatchPlayed(true);
                registerResultsAdapter.notifyDataSetChanged();
                viewHolder.ownTeamScoreTextView.setText("0");
                viewHolder.opponentScoreTextView.setText("0");
                if (match.getGround() == GroundType.HOME) {
                    viewHolder.ownTeamTextView.setText(persistedTeam.getName());
                    viewHolder.opponentTextView.setText(match.getOpponent());
                    mSubject += (" " + persistedTeam.getName() + "-" + match.getOpponent());
                } else {
                    viewHolder.ownTeamTextView.setText(match.getOpponent());
                    viewHolder.opponentTextView.setText(persistedTeam.getName());
                    mSubject += (" " + match.getOpponent() + "-" + persistedTeam.getName());
                }
            } else { // We are at match state = not started
                if (match.getGround() == GroundType.HOME) {
                    viewHolder.ownTeamTextView.setText(persistedTeam.getName());
                    viewHolder.opponentTextView.setText(match.getOpponent());
                    mSubject += (" " + persistedTeam.getName() + "-" + match.getOpponent());
                } else {
                    viewHolder.ownTeamTextView.setText(match.getOpponent());
                    viewHolder.opponentTextView.setText(persistedTeam.getName());
                    mSubject += (" " + match.getOpponent() + "-" + persistedTeam.getName());
                }
            }
        }
        mSubject += (" (" + match.getWhenFormatted() + ")");

    }

    /**
     * True only when an active network exists and reports itself connected; every server call in
     * this class checks it first.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }

    /**
     * Clicks are ignored until the match is loaded, because the period count comes from it. The
     * last argument is 1 for a manual clock and 0 for an automatic one.
     */
    @Override
    public void onItemClick(LinearAdapterView<String> parent, View view, int position) {
        String name = (String) registerResultsAdapter.getItem(position);
        if (match == null) {
            return;
        }
        Intent intent = new Intent(this, SituationActivity.class);
        intent.putExtra("situations_data",
                new SituationActivityData(name, position, matchID, match.getPeriods_no(),
                        !new MatchManagerPreferences(this).getMatchClockIsAutomatic("" + matchID) ? 1 : 0));
        startActivity(intent);
    }

    /**
     * Dispatches by view id. The clock button picks its dialog from the current state, and the two
     * layouts pick a target screen from whether the match is in progress.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.register_result_info:
            UIUtils.showInfoDialog(this, getString(R.string.info_register_result_title),
                getString(R.string.info_register_result_text));
            break;
        case (R.id.time_per_player_info_dialog):
            UIUtils.showInfoDialog(this, getString(R.string.info_time_played_title), getString(R.string.info_time_played_text));
            break;
        // A running half opens the manage-time dialog and a half not yet started opens the start
        // dialog. The second-half start also needs the loaded match, and an ended match does
        // nothing.
        case R.id.time_button:
            if (matchState != null) {
                switch (matchState) {
                    case STARTED_FIRST_HALF:
                        showManageTimeDialog(getString(R.string.first_half), getString(R.string.start));
                        break;
                    case ENDED_FIRST_HALF:
                        if (match != null) {
                            showStartTimeManagerDialog(getString(R.string.second_half), getString(R.string.start));
                        }
                        break;
                    case NOT_STARTED:
                        showStartTimeManagerDialog(getString(R.string.first_half), getString(R.string.start));
                        break;
                    case STARTED_SECOND_HALF:
                        showManageTimeDialog(getString(R.string.second_half), getString(R.string.start));
                        break;
                    case ENDED:
                    default:
                        break;

                }
            }
            break;
        case (R.id.start_line_up_info_dialog):
            UIUtils.showInfoDialog(this, getString(R.string.info_start_line_up_title), getString(R.string.info_start_line_up_text));
            break;
        // A running match opens the substitutions screen; otherwise the time-per-player screen
        // opens with the state name.
        case R.id.edit_match_time_played:
            if (matchState != null) {
                if (MatchUtils.isMatchInProgress(matchState)) {
                    Intent intent = new Intent(this, ChangePlayersActivity.class);
                    intent.putExtra("match_id", matchID);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, TimePerPlayerActivity.class);
                    intent.putExtra("match_id", matchID);
                    intent.putExtra("match_state", matchState.toString());
                    startActivity(intent);
                }
            }
            break;
        // In-progress and ended matches open the in-progress lineup screen; a not-started match
        // opens the plain start lineup screen with the state name.
        case R.id.edit_match_start_line_up:
            if (matchState != null) {
                if (MatchUtils.isMatchInProgress(matchState)) {
                    launchStartLineUp();
                } else if (matchState == MatchState.ENDED) {
                    launchStartLineUp();
                } else {
                    Intent intent = new Intent(this, StartLineUpActivity.class);
                    intent.putExtra("match_state", matchState.toString());
                    intent.putExtra("match_id", matchID);
                    startActivity(intent);
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Reads matchState with toString, so callers only call it once the state is set.
     */
    protected void launchStartLineUp() {
        Intent intent = new Intent(this, StartLineUpMatchInProgressActivity.class);
        intent.putExtra("match_state", matchState.toString());
        intent.putExtra("match_id", matchID);
        startActivity(intent);
    }

    /**
     * A match dated later than now that is not played shows the start-match warning instead, and
     * that warning's OK starts the match on the server. When match is null the date check is
     * skipped and the start dialog appears.
     */
    private void showStartTimeManagerDialog(String title, String buttonText) {
        if (match != null && match.getWhen() != null && match.getWhen().after(new Date())) {
            if (!match.isPlayed()) {
                showStartMatchWarningDialog();
                return;
            }
        }

        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);

        dialog.setContentView(R.layout.start_time_dialog);

        TextView tv = (TextView) dialog.findViewById(android.R.id.text1);
        tv.setText(title);

        Button start = (Button) dialog.findViewById(R.id.start_btn);
        start.setText(buttonText);
        start.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Starting the first half changes the state locally, reloads match info, starts
                // the clock and sets the flag so the reload pushes the 0-0 score. Starting the
                // second half calls resume on the timer that ending the first half stopped,
                // instead of starting it again.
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

                // Runs for either start, so both leave the in-progress info label and the stop
                // icon.
                viewHolder.timePlayedInfoImageView.setText(getString(R.string.players_out_in));
                viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_selector);

                dialog.dismiss();
            }
        });

        ImageButton closeButton = (ImageButton) dialog.findViewById(R.id.close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Pushes the current score through UpdatePlayerResultsTask, or shows the connection dialog
     * when offline.
     */
    private void updateScoreOnserver() {
        if (isNetworkConnected()) {
            UpdatePlayerResultsTask updatePlayerResultsTask = new UpdatePlayerResultsTask(matchID);
            updatePlayerResultsTask.execute();
        } else {
            UIUtils.showConnectionErrorDialog(this);
        }
    }

    /**
     * The constructor runs on the main thread, so it can read match and update the score views
     * before the request starts in the background.
     */
    private class UpdatePlayerResultsTask extends AsyncTask<Void, Void, TaskResultData<BaseResponse>> {
        private Pair<String, String> scores;
        private final int matchId;

        public UpdatePlayerResultsTask(int matchId) {
            this.matchId = matchId;
            scores = MatchUtils.getIntegerScores(match);
            // Scores are shown only when at least one side is non-empty. For home matches the
            // first value goes to the left view and the second to the right; other matches,
            // including a null match, swap them.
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
            SparseArray<String> penalties = new SparseArray<String>();
            RestService restService = ((S2SApplication) getApplicationContext()).getRestService();
            try {
                BaseResponse updatePlayerResults = restService.updatePlayerResults(String.valueOf(matchId), "goal",
                        String.valueOf(scores.first), String.valueOf(scores.second),
                        penalties);
                result.setValue(updatePlayerResults);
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
     * Holds the views found once in onCreate, so the handlers and tasks can update them without
     * looking them up again.
     */
    private class ViewHolder {
        public ImageView startLineUpInfoDialogImageView;
        public ImageView timePerPlayerInfoImageView;
        public TextView registerResultInfoImageView;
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
        public LinearLayout timerLl;
        public SwitchCompat clockToggleButton;
        public TextView timerPeriodTextView;
    }

    /**
     * The end button's label comes from getMathcEndPeriod, and the stop button reads resume when
     * the clock is paused. One listener serves all four buttons, and each of them dismisses the
     * dialog and refreshes the list.
     */
    private void showManageTimeDialog(String title, String buttonText) {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.manage_time_dialog);

        TextView tv = (TextView) dialog.findViewById(android.R.id.text1);
        tv.setText(title);

        Button endFirstHalfBtn = (Button) dialog.findViewById(R.id.end_btn);
        endFirstHalfBtn.setText(getMathcEndPeriod());

        Button timerRestart = (Button) dialog.findViewById(R.id.timer_restart);

        Button timerStop = (Button) dialog.findViewById(R.id.timer_stop);
        final String stopTimer = getString(R.string.stop_clock);

        if (timerManager.isPaused()) {
            timerStop.setText(getString(R.string.resume_clock));
        } else {
            timerStop.setText(stopTimer);
        }

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.end_btn:
                    // Ending the first half stops the clock and moves to ENDED_FIRST_HALF. Ending
                    // the second half cancels the clock, disables the clock button and uploads the
                    // played minutes once.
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
                case R.id.timer_stop:
                    // Toggles between pause and resume, relabelling the button to match before the
                    // dialog closes.
                    if (timerManager.isPaused()) {
                        ((Button) v).setText(stopTimer);
                        timerManager.resume();
                    } else {
                      ((Button) v).setText(getString(R.string.resume_clock));
                        timerManager.stop();
                    }
                    dialog.dismiss();
                    break;
                case R.id.timer_restart:
                    // A restart is ignored while the clock is paused.
                    if (!timerManager.isPaused()) {
                        timerManager.restart();
                    }
                    dialog.dismiss();
                    break;
                case R.id.close_btn:
                    dialog.dismiss();
                    break;
                default:
                    break;
                }

                if (registerResultsAdapter != null) {
                    registerResultsAdapter.notifyDataSetChanged();
                }
            }

        };
        endFirstHalfBtn.setOnClickListener(listener);
        timerStop.setOnClickListener(listener);
        timerRestart.setOnClickListener(listener);

        ImageButton closeButton = (ImageButton) dialog.findViewById(R.id.close_btn);
        closeButton.setOnClickListener(listener);
        dialog.show();
    }

    /**
     * Uploads played minutes through UpdateTimePlayedTask; when offline it only shows the
     * connection dialog and nothing is sent.
     */
    private void updateTimePlayed() {
        if (isNetworkConnected()) {
            UpdateTimePlayedTask updateTimePlayedTask = new UpdateTimePlayedTask();
            updateTimePlayedTask.execute();
        } else {
            UIUtils.showConnectionErrorDialog(this);
        }
    }

    /**
     * Runs once when the match ends and sends the played minutes of every entry in the player map.
     */
    private class UpdateTimePlayedTask extends AsyncTask<Void, Void, TaskResultData<UpdateTimePlayedResponse>> {

        @Override
        protected TaskResultData<UpdateTimePlayedResponse> doInBackground(Void... params) {
            TaskResultData<UpdateTimePlayedResponse> result = new TaskResultData<UpdateTimePlayedResponse>();
            RestService restService = ((S2SApplication) getApplicationContext()).getRestService();
            SparseArray<String> times = new SparseArray<String>();
            for (Integer playerId : inProgressPlayers.keySet()) {
                InProgressPlayer player = inProgressPlayers.get(playerId);
                // One entry per stored player: played minutes, keyed by player id. This is sent
                // once, when the match ends.
                times.append(player.getPlayerId(), String.valueOf(player.getPlayedMinutes()));
            }
            try {
                UpdateTimePlayedResponse updateTimePlayedResponse = restService.updateTimePlayedPerPlayer(
                    String.valueOf(matchID), times);
                result.setValue(updateTimePlayedResponse);
            } catch (S2SException e) {
                result.setException(e);
            } catch (IOException e) {
                result.setException(e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(TaskResultData<UpdateTimePlayedResponse> result) {
            super.onPostExecute(result);
            Exception exception = result.getException();
            if (exception == null) {
                UpdateTimePlayedResponse updateTimePlayedResponse = result.getValue();
                Log.i(TAG, "updated players: " + updateTimePlayedResponse.getTimeUpdatedFor().length);
            } else if (exception instanceof IOException) {
                Log.e(TAG, exception.getMessage(), exception);
            } else if (exception instanceof S2SException) {
                Log.e(TAG, exception.getMessage(), exception);
                UIUtils.showErrorDialog(NewEditMatchResultActivity.this, ((S2SException) exception).getErrorType().getCode());
            }

        }
    }

    /**
     * Stores the state's toString under MATCH_STATE plus the match id. commit writes
     * synchronously, so the value is on disk before onPause returns.
     */
    protected void saveMatchState() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(MATCH_STATE + matchID, matchState.toString());
        editor.commit();
    }

    /**
     * Rebuilds the map from the server participants. New players start with 0 time played and 0
     * penal time. Existing players keep their time played, playing flag and penal time, but the
     * carded flag is recomputed from the server stats each time.
     */
    private void storeInProgressPlayers(Match match) {
        if(inProgressPlayers == null){
            inProgressPlayers = new HashMap<Integer, InProgressPlayer>();
        }

        User[] users = match.getParticipants().getPlayerUsers();
        for (int i = 0; i < users.length; i++) {
            User user = users[i];
            // Participants with presence type N get no entry.
            if (user.getParticipation().getPresentType() == Participation.PresentType.N) {
                continue;
            }
            // New entries for members numbered 16 or 17 start as not playing; every other member
            // starts as playing.
            boolean isPlaying = user.getMemberNo() == 16 || user.getMemberNo() == 17 ? false : true;
            Stats stats = user.getStats();
            // Carded means at least one red card or at least two yellow cards: 0 red with 2 yellow
            // gives true, 0 red with 1 yellow gives false.
            boolean isCarded = stats.getRedCards().getCounter() < 1 && stats.getYelowCards().getCounter() < 2 ? false
                : true;
            InProgressPlayer inProgressUser = inProgressPlayers.get(user.getId());
            if (inProgressUser == null) {
                inProgressPlayers.put(user.getId(),
                    new InProgressPlayer(match.getId(), user.getId(), 0L, isPlaying, isCarded, 0L));
            } else {
                inProgressPlayers.put(user.getId(),
                    new InProgressPlayer(match.getId(), user.getId(), inProgressUser.getTimePlayed(),
                        inProgressUser.isPlaying(), isCarded, inProgressUser.getPenalTime()));
            }
        }
    }

    /**
     * OK starts the match on the server and starts a score update as two separate async tasks;
     * Cancel only closes the dialog.
     */
    private void showStartMatchWarningDialog() {
        new AlertDialog.Builder(this)
            .setTitle(getString(R.string.change_match_startup))
            .setMessage(getString(R.string.change_match_warning))
            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startMatch();
                    updateScoreOnserver();
                }
            })
            .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create()
            .show();
    }

    /**
     * Called after each successful load of a running match. When the clock minutes exceed the
     * match duration, for example 36 against a duration of 35, it opens the manage-time dialog for
     * the current half and beeps.
     */
    protected void remindAboutTimer() {
        if (timerManager.getCurrentMinutes() > match.getDuration()) {
            switch (matchState) {
            case STARTED_FIRST_HALF:
                showManageTimeDialog(getString(R.string.first_half), getString(R.string.start));
                beep();
                break;
            case STARTED_SECOND_HALF:
                showManageTimeDialog(getString(R.string.second_half), getString(R.string.start));
                beep();
                break;
            default:
                break;
            }
        }

    }

    private void beep() {
        // The player releases itself when playback completes. The timer releases it after 300 ms.
        final MediaPlayer mp = MediaPlayer.create(this, R.raw.beep);
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        new CountDownTimer(300, 1000) {

            public void onTick(long millisUntilFinished) {
                mp.start();
            }

            public void onFinish() {
                mp.release();
            }
        }.start();
    }

    /**
     * Checks a per-match stored flag first, so the warning appears at most once per match across
     * launches. The flag is written right after the dialog is shown, so closing it any other way
     * still counts as shown.
     */
    private void showMatchWarning() {

        // The same string, IS_WARNING plus the match id, names both the preferences file and the
        // key inside it.
        final SharedPreferences sPrefs = this.getSharedPreferences(IS_WARNING + matchID, 0);
        boolean isShown = sPrefs.getBoolean(IS_WARNING + matchID, false);
        if (isShown) {
            return;
        }

        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.match_start_info);

        Button button = (Button) dialog.findViewById(android.R.id.closeButton);
        button.setOnClickListener(new View.OnClickListener() {

            // Closing the warning opens the start lineup screen for this match with the current
            // state name.
            @Override
            public void onClick(View v) {
                isWarning = false;
                dialog.dismiss();
                Intent intent = new Intent(NewEditMatchResultActivity.this, StartLineUpActivity.class);
                intent.putExtra("match_state", matchState.toString());
                intent.putExtra("match_id", matchID);
                startActivity(intent);
            }
        });
        dialog.show();

        sPrefs.edit().putBoolean(IS_WARNING + matchID, true).commit();
    }

}
