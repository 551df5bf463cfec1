/*
 * Lists the players and coaches of one match or training session, shows answer counts, and lets
 * users set participation answers and open member details or logbooks. The constructor reads the
 * event's participant arrays into a player list and a coach list, each sorted by answer, and notes
 * where the login user appears. onViewCreated binds the views, sets visibility from role and event
 * flags, builds the adapter on mMembers and draws the current tab, which copies one list into
 * mMembers and recounts. Picking an answer updates the local lists and starts ParticipationTask, a
 * background REST call. A "no" answer first opens ReasonChooseActivity and is sent from
 * onActivityResult.
 */
package com.s2s.fm.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.s2s.fm.AreYouComingActivity;
import com.s2s.fm.QuickRegistrationActivity;
import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.communication.RestService;
import com.s2s.fm.communication.S2SException;
import com.s2s.fm.entity.ActivityType;
import com.s2s.fm.entity.BaseResponse;
import com.s2s.fm.entity.EntryAccess;
import com.s2s.fm.entity.EventTypes;
import com.s2s.fm.entity.InProgressPlayer;
import com.s2s.fm.entity.Match;
import com.s2s.fm.entity.MatchParticipant;
import com.s2s.fm.entity.MatchState;
import com.s2s.fm.entity.Participation;
import com.s2s.fm.entity.Role;
import com.s2s.fm.entity.S2SActivity;
import com.s2s.fm.entity.TrainingSessionInfo;
import com.s2s.fm.entity.User;
import com.s2s.fm.ui.MembersSectionFragment;
import com.s2s.fm.ui.NewMatchDetailsActivity;
import com.s2s.fm.ui.ReasonChooseActivity;
import com.s2s.fm.ui.SettingsManager;
import com.s2s.fm.ui.UIUtils;
import com.s2s.fm.ui.members.MatchMembersArrayAdapter;
import com.s2s.fm.ui.members.ParticipiationClickListener;
import com.s2s.fm.ui.quickaction.ActionItem;
import com.s2s.fm.ui.quickaction.ParticipationDialogClickListener;
import com.s2s.fm.ui.quickaction.QuickAction;
import com.s2s.fm.ui.view.LinearAdapterView;
import com.s2s.fm.utility.MatchDetailsBaseActivity;
import com.s2s.fm.utility.util.MatchUtils;
import com.s2s.fm.utility.util.file.MatchInProgressUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MatchMemberFragment extends MatchBaseFragment implements ParticipiationClickListener, LinearAdapterView.OnItemClickListener<User>, ParticipationDialogClickListener {
    /**
     * onActivityResult acts only on results that carry this request code, so it must match the
     * code passed by onNoClicked.
     */
    public static final int REASON_CHOOSE_REQUEST_CODE = 1;

    /**
     * This field is static, so every instance shares the selected tab and a new fragment opens on
     * whichever tab was chosen last.
     */
    private static MembersSectionFragment.SelectedTab currentTab = MembersSectionFragment.SelectedTab.PLAYER;

    /**
     * Created in iniitList over mMembers. Every tab switch and every answer change ends in
     * notifyDataSetChanged on it.
     */
    private MatchMembersArrayAdapter matchMembersArrayAdapter;
    private LinearLayout child_parent_ll;
    private LinearLayout main_parent_ll;
    private boolean mCanReg;
    NewMatchDetailsActivity newMatchDetailsActivity;
    private RelativeLayout llLoginUserProfile;

    private ImageView ivMyMemberImg;
    private ImageView ivMyMemberStatus;

    private RelativeLayout mQuickRegistration;
    private TextView tvMyMemberName;
    private TextView tvMyMemberDescription;

    private LinearLayout mTeamInfoLL;
    private Button btPlayers;
    private Button btCoaches;
    private RelativeLayout mOpenForRegistrationRl;
    private TextView tvOpenForRegistration;
    private TextView tvParticipation;
    private TextView tvMatchShallParticipate;
    private TextView tvMatchShallNotParticipate;
    private TextView tvMatchShallNotSpecified;
    private TextView tvMatchNoInformation;
    private TextView tvMatchTotal;
    private TextView tvMatchTotalCaption;
    private TextView mGetUserSListIV;
    private TextView tvAreYouComing;

    private LinearAdapterView<User> membersList;

    /**
     * Set by removeProfileUser when the login user's id is found among the participants, and null
     * otherwise. Players are scanned before coaches, so a user in both arrays ends with COACH
     * here.
     */
    private Role loginUserRoleInMatch = null;
    private User loginUserInMatch = null;

    /**
     * The full player list for the players tab, sorted by filterMember. Row answers are written
     * into it by position, and the answers in it feed fillStats.
     */
    private final List<User> mPlayerMembers = new ArrayList<User>();
    /**
     * The four bucket lists below are scratch space for filterMember. Each call clears them, so
     * they only ever hold the result of the last sort.
     */
    private final List<User> mYesAnswerMember = new ArrayList<User>();
    private final List<User> mNoAnswerMember = new ArrayList<User>();
    private final List<User> mUNExpectedMember = new ArrayList<User>();
    private final List<User> mWaitAnswerMember = new ArrayList<User>();
    /**
     * The full coach list for the coaches tab. It is kept in step with mPlayerMembers by user id
     * whenever a member's answer changes.
     */
    private final List<User> mCoachMembers = new ArrayList<User>();
    /**
     * Collects every role under which the login user was found, so it holds both roles for a user
     * listed as player and coach.
     */
    private Set<Role> loginUserRoles = new HashSet<Role>();
    /**
     * Holds the event's isPlayed() value. The adapter, setLoginUserProfile and loadMyProfile read
     * it to decide whether the status can be changed.
     */
    private boolean mIsFuture = false;

    /**
     * The list the adapter shows. It is always a copy of one tab's list in the same order, so a
     * row position also indexes mPlayerMembers or mCoachMembers.
     */
    private List<User> mMembers = new ArrayList<User>();

    private EntryAccess entryAccess;
    /**
     * This is still false when removeProfileUser reads it during construction. onItemClick sets it
     * from the event before it chooses a screen.
     */
    private boolean isPlayed;

    /**
     * Counters for the current tab. fillStats resets them, and calc raises one of them for each
     * member.
     */
    private int shallParticipate = 0;
    private int shallNotSpecifiedParticipate = 0;
    private int shallNotParticipate = 0;
    private int noInformation = 0;
    private boolean isHasLogBook;
    private boolean mCanSetPresence;
    private boolean mIsReasonActivityCalled;

    private ActivityType activityType;
    private Match match;
    private TrainingSessionInfo sessionInfo;


    private Role mRole;
    private QuickAction quickAction;
    /**
     * Holds the answer last picked for the login user, or the login user's answer that fillStats
     * found while counting.
     */
    private Participation.PresentType presentType;
    private boolean mCanRegister;

    private int entityId;
    int sortNameIndex;
    private Context context;
    MatchParticipant.Settings settings;
    /**
     * Ids of the players who have logbook data. getPlayerHasLogBook(int) searches it for the
     * tapped member.
     */
    int [] playersWithLogBookData;
    User[] players;
    User[] coaches;
    private boolean mIsGloablRegister;
    boolean mCanSetParticipant;
    private boolean mHideLineup;



    /**
     * Builds the fragment with every field at its default. application stays null, so
     * onViewCreated returns before it binds anything.
     */
    public MatchMemberFragment() {
    }

    /**
     * Copies the event and its settings into fields, works out the permission flags, then fills
     * and sorts the player and coach lists. application is assigned before removeProfileUser runs
     * because that method reads the login user from the session.
     */
    public MatchMemberFragment(ActivityType activityType, S2SActivity activity, TrainingSessionInfo sessionInfo,
                               S2SApplication application, Context context, EntryAccess entryAccess, int entityId, final Role role, final MatchParticipant.Settings settings, int sortNameIndex) {
        this.activityType = activityType;
        this.mRole = role;
        this.entityId = entityId;
        this.sortNameIndex = sortNameIndex;
        this.entryAccess = entryAccess;
        this.settings = settings;
        this.context = context;
        // A coach role can always see statuses and playing time. For a non-coach on a match,
        // playing time follows the match settings. For a non-coach on a training session, the flag
        // keeps its previous value.
        if (application.getUserSession().getAppalicationAccess().getRole() == Role.COACH) {
            mUserCanSeePlayersStatus = true;
            mPlayerCanSeePlayersTime = true;
        } else if (activityType == ActivityType.MATCH){
            mPlayerCanSeePlayersTime = settings.getPlayers_can_see_playing_time();
        }

        players = null;
        coaches = null;
        // Only the coach role may set other members' presence. The adapter and the mCanRegister
        // override below both depend on this flag.
        mCanSetPresence = (application.getUserSession().getAppalicationAccess().getRole() == Role.COACH);
        this.application = application;

        // A match takes its participants and flags from the Match object. Anything else is treated
        // as a training session and reads them from sessionInfo's event, with the lineup never
        // hidden.
        if (activityType == ActivityType.MATCH) {
            match = (Match) activity;
            mIsFuture = match.isPlayed();
            players = match.getParticipants().getPlayerUsers();
            coaches = match.getParticipants().getCoachUsers();
            mCanRegister = match.getCanRegister();
            playersWithLogBookData = match.getParticipants().getPlayersWithLogbookData();
            mHideLineup = match.getMatchSettings().getHideLineUp();
            mIsGloablRegister = match.getmCanRegisterGlobal();

            if (application.getUserSession().getAppalicationAccess().getRole() == Role.PLAYER) {
                mUserCanSeePlayersStatus = match.getParticipants().getSettings().getPlayers_can_see_registrations();
            } else {
                mUserCanSeePlayersStatus = true;
            }
        } else {
            mHideLineup = false;
            this.sessionInfo = sessionInfo;
            players = sessionInfo.getEvent().getParticipants().getPlayerUsers();
            playersWithLogBookData = sessionInfo.getEvent().getParticipants().getPlayerWithLBDataUsers();
            mIsFuture = sessionInfo.getEvent().isPlayed();
            coaches = sessionInfo.getEvent().getParticipants().getCoachUsers();
            mCanRegister = sessionInfo.getCanRegister();
            mIsGloablRegister = sessionInfo.getmCanRegistrationGlobal();

            if (application.getUserSession().getAppalicationAccess().getRole() == Role.PLAYER) {
                mUserCanSeePlayersStatus = sessionInfo.getEvent().getParticipants().getSettings().getPlayers_can_see_registrations();
            } else {
                mUserCanSeePlayersStatus = true;
            }
        }

        // Across both blocks the result always equals mCanRegister. For example, global true and
        // event false gives false, while global false and event true gives true.
        if(mIsGloablRegister && mCanRegister){
            mCanSetParticipant = true;
        }else{
            mCanSetParticipant = false;
        }

        if(mIsGloablRegister || mCanRegister){
            if(!mCanRegister && mIsGloablRegister){
                mCanSetParticipant = false;
            }
            else{
                mCanSetParticipant = true;
            }
        }else{
            mCanSetParticipant = false;
        }

        // mCanReg is still at its default false here, so a coach role always gets mCanRegister
        // true, whatever the event reported.
        if(!mCanReg && mCanSetPresence){
            mCanRegister = true;
        }

        // Each array is copied into a list, the login user is noted, and the list is sorted by
        // answer. Players run first, so a user who is both a player and a coach is left with the
        // COACH role.
        mPlayerMembers.addAll(filterMember(removeProfileUser(players, Role.PLAYER)));
        mCoachMembers.addAll(filterMember(removeProfileUser(coaches, Role.COACH)));
    }

    // Reorders the list in place: yes, waiting, not applicable, no
    private List<User> filterMember(List<User> users){
        // The buckets are shared fields, so they are emptied first. Otherwise members from a
        // previous sort would be added again.
        mYesAnswerMember.clear();
        mNoAnswerMember.clear();
        mUNExpectedMember.clear();
        mWaitAnswerMember.clear();

        for(User u : users){
            // Y goes to the yes bucket, NA to the "unexpected" bucket, and N to the no bucket.
            // Every other type, dash included, waits. For example, answers N, Y, dash, NA come out
            // as Y, dash, NA, N.
            if(u.getParticipation().getPresentType() == Participation.PresentType.Y){
                mYesAnswerMember.add(u);
            }
            else if(u.getParticipation().getPresentType() == Participation.PresentType.NA){
                mUNExpectedMember.add(u);
            }
            else if(u.getParticipation().getPresentType() == Participation.PresentType.N){
                mNoAnswerMember.add(u);
            }
            else{
                mWaitAnswerMember.add(u);
            }
        }

        // The list can be cleared and refilled because the buckets hold the same User objects. The
        // caller's list instance is reordered in place and then returned.
        users.clear();

        users.addAll(mYesAnswerMember);
        users.addAll(mWaitAnswerMember);
        users.addAll(mUNExpectedMember);
        users.addAll(mNoAnswerMember);
        return users;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflates the layout only. Binding and state setup happen in onViewCreated, which expects
        // the ids looked up there to exist in this layout.
        return inflater.inflate(R.layout.match_member_fragment, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        getArguments();
        // Made through the empty constructor, as when the system recreates the screen, the
        // fragment has no event and its view stays empty.
        if (application == null)
            return;

        // Binds the containers, buttons and text views. The fragment handles clicks on the profile
        // row, status icon, tab buttons, registration info, quick registration and playing-time
        // link itself.
        main_parent_ll = (LinearLayout) view.findViewById(R.id.main_parent_ll);
        child_parent_ll = (LinearLayout) view.findViewById(R.id.child_parent_ll);
        llLoginUserProfile = (RelativeLayout) view.findViewById(R.id.loginUserProfile);
        llLoginUserProfile.setOnClickListener(this);
        ivMyMemberStatus = (ImageView) view.findViewById(R.id.memberStatus);
        ivMyMemberStatus.setOnClickListener(this);
        btPlayers = (Button) view.findViewById(R.id.playersButton);
        btCoaches = (Button) view.findViewById(R.id.coachesButton);
        btPlayers.setOnClickListener(this);
        btCoaches.setOnClickListener(this);
        ivMyMemberImg = (ImageView) view.findViewById(R.id.memberImg);
        tvMyMemberName = (TextView) view.findViewById(R.id.memberName);
        mGetUserSListIV = (TextView) view.findViewById(R.id.time_per_player_info_dialog);
        tvAreYouComing = (TextView) view.findViewById(R.id.are_you_coming_tv);
        tvMyMemberDescription = (TextView) view.findViewById(R.id.memberDescription);
        btPlayers = (Button) view.findViewById(R.id.playersButton);
        btCoaches = (Button) view.findViewById(R.id.coachesButton);
        mQuickRegistration = (RelativeLayout) view.findViewById(R.id.quick_register_rl);
        mTeamInfoLL = (LinearLayout) view.findViewById(R.id.team_info_ll);
        tvMatchShallParticipate = (TextView) view.findViewById(R.id.matchShallParticipate);
        tvMatchShallNotParticipate = (TextView) view.findViewById(R.id.matchShallNotParticipate);
        tvMatchShallNotSpecified = (TextView) view.findViewById(R.id.matchShallNotSpecified);
        tvOpenForRegistration = (TextView) view.findViewById(R.id.open_for_register_tv);
        tvParticipation = (TextView) view.findViewById(R.id.participation_tv);
        tvMatchNoInformation = (TextView) view.findViewById(R.id.matchNoInformation);
        tvMatchTotal = (TextView) view.findViewById(R.id.matchTotalPlayers);
        tvMatchTotalCaption = (TextView) view.findViewById(R.id.matchTotalCaption);

        membersList = (LinearAdapterView<User>) view.findViewById(R.id.membersList);

        tvOpenForRegistration.setOnClickListener(this);

        mQuickRegistration.setOnClickListener(this);
        mGetUserSListIV.setOnClickListener(this);

        // isLoginUserCoach is true only when the login user is in the coach list. Only then are
        // the playing-time link and the "are you coming" label shown.
        if (isLoginUserCoach()) {
            mGetUserSListIV.setVisibility(View.VISIBLE);
            tvAreYouComing.setVisibility(View.VISIBLE);
        }

        // The quick registration panel shows only for a login user on the coach list, with
        // registration allowed, on the players tab, and with at least one player.
        if (isLoginUserCoach() && mCanRegister & currentTab == MembersSectionFragment.SelectedTab.PLAYER) {
            final boolean isPlayer = players != null;
            boolean showQuickRegistration = isPlayer & players.length > 0;
            if (showQuickRegistration) {
                mQuickRegistration.setVisibility(View.VISIBLE);
            }else {
                mQuickRegistration.setVisibility(View.GONE);
            }

        } else {
            mQuickRegistration.setVisibility(View.GONE);
        }

        // This checks the session's role. isLoginUserCoach instead checks membership of this
        // event's coach list, and the two can differ.
        final boolean isCoachUser = application.getUserSession() != null &&
                application.getUserSession().getAppalicationAccess().getRole() == Role.COACH;

        // This repeats the constructor's calculation, so mCanSetParticipant again ends equal to
        // mCanRegister.
        if(mIsGloablRegister && mCanRegister){
            mCanSetParticipant = true;
        }else{
            mCanSetParticipant = false;
        }

        if(mIsGloablRegister || mCanRegister){
            if(!mCanRegister && mIsGloablRegister){
                mCanSetParticipant = false;
            }
            else{
                mCanSetParticipant = true;
            }
        }else{
            mCanSetParticipant = false;
        }

        // When statuses are hidden from this user, the team counts are hidden and only the user's
        // own profile row is shown. Otherwise the list, tab buttons and counts are shown.
        if (!mUserCanSeePlayersStatus) {
                mTeamInfoLL.setVisibility(View.GONE);
                llLoginUserProfile.setVisibility(View.VISIBLE);
        }else{

            membersList.setVisibility(View.VISIBLE);
            btPlayers.setVisibility(View.VISIBLE);
            btCoaches.setVisibility(View.VISIBLE);
            mTeamInfoLL.setVisibility(View.VISIBLE);
        }

        // The profile row is filled only when the login user takes part in the event.
        // setLoginUserProfile still runs so that the row is hidden when the user does not.
        if (loginUserInMatch != null) {
            loadMyProfile();
        }
        setLoginUserProfile(loginUserInMatch, isCoachUser, mCanSetParticipant);


        // The adapter must exist before isHideLineup and the tab drawing, since both call
        // matchMembersArrayAdapter.
        iniitList();
        matchMembersArrayAdapter.isHideLineup(mHideLineup);
        if (currentTab == MembersSectionFragment.SelectedTab.PLAYER) {
            drawPlayersButton();
        } else {
            drawCoachesButton();
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    /**
     * Builds the adapter over mMembers and attaches it to the list. The draw methods refill
     * mMembers instead of replacing it, so the adapter keeps seeing the current rows.
     */
    private void iniitList() {
        matchMembersArrayAdapter = new MatchMembersArrayAdapter(getActivity(), R.layout.match_team_item, mMembers, this, mIsFuture, mCanRegister,
                mUserCanSeePlayersStatus, mCanSetPresence, activityType == ActivityType.MATCH, activityType, sortNameIndex == SettingsManager.SORT_TYPE_FIRST_NAME);
        matchMembersArrayAdapter.setShowMemberMatchDesc(mUserCanSeePlayersStatus);
        matchMembersArrayAdapter.setMatchId(entityId);

        matchMembersArrayAdapter.setmPlayerCanSeeTime(mPlayerCanSeePlayersTime);

        // For a match, the settings value replaces the one set just above. Null settings count as
        // allowing players to see playing time.
        if (activityType == ActivityType.MATCH) {
            matchMembersArrayAdapter.setmPlayerCanSeeTime(settings != null ? settings.getPlayers_can_see_playing_time() : true);
        }

        membersList.setOnItemClickListener(this);
        membersList.setAdapter(matchMembersArrayAdapter);
    }

    /**
     * Forces both containers to redraw and lay out again. A container that is not yet bound is
     * skipped.
     */
    public void refreshLayout() {
        if (main_parent_ll != null) {
            main_parent_ll.invalidate();
            main_parent_ll.requestLayout();
        }
        if (child_parent_ll != null) {
            child_parent_ll.invalidate();
            child_parent_ll.requestLayout();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;

        switch (v.getId()) {
            // Coaches tab: quick registration is always hidden here, and the host activity's
            // adapter is told to refresh before the coach list is drawn.
            case R.id.coachesButton:
                mQuickRegistration.setVisibility(View.GONE);
                currentTab = MembersSectionFragment.SelectedTab.COACH;
                newMatchDetailsActivity = (NewMatchDetailsActivity)getActivity();
                newMatchDetailsActivity.getAdapter().notifyDataSetChanged();
                drawCoachesButton();
                break;
            // Players tab: the quick registration panel is turned on under the same conditions as
            // in onViewCreated, using the current player count.
            case R.id.playersButton:
                currentTab = MembersSectionFragment.SelectedTab.PLAYER;
                if (isLoginUserCoach() && mCanRegister  && mPlayerMembers.size() > 0) {
                    mQuickRegistration.setVisibility(View.VISIBLE);
                }
                newMatchDetailsActivity = (NewMatchDetailsActivity)getActivity();
                drawPlayersButton();
                break;
            // The login user's own status icon opens a popup with yes and no only. Position -1
            // tells onActivityResult that a "no" answer belongs to the profile row and not to a
            // list row.
            case R.id.memberStatus:
                initQuickAction(false);

                boolean isPlayed = false;
                if (match != null) {
                    isPlayed = match.isPlayed();
                } else if (sessionInfo != null) {
                    isPlayed = sessionInfo.getEvent().isPlayed();
                }
                if (loginUserRoleInMatch == Role.PLAYER) {
                    showPartMemberChooser(v, loginUserInMatch, -1);
                } else if (loginUserRoleInMatch == Role.COACH) {
                    showPartMemberChooser(v, loginUserInMatch, -1);
                }
                break;

            case R.id.open_for_register_tv:
                UIUtils.showInfoDialog(context, getString(R.string.info_start_line_up_title),
                        getString(R.string.info_start_line_up_text));
                break;

            // Passes the currently shown member list, cast to Serializable, with the entry type
            // and the event id as a string. A training session uses its event's id here.
            case R.id.quick_register_rl:

                intent = new Intent(context,QuickRegistrationActivity.class);
                intent.putExtra("member_list",(Serializable)mMembers);
                intent.putExtra("entry_type",activityType);
                intent.putExtra("event_id",""+(activityType == ActivityType.TRAINING_SESSION ? sessionInfo.getEvent().getId() : match.getId()));
                startActivity(intent);
                break;

            // Opens the answer overview for the current tab's user type. A match passes the match
            // id, while a training session passes sessionInfo's own id and not its event's id.
            case R.id.time_per_player_info_dialog:
                if (activityType == ActivityType.MATCH) {
                    intent = AreYouComingActivity.getIntent(context,
                            currentTab.equals(MembersSectionFragment.SelectedTab.PLAYER) ?
                                    AreYouComingActivity.USERTYPE.PLAYER : AreYouComingActivity.USERTYPE.COACH,
                            "" + match.getId(),
                            AreYouComingActivity.Actiivty.MATCH);
                    startActivity(intent);
                } else if (activityType == ActivityType.TRAINING_SESSION) {
                    intent = AreYouComingActivity.getIntent(context,
                            currentTab.equals(MembersSectionFragment.SelectedTab.PLAYER) ?
                                    AreYouComingActivity.USERTYPE.PLAYER : AreYouComingActivity.USERTYPE.COACH,
                            "" + sessionInfo.getId(),
                            AreYouComingActivity.Actiivty.SESSION);
                    startActivity(intent);
                }
                break;

            default:

                break;
        }
    }

    /**
     * A non-coach whose event is not played, or who may not set participation, gets a status icon
     * that does not react to taps, with the profile row shown. The row is hidden when the login
     * user is not in the event.
     */
    private void setLoginUserProfile(User loginUserInMatch, boolean isCoachUser, boolean canSetParticipant) {
        if (loginUserInMatch != null) {
            if (!isCoachUser && (!mIsFuture || !canSetParticipant)) {
                ivMyMemberStatus.setClickable(false);
                llLoginUserProfile.setVisibility(View.VISIBLE);

            } else {
                loginUserInMatch.getParticipation().getPresentType();
            }

        } else {
            if (loginUserInMatch != null) {
                notApplicale = true;
                matchMembersArrayAdapter.canSetParticipants(false);
                matchMembersArrayAdapter.notifyDataSetChanged();
            }
            llLoginUserProfile.setVisibility(View.GONE);
        }
    }

    /**
     * Despite the name, every user is kept: this returns a new list in array order and only
     * records the login user matched by id. users must not be null, because the for-each loop
     * dereferences it.
     */
    private List<User> removeProfileUser(User[] users, Role currentRole) {
        final User loginUser = getLoginUser();
        List<User> members = new ArrayList<User>();
        for (User user : users) {
            if (user.getId() == loginUser.getId()) {
                final Participation participation = user.getParticipation();
                application.getUserSession().getAppalicationAccess().getRole();

                // isPlayed is still false when the constructor calls this, so in practice only a
                // logbook value of 1 sets isHasLogBook.
                if (participation.getLogbook() == 1 && !isPlayed) {
                    isHasLogBook = true;
                } else {
                    isHasLogBook = false;
                }
                loginUserRoleInMatch = currentRole;
                loginUserInMatch = user;
                loginUserRoles.add(currentRole);
            }
            members.add(user);
        }
        return members;
    }

    private User getLoginUser() {
        return application.getUserSession().getLoginUser();
    }

    /**
     * Fills the profile row with the status icon, picture, name and description. Each part depends
     * on the role, the event type and whether the event is played.
     */
    private void loadMyProfile() {
        if (loginUserInMatch != null) {

            boolean isPlayed = true;
            // The default is "1". A member who is not a coach in this event gets the event's
            // players_can_register setting instead. The value becomes "" when reading it throws,
            // or when there is no event.
            String canRegister = "1";
            boolean loadOnlyText = false;

            Role currentRole = application.getUserSession().getAppalicationAccess().getRole();
            boolean playerCase = (currentRole == Role.PLAYER);

            if (match != null) {

                isPlayed = match.isPlayed();
                try {
                    if(loginUserRoleInMatch != Role.COACH){
                        canRegister = match.getParticipants().getSettings().getPlayers_can_register();
                    }

                    //No participant representation for players when hidelineup = true
                    try {
                        // A player in a played match with the lineup hidden gets text only in the
                        // description, with no participant details.
                        if (loginUserRoleInMatch == Role.PLAYER && match.isPlayed() && match.getMatchSettings().getHideLineUp()) {
                            loadOnlyText = true;
                        } else {
                            loadOnlyText = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    canRegister = "";
                }

            } else if (sessionInfo != null) {
                isPlayed = sessionInfo.getEvent().isPlayed();
                try {
                     if(loginUserRoleInMatch != Role.COACH){
                         canRegister = sessionInfo.getEvent().getParticipants().getSettings().getPlayers_can_register();
                     }

                } catch (Exception e) {
                    e.printStackTrace();
                    canRegister = "";
                }
            } else {
                canRegister = "";
            }

            boolean isCoachUser = (application.getUserSession().getAppalicationAccess().getRole() == Role.COACH);
            Participation participation = loginUserInMatch.getParticipation();
            // Three cases follow. A non-coach on an event that is not played, or who cannot
            // register, gets a fixed icon. A non-coach still on the dash answer gets a fixed icon.
            // Everyone else gets a tappable icon with mCanRegister passed on.
            if(!isCoachUser && (!mIsFuture || !mCanRegister)){
                MatchMembersArrayAdapter.handlePlayerParticipationV1(getActivity(), loginUserInMatch, ivMyMemberStatus, false, mUserCanSeePlayersStatus, canRegister);
                ivMyMemberStatus.setClickable(false);
            }
            else {
                if (participation.getPresentType() == Participation.PresentType.dash && !isCoachUser){
                    MatchMembersArrayAdapter.handlePlayerParticipationV1(getActivity(), loginUserInMatch, ivMyMemberStatus, false, mUserCanSeePlayersStatus, canRegister);
                    ivMyMemberStatus.setClickable(false);
                }else{
                    MatchMembersArrayAdapter.handlePlayerParticipationV1(getActivity(), loginUserInMatch, ivMyMemberStatus, true, mCanRegister, canRegister);
                    ivMyMemberStatus.setClickable(true);
                }
            }

            final String pictureFilename = loginUserInMatch.getPictureFilename();
            // The image is loaded only for a non-empty file name, from the session's images path
            // with the file name appended.
            if (pictureFilename != null && !pictureFilename.equals("")) {
                application.getImageFether().loadImage(application.getUserSession().getPathes().getImages() + pictureFilename, ivMyMemberImg);
            }
            tvMyMemberName.setText(MatchMembersArrayAdapter.buildTitle(loginUserInMatch, sortNameIndex == SettingsManager.SORT_TYPE_FIRST_NAME));
            boolean showDesc = false;
            // The description is shown only for a match with an id other than -1 that is not
            // text-only. It is then cleared for any role other than PLAYER or COACH, and for a
            // player while the event is not played.
            if (match != null) {
                showDesc = match.getId() != -1 && !loadOnlyText;
            }
            if (application.getUserSession().getLogin().getAccess().getRole() == Role.PLAYER
                    || application.getUserSession().getLogin().getAccess().getRole() == Role.COACH) {
                showDesc = showDesc;
            } else {
                showDesc = false;
            }

            final String[] playerPositionDescriptions = getResources().getStringArray(R.array.player_postitions);
            loginUserInMatch.getParticipation().getPresentType();

            if (playerCase) {
                showDesc = isPlayed ? showDesc : false;
            }
            final int playedMinutes;


            // Played minutes come from the saved in-progress players map keyed by user id, and
            // only while this entity's match state counts as in progress. In every other case the
            // value is -1.
            if (entityId != -1) {
                final MatchState gatMatchState = MatchUtils.gatMatchState(getActivity(), entityId);
                if (MatchUtils.isMatchInProgress(gatMatchState)) {
                    InProgressPlayer sPlayer =
                            (InProgressPlayer) ((HashMap) MatchInProgressUtil.getSavedPlayers(getActivity(), entityId)).get(loginUserInMatch.getId());
                    playedMinutes = (sPlayer != null) ? sPlayer.getPlayedMinutes() : -1;
                } else {
                    playedMinutes = -1;
                }
            } else {
                playedMinutes = -1;
            }

            // A coach role always gets -1 here, so applyDescriptionV1 never receives a coach's own
            // minutes.
            final int currentTimePerPlayer = (application.getUserSession().getAppalicationAccess().getRole() == Role.COACH) ? -1 : playedMinutes;

            MatchMembersArrayAdapter.applyDescriptionV1(getActivity(), loginUserInMatch, tvMyMemberDescription, showDesc,
                    playerPositionDescriptions, isPlayed, loadOnlyText, currentTimePerPlayer);
        }
    }

    /**
     * Returns true only when the login user takes part and their id is found in mCoachMembers. The
     * session role plays no part in this check.
     */
    private boolean isLoginUserCoach() {
        List<User> memberList = null;
        if (mCoachMembers != null) {
            memberList = this.mCoachMembers;
            User loginUser = loginUserInMatch;
            if (loginUser != null) {
                for (User member : memberList) {
                    if (member.getId() == loginUser.getId()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Marks the players button as selected and shows the player list. Buttons and adapter must
     * already be bound, so this runs only after onViewCreated.
     */
    private void drawPlayersButton() {
        newMatchDetailsActivity = (NewMatchDetailsActivity) getActivity();
        btPlayers.setBackgroundResource(R.drawable.blue_filter_left_shape_button);
        btPlayers.setTextColor(this.getResources().getColor(R.color.members_filter_button_white));
        btCoaches.setBackgroundResource(R.drawable.gray_filter_right_shape_button);
        btCoaches.setTextColor(this.getResources().getColor(R.color.members_filter_button_stroke));
        currentTab = MembersSectionFragment.SelectedTab.PLAYER;
        mMembers.clear();
        mMembers.addAll(mPlayerMembers);
        matchMembersArrayAdapter.isCoachMember(false);
        matchMembersArrayAdapter.notifyDataSetChanged();
        fillStats(mPlayerMembers, true);
    }

    /**
     * The same as drawPlayersButton, but for the coach list, with the styles swapped and the
     * adapter told that it shows coaches.
     */
    private void drawCoachesButton() {
        newMatchDetailsActivity = (NewMatchDetailsActivity) getActivity();
        btPlayers.setBackgroundResource(R.drawable.gray_filter_left_shape_button);
        btPlayers.setTextColor(this.getResources().getColor(R.color.members_filter_button_stroke));
        btCoaches.setBackgroundResource(R.drawable.blue_filter_right_shape_button);
        btCoaches.setTextColor(this.getResources().getColor(R.color.members_filter_button_white));
        currentTab = MembersSectionFragment.SelectedTab.COACH;
        mMembers.clear();
        mMembers.addAll(mCoachMembers);
        matchMembersArrayAdapter.isCoachMember(true);
        matchMembersArrayAdapter.notifyDataSetChanged();
        fillStats(mCoachMembers, false);
    }

    /**
     * Recounts one tab and fills the count views. While scanning, it also picks up the login
     * user's current answer into presentType.
     */
    private void fillStats(final List<User> members, final boolean isPlayer) {
        shallParticipate = 0;
        shallNotSpecifiedParticipate = 0;
        shallNotParticipate = 0;
        noInformation = 0;

        for (User user : members) {
            if (loginUserInMatch != null && user.getId() == loginUserInMatch.getId()) {
                presentType = user.getParticipation().getPresentType();
            }
            calc(user);
        }

        tvMatchTotalCaption.setText(context.getString(isPlayer ? R.string.match_total_payers : R.string.match_total_coaches));
        tvMatchShallParticipate.setText("" + shallParticipate);
        tvMatchShallNotParticipate.setText("" + shallNotParticipate);
        tvMatchShallNotSpecified.setText("" + shallNotSpecifiedParticipate);
        tvMatchNoInformation.setText("" + noInformation);

        // The participation percentage leaves out dash answers. With 3 yes, 1 no, 2 dash and 0
        // other, the total is 6 and the base is 4, giving 75%. Integer division truncates, so 2 of
        // 3 shows 66%.
        int total = shallNotSpecifiedParticipate + shallParticipate + shallNotParticipate + noInformation;
        int participation = shallParticipate + shallNotParticipate + noInformation;
        if (participation == 0) {
            tvParticipation.setText(context.getResources().getString(R.string.participation) + " (0%)");
        } else {
            tvParticipation.setText(context.getResources().getString(R.string.participation) + " (" + getScorePercent(shallParticipate, participation) + "%)");
        }

        tvMatchTotal.setText("" + total);

    }

    /**
     * Counts dash as not specified, and NA or any other type as no information. This differs from
     * filterMember, which groups dash with waiting and places NA separately.
     */
    private void calc(User user) {
        Participation.PresentType presentType = user.getParticipation().getPresentType();
        if (presentType == Participation.PresentType.N) {
            shallNotParticipate++;
        } else if (presentType == Participation.PresentType.Y) {
            shallParticipate++;
        } else if (presentType == Participation.PresentType.dash) {
            shallNotSpecifiedParticipate++;
        } else {
            noInformation++;
        }
    }

    /**
     * On the players tab the popup also offers the minus (NA) choice. Coaches get only yes and no.
     */
    @Override
    public void onParticipiationClick(final View view, final User user, final int position) {
        if (currentTab == MembersSectionFragment.SelectedTab.PLAYER) {
            initQuickAction(true);
        } else if (currentTab == MembersSectionFragment.SelectedTab.COACH) {
            initQuickAction(false);
        }
        showPartChooser(view, user, position);
    }

    /**
     * With write access, a match always opens member details with the played flag. A training
     * session that is not played opens the logbook for the user's own row or for a role other than
     * player. Without write access, only the user's own row on an unplayed event opens the
     * logbook.
     */
    @Override
    public void onItemClick(final LinearAdapterView<User> parent, final View view, final int position) {
        final User user = mMembers.get(position);
        Intent intent = new Intent();
        if (entryAccess == EntryAccess.WRITE) {
            if (activityType == ActivityType.MATCH) {
                EventTypes eventType = EventTypes.MATCH;
                isPlayed = match.isPlayed();

                int matchId = match.getId();
                final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                // Reads the saved state stored under "current_match_state" plus the match id.
                // valueOf throws IllegalArgumentException if the stored name is not a MatchState
                // constant.
                final String matchStateName = sharedPreferences.getString("current_match_state" + match.getId(), MatchState.NOT_STARTED.toString());
                intent.putExtra("is_played", isPlayed);
                MatchState.valueOf(matchStateName);
                application.getUserSession().getAppalicationAccess().getRole();
                startMemberDetails(user, intent, context);
            } else if (activityType == ActivityType.TRAINING_SESSION) {
                EventTypes eventType = EventTypes.TRAINING;
                int eventId = sessionInfo.getEvent().getId();
                isPlayed = sessionInfo.getEvent().isPlayed();
                final Role role = application.getUserSession().getAppalicationAccess().getRole();


                if (!isPlayed && (user.getId() == application.getUserSession().getLoginUser().getId() || role != Role.PLAYER)) {
                    startLogBook(user, intent, eventType, eventId, context, getPlayerHasLogBook(user.getId()));
                } else {
                    startMemberDetails(user, intent, context);
                }
            }
        } else {
            int eventId;
            if (activityType == ActivityType.MATCH) {
                eventId = match.getId();
                isPlayed = match.isPlayed();
            } else {
                // Read access on a training session uses sessionInfo's own id, while write access
                // uses its event's id.
                eventId = sessionInfo.getId();
                isPlayed = sessionInfo.getEvent().isPlayed();

            }
            if (!isPlayed && user.getId() == application.getUserSession().getLoginUser().getId()) {
                startLogBook(user, intent, activityType == ActivityType.MATCH ? EventTypes.MATCH : EventTypes.TRAINING, eventId, context, getPlayerHasLogBook(user.getId()));
            } else {
                startMemberDetails(user, intent, context);
            }


        }

    }

    /**
     * Does a linear search of the logbook ids. A null array means no member has logbook data.
     */
    private boolean getPlayerHasLogBook(int userId) {
        if (playersWithLogBookData != null) {
            for (int id : playersWithLogBookData) {
                if (id == userId) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns true when the login user's id appears in the given array. The array must be
     * non-null, because it is iterated directly.
     */
    private boolean getPlayerHasLogBook(int[] PlayerWithLogBookData) {
        if (mCoachMembers != null) {
            for (int id : PlayerWithLogBookData) {
                if (id == application.getUserSession().getLoginUser().getId()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Builds a new popup on each call, with yes, an optional NA item and then no. The listeners
     * tell the items apart by the STATUS_PART_* ids.
     */
    private void initQuickAction(boolean type) {
        quickAction = new QuickAction(context, 0);
        ActionItem yesItem = new ActionItem(STATUS_PART_YES, getString(R.string.yes),
                getResources().getDrawable(R.drawable.yes_selector));
        quickAction.addActionItem(yesItem);

        if (type) {
            ActionItem naItem = new ActionItem(STATUS_PART_NA, "",
                    getResources().getDrawable(R.drawable.minus_selector));
            quickAction.addActionItem(naItem);
        } else {
            quickAction.hideDescVisiblity();
        }
        ActionItem noItem = new ActionItem(STATUS_PART_NO, getString(R.string.no),
                getResources().getDrawable(R.drawable.no_selector));

        quickAction.addActionItem(noItem);
    }

    /**
     * Handles answers for the login user's own status. Yes and NA are sent at once and shown
     * locally. No only opens the reason screen, and onActivityResult applies it using position -1.
     */
    private void showPartMemberChooser(final View view, final User user, final int position) {

        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            public void onItemClick(QuickAction source, int pos, int actionId) {
                if (actionId == STATUS_PART_YES) {
                    presentType = Participation.PresentType.Y;

                    onYesClicked(user, position);
                    loginUserInMatch.getParticipation().setPresentType(presentType);
                    loadMyProfile();
                    setActivityData(loginUserInMatch.getParticipation());
                }
                if (actionId == STATUS_PART_NA) {
                    presentType = Participation.PresentType.NA;
                    onNAClicked(user, position);
                    // onNAClicked sends dash, so the local answer is set to dash as well, even
                    // though presentType holds NA.
                    loginUserInMatch.getParticipation().setPresentType(Participation.PresentType.dash);
                    loadMyProfile();
                    setActivityData(loginUserInMatch.getParticipation());
                }
                if (actionId == STATUS_PART_NO) {
                    presentType = Participation.PresentType.N;
                    onNoClicked(user, position);
                }
            }
        });

        // The offset is 16 density-independent pixels, for example 32 px on a screen with density
        // 2.0.
        quickAction.show(view, getResources().getDisplayMetrics().density * 16);
    }

    private void setActivityData(Participation participation) {

    }

    /**
     * Handles an answer picked on a list row. The row's position indexes the current tab's list
     * and mMembers, because mMembers is a same-order copy. The same user in the other tab's list
     * is found by id.
     */
    private void showPartChooser(final View view,
                                 final User user, final int position) {
        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            public void onItemClick(QuickAction source, int pos, int actionId) {
                if (actionId == STATUS_PART_YES) {
                    onYesClicked(user, position);
                    if (loginUserInMatch != null && user.getId() == loginUserInMatch.getId()) {
                        loginUserInMatch.getParticipation().setPresentType(Participation.PresentType.Y);
                        loadMyProfile();

                    }
                    if (currentTab == MembersSectionFragment.SelectedTab.PLAYER) {

                        for (int i = 0; i < mCoachMembers.size(); i++) {
                            if (user.getId() == mCoachMembers.get(i).getId()) {
                                mCoachMembers.get(i).getParticipation().setPresentType(Participation.PresentType.Y);
                                break;
                            }
                        }

                        // The current tab is updated by position and the other tab by id. This
                        // keeps a member who is both player and coach consistent across both tabs
                        // before fillStats recounts.
                        mPlayerMembers.get(position).getParticipation().setPresentType(Participation.PresentType.Y);
                        fillStats(mPlayerMembers, true);
                    } else {

                        for (int i = 0; i < mPlayerMembers.size(); i++) {
                            if (user.getId() == mPlayerMembers.get(i).getId()) {
                                mPlayerMembers.get(i).getParticipation().setPresentType(Participation.PresentType.Y);
                                break;
                            }
                        }

                        mCoachMembers.get(position).getParticipation().setPresentType(Participation.PresentType.Y);
                        fillStats(mCoachMembers, false);

                    }
                    mMembers.get(position).getParticipation().setPresentType(Participation.PresentType.Y);
                } else if (actionId == STATUS_PART_NA) {
                    onNAClicked(user, position);
                    if (loginUserInMatch != null && user.getId() == loginUserInMatch.getId()) {
                        loginUserInMatch.getParticipation().setPresentType(Participation.PresentType.dash);
                        loadMyProfile();
                    }
                    if (currentTab == MembersSectionFragment.SelectedTab.PLAYER) {

                        mPlayerMembers.get(position).getParticipation().setPresentType(Participation.PresentType.dash);

                        for (int i = 0; i < mCoachMembers.size(); i++) {
                            if (user.getId() == mCoachMembers.get(i).getId()) {
                                mCoachMembers.get(i).getParticipation().setPresentType(Participation.PresentType.dash);
                                break;
                            }
                        }

                        fillStats(mPlayerMembers, true);
                    } else {

                        mCoachMembers.get(position).getParticipation().setPresentType(Participation.PresentType.dash);
                        fillStats(mCoachMembers, false);

                        for (int i = 0; i < mPlayerMembers.size(); i++) {
                            if (user.getId() == mPlayerMembers.get(i).getId()) {
                                mPlayerMembers.get(i).getParticipation().setPresentType(Participation.PresentType.dash);
                                break;
                            }
                        }

                    }
                    mMembers.get(position).getParticipation().setPresentType(Participation.PresentType.dash);
                } else if (actionId == STATUS_PART_NO) {
                    onNoClicked(user, position);
                    if (loginUserInMatch != null && user.getId() == loginUserInMatch.getId()) {
                        loginUserInMatch.getParticipation().setPresentType(Participation.PresentType.N);
                        loadMyProfile();
                    }
                    if (currentTab == MembersSectionFragment.SelectedTab.PLAYER) {

                        for (int i = 0; i < mCoachMembers.size(); i++) {
                            if (user.getId() == mCoachMembers.get(i).getId()) {
                                mCoachMembers.get(i).getParticipation().setPresentType(Participation.PresentType.N);
                                break;
                            }
                        }

                        mPlayerMembers.get(position).getParticipation().setPresentType(Participation.PresentType.N);
                        fillStats(mPlayerMembers, true);
                    } else {

                        mCoachMembers.get(position).getParticipation().setPresentType(Participation.PresentType.N);

                        for (int i = 0; i < mPlayerMembers.size(); i++) {
                            if (user.getId() == mPlayerMembers.get(i).getId()) {
                                mPlayerMembers.get(i).getParticipation().setPresentType(Participation.PresentType.N);
                                break;
                            }
                        }

                        mCoachMembers.get(position).getParticipation().setPresentType(Participation.PresentType.N);
                        fillStats(mCoachMembers, false);

                    }
                }
            }
        });

        // The popup is anchored to the status icon inside the tapped row and not to the whole row.
        final View anchor = view.findViewById(R.id.memberStatus);
        quickAction.show(anchor, getResources().getDisplayMetrics().density * 16);
    }

    /**
     * A yes answer is sent with reason 0 and an empty comment. The list is re-sorted when the task
     * completes.
     */
    @Override
    public void onYesClicked(User user, int position) {
        new ParticipationTask(Participation.PresentType.Y, 0, entityId, user.getId(), "").execute();
    }

    @Override
    public void onNAClicked(User user, int position) {
        new ParticipationTask(Participation.PresentType.dash, 0, entityId, user.getId(), "").execute();
    }

    /**
     * Nothing is sent yet. The host activity is told that the reason screen is open, which
     * requires the context to be a MatchDetailsBaseActivity. The current reason, row position and
     * user are passed on and come back in the result.
     */
    @Override
    public void onNoClicked(User user, int position) {
        mIsReasonActivityCalled = true;
        ((MatchDetailsBaseActivity) context).setReasonActivityCalled(true);
        Intent intent = new Intent(context, ReasonChooseActivity.class);
        intent.putExtra("extra_reason_id", user.getParticipation().getReasonId());
        intent.putExtra("extra_reason_id", user.getParticipation().getReasonId());
        intent.putExtra("extra_position_id", position);
        intent.putExtra("extra_user", user);
        startActivityForResult(intent, REASON_CHOOSE_REQUEST_CODE);
    }

    /**
     * On OK, the reason is stored either on the row (position 0 or more) or on the login user
     * (position -1), and then the N answer is sent with the reason and comment. A cancelled result
     * sends nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REASON_CHOOSE_REQUEST_CODE) {
            ((MatchDetailsBaseActivity) context).setReasonActivityCalled(false);
            if (resultCode == Activity.RESULT_OK) {
                mIsReasonActivityCalled = true;
                int reasonId = data.getExtras().getInt("extra_reason_id");
                int position = data.getExtras().getInt("extra_position_id");
                String comment = data.getExtras().getString("extra_comment");
                if (position != -1) {
                    if (currentTab == MembersSectionFragment.SelectedTab.PLAYER) {
                        mPlayerMembers.get(position).getParticipation().setReasonId(reasonId);
                    } else {
                        mCoachMembers.get(position).getParticipation().setReasonId(reasonId);
                    }
                    mMembers.get(position).getParticipation().setReasonId(reasonId);
                } else {
                    application.getUserSession().getAppalicationAccess().getRole();
                    loginUserInMatch.getParticipation().setPresentType(Participation.PresentType.N);
                    loginUserInMatch.getParticipation().setReasonId(reasonId);
                    loadMyProfile();
                }
                // Only the id of the returned user is used, to address the request.
                User user = (User) data.getExtras().getSerializable("extra_user");
                new ParticipationTask(Participation.PresentType.N, reasonId, entityId, user.getId(), comment != null && comment.length() > 0 ? comment : "").execute();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns the first argument as a truncated percentage of the second, for example 3 of 4 gives
     * 75. Callers must pass a non-zero second argument.
     */
    private int getScorePercent(int questions, int correct) {
        return questions * 100 / correct;
    }

    /**
     * Sends one answer to the server off the main thread, then re-sorts and redraws the current
     * tab on completion. Each answer change starts its own task.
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
        protected BaseResponse doInBackground(Void... params) {
            // Uses the match or session endpoint depending on activityType. The response stays
            // null if the call throws, or if the type is neither of the two.
            RestService rs = application.getRestService();
            BaseResponse response = null;
            try {
                if (activityType == ActivityType.MATCH) {
                    if (comment.length() > 0) {
                        response = rs.setMatchParticipationStatusV1(presentType, reasonId, entryId, userId, comment);
                    } else {
                        response = rs.setMatchParticipationStatusV1(presentType, reasonId, entryId, userId, comment);
                    }
                } else if (activityType == ActivityType.TRAINING_SESSION) {
                    if (comment.length() > 0) {
                        response = rs.setSessionParticipationStatusV1(presentType, reasonId, entryId, userId, comment);
                    } else {
                        response = rs.setSessionParticipationStatusV1(presentType, reasonId, entryId, userId, "");
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (S2SException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(BaseResponse result) {
            super.onPostExecute(result);
            try {
                // A null result means the request failed. The message shown is whatever the shared
                // Error instance currently holds.
                if (result == null) {
                    com.s2s.fm.entity.Error.getInstance().getMessage();
                    Toast.makeText(context, com.s2s.fm.entity.Error.getInstance().getMessage(), Toast.LENGTH_SHORT).show();
                } else {


                    new SettingsManager(context);

                    // filterMember re-sorts the tab's list in place, so answered members move into
                    // their new group. The shown list is copied from it again, so row positions
                    // still index the tab's list.
                    if (currentTab == MembersSectionFragment.SelectedTab.PLAYER) {
                        fillStats(filterMember(mPlayerMembers), true);
                    } else {
                        fillStats(filterMember(mCoachMembers), false);
                    }
                    mMembers.clear();
                    mMembers.addAll(currentTab == MembersSectionFragment.SelectedTab.PLAYER ? mPlayerMembers : mCoachMembers);
                    matchMembersArrayAdapter.notifyDataSetChanged();
                    // Refreshes the host activity's data after a successful change. A context that
                    // is not a NewMatchDetailsActivity throws here, and the surrounding catch
                    // absorbs it.
                    NewMatchDetailsActivity detailsActivity = (NewMatchDetailsActivity) context;
                    if (detailsActivity != null) {
                        detailsActivity.loadData(false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
