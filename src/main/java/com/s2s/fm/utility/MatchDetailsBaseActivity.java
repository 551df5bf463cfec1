/*
 * Base screen for match and training detail activities. It holds the entry being shown, the Intent
 * extra keys that pass it in, the logged user's role, and flags that subclasses fill and read.
 * Role and identity lookups go through the S2SApplication user session. Statistics text comes from
 * four name lists: StatsHelper walks the player members and turns each positive goal, assist and
 * card counter into a "First Last (n)" entry, and the getters join a list with commas and record
 * its size.
 */
package com.s2s.fm.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.s2s.fm.S2SApplication;
import com.s2s.fm.entity.ActivityType;
import com.s2s.fm.entity.EntryAccess;
import com.s2s.fm.entity.Match;
import com.s2s.fm.entity.Role;
import com.s2s.fm.entity.S2SActivity;
import com.s2s.fm.entity.Stats;
import com.s2s.fm.entity.TrainingSession;
import com.s2s.fm.entity.TrainingSessionInfo;
import com.s2s.fm.entity.User;

import java.util.ArrayList;
import java.util.List;

public class MatchDetailsBaseActivity extends BaseFragmentActivity {

    protected Match match;


    protected Match list_Obj_match;
    protected TrainingSession list_Obj_training;

    protected TrainingSessionInfo session;

    protected static final String TAG = "MatchDetailsActivity";

    /**
     * Keys under which callers put extras into the Intent that opens a subclass, and under which
     * the subclass reads them back.
     */
    public static final String EXTRA_ENTRY_ID = "entry_id";
    public static final String EXTRA_ENTRY_TYPE = "entry_type";
    public static final String PARTICIPATION = "participation";
    public static final String TEAM_NAME = "team_name";
    public static final String TEAM_ID = "team_id";
    public static final String IS_PLAYED = "is_played";
    public static final String IS_NEW_COUNT = "is_new_comment";
    public static final String EXTRA_MATCH = "match";
    public static final String ITEM_ID = "activity_listing_item_pos";
    public static final String LIST_ITEM = "list_object";
    public static final String HAS_LOG_BOOK = "has_log_book";
    public static final String CAN_REGISTER = "players_can_register";
    public static final String CAN_SET_PRESENCE = "can_set_presence";
    protected boolean isHasLogBook;
    protected boolean mPlayerCanSeePlayersTime;
    protected boolean mUserCanSeePlayersStatus;
    protected boolean mHideLineup;
    protected S2SApplication application;
    protected EntryAccess entryAccess;
    protected boolean isPlayed;
    protected int item_position = 0;
    protected ArrayList<S2SActivity> activities;


    protected Role mLoggedUser;
    protected Context mContext;

    protected ActivityType activityType;
protected int entityId,eventId,mMatchId;
private static boolean notApplicale;
/**
 * Static, so this field and isFirstTime are shared by all instances of the class rather than held
 * per screen.
 */
protected static int mCurrentTab;
protected boolean mCanReg;
    protected int mSelectedTeamId;
    protected String mSelectedTeamName;
    protected boolean mCanRegister;
protected static boolean isFirstTime;


    protected boolean mIsReasonActivityCalled;
    protected TrainingSessionInfo currentTraining=null  ;
    protected Match currentMatch;

    protected String[] training_session_ids;
    protected String[] training_session_name;

    protected int assist_size = 0;
    protected int yellow_card_size = 0;
    protected int red_card_size = 0;
    protected String mSubject = "";
    protected User loginUserInMatch = null;

    private final List<User> mPlayerMembers = new ArrayList<>();
    private final List<User> mCoachMembers = new ArrayList<>();

    protected boolean mIsFuture = false;

   // General statistics lists
    protected List<String> goalScorerList = new ArrayList<>();
    protected List<String> assitsList = new ArrayList<>();
    protected List<String> redCardList = new ArrayList<>();
    protected List<String> yellowCardList = new ArrayList<>();

    /**
     * Returns false both when there is no active network and when one exists but is not connected.
     */
    protected boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    /**
     * Walks session, login and access with null checks. If any link is null, the method returns
     * whatever mLoggedUser already held, which stays null until a role has been found. Any
     * exception instead yields Role.PLAYER.
     */
    protected Role getLoggedUserRole() {
        application = (S2SApplication) getApplication();
        try {
            if (application.getUserSession() != null && application.getUserSession().getLogin() != null
                    && application.getUserSession().getLogin().getAccess() != null) {
                mLoggedUser = application.getUserSession().getLogin().getAccess().getRole();
            }
        } catch (Exception e) {
            return Role.PLAYER;
        }
        return mLoggedUser;
    }

    /**
     * True when any user in the array has the logged user's id, and false for a null array. The
     * login user is fetched again for each member compared.
     */
    protected boolean getCurrentRole(User[] userList) {
        if (userList != null) {
            for (User member : userList) {
                if (member.getId() == getLoginUser().getId()) {

                    return true;
                }
            }
        }
        return false;
    }
    protected User getLoginUser() {
        return ((S2SApplication) getApplication()).getUserSession().getLoginUser();
    }

    // gen stats
    public String getGoalScorer() {
        // Unlike the other three getters, this one does not record a list size.
        return goalScorerList.size() == 0 ? "" : print(goalScorerList);
    }

    // gen stats
    public String getAssits() {
        // Updates assist_size as a side effect, so that count is only current after this getter
        // has run.
        assist_size =  assitsList.size();
        return assitsList.size() == 0 ? "" : print(assitsList);
    }

    // gen stats
    public String getRedCard() {
        red_card_size =  redCardList.size();
        return redCardList.size() == 0 ? "" : print(redCardList);
    }

    // gen stats
    public String getYellowCard() {
        yellow_card_size =  yellowCardList.size();
        return yellowCardList.size() == 0 ? "" : print(yellowCardList);
    }

    /**
     * Puts a comma and space between items but not after the last, so ["A", "B", "C"] becomes "A,
     * B, C".
     */
    private String print(List<String> list) {
        StringBuffer sb = new StringBuffer();
        int i = 0;
        for (String str: list) {
            sb.append(str);
            if (i != list.size() - 1) {
                sb.append(", ");
            }
            i++;
        }

        return sb.toString();
    }

    /**
     * A counter of 1 gives just "First Last", while a counter of 3 gives "First Last (3)".
     */
    private void add(int counter, List<String> list, User member) {
        StringBuffer sb = new StringBuffer();
        sb.append(member.getFirstName());
        sb.append(" ");
        sb.append(member.getLastName());

        if (counter > 1) {
            sb.append(" (");
            sb.append(counter);
            sb.append(")");
        }

        list.add(sb.toString());

    }

    /**
     * The member tab sets this while its reason screen is open. A reload then keeps the tabs, so
     * the chosen reason comes back to the tab that asked for it.
     */
    public void setReasonActivityCalled(boolean called) {
        mIsReasonActivityCalled = called;
    }

    public class StatsHelper {

        /**
         * These lists are the helper's own fields and hide the activity's lists of the same names,
         * so the activity getters do not see what the constructor adds here.
         */
        private List<String> goalScorerList = new ArrayList<>();
        private List<String> assitsList = new ArrayList<>();
        private List<String> redCardList = new ArrayList<>();
        private List<String> yellowCardList = new ArrayList<>();

        /**
         * Each member adds at most one entry per list, and only for counters above zero. A member
         * whose counters are all zero adds nothing.
         */
        public StatsHelper() {
            for (User member : mPlayerMembers) {
                Stats stats = member.getStats();
                if (stats.getGoals().getCounter() > 0) {
                    add(stats.getGoals().getCounter(), goalScorerList, member);
                }
                if (stats.getAssists().getCounter() > 0) {
                    add(stats.getAssists().getCounter(), assitsList, member);
                }
                if (stats.getRedCards().getCounter() > 0) {
                    add(stats.getRedCards().getCounter(), redCardList, member);
                }
                if (stats.getYelowCards().getCounter() > 0) {
                    add(stats.getYelowCards().getCounter(), yellowCardList, member);
                }

            }
        }
    }


}
