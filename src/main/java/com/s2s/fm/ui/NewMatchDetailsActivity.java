/*
 * Shows one match or training session and the tabs built around it. onStart reads the entry id,
 * type and team from the intent extras, styles the header for the entry type and starts
 * DataLoadTask. When the load succeeds, onPostExecute stores the result in fields shared with the
 * base class: currentMatch or session, entryAccess, coaches, mRole and others. It then calls fill
 * to draw the header and comments, registers the click listeners and rebuilds the tab pager from
 * those fields. getInitialData must run before adjustLayout and loadData, because both read
 * activityType and entityId. An "update" string posted on EventBus reloads the screen quietly
 * through loadHandler.
 */
package com.s2s.fm.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.s2s.fm.CoachCommentDetailsActivity;
import com.s2s.fm.CommentScreen;
import com.s2s.fm.EnclosureActivity;
import com.s2s.fm.LoginActivity;
import com.s2s.fm.PhotoGridActivity;
import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.TaskResultData;
import com.s2s.fm.adapter.ViewPagerAdapter;
import com.s2s.fm.add.match.AddMatch;
import com.s2s.fm.add.training.AddTraining;
import com.s2s.fm.billing.LicenceHelper;
import com.s2s.fm.communication.RestService;
import com.s2s.fm.communication.S2SException;
import com.s2s.fm.databinding.NewMatchDetailsBinding;
import com.s2s.fm.entity.AccessibleRequestResult;
import com.s2s.fm.entity.ActivityType;
import com.s2s.fm.entity.S2SActivity;
import com.s2s.fm.entity.DeleteActivityEntity;
import com.s2s.fm.entity.EntryAccess;
import com.s2s.fm.entity.GroundType;
import com.s2s.fm.entity.Match;
import com.s2s.fm.entity.MatchInfoRequestResult;
import com.s2s.fm.entity.MatchParticipant;
import com.s2s.fm.entity.MatchState;
import com.s2s.fm.entity.Participation;
import com.s2s.fm.entity.ResponseData;
import com.s2s.fm.entity.Role;
import com.s2s.fm.entity.SessionInfoRequestResult;
import com.s2s.fm.entity.Team;
import com.s2s.fm.entity.TrainingSession;
import com.s2s.fm.entity.TrainingSessionInfo;
import com.s2s.fm.entity.User;
import com.s2s.fm.entity.messages.GameType;
import com.s2s.fm.entity.messages.GroupType;
import com.s2s.fm.entity.messages.SendHtmlMessage;
import com.s2s.fm.fragment.MatchLogBookListFragment;
import com.s2s.fm.fragment.MatchMemberFragment;
import com.s2s.fm.fragment.MatchReoprtFragment;
import com.s2s.fm.fragment.MatchScoreFragment;
import com.s2s.fm.matchEdit.fullaccess.EditMatchClockInfoActivity;
import com.s2s.fm.newMatchEdit.beforeMatch.EditMatchResultWithClockActivity;
import com.s2s.fm.newMatchEdit.beforeMatch.NewBeforeMatchEdit;
import com.s2s.fm.newMatchEdit.beforeMatch.NewEditMatchResultWithoutTimerActivity;
import com.s2s.fm.utility.MatchDetailsBaseActivity;
import com.s2s.fm.utility.util.DateUtils;
import com.s2s.fm.utility.util.DialogUtil;
import com.s2s.fm.utility.util.MatchUtils;
import com.s2s.fm.utility.util.Utils;
import com.s2s.fm.utility.util.file.MatchManagerPreferences;
import com.s2s.network.APIFactory;
import com.s2s.network.ResponseCallback;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The activity is its own tab and click listener. A single onClick switch serves every header
 * button that setListner registers, and onTabSelected finds the matching fragment by the tab's
 * text.
 */
public class NewMatchDetailsActivity extends MatchDetailsBaseActivity
        implements TabLayout.OnTabSelectedListener, View.OnClickListener {

    NewMatchDetailsBinding binding;
    ViewPagerAdapter adapter;
    /**
     * Set to null at the start of each successful load and then filled from the entry's coach
     * participants. Until a load succeeds, isLoginUserCoach returns false.
     */
    User[] coaches = null;
    Intent add_flow_intent;
    /**
     * count and hasLogbookNotification belong to the inflated logbook tab view. report_count
     * belongs to the report tab view and stays null until that tab has been configured, so
     * onResume checks it before use.
     */
    TextView count, report_count, hasLogbookNotification;
    /**
     * Read from SettingsManager in onCreate and passed unchanged to both the member fragment and
     * the logbook fragment.
     */
    private int sortPlayerIndex = 0;
    /**
     * hasSelfLogBook is set by totalLogBookCount. isCoach is taken from the app-wide access role
     * each time fill runs, not from this entry's coach list.
     */
    private boolean hasSelfLogBook, isCoach;
    /**
     * Number of players whose logbook flag is 1. It is shown as the logbook tab badge when mRole
     * is COACH.
     */
    private int totalLoggedMemberCount;
    /**
     * Static, so another screen can set it before this one loads. It is read once, on the first
     * load of a past match, to open tab 3, and is then reset to false.
     */
    public static boolean isComingFromMatchEnd;
    private SettingsManager sManager;
    MatchParticipant.Settings settings;
    /**
     * Built on the thread that creates the activity, so its messages run on the main thread. That
     * lets onEvent, which runs on a plain thread, start an AsyncTask safely. Both message codes 0
     * and 1 lead to loadData(true), a reload without the progress dialog.
     */
    Handler loadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                S2SApplication application = (S2SApplication) getApplication();
                loadData(true);
            } else if (msg.what == 1)
                loadData(true);
        }
    };
    /**
     * Defaults to true for matches. For a training session it is replaced by the loaded
     * player_can_see_content_plan flag and decides whether a non-coach may open the content plan.
     */
    boolean isAllowed = true;
    private Role mRole;
    /**
     * Local state of the match clock, looked up by match id in fill(Match). It decides whether a
     * 0-0 score is shown and which result editor the edit button opens.
     */
    private MatchState matchState;

    /**
     * Only the layout and the sort preference are set up here. Loading happens in onStart, so the
     * entry is fetched again each time the screen becomes visible. isFirstTime starts as true so
     * that the first successful load may pick the default tab.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFirstTime = true;
        setTitle(getString(R.string.match));
        mContext = this;
        application = (S2SApplication) getApplication();
        binding = DataBindingUtil.setContentView(this, R.layout.new_match_details);
        sManager = new SettingsManager(this);
        sortPlayerIndex = sManager.getSortIndex();
    }

    private void setInitLayouts() {
        // The role comes from the login's access, not from mRole, so a player account never sees
        // the result editor button on a match.
        if (application.getUserSession().getLogin().getAccess().getRole() == Role.PLAYER && activityType == ActivityType.MATCH) {
            binding.editMatchResults.setVisibility(View.GONE);
        }
    }

    private void setUserRole() {
        // INVISIBLE rather than GONE keeps the compose button's space in the header layout.
        if (getLoggedUserRole() == Role.PLAYER) {
            binding.compose.setVisibility(View.INVISIBLE);
        }
    }

    private void callInitAPI() {
        // A foreground load, so a progress dialog covers the screen until the result arrives.
        loadData(false);
    }

    /**
     * Each call starts a new DataLoadTask for entityId. When the device is offline no task starts
     * and only the connection error dialog appears. mIsBackground only decides whether a progress
     * dialog is shown.
     */
    public void loadData(boolean mIsBackground) {
        if (isNetworkConnected())
            new DataLoadTask(entityId, mIsBackground).execute();
        else
            UIUtils.showConnectionErrorDialog(this);
    }

    /**
     * Runs after every successful load. Each setOnClickListener call replaces the view's previous
     * listener, so repeating it does not stack handlers.
     */
    private void setListner() {
        binding.compose.setOnClickListener(this);
        binding.homeIb.setOnClickListener(this);
        binding.contentPlanButton.setOnClickListener(this);
        binding.editMatchResults.setOnClickListener(this);
        binding.matchDetailsHeader.additionalDetails.setOnClickListener(this);
        binding.matchDetailsHeader.playeradditionalDetails.setOnClickListener(this);
        binding.matchDetailPhotos01.setOnClickListener(this);
        binding.photosCount.setOnClickListener(this);
        binding.matchCommentRl.setOnClickListener(this);

        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The header back button uses the same path as the system back key, so the caller
                // receives the same result extras either way.
                backPressed();
            }
        });
    }

    private void getInitialData() {
        // The intent must carry extras. The reads below do not check for them, and entry_type
        // decides every later branch between match and training.
        entityId = getIntent().getExtras().getInt("entry_id");
        mSelectedTeamId = getIntent().getExtras().getInt("team_id");
        item_position = getIntent().getExtras().getInt("activity_listing_item_pos");
        mSelectedTeamName = getIntent().getExtras().getString("team_name");
        activityType = (ActivityType) getIntent().getExtras().getSerializable("entry_type");

        // The object passed from the caller is stored only when present. For matches it is later
        // replaced by the freshly loaded match and handed back in backPressed.
        if (activityType == ActivityType.TRAINING_SESSION) {
            if (getIntent().getExtras().getSerializable("list_object") != null)
                list_Obj_training = (TrainingSession) getIntent().getExtras().getSerializable("list_object");
        } else {
            if (getIntent().getExtras().getSerializable("list_object") != null)
                list_Obj_match = (Match) getIntent().getExtras().getSerializable("list_object");
        }
        // The caller's activity list is passed back untouched in the result intent.
        if (getIntent().getExtras().getSerializable("activity") != null)
            activities = (ArrayList<S2SActivity>) getIntent().getExtras().getSerializable("activity");
    }

    /**
     * Rebuilt after each successful load, so the adapter and tab mediator always match the latest
     * entry. mCurrentTab comes from onStop, from the first-load choice in onPostExecute, or from
     * its initial value.
     */
    private void setTabs() {
        setupViewPager(binding.viewpager);
        // -1 is ViewPager2's default page limit, which leaves keeping pages alive to the
        // RecyclerView's own caching.
        binding.viewpager.setOffscreenPageLimit(-1);
        setupTabIcons();
        binding.viewpager.setCurrentItem(mCurrentTab);
        binding.tabs.addOnTabSelectedListener(this);
        if (binding.viewpager.getAdapter() != null)
            binding.viewpager.getAdapter().notifyDataSetChanged();
    }

    /**
     * Page order is fixed, and onTabSelected and onConfigureTab both rely on it: 0 members, 1
     * logbook, 2 score, 3 report. The last two are added only for a licensed, unplayed match. A
     * training session therefore gets two pages, and session must already be loaded because its
     * event id is read here.
     */
    private void setupViewPager(ViewPager2 viewPager) {
        adapter = new ViewPagerAdapter(this);
        // The entry id handed to the fragment differs by type: the match id for a match, and the
        // id of the session's event for a training session.
        MatchMemberFragment memberFragment = new MatchMemberFragment(activityType, currentMatch, session, application, mContext, entryAccess, activityType == ActivityType.MATCH ? entityId : session.getEvent().getId(), mRole, settings, sortPlayerIndex);
        adapter.addFrag(memberFragment, "MatchMemberFragment");
        adapter.addFrag(new MatchLogBookListFragment(activityType, currentMatch, session, application, mContext, entryAccess, activityType == ActivityType.MATCH ? entityId : session.getEvent().getId(), mRole, sortPlayerIndex), "MatchLogBookListFragment");
        if (LicenceHelper.accessIsAllowed(this) && activityType == ActivityType.MATCH && !currentMatch.isPlayed()) {
            adapter.addFrag(new MatchScoreFragment(activityType, currentMatch, application, mContext, entryAccess, entityId), "MatchScoreFragment");
            adapter.addFrag(new MatchReoprtFragment(activityType, currentMatch, application, mContext, entryAccess, entityId, mRole), "MatchReoprtFragment");
        }
        viewPager.setAdapter(adapter);
    }

    /**
     * Public so that code holding this activity can reach the fragments the pager holds.
     */
    public ViewPagerAdapter getAdapter() {
        return adapter;
    }

    /**
     * The first two tab views are inflated before the mediator attaches, so count and
     * hasLogbookNotification exist when the badges are set. A coach sees the total logbook count.
     * A player with their own logbook entry sees 1. Everyone else has the badge hidden.
     */
    private void setupTabIcons() {
        View v1 = getLayoutInflater().inflate(R.layout.tab_match_detail_member_background, null);
        View v2 = getLayoutInflater().inflate(R.layout.tab_logbook_background, null);
        count = v2.findViewById(R.id.logbook_count);
        hasLogbookNotification = v2.findViewById(R.id.log_book_notification);
        // The match flag is checked first and the session flag second. If neither is set, the dot
        // keeps the visibility given by its layout.
        if (currentMatch != null && currentMatch.isPushHasLogbookNotification()) {
            hasLogbookNotification.setVisibility(View.VISIBLE);
        } else if (session != null && session.isPushHasLogbookNotification()) {
            hasLogbookNotification.setVisibility(View.VISIBLE);
        }
        if (mRole == Role.COACH)
            count.setText("" + totalLoggedMemberCount);
        else if (hasSelfLogBook)
            setPlayerSelfLogbookCount();
        else
            count.setVisibility(View.GONE);
        setTabMediator();
        // attach() calls onConfigureTab once for each adapter page. The text given to each tab
        // must equal the strings compared in onTabSelected, or selecting that tab refreshes
        // nothing.
        new TabLayoutMediator(binding.tabs, binding.viewpager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                // Configuring any tab marks the first setup as done, so later loads keep the
                // selected tab instead of choosing a default.
                isFirstTime = false;
                if (position == 0) {
                    tab.setCustomView(v1);
                    tab.setText("MatchMemberFragment");
                } else if (position == 1) {
                    tab.setText("MatchLogBookListFragment");
                    tab.setCustomView(v2);
                } else if (position == 2 && activityType == ActivityType.MATCH) {
                    tab.setText("MatchScoreFragment");
                    tab.setCustomView(getLayoutInflater().inflate(R.layout.tab_whistle_background, null));
                } else if (position == 3 && activityType == ActivityType.MATCH) {
                    tab.setText("MatchReoprtFragment");
                    View view = getLayoutInflater().inflate(R.layout.tab_report_background, null);
                    tab.setCustomView(view);
                    report_count = view.findViewById(R.id.report_count);
                    // The report badge counts the filled parts. A non-empty summary with reports
                    // enabled gives "2", one of the two gives "1", and neither gives "0". For
                    // example, summary "Good game" with reports disabled shows "1".
                    if ((currentMatch.getSummary() != null && !currentMatch.getSummary().isEmpty()) || currentMatch.isReportEnabled()) {
                        report_count.setText(currentMatch.getSummary() != null && !currentMatch.getSummary().isEmpty() && currentMatch.isReportEnabled() ? "2" : "1");
                    } else {
                        report_count.setText("0");
                    }

                }
            }
        }).attach();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Order matters. getInitialData sets activityType and entityId, which adjustLayout and
        // callInitAPI then read.
        getInitialData();
        adjustLayout(activityType);
        callInitAPI();
        setUserRole();
        try {
            // An IllegalArgumentException from register is ignored, so the screen still starts if
            // registration fails that way.
            EventBus.getDefault().register(this);
        } catch (IllegalArgumentException e) {

        }
    }

    @Override
    public void onBackPressed() {
        // The result intent is set before the superclass handles back, so the caller receives the
        // extras when the activity finishes.
        backPressed();
        super.onBackPressed();


    }

    /**
     * Resets the pager to the first page and returns the current list object, its list position,
     * the activity list and the entry type with RESULT_OK, so the caller can update the row at
     * item_position.
     */
    private void backPressed() {
        binding.viewpager.setCurrentItem(0);
        Intent intent = new Intent();
        intent.putExtra("list_object", activityType == ActivityType.MATCH ? (Serializable) list_Obj_match : (Serializable) list_Obj_training);
        intent.putExtra("activity_listing_item_pos", item_position);
        if (activities != null)
            intent.putExtra("activity", activities);
        intent.putExtra("entry_type", activityType);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The selected tab is remembered here, so the reload in the next onStart reopens the same
        // page through setTabs.
        mCurrentTab = binding.tabs != null ? binding.tabs.getSelectedTabPosition() : 0;
        Log.i("MIS", "Current Tab" + binding.tabs.getSelectedTabPosition());
        try {
            // Unregistering while stopped means "update" events posted while the screen is hidden
            // trigger no reload. The next onStart loads the entry anyway.
            EventBus.getDefault().unregister(this);
        } catch (IllegalArgumentException e) {
        }
    }


    /**
     * Receives every String posted on the default EventBus. Only "update", in any letter case,
     * triggers a quiet reload. The new thread passes the request to loadHandler, which calls
     * loadData on the main thread.
     */
    public void onEvent(String mUpdate) {
        if (mUpdate.equalsIgnoreCase("update")) {
            Thread thread = new Thread() {
                public void run() {
                    loadHandler.sendEmptyMessage(1);
                }
            };
            thread.start();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        ((S2SApplication) (getApplication())).getImageFether().setExitTasksEarly(false);
        // The report badge is recomputed from currentMatch with the same rule as in
        // onConfigureTab, so changes made on another screen show up on return.
        if (currentMatch != null && report_count != null) {
            if ((currentMatch.getSummary() != null && !currentMatch.getSummary().isEmpty()) || currentMatch.isReportEnabled()) {
                report_count.setText(currentMatch.getSummary() != null && !currentMatch.getSummary().isEmpty() && currentMatch.isReportEnabled() ? "2" : "1");
            } else {
                report_count.setText("0");
            }
        }

    }

    @Override
    public void onPause() {
        // Pairs with onResume: image loading stops early and its cache is flushed while the screen
        // is paused.
        super.onPause();
        S2SApplication application = (S2SApplication) (getApplication());
        application.getImageFether().setExitTasksEarly(true);
        application.getImageFether().flushCache();
    }

    /**
     * Called from onTabSelected before the fragment refresh. It currently does nothing.
     */
    public void onTabChange() {

    }

    private void initViews() {
    }

    /**
     * Fills the header for a training session. currentTraining is set first, because content plan
     * and details screens read it later. mSubject is built here and used as the subject line in
     * sendMessage.
     */
    private void fill(final TrainingSessionInfo session) {

        currentTraining = session;
        mSubject = mContext.getResources().getString(R.string.training_session) + "";
        // The enclosure row appears only when the array has entries. The click handler checks
        // again before opening EnclosureActivity with a list copy of the array.
        if (session.getEnclosures() != null && session.getEnclosures().length > 0) {
            binding.enclosure.setVisibility(View.VISIBLE);
        } else {
            binding.enclosure.setVisibility(View.GONE);
        }
        binding.enclosureChld.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (session.getEnclosures() != null && session.getEnclosures().length > 0) {
                    startActivity(EnclosureActivity.getIntent(mContext, new ArrayList<>(Arrays.asList(session.getEnclosures()))));
                }
            }
        });
        // Each header line has a bold label followed by plain text, built as HTML and parsed by
        // Html.fromHtml.
        binding.matchDetailsHeader.matchDate.setText(Html.fromHtml("<b>" + getString(R.string.date) + ": </b>" + DateUtils.toShortDateFormat(session.getEvent().getWhen())));
        binding.matchDetailsHeader.eventTime.setVisibility(View.VISIBLE);
        binding.matchDetailsHeader.eventTime.setText(Html.fromHtml("<b>" + getString(R.string.time) + ": </b>" + session.getEvent().getTime_f() + " - " + session.getEvent().getEndTime()));
        binding.matchDetailsHeader.matchLocation.setVisibility(View.VISIBLE);
        binding.matchDetailsHeader.matchLocation.setText(Html.fromHtml("<b>" + getString(R.string.place) + ": </b>" + session.getEvent().getLocation()));
        // A dot appears when its push count is above 0. Otherwise it is made INVISIBLE, not GONE,
        // so the layout does not shift.
        binding.commentsNotification.setVisibility(session.getmPushCount() > 0 ? View.VISIBLE : View.INVISIBLE);
        binding.newsCommentsNotification.setVisibility(session.getmNotePushCount() > 0 ? View.VISIBLE : View.INVISIBLE);

        // training_session_name is set in onPostExecute before fill runs. Both branches join the
        // names the same way, so ["A", "B", "C"] becomes "A, B, C" and ["A"] stays "A".
        if (training_session_name != null && training_session_name.length > 0) {
            String teamNames = "";
            for (int i = 0; i < training_session_name.length; i++) {
                if (training_session_name.length > 2) {
                    teamNames = teamNames + (i == 0 ? training_session_name[i] : (i > 0 && i < training_session_name.length - 1) ? (", " + training_session_name[i]) : (", " + training_session_name[i]));
                } else
                    teamNames = teamNames + (i == 0 ? training_session_name[i] : (", " + training_session_name[i]));
            }
            binding.matchDetailsHeader.trainingSessionTeamsName.setVisibility(View.VISIBLE);
            binding.matchDetailsHeader.trainingSessionTeamsName.setText(Html.fromHtml("<b>" + getString(R.string.team_group) + ": </b>" + teamNames));
        }

        // For example "Training session Lions (date)", built from the team name taken from the
        // intent and the event's formatted date.
        mSubject = mSubject + " " + mSelectedTeamName + " (" + session.getEvent().getWhenF() + ")";
        if (!TextUtils.isEmpty(session.getComments())) {
            binding.commentBlock.setVisibility(View.VISIBLE);
            binding.noteTv.setVisibility(View.VISIBLE);
            // "\r\n" is replaced before "\n" so a Windows line ending becomes one break instead of
            // two.
            binding.commentText.setText(Utils.getEmojiCompactString(session.getComments().replace("\r\n", "<br>").replaceAll("\n", "<br>")));
            // The line count is only known after layout. The listener therefore stays until the
            // TextView has a Layout, then removes itself, so the arrow reflects the final line
            // count.
            binding.commentText.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            binding.rightArrow.setVisibility(isTextViewElipzised(binding.commentText) ? View.VISIBLE : View.GONE);
                            if (binding.commentText.getLayout() != null)
                                binding.commentText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
            // A tap opens the full comment only when the text runs over three lines, as judged by
            // isTextViewElipzised.
            binding.commentBlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //Start the coach comment detail screen
                    if (isTextViewElipzised(binding.commentText)) {
                        Intent intent = new Intent(NewMatchDetailsActivity.this, CoachCommentDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("coach_comment", binding.commentText.getText().toString());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });
            // The comment photo loads only inside the comment branch. Below, the same file name is
            // loaded into the hidden-comment photo whenever it is non-empty.
            S2SApplication application = (S2SApplication) getApplication();
            String url = session.getRespPictureFilename();
            if (url != null && !url.equals("")) {
                application.getImageFether().loadImage(application.getUserSession().getPathes().getImages() + url, binding.commentPhoto);
            }
        }
        application = (S2SApplication) getApplication();
        String url = session.getRespPictureFilename();
        if (url != null && !url.equals("")) {
            application.getImageFether().loadImage(application.getUserSession().getPathes().getImages() + url, binding.hiddenCommentPhoto);
        }
        isCoach = application.getUserSession().getAppalicationAccess().getRole() == Role.COACH ? true : false;
        // An empty or null comment hides the note label and the block, overriding any visibility
        // left over from an earlier load.
        if ((session.getComments() == null || session.getComments().length() <= 0)) {
            binding.commentBlock.setVisibility(View.GONE);
            binding.noteTv.setVisibility(View.GONE);
        }
        // Hidden comments are shown only to coaches, going by the app-wide role. The tapped text
        // is sent with type "hidden".
        if (isCoach && session.getmHiddenComments() != null && session.getmHiddenComments().length() > 0) {
            binding.hiddenCommentText.setText(Utils.getEmojiCompactString(session.getmHiddenComments().replaceAll("\r\n", "<br>").replaceAll("\n", "<br>")));
            binding.hiddencommentBlock.setVisibility(View.VISIBLE);
            binding.hiddenLl.setVisibility(View.VISIBLE);
            binding.hiddenCommentText.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            binding.hiddenRightArrow.setVisibility(isTextViewElipzised(binding.hiddenCommentText) ? View.VISIBLE : View.GONE);
                            if (binding.hiddenCommentText.getLayout() != null)
                                binding.hiddenCommentText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
            findViewById(R.id.hidden_comment_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //Start the coach comment detail screen
                    if (isTextViewElipzised(binding.hiddenCommentText)) {
                        Intent intent = new Intent(NewMatchDetailsActivity.this, CoachCommentDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("coach_comment", binding.hiddenCommentText.getText().toString());
                        bundle.putString("coach_comment_type", "hidden");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });

        } else {
            binding.hiddencommentBlock.setVisibility(View.GONE);
            binding.hiddenLl.setVisibility(View.GONE);
        }
        binding.photosCount.setText(session.getEvent().getPhotosCount() + "");
        binding.commentCount.setText(session.getmCommentCount() + "");
        // coaches is already set in onPostExecute before fill runs, so the coach check inside
        // loadMyProfile sees this entry's coaches.
        loadMyProfile();
    }

    /**
     * Fills the header for a match. It sets currentMatch, the team names in home/away order, the
     * score, the comment block chosen by precedence, the hidden coach comments, goal and card
     * data, and the counters.
     */
    private void fill(final Match match) {
        Team team = match.getTeam();
        currentMatch = match;

        mSubject = mContext.getResources().getString(R.string.match) + "";
        binding.matchDetailsHeader.matchDate.setText(Html.fromHtml("<b>" + getString(R.string.date) + ": </b>" + DateUtils.toShortDateFormat(match.getWhen())));
        binding.matchDetailsHeader.eventTime.setVisibility(View.VISIBLE);
        binding.matchDetailsHeader.eventTime.setText(Html.fromHtml("<b>" + getString(R.string.time) + ": </b>" + match.getTimeFormatted() + " - " + match.getEndTime()));
        binding.matchDetailsHeader.matchLocation.setVisibility(View.VISIBLE);
        binding.matchDetailsHeader.matchLocation.setText(Html.fromHtml("<b>" + getString(R.string.place) + ": </b>" + match.getLocation()));
        binding.commentsNotification.setVisibility(match.getmPushDetailCommentCount() > 0 ? View.VISIBLE : View.INVISIBLE);
        binding.newsCommentsNotification.setVisibility(match.getmOpenPushCount() > 0 ? View.VISIBLE : View.INVISIBLE);

        // The meeting place row is shown only when the text is non-empty.
        if (match.getMeetingLocation() != null && match.getMeetingLocation().length() > 0) {
            binding.matchDetailsHeader.meetingPlaceTv.setVisibility(View.VISIBLE);
            binding.matchDetailsHeader.meetingPlaceTv.setText(Html.fromHtml("<b>" + getString(R.string.meeting_place) + " </b>" + match.getMeetingLocation()));
        } else
            binding.matchDetailsHeader.meetingPlaceTv.setVisibility(View.GONE);

        // "00:00:00" means no meeting time. Any other value is cut to its first five characters,
        // so "18:30:00" shows as "18:30".
        if (match.getMeetingDate() != null && !match.getMeetingDate().equalsIgnoreCase("00:00:00")) {
            binding.matchDetailsHeader.meetingTimeTv.setVisibility(View.VISIBLE);
            binding.matchDetailsHeader.meetingTimeTv.setText(
                    Html.fromHtml("<b>" + getString(R.string.meeting_time) + " </b>" + (match.getMeetingDate() != null && !match.getMeetingDate().equalsIgnoreCase("00:00:00") ? match.getMeetingDate().substring(0, 5) : ""))
            );
        } else {
            binding.matchDetailsHeader.meetingTimeTv.setVisibility(View.GONE);
        }

        if (match.getEnclosures() != null && match.getEnclosures().length > 0) {
            binding.enclosure.setVisibility(View.VISIBLE);
        } else {
            binding.enclosure.setVisibility(View.GONE);
        }
        binding.enclosureChld.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (match.getEnclosures() != null && match.getEnclosures().length > 0) {
                    startActivity(EnclosureActivity.getIntent(mContext, new ArrayList<>(Arrays.asList(match.getEnclosures()))));
                }
            }
        });
        // The team name from the loaded match replaces the one passed in the intent and is later
        // sent to editors and messages.
        mSelectedTeamName = team.getName();
        // The home side is always on the left. For an away match the opponent moves left, giving a
        // subject like "Match Tigers - Lions (date)".
        if (match.getGround() == GroundType.HOME) {
            binding.vField01.ownTeam.setText(team.getName());
            binding.vField01.opponentTeam.setText(match.getOpponent());
            mSubject = mSubject + " " + team.getName() + " - " + match.getOpponent();
        } else {
            binding.vField01.ownTeam.setText(match.getOpponent());
            mSubject = mSubject + " " + match.getOpponent() + " - " + team.getName();
            binding.vField01.opponentTeam.setText(team.getName());
        }

        mSubject = mSubject + " " + "(" + match.getWhenFormatted() + ")";
        String ownGoals = "", opponentGoals = "";
        // For an away match the two scores swap places so each number sits beside its team name.
        // Away with own 2 and opponent 1 shows 1 on the left (opponent) and 2 on the right.
        if (match.getScoreOwn() != null && match.getScoreOpponent() != null) {
            if (match.getGround() == GroundType.HOME) {
                ownGoals = String.valueOf(match.getScoreOwn());
                opponentGoals = String.valueOf(match.getScoreOpponent());
            } else {
                ownGoals = String.valueOf(match.getScoreOpponent());
                opponentGoals = String.valueOf(match.getScoreOwn());
            }
        }

        matchState = MatchUtils.gatMatchState(this, match.getId());
        // Server scores win when both exist. If they are missing but the local clock says the
        // match has started, 0-0 is shown. Otherwise the score views keep their layout defaults.
        if ((!ownGoals.equalsIgnoreCase("") && !opponentGoals.equalsIgnoreCase(""))) {
            binding.vField01.ownTeamGoal.setText(ownGoals);
            binding.vField01.opponentTeamGoal.setText(opponentGoals);
        } else if (matchState != null && !matchState.equals(MatchState.NOT_STARTED)) {
            binding.vField01.ownTeamGoal.setText("0");
            binding.vField01.opponentTeamGoal.setText("0");
        }
        // Comment source in order of precedence: after-match comments for a played match,
        // before-match comments for an unplayed one, then general comments. If none applies, the
        // block is hidden. isPlayed() is true while the match is still to come.
        if (!match.isPlayed() && !match.getCommentsAfter().equals("")) {
            binding.commentBlock.setVisibility(View.VISIBLE);
            binding.noteTv.setVisibility(View.VISIBLE);
            binding.commentText.setText(Utils.getEmojiCompactString(match.getCommentsAfter().replaceAll("\r\n", "<br>").replaceAll("\n", "<br>")));
            binding.commentText.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            binding.rightArrow.setVisibility(isTextViewElipzised(binding.commentText) ? View.VISIBLE : View.GONE);
                            if (binding.commentText.getLayout() != null)
                                binding.commentText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });

            // In this branch both the arrow and the container open the full comment. The other
            // branches attach the tap only to the container or to the block.
            binding.rightArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //Start the coach comment detail screen
                    if (isTextViewElipzised(binding.commentText)) {
                        Intent intent = new Intent(NewMatchDetailsActivity.this, CoachCommentDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("coach_comment", binding.commentText.getText().toString());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });
            findViewById(R.id.comment_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //Start the coach comment detail screen
                    if (isTextViewElipzised(binding.commentText)) {
                        Intent intent = new Intent(NewMatchDetailsActivity.this, CoachCommentDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("coach_comment", binding.commentText.getText().toString());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });
            loadMatchCommentPhoto(match);
        } else if (match.isPlayed() && !match.getCommentsBefore().equals("")) {
            binding.commentBlock.setVisibility(View.VISIBLE);
            binding.noteTv.setVisibility(View.VISIBLE);
            // This branch turns "\r\n" into "<br />" and "\n" into "<br>". Both end up as line
            // breaks after HTML parsing.
            binding.commentText.setText(Utils.getEmojiCompactString(match.getCommentsBefore().replace("\r\n", "<br />").replaceAll("\n", "<br>")));
            binding.commentText.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            binding.rightArrow.setVisibility(isTextViewElipzised(binding.commentText) ? View.VISIBLE : View.GONE);
                            if (binding.commentText.getLayout() != null)
                                binding.commentText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
            findViewById(R.id.comment_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //Start the coach comment detail screen
                    if (isTextViewElipzised(binding.commentText)) {
                        Intent intent = new Intent(NewMatchDetailsActivity.this, CoachCommentDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("coach_comment", binding.commentText.getText().toString());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });
            loadMatchCommentPhoto(match);
        } else if (match.getComments() != null && match.getComments().length() > 0) {
            binding.commentText.setText(Utils.getEmojiCompactString(match.getComments().replace("\r\n", "<br>").replaceAll("\n", "<br>")));
            loadMatchCommentPhoto(match);
            binding.commentBlock.setVisibility(View.VISIBLE);
            binding.noteTv.setVisibility(View.VISIBLE);
            binding.commentText.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            binding.rightArrow.setVisibility(isTextViewElipzised(binding.commentText) ? View.VISIBLE : View.GONE);
                            if (binding.commentText.getLayout() != null)
                                binding.commentText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
            binding.commentBlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //Start the coach comment detail screen
                    if (isTextViewElipzised(binding.commentText)) {
                        Intent intent = new Intent(NewMatchDetailsActivity.this, CoachCommentDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("coach_comment", binding.commentText.getText().toString());
                        bundle.putString("coach_comment_type", "note");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });
        } else {
            binding.noteTv.setVisibility(View.GONE);
            binding.commentBlock.setVisibility(View.GONE);
        }
        application = (S2SApplication) getApplication();
        isCoach = application.getUserSession().getAppalicationAccess().getRole() == Role.COACH ? true : false;
        // As for training sessions, hidden comments need the app-wide COACH role and non-empty
        // text. Otherwise both hidden views are hidden.
        if (isCoach && match.getmHiddenComments() != null && match.getmHiddenComments().length() > 0) {
            binding.hiddenCommentText.setText(Utils.getEmojiCompactString(match.getmHiddenComments().replaceAll("\r\n", "<br>").replaceAll("\n", "<br>")));
            loadMatchhiddenCommentPhoto(match);
            binding.hiddencommentBlock.setVisibility(View.VISIBLE);
            binding.hiddenLl.setVisibility(View.VISIBLE);
            binding.hiddenCommentText.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            binding.hiddenRightArrow.setVisibility(isTextViewElipzised(binding.hiddenCommentText) ? View.VISIBLE : View.GONE);
                            if (binding.hiddenCommentText.getLayout() != null)
                                binding.hiddenCommentText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
            findViewById(R.id.hidden_comment_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //Start the coach comment detail screen
                    if (isTextViewElipzised(binding.hiddenCommentText)) {
                        Intent intent = new Intent(NewMatchDetailsActivity.this, CoachCommentDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("coach_comment", binding.hiddenCommentText.getText().toString());
                        bundle.putString("coach_comment_type", "hidden");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });

        } else {
            binding.hiddencommentBlock.setVisibility(View.GONE);
            binding.hiddenLl.setVisibility(View.GONE);
        }

        new StatsHelper();
        // Runs the four inherited goal and card helpers in a fixed order: red cards, assists,
        // scorers, yellow cards.
        fillGoals();
        binding.photosCount.setText(match.getPhotosCount() + "");
        binding.commentCount.setText(match.getmCommentCount() + "");
        MatchUtils.getIntegerScores(match);

        loadMyProfile();
    }

    private void fillGoals() {
        getRedCard();
        getAssits();
        getGoalScorer();
        getYellowCard();
    }

    /**
     * True only when the TextView has a layout with more than three lines. Before layout the
     * Layout is null, so the result is false. Five lines gives true and three gives false.
     */
    private boolean isTextViewElipzised(TextView mTxt) {
        Layout layout = mTxt.getLayout();
        boolean isTrunkated = false;
        if (layout != null) {
            int lines = layout.getLineCount();
            if (lines > 0) {
                if (lines > 3)
                    isTrunkated = true;
            }
        }
        return isTrunkated;
    }

    /**
     * A coach of this entry gets the button that opens the action list. Anyone else gets the
     * button that opens the read-only details screen.
     */
    private void loadMyProfile() {
        if (isLoginUserCoach()) {
            binding.matchDetailsHeader.additionalDetails.setVisibility(View.VISIBLE);
            binding.matchDetailsHeader.playeradditionalDetails.setVisibility(View.GONE);
        } else {
            binding.matchDetailsHeader.additionalDetails.setVisibility(View.GONE);
            binding.matchDetailsHeader.playeradditionalDetails.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Compares the login user's id with each coach id. A null coach array, as before the first
     * load, gives false.
     */
    private boolean isLoginUserCoach() {
        if (coaches != null) {
            for (User user : coaches) {
                if (user.getId() == getLoginUser().getId())
                    return true;
            }
        }
        return false;
    }

    /**
     * Integer division of questoins * 100 by correct, with the fraction dropped, so (3, 4) gives
     * 75. A zero correct value throws ArithmeticException.
     */
    private int getScorePercent(int questoins, int correct) {
        return (questoins * 100) / correct;
    }

    private String getCurrentTeamName() {
        return ((S2SApplication) getApplication()).getUserSession().getSelectedTeam().getTeamName();
    }

    /**
     * The fragment is looked up by tab text and a fixed page index, so both must match
     * setupViewPager and onConfigureTab. The refresh is posted 500 ms later on the main thread,
     * after the page switch has settled.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        onTabChange();
        String tabTitle = tab.getText().toString();
        ViewPagerAdapter adapter = (ViewPagerAdapter) binding.viewpager.getAdapter();
        if (tabTitle.equals("MatchLogBookListFragment")) {
            MatchLogBookListFragment tabFragment = (MatchLogBookListFragment) adapter.getFragment(1);

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    tabFragment.refreshLayout();
                }
            }, 500);
        } else if (tabTitle.equals("MatchMemberFragment")) {
            MatchMemberFragment tabFragment = (MatchMemberFragment) adapter.getFragment(0);

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    tabFragment.refreshLayout();
                }
            }, 500);
        } else if (tabTitle.equals("MatchScoreFragment")) {
            MatchScoreFragment tabFragment = (MatchScoreFragment) adapter.getFragment(2);

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    tabFragment.refreshLayout();
                }
            }, 500);
        } else if (tabTitle.equals("MatchReoprtFragment")) {
            MatchReoprtFragment tabFragment = (MatchReoprtFragment) adapter.getFragment(3);

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    tabFragment.refreshLayout();
                }
            }, 500);
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    /**
     * Fetches match or session info off the main thread. TaskResultData carries either the loaded
     * value or the caught exception back to onPostExecute.
     */
    private class DataLoadTask extends AsyncTask<Void, Void, TaskResultData<AccessibleRequestResult>> {
        private LoginActivity.DimProgressDialog dialog;
        private final int entryId;
        /**
         * Set during onPostExecute. Within the code shown they are not read again.
         */
        private boolean mHideLineup, mIsGloablRegister;
        private boolean mIsBackground;

        public DataLoadTask(int entryId, boolean mIsBackground) {
            this.entryId = entryId;
            this.mIsBackground = mIsBackground;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dim progress dialog is created only for foreground loads, and onPostExecute
            // dismisses only that dialog.
            if (!mIsBackground) {
                dialog = new LoginActivity.DimProgressDialog(NewMatchDetailsActivity.this);
                if (!dialog.isShowing()) dialog.show();
            }
        }

        @Override
        protected TaskResultData<AccessibleRequestResult> doInBackground(Void... voids) {
            TaskResultData<AccessibleRequestResult> task = new TaskResultData<AccessibleRequestResult>();
            RestService service = ((S2SApplication) getApplicationContext()).getRestService();

            try {
                if (activityType == ActivityType.MATCH) {
                    task.setValue(service.getMatchInfo(entryId));
                } else if (activityType == ActivityType.TRAINING_SESSION) {
                    task.setValue(service.getSessionInfo(entryId));
                }
            } catch (S2SException e) {
                task.setException(e);
            } catch (IOException e) {
                task.setException(e);
            }

            return task;
        }

        @Override
        protected void onPostExecute(TaskResultData<AccessibleRequestResult> result) {
            super.onPostExecute(result);
            if (!mIsBackground) {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }
            // Failures from doInBackground arrive here as stored exceptions. In that case the UI
            // is left as it was, and an error message is shown to the user.
            Exception exception = result.getException();
            if (exception == null) {
                // A missing result or missing access level falls back to READ.
                if (result.getValue() != null && result.getValue().getAccess() != null) {
                    entryAccess = result.getValue().getAccess();
                } else {
                    entryAccess = EntryAccess.READ;
                }
                User[] players = null;
                coaches = null;
                if (activityType == ActivityType.MATCH) {
                    players = ((MatchInfoRequestResult) result.getValue()).getMatch().getParticipants().getPlayerUsers();
                    currentMatch = ((MatchInfoRequestResult) result.getValue()).getMatch();
                    list_Obj_match = ((MatchInfoRequestResult) result.getValue()).getMatch();
                    coaches = ((MatchInfoRequestResult) result.getValue()).getMatch().getParticipants().getCoachUsers();
                    // mIsFuture copies isPlayed(). It later chooses the default tab, the message
                    // game type and the flag passed to editors.
                    mIsFuture = ((MatchInfoRequestResult) result.getValue()).getMatch().isPlayed();
                    mHideLineup = ((MatchInfoRequestResult) result.getValue()).getMatch().getMatchSettings().getHideLineUp();
                    mSelectedTeamId = ((MatchInfoRequestResult) result.getValue()).getMatch().getTeamId();
                    mMatchId = ((MatchInfoRequestResult) result.getValue()).getMatch().getId();
                    isHasLogBook = ((MatchInfoRequestResult) result.getValue()).getMatch().getIsLogBook();
                    mIsGloablRegister = ((MatchInfoRequestResult) result.getValue()).getMatch().getmCanRegisterGlobal();
                    // Players get the registration and playing-time visibility chosen in the match
                    // settings. Coaches and others always see registrations.
                    if (getLoggedUserRole() == Role.PLAYER) {
                        mUserCanSeePlayersStatus = ((MatchInfoRequestResult) result.getValue()).getMatch().getParticipants().getSettings().getPlayers_can_see_registrations();
                        mPlayerCanSeePlayersTime = ((MatchInfoRequestResult) result.getValue()).getMatch().getParticipants().getSettings().getPlayers_can_see_playing_time();
                    } else
                        mUserCanSeePlayersStatus = true;
                    mCanRegister = ((MatchInfoRequestResult) result.getValue()).getMatch().getCanRegister();
                    binding.hiddenCommentsNotification.setVisibility(((MatchInfoRequestResult) result.getValue()).getMatch().getmHiddenPushCount() > 0 ? View.VISIBLE : View.INVISIBLE);
                    settings = ((MatchInfoRequestResult) result.getValue()).getMatch().getParticipants() != null ? ((MatchInfoRequestResult) result.getValue()).getMatch().getParticipants().getSettings() : null;
                    // mRole is per entry: COACH when getCurrentRole finds the user among this
                    // entry's coaches, otherwise PLAYER. The tab fragments and the logbook badge
                    // read it.
                    mRole = getCurrentRole(coaches) ? Role.COACH : Role.PLAYER;
                    // For a match the fill runs before the logbook count. Both are done before
                    // setTabs reads totalLoggedMemberCount.
                    fill(((MatchInfoRequestResult) result.getValue()).getMatch());
                    totalLogBookCount(players);
                } else if (activityType == ActivityType.TRAINING_SESSION) {
                    // A training session has no lineup, and its content-plan permission comes from
                    // the session result.
                    mHideLineup = false;
                    isAllowed = ((SessionInfoRequestResult) result.getValue()).isPlayer_can_see_content_plan();
                    session = ((SessionInfoRequestResult) result.getValue()).getSession();
                    if (mLoggedUser == Role.PLAYER) {
                        mUserCanSeePlayersStatus = ((SessionInfoRequestResult) result.getValue()).getSession().getEvent().getParticipants().getSettings().getPlayers_can_see_registrations();
                    } else {
                        mUserCanSeePlayersStatus = true;
                    }
                    if (mLoggedUser == Role.COACH)
                        mUserCanSeePlayersStatus = true;
                    coaches = ((SessionInfoRequestResult) result.getValue()).getSession().getEvent().getParticipants().getCoachUsers();
                    players = ((SessionInfoRequestResult) result.getValue()).getSession().getEvent().getParticipants().getPlayerUsers();
                    eventId = ((SessionInfoRequestResult) result.getValue()).getSession().getEvent().getId();
                    mCanRegister = ((SessionInfoRequestResult) result.getValue()).getSession().getCanRegister();
                    mIsFuture = ((SessionInfoRequestResult) result.getValue()).getSession().getEvent().isPlayed();
                    mIsGloablRegister = ((SessionInfoRequestResult) result.getValue()).getSession().getmCanRegistrationGlobal();
                    training_session_ids = ((SessionInfoRequestResult) result.getValue()).getSession().getEvent().getTeam_ids();
                    // The first team id becomes the selected team, so ["12", "15"] gives 12. With
                    // no ids it becomes 0. Integer.parseInt throws on a non-numeric id.
                    if (((SessionInfoRequestResult) result.getValue()).getSession().getEvent().getTeam_ids() != null && ((SessionInfoRequestResult) result.getValue()).getSession().getEvent().getTeam_ids().length > 0) {
                        mSelectedTeamId = Integer.parseInt(((SessionInfoRequestResult) result.getValue()).getSession().getEvent().getTeam_ids()[0]);
                    } else {
                        mSelectedTeamId = 0;
                    }
                    // Read by fill(session), which runs a few lines below, to build the team list
                    // in the header.
                    training_session_name = ((SessionInfoRequestResult) result.getValue()).getSession().getEvent().getTeam_names();

                    if (mLoggedUser == Role.PLAYER) {
                        mUserCanSeePlayersStatus = ((SessionInfoRequestResult) result.getValue()).getSession().getEvent().getParticipants().getSettings().getPlayers_can_see_registrations();
                    } else {
                        mUserCanSeePlayersStatus = true;
                    }

                    mRole = getCurrentRole(coaches) ? Role.COACH : Role.PLAYER;
                    totalLogBookCount(players);
                    fill(session);
                }

                // Called for the side effects only, which set loginUserInMatch and isHasLogBook.
                // Coaches are processed after players, so if the user appears in both lists, the
                // coach entry decides isHasLogBook.
                removeProfileUser(players, Role.PLAYER);
                removeProfileUser(coaches, Role.COACH);
                //
                // Set the initial UI elements states
                //
                setInitLayouts();
                //
                // Register all the UI related listeners
                //
                setListner();
                getIntent().getStringExtra("status");
                // A default tab is picked only on the first load of an entry with mIsFuture false.
                // A match opens tab 3 (report) after a match end and tab 1 (logbook) otherwise. A
                // training session opens tab 1.
                if (!mIsFuture) {
                    if (isFirstTime) {
                        if (activityType == ActivityType.MATCH) {
                            mCurrentTab = isComingFromMatchEnd ? 3 : 1;
                            isComingFromMatchEnd = false;
                        } else if (activityType == ActivityType.TRAINING_SESSION) {
                            mCurrentTab = 1;
                        }
                        isFirstTime = false;
                    }
                }

                // While the member tab's reason screen is open its tab stays, or the reason would
                // come back to a tab that is gone and the answer would never be sent.
                if (!mIsReasonActivityCalled)
                    setTabs();
            } else {
                // There was some error in the service
                if (!(exception instanceof IOException)) {
                    if (exception instanceof S2SException) {
                        UIUtils.showErrorDialog(NewMatchDetailsActivity.this, ((S2SException) exception).getErrorType().getCode());
                    }
                } else {
                    UIUtils.showConnectionErrorDialog(NewMatchDetailsActivity.this);
                }
            }
        }
    }

    /**
     * The content plan screen gets the session loaded by fill, its played flag and the selected
     * team.
     */
    private void showContentPlan() {
        Intent intent = new Intent(this, ContentPlanActivity.class);
        intent.putExtra("extra_training_session", currentTraining);
        intent.putExtra("is_played", isPlayed);
        intent.putExtra("team_id", mSelectedTeamId);
        intent.putExtra("team_name", mSelectedTeamName);
        startActivity(intent);
    }

    private void calc(User user) {
    }

    private void fillStats(List<User> registeredMembers, boolean readOnly) {
    }

    private void initList() {
    }

    private void setSelection(int selectedValue) {
    }

    private void initQuickAction(boolean readOnly) {
    }

    private void loadMatchCommentPhoto(Match match) {
    }

    private void loadMatchhiddenCommentPhoto(Match match) {
    }

    /**
     * Handles the header buttons registered in setListner, matched by view id.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.additionalDetails: {
                showlistDialog();
            }
            break;
            case R.id.compose: {
                sendMessage();
            }
            break;
            case R.id.contentPlanButton: {
                // A non-coach with isAllowed false gets an info dialog. Everyone else opens the
                // plan. For example, a player on a session whose plan is hidden from players sees
                // the dialog.
                if (!isLoginUserCoach() && !isAllowed) {
                    UIUtils.showInfoDialog(this, getString(R.string.content_plan), getString(R.string.content_not_present_to_player));
                } else if (!isLoginUserCoach()) {
                    showContentPlan();
                } else {
                    showContentPlan();
                }
            }
            break;
            case R.id.edit_match_results: {
                // isFirstTime is set again so the reload after the editor returns may pick the
                // default tab. The editor depends on the clock mode: empty opens the clock setup
                // screen, "CLOCK" before the end opens a clock editor, and anything else opens the
                // editor without a timer.
                MatchManagerPreferences mFileUtil = new MatchManagerPreferences(mContext);
                isFirstTime = true;
                // Either Clock or without clock matches
                if (!currentMatch.getMatchClockMode().isEmpty()) {
                    // Match Clock
                    if (currentMatch.getMatchClockMode().equals("CLOCK") && matchState != MatchState.ENDED) {
                        mFileUtil = new MatchManagerPreferences(mContext);
                        // Marks this match's clock as automatic in local preferences before a
                        // clock editor opens.
                        mFileUtil.setMatchClockIsAutomatic("" + entityId, true);

                        if (MatchUtils.isMatchInProgress(matchState)) {
                            // A match whose clock is running is passed on as future, whatever the
                            // server flag says.
                            mIsFuture = true;
                        }
                        // With no responsible coach id (0), the before-match editor opens.
                        // Otherwise the clock result editor opens.
                        Intent oldIntent = new Intent(this, currentMatch.getResponsibleCoachIdPlayingTime() == 0 ? NewBeforeMatchEdit.class : EditMatchResultWithClockActivity.class);
                        oldIntent.putExtra("match_obj", currentMatch);
                        oldIntent.putExtra("match_id", entityId);
                        oldIntent.putExtra("team_id", mSelectedTeamId);
                        oldIntent.putExtra("match_period", currentMatch.getPeriods_no());
                        oldIntent.putExtra("team_name", mSelectedTeamName);
                        oldIntent.putExtra("match_is_future", mIsFuture);
                        oldIntent.putExtra("assist_size", assist_size);
                        oldIntent.putExtra("red_card_size", red_card_size);
                        oldIntent.putExtra("yellow_card_size", yellow_card_size);
                        startActivity(oldIntent);
                        // Returns here so the clock path does not also open the editor without a
                        // timer below.
                        return;
                    }

                    // Go to Edit mode
                    Intent intent = new Intent(this, NewEditMatchResultWithoutTimerActivity.class);
                    intent.putExtra("match_obj", currentMatch);
                    intent.putExtra("match_id", entityId);
                    intent.putExtra("match_period", currentMatch.getPeriods_no());
                    intent.putExtra("team_id", mSelectedTeamId);
                    intent.putExtra("team_name", mSelectedTeamName);
                    intent.putExtra("match_is_future", mIsFuture);
                    intent.putExtra("assist_size", assist_size);
                    intent.putExtra("red_card_size", red_card_size);
                    intent.putExtra("yellow_card_size", yellow_card_size);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, EditMatchClockInfoActivity.class);
                    intent.putExtra("match_obj", currentMatch);
                    intent.putExtra("match_id", entityId);
                    intent.putExtra("team_id", mSelectedTeamId);
                    intent.putExtra("team_name", mSelectedTeamName);
                    intent.putExtra("match_is_future", mIsFuture);
                    intent.putExtra("assist_size", assist_size);
                    intent.putExtra("red_card_size", red_card_size);
                    intent.putExtra("yellow_card_size", yellow_card_size);
                    startActivity(intent);

                }
            }
            break;
            case R.id.home_ib: {
                finish();
            }
            break;
            case R.id.match_comment_rl: {
                // The comment screen gets the entry kind ("TRAINING" or "MATCH") together with the
                // entry's id and skey as strings.
                if (activityType == ActivityType.TRAINING_SESSION) {
                    startActivity(CommentScreen.getIntent(mContext, "TRAINING", session.getId() + "", session.getmSkey() + ""));
                } else {
                    startActivity(CommentScreen.getIntent(mContext, "MATCH", currentMatch.getId() + "", currentMatch.getmSkey() + ""));
                }
            }
            break;
            case R.id.match_detail_photos_01:
            case R.id.photosCount: {
                // Both photo views open the same grid. For a training session it gets the event id
                // plus the team ids and names. A null id array is passed as the string "[]".
                mIsReasonActivityCalled = false;
                Intent intent = new Intent(this, PhotoGridActivity.class);
                intent.putExtra("entry_id", entityId);
                intent.putExtra("entry_type", activityType);
                if (activityType == ActivityType.MATCH) {
                    intent.putExtra("team_id", mSelectedTeamId);
                } else if (activityType == ActivityType.TRAINING_SESSION) {
                    intent.putExtra("team_id", eventId);
                    intent.putExtra("training_ids", session.getEvent().getTeam_ids() != null ? (Serializable) session.getEvent().getTeam_ids() : "[]");
                    intent.putExtra("training_names", session.getEvent().getTeam_names());
                }
                intent.putExtra("team_name", mSelectedTeamName);
                startActivity(intent);
            }
            break;
            case R.id.playeradditionalDetails: {
                // A loaded match takes priority. A training session opens its own details screen
                // only when no match is set.
                if (currentMatch != null) {
                    mIsReasonActivityCalled = false;
                    Intent intent = new Intent(this, MatchDetailsAdditionalActivity.class);
                    intent.putExtra("match", currentMatch);
                    startActivity(intent);
                } else if (currentTraining != null) {
                    mIsReasonActivityCalled = false;
                    Intent intent = new Intent(this, TrainingDetailsAdditionalActivity.class);
                    intent.putExtra("extra_training_session", currentTraining);
                    intent.putExtra("is_played", isPlayed);
                    intent.putExtra("team_id", mSelectedTeamId);
                    intent.putExtra("team_name", mSelectedTeamName);
                    intent.putExtra("extra_own_training_session", false);
                    startActivity(intent);
                }
            }
            break;
            default:
                break;
        }

    }

    /**
     * The message list is tied to the match id or the session's event id. The game type is PAST
     * when mIsFuture is false, and mSubject from fill becomes the subject.
     */
    private void sendMessage() {
        application = ((S2SApplication) getApplication());
        if (activityType == ActivityType.MATCH) {
            UIUtils.getBottomList(this, entityId, GroupType.MATCH, mSelectedTeamName, application, SendHtmlMessage.MATCH, currentMatch.getId() + "", mSelectedTeamId + "", !mIsFuture ? GameType.PAST : GameType.FUTURE, mSubject, null, null, entryAccess);
        } else if (activityType == ActivityType.TRAINING_SESSION) {
            UIUtils.getBottomList(this, eventId, GroupType.SESSION, mSelectedTeamName, application, SendHtmlMessage.TRAINING, session.getId() + "", mSelectedTeamId + "", !mIsFuture ? GameType.PAST : GameType.FUTURE, mSubject, null, null, entryAccess);
        }
    }

    /**
     * Counts players whose participation logbook flag equals 1. For example, flags 1, 0, 1 give 2.
     * hasSelfLogBook is reset and set only here.
     */
    private void totalLogBookCount(User[] players) {
        totalLoggedMemberCount = 0;
        hasSelfLogBook = false;
        // The loop needs a non-null array. Both callers pass the participant list read from the
        // loaded result.
        for (User user : players) {
            if (user.getParticipation().getLogbook() == 1) {
                // The user's own entry also counts toward the total, so a player whose own flag is
                // 1 adds one to totalLoggedMemberCount.
                if (user.getId() == getLoginUser().getId()) {
                    hasSelfLogBook = true;
                }
                totalLoggedMemberCount++;
            }
        }
    }


    @Override
    protected void onDestroy() {
        // The pager returns to the first page before the activity is torn down.
        binding.viewpager.setCurrentItem(0);
        finish();
        super.onDestroy();
    }

    /**
     * Matches get the red icon and red buttons. Training sessions get the green icon, lose the
     * score field and the result editor, and show the content plan button.
     */
    private void adjustLayout(ActivityType activityType) {
        ImageView headerIcon = (ImageView) findViewById(R.id.ivMatchHeaderIcon);
        if (activityType == ActivityType.MATCH) {
            binding.icHeader.setImageDrawable(getResources().getDrawable(R.drawable.ic_match_red_default));
            binding.header.setText(getString(R.string.match));
            binding.matchDetailPhotos01.setBackgroundResource(R.drawable.red_button_selector);
            binding.matchCommentRl.setBackgroundResource(R.drawable.red_button_selector);
            binding.enclosureChld.setBackgroundResource(R.drawable.red_button_selector);
        } else if (activityType == ActivityType.TRAINING_SESSION) {
            binding.icHeader.setImageDrawable(getResources().getDrawable(R.drawable.ic_training_green_default));
            binding.header.setText(getString(R.string.training_session));
            binding.vField01.fieldParentRl.setVisibility(View.GONE);
            binding.editMatchResults.setVisibility(View.GONE);
            binding.contentPlanButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is left empty, and item selection reports every event as handled.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }

    /**
     * The end time is the start plus periods × period length in minutes. With two 45-minute
     * periods starting at 18:00, the match ends at 19:30. At 19:30 exactly the result is false,
     * and one millisecond later it is true. A match without a start time counts as over.
     */
    private boolean isMatchOverLocally(Match currentMatch) {
        long matchStarTime, matchEnDTime;
        if (currentMatch.getWhen() != null) {
            matchStarTime = currentMatch.getWhen().getTime();
        } else {
            return true;
        }
        matchEnDTime = matchStarTime + (getTotalMatchTime(currentMatch) * 60 * 1000);
        long currentTime = System.currentTimeMillis();
        long timeDifference = (currentTime - matchEnDTime);
        if (timeDifference <= 0) {
            return false;
        }
        return true;
    }

    /**
     * periods × period length in minutes. It is 0 for a null match or when no periods are set.
     */
    private int getTotalMatchTime(Match match) {
        int totalTime = 0;
        if (match != null) {
            if (match.getPeriods_no() > 0) {
                totalTime = match.getPeriods_no() * match.getPeriod_duration();
            }
        }
        return totalTime;
    }

    private void setTabMediator() {
    }

    /**
     * The summary counts only when matchReportValueUpdates is true. Enabled reports alone give
     * "1", and both give "2". report_count must already exist, so the report tab must have been
     * configured.
     */
    public void updateReportCount(boolean matchReportValueUpdates) {
        if ((matchReportValueUpdates && currentMatch.getSummary() != null && !currentMatch.getSummary().isEmpty()) || currentMatch.isReportEnabled()) {
            report_count.setText(matchReportValueUpdates && currentMatch.getSummary() != null && !currentMatch.getSummary().isEmpty() && currentMatch.isReportEnabled() ? "2" : "1");
        } else {
            report_count.setText("0");
        }
    }

    private void deleteActivity() {
        // Nothing happens offline. The entry kind is sent as "match" or "session" with the id of
        // the loaded match or training session, and mDeleteResponse handles the reply.
        if (isNetworkConnected()) {
            APIFactory APIFactory = new APIFactory(this);
            String activityType = this.activityType == ActivityType.MATCH ? "match" : "session";
            String entityId = this.activityType == ActivityType.MATCH ? currentMatch.getId() + "" : currentTraining.getId() + "";
            APIFactory.deleteActivity(mDeleteResponse, entityId, activityType);
        }
    }

    /**
     * The screen closes with a fade only when the reply carries a result. Otherwise it stays open
     * and nothing is shown.
     */
    private ResponseCallback mDeleteResponse = new ResponseCallback() {
        @Override
        public void responseCallBack(ResponseData response) {
            if (response != null && response.getResult() != null) {
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        }
    };

    public void onEvent(final DeleteActivityEntity mDeleteActivityEntity) {

    }

    /**
     * The list has four actions by position: 0 details, 1 edit, 2 group message, 3 delete. Only
     * the labels differ between match and training, and the switch below relies on these
     * positions.
     */
    private void showlistDialog() {
        String[] newItems = {getString(R.string.details), getString(R.string.edit_match), getString(R.string.send_group_mesage_sm), getString(R.string.delete_the_activity)};
        String[] trainingItems = {getString(R.string.details), getString(R.string.edit_training), getString(R.string.send_group_mesage_sm), getString(R.string.delete_the_activity)};
        DialogUtil.showListDialog(mContext, 0, new DialogUtil.onListItemClick() {
            @Override
            public void onItemClick(int position, String item) {
                switch (position) {
                    case 0:
                        if (activityType == ActivityType.MATCH) {
                            mIsReasonActivityCalled = false;
                            Intent intent = new Intent(mContext, MatchDetailsAdditionalActivity.class);
                            intent.putExtra("match", currentMatch);
                            startActivity(intent);
                        } else {
                            mIsReasonActivityCalled = false;
                            Intent intent = new Intent(mContext, TrainingDetailsAdditionalActivity.class);
                            intent.putExtra("extra_training_session", session);
                            intent.putExtra("is_played", isPlayed);
                            intent.putExtra("team_id", mSelectedTeamId);
                            intent.putExtra("team_name", mSelectedTeamName);
                            intent.putExtra("extra_own_training_session", false);
                            startActivity(intent);
                        }
                        break;
                    case 1:
                        // Editing needs loginUserInMatch, which removeProfileUser sets only when
                        // the logged-in user is among the participants. Otherwise a toast explains
                        // the limit.
                        if (loginUserInMatch != null) {
                            if (activityType == ActivityType.MATCH) {
                                add_flow_intent = new Intent(mContext, AddMatch.class);
                                add_flow_intent.putExtra("match", currentMatch);
                                startActivity(add_flow_intent);
                            } else {
                                add_flow_intent = new Intent(mContext, AddTraining.class);
                                add_flow_intent.putExtra("training", session);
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
                        DialogUtil.globalOKCancelDialog(mContext, getString(R.string.delete_the_activity), getString(R.string.global_confim_msg), new DialogUtil.DialogListener() {
                            @Override
                            public void onDialogButtonClick(int which, Object object) {
                                // Delete runs only on the confirm button. Any other
                                // button leaves the entry unchanged.
                                if (which == DialogUtil.BUTTON_OK) {
                                    deleteActivity();
                                }
                            }
                        });
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onCancel() {

            }
        }, activityType == ActivityType.MATCH ? newItems : trainingItems);

    }

    /**
     * Copies the array into a list that keeps every user, the logged-in one included. For that
     * user it also records loginUserInMatch and sets isHasLogBook when the logbook flag is 1 and
     * isPlayed is false. A null array gives an empty list and changes nothing.
     */
    private List<User> removeProfileUser(User[] players, Role role) {
        List<User> allUsers = new ArrayList<>();

        if (players != null) {
            User myProfile = getLoginUser();
            allUsers = new ArrayList<>();

            for (User user : players) {
                if (user.getId() == myProfile.getId()) {
                    Participation participation = user.getParticipation();
                    ((S2SApplication) mContext.getApplicationContext()).getUserSession().getAppalicationAccess().getRole();
                    if (participation.getLogbook() == 1 && !isPlayed) {
                        isHasLogBook = true;
                    } else {
                        isHasLogBook = false;
                    }
                    loginUserInMatch = user;
                }
                allUsers.add(user);
            }
        }

        return allUsers;
    }

    /**
     * Shows "1" on the logbook tab only for a player of this entry who has their own logbook
     * entry. Other cases leave the badge as it is.
     */
    public void setPlayerSelfLogbookCount() {
        if (mRole == Role.PLAYER && hasSelfLogBook) {
            count.setVisibility(View.VISIBLE);
            count.setText("1");
        }
    }

}
