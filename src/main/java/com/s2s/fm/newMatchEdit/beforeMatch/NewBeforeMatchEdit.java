/*
 * Shows the pre-kickoff screen of one match and lets the user set up its start line-up before
 * opening a result screen. Match details are fetched from the REST service on a background
 * executor. Present players are split into an in list and an out list by member number, and
 * members who did not answer yes are listed with their participation status. Participation
 * changes, line-up moves and position changes are sent through AsyncTasks, and most successful
 * requests end by reloading the match. Choosing manual clock mode opens the timer-less result
 * screen, while the clock path runs a responsible-coach check, a start-period call and a start
 * dialog before opening the clock result screen and finishing. matchId, match, matchState, the
 * line-up lists and the TimerManager are shared across these paths, and state plus in-progress
 * players are persisted in onPause and reloaded in onResume.
 */
package com.s2s.fm.newMatchEdit.beforeMatch;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.s2s.fm.QuickRegistrationActivity;
import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.StartLineUpAdapter;
import com.s2s.fm.TaskResultData;
import com.s2s.fm.TimerManager;
import com.s2s.fm.communication.RestService;
import com.s2s.fm.communication.S2SException;
import com.s2s.fm.entity.ActivityType;
import com.s2s.fm.entity.BaseResponse;
import com.s2s.fm.entity.GroundType;
import com.s2s.fm.entity.InProgressPlayer;
import com.s2s.fm.entity.Match;
import com.s2s.fm.entity.MatchInfoRequestResult;
import com.s2s.fm.entity.MatchState;
import com.s2s.fm.entity.Participation;
import com.s2s.fm.entity.ResponseData;
import com.s2s.fm.entity.Role;
import com.s2s.fm.entity.Stats;
import com.s2s.fm.entity.Team;
import com.s2s.fm.entity.UpdateTimePlayedResponse;
import com.s2s.fm.entity.User;
import com.s2s.fm.ui.ActivitiesSectionActivity;
import com.s2s.fm.ui.ReasonChooseActivity;
import com.s2s.fm.ui.SettingsManager;
import com.s2s.fm.ui.UIUtils;
import com.s2s.fm.ui.members.MatchMembersArrayAdapter;
import com.s2s.fm.ui.members.ParticipiationClickListener;
import com.s2s.fm.ui.quickaction.ActionItem;
import com.s2s.fm.ui.quickaction.ParticipationDialogClickListener;
import com.s2s.fm.ui.quickaction.QuickAction;
import com.s2s.fm.ui.view.LinearAdapterView;
import com.s2s.fm.utility.BaseFragmentActivity;
import com.s2s.fm.utility.util.DateUtils;
import com.s2s.fm.utility.util.DialogUtil;
import com.s2s.fm.utility.util.MatchUtils;
import com.s2s.fm.utility.util.file.MatchInProgressUtil;
import com.s2s.fm.utility.util.file.MatchManagerPreferences;
import com.s2s.network.APIFactory;
import com.s2s.network.ResponseCallback;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * Acts as the callback target for both line-up adapters, the member list adapter, the
 * participation quick action and its own buttons; the member list item click is left empty.
 */
public class NewBeforeMatchEdit extends BaseFragmentActivity implements StartLineUpAdapter.UpdateUserPosition, ParticipationDialogClickListener, ParticipiationClickListener, LinearAdapterView.OnItemClickListener<User>, View.OnClickListener, StartLineUpAdapter.UserClicked {
    /**
     * Intent extra key for the future-match flag; onCreate reads it, and the clock result screen
     * receives it as the inverse of the match's played flag.
     */
    public static final String MATCH_IS_FUTURE = "match_is_future";
    /**
     * Holds the same text as the literal "match_id" extra that onCreate reads and that every
     * outgoing intent writes.
     */
    public static final String MATCH_ID = "match_id";
    public static final String TEAM_NAME = "team_name";
    /**
     * Used as a SharedPreferences key prefix with the match id appended, so match 42 is stored
     * under "current_match_state42".
     */
    public static final String MATCH_STATE = "current_match_state";
    /**
     * onActivityResult only acts on a result with this code and RESULT_OK; a cancelled reason
     * screen sends nothing.
     */
    public static final int REASON_CHOOSE_REQUEST_CODE = 1;

    /**
     * Action ids of the quick action items, matched in showPartChooser to decide which
     * participation request to send; STATUS_PART_NO also serves as the reason id 0 sent with yes
     * and dash answers.
     */
    public static final int STATUS_PART_YES = 1;
    public static final int STATUS_PART_NO = 0;
    public static final int STATUS_PART_NA = -1;

    private boolean isFuture;
    /**
     * Created in onCreate keyed by the match id string; its ticks arrive in timerHandler, which
     * writes elapsed time into the in-progress players.
     */
    private TimerManager timerManager;

    private Match match;

    private LinearAdapterView<User> membersList;
    private MatchMembersArrayAdapter matchMembersArrayAdapter;

    /**
     * Team id and name come from the launching intent and are forwarded unchanged to whichever
     * result screen is opened next.
     */
    private int mSelectedTeamId;
    private String mSelectedTeamName;

    /**
     * Read from the match settings on each loadMatchData and handed to the member adapter before
     * the member list is refreshed.
     */
    private boolean mHideLineup;

    /**
     * The three role flags below are each true only when the session role is COACH, and they are
     * passed to the member adapter once, at construction.
     */
    private boolean mCanRegister;
    private boolean mCanSetPresence;
    protected boolean mUserCanSeePlayersStatus;
    protected boolean mPlayerCanSeePlayersTime;
    private boolean mIsReasonActivityCalled;


    /**
     * Passed by value to the member adapter in onCreate, so the adapter holds the default false;
     * loadMatchData later updates this field from the fetched match.
     */
    private boolean isPlayed;

    /**
     * Taken from the launching intent; it keys the saved state, the timer, the saved in-progress
     * players, the sort preference and every server call made here.
     */
    private int matchId;
    /**
     * Null until onResume reads the saved state; loadMatchData and fill can replace it, and the
     * start, end and clock paths move it through the period states.
     */
    private MatchState matchState;
    private ViewHolder viewHolder;
    /**
     * The in and out lists are the backing lists of the two StartLineUpAdapters, so they are
     * cleared and refilled in place and the adapters are only notified, never replaced.
     */
    private List<User> inUsersList;
    private List<User> outUserList;
    /**
     * Backing list of the member list adapter; it holds the players whose answer is not yes,
     * grouped by filterMember, and positions from its rows index into it.
     */
    private List<User> mMembers;
    private TextView tvMatchDate;
    private TextView tvEventTime;
    private TextView tvMatchLocation;
    private TextView tvOwnTeam;
    private TextView tvOpponentTeam;
    private TextView tvOwnTeamGoal;
    private TextView meetingPlaceTv;
    private TextView meetingTimeTv;
    private TextView tvOpponentTeamGoal;
    private BaseAdapter inBaseAdapter;
    private BaseAdapter outBaseAdapter;
    /**
     * Keyed by player id. It is loaded from storage in onResume only for in-progress states,
     * updated on each timer tick, rebuilt by storeInProgressPlayers, and saved in onPause.
     */
    private HashMap<Integer, InProgressPlayer> inProgressPlayers;
    private Context mContext;
    private QuickAction quickAction;
    /**
     * Parallel arrays for the position popup: the label shown at index i maps to the server
     * position value at the same index in playerPositionsIndexValue.
     */
    private int[] playerPositionsIndexValue;
    private String[] playerPositionsItems_set;
    private int playerPosition = 0;


    /**
     * Scratch buckets reused by filterMember; each call clears them before sorting members into
     * them, so their contents are only valid right after that call.
     */
    private final List<User> mYesAnswerMember = new ArrayList<User>();
    private final List<User> mNoAnswerMember = new ArrayList<User>();
    private final List<User> mUNExpectedMember = new ArrayList<User>();
    private final List<User> mWaitAnswerMember = new ArrayList<User>();


    private View vField;
    /**
     * Consumed once by startFirstPeriodMatch, which pushes the score to the server and clears it
     * again.
     */
    private boolean isMatchFirstStarted = false;
    /**
     * Player users of the latest loaded match; it stays null until the first successful load, and
     * the quick-register click is ignored while it is null.
     */
    User[] players;
    /**
     * True for clock mode and false for manual mode; onClick sets it before the clock-mode
     * request, and mResponseCallBack reads it when the response arrives.
     */
    boolean matchType;
    private User[] coaches;
    private String[] coach;
    /**
     * While true, the first load that finds any line-up player shows the important info dialog and
     * sets this to false, so the dialog appears at most once per activity instance.
     */
    boolean importantDilaogShowed = true;


    /**
     * Receives the answer to the clock-mode request without inspecting it. In clock mode it only
     * highlights the yes button; in manual mode it opens the result screen without a timer and
     * finishes this one.
     */
    private ResponseCallback mResponseCallBack = new ResponseCallback() {
        @Override
        public void responseCallBack(ResponseData response) {
            MatchManagerPreferences matchManagerPreferences = new MatchManagerPreferences(NewBeforeMatchEdit.this);
            // The preference is rewritten here from matchType, so a manual choice is stored only
            // once the server has answered, while the yes button has already stored true before
            // sending.
            matchManagerPreferences.setMatchClockIsAutomatic(matchId + "", matchType);
            if (matchType) {
                viewHolder.yesBtnClock.setBackground(getDrawable(R.drawable.green_button_clicked));
                viewHolder.noBtnClock.setBackground(getDrawable(R.drawable.gray_button_normal));
            } else {
                Intent intent = new Intent(NewBeforeMatchEdit.this, NewEditMatchResultWithoutTimerActivity.class);
                intent.putExtra("match_obj", match);
                intent.putExtra("match_id", matchId);
                intent.putExtra("team_id", mSelectedTeamId);
                intent.putExtra("team_name", mSelectedTeamName);
                startActivity(intent);
                finish();
            }
            // For clock mode this repeats the highlight set just above; for manual mode it runs
            // after finish() has been requested, while the views still exist.
            clockedUsed(matchType);
        }
    };

    /**
     * Sends a yes answer with reason id 0 and an empty comment; the member list is refreshed by
     * ParticipationTask reloading the match once the server answers.
     */
    @Override
    public void onYesClicked(User user, int position) {
        ParticipationTask yesParticipationTask = new ParticipationTask(Participation.PresentType.Y, STATUS_PART_NO, matchId, user.getId(), "");
        yesParticipationTask.execute();
    }

    /**
     * Same request as a yes answer, but with the dash present type, which loadMatchData leaves out
     * of the line-up lists.
     */
    @Override
    public void onNAClicked(User user, int position) {
        ParticipationTask dashParticipationTask = new ParticipationTask(Participation.PresentType.dash, STATUS_PART_NO, matchId, user.getId(), "");
        dashParticipationTask.execute();
    }

    /**
     * A no answer is not sent here: the reason screen is opened with the current reason, the row
     * position and the user, and the request is sent from onActivityResult with the chosen reason.
     */
    @Override
    public void onNoClicked(User user, int position) {
        mIsReasonActivityCalled = true;
        Intent reasonIntent = new Intent(this, ReasonChooseActivity.class);
        reasonIntent.putExtra("extra_reason_id", user.getParticipation().getReasonId());
        reasonIntent.putExtra("extra_reason_id", user.getParticipation().getReasonId());
        reasonIntent.putExtra("extra_position_id", position);
        reasonIntent.putExtra("extra_user", user);
        startActivityForResult(reasonIntent, REASON_CHOOSE_REQUEST_CODE);
    }

    /**
     * Reads back the reason id, row position, optional comment and user that the reason screen
     * returns, and sends a no answer for that user with that reason.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REASON_CHOOSE_REQUEST_CODE && resultCode == RESULT_OK) {
            mIsReasonActivityCalled = true;
            int idReason = data.getExtras().getInt("extra_reason_id");
            int position = data.getExtras().getInt("extra_position_id");
            String comment = data.getExtras().getString("extra_comment");
            // The returned position indexes mMembers, so it relies on mMembers holding the same
            // rows as when the reason screen was opened; the reason id is set locally before the
            // server answers.
            mMembers.get(position).getParticipation().setReasonId(idReason);
            User user = (User) data.getExtras().getSerializable("extra_user");
            // A null or empty comment is sent as an empty string, so the request never carries
            // null.
            ParticipationTask task = new ParticipationTask(Participation.PresentType.N, idReason, matchId, user.getId(), comment != null && comment.length() > 0 ? comment : "");
            task.execute();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The quick action is rebuilt on every click with the dash option included, then anchored to
     * the tapped row.
     */
    @Override
    public void onParticipiationClick(View view, User member, int position) {
        initQuickAction(true);
        showPartChooser(view, member, position);
    }

    /**
     * Builds a fresh popup whose item ids are the status constants: yes first, then dash when
     * requested, then no. Without the dash option the description area is hidden instead.
     */
    private void initQuickAction(boolean isOptionDescVisible) {
        quickAction = new QuickAction(this, 0);

        ActionItem yesItem = new ActionItem(STATUS_PART_YES, getString(R.string.yes), getResources().getDrawable(R.drawable.yes_selector));
        quickAction.addActionItem(yesItem);

        S2SApplication s2SApplication = (S2SApplication) getApplication().getApplicationContext();

        if (isOptionDescVisible) {
            ActionItem questionItem = new ActionItem(STATUS_PART_NA, "", getResources()
                    .getDrawable(R.drawable.minus_selector));
            quickAction.addActionItem(questionItem);

        } else {
            quickAction.hideDescVisiblity();
        }
        ActionItem noItem = new ActionItem(STATUS_PART_NO, getString(R.string.no), getResources()
                .getDrawable(R.drawable.no_selector));
        quickAction.addActionItem(noItem);

    }

    /**
     * Each handler sends the server request first and then sets the present type on the local
     * member, so the row shows the new answer before the server replies. For no, the local N is
     * set even though the request waits for the reason screen, and it stays until the next reload
     * if that screen is cancelled.
     */
    private void showPartChooser(View view, final User user, final int position) {
        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                if (actionId == STATUS_PART_YES) {
                    onYesClicked(user, position);
                    mMembers.get(position).getParticipation().setPresentType(Participation.PresentType.Y);
                } else if (actionId == STATUS_PART_NA) {
                    onNAClicked(user, position);
                    mMembers.get(position).getParticipation().setPresentType(Participation.PresentType.dash);
                } else if (actionId == STATUS_PART_NO) {
                    onNoClicked(user, position);
                    mMembers.get(position).getParticipation().setPresentType(Participation.PresentType.N);
                }
            }
        });

        // The popup is anchored to the row's status view with an offset of 16 dp converted to
        // pixels; on a screen with density 2.0 that gives 32 pixels.
        quickAction.show(view.findViewById(R.id.memberStatus), 16 * getResources().getDisplayMetrics().density);
    }


    @Override
    public void onClick(View v) {

        // Each case is keyed by the id of a view this activity listens to.
        switch (v.getId()) {
            case R.id.yes_button:
                // Clock mode is stored locally before the request goes out; the rest of the flow
                // continues in mResponseCallBack.
                MatchManagerPreferences matchManagerPreferences = new MatchManagerPreferences(NewBeforeMatchEdit.this);
                matchManagerPreferences.setMatchClockIsAutomatic(matchId + "", true);
                matchType = true;
                new APIFactory(NewBeforeMatchEdit.this).setMatchClockIsAutomatic(mResponseCallBack, matchId + "", "CLOCK");
                break;
            case R.id.no_button:
                // Manual mode sends "MANUAL"; nothing is stored locally until mResponseCallBack
                // runs.
                matchType = false;
                new APIFactory(NewBeforeMatchEdit.this).setMatchClockIsAutomatic(mResponseCallBack, matchId + "", "MANUAL");
                break;
            case R.id.time_button:
                // The timer button begins the start flow only before the second half; an ended
                // match, any other state or a null state does nothing.
                if (matchState != null) {
                    switch (matchState) {
                        case NOT_STARTED:
                        case STARTED_FIRST_HALF:
                        case ENDED_FIRST_HALF:
                            loadMatchDataSmall();
                            break;
                        case ENDED:
                            break;
                        default:

                            break;
                    }
                }
                break;
            case R.id.back_button:
                finish();
                break;
            case R.id.log_book_save:
                launchHomeScreen();
                break;
            case R.id.quick_register_rl:
                // Players are unknown until the first successful load, so the tap is ignored until
                // then.
                if (players == null)
                    break;
                Intent registerIntent = new Intent(this, QuickRegistrationActivity.class);
                // The array is copied into an ArrayList so the list can travel as a serializable
                // intent extra; the event id goes as a string.
                registerIntent.putExtra("member_list", new ArrayList<User>(Arrays.asList(players)));
                registerIntent.putExtra("entry_type", ActivityType.MATCH);
                registerIntent.putExtra("event_id", matchId + "");
                startActivity(registerIntent);
                break;

            case R.id.sorting_img_btn:
                showSortingPopup();
                break;

            case R.id.start_line_up_info_dialog:
                UIUtils.showInfoDialog(this, getString(R.string.info_start_line_up_title), getString(R.string.info_start_line_up_text));
                break;
            default:
                loadMatchDataSmall();
                break;
        }
    }

    private void launchHomeScreen() {
        Intent homeIntent = new Intent(this, ActivitiesSectionActivity.class);
        // Starting the home screen in a new, cleared task drops this activity and everything below
        // it from the back stack.
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(homeIntent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    /**
     * Shows four sort choices; list index 0 to 3 maps to first name, last name, position and
     * uniform number. The choice is applied to both line-up lists and stored for this match.
     */
    private void showSortingPopup() {
        String[] items= {getString(R.string.first_name),getString(R.string.last_name),getString(R.string.position),getString(R.string.uniform_no)};
        MatchManagerPreferences matchManagerPreferences = new MatchManagerPreferences(this);
        DialogUtil.showListDialog(mContext, R.string.sort_by, new DialogUtil.onListItemClick() {

            @Override
            public void onItemClick(int position, String item) {
                switch (position) {
                    case 0:
                        sorting("ByName");
                        matchManagerPreferences.setMatchTypeOfSorting(matchId + "", "ByName");
                        break;
                    case 1:
                        sorting("ByLastName");
                        matchManagerPreferences.setMatchTypeOfSorting(matchId + "", "ByLastName");
                        break;
                    case 2:
                        sorting("ByPosition");
                        matchManagerPreferences.setMatchTypeOfSorting(matchId + "", "ByPosition");
                        break;
                    case 3:
                        sorting("ByUniformNo");
                        matchManagerPreferences.setMatchTypeOfSorting(matchId + "", "ByUniformNo");
                        break;
                }
            }

            @Override
            public void onCancel() {

            }
        }, items);
    }
    /**
     * Sorts the out and in lists in place with a comparator from SettingsManager and notifies both
     * adapters; an unknown key leaves the lists as they are.
     */
    private void sorting(String sortingType) {
        switch (sortingType) {
            case "ByName":
                final Comparator<User> sortingComparator = new SettingsManager(NewBeforeMatchEdit.this).createSortingComparator(SettingsManager.SORT_TYPE_FIRST_NAME);
                Collections.sort(outUserList, sortingComparator);
                Collections.sort(inUsersList, sortingComparator);
                inBaseAdapter.notifyDataSetChanged();
                outBaseAdapter.notifyDataSetChanged();
                break;
            case "ByLastName":
                final Comparator<User> sortingComparator2 = new SettingsManager(NewBeforeMatchEdit.this).createSortingComparator(SettingsManager.SORT_TYPE_LAST_NAME);
                Collections.sort(outUserList, sortingComparator2);
                Collections.sort(inUsersList, sortingComparator2);
                inBaseAdapter.notifyDataSetChanged();
                outBaseAdapter.notifyDataSetChanged();
                break;
            case "ByPosition":
                final Comparator<User> sortingComparator3 = new SettingsManager(NewBeforeMatchEdit.this).createSortingComparator(SettingsManager.SORT_TYPE_POSITION);
                Collections.sort(outUserList, sortingComparator3);
                Collections.sort(inUsersList, sortingComparator3);
                inBaseAdapter.notifyDataSetChanged();
                outBaseAdapter.notifyDataSetChanged();
                break;
            case "ByUniformNo":
                final Comparator<User> sortingComparator4 = new SettingsManager(NewBeforeMatchEdit.this).createSortingComparator(SettingsManager.SORT_TYPE_UNIFORM_NO);
                Collections.sort(outUserList, sortingComparator4);
                Collections.sort(inUsersList, sortingComparator4);
                inBaseAdapter.notifyDataSetChanged();
                outBaseAdapter.notifyDataSetChanged();
                break;

        }

    }
    /**
     * Each tick carries the elapsed clock value under "current_time_long" and its display text
     * under "current_time"; the text is shown, then in-progress players are updated.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            long timePlayed = msg.getData().getLong("current_time_long");
            viewHolder.timerTextView.setText(msg.getData().getString("current_time"));

            if (inProgressPlayers != null) {
                Set<Integer> playersIds = inProgressPlayers.keySet();
                for (Integer playerId : playersIds) {
                    InProgressPlayer inProgressPlayer = inProgressPlayers.get(playerId);
                    // For a player on the field and not penalized, time played is the clock minus
                    // accumulated penal time: clock 600 with penal 60 gives 540. A penalized
                    // player frozen at 540 when the clock reaches 700 gets penal time 160, so
                    // after the penalty the next tick at 710 gives 550. Players neither playing
                    // nor penalized are left untouched.
                    if (inProgressPlayer.isPlaying() && !inProgressPlayer.isPenalized()) {
                        inProgressPlayer.setTimePlayed(timePlayed - inProgressPlayer.getPenalTime());
                    } else if (inProgressPlayer.isPenalized()) {
                        // While penalized, the penal time is overwritten with the current clock
                        // value less time played, and time played is left unchanged.
                        inProgressPlayer.setPenalTime(timePlayed - inProgressPlayer.getTimePlayed());
                    }
                }
            }

        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        timerManager.stopTimer();
        // State and players are only written for in-progress or ended matches, so a not-started
        // match leaves nothing in storage from here.
        if (MatchUtils.isMatchInProgress(matchState) || matchState == MatchState.ENDED) {
            saveMatchState();
            MatchInProgressUtil.saveInProgressPlayers(this, inProgressPlayers, matchId);
        }

    }

    /**
     * Stores the state's string form under MATCH_STATE plus the match id; matchState must be
     * non-null here, and commit writes synchronously before returning.
     */
    protected void saveMatchState() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        android.content.SharedPreferences.Editor editor = settings.edit();
        editor.putString(MATCH_STATE + matchId, matchState.toString());
        editor.commit();
    }

    private void getStartBtnAction(int periods_no) {
        // Moves the screen to the running first half, then hands over to the clock result screen
        // through startFirstPeriodMatch, which finishes this activity.
        viewHolder.timerPeriodTextView.setText(getString(R.string.end_first_half));
        matchState = MatchState.STARTED_FIRST_HALF;
        startFirstPeriodMatch();
        isMatchFirstStarted = true;
        viewHolder.ownTeamScoreTextView.setText("0");
        viewHolder.opponentScoreTextView.setText("0");
    }

    /**
     * A match whose start time is still ahead and which is not yet played gets a warning that
     * starts it on the server; otherwise a start dialog is shown whose button begins the first
     * period locally.
     */
    private void showStartTimeManagerDialogV2(String tilte) {
        if (match != null && match.getWhen() != null && match.getWhen().after(new Date()) && !match.isPlayed()){
            showStartMatchWarningDialog();
        }else{
            final Dialog dialog = new Dialog(NewBeforeMatchEdit.this, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.start_time_dialog);
            TextView title = (TextView) dialog.findViewById(android.R.id.text1);
            title.setText(tilte);
            Button startBtn = (Button) dialog.findViewById(R.id.start_btn);
            startBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the first period and opens the clock result screen before the dialog
                    // is dismissed.
                    getStartBtnAction(match.getPeriods_no());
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
     * On OK the match is started on the server and the current score is pushed; cancel only closes
     * the dialog.
     */
    private void showStartMatchWarningDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(NewBeforeMatchEdit.this);

        AlertDialog dialog = builder.setTitle(getString(R.string.change_match_startup))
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
                }).create();

        dialog.show();
    }

    /**
     * The network is checked before the task is started; without a connection an error dialog is
     * shown and nothing is sent.
     */
    private void startMatch() {
        if (isNetworkConnected()) {
            StartMatchTask startMatchTask = new StartMatchTask();
            startMatchTask.execute();
        } else {
            UIUtils.showConnectionErrorDialog(NewBeforeMatchEdit.this);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_before_match_edit_activity);

        mContext = this;

        // getExtras() must be non-null, so the launching intent has to carry at least these
        // extras.
        matchId = getIntent().getExtras().getInt("match_id");
        mSelectedTeamId = getIntent().getExtras().getInt("team_id");
        isFuture = getIntent().getExtras().getBoolean(MATCH_IS_FUTURE);
        mSelectedTeamName = getIntent().getExtras().getString("team_name");

        viewHolder = new ViewHolder();
        viewHolder.notPlayingAdapterView = (LinearAdapterView) findViewById(R.id.start_line_up_out);
        viewHolder.playingAdapterView = (LinearAdapterView) findViewById(R.id.start_line_up_list_in);
        tvMatchDate = (TextView) findViewById(R.id.matchDate);
        tvEventTime = (TextView) findViewById(R.id.event_time);
        tvMatchLocation = (TextView) findViewById(R.id.matchLocation);
        tvOwnTeam = (TextView) findViewById(R.id.ownTeam);
        tvOpponentTeam = (TextView) findViewById(R.id.opponentTeam);
        tvOwnTeamGoal = (TextView) findViewById(R.id.ownTeamGoal);
        tvOpponentTeamGoal = (TextView) findViewById(R.id.opponentTeamGoal);
        meetingPlaceTv = (TextView) findViewById(R.id.meeting_place_tv);
        meetingTimeTv = (TextView) findViewById(R.id.meeting_time_tv);
        viewHolder.timerImageButton = (ImageButton) findViewById(R.id.time_button);
        viewHolder.timerImageButton.setOnClickListener(this);
        viewHolder.opponentScoreTextView=(TextView)findViewById(R.id.opponentTeamGoal);
        viewHolder.noParticipantRegistered= (TextView) findViewById(R.id.no_participants);
        viewHolder.ownTeamScoreTextView=(TextView)findViewById(R.id.ownTeamGoal);
        viewHolder.info01 = (TextView) findViewById(R.id.info01);
        viewHolder.info02 = (TextView) findViewById(R.id.info02);
        viewHolder.sorting_btn=(ImageView)findViewById(R.id.sorting_img_btn);
        viewHolder.yesBtnClock = (Button) findViewById(R.id.yes_button);
        viewHolder.noBtnClock = (Button) findViewById(R.id.no_button);
        viewHolder.additionalBtn = (Button) findViewById(R.id.additionalDetails);
        viewHolder.timerll = (LinearLayout) findViewById(R.id.timer_ll);
        viewHolder.timerTextView = (TextView) findViewById(R.id.timer);

        viewHolder.mQuickRegistration=(RelativeLayout)findViewById(R.id.quick_register_rl);
        viewHolder.mQuickRegistration.setOnClickListener(this);

        viewHolder.mHomeButton=(ImageView) findViewById(R.id.log_book_save);
        viewHolder.mHomeButton.setOnClickListener(this);

        viewHolder.mBackButton= (ImageView) findViewById(R.id.back_button);
        viewHolder.mBackButton.setOnClickListener(this);

        viewHolder.yesBtnClock.setOnClickListener(this);
        viewHolder.noBtnClock.setOnClickListener(this);
        viewHolder.sorting_btn.setOnClickListener(this);
        viewHolder.additionalBtn.setVisibility(View.GONE);
        viewHolder.timerll.setVisibility(View.VISIBLE);

        inUsersList = new ArrayList<User>();
        outUserList = new ArrayList<User>();
        mMembers = new ArrayList<User>();

        membersList = (LinearAdapterView<User>) findViewById(R.id.membersList);
        viewHolder.timerPeriodTextView = (TextView) findViewById(R.id.timer_period);

        S2SApplication s2sApplication = (S2SApplication) getApplication();

        mCanRegister = s2sApplication.getUserSession().getAppalicationAccess().getRole() == Role.COACH;
        mUserCanSeePlayersStatus = s2sApplication.getUserSession().getAppalicationAccess().getRole() == Role.COACH;
        mCanSetPresence = s2sApplication.getUserSession().getAppalicationAccess().getRole() == Role.COACH;

        // The handler must be registered before the timer starts or resumes, or ticks would not
        // reach the in-progress players.
        timerManager = new TimerManager(NewBeforeMatchEdit.this, String.valueOf(matchId));
        timerManager.addHandler(timerHandler);

        // The member adapter is given the role flags and the current isPlayed value at
        // construction; the two trailing true flags are fixed.
        matchMembersArrayAdapter = new MatchMembersArrayAdapter(this, R.layout.match_team_item, mMembers, this, isPlayed, mCanRegister, mUserCanSeePlayersStatus, mCanSetPresence, true, ActivityType.MATCH, true);
        membersList.setAdapter(matchMembersArrayAdapter);
        membersList.setOnItemClickListener(this);


        // Only the in-list adapter gets the user-click callback, so the position popup opens from
        // players in the start line-up alone.
        inBaseAdapter = new StartLineUpAdapter(this, inUsersList, this,this::userClicked, MatchState.NOT_STARTED);
        outBaseAdapter = new StartLineUpAdapter(this, outUserList, this, MatchState.NOT_STARTED);

        // Both lists were created empty just above, so this shows the no-participants text and
        // hides the info texts until loadMatchData fills the lists.
        if (outUserList.isEmpty() && inUsersList.isEmpty()) {
            viewHolder.noParticipantRegistered.setVisibility(View.VISIBLE);
            viewHolder.info01.setVisibility(View.GONE);
            viewHolder.info02.setVisibility(View.GONE);
        } else {
            viewHolder.noParticipantRegistered.setVisibility(View.GONE);
            viewHolder.info01.setVisibility(View.VISIBLE);
            viewHolder.info02.setVisibility(View.VISIBLE);
        }
        if (!outUserList.isEmpty() || !inUsersList.isEmpty()) {
            viewHolder.sorting_btn.setVisibility(View.VISIBLE);
        }

        viewHolder.notPlayingAdapterView.setAdapter(outBaseAdapter);
        viewHolder.playingAdapterView.setAdapter(inBaseAdapter);

        // The returned array is discarded; the call matters because it fills the position labels
        // and values that the position popup reads.
        prepareWheelItems();  // Line up positions wheel.
    }

    /**
     * Highlights the button of the active mode: yes green for clock, no green for manual.
     */
    private void clockedUsed(boolean matchType) {
        if (matchType) {
            viewHolder.yesBtnClock.setBackground(getDrawable(R.drawable.green_button_clicked));
            viewHolder.noBtnClock.setBackground(getDrawable(R.drawable.gray_button_normal));
        } else {
            viewHolder.yesBtnClock.setBackground(getDrawable(R.drawable.gray_button_normal));
            viewHolder.noBtnClock.setBackground(getDrawable(R.drawable.green_button_clicked));
        }
    }

    @Override
    protected void onResume() {
        // The saved state is read first, so the player map and the timer resume below see the
        // state left by the last onPause.
        matchState = MatchUtils.gatMatchState(NewBeforeMatchEdit.this, matchId);
        if (matchState != null && MatchUtils.inProgressState.contains(matchState)) {
            inProgressPlayers = (HashMap<Integer, InProgressPlayer>) MatchInProgressUtil.getSavedPlayers(NewBeforeMatchEdit.this, matchId);
            // A missing saved map is replaced by an empty one, so the timer handler and onPause
            // have a map to work on.
            if (inProgressPlayers == null) {
                inProgressPlayers = new HashMap<Integer, InProgressPlayer>();
            }
            // A timer the user paused stays paused; only a running in-progress match is resumed.
            if (!timerManager.isPaused() && MatchUtils.isMatchInProgress(matchState)) {
                timerManager.resume();
            }
        }

        // The match is reloaded on every resume, including returns from the reason and
        // quick-registration screens.
        loadMatchData();

        super.onResume();
    }

    /**
     * Fetches the match on a fresh single-thread executor and continues on the UI thread. With no
     * responsible coach set, a coach picker is shown; otherwise the timer starts and period 1 is
     * requested, and the start dialog follows from mStartMatchRes. Errors are only logged.
     */
    private void loadMatchDataSmall() {
        Executors.newSingleThreadExecutor().execute(new Runnable() {

            @Override
            public void run() {
                runOnUiThread(() -> {
                });

                // Carries either the fetched value or the caught exception from the worker thread
                // to the UI-thread block below.
                TaskResultData<MatchInfoRequestResult> taskRestuleData = new TaskResultData<MatchInfoRequestResult>();

                S2SApplication s2sApplication = (S2SApplication) getApplicationContext();
                RestService rs = s2sApplication.getRestService();
                try {
                    MatchInfoRequestResult matchInfoRequestResult = rs.getMatchInfo(matchId);
                    Log.v("GCMClientManager", "matchInfoRequestResult:" + matchInfoRequestResult.getAccess());
                    taskRestuleData.setValue(matchInfoRequestResult);
                } catch (S2SException e) {
                    taskRestuleData.setException(e);
                } catch (IOException e) {
                    taskRestuleData.setException(e);
                }
                runOnUiThread(() -> {
                    Exception exception = taskRestuleData.getException();

                    if (exception == null) {
                        match = taskRestuleData.getValue().getMatch();

                        // A match with no saved state or not yet started is moved to the first
                        // half here, ahead of the server call.
                        if (matchState == null || matchState == MatchState.NOT_STARTED) {
                            matchState = MatchState.STARTED_FIRST_HALF;
                            viewHolder.timerPeriodTextView.setText(getString(R.string.start_first_half));
                        }

                        // A responsible coach id of 0 means none is set, so one must be chosen
                        // before the period is started.
                        if (match.getResponsibleCoachIdPlayingTime() == 0)
                            showlistDialog(match.getParticipants().getCoachUsers());
                        else {
                            timerManager.startTimer();
                            new APIFactory(NewBeforeMatchEdit.this).startPeriod(mStartMatchRes, matchId, 1);
                        }

                    } else if (exception instanceof IOException) {
                        Log.e("GCMClientManager", exception.getMessage(), exception);
                    } else if (exception instanceof S2SException) {
                        Log.e("GCMClientManager", exception.getMessage(), exception);
                    }

                });
            }
        });
    }

    /**
     * Same background fetch as loadMatchDataSmall, but it refreshes the whole screen: line-up
     * lists, member list, header texts, clock mode buttons and empty-state texts. Errors are only
     * logged and the previous content stays.
     */
    private void loadMatchData() {
        Executors.newSingleThreadExecutor().execute(new Runnable() {

            @Override
            public void run() {
                runOnUiThread(() -> {
                });

                TaskResultData<MatchInfoRequestResult> taskRestuleData = new TaskResultData<MatchInfoRequestResult>();

                S2SApplication s2sApplication = (S2SApplication) getApplicationContext();
                RestService rs = s2sApplication.getRestService();
                try {
                    MatchInfoRequestResult matchInfoRequestResult = rs.getMatchInfo(matchId);
                    Log.v("GCMClientManager", "matchInfoRequestResult:" + matchInfoRequestResult.getAccess());
                    taskRestuleData.setValue(matchInfoRequestResult);
                } catch (S2SException e) {
                    taskRestuleData.setException(e);
                } catch (IOException e) {
                    taskRestuleData.setException(e);
                }
                runOnUiThread(() -> {
                    Exception exception = taskRestuleData.getException();

                    if (exception == null) {
                        match = taskRestuleData.getValue().getMatch();

                        // A null state becomes NOT_STARTED here; fill later re-reads the stored
                        // state anyway.
                        if (matchState == null || matchState == MatchState.NOT_STARTED) {
                            matchState = MatchState.NOT_STARTED;
                            viewHolder.timerPeriodTextView.setText(getString(R.string.start_first_half));
                        }
                        mHideLineup = taskRestuleData.getValue().getMatch().getMatchSettings().getHideLineUp();
                        isPlayed = taskRestuleData.getValue().getMatch().isPlayed();

                        // Cleared in place because the adapters hold these exact list objects.
                        outUserList.clear();
                        inUsersList.clear();

                        players = match.getParticipants().getPlayerUsers();
                        coaches = match.getParticipants().getCoachUsers();

                        // An empty mode leaves the buttons unchanged; "CLOCK" in any letter case
                        // highlights clock mode and any other value highlights manual mode.
                        if (!match.getMatchClockMode().isEmpty())
                            clockedUsed(match.getMatchClockMode().equalsIgnoreCase("CLOCK"));

                        // Players answering N, NA or dash are left out of both line-ups. Members
                        // numbered 16 or 17 go to the out list and all others to the in list, so
                        // number 17 lands out and number 5 lands in.
                        for (User participationUser : Arrays.asList(match.getParticipants().getPlayerUsers())) {
                            if (participationUser.getParticipation().getPresentType() == Participation.PresentType.N || participationUser.getParticipation().getPresentType() == Participation.PresentType.NA || participationUser.getParticipation().getPresentType() == Participation.PresentType.dash)
                                continue;
                            if (participationUser.getMemberNo() == 16 || participationUser.getMemberNo() == 17)
                                outUserList.add(participationUser);
                            else inUsersList.add(participationUser);
                        }

                        // The member list is rebuilt from players whose answer is not yes, in the
                        // order produced by filterMember.
                        mMembers.clear();
                        matchMembersArrayAdapter.isHideLineup(mHideLineup);
                        matchMembersArrayAdapter.setIsFutureEvent(true);
                        mMembers.addAll(removeYesParticipantTypes(players));
                        matchMembersArrayAdapter.notifyDataSetChanged();
                        fill(match);

                        // The lists are sorted with the settings comparator that takes no sort
                        // type, not with the per-match choice saved from the sorting popup.
                        final Comparator<User> sortingComparator = new SettingsManager(NewBeforeMatchEdit.this).createSortingComparator();
                        Collections.sort(outUserList, sortingComparator);
                        Collections.sort(inUsersList, sortingComparator);

                        if (outUserList.isEmpty() && inUsersList.isEmpty()) {
                            viewHolder.noParticipantRegistered.setVisibility(View.VISIBLE);
                            viewHolder.info01.setVisibility(View.GONE);
                            viewHolder.info02.setVisibility(View.GONE);
                        } else {
                            viewHolder.noParticipantRegistered.setVisibility(View.GONE);
                            viewHolder.info01.setVisibility(View.VISIBLE);
                            viewHolder.info02.setVisibility(View.VISIBLE);
                        }
                        if (!outUserList.isEmpty() || !inUsersList.isEmpty()) {
                            viewHolder.sorting_btn.setVisibility(View.VISIBLE);
                            // Shown only on the first load that finds any line-up player, after
                            // which the flag blocks it.
                            if (importantDilaogShowed) {
                                UIUtils.showInfoDialog(mContext, "", getString(R.string.before_you_start_the_clock_with_important));
                                importantDilaogShowed = false;
                            }
                        }

                        inBaseAdapter.notifyDataSetChanged();
                        outBaseAdapter.notifyDataSetChanged();
                    } else if (exception instanceof IOException) {
                        Log.e("GCMClientManager", exception.getMessage(), exception);
                    } else if (exception instanceof S2SException) {
                        Log.e("GCMClientManager", exception.getMessage(), exception);
                    }

                });
            }
        });
    }

    /**
     * Called after the responsible coach is stored; it requests period 1 and ignores the coach
     * response itself.
     */
    private ResponseCallback mDefaultResponse = new ResponseCallback() {
        @Override
        public void responseCallBack(ResponseData response) {
            new APIFactory(NewBeforeMatchEdit.this).startPeriod(mStartMatchRes, matchId, 1);
        }
    };

    /**
     * Any non-null start-period response opens the start dialog for the first half; a null
     * response is only logged.
     */
    private ResponseCallback mStartMatchRes = new ResponseCallback() {
        @Override
        public void responseCallBack(ResponseData response) {
            Log.i("MIS", "" + response);
            if (response != null) {
                showStartTimeManagerDialogV2(getString(R.string.first_half));
            }

        }
    };

    /**
     * The timer is started before the coach is chosen, and cancelling leaves it running. A chosen
     * row index selects the coach at the same index of the array, and that id is sent as
     * responsible coach.
     */
    private void showlistDialog(User[] coAchlist) {
        timerManager.startTimer();
        DialogUtil.showUserListDialogWithTitile(mContext, R.string.who_shall_register_player_in_out, R.string.only_coach_can_do_this, new DialogUtil.onListItemClick() {

            @Override
            public void onItemClick(int position, String coach) {
                new APIFactory(NewBeforeMatchEdit.this).setResponsibleCoach(mDefaultResponse, matchId, coAchlist[position].getId());
            }

            @Override
            public void onCancel() {
            }
        }, coAchlist);
    }

    /**
     * Moves the user between the in and out lists according to inPositions, re-sorts both with the
     * settings comparator, refreshes empty-state texts and adapters, then sends the new position.
     * The list parameter is not used here.
     */
    @Override
    public void updateUserPosition(int userId, int playerPosition, List<User> list, boolean inPositions, User mUser) {
        if (inPositions) {
            outUserList.remove(mUser);
            inUsersList.add(mUser);
        } else {
            inUsersList.remove(mUser);
            outUserList.add(mUser);
        }

        final Comparator<User> sortingComparator = new SettingsManager(NewBeforeMatchEdit.this).createSortingComparator();
        Collections.sort(outUserList, sortingComparator);
        Collections.sort(inUsersList, sortingComparator);
        if (outUserList.isEmpty() && inUsersList.isEmpty()) {
            viewHolder.noParticipantRegistered.setVisibility(View.VISIBLE);
            viewHolder.info01.setVisibility(View.GONE);
            viewHolder.info02.setVisibility(View.GONE);
        } else {
            viewHolder.noParticipantRegistered.setVisibility(View.GONE);
            viewHolder.info01.setVisibility(View.VISIBLE);
            viewHolder.info02.setVisibility(View.VISIBLE);
        }

        if (!outUserList.isEmpty() || !inUsersList.isEmpty()) {
            viewHolder.sorting_btn.setVisibility(View.VISIBLE);
        }

        inBaseAdapter.notifyDataSetChanged();
        outBaseAdapter.notifyDataSetChanged();

        if (isNetworkConnected()) {
            // Passes false so the match is not reloaded after the server answers; the local move
            // already reflects the change.
            new UpdateUserPositionTask(userId, playerPosition, false).execute();
        } else {
            UIUtils.showConnectionErrorDialog(NewBeforeMatchEdit.this);
        }
    }

    /**
     * Returns true only when an active network exists and reports itself connected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }


    /**
     * Keeps every user whose answer is not yes, then regroups the result in place through
     * filterMember. For no, dash and NA users a, b, c the result is b, c, a.
     */
    private List<User> removeYesParticipantTypes(User[] array) {
        List<User> list = new ArrayList<User>();
        for (User user : array) {
            if (user.getParticipation().getPresentType() != Participation.PresentType.Y) {
                list.add(user);
            }
        }
        filterMember(list);
        return list;
    }

    /**
     * Splits members into yes, NA, no and all other answers, then rewrites the same list as yes,
     * other, NA, no, keeping input order inside each group. It returns the list it was given.
     */
    private List<User> filterMember(List<User> members) {
        mYesAnswerMember.clear();
        mNoAnswerMember.clear();
        mUNExpectedMember.clear();
        mWaitAnswerMember.clear();
        for (User user : members) {
            if (user.getParticipation().getPresentType() == Participation.PresentType.Y) {
                mYesAnswerMember.add(user);
            } else if (user.getParticipation().getPresentType() == Participation.PresentType.NA) {
                mUNExpectedMember.add(user);
            } else if (user.getParticipation().getPresentType() == Participation.PresentType.N) {
                mNoAnswerMember.add(user);
            } else {
                mWaitAnswerMember.add(user);
            }
        }

        members.clear();
        members.addAll(mYesAnswerMember);
        members.addAll(mWaitAnswerMember);
        members.addAll(mUNExpectedMember);
        members.addAll(mNoAnswerMember);
        return members;
    }

    /**
     * Fills the header texts (date, time range, place, meeting place and time, team names, score)
     * from the match. The team and score slots are swapped for away matches.
     */
    private void fill(final Match match) {
        final Team team = match.getTeam();
        tvMatchDate.setText(Html.fromHtml("<b>" + getString(R.string.date) + ": </b>" + DateUtils.toShortDateFormat(match.getWhen())));
        tvEventTime.setVisibility(View.VISIBLE);
        tvEventTime.setText(Html.fromHtml("<b>" + getString(R.string.time) + ": </b>" + match.getTimeFormatted() + " - " + match.getEndTime()));

        tvMatchLocation.setVisibility(View.VISIBLE);
        tvMatchLocation.setText(Html.fromHtml("<b>" + getString(R.string.place) + ": </b>" + match.getLocation()));

        // Meeting place is shown only when it is non-null and non-empty.
        if (match.getMeetingLocation() != null && match.getMeetingLocation().length() > 0) {
            meetingPlaceTv.setVisibility(View.VISIBLE);
            meetingPlaceTv.setText(Html.fromHtml("<b>" + getString(R.string.meeting_place) + " </b>" + match.getMeetingLocation()));
        } else {
            meetingPlaceTv.setVisibility(View.GONE);
        }
        // "00:00:00" counts as no meeting time. Otherwise the first five characters are shown, so
        // "18:30:00" becomes "18:30", which needs a value of at least five characters.
        if (match.getMeetingDate() != null && !match.getMeetingDate().equalsIgnoreCase("00:00:00")) {
            meetingTimeTv.setVisibility(View.VISIBLE);
            meetingTimeTv.setText(Html.fromHtml("<b>" + getString(R.string.meeting_time) + " </b>" + (match.getMeetingDate() != null && !match.getMeetingDate().equalsIgnoreCase("00:00:00") ? match.getMeetingDate().substring(0, 5) : "")));
        } else {
            meetingTimeTv.setVisibility(View.GONE);
        }

        // For a home match the team's name goes into the own-team slot; otherwise the opponent's
        // name does.
        if (match.getGround() == GroundType.HOME) {
            tvOwnTeam.setText(team.getName());
            tvOpponentTeam.setText(match.getOpponent());

        } else {
            tvOwnTeam.setText(match.getOpponent());
            tvOpponentTeam.setText(team.getName());

        }

        String ownTeamScore = "";
        String opponentScore = "";
        // A score is shown only when both values are present, and it is swapped the same way as
        // the names, so away scores 2 and 1 show as 1 and 2.
        if (match.getScoreOwn() != null && match.getScoreOpponent() != null) {
            if (match.getGround() == GroundType.HOME) {
                ownTeamScore = String.valueOf(match.getScoreOwn());
                opponentScore = String.valueOf(match.getScoreOpponent());
            } else {
                ownTeamScore = String.valueOf(match.getScoreOpponent());
                opponentScore = String.valueOf(match.getScoreOwn());
            }
        }


        // Re-reads the stored state and replaces whatever the caller set. With nothing saved it
        // reads NOT_STARTED.
        matchState = MatchUtils.gatMatchState(NewBeforeMatchEdit.this, match.getId());
        // With no score, 0-0 is shown once the match has left NOT_STARTED; a not-started match
        // keeps whatever the views already showed.
        if (!ownTeamScore.equalsIgnoreCase("") && !opponentScore.equalsIgnoreCase("")) {
            tvOwnTeamGoal.setText(ownTeamScore);
            tvOpponentTeamGoal.setText(opponentScore);
        } else {
            if (matchState != null && !matchState.equals(MatchState.NOT_STARTED)) {
                tvOwnTeamGoal.setText("0");
                tvOpponentTeamGoal.setText("0");
            }

        }

    }

    /**
     * Holds the views looked up once in onCreate so later code reaches them through one object.
     */
    private class ViewHolder {
        LinearAdapterView<User> playingAdapterView;
        LinearAdapterView<User> notPlayingAdapterView;
        public Button editParticipationButton;
        public Button specifyPlayerPositionButton;
        public TextView timerTextView;
        public TextView timerPeriodTextView;
        public ImageButton timerImageButton;
        public ImageButton saveIB;
        public TextView ownTeamScoreTextView;
        public TextView opponentScoreTextView;
        public TextView info01;
        public TextView info02;
        private Button yesBtnClock;
        private Button noBtnClock;
        public Button additionalBtn;
        private LinearLayout timerll;
        public TextView noParticipantRegistered;
        public ImageView sorting_btn;
        public RelativeLayout mQuickRegistration;
        public ImageView mHomeButton,mBackButton;
    }


    /**
     * Called after a position change is chosen and after it is saved; it does nothing here.
     */
    protected void setSelectedPosition() {
    }

    /**
     * Sends one player's position to the server. The returned value is ignored, errors are only
     * logged, and when isCallDetails is set the match is reloaded.
     */
    private class UpdateUserPositionTask extends AsyncTask<Void, Void, TaskResultData<String>> {
        private final int position;
        private final int userId;
        private final boolean isCalldetails;

        public UpdateUserPositionTask(int userId, int position, boolean isCallDetails) {
            this.position = position;
            this.userId = userId;
            isCalldetails = isCallDetails;
        }

        @Override
        protected TaskResultData<String> doInBackground(Void... voids) {

            TaskResultData<String> taskResultData = new TaskResultData<String>();

            S2SApplication s2sApplication = (S2SApplication) getApplicationContext();
            RestService restService = s2sApplication.getRestService();

            try {
                String updatePlyaerPosition = restService.updatePlyaerPosition(String.valueOf(matchId), String.valueOf(userId), String.valueOf(position));
                taskResultData.setValue(updatePlyaerPosition);
            } catch (S2SException e) {
                taskResultData.setException(e);
            } catch (IOException e) {
                taskResultData.setException(e);
            }

            return taskResultData;
        }

        @Override
        protected void onPostExecute(TaskResultData<String> taskResultData) {
            super.onPostExecute(taskResultData);

            Exception exception = taskResultData.getException();
            // The reload runs whether the request succeeded or failed, before the exception is
            // examined.
            if (isCalldetails == true) {
                loadMatchData();
            }

            if (exception != null) {
                if (exception instanceof IOException) {
                    Log.e("GCMClientManager", exception.getMessage(), exception);
                } else if (exception instanceof S2SException) {
                    Log.e("GCMClientManager", exception.getMessage(), exception);
                }
            }
        }
    }

    /**
     * Uploads the played minutes of every in-progress player for this match; inProgressPlayers
     * must be non-null when it runs. A server error shows an error dialog with its code; an I/O
     * error is only logged.
     */
    private class UpdateTimePlayedTask extends AsyncTask<Void, Void, TaskResultData<UpdateTimePlayedResponse>> {

        @Override
        protected TaskResultData<UpdateTimePlayedResponse> doInBackground(Void... voids) {

            TaskResultData<UpdateTimePlayedResponse> taskResultData = new TaskResultData<UpdateTimePlayedResponse>();

            S2SApplication s2SApplication = (S2SApplication) getApplicationContext();
            RestService restService = s2SApplication.getRestService();

            SparseArray<String> playersTimes = new SparseArray<String>();

            Set<Integer> playerIds = inProgressPlayers.keySet();
            for (Integer playerId : playerIds) {
                InProgressPlayer inProgressPlayer = inProgressPlayers.get(playerId);
                // Each uploaded value is played minutes, keyed by player id; penal time is already
                // excluded from the played time.
                playersTimes.append(inProgressPlayer.getPlayerId(), String.valueOf(inProgressPlayer.getPlayedMinutes()));
            }

            try {
                UpdateTimePlayedResponse updateTimePlayedResponse = restService.updateTimePlayedPerPlayer(String.valueOf(matchId), playersTimes);
                taskResultData.setValue(updateTimePlayedResponse);
            } catch (S2SException e) {
                taskResultData.setException(e);
            } catch (IOException e) {
                taskResultData.setException(e);
            }

            return taskResultData;
        }

        @Override
        protected void onPostExecute(TaskResultData<UpdateTimePlayedResponse> taskResultData) {
            super.onPostExecute(taskResultData);

            Exception exception = taskResultData.getException();

            if (exception == null) {
                // Logs how many players the server reports as updated.
                Log.i("EditMatchResultActivity", "updated players: " + taskResultData.getValue().getTimeUpdatedFor().length);
            } else if (exception instanceof IOException) {
                Log.e("GCMClientManager", exception.getMessage(), exception);
            } else if (exception instanceof S2SException) {
                Log.e("GCMClientManager", exception.getMessage(), exception);

                S2SException ste = (S2SException) exception;
                UIUtils.showErrorDialog(NewBeforeMatchEdit.this, ste.getErrorType().getCode());
            }
        }
    }

    /**
     * The constructor runs on the UI thread and shows the match's scores, swapped for away
     * matches, when either is non-empty; the background step then sends both as a "goal" result
     * with no extra parameters. Errors are only logged.
     */
    private class UpdatePlayerResultsTask extends AsyncTask<Void, Void, TaskResultData<BaseResponse>> {
        private Pair<String, String> scores;
        /**
         * Shadows the activity's matchId; updateScoreOnserver passes the same value.
         */
        private final int matchId;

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

        @Override
        protected TaskResultData<BaseResponse> doInBackground(Void... voids) {

            TaskResultData<BaseResponse> taskResultData = new TaskResultData<BaseResponse>();

            SparseArray<String> params = new SparseArray<String>();

            S2SApplication s2SApplication = (S2SApplication) getApplicationContext();
            RestService restService = s2SApplication.getRestService();

            try {
                BaseResponse baseResponse = restService.updatePlayerResults(String.valueOf(matchId),
                        "goal", String.valueOf(scores.first), String.valueOf(scores.second), params);
                taskResultData.setValue(baseResponse);
            } catch (S2SException e) {
                taskResultData.setException(e);
            } catch (IOException e) {
                taskResultData.setException(e);
            }


            return taskResultData;
        }

        @Override
        protected void onPostExecute(TaskResultData<BaseResponse> taskResultData) {
            super.onPostExecute(taskResultData);

            Exception exception = taskResultData.getException();

            if (exception != null) {
                if (exception instanceof IOException) {
                    Log.e("GCMClientManager", exception.getMessage(), exception);
                } else if (exception instanceof S2SException) {
                    Log.e("GCMClientManager", exception.getMessage(), exception);
                }
            }
        }
    }

    /**
     * Starts the match on the server and takes the returned match. On success the screen is moved
     * to the first half, the timer started, and the clock result screen opened before this one
     * finishes; on failure the user stays here and the error is only logged.
     */
    private class StartMatchTask extends AsyncTask<Void, Void, TaskResultData<Match>> {


        @Override
        protected TaskResultData<Match> doInBackground(Void... voids) {
            TaskResultData<Match> taskResultData = new TaskResultData<Match>();

            S2SApplication s2SApplication = (S2SApplication) getApplicationContext();
            RestService restService = s2SApplication.getRestService();

            try {
                Match mMatch = restService.startMatch(String.valueOf(matchId));
                taskResultData.setValue(mMatch);
            } catch (S2SException e) {
                taskResultData.setException(e);
            } catch (IOException e) {
                taskResultData.setException(e);
            }

            return taskResultData;
        }

        @Override
        protected void onPostExecute(TaskResultData<Match> taskResultData) {
            super.onPostExecute(taskResultData);

            Exception exception = taskResultData.getException();

            if (exception == null) {

                match = taskResultData.getValue();

                viewHolder.timerPeriodTextView.setText(getString(R.string.end_first_half));
                matchState = MatchState.STARTED_FIRST_HALF;
                viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_selector);

                timerManager.startTimer();

                Intent intent = new Intent(NewBeforeMatchEdit.this, EditMatchResultWithClockActivity.class);
                intent.putExtra("match_obj", match);
                intent.putExtra("match_id", matchId);
                intent.putExtra("team_id", mSelectedTeamId);
                intent.putExtra("team_name", mSelectedTeamName);
                // The next screen treats the match as future while the returned match is not yet
                // played.
                intent.putExtra(MATCH_IS_FUTURE, !match.isPlayed());
                startActivity(intent);
                finish();
            } else if (exception instanceof IOException) {
                Log.e("GCMClientManager", exception.getMessage(), exception);
            } else if (exception instanceof S2SException) {
                Log.e("GCMClientManager", exception.getMessage(), exception);
            }
        }

    }

    /**
     * Sends one participation answer. A failed request returns null after printing the error,
     * which shows the shared error message as a toast; a success reloads the match when connected.
     * Any exception in the UI step is printed and swallowed.
     */
    private class ParticipationTask extends AsyncTask<Void, Void, BaseResponse> {

        private Participation.PresentType presentType;
        private int reasonId;
        private int entryId;
        private int userId;
        private String comment;

        public ParticipationTask(Participation.PresentType presentType, int reasonId, int entryId, int userId, String comment) {
            this.presentType = presentType;
            this.reasonId = reasonId;
            this.entryId = entryId;
            this.userId = userId;
            this.comment = comment;
        }

        @Override
        protected BaseResponse doInBackground(Void... voids) {
            S2SApplication s2SApplication = (S2SApplication) getApplicationContext();
            RestService rs = s2SApplication.getRestService();
            BaseResponse baseResponse = null;
            try {
                baseResponse = rs.setMatchParticipationStatusV1(presentType, reasonId, entryId, userId, comment);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (S2SException e) {
                e.printStackTrace();
            }
            return baseResponse;
        }

        @Override
        protected void onPostExecute(BaseResponse result) {
            super.onPostExecute(result);

            try {
                if (result == null) {
                    com.s2s.fm.entity.Error.getInstance().getMessage();
                    Toast.makeText(getApplicationContext(), com.s2s.fm.entity.Error.getInstance().getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    new SettingsManager(NewBeforeMatchEdit.this);

                    if (isNetworkConnected()) {
                        loadMatchData();
                    } else {
                        UIUtils.showConnectionErrorDialog(NewBeforeMatchEdit.this);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }// END - ParticipationTask

    /**
     * Sends a position chosen from the popup; on success the selection hook runs and the match is
     * reloaded, and errors are only logged.
     */
    private class ChangePosition extends AsyncTask<Void, Void, TaskResultData<String>> {
        private final int position;
        private final User user;

        public ChangePosition(int position, User user) {
            this.position = position;
            this.user = user;
        }

        @Override
        protected TaskResultData<String> doInBackground(Void... voids) {
            TaskResultData<String> taskRestuleData = new TaskResultData<String>();

            S2SApplication s2sApplication = (S2SApplication) getApplicationContext();
            RestService restService = s2sApplication.getRestService();

            try {
                restService.updatePlyaerPosition(String.valueOf(matchId), String.valueOf(user.getId()), String.valueOf(position));
                // The server response is not kept; an empty string only marks success so
                // onPostExecute sees a value and no exception.
                taskRestuleData.setValue(new String());
            } catch (S2SException e) {
                taskRestuleData.setException(e);
            } catch (IOException e) {
                taskRestuleData.setException(e);
            }

            return taskRestuleData;

        }

        @Override
        protected void onPostExecute(TaskResultData<String> taskResultData) {
            super.onPostExecute(taskResultData);

            Exception exception = taskResultData.getException();

            if (exception == null) {
                setSelectedPosition();
                loadMatchData();
            } else if (exception instanceof IOException) {
                Log.e("GCMClientManager", exception.getMessage(), exception);
            } else if (exception instanceof S2SException) {
                Log.e("GCMClientManager", exception.getMessage(), exception);
            }
        }

    }

    /**
     * The position change is sent only when a network is available; otherwise an error dialog is
     * shown.
     */
    private void updatePlayerPosition(int position, User user) {
        if (isNetworkConnected()) {
            new ChangePosition(position, user).execute();
        } else {
            UIUtils.showConnectionErrorDialog(NewBeforeMatchEdit.this);
        }
    }

    @Override
    public void userClicked(int userId, int playerPosition, List<User> list, User mUser) {
        showPopupPostion(userId, playerPosition, list, true, mUser);
    }

    /**
     * Loads the popup labels and their server values into fields, and builds a wheel list led by
     * "-", so a source of A and B becomes "-", A, B.
     */
    protected String[] prepareWheelItems() {
        String[] defaultItems = getResources().getStringArray(R.array.player_postitions_wheel);
        playerPositionsItems_set = getResources().getStringArray(R.array.player_postitions_new);
        playerPositionsIndexValue = getResources().getIntArray(R.array.player_positions_new_index_value);

        // Prepend a "-" entry
        String[] positions = new String[defaultItems.length + 1];
        positions[0] = "-";
        for (int i = 0; i < defaultItems.length; i++) {
            positions[i + 1] = defaultItems[i];
        }

        return positions;
    }

    /**
     * The chosen label index is turned into a server position through the parallel value array, so
     * the two resource arrays must have the same length: picking index 2 sends the value at index
     * 2.
     */
    private void showPopupPostion(final int userId, final int playerPos, final List<User> list, final boolean inPositions, final User mUser) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                NewBeforeMatchEdit.this);
        builder.setTitle(getString(R.string.define_lineup)).setItems(
                playerPositionsItems_set,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int position = playerPositionsIndexValue[which];
                        updatePlayerPosition(position, mUser);
                        // Runs the selection hook immediately, before the server answers;
                        // ChangePosition runs it again on success.
                        setSelectedPosition();
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

    /**
     * Builds the period dialog: the end button label depends on the period count (2, 3 or 4), and
     * other counts keep the layout's label. Restart acts only on a running timer, stop toggles
     * between pause and resume, and every button closes the dialog.
     */
    private void showManageTimeDialogV2(String tilte) {
        final Dialog dialog = new Dialog(NewBeforeMatchEdit.this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.manage_time_dialog);
        TextView title = (TextView) dialog.findViewById(android.R.id.text1);
        title.setText(tilte);
        Button endBtn = (Button) dialog.findViewById(R.id.end_btn);
        if (match.getPeriods_no() == 3) {
            endBtn.setText(getMathcEndPeriodV2());
        } else if (match.getPeriods_no() == 2) {
            endBtn.setText(getMathcEndPeriod());
        } else if (match.getPeriods_no() == 4) {
            endBtn.setText(getMathcEndPeriodV3());
        }
        Button resetBtn = (Button) dialog.findViewById(R.id.timer_restart);
        Button stopBtn = (Button) dialog.findViewById(R.id.timer_stop);
        String timerStop = getString(R.string.stop_clock);
        // The stop button label reflects the timer's current state when the dialog opens.
        if (timerManager.isPaused())
            stopBtn.setText(getString(R.string.resume_clock));
        else
            stopBtn.setText(timerStop);
        View.OnClickListener dialogClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.end_btn:
                        endBtnAction(match.getPeriods_no());
                        dialog.dismiss();
                        break;
                    case R.id.timer_restart:
                        if (!timerManager.isPaused())
                            timerManager.restart();
                        dialog.dismiss();
                        break;
                    case R.id.timer_stop:
                        if (timerManager.isPaused()) {
                            stopBtn.setText(timerStop);
                            timerManager.resume();
                        } else {
                            stopBtn.setText(getString(R.string.resume_clock));
                            timerManager.stop(timerHandler);
                        }
                        dialog.dismiss();
                        break;
                    case R.id.close_btn:
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };
        endBtn.setOnClickListener(dialogClickListener);
        stopBtn.setOnClickListener(dialogClickListener);
        resetBtn.setOnClickListener(dialogClickListener);
        ImageButton closeBtn = (ImageButton) dialog.findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(dialogClickListener);
        dialog.show();
    }

    /**
     * End-button label for a three-period match: first and second periods get their own end label,
     * the third ends the match, and any other state gives an empty label.
     */
    protected String getMathcEndPeriodV2() {
        String endMathcPeriod = "";
        switch (matchState) {
            case STARTED_FIRST_HALF:
                endMathcPeriod = getString(R.string.end_first_half);
                break;
            case THIRD_HALF_STARTED:
                endMathcPeriod = getString(R.string.end_match);
                break;
            case STARTED_SECOND_HALF:
                endMathcPeriod = getString(R.string.end_second_half);
                break;
        }
        return endMathcPeriod;
    }

    /**
     * Two-period label: the second period ends the match; any other state gives an empty label.
     */
    protected String getMathcEndPeriod() {
        String endMathcPeriod = "";
        switch (matchState) {
            case STARTED_FIRST_HALF:
                endMathcPeriod = getString(R.string.end_first_half);
                break;
            case STARTED_SECOND_HALF:
                endMathcPeriod = getString(R.string.end_match);
                break;
        }
        return endMathcPeriod;
    }

    /**
     * Four-period label: the fourth period ends the match; any other state gives an empty label.
     */
    private String getMathcEndPeriodV3() {
        String endMathcPeriod = "";
        switch (matchState) {
            case STARTED_FIRST_HALF:
                endMathcPeriod = getString(R.string.end_first_half);
                break;
            case THIRD_HALF_STARTED:
                endMathcPeriod = getString(R.string.end_third_half);
                break;
            case STARTED_SECOND_HALF:
                endMathcPeriod = getString(R.string.end_second_half);
                break;
            case FOURTH_HALF_STARTED:
                endMathcPeriod = getString(R.string.end_match);
                break;
        }
        return endMathcPeriod;
    }

    /**
     * Advances the state one step for the given period count. Ending the first period only pauses
     * the timer. Ending a middle period pauses it and uploads played time. Ending the last period
     * cancels the timer, disables the timer button and uploads played time. States that do not
     * match and period counts other than 2 to 4 change nothing.
     */
    private void endBtnAction(final int periods_no) {
        switch (periods_no) {
            case 2:
                if (matchState == MatchState.STARTED_FIRST_HALF) {
                    matchState = MatchState.ENDED_FIRST_HALF;
                    viewHolder.timerPeriodTextView.setText(getString(R.string.start_second_half));
                    viewHolder.timerImageButton.setImageResource(R.drawable.timer_play_selector);
                    timerManager.stop(timerHandler);
                } else if (matchState == MatchState.STARTED_SECOND_HALF) {
                    matchState = MatchState.ENDED;
                    viewHolder.timerPeriodTextView.setText(getString(R.string.match_ended));
                    viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_clicked);
                    viewHolder.timerImageButton.setClickable(false);
                    // Cancel rather than stop, because no period follows and the timer button is
                    // disabled just above.
                    timerManager.cancel();
                    updateTimePlayed();
                }
                break;
            case 3:
                if (matchState == MatchState.STARTED_FIRST_HALF) {
                    matchState = MatchState.ENDED_FIRST_HALF;
                    viewHolder.timerPeriodTextView.setText(getString(R.string.start_second_half));
                    viewHolder.timerImageButton.setImageResource(R.drawable.timer_play_selector);
                    timerManager.stop(timerHandler);
                } else if (matchState == MatchState.STARTED_SECOND_HALF) {
                    matchState = MatchState.ENDED_SECOND_HALF;
                    viewHolder.timerPeriodTextView.setText(getString(R.string.start_third_half));
                    viewHolder.timerImageButton.setImageResource(R.drawable.timer_play_selector);
                    timerManager.stop(timerHandler);
                    updateTimePlayed();
                } else if (matchState == MatchState.THIRD_HALF_STARTED) {
                    matchState = MatchState.ENDED;
                    viewHolder.timerPeriodTextView.setText(getString(R.string.match_ended));
                    viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_clicked);
                    viewHolder.timerImageButton.setClickable(false);
                    timerManager.cancel();
                    updateTimePlayed();
                }
                break;
            case 4:
                if (matchState == MatchState.STARTED_FIRST_HALF) {
                    matchState = MatchState.ENDED_FIRST_HALF;
                    viewHolder.timerPeriodTextView.setText(getString(R.string.start_second_half));
                    viewHolder.timerImageButton.setImageResource(R.drawable.timer_play_selector);
                    timerManager.stop(timerHandler);
                } else if (matchState == MatchState.STARTED_SECOND_HALF) {
                    matchState = MatchState.ENDED_SECOND_HALF;
                    viewHolder.timerPeriodTextView.setText(getString(R.string.start_third_half));
                    viewHolder.timerImageButton.setImageResource(R.drawable.timer_play_selector);
                    timerManager.stop(timerHandler);
                    updateTimePlayed();
                } else if (matchState == MatchState.THIRD_HALF_STARTED) {
                    matchState = MatchState.THIRD_HALF_ENDED;
                    viewHolder.timerPeriodTextView.setText(getString(R.string.start_fourth_half));
                    viewHolder.timerImageButton.setImageResource(R.drawable.timer_play_selector);
                    timerManager.stop(timerHandler);
                    updateTimePlayed();
                } else if (matchState == MatchState.FOURTH_HALF_STARTED) {
                    matchState = MatchState.ENDED;
                    viewHolder.timerPeriodTextView.setText(getString(R.string.match_ended));
                    viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_clicked);
                    viewHolder.timerImageButton.setClickable(false);
                    timerManager.cancel();
                    updateTimePlayed();
                }
                break;
        }
    }

    /**
     * Uploads played time only when a network is available; otherwise an error dialog is shown and
     * nothing is sent.
     */
    private void updateTimePlayed() {
        if (isNetworkConnected()) {
            UpdateTimePlayedTask task = new UpdateTimePlayedTask();
            task.execute();
        } else {
            UIUtils.showConnectionErrorDialog(NewBeforeMatchEdit.this);
        }
    }

    /**
     * Pushes the current score only when a network is available; UpdatePlayerResultsTask also
     * refreshes the score views as it is built.
     */
    private void updateScoreOnserver() {
        if (isNetworkConnected()) {
            UpdatePlayerResultsTask updatePlayerResultsTask = new UpdatePlayerResultsTask(matchId);
            updatePlayerResultsTask.execute();
        } else {
            UIUtils.showConnectionErrorDialog(NewBeforeMatchEdit.this);
        }
    }

    /**
     * Prepares the clock result screen: the timer button is disabled for an ended match, stored
     * players are seeded if none exist, players are built for an in-progress match, the score is
     * pushed once when the first-start flag is set, and the clock screen opens as this one
     * finishes.
     */
    private void startFirstPeriodMatch() {

        if (matchState == MatchState.ENDED) {
            viewHolder.timerImageButton.setImageResource(R.drawable.timer_stop_clicked);
            viewHolder.timerImageButton.setClickable(false);
            viewHolder.timerPeriodTextView.setText(getString(R.string.match_ended));
        }

        // Writes the current map only when nothing is stored yet for this match, so existing saved
        // players are not overwritten here.
        if (MatchInProgressUtil.getSavedPlayers(NewBeforeMatchEdit.this, matchId) == null) {
            MatchInProgressUtil.saveInProgressPlayers(NewBeforeMatchEdit.this, inProgressPlayers, matchId);
        }

        if (MatchUtils.isMatchInProgress(matchState)) {
            // Players built here reach storage through onPause, which runs as finish() closes this
            // activity and saves them while the state is in progress.
            storeInProgressPlayers(match);
        }

        if (isMatchFirstStarted) {
            updateScoreOnserver();
            isMatchFirstStarted = false;
        }

        Intent intent = new Intent(NewBeforeMatchEdit.this, EditMatchResultWithClockActivity.class);
        intent.putExtra("match_obj", match);
        intent.putExtra("match_id", matchId);
        intent.putExtra("team_id", mSelectedTeamId);
        intent.putExtra("team_name", mSelectedTeamName);
        intent.putExtra(MATCH_IS_FUTURE, !match.isPlayed());
        startActivity(intent);
        finish();

    }


    /**
     * When the timer's minutes exceed the match duration, opens the period dialog titled for the
     * running first, second or third period; other states and times within the duration show
     * nothing.
     */
    protected void remindAboutTimerV2() {
        if (timerManager.getCurrentMinutes() > match.getDuration()) {
            switch (matchState) {
                case STARTED_FIRST_HALF:
                    showManageTimeDialogV2(getString(R.string.first_half));
                    break;
                case THIRD_HALF_STARTED:
                    showManageTimeDialogV2(getString(R.string.third_half));
                    break;
                case STARTED_SECOND_HALF:
                    showManageTimeDialogV2(getString(R.string.second_half));
                    break;
            }
        }
    }

    /**
     * Builds or refreshes an entry for every player who did not answer no; NA and dash answers are
     * included here, unlike the line-up lists. New entries start with zero played and penal time,
     * while existing entries keep their times and playing flag and only get their booked flag
     * updated.
     */
    private void storeInProgressPlayers(Match match) {
        if (inProgressPlayers == null) {
            inProgressPlayers = new HashMap<Integer, InProgressPlayer>();
        }

        User[] players = match.getParticipants().getPlayerUsers();
        for (int i = 0; i < players.length; i++) {
            User player = players[i];
            if (player.getParticipation().getPresentType() == Participation.PresentType.N) {
                continue;
            }
            boolean playing = true;
            // Members numbered 16 or 17 start off the field, matching the out list built in
            // loadMatchData.
            if (player.getMemberNo() == 16 || player.getMemberNo() == 17) {
                playing = false;
            }
            Stats stats = player.getStats();
            // Booked means at least one red card or at least two yellow cards: one yellow and no
            // red gives false, two yellows give true.
            boolean booked = stats.getRedCards().getCounter() < 1 && stats.getYelowCards().getCounter() < 2 ? false : true;
            InProgressPlayer inProgressPlayer = inProgressPlayers.get(player.getId());
            if (inProgressPlayer == null) {
                inProgressPlayers.put(player.getId(), new InProgressPlayer(match.getId(), player.getId(), 0L, playing, booked, 0L));
            } else {
                inProgressPlayers.put(player.getId(), new InProgressPlayer(match.getId(), player.getId(), inProgressPlayer.getTimePlayed(), inProgressPlayer.isPlaying(), booked, inProgressPlayer.getPenalTime()));
            }
        }
    }


    /**
     * Member rows need no click handling here; participation changes arrive through
     * onParticipiationClick.
     */
    @Override
    public void onItemClick(LinearAdapterView<User> adapterView, View view, int i) {

    }
}
