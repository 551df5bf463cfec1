/*
 * Supplies the recipient options a user picks from, step by step, when composing a message, and
 * returns each result through MessageResponseHandler.getResponse, tagged with an Activity_Type.
 * getMainList returns the top-level menu labels. getStepTwoList maps the chosen index either to a
 * fixed list of organisation-wide groups or to a background DataLoadTask that fetches teams,
 * individuals, departments or own groups. getStepThreeList builds the sub-groups for one chosen
 * team, match, session or activity. One shared instance keeps the last Context in a static field,
 * and the load methods and the task read it, so one of the three entry methods must run first. It
 * also caches the flattened team and department lists, which are rebuilt on each fetch.
 */
package com.s2s.fm.messaging;

import BellaTor.IMTeam;
import BellaTor.IMTeamGroupList;

import android.content.Context;
import android.os.AsyncTask;

import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.communication.S2SException;
import com.s2s.fm.entity.IMIndividualMemberList;
import com.s2s.fm.entity.IMOwnCreatedGroupList;
import com.s2s.fm.entity.User;
import com.s2s.fm.entity.messages.GameType;
import com.s2s.fm.entity.messages.GroupType;
import com.s2s.fm.entity.messages.MatchGroup;
import com.s2s.fm.entity.messages.SessionGroup;
import com.s2s.fm.entity.messages.TeamGroup;
import com.s2s.fm.entity.messaging.DepartmentInOrgnizationEntity;
import com.s2s.fm.entity.messaging.MessageRecipientsEntity;
import com.s2s.fm.entity.messaging.TeamSelectedChildEntity;
import com.s2s.fm.listner.MessageResponseHandler;
import com.s2s.fm.ui.UIUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Manager class to provide member list as option to send message to player,coaches etc.
 */

public class MemberTypeSelectionManager {

    public static final String ACTIVITY_TYPE = "activity_type";
    public static final String SELECTION_TYPE = "selection_type";
    public static final String ENTITY_TYPE = "selected_type";
    public static final String SELECTED_LIST = "selected_player";
    public static final String SELECTED_SINGLE = "selected_single";
    /**
     * Created on the first getInstance call and reused afterwards, so the cached lists below
     * outlive any single screen.
     */
    private static MemberTypeSelectionManager instance = null;
    /**
     * Last Context passed to getMainList, getStepTwoList or getStepThreeList. The load* methods
     * read labels through it and DataLoadTask gets the application from it, so calling them before
     * any entry method has stored a context fails.
     */
    private static Context mContext;
    /**
     * Assigned in DataLoadTask.doInBackground from mContext each time a fetch runs, then used for
     * its REST service.
     */
    private S2SApplication application;
    /**
     * Flattened "my teams" tree: each top-level team is followed directly by its sub teams. It is
     * cleared and refilled on each TEAMS_OR_GROUPS load, and this list object is the one handed to
     * the listener.
     */
    private ArrayList<IMTeamGroupList> mTeamGroupList = new ArrayList<>();
    /**
     * Flattened department tree, up to three levels deep, cleared and refilled on each
     * DEPARTMENT_IN_ORGANIZATION load.
     */
    private ArrayList<DepartmentInOrgnizationEntity> mDepartmentList = new ArrayList<>();
    /**
     * Same flattening as mTeamGroupList but over the all-teams part of the response. It is only
     * reachable through getmAllTeamGroupList and is never passed to the listener.
     */
    private ArrayList<IMTeamGroupList> mAllTeamGroupList = new ArrayList<>();
    /**
     * Passed as the second argument of every listener call. Only an INDIVIDUALS load replaces it,
     * with the members already chosen as recipients; every other result passes whatever it held
     * last, which is an empty list until then.
     */
    ArrayList<IMIndividualMemberList> selectedMemberList = new ArrayList<>();

    private MemberTypeSelectionManager() {

    }

    /**
     * Lazy creation with no locking; it is meant to be called from the UI thread, where the entry
     * methods run.
     */
    public static MemberTypeSelectionManager getInstance() {
        if (instance == null) {
            instance = new MemberTypeSelectionManager();
        }
        return instance;
    }

    /**
     * Returns the top-level menu labels from a string array resource: the admin array when the
     * user is a club supervisor, the coach array otherwise. The position of a label here is the
     * menuItemIndex that getStepTwoList later expects.
     */
    public List<String> getMainList(Context context, User mUser) {
        List<String> mainList = new ArrayList<>();
        mContext = context;

        // mUser.getExtras() must not be null for this call to succeed.
        boolean isAdmin = mUser.getExtras().isClubsupervisor();
        // Arrays.asList gives a fixed-size view of the resource array.
        mainList = Arrays.asList(context.getResources()
            .getStringArray(isAdmin ? R.array.admin_message_option : R.array.coach_message_option));

        // Copies into an ArrayList so the caller gets a list it can resize.
        return new ArrayList<>(mainList);
    }

    /**
     * Builds three fixed entries for one team (all members, all coaches, all players), each
     * carrying the given teamId and teamName. Labels come from mContext, so it must already be
     * set.
     */
    public ArrayList<TeamSelectedChildEntity> loadTeamGroups(String teamName, String teamId) {

        ArrayList<TeamSelectedChildEntity> mainList = new ArrayList<>();

        mainList.add(new TeamSelectedChildEntity(teamId, TeamGroup.TEAM_MEMBERS
            .toString(mContext), teamName, TeamSelectedChildEntity.TeamMemberType.ALL_MEMBER));
        mainList.add(new TeamSelectedChildEntity(teamId, TeamGroup.TEAM_COACHES
            .toString(mContext), teamName, TeamSelectedChildEntity.TeamMemberType.ALL_COACH));
        mainList.add(new TeamSelectedChildEntity(teamId, TeamGroup.TEAM_PLAYERS
            .toString(mContext), teamName, TeamSelectedChildEntity.TeamMemberType.ALL_PLAYER));
        return mainList;
    }

    /**
     * Builds the recipient sub-groups for a team-level activity: the three base team entries, then
     * four answer-based groups for a FUTURE game or three for any other. That gives 7 entries for
     * FUTURE and 6 otherwise. Each entry pairs a display label with the TeamMemberType the
     * receiver acts on.
     */
    public ArrayList<TeamSelectedChildEntity> loadOtherActivitiesGroups(GameType gameType, String teamName, String teamId) {

        ArrayList<TeamSelectedChildEntity> mainList = new ArrayList<>();

        mainList.add(new TeamSelectedChildEntity(teamId, TeamGroup.TEAM_MEMBERS
            .toString(mContext), teamName, TeamSelectedChildEntity.TeamMemberType.ALL_MEMBER));
        mainList.add(new TeamSelectedChildEntity(teamId, TeamGroup.TEAM_COACHES
            .toString(mContext), teamName, TeamSelectedChildEntity.TeamMemberType.ALL_COACH));
        mainList.add(new TeamSelectedChildEntity(teamId, TeamGroup.TEAM_PLAYERS
            .toString(mContext), teamName, TeamSelectedChildEntity.TeamMemberType.ALL_PLAYER));

        // Only GameType.FUTURE takes the first branch. Any other value, including null, gets the
        // past-tense participated groups.
        if (gameType == GameType.FUTURE) {
            mainList.add(new TeamSelectedChildEntity(teamId, SessionGroup.SESSION_SHALL_PART
                .toString(mContext), teamName, TeamSelectedChildEntity.TeamMemberType.SESSION_SHALL_PART));
            mainList.add(new TeamSelectedChildEntity(teamId, SessionGroup.SESSION_SHALL_NOT_PART
                .toString(mContext), teamName, TeamSelectedChildEntity.TeamMemberType.SESSION_SHALL_NOT_PART));
            mainList.add(new TeamSelectedChildEntity(teamId, SessionGroup.SESSION_HAVE_NOT_ANSWERED
                .toString(mContext), teamName, TeamSelectedChildEntity.TeamMemberType.SESSION_HAVE_NOT_ANSWERED));
            // The FUTURE list ends with the match "are expected" group, even though it is built
            // for a team-level activity.
            mainList.add(new TeamSelectedChildEntity(teamId, MatchGroup.MATCH_WHO_ARE_EXPECTED_NOTEXPECTED
                .toString(mContext), teamName, TeamSelectedChildEntity.TeamMemberType.MATCH_WHO_ARE_EXPECTED_NOTEXPECTED));
        } else {
            mainList.add(new TeamSelectedChildEntity(teamId, SessionGroup.SESSION_PARTICIPATED
                .toString(mContext), teamName, TeamSelectedChildEntity.TeamMemberType.SESSION_PARTICIPATED));
            mainList.add(new TeamSelectedChildEntity(teamId, SessionGroup.SESSION_DID_NOT_PARTICIPATED
                .toString(mContext), teamName, TeamSelectedChildEntity.TeamMemberType.SESSION_DID_NOT_PARTICIPATED));
            mainList.add(new TeamSelectedChildEntity(teamId, MatchGroup.MATCH_WHO_WERE_EXPECTED_NOTEXPECTED
                .toString(mContext), teamName, TeamSelectedChildEntity.TeamMemberType.MATCH_WHO_WERE_EXPECTED_NOTEXPECTED));
        }
        return mainList;
    }

    /**
     * Same shape as loadOtherActivitiesGroups, but the labels come from MatchGroup and the answer
     * groups use the MATCH_* member types. The first three labels are match-specific while their
     * types stay the generic ALL_MEMBER, ALL_COACH and ALL_PLAYER.
     */
    private ArrayList<TeamSelectedChildEntity> loadMatchGroups(final GameType gameType, final String teamName, final String teamId) {

        ArrayList<TeamSelectedChildEntity> mainList = new ArrayList<>();

        mainList.add(new TeamSelectedChildEntity(teamId, MatchGroup.MATCH_MEMBERS
            .toString(mContext), teamName, TeamSelectedChildEntity.TeamMemberType.ALL_MEMBER));
        mainList.add(new TeamSelectedChildEntity(teamId, MatchGroup.MATCH_COACHES
            .toString(mContext), teamName, TeamSelectedChildEntity.TeamMemberType.ALL_COACH));
        mainList.add(new TeamSelectedChildEntity(teamId, MatchGroup.MATCH_PLAYERS
            .toString(mContext), teamName, TeamSelectedChildEntity.TeamMemberType.ALL_PLAYER));

        // As in the other builders, FUTURE adds four answer groups and anything else adds three,
        // giving 7 or 6 entries.
        if (gameType == GameType.FUTURE) {
            mainList.add(new TeamSelectedChildEntity(teamId, MatchGroup.MATCH_WHO_PARTICIPATED_YES
                .toString(mContext), teamName, TeamSelectedChildEntity.TeamMemberType.MATCH_WHO_PARTICIPATED_YES));
            mainList.add(new TeamSelectedChildEntity(teamId, MatchGroup.MATCH_SHALL_NOT_PART
                .toString(mContext), teamName, TeamSelectedChildEntity.TeamMemberType.MATCH_SHALL_NOT_PART));
            mainList.add(new TeamSelectedChildEntity(teamId, MatchGroup.MATCH_HAVE_NOT_ANSWERED
                .toString(mContext), teamName, TeamSelectedChildEntity.TeamMemberType.MATCH_HAVE_NOT_ANSWERED));
            mainList.add(new TeamSelectedChildEntity(teamId, MatchGroup.MATCH_WHO_ARE_EXPECTED_NOTEXPECTED
                .toString(mContext), teamName, TeamSelectedChildEntity.TeamMemberType.MATCH_WHO_ARE_EXPECTED_NOTEXPECTED));
        } else {
            mainList.add(new TeamSelectedChildEntity(teamId, MatchGroup.MATCH_PARTICIPATED
                .toString(mContext), teamName, TeamSelectedChildEntity.TeamMemberType.MATCH_PARTICIPATED));
            mainList.add(new TeamSelectedChildEntity(teamId, MatchGroup.MATCH_DID_NOT_PARTICIPATED
                .toString(mContext), teamName, TeamSelectedChildEntity.TeamMemberType.MATCH_DID_NOT_PARTICIPATED));
            mainList.add(new TeamSelectedChildEntity(teamId, MatchGroup.MATCH_WHO_WERE_EXPECTED_NOTEXPECTED
                .toString(mContext), teamName, TeamSelectedChildEntity.TeamMemberType.MATCH_WHO_WERE_EXPECTED_NOTEXPECTED));
        }
        return mainList;
    }

    /**
     * Same entries as loadOtherActivitiesGroups, except that the first three labels come from
     * SessionGroup instead of TeamGroup. The member types and the answer groups for each branch
     * match it exactly.
     */
    private ArrayList<TeamSelectedChildEntity> loadSessionGroups(final GameType gameType, final String teamName, final String teamId) {

        ArrayList<TeamSelectedChildEntity> mainList = new ArrayList<>();

        mainList.add(new TeamSelectedChildEntity(teamId, SessionGroup.SESSION_MEMBERS
            .toString(mContext), teamName, TeamSelectedChildEntity.TeamMemberType.ALL_MEMBER));
        mainList.add(new TeamSelectedChildEntity(teamId, SessionGroup.SESSION_COACHES
            .toString(mContext), teamName, TeamSelectedChildEntity.TeamMemberType.ALL_COACH));
        mainList.add(new TeamSelectedChildEntity(teamId, SessionGroup.SESSION_PLAYERS
            .toString(mContext), teamName, TeamSelectedChildEntity.TeamMemberType.ALL_PLAYER));

        if (gameType == GameType.FUTURE) {
            mainList.add(new TeamSelectedChildEntity(teamId, SessionGroup.SESSION_SHALL_PART
                .toString(mContext), teamName, TeamSelectedChildEntity.TeamMemberType.SESSION_SHALL_PART));
            mainList.add(new TeamSelectedChildEntity(teamId, SessionGroup.SESSION_SHALL_NOT_PART
                .toString(mContext), teamName, TeamSelectedChildEntity.TeamMemberType.SESSION_SHALL_NOT_PART));
            mainList.add(new TeamSelectedChildEntity(teamId, SessionGroup.SESSION_HAVE_NOT_ANSWERED
                .toString(mContext), teamName, TeamSelectedChildEntity.TeamMemberType.SESSION_HAVE_NOT_ANSWERED));
            mainList.add(new TeamSelectedChildEntity(teamId, MatchGroup.MATCH_WHO_ARE_EXPECTED_NOTEXPECTED
                .toString(mContext), teamName, TeamSelectedChildEntity.TeamMemberType.MATCH_WHO_ARE_EXPECTED_NOTEXPECTED));
        } else {
            mainList.add(new TeamSelectedChildEntity(teamId, SessionGroup.SESSION_PARTICIPATED
                .toString(mContext), teamName, TeamSelectedChildEntity.TeamMemberType.SESSION_PARTICIPATED));
            mainList.add(new TeamSelectedChildEntity(teamId, SessionGroup.SESSION_DID_NOT_PARTICIPATED
                .toString(mContext), teamName, TeamSelectedChildEntity.TeamMemberType.SESSION_DID_NOT_PARTICIPATED));
            mainList.add(new TeamSelectedChildEntity(teamId, MatchGroup.MATCH_WHO_WERE_EXPECTED_NOTEXPECTED
                .toString(mContext), teamName, TeamSelectedChildEntity.TeamMemberType.MATCH_WHO_WERE_EXPECTED_NOTEXPECTED));
        }
        return mainList;
    }

    /**
     * Builds or loads the options for the chosen main menu item and hands them to the listener.
     */
    public void getStepTwoList(Context context, boolean isAdmin, int menuItemIndex, ArrayList<MessageRecipientsEntity> mRecipientList, MessageResponseHandler mListner) {

        // The coach menu has no first entry, so a non-admin index is shifted by one to line up
        // with the admin numbering. For example, a coach who picks item 0 lands on case 1 (teams
        // or groups), while an admin picking 0 gets case 0. A resulting index above 4 matches no
        // case and the listener is never called.
        int index = menuItemIndex;
        if (!isAdmin) {
            index = index + 1;
        }
        ArrayList<String> mainList = new ArrayList<>();
        // Stored before any DataLoadTask starts, because the task reads mContext on its background
        // thread.
        mContext = context;
        switch (index) {
            case 0:
                final ArrayList<TeamSelectedChildEntity> list = new ArrayList<>();
                String[] arr = mContext.getResources().getStringArray(R.array.teams_or_grooup_message_option);

                // Case 0 answers synchronously with five fixed organisation-wide groups, ids "1"
                // to "5", all sharing one parent label. The listener is called before this method
                // returns.
                list.add(new TeamSelectedChildEntity("1", mContext.getResources().getString(R.string._91791) + "", mContext.getResources().getString(R.string._100806) + "", TeamSelectedChildEntity.TeamMemberType.ALL_MEMBER));
                list.add(new TeamSelectedChildEntity("2", mContext.getResources().getString(R.string._91792) + "", mContext.getResources().getString(R.string._100806) + "", TeamSelectedChildEntity.TeamMemberType.ALL_COACH));
                list.add(new TeamSelectedChildEntity("3", mContext.getResources().getString(R.string._191791) + "", mContext.getResources().getString(R.string._100806) + "", TeamSelectedChildEntity.TeamMemberType.ALL_CONTACTS_PERSON));
                list.add(new TeamSelectedChildEntity("4", mContext.getResources().getString(R.string._91793) + "", mContext.getResources().getString(R.string._100806) + "", TeamSelectedChildEntity.TeamMemberType.ALL_PLAYER));
                list.add(new TeamSelectedChildEntity("5", mContext.getResources().getString(R.string._93375) + "", mContext.getResources().getString(R.string._100806) + "", TeamSelectedChildEntity.TeamMemberType.ALL_S2S_ADMIN));

                // The listener is told the result belongs to the MEMBERS step.
                mListner.getResponse(list, selectedMemberList, Activity_Type.MEMBERS);
                break;
            case 1:
                // Cases 1 to 4 run a fetch in the background. The listener is called later from
                // onPostExecute on the UI thread, after this method has already returned. The type
                // argument must match what the endpoint returns, because doInBackground casts to
                // it without checking.
                new DataLoadTask<IMTeam>(Activity_Type.TEAMS_OR_GROUPS, mRecipientList, mListner).execute();
                break;
            case 2:
                new DataLoadTask<IMIndividualMemberList[]>(Activity_Type.INDIVIDUALS, mRecipientList, mListner).execute();
                break;
            case 3:
                new DataLoadTask<DepartmentInOrgnizationEntity[]>(Activity_Type.DEPARTMENT_IN_ORGANIZATION, mRecipientList, mListner).execute();
                break;
            case 4:
                new DataLoadTask<IMOwnCreatedGroupList[]>(Activity_Type.OWN_RECIPIENT_GROUPS, mRecipientList, mListner).execute();
                break;
        }
    }


    /**
     * Builds the recipient sub groups for the selected team, match, session or activity and hands them to the listener.
     */
    public void getStepThreeList(Context context, String id, String
        name, MessageResponseHandler mListner, Activity_Type type, GameType gameType, GroupType groupType) {

        // Context is stored first because the load* helpers read labels through mContext.
        mContext = context;
        switch (type) {
            // A team or group picked in step two gets three generic entries (all members, coaches,
            // players), tagged TEAMS_OR_GROUPS_CHILD so the receiver can tell them from the
            // step-two team list.
            case TEAMS_OR_GROUPS:
                final ArrayList<TeamSelectedChildEntity> mainList = new ArrayList<>();
                String[] arr = mContext.getResources().getStringArray(R.array.teams_or_grooup_message_option);
                mainList.add(new TeamSelectedChildEntity(id, mContext.getResources().getString(R.string.message_all_members), name, TeamSelectedChildEntity.TeamMemberType.ALL_MEMBER));
                mainList.add(new TeamSelectedChildEntity(id, mContext.getResources().getString(R.string.all_coaches) + "", name, TeamSelectedChildEntity.TeamMemberType.ALL_COACH));
                mainList.add(new TeamSelectedChildEntity(id, mContext.getResources().getString(R.string.all_players) + "", name, TeamSelectedChildEntity.TeamMemberType.ALL_PLAYER));

                mListner.getResponse(mainList, selectedMemberList, Activity_Type.TEAMS_OR_GROUPS_CHILD);
                break;
            case TEAM_MATCH_SESSION_OTHER_ACTIVITIES:
                // The group type chooses the builder: TEAM for the generic activity groups,
                // SESSION and MATCH for their own labels. Any other group type, or any
                // Activity_Type besides these two cases, produces no callback.
                if (groupType == GroupType.TEAM) {
                    mListner.getResponse(loadOtherActivitiesGroups(gameType, name, id), selectedMemberList, Activity_Type.TEAM_MATCH_SESSION_OTHER_ACTIVITIES);
                } else if (groupType == GroupType.SESSION) {
                    mListner.getResponse(loadSessionGroups(gameType, name, id), selectedMemberList, Activity_Type.TEAM_MATCH_SESSION_OTHER_ACTIVITIES);
                } else if (groupType == GroupType.MATCH) {
                    mListner.getResponse(loadMatchGroups(gameType, name, id), selectedMemberList, Activity_Type.TEAM_MATCH_SESSION_OTHER_ACTIVITIES);
                }
                break;
        }
    }

    /**
     * Returns the live cached list, not a copy; its contents change when the next teams fetch
     * completes.
     */
    public ArrayList<IMTeamGroupList> getmTeamGroupList() {
        return mTeamGroupList;
    }

    /**
     * Live cache of the flattened all-teams list, filled only after a TEAMS_OR_GROUPS fetch has
     * finished.
     */
    public ArrayList<IMTeamGroupList> getmAllTeamGroupList() {
        return mAllTeamGroupList;
    }


    /**
     * Tags which step or list a callback result belongs to. MessageRecipientsEntity also carries
     * one, which the INDIVIDUALS handling reads to find recipients that were already chosen.
     */
    public enum Activity_Type {
        MAIN_LIST, MEMBERS,
        TEAMS_OR_GROUPS, INDIVIDUALS, DEPARTMENT_IN_ORGANIZATION,
        OWN_RECIPIENT_GROUPS, TEAM_RESPONSIBLE,
        SINGLE_USER,
        TEAMS_OR_GROUPS_CHILD, TEAM_MATCH_SESSION_OTHER_ACTIVITIES
    }

    /**
     * Async task that loads recipient lists from the REST service and passes them to the listener.
     */
    class DataLoadTask<T> extends AsyncTask<String, String, T> {

        private MessageResponseHandler mListner;

        private Activity_Type mRequestType;
        private String password;
        private UIUtils.DimProgressDialog dialog = null;
        /**
         * The message's current recipients. It is consulted only for INDIVIDUALS, to pre-mark
         * members who are already selected.
         */
        private ArrayList<MessageRecipientsEntity> mRecipientList = null;

        public DataLoadTask(Activity_Type request, ArrayList<MessageRecipientsEntity> Recipients, MessageResponseHandler listner) {
            this.mRequestType = request;
            this.mListner = listner;
            this.mRecipientList = Recipients;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Picks one REST call by request type and casts its result to T without checking. On
         * IOException or S2SException the result stays null, and onPostExecute then skips all
         * handling, so the listener gets no callback. Types with no case here, such as MEMBERS,
         * also return null.
         */
        @Override
        protected T doInBackground(String... param) {
            T response = null;
            try {
                // Runs off the UI thread and reads the static mContext, so the context stored by
                // the last entry method is the one used.
                application = (S2SApplication) mContext.getApplicationContext();
                switch (mRequestType) {
                    case TEAMS_OR_GROUPS:
                        response = (T) application.getRestService().getTeamsGroup();
                        break;
                    case INDIVIDUALS:
                        // The same endpoint serves individual members and team responsibles; only
                        // the first argument, "individual-members" versus "team-responsibles",
                        // differs.
                        response = (T) application.getRestService().getIndividualMemberList("individual-members", null, null, "");
                        break;
                    case DEPARTMENT_IN_ORGANIZATION:
                        response = (T) application.getRestService().getDepartmentList();
                        break;
                    case OWN_RECIPIENT_GROUPS:
                        response = (T) application.getRestService().getOwnRecipientGroups();
                        break;
                    case TEAM_RESPONSIBLE:
                        response = (T) application.getRestService().getIndividualMemberList("team-responsibles", null, null, "");
                        break;
                    default:
                        break;
                }
            } catch (IOException | S2SException e) {

            }

            return response;
        }

        @Override
        protected void onPostExecute(T response) {
            super.onPostExecute(response);
            // A null response, whether from a failed call or an unhandled type, leaves every cache
            // untouched.
            if (response != null)
                switch (mRequestType) {
                    case TEAMS_OR_GROUPS:
                        IMTeam teamResponse = (IMTeam) response;
                        if (teamResponse != null) {
                            // Flattens the team tree one level deep. Example: teams A (subs A1,
                            // A2) and B give [A, A1, A2, B], with A1 and A2 marked as sub children
                            // whose parent id is A's team id. Deeper nesting inside a sub team is
                            // not expanded.
                            mTeamGroupList.clear();
                            for (IMTeamGroupList group : Arrays.asList(teamResponse.getmMyTeams())) {
                                mTeamGroupList.add(group);
                                if (group.getmSubList() != null && Arrays.asList(teamResponse.getmMyTeams()).size() > 0) {
                                    for (IMTeamGroupList subList : Arrays.asList(group.getmSubList())) {
                                        subList.setmSubChild(true);
                                        subList.setmParentId(group.getmTeamId());
                                        mTeamGroupList.add(subList);
                                    }
                                }

                            }

                            List<IMTeamGroupList> allTeams = new ArrayList<IMTeamGroupList>();

                            // Cleared even when the all-teams part is missing, so an earlier list
                            // never survives a new load. When it is present, it is flattened the
                            // same way as above.
                            mAllTeamGroupList.clear();
                            if( teamResponse.getmAllTeams() != null){
                                allTeams.addAll(Arrays.asList(teamResponse.getmAllTeams()));
                                for (IMTeamGroupList group : allTeams) {
                                    mAllTeamGroupList.add(group);
                                    if (group.getmSubList() != null && Arrays.asList(teamResponse.getmAllTeams()).size() > 0) {
                                        for (IMTeamGroupList subList : Arrays.asList(group.getmSubList())) {
                                            subList.setmSubChild(true);
                                            subList.setmParentId(group.getmTeamId());
                                            mAllTeamGroupList.add(subList);
                                        }
                                    }

                                }
                            }


                            // Only the "my teams" list goes to the listener. The all-teams list is
                            // read through its getter.
                            mListner.getResponse(mTeamGroupList, selectedMemberList, Activity_Type.TEAMS_OR_GROUPS);
                        }
                        break;
                    case DEPARTMENT_IN_ORGANIZATION:
                        // Flattens up to three levels in depth-first order. Example: root R with
                        // child C1 (subs C1a, C1b) and child C2 gives [R, C1, C1a, C1b, C2].
                        // First-level children are flagged with setmFirstSchild and second-level
                        // ones with setmSecondChild so the list can show indentation.
                        mDepartmentList.clear();
                        DepartmentInOrgnizationEntity[] rootList = (DepartmentInOrgnizationEntity[]) response;
                        if (rootList != null) {

                            for (DepartmentInOrgnizationEntity rootGroup : Arrays.asList(rootList)) {
                                mDepartmentList.add(rootGroup);
                                if (rootGroup.getmSubgroups() != null) {
                                    for (DepartmentInOrgnizationEntity listChild : rootGroup.getmSubgroups()) {
                                        listChild.setmFirstSchild(true);
                                        mDepartmentList.add(listChild);
                                        if (listChild.getmSubgroups() != null) {
                                            for (DepartmentInOrgnizationEntity subChild : listChild.getmSubgroups()) {
                                                subChild.setmSecondChild(true);
                                                mDepartmentList.add(subChild);
                                            }
                                        }
                                    }
                                }
                            }
                            mListner.getResponse(mDepartmentList, selectedMemberList, Activity_Type.DEPARTMENT_IN_ORGANIZATION);
                        } else {
                            mListner.getResponse(mDepartmentList, selectedMemberList, Activity_Type.DEPARTMENT_IN_ORGANIZATION);
                        }
                        break;
                    case INDIVIDUALS:

                        // An empty array produces no callback for this type.
                        IMIndividualMemberList[] individualMembers = (IMIndividualMemberList[]) response;

                        if (Arrays.asList(individualMembers).size() > 0) {
                            ArrayList<IMIndividualMemberList> mIndiMemberList = new ArrayList<IMIndividualMemberList>(Arrays.asList(individualMembers));
                            ArrayList<MessageRecipientsEntity> mSelIndividualList = new ArrayList<MessageRecipientsEntity>();
                            // A fresh list replaces the field, so a list the listener received
                            // from an earlier call keeps its old contents.
                            selectedMemberList = new ArrayList<>();
                            // Only recipients whose stored type is INDIVIDUALS take part in the
                            // matching; recipients chosen through teams or departments are ignored
                            // here.
                            for (MessageRecipientsEntity individual : mRecipientList) {
                                if (individual.getmSelectUserType() == Activity_Type.INDIVIDUALS) {
                                    mSelIndividualList.add(individual);
                                }
                            }

                            // Mark members that are already chosen as recipients
                            for (int count = 0; count < mSelIndividualList.size(); count++) {
                                for (int count1 = 0; count1 < mIndiMemberList.size(); count1++) {
                                    // The recipient's id must not be null, since equalsIgnoreCase
                                    // is called on it.
                                    if (mSelIndividualList.get(count).getmId().equalsIgnoreCase(mIndiMemberList.get(count1).getmId() + "")) {
                                        selectedMemberList.add(mIndiMemberList.get(count1));
                                        mIndiMemberList.get(count1).setSelected(true);
                                        break;
                                    }
                                }
                            }


                            // The full member list is returned, with the already-chosen members
                            // flagged as selected, along with the separate list of those members.
                            mListner.getResponse(mIndiMemberList, selectedMemberList, Activity_Type.INDIVIDUALS);
                        }
                        break;
                    case OWN_RECIPIENT_GROUPS:
                        IMOwnCreatedGroupList[] ownRecipientList = (IMOwnCreatedGroupList[]) response;
                        // Unlike INDIVIDUALS, this always calls the listener: an empty response
                        // yields an empty list, so the screen can still show that no groups exist.
                        if (Arrays.asList(ownRecipientList).size() > 0) {
                            mListner.getResponse(new ArrayList<IMOwnCreatedGroupList>(Arrays.asList(ownRecipientList)), selectedMemberList, Activity_Type.OWN_RECIPIENT_GROUPS);
                        } else {
                            ArrayList<IMOwnCreatedGroupList> groupList = new ArrayList<>();
                            mListner.getResponse(groupList, selectedMemberList, Activity_Type.OWN_RECIPIENT_GROUPS);
                        }
                        break;
                    case TEAM_RESPONSIBLE:
                        // Team responsibles are returned as a plain copy with no pre-selection,
                        // and an empty array produces no callback.
                        IMIndividualMemberList[] teamResponsibleList = (IMIndividualMemberList[]) response;
                        if (Arrays.asList(teamResponsibleList).size() > 0) {
                            mListner.getResponse(new ArrayList<IMIndividualMemberList>(Arrays.asList(teamResponsibleList)), selectedMemberList, Activity_Type.TEAM_RESPONSIBLE);
                        }
                        break;
                }
        }
    }
}
