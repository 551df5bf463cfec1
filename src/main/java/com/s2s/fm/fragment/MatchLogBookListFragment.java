/*
 * Shows the participants of a match or training session as a list, from which the login user opens
 * logbook or member details screens. The data-bearing constructor does all setup before any view
 * exists. It reads players, coaches, registration flags and logbook ids from the event, and
 * records which participant is the login user. onViewCreated then builds the adapter over the
 * shared mMembers list, fills it with player rows and tallies participation counts. onItemClick
 * decides, per tap and per role, which activity to start.
 */
package com.s2s.fm.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.entity.ActivityType;
import com.s2s.fm.entity.EntryAccess;
import com.s2s.fm.entity.EventTypes;
import com.s2s.fm.entity.Match;
import com.s2s.fm.entity.MatchState;
import com.s2s.fm.entity.Participation;
import com.s2s.fm.entity.Role;
import com.s2s.fm.entity.S2SActivity;
import com.s2s.fm.entity.TrainingSessionInfo;
import com.s2s.fm.entity.User;
import com.s2s.fm.listner.MemberClickListener;
import com.s2s.fm.ui.MembersSectionFragment;
import com.s2s.fm.ui.SettingsManager;
import com.s2s.fm.ui.members.MatchMembersLogBookArrayAdapter;
import com.s2s.fm.ui.quickaction.QuickAction;
import com.s2s.fm.ui.view.LinearAdapterView;
import com.s2s.fm.utility.util.MatchUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MatchLogBookListFragment extends MatchBaseFragment implements LinearAdapterView.OnItemClickListener<User>

{

    private ActivityType activityType;
    private EntryAccess entryAccess;
    private Participation.PresentType presentType;
    private boolean mCanReg;
    /**
     * isPlayed stays false until onItemClick assigns it, so the constructor-time scans in
     * removeProfileUser and removeOtherUser always see false.
     */
    private boolean mIsFuture = false, isPlayed;
    private Context context;
    private int entityId;
    private LinearLayout child_ll;
    private LinearLayout parent_ll;


    private LinearAdapterView<User> membersList;
    private MatchMembersLogBookArrayAdapter matchMembersArrayAdapter;
    private TextView noParticipate;
    /**
     * Role and entry of the login user in this event, set when their id is found in the players or
     * coaches array; both stay null when the login user is in neither.
     */
    private Role loginUserRoleInMatch = null;
    // user in the match , either player or coach
    private User loginUserInMatch = null;
    private final List<User> mPlayerMembers = new ArrayList<User>();
    private final List<User> mCoachMembers = new ArrayList<User>();
    /**
     * Roles under which the login user appears; an empty set means they take no part, which
     * onViewCreated shows as the no-participants text.
     */
    private Set<Role> loginUserRoles = new HashSet<Role>();
    private QuickAction quickAction;
    User[] players;
    User[] coaches;
    private Match match;
    private TrainingSessionInfo sessionInfo;
    /**
     * Handed to the adapter in initList; opens member details for the tapped member using the
     * context given to the constructor.
     */
    private MemberClickListener onMemberClickListener = new MemberClickListener() {
        @Override
        public void onMemberClick(View view, User member, int position) {
            Intent intent = new Intent();
            startMemberDetails(member, intent, context);
        }
    };
    private boolean showLogBookNotification = false;
    private boolean isHasLogBook;
    boolean mCanSetParticipant;
    private TextView tvMyMemberDescription;
    /**
     * Ids of players who have logbook data, searched linearly by getPlayerHasLogBook; may be null.
     */
    int[] playersWithLogBookData;
    /**
     * Reaches the adapter only as a boolean: true exactly when it equals
     * SettingsManager.SORT_TYPE_FIRST_NAME.
     */
    int sortPlayerIndex;
    /**
     * The rows the adapter displays; drawPlayersButton and drawCoachesButton refill this same list
     * in place and then notify the adapter.
     */
    private List<User> mMembers = new ArrayList<User>();
    private MembersSectionFragment.SelectedTab currentTab = MembersSectionFragment.SelectedTab.PLAYER;
    /**
     * Counters rebuilt from scratch by fillStats on every redraw, one per participation answer.
     */
    private int shallParticipate = 0;
    private int shallNotSpecifiedParticipate = 0;
    private int shallNotParticipate = 0;
    private int noInformation = 0;
    private boolean mIsGloablRegister;
    private Role mRole;
    private boolean mCanRegister;
    private RelativeLayout mOpenForRegistrationRl;

    /**
     * Leaves every field at its default, including application.
     */
    public MatchLogBookListFragment() {
        super();
    }

    /**
     * Requires a non-null application. For MATCH the event must be a Match, otherwise the cast
     * fails; for any other type trainingSessionInfo must be non-null.
     */
    public MatchLogBookListFragment(ActivityType activityType, S2SActivity event, TrainingSessionInfo trainingSessionInfo, S2SApplication application,
                                    Context context, EntryAccess entryAccess, int entityId, final Role r, final int sortIndex) {
        super();

        this.activityType = activityType;
        this.entityId = entityId;
        this.mRole = r;
        this.entryAccess = entryAccess;
        this.context = context;
        this.sortPlayerIndex = sortIndex;

        // Overwritten below in both branches, where players follow the event setting and every
        // other role gets true.
        if (application.getUserSession().getAppalicationAccess().getRole() == Role.COACH)
            mUserCanSeePlayersStatus = true;
        players = null;
        coaches = null;
        mCanSetPresence = application.getUserSession().getAppalicationAccess().getRole() == Role.COACH;
        this.application = application;
        if (activityType == ActivityType.MATCH) {
            match = (Match) event;
            mIsFuture = match.isPlayed();
            players = match.getParticipants().getPlayerUsers();
            playersWithLogBookData = match.getParticipants().getPlayersWithLogbookData();
            showLogBookNotification = match.isPushHasLogbookNotification();
            coaches = match.getParticipants().getCoachUsers();
            mCanRegister = match.getCanRegister();
            mIsGloablRegister = match.getmCanRegisterGlobal();
            // Players see others' registrations only when the event settings allow it; coaches and
            // every other role always do.
            if (application.getUserSession().getAppalicationAccess().getRole() == Role.PLAYER) {
                mUserCanSeePlayersStatus = match.getParticipants().getSettings().getPlayers_can_see_registrations();
            } else {
                mUserCanSeePlayersStatus = true;
            }
        } else {
            sessionInfo = trainingSessionInfo;
            players = trainingSessionInfo.getEvent().getParticipants().getPlayerUsers();
            coaches = sessionInfo.getEvent().getParticipants().getCoachUsers();
            showLogBookNotification = sessionInfo.isPushHasLogbookNotification();
            playersWithLogBookData = sessionInfo.getEvent().getParticipants().getPlayerWithLBDataUsers();
            mCanRegister = sessionInfo.getCanRegister();
            mIsGloablRegister = sessionInfo.getmCanRegistrationGlobal();
            if (application.getUserSession().getAppalicationAccess().getRole() == Role.PLAYER) {
                mUserCanSeePlayersStatus = sessionInfo.getEvent().getParticipants().getSettings().getPlayers_can_see_registrations();
            } else {
                mUserCanSeePlayersStatus = true;
            }
        }

        // Net effect of these two checks: mCanSetParticipant ends equal to mCanRegister. For
        // example, register true with global false gives true, and register false with global true
        // gives false.
        if (!mIsGloablRegister || !mCanRegister) {
            mCanSetParticipant = false;
        }

        if (mIsGloablRegister || mCanRegister) {
            if (!mCanRegister && mIsGloablRegister) {
                mCanSetParticipant = false;
            } else {
                mCanSetParticipant = true;
            }
        } else {
            mCanSetParticipant = false;
        }

        // mCanReg is still false here, so any coach gets mCanRegister set to true. This runs after
        // mCanSetParticipant is derived, so only the repeat of that derivation in onViewCreated
        // sees the coach override.
        if (!mCanReg && mCanSetPresence) {
            mCanRegister = true;
        }
        // Order matters: coaches are scanned after players, so a login user in both arrays is
        // recorded with the coach entry until removeOtherUser rescans the players below.
        mPlayerMembers.addAll(removeProfileUser(players, Role.PLAYER));
        mCoachMembers.addAll(removeProfileUser(coaches, Role.COACH));

        // isLoginUserCoach reads mCoachMembers, so it must run after the coach list is filled
        // above.
        if (isLoginUserCoach()) {
            // Rescanning players makes the login user's player entry and role, if present, the
            // recorded ones.
            removeOtherUser(players, Role.PLAYER);
            // Tells the adapter, through initList, not to show player logbook notifications to
            // coaches.
            showLogBookNotification = false;
        } else {
            removeOtherUser(players, Role.PLAYER);
            // A non-coach sees only their own row. If they are in neither array, the list holds a
            // single null entry, which fillStats and calc skip.
            mPlayerMembers.clear();
            mPlayerMembers.add(loginUserInMatch);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.match_logbook_member_fragment, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {

        this.getArguments();
        // Made through the no-argument constructor, as when the system recreates the screen, the
        // fragment has no event and its view stays empty.
        if (application == null)
            return;
        parent_ll = (LinearLayout) view.findViewById(R.id.main_logbook_ll);
        child_ll = (LinearLayout) view.findViewById(R.id.child_logbook_parent_ll);
        membersList = (LinearAdapterView<User>) view.findViewById(R.id.membersList);
        noParticipate = (TextView) view.findViewById(R.id.no_participants_tv);


        boolean canSetPresence;


        canSetPresence = application.getUserSession().getAppalicationAccess().getRole() == Role.COACH;



        // Repeats the constructor's derivation, now with any coach override of mCanRegister
        // applied.
        if (!mIsGloablRegister || !mCanRegister) {
            mCanSetParticipant = false;
        }

        if (mIsGloablRegister || mCanRegister) {
            if (!mCanRegister && mIsGloablRegister) {
                mCanSetParticipant = false;
            } else {
                mCanSetParticipant = true;
            }
        } else {
            mCanSetParticipant = false;
        }

        if (mUserCanSeePlayersStatus) {
            membersList.setVisibility(View.VISIBLE);
        }

        // loadMyProfile and setLoginUserProfile run before initList, so the adapter is still null
        // here and setLoginUserProfile checks for that.
        if (loginUserInMatch != null) {
            loadMyProfile();
        }

        setLoginUserProfile(loginUserInMatch, canSetPresence, mCanSetParticipant);

        // initList must come before drawPlayersButton, which uses the adapter that initList
        // creates.
        initList();
        drawPlayersButton();
        // An empty role set means the login user was found in neither array, so the list is
        // replaced by the no-participants text.
        if (loginUserRoles.size() <= 0) {
            membersList.setVisibility(View.GONE);
            noParticipate.setVisibility(View.VISIBLE);
        } else {
            membersList.setVisibility(View.VISIBLE);
        }


    }

    private void initList() {
        // The last argument is the played flag of the match or, for other types, of the training
        // session event.
        matchMembersArrayAdapter = new MatchMembersLogBookArrayAdapter(getActivity(), R.layout.match_logbook_item,
                mMembers, isPlayed, mUserCanSeePlayersStatus, mCanSetPresence, activityType == ActivityType.MATCH, activityType, onMemberClickListener, sortPlayerIndex == SettingsManager.SORT_TYPE_FIRST_NAME, activityType == ActivityType.MATCH ? match.isPlayed() : sessionInfo.getEvent().isPlayed());
        // A player viewing a played match whose settings hide the line-up never sees member
        // descriptions; every other case follows mUserCanSeePlayersStatus.
        if (activityType == ActivityType.MATCH && match != null && loginUserRoleInMatch != null) {
            if (application.getUserSession().getAppalicationAccess().getRole() == Role.PLAYER && match.isPlayed()) {
                if (match.getMatchSettings().getHideLineUp()) {
                    matchMembersArrayAdapter.setShowMemberMatchDesc(false);
                } else {
                    matchMembersArrayAdapter.setShowMemberMatchDesc(mUserCanSeePlayersStatus);
                }
            } else {
                matchMembersArrayAdapter.setShowMemberMatchDesc(mUserCanSeePlayersStatus);
            }

        } else {
            matchMembersArrayAdapter.setShowMemberMatchDesc(mUserCanSeePlayersStatus);
        }

        membersList.setOnItemClickListener(this);

        // Receives the constructor's entityId, for training sessions as well as matches.
        matchMembersArrayAdapter.setMatchId(entityId);
        membersList.setAdapter(matchMembersArrayAdapter);
        matchMembersArrayAdapter.showPlayerLogBookNotification(showLogBookNotification);
    }


    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }


    @Override
    public void onClick(final View view) {
        super.onClick(view);
        view.getId();
    }

    public void refreshLayout() {
        // Does nothing for layouts not yet found, as before onViewCreated or after it returned
        // early.
        if (parent_ll != null) {
            parent_ll.invalidate();
            parent_ll.requestLayout();
        }
        if (child_ll != null) {
            child_ll.invalidate();
            child_ll.requestLayout();
        }
    }


    /**
     * Chooses the branch by the field loginUserInMatch, not the parameter. With no login user it
     * sets the static notApplicale flag, shared by every instance, and refreshes the adapter only
     * if initList has already built it.
     */
    private void setLoginUserProfile(User loginInMatch, boolean canSetPresence, boolean canSetParticipant) {

        if (loginUserInMatch != null) {

            if (canSetPresence || (mIsFuture && canSetParticipant)) {
                loginInMatch.getParticipation().getPresentType();
            }
            return;

        } else {
            notApplicale = true;
            if (matchMembersArrayAdapter != null) {
                matchMembersArrayAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Returns every user in usersIn in the same order; its real work is recording the login user's
     * entry, role and logbook flag. The match is by id, so with duplicate ids the last match wins.
     * usersIn must be non-null, and the matching user must have a participation.
     */
    private List<User> removeProfileUser(User[] usersIn, Role role) {
        final User user = getLoginUser();
        final List<User> users = new ArrayList<User>();
        for (final User userInArray : usersIn) {
            if (userInArray.getId() == user.getId()) {
                final Participation participation = userInArray.getParticipation();
                application.getUserSession().getAppalicationAccess().getRole();
                // With isPlayed still false during construction, isHasLogBook becomes true exactly
                // when the logbook value is 1.
                if (participation.getLogbook() == 1 && !isPlayed) {
                    isHasLogBook = true;
                } else
                    isHasLogBook = false;

                loginUserRoleInMatch = role;
                loginUserInMatch = userInArray;
                loginUserRoles.add(role);
            }
            users.add(userInArray);
        }
        return users;
    }

    /**
     * Records the login user the same way as removeProfileUser, but the returned list holds only
     * the login user's entries and is empty when they are absent.
     */
    private List<User> removeOtherUser(User[] usersIn, Role role) {
        final User user = getLoginUser();
        final List<User> users = new ArrayList<User>();
        for (final User userInArray : usersIn) {
            if (userInArray.getId() == user.getId()) {
                final Participation participation = userInArray.getParticipation();
                application.getUserSession().getAppalicationAccess().getRole();
                if (participation.getLogbook() == 1 && !isPlayed) {
                    isHasLogBook = true;
                } else
                    isHasLogBook = false;

                loginUserRoleInMatch = role;
                loginUserInMatch = userInArray;
                loginUserRoles.add(role);
                users.add(userInArray);
            }

        }
        return users;
    }

    private User getLoginUser() {
        return application.getUserSession().getLoginUser();
    }


    /**
     * Reads the login user's participation, picture name, stored match state and the position
     * names from resources; it assigns no fields.
     */
    private void loadMyProfile() {
        if (loginUserInMatch != null) {
            if (match != null) {
                match.isPlayed();
            } else if (sessionInfo != null) {
                sessionInfo.getEvent().isPlayed();
            }
            final boolean canSetPresence = application.getUserSession().getAppalicationAccess().getRole() == Role.COACH;
            // mIsFuture is only set for matches, from match.isPlayed(); for training sessions it
            // stays false, so isFuture reduces to false there.
            final boolean isFuture = mIsFuture && mCanRegister;

            final Participation participation = loginUserInMatch.getParticipation();

            if (canSetPresence || isFuture) {
                participation.getPresentType();
            }
            loginUserInMatch.getPictureFilename();

            // A match id of -1 skips the stored match-state lookup.
            if (match != null && match.getId() != -1
                    && !MatchUtils.isMatchInProgress(MatchUtils.gatMatchState(getContext(), match.getId()))
                    && !mIsFuture) {
                application.getUserSession().getLogin().getAccess().getRole();
            }

            getResources().getStringArray(R.array.player_postitions);

            loginUserInMatch.getParticipation().getPresentType();

        }


    }

    /**
     * Linear scan by id over mCoachMembers; an empty list gives false.
     */
    private boolean isLoginUserCoach() {
        boolean showCoach = false;
        if (mCoachMembers != null) {
            for (User coach : mCoachMembers) {
                if (coach.getId() == application.getUserSession().getLoginUser().getId()) {
                    showCoach = true;
                    break;
                }
            }
        }
        return showCoach;
    }


    /**
     * Returns true when the id appears in playersWithLogBookData, false otherwise or when the array
     * is null.
     */
    private boolean getPlayerHasLogBook(int id) {
        boolean testPlayer = false;
        if (playersWithLogBookData != null) {
            for (int playerId : playersWithLogBookData) {
                if (playerId == id) {
                    testPlayer = true;
                    break;
                }
            }
        }
        return testPlayer;
    }

    /**
     * Points the shared mMembers at the player rows, marks them as non-coach rows in the adapter
     * and recounts the stats; currentTab is left unchanged, starting at PLAYER.
     */
    private void drawPlayersButton() {
        mMembers.clear();
        mMembers.addAll(mPlayerMembers);
        matchMembersArrayAdapter.isCoachMember(false);
        matchMembersArrayAdapter.notifyDataSetChanged();
        fillStats(mPlayerMembers, true);
    }

    private void drawCoachesButton() {
        // Unlike drawPlayersButton, this also switches currentTab, to COACH.
        currentTab = MembersSectionFragment.SelectedTab.COACH;
        mMembers.clear();
        mMembers.addAll(mCoachMembers);
        matchMembersArrayAdapter.isCoachMember(true);
        matchMembersArrayAdapter.notifyDataSetChanged();
        fillStats(mCoachMembers, false);

    }

    /**
     * Resets the four counters, then counts every member; the login user's present type is also
     * copied into the presentType field.
     */
    private void fillStats(final List<User> members, boolean fromPlayer) {
        shallParticipate = 0;
        shallNotSpecifiedParticipate = 0;
        shallNotParticipate = 0;
        noInformation = 0;
        for (final User user : members) {
            if (loginUserInMatch != null && user != null && user.getId() == loginUserInMatch.getId()) {
                final Participation participation = user.getParticipation();

                presentType = participation.getPresentType();
            }
            calc(user);
        }
    }

    /**
     * Example: present types Y, Y, N and one user without participation give shallParticipate 2
     * and shallNotParticipate 1, with no count for the last user. A present type other than N, Y
     * or dash, null included, adds to noInformation.
     */
    private void calc(final User user) {
        if (user != null && user.getParticipation() != null) {
            final Participation.PresentType presentType = user.getParticipation().getPresentType();
            if (presentType == Participation.PresentType.N) {
                shallNotParticipate++;
            } else if (presentType == Participation.PresentType.Y) {
                shallParticipate++;
            } else if (presentType == Participation.PresentType.dash) {
                shallNotSpecifiedParticipate++;
            } else
                noInformation++;
        }
    }


    /**
     * position indexes mMembers, the same list the adapter shows. With WRITE access, a player
     * tapping another member opens member details and any other tap opens that member's logbook.
     * Without WRITE, only the login user's own row opens their logbook and other rows do nothing.
     */
    @Override
    public void onItemClick(LinearAdapterView<User> parent, View view, int position) {
        User user = mMembers.get(position);
        Intent intent = new Intent();
        if (entryAccess == EntryAccess.WRITE) {
            // WRITE access with a type that is neither MATCH nor TRAINING_SESSION falls through
            // both branches and starts nothing.
            if (activityType == ActivityType.MATCH) {
                EventTypes eventType = EventTypes.MATCH;
                isPlayed = match.isPlayed();
                int entityId = match.getId();
                // The key is the fixed prefix plus the match id, and the default is NOT_STARTED.
                // MatchState.valueOf throws IllegalArgumentException if the stored string names no
                // constant.
                String currentState = PreferenceManager.getDefaultSharedPreferences(context)
                        .getString("current_match_state" + match.getId(), MatchState.NOT_STARTED.toString());
                // The launch helpers keep existing extras on the Intent, so is_played reaches
                // whichever activity starts.
                intent.putExtra("is_played", isPlayed);
                MatchState.valueOf(currentState);
                Role userRole = application.getUserSession().getAppalicationAccess().getRole();
                if (user.getId() != application.getUserSession().getLoginUser().getId() && userRole == Role.PLAYER) {
                    startMemberDetails(user, intent, context);
                } else {
                    // The logbook flag is whether the member's id appears in
                    // playersWithLogBookData.
                    startLogBook(user, intent, eventType, entityId, context, getPlayerHasLogBook(user.getId()));
                }
            } else if (activityType == ActivityType.TRAINING_SESSION) {
                final EventTypes eventType = EventTypes.TRAINING;
                final int entityId = sessionInfo.getEvent().getId();
                isPlayed = sessionInfo.getEvent().isPlayed();
                Role userRole = application.getUserSession().getAppalicationAccess().getRole();
                if (user.getId() != application.getUserSession().getLoginUser().getId() && userRole == Role.PLAYER) {
                    startMemberDetails(user, intent, context);
                } else {
                    startLogBook(user, intent, eventType, entityId, context, getPlayerHasLogBook(user.getId()));
                }
            }

        } else {
            int matchId;

            // Any type other than MATCH is treated as a training session here, so sessionInfo must
            // be set.
            if (activityType == ActivityType.MATCH) {
                matchId = match.getId();
                isPlayed = match.isPlayed();
            } else {
                matchId = sessionInfo.getEvent().getId();
                isPlayed = sessionInfo.getEvent().isPlayed();
            }
            if (user.getId() == application.getUserSession().getLoginUser().getId()) {
                startLogBook(user, intent, activityType == ActivityType.MATCH ? EventTypes.MATCH : EventTypes.TRAINING,
                        matchId, context, getPlayerHasLogBook(user.getId()));
            }

        }


    }



    /**
     * Integer division truncates: 2 correct of 3 gives 200 / 3 = 66. A maxValueOfQuestion of 0
     * throws ArithmeticException, and the product overflows int above 21,474,836 correct answers.
     */
    private int getScorePercent(int numberOfCorrectQuestion, int maxValueOfQuestion) {
        return numberOfCorrectQuestion * 100 / maxValueOfQuestion;

    }
}
