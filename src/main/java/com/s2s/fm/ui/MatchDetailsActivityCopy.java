/*
 * Shows one match or training session with its participants and their attendance answers, and lets
 * the user change those answers. The entry id and type come from the launch intent, and onResume
 * starts DataLoadTask through loadData. When the task ends it refills the player and coach lists,
 * finds the logged-in user among them, sorts and counts the lists, and fills the header, comments
 * and statistics through the two fill overloads. Answers are changed with the QuickAction chooser:
 * yes and minus are sent at once by ParticipationTask, while no first opens a reason screen and is
 * sent from onActivityResult, which also sets a flag so the next onResume skips the reload.
 * EventBus events either reload the screen or close it when the shown entry has been deleted.
 */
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
import android.text.util.Linkify;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.emoji2.widget.EmojiTextView;
import androidx.fragment.app.FragmentActivity;

import com.s2s.fm.AreYouComingActivity;
import com.s2s.fm.CoachCommentDetailsActivity;
import com.s2s.fm.CommentScreen;
import com.s2s.fm.EditMatchResultActivity;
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
import com.s2s.fm.entity.Participation.PresentType;
import com.s2s.fm.entity.ResponseData;
import com.s2s.fm.entity.Role;
import com.s2s.fm.entity.SessionInfoRequestResult;
import com.s2s.fm.entity.SmsQuota;
import com.s2s.fm.entity.Stats;
import com.s2s.fm.entity.Team;
import com.s2s.fm.entity.TrainingSessionInfo;
import com.s2s.fm.entity.User;
import com.s2s.fm.entity.messages.GameType;
import com.s2s.fm.entity.messages.GroupType;
import com.s2s.fm.entity.messages.SendHtmlMessage;
import com.s2s.fm.executor.GetSMSQuotaExecutor;
import com.s2s.fm.executor.ParticipationTaskExecutor;
import com.s2s.fm.listner.GetSmsQuotaListner;
import com.s2s.fm.listner.ParticipantsListner;
import com.s2s.fm.ui.members.MatchMembersArrayAdapter;
import com.s2s.fm.ui.members.ParticipiationClickListener;
import com.s2s.fm.ui.quickaction.ActionItem;
import com.s2s.fm.ui.quickaction.ParticipationDialogClickListener;
import com.s2s.fm.ui.quickaction.QuickAction;
import com.s2s.fm.ui.view.LinearAdapterView;
import com.s2s.fm.util.AreYouComingActionTypeEnum;
import com.s2s.fm.utility.util.DateUtils;
import com.s2s.fm.utility.util.MatchUtils;
import com.s2s.fm.utility.util.Utils;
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
 * The activity implements the click, list-row, participation-chooser, SMS-quota and popup-menu
 * callbacks itself, so the views, the adapter and the chooser it is handed to all call back into
 * this one object and share its fields.
 */
public class MatchDetailsActivityCopy extends FragmentActivity implements OnClickListener,
		LinearAdapterView.OnItemClickListener<User>, ParticipationDialogClickListener,
		ParticipiationClickListener, GetSmsQuotaListner,
		PopupMenu.OnMenuItemClickListener {
	/**
	 * Keys read from the launch intent in onCreate. The intent must carry extras, since onCreate
	 * calls getExtras() without a null check; an int key that is missing reads as 0 and a missing
	 * team name reads as null.
	 */
	public static final String EXTRA_ENTRY_ID = "entry_id";
	public static final String EXTRA_MATCH_ID = "entry_id";
	public static final String EXTRA_ENTRY_TYPE = "entry_type";
	public static final String TEAM_ID = "team_id";
	public static final String HAS_LOG_BOOK = "has_log_book";
	public static final String PARTICIPATION = "participation";
	public static final String CAN_REGISTER = "players_can_register";
	public static final String CAN_SET_PRESENCE = "can_set_presence";
	public static final String EXTRA_MATCH = "match";
	public static final String TEAM_NAME = "team_name";
	public static final String IS_PLAYED = "is_played";
	public static final String IS_NEW_COUNT = "is_new_comment";
	private static final String TAG = "MatchDetailsActivity";
    /**
     * Request code used when starting ReasonChooseActivity; onActivityResult ignores every result
     * that carries another code.
     */
    public static final int REASON_CHOOSE_REQUEST_CODE = 1;
	/**
	 * Action ids of the chooser items; both chooser listeners compare actionId against them. The
	 * minus item (-1) is sent to the server as PresentType.dash.
	 */
	public static final int STATUS_PART_NA = -1;
	public static final int STATUS_PART_NO = 0;
	public static final int STATUS_PART_YES = 1;
	// TextView
	private TextView tvHeader, tvMatchDate, tvEventTime, tvMatchLocation, tvParticipation,
			tvOwnTeam, tvOpponentTeam, tvOwnTeamGoal, tvOpponentTeamGoal, tvMatchShallParticipate,
			tvMatchShallNotParticipate, tvMatchNoInformation, tvMatchTotal, tvMatchShallNotSpecified,
			tvNoteCoachwillSet, tvResult, tvGoalScorer, tvAssits, tvCorners, tvFreeKicks, tvPenalties, tvRegistration,
			tvShotsOnGoal, tvTeamName, tvRedCards, tvYellowCards, tvMatchParticipantRatio, tvMatchTotalCaption,
			tvMyMemberName, tvMyMemberDescription, tvPhotosCount,
			tvOpenForRegistration, mHideCommentTv, tvTotalCommentCount, mNoteCommentTv,
			tvCommentPushNotification, tvCommentCount, mShallNotParticipatTv, mShallParticipateTv;
	private EmojiTextView tvCommentText, tvHiddenCommentText,
	mHiddenPushNotificationCountTv;
	private TextView tvCoachAlert1, tvCoachAlert2, mFurtherRegistrationStoppedTv;
	// Image views
	private ImageView ivMyMemberImg, ivCommentPhoto, ivHiddenCommentPhoto, rightArrow,
	userLogBook, mBackButton,mHiddenRightArrow, ivMyMemberStatus;
	private RelativeLayout mCommentRl, llLoginUserProfile, btMatchDetailPhotos, rlCommentBlock,
	rlHiddenCommentBlock,rlEnclosureBlock, rlEnclosureBlockCh;
	private LinearLayout mTeamInfoLL;
	// ImagreButtons
	private ImageButton ibCompose, mHeaderImbtn;
	// Button
	private TextView mGetUserSListIV;
	private Button tvOpenForParticipantsYes, tvOpenForParticipantsNo, tvRegisterCompleteYes,
			tvRegisterCompleteNo, btPlayers, btCoaches, btAdditionalDetails, btOpponentDetails,
			editMatchResultsButton, btContentPlan, btTrainedGoalkeeper;
	private RelativeLayout mQuickRegistration,mOpenForRegistrationRl;
	// match data
	private Match match;
	private TrainingSessionInfo session;
	// perfomance statistics additional buttons and views
	private RelativeLayout rlShowMoreButton;
	private LinearLayout llShowMoreParent;
	private TextView tvShowMoreStatistics;
	private LinearLayout llShowMoreBlock;
	private View vField, showMore;
	private int entityId;
	private int eventId;
	private ActivityType activityType;
	/**
	 * Codes for setSelection only; each one picks which button of a yes/no pair is shown as
	 * selected.
	 */
	private final int OPEN_FOR_PARTICIPANT_YES = 0;
	private final int OPEN_FOR_PARTICIPANT_NO = 1;
	private final int REGISTRATION_YES = 2;
	private final int REGISTRATION_NO = 3;
	/**
	 * mPlayerMembers and mCoachMembers hold each tab's users from the last load. mMembers backs
	 * the adapter and is refilled with the same User objects as the current tab's list, in the
	 * same order, so one row position indexes both mMembers and that tab list.
	 */
	private List<User> mPlayerMembers = new ArrayList<User>();
	private List<User> mCoachMembers = new ArrayList<User>();
	private List<User> mMembers = new ArrayList<User>();
	/**
	 * Starts with the team id from the intent and is overwritten on each load with the match's
	 * team id, or with the first team id of a training session.
	 */
	private int mSelectedTeamId;
	private String mSelectedTeamName;
	/**
	 * The entry shown by the last fill call; both stay null until the first load finishes, and the
	 * menu, comment, message and detail buttons read them.
	 */
	private Match currentMatch = null;
	private TrainingSessionInfo currentTraining = null;
	/**
	 * Role taken from the login access in onCreate. It stays null when any link of the session
	 * chain is missing. Several other checks read the application-access role instead, so the two
	 * can disagree.
	 */
	private Role mLoggedUser;
	private LinearAdapterView<User> membersList;
	private MatchMembersArrayAdapter matchMembersArrayAdapter;
	private LinearLayout hiddenll;

	/**
	 * Set by removeProfileUser when the logged-in user appears among the participants. They are
	 * not reset between loads, so an earlier load's values stay if the user no longer appears.
	 */
	private Role loginUserRoleInMatch = null;
	private User loginUserInMatch = null;
	/**
	 * isPlayed is assigned only by click handlers, from the current entry. mIsFuture is copied
	 * from the entry's isPlayed flag on every load.
	 */
	private boolean isPlayed,mIsFuture = false;
	private boolean isHasLogBook;
	/**
	 * Attendance counters for the list passed to fillStats; calc increments exactly one of them
	 * per user.
	 */
	private int shallParticipate = 0;
	private int shallNotSpecifiedParticipate = 0;
	private int shallNotParticipate = 0;
	private int noInformation = 0;

	private MatchState matchState;

	private boolean mUserCanSeePlayersStatus;
	private boolean mCanRegister;
	/**
	 * Set by onNoClicked and onActivityResult, cleared by onResume, by a cancelled reason screen
	 * and before most other screens are opened.
	 */
	private boolean mIsReasonActivityCalled;

	/**
	 * Starts on the players tab. The tab buttons switch it, and the load, the chooser and the
	 * reason result read it to choose which list to update.
	 */
	private MembersSectionFragment.SelectedTab currentTab = MembersSectionFragment.SelectedTab.PLAYER;
	private Context mContext;
	private boolean isCoach;

	private S2SApplication application;
	private boolean mCanReg;
	/**
	 * True when the application-access role is COACH; set in onCreate before initList passes it to
	 * the adapter.
	 */
	private boolean mCanSetPresence;

	/**
	 * Each role list the logged-in user was found in; as a set it ignores repeats and it keeps
	 * growing across loads.
	 */
	private Set<Role> loginUserRoles = new HashSet<Role>();

	/**
	 * Written by fillStats with the logged-in user's answer and by the own-profile chooser;
	 * DataLoadTask reads it after fillStats to decide whether the coach note is shown.
	 */
	private Participation.PresentType presentType;

	private int numberOfCount = 0;
	private GetSMSQuotaExecutor mGetSMSQuotaExectorObj;
	/**
	 * Message subject built by the fill overloads and passed to the group-message list by
	 * sendMessage.
	 */
	private String mSubject = "";
	private LinearLayout profiles_ll;
	/**
	 * Access level from the server result, raised to WRITE when the logged-in user is among the
	 * coaches; row taps and own-profile taps route on it.
	 */
	private EntryAccess entryAccess;
	/**
	 * Id of the loaded match, compared against deletion events; stays 0 until a match has been
	 * loaded.
	 */
	private int mMatchId;
	private TextView photosCountTv;
	/**
	 * Sizes recorded by the StatsHelper getters and forwarded to the edit-result screen.
	 */
	private int assist_size = 0;
	private int yellow_card_size = 0;
	private int red_card_size = 0;
	/**
	 * Team ids and names of the loaded training session, forwarded to the photo grid.
	 */
	private String[] training_session_ids;
	private String[] training_session_name;

	/**
	 * The handler is built during construction on the main thread, so handleMessage runs there.
	 * Both message codes reload; onEvent(String) posts code 1 from a worker thread to get back
	 * onto this thread.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				S2SApplication application = (S2SApplication) getApplication();
				loadData(true);
			} else if (msg.what == 1) {
				loadData(true);
			}
		}
	};

	private ResponseCallback getInfoCallback = new ResponseCallback() {
		@Override
		public void responseCallBack(ResponseData response) {
			if (response != null && response.getResult() != null) {
				MatchInfoRequestResult result = (MatchInfoRequestResult) response.getResult();
			}
		}
	};
	Intent add_flow_intent;

	/**
	 * Call order matters: mContext must be set before initViews uses it for the margin conversion,
	 * initViews assigns the application field that initList reads, and mCanSetPresence must be set
	 * before initList hands it to the adapter.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.match));
		mContext = this;
		S2SApplication application = (S2SApplication) getApplication();

		// The role chain is checked step by step and any exception is swallowed, so a missing
		// session leaves mLoggedUser null instead of stopping the screen.
		try {
			if (application.getUserSession() != null
					&& application.getUserSession().getLogin() != null
					&& application.getUserSession().getLogin().getAccess() != null) {
				mLoggedUser = application.getUserSession().getLogin().getAccess().getRole();
			}
		} catch (Exception e) {
		}
		setContentView(R.layout.match_details);

		// Runs after setContentView so the text views of the layout exist when the library makes
		// their links clickable.
		BetterLinkMovementMethod.linkify(Linkify.ALL, this);

		entityId = getIntent().getExtras().getInt(EXTRA_ENTRY_ID);
		mSelectedTeamId = getIntent().getExtras().getInt(TEAM_ID);
		mSelectedTeamName = getIntent().getExtras().getString(TEAM_NAME);
		activityType = (ActivityType) getIntent().getExtras().getSerializable(EXTRA_ENTRY_TYPE);
		initViews();
        this.mCanSetPresence = application.getUserSession().getAppalicationAccess().getRole() == Role.COACH;
		// Matches get the red background on the attachments button; training sessions keep the
		// layout default.
		if(activityType ==  ActivityType.MATCH){
			rlEnclosureBlockCh.setBackgroundResource(R.drawable.red_button_selector);
		}

		initList();
		// Coaches start with a chooser that offers the minus option; every other role gets yes and
		// no only. The tab buttons rebuild it later.
		if (application.getUserSession().getAppalicationAccess().getRole() == Role.COACH) {
			initQuickAction(true);
		} else {
			initQuickAction(false);
			
		}
		// Players get no popup menu button; INVISIBLE keeps its space in the layout, and the
		// listener below is still attached.
		if (mLoggedUser == Role.PLAYER) {
			findViewById(R.id.menu_option).setVisibility(View.INVISIBLE);
		}
		findViewById(R.id.menu_option).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showPopup(view);
			}
		});
		// Runs once before any data arrives so the header matches the entry type, and again after
		// every load.
		adjustLayout(activityType);
	}

	/**
	 * The menu is inflated anew on each tap. The edit item's title depends on the entry type, and
	 * item clicks go to onMenuItemClick.
	 */
	public void showPopup(View v) {
		PopupMenu popup = new PopupMenu(this, v);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.menu_main, popup.getMenu());
		MenuItem edit = popup.getMenu().findItem(R.id.edit);
		popup.getMenu().findItem(R.id.send_message);
		if (activityType == ActivityType.MATCH)
			edit.setTitle(getString(R.string.edit_match));
		else
			edit.setTitle(getString(R.string.edit_training));
		popup.setOnMenuItemClickListener(this);
		popup.show();
	}


	/**
	 * Registers for EventBus only while the screen is visible, paired with onStop; an
	 * IllegalArgumentException from register is swallowed.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		try {
			EventBus.getDefault().register(this);
		} catch (IllegalArgumentException e) {

		}
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
		// Adds two items, ids 1 and 2, whose titles carry an icon built by Utils.menuIconWithText.
		menu.add(0, 1, 1, Utils.menuIconWithText(getResources().getDrawable(R.drawable.ic_email_group_messages_default), getResources().getString(R.string.edit_match),false));
       menu.add(0, 2, 2, Utils.menuIconWithText(getResources().getDrawable(R.drawable.ic_send_message), getResources().getString(R.string.send_group_mesage),false));
        return true;
    }

	@Override
	protected void onStop() {
		super.onStop();
		try {
			EventBus.getDefault().unregister(this);
		} catch (IllegalArgumentException e) {

		}
	}

	/**
	 * EventBus calls this for posted String events. Only "update", in any letter case, triggers a
	 * reload, which goes through a new thread to messageHandler so loadData runs on the main
	 * thread whatever thread posted the event.
	 */
	public void onEvent(String mUpdate) {
		if (mUpdate.equalsIgnoreCase("update")) {
			Thread mThread = new Thread() {
				@Override
				public void run() {
					messageHandler.sendEmptyMessage(1);
				}
			};
			mThread.start();
		}
	}

	/**
	 * Closes the screen when the deleted entry is the one shown. The ids come from the last load,
	 * so both are 0 before it; any other type string falls through the switch.
	 */
	public void onEvent(DeleteActivityEntity mDeleteActivityEntity) {
		String mActivity = mDeleteActivityEntity.getmActivityType();
		switch (mActivity) {
			case "MATCH_DELETED":
				if (mDeleteActivityEntity.getmActivityId() == mMatchId) {
					finish();
				}
				break;
			case "SESSION_DELETED":
				if (mDeleteActivityEntity.getmActivityId() == eventId) {
					finish();
				}
				break;

		}
	}

	/**
	 * Sets the header icon and title for the entry type. For matches the statistics area is
	 * visible only while the isPlayed field is false. Training sessions hide the field view, the
	 * result button and the statistics and show the content plan button; any other type changes
	 * nothing.
	 */
	private void adjustLayout(ActivityType type) {
		ImageView imageView = (ImageView) findViewById(R.id.ivMatchHeaderIcon);
		if (type == ActivityType.MATCH) {
            mHeaderImbtn.setImageDrawable(getResources().getDrawable(
                    R.drawable.ic_match_red_default));
            tvHeader.setText(getString(R.string.match));
            btMatchDetailPhotos
                    .setBackgroundResource(R.drawable.red_button_selector);
            mCommentRl.setBackgroundResource(R.drawable.red_button_selector);
			if (!isPlayed) {
				showMore.setVisibility(View.VISIBLE);
			} else
				showMore.setVisibility(View.GONE);

		} else if (type == ActivityType.TRAINING_SESSION) {
            mHeaderImbtn.setImageDrawable(getResources().getDrawable(
                    R.drawable.ic_training_green_default));
            tvHeader.setText(getString(R.string.training_session));
            vField.setVisibility(View.GONE);
			editMatchResultsButton.setVisibility(View.GONE);
			btContentPlan.setVisibility(View.VISIBLE);
			showMore.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		S2SApplication application = (S2SApplication) getApplication();
		// Lets the image fetcher run again after onPause told it to stop early.
		application.getImageFether().setExitTasksEarly(false);
		// onActivityResult runs before onResume and sets this flag once a reason has been chosen.
		// The reload is then skipped, so the participation set locally is not replaced by server
		// data. The flag is cleared right after, so later resumes reload again.
		if (!mIsReasonActivityCalled) {
			loadData(false);
		}
		mIsReasonActivityCalled = false;
	}

	/**
	 * Loads the match or session info for entryId and rebuilds lists, counters and texts from it.
	 * On failure the dialog is closed, an error is shown and the screen is left as it was.
	 */
	private class DataLoadTask extends AsyncTask<Void, Void, TaskResultData<AccessibleRequestResult>> {

		/**
		 * Entry id captured when the task is built, so a later change of entityId does not affect
		 * a running load.
		 */
		private final int entryId;
	    private boolean mIsBackground;

		private LoginActivity.DimProgressDialog dialog;
		/**
		 * Per-load flags: mHideLineup is always false for training sessions, and mIsGloablRegister
		 * holds the entry's global registration flag.
		 */
		private boolean mHideLineup;
		private boolean mIsGloablRegister;

		public DataLoadTask(int entryId, boolean isBackground) {
			this.entryId = entryId;
	        this.mIsBackground = isBackground;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			dialog = new LoginActivity.DimProgressDialog(MatchDetailsActivityCopy.this);
			if (!dialog.isShowing())
				dialog.show();
		}

		/**
		 * Runs off the main thread and only performs the network call chosen by activityType.
		 * S2SException and IOException are stored rather than thrown so onPostExecute can show the
		 * matching dialog; other runtime exceptions are not caught.
		 */
		@Override
		protected TaskResultData<AccessibleRequestResult> doInBackground(Void... params) {
			TaskResultData<AccessibleRequestResult> taskResultData = new TaskResultData<AccessibleRequestResult>();

			RestService restService = ((S2SApplication) getApplicationContext()).getRestService();
			try {
				if (activityType == ActivityType.MATCH) {
					taskResultData.setValue(restService.getMatchInfo(entryId));
				} else if (activityType == ActivityType.TRAINING_SESSION) {
					taskResultData.setValue(restService.getSessionInfo(entryId));
				}
			} catch (S2SException e) {
				taskResultData.setException(e);
			} catch (IOException e) {
				taskResultData.setException(e);
			}
			return taskResultData;
		}

		@Override
		protected void onPostExecute(TaskResultData<AccessibleRequestResult> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();

			Exception exception = result.getException();
			if (exception == null) {
				// Access level from the server; it may be raised to WRITE further down.
				entryAccess = result.getValue().getAccess();
				User[] playerUsers = null;
				User[] coachUsers = null;
				MatchParticipant.Settings settings = null;
				if (activityType == ActivityType.MATCH) {
					playerUsers = ((MatchInfoRequestResult) result.getValue()).getMatch().getParticipants().getPlayerUsers();
					coachUsers = ((MatchInfoRequestResult) result.getValue()).getMatch().getParticipants().getCoachUsers();
					// mIsFuture copies the match's isPlayed flag, and mSelectedTeamId and mMatchId
					// are replaced by the loaded match's values.
					mIsFuture = ((MatchInfoRequestResult) result.getValue()).getMatch().isPlayed();
					mHideLineup = ((MatchInfoRequestResult) result.getValue()).getMatch().getMatchSettings().getHideLineUp();
					mSelectedTeamId = ((MatchInfoRequestResult) result.getValue()).getMatch().getTeamId();
					mMatchId = ((MatchInfoRequestResult) result.getValue()).getMatch().getId();
					// Taken from the match first; removeProfileUser overwrites it when it finds
					// the logged-in user among the participants.
					isHasLogBook = ((MatchInfoRequestResult) result.getValue()).getMatch().getIsLogBook();
					mIsGloablRegister = ((MatchInfoRequestResult) result.getValue()).getMatch().getmCanRegisterGlobal();
					// Only a PLAYER login role is bound by the entry's registration-visibility
					// setting; every other role always sees the statuses.
					if (mLoggedUser == Role.PLAYER) {
						mUserCanSeePlayersStatus = ((MatchInfoRequestResult) result.getValue()).getMatch().getParticipants()
								.getSettings().getPlayers_can_see_registrations();
					} else {
						mUserCanSeePlayersStatus = true;
					}
					mCanRegister = ((MatchInfoRequestResult) result.getValue()).getMatch().getCanRegister();
					// Each badge is visible when its count is above zero and INVISIBLE otherwise,
					// so the layout keeps its space.
					tvCommentCount.setVisibility(
							((MatchInfoRequestResult) result.getValue()).getMatch().getmOpenPushCount() > 0 ? View.VISIBLE : View.INVISIBLE);
					tvCommentPushNotification
							.setVisibility(
									((MatchInfoRequestResult) result.getValue()).getMatch().getmPushDetailCommentCount() > 0 ? View.VISIBLE
											: View.INVISIBLE);
                    mHiddenPushNotificationCountTv
							.setVisibility(((MatchInfoRequestResult) result.getValue()).getMatch()
									.getmHiddenPushCount() > 0 ? View.VISIBLE
									: View.INVISIBLE);
					btTrainedGoalkeeper.setVisibility(View.GONE);
					// Without participants there are no settings, and the adapter is then told
					// that players may see playing time.
					settings = ((MatchInfoRequestResult) result.getValue()).getMatch().getParticipants() != null
							? ((MatchInfoRequestResult) result.getValue())
							.getMatch().getParticipants().getSettings() : null;
					matchMembersArrayAdapter
							.setmPlayerCanSeeTime(settings != null ? settings
									.getPlayers_can_see_playing_time() : true);
				} else if (activityType == ActivityType.TRAINING_SESSION) {
					// Training sessions read their users and ids from the session's event.
					mHideLineup = false;
					playerUsers = ((SessionInfoRequestResult) result.getValue()).getSession().getEvent().getParticipants()
							.getPlayerUsers();
					coachUsers = ((SessionInfoRequestResult) result.getValue()).getSession().getEvent().getParticipants()
							.getCoachUsers();
					eventId = ((SessionInfoRequestResult) result.getValue()).getSession().getEvent().getId();
					mCanRegister = ((SessionInfoRequestResult) result.getValue()).getSession().getCanRegister();
                    mIsGloablRegister = ((SessionInfoRequestResult) result.getValue()).getSession()
                            .getmCanRegistrationGlobal();
                    training_session_ids = ((SessionInfoRequestResult) result.getValue()).getSession().getEvent().getTeam_ids();
					// The first team id is parsed as the selected team: {"12","15"} gives 12, and
					// null or an empty array gives 0. Each id must be numeric, since
					// Integer.parseInt throws otherwise.
					mSelectedTeamId = ((SessionInfoRequestResult) result.getValue()).getSession().getEvent().getTeam_ids() != null && ((SessionInfoRequestResult) result.getValue()).getSession().getEvent().getTeam_ids().length > 0 ?
							Integer.parseInt(((SessionInfoRequestResult) result.getValue()).getSession().getEvent().getTeam_ids()[0]) : 0;
					training_session_name = ((SessionInfoRequestResult) result.getValue()).getSession().getEvent().getTeam_names();
					if (mLoggedUser == Role.PLAYER) {
						mUserCanSeePlayersStatus = ((SessionInfoRequestResult) result.getValue()).getSession().getEvent().getParticipants()
								.getSettings().getPlayers_can_see_registrations();
					} else {
						mUserCanSeePlayersStatus = true;
					}
					// Both inner branches put ", " before every name after the first, so
					// {"A","B","C"} becomes "A, B, C". The team label is set only when at least
					// one name exists; otherwise it keeps its earlier state.
					if(training_session_name != null && training_session_name.length > 0){

						String team_name = "";

						for (int count = 0 ; count < training_session_name.length ; count++){

							if (training_session_name.length > 2) {

								team_name = team_name + (count == 0 ? training_session_name[count] : (count > 0 && count < training_session_name.length-1) ? ", " + training_session_name[count] : ", " + training_session_name[count]);
							}
							else
								team_name = team_name + (count == 0 ? training_session_name[count] : ", " + training_session_name[count]);
						}
						tvTeamName.setVisibility(View.VISIBLE);
						tvTeamName.setText(Html.fromHtml("<b>" + getString(R.string.team_group) + ": </b>" + team_name));
					}
					mIsFuture = ((SessionInfoRequestResult) result.getValue()).getSession().getEvent().isPlayed();
					tvCommentCount.setVisibility(
							((SessionInfoRequestResult) result.getValue()).getSession().getmNotePushCount() > 0 ? View.VISIBLE
									: View.INVISIBLE);
					tvCommentPushNotification.setVisibility(
							((SessionInfoRequestResult) result.getValue()).getSession().getmPushCount() > 0 ? View.VISIBLE
									: View.INVISIBLE);
                    mHiddenPushNotificationCountTv
							.setVisibility(((SessionInfoRequestResult) result.getValue()).getSession()
									.getmHiddenPushCount() > 0 ? View.VISIBLE
									: View.INVISIBLE);
					// The goalkeeper-training button is shown for training sessions, except to
					// players.
					btTrainedGoalkeeper.setVisibility(mLoggedUser == Role.PLAYER ? View.GONE : View.VISIBLE);
				}
				// When a user can set presence, mCanRegister is forced true so the checks below
				// treat registration as open; otherwise the coach-will-set note is shown while
				// mIsFuture is false.
				matchMembersArrayAdapter.isHideLineup(mHideLineup);
				if (!mCanReg) {
                    if (!mCanSetPresence) {
                        tvNoteCoachwillSet
                        .setVisibility(mIsFuture ? View.GONE : View.VISIBLE);
                    }
                   if (mCanSetPresence) {
                       mCanRegister = true;
                   }
				}

				// All three lists are cleared before they are refilled, so repeated loads never
				// duplicate rows.
				mPlayerMembers.clear();
				mCoachMembers.clear();
				mMembers.clear();
				// With mIsFuture false the two counter captions switch to the past-tense wording.
				if (!mIsFuture) {
					mShallNotParticipatTv.setText(mContext.getResources().getString(
							R.string.did_not_participate));
					mShallParticipateTv.setText(mContext.getResources().getString(
							R.string.participate));
				}
				// removeProfileUser keeps every user and records the logged-in one. Coaches are
				// processed second, so a user found in both lists ends with COACH as
				// loginUserRoleInMatch.
				mPlayerMembers.addAll(removeProfileUser(playerUsers, Role.PLAYER));
				mCoachMembers.addAll(removeProfileUser(coachUsers, Role.COACH));

                // A PLAYER login role gets no participant editing in the adapter; other roles
                // follow mCanRegister.
                matchMembersArrayAdapter
                        .canSetParticipants(mLoggedUser == Role.PLAYER ? false : mCanRegister);

                // The quick-registration button is shown only for a non-player login with
                // registration open, the players tab active and at least one player.
                if (mLoggedUser != Role.PLAYER) {
                    if (mCanRegister & currentTab == MembersSectionFragment.SelectedTab.PLAYER
                            & playerUsers != null & playerUsers.length > 0) {

                        mQuickRegistration.setVisibility(View.VISIBLE);
                    } else {
                        mQuickRegistration.setVisibility(View.GONE);
                    }
                } else {
                    mQuickRegistration.setVisibility(View.GONE);

                }

				// Both lists are sorted by answer first and then by the comparator from the
				// sorting settings.
				SettingsManager mSettingManager = new SettingsManager(MatchDetailsActivityCopy.this);

				Collections.sort(mPlayerMembers, new cComparator(mSettingManager));
				Collections.sort(mCoachMembers, new cComparator(mSettingManager));

				S2SApplication application = (S2SApplication) getApplication();

				// The adapter receives the visibility flag before the coach override below, so the
				// override changes only this screen's layout and not the rows.
				matchMembersArrayAdapter.ismCanSeeRegistration(mUserCanSeePlayersStatus);

				if (application.getUserSession().getAppalicationAccess().getRole() == Role.COACH) {
					mUserCanSeePlayersStatus = true;
				}
				adjustLayout(activityType);

				// When statuses are hidden, the team summary is hidden and only the own profile
				// row stays.
				if (!mUserCanSeePlayersStatus) {
					mTeamInfoLL.setVisibility(View.GONE);
					llLoginUserProfile.setVisibility(View.VISIBLE);
				} else {
					membersList.setVisibility(View.VISIBLE);
					btPlayers.setVisibility(View.VISIBLE);
					btCoaches.setVisibility(View.VISIBLE);
					mTeamInfoLL.setVisibility(View.VISIBLE);
				}

				matchMembersArrayAdapter.setIsFutureActivity(mIsFuture);
				// The current tab's list fills mMembers, then the tab buttons are drawn and the
				// answers counted; fillStats also stores the logged-in user's answer in
				// presentType, which is read further down.
				if (currentTab == MembersSectionFragment.SelectedTab.PLAYER) {
					mMembers.addAll(mPlayerMembers);
					drawPlayersButton();
					fillStats(mPlayerMembers, true);
				} else if (currentTab == MembersSectionFragment.SelectedTab.COACH) {
					mMembers.addAll(mCoachMembers);
					drawCoachesButton();
					fillStats(mCoachMembers, false);
				}

				// fill runs after the lists are built because it ends with loadMyProfile, which
				// needs loginUserInMatch from this load.
				if (activityType == ActivityType.MATCH) {

					match = ((MatchInfoRequestResult) result.getValue()).getMatch();
					fill(match);
					if (match.isPlayed() || match.getScoreOwn() != null
							|| match.getScoreOpponent() != null) {
						matchMembersArrayAdapter.setShowMemberMatchDesc(true);
					} else {
						matchMembersArrayAdapter.setShowMemberMatchDesc(true);
					}
				} else if (activityType == ActivityType.TRAINING_SESSION) {
					session = ((SessionInfoRequestResult) result.getValue()).getSession();
					fill(session);
				}
				// A logged-in user listed among the coaches gets WRITE access, which routes row
				// taps to the logbook or member details.
				if (mCoachMembers.contains(loginUserInMatch)) {
					entryAccess = EntryAccess.WRITE;
				}
				matchMembersArrayAdapter.setEntryAccess(entryAccess);
				matchMembersArrayAdapter.setIsFutureEvent(mIsFuture);
                // The match id reaches the adapter only once a match has been loaded.
                if (match != null) {
                    matchMembersArrayAdapter.setMatchId(match.getId());
                }
				matchMembersArrayAdapter.notifyDataSetChanged();
				// Players in the entry with mIsFuture false see a logbook icon instead of their
				// photo, drawn enabled when a logbook exists and disabled otherwise.
				if (loginUserRoleInMatch == Role.PLAYER && !mIsFuture) {
					userLogBook.setVisibility(View.VISIBLE);
					ivMyMemberImg.setVisibility(View.INVISIBLE);
					if (isHasLogBook) {
						userLogBook.setImageResource(R.drawable.ic_logbook);
					} else
						userLogBook.setImageResource(R.drawable.ic_logbook_diabled);
				} else {
					ivMyMemberImg.setVisibility(View.VISIBLE);
					userLogBook.setVisibility(View.GONE);
				}
                // The condition reduces to !mCanRegister, so the global flag never changes the
                // outcome. For example, mCanRegister false with the global flag true disables
                // registration and sets the stopped text; both false disables it and leaves the
                // text alone.
                boolean registrationEnabled;
                if (!mIsGloablRegister && !mCanRegister
                        || !mCanRegister && mIsGloablRegister) {
                    registrationEnabled = false;
                } else {
                    registrationEnabled = true;
                }
                    // For users who cannot set presence, the note depends on the isPlayed field,
                    // which only click handlers update.
                    if (!registrationEnabled) {

                        if (!mCanSetPresence) {
                            tvNoteCoachwillSet
                                    .setVisibility(isPlayed ? View.VISIBLE
                                            : View.GONE);
                            if (!mCanRegister && mIsGloablRegister) {
                                tvNoteCoachwillSet
                                        .setText(mContext
                                                .getResources()
                                                .getString(
                                                        R.string.further_registration_of_participants_has_been_stopped));
                            }
                        }

                    } else {
                        // With registration open, the note appears only for a user who cannot set
                        // presence and whose answer is still dash.
                        if(!mCanSetPresence && presentType == Participation.PresentType.dash) {
                            tvNoteCoachwillSet
                                    .setVisibility(isPlayed ? View.VISIBLE
                                            : View.GONE);
                        }
                        else
                            tvNoteCoachwillSet.setVisibility(View.GONE);
                    }
                // isCoach here is the application-access role and is passed as the canSetPresence
                // argument.
                boolean isCoach = application.getUserSession().getAppalicationAccess().getRole() == Role.COACH;
                setLoginUserProfile(loginUserInMatch, isCoach,
                        registrationEnabled);

				if (mHideLineup
						&& !isCoach
						&& activityType == ActivityType.MATCH) {
				}
			} else if (exception instanceof IOException) {
				UIUtils.showConnectionErrorDialog(MatchDetailsActivityCopy.this);
			} else if (exception instanceof S2SException) {
				UIUtils.showErrorDialog(MatchDetailsActivityCopy.this, ((S2SException) exception).getErrorType().getCode());
			}
		}
	}

	/**
	 * Offline, no task is started and only the connection dialog is shown; backgroundCall is just
	 * passed on to the task.
	 */
	private void loadData(boolean backgroundCall) {
		if (isNetworkConnected()) {
			new DataLoadTask(entityId, backgroundCall).execute();
		} else {
			UIUtils.showConnectionErrorDialog(this);
		}
	}

	/**
	 * Edit passes the last loaded entry, still null before the first load, to the add screen;
	 * every type other than MATCH goes to the training screen. Handled items return true and
	 * anything else returns false.
	 */
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.edit) {
			if (activityType == ActivityType.MATCH)
			{
				add_flow_intent =  new Intent(this, AddMatch.class);
				add_flow_intent.putExtra(EXTRA_MATCH, currentMatch);
			}
			else {
				add_flow_intent =  new Intent(this, AddTraining.class);
				add_flow_intent.putExtra("training", currentTraining);
			}
			startActivity(add_flow_intent);
			return true;
		} else if (itemId == R.id.send_message) {
			sendMessage();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * A match uses entityId and the current match's id, a training session uses eventId and the
	 * current session's id. The game type is PAST while mIsFuture is false. A load must have
	 * finished, since the current entry is dereferenced.
	 */
	private void sendMessage() {
		S2SApplication application = (S2SApplication) getApplication();
		if (activityType == ActivityType.MATCH) {
			UIUtils.getBottomList(this, entityId, GroupType.MATCH,
					mSelectedTeamName, application, SendHtmlMessage.MATCH,
					"" + currentMatch.getId(), "" + mSelectedTeamId,
					!mIsFuture ? GameType.PAST : GameType.FUTURE, mSubject,null,null,entryAccess);

		} else if (activityType == ActivityType.TRAINING_SESSION) {
			UIUtils.getBottomList(this, eventId, GroupType.SESSION,
					mSelectedTeamName, application, SendHtmlMessage.TRAINING,
					"" + currentTraining.getId(), "" + mSelectedTeamId,
					!mIsFuture ? GameType.PAST : GameType.FUTURE, mSubject,null,null,entryAccess);
		}
	}
	/**
	 * True only when there is an active network and it reports itself connected.
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) {
			return false;
		} else
			return ni.isConnected();
	}

	/**
	 * Tells the image fetcher to stop early and flushes its cache while the screen is hidden;
	 * onResume turns early exit off again.
	 */
	@Override
	public void onPause() {
		super.onPause();
		S2SApplication application = (S2SApplication) getApplication();
		application.getImageFether().setExitTasksEarly(true);
		application.getImageFether().flushCache();
	}

    /**
     * Looks up each view and wires this activity as its click listener; it must run after
     * setContentView. It also assigns the application field that initList reads.
     */
    private void initViews() {
        tvHeader = (TextView) findViewById(R.id.header);
        tvMatchDate = (TextView) findViewById(R.id.matchDate);
        tvEventTime = (TextView) findViewById(R.id.event_time);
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
        rlEnclosureBlock = (RelativeLayout) findViewById(R.id.enclosure);
        rlEnclosureBlockCh = (RelativeLayout) findViewById(R.id.enclosure_chld);
        profiles_ll = (LinearLayout) findViewById(R.id.profiles_ll);
        tvCommentPushNotification = (TextView) findViewById(R.id.comments_notification);
        mHiddenPushNotificationCountTv = (EmojiTextView) findViewById(R.id.hidden_comments_notification);
        tvOpenForParticipantsYes = (Button) findViewById(R.id.Yes);
        tvOpenForParticipantsNo = (Button) findViewById(R.id.no_tv);
        tvRegisterCompleteYes = (Button) findViewById(R.id.register_complete_yes);
        tvRegisterCompleteNo = (Button) findViewById(R.id.register_complete_no);
        // This text view opens the attendance list screen when tapped.
        mGetUserSListIV = (TextView)findViewById(R.id.time_per_player_info_dialog);
        rlHiddenCommentBlock = (RelativeLayout) findViewById(R.id.hiddencommentBlock);
        rlCommentBlock = (RelativeLayout) findViewById(R.id.commentBlock);
        ivCommentPhoto = (ImageView) findViewById(R.id.comment_photo);
        ivHiddenCommentPhoto = (ImageView) findViewById(R.id.hidden_comment_photo);
        rightArrow = (ImageView) findViewById(R.id.right_arrow);
        tvMatchParticipantRatio = (TextView) findViewById(R.id.participant_ratio);
        tvPhotosCount = (TextView) findViewById(R.id.photosCount);
        tvTotalCommentCount = (TextView) findViewById(R.id.comment_count);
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

		btMatchDetailPhotos = (RelativeLayout) findViewById(R.id.match_detail_photos_01);

		photosCountTv = (TextView) findViewById(R.id.photosCount);
		photosCountTv.setOnClickListener(this);
		btMatchDetailPhotos.setOnClickListener(this);

        ivMyMemberImg = (ImageView) findViewById(R.id.memberImg);
        tvMyMemberName = (TextView) findViewById(R.id.memberName);
        tvMyMemberDescription = (TextView) findViewById(R.id.memberDescription);
        ivMyMemberStatus = (ImageView) findViewById(R.id.memberStatus);
        ivMyMemberStatus.setOnClickListener(this);

        llLoginUserProfile = (RelativeLayout) findViewById(R.id.loginUserProfile);
        llLoginUserProfile.setOnClickListener(this);

        tvMatchShallParticipate = (TextView) findViewById(R.id.matchShallParticipate);
        tvMatchShallNotParticipate = (TextView) findViewById(R.id.matchShallNotParticipate);
        tvMatchShallNotSpecified = (TextView) findViewById(R.id.matchShallNotSpecified);
        tvOpenForRegistration = (TextView) findViewById(R.id.open_for_register_tv);
        tvMatchNoInformation = (TextView) findViewById(R.id.matchNoInformation);
        tvMatchTotal = (TextView) findViewById(R.id.matchTotalPlayers);
        tvMatchTotalCaption = (TextView) findViewById(R.id.matchTotalCaption);

        btAdditionalDetails = (Button) findViewById(R.id.additionalDetails);
        btAdditionalDetails.setVisibility(View.VISIBLE);
        btAdditionalDetails.setOnClickListener(this);

        btOpponentDetails = (Button) findViewById(R.id.opponentDetails);
		btOpponentDetails.setVisibility(View.GONE);
		btOpponentDetails.setOnClickListener(this);

		editMatchResultsButton = (Button) findViewById(R.id.edit_match_results);
		application = (S2SApplication) getApplication();
		// For players viewing a match the result button is hidden and the comment block takes its
		// place, with weight 3.2 and a 20 left margin converted by Utils.convertPixelsToDp; every
		// other case gets the button's listener.
		if (application.getUserSession().getLogin().getAccess().getRole() == Role.PLAYER && activityType ==  ActivityType.MATCH ) {
			editMatchResultsButton.setVisibility(View.GONE);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
			params.weight = 3.2f;
			params.leftMargin = Utils.convertPixelsToDp(20f,mContext);
			mCommentRl.setLayoutParams(params);
		}else{
			editMatchResultsButton.setOnClickListener(this);
		}

        rlShowMoreButton = (RelativeLayout) findViewById(R.id.more_btn);
        rlShowMoreButton.setOnClickListener(this);

        tvShowMoreStatistics = (TextView) findViewById(R.id.showMoreStatistics);

        llShowMoreBlock = (LinearLayout) findViewById(R.id.hiddenBlock);
        llShowMoreParent = (LinearLayout) findViewById(R.id.showMoreParent);

        showMore = (View) findViewById(R.id.showMore);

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
        mBackButton = (ImageView) findViewById(R.id.back_button);
        mQuickRegistration = (RelativeLayout) findViewById(R.id.quick_register_rl);
        // The back arrow behaves exactly like the system back key.
        mBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                backPressed();
            }
        });

		// Players cannot compose, but the button keeps its space and its listener.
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


        // This listener replaces the activity as the comment block's listener and opens the
        // comment screen with type, id and key. The catch also covers taps before the first load,
        // when the current entry is still null.
        mCommentRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {

					if (activityType == ActivityType.TRAINING_SESSION) {
						startActivity(CommentScreen.getIntent(mContext,
								"TRAINING",
								"" + currentTraining.getId(),
								"" + currentTraining.getmSkey()));
					} else {
						startActivity(CommentScreen.getIntent(mContext,
								"MATCH",
								"" + currentMatch.getId(),
								"" + currentMatch.getmSkey()));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Coaches are forced to see statuses before the adapter is built. The adapter is given
	 * mMembers itself, so refilling that list and calling notifyDataSetChanged updates the rows;
	 * the starting flags passed here are defaults that later loads replace through setters.
	 */
	private void initList() {
		if (application.getUserSession().getAppalicationAccess().getRole() == Role.COACH) {
			mUserCanSeePlayersStatus = true;
		}
		matchMembersArrayAdapter = new MatchMembersArrayAdapter(this,
				R.layout.match_team_item, mMembers, this, isPlayed, mCanRegister,
				mUserCanSeePlayersStatus, mCanSetPresence,
				activityType == ActivityType.MATCH ? true : false, activityType,true);
		membersList = (LinearAdapterView<User>) findViewById(R.id.membersList);
		membersList.setOnItemClickListener(this);
		membersList.setAdapter(matchMembersArrayAdapter);

	}

	/**
	 * Builds a new chooser on each call and replaces the previous one. The order is yes, then the
	 * minus option only when isCoach is true, then no. Without the minus option the description line
	 * is hidden. The action ids are the STATUS_PART_* values.
	 */
	private void initQuickAction(boolean isCoach) {

		quickAction = new QuickAction(this, 0);

		ActionItem ocf_yes = new ActionItem(
				STATUS_PART_YES,
				getString(R.string.yes),
				getResources().getDrawable(R.drawable.yes_selector));
		quickAction.addActionItem(ocf_yes);

		final S2SApplication applicationContext = (S2SApplication) getApplication().getApplicationContext();
		if (isCoach) {

			ActionItem ocf_na = new ActionItem(
					STATUS_PART_NA,
					"",
					getResources().getDrawable(R.drawable.minus_selector));
			quickAction.addActionItem(ocf_na);
		} else {
			quickAction.hideDescVisiblity();
		}

		ActionItem ocf_no = new ActionItem(
				STATUS_PART_NO,
				getString(R.string.no),
				getResources().getDrawable(R.drawable.no_selector));
		quickAction.addActionItem(ocf_no);
	}

	/**
	 * Finds the responsible coach by id among the coach users and loads that picture, the images
	 * path plus the file name, into the comment photo. The search stops at the first match; no
	 * match or an empty file name leaves the view unchanged. The coach array must not be null.
	 */
	private void loadMatchCommentPhoto(Match match) {
		int coachId = match.getResponsibleCoachId();

		for (User user : match.getParticipants().getCoachUsers()) {
			if (coachId == user.getId()) {
				S2SApplication application = (S2SApplication) getApplication();
				String url = user.getPictureFilename();
				if (url != null && !url.equals("")) {
					application.getImageFether().loadImage(
							application.getUserSession().getPathes().getImages() + url,
							ivCommentPhoto);
				}
				break;
			}
		}
	}

	/**
	 * Same lookup as loadMatchCommentPhoto, but the picture goes into the hidden-comment photo.
	 */
	private void loadMatchhiddenCommentPhoto(Match match) {
		int coachId = match.getResponsibleCoachId();

		for (User user : match.getParticipants().getCoachUsers()) {
			if (coachId == user.getId()) {
				S2SApplication application = (S2SApplication) getApplication();
				String url = user.getPictureFilename();
				if (url != null && !url.equals("")) {
					application.getImageFether().loadImage(
							application.getUserSession().getPathes().getImages() + url,
							ivHiddenCommentPhoto);
				}
				break;
			}
		}
	}

	/**
	 * Stores the match as currentMatch, builds the message subject and fills date, time, place,
	 * teams, scores, comments, counts and statistics, then refreshes the own profile row.
	 */
	private void fill(final Match match) {
		Team team = match.getTeam();
		currentMatch = match;
		mSubject = mContext.getResources().getString(R.string.match) + "";
		tvMatchDate.setText(Html.fromHtml("<b>" + getString(R.string.date) + ": </b>"
				+ DateUtils.toShortDateFormat(match.getWhen())));
		tvEventTime.setVisibility(View.VISIBLE);
		tvEventTime.setText(Html.fromHtml("<b>" + getString(R.string.time) + ": </b>"
				+ match.getTimeFormatted() + " - " + match.getEndTime()));

		tvMatchLocation.setVisibility(View.VISIBLE);
		tvMatchLocation.setText(Html.fromHtml("<b>" + getString(R.string.place) + ": </b>"
				+ match.getLocation()));
		// The attachments block shows only when the match has at least one enclosure.
		if (match.getEnclosures() != null && match.getEnclosures().length > 0) {
			rlEnclosureBlock.setVisibility(View.VISIBLE);
			rlEnclosureBlockCh
					.setBackgroundResource(R.drawable.red_button_selector);
		} else {
			rlEnclosureBlock.setVisibility(View.GONE);
		}

		// The listener checks the enclosures again at tap time and passes them as a new list.
		rlEnclosureBlockCh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (match.getEnclosures() != null
						&& match.getEnclosures().length > 0) {
					startActivity(EnclosureActivity.getIntent(
							mContext,
							new ArrayList<Enclosure>(
									Arrays.asList(match.getEnclosures()))));
				}
			}
		});
		// The participation note is shown only while mIsFuture is true and the text is not empty;
		// this method never hides it.
		if (match.getParticipation_string() != null
				&&
				match.getParticipation_string().length() > 0
				&& mIsFuture) {
			mFurtherRegistrationStoppedTv.setVisibility(View.VISIBLE);
			mFurtherRegistrationStoppedTv
					.setText(match.getParticipation_string() != null ? match
							.getParticipation_string() : "");
		}
		// The left column always holds the home side: a home match puts the team there, an away
		// match the opponent. The subject follows the same order, for example the match label,
		// then home side - away side, then the formatted date in parentheses.
		if (match.getGround() == GroundType.HOME) {
			tvOwnTeam.setText(team.getName());
			tvOpponentTeam.setText(match.getOpponent());
			mSubject = mSubject + " " + team.getName() + " - "
					+ match.getOpponent();
		} else {
			tvOwnTeam.setText(match.getOpponent());
			mSubject = mSubject + " " + match.getOpponent();
			mSubject = mSubject + " - "
					+ team.getName();
			tvOpponentTeam.setText(team.getName());

		}
		mSubject = mSubject + " (" + match.getWhenFormatted() + ")";
        tvRegisterCompleteYes.setSelected(true);
		String scoreOwn = "";
		String scoreOpponent = "";
		// Scores swap the same way, and only when both are present. An away match with own 2 and
		// opponent 1 shows 1 on the left and 2 on the right.
		if (match.getScoreOwn() != null && match.getScoreOpponent() != null) {
			if (match.getGround() == GroundType.HOME) {
				scoreOwn = String.valueOf(match.getScoreOwn());
				scoreOpponent = String.valueOf(match.getScoreOpponent());
			} else {
				scoreOwn = String.valueOf(match.getScoreOpponent());
				scoreOpponent = String.valueOf(match.getScoreOwn());
			}
		}

		btMatchDetailPhotos.setBackgroundResource(R.drawable.red_button_selector);
		mCommentRl.setBackgroundResource(R.drawable.red_button_selector);

        // The stored match state for this id decides below whether missing scores are shown as
        // zero.
        this.matchState = MatchUtils.gatMatchState(this, match.getId());

        // With a score missing, both goal views show 0 only when the state is known and not
        // NOT_STARTED; otherwise they keep their earlier text.
        if (scoreOwn.equalsIgnoreCase("")
                || scoreOpponent.equalsIgnoreCase("")) {
            if (this.matchState != null
                    && !this.matchState
                    .equals(MatchState.NOT_STARTED)) {
				tvOwnTeamGoal.setText("0");
				tvOpponentTeamGoal.setText("0");
			}
		} else {
			tvOwnTeamGoal.setText(scoreOwn);
			tvOpponentTeamGoal.setText(scoreOpponent);
		}
		// Comment priority: the after-match text for played matches, the before-match text for
		// unplayed ones, then the general comments. getCommentsAfter and getCommentsBefore must
		// not return null. Line breaks become <br /> tags for the HTML text. isPlayed() is true
		// while the match is still to come.
		if (!match.isPlayed()
				&& !(match.getCommentsAfter().equals(""))) {
            rlCommentBlock.setVisibility(View.VISIBLE);
            mNoteCommentTv.setVisibility(View.VISIBLE);
			tvCommentText
					.setText(Utils.getEmojiCompactString(match
							.getCommentsAfter().replace("\r\n",
									"<br />")));
			// The arrow depends on the line count, which exists only after layout. The listener
			// removes itself on its first pass, so it runs once per fill.
			tvCommentText
					.getViewTreeObserver().addOnGlobalLayoutListener(
							new OnGlobalLayoutListener() {

								@Override
								public void onGlobalLayout() {
									tvCommentText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
									rightArrow
											.setVisibility(isTextViewElipzised(tvCommentText) ? View.VISIBLE
													: View.GONE);
								}
							});

			// A tap opens the full comment only when the text runs past four lines; taps on
			// shorter text do nothing.
			tvCommentText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (isTextViewElipzised(tvCommentText)) {
						Intent intent = new Intent(
								MatchDetailsActivityCopy.this,
								CoachCommentDetailsActivity.class);
						Bundle extras = new Bundle();
						extras.putString("coach_comment", tvCommentText
								.getText().toString());
						intent.putExtras(extras);
						startActivity(intent);

					}
				}
			});
			loadMatchCommentPhoto(match);
		} else if (match.isPlayed()
				&& !(match.getCommentsBefore().equals(""))) {
            rlCommentBlock.setVisibility(View.VISIBLE);
            mNoteCommentTv.setVisibility(View.VISIBLE);
			tvCommentText.setText(Utils.getEmojiCompactString(match.getCommentsBefore()
					.replace("\r\n", "<br />")));
			tvCommentText
					.getViewTreeObserver().addOnGlobalLayoutListener(
							new OnGlobalLayoutListener() {

								@Override
								public void onGlobalLayout() {
									tvCommentText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
									rightArrow
											.setVisibility(isTextViewElipzised(tvCommentText) ? View.VISIBLE
													: View.GONE);
								}
							});

			tvCommentText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (isTextViewElipzised(tvCommentText)) {
						Intent intent = new Intent(
								MatchDetailsActivityCopy.this,
								CoachCommentDetailsActivity.class);
						Bundle extras = new Bundle();
						extras.putString("coach_comment", tvCommentText
								.getText().toString());
						intent.putExtras(extras);
						startActivity(intent);

					}
				}
			});

			loadMatchCommentPhoto(match);

		} else if (match.getComments() != null
				&& match.getComments().length() > 0) {
			// General comments use "<br>", and the detail screen receives the type "note" for
			// them.
			tvCommentText.setText(Utils.getEmojiCompactString(match.getComments().replace(
					"\r\n", "<br>")));
			loadMatchCommentPhoto(match);

			rlCommentBlock.setVisibility(View.VISIBLE);
			mNoteCommentTv.setVisibility(View.VISIBLE);
			tvCommentText
					.getViewTreeObserver().addOnGlobalLayoutListener(
							new OnGlobalLayoutListener() {

								@Override
								public void onGlobalLayout() {
									tvCommentText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
									rightArrow
											.setVisibility(isTextViewElipzised(tvCommentText) ? View.VISIBLE
													: View.GONE);
								}
							});
			tvCommentText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (isTextViewElipzised(tvCommentText)) {
						Intent intent = new Intent(
								MatchDetailsActivityCopy.this,
								CoachCommentDetailsActivity.class);
						Bundle extras = new Bundle();
						extras.putString("coach_comment", tvCommentText
								.getText().toString());
						extras.putString("coach_comment_type", "note");
						intent.putExtras(extras);
						startActivity(intent);

					}
				}
			});

		} else {
            mNoteCommentTv.setVisibility(View.GONE);
            rlCommentBlock.setVisibility(View.GONE);
		}

		// Hidden comments are shown only to the application-access coach role and only when not
		// empty.
		this.application = (S2SApplication) getApplication();
		isCoach = application
				.getUserSession().getAppalicationAccess().getRole() == Role.COACH;
		if (isCoach && match.getmHiddenComments() != null
				&& match.getmHiddenComments().length() > 0) {

			// replaceAll with "\r\n" matches the literal CRLF pair, the same as replace.
			tvHiddenCommentText.setText(Utils.getEmojiCompactString(match.getmHiddenComments().replaceAll("\r\n", "<br>")));
			loadMatchhiddenCommentPhoto(match);
			rlHiddenCommentBlock.setVisibility(View.VISIBLE);
			hiddenll.setVisibility(View.VISIBLE);

			tvHiddenCommentText.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					tvHiddenCommentText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					mHiddenRightArrow.setVisibility(isTextViewElipzised(tvHiddenCommentText) ? View.VISIBLE : View.GONE);
				}
			});

			tvHiddenCommentText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (isTextViewElipzised(tvHiddenCommentText)) {
						Intent intent = new Intent(MatchDetailsActivityCopy.this, CoachCommentDetailsActivity.class);
						Bundle extras = new Bundle();
						extras.putString("coach_comment", tvHiddenCommentText.getText().toString());
						extras.putString("coach_comment_type", "hidden");
						intent.putExtras(extras);
						startActivity(intent);

					}
				}
			});

		} else {
			rlHiddenCommentBlock.setVisibility(View.GONE);
			hiddenll.setVisibility(View.GONE);
		}

		tvPhotosCount.setText("" + match.getPhotosCount());
		tvTotalCommentCount.setText(match.getmCommentCount() + "");

		// When both integer scores are empty, the statistics block and its button are hidden and
		// no statistics are written.
		Pair<String, String> scorePair = MatchUtils.getIntegerScores(match);
		if (scorePair.first.length() <= 0 && scorePair.second.length() <= 0) {
			llShowMoreParent.setVisibility(View.GONE);
			rlShowMoreButton.setVisibility(View.GONE);
		} else {
			llShowMoreParent.setVisibility(View.VISIBLE);
			rlShowMoreButton.setVisibility(View.VISIBLE);

			Pair<String, String> goalsPair = MatchUtils.getIntegerScores(match);
			String myScore = "";
			String opponentScore = "";
			String myPerioudScore = "";
			String oppPeroidScore = "";
			// The period score is index 0 of each period array, swapped for away matches like the
			// goals; both arrays need at least one element.
			if (match.getGround() == GroundType.HOME) {
				myScore = goalsPair.first;
				opponentScore = goalsPair.second;
				myPerioudScore = TextUtils.isEmpty(match.getScoreOwnPeriod()[0]) ? ""
						: match.getScoreOwnPeriod()[0];
				oppPeroidScore = TextUtils.isEmpty(match.getScoreOpponentPeriod()[0]) ? ""
						: match.getScoreOpponentPeriod()[0];
			} else {
				myScore = goalsPair.second;
				opponentScore = goalsPair.first;
				oppPeroidScore = TextUtils.isEmpty(match.getScoreOwnPeriod()[0]) ? ""
						: match.getScoreOwnPeriod()[0];
				myPerioudScore = TextUtils.isEmpty(match.getScoreOpponentPeriod()[0]) ? ""
						: match.getScoreOpponentPeriod()[0];
			}
			// A missing period side shows as "0": scores 3 and 1 with periods "1" and "" give "3 -
			// 1  (1 - 0)". With both full scores empty, only two present period scores give "  (1
			// - 0)"; otherwise the result is empty.
			if (myScore.length() > 0 || opponentScore.length() > 0) {
				if (myPerioudScore.length() > 0 || oppPeroidScore.length() > 0) {
					tvResult.setText(myScore + " - " + opponentScore + "  ("
							+ (myPerioudScore.length() > 0 ? myPerioudScore : "0")
							+ " - "
							+ (oppPeroidScore.length() > 0 ? oppPeroidScore : "0") + ")");
				} else {
					tvResult.setText(myScore + " - " + opponentScore);
				}
			} else {
				if (myPerioudScore.length() > 0 && oppPeroidScore.length() > 0) {
					tvResult.setText("  (" + myPerioudScore + " - " + oppPeroidScore
							+ ")");
				} else {
					tvResult.setText("");
				}
			}
			// StatsHelper reads the player list from this load; the goal scorers are joined with
			// ", " and then split onto separate lines.
			StatsHelper statsHelper = new StatsHelper();
			tvGoalScorer.setText(statsHelper.getGoalScorer() != null ? statsHelper.getGoalScorer().replaceAll(", ","\n") : "");
			tvAssits.setText(statsHelper.getAssits());
			// A situation is written only when a side is above zero, so a zero-zero category keeps
			// its earlier text. Away matches put the opponent's count first, matching the column
			// order.
			if (match.getGround() != GroundType.HOME) {
				if(match.getSituations().getCorners().getOpponent() > 0 || match.getSituations().getCorners().getOwn() > 0)
					tvCorners.setText(match.getSituations().getCorners().getOpponent()
							+ " - " + match.getSituations().getCorners().getOwn());
				if(match.getSituations().getFreeKicks().getOpponent() > 0 || match.getSituations().getFreeKicks().getOwn()>0)
					tvFreeKicks.setText(match.getSituations().getFreeKicks()
							.getOpponent()
							+ " - "
							+ match.getSituations().getFreeKicks().getOwn());
				if(match.getSituations().getPenalties().getOpponent()>0 || match.getSituations().getPenalties().getOwn()>0)
					tvPenalties.setText(match.getSituations().getPenalties().getOpponent()
							+ " - "
							+ match.getSituations().getPenalties().getOwn());
				if(match.getSituations().getShotsOnGoal().getOpponent()>0 || match.getSituations().getShotsOnGoal().getOwn()>0)
					tvShotsOnGoal.setText(match.getSituations().getShotsOnGoal()
							.getOpponent()
							+ " - "
							+ match.getSituations().getShotsOnGoal().getOwn());
			} else {
				if(match.getSituations().getCorners().getOpponent()>0 || match.getSituations().getCorners().getOwn()>0)
					tvCorners.setText(match.getSituations().getCorners().getOwn() + " - "
							+ match.getSituations().getCorners().getOpponent());
				if(match.getSituations().getFreeKicks().getOpponent()>0 || match.getSituations().getFreeKicks().getOwn()>0)
					tvFreeKicks.setText(match.getSituations().getFreeKicks().getOwn()
							+ " - "
							+ match.getSituations().getFreeKicks().getOpponent());
				if(match.getSituations().getPenalties().getOpponent()>0 || match.getSituations().getPenalties().getOwn()>0)
					tvPenalties.setText(match.getSituations().getPenalties().getOwn() + " - "
							+ match.getSituations().getPenalties().getOpponent());
				if(match.getSituations().getShotsOnGoal().getOpponent()>0 || match.getSituations().getShotsOnGoal().getOwn()>0)
					tvShotsOnGoal.setText(match.getSituations().getShotsOnGoal().getOwn()
							+ " - "
							+ match.getSituations().getShotsOnGoal().getOpponent());
			}
			// Cards prefer player names; with none, the team's own count is shown when above zero
			// and an empty text otherwise.
			if (statsHelper.getRedCard().length() > 0) {
				tvRedCards.setText(statsHelper.getRedCard());
			} else {
				tvRedCards.setText(""
						+ (match.getSituations().getRedCards().getOwn() > 0 ? match
								.getSituations().getRedCards().getOwn() : ""));
			}
			if (statsHelper.getYellowCard().length() > 0) {
				tvYellowCards.setText(statsHelper.getYellowCard());
			} else {
				tvYellowCards.setText(""
						+ (match.getSituations().getYellowCars().getOwn() > 0 ? match
								.getSituations().getYellowCars().getOwn() : ""));
			}
		}
		// Runs last so the own row sees the fields set above.
		loadMyProfile();
	}

	/**
	 * Selects one button of a yes/no pair and deselects the other; any other code does nothing.
	 */
	private void setSelection(int i) {
		switch (i) {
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

		default:
			break;
		}
	}

	/**
	 * Stores the session as currentTraining and fills date, time and place from its event. The
	 * subject uses the team name from the intent, for example the session label, the team name and
	 * the formatted date in parentheses.
	 */
	private void fill(final TrainingSessionInfo session) {
		currentTraining = session;
		mSubject = mContext.getResources().getString(R.string.training_session)
				+ "";
		if (session.getEnclosures() != null
				&& session.getEnclosures().length > 0) {
			rlEnclosureBlock.setVisibility(View.VISIBLE);
		} else {
			rlEnclosureBlock.setVisibility(View.GONE);
		}
		rlEnclosureBlockCh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (session.getEnclosures() != null
						&& session.getEnclosures().length > 0) {
					startActivity(EnclosureActivity.getIntent(
							mContext,
							new ArrayList<Enclosure>(
									Arrays.asList(session.getEnclosures()))));
				}
			}
		});
		tvMatchDate.setText(Html.fromHtml("<b>" + getString(R.string.date) + ": </b>"
				+ DateUtils.toShortDateFormat(session.getEvent().getWhen())));
		tvEventTime.setVisibility(View.VISIBLE);
		tvEventTime.setText(Html.fromHtml("<b>" + getString(R.string.time) + ": </b>"
				+ session.getEvent().getTime_f() + " - "
				+ session.getEvent().getEndTime()));

		tvMatchLocation.setVisibility(View.VISIBLE);
		tvMatchLocation.setText(Html.fromHtml("<b>" + getString(R.string.place)
				+ ": </b>" + session.getEvent().getLocation()));

		mSubject = mSubject + " " + mSelectedTeamName + " ("
				+ session.getEvent().getWhenF() + ")";
		if (!TextUtils.isEmpty(session.getComments())) {
			rlCommentBlock.setVisibility(View.VISIBLE);
			mNoteCommentTv.setVisibility(View.VISIBLE);
			tvCommentText.setText(Utils.getEmojiCompactString(session.getComments().replace("\r\n",
					"<br>")));
			tvCommentText
					.getViewTreeObserver().addOnGlobalLayoutListener(
							new OnGlobalLayoutListener() {

								@Override
								public void onGlobalLayout() {
									tvCommentText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
									rightArrow
											.setVisibility(isTextViewElipzised(tvCommentText) ? View.VISIBLE
													: View.GONE);
								}
							});

			tvCommentText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (isTextViewElipzised(tvCommentText)) {
						Intent intent = new Intent(
								MatchDetailsActivityCopy.this,
								CoachCommentDetailsActivity.class);
						Bundle extras = new Bundle();
						extras.putString("coach_comment", tvCommentText
								.getText().toString());
						intent.putExtras(extras);
						startActivity(intent);

					}
				}
			});

			// The responsible person's picture goes into the comment photo only when there are
			// comments, while the hidden-comment photo below gets it whenever a file name exists.
			S2SApplication application = (S2SApplication) getApplication();
			String url = session.getRespPictureFilename();
			if (url != null && !url.equals("")) {
				application.getImageFether().loadImage(
						application.getUserSession().getPathes().getImages()
								+ url, ivCommentPhoto);
			}
		}

		application = (S2SApplication) getApplication();
		String url = session.getRespPictureFilename();

		if (url != null && !url.equals("")) {
			application.getImageFether().loadImage(
					application.getUserSession().getPathes().getImages() + url,
					ivHiddenCommentPhoto);
		}

		isCoach = application
				.getUserSession().getAppalicationAccess().getRole() == Role.COACH;

		// The block above only handled non-empty comments, so null or empty comments hide the
		// comment block here.
		if(session.getComments() == null || session.getComments().length() <= 0)
		{
			rlCommentBlock.setVisibility(View.GONE);
			mNoteCommentTv.setVisibility(View.GONE);
		}

		if (session.getParticipation_string() != null
				&&
				session.getParticipation_string().length() > 0
				&& mIsFuture) {
			mFurtherRegistrationStoppedTv.setVisibility(View.VISIBLE);
			mFurtherRegistrationStoppedTv
					.setText(session.getParticipation_string() != null ? session
							.getParticipation_string() : "");
		}

		// As for matches, hidden comments are shown only to the application-access coach role.
		if (isCoach && session.getmHiddenComments() != null
				&& session.getmHiddenComments().length() > 0) {
			tvHiddenCommentText.setText(Utils.getEmojiCompactString(session.getmHiddenComments()
					.replaceAll("\r\n", "<br>")));
			rlHiddenCommentBlock.setVisibility(View.VISIBLE);
			hiddenll.setVisibility(View.VISIBLE);

			tvHiddenCommentText.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					tvHiddenCommentText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					mHiddenRightArrow.setVisibility(isTextViewElipzised(tvHiddenCommentText) ? View.VISIBLE : View.GONE);
				}
			});

			tvHiddenCommentText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (isTextViewElipzised(tvHiddenCommentText)) {
						Intent intent = new Intent(MatchDetailsActivityCopy.this, CoachCommentDetailsActivity.class);
						Bundle extras = new Bundle();
						extras.putString("coach_comment", tvHiddenCommentText.getText().toString());
						extras.putString("coach_comment_type", "hidden");
						intent.putExtras(extras);
						startActivity(intent);

					}
				}
			});

		} else {
			rlHiddenCommentBlock.setVisibility(View.GONE);
			hiddenll.setVisibility(View.GONE);
		}
		tvPhotosCount.setText(session.getEvent().getPhotosCount() + "");
		tvTotalCommentCount.setText(session.getmCommentCount() + "");

		loadMyProfile();
	}

	/**
	 * More than four laid-out lines counts as shortened: 5 lines gives true and 4 gives false. A
	 * view with no layout yet, or zero lines, gives false, which is why callers query it after
	 * layout.
	 */
	private boolean isTextViewElipzised(TextView tv) {
		Layout l = tv.getLayout();
		if (l != null) {
			int lines = l.getLineCount();
			if (lines > 0) {
				return lines > 4;
			}
		}
		return false;
	}

	/**
	 * Does nothing until the logged-in user is found in the entry. It then sets the status icon,
	 * the photo, the name and the description of the own profile row.
	 */
	private void loadMyProfile() {
		if (loginUserInMatch != null) {

			S2SApplication application = (S2SApplication) getApplication();
			boolean isPlayed = true;
			if (match != null) {
				isPlayed = match.isPlayed();
			} else if (session != null) {
				isPlayed = session.getEvent().isPlayed();
			}
			boolean isCoach = application.getUserSession()
					.getAppalicationAccess().getRole() == Role.COACH;

			Participation participation = loginUserInMatch.getParticipation();

			// The icon is interactive for the application-access coach role, or while mIsFuture
			// and mCanRegister are both true, except for a non-coach whose answer is dash. For
			// example, a player with Y in that state can tap; the same player with dash cannot.
			if (isCoach || mIsFuture && mCanRegister) {
				if (participation.getPresentType() == Participation.PresentType.dash
						&& !isCoach) {
					MatchMembersArrayAdapter.handlePlayerParticipation(this, loginUserInMatch,
							ivMyMemberStatus, false, mUserCanSeePlayersStatus);
					ivMyMemberStatus.setClickable(false);
				} else {
					MatchMembersArrayAdapter.handlePlayerParticipation(this, loginUserInMatch,
							ivMyMemberStatus, true, mUserCanSeePlayersStatus);
					ivMyMemberStatus.setClickable(true);
				}
			} else {
				MatchMembersArrayAdapter.handlePlayerParticipation(this, loginUserInMatch,
						ivMyMemberStatus, false, mUserCanSeePlayersStatus);
				ivMyMemberStatus.setClickable(false);
			}

			String url = loginUserInMatch.getPictureFilename();
			if (url != null && !url.equals("")) {
				application.getImageFether().loadImage(
						application.getUserSession().getPathes().getImages() + url,
						ivMyMemberImg);
			}

			tvMyMemberName.setText(MatchMembersArrayAdapter.buildTitle(loginUserInMatch, true));

			// The description is clickable only for a PLAYER login role on a loaded match with a
			// real id that is not in progress and with mIsFuture false; training sessions always
			// give false because match is null.
			boolean isClickable = (match == null || match.getId() == -1
					|| MatchUtils.isMatchInProgress(MatchUtils.gatMatchState(
							mContext, match.getId())) || mIsFuture ||
                            application
							.getUserSession().getLogin().getAccess().getRole() != Role.PLAYER) ? false : true;

			String strings [] = getResources().getStringArray(R.array.player_postitions);
			Participation.PresentType participation_type = loginUserInMatch.getParticipation().getPresentType();
			MatchMembersArrayAdapter.applyDescription(this, loginUserInMatch,
					tvMyMemberDescription, isClickable, strings);

		}
	}

	/**
	 * The counters are reset on each call, so they only describe the list passed in. The logged-in
	 * user's answer is stored in presentType when that user is in this list.
	 */
	private void fillStats(List<User> users, boolean players) {
		shallParticipate = 0;
		shallNotSpecifiedParticipate = 0;
		shallNotParticipate = 0;
		noInformation = 0;
		for (User user : users) {
			if (loginUserInMatch != null
					&& user.getId() == loginUserInMatch
							.getId()) {
				presentType = user.getParticipation().getPresentType();
			}
			calc(user);
		}
		tvMatchTotalCaption.setText(getString(players ? R.string.match_total_payers
				: R.string.match_total_coaches));
		tvMatchShallParticipate.setText(shallParticipate + "");
		tvMatchShallNotParticipate.setText(shallNotParticipate + "");
		tvMatchShallNotSpecified.setText(shallNotSpecifiedParticipate + "");
		tvMatchNoInformation.setText(noInformation + "");
		// The total counts every user, but the percentage base leaves out dash answers. Y 3, N 2,
		// dash 4 and one other give a total of 10, a base of 6 and 50%; a base of 0 shows "(0%)".
		int total = shallNotSpecifiedParticipate + shallParticipate + shallNotParticipate
				+ noInformation;
		int correct = shallParticipate + shallNotParticipate + noInformation;
		if (correct == 0)
			tvParticipation.setText(mContext.getResources().getString(
					R.string.participation)
					+ " (0%)");
		else
			tvParticipation.setText(mContext.getResources().getString(
					R.string.participation)
					+ " (" + getScorePercent(shallParticipate, correct) + "%)");
		tvMatchTotal.setText(total + "");
	}

	/**
	 * Integer division truncates, so 2 of 3 gives 66. The caller makes sure the divisor is above
	 * zero.
	 */
	private int getScorePercent(int questions, int correct) {
		return questions * 100 / correct;
	}

	private String getCurrentTeamName() {
		S2SApplication application = (S2SApplication) getApplication();
		return application.getUserSession().getSelectedTeam().getTeamName();
	}

	/**
	 * Builds name labels from the player list only, for users whose goal, assist, red-card or
	 * yellow-card counter is above zero; coaches are not counted, and each user's stats must not
	 * be null.
	 */
	private class StatsHelper {
		private List<String> goalScorerList = new ArrayList<String>();
		private List<String> assitsList = new ArrayList<String>();
		private List<String> redCardList = new ArrayList<String>();
		private List<String> yellowCardList = new ArrayList<String>();

		public StatsHelper() {
			for (User user : mPlayerMembers) {
				Stats statsForm = user.getStats();
				if (statsForm.getGoals().getCounter() > 0)
					add(statsForm.getGoals().getCounter(), goalScorerList, user);
				if (statsForm.getAssists().getCounter() > 0)
					add(statsForm.getAssists().getCounter(), assitsList, user);
				if (statsForm.getRedCards().getCounter() > 0)
					add(statsForm.getRedCards().getCounter(), redCardList, user);
				if (statsForm.getYelowCards().getCounter() > 0)
					add(statsForm.getYelowCards().getCounter(), yellowCardList,
							user);
			}
		}

		/**
		 * Joins the labels with ", " and no trailing separator: ["a","b"] gives "a, b".
		 */
		private String print(List<String> list) {
			StringBuffer sb = new StringBuffer();
			int index = 0;
			for (String string : list) {
				sb.append(string);
				if (index != list.size() - 1)
					sb.append(", ");
				index++;
			}
			return sb.toString();
		}

		/**
		 * The counter is appended only above one: 2 gives "First Last (2)", and 1 gives just
		 * "First Last".
		 */
		private void add(int i, List<String> list, User user) {
			StringBuffer sb = new StringBuffer();
			sb.append(user.getFirstName());
			sb.append(" ");
			sb.append(user.getLastName());
			if (i > 1) {
				sb.append(" (");
				sb.append(i);
				sb.append(")");
			}
			list.add(sb.toString());
		}

		/**
		 * An empty list gives an empty string, so callers can test its length.
		 */
		public String getGoalScorer() {
			return goalScorerList.size() == 0 ? "" : print(goalScorerList);
		}

		/**
		 * Besides returning the text, each getter records its list size in the field that the
		 * edit-result screen receives.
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

	/**
	 * Y counts as participating, N as not participating and dash as not specified; any other
	 * value, NA included, counts as no information.
	 */
	private void calc(User user) {
		PresentType presentType = user.getParticipation().getPresentType();
		if (presentType == PresentType.N) {
			shallNotParticipate++;
		} else if (presentType == PresentType.Y) {
			shallParticipate++;
		} else if (presentType == PresentType.dash) {
			shallNotSpecifiedParticipate++;
		} else {
			noInformation++;
		}
	}

	/**
	 * canSetPresence receives the application-access coach flag. It depends on the isCoach field
	 * set in fill, so the load calls this only after fill.
	 */
	private void setLoginUserProfile(User mLoginInMatch, boolean canSetPresence,
			boolean isRegistredEnabled) {
		if (loginUserInMatch != null) {
			// The attendance-list link is visible only while mIsFuture is true for a coach; in the
			// locked branch the profile row is forced visible.
			if (canSetPresence || mIsFuture && isRegistredEnabled) {
				if (mLoginInMatch.getParticipation().getPresentType() == Participation.PresentType.dash
						&& !canSetPresence) {
					MatchMembersArrayAdapter.handlePlayerParticipation(this, mLoginInMatch,
							ivMyMemberStatus, false, mUserCanSeePlayersStatus);
					ivMyMemberStatus.setClickable(false);
					mGetUserSListIV.setVisibility(View.INVISIBLE);

				} else {
					MatchMembersArrayAdapter.handlePlayerParticipation(this, mLoginInMatch,
							ivMyMemberStatus, true, mUserCanSeePlayersStatus);
					mGetUserSListIV.setVisibility(mIsFuture && canSetPresence ? View.VISIBLE : View.INVISIBLE);
				}
			} else {
				mGetUserSListIV.setVisibility(View.INVISIBLE);
				MatchMembersArrayAdapter.handlePlayerParticipation(this, loginUserInMatch,
						ivMyMemberStatus, false, mUserCanSeePlayersStatus);
				ivMyMemberStatus.setClickable(false);
				llLoginUserProfile.setVisibility(View.VISIBLE);
			}
		} else {
			// When the logged-in user is not in the entry, composing, result editing and
			// goalkeeper training are hidden, the rows lose participant editing, coaches see the
			// two alerts and the own row is hidden.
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

	private void participateExecutor(PresentType presentType, int reason_id,
			int entry_id, int userId) {

		if (activityType == ActivityType.MATCH) {
			ParticipationTaskExecutor taskExecutor = new ParticipationTaskExecutor(
					mContext, mParticipateResponse,
					AreYouComingActionTypeEnum.MATCH, presentType,
					getLoginUser().getId(), reason_id, entry_id + "", "");
		} else if (activityType == ActivityType.MATCH) {
			ParticipationTaskExecutor taskExecutor = new ParticipationTaskExecutor(
					mContext, mParticipateResponse,
					AreYouComingActionTypeEnum.TRAINING, presentType,
					getLoginUser().getId(), reason_id, entry_id + "", "");
		}
	}

	/**
	 * On any non-null response the rows are redrawn and the current tab recounted from local
	 * values; nothing is reloaded.
	 */
	private ParticipantsListner mParticipateResponse = new ParticipantsListner() {

		@Override
		public void onResponse(BaseResponse mReponse) {

			if (mReponse != null) {
				new SettingsManager(MatchDetailsActivityCopy.this);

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
	 * True only when the date is strictly later than now; the same instant gives false.
	 */
	private boolean isFutureItem(Date date) {
		return new Date().before(date);
	}

	/**
	 * With WRITE access, a match row opens the logbook while isPlayed is false and the row is the
	 * user's own or the role is not PLAYER; otherwise member details, except that the own row then
	 * does nothing. Training rows follow the same rule without that exception. Without WRITE, only
	 * the own row opens the logbook, and only while isPlayed is false.
	 */
	@Override
	public void onItemClick(LinearAdapterView<User> parent, View view,
							int position) {
		User user = mMembers.get(position);
		Intent intent = new Intent();
		boolean hasWriteAccess = (entryAccess == EntryAccess.WRITE);
		if (hasWriteAccess) {
			EventTypes eventType;
			int eventId;
			if (activityType == ActivityType.MATCH) {
				eventType = EventTypes.MATCH;
				isPlayed = currentMatch.isPlayed();
				eventId = currentMatch.getId();
				// The stored state must be a MatchState name, since valueOf throws otherwise; when
				// nothing is stored the default NOT_STARTED is used.
				SharedPreferences preferences = PreferenceManager
						.getDefaultSharedPreferences(this);
				String string = preferences.getString(
						"current_match_state" + match.getId(), MatchState.NOT_STARTED.toString());
				intent.putExtra(IS_PLAYED, isPlayed);
				MatchState matchState = MatchState.valueOf(string);
				S2SApplication application = (S2SApplication) mContext.getApplicationContext();
				Role role = application.getUserSession().getAppalicationAccess().getRole();
				if (!isPlayed
						&& (user.getId() == application.getUserSession()
								.getLoginUser().getId() || role != Role.PLAYER)) {
					startLogBook(user, intent, eventType, eventId);
				} else {
					if (user.getId() != application
							.getUserSession().getLoginUser().getId()) {

						startMemberDetails(user, intent);
					}
				}
			} else if (activityType == ActivityType.TRAINING_SESSION) {
				eventType = EventTypes.TRAINING;
				eventId = this.eventId;
				isPlayed = currentTraining.getEvent().isPlayed();
				S2SApplication application = (S2SApplication) mContext.getApplicationContext();
				Role role = application
						.getUserSession().getAppalicationAccess().getRole();
				if (!isPlayed
						&& (user.getId() == application.getUserSession()
								.getLoginUser().getId() || role != Role.PLAYER)) {
					startLogBook(user, intent, eventType, eventId);
				} else {
					startMemberDetails(user, intent);
				}
			}
		} else {
			int eventId;
			if (activityType == ActivityType.MATCH) {
				eventId = currentMatch.getId();
				isPlayed = currentMatch.isPlayed();
			} else {
				eventId = this.eventId;
                isPlayed = currentTraining.getEvent().isPlayed();
			}
			if (!isPlayed
					&& user.getId() == application
							.getUserSession().getLoginUser().getId()) {

				EventTypes eventType;
				if (activityType == ActivityType.MATCH) {
					eventType = EventTypes.MATCH;
				} else {
					eventType = EventTypes.TRAINING;
				}
				startLogBook(user, intent, eventType, eventId);
			} else {
				startMemberDetails(user, intent);
			}
		}
	}

	/**
	 * The passed intent is reused, so extras put on it earlier, such as IS_PLAYED, travel with it.
	 */
	protected void startMemberDetails(User user, Intent intent) {
		intent.setClass(this, MemberDetailsActivity.class);
		intent.putExtra("EXTRA_USER", user);
		startActivity(intent);
	}

	/**
	 * The logbook receives a report with the user id, the event id, the event type and the full
	 * name.
	 */
	protected void startLogBook(User user, Intent intent, EventTypes eventType, int eventId) {
		intent.setClass(this, LogBookActivity.class);
		intent.putExtra("event_report", new EventReport(user.getId(),
				eventId, eventType, user.getFirstName() + " " + user.getLastName()));
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		backPressed();
	}

	/**
	 * Returns RESULT_OK with the launch intent, so the caller gets back the extras it sent.
	 */
	private void backPressed() {
		setResult(RESULT_OK, getIntent());
		finish();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {

        // The players tab shows quick registration for a non-player login when registration is
        // open and players exist, rebuilds the chooser with the minus option, refills mMembers and
        // recounts.
        if (v.getId() == R.id.playersButton) {
			if (mLoggedUser != Role.PLAYER) {
				if (mCanRegister & mPlayerMembers.size() > 0) {
					mQuickRegistration.setVisibility(View.VISIBLE);
				}
			}
			initQuickAction(true);
			currentTab = MembersSectionFragment.SelectedTab.PLAYER;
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

		} else if(R.id.open_for_register_tv == v.getId()){
			UIUtils.showInfoDialog(MatchDetailsActivityCopy.this, getString(R.string.info_start_line_up_title), getString(R.string.info_start_line_up_text));
		}else if (R.id.register_complete_tv == v.getId()) {
			UIUtils.showInfoDialog(MatchDetailsActivityCopy.this, getString(R.string.info_start_line_up_title),
					getString(R.string.info_start_line_up_text));
		}
		else if (v.getId() == R.id.loginUserProfile) {
			S2SApplication application = (S2SApplication) getApplication();
			User user = application.getUserSession().getLoginUser();
			EventTypes eventType;
			int eventId;
			Intent intent = new Intent();
			if (entryAccess == EntryAccess.WRITE) {
				startMemberDetails(user, intent);
			} else {
				if (activityType == ActivityType.MATCH) {
					isPlayed = currentMatch.isPlayed();
				} else {
					isPlayed = currentTraining.getEvent().isPlayed();
				}
				if (!isPlayed) {
					if (activityType == ActivityType.MATCH) {
						eventType = EventTypes.MATCH;
						eventId = currentMatch.getId();
					} else if (activityType == ActivityType.TRAINING_SESSION) {
						eventType = EventTypes.TRAINING;
						eventId = this.eventId;
					} else {
						eventType = null;
						eventId = 0;
					}
					startLogBook(user, intent, eventType, eventId);
				} else {
					startMemberDetails(user, intent);
				}
			}
		} else if (v.getId() == R.id.memberStatus) {
			initQuickAction(false);
			boolean isPlayed = true;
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
			{
				mIsReasonActivityCalled = false;
				Intent intent = new Intent(this, PhotoGridActivity.class);
				intent.putExtra("entry_id", entityId);
				intent.putExtra("entry_type", activityType);
				if (activityType == ActivityType.MATCH)
					intent.putExtra("team_id", mSelectedTeamId);
				else if (activityType == ActivityType.TRAINING_SESSION) {
					intent.putExtra("team_id", eventId);
					intent.putExtra("training_ids", training_session_ids);
					intent.putExtra("training_names", training_session_name);
				}
				intent.putExtra("team_name", mSelectedTeamName);
				startActivity(intent);
			}
		} else if (v.getId() == R.id.edit_match_results) {
			mIsReasonActivityCalled = false;
			{
				Intent intent = new Intent(this, EditMatchResultActivity.class);
				intent.putExtra("match_id", entityId);
				intent.putExtra("team_id", mSelectedTeamId);
				intent.putExtra("team_name", mSelectedTeamName);
				intent.putExtra("match_is_future", mIsFuture);
				intent.putExtra("assist_size", assist_size);
				intent.putExtra("red_card_size", red_card_size);
				intent.putExtra("yellow_card_size", yellow_card_size);
                startActivity(intent);
            }
		} else if (v.getId() == R.id.additionalDetails && currentMatch != null) {
			mIsReasonActivityCalled = false;
			Intent intent = new Intent(this,MatchDetailsAdditionalActivity.class);
			intent.putExtra("match", currentMatch);
			startActivity(intent);
		} else if (v.getId() == R.id.additionalDetails && currentTraining != null) {
			mIsReasonActivityCalled = false;
            {
                Intent intent = new Intent(this,
                        TrainingDetailsAdditionalActivity.class);
                intent.putExtra(
                        "extra_training_session",
                        currentTraining);
                intent.putExtra("is_played",
                        isPlayed);
                intent.putExtra(
                        "team_id",
                        mSelectedTeamId);
                intent.putExtra(
                        "team_name",
                        mSelectedTeamName);
                intent.putExtra(
                        "extra_own_training_session",
                        false);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.quick_register_rl) {
			Intent intent = new Intent(this, QuickRegistrationActivity.class);
			intent.putExtra("member_list", (Serializable) mMembers);
			intent.putExtra("entry_type", activityType);
			intent.putExtra("event_id", activityType == ActivityType.TRAINING_SESSION ? "" + currentTraining.getEvent().getId() : "" + entityId);
			startActivity(intent);
		} else if (v.getId() == R.id.time_per_player_info_dialog) {
            if (activityType == ActivityType.MATCH){
                startActivity(AreYouComingActivity.getIntent(mContext,currentTab.equals(MembersSectionFragment.SelectedTab.PLAYER) ? AreYouComingActivity.USERTYPE.PLAYER : AreYouComingActivity.USERTYPE.COACH, "" + currentMatch.getId(), AreYouComingActivity.Actiivty.MATCH));
            }
            else if(activityType == ActivityType.TRAINING_SESSION)
            {
                startActivity(AreYouComingActivity.getIntent(mContext,currentTab.equals(MembersSectionFragment.SelectedTab.PLAYER) ? AreYouComingActivity.USERTYPE.PLAYER : AreYouComingActivity.USERTYPE.COACH, "" + currentTraining.getId(), AreYouComingActivity.Actiivty.SESSION));
            }
		} else if (v.getId() == R.id.contentPlanButton && currentTraining != null) {
			// The content plan opens only when LicenceHelper allows access.
			if (LicenceHelper.accessIsAllowed(this)) {
                mIsReasonActivityCalled = false;
                {
                    Intent intent = new Intent(this,
                            ContentPlanActivity.class);
                    intent.putExtra(
                            "extra_training_session",
                            currentTraining);
                    intent.putExtra("is_played", isPlayed);
                    intent.putExtra("team_id",
                            mSelectedTeamId);
                    intent.putExtra("team_name",
                            mSelectedTeamName);
                    startActivity(intent);
                }
            }
		} else if (v.getId() == R.id.trainedGoalkeeperButton && currentTraining != null) {
			mIsReasonActivityCalled = false;
			Intent intent = new Intent(this, GoalkeeperTrainingActivity.class);
			intent.putExtra("training_session",
					currentTraining);
			startActivity(intent);
		} else if (v.getId() == R.id.opponentDetails && currentMatch != null) {
			mIsReasonActivityCalled = false;
			Intent intent = new Intent(this, MatchDetailsOpponentActivity.class);
			intent.putExtra("match", currentMatch);
			intent.putExtra("team_id",
					mSelectedTeamId);
			intent.putExtra("team_name",
					mSelectedTeamName);
			intent.putExtra("is_played", isPlayed);
			startActivity(intent);
		} else if (v.getId() == R.id.more_btn) {
            // Reveals the hidden statistics block and gives its parent the rounded background.
            rlShowMoreButton.setVisibility(View.GONE);
            llShowMoreBlock.setVisibility(View.VISIBLE);
            llShowMoreParent.setBackgroundResource(R.drawable.top_bottom_rounded_background);
        } else if (v.getId() == R.id.compose) {

        } else if (v.getId() == R.id.match_comment_rl) {
			if (activityType == ActivityType.TRAINING_SESSION) {
				startActivity(CommentScreen.getIntent(mContext,
						"TRAINING",
						"" + currentTraining.getId(),
						"" + currentTraining.getmSkey()));
			} else {
				startActivity(CommentScreen.getIntent(mContext,
						"MATCH",
						"" + currentMatch.getId(),
						"" + currentMatch.getmSkey()));
			}
		}
	}

	/**
	 * Draws players as the selected, blue tab and coaches as gray; drawCoachesButton does the
	 * reverse.
	 */
	private void drawPlayersButton() {
		btPlayers
				.setBackgroundResource(R.drawable.blue_filter_left_shape_button);
		btPlayers.setTextColor(getResources().getColor(
				R.color.members_filter_button_white));
		btCoaches
				.setBackgroundResource(R.drawable.gray_filter_right_shape_button);
		btCoaches.setTextColor(getResources().getColor(
				R.color.members_filter_button_stroke));
	}

	private void drawCoachesButton() {
		btPlayers
				.setBackgroundResource(R.drawable.gray_filter_left_shape_button);
		btPlayers.setTextColor(getResources().getColor(
				R.color.members_filter_button_stroke));
		btCoaches
				.setBackgroundResource(R.drawable.blue_filter_right_shape_button);
		btCoaches.setTextColor(getResources().getColor(
				R.color.members_filter_button_white));
	}

	/**
	 * Replaced by each initQuickAction call. The show methods attach their listener to the current
	 * instance, so it must be rebuilt before they are called.
	 */
	private QuickAction quickAction;

	/**
	 * Sends the answer and applies it locally without a reload. For example, Y on row 3 of the
	 * players tab sends the request, sets Y on mPlayerMembers[3] and mMembers[3], sets Y on the
	 * same user id among the coaches and recounts.
	 */
	private void showPartChooser(View view, final User user,
			final int position) {

		quickAction
				.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

					@Override
					public void onItemClick(QuickAction source, int pos,
							int actionId) {
						if (actionId == STATUS_PART_YES) {
							onYesClicked(user, position);
							// loginUserInMatch must not be null here; when the tapped user is the
							// logged-in one, the own row is refreshed as well.
							if (user.getId() == loginUserInMatch.getId()) {
								loginUserInMatch.getParticipation()
										.setPresentType(PresentType.Y);

								loadMyProfile();
							}
							if (currentTab == MembersSectionFragment.SelectedTab.PLAYER) {
								for (int i = 0; i < mCoachMembers.size(); i++) {
									User eventUser = mCoachMembers.get(i);
									if (user.getId() == eventUser.getId()) {
										eventUser.getParticipation()
												.setPresentType(PresentType.Y);
										break;
									}
								}
								mPlayerMembers.get(position).getParticipation()
										.setPresentType(PresentType.Y);
								fillStats(mPlayerMembers, true);
							} else {
								for (int i = 0; i < mPlayerMembers.size(); i++) {
									User eventUser = mPlayerMembers.get(i);
									if (user.getId() == eventUser.getId()) {
										eventUser.getParticipation()
												.setPresentType(PresentType.Y);
										break;
									}
								}
								mCoachMembers.get(position).getParticipation()
										.setPresentType(PresentType.Y);
								fillStats(mCoachMembers, false);
							}
							mMembers.get(position).getParticipation()
									.setPresentType(PresentType.Y);

						} else if (actionId == STATUS_PART_NA) {
							onNAClicked(user, position);
							if (user.getId() == loginUserInMatch.getId()) {
								loginUserInMatch.getParticipation()
										.setPresentType(PresentType.dash);

								loadMyProfile();
							}
							if (currentTab == MembersSectionFragment.SelectedTab.PLAYER) {
								mPlayerMembers.get(position).getParticipation()
										.setPresentType(PresentType.dash);
								for (int i = 0; i < mCoachMembers.size(); i++) {
									User eventUser = mCoachMembers.get(i);
									if (user.getId() == eventUser.getId()) {
										eventUser.getParticipation()
												.setPresentType(PresentType.dash);
										break;
									}
								}
								fillStats(mPlayerMembers, true);
							} else {
								mCoachMembers.get(position).getParticipation()
										.setPresentType(PresentType.dash);
								fillStats(mCoachMembers, false);
								for (int i = 0; i < mPlayerMembers.size(); i++) {
									User eventUser = mPlayerMembers.get(i);
									if (user.getId() == eventUser.getId()) {
										eventUser.getParticipation()
												.setPresentType(PresentType.dash);
										break;
									}
								}
							}
							mMembers.get(position).getParticipation()
									.setPresentType(PresentType.dash);

						} else if (actionId == STATUS_PART_NO) {
							onNoClicked(user, position);
							if (user.getId() == loginUserInMatch.getId()) {
								loginUserInMatch.getParticipation()
										.setPresentType(PresentType.N);

								loadMyProfile();
							}
							if (currentTab == MembersSectionFragment.SelectedTab.PLAYER) {
								for (int i = 0; i < mCoachMembers.size(); i++) {
									User eventUser = mCoachMembers.get(i);
									if (user.getId() == eventUser.getId()) {
										eventUser.getParticipation()
												.setPresentType(PresentType.N);
										break;
									}
								}
								mPlayerMembers.get(position).getParticipation()
										.setPresentType(PresentType.N);
								fillStats(mPlayerMembers, true);
							} else {
								mCoachMembers.get(position).getParticipation()
										.setPresentType(PresentType.N);
								for (int i = 0; i < mPlayerMembers.size(); i++) {
									User eventUser = mPlayerMembers.get(i);
									if (user.getId() == eventUser.getId()) {
										eventUser.getParticipation()
												.setPresentType(PresentType.N);
										break;
									}
								}

								fillStats(mCoachMembers, false);
							}
							mMembers.get(position).getParticipation()
									.setPresentType(PresentType.N);
						}
					}
				});
		// The offset is 16 dp in pixels: a density of 2.0 gives 32. The popup is anchored on the
		// row's status view.
		float density = getResources().getDisplayMetrics().density;
		quickAction.show(view.findViewById(R.id.memberStatus),
				density * 16.0f);

	}

	/**
	 * For the own profile: Yes sends and shows Y. Minus stores NA in presentType but sends and
	 * shows dash. No only opens the reason screen, and the own row is updated later in
	 * onActivityResult.
	 */
	private void showPartMemberChooser(View view, final User user, final int position) {

		quickAction
				.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

					@Override
					public void onItemClick(QuickAction source, int pos, int actionId) {
						if (actionId == STATUS_PART_YES) {
							presentType = PresentType.Y;
							onYesClicked(user, position);
							loginUserInMatch.getParticipation().setPresentType(presentType);
							loadMyProfile();
						} else if (actionId == STATUS_PART_NA) {
							presentType = PresentType.NA;
							onNAClicked(user, position);
							loginUserInMatch.getParticipation().setPresentType(PresentType.dash);
							loadMyProfile();
						} else if (actionId == STATUS_PART_NO) {
							presentType = PresentType.N;
							onNoClicked(user, position);
						}
					}
				});
		float density = getResources().getDisplayMetrics().density;
		quickAction.show(view, density * 16.0f);
	}

	/**
	 * Keeps every user in order and returns them; the array must not be null. For the logged-in
	 * user it records the role, the user and the logbook flag, which is true only when the logbook
	 * value is 1 and the isPlayed field is false.
	 */
	private List<User> removeProfileUser(User[] users, Role role) {
		User loginUser = getLoginUser();
		List<User> eventUserList = new ArrayList<User>();
		for (User user : users) {
			if (user.getId() == loginUser.getId()) {
				Participation participation = user.getParticipation();
				S2SApplication application = (S2SApplication) mContext.getApplicationContext();
				Role role1 = application.getUserSession().getAppalicationAccess().getRole();
				if (participation.getLogbook() == 1 && !isPlayed)
					isHasLogBook = true;
				else
					isHasLogBook = false;
				loginUserRoleInMatch = role;
				loginUserInMatch = user;
				loginUserRoles.add(role);
			}
			eventUserList.add(user);
		}
		return eventUserList;
	}

	private User getLoginUser() {
		S2SApplication application = (S2SApplication) getApplication();

		return application.getUserSession().getLoginUser();
	}


	/**
	 * Yes and minus are sent at once with reason 0 for entityId.
	 */
	@Override
	public void onYesClicked(User user, int position) {
        ParticipationTask participationTask = new ParticipationTask(PresentType.Y, 0, entityId, user.getId());
        participationTask.execute();
    }

    @Override
    public void onNAClicked(User user, int position) {
        ParticipationTask participationTask = new ParticipationTask(PresentType.dash, 0, entityId, user.getId());
        participationTask.execute();
    }

    /**
     * The flag is set before the reason screen starts, and the chosen reason comes back in
     * onActivityResult. The screen receives the current reason id, the row position and the user.
     */
    @Override
    public void onNoClicked(User user, int position) {
		mIsReasonActivityCalled = true;
        Intent intent = new Intent(this, ReasonChooseActivity.class);
        intent.putExtra("extra_reason_id", user.getParticipation()
				.getReasonId());
        intent.putExtra("extra_reason_id", user.getParticipation()
				.getReasonId());
        intent.putExtra("extra_position_id", position);
		intent.putExtra("extra_user", user);
        startActivityForResult(intent, REASON_CHOOSE_REQUEST_CODE);
    }

    /**
     * A confirmed reason keeps the flag set so the next onResume keeps the local change.
     */
    @Override
    protected void onActivityResult(int requestCode,
            int resultCode, Intent data) {
        if (requestCode == REASON_CHOOSE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
				mIsReasonActivityCalled = true;
	            int reasonId = data.getExtras().getInt("extra_reason_id");
				int position = data.getExtras().getInt("extra_position_id");
				// Position -1 means the own profile row, which is set to N with the reason. Other
				// positions update the reason on the tab list and on mMembers.
				if (position != -1) {
                    if (currentTab == MembersSectionFragment.SelectedTab.PLAYER) {
                        mPlayerMembers.get(position).getParticipation().setReasonId(reasonId);
                    } else {
                        mCoachMembers.get(position).getParticipation().setReasonId(reasonId);
                    }
                    mMembers.get(position).getParticipation().setReasonId(reasonId);
                } else {
					Role userRole = application.getUserSession().getAppalicationAccess().getRole();
                    loginUserInMatch.getParticipation().setPresentType(PresentType.N);
					loginUserInMatch.getParticipation().setReasonId(reasonId);
                    loadMyProfile();
				}
				User user = (User)data.getExtras().getSerializable("extra_user");
				// The request uses the user returned by the reason screen and the chosen reason.
				ParticipationTask participationTask = new ParticipationTask(PresentType.N, reasonId, entityId, user.getId());
				participationTask.execute();
            } else {
				// Nothing was sent, so the next resume reloads the state from the server.
				mIsReasonActivityCalled = false;
            }
        }
    }

	/**
	 * Sends one answer per instance. An instance runs only once, so each change builds a new one.
	 */
	private class ParticipationTask extends AsyncTask<Void, Void, BaseResponse> {

        private PresentType presentType;
        private int entryId;
        private int userId;
        private int reasonId;

		public ParticipationTask(PresentType presentType, int reasonId, int entryId, int userId) {
            super();
            this.presentType = presentType;
            this.reasonId = reasonId;
            this.entryId = entryId;
            this.userId = userId;
        }

        @Override
        protected BaseResponse doInBackground(Void... params) {
            BaseResponse result = null;
            RestService restService = ((S2SApplication) getApplicationContext())
                    .getRestService();
            try {
                // Matches send entryId, which is entityId, while training sessions send the
                // eventId field from the loaded session instead.
                if (activityType == ActivityType.MATCH) {
                    result = restService.setMatchParticipationStatus(
                            presentType, reasonId, this.entryId, userId);
                } else if (activityType == ActivityType.TRAINING_SESSION) {
                    result = restService.setSessionParticipationStatus(
                            presentType, reasonId, eventId, this.userId);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (S2SException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(BaseResponse result) {
            super.onPostExecute(result);
            try {
                if (result == null) {
                    String error = com.s2s.fm.entity.Error.getInstance().getMessage();
					Toast.makeText(getApplicationContext(), com.s2s.fm.entity.Error.getInstance().getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    // On success the rows are redrawn and the current tab recounted from local
                    // values, without a reload.
                    new SettingsManager(
                            MatchDetailsActivityCopy.this);

                    matchMembersArrayAdapter.notifyDataSetChanged();

                    if (currentTab == MembersSectionFragment.SelectedTab.PLAYER) {
                        fillStats(mPlayerMembers, true);
                    } else {
                        fillStats(mCoachMembers, false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

	@Override
	public void onParticipiationClick(View view, User user, int position) {

		// The players tab offers the minus option and the coaches tab does not. The chooser is
		// rebuilt before showPartChooser attaches its listener.
		if (currentTab == MembersSectionFragment.SelectedTab.PLAYER) {
			initQuickAction(true);
		} else if (currentTab == MembersSectionFragment.SelectedTab.COACH) {
			initQuickAction(false);
		}

		showPartChooser(view, user, position);
	}

	@Override
	public void onResponse(SmsQuota mSMSQueta) {

		// A quota of zero or less shows a toast; otherwise the send-via chooser opens, with PAST
		// while the isPlayed field is false.
		if (mSMSQueta.getMyTeamQuota().getQuota() <= 0) {

			Toast.makeText(
					getApplicationContext(),
					"Purchase SMSs via Teamly to fill up your SMS-account within Teamly",
					Toast.LENGTH_SHORT).show();
		} else {
			S2SApplication application = (S2SApplication) getApplication();
			if (activityType == ActivityType.MATCH) {
				UIUtils.showSendViaChooserDialog(this, entityId,
						GroupType.MATCH, mSelectedTeamName, application,
						SendHtmlMessage.MATCH, "" + entityId, ""
								+ mSelectedTeamId, !isPlayed ? GameType.PAST
								: GameType.FUTURE);
			} else if (activityType == ActivityType.TRAINING_SESSION) {
				UIUtils.showSendViaChooserDialog(this, eventId,
						GroupType.SESSION, mSelectedTeamName, application,
						SendHtmlMessage.TRAINING, ""
								+ currentTraining.getId(), "" + mSelectedTeamId,
						!isPlayed ? GameType.PAST : GameType.FUTURE);
			}
		}
	}

    private void showManageTimeDialog(String header, String mData) {
         Dialog dialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
         dialog.setContentView(R.layout.manage_time_dialog);
    }

    /**
     * Orders by answer as Y, NA, N, dash; Y against dash gives -1. Pairs not listed, including two
     * equal answers such as N and N, fall through to the comparator from the settings.
     */
    private class cComparator implements Comparator<User> {

		private Comparator<User> additionalComparator;

		public cComparator(SettingsManager sManager) {
			try {
				// If creating the settings comparator fails, the error is printed and the field
				// stays null.
				additionalComparator = sManager.createSortingComparator();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public int compare(User lhs, User rhs) {
			int innerResult = 0;

			Participation.PresentType lhsPartType = lhs.getParticipation().getPresentType();
			Participation.PresentType rhsPartType = rhs.getParticipation().getPresentType();

			if (lhsPartType == Participation.PresentType.Y && rhsPartType == Participation.PresentType.NA)
				return -1;
			else if (lhsPartType == Participation.PresentType.Y && rhsPartType == Participation.PresentType.N)
				return -1;
			else if (lhsPartType == Participation.PresentType.Y && rhsPartType == Participation.PresentType.dash)
				return -1;

			else if (lhsPartType == Participation.PresentType.NA && rhsPartType == Participation.PresentType.N)
				return -1;
			else if (lhsPartType == Participation.PresentType.NA && rhsPartType == Participation.PresentType.dash)
				return -1;

			else if (lhsPartType == Participation.PresentType.N && rhsPartType == Participation.PresentType.dash)
				return -1;

			else if (lhsPartType == Participation.PresentType.N && rhsPartType == Participation.PresentType.NA)
				return 1;
			else if (lhsPartType == Participation.PresentType.N && rhsPartType == Participation.PresentType.Y)
				return 1;

			else if (lhsPartType == Participation.PresentType.NA && rhsPartType == Participation.PresentType.Y)
				return 1;

			else if (lhsPartType == Participation.PresentType.dash && rhsPartType == Participation.PresentType.N)
				return 1;
			else if (lhsPartType == Participation.PresentType.dash && rhsPartType == Participation.PresentType.NA)
				return 1;
			else if (lhsPartType == Participation.PresentType.dash && rhsPartType == Participation.PresentType.Y)
				return 1;
			// OR with 0 returns the settings comparator's value unchanged.
			innerResult |= additionalComparator.compare(lhs, rhs);
			return innerResult;
		}
	}
}
