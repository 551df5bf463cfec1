/*
 * Shows one note's details and the participation status of its members, and lets permitted users
 * change statuses. onCreate reads a serialized Note, the entry id and a participation type from
 * the intent, binds views and sets first visibility and permission flags from that Note. Each
 * onStart that is not skipped runs DataLoadTask, which fetches the server copy of the note, fills
 * the player and coach lists, restores the selected tab, recounts the statistics and redraws the
 * login user's own status row. Status choices go through a QuickAction popup into
 * ParticipationTask. A "No" choice first opens a reason screen whose result returns in
 * onActivityResult. EventBus messages either reload the data through messageHandler or close the
 * screen when its entry is deleted.
 */
package com.s2s.fm.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Layout;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.s2s.fm.CoachCommentDetailsActivity;
import com.s2s.fm.CommentScreen;
import com.s2s.fm.LogBookActivity;
import com.s2s.fm.LoginActivity;
import com.s2s.fm.PhotoGridActivity;
import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.TaskResultData;
import com.s2s.fm.communication.RestService;
import com.s2s.fm.communication.S2SException;
import com.s2s.fm.entity.AccessibleRequestResult;
import com.s2s.fm.entity.ActivityType;
import com.s2s.fm.entity.BaseResponse;
import com.s2s.fm.entity.CopyOfNote;
import com.s2s.fm.entity.DeleteActivityEntity;
import com.s2s.fm.entity.EntryAccess;
import com.s2s.fm.entity.EventReport;
import com.s2s.fm.entity.EventTypes;
import com.s2s.fm.entity.Note;
import com.s2s.fm.entity.NoteInfoRequestResult;
import com.s2s.fm.entity.Participation;
import com.s2s.fm.entity.Role;
import com.s2s.fm.entity.User;
import com.s2s.fm.entity.messages.GameType;
import com.s2s.fm.entity.messages.GroupType;
import com.s2s.fm.entity.messages.SendHtmlMessage;
import com.s2s.fm.ui.MembersSectionFragment.SelectedTab;
import com.s2s.fm.ui.members.MatchMembersArrayAdapter;
import com.s2s.fm.ui.members.ParticipiationClickListener;
import com.s2s.fm.ui.quickaction.ActionItem;
import com.s2s.fm.ui.quickaction.ParticipationDialogClickListener;
import com.s2s.fm.ui.quickaction.QuickAction;
import com.s2s.fm.ui.view.LinearAdapterView;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Acts as listener for member rows, their status icons, its own buttons and the popup. Every popup
 * choice ends in onYesClicked, onNAClicked or onNoClicked, which are also the
 * ParticipiationClickListener callbacks.
 */
public class CopyNoteActivity extends FragmentActivity implements LinearAdapterView.OnItemClickListener<User>,
		ParticipiationClickListener, View.OnClickListener, ParticipationDialogClickListener{
	/**
	 * Intent extra keys read in onCreate. The entry id given under EXTRA_ENTRY_ID is used for
	 * requests until a successful load replaces it with the note id returned by the server.
	 */
	public static final String EXTRA_ENTRY_ID = "entry_id";

	public static final String NOTE = "note";
	public static final String PARTICIPATION = "participation";
	/**
	 * Tag for the Log.e calls made when a load fails.
	 */
	private static final String TAG = "NoteDetailsActivity";
	static final String CAN_SET_REGISTER = "can_register";

	static final String HIDE_LAYOUT = "hide_layout";
	
	/**
	 * REASON_CHOOSE_REQUEST_CODE is matched in onActivityResult. The three STATUS_PART_* values
	 * serve as popup action ids and must stay distinct, because the item listeners pick the status
	 * by comparing against them.
	 */
	public static final int REASON_CHOOSE_REQUEST_CODE = 1;
	public static final int STATUS_PART_YES = 1;
	public static final int STATUS_PART_NO = 0;
	public static final int STATUS_PART_NA = -1;

	/**
	 * Set from the load result: WRITE when the note's access value is 1, READ otherwise. It is
	 * then handed to the member adapter and to the compose-message list.
	 */
	private EntryAccess entryAccess;
	/**
	 * Set by removeProfileUser when the login user's id appears in a participation array. While it
	 * is null, the own-profile row and the member area stay hidden after a load.
	 */
	private User loginUserInMatch = null;
	private boolean mIsFuture = false;

	/**
	 * Receives the role of each participation array in which the login user was found. The set is
	 * only ever added to.
	 */
	private Set<Role> loginUserRoles = new HashSet<Role>();
	/**
	 * Holds the role of the last array in which the login user was found. Coaches are processed
	 * after players, so COACH wins when the user appears in both.
	 */
	private Role loginUserRoleInMatch = null;

	private TextView tvMatchShallParticipate;
	private TextView tvMatchShallNotParticipate;
	private TextView tvMatchShallNotSpecified;
	
	private TextView tvMatchNoInformation;
	private TextView tvMatchTotal;
	private TextView tvMatchTotalCaption;
	

	/**
	 * Tallies written by calc and reset at the start of each fillStats call; they only describe
	 * the list last passed to fillStats.
	 */
	private int shallParticipate = 0;
	private int shallNotSpecifiedParticipate = 0;
	private int shallNotParticipate = 0;
	private int noInformation = 0;

	private TextView tvNoteParticipantRatio;
	/**
	 * onStart reloads only while this is false. It turns true when a reason result arrives and
	 * false again when the comment or photo screen is opened.
	 */
	private boolean mIsReasonActivityCalled;
	/**
	 * Both flags are given by value to the adapter constructor in initList, so the adapter sees
	 * their values at that moment.
	 */
	private boolean mUserCanSetPlayers = false;
	private boolean mUserCanSeePlayersStatus = false;
	private TextView mParticipantTv;
	private LinearLayout mUserLayout;
	private QuickAction quickAction;
	/**
	 * The Note passed in the intent. Ownership, the canRegister value, the played flag and the own
	 * participation are read from it in onCreate and again after loads.
	 */
	private Note note;
	/**
	 * Filled from the PARTICIPATION extra when present and overwritten by the own-status popup
	 * choices.
	 */
	private Participation.PresentType presentType;
	private int entityId;
	private Context mContext;
	private TextView mNoteTimeTv;
	private TextView mNoteCommentTv;
	private TextView mOpenCommentTv;
	private TextView mDescriptionTv;
	private ImageView rightArrow;
	private ImageView mHiddenRightArrow;
	private ImageView ivMyMemberImg;
	private ImageView ivMyMemberStatus;
	private RelativeLayout llLoginUserProfile;
	private TextView mCommentPushTv;
	/**
	 * New-comment count from the "is_new_comment" extra. It drives the badge in the description
	 * dialog and is set to 0 once that dialog opens.
	 */
	private int numberOfCount = 0;
	private TextView mDescriptionNotificationTv;
	
	private LinearLayout mBottom_ll;
	private String mNoteDescription = "";
	/**
	 * Server copy of the note. It stays null until the first successful load; the comment-count
	 * click checks for that before using it.
	 */
	private CopyOfNote mCopyOfNote;
	private boolean isCoach;
	private TextView mCommentCount;
	private Object firstLine = "";
	private ImageButton groupMessage;
	private String mSubject = "";

	private LinearLayout hiddenll;
	private TextView mHideCommentTv;
	private boolean mHiddenLayoutListenerAdded;
	private LinearLayout hidden_tv_ll;
	private TextView mOpenCommentNotificationTv;
	private TextView mHiddenNotificationNotification;
	private LinearLayout llTabLayout;
	private LinearLayout mNoteRl;
	private TextView tvPhotosCount;

	private TextView tvNoteCoachwillSet;
	/**
	 * The list the adapter displays. It holds a copy of whichever of mPlayerMembers or
	 * mCoachMembers matches currentTab, so one position indexes both, and status changes write to
	 * both.
	 */
	private List<com.s2s.fm.entity.User> mMembers = new ArrayList<com.s2s.fm.entity.User>();
	private MatchMembersArrayAdapter matchMembersArrayAdapter;
	private LinearAdapterView<User> membersList;
	private Button btPlayers;
	private Button btCoaches;
	private SelectedTab currentTab = SelectedTab.PLAYER;
	private final List<User> mPlayerMembers = new ArrayList<User>();
	private final List<User> mCoachMembers = new ArrayList<User>();
	private S2SApplication application;
	/**
	 * Team context for the compose-message list. For TEAM notes the first published team is the
	 * selection and all published teams fill the arrays; for other notes the club id and name are
	 * used and the arrays are not filled.
	 */
	private String[] mTeamName;
	private String[] mTeamID;
	private String mSelectedTeamID;
	private String mSelectedTeamName;
	/**
	 * True only when the login user created the note, as checked by mUserIsOwner.
	 */
	private boolean mCanSetPresence;
	/**
	 * Set on each load: false when the server copy's canRegister is 0, true for any other value.
	 * loadMyProfile uses it to decide whether a player may still change their own status.
	 */
	private boolean mCanRegister;
	/**
	 * getExtras() must be non-null and NOTE must hold a Note, since both are dereferenced
	 * directly. The flags set here come from the intent's Note; DataLoadTask recomputes most of
	 * them from the server copy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.note_detail);

		mContext = this;
		note = (Note) getIntent().getExtras().getSerializable(NOTE);
		numberOfCount = getIntent().getExtras().getInt("is_new_comment");
		entityId = getIntent().getExtras().getInt(EXTRA_ENTRY_ID);
		String pt = getIntent().getExtras().getString(PARTICIPATION);
		// The type is parsed only for a non-empty string. Enum valueOf throws
		// IllegalArgumentException for a name that is not a constant of the enum.
		if (pt != null&& !TextUtils.isEmpty(pt)) {
			presentType = Participation.PresentType.valueOf(pt);
		}
		
		TextView titleTv = (TextView) findViewById(R.id.note_date);
		hiddenll = (LinearLayout)findViewById(R.id.hidden_ll);
		hidden_tv_ll = (LinearLayout) findViewById(R.id.hidden_tv_ll);
		mHideCommentTv = (TextView) findViewById(R.id.note_hide_comment_tv);
		mHiddenNotificationNotification = (TextView) findViewById(R.id.note_hide_comment_notification);
		tvPhotosCount = (TextView)findViewById(R.id.photosCount);
		mOpenCommentTv = (TextView) findViewById(R.id.note_open_comment_tv);
		mNoteRl = (LinearLayout) findViewById(R.id.note_rl);
		mOpenCommentNotificationTv = (TextView) findViewById(R.id.note_open_comment_notification);
		mDescriptionNotificationTv = (TextView) findViewById(R.id.note_des_notification_tv);
		mCommentPushTv = (TextView) findViewById(R.id.note_comment_notification_tv);
		mCommentCount = (TextView) findViewById(R.id.comment_count);
		mNoteTimeTv = (TextView) findViewById(R.id.note_time);
		rightArrow = (ImageView) findViewById(R.id.right_arrow);
		mHiddenRightArrow = (ImageView) findViewById(R.id.hidden_right_arrow);
		mNoteCommentTv = (TextView) findViewById(R.id.note_tv);
		mParticipantTv = (TextView) findViewById(R.id.paticipantTv);
		mDescriptionTv = (TextView) findViewById(R.id.description_btn);
		
		// Builds a " - " suffix from the end time only when one is present.
		if (note.getEndTime()!= null && note.getEndTime().length()>0) {
			firstLine = " - "+note.getEndTime();
		}
		TextView titleTv2 = (TextView) findViewById(R.id.note_title);
		titleTv.setText(note.getTitle());
		llTabLayout = (LinearLayout)findViewById(R.id.tab_ll);
		ivMyMemberImg = (ImageView) findViewById(R.id.memberImg);
		tvMyMemberName = (TextView) findViewById(R.id.memberName);
		tvMyMemberDescription = (TextView) findViewById(R.id.memberDescription);
		
		mBottom_ll = (LinearLayout)findViewById(R.id.bottom_detail_ll);
		tvMatchShallParticipate = (TextView) findViewById(R.id.matchShallParticipate);
		tvMatchShallNotParticipate = (TextView) findViewById(R.id.matchShallNotParticipate);
		
		tvMatchShallNotSpecified = (TextView) findViewById(R.id.matchShallNotSpecified);
		tvNoteParticipantRatio = (TextView) findViewById(R.id.participant_ratio);
		tvMatchNoInformation = (TextView) findViewById(R.id.matchNoInformation);
		tvMatchTotal = (TextView) findViewById(R.id.matchTotalPlayers);
		tvMatchTotalCaption = (TextView) findViewById(R.id.matchTotalCaption);
		tvNoteCoachwillSet = (TextView) findViewById(R.id.player_info_tv);
		mUserLayout = (LinearLayout) findViewById(R.id.userDetail_ll);
		ivMyMemberStatus = (ImageView) findViewById(R.id.memberStatus);
		llLoginUserProfile = (RelativeLayout) findViewById(R.id.loginUserProfile);
		llLoginUserProfile.setOnClickListener(this);

		btPlayers = (Button) findViewById(R.id.playersButton);
		btCoaches = (Button) findViewById(R.id.coachesButton);
		


		btPlayers.setOnClickListener(this);
		btCoaches.setOnClickListener(this);
		mCommentCount.setOnClickListener(this);
		mDescriptionTv.setOnClickListener(this);
		tvPhotosCount.setOnClickListener(this);
		application = (S2SApplication) getApplication();
		// The role here is the application-level role of the session, not the role the user holds
		// in this note.
		boolean isCoach = application.getUserSession().getAppalicationAccess().getRole() == Role.COACH;
		this.isCoach = isCoach;
		
		// Non-coaches never see the hidden-comment sections. For coaches they start visible and
		// are shown or hidden again by each load, depending on whether hidden text exists.
		if(!this.isCoach){
			hiddenll.setVisibility(View.GONE);
			hidden_tv_ll.setVisibility(View.GONE);
		}
		// The compose button is looked up only for coaches. For everyone else groupMessage stays
		// null, and the load checks for that before touching it.
		if (this.isCoach) {
			groupMessage = (ImageButton) findViewById(R.id.compose);
			groupMessage.setVisibility(View.VISIBLE);
			groupMessage.setOnClickListener(mComposeMessageButtonClickListener);
		}
		mCanSetPresence = mUserIsOwner(note.getCreaterId());
		// canRegister takes the values 0, 1 and 2 here. For the owner with 0, the "coach will set"
		// text appears only when the note is marked played.
		if(note.getCanRegister() == 0 && mCanSetPresence){
			tvNoteCoachwillSet.setVisibility(note.getIsPlayed() ? View.VISIBLE : View.GONE);
		}
		Participation mParticipation = note.getParticipation();
		// For non-owners the same text follows the played flag when registration is 0 or 2 or
		// their own status is dash. note.getParticipation() must not be null.
		if((note.getCanRegister() == 2 || note.getCanRegister() == 0 || mParticipation.getPresentType() == Participation.PresentType.dash) && !mCanSetPresence){
			tvNoteCoachwillSet.setVisibility(note.getIsPlayed() ? View.VISIBLE : View.GONE);
		}
		mUserCanSeePlayersStatus = true;
		// The owner gets a clickable own-status icon for canRegister 2 and also for 1, because the
		// inner owner test repeats mCanSetPresence. Every other case removes the listener.
		if(mCanSetPresence && note.getCanRegister() == 2){
			ivMyMemberStatus.setOnClickListener(this);
			mUserCanSetPlayers = true;
			
		}else if(mCanSetPresence && note.getCanRegister() == 1){
			if (mUserIsOwner(note.getCreaterId())) {
				ivMyMemberStatus.setOnClickListener(this);
				mUserCanSetPlayers = true;
			}else {
				mUserCanSetPlayers = false;
				ivMyMemberStatus.setOnClickListener(null);
			}
		}else{
			mUserCanSetPlayers = false;
			ivMyMemberStatus.setOnClickListener(null);
		}
		mBottom_ll.setVisibility(mCanSetPresence ? View.VISIBLE : View.GONE);
		// Must run after the flags above are set, because the adapter receives them by value.
		initList();
		// The popup is rebuilt here from the session role: coaches get the dash item and players
		// do not.
		boolean usercomewithrole = ((S2SApplication) getApplication()).getUserSession().getAppalicationAccess().getRole() == Role.COACH;
		if (usercomewithrole) {
			initQuickAction(true);
		} else {
			initQuickAction(false);
		}
		// Runs on every layout pass, so the arrow follows the text set by each later load. It
		// shows only while the open comment is cut off with an ellipsis.
		mOpenCommentTv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				rightArrow.setVisibility(isTextViewElipzised(mOpenCommentTv)?View.VISIBLE:View.GONE);
				
			}
		});
		// The full comment screen opens only when the text is truncated; a click on fully visible
		// text does nothing.
		mOpenCommentTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isTextViewElipzised(mOpenCommentTv)) {
					Intent mIntent = new Intent(CopyNoteActivity.this, CoachCommentDetailsActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putString("coach_comment", mOpenCommentTv.getText().toString());
					mBundle.putString("coach_comment_type", "note");
					mIntent.putExtras(mBundle);
					startActivity(mIntent);
				}
			}
		});
		
	
	}

	/**
	 * Compares the session's login user id with the given id, such as the note creator's id.
	 */
	private boolean mUserIsOwner(int mUserId) {
		return (application.getUserSession().getLoginUser().getId() == mUserId) ? true : false;

	}

	/**
	 * Builds a new popup on every call and drops the old one. Action ids are the STATUS_PART_*
	 * constants that the click listeners test. The dash item (STATUS_PART_NA) is added between Yes
	 * and No only when isCoach is true.
	 */
	private void initQuickAction(boolean isCoach) {
		this.quickAction = new QuickAction(this, 0);
		ActionItem presentAI = new ActionItem(STATUS_PART_YES, getString(R.string.yes), getResources().getDrawable(R.drawable.yes_selector));
		this.quickAction.addActionItem(presentAI);
		S2SApplication app = (S2SApplication) getApplication().getApplicationContext();
		if (isCoach) { 
			ActionItem naAI = new ActionItem(STATUS_PART_NA, "", getResources().getDrawable(R.drawable.minus_selector));
			this.quickAction.addActionItem(naAI);
		}else {
			quickAction.hideDescVisiblity();
		}
		
		ActionItem absentAI = new ActionItem(STATUS_PART_NO, getString(R.string.no), getResources().getDrawable(R.drawable.no_selector));
		this.quickAction.addActionItem(absentAI);
	}

	/**
	 * The adapter wraps mMembers itself, so later clear and addAll calls on mMembers followed by
	 * notifyDataSetChanged are what refresh the rows.
	 */
	private void initList() {
		matchMembersArrayAdapter = new MatchMembersArrayAdapter(this, R.layout.match_team_item, mMembers, this, mIsFuture, mUserCanSetPlayers,
				mUserCanSeePlayersStatus,isCoach, false,ActivityType.NOTE,true);
		membersList = (LinearAdapterView<User>) findViewById(R.id.membersList);
		membersList.setOnItemClickListener(this);
		membersList.setAdapter(matchMembersArrayAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * REASON_CHOOSE_REQUEST_CODE is the one onNoClicked passes to startActivityForResult. A position of -1
	 * marks the logged-in user's own status row from showPartMemberChooser; any other value
	 * indexes both the current tab list and mMembers.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result from the reason screen is handled. A cancelled reason screen sends
		// nothing and touches no list.
		if (requestCode == REASON_CHOOSE_REQUEST_CODE && resultCode == FragmentActivity.RESULT_OK) {
			mIsReasonActivityCalled = true;
			
			int reasonId = data.getExtras().getInt("extra_reason_id");
			 // The member is read from the "extra_user" result extra, so the request targets that
			 // member's id, whichever row was tapped.
			 User member = (User)data.getExtras().getSerializable("extra_user");
			int posId = data.getExtras().getInt("extra_position_id");
			// For a list row, the reason id is written to the current tab's list and to mMembers
			// at the same position.
			if (posId != -1) {
				if (currentTab == SelectedTab.PLAYER) {
					mPlayerMembers.get(posId).getParticipation().setReasonId(reasonId);
				}else {
					mCoachMembers.get(posId).getParticipation().setReasonId(reasonId);
				}
				mMembers.get(posId).getParticipation().setReasonId(reasonId);
			}else {
				application.getUserSession().getAppalicationAccess().getRole();
				// For the own row, the status is set to N locally and the profile row is redrawn
				// before the request goes out.
				loginUserInMatch.getParticipation().setPresentType(Participation.PresentType.N);
				loginUserInMatch.getParticipation().setReasonId(reasonId);
				loadMyProfile();
			}
			 
			// The request always carries status N with the chosen reason, for the current
			// entityId.
			new ParticipationTask(Participation.PresentType.N, reasonId,	entityId,member.getId()).execute();
		}
	}
	
	/**
	 * Reports whether the last laid-out line has ellipsized characters. When there is no layout
	 * yet or it has no lines, the result is false, so calls made before the first measure return
	 * false.
	 */
	private boolean isTextViewElipzised(TextView mTextView){
		boolean isElipzised = false;
		  Layout layout = mTextView.getLayout();
		  if ( layout != null )
		  {
		    int lines = layout.getLineCount();
		    if ( lines > 0 )
		      if ( layout.getEllipsisCount(lines-1) > 0 )
		        isElipzised = true;
		  }
		return isElipzised;
	}
	
	/**
	 * True only when the date lies strictly after the current time.
	 */
	private boolean isFutureItem(Date date) {
		Date now = new Date();
		return now.before(date);
	}

	private TextView tvMyMemberName;
	private TextView tvMyMemberDescription;

	/**
	 * Counters are reset on every call, so the figures always reflect only the list passed in. The
	 * login user is counted again when its role in the match matches the players flag and it is
	 * not already in the list.
	 */
	private void fillStats(List<User> participations, boolean players) {
		shallParticipate = 0;
		shallNotParticipate = 0;
		noInformation = 0;
		shallNotSpecifiedParticipate = 0;
		for (final User u : participations) {
			this.calc(u);
		}
		
		if (((loginUserRoleInMatch == Role.PLAYER && players)
				|| (loginUserRoleInMatch == Role.COACH && !players)) && !participations.contains(loginUserInMatch)) {
			this.calc(loginUserInMatch);
		}
		this.tvMatchTotalCaption.setText(getString(players ? R.string.match_total_payers : R.string.match_total_coaches));
		tvMatchShallParticipate.setText(""+this.shallParticipate);	
		tvMatchShallNotParticipate.setText("" + this.shallNotParticipate);
		
		
		tvMatchNoInformation.setText("" + this.noInformation);
		
		tvMatchShallNotSpecified.setText(""+this.shallNotSpecifiedParticipate);
		
		// total counts every member; points leaves out dash. For example, 3 Y, 1 N, 1 unknown and
		// 2 dash give total 7 and points 5, so participation is 3*100/5 = 60%.
		int total = shallNotSpecifiedParticipate+ shallParticipate + shallNotParticipate+noInformation;
		int points = shallParticipate + shallNotParticipate+noInformation;
		// Avoids dividing by zero when every counted member is dash or the list is empty.
		if (points == 0) {
			mParticipantTv.setText(mContext.getResources().getString(R.string.participation)+" ("+0+"%)");
		}else{
			mParticipantTv.setText(mContext.getResources().getString(R.string.participation)+" ("+getScorePercent(shallParticipate, points)+"%)");
		}
		tvMatchTotal.setText("" + total);
	}
	
	/**
	 * Integer division truncates the result. For example, 2 of 3 gives 200/3 = 66.
	 */
	private int getScorePercent(int questions, int correctAnswers) {
		return (questions * 100) / (correctAnswers);
    }

	/**
	 * Any type other than N, Y or dash, NA included, is counted as no information.
	 * u.getParticipation() must not be null.
	 */
	private void calc(final User u) {
		Participation.PresentType presentType = u.getParticipation().getPresentType();
		if (presentType == Participation.PresentType.N) {
			shallNotParticipate += 1;
		} else if (presentType == Participation.PresentType.Y) {
			shallParticipate += 1;
		} else if (presentType == Participation.PresentType.dash) {
			shallNotSpecifiedParticipate += 1;
		} else {
			noInformation += 1;
		}
	}

	/**
	 * Returns every user of the array, in order; the login user is kept too. When the login user
	 * is met, its user object and the given role are recorded in the match fields.
	 */
	private List<com.s2s.fm.entity.User> removeProfileUser(com.s2s.fm.entity.User[] in, Role role) {
		User loginUser = getLoginUser();

		List<com.s2s.fm.entity.User> out = new ArrayList<com.s2s.fm.entity.User>();
		
		for (final com.s2s.fm.entity.User u : in) {
			if (u.getId() != loginUser.getId()) {
				out.add(u);
			} else {
				out.add(u);
				loginUserRoleInMatch = role;
				loginUserInMatch = u;
				loginUserRoles.add(role);
			}
		}
		return out;
	}

	/**
	 * The position indexes mMembers, which mirrors the current tab, and opens that member's
	 * details screen.
	 */
	@Override
	public void onItemClick(LinearAdapterView<User> parent, View view, int position) {
		com.s2s.fm.entity.User member = mMembers.get(position);
		Intent intent = new Intent();
		startMemberDetails(member, intent);
		startActivity(intent);
	}

	@Override
	public void onParticipiationClick(View view, final User user, final int position) {
		// Rebuilds the popup first, so the players tab offers the dash item and the coaches tab
		// does not.
		if (currentTab == SelectedTab.PLAYER) {
			initQuickAction(true);
		}else if (currentTab == SelectedTab.COACH) {
			initQuickAction(false);
		}
		showPartChooser(view, user, position);

	}

	/**
	 * Each choice sends the request first, then writes the new status into the current tab's list,
	 * recounts the statistics and updates mMembers at the same position. For No, the row shows N
	 * at once while the request waits for the reason screen.
	 */
	private void showPartChooser(View view, final User user, final int position) {
		quickAction
				.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

					@Override
					public void onItemClick(QuickAction source, int pos,
							int actionId) {
						if (actionId == STATUS_PART_YES) {
							onYesClicked(user, position);
							if (currentTab == SelectedTab.PLAYER) {
								mPlayerMembers.get(position).getParticipation().setPresentType(Participation.PresentType.Y);
								fillStats(mPlayerMembers, true);
							}else {

								mCoachMembers.get(position).getParticipation().setPresentType(Participation.PresentType.Y);
								fillStats(mCoachMembers, false);
							}
							mMembers.get(position).getParticipation().setPresentType(Participation.PresentType.Y);

						} else if (actionId == STATUS_PART_NA) {
							onNAClicked(user, position);
							if (currentTab == SelectedTab.PLAYER) {
								mPlayerMembers.get(position).getParticipation().setPresentType(Participation.PresentType.dash);
								fillStats(mPlayerMembers, true);
							}else {
								mCoachMembers.get(position).getParticipation().setPresentType(Participation.PresentType.dash);
								fillStats(mCoachMembers, false);
							}
							mMembers.get(position).getParticipation().setPresentType(Participation.PresentType.dash);
						} else if (actionId == STATUS_PART_NO) {
							onNoClicked(user, position);
							if (currentTab == SelectedTab.PLAYER) {
								mPlayerMembers.get(position).getParticipation().setPresentType(Participation.PresentType.N);
								fillStats(mPlayerMembers, true);
							}else {
								mCoachMembers.get(position).getParticipation().setPresentType(Participation.PresentType.N);
								fillStats(mCoachMembers, false);
							}
							mMembers.get(position).getParticipation().setPresentType(Participation.PresentType.N);
						}

					}
				});

		// A 16dp offset converted to pixels. For example, a density of 2.0 gives 32 px.
		float a = getResources().getDisplayMetrics().density * 16f;

		quickAction.show(view.findViewById(R.id.memberStatus), a);

	}

	@Override
	public void onClick(View view) {
		// Switching tabs copies the chosen list into mMembers, restyles the two buttons and
		// recounts the statistics for that list.
		if (view.getId() == R.id.playersButton) {
			currentTab = SelectedTab.PLAYER;
			mMembers.clear();
			mMembers.addAll(mPlayerMembers);
			matchMembersArrayAdapter.notifyDataSetChanged();
			drawPlayersButton();
			fillStats(mPlayerMembers, true);
			initQuickAction(true);
		} else if (view.getId() == R.id.coachesButton) {
			initQuickAction(false);
			currentTab = SelectedTab.COACH;
			mMembers.clear();
			mMembers.addAll(mCoachMembers);
			matchMembersArrayAdapter.notifyDataSetChanged();
			drawCoachesButton();
			fillStats(mCoachMembers, false);
		} else if (view.getId() == R.id.memberStatus) {
			initQuickAction(false);
			if (loginUserRoleInMatch == Role.PLAYER) {
				showPartMemberChooser(view, loginUserInMatch,-1);
			} else if (loginUserRoleInMatch == Role.COACH) {
				showPartMemberChooser(view,	loginUserInMatch,-1);
			}
		}else if (view.getId() == R.id.comment_count && mCopyOfNote != null) {
			mIsReasonActivityCalled = false;
			// Needs mCopyOfNote from a completed load; a click before that is ignored.
			startActivity(CommentScreen.getIntent(mContext, "OTHER_ACTIVITY", mCopyOfNote.getId()+"",mCopyOfNote.getmSkey()+""));
		}
		else if (view.getId() ==R.id.description_btn) {
			showAddCommentDialog();
		}
		else if (view.getId() ==R.id.photosCount) {
			mIsReasonActivityCalled = false;
			Intent intent = new Intent(this, PhotoGridActivity.class);
			intent.putExtra("entry_type", ActivityType.NOTE);
			// For TEAM notes the photo grid gets the entry id plus the published team ids and
			// names. For other notes the club id is sent as entry_id instead.
			if (mCopyOfNote.getmType().equalsIgnoreCase("TEAM")) {
				intent.putExtra("entry_id", entityId);
				intent.putExtra("note_ids", mCopyOfNote.getPublish_for_teams());
				intent.putExtra("team_name", mCopyOfNote.getPublish_for_team_names());
				intent.putExtra("entry_type", ActivityType.NOTE);
				intent.putExtra("note_type", "TEAM");
			}else {
				intent.putExtra("note_type", "CLUB");
				intent.putExtra("entry_id", mCopyOfNote.getClubId());
				intent.putExtra("team_name", mCopyOfNote.getClubName());
			}
			startActivity(intent);
		}
	}

	/**
	 * The position passed in is -1, which sends a reason result down the own-row branch of
	 * onActivityResult. Yes and dash update the own participation and redraw the row at once; No
	 * changes nothing locally until the reason result arrives.
	 */
	private void showPartMemberChooser(View view, final User user, final int position) {
		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				if (actionId == STATUS_PART_YES) {
					presentType = Participation.PresentType.Y;
					onYesClicked(user, position);
					loginUserInMatch.getParticipation().setPresentType(presentType);
					loadMyProfile();
				} else if (actionId == STATUS_PART_NA) {
					// The presentType field becomes NA while the participation itself is set to
					// dash.
					presentType = Participation.PresentType.NA;
					onNAClicked(user, position);
					loginUserInMatch.getParticipation().setPresentType(Participation.PresentType.dash);
					loadMyProfile();
				} else if (actionId == STATUS_PART_NO) {
					presentType = Participation.PresentType.N;
					onNoClicked(user,position);
				}
			}
		});
		float dp = getResources().getDisplayMetrics().density * 16f;
		quickAction.show(view, dp);
	}

	/**
	 * Only fills the given intent with the target screen and the member; the caller starts it.
	 */
	protected void startMemberDetails(final com.s2s.fm.entity.User member, Intent intent) {
		intent.setClass(CopyNoteActivity.this, MemberDetailsActivity.class);
		intent.putExtra("EXTRA_USER", member);

	}

	/**
	 * Marks the players button as selected (blue, white text) and the coaches button as
	 * unselected.
	 */
	private void drawPlayersButton() {
		S2SApplication app = (S2SApplication) getApplication();
		
		btPlayers.setBackgroundResource(R.drawable.blue_filter_left_shape_button);
		btPlayers.setTextColor(getResources().getColor(R.color.members_filter_button_white));

		btCoaches.setBackgroundResource(R.drawable.gray_filter_right_shape_button);
		btCoaches.setTextColor(getResources().getColor(R.color.members_filter_button_stroke));
	}

	private void drawCoachesButton() {
		btPlayers.setBackgroundResource(R.drawable.gray_filter_left_shape_button);
		btPlayers.setTextColor(getResources().getColor(R.color.members_filter_button_stroke));

		btCoaches.setBackgroundResource(R.drawable.blue_filter_right_shape_button);
		btCoaches.setTextColor(getResources().getColor(R.color.members_filter_button_white));
	}

	/**
	 * Builds an event report from the member id, the limit, the event type and the name as "First
	 * Last".
	 */
	protected void startLogBook(final com.s2s.fm.entity.User member, Intent intent, EventTypes eventType, int eventLimit) {
		intent.setClass(CopyNoteActivity.this, LogBookActivity.class);
		EventReport eReport = new EventReport(member.getId(), eventLimit, eventType, (member.getFirstName() + " " + member.getLastName()));
		intent.putExtra("event_report", eReport);
	}

	private com.s2s.fm.entity.User getLoginUser() {
		return ((S2SApplication) this.getApplication()).getUserSession().getLoginUser();
	}

	/**
	 * A Yes change never carries a reason, so 0 is sent; position is not used.
	 */
	@Override
	public void onYesClicked(User user, int position) {
		new ParticipationTask(Participation.PresentType.Y, 0, entityId,	user.getId()).execute();
	}

	@Override
	public void onNAClicked(User user, int position) {
		new ParticipationTask(Participation.PresentType.dash, 0, entityId, user.getId()).execute();
	}
	

	/**
	 * Passes the member's current reason id so the chooser can show it, and passes the position so
	 * the result can find the row again.
	 */
	@Override
	public void onNoClicked(User user, int position) {
		Intent i = new Intent(CopyNoteActivity.this, ReasonChooseActivity.class);

		i.putExtra("extra_reason_id", user.getParticipation().getReasonId());
		i.putExtra("extra_user", user);
		i.putExtra("extra_position_id", position);
		startActivityForResult(i, REASON_CHOOSE_REQUEST_CODE);
	}

	@Override
	protected void onStart() {
		// Skipped while a reason result has been received, so the status just chosen is not
		// replaced by a reload.
		if(!mIsReasonActivityCalled){
			this.loadData(false);
			mIsReasonActivityCalled = false;
		}
		
		// Registering here and unregistering in onStop limits event delivery to the time the
		// screen is started. An IllegalArgumentException from either call is caught.
		try {
		    EventBus.getDefault().register(this);
		}
		catch (IllegalArgumentException e) {
		}
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
		try {
		    EventBus.getDefault().unregister(this);
		}
		catch (IllegalArgumentException e) {
		}
		
	}
	/**
	 * Both "update" and "ACTIVITY_DELETED" (case-insensitive) post message 1 from a new thread.
	 * messageHandler was created on the main thread, so loadData and its AsyncTask execute run
	 * there.
	 */
	public void onEvent(String mUpdate){
		if (mUpdate.equalsIgnoreCase("update")) {
			new Thread(){
				public void run() {
					messageHandler.sendEmptyMessage(1);
				};
			}.start();
		}else if (mUpdate.equalsIgnoreCase("ACTIVITY_DELETED")) {
			new Thread(){
				public void run() {
					messageHandler.sendEmptyMessage(1);
				};
			}.start();
		}
		
	}
	/**
	 * Closes the screen only when the deleted id equals entityId and the type is ACTIVITY_DELETED,
	 * ignoring case.
	 */
	public void onEvent(DeleteActivityEntity mDeleteActivityEntity){
		if (mDeleteActivityEntity.getmActivityId() ==entityId 
				&& mDeleteActivityEntity.getmActivityType().equalsIgnoreCase("ACTIVITY_DELETED")) {
			finish();
		}
		
	}
	
	
	/**
	 * Sends one participation change; its values are fixed at construction.
	 */
	private class ParticipationTask extends AsyncTask<Void, Void, BaseResponse> {

		private Participation.PresentType presentType;
		private int entryId;
		private int userId;
		private int reasonId;

		public ParticipationTask(Participation.PresentType presentType, int reasonId, int entryId, int userId) {
			this.presentType = presentType;
			this.reasonId = reasonId;
			this.entryId = entryId;
			this.userId = userId;

		}

		@Override
		protected BaseResponse doInBackground(Void... params) {

			S2SApplication app = (S2SApplication) getApplicationContext();
			RestService restService = app.getRestService();
			try {
				// The last argument is always sent as an empty string.
				return restService.setActivityParticipationStatus(presentType, reasonId, entryId, userId,"");
			} catch (IOException e) {
				e.printStackTrace();
			} catch (S2SException e) {
				e.printStackTrace();
			}
			// Either exception is printed and turned into a null result, which onPostExecute
			// reports with the shared error message.
			return null;
		}

		@Override
		protected void onPostExecute(BaseResponse _response) {
			super.onPostExecute(_response);
			if (_response == null) {
				Toast.makeText(getApplicationContext(), com.s2s.fm.entity.Error.getInstance().getMessage(), Toast.LENGTH_SHORT).show();
			} else {
				SettingsManager sm = new SettingsManager(CopyNoteActivity.this);

				// Refreshes the rows from the lists, which were already changed locally before the
				// request.
				matchMembersArrayAdapter.notifyDataSetChanged();
			}
		
		}
	}

	/**
	 * Fetches the note info for one entry id and rebuilds the screen from it. A progress dialog is
	 * shown in every case, whatever the background flag says.
	 */
	private class DataLoadTask extends AsyncTask<Void, Void, TaskResultData<AccessibleRequestResult>> {

		
		private LoginActivity.DimProgressDialog dialog;
		private final int entryId;
		private int mAccess;
		private boolean mIsBackground;

		public DataLoadTask(int entryId, boolean isBackground) {
			this.entryId = entryId;
			mIsBackground = isBackground;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new LoginActivity.DimProgressDialog(CopyNoteActivity.this);
			dialog.show();
		}

		@Override
		protected TaskResultData<AccessibleRequestResult> doInBackground(Void... params) {

			TaskResultData<AccessibleRequestResult> retVal = new TaskResultData<AccessibleRequestResult>();

			S2SApplication app = (S2SApplication) getApplicationContext();

			RestService restService = app.getRestService();
			
			try {
				// The result holds either the value or the exception. Only S2SException and
				// IOException are captured; any other exception is not caught here.
				retVal.setValue(restService.getNoteInfo(entryId));
			} catch (S2SException e) {
				retVal.setException(e);
			} catch (IOException e) {
				retVal.setException(e);
			}

			return retVal;
		}

		/**
		 * The progress dialog is dismissed before the result is checked, so it closes on failure
		 * too. On failure a log entry is written, an error message is shown and the screen keeps
		 * its previous content.
		 */
		@Override
		protected void onPostExecute(TaskResultData<AccessibleRequestResult> result) {
			super.onPostExecute(result);
			dialog.dismiss();
			Exception ex = result.getException();
			if (ex == null) {
				entryAccess = result.getValue().getAccess();
				com.s2s.fm.entity.User[] playerUsers = ((NoteInfoRequestResult) result.getValue()).getNote().getParticipations().getPlayerUsers();
				com.s2s.fm.entity.User[] coachUsers = ((NoteInfoRequestResult) result.getValue()).getNote().getParticipations().getCoachUsers();
				// From here on, requests use the note id returned by the server.
				entityId = ((NoteInfoRequestResult) result.getValue()).getNote().getId();
				
				mIsFuture = isFutureItem( ((NoteInfoRequestResult) result.getValue()).getNote().getWhen());
				mAccess = ((NoteInfoRequestResult) result.getValue()).getNote().getmEntryAccess();
				// Any value other than 0, that is 1 or 2, makes registration possible.
				mCanRegister  = ((NoteInfoRequestResult) result.getValue()).getNote().getCanRegister()==0?false:true;
				String mNoteTime = "";
				if (((NoteInfoRequestResult) result.getValue()).getNote().getNote_decoded() != null) {
					// Newlines become <br/>, then one pair of breaks is collapsed. For example,
					// "a\n\n\nb" becomes "a<br/><br/><br/>b", then "a<br/><br/>b".
					mNoteTime = ((NoteInfoRequestResult) result.getValue()).getNote().getNote_decoded().replace("\n", "<br/>");
				}
				mNoteTimeTv.setText(Html.fromHtml(mNoteTime.replaceAll("<br/><br/>", "<br/>")));
				// Carriage returns are dropped and newlines become breaks; the result is kept for
				// the description dialog. getmDescription() must not be null.
				mNoteDescription = ((NoteInfoRequestResult) result.getValue()).getNote().getmDescription().replaceAll("\r", "").replaceAll("\n", "<br/>");
				mCopyOfNote = ((NoteInfoRequestResult) result.getValue()).getNote();
				// All three lists are emptied so that a reload does not append duplicates.
				mPlayerMembers.clear();
				mCoachMembers.clear();
				mMembers.clear();
				User loginUser =  getLoginUser();
				for (User user : playerUsers) {
					if(loginUser.getId() == user.getId()){
						break;
					}
				}
				tvPhotosCount.setText(""+mCopyOfNote.getPhotosCount());
				if (mCopyOfNote.getmType().equalsIgnoreCase("TEAM")) {
					// Requires at least one published team. The ids are also copied as strings for
					// the compose-message list.
					mSelectedTeamID = ""+mCopyOfNote.getPublish_for_teams()[0];
					mSelectedTeamName = mCopyOfNote.getPublish_for_team_names()[0];
					mTeamName = mCopyOfNote.getPublish_for_team_names();
					mTeamID = new String[mCopyOfNote.getPublish_for_teams().length];
					for(int i=0;i<mCopyOfNote.getPublish_for_teams().length;i++){
						mTeamID[i] =  String.valueOf(mCopyOfNote.getPublish_for_teams()[i]);
					}
				}else {
					mSelectedTeamID = ""+mCopyOfNote.getClubId();
					mSelectedTeamName = mCopyOfNote.getClubName();
				}
				// Only hides the compose button for OWN notes; it is not shown again for other
				// types.
				if (mCopyOfNote.getmType().equalsIgnoreCase("OWN") && groupMessage != null) {
					groupMessage.setVisibility(View.INVISIBLE);
				}
				// The open-comment section shows only for non-empty text.
				if (mCopyOfNote.getOpenComments() != null && mCopyOfNote.getOpenComments().length()>0) {
					mOpenCommentTv.setVisibility(View.VISIBLE);
					mNoteCommentTv.setVisibility(View.VISIBLE);
					mNoteRl.setVisibility(View.VISIBLE);
				}else {
					mOpenCommentTv.setVisibility(View.GONE);
					mNoteCommentTv.setVisibility(View.GONE);
					mNoteRl.setVisibility(View.GONE);
				}
				
				// The subject is made of the title, the selected team or club name and the
				// formatted date in parentheses, for example "Training U12 (…)".
				mSubject = ((NoteInfoRequestResult) result.getValue()).getNote().getTitle()+" "+mSelectedTeamName+" ("+mCopyOfNote.getWhenF()+")";
				// Badges use INVISIBLE rather than GONE, so the layout keeps their space when the
				// count is zero.
				mDescriptionNotificationTv.setVisibility(mCopyOfNote.getmNoteDescriptionCount()>0 ? View.VISIBLE : View.INVISIBLE);
				mOpenCommentNotificationTv.setVisibility(mCopyOfNote.getmNotePushCount()>0 ? View.VISIBLE : View.INVISIBLE);
				mCommentCount.setText(""+mCopyOfNote.getmCommentCount());
				
				// Hidden comments show only for coaches and only when the text is non-empty.
				if (isCoach && mCopyOfNote.getHiddenComments()!=null && mCopyOfNote.getHiddenComments().length()>0) {
					
					mHiddenNotificationNotification.setVisibility(mCopyOfNote.getmPushHiddenCommentCount()>0 ? View.VISIBLE : View.INVISIBLE);
					hiddenll.setVisibility(View.VISIBLE);
					hidden_tv_ll.setVisibility(View.VISIBLE);
				}else {
					hiddenll.setVisibility(View.GONE);
					hidden_tv_ll.setVisibility(View.GONE);
				}
				mCommentPushTv.setVisibility(mCopyOfNote.getmPushCount()>0?View.VISIBLE : View.INVISIBLE);
					// Players go first and coaches second, so loginUserRoleInMatch ends up as
					// COACH when the user is in both arrays.
					mPlayerMembers.addAll(removeProfileUser(
							playerUsers,
							Role.PLAYER));
					mCoachMembers.addAll(removeProfileUser(
							coachUsers, Role.COACH));
					// When the coach list holds the login user, the first entry with that id is
					// removed. The user remains in the player list and in the own-profile row.
					if (mCoachMembers.contains(loginUserInMatch)) {
						for (int j = 0; j < mCoachMembers.size(); j++) {
							if (loginUser.getId() == mCoachMembers.get(j).getId()) {
								mCoachMembers.remove(j);
								break;
							}
						}
						
					}
				// An access value of 1 means WRITE; any other value makes the entry READ and hides
				// the whole member area.
				if(mAccess == 1) {
					entryAccess = EntryAccess.WRITE;
				}else{
					mParticipantTv.setVisibility(View.GONE);
					llTabLayout.setVisibility(View.GONE);
					membersList.setVisibility(View.GONE);
					mUserLayout.setVisibility(View.GONE);
					mBottom_ll.setVisibility(View.GONE);
					tvNoteCoachwillSet.setVisibility(View.GONE);
					entryAccess = EntryAccess.READ;
				}
				
				SettingsManager sm = new SettingsManager(CopyNoteActivity.this);

				// Sorting happens after the lists are filled and before mMembers is refilled, so
				// the display follows the sorted order.
				Collections.sort(mPlayerMembers, new cComparator(sm));
				Collections.sort(mCoachMembers, new cComparator(sm));

				mOpenCommentTv.setText(mCopyOfNote.getOpenComments());
				mHideCommentTv.setText(mCopyOfNote.getHiddenComments()!=null?mCopyOfNote.getHiddenComments():"");
				if (isCoach && mCopyOfNote.getHiddenComments()!=null) {
					// The flag ensures that repeated loads add only one layout listener. The click
					// listener below is simply replaced on every load.
					if (!mHiddenLayoutListenerAdded) {
					mHiddenLayoutListenerAdded = true;
					mHideCommentTv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						
						@Override
						public void onGlobalLayout() {
							mHiddenRightArrow.setVisibility(isTextViewElipzised(mHideCommentTv)?View.VISIBLE:View.GONE);
							
						}
					});
					}
					mHideCommentTv.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (isTextViewElipzised(mHideCommentTv)) {
								Intent mIntent = new Intent(CopyNoteActivity.this, CoachCommentDetailsActivity.class);
								Bundle mBundle = new Bundle();
								mBundle.putString("coach_comment", mHideCommentTv.getText().toString());
								mBundle.putString("coach_comment_type", "hidden");
								mIntent.putExtras(mBundle);
								startActivity(mIntent);
							}
						}
					});
				}
				
				matchMembersArrayAdapter.setEntryAccess(entryAccess);
				matchMembersArrayAdapter.setIsFutureEvent(mIsFuture);
				// An image is requested only for a non-empty filename, which is appended to the
				// session's image path.
				String memberPictureName = loginUserInMatch !=null ? loginUserInMatch.getPictureFilename() : "";
				S2SApplication app = (S2SApplication) getApplication();

				if ((memberPictureName != null) && (!memberPictureName.equals(""))) {
					app.getImageFether().loadImage(app.getUserSession().getPathes().getImages() + memberPictureName, ivMyMemberImg);
				}
				
				tvMyMemberName.setText(loginUserInMatch != null	? MatchMembersArrayAdapter.buildTitle(loginUserInMatch,true) : "");

				if (loginUserInMatch != null) {

					// Restores the tab that was selected before the reload, refills mMembers from
					// it and recounts the statistics.
					if (currentTab == SelectedTab.PLAYER) {
						drawPlayersButton();
						mMembers.addAll(mPlayerMembers);
						fillStats(mPlayerMembers, true);
						matchMembersArrayAdapter.notifyDataSetChanged();
						
						
					} else if (currentTab == SelectedTab.COACH) {
						drawCoachesButton();
						mMembers.addAll(mCoachMembers);
						fillStats(mCoachMembers, false);
						matchMembersArrayAdapter.notifyDataSetChanged();
					}
					boolean mUserIsOwner = mUserIsOwner((note.getCreaterId()));
					
					// The participant percentage from the intent's Note is shown only to the
					// owner.
					if (mUserIsOwner(note.getCreaterId())) {
						tvNoteParticipantRatio.setText(""+note.getmParticipantPercentage()); 
					}else {
						tvNoteParticipantRatio.setVisibility(View.GONE);
					}
					// For a non-owner in a future note with registration 1, a dash status is drawn
					// with the first flag false and the icon made unclickable; other statuses are
					// drawn with true.
					if(!mUserIsOwner&& note.getCanRegister() == 1  && mIsFuture){
						
						if (loginUserInMatch.getParticipation().getPresentType()==Participation.PresentType.dash) {
							MatchMembersArrayAdapter.handlePlayerParticipation(CopyNoteActivity.this, loginUserInMatch, ivMyMemberStatus, false,true);
							ivMyMemberStatus.setClickable(false);
						}else{
							MatchMembersArrayAdapter.handlePlayerParticipation(CopyNoteActivity.this, loginUserInMatch, ivMyMemberStatus, true,true);
						}
					}else {
						// An owner with registration 1 or 2 gets the editable drawing; every other
						// combination gets the read-only one with clicks off.
						if (mUserIsOwner && (note.getCanRegister() == 1 || note.getCanRegister() == 2)) {
							
							MatchMembersArrayAdapter.handlePlayerParticipation(CopyNoteActivity.this, loginUserInMatch, ivMyMemberStatus, true,true);
						}else {
							MatchMembersArrayAdapter.handlePlayerParticipation(CopyNoteActivity.this, loginUserInMatch, ivMyMemberStatus, false,true);
							ivMyMemberStatus.setClickable(false);
						}
					}
				} else {
					// Without a login user in the lists, the own row, the statistics, the tabs and
					// the list are hidden. The info text is shown unless access is 0.
					llLoginUserProfile.setVisibility(View.GONE);
					mBottom_ll.setVisibility(View.GONE);
					mParticipantTv.setVisibility(View.GONE);
					llTabLayout.setVisibility(View.GONE);
					membersList.setVisibility(View.GONE);
					tvNoteCoachwillSet.setVisibility(mAccess==0 ? View.GONE : View.VISIBLE);
					tvNoteCoachwillSet.setText(mContext.getResources().getString(R.string.this_activity_will_be_appear_in));
				}
				if (loginUserInMatch != null ) {
					String[] descs = getResources().getStringArray(R.array.player_postitions);
					MatchMembersArrayAdapter.applyDescription(CopyNoteActivity.this, loginUserInMatch,
							tvMyMemberDescription,false,descs);
				}
				
				// Repeats the onCreate visibility rules, this time with the server copy's
				// canRegister and played flag, and skips read-only entries.
				if (mCopyOfNote.getCanRegister() == 0 && mCanSetPresence && entryAccess!=EntryAccess.READ) {
					tvNoteCoachwillSet.setVisibility(mCopyOfNote.getIsPlayed() ? View.VISIBLE : View.GONE);
				}
				Participation mParticipation = note.getParticipation();
				if((note.getCanRegister() == 2 || mCopyOfNote.getCanRegister() == 0 || mParticipation.getPresentType() == Participation.PresentType.dash) && !mCanSetPresence && mAccess!=0){
					tvNoteCoachwillSet.setVisibility(mCopyOfNote.getIsPlayed() ?  View.VISIBLE : View.GONE);
				}
				mUserCanSeePlayersStatus = true;
				// Unlike onCreate, a non-owner also gets the click listener when registration is
				// 1. Owners get it for 1 or 2, and every other case removes it.
				if(mCanSetPresence && (mCopyOfNote.getCanRegister() == 1 || mCopyOfNote.getCanRegister() == 2)){
					
					ivMyMemberStatus.setOnClickListener(CopyNoteActivity.this);
					mUserCanSetPlayers = true;
				}else if(!mCanSetPresence && mCopyOfNote.getCanRegister() == 1){
					mUserCanSetPlayers = true;
					ivMyMemberStatus.setOnClickListener(CopyNoteActivity.this);
				}else{
					mUserCanSetPlayers = false;
					ivMyMemberStatus.setOnClickListener(null);
				}
			} else {
				// A network failure shows the connection dialog; a server error shows its message
				// as a toast.
				if (ex instanceof IOException) {
					Log.e(TAG, ex.getMessage(), ex);
					UIUtils.showConnectionErrorDialog(CopyNoteActivity.this);
				} else if (ex instanceof S2SException) {
					Log.e(TAG, ex.getMessage(), ex);
					Toast.makeText(getApplicationContext(), ((S2SException) ex).getErrorMessage(), Toast.LENGTH_SHORT).show();
				}
			}

		}

	}

	// Orders members by participation (Y, NA, N, dash), then by the configured sorting.
	private class cComparator implements Comparator<User> {

		/**
		 * Settles every pair the participation order does not decide, using the sorting configured
		 * in settings.
		 */
		private Comparator<User> additionalComparator;

		public cComparator(SettingsManager settingsManager) {
			additionalComparator = settingsManager.createSortingComparator();
		}

		@Override
		public int compare(User o1, User o2) {
			Participation.PresentType pres1 = o1.getParticipation().getPresentType();
			Participation.PresentType pres2 = o2.getParticipation().getPresentType();
			// For example, Y against N returns -1 and N against Y returns 1.
			if ((pres1 == Participation.PresentType.Y && pres2 == Participation.PresentType.NA) || 
				(pres1== Participation.PresentType.Y && pres2 == Participation.PresentType.N) ||
				(pres1 == Participation.PresentType.Y && pres2 == Participation.PresentType.dash) ||
				(pres1 == Participation.PresentType.NA && pres2 == Participation.PresentType.N) ||
				(pres1 == Participation.PresentType.NA && pres2 == Participation.PresentType.dash) ||
				(pres1 == Participation.PresentType.N && pres2 == Participation.PresentType.dash)) {
				return -1;
			}if ((pres1 == Participation.PresentType.N && pres2 == Participation.PresentType.NA) || 
				(pres1 == Participation.PresentType.N&& pres2 == Participation.PresentType.Y) ||
				(pres1 == Participation.PresentType.NA && pres2 == Participation.PresentType.Y) ||
				(pres1 == Participation.PresentType.dash && pres2 == Participation.PresentType.N) ||
				(pres1 == Participation.PresentType.dash && pres2 == Participation.PresentType.NA) ||
				(pres1 == Participation.PresentType.dash && pres2 == Participation.PresentType.Y)) {
				return 1;
			}

			// Equal types and any pairing not listed, including other types or null, fall through
			// to the settings comparator. OR with 0 leaves its value unchanged.
			int compareVal = 0;
			compareVal = additionalComparator.compare(o1, o2) | compareVal;
			return compareVal;
		}
	}
	
	Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			// Message 0 does nothing beyond fetching the application. Message 1 reloads in
			// background mode.
			if (msg.what == 0) {
				S2SApplication app = (S2SApplication) getApplication();
				
			} else if (msg.what == 1) {
				loadData(true);
			}
		}
	};
	
	
	View.OnClickListener mComposeMessageButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			((S2SApplication) getApplication()).getUserSession().getSelectedTeam();
			S2SApplication app = (S2SApplication) getApplication();
			// Uses the team selection, subject, team arrays and access computed by the last load.
			// mSelectedTeamID is parsed with Integer.parseInt.
			UIUtils.getBottomList(CopyNoteActivity.this, Integer.parseInt(mSelectedTeamID), GroupType.TEAM, mSelectedTeamName, app, SendHtmlMessage.OTHER_ACTIVITY, ""+entityId,mSelectedTeamID, GameType.NOCHANGE,mSubject , mTeamName, mTeamID,entryAccess);

		}
	};
	
	
	/**
	 * Starts a new task for each call. When offline, only the connection dialog is shown and no
	 * request is made.
	 */
	private void loadData(boolean isBackground) {
		if (isNetworkConnected()) {

			new DataLoadTask(entityId, isBackground).execute();
		} else {
			UIUtils.showConnectionErrorDialog(this);
		}
	}
	
	private boolean isNetworkConnected() {

		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// True only when an active network exists and reports itself connected.
		return (networkInfo != null) && networkInfo.isConnected();
	}
	

	/**
	 * Shows the stored description as HTML with clickable links in a translucent dialog. The
	 * new-comment badge reads numberOfCount before it is reset, then the description counter on
	 * mCopyOfNote, the local count and the badge on this screen are all cleared.
	 */
	private void showAddCommentDialog() {
		final Dialog mAddCommentDialog = new Dialog(CopyNoteActivity.this,android.R.style.Theme_Translucent_NoTitleBar);
		mAddCommentDialog.getWindow().getAttributes().windowAnimations = R.style.vertical_slide_animation;
		mAddCommentDialog.setContentView(R.layout.description_layout);
		mAddCommentDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		TextView mNoteDes = (TextView) mAddCommentDialog.findViewById(R.id.note_des_tv);
		TextView mNewCommentNotification = (TextView) mAddCommentDialog.findViewById(R.id.news_comments_notification_tv);
		mNewCommentNotification.setVisibility(numberOfCount>0 ? View.VISIBLE : View.INVISIBLE);
		mNoteDes.setClickable(true);
		mNoteDes.setMovementMethod(LinkMovementMethod.getInstance());
		mNoteDes.setText(android.text.Html.fromHtml(mNoteDescription));
		Button mOkButoon = (Button) mAddCommentDialog.findViewById(R.id.add_comment_button);
		mOkButoon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAddCommentDialog.dismiss();
			}
		});
		mCopyOfNote.setmNoteDescriptionCount(0);
		numberOfCount=0;
		mAddCommentDialog.show();
		mDescriptionNotificationTv.setVisibility(View.INVISIBLE);
	}

	/**
	 * Redraws the own row from loginUserInMatch and does nothing when it is null. role is 1 for
	 * coaches and 0 otherwise, taken from the session role.
	 */
	private void loadMyProfile() {
		if (loginUserInMatch != null) {
			S2SApplication app = (S2SApplication) getApplication();
			boolean isPlayed = false;
			if (note != null) {
				isPlayed = note.getIsPlayed();
			} else if (note != null) {
				isPlayed = note.getIsPlayed();
			}
			int role =0;
			if (app.getUserSession().getAppalicationAccess().getRole() == Role.COACH) {
				role = 1;
			}
			

			Participation p = loginUserInMatch.getParticipation();

			// A player whose note is past or closed to registration gets a read-only icon. A
			// player with dash status does too, while coaches always keep an editable icon.
			if (role == 0 && (!mIsFuture || !mCanRegister)) {
				MatchMembersArrayAdapter.handlePlayerParticipation(CopyNoteActivity.this, loginUserInMatch, ivMyMemberStatus, false,true);
				ivMyMemberStatus.setClickable(false);
			} else {
				if (p.getPresentType()==Participation.PresentType.dash && role == 0) {
					MatchMembersArrayAdapter.handlePlayerParticipation(CopyNoteActivity.this, loginUserInMatch, ivMyMemberStatus, false,true);
					ivMyMemberStatus.setClickable(false);
				} else {
					MatchMembersArrayAdapter.handlePlayerParticipation(CopyNoteActivity.this, loginUserInMatch, ivMyMemberStatus, true,true);
					ivMyMemberStatus.setClickable(true);
				}
			}
			// load image ...
			
			String loginUserInMacthImgName = loginUserInMatch.getPictureFilename();
			if ((loginUserInMacthImgName != null) && (!loginUserInMacthImgName.equals(""))) {
				app.getImageFether().loadImage(app.getUserSession().getPathes().getImages() + loginUserInMacthImgName, this.ivMyMemberImg);
			}			

			tvMyMemberName.setText(MatchMembersArrayAdapter.buildTitle(loginUserInMatch,true));

			String[] descs = getResources().getStringArray(R.array.player_postitions);
			MatchMembersArrayAdapter.applyDescription(CopyNoteActivity.this, loginUserInMatch,
					tvMyMemberDescription,false,descs);
			// The description that applyDescription set is blanked for a Y status.
			if(p.getPresentType()==Participation.PresentType.Y){
				tvMyMemberDescription.setText("");
			}
		}
	}
}
