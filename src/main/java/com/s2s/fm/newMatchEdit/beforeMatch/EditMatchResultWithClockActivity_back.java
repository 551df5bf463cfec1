/*
 * Shows one match, lets the coach run its clock through two, three or four periods, and sends
 * results and played time to the server. onCreate wires the views, the results adapter and a
 * TimerManager whose ticks update each tracked player's time in inProgressPlayers. onResume
 * restores matchState from default shared preferences, reloads the match through DataLoadTask and
 * resumes a running clock. The time button opens a start dialog or a manage dialog chosen by
 * matchState; their handlers move matchState forward, drive the TimerManager and upload played
 * minutes when a later period ends. onPause and onStop stop the timer and, for an in-progress or
 * ended match, store matchState and the player map so the screen can be reopened where it left
 * off.
 */
package com.s2s.fm.newMatchEdit.beforeMatch;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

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
import com.s2s.fm.ui.UIUtils;
import com.s2s.fm.ui.view.LinearAdapterView;
import com.s2s.fm.utility.util.DateUtils;
import com.s2s.fm.utility.util.MatchUtils;
import com.s2s.fm.utility.util.file.MatchInProgressUtil;
import com.s2s.fm.utility.util.file.MatchManagerPreferences;
import com.s2s.network.APIFactory;
import com.s2s.network.ResponseCallback;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

/**
 * Activity for result editing
 */
public class EditMatchResultWithClockActivity_back extends FragmentActivity implements LinearAdapterView.OnItemClickListener<String>, View.OnClickListener {

    /**
     * Intent extra key for the match id; the same key is passed on to the change-players,
     * time-per-player and line-up screens.
     */
    public static final String MATCH_ID = "match_id";
    public static final String MATCH_IS_FUTURE = "match_is_future";
    public static final String IS_PLAYED = "is_played";
    /**
     * Used as a prefix, not a full key: the stored preference key is this text followed by the
     * match id, so match 42 is stored under "current_match_state42" and each match keeps its own
     * state.
     */
    public static final String MATCH_STATE = "current_match_state";
    private static final String TAG = "EditMatchResultActivity";
    /**
     * Serves both as the prefix of a per-match preferences file name and as the prefix of the
     * boolean key inside it, each followed by the match id.
     */
    private static final String IS_WARNING = "is_warning";
    /**
     * Holds the progress dialog of the most recently created DataLoadTask; each new load replaces
     * it.
     */
    LoginActivity.DimProgressDialog dialog;
    private int matchID;
    private int mSelectedTeamId;
    private boolean isFuture;
    private String mSelectedTeamName;
    private TimerManager timerManager;
    /**
     * Set when the first period is started; the next successful DataLoadTask sees it, sends the
     * score once through updateScoreOnserver and clears it.
     */
    private boolean isMatchFirstStarted = false;
    /**
     * Null until DataLoadTask or StartMatchTask succeeds; click handlers that read periods or
     * duration depend on it having loaded.
     */
    private Match match;
    private ViewHolder viewHolder;
    private RegisterResultsAdapter registerResultsAdapter;
    /**
     * Current period state of the match; restored in onResume, advanced by the start and end
     * dialog handlers, written back by saveMatchState.
     */
    private MatchState matchState;
    /**
     * Built by fill as the match label, the two team names in home-away order, and the formatted
     * match time in brackets.
     */
    private String mSubject = "";
    private int assist_size = 0;
    private int red_card_size = 0;
    private int yellow_card_size = 0;
    /**
     * Per-player timing state keyed by user id; created in onResume for in-progress states or
     * lazily by storeInProgressPlayers, and saved with the match state.
     */
    private HashMap<Integer, InProgressPlayer> inProgressPlayers;
    /**
     * Runs for each tick the timer manager posts. For every tracked player who is playing and not
     * penalized, time played becomes elapsed time minus penal time. For a penalized player, penal
     * time keeps moving with the clock, less time played. Example: a player with 600 played has a
     * penalty that ends when the clock reads 1200, and the next tick reads 1500, so that player's
     * time played becomes 900, in the timer's units.
     */
    private Handler timerHandler = new Handler() {
        // Runs on the main thread, so it can touch views and inProgressPlayers without locking;
        // the bundle must carry both the raw elapsed time and its formatted text.
        public void handleMessage(Message msg) {

            // Raw elapsed time used for the per-player arithmetic; the formatted string below is
            // only for display.
            long l = msg.getData().getLong("current_time_long");
            viewHolder.timerTextView.setText(msg.getData().getString("current_time"));
            if (inProgressPlayers != null) {
                for (int i : inProgressPlayers.keySet()) {
                    InProgressPlayer player = inProgressPlayers.get(i);
                    // A player who is neither playing nor penalized falls through both branches,
                    // so a benched player's time stays frozen until they come back on.
                    if (player.isPlaying() && !player.isPenalized()) {
                        player.setTimePlayed(l - player.getPenalTime());
                    } else {
                        if (player.isPenalized()) {
                            player.setPenalTime(l - player.getTimePlayed());
                        }
                    }
                }
            }
        }

        ;
    };

    /**
     * True until the start-lineup warning has been shown in this activity instance;
     * showMatchWarning separately keeps a per-match flag so the warning does not return after a
     * restart.
     */
    private boolean isWarning = true;

    /**
     * Requires the launching intent to carry extras, since getExtras() is dereferenced directly;
     * missing int keys read as 0 and missing string keys as null. The timer handler is registered
     * here, before onResume can resume the clock.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_match_with_clock);

        this.matchID = getIntent().getExtras().getInt(MATCH_ID);
        mSelectedTeamId = getIntent().getExtras().getInt("team_id");
        isFuture = getIntent().getExtras().getBoolean(MATCH_IS_FUTURE);
        mSelectedTeamName = getIntent().getExtras().getString("team_name");
        this.viewHolder = new ViewHolder();
        this.viewHolder.linearAdapterView = (LinearAdapterView) findViewById(R.id.register_results);
        // The adapter is created before any match data exists; fill later gives it the match and
        // state through setData.
        registerResultsAdapter = new RegisterResultsAdapter(this, matchID);
        this.viewHolder.linearAdapterView.setAdapter(registerResultsAdapter);
        viewHolder.linearAdapterView.setOnItemClickListener(this);
        registerResultsAdapter.notifyDataSetChanged();

        this.viewHolder.timePlayedInfoImageView = (TextView) findViewById(R.id.time_played_per_player_info);
        this.viewHolder.registerResultInfoImageView = (TextView) findViewById(R.id.register_result_info);
        this.viewHolder.registerResultInfoImageView.setOnClickListener(this);
        this.viewHolder.opponentTextView = (TextView) findViewById(R.id.opponentTeam);
        this.viewHolder.ownTeamTextView = (TextView) findViewById(R.id.ownTeam);
        this.viewHolder.opponentScoreTextView = (TextView) findViewById(R.id.opponentTeamGoal);
        this.viewHolder.ownTeamScoreTextView = (TextView) findViewById(R.id.ownTeamGoal);
        this.viewHolder.timerTextView = (TextView) findViewById(R.id.timer);
        this.viewHolder.timerLl = (LinearLayout) findViewById(R.id.timer_ll);
        this.viewHolder.matchDateTextView = (TextView) findViewById(R.id.matchDate);
        this.viewHolder.matchLocatioTextView = (TextView) findViewById(R.id.matchLocation);
        this.viewHolder.timePlayedPerPlayerLayout = (LinearLayout) findViewById(R.id.edit_match_time_played);
        this.viewHolder.lineUpHeading = (TextView) findViewById(R.id.line_up_heading);
        this.viewHolder.clockSelectionRl = (RelativeLayout) findViewById(R.id.yes_no_rl);
        this.viewHolder.timePlayedPerPlayerLayout.setOnClickListener(this);
        this.viewHolder.startLineUpLayout = (LinearLayout) findViewById(R.id.edit_match_start_line_up);
        this.viewHolder.startLineUpLayout.setOnClickListener(this);
        this.viewHolder.timerImageButton = (ImageButton) findViewById(R.id.time_button);
        this.viewHolder.timerImageButton.setOnClickListener(this);
        this.viewHolder.timerPeriodTextView = (TextView) findViewById(R.id.timer_period);
        this.viewHolder.timePerPlayerInfoImageView = (ImageView) findViewById(R.id.time_per_player_info_dialog);
        this.viewHolder.timePerPlayerInfoImageView.setOnClickListener(this);
        this.viewHolder.startLineUpInfoDialogImageView = (ImageView) findViewById(R.id.start_line_up_info_dialog);
        this.viewHolder.startLineUpInfoDialogImageView.setOnClickListener(this);
        // The timer is keyed by the match id as text, so each match has its own clock; adding the
        // handler here makes every tick reach timerHandler.
        timerManager = new TimerManager(this, String.valueOf(matchID));
        timerManager.addHandler(timerHandler);
        // The save button leaves this screen for the home screen through launchHomeScreen rather
        // than saving anything itself.
        this.findViewById(R.id.log_book_save).setOnClickListener(mComposeMessageButtonClickListener);
        ((ImageView) findViewById(R.id.back_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    View.OnClickListener mComposeMessageButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            launchHomeScreen();

        }
    };

    /**
     * Launch a intent to visit the home screen
     */
    private void launchHomeScreen() {
        // NEW_TASK together with CLEAR_TASK finishes the activities of the existing task, so
        // pressing back from the home screen cannot return here.
        Intent intent = new Intent(this, ActivitiesSectionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in,
                R.anim.fade_out);
    }

    /**
     * The match load is started first but completes later on the main thread, so DataLoadTask's
     * onPostExecute sees the matchState restored below rather than the previous value.
     */
    @Override
    protected void onResume() {
        super.onResume();

        getMatchInfo(matchID);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing or empty preference gives NOT_STARTED; a non-empty value must be an exact
        // MatchState name, or valueOf throws IllegalArgumentException.
        if (preferences.getString(MATCH_STATE + matchID, "") != null && preferences.getString(MATCH_STATE + matchID, "").length() > 0) {
            matchState = MatchState.valueOf(preferences.getString(MATCH_STATE + matchID, ""));
        } else {
            matchState = MatchState.NOT_STARTED;
        }

        // The saved player map is loaded only for states in MatchUtils.inProgressState; for other
        // states inProgressPlayers keeps its earlier value.
        if ((matchState != null) && (MatchUtils.inProgressState.contains(matchState))) {
            this.inProgressPlayers = (HashMap<Integer, InProgressPlayer>) MatchInProgressUtil.getSavedPlayers(this, matchID);
            if (inProgressPlayers == null) {
                inProgressPlayers = new HashMap<Integer, InProgressPlayer>();
            }
            // A clock the user paused stays paused across resume; only a clock that was running,
            // in a running non-ended state, is resumed.
            if (!timerManager.isPaused()) {
                //resume timer if match started
                if (MatchUtils.isMatchInProgress(matchState) && (matchState != MatchState.ENDED)) {
                    timerManager.resume();
                }
            }
        }

        if (matchState == null) {
            matchState = MatchState.NOT_STARTED;
        }

        // The lineup warning appears at most once per instance, only for a future match that has
        // not started, and only when online, because the flag is cleared only after it is shown.
        if ((matchState == MatchState.NOT_STARTED) && isWarning && isFuture) {
            if (isNetworkConnected()) {
                showMatchWarning();
                isWarning = false;
            }
        } else {
            if (matchState != MatchState.NOT_STARTED && (matchState != MatchState.ENDED)) {
                // During a running or between-period state the label switches to the
                // players-out/in text; NOT_STARTED and ENDED keep their earlier label.
                this.viewHolder.timePlayedInfoImageView.setText(getString(R.string.players_out_in));
            }
        }
        // Before the first start the timer text from the layout is kept, so a stale stored time is
        // not shown.
        if (matchState != MatchState.NOT_STARTED) {
            viewHolder.timerTextView.setText(timerManager.getStringCurrentTime());
        }
        // The V2 mapping covers every period state up to four periods, so it is used whatever the
        // match's period count.
        setMatchStateTextAndTimerIconV2(matchState);

        if (registerResultsAdapter != null) {
            registerResultsAdapter.notifyDataSetChanged();
        }

    }

    /**
     * commit() writes synchronously, so the state is on disk before the method returns; matchState
     * must not be null here or toString throws.
     */
    protected void saveMatchState() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(MATCH_STATE + matchID, matchState.toString());
        editor.commit();
    }


    /**
     * Label and icon mapping for two-period matches only: a running second half reads as ending
     * the match, and any later state hits the default, leaving the text empty and the icon
     * unchanged.
     */
    private void setMatchStateTextAndTimerIcon(MatchState matchState) {
        String text = "";
        switch (matchState) {
            case NOT_STARTED:
                text = getString(R.string.start_first_half);
                viewHolder.timerImageButton.setImageResource(R.drawable.timer_play_selector);
                break;
            case ENDED:
                text = getString(R.string.match_ended);
                viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_clicked);
                break;
            case ENDED_FIRST_HALF:
                text = getString(R.string.start_second_half);
                viewHolder.timerImageButton.setImageResource(R.drawable.timer_play_selector);
                break;
            case STARTED_SECOND_HALF:
                text = getString(R.string.end_match);
                viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_selector);
                break;
            case STARTED_FIRST_HALF:
                text = getString(R.string.end_first_half);
                viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_selector);
                break;
            default:
                break;
        }
        viewHolder.timerPeriodTextView.setText(text);
    }

    /**
     * saveTimerState also runs in onPause; calling it again here writes the same state a second
     * time.
     */
    @Override
    protected void onStop() {
        super.onStop();
        saveTimerState();
    }

    /**
     * Waiting states show the play icon with the next period's start label, running states show
     * the stop icon with that period's end label, and ENDED shows the pressed stop icon.
     */
    private void setMatchStateTextAndTimerIconV2(MatchState matchState) {
        String text = "";
        switch (matchState) {
            case NOT_STARTED:
                text = getString(R.string.start_first_half);
                viewHolder.timerImageButton.setImageResource(R.drawable.timer_play_selector);
                break;
            case ENDED:
                text = getString(R.string.match_ended);
                viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_clicked);
                break;
            case ENDED_FIRST_HALF:
                text = getString(R.string.start_second_half);
                viewHolder.timerImageButton.setImageResource(R.drawable.timer_play_selector);
                break;
            case STARTED_SECOND_HALF:
                text = getString(R.string.end_second_half);
                viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_selector);
                break;
            case STARTED_FIRST_HALF:
                text = getString(R.string.end_first_half);
                viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_selector);
                break;
            case ENDED_SECOND_HALF:
                text = getString(R.string.start_third_half);
                viewHolder.timerImageButton.setImageResource(R.drawable.timer_play_selector);
                break;
            case THIRD_HALF_STARTED:
                text = getString(R.string.end_third_half);
                viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_selector);
                break;
            case THIRD_HALF_ENDED:
                text = getString(R.string.start_fourth_half);
                viewHolder.timerImageButton.setImageResource(R.drawable.timer_play_selector);
                break;
            case FOURTH_HALF_STARTED:
                text = getString(R.string.end_match);
                viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_selector);
                break;
            default:
                break;
        }
        viewHolder.timerPeriodTextView.setText(text);
    }

    /**
     * End-button label for two-period matches: the first half ends with the end-first-half text
     * and the second half ends the match; other states give an empty label.
     */
    protected String getMathcEndPeriod() {
        String text = "";
        switch (matchState) {
            case STARTED_SECOND_HALF:
                text = getString(R.string.end_match);
                break;
            case STARTED_FIRST_HALF:
                text = getString(R.string.end_first_half);
                break;
            default:
                break;
        }
        return text;
    }

    /**
     * End-button label for three-period matches: the third period is the one labelled as ending
     * the match, the first two get their own end labels.
     */
    protected String getMathcEndPeriodV2() {
        String text = "";
        switch (matchState) {
            case STARTED_SECOND_HALF:
                text = getString(R.string.end_second_half);
                break;
            case STARTED_FIRST_HALF:
                text = getString(R.string.end_first_half);
                break;
            case THIRD_HALF_STARTED:
                text = getString(R.string.end_match);
                break;
            default:
                break;
        }
        return text;
    }

    /**
     * Pausing stops the clock so ticks do not arrive while the screen is hidden; onResume resumes
     * it from the stored state.
     */
    @Override
    protected void onPause() {
        super.onPause();
        saveTimerState();
    }

    /**
     * The clock is stopped in every state, but the state and player map are written only when the
     * match is in progress or ENDED, so a match still NOT_STARTED leaves the stored preference as
     * it was.
     */
    private void saveTimerState() {
        timerManager.stopTimer();
        if (MatchUtils.isMatchInProgress(matchState) || (matchState == MatchState.ENDED)) {
            saveMatchState();
            MatchInProgressUtil.saveInProgressPlayers(this, inProgressPlayers, matchID);
        }
    }

    /**
     * Without a network the load is not queued; only the connection error dialog is shown, and
     * match keeps its previous value.
     */
    private void getMatchInfo(int matchId) {
        if (isNetworkConnected()) {
            new DataLoadTask(matchId).execute();
        } else {
            UIUtils.showConnectionErrorDialog(this);
        }
    }

    /**
     * On success StartMatchTask sets STARTED_FIRST_HALF and reloads the match; the clock itself is
     * not started by this path.
     */
    private void startMatch() {
        if (isNetworkConnected()) {
            new StartMatchTask().execute();
        } else {
            UIUtils.showConnectionErrorDialog(this);
        }
    }

    /**
     * Needs match.getTeam() and the logged-in user session to be present; besides the views it
     * resets the adapter data and rebuilds mSubject.
     */
    private void fill(Match match) {

        Team team = match.getTeam();
        this.viewHolder.matchDateTextView.setText(DateUtils.toShortDateTimeFormat(match.getWhen()));
        this.viewHolder.matchLocatioTextView.setText(match.getLocation());

        // The time-played section and line-up heading are hidden when the current user is not the
        // coach responsible for playing time and the match is not yet played; played matches show
        // them to everyone.
        if ((((S2SApplication) this.getApplication()).getUserSession().getLogin().getUser().getId() != match.getResponsibleCoachIdPlayingTime()) && !match.isPlayed()) {
            this.viewHolder.timePlayedPerPlayerLayout.setVisibility(View.GONE);
            viewHolder.lineUpHeading.setVisibility(View.GONE);
        } else {
            this.viewHolder.timePlayedPerPlayerLayout.setVisibility(View.VISIBLE);
            viewHolder.lineUpHeading.setVisibility(View.VISIBLE);
        }

        // An unplayed match hides the clock-choice row; a played match hides the start line-up
        // entry instead.
        if (!match.isPlayed()) {
            viewHolder.clockSelectionRl.setVisibility(View.GONE);
        } else {
            viewHolder.startLineUpLayout.setVisibility(View.GONE);
        }

        // The adapter gets the state before the played flag below, so its rows reflect both.
        registerResultsAdapter.setData(match, matchState);
        registerResultsAdapter.notifyDataSetChanged();

        String score_own = "";
        String score_opponent = "";

        // Both scores must be present; if either is null, both stay empty and the match is treated
        // as having no score yet.
        if (match.getScoreOwn() != null && match.getScoreOpponent() != null) {
            score_own = String.valueOf(match.getScoreOwn());
            score_opponent = String.valueOf(match.getScoreOpponent());
        }

        mSubject = "" + getResources().getString(R.string.match);

        // Because both strings are set together, either both are empty or both are filled.
        if (score_own.length() > 0 || score_opponent.length() > 0) {
            registerResultsAdapter.setMatchPlayed(true);
            registerResultsAdapter.notifyDataSetChanged();

            // The left-hand views hold the home side. For an away match with own score 2 and
            // opponent score 1, the opponent name sits in ownTeamTextView with "1", and the team
            // name sits in opponentTextView with "2".
            if (match.getGround() == GroundType.HOME) {
                viewHolder.ownTeamTextView.setText(team.getName());
                viewHolder.opponentTextView.setText(match.getOpponent());
                viewHolder.ownTeamScoreTextView.setText(score_own);
                viewHolder.opponentScoreTextView.setText(score_opponent);
                mSubject = mSubject + " " + team.getName() + "-" + match.getOpponent();
            } else {
                viewHolder.ownTeamTextView.setText(match.getOpponent());
                viewHolder.opponentTextView.setText(team.getName());
                viewHolder.ownTeamScoreTextView.setText(score_opponent);
                viewHolder.opponentScoreTextView.setText(score_own);
                mSubject = mSubject + " " + match.getOpponent() + "-" + team.getName();
            }
        } else {
            // No score and not started: only the names are set, and the score views keep whatever
            // they showed before.
            if ((matchState == null) || (matchState.equals(MatchState.NOT_STARTED))) {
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
                // A started match without a stored score is shown as 0-0 and the adapter is told
                // results can be entered.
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
            }
        }
        // For a home match the subject reads like the match label, then "Lions-Tigers", then the
        // formatted time in brackets.
        mSubject = mSubject + " (" + match.getWhenFormatted() + ")";
    }

    /**
     * getActiveNetworkInfo returns null when there is no default network, which counts as offline.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Without a network the scores are not sent later; only the connection error dialog is shown.
     */
    private void updateScoreOnserver() {
        if (isNetworkConnected()) {
            new UpdatePlayerResultsTask(matchID).execute();
        } else {
            UIUtils.showConnectionErrorDialog(this);
        }
    }

    /**
     * Merges the match's participant list into inProgressPlayers: new players start at zero time,
     * existing ones keep time played, playing flag and penal time, while the penalized flag is
     * recomputed from current card stats on each call.
     */
    private void storeInProgressPlayers(Match match) {
        if (inProgressPlayers == null) {
            inProgressPlayers = new HashMap<Integer, InProgressPlayer>();
        }

        User[] players = match.getParticipants().getPlayerUsers();

        for (int i = 0; i < players.length; i++) {
            final User user = players[i];
            // Players whose present type is N are skipped, but an entry already in the map for
            // such a player is left in place.
            Participation.PresentType presentType = user.getParticipation().getPresentType();

            //if player wasn't on participants list we don't want him to be here
            if (presentType != Participation.PresentType.N) {
                // Only affects new entries: members numbered 16 or 17 start as not playing, every
                // other participant starts as playing.
                boolean isPlaying = (user.getMemberNo() != 16) && (user.getMemberNo() != 17);
                Stats stats = user.getStats();
                boolean isPenalized;
                // Penalized means at least one red card or at least two yellow cards. Example: 0
                // red and 2 yellow gives true; 0 red and 1 yellow gives false.
                if ((stats.getRedCards().getCounter() < 1) && (stats.getYelowCards().getCounter() < 2)) {
                    isPenalized = false;
                } else {
                    isPenalized = true;
                }
                // An existing entry is replaced by a fresh object carrying over its timing fields,
                // so only the penalized flag can change.
                InProgressPlayer inProgressPlayer = inProgressPlayers.get(user.getId());
                if (inProgressPlayer == null) {
                    inProgressPlayers.put(user.getId(), new InProgressPlayer(match.getId(), user.getId(), 0L, isPlaying, isPenalized, 0L));
                } else {
                    inProgressPlayers.put(user.getId(), new InProgressPlayer(match.getId(), user.getId(), inProgressPlayer.getTimePlayed(), inProgressPlayer.isPlaying(), isPenalized, inProgressPlayer.getPenalTime()));
                }
            }
        }
    }

    /**
     * Confirming launches both tasks together; the score task reads its scores from match when it
     * is constructed, before the start-match reply arrives.
     */
    private void showStartMatchWarningDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.change_match_startup))
                .setMessage(getString(R.string.change_match_warning))
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        startMatch();
                        updateScoreOnserver();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        alertDialog.show();
    }

    /**
     * The section string comes from the adapter row; together with position and the match's period
     * count it is handed to the situation screen.
     */
    @Override
    public void onItemClick(LinearAdapterView<String> parent, View view, int position) {
        String section = (String) registerResultsAdapter.getItem(position);
        if (match == null) {
            return;
        }

        Intent intent = new Intent(this, SituationActivityWithClock.class);
        // The last value is 0 when the match clock is automatic and 1 otherwise. This reads match,
        // so a click before the match info has loaded is ignored.
        intent.putExtra("situations_data", new SituationActivityData(section, position, matchID, match.getPeriods_no(),
                new MatchManagerPreferences(this).getMatchClockIsAutomatic(matchID + "") ? 0 : 1));
        startActivity(intent);

    }

    /**
     * Dispatches on the clicked view's id; ids not listed fall through and do nothing.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            // While the match is in progress the coach swaps players; in other states the screen
            // for editing time per player opens with the state name.
            case R.id.edit_match_time_played:
                //allow change players only when match is in progress
                if (matchState != null) {
                    if (MatchUtils.isMatchInProgress(matchState)) {
                        intent = new Intent(this, ChangePlayersActivity.class);
                        intent.putExtra(MATCH_ID, matchID);
                        startActivity(intent);
                    } else {
                        intent = new Intent(this, TimePerPlayerActivity.class);
                        intent.putExtra(MATCH_ID, matchID);
                        intent.putExtra("match_state", matchState.toString());
                        startActivity(intent);
                    }
                }
                break;
            // In-progress and ended matches use the in-progress line-up screen; any other state
            // opens the plain start line-up screen with the state name.
            case R.id.edit_match_start_line_up:
                if (matchState != null) {
                    if (MatchUtils.isMatchInProgress(matchState)) {
                        launchStartLineUp();

                    } else if (matchState == MatchState.ENDED) {
                        launchStartLineUp();
                    } else {
                        intent = new Intent(this, StartLineUpActivity.class);
                        intent.putExtra("match_state", matchState.toString());
                        intent.putExtra(MATCH_ID, matchID);
                        startActivity(intent);
                    }
                }
                break;
            // A state waiting for a period opens the start dialog named after the next period; a
            // running period opens the manage dialog named after the current one.
            case R.id.time_button:

                if (matchState != null) {
                    switch (matchState) {
                        case NOT_STARTED:
                            showStartTimeManagerDialogV2(getString(R.string.first_half));
                            break;
                        case STARTED_FIRST_HALF:
                            showManageTimeDialogV2(getString(R.string.first_half));
                            break;
                        case STARTED_SECOND_HALF:
                            showManageTimeDialogV2(getString(R.string.second_half));
                            break;
                        case FOURTH_HALF_STARTED:
                            showManageTimeDialogV2(getString(R.string.fourth_half));
                            break;
                        // The start dialog needs a loaded match; saveTimerState runs right after
                        // the dialog opens, before the user taps start, so the ended state is what
                        // gets stored.
                        case ENDED_FIRST_HALF:
                            if (match != null) {
                                showStartTimeManagerDialogV2(getString(R.string.second_half));
                            }
                            saveTimerState();
                            break;
                        case ENDED_SECOND_HALF:
                            if (match != null) {
                                showStartTimeManagerDialogV2(getString(R.string.third_half));
                            }
                            saveTimerState();
                            break;
                        case THIRD_HALF_STARTED:
                            showManageTimeDialogV2(getString(R.string.third_half));
                            break;
                        case THIRD_HALF_ENDED:
                            if (match != null) {
                                showStartTimeManagerDialogV2(getString(R.string.fourth_half));
                            }
                            saveTimerState();
                            break;

                        // ENDED only persists the state and player map; the button has no further
                        // action.
                        case ENDED:
                            saveTimerState();
                            break;
                        default:
                            break;
                    }
                }
                break;

            case R.id.time_per_player_info_dialog:
                UIUtils.showInfoDialog(this, getString(R.string.info_time_played_title), getString(R.string.info_time_played_text));
                break;
            case R.id.start_line_up_info_dialog:
                UIUtils.showInfoDialog(this, getString(R.string.info_start_line_up_title), getString(R.string.info_start_line_up_text));
                break;
            case R.id.register_result_info:
                UIUtils.showInfoDialog(this, getString(R.string.info_register_result_title), getString(R.string.info_register_result_text));
                break;

        }
    }

    /**
     * Callers check that matchState is not null before calling, since its name is put into the
     * intent.
     */
    protected void launchStartLineUp() {
        Intent intent = new Intent(this, StartLineUpMatchInProgressActivity.class);
        intent.putExtra("match_state", matchState.toString());
        intent.putExtra(MATCH_ID, matchID);
        startActivity(intent);
    }

    /**
     * Two-period start dialog: a future, unplayed match is routed to the confirmation dialog that
     * starts the match on the server; otherwise the dialog starts the first half or resumes the
     * clock for the second.
     */
    private void showStartTimeManagerDialog(String header, String btnText) {
        if ((match != null) && (match.getWhen() != null) && match.getWhen().after(new Date()) && !match.isPlayed()) {
            showStartMatchWarningDialog();
        } else {
            final Dialog dialog = new Dialog(EditMatchResultWithClockActivity_back.this, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.start_time_dialog);
            TextView headerTv = (TextView) dialog.findViewById(android.R.id.text1);
            headerTv.setText(header);
            Button btn = (Button) dialog.findViewById(R.id.start_btn);
            btn.setText(btnText);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // isMatchFirstStarted is set after getMatchInfo is called but before that load
                    // completes on the main thread, so the load sees the flag and sends the 0-0
                    // score.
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
                    viewHolder.timePlayedInfoImageView.setText(getString(R.string.players_out_in));
                    viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_selector);
                    dialog.dismiss();

                }
            });

            ImageButton closeBtn = (ImageButton) dialog.findViewById(R.id.close_btn);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Receives the reply to startPeriod; it only logs it, so local state changes do not depend on
     * the server's answer.
     */
    private ResponseCallback mStartMatchRes = new ResponseCallback() {
        public void responseCallBack(ResponseData response) {
            Log.i("MIS", "" + response);
            if (response != null) {
                Log.i("MIS", "" + response);
            }
        }
    };
    /**
     * Holds the match's period count; getStartBtnAction sets it just before startPeriod sends it.
     */
    private int periods_no = 0;

    /**
     * matchState is re-read through MatchUtils when the dialog opens, replacing the in-memory
     * value before any start action is chosen.
     */
    private void showStartTimeManagerDialogV2(String header) {
        final Dialog dialog = new Dialog(EditMatchResultWithClockActivity_back.this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.start_time_dialog);
        TextView headerTv = (TextView) dialog.findViewById(android.R.id.text1);
        headerTv.setText(header);
        Button btn = (Button) dialog.findViewById(R.id.start_btn);
        matchState = MatchUtils.gatMatchState(this, matchID);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Reads match, so nothing starts until DataLoadTask has loaded it. A missing match
                // is requested again.
                if (match == null) {
                    getMatchInfo(matchID);
                    return;
                }
                // Must run before startPeriod so periods_no holds the count for this match.
                getStartBtnAction(match.getPeriods_no());
                // The period is reported to the server even if getStartBtnAction changed nothing
                // because the state did not match a start transition.
                APIFactory service = new APIFactory(EditMatchResultWithClockActivity_back.this);
                service.startPeriod(mStartMatchRes, matchID, periods_no);
                viewHolder.timePlayedInfoImageView.setText(getString(R.string.players_out_in));
                viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_selector);
                dialog.dismiss();

            }
        });

        ImageButton closeBtn = (ImageButton) dialog.findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Advances matchState by one period for the given period count. Example: with 3 periods and
     * ENDED_SECOND_HALF the state becomes THIRD_HALF_STARTED, the label reads end match and the
     * clock resumes. Other counts or states change nothing.
     */
    private void getStartBtnAction(int periods_no) {
        this.periods_no = periods_no;
        switch (periods_no) {
            case 4:
                if (matchState == MatchState.NOT_STARTED) {
                    viewHolder.timerPeriodTextView.setText(getString(R.string.end_first_half));
                    matchState = MatchState.STARTED_FIRST_HALF;
                    // Only the first period calls startTimer; later periods call resume, so the
                    // elapsed time keeps counting on from where the previous period paused it.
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
                } else if (matchState == MatchState.ENDED_SECOND_HALF) {
                    matchState = MatchState.THIRD_HALF_STARTED;
                    viewHolder.timerPeriodTextView.setText(getString(R.string.end_third_half));
                    viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_selector);
                    timerManager.resume();
                } else if (matchState == MatchState.THIRD_HALF_ENDED) {
                    matchState = MatchState.FOURTH_HALF_STARTED;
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
                    viewHolder.timerPeriodTextView.setText(getString(R.string.end_second_half));
                    viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_selector);
                    timerManager.resume();
                } else if (matchState == MatchState.ENDED_SECOND_HALF) {
                    matchState = MatchState.THIRD_HALF_STARTED;
                    viewHolder.timerPeriodTextView.setText(getString(R.string.end_match));
                    viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_selector);
                    timerManager.resume();
                }
                break;
            case 2:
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
                break;
        }
    }

    /**
     * Two-period manage dialog: the end button closes the current half, restart resets a running
     * clock, and the stop button toggles pause and resume.
     */
    private void showManageTimeDialog(String header, String btnText) {
        final Dialog dialog = new Dialog(EditMatchResultWithClockActivity_back.this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.manage_time_dialog);
        TextView headerTv = (TextView) dialog.findViewById(android.R.id.text1);
        headerTv.setText(header);
        Button endBtn = (Button) dialog.findViewById(R.id.end_btn);
        endBtn.setText(getMathcEndPeriod());
        final Button restartButton = (Button) dialog.findViewById(R.id.timer_restart);

        final Button stopButton = (Button) dialog.findViewById(R.id.timer_stop);
        final String stopText = getString(R.string.stop_clock);
        // The toggle button's label reflects whether the clock is paused when the dialog opens.
        if (timerManager.isPaused()) {
            stopButton.setText(getString(R.string.resume_clock));
        } else {
            stopButton.setText(stopText);
        }

        // One listener serves all four buttons and dispatches by view id; every branch dismisses
        // the dialog.
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.end_btn:
                        if (matchState == MatchState.STARTED_FIRST_HALF) {
                            matchState = MatchState.ENDED_FIRST_HALF;
                            viewHolder.timerPeriodTextView.setText(getString(R.string.start_second_half));
                            viewHolder.timerImageButton.setImageResource(R.drawable.timer_play_selector);
                            // Ending the first half only pauses the clock so the second half can
                            // resume it; ending the match cancels the clock, disables the time
                            // button and uploads played minutes.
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
                        if (timerManager.isPaused()) {
                            stopButton.setText(stopText);
                            timerManager.resume();
                        } else {
                            stopButton.setText(getString(R.string.resume_clock));
                            timerManager.stop();
                        }
                        dialog.dismiss();
                        break;
                    case R.id.close_btn:
                        dialog.dismiss();
                        break;
                }
                // The results list is refreshed after any button, since the state it shows may
                // have changed.
                if (registerResultsAdapter != null) {
                    registerResultsAdapter.notifyDataSetChanged();
                }
            }
        };
        endBtn.setOnClickListener(l);
        stopButton.setOnClickListener(l);
        restartButton.setOnClickListener(l);

        ImageButton closeBtn = (ImageButton) dialog.findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(l);
        dialog.show();
    }

    /**
     * Requires a loaded match, because the period count is read both for the label and when the
     * end button is pressed; counts other than 2, 3 or 4 keep the label from the layout.
     */
    private void showManageTimeDialogV2(String header) {
        final Dialog dialog = new Dialog(EditMatchResultWithClockActivity_back.this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.manage_time_dialog);
        TextView headerTv = (TextView) dialog.findViewById(android.R.id.text1);
        headerTv.setText(header);
        final Button endBtn = (Button) dialog.findViewById(R.id.end_btn);
        // end button label depends on the number of periods
        if (match.getPeriods_no() == 3) {
            endBtn.setText(getMathcEndPeriodV2());
        } else if (match.getPeriods_no() == 2) {
            endBtn.setText(getMathcEndPeriod());
        } else if (match.getPeriods_no() == 4) {
            endBtn.setText(getMathcEndPeriodV3());
        }
        final Button restartButton = (Button) dialog.findViewById(R.id.timer_restart);

        final Button stopButton = (Button) dialog.findViewById(R.id.timer_stop);
        final String stopText = getString(R.string.stop_clock);
        if (timerManager.isPaused()) {
            stopButton.setText(getString(R.string.resume_clock));
        } else {
            stopButton.setText(stopText);
        }

        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.end_btn:
                        endBtnAction(match.getPeriods_no());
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
                            stopButton.setText(stopText);
                            timerManager.resume();
                        } else {
                            stopButton.setText(getString(R.string.resume_clock));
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
        endBtn.setOnClickListener(l);
        stopButton.setOnClickListener(l);
        restartButton.setOnClickListener(l);

        ImageButton closeBtn = (ImageButton) dialog.findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(l);
        dialog.show();
    }

    /**
     * End-button labels for four-period matches: only the fourth period is labelled as ending the
     * match.
     */
    private String getMathcEndPeriodV3() {
        String text = "";
        switch (matchState) {
            case STARTED_SECOND_HALF:
                text = getString(R.string.end_second_half);
                break;
            case STARTED_FIRST_HALF:
                text = getString(R.string.end_first_half);
                break;
            case THIRD_HALF_STARTED:
                text = getString(R.string.end_third_half);
                break;
            case FOURTH_HALF_STARTED:
                text = getString(R.string.end_match);
                break;
            default:
                break;
        }
        return text;
    }

    /**
     * Ends the running period for the given period count. Example: with 4 periods and
     * STARTED_SECOND_HALF the state becomes ENDED_SECOND_HALF, the clock pauses and played minutes
     * are uploaded. Ending the first period pauses without uploading; ending the last period
     * cancels the clock and disables the time button.
     */
    private void endBtnAction(int periods_no) {
        switch (periods_no) {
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
                } else if (matchState == MatchState.THIRD_HALF_STARTED) {
                    matchState = MatchState.THIRD_HALF_ENDED;
                    viewHolder.timerPeriodTextView.setText(getString(R.string.start_fourth_half));
                    viewHolder.timerImageButton.setImageResource(R.drawable.timer_play_selector);
                    timerManager.stop();
                    viewHolder.timePlayedInfoImageView.setText(getString(R.string.time_played_per_player));
                    updateTimePlayed();
                } else if (matchState == MatchState.FOURTH_HALF_STARTED) {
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
                } else if (matchState == MatchState.THIRD_HALF_STARTED) {
                    matchState = MatchState.ENDED;
                    viewHolder.timerPeriodTextView.setText(getString(R.string.match_ended));
                    viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_clicked);
                    viewHolder.timerImageButton.setClickable(false);
                    timerManager.cancel();
                    viewHolder.timePlayedInfoImageView.setText(getString(R.string.time_played_per_player));
                    updateTimePlayed();
                }
                break;
            case 2:
                if (matchState == MatchState.STARTED_FIRST_HALF) {
                    matchState = MatchState.ENDED_FIRST_HALF;
                    viewHolder.timerPeriodTextView.setText(getString(R.string.start_second_half));
                    viewHolder.timerImageButton.setImageResource(R.drawable.timer_play_selector);
                    timerManager.stop();
                    // This branch stores the state at once. Every transition is also stored after
                    // the switch and by saveTimerState when the activity pauses or stops.
                    saveMatchState();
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
        }
        // Runs for every period count, including ones where the state did not change; matchState
        // must not be null.
        saveMatchState();
    }

    /**
     * Without a network the played minutes are not sent later; only the connection error dialog is
     * shown.
     */
    private void updateTimePlayed() {
        if (isNetworkConnected()) {
            new UpdateTimePlayedTask().execute();
        } else {
            UIUtils.showConnectionErrorDialog(this);
        }
    }

    /**
     * Called after a load while the match is in progress; match must be loaded. If the clock's
     * minutes exceed the match duration in the first three periods, the manage dialog reopens with
     * a beep. Example: duration 35 and clock at 36 in STARTED_FIRST_HALF opens the first-half
     * dialog.
     */
    protected void remindAboutTimerV2() {
        if (timerManager.getCurrentMinutes() > match.getDuration()) {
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
     * The media player is released when playback completes, or when the timer stops it first.
     */
    private void beep() {
        final MediaPlayer mp = MediaPlayer.create(this, R.raw.beep);
        // A one-element array lets both anonymous callbacks share a mutable flag, so whichever
        // runs first releases the player and the other skips it.
        final boolean[] released = {false};
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                released[0] = true;
                mp.release();
            }
        });

        // Runs for 300 ms in total; onFinish then stops and releases the player if the completion
        // listener has not already done so.
        CountDownTimer timer = new CountDownTimer(300, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mp.start();
            }

            @Override
            public void onFinish() {
                if (!released[0]) {
                    released[0] = true;
                    mp.stop();
                    mp.release();
                }
            }
        };
        timer.start();
    }

    /**
     * Skips the dialog when the per-match flag is set; the flag is written as soon as the dialog
     * is shown, so the warning appears at most once per match even if its button is never pressed.
     */
    private void showMatchWarning() {

        SharedPreferences preferences = getSharedPreferences(IS_WARNING + matchID, MODE_PRIVATE);
        if (preferences.getBoolean(IS_WARNING + matchID, false)) {
            return;
        }

        final Dialog dialog = new Dialog(EditMatchResultWithClockActivity_back.this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.match_start_info);
        Button initLineUp = (Button) dialog.findViewById(android.R.id.closeButton);
        initLineUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The dialog's button leads straight to the start line-up screen with the current
                // state and match id.
                isWarning = false;
                dialog.dismiss();
                Intent intent = new Intent(EditMatchResultWithClockActivity_back.this, StartLineUpActivity.class);
                intent.putExtra("match_state", matchState.toString());
                intent.putExtra(MATCH_ID, matchID);
                startActivity(intent);

            }
        });
        dialog.show();
        preferences.edit().putBoolean(IS_WARNING + matchID, true).commit();
    }

    /**
     * Holds the views looked up once in onCreate so later code does not repeat findViewById.
     */
    private class ViewHolder {
        public TextView opponentTextView;
        public TextView ownTeamTextView;
        public TextView opponentScoreTextView;
        public TextView ownTeamScoreTextView;
        public TextView timerTextView;
        public TextView timerPeriodTextView;
        public TextView matchDateTextView;
        public TextView matchLocatioTextView;
        public TextView timePlayedInfoImageView;
        public LinearLayout timePlayedPerPlayerLayout;
        public ImageView timePerPlayerInfoImageView;
        public LinearAdapterView<String> linearAdapterView;
        public LinearLayout timerLl;
        public LinearLayout startLineUpLayout;
        public ImageButton timerImageButton;
        public TextView registerResultInfoImageView;
        public ImageView startLineUpInfoDialogImageView;
        public TextView lineUpHeading;
        public RelativeLayout clockSelectionRl;
    }

    /**
     * Uploads each tracked player's played minutes for this match; failures are only logged,
     * except server errors, which show an error dialog.
     */
    private class UpdateTimePlayedTask extends AsyncTask<Void, Void, TaskResultData<UpdateTimePlayedResponse>> {

        /**
         * SparseArray.append is quickest when keys arrive in increasing order but stores any order
         * correctly.
         */
        @Override
        protected TaskResultData<UpdateTimePlayedResponse> doInBackground(Void... params) {
            TaskResultData<UpdateTimePlayedResponse> result = new TaskResultData<UpdateTimePlayedResponse>();
            RestService restService = ((S2SApplication) getApplicationContext()).getRestService();
            SparseArray<String> pushParams = new SparseArray<String>();
            // Sends each player's played minutes, keyed by player id. Penal time is already left
            // out of time played. inProgressPlayers is read on the background thread
            // and must not be null here.
            for (int i : inProgressPlayers.keySet()) {
                InProgressPlayer player = inProgressPlayers.get(i);
                pushParams.append(player.getPlayerId(), String.valueOf(player.getPlayedMinutes()));
            }
            // Both exception kinds are stored in the result and handled on the main thread in
            // onPostExecute.
            try {
                result.setValue(restService.updateTimePlayedPerPlayer(String.valueOf(matchID), pushParams));
            } catch (S2SException e) {
                result.setException(e);
            } catch (IOException e) {
                result.setException(e);
            }
            return result;
        }

        /**
         * On success it logs how many players the server updated; an IOException is only logged,
         * while an S2SException also shows an error dialog with its code.
         */
        @Override
        protected void onPostExecute(TaskResultData<UpdateTimePlayedResponse> updateTimePlayedResponseTaskResultData) {
            super.onPostExecute(updateTimePlayedResponseTaskResultData);
            Exception exception = updateTimePlayedResponseTaskResultData.getException();
            if (exception == null) {
                Log.i(TAG, "updated players: " + updateTimePlayedResponseTaskResultData.getValue().getTimeUpdatedFor().length);
            } else if (exception instanceof IOException) {
                Log.e(TAG, exception.getMessage(), exception);
            } else if (exception instanceof S2SException) {
                Log.e(TAG, exception.getMessage(), exception);
                UIUtils.showErrorDialog(EditMatchResultWithClockActivity_back.this, ((S2SException) exception).getErrorType().getCode());
            }
        }
    }

    /**
     * Sends the current goal score for the match; the constructor runs on the main thread, so it
     * can read match and update the score views before the request goes out.
     */
    private class UpdatePlayerResultsTask extends AsyncTask<Void, Void, TaskResultData<BaseResponse>> {
        private final int matchId;
        private Pair<String, String> scores;

        /**
         * Scores are computed once here and reused in doInBackground. A HOME match puts the first
         * score in the own-team view; any other ground swaps them, matching fill's layout.
         */
        public UpdatePlayerResultsTask(int matchId) {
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

        /**
         * The score is sent as a "goal" update with an empty per-player parameter array.
         */
        @Override
        protected TaskResultData<BaseResponse> doInBackground(Void... params) {
            TaskResultData<BaseResponse> taskResultData = new TaskResultData<BaseResponse>();
            SparseArray<String> pushParams = new SparseArray<String>();
            RestService restService = ((S2SApplication) getApplicationContext()).getRestService();
            try {
                taskResultData.setValue(restService.updatePlayerResults(String.valueOf(matchId), "goal", String.valueOf(scores.first), String.valueOf(scores.second),
                        pushParams));
            } catch (S2SException e) {
                taskResultData.setException(e);
            } catch (IOException e) {
                taskResultData.setException(e);
            }
            return taskResultData;
        }

        /**
         * Failures are only logged; the user sees no message and the score is not re-sent.
         */
        @Override
        protected void onPostExecute(TaskResultData<BaseResponse> baseResponseTaskResultData) {
            super.onPostExecute(baseResponseTaskResultData);
            Exception exception = baseResponseTaskResultData.getException();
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
     * Asks the server to start the match; on success the returned match replaces the loaded one,
     * the state becomes STARTED_FIRST_HALF and the match is reloaded.
     */
    private class StartMatchTask extends AsyncTask<Void, Void, TaskResultData<Match>> {

        /**
         * Runs off the main thread; both exception kinds are kept in the result rather than
         * thrown.
         */
        @Override
        protected TaskResultData<Match> doInBackground(Void... params) {
            TaskResultData<Match> result = new TaskResultData<Match>();
            RestService restService = ((S2SApplication) getApplicationContext()).getRestService();
            try {
                result.setValue(restService.startMatch(String.valueOf(matchID)));
            } catch (S2SException e) {
                result.setException(e);
            } catch (IOException e) {
                result.setException(e);
            }

            return result;
        }

        /**
         * Only the view labels and matchState change here; the clock is not started and the new
         * state is not written to preferences until the next save.
         */
        @Override
        protected void onPostExecute(TaskResultData<Match> matchTaskResultData) {
            super.onPostExecute(matchTaskResultData);
            Exception exception = matchTaskResultData.getException();
            if (exception == null) {
                match = matchTaskResultData.getValue();
                viewHolder.matchDateTextView.setText(DateUtils.toShortDateTimeFormat(match.getWhen()));
                viewHolder.timerPeriodTextView.setText(getString(R.string.end_first_half));
                matchState = MatchState.STARTED_FIRST_HALF;
                viewHolder.timePlayedInfoImageView.setText(getString(R.string.players_out_in));
                viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_selector);
                getMatchInfo(matchID);
            } else if (exception instanceof IOException) {
                Log.e(TAG, exception.getMessage(), exception);
            } else if (exception instanceof S2SException) {
                Log.e(TAG, exception.getMessage(), exception);
            }
        }
    }

    /**
     * Loads the match info in the background and, on the main thread, applies it to matchState,
     * the views, the saved player map, the timer reminder and the one-time score upload.
     */
    private class DataLoadTask extends AsyncTask<Void, Void, TaskResultData<MatchInfoRequestResult>> {
        private final int matchId;
        private final LoginActivity.DimProgressDialog loadDialog;


        /**
         * The progress dialog is shown as soon as the task is created. It is also stored in the
         * shared dialog field, but each load keeps its own reference to dismiss.
         */
        public DataLoadTask(int matchId) {
            this.matchId = matchId;
            dialog = new LoginActivity.DimProgressDialog(EditMatchResultWithClockActivity_back.this);
            loadDialog = dialog;
            dialog.show();
        }

        /**
         * Runs off the main thread; the access value of the result is logged before it is stored.
         */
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

        /**
         * The progress dialog is dismissed first, whatever the outcome, so a failed load does not
         * leave the screen dimmed.
         */
        @Override
        protected void onPostExecute(TaskResultData<MatchInfoRequestResult> result) {
            super.onPostExecute(result);
            if (loadDialog != null && loadDialog.isShowing()) {
                loadDialog.dismiss();
            }

            Exception exception = result.getException();
            if (exception == null) {
                // A state still unset when the load finishes becomes NOT_STARTED with the
                // first-half start label.
                if (matchState == null) {
                    matchState = MatchState.NOT_STARTED;
                    viewHolder.timerPeriodTextView.setText(getString(R.string.start_first_half));
                }
                match = result.getValue().getMatch();
                // For an ended match the time button is shown pressed and made unclickable, so no
                // dialog can reopen.
                if (matchState == MatchState.ENDED) {
                    //disable button
                    viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_clicked);
                    viewHolder.timerImageButton.setClickable(false);
                    viewHolder.timerPeriodTextView.setText(getString(R.string.match_ended));
                }
                fill(match);

                // If nothing is saved for this match yet, the current in-memory map is saved as
                // the first stored copy.
                if (MatchInProgressUtil.getSavedPlayers(EditMatchResultWithClockActivity_back.this, matchId) == null) {
                    MatchInProgressUtil.saveInProgressPlayers(EditMatchResultWithClockActivity_back.this, inProgressPlayers, matchId);
                }

                // Only for a running match: participants are merged into the player map first,
                // then the clock is checked against the match duration.
                if ((MatchUtils.isMatchInProgress(matchState))) {
                    storeInProgressPlayers(match);
                    remindAboutTimerV2();
                }

                // Sends the 0-0 score once after the first period starts, then clears the flag so
                // later loads do not resend it.
                if (isMatchFirstStarted) {
                    updateScoreOnserver();
                    isMatchFirstStarted = false;
                }

                if (registerResultsAdapter != null) {
                    registerResultsAdapter.notifyDataSetChanged();
                }
            } else if (exception instanceof IOException) {
                Log.e(TAG, exception.getMessage(), exception);
                UIUtils.showConnectionErrorDialog(EditMatchResultWithClockActivity_back.this);
            } else if (exception instanceof S2SException) {
                Log.e(TAG, exception.getMessage(), exception);
                UIUtils.showErrorDialog(EditMatchResultWithClockActivity_back.this, ((S2SException) exception).getErrorType().getCode());
            }
        }
    }
}
