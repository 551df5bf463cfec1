/*
 * Runs the live match clock screen for one match, identified by the match id passed in the intent.
 * onResume loads the match with DataLoadTask and restores the period state from default
 * SharedPreferences. The start and manage dialogs move matchState from period to period through
 * getStartBtnAction and endBtnAction, saving each step under MATCH_STATE plus the match id.
 * TimerManager posts ticks to timerHandler, which refreshes the clock text, updates each
 * InProgressPlayer's played and off-pitch time, and beeps once per period when the expected
 * minutes are reached. Ending a period sends played minutes to the server, and ending the last
 * period also ends the match there and closes the screen.
 */
package com.s2s.fm.newMatchEdit.beforeMatch;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.s2s.fm.ChangePlayersActivity;
import com.s2s.fm.LoginActivity;
import com.s2s.fm.R;
import com.s2s.fm.RegisterResultsAdapter;
import com.s2s.fm.S2SApplication;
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
import com.s2s.fm.entity.ResponseData;
import com.s2s.fm.entity.SituationActivityData;
import com.s2s.fm.entity.Stats;
import com.s2s.fm.entity.Team;
import com.s2s.fm.entity.UpdateTimePlayedResponse;
import com.s2s.fm.entity.User;
import com.s2s.fm.matchEdit.SituationActivityWithClock;
import com.s2s.fm.ui.ActivitiesSectionActivity;
import com.s2s.fm.ui.NewMatchDetailsActivity;
import com.s2s.fm.ui.UIUtils;
import com.s2s.fm.ui.view.LinearAdapterView;
import com.s2s.fm.utility.BaseFragmentActivity;
import com.s2s.fm.utility.util.DateUtils;
import com.s2s.fm.utility.util.MatchUtils;
import com.s2s.fm.utility.util.file.MatchInProgressUtil;
import com.s2s.fm.utility.util.file.MatchManagerPreferences;
import com.s2s.network.APIFactory;
import com.s2s.network.ResponseCallback;

import java.io.IOException;
import java.util.HashMap;

/**
 * Serves as the click listener for the result rows in the LinearAdapterView and for its own views.
 * Its onClick routes each view click by view id.
 */
public class EditMatchResultWithClockActivity extends BaseFragmentActivity implements LinearAdapterView.OnItemClickListener<String>, OnClickListener {

    public static final String IS_PLAYED = "is_played";

    /**
     * Intent extra key for the match id. The key is read in onCreate and also passed on to every
     * screen launched from here.
     */
    public static final String MATCH_ID = "match_id";
    /**
     * Used as a prefix for the SharedPreferences key that stores the period state of one match.
     * For example, match 42 is stored under "current_match_state42".
     */
    public static final String MATCH_STATE = "current_match_state";
    public static final String MATCH_IS_FUTURE = "match_is_future";

    private static final String TAG = "EditMatchResultActivity";

    /**
     * Joined with the match id to form both the preferences file name and the boolean key that
     * showMatchWarning uses to remember that its dialog was shown.
     */
    private static final String IS_WARNING = "is_warning";
    /**
     * Each new DataLoadTask overwrites this field. Each task also keeps its own reference, so it
     * dismisses the dialog it opened and not a later one.
     */
    LoginActivity.DimProgressDialog dialog;
    private ViewHolder viewHolder;
    /**
     * Created in onCreate and keyed by the match id as a string. Its ticks reach timerHandler
     * after addHandler.
     */
    private TimerManager timerManager;
    private RegisterResultsAdapter registerResultsAdapter;
    private Match match;
    private MatchState matchState;
    /**
     * Maps a player id to that player's live timing record. It stays null until onResume restores
     * it for an in-progress match, or until storeInProgressPlayers builds it. timerHandler and
     * onPause both depend on it.
     */
    private HashMap<Integer, InProgressPlayer> inProgressPlayers;
    /**
     * Set to true when the first period is started. DataLoadTask's result reads it, pushes the 0-0
     * score once, and clears it.
     */
    private boolean isMatchFirstStarted = false;
    private boolean isFuture;
    private int matchID;
    /**
     * Built by fill from the match resource text, the home-away team names and the formatted date
     * in parentheses.
     */
    private String mSubject = "";
    private int mSelectedTeamId;
    private String mSelectedTeamName;
    private int assist_size = 0;
    private int red_card_size = 0;
    private int yellow_card_size = 0;
    /**
     * Receives each tick from TimerManager on the main thread. It shows the formatted time and
     * advances every player's timing. A player on the pitch gets played time equal to the clock
     * minus their accumulated off-pitch time. A player off the pitch or penalized gets off-pitch
     * time equal to the clock minus their frozen played time.
     */
    private Handler timerHandler = new Handler() {
        public void handleMessage(Message msg) {
            long currentTime = msg.getData().getLong("current_time_long");
            viewHolder.timerTextView.setText(msg.getData().getString("current_time"));
            if (inProgressPlayers != null) {
                for (Integer key : inProgressPlayers.keySet()) {
                    InProgressPlayer player = inProgressPlayers.get(key);
                    // Example in the timer's own units: a player leaves at 20 with timePlayed 20.
                    // At tick 39, penalTime becomes 19. Back on at tick 40, the player gets
                    // timePlayed 40 - 19 = 21. Any negative difference is clamped to 0.
                    if (player.isPlaying() && !player.isPenalized()) {
                        long timePlayed = currentTime - player.getPenalTime();
                        timePlayed = timePlayed >= 0 ? currentTime - player.getPenalTime() : 0;
                        player.setTimePlayed(timePlayed);

                        Log.d(TAG, "handleMessage: " + player.getPlayerId() + "__" + player.getTimePlayed() + "__" + player.getPlayedMinutesV1());

                    } else if (!player.isPlaying() || player.isPenalized()) {
                        // Math.abs keeps penalTime non-negative even if timePlayed is ahead of the
                        // clock value carried by the message.
                        player.setPenalTime(Math.abs(currentTime - player.getTimePlayed()));
                        Log.d(TAG, "handleMessage: PenalTime" + player.getPlayerId() + "__" + Math.abs(currentTime - player.getTimePlayed()));

                    }
                }
            }
            // remindAboutTimerV2 reads the period duration, so it can only run once DataLoadTask
            // has set match.
            if (match != null) {
                remindAboutTimerV2();
            }
        }
    };
    /**
     * Lets onResume show the start warning at most once per activity instance. showMatchWarning
     * also keeps a persisted flag per match.
     */
    private boolean isWarning = true;
    /**
     * The save button leaves for the activities screen and clears the task, so Back does not
     * return here.
     */
    OnClickListener mComposeMessageButtonClickListener = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            launchHomeScreen();
        }
    };
    /**
     * Callback for APIFactory.startPeriod. It only logs the response, so a failed period start
     * does not change the screen.
     */
    private ResponseCallback mStartMatchRes = new ResponseCallback() {
        @Override
        public void responseCallBack(ResponseData response) {
            Log.i("MIS", response + "");
            if (response != null) {
                Log.i("MIS", response + "");
            }
        }
    };
    /**
     * Set by getStartBtnAction to the match's period count, then sent to startPeriod by the start
     * dialog.
     */
    private int periods_no = 0;
    /**
     * Holds the period label shown before the clock was paused, so that resuming from the manage
     * dialog can put it back.
     */
    String mPreviousTimerText = "";
    /**
     * Holds the label ("first" to "fourth") of the last period that already beeped. This stops the
     * reminder from beeping again on every later tick of the same period.
     */
    private String beepShowed = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_match_with_clock);
        Bundle extras = getIntent().getExtras();
        matchID = extras.getInt(MATCH_ID);
        mSelectedTeamId = getIntent().getExtras().getInt("team_id");
        isFuture = extras.getBoolean(MATCH_IS_FUTURE);
        mSelectedTeamName = getIntent().getExtras().getString("team_name");

        viewHolder = new ViewHolder();
        getIntent().getExtras().getInt("match_period");
        viewHolder.linearAdapterView = (LinearAdapterView<String>) findViewById(R.id.register_results);
        // The adapter is built for this match id and gets the loaded match and state later, in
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
        viewHolder.timerTextView.setOnClickListener(this);
        viewHolder.timerLl = (LinearLayout) findViewById(R.id.timer_ll);
        viewHolder.matchDateTextView = (TextView) findViewById(R.id.matchDate);
        viewHolder.matchLocatioTextView = (TextView) findViewById(R.id.matchLocation);
        viewHolder.timePlayedPerPlayerLayout = (LinearLayout) findViewById(R.id.edit_match_time_played);
        viewHolder.lineUpHeading = (TextView) findViewById(R.id.line_up_heading);
        viewHolder.clockSelectionRl = (RelativeLayout) findViewById(R.id.yes_no_rl);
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

        // The timer is keyed by the match id, and timerHandler is attached here so that ticks
        // update this screen.
        timerManager = new TimerManager(this, String.valueOf(matchID));
        timerManager.addHandler(timerHandler);

        findViewById(R.id.log_book_save).setOnClickListener(mComposeMessageButtonClickListener);


        ImageView backButton = (ImageView) findViewById(R.id.back_button);
        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();

            }
        });

    }

    /**
     * NEW_TASK combined with CLEAR_TASK starts the activities screen as the root of a fresh task.
     * The fade animation replaces the default transition.
     */
    private void launchHomeScreen() {
        Intent intent = new Intent(this, ActivitiesSectionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * The start line-up entry is visible only before kick-off or after the match ended. While any
     * period is running or between periods, it is hidden.
     */
    private void handleStartLineUp() {
        if (matchState != MatchState.NOT_STARTED && matchState != MatchState.ENDED) {
            viewHolder.startLineUpLayout.setVisibility(View.GONE);
        } else {
            viewHolder.startLineUpLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getMatchInfo(matchID);
        SharedPreferences s = PreferenceManager.getDefaultSharedPreferences(this);
        if (s.getString(MATCH_STATE + matchID, "") != null && s.getString(MATCH_STATE + matchID, "").length() > 0) {
            matchState = MatchState.valueOf(s.getString(MATCH_STATE + matchID, ""));
        } else {
            matchState = MatchState.NOT_STARTED;
        }
        // For a match in progress, it reloads the saved player timings, or starts an empty map
        // when none exist. It resumes the clock only if it was not paused.
        if (matchState != null && MatchUtils.inProgressState.contains(matchState)) {
            //we need to reuse our savedPlayerPreferences
            inProgressPlayers = (HashMap<Integer, InProgressPlayer>) MatchInProgressUtil.getSavedPlayers(this, matchID);
            if (inProgressPlayers == null) {
                inProgressPlayers = new HashMap<>();
            }
            if (!timerManager.isPaused() && matchState != MatchState.ENDED) {
                timerManager.resume();
            }
        }

        // The start warning needs a future match that has not started and a network connection.
        // isWarning is cleared only when the warning path is actually taken.
        if (matchState == MatchState.NOT_STARTED && isWarning && isFuture) {
            if (isNetworkConnected()) {
                showMatchWarning();
                isWarning = false;
            }
        } else if (matchState != MatchState.NOT_STARTED && matchState != MatchState.ENDED) {
            viewHolder.timerTextView.setText(timerManager.getStringCurrentTime());
            viewHolder.timePlayedInfoImageView.setText(getString(R.string.players_out_in));
        }
        // The label and icon for the restored state are set before handleStartLineUp decides
        // whether the line-up entry is shown.
        setMatchStateTextAndTimerIconV2(matchState);

        handleStartLineUp();
        if (registerResultsAdapter != null) {
            registerResultsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * commit writes synchronously, so the stored state matches matchState before the next step
     * runs. It writes the enum name, which onResume turns back into a state with valueOf.
     */
    protected void saveMatchState() {
        SharedPreferences s = PreferenceManager.getDefaultSharedPreferences(this);
        Editor editor = s.edit();
        editor.putString(MATCH_STATE + matchID, matchState.toString());
        editor.commit();
    }

    /**
     * Maps the states of a two-period match to the label of the next action and the timer icon.
     * States outside these five leave the text empty and the icon unchanged.
     */
    private void setMatchStateTextAndTimerIcon(MatchState matchState) {
        String timerPeriodText = "";
        switch (matchState) {
            case NOT_STARTED:
                timerPeriodText = getString(R.string.start_first_half);
                viewHolder.timerImageButton.setImageResource(R.drawable.timer_play_selector);
                break;
            case STARTED_FIRST_HALF:
                timerPeriodText = getString(R.string.end_first_half);
                viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_selector);
                break;
            case ENDED_FIRST_HALF:
                timerPeriodText = getString(R.string.start_second_half);
                viewHolder.timerImageButton.setImageResource(R.drawable.timer_play_selector);
                break;
            case STARTED_SECOND_HALF:
                timerPeriodText = getString(R.string.end_match);
                viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_selector);
                break;
            case ENDED:
                timerPeriodText = getString(R.string.match_ended);
                viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_clicked);
                break;
        }

        viewHolder.timerPeriodTextView.setText(timerPeriodText);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Maps each of the nine states to the label of the next action and its icon. Play shows when
     * the next action starts a period, stop when it ends one, and the clicked stop icon shows once
     * the match ended. STARTED_SECOND_HALF always reads "end second half" here, whatever the
     * period count.
     */
    private void setMatchStateTextAndTimerIconV2(MatchState matchState) {
        String timerPeriodText = "";
        switch (matchState) {
            case NOT_STARTED:
                timerPeriodText = getString(R.string.start_first_half);
                viewHolder.timerImageButton.setImageResource(R.drawable.timer_play_selector);
                break;
            case STARTED_FIRST_HALF:
                timerPeriodText = getString(R.string.end_first_half);
                viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_selector);
                break;
            case ENDED_FIRST_HALF:
                timerPeriodText = getString(R.string.start_second_half);
                viewHolder.timerImageButton.setImageResource(R.drawable.timer_play_selector);
                break;
            case STARTED_SECOND_HALF:
                timerPeriodText = getString(R.string.end_second_half);
                viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_selector);
                break;
            case ENDED_SECOND_HALF:
                timerPeriodText = getString(R.string.start_third_half);
                viewHolder.timerImageButton.setImageResource(R.drawable.timer_play_selector);
                break;
            case THIRD_HALF_STARTED:
                timerPeriodText = getString(R.string.end_third_half);
                viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_selector);
                break;
            case THIRD_HALF_ENDED:
                timerPeriodText = getString(R.string.start_fourth_half);
                viewHolder.timerImageButton.setImageResource(R.drawable.timer_play_selector);
                break;
            case ENDED:
                timerPeriodText = getString(R.string.match_ended);
                viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_clicked);
                break;
            case FOURTH_HALF_STARTED:
                timerPeriodText = getString(R.string.end_match);
                viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_selector);
                break;
        }

        viewHolder.timerPeriodTextView.setText(timerPeriodText);
    }

    /**
     * End-button label for a two-period match. The first half reads "end first half" and the
     * second reads "end match". Any other state gives an empty string.
     */
    protected String getMathcEndPeriod() {
        String str = "";
        switch (matchState) {
            case STARTED_FIRST_HALF:
                str = getString(R.string.end_first_half);
                break;
            case STARTED_SECOND_HALF:
                str = getString(R.string.end_match);
                break;
        }
        return str;
    }
    /**
     * End-button label for a one-period match. Only STARTED_FIRST_HALF gives text, and it reads
     * "end match".
     */
    protected String getMathcEndPeriodOne() {
        String str = "";
        switch (matchState) {
            case STARTED_FIRST_HALF:
                str = getString(R.string.end_match);
                break;
        }
        return str;
    }

    /**
     * End-button label for a three-period match. The third period reads "end match" and the
     * earlier ones "end N half". Other states give an empty string.
     */
    protected String getMathcEndPeriodV2() {
        String str = "";
        switch (matchState) {
            case STARTED_FIRST_HALF:
                str = getString(R.string.end_first_half);
                break;
            case STARTED_SECOND_HALF:
                str = getString(R.string.end_second_half);
                break;
            case THIRD_HALF_STARTED:
                str = getString(R.string.end_match);
                break;
        }
        return str;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (MatchUtils.isMatchInProgress(matchState) || matchState == MatchState.ENDED) {
            saveMatchState();
            MatchInProgressUtil.saveInProgressPlayers(this, inProgressPlayers, matchID);
        }
    }

    /**
     * Without a connection it only shows an error dialog. The screen then keeps whatever match it
     * already had, which is null on first entry.
     */
    private void getMatchInfo(int matchId) {
        if (isNetworkConnected()) {
            new DataLoadTask(matchId).execute();
        } else {
            UIUtils.showConnectionErrorDialog(this);
        }
    }

    /**
     * Starts the match on the server through StartMatchTask. It is called from the OK button of
     * showStartMatchWarningDialog.
     */
    private void startMatch() {
        if (isNetworkConnected()) {
            new StartMatchTask().execute();
        } else {
            UIUtils.showConnectionErrorDialog(this);
        }
    }

    /**
     * Returns the full playing time in minutes. For example, 2 periods of 45 give 90. It returns 0
     * when no match is loaded or the period count is zero or less.
     */
    private int getTotalMatchTime() {
        if (match == null || match.getPeriods_no() <= 0) {
            return 0;
        }
        return match.getPeriods_no() * match.getPeriod_duration();
    }

    /**
     * Copies the loaded match into the header and the results list. It decides which sections
     * show, and builds mSubject. The two team slots hold the home side first: for an away match,
     * the opponent's name and score go into the own-team views.
     */
    private void fill(Match match) {
        Team team = match.getTeam();
        viewHolder.matchDateTextView.setText(DateUtils.toShortDateTimeFormat(match.getWhen()));
        viewHolder.matchLocatioTextView.setText(match.getLocation());
        // Played time per player is shown to the coach responsible for playing time, or to anyone
        // once the match is marked played. Otherwise the section and its heading are hidden.
        if (((S2SApplication) getApplication()).getUserSession().getLogin().getUser()
                .getId() == match.getResponsibleCoachIdPlayingTime() || match.isPlayed()) {
            viewHolder.timePlayedPerPlayerLayout.setVisibility(View.VISIBLE);
            viewHolder.lineUpHeading.setVisibility(View.VISIBLE);
        } else {
            viewHolder.timePlayedPerPlayerLayout.setVisibility(View.GONE);
            viewHolder.lineUpHeading.setVisibility(View.GONE);
        }
        if (!match.isPlayed()) {
            viewHolder.clockSelectionRl.setVisibility(View.GONE);
        }
        // An ended match always shows played time and hides the line-up entry. This overrides the
        // visibility chosen above.
        if (matchState == MatchState.ENDED) {
            viewHolder.startLineUpLayout.setVisibility(View.GONE);
            viewHolder.timePlayedPerPlayerLayout.setVisibility(View.VISIBLE);
        }

        registerResultsAdapter.setData(match, matchState);
        registerResultsAdapter.notifyDataSetChanged();
        String homeScore = "";
        String opponentScore = "";
        // Scores are shown only when both are non-null. Otherwise both strings stay empty and the
        // branches below fall back to names only.
        if (match.getScoreOwn() != null && match.getScoreOpponent() != null) {
            homeScore = String.valueOf(match.getScoreOwn());
            opponentScore = String.valueOf(match.getScoreOpponent());
        }
        mSubject = "" + getResources().getString(R.string.match);
        // Three cases follow. With a recorded score it shows it. With a started match but no score
        // it shows 0-0. Before kick-off it shows only the team names. The first two mark the
        // adapter as played.
        if (homeScore.length() > 0 || opponentScore.length() > 0) {
            registerResultsAdapter.setMatchPlayed(true);
            registerResultsAdapter.notifyDataSetChanged();
            if (match.getGround() == GroundType.HOME) {
                viewHolder.ownTeamTextView.setText(team.getName());
                viewHolder.opponentTextView.setText(match.getOpponent());
                viewHolder.ownTeamScoreTextView.setText(homeScore);
                viewHolder.opponentScoreTextView.setText(opponentScore);
                mSubject = mSubject + " " + team.getName() + "-" + match.getOpponent();
            } else {
                viewHolder.ownTeamTextView.setText(match.getOpponent());
                viewHolder.opponentTextView.setText(team.getName());
                viewHolder.ownTeamScoreTextView.setText(opponentScore);
                viewHolder.opponentScoreTextView.setText(homeScore);
                mSubject = mSubject + " " + match.getOpponent() + "-" + team.getName();
            }
        } else if (matchState != null && !matchState.equals(MatchState.NOT_STARTED)) {
            registerResultsAdapter.setMatchPlayed(true);
            registerResultsAdapter.notifyDataSetChanged();
            viewHolder.ownTeamScoreTextView.setText("0");
            viewHolder.opponentScoreTextView.setText("0");
            if (match.getGround() == GroundType.HOME) {
                viewHolder.ownTeamTextView.setText(team.getName());
                viewHolder.opponentTextView.setText(match.getOpponent());
                mSubject = mSubject + " " + team.getName() + "-" + match.getOpponent();
            } else {
                viewHolder.ownTeamTextView.setText(match.getOpponent());
                viewHolder.opponentTextView.setText(team.getName());
                mSubject = mSubject + " " + match.getOpponent() + "-" + team.getName();
            }
        } else {
            if (match.getGround() == GroundType.HOME) {
                viewHolder.ownTeamTextView.setText(team.getName());
                viewHolder.opponentTextView.setText(match.getOpponent());
                mSubject = mSubject + " " + team.getName() + "-" + match.getOpponent();
            } else {
                viewHolder.ownTeamTextView.setText(match.getOpponent());
                viewHolder.opponentTextView.setText(team.getName());
                mSubject = mSubject + " " + match.getOpponent() + "-" + team.getName();
            }
        }
        // Example result: the match resource text, then " Home-Away", then the formatted date in
        // parentheses.
        mSubject = mSubject + " (" + match.getWhenFormatted() + ")";
    }

    /**
     * getActiveNetworkInfo returns null when no network is active, which counts as not connected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
        return activeInfo != null && activeInfo.isConnected();
    }

    /**
     * Opens the situation screen for the clicked result row. The last argument is 1 when this
     * match's clock is not automatic and 0 when it is. A click before the match has loaded, whose
     * period count is passed on, is ignored.
     */
    @Override
    public void onItemClick(LinearAdapterView<String> adapterview, View view, int position) {

        String situationName = (String) registerResultsAdapter.getItem(position);
        if (match == null) {
            return;
        }

        Intent intent = new Intent(this, SituationActivityWithClock.class);
        SituationActivityData sd = new SituationActivityData(situationName, position, matchID, match.getPeriods_no(), !new MatchManagerPreferences(this).getMatchClockIsAutomatic(matchID + "") ?1:0);
        intent.putExtra("situations_data", sd);
        startActivity(intent);

    }

    /**
     * The clock text and the timer button act the same. A state where a period is running opens
     * the manage dialog. A state between periods opens the start dialog for the next period. ENDED
     * stops the timer. Info icons show fixed help dialogs.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.time_button:
            case R.id.timer:
                if (matchState != null) {
                    switch (matchState) {
                        case NOT_STARTED:
                            showStartTimeManagerDialogV2(getString(R.string.first_half));
                            break;
                        case STARTED_FIRST_HALF:
                            showManageTimeDialogV2(getString(R.string.first_half));
                            break;
                        case ENDED_FIRST_HALF:
                            // Starting the second, third or fourth period requires a loaded match.
                            // The first period's dialog opens anyway, and its start button returns
                            // early when match is null.
                            if (match != null) {
                                showStartTimeManagerDialogV2(getString(R.string.second_half));
                            }
                            break;
                        case STARTED_SECOND_HALF:
                            showManageTimeDialogV2(getString(R.string.second_half));
                            break;
                        case ENDED_SECOND_HALF:
                            if (match != null) {
                                showStartTimeManagerDialogV2(getString(R.string.period_03));
                            }
                            break;
                        case THIRD_HALF_STARTED:
                            showManageTimeDialogV2(getString(R.string.third_half));
                            break;
                        case THIRD_HALF_ENDED:
                            if (match != null) {
                                showStartTimeManagerDialogV2(getString(R.string.period_04));
                            }
                            break;
                        case FOURTH_HALF_STARTED:
                            showManageTimeDialogV2(getString(R.string.fourth_half));
                            break;
                        case ENDED:
                            timerManager.stopTimer(timerHandler);
                            break;
                    }
                }
                break;
            case R.id.register_result_info:
                UIUtils.showInfoDialog(this, getString(R.string.info_register_result_title),
                        getString(R.string.info_register_result_text));
                break;

            case R.id.time_per_player_info_dialog:
                UIUtils.showInfoDialog(this, getString(R.string.info_time_played_title),
                        getString(R.string.info_time_played_text));
                break;
            case R.id.start_line_up_info_dialog:
                UIUtils.showInfoDialog(this, getString(R.string.info_start_line_up_title),
                        getString(R.string.info_start_line_up_text));
                break;

            // During or after the match, the line-up screen for a match in progress opens. Before
            // kick-off, the plain line-up screen opens and receives the state name.
            case R.id.edit_match_start_line_up:
                if (matchState != null) {
                    //check if match is isStarted
                    if (MatchUtils.isMatchInProgress(matchState)) {
                        launchStartLineUp();
                    } else if (matchState == MatchState.ENDED) {
                        launchStartLineUp();
                    } else {
                        Intent i = new Intent(this, StartLineUpActivity.class);
                        i.putExtra("match_state", matchState.toString());
                        i.putExtra(MATCH_ID, matchID);
                        startActivity(i);
                    }
                }
                break;
            // While a period or break is in progress, the substitution screen opens. Otherwise,
            // the per-player time screen opens with the state name.
            case R.id.edit_match_time_played:
                if (matchState != null) {
                    //check if match is isStarted
                    if (MatchUtils.isMatchInProgress(matchState)) {
                        Intent intent = new Intent(this, ChangePlayersActivity.class);
                        intent.putExtra(MATCH_ID, matchID);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, TimePerPlayerActivity.class);
                        intent.putExtra(MATCH_ID, matchID);
                        intent.putExtra("match_state", matchState.toString());
                        startActivity(intent);
                    }
                }
                break;


        }

    }

    /**
     * Opens the in-progress line-up screen and passes it the current state name and match id.
     */
    protected void launchStartLineUp() {
        Intent intent = new Intent(this, StartLineUpMatchInProgressActivity.class);
        intent.putExtra("match_state", matchState.toString());
        intent.putExtra(MATCH_ID, matchID);
        startActivity(intent);
    }

    @SuppressWarnings("deprecation")
    private void showStartTimeManagerDialogV2(String string) {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.start_time_dialog);
        TextView txt = (TextView) dialog.findViewById(android.R.id.text1);
        txt.setText(string);

        Button startBtn = (Button) dialog.findViewById(R.id.start_btn);
        matchState = MatchUtils.gatMatchState(this, matchID);
        startBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (match == null) {
                    dialog.dismiss();
                    return;
                }
                // getStartBtnAction must run first because it sets periods_no, which the
                // startPeriod call below sends to the server.
                getStartBtnAction(match.getPeriods_no());
                new APIFactory(EditMatchResultWithClockActivity.this).startPeriod(mStartMatchRes, matchID, periods_no);
                // The label and stop icon are set on every start click, next to whatever
                // getStartBtnAction already changed.
                viewHolder.timePlayedInfoImageView.setText(getString(R.string.players_out_in));
                viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_selector);
                dialog.dismiss();
            }
        });
        ImageButton closeBtn = (ImageButton) dialog.findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * val is the match's period count and also becomes periods_no, which the caller sends to
     * startPeriod right after this returns. Each case moves from the "ended" state of one period
     * to the "started" state of the next. The last period's label reads "end match" and the
     * earlier ones read "end N half". Any count other than 1, 2, 3 or 4 changes only periods_no.
     */
    private void getStartBtnAction(int val) {
        periods_no = val;
        switch (val) {
            case 1:
            case 2:
                // On the first start the timer begins at zero and the score shows 0-0.
                // isMatchFirstStarted is set after getMatchInfo starts, which still works because
                // DataLoadTask's result is delivered later on the main thread. That result then
                // pushes the score to the server once. A single period ends the match.
                if (matchState == MatchState.NOT_STARTED) {
                    viewHolder.timerPeriodTextView.setText(getString(val == 1 ? R.string.end_match : R.string.end_first_half));
                    matchState = MatchState.STARTED_FIRST_HALF;
                    getMatchInfo(matchID);
                    timerManager.startTimer();
                    isMatchFirstStarted = true;
                    viewHolder.ownTeamScoreTextView.setText("0");
                    viewHolder.opponentScoreTextView.setText("0");
                    saveMatchState();
                } else if (matchState == MatchState.ENDED_FIRST_HALF) {
                    matchState = MatchState.STARTED_SECOND_HALF;
                    viewHolder.timerPeriodTextView.setText(getString(R.string.end_match));
                    viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_selector);
                    timerManager.resume();
                    saveMatchState();
                }
                break;
            // A three-period match follows the same pattern, but the second period's label reads
            // "end second half" and the third reads "end match".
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
                    viewHolder.timerPeriodTextView.setText(getString(R.string.end_second_half));
                    viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_selector);
                    timerManager.resume();
                    saveMatchState();
                } else if (matchState == MatchState.ENDED_SECOND_HALF) {
                    matchState = MatchState.THIRD_HALF_STARTED;
                    viewHolder.timerPeriodTextView.setText(getString(R.string.end_match));
                    viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_selector);
                    timerManager.resume();
                    saveMatchState();
                }
                break;
            // A four-period match adds THIRD_HALF_ENDED to FOURTH_HALF_STARTED. Only the fourth
            // period's label reads "end match".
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
                    viewHolder.timerPeriodTextView.setText(getString(R.string.end_second_half));
                    viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_selector);
                    timerManager.resume();
                    saveMatchState();
                } else if (matchState == MatchState.ENDED_SECOND_HALF) {
                    matchState = MatchState.THIRD_HALF_STARTED;
                    viewHolder.timerPeriodTextView.setText(getString(R.string.end_third_half));
                    viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_selector);
                    timerManager.resume();
                    saveMatchState();
                } else if (matchState == MatchState.THIRD_HALF_ENDED) {
                    matchState = MatchState.FOURTH_HALF_STARTED;
                    viewHolder.timerPeriodTextView.setText(getString(R.string.end_match));
                    viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_selector);
                    timerManager.resume();
                    saveMatchState();

                }
                break;
        }

    }

    /**
     * Sends the current score to the server through UpdatePlayerResultsTask. Without a connection,
     * it shows the error dialog and sends nothing.
     */
    private void updateScoreOnserver() {
        if (isNetworkConnected()) {
            new UpdatePlayerResultsTask(matchID).execute();
        } else {
            UIUtils.showConnectionErrorDialog(this);
        }

    }

    @SuppressWarnings("deprecation")
    private void showManageTimeDialogV2(String stringType) {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);

        dialog.setContentView(R.layout.manage_time_dialog);
        TextView txt = (TextView) dialog.findViewById(android.R.id.text1);
        txt.setText(stringType);
        Button endBtn = (Button) dialog.findViewById(R.id.end_btn);
        if (match == null) {
            endBtn.setEnabled(false);
        } else if (match.getPeriods_no()==3) {
            endBtn.setText(getMathcEndPeriodV2());
        }
        else if (match.getPeriods_no()==2){
            endBtn.setText(getMathcEndPeriod());
        }
        else if (match.getPeriods_no()==4){
            endBtn.setText(getMathcEndPeriodV3());
        }
        else if (match.getPeriods_no()==1){
            endBtn.setText(getMathcEndPeriodOne());
        }
        Button timer_restart = (Button) dialog.findViewById(R.id.timer_restart);
        final Button timer_stop = (Button) dialog.findViewById(R.id.timer_stop);
        final String stopClock = getString(R.string.stop_clock);
        // The stop button reads "resume clock" when the timer is already paused, so one button
        // toggles both ways.
        if (timerManager.isPaused()) {
            timer_stop.setText(getString(R.string.resume_clock));
        } else {
            timer_stop.setText(stopClock);
        }
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.end_btn:
                        endBtnAction(match.getPeriods_no());
                        dialog.dismiss();
                        break;
                    case R.id.timer_stop:
                        // Resuming puts back the saved period label, then registers timerHandler
                        // again. Pausing saves the label, shows "resume clock" in its place, and
                        // passes timerHandler to stop.
                        if (timerManager.isPaused()) {
                            timer_stop.setText(stopClock);
                            viewHolder.timerPeriodTextView.setText(mPreviousTimerText);
                            timerManager.resume();
                            timerManager.addHandler(timerHandler);
                        } else {
                            mPreviousTimerText = viewHolder.timerPeriodTextView.getText().toString();
                            timer_stop.setText(getString(R.string.resume_clock));
                            viewHolder.timerPeriodTextView.setText(getString(R.string.resume_clock));
                            timerManager.stop(timerHandler);
                        }
                        // The clock text is refreshed right away, because a paused timer sends no
                        // tick that would update it.
                        viewHolder.timerTextView.setText(timerManager.getStringCurrentTime());
                        dialog.dismiss();
                        break;
                    case R.id.timer_restart:
                        // Restart only acts while the clock is running. A paused clock is left as
                        // it is.
                        if (!timerManager.isPaused())
                        timerManager.restart();
                        dialog.dismiss();
                        break;
                    case R.id.close_btn:
                        dialog.dismiss();
                        break;
                }
                // Any dialog action refreshes the results list, so it can reflect the state that
                // changed.
                if (registerResultsAdapter != null) {
                    registerResultsAdapter.notifyDataSetChanged();
                }
            }
        };
        endBtn.setOnClickListener(clickListener);
        timer_stop.setOnClickListener(clickListener);

        timer_restart.setOnClickListener(clickListener);
        ImageButton close_btn = (ImageButton) dialog.findViewById(R.id.close_btn);
        close_btn.setOnClickListener(clickListener);
        dialog.show();
    }

    /**
     * End-button label for a four-period match. The fourth period reads "end match" and the
     * earlier ones "end N half". Other states give an empty string.
     */
    private String getMathcEndPeriodV3() {
        String str = "";
        switch (matchState) {
            case STARTED_FIRST_HALF:
                str = getString(R.string.end_first_half);
                break;
            case STARTED_SECOND_HALF:
                str = getString(R.string.end_second_half);
                break;
            case THIRD_HALF_STARTED:
                str = getString(R.string.end_third_half);
                break;
            case FOURTH_HALF_STARTED:
                str = getString(R.string.end_match);
                break;
        }
        return str;

    }

    /**
     * Ending period n sets the clock to n × period_duration. For example, with 20-minute periods
     * the end of the third period sets the clock to 60. Ending the last period disables the timer
     * button, stores ENDED, sends played time and then ends the match on the server.
     */
    private void endBtnAction(int periods_no) {
        // Each case acts only when matchState is the started state of a period. Any other state
        // leaves everything unchanged.
        switch (periods_no) {
            case 1:
                if (matchState == MatchState.STARTED_FIRST_HALF) {
                    matchState = MatchState.ENDED;
                    viewHolder.timerPeriodTextView.setText(getString(R.string.match_ended));
                    viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_clicked);
                    viewHolder.timerImageButton.setClickable(false);
                    timerManager.stopTime(match.getPeriod_duration(), timerHandler);
                    viewHolder.timerTextView.setText(timerManager.getStringCurrentTime());
                    saveMatchState();
                    viewHolder.timePlayedInfoImageView.setText(getString(R.string.time_played_per_player));
                    updateTimePlayed();
                    endMatch();
                }
                break;
            case 2:
                // Ending the first of two periods sends the played minutes at half time, and the
                // match stays open.
                if (matchState == MatchState.STARTED_FIRST_HALF) {
                    matchState = MatchState.ENDED_FIRST_HALF;
                    viewHolder.timerPeriodTextView.setText(getString(R.string.start_second_half));
                    viewHolder.timerImageButton.setImageResource(R.drawable.timer_play_selector);
                    timerManager.stopTime(match.getPeriod_duration(), timerHandler);
                    viewHolder.timerTextView.setText(timerManager.getStringCurrentTime());

                    saveMatchState();
                    updateTimePlayed();
                } else if (matchState == MatchState.STARTED_SECOND_HALF) {
                    matchState = MatchState.ENDED;
                    viewHolder.timerPeriodTextView.setText(getString(R.string.match_ended));
                    viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_clicked);
                    viewHolder.timerImageButton.setClickable(false);
                    timerManager.stopTime(match.getPeriod_duration() * 2, timerHandler);
                    viewHolder.timerTextView.setText(timerManager.getStringCurrentTime());
                    saveMatchState();
                    viewHolder.timePlayedInfoImageView.setText(getString(R.string.time_played_per_player));
                    updateTimePlayed();
                    endMatch();

                }
                break;
            case 3:
                // The first of three periods ends with the clock set to one period_duration, and
                // the played time is not sent at this point.
                if (matchState == MatchState.STARTED_FIRST_HALF) {
                    matchState = MatchState.ENDED_FIRST_HALF;
                    viewHolder.timerPeriodTextView.setText(getString(R.string.start_second_half));
                    viewHolder.timerImageButton.setImageResource(R.drawable.timer_play_selector);
                    timerManager.stopTime(match.getPeriod_duration(), timerHandler);
                    viewHolder.timerTextView.setText(timerManager.getStringCurrentTime());
                    saveMatchState();
                } else if (matchState == MatchState.STARTED_SECOND_HALF) {
                    matchState = MatchState.ENDED_SECOND_HALF;
                    viewHolder.timerPeriodTextView.setText(getString(R.string.start_third_half));
                    viewHolder.timerImageButton.setImageResource(R.drawable.timer_play_selector);
                    viewHolder.timePlayedInfoImageView.setText(getString(R.string.time_played_per_player));
                    timerManager.stopTime(match.getPeriod_duration() * 2, timerHandler);
                    viewHolder.timerTextView.setText(timerManager.getStringCurrentTime());
                    saveMatchState();
                    updateTimePlayed();
                } else if (matchState == MatchState.THIRD_HALF_STARTED) {
                    matchState = MatchState.ENDED;
                    viewHolder.timerPeriodTextView.setText(getString(R.string.match_ended));
                    viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_clicked);
                    viewHolder.timerImageButton.setClickable(false);
                    timerManager.stopTime(match.getPeriod_duration() * 3, timerHandler);
                    saveMatchState();
                    viewHolder.timePlayedInfoImageView.setText(getString(R.string.time_played_per_player));
                    updateTimePlayed();
                    endMatch();
                }
                break;
            case 4:
                if (matchState == MatchState.STARTED_FIRST_HALF) {
                    matchState = MatchState.ENDED_FIRST_HALF;
                    viewHolder.timerPeriodTextView.setText(getString(R.string.start_second_half));
                    viewHolder.timerImageButton.setImageResource(R.drawable.timer_play_selector);
                    timerManager.stopTime(match.getPeriod_duration(), timerHandler);
                    viewHolder.timerTextView.setText(timerManager.getStringCurrentTime());
                    saveMatchState();
                } else if (matchState == MatchState.STARTED_SECOND_HALF) {
                    matchState = MatchState.ENDED_SECOND_HALF;
                    viewHolder.timerPeriodTextView.setText(getString(R.string.start_third_half));
                    viewHolder.timerImageButton.setImageResource(R.drawable.timer_play_selector);
                    timerManager.stopTime(match.getPeriod_duration() * 2, timerHandler);
                    viewHolder.timerTextView.setText(timerManager.getStringCurrentTime());
                    saveMatchState();
                    viewHolder.timePlayedInfoImageView.setText(getString(R.string.time_played_per_player));
                    updateTimePlayed();
                } else if (matchState == MatchState.THIRD_HALF_STARTED) {
                    matchState = MatchState.THIRD_HALF_ENDED;
                    viewHolder.timerPeriodTextView.setText(getString(R.string.start_fourth_half));
                    viewHolder.timerImageButton.setImageResource(R.drawable.timer_play_selector);
                    timerManager.stopTime(match.getPeriod_duration() * 3, timerHandler);
                    viewHolder.timerTextView.setText(timerManager.getStringCurrentTime());
                    saveMatchState();
                    viewHolder.timePlayedInfoImageView.setText(getString(R.string.time_played_per_player));
                    saveMatchState();
                    updateTimePlayed();
                } else if (matchState == MatchState.FOURTH_HALF_STARTED) {
                    matchState = MatchState.ENDED;
                    viewHolder.timerPeriodTextView.setText(getString(R.string.match_ended));
                    viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_clicked);
                    viewHolder.timerImageButton.setClickable(false);
                    timerManager.stopTime(match.getPeriod_duration() * 4, timerHandler);
                    viewHolder.timerTextView.setText(timerManager.getStringCurrentTime());
                    viewHolder.timePlayedInfoImageView.setText(getString(R.string.time_played_per_player));
                    saveMatchState();
                    updateTimePlayed();
                    endMatch();
                }
                break;
        }
    }

    /**
     * EndMatchTask finishes the activity only when the server accepts the end. Without a
     * connection, only an error dialog appears, while the state stays ENDED locally.
     */
    private void endMatch() {
        if (isNetworkConnected()) {
            new EndMatchTask().execute();
        } else {
            UIUtils.showConnectionErrorDialog(this);
        }

    }

    /**
     * Holds the views looked up once in onCreate, so later code reads fields instead of calling
     * findViewById again.
     */
    private class ViewHolder {
        public TextView opponentTextView;
        public TextView ownTeamTextView;
        public TextView matchDateTextView;
        public TextView matchLocatioTextView;
        public TextView opponentScoreTextView;
        public TextView ownTeamScoreTextView;
        public TextView timerTextView;
        public TextView timePlayedInfoImageView;
        public TextView registerResultInfoImageView;
        public LinearLayout timePlayedPerPlayerLayout;
        public LinearLayout startLineUpLayout;
        public LinearLayout timerLl;
        public ImageButton timerImageButton;
        public TextView timerPeriodTextView;
        public ImageView timePerPlayerInfoImageView;
        public ImageView startLineUpInfoDialogImageView;
        public TextView lineUpHeading;
        public RelativeLayout clockSelectionRl;
        private LinearAdapterView<String> linearAdapterView;


    }

    /**
     * Sends each player's played minutes to the server. The map is built on the background thread
     * from inProgressPlayers, keyed by player id.
     */
    private class UpdateTimePlayedTask extends AsyncTask<Void, Void, TaskResultData<UpdateTimePlayedResponse>> {

        @Override
        protected TaskResultData<UpdateTimePlayedResponse> doInBackground(Void... params) {
            TaskResultData<UpdateTimePlayedResponse> taskResult = new TaskResultData<>();
            RestService rs = ((S2SApplication) getApplicationContext()).getRestService();

            SparseArray<String> timePlayed = new SparseArray<>();
            for (Integer key : inProgressPlayers.keySet()) {
                InProgressPlayer player = inProgressPlayers.get(key);
                timePlayed.append(player.getPlayerId(), String.valueOf(player.getPlayedMinutes()));
            }
            // Both server and I/O failures are stored in the result rather than thrown, so
            // onPostExecute on the main thread decides how to report them.
            try {
                UpdateTimePlayedResponse updateTimePlayedResponse = rs.updateTimePlayedPerPlayer(String.valueOf(matchID), timePlayed);
                taskResult.setValue(updateTimePlayedResponse);
            } catch (S2SException e) {
                taskResult.setException(e);
            } catch (IOException e) {
                taskResult.setException(e);
            }

            return taskResult;
        }

        @Override
        protected void onPostExecute(TaskResultData<UpdateTimePlayedResponse> taskResult) {
            super.onPostExecute(taskResult);
            Exception exception = taskResult.getException();
            if (exception == null) {
                // On success it only logs how many players the server updated.
                Log.i(TAG, "updated players: " + taskResult.getValue().getTimeUpdatedFor().length);
            } else {
                // An I/O failure is only logged. A server error is also shown to the user as a
                // dialog with its error code.
                if (exception instanceof IOException) {
                    Log.e(TAG, exception.getMessage(), exception);
                } else if (exception instanceof S2SException) {
                    Log.e(TAG, exception.getMessage(), exception);
                    UIUtils.showErrorDialog(EditMatchResultWithClockActivity.this, ((S2SException) exception).getErrorType().getCode());

                }
            }
        }
    }

    /**
     * Sends the match score as a "goal" result with an empty player map. Its constructor runs on
     * the calling thread, so it reads match and updates the score views before the background work
     * starts.
     */
    private class UpdatePlayerResultsTask extends AsyncTask<Void, Void, TaskResultData<BaseResponse>> {

        private final int matchId;
        private Pair<String,String> scores;

        public UpdatePlayerResultsTask(int matchId) {
            this.matchId = matchId;
            scores = MatchUtils.getIntegerScores(match);
            // The first score goes to the own-team slot for a home match and to the opponent slot
            // otherwise. This matches the home-first layout used in fill. Empty scores leave the
            // views unchanged.
            if (scores.first.length() > 0 || scores.second.length() > 0) {
                if (match != null && match.getGround() == GroundType.HOME) {
                    viewHolder.ownTeamScoreTextView.setText(scores.first);
                    viewHolder.opponentScoreTextView.setText(scores.second);
                }else
                {
                    viewHolder.ownTeamScoreTextView.setText(scores.second);
                    viewHolder.opponentScoreTextView.setText(scores.first);
                }
            }

        }

        @Override
        protected TaskResultData<BaseResponse> doInBackground(Void... params) {
            TaskResultData<BaseResponse> taskResult = new TaskResultData<>();
            SparseArray<String> players = new SparseArray<>();
            RestService rs = ((S2SApplication) getApplicationContext()).getRestService();
            try {
                BaseResponse baseResponse = rs.updatePlayerResults(String.valueOf(matchId), "goal",
                        String.valueOf(scores.first), String.valueOf(scores.second), players);
                taskResult.setValue(baseResponse);
            } catch (S2SException e) {
                taskResult.setException(e);
            } catch (IOException e) {
                taskResult.setException(e);
            }
            return taskResult;
        }

        @Override
        protected void onPostExecute(TaskResultData<BaseResponse> result) {
            super.onPostExecute(result);
            Exception exception = result.getException();
            // Failures are only logged, so a score that failed to send gives the user no message.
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
     * Asks the server to start the match and, on success, replaces match with the returned one.
     */
    private class StartMatchTask extends AsyncTask<Void, Void, TaskResultData<Match>> {

        @Override
        protected TaskResultData<Match> doInBackground(Void... params) {
            TaskResultData<Match> taskResult = new TaskResultData<Match>();
            RestService rs = ((S2SApplication) getApplicationContext()).getRestService();

            try {
                Match startedMatch = rs.startMatch(String.valueOf(matchID));
                taskResult.setValue(startedMatch);

            } catch (S2SException e) {
                taskResult.setException(e);
            } catch (IOException e) {
                taskResult.setException(e);
            }

            return taskResult;
        }

        @Override
        protected void onPostExecute(TaskResultData<Match> taskResult) {
            super.onPostExecute(taskResult);
            Exception exception = taskResult.getException();
            // On success it starts the clock at the first period, shows the running-period label
            // and stop icon, and reloads the match info.
            if (exception == null) {
                match = taskResult.getValue();
                viewHolder.matchDateTextView.setText(DateUtils.toShortDateTimeFormat(match.getWhen()));
                timerManager.startTimer();
                viewHolder.timerPeriodTextView.setText(getString(R.string.end_first_half));
                //store match as isStarted
                matchState = MatchState.STARTED_FIRST_HALF;
                viewHolder.timePlayedInfoImageView.setText(getString(R.string.players_out_in));
                viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_selector);
                getMatchInfo(matchID);

            } else {
                if (exception instanceof IOException) {
                    Log.e(TAG, exception.getMessage(), exception);
                } else if (exception instanceof S2SException) {
                    Log.e(TAG, exception.getMessage(), exception);
                }
            }

        }

    }

    /**
     * Ends the match on the server.
     */
    private class EndMatchTask extends AsyncTask<Void, Void, TaskResultData<BaseResponse>> {

        @Override
        protected TaskResultData<BaseResponse> doInBackground(Void... params) {
            TaskResultData<BaseResponse> taskResult = new TaskResultData<>();
            RestService rs = ((S2SApplication) getApplicationContext()).getRestService();

            try {
                BaseResponse response = rs.matchEnd(String.valueOf(matchID));
                taskResult.setValue(response);

            } catch (S2SException e) {
                taskResult.setException(e);
            } catch (IOException e) {
                taskResult.setException(e);
            }

            return taskResult;
        }

        @Override
        protected void onPostExecute(TaskResultData<BaseResponse> taskResult) {
            super.onPostExecute(taskResult);
            Exception exception = taskResult.getException();
            // On success it sets the static flag that NewMatchDetailsActivity reads, then closes
            // this screen. Failures are only logged, and the screen stays open.
            if (exception == null) {
                NewMatchDetailsActivity.isComingFromMatchEnd = true;
                finish();
            } else {
                if (exception instanceof IOException) {
                    Log.e(TAG, exception.getMessage(), exception);
                } else if (exception instanceof S2SException) {
                    Log.e(TAG, exception.getMessage(), exception);
                }
            }

        }

    }

    /**
     * Loads the match info on a background thread, then applies it to the screen on the main
     * thread.
     */
    private class DataLoadTask extends AsyncTask<Void, Void, TaskResultData<MatchInfoRequestResult>> {

        private final int matchId;
        private final LoginActivity.DimProgressDialog loadDialog;

        /**
         * The constructor runs on the calling thread and shows the dim progress dialog before
         * execute starts the load.
         */
        public DataLoadTask(int matchId) {

            this.matchId = matchId;
            dialog = new LoginActivity.DimProgressDialog(EditMatchResultWithClockActivity.this);
            loadDialog = dialog;
            dialog.show();
        }

        @Override
        protected TaskResultData<MatchInfoRequestResult> doInBackground(Void... arg0) {
            TaskResultData<MatchInfoRequestResult> taskResult = new TaskResultData<MatchInfoRequestResult>();
            RestService rs = ((S2SApplication) getApplicationContext()).getRestService();
            try {
                MatchInfoRequestResult result = rs.getMatchInfo(matchId);
                taskResult.setValue(result);
            } catch (S2SException e) {
                taskResult.setException(e);
            } catch (IOException e) {
                taskResult.setException(e);
            }
            return taskResult;
        }

        @Override
        protected void onPostExecute(TaskResultData<MatchInfoRequestResult> taskResult) {
            super.onPostExecute(taskResult);
            // Dismisses only the dialog this task opened, and only if it is still showing.
            if (loadDialog != null && loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
            Exception exception = taskResult.getException();
            if (exception == null) {
                // Falls back to NOT_STARTED if no state is known yet. The match is then stored
                // before fill, which reads it.
                if (matchState == null) {
                    matchState = MatchState.NOT_STARTED;
                    viewHolder.timerPeriodTextView.setText(getString(R.string.start_first_half));
                }
                match = taskResult.getValue().getMatch();
                // For an ended match, the timer button is locked and labelled before fill runs.
                if (matchState == MatchState.ENDED) {
                    viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_clicked);
                    viewHolder.timerImageButton.setClickable(false);
                    viewHolder.timerPeriodTextView.setText(getString(R.string.match_ended));
                }
                fill(match);

                // Saves the current player map for this match if nothing has been saved yet.
                if (MatchInProgressUtil.getSavedPlayers(EditMatchResultWithClockActivity.this, matchId) == null) {
                    MatchInProgressUtil.saveInProgressPlayers(EditMatchResultWithClockActivity.this, inProgressPlayers, matchId);
                }
                // While the match is in progress, the player map is rebuilt from the participant
                // list, keeping existing timings.
                if (MatchUtils.isMatchInProgress(matchState)) {
                    storeInProgressPlayers(match);
                }
                // The first start pushes the score once and clears the flag, so later reloads do
                // not send it again.
                if (isMatchFirstStarted) {
                    updateScoreOnserver();
                    isMatchFirstStarted = false;
                }
                if (matchState != MatchState.NOT_STARTED) {
                    // The clock text is refreshed only while the elapsed minutes are within the
                    // total match time. For example, with 2 × 45 the text is updated up to minute
                    // 90 and not at minute 95.
                    if (timerManager.getCurrentTimeInMinutes() <= getTotalMatchTime()) {
                        viewHolder.timerTextView.setText(timerManager.getStringCurrentTime());
                    }

                }

                if (registerResultsAdapter != null) {
                    registerResultsAdapter.notifyDataSetChanged();

                }
            } else {
                // An I/O failure shows the connection dialog. A server error shows an error dialog
                // with its code.
                if (exception instanceof IOException) {
                    Log.e(TAG, exception.getMessage(), exception);
                    UIUtils.showConnectionErrorDialog(EditMatchResultWithClockActivity.this);
                } else if (exception instanceof S2SException) {
                    Log.e(TAG, exception.getMessage(), exception);
                    UIUtils.showErrorDialog(EditMatchResultWithClockActivity.this, ((S2SException) exception).getErrorType().getCode());
                }
            }

        }

    }

    /**
     * Builds or refreshes one timing record per participant, skipping players whose presence type
     * is N. Members numbered 16 or 17 start as not playing. A player counts as penalized with at
     * least one red card or two yellow cards.
     */
    private void storeInProgressPlayers(Match match) {
        if (inProgressPlayers == null) {
            inProgressPlayers = new HashMap<>();
        }
        User[] playerss = match.getParticipants().getPlayerUsers();
        for (int i = 0; i < playerss.length; i++) {
            User player = playerss[i];
            if (player.getParticipation().getPresentType() == Participation.PresentType.N) {
                continue;
            }
            boolean isPlaying = (player.getMemberNo() != 16) && (player.getMemberNo() != 17);
            Stats stats = player.getStats();
            boolean isPenalized = (stats.getRedCards().getCounter() >= 1) || (stats.getYelowCards().getCounter() >= 2);
            InProgressPlayer p = inProgressPlayers.get(player.getId());
            // A new player starts with zero played and zero off-pitch time. A known player keeps
            // their timings and playing flag, and only the penalty flag is refreshed from the
            // stats.
            if (p == null) {
                inProgressPlayers.put(player.getId(), new InProgressPlayer(
                        match.getId(), player.getId(), 0l, isPlaying, isPenalized,0l));

            } else {
                inProgressPlayers.put(player.getId(), new InProgressPlayer(
                        match.getId(), player.getId(), p.getTimePlayed(), p.isPlaying(),
                        isPenalized,p.getPenalTime()));
            }
        }

    }

    /**
     * Asks for confirmation before starting the match. OK starts it on the server and pushes the
     * score, and Cancel only closes the dialog.
     */
    private void showStartMatchWarningDialog() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.change_match_startup))
                .setMessage(getString(R.string.change_match_warning))
                .setPositiveButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startMatch();
                                updateScoreOnserver();
                            }

                        })
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        }).create().show();
    }

    /**
     * Sends played minutes through UpdateTimePlayedTask. Without a connection, it shows the error
     * dialog and sends nothing.
     */
    private void updateTimePlayed() {
        if (isNetworkConnected()) {
            new UpdateTimePlayedTask().execute();
        } else {
            UIUtils.showConnectionErrorDialog(this);
        }

    }

    /**
     * Beeps once per period when the clock reaches that period's end, n × period_duration. For
     * example, with 25-minute periods the third period beeps at minute 75. States between periods
     * or after the end never beep. Callers must have a loaded match.
     */
    protected void remindAboutTimerV2() {
        switch (matchState) {

            case STARTED_FIRST_HALF:

                if (timerManager.getCurrentMinutes() >= match.getPeriod_duration() && !beepShowed.equals("first")) {
                    beep();
                    beepShowed = "first";
                }
                break;
            case STARTED_SECOND_HALF:
                int minsToAlert = match.getPeriod_duration() * 2;
                if (timerManager.getCurrentMinutes() >= minsToAlert && !beepShowed.equals("second")) {
                    beep();
                    beepShowed = "second";
                }
                break;
            case THIRD_HALF_STARTED:

                minsToAlert = match.getPeriod_duration() * 3;
                if (timerManager.getCurrentMinutes() >= minsToAlert && !beepShowed.equals("third")) {
                    beep();
                    beepShowed = "third";
                }

                break;
            case FOURTH_HALF_STARTED:

                minsToAlert = match.getPeriod_duration() * 4;
                if (timerManager.getCurrentMinutes() >= minsToAlert && !beepShowed.equals("fourth")) {
                    beep();
                    beepShowed = "fourth";
                }

                break;
        }
    }

    /**
     * Plays the beep resource. It releases the player on completion and otherwise stops it 2000 ms
     * after starting, which caps playback at two seconds.
     */
    private void beep() {

        // The one-element array gives both callbacks a shared flag they can change. Once the
        // completion listener has released the player, the delayed task skips stop and release.
        final MediaPlayer mp = MediaPlayer.create(this, R.raw.beep);
        final boolean[] released = {false};
        mp.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                released[0] = true;
                mp.release();
            }
        });
        mp.start();
        new android.os.Handler().postDelayed(

                new Runnable() {
                    public void run() {
                        if (!released[0]) {
                            mp.stop();
                            mp.release();
                        }
                    }
                },
                2000);
    }

    /**
     * Shows the start-info dialog at most once per match. A persisted flag is checked first and
     * written right after the dialog is shown, so later visits return early.
     */
    private void showMatchWarning() {
        String warningKey = IS_WARNING + matchID;
        SharedPreferences settings = getSharedPreferences(warningKey, 0);
        if (settings.getBoolean(warningKey, false)) {
            return;
        }
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.match_start_info);
        Button closeButton = (Button) dialog.findViewById(android.R.id.closeButton);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the dialog also opens the plain line-up screen with the current state
                // and match id.
                isWarning = false;
                dialog.dismiss();
                Intent i = new Intent(EditMatchResultWithClockActivity.this, StartLineUpActivity.class);
                i.putExtra("match_state", matchState.toString());
                i.putExtra(MATCH_ID, matchID);
                startActivity(i);
            }
        });

        dialog.show();
        settings.edit().putBoolean(warningKey, true).commit();
    }
}
