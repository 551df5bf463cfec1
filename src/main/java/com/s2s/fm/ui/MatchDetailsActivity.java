package com.s2s.fm.ui;

import android.app.Dialog;
import android.content.Context;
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
import android.text.Layout;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.emoji2.widget.EmojiTextView;

import com.s2s.fm.AreYouComingActivity;
import com.s2s.fm.CoachCommentDetailsActivity;
import com.s2s.fm.CommentScreen;
import com.s2s.fm.EnclosureActivity;
import com.s2s.fm.LogBookActivity;
import com.s2s.fm.LoginActivity;
import com.s2s.fm.PhotoGridActivity;
import com.s2s.fm.QuickRegistrationActivity;
import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.TaskResultData;
import com.s2s.fm.add.match.AddMatch;
import com.s2s.fm.add.training.AddTraining;
import com.s2s.fm.billing.LicenceHelper;
import com.s2s.fm.communication.RestService;
import com.s2s.fm.communication.S2SException;
import com.s2s.fm.entity.AccessibleRequestResult;
import com.s2s.fm.entity.ActivityType;
import com.s2s.fm.entity.BaseResponse;
import com.s2s.fm.entity.DeleteActivityEntity;
import com.s2s.fm.entity.Enclosure;
import com.s2s.fm.entity.EntryAccess;
import com.s2s.fm.entity.EventReport;
import com.s2s.fm.entity.EventTypes;
import com.s2s.fm.entity.GroundType;
import com.s2s.fm.entity.Match;
import com.s2s.fm.entity.MatchInfoRequestResult;
import com.s2s.fm.entity.MatchParticipant;
import com.s2s.fm.entity.MatchState;
import com.s2s.fm.entity.Participation;
import com.s2s.fm.entity.ResponseData;
import com.s2s.fm.entity.Role;
import com.s2s.fm.entity.S2SActivity;
import com.s2s.fm.entity.SessionInfoRequestResult;
import com.s2s.fm.entity.SmsQuota;
import com.s2s.fm.entity.Stats;
import com.s2s.fm.entity.Team;
import com.s2s.fm.entity.SelectedTeam;
import com.s2s.fm.entity.TrainingSession;
import com.s2s.fm.entity.TrainingSessionInfo;
import com.s2s.fm.entity.User;
import com.s2s.fm.entity.messages.GameType;
import com.s2s.fm.entity.messages.GroupType;
import com.s2s.fm.entity.messages.SendHtmlMessage;
import com.s2s.fm.executor.GetSMSQuotaExecutor;
import com.s2s.fm.executor.ParticipationTaskExecutor;
import com.s2s.fm.listner.GetSmsQuotaListner;
import com.s2s.fm.listner.ParticipantsListner;
import com.s2s.fm.newMatchEdit.beforeMatch.NewBeforeMatchEdit;
import com.s2s.fm.ui.members.MatchMembersArrayAdapter;
import com.s2s.fm.ui.members.ParticipiationClickListener;
import com.s2s.fm.ui.quickaction.ActionItem;
import com.s2s.fm.ui.quickaction.ParticipationDialogClickListener;
import com.s2s.fm.ui.quickaction.QuickAction;
import com.s2s.fm.ui.view.LinearAdapterView;
import com.s2s.fm.util.AreYouComingActionTypeEnum;
import com.s2s.fm.utility.util.DateUtils;
import com.s2s.fm.utility.util.DialogUtil;
import com.s2s.fm.utility.util.MatchUtils;
import com.s2s.fm.utility.util.Utils;
import com.s2s.network.APIFactory;
import com.s2s.network.ResponseCallback;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.saket.bettermovementmethod.BetterLinkMovementMethod;

/**
 * Serves as the click target for its own views and its member rows. onClick dispatches on the view
 * id, onItemClick opens a screen for a tapped row, onParticipiationClick opens a row's status
 * picker, onYesClicked, onNAClicked and onNoClicked send the picked status, and onResponse handles
 * an SMS quota reply. One instance shows either a match or a training session, chosen by
 * activityType, and most methods branch on that value.
 */
public class MatchDetailsActivity extends AppCompatActivity implements OnClickListener, LinearAdapterView.OnItemClickListener<User>, ParticipationDialogClickListener, ParticipiationClickListener, GetSmsQuotaListner {
    private static final String TAG = MatchDetailsActivity.class.getSimpleName();
    public static final String HAS_LOG_BOOK = "has_log_book";
    /**
     * EXTRA_MATCH_ID and EXTRA_ENTRY_ID are the same key, "entry_id"; onCreate reads it into
     * entityId, and the photo grid intent sends entityId under it.
     */
    public static final String EXTRA_MATCH_ID = "entry_id";
    public static final String EXTRA_MATCH = "match";
    public static final String TEAM_ID = "team_id";
    public static final String IS_PLAYED = "is_played";
    public static final String TEAM_NAME = "team_name";
    public static final String IS_NEW_COUNT = "is_new_comment";
    public static final String EXTRA_ENTRY_TYPE = "entry_type";
    public static final String PARTICIPATION = "participation";
    public static final String EXTRA_ENTRY_ID = "entry_id";
    public static final String CAN_REGISTER = "players_can_register";
    public static final String CAN_SET_PRESENCE = "can_set_presence";
    /**
     * Carries the caller's list object, a TrainingSession for training and a Match for any other
     * type; backPressed sends it back under the same key, possibly with a changed participation.
     */
    public static final String LIST_ITEM = "list_object";
    /**
     * The caller's row position, read once in onCreate and returned unchanged by backPressed so
     * the caller can find the row to update.
     */
    public static final String ITEM_ID = "activity_listing_item_pos";




    /**
     * Reused by the edit actions of the options menu and of showlistDialog to start AddMatch or
     * AddTraining with the loaded entry.
     */
    Intent add_flow_intent;
    private Context mContext;
    private Match match;
    private ImageView ivCommentPhoto;
    private ImageView ivHiddenCommentPhoto;
    /**
     * My member status
     */
    private ImageView ivMyMemberStatus;
    private ImageView ivMyMemberImg;
    private GetSMSQuotaExecutor mGetSMSQuotaExectorObj;
    /**
     * The login user's own entry in the participant arrays, set by removeProfileUser during a
     * load; it stays null when the login user takes no part, and setLoginUserProfile then hides
     * the profile row and turns editing off.
     */
    private User loginUserInMatch;
    /**
     * Role under which loginUserInMatch was found; coaches are scanned after players, so a user
     * listed in both ends up as COACH.
     */
    private Role loginUserRoleInMatch;
    /**
     * My Member
     *
     */
    private TextView tvMyMemberName;
    private TextView tvMyMemberDescription;

    private TextView tvMatchDate;
    private TextView tvEventTime;
    private TextView tvMatchLocation;
    private EmojiTextView tvCommentText;
    private EmojiTextView tvHiddenCommentText;
    private ImageView search_iv;
    /**
     * Match summary stats tv
     */

    private TextView tvMatchShallParticipate;
    private TextView tvMatchShallNotParticipate;
    private TextView tvMatchShallNotSpecified;
    private TextView tvMatchNoInformation;
    private TextView tvMatchTotalCaption;
    private View showMore;
    /**
     * Meeting
     */
    private TextView meetingPlaceTv;
    private TextView meetingTimeTv;
    private TextView mShallParticipateTv;
    private TextView mShallNotParticipatTv;
    private LinearLayout mTeamInfoLL;
    private TextView tvOwnTeam;
    private EmojiTextView mHiddenPushNotificationCountTv;
    private TextView tvOpponentTeam;
    private TextView tvOwnTeamGoal;
    private TextView tvTeamName;
    private TextView tvOpponentTeamGoal;
    private TextView tvNoteCoachwillSet;
    private TextView mNoteCommentTv;
    private RelativeLayout rlCommentBlock;
    private RelativeLayout rlEnclosureBlock;
    private  RelativeLayout rlEnclosureBlockCh;

    private RelativeLayout rlHiddenCommentBlock;
    private ImageView mHiddenRightArrow;
    private LinearLayout profiles_ll;
    private TextView tvParticipation;

    /**
     * Participation request
     */
    private Button tvOpenForParticipantsYes;
    private Button tvOpenForParticipantsNo;
    private Button tvRegisterCompleteYes;
    private Button tvRegisterCompleteNo;
    private TextView mGetUserSListIV;
    /**
     * Status last recorded for the login user: fillStats copies it from the user's row and
     * showPartMemberChooser sets it on a pick; DataLoadTask reads it to decide whether the coach
     * note shows.
     */
    private Participation.PresentType presentType;
    /**
     * Match details
     */
    private RelativeLayout btMatchDetailPhotos;
    private RelativeLayout llShowMoreButton;
    private LinearLayout  llShowMoreBlock;
    private LinearLayout llShowMoreParent;

    private TextView tvPhotosCount;
    private TextView tvMatchParticipantRatio;
    private TextView tvMatchTotal;
    private TextView tvResult;
    private TextView tvCoachAlert1;
    private TextView tvCoachAlert2;
    private TextView mFurtherRegistrationStoppedTv;
    private TextView tvGoalScorer;
    private TextView tvAssits;
    private TextView tvRedCards;
    private TextView tvYellowCards;
    private TextView tvCorners;
    private TextView tvFreeKicks;
    private TextView tvPenalties;
    private TextView tvShotsOnGoal;
    private Button btTrainedGoalkeeper;

    /**
     * Fields
     */
    public static final int STATUS_PART_YES = 1;
    public static final int STATUS_PART_NO = 0;
    public static final int STATUS_PART_NA = -1; // N/A
    /**
     * Players and coaches of the loaded entry, refilled on each load. mMembers holds a copy of
     * whichever list the selected tab shows, in the same order, so one row position indexes both.
     */
    private List<User> mPlayerMembers = new ArrayList<User>();
    private List<User> mCoachMembers = new ArrayList<User>();
    private List<User> mMembers = new ArrayList<User>();
    /**
     * Set by setLoginUserProfile: true when the login user takes no part in the entry, and the
     * edit actions then show a toast instead of opening an editor. Being static, it is shared by
     * every instance of this activity until the next load sets it.
     */
    private static boolean notApplicale;
    private LinearAdapterView<User> membersList;
    private MatchMembersArrayAdapter matchMembersArrayAdapter;

    /**
     * The entry last passed to fill; menu actions, intents and click handlers read these, so they
     * are null until the first load succeeds.
     */
    private Match currentMatch = null;
    private TrainingSessionInfo currentTraining = null;
    /**
     * True when the session role is COACH, set during fill; hidden coach comments are shown only
     * then.
     */
    private boolean isCoach;

    /**
     * Id from the "entry_id" extra; it names the match or session for loading, photos, status
     * requests and messages.
     */
    private int entityId;
    /**
     * Id of the training session's event, taken from the loaded session; training status requests,
     * photo and logbook intents use it, and it stays 0 for a match.
     */
    private int eventId;
    /**
     * Starts false and is overwritten by onItemClick and the profile click; several intents, the
     * GameType picked in onResponse and the coach note read it.
     */
    private boolean isPlayed;
    /**
     * Id of the loaded match, compared with a deleted activity's id in onEvent.
     */
    private int mMatchId;
    /**
     * Copied from isPlayed() of the loaded match or session event; it gates status changes, the
     * stopped-registration text and the logbook icon.
     */
    private boolean mIsFuture = false;
    private ImageView rightArrow;

    private TextView tvTotalCommentCount;

    /**
     * Stats
     */
    private int shallParticipate = 0;
    private int shallNotSpecifiedParticipate = 0;
    private int shallNotParticipate = 0;
    private int noInformation = 0;

    private boolean isHasLogBook;
    private int mSelectedTeamId;
    private String mSelectedTeamName;
    private ImageView userLogBook;


    /**
     * State read through MatchUtils.gatMatchState in fill; any state other than NOT_STARTED shows
     * 0 - 0 while a score is missing.
     */
    private MatchState matchState;

    /**
     * The member tab in view. It survives reloads, so DataLoadTask refills mMembers and stats from
     * the same tab, and it decides which list a row position or a returned reason refers to.
     */
    private MembersSectionFragment.SelectedTab currentTab = MembersSectionFragment.SelectedTab.PLAYER;
    /**
     * Every role under which the login user was found; removeProfileUser only adds to this set.
     */
    private Set<Role> loginUserRoles = new HashSet<Role>();

    private S2SApplication application;
    private Button btCoaches;


    private Button btPlayers;
    private Button btContentPlan;
    private Button btAdditionalDetails;
    private Button playeradditionalDetails;

    private Button btOpponentDetails;

    private LinearLayout hiddenll;
    private RelativeLayout mCommentRl;
    private ImageButton ibCompose;
    private ImageView mBackButton;
    private ImageButton mHeaderImbtn;
    private TextView tvHeader;
    private TextView mHideCommentTv;
    /**
     * Keys for setSelection, each naming which button of a yes/no pair gets selected.
     */
    private final int OPEN_FOR_PARTICIPANT_YES = 0;
    private final int OPEN_FOR_PARTICIPANT_NO = 1;
    private final int REGISTRATION_YES = 2;
    private final int REGISTRATION_NO = 3;
    private Button editMatchResultsButton;
    private QuickAction quickAction;

    /**
     * Whether other members' statuses may be shown: true for a COACH session role, otherwise taken
     * from the participant settings of the loaded entry.
     */
    private boolean mUserCanSeePlayersStatus;
    /**
     * Role of the login access, read once in onCreate; it stays null when any step of that chain
     * is null or throws.
     */
    private Role mLoggedUser;
    private RelativeLayout mOpenForRegistrationRl;
    private TextView tvOpenForRegistration;
    private boolean mCanReg;
    /**
     * Whether statuses of the entry can be set, as sent with the loaded entry; DataLoadTask forces
     * it to true for coaches when mCanReg is false.
     */
    private boolean mCanRegister;
    /**
     * True exactly when the session role is COACH, set in onCreate.
     */
    private boolean mCanSetPresence;
    /**
     * Subject line built by fill and handed to UIUtils.getBottomList when a group message is
     * composed.
     */
    private String mSubject = "";
    /**
     * Access level sent with the loaded entry, raised to WRITE when the login user is among its
     * coaches; it picks the branch in onItemClick and in the profile click.
     */
    private EntryAccess entryAccess;
    /**
     * Counts of players with assists, red and yellow cards, written as a side effect of the
     * StatsHelper getters in fill and passed to the result editor.
     */
    private int assist_size = 0, yellow_card_size = 0, red_card_size = 0;
    private int item_position = 0;
    private ArrayList<S2SActivity> activities;
    private Match list_Obj_match;
    private TrainingSession list_Obj_training;
    private ActivityType activityType;
    /**
     * Set while ReasonChooseActivity is pending or has just returned a reason; onResume then skips
     * one reload so the locally applied status stays on screen.
     */
    private boolean mIsReasonActivityCalled;
    private RelativeLayout mQuickRegistration;
    /**
     * Team ids and names of a training session's event, passed to the photo grid.
     */
    private String[] training_session_ids,training_session_name;

    /**
     * Order matters: activityType must be read from the extras before initViews, which branches on
     * it, and initViews assigns the application field that initList reads. getExtras() must be
     * non-null, as every extra is read from it.
     */
    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setTitle(getString(R.string.match));
        mContext = this;
        // This local shadows the application field; the field itself is assigned in initViews.
        S2SApplication application = (S2SApplication) getApplication();
        // Any exception in the session chain is swallowed and mLoggedUser stays null; a null role
        // counts as neither PLAYER nor ALL, so the options menu is still built.
        try {
            if (application.getUserSession() != null && application.getUserSession().getLogin() != null && application.getUserSession().getLogin().getAccess() != null) {
                mLoggedUser = application.getUserSession().getLogin().getAccess().getRole();
            }
        } catch (Exception ex) {

        }
        setContentView(R.layout.match_details);
        BetterLinkMovementMethod.linkify(15, MatchDetailsActivity.this);
        entityId = getIntent().getExtras().getInt("entry_id");
        mSelectedTeamId = getIntent().getExtras().getInt(TEAM_ID);
        item_position = getIntent().getExtras().getInt(ITEM_ID);
        mSelectedTeamName = getIntent().getExtras().getString(TEAM_NAME);
        activityType = (ActivityType) getIntent().getExtras().getSerializable(EXTRA_ENTRY_TYPE);
        // The list object is cast by entry type, so a caller must send a TrainingSession for
        // training and a Match for every other type.
        if (activityType == ActivityType.TRAINING_SESSION) {
            if (getIntent().getExtras().getSerializable(LIST_ITEM) != null) {
                list_Obj_training = (TrainingSession) getIntent().getExtras().getSerializable(LIST_ITEM);
            }
        } else {
            if (getIntent().getExtras().getSerializable(LIST_ITEM) != null) {
                list_Obj_match = (Match) getIntent().getExtras().getSerializable(LIST_ITEM);
            }
        }

        if (getIntent().getExtras().getSerializable("activity") != null) {
            activities = (ArrayList<S2SActivity>) getIntent().getExtras().getSerializable("activity");
        }
        initViews();
        // Only the COACH role may set presence; the adapter built in initList receives this value.
        if (application.getUserSession().getAppalicationAccess().getRole() == Role.COACH) {
            mCanSetPresence = true;
        } else {
            mCanSetPresence = false;
        }
        if(activityType==ActivityType.MATCH){
            rlEnclosureBlockCh.setBackgroundResource(R.drawable.red_button_selector);
        }
        initList();
        // Coaches get the three-item picker that includes the dash status; search_iv is hidden in
        // both cases.
        if (application.getUserSession().getAppalicationAccess().getRole() == Role.COACH) {
            initQuickAction(true);
            search_iv.setVisibility(View.GONE);
        } else {
            search_iv.setVisibility(View.GONE);
            initQuickAction(false);
        }

        // isPlayed is still false here, so for a match the showMore view starts visible;
        // DataLoadTask calls adjustLayout again after loading.
        adjustLayout(activityType);
    }

    /**
     * Registering in onStart and unregistering in onStop lets the onEvent methods run only while
     * the activity is visible; an IllegalArgumentException from either call is ignored.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            EventBus.getDefault().register(this);
        } catch (IllegalArgumentException ex) {
        }
    }

    /**
     * Item ids 1 to 6 are the cases of onOptionsItemSelected: a match gets details 1 and edit 3, a
     * training gets details 2 and edit 4, and both get message 5 and delete 6. Returning false for
     * PLAYER and ALL shows no menu at all.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu items) {
        if (mLoggedUser == Role.PLAYER || mLoggedUser == Role.ALL) {
            return false;
        } else {

            if (activityType == ActivityType.MATCH)
                items.add(0, 1, 1, Utils.menuIconWithText(this.getResources().getDrawable(R.drawable.ic_menu_search), getResources().getString(R.string.details), false));
            else
                items.add(0, 2, 2, Utils.menuIconWithText(this.getResources().getDrawable(R.drawable.ic_menu_search), getResources().getString(R.string.details), false));

            if (activityType == ActivityType.MATCH)
                items.add(0, 3, 3, Utils.menuIconWithText(this.getResources().getDrawable(R.drawable.ic_menu_edit), getResources().getString(R.string.edit_match), false));
            else
                items.add(0, 4, 4, Utils.menuIconWithText(this.getResources().getDrawable(R.drawable.ic_menu_edit), getResources().getString(R.string.edit_training), false));

            items.add(0, 5, 5, Utils.menuIconWithText(this.getResources().getDrawable(R.drawable.ic_menu_message), getResources().getString(R.string.send_group_mesage), false));

            items.add(0, 6, 6, Utils.menuIconWithText(getResources().getDrawable(R.drawable.ic_delete_menu), getResources().getString(R.string.delete_the_activity), true));

            return true;
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        try {
            EventBus.getDefault().unregister(this);
        } catch (IllegalArgumentException ex) {
        }
    }

    /**
     * EventBus calls this for posted strings; only "update", in any letter case, triggers a
     * reload.
     */
    public void onEvent(String update) {
        if (update.equalsIgnoreCase("update")) {
            // The thread only posts message 1; refreshHandler then runs loadData(true) on the main
            // thread, where the AsyncTask has to be started and views touched.
            new Thread() {
                @Override
                public void run() {
                    refreshHandler.sendEmptyMessage(1);
                }
            }.start();
        }
    }

    /**
     * Finishes the screen when the deleted activity is the one shown. mMatchId and eventId stay 0
     * until a load sets them, and any type other than the two strings is ignored.
     */
    public void onEvent(DeleteActivityEntity deletedType) {
        String type = deletedType.getmActivityType();

        switch (type) {
            case "MATCH_DELETED":
                if (deletedType.getmActivityId() == mMatchId)
                    this.finish();
                break;
            case "SESSION_DELETED":
                if (deletedType.getmActivityId() == eventId)
                    this.finish();
                break;
        }
    }

    /**
     * For a match, showMore is visible only while isPlayed is false; for training the field view
     * and the result edit button are hidden and the content plan button shown.
     */
    private void adjustLayout(ActivityType type) {
        ImageView view = (ImageView) findViewById(R.id.ivMatchHeaderIcon);
        if (type == ActivityType.MATCH) {
            mHeaderImbtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_match_red_default));
            tvHeader.setText(getString(R.string.match));
            btMatchDetailPhotos.setBackgroundResource(R.drawable.red_button_selector);
            mCommentRl.setBackgroundResource(R.drawable.red_button_selector);
            if(!isPlayed)
                showMore.setVisibility(View.VISIBLE);
            else
                showMore.setVisibility(View.GONE);
        } else if (type == ActivityType.TRAINING_SESSION) {
            mHeaderImbtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_training_green_default));
            tvHeader.setText(getString(R.string.training_session));
            vField.setVisibility(View.GONE);
            editMatchResultsButton.setVisibility(View.GONE);
            btContentPlan.setVisibility(View.VISIBLE);
            showMore.setVisibility(View.GONE);
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so the handler runs its
     * messages there. Messages 0 and 1 both reload without a progress dialog; other values are
     * ignored.
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                S2SApplication sapp = (S2SApplication) getApplication();
                loadData(true);
            } else if (msg.what == 1) {
                loadData(true);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        ((S2SApplication) getApplication()).getImageFether().setExitTasksEarly(false);
        // onActivityResult runs before onResume, so a reason just chosen sets the flag and this
        // resume skips the reload. The flag is then cleared, so the next resume reloads again.
        if (!mIsReasonActivityCalled) {
            loadData(false);
        }
        mIsReasonActivityCalled = false;
    }

    /**
     * With a network, DataLoadTask fetches entityId, and isBackground false shows a progress
     * dialog; without one, only the connection error dialog appears.
     */
    private void loadData(boolean isBackground) {
        if (isNetworkConnected()) {
            new DataLoadTask(entityId, isBackground).execute();
        } else {
            UIUtils.showConnectionErrorDialog(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                if (currentMatch != null) {
                    mIsReasonActivityCalled = false;
                    Intent secondIntent = new Intent(this, MatchDetailsAdditionalActivity.class);
                    secondIntent.putExtra("match", currentMatch);
                    startActivity(secondIntent);
                }
                return true;
            case 2:
                if (currentTraining != null) {
                    mIsReasonActivityCalled = false;
                    Intent secondIntent = new Intent(this, TrainingDetailsAdditionalActivity.class);
                    secondIntent.putExtra("extra_training_session", currentTraining);
                    secondIntent.putExtra("is_played", isPlayed);
                    secondIntent.putExtra("team_id", mSelectedTeamId);
                    secondIntent.putExtra("team_name", mSelectedTeamName);
                    secondIntent.putExtra("extra_own_training_session", false);
                    startActivity(secondIntent);
                }
                return true;
            case 3:
                // notApplicale is true when the login user takes no part in the entry; the editor
                // then stays closed and a toast explains why.
                if (!notApplicale) {
                    add_flow_intent = new Intent(this, AddMatch.class);
                    add_flow_intent.putExtra(EXTRA_MATCH, currentMatch);
                    startActivity(add_flow_intent);
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.this_activity_can_only_be_edited_or_deleted), Toast.LENGTH_LONG).show();
                }
                return true;
            case 4:
                if (!notApplicale) {
                    add_flow_intent = new Intent(this, AddTraining.class);
                    add_flow_intent.putExtra("training", currentTraining);
                    startActivity(add_flow_intent);
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.this_activity_can_only_be_edited_or_deleted), Toast.LENGTH_LONG).show();
                }
                return true;
            case 5:
                sendMessage();

                return true;
            case 6:
                // Deletion runs only after the user confirms with OK in the dialog.
                DialogUtil.globalOKCancelDialog(this,
                        getString(R.string.delete_the_activity),
                        getString(R.string.global_confim_msg),

                        new DialogUtil.DialogListener() {
                            @Override
                            public void onDialogButtonClick(int btn, Object tag) {
                                if (btn == DialogUtil.BUTTON_OK) {
                                    deleteActivity();
                                }
                            }
                        });
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    /**
     * Finishes with a fade when the delete reply carries a result; a null reply or null result
     * leaves the screen open with no message.
     */
    private ResponseCallback mDeleteResponse = new ResponseCallback() {
        @Override
        public void responseCallBack(ResponseData responseData) {
            if (responseData != null) {
                if (responseData.getResult() != null) {
                    MatchDetailsActivity.this.finish();
                    MatchDetailsActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                }
            }
        }
    };

    /**
     * match or session is assigned only by a successful load, so deletion needs a load first. The
     * id goes as a string with type "match" or "session"; without a network nothing is sent and
     * nothing is shown.
     */
    private void deleteActivity() {

        if (isNetworkConnected()) {
            String sessionType = "";
            String activityID = "";
            if (activityType == ActivityType.MATCH) {
                activityID = "" + match.getId();
                sessionType = "match";
            } else {
                activityID = "" + session.getId();
                sessionType = "session";
            }
            APIFactory factory = new APIFactory(this);
            factory.deleteActivity(mDeleteResponse, activityID, sessionType);
        }
    }


    /**
     * Past or future follows mIsFuture: false gives GameType.PAST. currentMatch or currentTraining
     * must be loaded, since its id is read.
     */
    private void sendMessage() {
        S2SApplication application = (S2SApplication) getApplication();
        if (activityType == ActivityType.MATCH)
            UIUtils.getBottomList(this, entityId, GroupType.MATCH, mSelectedTeamName, application, SendHtmlMessage.MATCH, currentMatch.getId() + "", mSelectedTeamId + "", !mIsFuture ? GameType.PAST : GameType.FUTURE, mSubject, null,null,entryAccess);
        else if (activityType == ActivityType.TRAINING_SESSION)
            UIUtils.getBottomList(this, eventId, GroupType.SESSION, mSelectedTeamName, application, SendHtmlMessage.TRAINING, currentTraining.getId() + "", mSelectedTeamId + "", !mIsFuture ? GameType.PAST : GameType.FUTURE, mSubject, null,null,entryAccess);
    }

    /**
     * True only when an active network exists and reports connected; a null NetworkInfo counts as
     * offline.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Mirrors onResume: the image fetcher is told to end its tasks early and its cache is flushed
     * while the screen is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        S2SApplication sapp = (S2SApplication) getApplication();
        sapp.getImageFether().setExitTasksEarly(true);
        sapp.getImageFether().flushCache();
    }

    /**
     * Binds the layout views and registers this activity as click listener for most of them. It
     * reads activityType and the session role, so onCreate calls it only after reading the extras.
     */
    private void initViews() {
        tvHeader = (TextView) findViewById(R.id.header);
        tvMatchDate = (TextView) findViewById(R.id.matchDate);
        tvEventTime = (TextView) findViewById(R.id.event_time);
        search_iv = (ImageView) findViewById(R.id.menu_search);
        tvMatchLocation = (TextView) findViewById(R.id.matchLocation);
        tvParticipation = (TextView) findViewById(R.id.participation_tv);
        mCommentRl = (RelativeLayout) findViewById(R.id.match_comment_rl);
        mHeaderImbtn = (ImageButton) findViewById(R.id.ic_header);
        mNoteCommentTv = (TextView) findViewById(R.id.note_tv);
        hiddenll = (LinearLayout) findViewById(R.id.hidden_ll);
        mTeamInfoLL = (LinearLayout) findViewById(R.id.team_info_ll);
        mHiddenRightArrow = (ImageView) findViewById(R.id.hidden_right_arrow);
        mShallNotParticipatTv = (TextView) findViewById(R.id.match_shall_not_participate_tv);
        mShallParticipateTv = (TextView) findViewById(R.id.match_shall_participate_tv);
        tvCoachAlert1 = (TextView) findViewById(R.id.coach_info_1_tv);
        tvCoachAlert2 = (TextView) findViewById(R.id.coach_info_2_tv);
        tvTeamName = (TextView) findViewById(R.id.training_session_teams_name);
        vField = findViewById(R.id.vField01);
        tvOwnTeam = (TextView) findViewById(R.id.ownTeam);
        tvOpponentTeam = (TextView) findViewById(R.id.opponentTeam);
        tvOwnTeamGoal = (TextView) findViewById(R.id.ownTeamGoal);
        tvOpponentTeamGoal = (TextView) findViewById(R.id.opponentTeamGoal);
        tvNoteCoachwillSet = (TextView) findViewById(R.id.player_info_tv);
        tvCommentText = (EmojiTextView) findViewById(R.id.commentText);
        tvHiddenCommentText = (EmojiTextView) findViewById(R.id.hidden_commentText);
        tvCommentCount = (TextView) findViewById(R.id.news_comments_notification);
        rlEnclosureBlock = findViewById(R.id.enclosure);
        rlEnclosureBlockCh = findViewById(R.id.enclosure_chld);
        profiles_ll = (LinearLayout) findViewById(R.id.profiles_ll);
        tvPushNotificationCount = (TextView) findViewById(R.id.comments_notification);

        mHiddenPushNotificationCountTv = (EmojiTextView) findViewById(R.id.hidden_comments_notification);
        tvOpenForParticipantsYes = (Button) findViewById(R.id.Yes);
        tvOpenForParticipantsNo = (Button) findViewById(R.id.no_tv);
        tvRegisterCompleteYes = (Button) findViewById(R.id.register_complete_yes);
        tvRegisterCompleteNo = (Button) findViewById(R.id.register_complete_no);
        mGetUserSListIV = (TextView) findViewById(R.id.time_per_player_info_dialog);
        rlHiddenCommentBlock = (RelativeLayout) findViewById(R.id.hiddencommentBlock);
        rlCommentBlock = (RelativeLayout) findViewById(R.id.commentBlock);
        ivCommentPhoto = (ImageView) findViewById(R.id.comment_photo);
        ivHiddenCommentPhoto = findViewById(R.id.hidden_comment_photo);
        meetingPlaceTv = (TextView) findViewById(R.id.meeting_place_tv);
        meetingTimeTv = (TextView) findViewById(R.id.meeting_time_tv);
        rightArrow = (ImageView) findViewById(R.id.right_arrow);
        tvMatchParticipantRatio = (TextView) findViewById(R.id.participant_ratio);
        tvPhotosCount = (TextView) findViewById(R.id.photosCount);
        tvTotalCommentCount = findViewById(R.id.comment_count);
        mFurtherRegistrationStoppedTv = (TextView) findViewById(R.id.further_registration_stop_by_coach_tv);
        tvRegistration = (TextView) findViewById(R.id.register_complete_tv);

        btContentPlan = (Button) findViewById(R.id.contentPlanButton);
        btContentPlan.setOnClickListener(this);
        mGetUserSListIV.setOnClickListener(this);

        btTrainedGoalkeeper = (Button) findViewById(R.id.trainedGoalkeeperButton);
        btTrainedGoalkeeper.setOnClickListener(this);

        btPlayers = (Button) findViewById(R.id.playersButton);
        btCoaches = (Button) findViewById(R.id.coachesButton);
        mOpenForRegistrationRl = (RelativeLayout) findViewById(R.id.open_for_registration_rl);
        btPlayers.setOnClickListener(this);
        btCoaches.setOnClickListener(this);

//        Match statistics board
        btMatchDetailPhotos = (RelativeLayout) findViewById(R.id.match_detail_photos_01);

        tvPhotosCount = (TextView) findViewById(R.id.photosCount);
        tvPhotosCount.setOnClickListener(this);
        btMatchDetailPhotos.setOnClickListener(this);

//        My Match status layout
        ivMyMemberImg = (ImageView) findViewById(R.id.memberImg);

        tvMyMemberName = (TextView) findViewById(R.id.memberName);

        tvMyMemberDescription = (TextView) findViewById(R.id.memberDescription);

        ivMyMemberStatus = (ImageView) findViewById(R.id.memberStatus);

        ivMyMemberStatus.setOnClickListener(this);

        llLoginUserProfile = (RelativeLayout) findViewById(R.id.loginUserProfile);

        llLoginUserProfile.setOnClickListener(this);

//        Match statistics
        tvMatchShallParticipate = (TextView) findViewById(R.id.matchShallParticipate);
        tvMatchShallNotParticipate = (TextView) findViewById(R.id.matchShallNotParticipate);
        tvMatchShallNotSpecified = (TextView) findViewById(R.id.matchShallNotSpecified);
        tvOpenForRegistration = (TextView) findViewById(R.id.open_for_register_tv);

        tvMatchNoInformation = (TextView) findViewById(R.id.matchNoInformation);
        tvMatchTotal = (TextView) findViewById(R.id.matchTotalPlayers);
        tvMatchTotalCaption = (TextView) findViewById(R.id.matchTotalCaption);


//        AdditionalDetails button
        btAdditionalDetails = (Button) findViewById(R.id.additionalDetails);
        playeradditionalDetails = (Button) findViewById(R.id.playeradditionalDetails);
        playeradditionalDetails.setOnClickListener(this);
        btAdditionalDetails.setOnClickListener(this);

        btOpponentDetails = (Button) findViewById(R.id.opponentDetails);
        btOpponentDetails.setVisibility(View.GONE);
        btOpponentDetails.setOnClickListener(this);

//        Edit match result
        editMatchResultsButton = (Button) findViewById(R.id.edit_match_results);
        application = (S2SApplication) getApplication();
        // A PLAYER viewing a match loses the result edit button, and the comment area takes its
        // space with weight 3.2 and a left margin from Utils.convertPixelsToDp(20); every other
        // case keeps the button and listens to it.
        if (application.getUserSession().getLogin().getAccess().getRole() == Role.PLAYER && activityType == ActivityType.MATCH) {
            editMatchResultsButton.setVisibility(View.GONE);
            LinearLayout.LayoutParams comparams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            comparams.weight = 3.2f;
            comparams.leftMargin = Utils.convertPixelsToDp(20, mContext);
            mCommentRl.setLayoutParams(comparams);
        }else{
            editMatchResultsButton.setOnClickListener(this);

        }

        llShowMoreButton = (RelativeLayout) findViewById(R.id.more_btn);
        llShowMoreButton.setOnClickListener(this);

        tvShowMoreStatistics = (TextView) findViewById(R.id.showMoreStatistics);
        llShowMoreBlock = (LinearLayout) findViewById(R.id.hiddenBlock);
        llShowMoreParent = (LinearLayout) findViewById(R.id.showMoreParent);


        showMore = (View) findViewById(R.id.showMore);

        /**
         * Match stats
         */

        tvResult = (TextView) findViewById(R.id.result);
        tvGoalScorer = (TextView) findViewById(R.id.goal_scorer);
        tvAssits = (TextView) findViewById(R.id.assits);
        tvRedCards = (TextView) findViewById(R.id.red_cards);
        tvYellowCards = (TextView) findViewById(R.id.yellow_cards);
        tvCorners = (TextView) findViewById(R.id.corners);
        tvFreeKicks = (TextView) findViewById(R.id.free_kicks);
        tvPenalties = (TextView) findViewById(R.id.penalties);
        tvShotsOnGoal = (TextView) findViewById(R.id.shots_on_goal);

        userLogBook = (ImageView) findViewById(R.id.memberLogbook);

        ibCompose = (ImageButton) findViewById(R.id.compose);
        mBackButton = findViewById(R.id.back_button);
        mQuickRegistration = (RelativeLayout) findViewById(R.id.quick_register_rl);
        // The header back button returns the same result as the system back key.
        mBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                backPressed();
            }
        });

        // mLoggedUser was read in onCreate before this call; a null role leaves compose visible.
        if (mLoggedUser == Role.PLAYER) {
            ibCompose.setVisibility(View.INVISIBLE);
        }

        ibCompose.setOnClickListener(this);
        mQuickRegistration.setOnClickListener(this);

        tvRegistration.setOnClickListener(this);
        tvRegistration.setOnClickListener(this);
        tvOpenForRegistration.setOnClickListener(this);
        tvOpenForParticipantsYes.setOnClickListener(this);
        tvOpenForParticipantsNo.setOnClickListener(this);
        tvRegisterCompleteYes.setOnClickListener(this);
        tvRegisterCompleteNo.setOnClickListener(this);
        search_iv.setOnClickListener(this);
        // Opens the comment thread of the loaded entry. Before the first load current* is null,
        // and the catch turns the resulting exception into a printed stack trace.
        mCommentRl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (activityType == ActivityType.TRAINING_SESSION) {
                        startActivity(CommentScreen.getIntent(mContext, "TRAINING", "" + currentTraining.getId(), "" + currentTraining.getmSkey()));
                    } else {
                        startActivity(CommentScreen.getIntent(mContext, "MATCH", "" + currentMatch.getId(), "" + currentMatch.getmSkey()));

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }


    /**
     * Callback for ParticipationTaskExecutor: on a non-null reply it redraws the rows and recounts
     * the stats of the tab in view; a null reply changes nothing.
     */
    private ParticipantsListner mParticipateResponse = new ParticipantsListner() {
        @Override
        public void onResponse(BaseResponse mReponse) {
            if (mReponse != null) {
                SettingsManager sm = new SettingsManager(MatchDetailsActivity.this);
                matchMembersArrayAdapter.notifyDataSetChanged();
                if (currentTab == MembersSectionFragment.SelectedTab.PLAYER) {
                    fillStats(mPlayerMembers, true);
                } else {
                    fillStats(mCoachMembers, false);
                }
            }
        }

    };

    /**
     * The adapter is built before any load, so isPlayed and mCanRegister pass their initial false
     * and DataLoadTask updates it later through setters. The code changes rows by editing mMembers
     * in place and calling notifyDataSetChanged, never by passing a new list.
     */
    private void initList() {
        if (application.getUserSession().getAppalicationAccess().getRole() == Role.COACH) {
            // Only the COACH role is set here; other roles get their value from the load.
            mUserCanSeePlayersStatus = true;
        }
        matchMembersArrayAdapter = new MatchMembersArrayAdapter(this, R.layout.match_team_item, mMembers, this, isPlayed, mCanRegister, mUserCanSeePlayersStatus, mCanSetPresence, activityType == ActivityType.MATCH, activityType, true);
        membersList = (LinearAdapterView<User>) findViewById(R.id.membersList);
        membersList.setOnItemClickListener(this);
        membersList.setAdapter(matchMembersArrayAdapter);
    }

    /**
     * Each call builds a new QuickAction and drops the old one, so the picker shown next uses the
     * items of the last call. Items are added as yes, then dash when the flag is true, then no.
     */
    private void initQuickAction(boolean isCoach) {
        quickAction = new QuickAction(this, 0);
        final ActionItem part = new ActionItem(STATUS_PART_YES, getString(R.string.yes), getResources().getDrawable(R.drawable.yes_selector));
        quickAction.addActionItem(part);
        final S2SApplication application = (S2SApplication) getApplication().getApplicationContext();
        if (isCoach) {
            final ActionItem ana = new ActionItem(STATUS_PART_NA, "", getResources().getDrawable(R.drawable.minus_selector));
            quickAction.addActionItem(ana);
        } else {
            // Without the dash item, the picker hides its description.
            quickAction.hideDescVisiblity();
        }
        final ActionItem not = new ActionItem(STATUS_PART_NO, getString(R.string.no), getResources().getDrawable(R.drawable.no_selector));
        quickAction.addActionItem(not);
    }

    /**
     * Finds the responsible coach among the coach participants by id and loads that coach's
     * picture into the comment photo; the loop stops at the first id match. With no match or an
     * empty filename the view keeps its image.
     */
    private void loadMatchCommentPhoto(Match myMatch) {
        final int selectedCoachId = myMatch.getResponsibleCoachId();
        for (User user : myMatch.getParticipants().getCoachUsers()) {
            if (selectedCoachId == (user.getId())) {
                S2SApplication sapp = (S2SApplication) getApplication();
                String url = user.getPictureFilename();
                if (url != null && !url.equals("")) {
                    sapp.getImageFether().loadImage(sapp.getUserSession().getPathes().getImages() + url, ivCommentPhoto);
                }
                break;
            }
        }
    }

    /**
     * Same lookup as loadMatchCommentPhoto, but the picture goes to the hidden comment photo.
     */
    private void loadMatchhiddenCommentPhoto(Match myMatch) {
        final int selectedCoachId = myMatch.getResponsibleCoachId();
        for (User user : myMatch.getParticipants().getCoachUsers()) {
            if (selectedCoachId == (user.getId())) {
                S2SApplication sapp = (S2SApplication) getApplication();
                String url = user.getPictureFilename();
                if (url != null && !url.equals("")) {
                    sapp.getImageFether().loadImage(sapp.getUserSession().getPathes().getImages() + url, ivHiddenCommentPhoto);
                }
                break;
            }
        }
    }

    /**
     * Renders a loaded match. DataLoadTask calls it after filling mPlayerMembers and
     * mCoachMembers, which StatsHelper and loadMyProfile read, so the call must stay after that
     * step.
     */
    private void fill(final Match match) {
        final Team team = match.getTeam();
        currentMatch = match;
        // mSubject ends up as the match label, the home side first, then the date: for an away
        // match of Lions against Tigers it reads "<match> Tigers - Lions (<when>)".
        mSubject = "" + mContext.getResources().getString(R.string.match);
        tvMatchDate.setText(Html.fromHtml("<b>" + getString(R.string.date) + ": </b>" + DateUtils.toShortDateFormat(match.getWhen())));
        tvEventTime.setVisibility(View.VISIBLE);
        tvEventTime.setText(Html.fromHtml("<b>" + getString(R.string.time) + ": </b>" + match.getTimeFormatted() + " - " + match.getEndTime()));
        tvMatchLocation.setVisibility(View.VISIBLE);
        tvMatchLocation.setText(Html.fromHtml("<b>" + getString(R.string.place) + ": </b>" + match.getLocation()));
        if (match.getMeetingLocation() != null && match.getMeetingLocation().length() > 0) {
            meetingPlaceTv.setVisibility(View.VISIBLE);
            meetingPlaceTv.setText(Html.fromHtml("<b>" + getString(R.string.meeting_place) + " </b>" + match.getMeetingLocation()));
        } else {
            meetingPlaceTv.setVisibility(View.GONE);
        }

        // A meeting time of "00:00:00" counts as unset. Otherwise only the first five characters
        // are shown, so "18:30:00" appears as "18:30".
        if (match.getMeetingDate() != null && !match.getMeetingDate().equalsIgnoreCase("00:00:00")) {
            meetingTimeTv.setVisibility(View.VISIBLE);
            meetingTimeTv.setText(Html.fromHtml("<b>" + getString(R.string.meeting_time) + " </b>" + (match.getMeetingDate() != null && !match.getMeetingDate().equalsIgnoreCase("00:00:00") ? match.getMeetingDate().substring(0, 5) : "")));
        } else {
            meetingTimeTv.setVisibility(View.GONE);
        }

        // The enclosure block shows only for a non-empty array; the click listener checks again
        // because it reads the match at click time.
        if(match.getEnclosures()!=null && match.getEnclosures().length>0) {
            rlEnclosureBlock.setVisibility(View.VISIBLE);
            rlEnclosureBlockCh.setBackgroundResource(R.drawable.red_button_selector);
        } else {
            rlEnclosureBlock.setVisibility(View.GONE);
        }

        rlEnclosureBlockCh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(match.getEnclosures()!=null && match.getEnclosures().length>0) {
                    startActivity(EnclosureActivity.getIntent(mContext, new ArrayList<Enclosure>(Arrays.asList(match.getEnclosures()))));

                }
            }
        });

        // The participation text is shown only when mIsFuture is true; otherwise the view keeps
        // its earlier visibility.
        if (match.getParticipation_string() != null && match.getParticipation_string().length() > 0) {
            if (mIsFuture) {
                mFurtherRegistrationStoppedTv.setVisibility(View.VISIBLE);
                mFurtherRegistrationStoppedTv.setText(match.getParticipation_string() != null ? match.getParticipation_string() : "");
            }
        }
        // The left column always shows the home side: the own team when the ground is HOME, the
        // opponent otherwise.
        if (match.getGround() == GroundType.HOME) {
            tvOwnTeam.setText(team.getName());
            tvOpponentTeam.setText(match.getOpponent());
            mSubject = mSubject + " " + team.getName() + " - " + match.getOpponent();
        } else {
            tvOwnTeam.setText(match.getOpponent());
            mSubject = mSubject + " " + match.getOpponent() + " - " + team.getName();
            tvOpponentTeam.setText(team.getName());
        }
        mSubject = mSubject + " (" + match.getWhenFormatted() + ")";

        tvRegisterCompleteYes.setSelected(true);
        String ownScore = "";
        String opponentScore = "";
        // Scores follow the same left-home rule: an away match with own 2 and opponent 1 shows 1
        // on the left, under the opponent, and 2 on the right.
        if (match.getScoreOwn() != null && match.getScoreOpponent() != null) {
            if (match.getGround() == GroundType.HOME) {
                ownScore = String.valueOf(match.getScoreOwn());
                opponentScore = String.valueOf(match.getScoreOpponent());
            } else {
                ownScore = String.valueOf(match.getScoreOpponent());
                opponentScore = String.valueOf(match.getScoreOwn());
            }

        }
        btMatchDetailPhotos.setBackgroundResource(R.drawable.red_button_selector);
        mCommentRl.setBackgroundResource(R.drawable.red_button_selector);
        matchState = MatchUtils.gatMatchState(this, match.getId());
        // With a score missing, 0 - 0 appears only when a stored match state exists and is not
        // NOT_STARTED; otherwise the goal views keep their text.
        if (ownScore.equalsIgnoreCase("") || opponentScore.equalsIgnoreCase("")) {
            if (matchState != null && !matchState.equals(MatchState.NOT_STARTED)) {
                tvOwnTeamGoal.setText("0");
                tvOpponentTeamGoal.setText("0");
            }
        } else {
            tvOwnTeamGoal.setText(ownScore);
            tvOpponentTeamGoal.setText(opponentScore);
        }
        // Comment priority: the after-match comment for a played match, else the before-match
        // comment for an unplayed one, else the general comment, shown as a note. The first two
        // branches need those strings to be non-null. isPlayed() is true while the match is still
        // to come.
        if (!match.isPlayed() && !match.getCommentsAfter().equals("")) {
            rlCommentBlock.setVisibility(View.VISIBLE);
            mNoteCommentTv.setVisibility(View.VISIBLE);
            // CRLF pairs are replaced before lone LF, so each line break becomes one <br> and no
            // carriage return is left behind.
            tvCommentText.setText(Utils.getEmojiCompactString(match.getCommentsAfter().replaceAll("\r\n", "<br>").replaceAll("\n", "<br>")));
            // getLayout() is null until the view is laid out. The arrow is therefore decided in a
            // layout listener rather than right after setText, and the listener removes itself
            // after the first layout pass.
            tvCommentText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    tvCommentText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    rightArrow.setVisibility(isTextViewElipzised(tvCommentText) ? View.VISIBLE : View.GONE);

                }
            });

            // Only this branch wires the arrow itself; the other branches rely on the container or
            // block click.
            rightArrow.setOnClickListener(new OnClickListener() {
                @Override

                public void onClick(View v) {
                    if (isTextViewElipzised(tvCommentText)) {
                        Intent intent = new Intent(MatchDetailsActivity.this, CoachCommentDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("coach_comment", tvCommentText.getText().toString());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });
            // The container opens the full comment only when the text spans more than three lines.
            findViewById(R.id.comment_container).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isTextViewElipzised(tvCommentText)) {
                        Intent intent = new Intent(MatchDetailsActivity.this, CoachCommentDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("coach_comment", tvCommentText.getText().toString());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });

            loadMatchCommentPhoto(match);
        } else if (match.isPlayed() && !match.getCommentsBefore().equals("")) {
            rlCommentBlock.setVisibility(View.VISIBLE);
            mNoteCommentTv.setVisibility(View.VISIBLE);
            tvCommentText.setText(Utils.getEmojiCompactString(match.getCommentsBefore().replace("\r\n", "<br />").replaceAll("\n", "<br>")));
            tvCommentText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    tvCommentText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    rightArrow.setVisibility(isTextViewElipzised(tvCommentText) ? View.VISIBLE : View.GONE);
                }
            });
            findViewById(R.id.comment_container).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isTextViewElipzised(tvCommentText)) {
                        Intent intent = new Intent(MatchDetailsActivity.this, CoachCommentDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("coach_comment", tvCommentText.getText().toString());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });

            loadMatchCommentPhoto(match);
        } else if (match.getComments() != null && match.getComments().length() > 0) {
            tvCommentText.setText(Utils.getEmojiCompactString(match.getComments().replace("\r\n", "<br>").replaceAll("\n", "<br>")));
            loadMatchCommentPhoto(match);
            rlCommentBlock.setVisibility(View.VISIBLE);
            mNoteCommentTv.setVisibility(View.VISIBLE);
            tvCommentText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    tvCommentText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    rightArrow.setVisibility(isTextViewElipzised(tvCommentText) ? View.VISIBLE : View.GONE);
                }
            });

            rlCommentBlock.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isTextViewElipzised(tvCommentText)) {
                        Intent intent = new Intent(MatchDetailsActivity.this, CoachCommentDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("coach_comment", tvCommentText.getText().toString());
                        bundle.putString("coach_comment_type", "note");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });
        } else {
            mNoteCommentTv.setVisibility(View.GONE);
            rlCommentBlock.setVisibility(View.GONE);
        }
        application = (S2SApplication) getApplication();
        isCoach = application.getUserSession().getAppalicationAccess().getRole() == Role.COACH;
        // Hidden comments need a COACH session role and non-empty text; any other case hides both
        // hidden views.
        if (isCoach && match.getmHiddenComments() != null && match.getmHiddenComments().length() > 0) {

            tvHiddenCommentText.setText(Utils.getEmojiCompactString(match.getmHiddenComments().replaceAll("\r\n", "<br>").replaceAll("\n", "<br>")));

            loadMatchhiddenCommentPhoto(match);
            rlHiddenCommentBlock.setVisibility(View.VISIBLE);
            hiddenll.setVisibility(View.VISIBLE);

            tvHiddenCommentText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    tvHiddenCommentText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    mHiddenRightArrow.setVisibility(isTextViewElipzised(tvHiddenCommentText) ? View.VISIBLE : View.GONE);

                }
            });

            findViewById(R.id.hidden_comment_container).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isTextViewElipzised(tvHiddenCommentText)) {
                        Intent intent = new Intent(MatchDetailsActivity.this, CoachCommentDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("coach_comment", tvHiddenCommentText.getText().toString());
                        bundle.putString("coach_comment_type", "hidden");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });

        } else {
            rlHiddenCommentBlock.setVisibility(View.GONE);
            hiddenll.setVisibility(View.GONE);

        }
        // Counts are shown as plain numbers, so an empty count reads "0".
        tvPhotosCount.setText("" + match.getPhotosCount());
        tvTotalCommentCount.setText("" + match.getmCommentCount());

        // The statistics block is hidden when MatchUtils.getIntegerScores gives two empty strings;
        // otherwise it is shown and filled below.
        Pair<String, String> scorePair = MatchUtils.getIntegerScores(match);
        if (scorePair.first.length() <= 0 && scorePair.second.length() <= 0) {
            llShowMoreParent.setVisibility(View.GONE);
            llShowMoreButton.setVisibility(View.GONE);
        } else {
            llShowMoreParent.setVisibility(View.VISIBLE);
            llShowMoreButton.setVisibility(View.VISIBLE);
            String own = "";
            String opp = "";
            String firstTeamHalftime = "";
            String SecondTeamHalftime = "";
            Pair<String, String> scorePairs = MatchUtils.getIntegerScores(match);
            // Halftime scores come from index 0 of the period arrays and follow the left-home
            // rule, so firstTeamHalftime is the home side's and SecondTeamHalftime the away
            // side's. Both arrays need at least one element.
            if (match.getGround() == GroundType.HOME) {
                own = scorePairs.first;
                opp = scorePairs.second;
                if (TextUtils.isEmpty(match.getScoreOwnPeriod()[0])) {
                    firstTeamHalftime = "";
                } else {
                    firstTeamHalftime = match.getScoreOwnPeriod()[0];
                }
                if (TextUtils.isEmpty(match.getScoreOpponentPeriod()[0])) {

                    SecondTeamHalftime = "";
                } else {
                    SecondTeamHalftime = match.getScoreOpponentPeriod()[0];

                }
            } else {
                own = scorePairs.second;
                opp = scorePairs.first;
                if (TextUtils.isEmpty(match.getScoreOwnPeriod()[0])) {
                    SecondTeamHalftime = "";
                } else {
                    SecondTeamHalftime = match.getScoreOwnPeriod()[0];

                }
                if (TextUtils.isEmpty(match.getScoreOpponentPeriod()[0])) {
                    firstTeamHalftime = "";
                } else {
                    firstTeamHalftime = match.getScoreOpponentPeriod()[0];
                }

            }
            // With own 2, opp 1 and halftimes "1" and "", the text is "2 - 1  (1 - 0)": a missing
            // halftime side shows 0 once the other is known. With no halftimes it is just "2 - 1".
            if (own.length() <= 0 && opp.length() <= 0) {
                if (firstTeamHalftime.length() > 0 && SecondTeamHalftime.length() > 0)
                    tvResult.setText("  (" + firstTeamHalftime + " - " + SecondTeamHalftime + ")");
                else
                    tvResult.setText("");
            } else {
                if (firstTeamHalftime.length() > 0 || SecondTeamHalftime.length() > 0)
                    tvResult.setText(own + " - " + opp + "  (" + (firstTeamHalftime.length() > 0 ? firstTeamHalftime : "0") + " - " + (SecondTeamHalftime.length() > 0 ? SecondTeamHalftime : "0") + ")");
                else
                    tvResult.setText(own + " - " + opp);
            }


            // Built from mPlayerMembers as they stand now, so coaches never appear among scorers
            // or cards.
            StatsHelper statsHelper = new StatsHelper();
            // Scorers are joined with ", " and then split so each stands on its own line.
            tvGoalScorer.setText(statsHelper.getGoalScorer() == null ? "" : statsHelper.getGoalScorer().replaceAll(", ", "\n"));
            tvAssits.setText(statsHelper.getAssits());
            // A situation line is set only when either side is above 0, home side first; with both
            // at 0 the view keeps its text. Own 5 and opponent 3 corners in an away match show "3
            // - 5".
            if (match.getGround() == GroundType.HOME) {
                if (match.getSituations().getCorners().getOpponent() > 0
                        || match.getSituations().getCorners().getOwn() > 0) {
                    tvCorners.setText(match.getSituations().getCorners().getOwn() + " - "
                            + match.getSituations().getCorners().getOpponent());
                }
                if (match.getSituations().getFreeKicks().getOpponent() > 0
                        || match.getSituations().getFreeKicks().getOwn() > 0) {
                    tvFreeKicks.setText(match.getSituations().getFreeKicks().getOwn() + " - "
                            + match.getSituations().getFreeKicks().getOpponent());
                }
                if (match.getSituations().getPenalties().getOpponent() > 0
                        || match.getSituations().getPenalties().getOwn() > 0) {
                    tvPenalties.setText(match.getSituations().getPenalties().getOwn() + " - "
                            + match.getSituations().getPenalties().getOpponent());
                }

                if (match.getSituations().getShotsOnGoal().getOpponent() > 0
                        || match.getSituations().getShotsOnGoal().getOwn() > 0) {
                    tvShotsOnGoal.setText(match.getSituations().getShotsOnGoal().getOwn() + " - "
                            + match.getSituations().getShotsOnGoal().getOpponent());
                }
            } else {
                if (match.getSituations().getCorners().getOpponent() > 0
                        || match.getSituations().getCorners().getOwn() > 0) {
                    tvCorners.setText(match.getSituations().getCorners().getOpponent() + " - "
                            + match.getSituations().getCorners().getOwn());
                }
                if (match.getSituations().getFreeKicks().getOpponent() > 0
                        || match.getSituations().getFreeKicks().getOwn() > 0) {
                    tvFreeKicks.setText(match.getSituations().getFreeKicks().getOpponent() + " - "
                            + match.getSituations().getFreeKicks().getOwn());
                }
                if (match.getSituations().getPenalties().getOpponent() > 0
                        || match.getSituations().getPenalties().getOwn() > 0) {
                    tvPenalties.setText(match.getSituations().getPenalties().getOpponent() + " - "
                            + match.getSituations().getPenalties().getOwn());
                }

                if (match.getSituations().getShotsOnGoal().getOpponent() > 0
                        || match.getSituations().getShotsOnGoal().getOwn() > 0) {
                    tvShotsOnGoal.setText(match.getSituations().getShotsOnGoal().getOpponent() + " - "
                            + match.getSituations().getShotsOnGoal().getOwn());
                }
            }
            // Player names with red cards come first; without any, the own-side count from the
            // situations is shown, or nothing when it is 0. The getter also sets red_card_size.
            if (statsHelper.getRedCard().length() > 0) {
                tvRedCards.setText(statsHelper.getRedCard());
            } else {
                tvRedCards.setText("" + (match.getSituations().getRedCards().getOwn() > 0 ? match.getSituations().getRedCards().getOwn() : ""));
            }
            // Yellow cards follow the same rule as red cards, and the getter sets
            // yellow_card_size.
            if (statsHelper.getYellowCard().length() > 0) {
                tvYellowCards.setText(statsHelper.getYellowCard());
            } else {
                tvYellowCards.setText("" + (match.getSituations().getYellowCars().getOwn() > 0 ? match.getSituations().getYellowCars().getOwn() : ""));
            }
        }
        // Refreshes the login user's row last, once the team lists and the match are in place.
        loadMyProfile();
    }

    /**
     * Selects one button of a yes/no pair and clears the other; an unknown key changes nothing.
     */
    private void setSelection(int position) {
        switch (position) {
            case OPEN_FOR_PARTICIPANT_YES:
                tvOpenForParticipantsYes.setSelected(true);
                tvOpenForParticipantsNo.setSelected(false);
                break;
            case OPEN_FOR_PARTICIPANT_NO:
                tvOpenForParticipantsYes.setSelected(false);
                tvOpenForParticipantsNo.setSelected(true);
                break;
            case REGISTRATION_YES:
                tvRegisterCompleteYes.setSelected(true);
                tvRegisterCompleteNo.setSelected(false);
                break;
            case REGISTRATION_NO:
                tvRegisterCompleteYes.setSelected(false);
                tvRegisterCompleteNo.setSelected(true);
                break;
        }

    }

    /**
     * The loaded training session, set by DataLoadTask before fill is called; it stays null when a
     * match is shown.
     */
    private TrainingSessionInfo session;

    /**
     * Renders a loaded training session; unlike the match version it shows no scores or
     * statistics, and its visible comment has one source, the session comments.
     */
    private void fill(final TrainingSessionInfo session) {
        currentTraining = session;
        mSubject = "" + mContext.getResources().getString(R.string.training_session);
        if(session.getEnclosures()!=null && session.getEnclosures().length>0) {
            rlEnclosureBlock.setVisibility(View.VISIBLE);
        } else {
            rlEnclosureBlock.setVisibility(View.GONE);
        }

        rlEnclosureBlockCh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(session.getEnclosures()!=null && session.getEnclosures().length>0) {
                    startActivity(EnclosureActivity.getIntent(mContext, new ArrayList<Enclosure>(Arrays.asList(session.getEnclosures()))));
                }
            }
        });
        tvMatchDate.setText(Html.fromHtml("<b>" + getString(R.string.date) + ": </b>" + DateUtils.toShortDateFormat(session.getEvent().getWhen())));
        tvEventTime.setVisibility(View.VISIBLE);

        tvEventTime.setText(Html.fromHtml("<b>" + getString(R.string.time) + ": </b>" + session.getEvent().getTime_f() + " - " + session.getEvent().getEndTime()));
        tvMatchLocation.setVisibility(View.VISIBLE);
        tvMatchLocation.setText(Html.fromHtml("<b>" + getString(R.string.place) + ": </b>" + session.getEvent().getLocation()));
        // For training the subject uses the team name from the intent: "<training session> <team>
        // (<when>)".
        mSubject = mSubject + " " + mSelectedTeamName + " (" + session.getEvent().getWhenF() + ")";
        if (!TextUtils.isEmpty(session.getComments())) {
            rlCommentBlock.setVisibility(View.VISIBLE);
            mNoteCommentTv.setVisibility(View.VISIBLE);
            tvCommentText.setText(Utils.getEmojiCompactString(session.getComments().replace("\r\n", "<br>").replaceAll("\n", "<br>")));
            tvCommentText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    tvCommentText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    rightArrow.setVisibility(isTextViewElipzised(tvCommentText) ? View.VISIBLE : View.GONE);

                }
            });
            rlCommentBlock.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isTextViewElipzised(tvCommentText)) {
                        Intent intent = new Intent(MatchDetailsActivity.this, CoachCommentDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("coach_comment", tvCommentText.getText().toString());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });
            // The comment photo is the responsible person's picture sent with the session, not a
            // lookup in the coach list.
            S2SApplication sapp = (S2SApplication) getApplication();
            String url = session.getRespPictureFilename();
            if (url != null && !url.equals("")) {
                sapp.getImageFether().loadImage(sapp.getUserSession().getPathes().getImages() + url, ivCommentPhoto);
            }
        }
        application = (S2SApplication) getApplication();
        // The same picture also goes to the hidden comment photo, whether or not hidden comments
        // are shown.
        final String url = session.getRespPictureFilename();
        if (url != null && !url.equals("")) {
            application.getImageFether().loadImage(application.getUserSession().getPathes().getImages() + url, ivHiddenCommentPhoto);
        }
        isCoach = application.getUserSession().getAppalicationAccess().getRole() == Role.COACH;
        // Covers a null or empty comment by hiding the block and the note.
        if (session.getComments() == null || (session.getComments().length() <= 0)) {
            rlCommentBlock.setVisibility(View.GONE);
            mNoteCommentTv.setVisibility(View.GONE);
        }

        if (session.getParticipation_string() != null && session.getParticipation_string().length() > 0) {
            if (mIsFuture) {
                mFurtherRegistrationStoppedTv.setVisibility(View.VISIBLE);
                mFurtherRegistrationStoppedTv.setText(session.getParticipation_string() != null ? session.getParticipation_string() : "");
            }
        }
        // As for a match, hidden comments need the COACH session role and non-empty text.
        if (isCoach && session.getmHiddenComments() != null && session.getmHiddenComments().length() > 0) {
            tvHiddenCommentText.setText(Utils.getEmojiCompactString(session.getmHiddenComments().replaceAll("\r\n", "<br>").replaceAll("\n", "<br>")));
            rlHiddenCommentBlock.setVisibility(View.VISIBLE);
            hiddenll.setVisibility(View.VISIBLE);
            tvHiddenCommentText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    tvHiddenCommentText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    mHiddenRightArrow.setVisibility(isTextViewElipzised(tvHiddenCommentText) ? View.VISIBLE : View.GONE);

                }
            });
            findViewById(R.id.hidden_comment_container).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isTextViewElipzised(tvHiddenCommentText)) {
                        Intent intent = new Intent(MatchDetailsActivity.this, CoachCommentDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("coach_comment", tvHiddenCommentText.getText().toString());
                        bundle.putString("coach_comment_type", "hidden");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });
        } else {
            rlHiddenCommentBlock.setVisibility(View.GONE);
            hiddenll.setVisibility(View.GONE);
        }
        // The photo count comes from the session's event, the comment count from the session
        // itself.
        tvPhotosCount.setText("" + session.getEvent().getPhotosCount());
        tvTotalCommentCount.setText("" + session.getmCommentCount());
        loadMyProfile();
    }

    /**
     * Reports text as too long when its layout has more than three lines. Before layout,
     * getLayout() is null and the answer is false, which is why callers ask from a layout listener
     * or at click time.
     */
    private boolean isTextViewElipzised(TextView myTextView) {
        Layout layout = myTextView.getLayout();
        if (layout != null) {
            int lines = layout.getLineCount();
            if (lines > 0)
                if (lines > 3)
                    return true;
        }
        return false;

    }

    private TextView tvShowMoreStatistics;
    private RelativeLayout llLoginUserProfile;
    private View vField;

    /**
     * Get my member role and display it
     * <p/>
     * get my match.
     */
    private void loadMyProfile() {
        // Does nothing until removeProfileUser has found the login user in the entry.
        if (loginUserInMatch != null) {
            S2SApplication sapp = (S2SApplication) getApplication();
            boolean isPlayed = false;
            if (match != null) {
                isPlayed = match.isPlayed();
            } else if (session != null) {
                isPlayed = session.getEvent().isPlayed();
            }

            // Coaches of this entry get the dialog button for details, edit, message and delete;
            // anyone else gets the plain details button.
            if (isLoginUserCoach()) {
                btAdditionalDetails.setVisibility(View.VISIBLE);
                playeradditionalDetails.setVisibility(View.GONE);
            } else {
                btAdditionalDetails.setVisibility(View.GONE);
                playeradditionalDetails.setVisibility(View.VISIBLE);
            }
            boolean isCoach = (sapp.getUserSession().getAppalicationAccess().getRole() == Role.COACH);
            Participation participation = loginUserInMatch.getParticipation();

            // A non-coach may change the own status only when mIsFuture and mCanRegister are both
            // true and the status is not dash; a COACH role can always change it. The icon's
            // clickable flag follows the same rule.
            if (!isCoach && (!mIsFuture || !mCanRegister)) {
                MatchMembersArrayAdapter.handlePlayerParticipation(this, loginUserInMatch, ivMyMemberStatus, false, mUserCanSeePlayersStatus);
                ivMyMemberStatus.setClickable(false);
            } else {
                if (participation.getPresentType() == Participation.PresentType.dash && !isCoach) {
                    MatchMembersArrayAdapter.handlePlayerParticipation(this, loginUserInMatch, ivMyMemberStatus, false, mUserCanSeePlayersStatus);
                    ivMyMemberStatus.setClickable(false);
                } else {
                    MatchMembersArrayAdapter.handlePlayerParticipation(this, loginUserInMatch, ivMyMemberStatus, true, mUserCanSeePlayersStatus);
                    ivMyMemberStatus.setClickable(true);
                }
            }


            final String url = loginUserInMatch.getPictureFilename();
            if (url != null && !url.equals("")) {
                sapp.getImageFether().loadImage(sapp.getUserSession().getPathes().getImages() + url, ivMyMemberImg);
            }

            tvMyMemberName.setText(MatchMembersArrayAdapter.buildTitle(loginUserInMatch, true));
            // The description shows only for a PLAYER role on a loaded match with an id other than
            // -1, not in progress by its stored state, and with mIsFuture false; while a training
            // is shown match is null, so it never shows.
            final boolean showDescription = (match != null && match.getId() != -1
                    && !MatchUtils.isMatchInProgress(MatchUtils.gatMatchState(mContext, match.getId())) && !mIsFuture && sapp.getUserSession().getLogin().getAccess().getRole() == Role.PLAYER);

            final String[] positions = getResources().getStringArray(R.array.player_postitions);
            final Participation.PresentType presentType = loginUserInMatch.getParticipation().getPresentType();
            MatchMembersArrayAdapter.applyDescription(this, loginUserInMatch, tvMyMemberDescription, showDescription, positions);
        }

    }

    /**
     * Counts the statuses of the given list and writes the totals; on the way it records the login
     * user's status into presentType. isPlayer picks the players or coaches caption.
     */
    private void fillStats(List<User> list, boolean isPlayer) {
        shallParticipate = 0;
        shallNotSpecifiedParticipate = 0;
        shallNotParticipate = 0;
        noInformation = 0;
        for (User user : list) {
            if (loginUserInMatch != null) {
                if (user.getId() == loginUserInMatch.getId()) {
                    Participation p = user.getParticipation();
                    presentType = p.getPresentType();
                }
            }
            calc(user);
        }
        tvMatchTotalCaption.setText(getString(isPlayer ? R.string.match_total_payers : R.string.match_total_coaches));
        tvMatchShallParticipate.setText("" + shallParticipate);
        tvMatchShallNotParticipate.setText("" + shallNotParticipate);
        tvMatchShallNotSpecified.setText("" + shallNotSpecifiedParticipate);
        tvMatchNoInformation.setText("" + noInformation);
        // The total counts every member, but the percentage leaves dash out of its base. With 6
        // yes, 2 no, 3 dash and 1 other, sum is 12, the base is 9 and the text shows 66%; a base
        // of 0 shows 0% without dividing.
        int sum = shallNotSpecifiedParticipate + shallParticipate + shallNotParticipate + noInformation;
        int total = shallParticipate + shallNotParticipate + noInformation;
        if (total == 0) {
            tvParticipation.setText(mContext.getResources().getString(R.string.participation) + " (" + 0 + "%)");
        } else {
            tvParticipation.setText(mContext.getResources().getString(R.string.participation) + " (" + getScorePercent(shallParticipate, total) + "%)");
        }
        tvMatchTotal.setText("" + sum);
    }

    /**
     * Integer division truncates. A call of (1, 3) gives 33, not 33.3.
     */
    private int getScorePercent(int part, int whole) {
        // whole must not be 0; fillStats checks that before calling.
        return part * 100 / whole;
    }

    private String getCurrentTeamName() {
        S2SApplication sapp = (S2SApplication) getApplication();
        final SelectedTeam team = sapp.getUserSession().getSelectedTeam();
        return team.getTeamName();
    }


    /**
     * Puts one user into a counter: N, Y and dash each have their own, and any other value, NA or
     * null included, counts as no information.
     */
    private void calc(final User user) {
        final Participation.PresentType pt = user.getParticipation().getPresentType();
        if (pt == Participation.PresentType.N) {
            shallNotParticipate++;
        } else if (pt == Participation.PresentType.Y) {
            shallParticipate++;
        } else if (pt == Participation.PresentType.dash) {
            shallNotSpecifiedParticipate++;
        } else {
            noInformation++;
        }
    }


    /**
     * Membership is by id in the coach list; loginUserInMatch must be set, which loadMyProfile
     * ensures before calling.
     */
    private boolean isLoginUserCoach() {
        if (mCoachMembers != null) {
            for (User u : mCoachMembers) {
                if (u.getId() == loginUserInMatch.getId()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Sets up the login user's row after a load; canRegister is the combined flag from
     * DataLoadTask, and the status icon follows the same rule as in loadMyProfile. The button that
     * opens AreYouComingActivity shows only for a COACH role with mIsFuture true.
     */
    private void setLoginUserProfile(final User user, boolean isCoach, boolean canRegister) {
        if (loginUserInMatch != null) {
            notApplicale = false;
            if (!isCoach && (!mIsFuture || !canRegister)) {
                mGetUserSListIV.setVisibility(View.INVISIBLE);

                MatchMembersArrayAdapter.handlePlayerParticipation(this, loginUserInMatch, ivMyMemberStatus, false, mUserCanSeePlayersStatus);
                ivMyMemberStatus.setClickable(false);
                llLoginUserProfile.setVisibility(View.VISIBLE);

            } else {

                if (user.getParticipation().getPresentType() == Participation.PresentType.dash && !isCoach) {
                    MatchMembersArrayAdapter.handlePlayerParticipation(this, user, ivMyMemberStatus, false, mUserCanSeePlayersStatus);
                    ivMyMemberStatus.setClickable(false);
                    mGetUserSListIV.setVisibility(View.INVISIBLE);
                } else {
                    MatchMembersArrayAdapter.handlePlayerParticipation(this, user, ivMyMemberStatus, true, mUserCanSeePlayersStatus);
                    mGetUserSListIV.setVisibility((mIsFuture && isCoach) ? View.VISIBLE : View.INVISIBLE);
                }

            }
        } else {
            // Without a login participant the screen turns read-only: compose, result editing and
            // goalkeeper buttons are hidden, rows can no longer set statuses, the profile row is
            // hidden, and coaches see the two alert texts.
            notApplicale = true;
            ibCompose.setVisibility(View.INVISIBLE);
            tvCoachAlert1.setVisibility(isCoach ? View.VISIBLE : View.GONE);
            tvCoachAlert2.setVisibility(isCoach ? View.VISIBLE : View.GONE);
            editMatchResultsButton.setVisibility(View.GONE);
            btTrainedGoalkeeper.setVisibility(View.GONE);
            matchMembersArrayAdapter.canSetParticipants(false);
            matchMembersArrayAdapter.notifyDataSetChanged();
            mGetUserSListIV.setVisibility(View.INVISIBLE);
            llLoginUserProfile.setVisibility(View.GONE);
        }

    }

    private void participateExecutor(Participation.PresentType pt, int reason, int entryId, int postion) {
        if (activityType == ActivityType.MATCH) {
            new ParticipationTaskExecutor(mContext, mParticipateResponse, AreYouComingActionTypeEnum.MATCH, pt, getLoginUser().getId(), reason, entryId + "", "");
        } else if (activityType == ActivityType.MATCH) {
            new ParticipationTaskExecutor(mContext, mParticipateResponse, AreYouComingActionTypeEnum.TRAINING, pt, getLoginUser().getId(), reason, entryId + "", "");
        }
    }

    /**
     * Sends one status change for one user. doInBackground runs off the main thread and returns
     * null on an IO or service error; onPostExecute reports that or redraws.
     */
    private class ParticipationTask extends AsyncTask<Void, Void, BaseResponse> {
        private Participation.PresentType presentType;
        private int mReason;
        private int entryId;
        private int userId;

        public ParticipationTask(Participation.PresentType presentType, int reason, int id, int userId) {
            this.presentType = presentType;
            this.mReason = reason;
            this.entryId = id;
            this.userId = userId;
        }

        @Override
        protected BaseResponse doInBackground(Void... params) {
            S2SApplication sapp = (S2SApplication) getApplicationContext();
            RestService restService = sapp.getRestService();
            BaseResponse participate = null;
            try {
                if (activityType == ActivityType.MATCH) {
                    participate = restService.setMatchParticipationStatus(presentType, mReason, entryId, userId);
                } else if (activityType == ActivityType.TRAINING_SESSION) {
                    // For training the outer eventId is sent, not the entryId given to the
                    // constructor; a match uses entryId.
                    participate = restService.setSessionParticipationStatus(presentType, mReason, eventId, userId);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (S2SException e) {
                e.printStackTrace();
            }
            return participate;
        }

        @Override
        protected void onPostExecute(BaseResponse participate) {
            super.onPostExecute(participate);
            try {
                // On failure the message of the shared Error instance is shown as a short toast.
                if (participate == null) {
                    com.s2s.fm.entity.Error.getInstance().getMessage();
                    Toast.makeText(MatchDetailsActivity.this.getApplicationContext(), com.s2s.fm.entity.Error.getInstance().getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    // On success the rows are redrawn and the stats of the tab in view recounted;
                    // any exception in this step is printed and swallowed.
                    SettingsManager sm = new SettingsManager(MatchDetailsActivity.this);
                    matchMembersArrayAdapter.notifyDataSetChanged();
                    if (currentTab == MembersSectionFragment.SelectedTab.PLAYER) {
                        fillStats(mPlayerMembers, true);
                    } else {
                        fillStats(mCoachMembers, false);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * Comes from the session rather than the participant lists, so it exists even when
     * loginUserInMatch is null.
     */
    private User getLoginUser() {
        S2SApplication application = (S2SApplication) getApplication();
        return application.getUserSession().getLoginUser();
    }

    /**
     * True when the date lies after the current time; an equal instant gives false.
     */
    private boolean isFutureItem(Date date) {
        Date now = new Date();
        return now.before(date);
    }

    /**
     * Picks the screen for a tapped row: a logbook or member details. It also overwrites the
     * isPlayed field, which later intents read.
     */
    @Override
    public void onItemClick(LinearAdapterView<User> adapterView, View view, int position) {
        final User user = mMembers.get(position);
        Intent intent = new Intent();
        if (entryAccess == EntryAccess.WRITE) {
            if (activityType == ActivityType.MATCH) {
                EventTypes type = EventTypes.MATCH;
                isPlayed = currentMatch.isPlayed();
                int eventId = currentMatch.getId();
                SharedPreferences prefrences = PreferenceManager.getDefaultSharedPreferences(this);
                // The match state is read from default preferences under the prefix plus the match
                // id, defaulting to NOT_STARTED.
                String match_state = prefrences.getString(MATCH_STATE_PREFERENCE + match.getId(), MatchState.NOT_STARTED.toString());
                intent.putExtra(IS_PLAYED, isPlayed);
                MatchState.valueOf(match_state);
                S2SApplication sapp = (S2SApplication) mContext.getApplicationContext();
                Role current_role = sapp.getUserSession().getAppalicationAccess().getRole();

                // With WRITE access on a match: when isPlayed() is false, the logbook opens for
                // oneself, or for anyone when the role is not PLAYER; otherwise member details
                // open for another user, and nothing opens for oneself.
                if (!isPlayed && (user.getId() == sapp.getUserSession().getLoginUser().getId() || current_role != Role.PLAYER)) {
                    startLogBook(user, intent, type, eventId);
                } else if (user.getId() != sapp.getUserSession().getLoginUser().getId()) {
                    startMemberDetails(user, intent);
                }
            } else if (activityType == ActivityType.TRAINING_SESSION) {
                EventTypes type = EventTypes.TRAINING;
                int eventId = this.eventId;
                isPlayed = currentTraining.getEvent().isPlayed();
                S2SApplication sapp = (S2SApplication) mContext.getApplicationContext();
                Role current_role = sapp.getUserSession().getAppalicationAccess().getRole();
                // For training with WRITE access, isPlayed() true opens member details; otherwise
                // the same self-or-non-player rule picks the logbook.
                if (isPlayed) {

                    startMemberDetails(user, intent);
                } else {
                    if (user.getId() == sapp.getUserSession().getLoginUser().getId() || current_role != Role.PLAYER) {
                        startLogBook(user, intent, type, eventId);
                    } else {
                        startMemberDetails(user, intent);
                    }
                }
            }
        } else {
            // Without WRITE access only one's own row opens a logbook, and only when isPlayed() is
            // false; every other tap opens member details.
            int eventId;
            if (activityType == ActivityType.MATCH) {
                eventId = currentMatch.getId();
                isPlayed = currentMatch.isPlayed();
            } else {
                eventId = this.eventId;
                isPlayed = currentTraining.getEvent().isPlayed();

            }
            if (isPlayed) {
                startMemberDetails(user, intent);
            } else {
                if (user.getId() == application.getUserSession().getLoginUser().getId()) {
                    startLogBook(user, intent, activityType == ActivityType.MATCH ? EventTypes.MATCH : EventTypes.TRAINING, eventId);
                } else {
                    startMemberDetails(user, intent);
                }
            }
        }

    }


    /**
     * Reuses the given intent, so extras already put on it, such as IS_PLAYED, travel along.
     */
    protected void startMemberDetails(final User user, Intent intent) {
        intent.setClass(this, MemberDetailsActivity.class);
        intent.putExtra("EXTRA_USER", user);
        startActivity(intent);
    }

    /**
     * The EventReport carries the user id, event id, event type and the full name as "first last".
     */
    protected void startLogBook(final User user, Intent intent, EventTypes types, int eventId) {
        intent.setClass(this, LogBookActivity.class);
        intent.putExtra("event_report", new EventReport(user.getId(), eventId, types, user.getFirstName() + " " + user.getLastName()));
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        backPressed();
    }

    /**
     * Returns the list item, its row position, the optional activities list and the entry type
     * with RESULT_OK; setActivityData may have changed the item's participation, and a load
     * replaces list_Obj_match with the fetched match.
     */
    private void backPressed() {
        Intent data = new Intent();
        data.putExtra(LIST_ITEM, activityType == ActivityType.MATCH ? (Serializable) list_Obj_match : (Serializable) list_Obj_training);
        data.putExtra(ITEM_ID, item_position);
        if (activities != null) {
            data.putExtra("activity", activities);
        }
        data.putExtra(EXTRA_ENTRY_TYPE, activityType);
        setResult(RESULT_OK, data);
        finish();
        super.onBackPressed();
    }

    /**
     * Dispatches on the view id; a view not matched by any branch does nothing.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.playersButton) {
            if (mLoggedUser != Role.PLAYER) {
                // Quick registration appears on the players tab only for a non-PLAYER role when
                // statuses can be set and the list is not empty; the coaches tab always hides it.
                if (mCanRegister && mPlayerMembers != null && mPlayerMembers.size() > 0) {
                    mQuickRegistration.setVisibility(View.VISIBLE);
                }
            }
            initQuickAction(true);
            currentTab = MembersSectionFragment.SelectedTab.PLAYER;
            // mMembers is refilled in place from the chosen list in the same order, so row
            // positions match that list; the players tab gets the picker with dash, the coaches
            // tab without.
            mMembers.clear();
            mMembers.addAll(mPlayerMembers);
            matchMembersArrayAdapter.isCoachMember(false);
            matchMembersArrayAdapter.notifyDataSetChanged();
            drawPlayersButton();
            fillStats(mPlayerMembers, true);
        } else if (v.getId() == R.id.coachesButton) {
            mQuickRegistration.setVisibility(View.GONE);
            initQuickAction(false);
            currentTab = MembersSectionFragment.SelectedTab.COACH;
            mMembers.clear();
            mMembers.addAll(mCoachMembers);
            matchMembersArrayAdapter.isCoachMember(true);
            matchMembersArrayAdapter.notifyDataSetChanged();
            drawCoachesButton();
            fillStats(mCoachMembers, false);
        } else if (R.id.register_complete_no == v.getId()) {
            setSelection(REGISTRATION_NO);
        } else if (R.id.register_complete_yes == v.getId()) {
            setSelection(REGISTRATION_YES);
        } else if (R.id.no_tv == v.getId()) {
            setSelection(OPEN_FOR_PARTICIPANT_NO);
        } else if (R.id.Yes == v.getId()) {
            setSelection(OPEN_FOR_PARTICIPANT_YES);
        } else if (R.id.open_for_register_tv == v.getId()) {
            UIUtils.showInfoDialog(this, getString(R.string.info_start_line_up_title),
                    getString(R.string.info_start_line_up_text));
        } else if (R.id.register_complete_tv == v.getId()) {
            UIUtils.showInfoDialog(this, getString(R.string.info_start_line_up_title),
                    getString(R.string.info_start_line_up_text));
        } else if (v.getId() == R.id.loginUserProfile) {
            User user1 = ((S2SApplication) getApplication()).getUserSession().getLoginUser();
            Intent intent = new Intent();
            // Own profile row: WRITE access opens member details; otherwise isPlayed() false opens
            // one's logbook and true opens member details.
            if (entryAccess == EntryAccess.WRITE) {
                startMemberDetails(user1, intent);
            } else {
                if (activityType == ActivityType.MATCH) {
                    isPlayed = currentMatch.isPlayed();
                } else {
                    isPlayed = currentTraining.getEvent().isPlayed();

                }
                if (isPlayed) {
                    startMemberDetails(user1, intent);
                } else {
                    EventTypes types = null;
                    int eventId = 0;
                    if (activityType == ActivityType.MATCH) {
                        types = EventTypes.MATCH;
                        eventId = currentMatch.getId();
                    } else if (activityType == ActivityType.TRAINING_SESSION) {
                        types = EventTypes.TRAINING;
                        eventId = this.eventId;
                    }
                    startLogBook(user1, intent, types, eventId);
                }
            }

        } else if (v.getId() == R.id.memberStatus) {
            // The own status icon always uses the picker without dash, so only yes and no appear;
            // position -1 marks the login user's row for onActivityResult. With no recorded role
            // nothing opens.
            initQuickAction(false);
            boolean isPlayed = false;
            if (match != null) {
                isPlayed = match.isPlayed();
            } else if (session != null) {
                isPlayed = session.getEvent().isPlayed();
            }
            if (loginUserRoleInMatch == Role.PLAYER) {
                showPartMemberChooser(v, loginUserInMatch, -1);
            } else if (loginUserRoleInMatch == Role.COACH) {
                showPartMemberChooser(v, loginUserInMatch, -1);
            }
        } else if (v.getId() == R.id.match_detail_photos_01 || v.getId() == R.id.photosCount) {
            // Photos are keyed by entityId; for training, TEAM_ID carries eventId and the team ids
            // and names follow as separate extras.
            mIsReasonActivityCalled = false;
            Intent intent = new Intent(this, PhotoGridActivity.class);
            intent.putExtra(EXTRA_MATCH_ID, entityId);
            intent.putExtra(EXTRA_ENTRY_TYPE, activityType);
            if (activityType == ActivityType.MATCH) {
                intent.putExtra(TEAM_ID, mSelectedTeamId);
            } else if (activityType == ActivityType.TRAINING_SESSION) {
                intent.putExtra(TEAM_ID, eventId);
                intent.putExtra("training_ids",training_session_ids);
                intent.putExtra("training_names",training_session_name);

            }
            intent.putExtra(TEAM_NAME, mSelectedTeamName);
            startActivity(intent);
        } else if (v.getId() == R.id.edit_match_results) {
            mIsReasonActivityCalled = false;
            Intent intent = new Intent(this, NewBeforeMatchEdit.class);

            // assist_size, red_card_size and yellow_card_size are 0 until fill has run StatsHelper
            // for this match.
            intent.putExtra("match_id", entityId);
            intent.putExtra("team_id", mSelectedTeamId);
            intent.putExtra("team_name", mSelectedTeamName);
            intent.putExtra("match_is_future", mIsFuture);
            intent.putExtra("assist_size", assist_size);
            intent.putExtra("red_card_size", red_card_size);
            intent.putExtra("yellow_card_size", yellow_card_size);
            startActivity(intent);
        } else if (v.getId() == R.id.playeradditionalDetails) {
            if (currentMatch != null) {
                mIsReasonActivityCalled = false;
                Intent secondIntent = new Intent(this, MatchDetailsAdditionalActivity.class);
                secondIntent.putExtra("match", currentMatch);
                startActivity(secondIntent);
            } else if (currentTraining != null) {
                mIsReasonActivityCalled = false;
                Intent secondIntent = new Intent(this, TrainingDetailsAdditionalActivity.class);
                secondIntent.putExtra("extra_training_session", currentTraining);
                secondIntent.putExtra("is_played", isPlayed);
                secondIntent.putExtra("team_id", mSelectedTeamId);
                secondIntent.putExtra("team_name", mSelectedTeamName);
                secondIntent.putExtra("extra_own_training_session", false);
                startActivity(secondIntent);
            }
        } else if (v.getId() == R.id.additionalDetails) {
            // Coaches get a list of details, edit, message and delete instead of separate buttons.
            showlistDialog();
        } else if (v.getId() == R.id.quick_register_rl) {
            // Sends the members of the tab in view; the event id is the session event's id for
            // training and entityId for a match.
            Intent mIntent = new Intent(this, QuickRegistrationActivity.class);
            mIntent.putExtra("member_list", (Serializable) mMembers);
            mIntent.putExtra("entry_type", activityType);
            mIntent.putExtra("event_id", "" + (activityType == ActivityType.TRAINING_SESSION ? currentTraining.getEvent().getId() : entityId));
            startActivity(mIntent);
        } else if (v.getId() == R.id.time_per_player_info_dialog) {
            // Opens the status list for players or coaches according to the tab in view.
            if (activityType == ActivityType.MATCH) {
                startActivity(AreYouComingActivity.getIntent(mContext, currentTab.equals(MembersSectionFragment.SelectedTab.PLAYER) ? AreYouComingActivity.USERTYPE.PLAYER : AreYouComingActivity.USERTYPE.COACH, "" + currentMatch.getId(), AreYouComingActivity.Actiivty.MATCH));
            } else if (activityType == ActivityType.TRAINING_SESSION) {
                startActivity(AreYouComingActivity.getIntent(mContext, currentTab.equals(MembersSectionFragment.SelectedTab.PLAYER) ? AreYouComingActivity.USERTYPE.PLAYER : AreYouComingActivity.USERTYPE.COACH, "" + currentTraining.getId(), AreYouComingActivity.Actiivty.SESSION));
            }

        } else if (v.getId() == R.id.contentPlanButton) {
            if (currentTraining != null) {
                // The content plan opens only when LicenceHelper allows access for this context.
                if (LicenceHelper.accessIsAllowed(MatchDetailsActivity.this)) {
                    mIsReasonActivityCalled = false;
                    Intent secondIntent = new Intent(this, ContentPlanActivity.class);
                    secondIntent.putExtra("extra_training_session", currentTraining);
                    secondIntent.putExtra("is_played", isPlayed);
                    secondIntent.putExtra("team_id", mSelectedTeamId);
                    secondIntent.putExtra("team_name", mSelectedTeamName);
                    startActivity(secondIntent);
                }
            }

        } else if (v.getId() == R.id.trainedGoalkeeperButton) {
            if (currentTraining != null) {
                mIsReasonActivityCalled = false;
                Intent secondIntent = new Intent(this, GoalkeeperTrainingActivity.class);
                secondIntent.putExtra("training_session", currentTraining);
                startActivity(secondIntent);
            }

        } else if (v.getId() == R.id.opponentDetails && currentMatch != null) {

            mIsReasonActivityCalled = false;
            Intent secondIntent = new Intent(this, MatchDetailsOpponentActivity.class);
            secondIntent.putExtra("match", currentMatch);
            secondIntent.putExtra("team_id", mSelectedTeamId);
            secondIntent.putExtra("team_name", mSelectedTeamName);
            secondIntent.putExtra("is_played", isPlayed);
            startActivity(secondIntent);
        } else if (v.getId() == R.id.more_btn) {
            // Expands the statistics: the button hides, the block shows and the parent takes a
            // rounded background.
            llShowMoreButton.setVisibility(View.GONE);
            llShowMoreBlock.setVisibility(View.VISIBLE);
            llShowMoreParent.setBackgroundResource(R.drawable.top_bottom_rounded_background);
        } else if (v.getId() == R.id.compose) {
            sendMessage();
        } else if (v.getId() == R.id.match_comment_rl) {
            if (activityType == ActivityType.TRAINING_SESSION) {
                startActivity(CommentScreen.getIntent(mContext, "TRAINING", "" + currentTraining.getId(), "" + currentTraining.getmSkey()));
            } else {
                startActivity(CommentScreen.getIntent(mContext, "MATCH", "" + currentMatch.getId(), "" + currentMatch.getmSkey()));

            }
        } else if (v.getId() == R.id.menu_search) {
            mIsReasonActivityCalled = false;
            if (activityType == ActivityType.MATCH) {
                Intent secondIntent = new Intent(this, MatchDetailsAdditionalActivity.class);
                secondIntent.putExtra("match", currentMatch);
                startActivity(secondIntent);
            } else {
                if (currentTraining != null) {
                    Intent secondIntent = new Intent(this, TrainingDetailsAdditionalActivity.class);
                    secondIntent.putExtra("extra_training_session", currentTraining);
                    secondIntent.putExtra("is_played", isPlayed);
                    secondIntent.putExtra("team_id", mSelectedTeamId);
                    secondIntent.putExtra("team_name", mSelectedTeamName);
                    secondIntent.putExtra("extra_own_training_session", false);
                    startActivity(secondIntent);
                }
            }
        }
    }


    /**
     * Colors mark the selected tab: blue with white text for the chosen side, gray with the stroke
     * color for the other.
     */
    private void drawPlayersButton() {
        btPlayers.setBackgroundResource(R.drawable.blue_filter_left_shape_button);
        btPlayers.setTextColor(this.getResources().getColor(R.color.members_filter_button_white));
        btCoaches.setBackgroundResource(R.drawable.gray_filter_right_shape_button);
        btCoaches.setTextColor(this.getResources().getColor(R.color.members_filter_button_stroke));
    }

    private void drawCoachesButton() {
        btPlayers.setBackgroundResource(R.drawable.gray_filter_left_shape_button);
        btPlayers.setTextColor(this.getResources().getColor(R.color.members_filter_button_stroke));
        btCoaches.setBackgroundResource(R.drawable.blue_filter_right_shape_button);
        btCoaches.setTextColor(this.getResources().getColor(R.color.members_filter_button_white));
    }

    /**
     * Status picker for a member row. The server call goes out first through onYesClicked,
     * onNAClicked or onNoClicked, then the local lists change so the row, the stats and, for the
     * login user, the profile update at once. loginUserInMatch must be set, as each branch
     * compares ids with it.
     */
    private void showPartChooser(View view, final User u, final int position) {
        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                // Action ids come from initQuickAction; STATUS_PART_NA (dash) is in the coach menu
                // only.
                if (actionId == STATUS_PART_YES) {
                    onYesClicked(u, position);
                    if (u.getId() == loginUserInMatch.getId()) {
                        loginUserInMatch.getParticipation().setPresentType(Participation.PresentType.Y);
                        loadMyProfile();
                    }

                    // A member can appear in both lists, so the change is mirrored into the other
                    // list by id, while the list of the tab in view and mMembers are changed by
                    // position.
                    if (currentTab == MembersSectionFragment.SelectedTab.PLAYER) {
                        for (int i = 0; i < mCoachMembers.size(); i++) {
                            if (u.getId() == mCoachMembers.get(i).getId()) {
                                mCoachMembers.get(i).getParticipation().setPresentType(Participation.PresentType.Y);
                                break;
                            }
                        }
                        mPlayerMembers.get(position).getParticipation().setPresentType(Participation.PresentType.Y);
                        fillStats(mPlayerMembers, true);
                    } else {
                        for (int i = 0; i < mPlayerMembers.size(); i++) {
                            if (u.getId() == mPlayerMembers.get(i).getId()) {
                                mPlayerMembers.get(i).getParticipation().setPresentType(Participation.PresentType.Y);
                                break;
                            }
                        }
                        mCoachMembers.get(position).getParticipation().setPresentType(Participation.PresentType.Y);
                        fillStats(mCoachMembers, false);
                    }
                    mMembers.get(position).getParticipation().setPresentType(Participation.PresentType.Y);
                } else if (actionId == STATUS_PART_NA) {
                    onNAClicked(u, position);

                    if (u.getId() == loginUserInMatch.getId()) {
                        loginUserInMatch.getParticipation().setPresentType(Participation.PresentType.dash);
                        loadMyProfile();
                    }

                    if (currentTab == MembersSectionFragment.SelectedTab.PLAYER) {
                        mPlayerMembers.get(position).getParticipation().setPresentType(Participation.PresentType.dash);
                        for (int i = 0; i < mCoachMembers.size(); i++) {
                            if (u.getId() == mCoachMembers.get(i).getId()) {
                                mCoachMembers.get(i).getParticipation().setPresentType(Participation.PresentType.dash);
                                break;
                            }
                        }
                        fillStats(mPlayerMembers, true);
                    } else {
                        mCoachMembers.get(position).getParticipation().setPresentType(Participation.PresentType.dash);
                        fillStats(mCoachMembers, false);
                        for (int i = 0; i < mPlayerMembers.size(); i++) {
                            if (u.getId() == mPlayerMembers.get(i).getId()) {
                                mPlayerMembers.get(i).getParticipation().setPresentType(Participation.PresentType.dash);
                                break;
                            }
                        }
                    }
                    mMembers.get(position).getParticipation().setPresentType(Participation.PresentType.dash);
                } else if (actionId == STATUS_PART_NO) {
                    // For no, the reason chooser opens now and the request is sent from
                    // onActivityResult; the row shows N at once, and if the chooser is cancelled
                    // the next resume reloads from the server.
                    onNoClicked(u, position);

                    if (u.getId() == loginUserInMatch.getId()) {
                        loginUserInMatch.getParticipation().setPresentType(Participation.PresentType.N);
                        loadMyProfile();
                    }

                    if (currentTab == MembersSectionFragment.SelectedTab.PLAYER) {
                        for (int i = 0; i < mCoachMembers.size(); i++) {
                            if (u.getId() == mCoachMembers.get(i).getId()) {
                                mCoachMembers.get(i).getParticipation().setPresentType(Participation.PresentType.N);
                                break;
                            }
                        }
                        mPlayerMembers.get(position).getParticipation().setPresentType(Participation.PresentType.N);
                        fillStats(mPlayerMembers, true);
                    } else {
                        mCoachMembers.get(position).getParticipation().setPresentType(Participation.PresentType.N);
                        for (int i = 0; i < mPlayerMembers.size(); i++) {
                            if (u.getId() == mPlayerMembers.get(i).getId()) {
                                mPlayerMembers.get(i).getParticipation().setPresentType(Participation.PresentType.N);
                                break;
                            }
                        }
                        fillStats(mCoachMembers, false);
                    }
                    mMembers.get(position).getParticipation().setPresentType(Participation.PresentType.N);
                }

            }
        });
        // The picker is anchored at the row's status icon, offset by 16 dp converted to pixels
        // through the display density.
        quickAction.show(view.findViewById(R.id.memberStatus), 16 * getResources().getDisplayMetrics().density);
    }

    /**
     * Picker for the login user's own icon. Yes and dash are sent at once and written into
     * loginUserInMatch and the caller's list item; no only opens the reason chooser, and
     * onActivityResult applies it with position -1.
     */
    private void showPartMemberChooser(View view, final User u, final int position) {
        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                if (actionId == STATUS_PART_YES) {
                    presentType = Participation.PresentType.Y;
                    onYesClicked(u, position);
                    loginUserInMatch.getParticipation().setPresentType(presentType);
                    loadMyProfile();
                    setActivityData(loginUserInMatch.getParticipation());
                } else if (actionId == STATUS_PART_NA) {
                    // presentType records NA here while the participation and the request use
                    // dash.
                    presentType = Participation.PresentType.NA;
                    onNAClicked(u, position);
                    loginUserInMatch.getParticipation().setPresentType(Participation.PresentType.dash);
                    loadMyProfile();
                    setActivityData(loginUserInMatch.getParticipation());
                } else if (actionId == STATUS_PART_NO) {
                    presentType = Participation.PresentType.N;
                    onNoClicked(u, position);
                }
            }
        });
        quickAction.show(view, 16 * getResources().getDisplayMetrics().density);
    }

    /**
     * Returns every user of the array in order, the login user included. On the way it records the
     * login user's entry and role, adds the role to loginUserRoles and sets isHasLogBook, true
     * only when the logbook flag is 1 and isPlayed is false. The array must not be null.
     */
    private List<User> removeProfileUser(final User[] pUsers, final Role role) {
        User profileUser = getLoginUser();
        List<User> users = new ArrayList<User>();
        for (User u : pUsers) {
            if (u.getId() == profileUser.getId()) {
                Participation p = u.getParticipation();
                Role currentRole = ((S2SApplication) mContext.getApplicationContext()).getUserSession().getAppalicationAccess().getRole();
                if (p.getLogbook() == 1 && !isPlayed) {
                    isHasLogBook = true;
                } else {
                    isHasLogBook = false;
                }
                this.loginUserRoleInMatch = role;
                this.loginUserInMatch = u;
                loginUserRoles.add(role);

            }
            users.add(u);
        }
        return users;
    }

    /**
     * Sorts members by status first, and the settings comparator orders only members whose
     * statuses tie or are not ranked against each other: [dash, Y, N] sorts to [Y, N, dash].
     */
    private class cComparator implements Comparator<User> {
        private Comparator<User> additionalComparator;

        public cComparator(final SettingsManager sm) {
            try {
                additionalComparator = sm.createSortingComparator();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public int compare(final User user, final User usr) {

            Participation.PresentType pt = user.getParticipation().getPresentType();
            Participation.PresentType ptu = usr.getParticipation().getPresentType();

            // order: yes, n/a, no, not specified; equal states fall back to the settings comparator
            if (pt == Participation.PresentType.Y && ptu == Participation.PresentType.NA
                    || pt == Participation.PresentType.Y && ptu == Participation.PresentType.N
                    || pt == Participation.PresentType.Y && ptu == Participation.PresentType.dash

                    || pt == Participation.PresentType.NA && ptu == Participation.PresentType.N
                    || pt == Participation.PresentType.NA && ptu == Participation.PresentType.dash

                    || pt == Participation.PresentType.N && ptu == Participation.PresentType.dash) {
                return -1;
            } else if (
                    pt == Participation.PresentType.N && ptu == Participation.PresentType.NA
                            || pt == Participation.PresentType.N && ptu == Participation.PresentType.Y


                            || pt == Participation.PresentType.NA && ptu == Participation.PresentType.Y

                            || pt == Participation.PresentType.dash && ptu == Participation.PresentType.N
                            || pt == Participation.PresentType.dash && ptu == Participation.PresentType.NA
                            || pt == Participation.PresentType.dash && ptu == Participation.PresentType.Y
                    ) {
                return 1;
            }
            // 0 | x equals x, so a tie returns the settings comparator's result unchanged.
            return 0 | additionalComparator.compare(user, usr);

        }
    }


    /**
     * Sends yes with reason 0 for entityId; the row position is not used.
     */
    @Override
    public void onYesClicked(User user, int pos) {
        new ParticipationTask(Participation.PresentType.Y, 0, entityId, user.getId()).execute();
    }

    /**
     * The dash status is what the picker's NA item sends.
     */
    @Override
    public void onNAClicked(User user, int pos) {
        new ParticipationTask(Participation.PresentType.dash, 0, entityId, user.getId()).execute();
    }

    /**
     * Opens ReasonChooseActivity with the user's current reason, the row position and the user;
     * the result comes back to onActivityResult under REASON_CHOOSE_REQUEST_CODE.
     */
    @Override
    public void onNoClicked(User user, int pos) {
        mIsReasonActivityCalled = true;
        Intent intent = new Intent(this, ReasonChooseActivity.class);
        intent.putExtra("extra_reason_id", user.getParticipation().getReasonId());
        intent.putExtra("extra_reason_id", user.getParticipation().getReasonId());
        intent.putExtra("extra_position_id", pos);
        intent.putExtra("extra_user", user);
        startActivityForResult(intent, REASON_CHOOSE_REQUEST_CODE);
    }

    /**
     * Request code shared by onNoClicked and onActivityResult.
     */
    public static final int REASON_CHOOSE_REQUEST_CODE = 1;

    /**
     * A chosen reason is written into the row at the returned position, or into loginUserInMatch
     * when the position is -1, and then sent as status N for the returned user; the flag keeps the
     * following onResume from reloading.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent lData) {

        if (requestCode == REASON_CHOOSE_REQUEST_CODE && resultCode == RESULT_OK) {
            mIsReasonActivityCalled = true;
            int reason = lData.getExtras().getInt("extra_reason_id");
            int position = lData.getExtras().getInt("extra_position_id");
            // The position indexes the list of the tab in view and mMembers, which share order.
            if (position != -1) {
                if (currentTab == MembersSectionFragment.SelectedTab.PLAYER) {
                    mPlayerMembers.get(position).getParticipation().setReasonId(reason);
                } else {
                    mCoachMembers.get(position).getParticipation().setReasonId(reason);
                }
                mMembers.get(position).getParticipation().setReasonId(reason);
            } else {
                application.getUserSession().getAppalicationAccess().getRole();
                loginUserInMatch.getParticipation().setPresentType(Participation.PresentType.N);
                loginUserInMatch.getParticipation().setReasonId(reason);
                loadMyProfile();
            }
            User user = (User) lData.getExtras().getSerializable("extra_user");
            new ParticipationTask(Participation.PresentType.N, reason, entityId, user.getId()).execute();
            // The caller's list item gets status N as well, so backPressed returns it.
            setActivityData(new Participation(Participation.PresentType.N, reason, 0, 0, null, 0, ""));
        } else if (requestCode == REASON_CHOOSE_REQUEST_CODE) {
            // Nothing was sent, so the next resume reloads the state from the server.
            mIsReasonActivityCalled = false;
        }
        super.onActivityResult(requestCode, resultCode, lData);
    }


    /**
     * The players tab gets the dash item in the picker, the coaches tab does not.
     */
    @Override
    public void onParticipiationClick(View view, User user, int position) {
        if (currentTab == MembersSectionFragment.SelectedTab.PLAYER) {
            initQuickAction(true);
        } else if (currentTab == MembersSectionFragment.SelectedTab.COACH) {
            initQuickAction(false);
        }
        showPartChooser(view, user, position);
    }

    /**
     * With a team quota of 0 or less a toast asks to buy messages; otherwise the send-via dialog
     * opens, with GameType PAST when isPlayed is false.
     */
    @Override
    public void onResponse(SmsQuota mSMSQueta) {
        if (mSMSQueta.getMyTeamQuota().getQuota() <= 0) {
            Toast toast = Toast.makeText(getApplicationContext(), "Purchase SMSs via ClubHub to fill up your SMS-account within ClubHub", Toast.LENGTH_SHORT);
            toast.show();
        } else {
            S2SApplication application = (S2SApplication) getApplication();
            if (activityType == ActivityType.MATCH)
                UIUtils.showSendViaChooserDialog(this, entityId, GroupType.MATCH, mSelectedTeamName, application, SendHtmlMessage.MATCH, "" + entityId, mSelectedTeamId + "", !isPlayed ? GameType.PAST : GameType.FUTURE);
            else if (activityType == ActivityType.TRAINING_SESSION)
                UIUtils.showSendViaChooserDialog(this, eventId, GroupType.SESSION, mSelectedTeamName, application, SendHtmlMessage.TRAINING, currentTraining.getId() + "", mSelectedTeamId + "", !isPlayed ? GameType.PAST : GameType.FUTURE);
        }
    }

    private void showManageTimeDialog(final String name, final String timeText) {
        final Dialog manageTimeDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        manageTimeDialog.setContentView(R.layout.manage_time_dialog);
    }

    /**
     * Copies only the present type into the caller's list item, which backPressed returns; the
     * item and its participation must both exist, and other entry types are ignored.
     */
    private void setActivityData(Participation participation) {
        switch (activityType) {
            case TRAINING_SESSION:
                if (list_Obj_training != null) {
                    if (list_Obj_training.getParticipation() != null)
                        list_Obj_training.getParticipation()
                                .setPresentType(participation.getPresentType());
                }
                break;
            case MATCH:
                if (list_Obj_match != null) {
                    if (list_Obj_match.getParticipation() != null)
                        list_Obj_match.getParticipation().setPresentType(
                                participation.getPresentType());
                }
                break;
            default:
                break;
        }
    }


    /**
     * The coach dialog; positions 0 to 3 match the entries of note1 for a match and note2 for
     * training, and act like the options menu items.
     */
    private void showlistDialog() {
        final String note1[] = new String[]{
                getString(R.string.details),
                getString(R.string.edit_match),
                getString(R.string.send_group_mesage), getString(R.string.delete_the_activity)};
        final String note2[] = new String[]{
                getString(R.string.details),
                getString(R.string.edit_training),
                getString(R.string.send_group_mesage), getString(R.string.delete_the_activity)};

        DialogUtil.showListDialog(mContext, 0, new DialogUtil.onListItemClick() {
            @Override
            public void onItemClick(int position, String item) {
                switch (position) {
                    case 0:
                        if (activityType == ActivityType.MATCH) {
                            mIsReasonActivityCalled = false;
                            Intent secondIntent = new Intent(mContext, MatchDetailsAdditionalActivity.class);
                            secondIntent.putExtra("match", currentMatch);
                            startActivity(secondIntent);
                        } else {
                            mIsReasonActivityCalled = false;
                            Intent secondIntent = new Intent(mContext, TrainingDetailsAdditionalActivity.class);
                            secondIntent.putExtra("extra_training_session", currentTraining);
                            secondIntent.putExtra("is_played", isPlayed);
                            secondIntent.putExtra("team_id", mSelectedTeamId);
                            secondIntent.putExtra("team_name", mSelectedTeamName);
                            secondIntent.putExtra("extra_own_training_session", false);
                            startActivity(secondIntent);
                        }

                        break;
                    case 1:
                        if (!notApplicale) {
                            if (activityType == ActivityType.MATCH) {
                                add_flow_intent = new Intent(mContext, AddMatch.class);
                                add_flow_intent.putExtra(EXTRA_MATCH, currentMatch);
                                startActivity(add_flow_intent);
                            } else {
                                add_flow_intent = new Intent(mContext, AddTraining.class);
                                add_flow_intent.putExtra("training", currentTraining);
                                startActivity(add_flow_intent);
                            }
                        } else {
                            Toast.makeText(mContext, mContext.getString(R.string.this_activity_can_only_be_edited_or_deleted), Toast.LENGTH_LONG).show();
                        }
                        break;
                    case 2:
                        sendMessage();
                        break;
                    case 3:
                        DialogUtil.globalOKCancelDialog(mContext,
                                getString(R.string.delete_the_activity),
                                getString(R.string.global_confim_msg),

                                new DialogUtil.DialogListener() {
                                    @Override
                                    public void onDialogButtonClick(int btn, Object tag) {
                                        if (btn == DialogUtil.BUTTON_OK) {
                                            deleteActivity();
                                        }
                                    }
                                });
                        break;
                }
            }

            @Override
            public void onCancel() {

            }
        }, activityType == ActivityType.MATCH ? note1 : note2);
    }

    private static final String MATCH_STATE_PREFERENCE = "current_match_state";

    /**
     * Collects from the player list the names with goals, assists, red and yellow cards; each
     * getter returns them joined by ", ", or "" when there are none.
     */
    private class StatsHelper {
        private List<String> goalScorerList = new ArrayList<String>();
        private List<String> assitsList = new ArrayList<String>();
        private List<String> redCardList = new ArrayList<String>();
        private List<String> yellowCardList = new ArrayList<String>();

        /**
         * Runs in the constructor, so the lists reflect mPlayerMembers at the moment of creation;
         * each user's stats must be non-null.
         */
        public StatsHelper() {
            for (User usr : mPlayerMembers) {
                Stats stats = usr.getStats();
                if (stats.getGoals().getCounter() > 0) {
                    add(stats.getGoals().getCounter(), goalScorerList, usr);
                }
                if (stats.getAssists().getCounter() > 0) {
                    add(stats.getAssists().getCounter(), assitsList, usr);
                }
                if (stats.getRedCards().getCounter() > 0) {
                    add(stats.getRedCards().getCounter(), redCardList, usr);
                }
                if (stats.getYelowCards().getCounter() > 0) {
                    add(stats.getYelowCards().getCounter(), yellowCardList, usr);
                }
            }
        }

        /**
         * Joins with ", " between entries and nothing after the last: ["A", "B"] gives "A, B".
         */
        private String print(final List<String> data) {
            StringBuffer sb = new StringBuffer();
            int index = 0;
            for (String s : data) {
                sb.append(s);
                if (index != data.size() - 1) {
                    sb.append(", ");
                }
                index++;
            }
            return sb.toString();
        }

        /**
         * Adds "first last", with the count in brackets only above 1: 2 goals give "first last
         * (2)".
         */
        private void add(int count, List<String> data, User user) {
            StringBuffer sb = new StringBuffer();
            sb.append(user.getFirstName());
            sb.append(" ");
            sb.append(user.getLastName());
            if (count > 1) {
                sb.append(" (");
                sb.append(count);
                sb.append(")");
            }
            data.add(sb.toString());
        }

        public String getGoalScorer() {
            return goalScorerList.size() == 0 ? "" : print(goalScorerList);
        }

        /**
         * Besides returning text, the getters for assists, red and yellow cards store their list
         * sizes in the activity fields the result editor reads; getGoalScorer stores nothing.
         */
        public String getAssits() {
            assist_size = assitsList.size();
            return assitsList.size() == 0 ? "" : print(assitsList);
        }

        public String getRedCard() {
            red_card_size = redCardList.size();
            return redCardList.size() == 0 ? "" : print(redCardList);

        }

        public String getYellowCard() {
            yellow_card_size = yellowCardList.size();
            return yellowCardList.size() == 0 ? "" : print(yellowCardList);
        }

    }

    private TextView tvCommentCount;
    private TextView tvPushNotificationCount;
    private TextView tvRegistration;

    /**
     * Loads one match or session and applies it to the screen. The network call runs in
     * doInBackground and its errors travel in TaskResultData instead of being thrown; every view
     * and field update happens in onPostExecute on the main thread.
     */
    private class DataLoadTask extends AsyncTask<Void, Void, TaskResultData<AccessibleRequestResult>> {
        private final int entryId;
        private LoginActivity.DimProgressDialog dialog;
        private boolean mIsBackground;
        private boolean mIsGloablRegister;
        private boolean mHideLineup;

        public DataLoadTask(int entryId, boolean isBackground) {
            this.entryId = entryId;
            this.mIsBackground = isBackground;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A background load shows no progress dialog.
            if (!mIsBackground) {
                dialog = new LoginActivity.DimProgressDialog(MatchDetailsActivity.this);
                if (!dialog.isShowing())
                    dialog.show();
            }
        }

        /**
         * Only S2SException and IOException are caught and stored; for any other entry type the
         * value stays unset.
         */
        @Override
        protected TaskResultData<AccessibleRequestResult> doInBackground(Void... params) {
            final TaskResultData<AccessibleRequestResult> result = new TaskResultData<AccessibleRequestResult>();
            S2SApplication sapp = (S2SApplication) getApplicationContext();
            RestService restService = sapp.getRestService();
            try {
                if (activityType == ActivityType.MATCH) {
                    result.setValue(restService.getMatchInfo(entryId));
                } else if (activityType == ActivityType.TRAINING_SESSION) {
                    result.setValue(restService.getSessionInfo(entryId));
                }
            } catch (S2SException exc) {
                result.setException(exc);
            } catch (IOException exc) {
                result.setException(exc);
            }
            return result;
        }

        @Override
        protected void onPostExecute(TaskResultData<AccessibleRequestResult> result) {
            super.onPostExecute(result);
            // The dialog is dismissed before the result is checked, so it closes on failure too.
            if (!mIsBackground) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            final Exception exc = result.getException();
            if (exc == null) {
                // entryAccess comes from the server and may be raised to WRITE further down.
                entryAccess = result.getValue().getAccess();
                User[] pplayerUsers = null;
                User[] pcoachUsers = null;
                if (activityType == ActivityType.MATCH) {
                    pplayerUsers = ((MatchInfoRequestResult) result.getValue()).getMatch().getParticipants().getPlayerUsers();
                    list_Obj_match = ((MatchInfoRequestResult) result.getValue()).getMatch();
                    pcoachUsers = ((MatchInfoRequestResult) result.getValue()).getMatch().getParticipants().getCoachUsers();
                    // mIsFuture takes the isPlayed() value of the match; the training branch does
                    // the same with the session event.
                    mIsFuture = ((MatchInfoRequestResult) result.getValue()).getMatch().isPlayed();
                    mHideLineup = ((MatchInfoRequestResult) result.getValue()).getMatch().getMatchSettings().getHideLineUp();
                    mSelectedTeamId = ((MatchInfoRequestResult) result.getValue()).getMatch().getTeamId();
                    mMatchId = ((MatchInfoRequestResult) result.getValue()).getMatch().getId();
                    isHasLogBook = ((MatchInfoRequestResult) result.getValue()).getMatch().getIsLogBook();
                    mIsGloablRegister = ((MatchInfoRequestResult) result.getValue()).getMatch().getmCanRegisterGlobal();
                    // A PLAYER sees other statuses only when the participant settings allow it;
                    // every other role sees them.
                    if (mLoggedUser == Role.PLAYER) {
                        mUserCanSeePlayersStatus = ((MatchInfoRequestResult) result.getValue()).getMatch().getParticipants().getSettings().getPlayers_can_see_registrations();
                    } else {
                        mUserCanSeePlayersStatus = true;
                    }
                    mCanRegister = ((MatchInfoRequestResult) result.getValue()).getMatch().getCanRegister();
                    // Badges show only for counts above 0 and are INVISIBLE otherwise, keeping
                    // their space in the layout.
                    tvCommentCount.setVisibility(((MatchInfoRequestResult) result.getValue()).getMatch().getmOpenPushCount() > 0 ? View.VISIBLE : View.INVISIBLE);
                    tvPushNotificationCount.setVisibility(((MatchInfoRequestResult) result.getValue()).getMatch().getmPushDetailCommentCount() > 0 ? View.VISIBLE : View.INVISIBLE);
                    mHiddenPushNotificationCountTv.setVisibility(((MatchInfoRequestResult) result.getValue()).getMatch().getmHiddenPushCount() > 0 ? View.VISIBLE : View.INVISIBLE);
                    btTrainedGoalkeeper.setVisibility(View.GONE);

                    MatchParticipant.Settings setting = null;
                    if (((MatchInfoRequestResult) result.getValue()).getMatch().getParticipants() != null)
                        setting = ((MatchInfoRequestResult) result.getValue()).getMatch().getParticipants().getSettings();
                    // Without participant settings the adapter shows playing time.
                    matchMembersArrayAdapter.setmPlayerCanSeeTime(setting != null ? setting.getPlayers_can_see_playing_time() : true);
                } else if (activityType == ActivityType.TRAINING_SESSION) {
                    mHideLineup = false;
                    pplayerUsers = ((SessionInfoRequestResult) result.getValue()).getSession().getEvent().getParticipants().getPlayerUsers();
                    pcoachUsers = ((SessionInfoRequestResult) result.getValue()).getSession().getEvent().getParticipants().getCoachUsers();
                    eventId = ((SessionInfoRequestResult) result.getValue()).getSession().getEvent().getId();
                    mCanRegister = ((SessionInfoRequestResult) result.getValue()).getSession().getCanRegister();
                    mIsGloablRegister = ((SessionInfoRequestResult) result.getValue()).getSession().getmCanRegistrationGlobal();
                    training_session_ids=((SessionInfoRequestResult) result.getValue()).getSession().getEvent().getTeam_ids();
                    // The first team id, parsed as an int, becomes the selected team; a null or
                    // empty array gives 0.
                    mSelectedTeamId = ((SessionInfoRequestResult) result.getValue()).getSession().getEvent().getTeam_ids()!=null && ((SessionInfoRequestResult) result.getValue()).getSession().getEvent().getTeam_ids().length > 0?Integer.parseInt(((SessionInfoRequestResult) result.getValue()).getSession().getEvent().getTeam_ids()[0]):0;
                    training_session_name=((SessionInfoRequestResult) result.getValue()).getSession().getEvent().getTeam_names();
                    if (mLoggedUser == Role.PLAYER) {
                        mUserCanSeePlayersStatus = ((SessionInfoRequestResult) result.getValue()).getSession().getEvent().getParticipants().getSettings().getPlayers_can_see_registrations();
                    } else {
                        mUserCanSeePlayersStatus = true;
                    }

                    // Team names are joined with ", ": ["A", "B", "C"] shows "A, B, C", and both
                    // branches build the same text.
                    if(training_session_name!=null && training_session_name.length>0) {
                        String str="";
                        for(int i=0;i<training_session_name.length;i++){
                            if(training_session_name.length>2){
                                str+=(i==0?training_session_name[i]:i>0 && i<training_session_name.length-1?", "+training_session_name[i]:", "+training_session_name[i]);
                            }else
                                str+=(i==0?training_session_name[i]:", "+training_session_name[i]);

                        }
                        tvTeamName.setVisibility(View.VISIBLE);

                        tvTeamName.setText(Html.fromHtml("<b>"+getString(R.string.team_group)+": </b>" +str));

                    }
                    mIsFuture = ((SessionInfoRequestResult) result.getValue()).getSession().getEvent().isPlayed();
                    tvCommentCount.setVisibility(((SessionInfoRequestResult) result.getValue()).getSession().getmNotePushCount() > 0 ? View.VISIBLE : View.INVISIBLE);
                    tvPushNotificationCount.setVisibility(((SessionInfoRequestResult) result.getValue()).getSession().getmPushCount() > 0 ? View.VISIBLE : View.INVISIBLE);
                    mHiddenPushNotificationCountTv.setVisibility(((SessionInfoRequestResult) result.getValue()).getSession().getmHiddenPushCount() > 0 ? View.VISIBLE : View.INVISIBLE);

                    btTrainedGoalkeeper.setVisibility((mLoggedUser == Role.PLAYER) ? View.GONE : View.VISIBLE);
                }
                // The training branch set mHideLineup to false, so only a match can hide the
                // lineup.
                matchMembersArrayAdapter.isHideLineup(mHideLineup);
                // When mCanReg is false, a coach (mCanSetPresence) has mCanRegister forced to true
                // before the adapter is told below, while for others the coach note shows only
                // when mIsFuture is false.
                if (!mCanReg) {
                    if (!mCanSetPresence)
                        tvNoteCoachwillSet.setVisibility(mIsFuture ? View.GONE : View.VISIBLE);
                    if (mCanSetPresence) {
                        mCanRegister = true;
                    }
                }
                // The lists are cleared and refilled in place, so the adapter keeps working on the
                // same mMembers object.
                mPlayerMembers.clear();
                mCoachMembers.clear();
                mMembers.clear();

                // With mIsFuture false the stat captions switch to the did-not-participate and
                // participate strings.
                if (!mIsFuture) {
                    mShallNotParticipatTv.setText(mContext.getResources().getString(R.string.did_not_participate));
                    mShallParticipateTv.setText(mContext.getResources().getString(R.string.participate));
                }
                // removeProfileUser also records the login user, so it must run before
                // loadMyProfile and setLoginUserProfile; players are scanned first, coaches
                // second.
                mPlayerMembers.addAll(removeProfileUser(pplayerUsers, Role.PLAYER));
                mCoachMembers.addAll(removeProfileUser(pcoachUsers, Role.COACH));
                // A PLAYER role can never set statuses in the rows; other roles follow
                // mCanRegister.
                matchMembersArrayAdapter.canSetParticipants(mLoggedUser == Role.PLAYER ? false : mCanRegister);
                if (mLoggedUser != Role.PLAYER && mCanRegister && currentTab == MembersSectionFragment.SelectedTab.PLAYER && pplayerUsers != null && pplayerUsers.length > 0) {
                    mQuickRegistration.setVisibility(View.VISIBLE);
                } else {
                    mQuickRegistration.setVisibility(View.GONE);
                }


                SettingsManager sm = new SettingsManager(MatchDetailsActivity.this);
                // Both lists are sorted before mMembers is filled, so the shown rows keep the
                // sorted order.
                Collections.sort(mPlayerMembers, new cComparator(sm));
                Collections.sort(mCoachMembers, new cComparator(sm));
                S2SApplication sapp = (S2SApplication) getApplication();
                matchMembersArrayAdapter.ismCanSeeRegistration(mUserCanSeePlayersStatus);
                if (sapp.getUserSession().getAppalicationAccess().getRole() == Role.COACH) {
                    mUserCanSeePlayersStatus = true;
                }

                adjustLayout(activityType);
                // Without permission to see statuses, the team info block is hidden and only one's
                // own profile row remains.
                if (!mUserCanSeePlayersStatus) {

                    mTeamInfoLL.setVisibility(View.GONE);
                    llLoginUserProfile.setVisibility(View.VISIBLE);
                } else {

                    membersList.setVisibility(View.VISIBLE);
                    btPlayers.setVisibility(View.VISIBLE);
                    btCoaches.setVisibility(View.VISIBLE);
                    mTeamInfoLL.setVisibility(View.VISIBLE);
                }
                // mMembers is filled from the tab in view and the stats recounted for it.
                matchMembersArrayAdapter.setIsFutureActivity(mIsFuture);
                if (currentTab == MembersSectionFragment.SelectedTab.PLAYER) {
                    mMembers.addAll(mPlayerMembers);
                    drawPlayersButton();
                    fillStats(mPlayerMembers, true);
                } else if (currentTab == MembersSectionFragment.SelectedTab.COACH) {
                    mMembers.addAll(mCoachMembers);
                    drawCoachesButton();
                    fillStats(mCoachMembers, false);
                }


                // match and session are assigned here; deleteActivity, loadMyProfile and the own
                // status click read them.
                if (activityType == ActivityType.MATCH) {
                    match = ((MatchInfoRequestResult) result.getValue()).getMatch();

                    fill(match);
                    if (!match.isPlayed() && match.getScoreOwn() == null
                            && match.getScoreOpponent() == null) {

                        matchMembersArrayAdapter.setShowMemberMatchDesc(true);
                    } else {
                        matchMembersArrayAdapter.setShowMemberMatchDesc(true);
                    }

                } else if (activityType == ActivityType.TRAINING_SESSION) {
                    final TrainingSessionInfo session1 = ((SessionInfoRequestResult) result.getValue()).getSession();
                    session = session1;
                    fill(session1);
                }
                // A login user found among the coaches gets WRITE access whatever the server sent.
                if (mCoachMembers.contains(loginUserInMatch)) {
                    entryAccess = EntryAccess.WRITE;
                }
                matchMembersArrayAdapter.setEntryAccess(entryAccess);
                matchMembersArrayAdapter.setIsFutureEvent(mIsFuture);
                if (match != null)
                    matchMembersArrayAdapter.setMatchId(match.getId());
                matchMembersArrayAdapter.notifyDataSetChanged();
                // For a player with mIsFuture false the logbook icon replaces the picture; its
                // image follows isHasLogBook, which removeProfileUser sets over the match flag
                // when it finds the login user.
                if (loginUserRoleInMatch == Role.PLAYER && !mIsFuture) {
                    userLogBook.setVisibility(View.VISIBLE);
                    ivMyMemberImg.setVisibility(View.INVISIBLE);
                    if (isHasLogBook) {
                        userLogBook.setImageResource(R.drawable.ic_logbook);
                    } else {
                        userLogBook.setImageResource(R.drawable.ic_logbook_diabled);
                    }
                } else {
                    ivMyMemberImg.setVisibility(View.VISIBLE);
                    userLogBook.setVisibility(View.GONE);
                }
                // The four branches make canReg equal to mCanRegister; mIsGloablRegister only
                // changes the note text when registration is stopped.
                boolean canReg = false;
                if (!mIsGloablRegister && mCanRegister == false) {
                    canReg = false;
                } else if (mIsGloablRegister && mCanRegister == true) {
                    canReg = true;
                } else if (mIsGloablRegister && mCanRegister == false) {
                    canReg = false;
                } else if (!mIsGloablRegister && mCanRegister == true) {
                    canReg = true;
                }
                // When statuses cannot be set and the role is not COACH, the note follows
                // isPlayed; when they can, a non-coach with a dash status sees it only when
                // isPlayed is true, and everyone else has it hidden.
                if (!canReg) {
                    if (!canReg && !mCanSetPresence) {
                        tvNoteCoachwillSet.setVisibility(isPlayed ? View.VISIBLE : View.GONE);
                        if (!mCanRegister && mIsGloablRegister)
                            tvNoteCoachwillSet.setText(mContext.getResources().getString(R.string.further_registration_of_participants_has_been_stopped));
                    }
                } else {
                    if (mCanSetPresence) {
                        tvNoteCoachwillSet.setVisibility(View.GONE);
                    } else {
                        if (presentType == Participation.PresentType.dash) {
                            tvNoteCoachwillSet.setVisibility(isPlayed ? View.VISIBLE : View.GONE);
                        } else {
                            tvNoteCoachwillSet.setVisibility(View.GONE);
                        }
                    }
                }
                S2SApplication application = (S2SApplication) getApplication();
                final Role current_role = application.getUserSession().getAppalicationAccess().getRole();
                boolean isCoach;
                isCoach = current_role == Role.COACH;
                // Runs last, once loginUserInMatch and canReg are known.
                setLoginUserProfile(loginUserInMatch, isCoach, canReg);

                if (mHideLineup && !isCoach && activityType == ActivityType.MATCH) {
                }

            } else {
                // Connection failures and service errors get separate dialogs, and the screen
                // keeps its previous content.
                if (exc instanceof IOException) {
                    UIUtils.showConnectionErrorDialog(MatchDetailsActivity.this);
                } else if (exc instanceof S2SException) {
                    UIUtils.showErrorDialog(MatchDetailsActivity.this, ((S2SException) exc).getErrorType().getCode());
                }
            }
        }
    }

}
