/*
 * Lets the user view and edit the own and opponent tallies for one kind of match situation (goals,
 * assists, cards, half-time result, free kicks, corners, shots on goal, penalties) and send them
 * to the REST service. onCreate reads the SituationActivityData extra, wires the views and picks
 * which controls show. onResume starts DataLoadTask, which stores the loaded match in the static
 * match field, seeds both scores through setScore and, for player-based types, fills the in and
 * out player lists behind two SituationPlayersAdapters. Button clicks and the ScoreChangeListener
 * callbacks change the scores one step at a time and redraw them as digit images. Save starts one
 * of three AsyncTasks by type, and the isDataChanged flag decides whether back asks first or just
 * finishes.
 */
package com.s2s.fm;

import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.s2s.fm.SituationPlayersAdapter.ScoreChangeListener;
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
 * The activity itself handles the four plus/minus buttons and the save button through onClick, and
 * receives the plusTotalScore and minusTotalScore callbacks as a ScoreChangeListener.
 */
public class SituationActivity extends BaseActivity implements OnClickListener,
        ScoreChangeListener {
    private static final String TAG = "SituationActivity";

    /**
     * SITUATIONS_DATA and MATCH_PERIOD are intent extra keys read in onCreate. MATCH_STATE is used
     * as a prefix for preference keys joined with the match id, so match 12 uses the key
     * "current_match_state12".
     */
    public static final String SITUATIONS_DATA = "situations_data";
    public static final String MATCH_STATE = "current_match_state";
    public static final String MATCH_PERIOD = "match_period";

    /**
     * Static, so it is shared by every instance of this activity and outlives any one of them.
     * DataLoadTask sets it on a successful load, the save tasks read it, and saveSituation
     * compares its id with matchId before sending player results.
     */
    public static Match match;
    private ViewHolder viewHolder;
    /**
     * The two tallies edited on this screen. Both start at zero until DataLoadTask seeds them, and
     * every save task sends them as decimal strings.
     */
    private int myTeamScore;
    private int opponentScore;
    /**
     * Read from the SITUATIONS_DATA extra; supplies the match id, the situation type integer, the
     * title text and the header image.
     */
    private SituationActivityData situationActivityData;
    private SituationPlayersAdapter inPlayersAdapter;
    private SituationPlayersAdapter outPlayersAdapter;
    /**
     * These list objects are handed to the adapters once in onCreate; DataLoadTask clears and
     * refills them in place, so replacing either list would leave its adapter showing stale rows.
     */
    private List<User> inUsersList = new ArrayList<User>();
    private List<User> outUsersList = new ArrayList<User>();
    private TimerManager timerManager;
    private int matchId;
    /**
     * Decoded once from the integer in situationActivityData; it decides which controls show, how
     * setScore seeds the scores, which players are listed and which save task runs.
     */
    private SituationsTypes situationType;
    /**
     * Set by any score change, cleared when a save starts and set again when a save fails; the
     * back button reads it to choose between a confirmation dialog and finishing at once.
     */
    private boolean isDataChanged = false;
    /**
     * Read from the MATCH_PERIOD extra; getInt gives 0 when the key is absent.
     */
    private int matchPeriod = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below, or each lookup returns null.
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.register_result);

        this.viewHolder = new ViewHolder();
        this.viewHolder.situationTitileTextView = (TextView) findViewById(R.id.register_result_type);
        this.viewHolder.register_result_type_img = (ImageView) findViewById(R.id.register_result_type_img);
        this.viewHolder.myTeamNameTextView = (TextView) findViewById(R.id.register_result_my_team_name);
        this.viewHolder.opponentNameTextView = (TextView) findViewById(R.id.register_result_opponent_team_name);
        this.viewHolder.myTeamFirstNumberScore = (ImageView) findViewById(R.id.register_result_my_first_number);
        this.viewHolder.myTeamSecondNumberScore = (ImageView) findViewById(R.id.register_result_my_second_number);
        this.viewHolder.opponentFirstNumberScore = (ImageView) findViewById(R.id.register_result_opponent_first_number);
        this.viewHolder.opponentSecondNumberScore = (ImageView) findViewById(R.id.register_result_opponent_secondnumber);
        this.viewHolder.opponentPlusButton = (Button) findViewById(R.id.register_opponent_plus);
        this.viewHolder.opponentPlusButton.setOnClickListener(this);
        this.viewHolder.opponentMinusButton = (Button) findViewById(R.id.register_opponent_minus);
        this.viewHolder.opponentMinusButton.setOnClickListener(this);
        this.viewHolder.myTeamPlusButton = (Button) findViewById(R.id.register_my_plus);
        this.viewHolder.myTeamPlusButton.setOnClickListener(this);
        this.viewHolder.myTeamMinusButton = (Button) findViewById(R.id.register_my_minus);
        this.viewHolder.myTeamMinusButton.setOnClickListener(this);
        this.viewHolder.saveButton = (Button) findViewById(R.id.register_results_save);
        this.viewHolder.saveButton.setOnClickListener(this);
        // Save stays disabled until DataLoadTask succeeds, so no save can be started before the
        // match is loaded and the scores are seeded from it.
        this.viewHolder.saveButton.setEnabled(false);

        // Precondition: the intent must carry extras holding a SituationActivityData under
        // SITUATIONS_DATA; without them the calls below fail with a NullPointerException.
        this.situationActivityData = this.getIntent().getExtras()
                .getParcelable(SITUATIONS_DATA);
        matchPeriod = this.getIntent().getExtras().getInt(MATCH_PERIOD);
        matchId = this.situationActivityData.getMatchId();
        situationType = SituationsTypes
                .integerToSituation(this.situationActivityData.getType());

        // Must run after situationType is decoded and after the plus/minus buttons are looked up,
        // because it changes their visibility and switches on the type.
        checkType();

        // The adapter receives the shared inUsersList, so DataLoadTask can refill it in place and
        // only needs notifyDataSetChanged to show the new rows.
        viewHolder.inUsersLinearAdapterView = (LinearAdapterView<User>) findViewById(R.id.register_results_has_stats);
        inPlayersAdapter = new SituationPlayersAdapter(this, this, inUsersList);
        viewHolder.inUsersLinearAdapterView.setAdapter(inPlayersAdapter);
        // Each adapter is told the situation type right after creation, before any data arrives.
        inPlayersAdapter.setSituationType(situationType);

        viewHolder.outUsersLIAdapterView = (LinearAdapterView<User>) findViewById(R.id.register_results_not_stats);
        outPlayersAdapter = new SituationPlayersAdapter(this, this,
                outUsersList);
        viewHolder.outUsersLIAdapterView.setAdapter(outPlayersAdapter);
        outPlayersAdapter.setSituationType(situationType);

        // The title text and image both come from the situation data, with the image resolved
        // against this context.
        viewHolder.situationTitileTextView.setText(this.situationActivityData
                .getSituationType());
        viewHolder.register_result_type_img
                .setImageResource(this.situationActivityData
                        .getSituationTypeImageWitoutClockV2(this));

        // First draw with both scores still zero: chechScore gives each minus button its
        // pressed-limit background and storeResults shows a single 0 digit for each side.
        chechScore(opponentScore, viewHolder.opponentPlusButton,
                viewHolder.opponentMinusButton);
        chechScore(myTeamScore, viewHolder.myTeamPlusButton,
                viewHolder.myTeamMinusButton);

        storeResults(myTeamScore, viewHolder.myTeamFirstNumberScore,
                viewHolder.myTeamSecondNumberScore);
        storeResults(opponentScore, viewHolder.opponentFirstNumberScore,
                viewHolder.opponentSecondNumberScore);

        ((ImageView) this.findViewById(R.id.back_button))
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With unsaved changes, DialogUtil shows an action dialog in place of
                        // leaving; otherwise the activity finishes at once.
                        if (isDataChanged) {
                            DialogUtil.showActionDialog(SituationActivity.this,
                                    null);
                        } else {
                            finish();
                        }
                    }
                });
    }

    /**
     * Hides the save button for goals, assists, both card types and the half-time result, and
     * shows it for every other type.
     */
    private void handleSaveButtonVisiblity() {
        switch (situationType) {
            case ASSISTS:
            case RED_CARDS:
            case YELLOW_CARDS:
            case GOALS:
            case HALF_TIME_RESULT:
                viewHolder.saveButton.setVisibility(View.GONE);
                break;
            default:
                viewHolder.saveButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Chooses the score controls for the situation type. Counted types and the half-time result
     * show the own-team plus and minus buttons, goals and cards hide them, and any type not named
     * falls to the default, which shows them. Assists hide the opponent title, the opponent score
     * layout and the own score layout, so neither score is shown.
     */
    private void checkType() {
        switch (situationType) {
            case FREE_KICKS:
            case CORNERS:
            case SHOT_ON_GOAL:
            case PENALTIES:
            case HALF_TIME_RESULT:
                viewHolder.myTeamPlusButton.setVisibility(View.VISIBLE);
                viewHolder.myTeamMinusButton.setVisibility(View.VISIBLE);
                break;
            case GOALS:
            case RED_CARDS:
            case YELLOW_CARDS:
                viewHolder.myTeamPlusButton.setVisibility(View.GONE);
                viewHolder.myTeamMinusButton.setVisibility(View.GONE);
                break;
            case ASSISTS:
                ((TextView) this
                        .findViewById(R.id.register_result_opponent_title))
                        .setVisibility(View.GONE);
                ((LinearLayout) this
                        .findViewById(R.id.register_result_opponent))
                        .setVisibility(View.GONE);
                ((LinearLayout) this
                        .findViewById(R.id.register_result_my_layout))
                        .setVisibility(View.GONE);
                break;
            default:
                viewHolder.myTeamPlusButton.setVisibility(View.VISIBLE);
                viewHolder.myTeamMinusButton.setVisibility(View.VISIBLE);
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so returning to this screen reloads the match
        // and a successful load reseeds the scores and player lists, replacing values edited
        // before.
        getMatchInfo(matchId);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Draws a score as one or two digit images. For 7 the first image shows digit 7 and the second
     * is hidden. For 42, i = 42 % 10 = 2 and first = (42 - 2) / 10 = 4, so the images show 4 and
     * 2. The split is meant for 0..99; a negative value or a first digit above 9 has no drawable
     * in getImageResourse and gets resource 0.
     */
    public static void storeResults(int int_result, ImageView first_number,
                                    ImageView second_number) {
        if (int_result < 10) {
            first_number
                    .setImageResource(SituationActivity.getImageResourse(int_result));
            second_number.setVisibility(View.GONE);
        } else {

            int i = int_result % 10;

            int first = (int_result - i) / 10;
            int second = i;

            first_number
                    .setImageResource(SituationActivity.getImageResourse(first));
            second_number.setVisibility(View.VISIBLE);
            second_number
                    .setImageResource(SituationActivity.getImageResourse(second));
        }
    }

    /**
     * Maps a single digit 0..9 to its drawable; for any other value res stays 0, which is not a
     * drawable id in R.
     */
    public static int getImageResourse(int i_res) {

        int res = 0;
        switch (i_res) {
            case 0:
                res = R.drawable.icon_0;
                break;
            case 1:
                res = R.drawable.icon_1;
                break;
            case 2:
                res = R.drawable.icon_2;
                break;
            case 3:
                res = R.drawable.icon_3;
                break;
            case 4:
                res = R.drawable.icon_4;
                break;
            case 5:
                res = R.drawable.icon_5;
                break;
            case 6:
                res = R.drawable.icon_6;
                break;
            case 7:
                res = R.drawable.icon_7;
                break;
            case 8:
                res = R.drawable.icon_8;
                break;
            case 9:
                res = R.drawable.icon_9;
                break;
        }
        return res;
    }

    /**
     * Each of the four score buttons marks the data changed and moves one score by one, held
     * within 0..99 by performPlus and performMinus. Save clears the flag and starts saveSituation.
     * After any click, save included, both sides are redrawn. Example: opponent at 98 and plus
     * tapped gives 99, and chechScore gives the plus button its limit background; a further tap
     * leaves 99.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_my_minus:
                isDataChanged = true;
                myTeamScore = performMinus(myTeamScore);
                break;
            case R.id.register_my_plus:
                isDataChanged = true;
                myTeamScore = performPlus(myTeamScore);
                break;
            case R.id.register_opponent_minus:
                isDataChanged = true;
                opponentScore = performMinus(opponentScore);
                break;
            case R.id.register_opponent_plus:
                isDataChanged = true;
                opponentScore = performPlus(opponentScore);
                break;

            case R.id.register_results_save:
                isDataChanged = false;
                saveSituation();
                break;
        }
        // The redraw runs for both sides whatever button was tapped, so the images and button
        // backgrounds always match the current scores.
        chechScore(opponentScore, viewHolder.opponentPlusButton,
                viewHolder.opponentMinusButton);
        chechScore(myTeamScore, viewHolder.myTeamPlusButton,
                viewHolder.myTeamMinusButton);

        storeResults(myTeamScore, viewHolder.myTeamFirstNumberScore,
                viewHolder.myTeamSecondNumberScore);
        storeResults(opponentScore, viewHolder.opponentFirstNumberScore,
                viewHolder.opponentSecondNumberScore);
    }

    /**
     * Sends the current scores with the request that fits the type. Goals, assists and both card
     * types go through UpdatePlayerResultsTask, which also sends per-player counters taken from
     * the static match. The half-time result uses UpdateHalfTimeTask and every other type
     * UpdateSituationsTask. Each task finishes the activity on success.
     */
    protected void saveSituation() {
        // The flag is cleared when the request starts. A failed save sets it again, so back
        // still prompts before the edits are lost.
        isDataChanged = false;
        if (situationType == SituationsTypes.GOALS
                || situationType == SituationsTypes.ASSISTS
                || situationType == SituationsTypes.RED_CARDS
                || situationType == SituationsTypes.YELLOW_CARDS) {
            // The player task reads its players from the static match, which may be null or may
            // belong to a different match loaded by another instance, so the save is refused
            // unless the ids agree and the flag is restored so back still prompts.
            if (match == null || match.getId() != matchId) {
                isDataChanged = true;
                return;
            }
            UpdatePlayerResultsTask playerResultsTask = new UpdatePlayerResultsTask(
                    matchId);
            playerResultsTask.execute();
        } else if (situationType == SituationsTypes.HALF_TIME_RESULT) {
            UpdateHalfTimeTask updateHalfTimeTask = new UpdateHalfTimeTask(
                    matchId);
            updateHalfTimeTask.execute();
        } else {
            UpdateSituationsTask updateSituationsTask = new UpdateSituationsTask(
                    matchId);
            updateSituationsTask.execute();
        }
    }

    /**
     * Gives the plus and minus buttons a limit look. At 99 only the plus button gets its clicked
     * icon, at 0 only the minus button; the other button keeps whatever background it had. For any
     * other value both return to their selectors and the method returns true; at either limit it
     * returns false.
     */
    static boolean chechScore(int int_score, Button btn_plus, Button btn_minus) {
        boolean res = false;
        if (int_score == 99) {
            btn_plus.setBackgroundResource(R.drawable.icon_plus_clicked);
            res = false;
        } else if (int_score == 0) {
            btn_minus.setBackgroundResource(R.drawable.icon_minus_clicked);
            res = false;
        } else {
            btn_plus.setBackgroundResource(R.drawable.plus_button_selector);
            btn_minus.setBackgroundResource(R.drawable.minus_button_selector);
            res = true;
        }

        return res;
    }

    /**
     * The load runs only with an active connection; without one a connection error dialog is
     * shown, no load starts and save stays disabled.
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
     * Returns the match states in which the saved in-progress player data splits the roster into
     * in and out lists. A duration of 80, 60 or 40 adds the end of the second half and the third
     * and fourth period states to the three base states. Any other duration, for example 90, gives
     * only STARTED_FIRST_HALF, ENDED_FIRST_HALF and STARTED_SECOND_HALF.
     */
    private EnumSet<MatchState> getEnumSet(Match match) {
        if (match.getDuration() == 80 || match.getDuration() == 60
                || match.getDuration() == 40) {
            return EnumSet.of(MatchState.STARTED_SECOND_HALF,
                    MatchState.ENDED_FIRST_HALF, MatchState.STARTED_FIRST_HALF,
                    MatchState.ENDED_SECOND_HALF, MatchState.THIRD_HALF_STARTED,
                    MatchState.THIRD_HALF_ENDED, MatchState.FOURTH_HALF_STARTED);
        }
        return EnumSet.of(MatchState.STARTED_SECOND_HALF,
                MatchState.ENDED_FIRST_HALF, MatchState.STARTED_FIRST_HALF);
    }

    /**
     * Seeds both scores from the loaded match according to the type, then redraws both sides.
     * Goals use the match totals, or 0:0 unless both totals are set. Card and counted types read
     * own and opponent from the matching entry in the match situations. A type with no case here,
     * such as assists, keeps the current scores.
     */
    private void setScore() {
        switch (situationType) {
            case GOALS:
                myTeamScore = 0;
                opponentScore = 0;
                // Both totals must be present for them to be used; if either is null the score
                // stays 0:0.
                if (match.getScoreOwn() != null && match.getScoreOpponent() != null) {
                    myTeamScore = match.getScoreOwn();
                    opponentScore = match.getScoreOpponent();
                }
                break;
            case HALF_TIME_RESULT:
                // The first entry of each period array is the half-time score, parsed after
                // trimming, and text that does not parse as a number gives 0. For a home match the
                // arrays map straight to own and opponent. Otherwise they swap: with
                // getScoreOwnPeriod()[0] = " 2" and getScoreOpponentPeriod()[0] = "1",
                // opponentScore becomes 2 and myTeamScore 1.
                if (match.getGround() == GroundType.HOME) {
                    try {
                        opponentScore = Integer.valueOf(match
                                .getScoreOpponentPeriod()[0].trim());
                    } catch (NumberFormatException e) {
                        opponentScore = 0;
                    }
                    try {
                        myTeamScore = Integer.valueOf(match.getScoreOwnPeriod()[0]
                                .trim());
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
                        myTeamScore = Integer.valueOf(match
                                .getScoreOpponentPeriod()[0].trim());
                    } catch (NumberFormatException e) {
                        myTeamScore = 0;
                    }
                }
                break;
            case RED_CARDS:
                myTeamScore = match.getSituations().getRedCards().getOwn();
                opponentScore = match.getSituations().getRedCards().getOpponent();
                break;
            case YELLOW_CARDS:
                myTeamScore = match.getSituations().getYellowCars().getOwn();
                opponentScore = match.getSituations().getYellowCars()
                        .getOpponent();
                break;
            case FREE_KICKS:
                myTeamScore = match.getSituations().getFreeKicks().getOwn();
                opponentScore = match.getSituations().getFreeKicks().getOpponent();
                break;
            case CORNERS:
                myTeamScore = match.getSituations().getCorners().getOwn();
                opponentScore = match.getSituations().getCorners().getOpponent();
                break;
            case SHOT_ON_GOAL:
                myTeamScore = match.getSituations().getShotsOnGoal().getOwn();
                opponentScore = match.getSituations().getShotsOnGoal()
                        .getOpponent();
                break;
            case PENALTIES:
                myTeamScore = match.getSituations().getPenalties().getOwn();
                opponentScore = match.getSituations().getPenalties()
                        .getOpponent();
                break;
        }

        chechScore(opponentScore, viewHolder.opponentPlusButton,
                viewHolder.opponentMinusButton);
        chechScore(myTeamScore, viewHolder.myTeamPlusButton,
                viewHolder.myTeamMinusButton);

        storeResults(myTeamScore, viewHolder.myTeamFirstNumberScore,
                viewHolder.myTeamSecondNumberScore);
        storeResults(opponentScore, viewHolder.opponentFirstNumberScore,
                viewHolder.opponentSecondNumberScore);
    }

    /**
     * Loads the match info off the UI thread. doInBackground stores either the result or the
     * caught exception in a TaskResultData, and onPostExecute on the UI thread applies a success
     * or handles the failure.
     */
    private class DataLoadTask extends
            AsyncTask<Void, Void, TaskResultData<MatchInfoRequestResult>> {

        private final int matchId;

        public DataLoadTask(int matchId) {
            this.matchId = matchId;
        }

        @Override
        protected TaskResultData<MatchInfoRequestResult> doInBackground(
                Void... params) {
            TaskResultData<MatchInfoRequestResult> taskResult = new TaskResultData<MatchInfoRequestResult>();
            // The RestService comes from the application object, which must be an S2SApplication.
            S2SApplication app = (S2SApplication) SituationActivity.this
                    .getApplicationContext();
            RestService restService = app.getRestService();
            try {
                // Only S2SException and IOException are caught and stored; any other exception
                // ends the task without a TaskResultData.
                MatchInfoRequestResult matchInfoRequestResult = restService
                        .getMatchInfo(matchId);
                Log.v(TAG,
                        "matchInfoRequestResult:"
                                + matchInfoRequestResult.getAccess());
                taskResult.setValue(matchInfoRequestResult);
            } catch (S2SException e) {
                taskResult.setException(e);
            } catch (IOException e) {
                taskResult.setException(e);
            }
            return taskResult;
        }

        @Override
        protected void onPostExecute(
                TaskResultData<MatchInfoRequestResult> taskResult) {
            super.onPostExecute(taskResult);
            @SuppressWarnings("VariableNotUsedInsideIf")
            Exception exception = taskResult.getException();
            if (exception == null) {
                MatchInfoRequestResult matchInfoRequestResult = taskResult
                        .getValue();

                // Stored in the static field before anything else, because setScore, the lists
                // below and the save tasks all read match.
                match = matchInfoRequestResult.getMatch();

                viewHolder.myTeamNameTextView.setText(match.getTeam()
                        .getName());
                viewHolder.opponentNameTextView.setText(match.getOpponent());

                // Save is enabled only after setScore has seeded the scores from the server.
                setScore();
                viewHolder.saveButton.setEnabled(true);

                // Clearing first keeps repeated resumes from listing the same players twice.
                inUsersList.clear();
                outUsersList.clear();
                // Only player-based types build player lists; for every other type both lists stay
                // empty.
                if (situationType == SituationsTypes.GOALS
                        || situationType == SituationsTypes.ASSISTS
                        || situationType == SituationsTypes.RED_CARDS
                        || situationType == SituationsTypes.YELLOW_CARDS) {
                    List<User> usersList = Arrays.asList(match
                            .getParticipants().getPlayerUsers());
                    // Saved in-progress data for this match, keyed by user id; it is looked up
                    // only in the in-progress branch below.
                    Map<Integer, InProgressPlayer> players = MatchInProgressUtil
                            .getSavedPlayers(SituationActivity.this,
                                    match.getId());
                    EnumSet<MatchState> enumSet = getEnumSet(match);
                    SharedPreferences pref = PreferenceManager
                            .getDefaultSharedPreferences(SituationActivity.this);
                    // The state is read from the preference key MATCH_STATE + matchId. A missing
                    // key gives "", valueOf rejects it with IllegalArgumentException and the state
                    // stays null, which sends every player through the member-number split below.
                    MatchState currentMatchState = null;
                    try {
                        currentMatchState = MatchState
                                .valueOf(pref.getString(MATCH_STATE + matchId,
                                        ""));
                    } catch (IllegalArgumentException e) {
                        // do nothing
                    }
                    // These sums cover every player in the roster, listed or not, so the
                    // remainders worked out below are what no player accounts for.
                    int goalStat = 0;
                    int redCardStat = 0;
                    int yellowCardStat = 0;
                    for (User user : usersList) {
                        goalStat += user.getStats().getGoals().getCounter();
                        redCardStat += user.getStats().getRedCards().getCounter();
                        yellowCardStat += user.getStats().getYelowCards().getCounter();
                        // In a tracked match state, players marked N, NA or dash are skipped. A
                        // listed player goes to the out list when the saved data says they are not
                        // playing, otherwise to the in list. Example: one red card and still
                        // playing means the player is not listed.
                        if (currentMatchState != null
                                && enumSet.contains(currentMatchState)) {
                            InProgressPlayer player = players.get(user.getId());
                            // sent-off players are listed only once they are no longer playing
                            if (user.getParticipation().getPresentType() != PresentType.N
                                    && user.getParticipation().getPresentType() != PresentType.NA
                                    && user.getParticipation().getPresentType() != PresentType.dash
                                    && ((user.getStats().getRedCards()
                                    .getCounter() < 1
                                    && user.getStats().getYelowCards()
                                    .getCounter() < 2) || !player
                                    .isPlaying())) {
                                if (!player.isPlaying()) {
                                    outUsersList.add(user);
                                } else {
                                    inUsersList.add(user);
                                }
                            }
                        } else {
                            // Outside a tracked state, each present player with member number 16
                            // or 17 goes to the out list and every other present player to the in
                            // list.
                            if (user.getParticipation().getPresentType() != PresentType.N
                                    && user.getParticipation().getPresentType() != PresentType.NA
                                    && user.getParticipation().getPresentType() != PresentType.dash) {
                                if (user.getMemberNo() == 16
                                        || user.getMemberNo() == 17) {
                                    outUsersList.add(user);
                                } else {
                                    inUsersList.add(user);
                                }
                            }
                        }
                    }
                    // A placeholder row labelled with the unspecified_player string, with most
                    // fields null or zero, which holds the share of a stat that no named player
                    // has.
                    User unspecifiedPlayer = new User(
                            0,
                            null,
                            0,
                            null,
                            0,
                            null,
                            null,
                            null,
                            getString(R.string.unspecified_player),
                            "",
                            null,
                            null,
                            null,
                            0,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            0,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            "0",
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            "", 0);
                    // Each remainder is the team figure minus the player sum. Example: an own
                    // score of 3 with player goals summing to 2 gives goalStat 1. When either
                    // match total is null the team figure is 0, so the remainder can be negative.
                    goalStat = (SituationActivity.match.getScoreOwn() != null
                            && SituationActivity.match.getScoreOpponent() != null ? SituationActivity.match
                            .getScoreOwn() : 0) - goalStat;
                    redCardStat = match.getSituations().getRedCards().getOwn() - redCardStat;
                    yellowCardStat = match.getSituations().getYellowCars().getOwn() - yellowCardStat;
                    // Both lists are sorted with the comparator from the user's settings before
                    // the placeholder is added, so the placeholder ends up first rather than
                    // sorted in.
                    SettingsManager manager = new SettingsManager(SituationActivity.this);
                    Comparator<User> comparator = manager.createSortingComparator();
                    Collections.sort(inUsersList, comparator);
                    Collections.sort(outUsersList, comparator);
                    if (situationType != SituationsTypes.ASSISTS) {
                        // The remainders go into the placeholder's stats in the order passed here:
                        // goals, zero, yellow cards, red cards.
                        unspecifiedPlayer.setStats(new Stats(
                                new Stats.StatItem(0, goalStat),
                                new Stats.StatItem(0, 0),
                                new Stats.StatItem(0, yellowCardStat),
                                new Stats.StatItem(0, redCardStat)));
                        inUsersList.add(0, unspecifiedPlayer);
                    }
                    // The out list view is only ever made visible here and never hidden again, so
                    // after one non-empty load it stays shown.
                    if (outUsersList.size() > 0) {
                        viewHolder.outUsersLIAdapterView.setVisibility(View.VISIBLE);
                    }
                    inPlayersAdapter.notifyDataSetChanged();
                    outPlayersAdapter.notifyDataSetChanged();
                }
            } else {
                // Failed loads are logged and saving stays disabled until a load succeeds; the
                // screen keeps its previous values.
                viewHolder.saveButton.setEnabled(false);
                // Both exception types are logged the same way at error level; nothing is shown to
                // the user.
                if (exception instanceof IOException) {
                    Log.e(TAG, exception.getMessage(), exception);
                } else if (exception instanceof S2SException) {
                    Log.e(TAG, exception.getMessage(), exception);
                }

            }
        }
    }

    /**
     * Sends the two team scores together with each player's counter for the current type, keyed by
     * user id and read from the static match when the task runs.
     */
    private class UpdatePlayerResultsTask extends
            AsyncTask<Void, Void, TaskResultData<BaseResponse>> {

        private final int matchId;

        public UpdatePlayerResultsTask(int matchId) {
            this.matchId = matchId;
        }

        @Override
        protected TaskResultData<BaseResponse> doInBackground(Void... params) {
            TaskResultData<BaseResponse> taskResult = new TaskResultData<BaseResponse>();
            // The type string is worked out first; a type with no player mapping throws
            // IllegalArgumentException inside doInBackground before any request is made.
            String type = getTypeForPlayer(situationType);

            SparseArray<String> players = new SparseArray<String>();
            // Each counter is sent as a decimal string, so a player with two goals is sent under
            // their id as "2".
            for (User user : match.getParticipants().getPlayerUsers()) {
                switch (situationType) {
                    case GOALS:
                        players.put(user.getId(), String.valueOf(user.getStats()
                                .getGoals().getCounter()));
                        break;
                    case ASSISTS:
                        players.put(user.getId(), String.valueOf(user.getStats()
                                .getAssists().getCounter()));
                        break;
                    case RED_CARDS:
                        players.put(user.getId(), String.valueOf(user.getStats()
                                .getRedCards().getCounter()));
                        break;
                    case YELLOW_CARDS:
                        players.put(user.getId(), String.valueOf(user.getStats()
                                .getYelowCards().getCounter()));
                        break;
                    default:
                        throw new IllegalArgumentException("invalid type param");
                }

            }
            S2SApplication app = (S2SApplication) SituationActivity.this
                    .getApplicationContext();
            RestService restService = app.getRestService();
            try {
                taskResult.setValue(restService
                        .updatePlayerResults(String.valueOf(matchId), type,
                                String.valueOf(myTeamScore),
                                String.valueOf(opponentScore), players));
            } catch (S2SException e) {
                taskResult.setException(e);
            } catch (IOException e) {
                taskResult.setException(e);
            }
            return taskResult;
        }

        /**
         * Maps the four player-based types to the type strings the service takes; every other type
         * throws IllegalArgumentException.
         */
        protected String getTypeForPlayer(SituationsTypes situationType) {
            String type;
            switch (situationType) {
                case GOALS:
                    type = "goal";
                    break;
                case ASSISTS:
                    type = "assist";
                    break;
                case RED_CARDS:
                    type = "red_card";
                    break;
                case YELLOW_CARDS:
                    type = "yellow_card";
                    break;
                default:
                    throw new IllegalArgumentException("invalid type param");
            }
            return type;
        }

        @Override
        protected void onPostExecute(TaskResultData<BaseResponse> taskResult) {
            super.onPostExecute(taskResult);
            @SuppressWarnings("VariableNotUsedInsideIf")
            Exception exception = taskResult.getException();
            if (exception == null) {
                // After a successful save the locally stored match state is checked. If the match
                // is not in progress, still NOT_STARTED and reported as played, its local state is
                // set to ended before the activity finishes.
                MatchState state = MatchUtils.gatMatchState(
                        SituationActivity.this, matchId);
                if (!MatchUtils.isMatchInProgress(state)) {
                    if (state == MatchState.NOT_STARTED && match.isPlayed()) {
                        MatchUtils.setMatchStateToEnded(SituationActivity.this,
                                matchId);
                    }
                }

                finish();
            } else {
                // The edits are still unsaved, so back asks again before leaving them.
                isDataChanged = true;
                if (exception instanceof IOException) {
                    // Both exception types are logged the same way and the screen stays open with
                    // the edits in place.
                    Log.e(TAG, exception.getMessage(), exception);
                } else if (exception instanceof S2SException) {
                    Log.e(TAG, exception.getMessage(), exception);
                }

            }
        }
    }

    /**
     * Sends only the two half-time scores and finishes the activity once the service accepts them.
     */
    private class UpdateHalfTimeTask extends
            AsyncTask<Void, Void, TaskResultData<BaseResponse>> {

        private final int matchId;

        public UpdateHalfTimeTask(int matchId) {
            this.matchId = matchId;
        }

        @Override
        protected TaskResultData<BaseResponse> doInBackground(Void... params) {
            TaskResultData<BaseResponse> taskResult = new TaskResultData<BaseResponse>();
            S2SApplication app = (S2SApplication) SituationActivity.this
                    .getApplicationContext();
            RestService restService = app.getRestService();
            try {
                // The scores are read from the activity's fields when the request is built, so
                // they are the values on screen when save was tapped.
                taskResult.setValue(restService.updateHalfTimeResult(String.valueOf(matchId),
                        String.valueOf(myTeamScore),
                        String.valueOf(opponentScore)));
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
            @SuppressWarnings("VariableNotUsedInsideIf")
            Exception exception = taskResult.getException();
            if (exception == null) {
                // A successful half-time save closes the screen; nothing else is updated here.
                finish();
            } else {
                // The edits are still unsaved, so back asks again before leaving them.
                isDataChanged = true;
                if (exception instanceof IOException) {
                    Log.e(TAG, exception.getMessage(), exception);
                } else if (exception instanceof S2SException) {
                    Log.e(TAG, exception.getMessage(), exception);
                }

            }
        }

    }

    /**
     * Sends the two tallies for a counted situation type and finishes the activity once the
     * service accepts them.
     */
    private class UpdateSituationsTask extends
            AsyncTask<Void, Void, TaskResultData<BaseResponse>> {

        private final int matchId;

        public UpdateSituationsTask(int matchId) {
            this.matchId = matchId;
        }

        @Override
        protected TaskResultData<BaseResponse> doInBackground(Void... params) {
            TaskResultData<BaseResponse> taskResult = new TaskResultData<BaseResponse>();
            // A type with no situation mapping throws here, before any request is made.
            String type = getTypeForSituations(situationType);

            S2SApplication app = (S2SApplication) SituationActivity.this
                    .getApplicationContext();
            RestService restService = app.getRestService();
            try {
                BaseResponse baseResponse = restService.updateSituations(
                        String.valueOf(matchId), type,
                        String.valueOf(myTeamScore),
                        String.valueOf(opponentScore));
                taskResult.setValue(baseResponse);
            } catch (S2SException e) {
                taskResult.setException(e);
            } catch (IOException e) {
                taskResult.setException(e);
            }
            return taskResult;
        }

        /**
         * Maps the four counted types to the type strings the service takes; every other type
         * throws IllegalArgumentException.
         */
        protected String getTypeForSituations(SituationsTypes situationType) {
            String type;
            switch (situationType) {
                case FREE_KICKS:
                    type = "free_kicks";
                    break;
                case CORNERS:
                    type = "corners";
                    break;
                case SHOT_ON_GOAL:
                    type = "shots_on_goal";
                    break;
                case PENALTIES:
                    type = "penalties";
                    break;
                default:
                    throw new IllegalArgumentException("invalid type param");
            }
            return type;
        }

        @Override
        protected void onPostExecute(TaskResultData<BaseResponse> taskResult) {
            super.onPostExecute(taskResult);
            @SuppressWarnings("VariableNotUsedInsideIf")
            Exception exception = taskResult.getException();
            if (exception == null) {
                // A successful save closes the screen and returns to the caller.
                finish();
            } else {
                // The edits are still unsaved, so back asks again before leaving them.
                isDataChanged = true;
                if (exception instanceof IOException) {
                    Log.e(TAG, exception.getMessage(), exception);
                } else if (exception instanceof S2SException) {
                    Log.e(TAG, exception.getMessage(), exception);
                }

            }
        }
    }

    /**
     * Holds the view references looked up once in onCreate, so later redraws do not repeat
     * findViewById.
     */
    private class ViewHolder {
        public TextView situationTitileTextView;
        public ImageView register_result_type_img;
        public LinearAdapterView<User> inUsersLinearAdapterView;
        public LinearAdapterView<User> outUsersLIAdapterView;
        public TextView myTeamNameTextView;
        public ImageView myTeamFirstNumberScore;
        public ImageView myTeamSecondNumberScore;
        public TextView opponentNameTextView;
        public ImageView opponentFirstNumberScore;
        public ImageView opponentSecondNumberScore;
        public Button opponentPlusButton;
        public Button opponentMinusButton;
        public Button myTeamPlusButton;
        public Button myTeamMinusButton;
        public Button saveButton;
    }

    /**
     * True only when an active network exists and reports itself connected; with no active network
     * getActiveNetworkInfo returns null and the result is false.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo ni = cm.getActiveNetworkInfo();

        return ni != null && ni.isConnected();
    }

    /**
     * ScoreChangeListener callback that raises the own score by one, capped at 99, marks the data
     * changed and redraws only the own-team side. Each call also builds a new TimerManager for
     * this match id and stores it in timerManager.
     */
    @Override
    public void plusTotalScore() {
        isDataChanged = true;
        myTeamScore = performPlus(myTeamScore);
        timerManager = new TimerManager(this, String.valueOf(matchId));
        chechScore(myTeamScore, viewHolder.myTeamPlusButton,
                viewHolder.myTeamMinusButton);

        storeResults(myTeamScore, viewHolder.myTeamFirstNumberScore,
                viewHolder.myTeamSecondNumberScore);

        MatchManagerPreferences matchManagerPreferences = new MatchManagerPreferences(
                this);
    }

    /**
     * ScoreChangeListener callback that lowers the own score by one, not below 0, marks the data
     * changed and redraws only the own-team side.
     */
    @Override
    public void minusTotalScore() {
        isDataChanged = true;
        myTeamScore = performMinus(myTeamScore);
        chechScore(myTeamScore, viewHolder.myTeamPlusButton,
                viewHolder.myTeamMinusButton);
        storeResults(myTeamScore, viewHolder.myTeamFirstNumberScore,
                viewHolder.myTeamSecondNumberScore);
    }

    /**
     * Writes STARTED_FIRST_HALF under the same MATCH_STATE + matchId key that DataLoadTask reads.
     * commit writes synchronously, so the value is stored before the method returns.
     */
    protected void saveMatchState() {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(this);
        SharedPreferences.Editor editingPreference = pref.edit();
        editingPreference.putString(MATCH_STATE + matchId,
                MatchState.STARTED_FIRST_HALF.toString());
        editingPreference.commit();
    }

    /**
     * Adds one and caps the result at 99, the largest score two digit images can show: 98 gives 99
     * and 99 stays 99.
     */
    static int performPlus(int resultNumber) {
        int result = 0;
        result = resultNumber + 1;
        if (result > 99) {
            result = 99;
        }
        return result;
    }

    /**
     * Subtracts one and floors the result at 0: 5 gives 4 and 0 stays 0.
     */
    static int performMinus(int resultNumber) {
        int result = 0;
        result = resultNumber - 1;
        if (result < 0) {
            result = 0;
        }
        return result;
    }
}
