/*
 * Records one kind of match event against a running match clock: goals, assists, yellow or red
 * cards, penalties, free kicks, shots on goal, corners or the half-time result. Each time the
 * screen comes to the front, DataLoadTask loads the match, setScore picks the own and opponent
 * counts for the chosen type, and per-player types split the squad into in and out lists. A
 * counter tap, or a player-row callback from the adapters, raises a count and starts one of three
 * AsyncTasks. Each task posts the change with currentPeriod and the clock minute, and each
 * finishes the activity on success. Counter taps are refused while currentPeriod is 0, and the
 * background tasks read the shared count fields and the static match.
 */
package com.s2s.fm.matchEdit;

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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.TaskResultData;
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
import com.s2s.fm.entity.User;
import com.s2s.fm.listner.MinutePickedListner;
import com.s2s.fm.listner.RegisterAssist;
import com.s2s.fm.ui.SettingsManager;
import com.s2s.fm.ui.UIUtils;
import com.s2s.fm.ui.view.LinearAdapterView;
import com.s2s.fm.utility.BaseActivity;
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

public class SituationActivityWithClock extends BaseActivity implements View.OnClickListener, SituationWithClockPlayersAdapter.ScoreChangeListener {

    private static final String TAG = "SituationActivity";
    /**
     * Intent extra keys. MATCH_STATE is also the prefix of a default SharedPreferences key, with
     * the match id appended, which DataLoadTask reads and saveMatchState writes.
     */
    public static final String SITUATIONS_DATA = "situations_data";
    public static final String MATCH_STATE = "current_match_state";
    public static final String MATCH_PERIOD = "match_period";

    /**
     * Extras that carry a goal's minute, number and scorer when registerAssist opens a new
     * instance of this screen. onCreate reads them back.
     */
    private static final String MINUTE = "minute";
    private static final String SCORE = "score";
    private static final String PLAYER = "player";

    /**
     * Static, replaced by every successful DataLoadTask and null before the first load completes.
     * registerAssist and UpdatePlayerResultsTask.onPostExecute read it.
     */
    public static Match match;

    private ViewHolder viewHolder;

    private int matchId;
    /**
     * Goal context from the extras. It stays "", 0 and 0 when the screen was not opened from a
     * goal, because onCreate copies only non-null and non-zero values.
     */
    private String minute = "";
    private int score = 0;
    /**
     * Scorer id. 0 means no scorer, and together with ASSISTS it decides which request form
     * UpdatePlayerResultsTask sends.
     */
    private int goalPlayer = 0;
    /**
     * Backing lists handed to the two adapters. DataLoadTask clears and refills these same
     * objects, then notifies the adapters.
     */
    private List<User> inUsersList = new ArrayList<User>();
    private List<User> outUsersList = new ArrayList<User>();

    private SituationWithClockPlayersAdapter inPlayersAdapter;
    private SituationWithClockPlayersAdapter outPlayersAdapter;
    private SituationActivityData.SituationsTypes situationType;
    private SituationActivityData situationActivityData;
    /**
     * Counts on screen. The background tasks also read them on the worker thread when they build
     * their requests.
     */
    private int opponentScore;
    private int myTeamScore;

    /**
     * Read from the MATCH_PERIOD extra, and 0 when the extra is absent, as with intents built by
     * registerAssist.
     */
    private int matchPeriod = 0;

    /**
     * 0 before kickoff and 1 to 4 once getPeriod maps a started period. It gates counter taps and
     * is sent with every update.
     */
    private int currentPeriod = 0;

    private TimerManager timerManager;

    /**
     * Set false only for an assist screen with no scorer, and passed to both adapters at
     * construction.
     */
    private boolean isShowPlusIcon = true;

    /**
     * Receives the minute chosen in the dialog that plusTotalScore opens. For goals it goes on to
     * the assist prompt with the same time, goal number and player. Other types post the player
     * result straight away.
     */
    MinutePickedListner minutePickedListner = new MinutePickedListner() {
        @Override
        public void setAccurateMintue(String time, int numberGoal, int playerId) {

            if (situationType == SituationActivityData.SituationsTypes.GOALS) {
                UIUtils.showRegisterAssist(SituationActivityWithClock.this, time, numberGoal, playerId, registerAssist);
            } else {
                new UpdatePlayerResultsTask(matchId, time, numberGoal, playerId).execute();
            }

        }
    };


    /**
     * Called by the assist prompt. Choosing an assist opens this screen again with a new
     * SituationActivityData and the goal's minute, number and scorer as extras, then closes this
     * instance, so the goal is sent from the new screen. Otherwise the goal is posted here without
     * an assist.
     */
    RegisterAssist registerAssist = new RegisterAssist() {
        @Override
        public void redirectAssist(String time, int numberGoal, int playerId, boolean isAssistNavigate) {

            if (isAssistNavigate) {
                Intent intent = new Intent(SituationActivityWithClock.this, SituationActivityWithClock.class);
                // The last argument is 0 when the match clock is automatic and 1 otherwise. The
                // picture chosen in onCreate follows the same preference.
                SituationActivityData situationActivityData = new SituationActivityData(getString(R.string._92799), 1, matchId, match.getPeriods_no(),
                        new MatchManagerPreferences(SituationActivityWithClock.this).getMatchClockIsAutomatic("" + matchId) ? 0 : 1);
                intent.putExtra(SituationActivityWithClock.MINUTE, time);
                intent.putExtra(SituationActivityWithClock.SCORE, numberGoal);
                intent.putExtra(SituationActivityWithClock.PLAYER, playerId);
                intent.putExtra(SituationActivityWithClock.SITUATIONS_DATA, situationActivityData);
                startActivity(intent);
                finish();
            } else {
                new UpdatePlayerResultsTask(matchId, time, numberGoal, playerId).execute();
            }

        }
    };


    /**
     * Posts the own-team counter with the picked minute. The goal number and player id it receives
     * are ignored.
     */
    MinutePickedListner minutePickedForTeamListner = new MinutePickedListner() {
        @Override
        public void setAccurateMintue(String time, int numberGoal, int playerId) {

            new UpdateSituationsTask(matchId, time, true).execute();
        }
    };

    /**
     * Wires the views, reads the extras and derives the period and the screen mode before the
     * adapters are built. The counts drawn here are 0; real values arrive when onResume's load
     * finishes.
     */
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
        // Only the opponent plus button is offered; the opponent count is never lowered from this
        // screen.
        viewHolder.opponentMinusButton.setVisibility(View.GONE);

        viewHolder.myTeamPlusButton = (Button) findViewById(R.id.register_my_plus);
        viewHolder.myTeamPlusButton.setOnClickListener(this);
        viewHolder.myTeamMinusButton = (Button) findViewById(R.id.register_my_minus);
        viewHolder.myTeamMinusButton.setOnClickListener(this);

        viewHolder.saveButton = (Button) findViewById(R.id.register_results_save);
        viewHolder.saveButton.setOnClickListener(this);

        // getExtras() must be non-null and hold SITUATIONS_DATA, otherwise this line throws.
        situationActivityData = getIntent().getExtras().getParcelable(SITUATIONS_DATA);

         matchPeriod = getIntent().getExtras().getInt(MATCH_PERIOD);

        matchId = situationActivityData.getMatchId();

        situationType = SituationActivityData.SituationsTypes.integerToSituation(situationActivityData.getType());

        if (getIntent().getStringExtra(MINUTE) != null)
            minute = getIntent().getStringExtra(MINUTE);
        if (getIntent().getIntExtra(SCORE, 0) != 0)
            score = getIntent().getIntExtra(SCORE, 0);
        if (getIntent().getIntExtra(PLAYER, 0) != 0)
            goalPlayer = getIntent().getIntExtra(PLAYER, 0);

        // An assist screen with no scorer shows no plus icons on player rows.
        if (goalPlayer == 0 && situationType == SituationActivityData.SituationsTypes.ASSISTS)
            isShowPlusIcon = false;

        // Must run before the adapters are built, because they receive currentPeriod as an int
        // value and do not see later changes to the field.
        getPeriod();
        handleSaveButtonVisiblity();

        viewHolder.inUsersLinearAdapterView = (LinearAdapterView<User>) findViewById(R.id.register_results_has_stats);
        inPlayersAdapter = new SituationWithClockPlayersAdapter(this, this, inUsersList,isShowPlusIcon, currentPeriod);
        viewHolder.inUsersLinearAdapterView.setAdapter(inPlayersAdapter);
        inPlayersAdapter.setSituationType(situationType);

        viewHolder.outUsersLIAdapterView = (LinearAdapterView<User>) findViewById(R.id.register_results_not_stats);
        outPlayersAdapter = new SituationWithClockPlayersAdapter(this, this, outUsersList,isShowPlusIcon,currentPeriod);
        viewHolder.outUsersLIAdapterView.setAdapter(outPlayersAdapter);
        outPlayersAdapter.setSituationType(situationType);

        // The lists are normally still empty here, so the out list stays at its layout visibility
        // until data loads.
        if(outUsersList.size() > 0){
            viewHolder.outUsersLIAdapterView.setVisibility(View.VISIBLE);
        }

        viewHolder.situationTitileTextView.setText(situationActivityData.getSituationType());
        checkType(situationType);

        // The type picture depends on whether this match's clock is automatic.
        if(new MatchManagerPreferences(this).getMatchClockIsAutomatic(""+matchId)) {
            viewHolder.register_result_type_img.setImageResource(situationActivityData.getSituationTypeImageWitoutClockV2(this));
        }else {
            viewHolder.register_result_type_img.setImageResource(situationActivityData.getSituationTypeImageWitoutClock());
        }
        // Draws the initial counts of 0, which puts the minus buttons in their pressed look.
        chechScore(opponentScore, viewHolder.opponentPlusButton, viewHolder.opponentMinusButton);
        chechScore(myTeamScore, viewHolder.myTeamPlusButton, viewHolder.myTeamMinusButton);
        storeResults(myTeamScore, viewHolder.myTeamFirstNumberScore, viewHolder.myTeamSecondNumberScore);
        storeResults(opponentScore, viewHolder.opponentFirstNumberScore, viewHolder.opponentSecondNumberScore);

        ImageView backButton = (ImageView) findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SituationActivityWithClock.this.finish();
            }
        });

    }


    /**
     * Hides the save button; its click handler stays wired to checkAndStoreScore.
     */
    private void handleSaveButtonVisiblity() {
        viewHolder.saveButton.setVisibility(View.GONE);
    }

    /**
     * Adjusts the layout per type. ASSISTS hides both score blocks and the opponent title. Card
     * and goal types hide the own-team buttons, because own counts rise through player rows.
     * Team-count types show the own plus. HALF_TIME_RESULT matches no case and keeps the layout
     * defaults.
     */
    private void checkType(SituationActivityData.SituationsTypes situationType) {
        switch (situationType) {
            case ASSISTS:

                ((LinearLayout)findViewById(R.id.register_result_opponent)).setVisibility(View.GONE);
                ((LinearLayout)findViewById(R.id.register_result_my_layout)).setVisibility(View.GONE);
                ((TextView)findViewById(R.id.register_result_opponent_title)).setVisibility(View.GONE);

                viewHolder.inUsersLinearAdapterView.setVisibility(View.VISIBLE);
                break;

            case YELLOW_CARDS:
            case RED_CARDS:
            case GOALS:
                viewHolder.myTeamPlusButton.setVisibility(View.GONE);
                viewHolder.myTeamMinusButton.setVisibility(View.GONE);
                viewHolder.inUsersLinearAdapterView.setVisibility(View.VISIBLE);
                break;
            case PENALTIES:
            case FREE_KICKS:
            case SHOT_ON_GOAL:
            case CORNERS:
                viewHolder.myTeamPlusButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getMatchInfo(matchId);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Draws a 0 to 99 count with one or two digit images. For 37, the ones digit is 37 % 10 = 7
     * and the tens digit is (37 - 7) / 10 = 3, so the first image shows 3 and the second, made
     * visible, shows 7. For 5, the first shows 5 and the second is hidden.
     */
    public static void storeResults(int score, ImageView teamFirstNumber, ImageView teamSecondNumber) {
        if (score < 10) {
            teamFirstNumber.setImageResource(getImageResourse(score));
            teamSecondNumber.setVisibility(View.GONE);
        } else {
            int numberFor1Place = score % 10;
            int numberFor10Place = (score - numberFor1Place) / 10;

            teamFirstNumber.setImageResource(getImageResourse(numberFor10Place));
            teamSecondNumber.setVisibility(View.VISIBLE);
            teamSecondNumber.setImageResource(getImageResourse(numberFor1Place));
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.register_opponent_plus:
                if (currentPeriod > 0) {
                    opponentScore = performPlus(opponentScore);
                    chechScore(opponentScore, viewHolder.opponentPlusButton, viewHolder.opponentMinusButton);
                    chechScore(myTeamScore, viewHolder.myTeamPlusButton, viewHolder.myTeamMinusButton);
                    storeResults(myTeamScore, viewHolder.myTeamFirstNumberScore, viewHolder.myTeamSecondNumberScore);
                    storeResults(opponentScore, viewHolder.opponentFirstNumberScore, viewHolder.opponentSecondNumberScore);
                    // Team-count types send the opponent count directly. Per-player types go
                    // through plusTotalScore with player id -1, which sends it as a player-results
                    // update. Half-time sends both counts as the half-time result.
                    if (situationType == SituationActivityData.SituationsTypes.HALF_TIME_RESULT) {
                        new UpdateHalfTimeTask(matchId).execute();
                    } else if (situationType != SituationActivityData.SituationsTypes.GOALS && situationType != SituationActivityData.SituationsTypes.ASSISTS && situationType != SituationActivityData.SituationsTypes.RED_CARDS && situationType != SituationActivityData.SituationsTypes.YELLOW_CARDS) {
                        // A new TimerManager is made per tap, so the minute sent is the clock
                        // reading at the moment of the tap.
                        timerManager = new TimerManager(this, String.valueOf(matchId));
                        new UpdateSituationsTask(matchId, timerManager.getStringCurrentTimeInMint(), false).execute();
                }else {
                        plusTotalScore(opponentScore, -1,false);
                    }
                }else {
                    Toast.makeText(this, getString(R.string.you_can_not_make_reg_clock_off), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.register_results_save:
                checkAndStoreScore();
                break;
            case R.id.register_my_plus:
                if (currentPeriod > 0) {
                    // Half-time posts both counts. Any other type posts the own count as a team
                    // update, though checkType hides this button for card and goal screens.
                    myTeamScore = performPlus(myTeamScore);
                    chechScore(myTeamScore, viewHolder.myTeamPlusButton, viewHolder.myTeamMinusButton);
                    storeResults(myTeamScore, viewHolder.myTeamFirstNumberScore, viewHolder.myTeamSecondNumberScore);
                    if (situationType == SituationActivityData.SituationsTypes.HALF_TIME_RESULT) {
                        new UpdateHalfTimeTask(matchId).execute();
                    } else {
                        timerManager = new TimerManager(this, String.valueOf(matchId));
                        new UpdateSituationsTask(matchId, timerManager.getStringCurrentTimeInMint(), true).execute();
                    }
                }else {
                    Toast.makeText(this, getString(R.string.you_can_not_make_reg_clock_off), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Redraws both counters from the fields. UpdateSituationsTask also uses it to show a
     * rolled-back count.
     */
    private void checkAndStoreScore() {

        chechScore(opponentScore, viewHolder.opponentPlusButton, viewHolder.opponentMinusButton);
        chechScore(myTeamScore, viewHolder.myTeamPlusButton, viewHolder.myTeamMinusButton);
        storeResults(myTeamScore, viewHolder.myTeamFirstNumberScore, viewHolder.myTeamSecondNumberScore);
        storeResults(opponentScore, viewHolder.opponentFirstNumberScore, viewHolder.opponentSecondNumberScore);

    }

    /**
     * Per-player types resend the goal context from the extras. Others post a team update with an
     * empty minute, which goes out as ":00".
     */
    protected void saveSituation() {

        if (situationType == SituationActivityData.SituationsTypes.GOALS || situationType == SituationActivityData.SituationsTypes.ASSISTS || situationType == SituationActivityData.SituationsTypes.RED_CARDS || situationType == SituationActivityData.SituationsTypes.YELLOW_CARDS) {
            new UpdatePlayerResultsTask(matchId, minute, score, goalPlayer).execute();
        } else {
            new UpdateSituationsTask(matchId, "", false).execute();
        }
    }

    /**
     * Sets button looks at the limits. At 99 only the plus shows pressed, and at 0 only the minus
     * does; the other button keeps its previous background. Between the limits both get their
     * selectors. Returns true only between the limits.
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

    /**
     * With no active connection the error dialog is shown and nothing loads, so the screen keeps
     * its current counts and lists.
     */
    private void getMatchInfo(int matchId) {

        if (isNetworkConnected()) {
            new DataLoadTask(matchId).execute();
        } else {
            UIUtils.showConnectionErrorDialog(this);
        }
    }

    /**
     * States in which saved in-progress player data decides the in and out lists. A match duration
     * of 80, 60 or 40 adds the third and fourth period states to the first and second half states.
     */
    private EnumSet<MatchState> getEnumSet(Match match) {

        if (match.getDuration() == 80 || match.getDuration() == 60 || match.getDuration() == 40) {
            return EnumSet.of(MatchState.STARTED_SECOND_HALF, MatchState.ENDED_FIRST_HALF,
                    MatchState.STARTED_FIRST_HALF, MatchState.ENDED_SECOND_HALF, MatchState.THIRD_HALF_STARTED,
                    MatchState.THIRD_HALF_ENDED, MatchState.FOURTH_HALF_STARTED);
        }
        return EnumSet.of(MatchState.STARTED_SECOND_HALF, MatchState.ENDED_FIRST_HALF,
                MatchState.STARTED_FIRST_HALF);
    }

    /**
     * Copies the pair of counts for the screen's type from the loaded match, then redraws both
     * counters.
     */
    private void setScore() {

        switch (situationType) {
            case YELLOW_CARDS:
                myTeamScore = match.getSituations().getYellowCars().getOwn();
                opponentScore = match.getSituations().getYellowCars().getOpponent();
                break;
            case RED_CARDS:
                myTeamScore = match.getSituations().getRedCards().getOwn();
                opponentScore = match.getSituations().getRedCards().getOpponent();
                break;
            case ASSISTS: // an assist screen sends the goal, with the score it makes
            case GOALS:
                myTeamScore = 0;
                opponentScore = 0;
                // Goal counts are used only when both sides are non-null; otherwise both stay 0.
                if (match.getScoreOwn() != null && match.getScoreOpponent() != null) {
                    myTeamScore = match.getScoreOwn();
                    opponentScore = match.getScoreOpponent();
                }
                break;
            case PENALTIES:
                myTeamScore = match.getSituations().getPenalties().getOwn();
                opponentScore = match.getSituations().getPenalties().getOpponent();
                break;
            case FREE_KICKS:
                myTeamScore = match.getSituations().getFreeKicks().getOwn();
                opponentScore = match.getSituations().getFreeKicks().getOpponent();
                break;
            case SHOT_ON_GOAL:
                myTeamScore = match.getSituations().getShotsOnGoal().getOwn();
                opponentScore = match.getSituations().getShotsOnGoal().getOpponent();
                break;
            case CORNERS:
                myTeamScore = match.getSituations().getCorners().getOwn();
                opponentScore = match.getSituations().getCorners().getOpponent();
                break;

            // The half-time score comes from the first entry of each period-score array, trimmed.
            // When the ground is not HOME the arrays are read crosswise, so own becomes opponent.
            // For example, a " 2" in the own-period array gives opponentScore 2. Text that does
            // not parse gives 0.
            case HALF_TIME_RESULT:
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
        }

        chechScore(opponentScore, viewHolder.opponentPlusButton, viewHolder.opponentMinusButton);
        chechScore(myTeamScore, viewHolder.myTeamPlusButton, viewHolder.myTeamMinusButton);
        storeResults(myTeamScore, viewHolder.myTeamFirstNumberScore, viewHolder.myTeamSecondNumberScore);
        storeResults(opponentScore, viewHolder.opponentFirstNumberScore, viewHolder.opponentSecondNumberScore);
    }

    /**
     * True only when an active network exists and reports connected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Loads the match on a worker thread. The value or the exception is carried in TaskResultData
     * to onPostExecute, which runs on the UI thread.
     */
    private class DataLoadTask extends AsyncTask<Void, Void, TaskResultData<MatchInfoRequestResult>> {

        private final int matchId;

        public DataLoadTask(int matchId) {
            this.matchId = matchId;
        }

        @Override
        protected TaskResultData<MatchInfoRequestResult> doInBackground(Void... params) {
            TaskResultData<MatchInfoRequestResult> taskResultData = new TaskResultData<MatchInfoRequestResult>();
            RestService restService = ((S2SApplication) getApplicationContext()).getRestService();

            try {
                MatchInfoRequestResult matchInfoRequestResult = restService.getMatchInfo(matchId);
                Log.v(TAG, "matchInfoRequestResult:" + matchInfoRequestResult.getAccess());
                taskResultData.setValue(matchInfoRequestResult);
            } catch (S2SException e) {
                taskResultData.setException(e);
            } catch (IOException e) {
                taskResultData.setException(e);
            }

            return taskResultData;
        }

        @Override
        protected void onPostExecute(TaskResultData<MatchInfoRequestResult> result) {
            super.onPostExecute(result);

            Exception e = result.getException();
            if (e == null) {

                // Replaces the shared static match before anything reads it below.
                match = result.getValue().getMatch();

                viewHolder.myTeamNameTextView.setText(match.getTeam().getName());
                viewHolder.opponentNameTextView.setText(match.getOpponent());

                // Counts are set before the lists, so the score shows even for team types, which
                // get no lists.
                setScore();

                // Cleared so repeated loads from onResume don't add the same players twice.
                inUsersList.clear();
                outUsersList.clear();

                if (situationType == SituationActivityData.SituationsTypes.GOALS || situationType == SituationActivityData.SituationsTypes.ASSISTS || situationType == SituationActivityData.SituationsTypes.RED_CARDS || situationType == SituationActivityData.SituationsTypes.YELLOW_CARDS) {

                    List<User> users = Arrays.asList(match.getParticipants().getPlayerUsers());
                    Map<Integer, InProgressPlayer> savedPlayers = MatchInProgressUtil.getSavedPlayers(SituationActivityWithClock.this, match.getId());
                    EnumSet<MatchState> enumSet = getEnumSet(match);
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(SituationActivityWithClock.this);
                    MatchState state = null;
                    // A missing key yields "", which valueOf rejects with
                    // IllegalArgumentException. state then stays null and the squad split below is
                    // used.
                    try {
                        state = MatchState.valueOf(sharedPreferences.getString(MATCH_STATE + matchId, ""));
                    } catch (IllegalArgumentException e1) {
                        state = null;
                    }
                    for (User user : users) {

                        int goalCounter = user.getStats().getGoals().getCounter();
                        int redCardCounter = user.getStats().getRedCards().getCounter();
                        int yellowCardCounter = user.getStats().getYelowCards().getCounter();

                        // While a listed period is under way, players marked N, NA or dash are
                        // skipped. Sent-off players with no saved record are skipped too. A player
                        // with a saved record not playing goes to the out list, and every other
                        // player goes to the in list. For example, a player with one red card
                        // whose saved record is not playing lands in the out list.
                        if (state != null && enumSet.contains(state)) {
                            InProgressPlayer player = savedPlayers.get(user.getId());
                            if (user.getParticipation().getPresentType() == Participation.PresentType.N ||
                                    user.getParticipation().getPresentType() == Participation.PresentType.NA ||
                                    user.getParticipation().getPresentType() == Participation.PresentType.dash) {

                            } else if ((redCardCounter >= 1 || yellowCardCounter >= 2) && (player == null || player.isPlaying())) {
                                // sent-off players still marked as playing are not listed
                            } else {
                                if (player != null && !player.isPlaying()) {
                                    outUsersList.add(user);
                                } else {
                                    inUsersList.add(user);
                                }
                            }
                        } else {
                            if (user.getParticipation().getPresentType() == Participation.PresentType.N ||
                                    user.getParticipation().getPresentType() == Participation.PresentType.NA ||
                                    user.getParticipation().getPresentType() == Participation.PresentType.dash) {

                            } else if (user.getMemberNo() == 16 || user.getMemberNo() == 17) {
                                outUsersList.add(user);
                            } else {
                                inUsersList.add(user);
                            }
                        }
                    }

                    // This local shadows the field, so the count fields keep the values setScore
                    // gave them.
                    int myTeamScore = 0;

                    if (match.getScoreOwn() != null && match.getScoreOpponent() != null) {
                        myTeamScore = match.getScoreOwn();
                    }

                    int redCardMyTeamCounter = match.getSituations().getRedCards().getOwn();
                    int yellowCardMyTeamCounter = match.getSituations().getYellowCars().getOwn();

                    SettingsManager settingsManager = new SettingsManager(SituationActivityWithClock.this);
                    // Both lists use the sort order built from the user's settings.
                    Comparator<User> comparator = settingsManager.createSortingComparator();

                    Collections.sort(inUsersList, comparator);
                    Collections.sort(outUsersList, comparator);

                    // The out list is shown once it has entries; this code never hides it again.
                    if (outUsersList.size() > 0) {
                        viewHolder.outUsersLIAdapterView.setVisibility(View.VISIBLE);
                    }

                    inPlayersAdapter.notifyDataSetChanged();
                    outPlayersAdapter.notifyDataSetChanged();
                }

            } else {

                // A failed load is only logged, and the screen keeps whatever it showed before.
                if (e instanceof IOException) {
                    Log.e(TAG, e.getMessage(), e);
                } else if (e instanceof S2SException) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Posts a team-side count for team-count types. Only the tapped side gets a value. The ternary
     * mixes int and String, so String.valueOf receives an Object: with isOwnTeam and myTeamScore
     * 3, own becomes "3" and opponent "". The minute gets ":00" appended, so "23" is sent as
     * "23:00".
     */
    private class UpdateSituationsTask extends AsyncTask<Void, Void, TaskResultData<BaseResponse>> {

        private final int matchId;
        private final String minute;
        private final boolean isOwnTeam;

        public UpdateSituationsTask(int matchId, String minute, boolean isOwnTeam) {
            this.matchId = matchId;
            this.minute = minute;
            this.isOwnTeam = isOwnTeam;
        }

        @Override
        protected TaskResultData<BaseResponse> doInBackground(Void... params) {

            TaskResultData<BaseResponse> taskResultData = new TaskResultData<BaseResponse>();

            // Types without a mapping throw IllegalArgumentException here, outside the try below.
            String type = getTypeForSituations(situationType);

            RestService restService = ((S2SApplication) getApplicationContext()).getRestService();

            try {
                BaseResponse baseResponse = restService.updateTeamSituationsWithTimerV2(String.valueOf(matchId), type, String.valueOf(isOwnTeam ? myTeamScore : ""),
                        String.valueOf(!isOwnTeam ? opponentScore : ""), currentPeriod, minute+":00");
                taskResultData.setValue(baseResponse);
            }
            catch (S2SException e) {
                taskResultData.setException(e);
            } catch (IOException e) {
                taskResultData.setException(e);
            }

            return taskResultData;
        }

        /**
         * Plural request names for each type. HALF_TIME_RESULT and any other unlisted type hit the
         * default and throw.
         */
        protected String getTypeForSituations(SituationActivityData.SituationsTypes situationType) {
            String situation = "";
            switch (situationType) {
                case YELLOW_CARDS:
                    situation = "yellow_cards";
                    break;
                case RED_CARDS:
                    situation = "red_cards";
                    break;
                case GOALS:
                    situation = "goals";
                    break;
                case ASSISTS:
                    situation = "assists";
                    break;
                case PENALTIES:
                    situation = "penalties";
                    break;
                case FREE_KICKS:
                    situation = "free_kicks";
                    break;
                case SHOT_ON_GOAL:
                    situation = "shots_on_goal";
                    break;
                case CORNERS:
                    situation = "corners";
                    break;
                default:
                    throw new IllegalArgumentException("invalid type param");
            }

            return situation;
        }

        @Override
        protected void onPostExecute(TaskResultData<BaseResponse> result) {

            super.onPostExecute(result);
            Exception e = result.getException();
            if (e == null) {
                finish();
            } else {
                // The change was not saved, so the count shown is put back.
                if (isOwnTeam) {
                    myTeamScore = performMinus(myTeamScore);
                } else {
                    opponentScore = performMinus(opponentScore);
                }
                checkAndStoreScore();
                UIUtils.showConnectionErrorDialog(SituationActivityWithClock.this);

                if (e instanceof IOException) {
                    Log.e(TAG, e.getMessage(), e);
                } else if (e instanceof S2SException) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Posts a per-player event. The players map pairs the player id with the count. A playerId of
     * -1, the opponent path from plusTotalScore, leaves the map empty.
     */
    private class UpdatePlayerResultsTask extends AsyncTask<Void, Void, TaskResultData<BaseResponse>> {

        private final int matchId;
        private final String minute;
        private final int score;
        private final int playerId;

        public UpdatePlayerResultsTask(int matchId, String minute, int score, int player) {
            this.matchId = matchId;
            this.minute = minute;
            this.score = score;
            this.playerId = player;
        }

        @Override
        protected TaskResultData<BaseResponse> doInBackground(Void... params) {

            TaskResultData<BaseResponse> taskResultData = new TaskResultData<BaseResponse>();

            String type = getTypeForPlayer(situationType);

            SparseArray<String> players = new SparseArray<String>();

            if (playerId != -1) {
                // For an assist after a goal the map holds the scorer and the goal number from the
                // extras, not the tapped player and this task's score.
                if (situationType == SituationActivityData.SituationsTypes.ASSISTS && goalPlayer != 0) {
                    players.put(goalPlayer, String.valueOf(SituationActivityWithClock.this.score));
                } else {
                    players.put(playerId, String.valueOf(score));
                }
            }

            // Refreshes currentPeriod from the stored match state on the worker thread just before
            // sending.
            getPeriod();
            RestService restService = ((S2SApplication) getApplicationContext()).getRestService();
            try {

                BaseResponse baseResponse = null;

                // Assist after a goal: the request is sent as a "goal" for the scorer, with the
                // assisting player's id in playerId. An assist without a scorer is sent as
                // "assist" for the tapped player.
                if (situationType == SituationActivityData.SituationsTypes.ASSISTS && goalPlayer != 0) {
                    // Uses the activity's minute field, the goal's time from the extras, not this
                    // task's minute.
                    baseResponse = restService.updateSituationsForPlayerV2(String.valueOf(matchId), "goal", String.valueOf(myTeamScore), String.valueOf(opponentScore), currentPeriod, SituationActivityWithClock.this.minute+":00", "" + playerId, players, false);
                }  else if (situationType == SituationActivityData.SituationsTypes.ASSISTS && goalPlayer == 0) {
                    baseResponse = restService.updateSituationsForPlayerV2(String.valueOf(matchId), type, String.valueOf(myTeamScore), String.valueOf(opponentScore), currentPeriod, minute+":00", "" + playerId, players, false);
                } else {
                    // Non-assist types send an empty player-id argument and rely on the players
                    // map.
                    baseResponse = restService.updateSituationsForPlayerV2(String.valueOf(matchId), type, String.valueOf(myTeamScore), String.valueOf(opponentScore), currentPeriod, minute+":00", "", players, false);
                }

                taskResultData.setValue(baseResponse);

            }
            catch (S2SException e) {
                taskResultData.setException(e);
            } catch (IOException e) {
                taskResultData.setException(e);
            }

            return taskResultData;
        }

        /**
         * Singular request names. Only the four per-player types map; any other type throws.
         */
        protected String getTypeForPlayer(SituationActivityData.SituationsTypes situationType) {
            String situation = "";
            switch (situationType) {
                case YELLOW_CARDS:
                    situation = "yellow_card";
                    break;
                case RED_CARDS:
                    situation = "red_card";
                    break;
                case GOALS:
                    situation = "goal";
                    break;
                case ASSISTS:
                    situation = "assist";
                    break;
                default:
                    throw new IllegalArgumentException("invalid type param");
            }

            return situation;
        }

        @Override
        protected void onPostExecute(TaskResultData<BaseResponse> result) {
            super.onPostExecute(result);
            Exception e = result.getException();
            if (e == null) {

                final MatchState gatMatchState = MatchUtils.gatMatchState(SituationActivityWithClock.this, matchId);

                if (!MatchUtils.isMatchInProgress(gatMatchState) && (gatMatchState == MatchState.NOT_STARTED && match.isPlayed())) {
                    MatchUtils.setMatchStateToEnded(SituationActivityWithClock.this, matchId);
                }

                finish();
            } else {

                if (e instanceof IOException) {
                    Log.e(TAG, e.getMessage(), e);
                } else if (e instanceof S2SException) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Maps the stored match state to periods 1 to 4, and NOT_STARTED to 0. A null state, or any
     * other state such as an ended period, leaves currentPeriod as it was.
     */
    private void getPeriod() {

        MatchState state = MatchUtils.gatMatchState(this, matchId);
        if (state!=null){
            switch (state) {
                case NOT_STARTED:
                    currentPeriod = 0;
                    break;
                case STARTED_FIRST_HALF:
                    currentPeriod = 1;
                    break;
                case STARTED_SECOND_HALF:
                    currentPeriod = 2;
                    break;
                case THIRD_HALF_STARTED:
                    currentPeriod = 3;
                    break;
                case FOURTH_HALF_STARTED:
                    currentPeriod = 4;
                    break;
            }
        }
    }

    /**
     * Posts both current counts as the half-time result. Success closes the screen; a failure is
     * only logged, with no rollback.
     */
    private class UpdateHalfTimeTask extends AsyncTask<Void, Void, TaskResultData<BaseResponse>> {

        private final int matchId;

        public UpdateHalfTimeTask(int matchId) {
            this.matchId = matchId;
        }

        @Override
        protected TaskResultData<BaseResponse> doInBackground(Void... params) {

            TaskResultData<BaseResponse> taskResultData = new TaskResultData<BaseResponse>();

            RestService restService = ((S2SApplication) getApplicationContext()).getRestService();

            try {

                BaseResponse baseResponse = restService.updateHalfTimeResult(String.valueOf(matchId), String.valueOf(myTeamScore), String.valueOf(opponentScore));

                taskResultData.setValue(baseResponse);

            }
            catch (S2SException e) {
                taskResultData.setException(e);
            } catch (IOException e) {
                taskResultData.setException(e);
            }

            return taskResultData;
        }

        @Override
        protected void onPostExecute(TaskResultData<BaseResponse> result) {
            super.onPostExecute(result);
            Exception e = result.getException();
            if (e == null) {

                finish();
            } else {

                if (e instanceof IOException) {
                    Log.e(TAG, e.getMessage(), e);
                } else if (e instanceof S2SException) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }
    }

    /**
     * View references looked up once in onCreate and shared by every redraw.
     */
    private class ViewHolder {

        public TextView situationTitileTextView;
        public LinearAdapterView<User> inUsersLinearAdapterView;
        public LinearAdapterView<User> outUsersLIAdapterView;
        public Button opponentPlusButton;
        public Button opponentMinusButton;
        public Button myTeamPlusButton;
        public Button myTeamMinusButton;
        public Button saveButton;

        public TextView myTeamNameTextView;
        public ImageView myTeamFirstNumberScore;
        public ImageView myTeamSecondNumberScore;
        public TextView opponentNameTextView;
        public ImageView opponentFirstNumberScore;
        public ImageView opponentSecondNumberScore;
        public ImageView register_result_type_img;

    }

    /**
     * Writes STARTED_FIRST_HALF under the same key that DataLoadTask reads. commit() writes
     * synchronously.
     */
    protected void saveMatchState() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putString(MATCH_STATE + matchId, MatchState.STARTED_FIRST_HALF.toString());
        editor.commit();
    }

    /**
     * Returns the drawable for a single digit 0 to 9, and 0 for any other value.
     */
    public static int getImageResourse(int number) {
        int image = 0;
        switch (number) {
            case 0:
                image = R.drawable.icon_0;
                break;
            case 1:
                image = R.drawable.icon_1;
                break;
            case 2:
                image = R.drawable.icon_2;
                break;
            case 3:
                image = R.drawable.icon_3;
                break;
            case 4:
                image = R.drawable.icon_4;
                break;
            case 5:
                image = R.drawable.icon_5;
                break;
            case 6:
                image = R.drawable.icon_6;
                break;
            case 7:
                image = R.drawable.icon_7;
                break;
            case 8:
                image = R.drawable.icon_8;
                break;
            case 9:
                image = R.drawable.icon_9;
                break;
        }
        return image;
    }

    /**
     * Lowers by one but never below 0, so 0 stays 0.
     */
    static int performMinus(int score) {

        int result = score - 1;

        if (result < 0) {
            result = 0;
        }

        return result;
    }

    /**
     * Raises by one but never above 99, the largest value storeResults can draw in two digits.
     */
    static int performPlus(int score) {
        int result = score + 1;

        if (result > 99) {
            result = 99;
        }
        return result;
    }

    @Override
    public boolean plusTotalScore(int numberGoal, int playerId,boolean isAskForAssist) {

        if (numberGoal == opponentScore && playerId == -1) {
            chechScore(opponentScore, viewHolder.opponentPlusButton, viewHolder.opponentMinusButton);
            storeResults(opponentScore, viewHolder.opponentFirstNumberScore, viewHolder.opponentSecondNumberScore);
            timerManager = new TimerManager(this, String.valueOf(matchId));
            new UpdatePlayerResultsTask(matchId, timerManager.getStringCurrentTimeInMint(), opponentScore, playerId).execute();
            return false;
        } else {
            myTeamScore = performPlus(myTeamScore);
            timerManager = new TimerManager(this, String.valueOf(matchId));
            chechScore(myTeamScore, viewHolder.myTeamPlusButton, viewHolder.myTeamMinusButton);
            storeResults(myTeamScore, viewHolder.myTeamFirstNumberScore, viewHolder.myTeamSecondNumberScore);

            // Only with an automatic clock on a goal screen, and when the caller asks for it, a
            // minute dialog opens, prefilled with the clock minute. The chosen time then goes to
            // minutePickedListner instead of posting now.
            if (new MatchManagerPreferences(this).getMatchClockIsAutomatic(""+matchId) && situationType == SituationActivityData.SituationsTypes.GOALS && isAskForAssist) {
                UIUtils.showMint(this, "", timerManager.getStringCurrentTimeInMint(), numberGoal, playerId, minutePickedListner);
            } else {
                new UpdatePlayerResultsTask(matchId, timerManager.getStringCurrentTimeInMint(), numberGoal, playerId).execute();
            }
            return false;
        }
    }

    @Override
    public void minusTotalScore() {

        myTeamScore = performMinus(myTeamScore);
        chechScore(myTeamScore, viewHolder.myTeamPlusButton, viewHolder.myTeamMinusButton);
        storeResults(myTeamScore, viewHolder.myTeamFirstNumberScore, viewHolder.myTeamSecondNumberScore);
    }


}
