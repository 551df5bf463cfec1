/*
 * Runs the match edit screen with the timer controls hidden and a yes/no choice for using the
 * match clock. It loads the match from the server, shows the teams, the scores, the per-period
 * scores and a list of result categories, and moves the match through its period states. On each
 * resume, the stored MatchState and the saved in-progress players are read back, and DataLoadTask
 * fetches the match and calls fill to repaint; onPause persists the state and the player map
 * again. getStartBtnAction and endBtnAction change matchState, drive TimerManager and upload time
 * played when later periods end. TimerManager ticks reach timerHandler, which updates per-player
 * time in the shared inProgressPlayers map.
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
import com.s2s.fm.entity.ResponseData;
import com.s2s.fm.entity.SituationActivityData;
import com.s2s.fm.entity.Stats;
import com.s2s.fm.entity.Team;
import com.s2s.fm.entity.UpdateTimePlayedResponse;
import com.s2s.fm.entity.User;
import com.s2s.fm.newMatchEdit.fullAccess.PeriodScoreSubmitActivity;
import com.s2s.fm.ui.ActivitiesSectionActivity;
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
import java.util.Date;
import java.util.HashMap;

/**
 * Acts as the click listener for the result list through onItemClick and for its own buttons
 * through onClick, so every view registered with this in onCreate is dispatched by view id in
 * onClick.
 */
public class NewEditMatchResultWithoutTimerActivity extends BaseFragmentActivity implements LinearAdapterView.OnItemClickListener<String>, View.OnClickListener{

    private static final String TAG = "EditMatchResultActivity";
    /**
     * Server id of the match, read from the match_id extra. It keys the timer, the saved players,
     * the stored state, the clock preference and every server request.
     */
    private int matchID;
    /**
     * Progress dialog of the most recent DataLoadTask. Each new task overwrites it, which is why
     * the task also keeps its own reference.
     */
    LoginActivity.DimProgressDialog dialog;
    /**
     * Last match received from the server. It is null until the first DataLoadTask succeeds, and
     * StartMatchTask replaces it with the server's reply; onItemClick returns early while it is
     * null.
     */
    private Match match;
    /**
     * Match timer for this match id. Its ticks reach timerHandler, and the period transitions
     * start, stop, resume, restart or cancel it.
     */
    private TimerManager timerManager;
    private ViewHolder viewHolder;
    /**
     * One row per possible period, up to four. fill hides or fills them according to the period
     * count.
     */
    private ViewScoreHolder viewScoreHolder01,viewScoreHolder02,viewScoreHolder03,viewScoreHolder04;

    private RegisterResultsAdapter registerResultsAdapter;
    /**
     * Player id to in-progress record. It is null until onResume finds an in-progress state or
     * storeInProgressPlayers builds it. timerHandler writes it on every tick, onPause saves it,
     * and UpdateTimePlayedTask reads it on a background thread.
     */
    private HashMap<Integer, InProgressPlayer> inProgressPlayers;

    /**
     * Intent extra keys shared with the screens launched from here; MATCH_STATE is also the prefix
     * of the preference key written by saveMatchState.
     */
    public static final String MATCH_ID = "match_id";
    public static final String IS_PLAYED = "is_played";
    public static final String MATCH_IS_FUTURE = "match_is_future";
    public static final String MATCH_STATE = "current_match_state";

    /**
     * Set when the first period is started from a start dialog. The next successful DataLoadTask
     * sees it, sends the score once through updateScoreOnserver and clears it.
     */
    private boolean isMatchFirstStarted = false;
    /**
     * Subject text rebuilt by fill from the match label, the home-away pairing and the formatted
     * start time.
     */
    private String mSubject = "";
    private int assist_size = 0;
    private int red_card_size = 0;
    private int yellow_card_size = 0;
    /**
     * Period count from the match_period extra. The default 2 is always overwritten in onCreate,
     * and Bundle.getInt yields 0 when the extra is missing, which fill treats like two periods by
     * hiding every period row.
     */
    private int total_period = 2;
    private int mSelectedTeamId;
    private String mSelectedTeamName;
    private boolean isFuture;
    /**
     * Read once in onCreate; clockedUsed reads the same preference again rather than using this
     * field.
     */
    private boolean isMatchClockEnabled = false;


    /**
     * Current period state. onResume restores it (NOT_STARTED when nothing is stored), the start
     * and end actions change it, and saveMatchState persists it in onPause during an active period
     * or after ENDED.
     */
    private MatchState matchState;
    /**
     * Created during field initialisation on the main thread, so it runs on the main looper.
     * TimerManager posts each tick with the elapsed time as a long under current_time_long and as
     * display text under current_time.
     */
    private Handler timerHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            long millis = msg.getData().getLong("current_time_long");
            // The clock label is refreshed before player times so the text and the per-player
            // values come from the same tick.
            viewHolder.timerTextView.setText(msg.getData().getString("current_time"));

            // update players time played
            if(inProgressPlayers != null){
                for (Integer id : inProgressPlayers.keySet()){
                    InProgressPlayer inProgressPlayer = inProgressPlayers.get(id);
                    // A player who is playing and not penalized gets time played = clock minus
                    // penalTime. A penalized player has penalTime moved up to the current clock
                    // less time played. Example: 10:00 played, penalized from 10:00 to 15:00 leaves
                    // penalTime at 5:00, so at 20:00 time played reads 15:00. Players who are
                    // neither playing nor penalized are left unchanged.
                    if(inProgressPlayer.isPlaying() && (!inProgressPlayer.isPenalized()))
                        inProgressPlayer.setTimePlayed(millis - inProgressPlayer.getPenalTime());
                    else if(inProgressPlayer.isPenalized())
                        inProgressPlayer.setPenalTime(millis - inProgressPlayer.getTimePlayed());
                }
            }

        }
    };

    private static final String IS_WARNING = "is_warning";

    private boolean isWarning = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_edit_match_without_timer);
        // Every read assumes the launching intent carries an extras bundle; missing ints come back
        // as 0, missing booleans as false and missing strings as null.
        matchID = getIntent().getExtras().getInt(MATCH_ID);
        mSelectedTeamId = getIntent().getExtras().getInt("team_id");
        isFuture = getIntent().getExtras().getBoolean(MATCH_IS_FUTURE);
        total_period = getIntent().getExtras().getInt("match_period");
        mSelectedTeamName = getIntent().getExtras().getString("team_name");


        viewHolder = new ViewHolder();
        viewHolder.linearAdapterView = (LinearAdapterView<String>) findViewById(R.id.register_results);

        // The adapter gets the match id and period count here, but its rows depend on the match
        // and state that fill passes in later.
        registerResultsAdapter = new RegisterResultsAdapter(this, matchID,total_period);
        viewHolder.linearAdapterView.setAdapter(registerResultsAdapter);
        viewHolder.linearAdapterView.setOnItemClickListener(this);
        registerResultsAdapter.notifyDataSetChanged();

        // init period score views
        viewScoreHolder01 = new ViewScoreHolder(findViewById(R.id.goal_score_01));
        viewScoreHolder02 = new ViewScoreHolder(findViewById(R.id.goal_score_02));
        viewScoreHolder03 = new ViewScoreHolder(findViewById(R.id.goal_score_03));
        viewScoreHolder04 = new ViewScoreHolder(findViewById(R.id.goal_score_04));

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

        // views found by id for changes
        viewHolder.timePlayedPerPlayerLayout = (LinearLayout) findViewById(R.id.edit_match_time_played);
        viewHolder.timePlayedPerPlayerLayout.setOnClickListener(this);
        viewHolder.startLineUpLayout = (LinearLayout) findViewById(R.id.edit_match_start_line_up);
        viewHolder.startLineUpLayout.setOnClickListener(this);

        viewHolder.timerImageButton = (ImageButton) findViewById(R.id.time_button);
        // The timer button, its container and the period label start invisible on this screen.
        viewHolder.timerImageButton.setVisibility(View.INVISIBLE);
        viewHolder.timer_ll = (LinearLayout) findViewById(R.id.timer_ll);
        viewHolder.timer_ll.setVisibility(View.INVISIBLE);
        // use match clock views
        viewHolder.useMatchClickRl = (RelativeLayout)findViewById(R.id.use_clock_rl);

        // timer period text view found by id
        viewHolder.timerPeriodTextView = (TextView)findViewById(R.id.timer_period);
        viewHolder.timerPeriodTextView.setVisibility(View.INVISIBLE);
        viewHolder.yesBtnClock = (Button)findViewById(R.id.yes_button);
        viewHolder.noBtnClock = (Button)findViewById(R.id.no_button);

        // Yes sends the clock choice to the server; No only repaints the two buttons from the
        // stored preference.
        viewHolder.yesBtnClock.setOnClickListener(this);
        viewHolder.noBtnClock.setOnClickListener(this);

        // information images click listener
        viewHolder.timePerPlayerInfoImageView = (ImageView) findViewById(R.id.time_per_player_info_dialog);
        viewHolder.timePerPlayerInfoImageView.setOnClickListener(this);

        viewHolder.startLineUpInfoDialogImageView = (ImageView) findViewById(R.id.start_line_up_info_dialog);
        viewHolder.startLineUpInfoDialogImageView.setOnClickListener(this);

        // The timer is keyed by the match id as a string. Registering timerHandler here lets ticks
        // update the screen from the first onResume on.
        timerManager = new TimerManager(this, String.valueOf(this.matchID));
        timerManager.addHandler(timerHandler);

        // The save button does not post anything itself; it goes straight to the activities
        // section through launchHomeScreen.
        findViewById(R.id.log_book_save).setOnClickListener(mComposeMessageButtonClickListener);

        S2SApplication application = (S2SApplication)getApplication();
        // The stored clock choice for this match decides which of the two buttons clockedUsed
        // highlights.
        isMatchClockEnabled = new MatchManagerPreferences(this).getMatchClockIsAutomatic(matchID+"");
        clockedUsed();

        ImageView imageView = (ImageView)findViewById(R.id.back_button);
        // The back arrow only finishes; the state is still persisted by onPause on the way out.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Paints the Yes/No pair from the stored clock preference for this match: the chosen side gets
     * the green clicked background and the other the gray normal one. It runs at start, after No,
     * and after the server confirms Yes.
     */
    private void clockedUsed() {
        if (new MatchManagerPreferences(this).getMatchClockIsAutomatic(matchID+"")) {
            viewHolder.yesBtnClock.setBackground(getDrawable(R.drawable.green_button_clicked));
            viewHolder.noBtnClock.setBackground(getDrawable(R.drawable.gray_button_normal));
        } else {
            viewHolder.yesBtnClock.setBackground(getDrawable(R.drawable.gray_button_normal));
            viewHolder.noBtnClock.setBackground(getDrawable(R.drawable.green_button_clicked));
        }
    }

    private View.OnClickListener mComposeMessageButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            launchHomeScreen();
        }
    };

    /**
     * NEW_TASK with CLEAR_TASK discards the current task, including this screen, and makes the
     * activities section the root of a fresh task; the fade pair replaces the default transition.
     */
    private void launchHomeScreen() {
        Intent intent=new Intent(NewEditMatchResultWithoutTimerActivity.this, ActivitiesSectionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getMatchInfo(matchID);
        matchState = MatchUtils.gatMatchState(this, matchID);

        // Saved players are loaded only for in-progress states; otherwise inProgressPlayers keeps
        // its previous value, which is null on a fresh instance.
        if(matchState != null && MatchUtils.inProgressState.contains(matchState)){
            inProgressPlayers = (HashMap<Integer, InProgressPlayer>) MatchInProgressUtil.getSavedPlayers(this, matchID);
            if(inProgressPlayers == null){
                inProgressPlayers = new HashMap<Integer, InProgressPlayer>();
            }

            // The timer resumes only if the Stop clock button did not leave it paused and the
            // state is an active period.
            if(!timerManager.isPaused() && MatchUtils.isMatchInProgress(matchState))
                timerManager.resume();
        }

        // A missing stored state means the match has not started on this device.
        if(matchState == null){
            matchState = MatchState.NOT_STARTED;
        }

        // For a future match that has not started, seeing a network clears the one-time warning
        // flag; this branch shows no dialog.
        if(matchState == MatchState.NOT_STARTED && isWarning && isFuture){
            if(isNetworkConnected()){
                isWarning = false;
            }
        }
        else if(matchState != MatchState.NOT_STARTED && matchState != MatchState.ENDED){
            viewHolder.timerTextView.setText(timerManager.getStringCurrentTime());
            viewHolder.timePlayedInfoImageView.setText(getString(R.string.players_out_in));
        }

        // The four-period mapping has no ENDED case, so an ended match gets an empty label here
        // until DataLoadTask writes the ended label.
        setMatchStateTextAndTimerIconV2(matchState);

        if(registerResultsAdapter != null){
            registerResultsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Two-period mapping from state to the next action label and timer icon. A running period
     * shows a stop icon and its end action, a finished first half offers the second, and ENDED
     * shows the disabled icon. States outside the switch clear the label and leave the icon as it
     * was.
     */
    private void setMatchStateTextAndTimerIcon(MatchState matchState){
        String action = "";
        switch (matchState){
            case NOT_STARTED: {
                action = getString(R.string.start_first_half);
                viewHolder.timerImageButton.setImageResource(R.drawable.timer_play_selector);
                break;
            }
            case ENDED_FIRST_HALF: {
                action = getString(R.string.start_second_half);
                viewHolder.timerImageButton.setImageResource(R.drawable.timer_play_selector);
                break;
            }
            case STARTED_SECOND_HALF: {
                action = getString(R.string.end_match);
                viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_selector);
                break;
            }
            case STARTED_FIRST_HALF: {
                action = getString(R.string.end_first_half);
                viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_selector);
                break;
            }

            case ENDED: {
                action = getString(R.string.match_ended);
                viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_clicked);
                break;
            }

        }

        viewHolder.timerPeriodTextView.setText(action);
    }

    /**
     * Mapping for up to four periods: each started period shows its end action with a stop icon,
     * and each ended period shows the start of the next with a play icon. STARTED_SECOND_HALF
     * reads as end of second half and FOURTH_HALF_STARTED as end of match. ENDED and any unlisted
     * state leave an empty label and the icon untouched.
     */
    private void setMatchStateTextAndTimerIconV2(MatchState matchState){
        String action = "";
        switch (matchState){
            case NOT_STARTED: {
                action = getString(R.string.start_first_half);
                viewHolder.timerImageButton.setImageResource(R.drawable.timer_play_selector);
                break;
            }
            case ENDED_FIRST_HALF: {
                action = getString(R.string.start_second_half);
                viewHolder.timerImageButton.setImageResource(R.drawable.timer_play_selector);
                break;
            }
            case STARTED_SECOND_HALF: {
                action = getString(R.string.end_second_half);
                viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_selector);
                break;
            }
            case STARTED_FIRST_HALF: {
                action = getString(R.string.end_first_half);
                viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_selector);
                break;
            }

             case ENDED_SECOND_HALF: {
                action = getString(R.string.start_third_half);
                viewHolder.timerImageButton.setImageResource(R.drawable.timer_play_selector);
                break;
            }

             case THIRD_HALF_STARTED: {
                action = getString(R.string.end_third_half);
                viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_selector);
                break;
            }

            case THIRD_HALF_ENDED: {
                action = getString(R.string.start_fourth_half);
                viewHolder.timerImageButton.setImageResource(R.drawable.timer_play_selector);
                break;
            }
            case FOURTH_HALF_STARTED: {
                action = getString(R.string.end_match);
                viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_selector);
                break;
            }       

        }

        viewHolder.timerPeriodTextView.setText(action);
    }

    /**
     * End-button label for a two-period match: end of first half, or end of match during the
     * second. Any other state yields an empty string.
     */
    protected String getMathcEndPeriod() {
        String value = "";

        switch (matchState){
            case STARTED_SECOND_HALF: {
                value = getString(R.string.end_match);
                break;
            }
            case STARTED_FIRST_HALF: {
                value = getString(R.string.end_first_half);
                break;
            }
        }

        return value;
    }

    /**
     * Three-period labels, where the third period ends the match; any other state yields an empty
     * string.
     */
    protected String getMathcEndPeriodV2() {
        String value = "";

        switch (matchState){
            case STARTED_SECOND_HALF: {
                value = getString(R.string.end_second_half);
                break;
            }
            case STARTED_FIRST_HALF: {
                value = getString(R.string.end_first_half);
                break;
            }
            case THIRD_HALF_STARTED:{
                value = getString(R.string.end_match);
                break;
            }
        }

        return value;
    }

    /**
     * Stopping the timer on every pause halts ticks while the screen is hidden, and onResume
     * resumes it unless the user had paused it. State and players are saved only during an active
     * period or after ENDED.
     */
    @Override
    protected void onPause() {
        super.onPause();
        timerManager.stopTimer();
        if(MatchUtils.isMatchInProgress(matchState) || matchState == MatchState.ENDED){
            saveMatchState();
            MatchInProgressUtil.saveInProgressPlayers(this, inProgressPlayers, matchID);
        }
    }

    //region AsyncTasks implementation

    private void getMatchInfo(int matchId){
        // Without a network the connection error dialog appears and nothing is loaded, so match
        // keeps its previous value.
        if(isNetworkConnected())
            new DataLoadTask(matchId).execute();
        else
            UIUtils.showConnectionErrorDialog(this);
    }

    /**
     * Network gate for StartMatchTask, used by the start-early warning dialog.
     */
    private void startMatch(){
        if(isNetworkConnected())
            new StartMatchTask().execute();
        else
            UIUtils.showConnectionErrorDialog(this);
    }

    /**
     * Fetches the match on a background thread and applies it on the main thread. Both checked
     * exception types are caught into TaskResultData, so onPostExecute branches on getException
     * instead of the task failing.
     */
    private class DataLoadTask extends AsyncTask<Void, Void, TaskResultData<MatchInfoRequestResult>> {
        private final int matchId;
        private final LoginActivity.DimProgressDialog loadDialog;

        /**
         * Runs on the caller's thread and shows a progress dialog. The task keeps its own
         * reference because the activity field is overwritten whenever another load starts, so
         * each task dismisses only the dialog it opened.
         */
        public DataLoadTask(int matchId) {
            this.matchId = matchId;
            dialog = new LoginActivity.DimProgressDialog(NewEditMatchResultWithoutTimerActivity.this);
            loadDialog = dialog;
            dialog.show();
        }

        @Override
        protected TaskResultData<MatchInfoRequestResult> doInBackground(Void... params) {
            TaskResultData<MatchInfoRequestResult> taskResultData = new TaskResultData<MatchInfoRequestResult>();

            S2SApplication application = (S2SApplication) getApplicationContext();
            RestService restService = application.getRestService() ;
            try {
                MatchInfoRequestResult matchInfoRequestResult = restService.getMatchInfo(matchId);
                Log.v(TAG, "matchInfoRequestResult:" + matchInfoRequestResult.getAccess());
                taskResultData.setValue(matchInfoRequestResult);
            } catch (S2SException exp){
                taskResultData.setException(exp);
            } catch (IOException exp){
                taskResultData.setException(exp);
            }

            return taskResultData;
        }

        @Override
        protected void onPostExecute(TaskResultData<MatchInfoRequestResult> matchInfoRequestResultTaskResultData) {
            super.onPostExecute(matchInfoRequestResultTaskResultData);
            if (loadDialog != null && loadDialog.isShowing()){
                loadDialog.dismiss();
            }
            Exception exp = matchInfoRequestResultTaskResultData.getException();
            if (exp == null){
                if(matchState == null){
                    matchState = MatchState.NOT_STARTED;
                    viewHolder.timerPeriodTextView.setText(getString(R.string.start_first_half));
                }
                match = matchInfoRequestResultTaskResultData.getValue().getMatch();

                // An ended match gets the disabled icon and an unclickable timer button, so no
                // further transitions can be started from it.
                if(matchState == MatchState.ENDED){
                    viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_clicked);
                    viewHolder.timerImageButton.setClickable(false);
                    viewHolder.timerPeriodTextView.setText(getString(R.string.match_ended));
                }

                fill(match);

                // If nothing is saved for this match yet, the current map is written so later
                // loads find a record; at this point the map has not been rebuilt from the fetched
                // match.
                if(MatchInProgressUtil.getSavedPlayers(NewEditMatchResultWithoutTimerActivity.this, matchId) == null){
                    MatchInProgressUtil.saveInProgressPlayers(NewEditMatchResultWithoutTimerActivity.this, inProgressPlayers, matchId);
                }

                // Participants are merged into the map and the overrun reminder is checked only
                // during an active period.
                if(MatchUtils.isMatchInProgress(matchState)){
                    storeInProgressPlayers(match);
                    remindAboutTimerV2();
                }

                // Clearing the flag right after the push keeps later reloads from sending the
                // score again.
                if (isMatchFirstStarted){
                    updateScoreOnserver();
                    isMatchFirstStarted = false;
                }

                if(registerResultsAdapter != null){
                    registerResultsAdapter.notifyDataSetChanged();
                }

            }else {
                // An IOException gets the generic connection dialog and an S2SException the dialog
                // for its server error code; the progress dialog is already gone in both cases.
                if(exp instanceof IOException){
                    Log.e(TAG, exp.getMessage(), exp);
                    UIUtils.showConnectionErrorDialog(NewEditMatchResultWithoutTimerActivity.this);
                }else if(exp instanceof S2SException){
                    Log.e(TAG, exp.getMessage(), exp);
                    UIUtils.showErrorDialog(NewEditMatchResultWithoutTimerActivity.this, ((S2SException) exp).getErrorType().getCode());
                }
            }
        }
    }

    /**
     * Asks the server to start the match and, on success, moves the screen into the first period
     * locally: new match object, first-period labels, a reload and a started timer. Failures are
     * only logged, and no progress dialog is shown.
     */
    private class StartMatchTask extends AsyncTask<Void, Void, TaskResultData<Match>> {

        @Override
        protected TaskResultData<Match> doInBackground(Void... params) {
            TaskResultData<Match> taskResultData = new TaskResultData<Match>();
            S2SApplication application = (S2SApplication) getApplicationContext();
            RestService restService = application.getRestService() ;
            try {
                Match match = restService.startMatch(String.valueOf(matchID));
                taskResultData.setValue(match);
            } catch (S2SException exp){
                taskResultData.setException(exp);
            } catch (IOException exp){
                taskResultData.setException(exp);
            }

            return taskResultData;
        }

        @Override
        protected void onPostExecute(TaskResultData<Match> matchTaskResultData) {
            super.onPostExecute(matchTaskResultData);
            Exception exp = matchTaskResultData.getException();
            if (exp == null){
                // The server's reply replaces the loaded match, so the date label below shows
                // match.getWhen() from that reply.
                match = matchTaskResultData.getValue();

                viewHolder.matchDateTextView.setText(DateUtils.toShortDateTimeFormat(match.getWhen()));
                viewHolder.timerPeriodTextView.setText(getString(R.string.end_first_half));
                matchState = MatchState.STARTED_FIRST_HALF;
                viewHolder.timePlayedInfoImageView.setText(getString(R.string.players_out_in));
                viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_selector);
                // The reload is requested before the timer starts; its result repaints the screen
                // with the started state.
                getMatchInfo(matchID);
                timerManager.startTimer();

            }else {
                if(exp instanceof IOException){
                    Log.e(TAG, exp.getMessage(), exp);
                }else if(exp instanceof S2SException){
                    Log.e(TAG, exp.getMessage(), exp);
                }
            }
        }
    }

    /**
     * Network gate for the score upload; offline, the user sees the connection dialog and no score
     * is sent.
     */
    private void updateScoreOnserver(){
        if(isNetworkConnected())
            new UpdatePlayerResultsTask(matchID).execute();
        else
            UIUtils.showConnectionErrorDialog(this);
    }

    /**
     * Posts the current goal totals for the match. The constructor runs on the caller's thread and
     * computes the scores from match as it is at that moment, so any reload still in flight is not
     * reflected.
     */
    private class UpdatePlayerResultsTask extends AsyncTask<Void, Void, TaskResultData<BaseResponse>> {
        private final int matchId;
        private  Pair<String, String> scores ;

        public UpdatePlayerResultsTask(int matchId) {
            this.matchId = matchId;
            scores = MatchUtils.getIntegerScores(match);

            // Empty strings on both sides leave the score views as they are. Otherwise the pair is
            // placed by ground: for the pair ("2", "1") on an away match, the own-team view shows
            // 1 and the opponent view shows 2.
            if (scores.first.length() > 0 || scores.second.length() > 0) {
                // updating with the calculated integer scores.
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
            TaskResultData<BaseResponse> taskResultData = new TaskResultData<BaseResponse>();

            // The id array is sent empty, so the request carries only the result type goal and the
            // two totals.
            SparseArray<String> ids = new SparseArray<String>();

            S2SApplication application = (S2SApplication) getApplicationContext();
            RestService restService = application.getRestService() ;
            try {
                BaseResponse response = restService.updatePlayerResults(String.valueOf(matchId),"goal" , String.valueOf(scores.first), String.valueOf(scores.second) , ids);
                taskResultData.setValue(response);
            } catch (S2SException exp){
                taskResultData.setException(exp);
            } catch (IOException exp){
                taskResultData.setException(exp);
            }
            return taskResultData;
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
     * Uploads minutes played per player, built from inProgressPlayers when the background work
     * runs rather than when the task is created.
     */
    private class UpdateTimePlayedTask extends AsyncTask<Void, Void, TaskResultData<UpdateTimePlayedResponse>> {

        @Override
        protected TaskResultData<UpdateTimePlayedResponse> doInBackground(Void... params) {
            TaskResultData<UpdateTimePlayedResponse> taskResultData = new TaskResultData<UpdateTimePlayedResponse>();
            S2SApplication application = (S2SApplication) getApplicationContext();
            RestService restService = application.getRestService() ;

            // Keys are player ids and values are the played minutes as text; SparseArray.append
            // accepts keys in any order.
            SparseArray<String> parameters = new SparseArray<String>();

            // Runs on the background thread over the shared map. Each value sent is
            // getPlayedMinutes(), keyed by player id.
            for(int playerId : inProgressPlayers.keySet()){
                InProgressPlayer player = inProgressPlayers.get(playerId);
                parameters.append(player.getPlayerId(), String.valueOf(player.getPlayedMinutes()));
            }

            try {
                UpdateTimePlayedResponse response = restService.updateTimePlayedPerPlayer(String.valueOf(matchID), parameters);
                taskResultData.setValue(response);
            } catch (S2SException exp){
                taskResultData.setException(exp);
            } catch (IOException exp){
                taskResultData.setException(exp);
            }

            return taskResultData;
        }

        /**
         * Success only logs how many players the server updated. An S2SException also shows the
         * error dialog for its code, while an IOException is only logged.
         */
        @Override
        protected void onPostExecute(TaskResultData<UpdateTimePlayedResponse> taskResultData) {
            super.onPostExecute(taskResultData);
            Exception exp = taskResultData.getException();
            if (exp == null){
                UpdateTimePlayedResponse response = taskResultData.getValue();
                Log.i(TAG, "updated players: " + response.getTimeUpdatedFor().length);
            }else {
                if(exp instanceof IOException){
                    Log.e(TAG, exp.getMessage(), exp);
                }else if(exp instanceof S2SException){
                    Log.e(TAG, exp.getMessage(), exp);
                    UIUtils.showErrorDialog(NewEditMatchResultWithoutTimerActivity.this, ((S2SException) exp).getErrorType().getCode());
                }
            }
        }
    }

    //endregion

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            // There are no active networks.
            return false;
        } else
            return ni.isConnected();
    }

    /**
     * Total scheduled minutes: the period count times the period length, e.g. 2 × 45 = 90. A null
     * match or a period count of zero or less gives 0.
     */
    private int getTotalMatchTime(Match match){

        if (match != null && match.getPeriods_no() > 0){
            return match.getPeriods_no() * match.getPeriod_duration();
        } else
            return 0;
    }

    /**
     * Compares the device clock with the scheduled end, and a missing start time counts as over.
     * Example: a start at 15:00 with 90 total minutes ends at 16:30; at exactly 16:30 delta is 0
     * and the match is not over, one millisecond later it is.
     */
    private boolean isMatchOverLocally(Match currentMatch){
        Date matchWhen =  currentMatch.getWhen();
        if (matchWhen == null)
            return true;

        // Minutes are turned into milliseconds with the 60000 factor so they can be added to the
        // start time from getTime().
        Long matchEnds = currentMatch.getWhen().getTime() + (getTotalMatchTime(currentMatch) * 60000);
        long delta = System.currentTimeMillis() - matchEnds;

        if (delta <= 0)
            return false;
        else
            return true;
    }
    /**
     * Repaints everything derived from the loaded match. It requires a non-null matchState, which
     * DataLoadTask sets before calling. The team-name and score views are filled by home and away
     * ground, not by own team and opponent.
     */
    private void fill(Match match){
        Team team = match.getTeam();
        viewHolder.matchDateTextView.setText(DateUtils.toShortDateTimeFormat(match.getWhen()));
        viewHolder.matchLocatioTextView.setText(match.getLocation());

        // The adapter gets the same match and state, so its rows match the header painted below.
        registerResultsAdapter.setData(match,matchState);
        registerResultsAdapter.notifyDataSetChanged();

        // setting the score for periods
        if (total_period<=2) {
            viewScoreHolder01.setVisiblity(View.GONE);
            viewScoreHolder02.setVisiblity(View.GONE);
            viewScoreHolder03.setVisiblity(View.GONE);
            viewScoreHolder04.setVisiblity(View.GONE);
        } else if (match.getPeriods_no() == 3) {
            viewScoreHolder04.setVisiblity(View.GONE);
            viewScoreHolder01.getScoreTv().setText(match.getScorePeriods() != null && match.getScorePeriods().length > 0 &&  match.getScorePeriods()[0] != null && match.getScorePeriods()[0][0] != null ? match.getScorePeriods()[0][0] + "-" + match.getScorePeriods()[0][1] : "");
            viewScoreHolder02.getScoreTv().setText(match.getScorePeriods() != null && match.getScorePeriods().length > 1 &&  match.getScorePeriods()[1] != null && match.getScorePeriods()[1][0] != null ? match.getScorePeriods()[1][0] + "-" + match.getScorePeriods()[1][1] : "");
            viewScoreHolder03.getScoreTv().setText(match.getScorePeriods() != null && match.getScorePeriods().length > 2 &&  match.getScorePeriods()[2] != null && match.getScorePeriods()[2][0] != null ? match.getScorePeriods()[2][0] + "-" + match.getScorePeriods()[2][1] : "");
        } else {
            viewScoreHolder01.getScoreTv().setText(match.getScorePeriods() != null && match.getScorePeriods().length > 0 &&  match.getScorePeriods()[0] != null && match.getScorePeriods()[0][0] != null ? match.getScorePeriods()[0][0] + "-" + match.getScorePeriods()[0][1] : "");
            viewScoreHolder02.getScoreTv().setText(match.getScorePeriods() != null && match.getScorePeriods().length > 1 &&  match.getScorePeriods()[1] != null && match.getScorePeriods()[1][0] != null ? match.getScorePeriods()[1][0] + "-" + match.getScorePeriods()[1][1] : "");
            viewScoreHolder03.getScoreTv().setText(match.getScorePeriods() != null && match.getScorePeriods().length > 2 &&  match.getScorePeriods()[2] != null && match.getScorePeriods()[2][0] != null ? match.getScorePeriods()[2][0] + "-" + match.getScorePeriods()[2][1] : "");
            viewScoreHolder04.getScoreTv().setText(match.getScorePeriods() != null && match.getScorePeriods().length > 3 &&  match.getScorePeriods()[3] != null && match.getScorePeriods()[3][0] != null ? match.getScorePeriods()[3][0] + "-" + match.getScorePeriods()[3][1] : "");
        }

        String ownTeamScore = "";
        String opponentTeamScore = "";

        // A score counts only when both sides are present; if either is missing, both strings stay
        // empty and the no-score branch below runs.
        if(match.getScoreOwn() != null && match.getScoreOpponent() != null){
            ownTeamScore = String.valueOf(match.getScoreOwn());
            opponentTeamScore = String.valueOf(match.getScoreOpponent());
        }

        // The subject is rebuilt from scratch on every fill, so repeated loads do not append
        // twice.
        String format = getResources().getString(R.string.match);
        mSubject = format;

        // Hide the match clock choice once the match has a score, has started or is already over.
        if (!match.getScorePeriodDisplayValue().isEmpty() || !matchState.equals(MatchState.NOT_STARTED) || ownTeamScore.length() > 0 || opponentTeamScore.length() > 0 || isMatchOverLocally(match)) {
                viewHolder.useMatchClickRl.setVisibility(View.GONE);
        }

        // With a score, the adapter is marked as played, and the names and scores are arranged by
        // ground. An away match with own 1 and opponent 3 shows the opponent's name and 3 on the
        // ownTeam views, and the team's name and 1 on the opponent views.
        if(ownTeamScore.length() > 0 || opponentTeamScore.length() > 0) {

            registerResultsAdapter.setMatchPlayed(true);
            registerResultsAdapter.notifyDataSetChanged();
            if(match.getGround() == GroundType.HOME) {
                viewHolder.ownTeamTextView.setText(team.getName());
                viewHolder.opponentTextView.setText(match.getOpponent());
                viewHolder.ownTeamScoreTextView.setText(ownTeamScore);
                viewHolder.opponentScoreTextView.setText(opponentTeamScore);
                mSubject += " " + team.getName() + "-" + match.getOpponent();

            } else {
                viewHolder.ownTeamTextView.setText(match.getOpponent());
                viewHolder.opponentTextView.setText(team.getName());
                viewHolder.ownTeamScoreTextView.setText(opponentTeamScore);
                viewHolder.opponentScoreTextView.setText(ownTeamScore);
                mSubject += " " + match.getOpponent() + "-" + team.getName();

            }
        } else {

            // With no score yet, a started match is still marked as played; both sides show 0 in
            // either branch.
            if(matchState != null && !matchState.equals(MatchState.NOT_STARTED)){
                registerResultsAdapter.setMatchPlayed(true);
                registerResultsAdapter.notifyDataSetChanged();
                viewHolder.ownTeamScoreTextView.setText("0");
                viewHolder.opponentScoreTextView.setText("0");
                if(match.getGround() == GroundType.HOME) {
                    viewHolder.ownTeamTextView.setText(team.getName());
                    viewHolder.opponentTextView.setText(match.getOpponent());
                    mSubject += " " + team.getName() + "-" + match.getOpponent() ;
                } else {
                    viewHolder.ownTeamTextView.setText(match.getOpponent());
                    viewHolder.opponentTextView.setText(team.getName());
                    mSubject = mSubject + " " + match.getOpponent() + "-" + team.getName() ;
                }


            } else {
                if(match.getGround() == GroundType.HOME) {
                    viewHolder.ownTeamTextView.setText(team.getName());
                    viewHolder.opponentTextView.setText(match.getOpponent());
                    mSubject = mSubject + " " + team.getName() + "-" + match.getOpponent() ;
                } else {
                    viewHolder.ownTeamTextView.setText(match.getOpponent());
                    viewHolder.opponentTextView.setText(team.getName());
                    mSubject = mSubject + " " + match.getOpponent() + "-" + team.getName() ;

                }
                viewHolder.ownTeamScoreTextView.setText("0");
                viewHolder.opponentScoreTextView.setText("0");

            }

        }

        // The formatted start time closes the subject in parentheses.
        mSubject +=" (" + match.getWhenFormatted()+")";

    }

    @Override
    public void onItemClick(LinearAdapterView<String> parent, View view, int position) {
        String situationValue = (String) registerResultsAdapter.getItem(position);
        if (match == null)
            return;
        SituationActivityData sit = new SituationActivityData(situationValue, position, matchID, match.getPeriods_no(), 1);
        Intent intent;
        if(position == 1){
            // start period score submit activity.
            intent = new Intent(this, PeriodScoreSubmitActivity.class);
        }else {
           intent = new Intent(this, SituationActivity.class);
        }

        intent.putExtra("situations_data", sit);
        intent.putExtra("match_obj", match);
        intent.putExtra("match_period", match.getPeriods_no());

        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.yes_button:
                // Yes is not stored locally here; the preference is set only when the server call
                // answers through mResponseCallBack, which then leaves this screen.
                new APIFactory(this).setMatchClockIsAutomatic(mResponseCallBack, matchID+"", "CLOCK");
                break;
            case R.id.no_button:
                clockedUsed();
                break;
            case R.id.time_per_player_info_dialog:
                UIUtils.showInfoDialog(this, getString(R.string.info_time_played_title), getString(R.string.info_time_played_text));
                break;
            case R.id.start_line_up_info_dialog:
                UIUtils.showInfoDialog(this, getString(R.string.info_start_line_up_title), getString(R.string.info_start_line_up_text));
                break;
            case R.id.time_button:
                // Not-started and ended periods open a start dialog, and running periods open a
                // manage dialog; ENDED and any unlisted state do nothing. The ended-period cases
                // also require a loaded match.
                if(matchState != null){
                    switch (matchState){
                        case NOT_STARTED:{
                            showStartTimeManagerDialogV2(getString(R.string.first_half));

                            break;
                        }
                        case ENDED_FIRST_HALF:{
                            if(match != null){
                                showStartTimeManagerDialogV2(getString(R.string.second_half));
                            }

                            break;
                        }
                        case STARTED_SECOND_HALF:{
                            showManageTimeDialogV2(getString(R.string.second_half));
                            break;
                        }
                        case STARTED_FIRST_HALF:{
                            showManageTimeDialogV2(getString(R.string.first_half));
                            break;
                        }

                        case ENDED_SECOND_HALF:{
                            if (match != null) {
                                showStartTimeManagerDialogV2(getString(R.string.third_half));
                            }
                            break;
                        }
                        case THIRD_HALF_STARTED: {
                            showManageTimeDialogV2(getString(R.string.third_half));
                            break;
                        }
                        case THIRD_HALF_ENDED: {
                            if (match != null) {
                                showStartTimeManagerDialogV2(getString(R.string.fourth_half));
                            }
                            break;
                        }
                        case FOURTH_HALF_STARTED: {
                            showManageTimeDialogV2(getString(R.string.fourth_half));
                            break;
                        }
                    }
                }
                break;
            case R.id.edit_match_time_played:
                // Outside an active period the user edits time per player; during one, the same
                // button opens player changes instead.
                if(matchState != null) {
                    if (!MatchUtils.isMatchInProgress(matchState)) {
                        Intent intent = new Intent(this, TimePerPlayerActivity.class);
                        intent.putExtra(MATCH_ID, matchID);
                        intent.putExtra("match_state", matchState.toString());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, ChangePlayersActivity.class);
                        intent.putExtra(MATCH_ID, matchID);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.edit_match_start_line_up:
                // The line-up screen receives the state name, so it needs a restored state before
                // it can open.
                if (matchState != null) {
                    Intent intent = new Intent(this, StartLineUpActivity.class);
                    intent.putExtra("match_state", matchState.toString());
                    intent.putExtra(MATCH_ID, matchID);
                    startActivity(intent);
                }
                break;
            case R.id.register_result_info:
                UIUtils.showInfoDialog(this, getString(R.string.info_register_result_title), getString(R.string.info_register_result_text));
                break;
        }
    }

    /**
     * Opens the in-progress line-up screen for this match with the current state name; matchState
     * must be non-null when called.
     */
    protected void launchStartLineUp(){

        Intent intent = new Intent(this, StartLineUpMatchInProgressActivity.class);
        intent.putExtra("match_state", matchState.toString());
        intent.putExtra(MATCH_ID, matchID);
        startActivity(intent);
    }

    /**
     * Two-period start dialog. A match scheduled in the future and not yet played gets the
     * start-early warning instead, which starts the match on the server. Otherwise the button
     * applies the local transition: NOT_STARTED begins the first half with a fresh timer,
     * ENDED_FIRST_HALF begins the second by resuming it, and other states only change labels.
     */
    private void showStartTimeManagerDialog(String value, final String buttonText){

        if(match != null && match.getWhen() != null && match.getWhen().after(new Date()) && !match.isPlayed()){
            showStartMatchWarningDialog();
        }else {
            final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.start_time_dialog);
            ((TextView) dialog.findViewById(android.R.id.text1)).setText(value);
            Button button = (Button) dialog.findViewById(R.id.start_btn);

            button.setText(buttonText);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Started
                    if (matchState == MatchState.NOT_STARTED) {
                        viewHolder.timerPeriodTextView.setText(getString(R.string.end_first_half));
                        matchState = MatchState.STARTED_FIRST_HALF;
                        getMatchInfo(matchID);
                        timerManager.startTimer();
                        // The flag makes the reload just requested push the 0-0 score once when it
                        // returns.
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
            ImageButton closeButton = (ImageButton) dialog.findViewById(R.id.close_btn);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Uses the same future-match gate as the two-period dialog, but the button keeps its layout
     * text and getStartBtnAction picks the transition from the match's period count. A count other
     * than 2, 3 or 4 changes no state, yet the labels below still switch to a running period.
     */
    private void showStartTimeManagerDialogV2(String value){

        if(match != null && match.getWhen() != null && match.getWhen().after(new Date()) && !match.isPlayed()){
            showStartMatchWarningDialog();
        }else {
            final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.start_time_dialog);
            ((TextView) dialog.findViewById(android.R.id.text1)).setText(value);
            Button button = (Button) dialog.findViewById(R.id.start_btn);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   getStartBtnAction(match.getPeriods_no());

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
    }

    /**
     * Starts the next period for the given period count. NOT_STARTED starts the first period with
     * a new timer and a reload; later periods resume the timer that endBtnAction stopped. The
     * label then offers ending the period just started, or ending the match for the last one. With
     * 3 periods, ENDED_FIRST_HALF leads to STARTED_SECOND_HALF labelled end of second half, and
     * ENDED_SECOND_HALF leads to THIRD_HALF_STARTED labelled end of match.
     */
    private void getStartBtnAction(int periods_no){
            switch (periods_no){
                case 2:{
                    // Started
                    if (matchState == MatchState.NOT_STARTED) {
                        viewHolder.timerPeriodTextView.setText(getString(R.string.end_first_half));
                        matchState = MatchState.STARTED_FIRST_HALF;
                        getMatchInfo(matchID);
                        timerManager.startTimer();
                        // Same one-shot flag as in the two-period dialog: the reload pushes the
                        // 0-0 score once.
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
                // The first start works as for two periods; the second period no longer ends the
                // match, and a third period follows ENDED_SECOND_HALF.
                case 3:{
                    // Started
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
                    }else if (matchState == MatchState.ENDED_SECOND_HALF) {
                        matchState = MatchState.THIRD_HALF_STARTED;
                        viewHolder.timerPeriodTextView.setText(getString(R.string.end_match));
                        viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_selector);
                        timerManager.resume();
                    }

                    break;
                }
                // Four periods add the move from THIRD_HALF_ENDED to FOURTH_HALF_STARTED, and only
                // that period is labelled end of match.
                case 4:{
                    // Started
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
                    }else if (matchState == MatchState.ENDED_SECOND_HALF) {
                        matchState = MatchState.THIRD_HALF_STARTED;
                        viewHolder.timerPeriodTextView.setText(getString(R.string.end_third_half));
                        viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_selector);
                        timerManager.resume();
                    }else if (matchState == MatchState.THIRD_HALF_ENDED) {
                        matchState = MatchState.FOURTH_HALF_STARTED;
                        viewHolder.timerPeriodTextView.setText(getString(R.string.end_match));
                        viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_selector);
                        timerManager.resume();
                    }
                   
                    break;
                }
            }

    }

    /**
     * Holds the views looked up once in onCreate so later methods reuse them.
     * timePlayedInfoImageView is a TextView whose text switches between the substitutions label
     * during play and the time-played label after a period end.
     */
    private class ViewHolder {
        public TextView matchDateTextView;
        public TextView matchLocatioTextView;
        public TextView timePlayedInfoImageView;
        public TextView registerResultInfoImageView;
        // list view settings
        public LinearAdapterView<String> linearAdapterView;
        // Match score
        public TextView opponentScoreTextView;
        public TextView ownTeamScoreTextView;

        // teams names
        public TextView opponentTextView;
        public TextView ownTeamTextView;

        // timer views
        public TextView timerTextView;
        public ImageButton timerImageButton;
        public LinearLayout timePlayedPerPlayerLayout;
        public LinearLayout startLineUpLayout;

        // use of the match clock views
        private RelativeLayout useMatchClickRl;
        public TextView timerPeriodTextView;
        private Button noBtnClock;
        private Button yesBtnClock;
        public LinearLayout timer_ll;
        public ImageView timePerPlayerInfoImageView;
        public ImageView startLineUpInfoDialogImageView;
    }

    /**
     * Looks up the children of one included period-score row. setVisiblity acts on the row's
     * score_ll container, not on the included root view.
     */
    private class ViewScoreHolder {
        private TextView periodTv,scoreTv;
        private ImageView backImg,typeScoreImg;
        private LinearLayout parentll;

        /**
         * All lookups are scoped to the given row, so the four rows can share the same child ids.
         */
        public ViewScoreHolder(View view) {
            this.periodTv = (TextView)view.findViewById(R.id.register_result_item_text);
            this.scoreTv = (TextView)view.findViewById(R.id.register_score);
            this.backImg = (ImageView)view.findViewById(R.id.navigate_img);
            this.typeScoreImg = (ImageView)view.findViewById(R.id.register_result_type_image);
            parentll = (LinearLayout)view.findViewById(R.id.score_ll);
        }

        public TextView getPeriodTv() {
            return periodTv;
        }

        public void setVisiblity(int visiblity) {
            this.parentll.setVisibility(visiblity);
        }

        public TextView getScoreTv() {
            return scoreTv;
        }

        public ImageView getTypeScoreImg() {
            return typeScoreImg;
        }

        public ImageView getBackImg() {
            return backImg;
        }
    }

    /**
     * Two-period manage dialog. The end label always follows matchState, because buttonEnd is
     * replaced by getMathcEndPeriod. Ending the first half stops the timer for a later resume;
     * ending the second sets ENDED, cancels the timer, disables the timer button and uploads time
     * played. Stop toggles the pause, restart acts only on a running timer, and every button
     * closes the dialog and refreshes the list.
     */
    private void showManageTimeDialog(String value, String buttonEnd){

        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.manage_time_dialog);
        ((TextView)dialog.findViewById(android.R.id.text1)).setText(value);
        Button endButton = (Button) dialog.findViewById(R.id.end_btn);
        // geting the mathc end period.
        buttonEnd = getMathcEndPeriod();

        endButton.setText(buttonEnd);
        Button refresh = (Button) dialog.findViewById(R.id.timer_restart);

        final Button stop = (Button) dialog.findViewById(R.id.timer_stop);
        final String stopClock = getString(R.string.stop_clock);
        // The Stop button's label shows what a press will do, based on whether the timer is paused
        // when the dialog opens.
        if(timerManager.isPaused())
            stop.setText(getString(R.string.resume_clock));
        else
            stop.setText(stopClock);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (v.getId()){
                    case R.id.end_btn:{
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
                    }

                    case R.id.timer_stop:{
                        if(timerManager.isPaused()){
                            stop.setText(stopClock);
                            timerManager.resume();
                        }else {
                            stop.setText(getString(R.string.resume_clock));
                            timerManager.stop();
                        }
                        dialog.dismiss();
                        break;
                    }
                    case R.id.timer_restart:{
                        if(!timerManager.isPaused()){
                            timerManager.restart();
                        }
                        dialog.dismiss();
                        break;
                    }
                    case R.id.close_btn:{
                        dialog.dismiss();
                        break;
                    }
                }

                if(registerResultsAdapter != null){
                    registerResultsAdapter.notifyDataSetChanged();
                }

            }
        };
        endButton.setOnClickListener(onClickListener);
        stop.setOnClickListener(onClickListener);
        refresh.setOnClickListener(onClickListener);
        ImageButton closeButton = (ImageButton) dialog.findViewById(R.id.close_btn);
        closeButton.setOnClickListener(onClickListener);
        dialog.show();
    }

    /**
     * Manage dialog for the running period. The end label comes from the helper matching the
     * match's period count, a count outside 2 to 4 keeps the layout's text, and ending delegates
     * to endBtnAction. match must be loaded, since its period count is read both here and on
     * click.
     */
    private void showManageTimeDialogV2(String value){

        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.manage_time_dialog);
        ((TextView)dialog.findViewById(android.R.id.text1)).setText(value);
        Button endButton = (Button) dialog.findViewById(R.id.end_btn);
        // geting the mathc end period.
        if(match.getPeriods_no() == 3){
            endButton.setText(getMathcEndPeriodV2());
        }else if(match.getPeriods_no() == 2){
            endButton.setText(getMathcEndPeriod());  
        }else if(match.getPeriods_no() == 4){
            endButton.setText(getMathcEndPeriodV3());  
        }

        Button refresh = (Button) dialog.findViewById(R.id.timer_restart);

        final Button stop = (Button) dialog.findViewById(R.id.timer_stop);
        final String stopClock = getString(R.string.stop_clock);
        if(timerManager.isPaused())
            stop.setText(getString(R.string.resume_clock));
        else
            stop.setText(stopClock);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (v.getId()){
                    case R.id.end_btn:{
                    endBtnAction(match.getPeriods_no());
                        dialog.dismiss();
                        break;
                    }

                    // A paused timer resumes and a running one pauses; the dialog closes either
                    // way, and the label is set again from isPaused the next time it opens.
                    case R.id.timer_stop:{
                        if(timerManager.isPaused()){
                            stop.setText(stopClock);
                            timerManager.resume();
                        }else {
                            stop.setText(getString(R.string.resume_clock));
                            timerManager.stop();
                        }
                        dialog.dismiss();
                        break;
                    }
                    // Restart is ignored while the clock is paused; the dialog still closes.
                    case R.id.timer_restart:{
                        if(!timerManager.isPaused()){
                            timerManager.restart();
                        }
                        dialog.dismiss();
                        break;
                    }
                    case R.id.close_btn:{
                        dialog.dismiss();
                        break;
                    }
                }

                // The list is refreshed after any button, because a state change alters what the
                // result rows show.
                if(registerResultsAdapter != null){
                    registerResultsAdapter.notifyDataSetChanged();
                }

            }
        };
        endButton.setOnClickListener(onClickListener);
        stop.setOnClickListener(onClickListener);
        refresh.setOnClickListener(onClickListener);
        ImageButton closeButton = (ImageButton) dialog.findViewById(R.id.close_btn);
        closeButton.setOnClickListener(onClickListener);
        dialog.show();
    }

    /**
     * Four-period labels: the fourth period ends the match; any other state yields an empty
     * string.
     */
    private String getMathcEndPeriodV3() {
        String value = "";

        switch (matchState){
            case STARTED_SECOND_HALF: {
                value = getString(R.string.end_second_half);
                break;
            }
            case STARTED_FIRST_HALF: {
                value = getString(R.string.end_first_half);
                break;
            }
            case THIRD_HALF_STARTED:{
                value = getString(R.string.end_third_half);
                break;
            }
            case FOURTH_HALF_STARTED:{
                value = getString(R.string.end_match);
                break;
            }
        }

        return value;
    }

    /**
     * Ends the running period for the given period count. The last period sets ENDED, cancels the
     * timer and makes the timer button unclickable; earlier periods only stop the timer and offer
     * the next start. Time played is uploaded at every period end except the first period's, so a
     * four-period match uploads three times, after periods 2, 3 and 4.
     */
    private void endBtnAction(int periods_no){

            switch (periods_no){
                case 2:{
                // End fist hald or end of full match.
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
                }


                case 3:{
                // End fist hald or end of full match.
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
                }
                case 4:{
                // End fist hald or end of full match.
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
                }else if (matchState == MatchState.FOURTH_HALF_STARTED) {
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
        

    }

    /**
     * Writes the state's string form to default shared preferences under current_match_state
     * followed by the match id, e.g. current_match_state42. commit writes synchronously before
     * onPause continues.
     */
    protected void saveMatchState() {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putString(MATCH_STATE + matchID, matchState.toString());
        ed.commit();
    }

    /**
     * Merges the match's participants into inProgressPlayers. Players with present type N are
     * skipped, and member numbers 16 and 17 start as not playing. A player is penalized with at
     * least one red card or at least two yellow cards, so a single yellow does not penalize.
     * Existing entries keep their time played, playing flag and penalty time and only refresh the
     * penalized flag; new entries start at zero. Players missing from the list stay in the map
     * unchanged.
     */
    private void storeInProgressPlayers(Match match) {
        if(inProgressPlayers == null)
            inProgressPlayers = new HashMap<Integer, InProgressPlayer>();
        User[] users = match.getParticipants().getPlayerUsers();
        for (int i = 0; i < users.length; i++) {
            User user = users[i];
            if (user.getParticipation().getPresentType() == Participation.PresentType.N)
                continue;

            boolean isPlaying = true;
            if(user.getMemberNo() == 16 || user.getMemberNo() == 17){
                isPlaying = false;
            }
            boolean isPenalized = false;
            Stats stats = user.getStats();
            if(stats.getRedCards().getCounter() >= 1 || stats.getYelowCards().getCounter() >= 2){
                isPenalized = true;
            }

            // Each entry is replaced by a new record, which carries the stored times forward into
            // it.
            InProgressPlayer inProgressPlayer = inProgressPlayers.get(user.getId());
            if(inProgressPlayer == null){
                inProgressPlayers.put(user.getId(), new InProgressPlayer(match.getId() , user.getId(), 0L, isPlaying, isPenalized, 0L));
            }else {
               inProgressPlayers.put(user.getId(), new InProgressPlayer(match.getId() , user.getId(), inProgressPlayer.getTimePlayed(), inProgressPlayer.isPlaying(), isPenalized, inProgressPlayer.getPenalTime()));
            }
        }
    }

    /**
     * Shown when a future, unplayed match is started. OK starts the match on the server and sends
     * the score right away; these are separate background tasks, so the score request does not
     * wait for the start to finish. Cancel only closes the dialog.
     */
    private void showStartMatchWarningDialog(){
        new AlertDialog.Builder(this)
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
                })
                .create()
                .show();
    }

    /**
     * Network gate for the time-played upload that runs after period ends.
     */
    private void updateTimePlayed(){
        if(isNetworkConnected())
            new UpdateTimePlayedTask().execute();
        else
            UIUtils.showConnectionErrorDialog(this);
    }

    /**
     * Reopens the manage dialog with a beep when the timer has run past the match duration. The
     * test is strict: 45 minutes on a 45-minute duration gives no reminder, and 46 does. Only the
     * first three started periods are covered, so a running fourth period gets none.
     */
    protected void remindAboutTimerV2(){
        if(timerManager.getCurrentMinutes() > match.getDuration()) {
            switch (matchState) {
                case STARTED_SECOND_HALF: {
                    showManageTimeDialogV2(getString(R.string.second_half));
                    beep();
                    break;
                }
                case STARTED_FIRST_HALF: {
                    showManageTimeDialogV2(getString(R.string.first_half));
                    beep();
                    break;
                }
                case THIRD_HALF_STARTED:{
                    showManageTimeDialogV2(getString(R.string.third_half));
                    beep();
                    break;
                }
            }
        }
    }

    /**
     * Plays the beep through a new MediaPlayer whose playback is started in the CountDownTimer's
     * onTick. When the 300 ms countdown finishes, onFinish stops and releases the player unless
     * the completion listener has already released it. The one-element array lets both anonymous
     * classes share that flag.
     */
    private void beep(){
        final MediaPlayer mp = MediaPlayer.create(this, R.raw.beep);
        final boolean[] released = {false};
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                released[0] = true;
                mp.release();
            }
        });
        new CountDownTimer(300, 1000)
        {

            public void onTick(long millisUntilFinished) {
                mp.start();
            }

            public void onFinish() {
                if (!released[0]) {
                    mp.stop();
                    mp.release();
                }
            }

        }.start();

    }

    /**
     * Shows the match-start info dialog once per match. The flag lives in a preferences file named
     * after the match and is set as soon as the dialog is shown, not when it is closed. Closing
     * clears isWarning and opens the start line-up for this match.
     */
    private void showMatchWarning(){
        SharedPreferences sharedPreferences = getSharedPreferences(IS_WARNING + matchID, MODE_PRIVATE);
        // Without a stored flag the default false lets the dialog show.
        boolean showWarning = sharedPreferences.getBoolean(IS_WARNING + matchID, false);
        if(showWarning)
            return;

        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.match_start_info);
        Button closeButton = (Button) dialog.findViewById(android.R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isWarning = false;
                dialog.dismiss();
                Intent intent = new Intent(NewEditMatchResultWithoutTimerActivity.this, StartLineUpActivity.class);
                intent.putExtra("match_state", matchState.toString());
                intent.putExtra(MATCH_ID, matchID);
                startActivity(intent);
            }
        });
        dialog.show();

        sharedPreferences.edit().putBoolean(IS_WARNING + matchID, true).commit();
    }

    /**
     * Runs when the clock request answers, without inspecting the response. It sets the
     * automatic-clock preference to true, repaints the buttons and hands the match to
     * NewBeforeMatchEdit with the same extras this screen received plus the match object; finish
     * then removes this screen from the back stack.
     */
    private ResponseCallback mResponseCallBack = new ResponseCallback() {
        @Override
        public void responseCallBack(ResponseData data) {
            new MatchManagerPreferences(NewEditMatchResultWithoutTimerActivity.this).setMatchClockIsAutomatic(matchID + "", true);
            clockedUsed();
            final Intent intent = new Intent(NewEditMatchResultWithoutTimerActivity.this, NewBeforeMatchEdit.class);
            intent.putExtra("match_obj", match);
            intent.putExtra(MATCH_ID, matchID);
            intent.putExtra("team_id", mSelectedTeamId);
            intent.putExtra("team_name", mSelectedTeamName);
            intent.putExtra(MATCH_IS_FUTURE, isFuture);
            startActivity(intent);

            finish();
        }
    };
}
