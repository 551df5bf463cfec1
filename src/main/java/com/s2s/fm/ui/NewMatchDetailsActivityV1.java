/*
 * Shows the details of one match or training session chosen from a list, with a header, comments,
 * counters and a tabbed pager. onStart reads the intent extras and starts a DataLoadTask, which
 * fetches the entry through RestService off the main thread. On success, onPostExecute copies the
 * result into fields shared with MatchDetailsBaseActivity, fills the views through one of the two
 * fill overloads, and rebuilds the tabs. The extras must be read before the load starts, and the
 * tabs must be built after fill, because both the task and the fragments read entityId,
 * activityType, currentMatch, session and mRole. An EventBus "update" string triggers a silent
 * reload, and leaving through back returns the list object and its position to the caller.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.s2s.fm.CoachCommentDetailsActivity;
import com.s2s.fm.CommentScreen;
import com.s2s.fm.EditMatchResultActivity;
import com.s2s.fm.EnclosureActivity;
import com.s2s.fm.LoginActivity;
import com.s2s.fm.PhotoGridActivity;
import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.TaskResultData;
import com.s2s.fm.add.match.AddMatch;
import com.s2s.fm.add.training.AddTraining;
import com.s2s.fm.communication.RestService;
import com.s2s.fm.communication.S2SException;
import com.s2s.fm.databinding.NewMatchDetailsV1Binding;
import com.s2s.fm.entity.AccessibleRequestResult;
import com.s2s.fm.entity.ActivityType;
import com.s2s.fm.entity.DeleteActivityEntity;
import com.s2s.fm.entity.Enclosure;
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
import com.s2s.fm.utility.MatchDetailsBaseActivity;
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
import java.util.List;

/**
 * Serves as its own tab listener and as the click listener for the header buttons wired in
 * setListner. Most of the state it reads and writes (entityId, activityType, currentMatch,
 * session, mSubject, mSelectedTeamId, mIsFuture, mCurrentTab and others) is declared in
 * MatchDetailsBaseActivity.
 */
public class NewMatchDetailsActivityV1 extends MatchDetailsBaseActivity implements TabLayout.OnTabSelectedListener, View.OnClickListener {

    /**
     * Set in onCreate; every view access goes through it, so nothing may touch views before
     * onCreate has run.
     */
    NewMatchDetailsV1Binding binding;
    /**
     * Coach users of the last successful load, or null before one; while null, isLoginUserCoach
     * returns false and the player variant of the header button shows.
     */
    User[] coaches = null;
    /**
     * Looked up from MatchUtils for the match id in fill(Match); decides whether a match without a
     * score shows 0 : 0.
     */
    private MatchState matchState;
    /**
     * Participant settings of the loaded match, handed to MatchMemberFragment; null when the match
     * has no participants, and not updated for training sessions.
     */
    MatchParticipant.Settings settings;
    /**
     * COACH when getCurrentRole finds the login user among the loaded coaches, otherwise PLAYER;
     * decides the logbook badge in setupTabIcons and is passed to the fragments.
     */
    private Role mRole;
    /**
     * Holds the intent last used to open the match or training editor from the coach menu.
     */
    Intent add_flow_intent;
    /**
     * Number of loaded players whose participation logbook flag is 1, recomputed on every load by
     * totalLogBookCount and shown on the logbook tab for coaches.
     */
    private int totalLoggedMemberCount;
    /**
     * Recomputed in each fill from the application access role; gates display of the hidden coach
     * comments.
     */
    private boolean isCoach;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Only the title and the content view are set up here; data loading lives in onStart, so
        // it reruns every time the screen becomes visible again.
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.match));
        mContext = this;
        // Inflates the layout and keeps the binding used by every later view access.
        binding = DataBindingUtil.setContentView(this, R.layout.new_match_details_v1);

    }

    /**
     * Applies only when the session login role is PLAYER and the entry is a match: the edit
     * results button is removed and the comments button is resized to fill the row.
     */
    private void setInitLayouts() {
        if (application.getUserSession().getLogin().getAccess().getRole() == Role.PLAYER) {
            if (activityType == ActivityType.MATCH) {
                binding.editMatchResults.setVisibility(View.GONE);
                // Width 0 with a weight lets the LinearLayout share out the row; weight 3.2 and
                // the value from Utils.convertPixelsToDp(20, mContext) as left margin size the
                // comments button once the edit button is gone.
                LinearLayout.LayoutParams commentsParams = new LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.MATCH_PARENT);

                commentsParams.weight = 3.2f;
                commentsParams.leftMargin = Utils.convertPixelsToDp(20, mContext);
                binding.matchCommentRl.setLayoutParams(commentsParams);


            }
        }
    }


    /**
     * The first load of a visit runs in the foreground, so DataLoadTask shows its dimmed progress
     * dialog.
     */
    private void callInitAPI() {

        loadData(false);
    }

    /**
     * Created on the main thread, so messages run there; both message codes reload silently, which
     * keeps AsyncTask.execute on the main thread when a reload is requested from a worker thread.
     */
    Handler handler = new Handler() {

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


    /**
     * Starts a new DataLoadTask for entityId; true suppresses the progress dialog. When offline,
     * only the connection error dialog shows and the views keep their current content.
     */
    private void loadData(boolean mIsBackground) {
        if (isNetworkConnected()) {
            new DataLoadTask(entityId, mIsBackground).execute();
        } else {
            UIUtils.showConnectionErrorDialog(this);
        }
    }

    /**
     * Runs after every successful load and assigns the same listeners again; the back arrow goes
     * through backPressed so the caller still receives the result intent.
     */
    private void setListner() {
        binding.compose.setOnClickListener(this);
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
                backPressed();
            }
        });
    }

    /**
     * Replaced by a new instance on every setTabs call; null until the first successful load.
     */
    ViewPagerAdapter adapter;

    /**
     * getExtras() must be non-null, since every read dereferences it. The type of list_object
     * depends on entry_type: TrainingSession for training sessions, Match for anything else;
     * missing list_object or activity extras leave the previous field values unchanged.
     */
    private void getInitialData() {
        entityId = getIntent().getExtras().getInt("entry_id");
        mSelectedTeamId = getIntent().getExtras().getInt("team_id");
        item_position = getIntent().getExtras().getInt("activity_listing_item_pos");
        mSelectedTeamName = getIntent().getExtras().getString("team_name");
        activityType = (ActivityType) getIntent().getExtras().getSerializable("entry_type");
        if (activityType == ActivityType.TRAINING_SESSION) {
            if (getIntent().getExtras().getSerializable("list_object") != null) {
                list_Obj_training = (TrainingSession) getIntent().getExtras().getSerializable("list_object");

            }
        } else {
            if (getIntent().getExtras().getSerializable("list_object") != null) {
                list_Obj_match = (Match) getIntent().getExtras().getSerializable("list_object");

            }
        }

        if (getIntent().getExtras().getSerializable("activity") != null) {
            activities = (ArrayList) getIntent().getExtras().getSerializable("activity");
        }
    }

    /**
     * Order matters: the adapter must be attached before setupWithViewPager creates one tab per
     * page, the tabs must exist before setupTabIcons replaces their views, and setCurrentItem then
     * restores mCurrentTab, which comes from onStop or from onPostExecute.
     */
    private void setTabs() {

        setupViewPager(binding.viewpager);
        binding.viewpager.setOffscreenPageLimit(-1);
        binding.tabs.setupWithViewPager(binding.viewpager);
        setupTabIcons();
        binding.viewpager.setCurrentItem(mCurrentTab);

        binding.tabs.addOnTabSelectedListener(this);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Builds two pages for training sessions, or four for a match whose isPlayed() is false. The
     * title given to addFrag is the fragment class name, which onTabSelected matches to find the
     * page index.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());

        // The id passed to the member and logbook fragments is entityId for a match and the
        // session's event id for a training session.
        MatchMemberFragment mFragNews = new MatchMemberFragment(activityType, currentMatch, session, application, mContext,
                entryAccess,
                activityType == ActivityType.MATCH ? entityId : session.getEvent().getId(), mRole, settings, 0);
        adapter.addFrag(mFragNews, "MatchMemberFragment");
        MatchLogBookListFragment matchLogBooklistfragment = new MatchLogBookListFragment(activityType, currentMatch,
                session, application, mContext, entryAccess, activityType == ActivityType.MATCH ? entityId : session.getEvent().getId(), mRole, 0);
        adapter.addFrag(matchLogBooklistfragment, "MatchLogBookListFragment");
        // This condition must stay the same as the one in setupTabIcons, which fills getTabAt(2)
        // and getTabAt(3) only when these two extra pages exist.
        if ((activityType == ActivityType.MATCH) && (!currentMatch.isPlayed())) {
            MatchScoreFragment matchScoreFragment = new MatchScoreFragment(activityType, currentMatch, application, mContext, entryAccess, entityId);
            adapter.addFrag(matchScoreFragment, "MatchScoreFragment");
            MatchReoprtFragment matchReoprtFragment = new MatchReoprtFragment(activityType, currentMatch, application, mContext, entryAccess, entityId, mRole);
            adapter.addFrag(matchReoprtFragment, "MatchReoprtFragment");
        }

        viewPager.setAdapter(adapter);
    }

    /**
     * Returns the current pager adapter, or null before the first successful load.
     */
    public ViewPagerAdapter getAdapter() {
        return adapter;
    }

    /**
     * Replaces the tab views with custom layouts. The logbook tab shows totalLoggedMemberCount as
     * text for a coach and hides it for anyone else; for example, three players flagged with
     * logbook 1 show "3".
     */
    private void setupTabIcons() {
        View tabOne = getLayoutInflater().inflate(R.layout.tab_match_detail_member_background, null);

        View tabTwo = getLayoutInflater().inflate(R.layout.tab_logbook_background, null);

        TextView txv = (TextView) tabTwo.findViewById(R.id.logbook_count);
        if (mRole == Role.COACH) {
            txv.setText(totalLoggedMemberCount + "");
        } else {
            txv.setVisibility(View.GONE);
        }


        // The custom view replaces how the tab looks, but the tab text set from the page title
        // stays, and onTabSelected reads that text.
        binding.tabs.getTabAt(0).setCustomView(tabOne);
        binding.tabs.getTabAt(1).setCustomView(tabTwo);

        // Same condition as in setupViewPager; without it, getTabAt(2) would return null for a
        // two-page pager.
        if (activityType == ActivityType.MATCH && !currentMatch.isPlayed()) {
            View tabThree = getLayoutInflater().inflate(R.layout.tab_whistle_background, null);
            View tabFour = getLayoutInflater().inflate(R.layout.tab_report_background, null);

            binding.tabs.getTabAt(2).setCustomView(tabThree);
            binding.tabs.getTabAt(3).setCustomView(tabFour);
        }
    }


    /**
     * getInitialData must come before callInitAPI, because the task reads entityId and
     * activityType when it is built and run. An IllegalArgumentException from registering with
     * EventBus is ignored.
     */
    @Override
    protected void onStart() {
        super.onStart();
        getInitialData();
        callInitAPI();
        setUserRole();
        try {

            EventBus.getDefault().register(this);
        } catch (IllegalArgumentException e) {

        }
    }

    /**
     * backPressed already sets the result and finishes; super.onBackPressed runs afterwards.
     */
    @Override
    public void onBackPressed() {

        backPressed();
        super.onBackPressed();
    }

    /**
     * Resets the pager to its first page, then returns to the caller the list object (for a match,
     * the one refreshed by the last load), its list position, the activity list when present, and
     * the entry type.
     */
    private void backPressed() {
        binding.viewpager.setCurrentItem(0);


        Intent intent = new Intent();

        intent.putExtra("list_object", activityType == ActivityType.MATCH ? (Serializable) list_Obj_match : (Serializable) list_Obj_training);

        intent.putExtra("activity_listing_item_pos", item_position);
        if (activities != null) {
            intent.putExtra("activity", activities);
        }
        intent.putExtra("entry_type", activityType);
        setResult(RESULT_OK, intent);

        finish();

    }

    /**
     * Saves the selected tab so the setTabs call after the next load can restore it, unless
     * onPostExecute overrides it for entries whose mIsFuture is false.
     */
    @Override
    protected void onStop() {
        super.onStop();
        mCurrentTab = binding.tabs != null ? binding.tabs.getSelectedTabPosition() : 0;

        Log.i("MIS", "Current Tab" + binding.tabs.getSelectedTabPosition());
        try {
            EventBus.getDefault().unregister(this);
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * EventBus subscriber for plain string events; only "update" (any case) is handled. The thread
     * only posts message 1, so the reload itself runs on the main thread through handler.
     */
    public void onEvent(String mUpdate) {

        if (mUpdate.equalsIgnoreCase("update")) {
            new Thread() {
                @Override
                public void run() {

                    handler.sendEmptyMessage(1);
                }

            }.start();

        }
    }


    /**
     * Lets the application's image fetcher run its tasks again after onPause had told them to exit
     * early.
     */
    @Override
    public void onResume() {
        super.onResume();

        S2SApplication application = (S2SApplication) getApplication();

        application.getImageFether().setExitTasksEarly(false);

    }

    /**
     * Tells pending image tasks to exit early and flushes the fetcher cache while the screen is
     * not in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();

        S2SApplication application = (S2SApplication) getApplication();
        application.getImageFether().setExitTasksEarly(true);
        application.getImageFether().flushCache();
    }

    /**
     * Fills the header for a training session: date, time range, place, team names, enclosure
     * button, the visible and hidden comment blocks, the photo and comment counters, and the
     * header button variant. It also builds mSubject, which sendMessage uses as the message
     * subject.
     */
    private void fill(final TrainingSessionInfo session) {
        currentTraining = session;

        mSubject = "" + mContext.getResources().getString(R.string.training_session);
        if (session.getEnclosures() != null && session.getEnclosures().length > 0) {
            binding.enclosure.setVisibility(View.VISIBLE);
        } else {
            binding.enclosure.setVisibility(View.GONE);
        }
        // The listener checks the enclosures again at click time and opens EnclosureActivity with
        // a copy of the array as a list.
        binding.enclosureChld.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View view) {
                if (session.getEnclosures() != null && session.getEnclosures().length > 0) {
                    startActivity(EnclosureActivity.getIntent(mContext, new ArrayList<Enclosure>(Arrays.asList(session.getEnclosures()))));
                }
            }
        });
        // Each header line is HTML with a bold label, for example "<b>Date: </b>" followed by the
        // short date from DateUtils.
        binding.matchDetailsHeader.matchDate.setText(Html.fromHtml("<b>" + getString(R.string.date) + ": " + "</b>" + DateUtils.toShortDateFormat(session.getEvent().getWhen())));
        binding.matchDetailsHeader.eventTime.setVisibility(View.VISIBLE);
        binding.matchDetailsHeader.eventTime.setText(Html.fromHtml("<b>" + getString(R.string.time) + ": " + "</b>" + session.getEvent().getTime_f() + " - " + session.getEvent().getEndTime()));
        binding.matchDetailsHeader.matchLocation.setVisibility(View.VISIBLE);


        binding.matchDetailsHeader.matchLocation.setText(Html.fromHtml("<b>" + getString(R.string.place) + ": " + "</b>" + session.getEvent().getLocation()));

        // INVISIBLE rather than GONE keeps the badge's space, so the layout does not shift when
        // the push count drops to 0.
        binding.commentsNotification.setVisibility(session.getmPushCount() > 0 ? View.VISIBLE : View.INVISIBLE);


        // Joins the team names with ", ". Both branches of the conditional give the same result:
        // {"U10", "U12", "U14"} becomes "U10, U12, U14", and a single name stays as it is.
        if (training_session_name != null && training_session_name.length > 0) {
            String training_session_names = "";
            for (int i = 0; i < training_session_name.length; i++) {
                training_session_names = (training_session_name.length > 2) ? training_session_names + (i == 0 ? training_session_name[i] : ((i > 0) && (i < (training_session_name.length -
                        1))) ? ", " + training_session_name[i] + "" : ", " + training_session_name[i]) :
                        training_session_names + (i == 0 ? training_session_name[i] : ", " + training_session_name[i]);

            }
            binding.matchDetailsHeader.trainingSessionTeamsName.setVisibility(View.VISIBLE);
            binding.matchDetailsHeader.trainingSessionTeamsName.setText(Html.fromHtml("<b>" + getString(R.string.team_group) + ": " + "</b>" + training_session_names));
        }

        // Appends the selected team name and the formatted event time in brackets, giving
        // "<training session label> <team name> (<when>)".
        mSubject = mSubject + " " + mSelectedTeamName + " (" + session.getEvent().getWhenF() + ")";


        // Line breaks are turned into <br> before Utils.getEmojiCompactString builds the text.
        if (!TextUtils.isEmpty(session.getComments())) {
            binding.commentBlock.setVisibility(View.VISIBLE);
            binding.noteTv.setVisibility(View.VISIBLE);
            binding.commentText.setText(Utils.getEmojiCompactString(session.getComments().replace("\r\n", "<br>").replaceAll("\n", "<br>")));

            // Line count is only known after layout, so the arrow is evaluated on the first global
            // layout pass instead of here.
            binding.commentText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    binding.commentText.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    binding.rightArrow.setVisibility(isTextViewElipzised(binding.commentText) == true ? View.VISIBLE : View.GONE);
                }
            });

            // A tap opens the full text in CoachCommentDetailsActivity only when the comment runs
            // past three lines; shorter comments are already fully visible.
            binding.commentBlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isTextViewElipzised(binding.commentText)) {
                        Intent intent = new Intent(NewMatchDetailsActivityV1.this, CoachCommentDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("coach_comment", binding.commentText.getText().toString());

                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });

            S2SApplication application = (S2SApplication) getApplication();

            // The responsible person's picture is loaded into the comment photo only when a file
            // name is present; the URL is the session's image path plus the file name.
            String mName = session.getRespPictureFilename();

            if (mName != null && !mName.equals("")) {
                String fullUrl = application.getUserSession().getPathes().getImages() + mName;

                application.getImageFether().loadImage(fullUrl, binding.commentPhoto);
            }
        }

        application = (S2SApplication) getApplication();

        // The same picture is loaded into the hidden comment block whether or not that block is
        // shown.
        String mName = session.getRespPictureFilename();
        if (mName != null && !mName.equals("")) {
            String fullUrl = application.getUserSession().getPathes().getImages() + mName;

            application.getImageFether().loadImage(fullUrl, binding.hiddenCommentPhoto);
        }
        //as hidden comments are for coaches only we will only display fields for coach
        isCoach = false;
        if (application.getUserSession().getAppalicationAccess().getRole() == Role.COACH) {
            isCoach = true;
        }
        // Hides the comment block when there are no comments, including when it was visible from
        // an earlier load.
        if (session.getComments() == null || session.getComments().length() <= 0) {
            binding.commentBlock.setVisibility(View.GONE);
            binding.noteTv.setVisibility(View.GONE);
        }
        // The hidden text gets the same line break conversion as the visible comment before
        // display.
        if (isCoach && session.getmHiddenComments() != null
                && session.getmHiddenComments().length() > 0) {
            binding.hiddenCommentText.setText(Utils.getEmojiCompactString(session.getmHiddenComments().replaceAll("\r\n", "<br>").replaceAll("\n", "<br>")));

            binding.hiddencommentBlock.setVisibility(View.VISIBLE);
            binding.hiddenLl.setVisibility(View.VISIBLE);

            binding.hiddenCommentText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    binding.hiddenCommentText.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    binding.hiddenRightArrow.setVisibility(isTextViewElipzised(binding.hiddenCommentText) == true ? View.VISIBLE : View.GONE);
                }
            });

            // The extra "coach_comment_type" value "hidden" tells CoachCommentDetailsActivity
            // which kind of comment it shows.
            findViewById(R.id.hidden_comment_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isTextViewElipzised(binding.hiddenCommentText)) {
                        Intent intent = new Intent(NewMatchDetailsActivityV1.this, CoachCommentDetailsActivity.class);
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
        // Counters are set from the loaded data on every fill, so a silent reload after an
        // "update" event refreshes them.
        binding.photosCount.setText(session.getEvent().getPhotosCount() + "");
        binding.commentCount.setText(session.getmCommentCount() + "");
        loadMyProfile();

    }

    /**
     * Fills the header for a match: date, time, place, meeting place and time, enclosures, both
     * team names with scores in home and away order, the comment blocks, the counters and the
     * header button variant. It also sets mSubject, for example "<match label> Lions - Tigers
     * (<when>)" for a home match of Lions against Tigers.
     */
    private void fill(final Match match) {

        Team team = match.getTeam();
        currentMatch = match;
        mSubject = "" + mContext.getResources().getString(R.string.match);

        binding.matchDetailsHeader.matchDate.setText(Html.fromHtml("<b>" + getString(R.string.date) + ": " + "</b>" + DateUtils.toShortDateFormat(match.getWhen())));
        binding.matchDetailsHeader.eventTime.setVisibility(View.VISIBLE);

        binding.matchDetailsHeader.eventTime.setText(Html.fromHtml("<b>" + getString(R.string.time) + ": " + "</b>" + match.getTimeFormatted() + " - " + match.getEndTime()));
        binding.matchDetailsHeader.matchLocation.setVisibility(View.VISIBLE);

        binding.matchDetailsHeader.matchLocation.setText(Html.fromHtml("<b>" + getString(R.string.place) + ": " + "</b>" + match.getLocation()));

        binding.commentsNotification.setVisibility(match.getmPushDetailCommentCount() > 0 ? View.VISIBLE : View.INVISIBLE);

        // The meeting place line shows only when the location is a non-empty string.
        if (match.getMeetingLocation() != null && match.getMeetingLocation().length() > 0) {
            binding.matchDetailsHeader.meetingPlaceTv.setVisibility(View.VISIBLE);
            binding.matchDetailsHeader.meetingPlaceTv.setText(Html.fromHtml("<b>" + getString(R.string.meeting_place) + " " + "</b>" + match.getMeetingLocation()));
        } else
            binding.matchDetailsHeader.meetingPlaceTv.setVisibility(View.GONE);

        // Meeting time "00:00:00" counts as unset and hides the line; otherwise substring(0, 5)
        // keeps hours and minutes, so "18:30:00" shows as "18:30". The value needs at least five
        // characters.
        if (match.getMeetingDate() != null && !match.getMeetingDate().equalsIgnoreCase("00:00:00")) {
            binding.matchDetailsHeader.meetingTimeTv.setVisibility(View.VISIBLE);

            binding.matchDetailsHeader.meetingTimeTv.setText(Html.fromHtml("<b>" + getString(R.string.meeting_time) + " " + "</b>" + (match.getMeetingDate() != null && !match.getMeetingDate().equalsIgnoreCase("00:00:00") ? match.getMeetingDate().substring(0, 5) : "")));
        } else
            binding.matchDetailsHeader.meetingTimeTv.setVisibility(View.GONE);

        // With enclosures, the enclosure button is shown on the red match background; otherwise it
        // is hidden.
        if (match.getEnclosures() != null && match.getEnclosures().length > 0) {
            binding.enclosure.setVisibility(View.VISIBLE);
            binding.enclosureChld.setBackgroundResource(R.drawable.red_button_selector);
        } else {
            binding.enclosure.setVisibility(View.GONE);

        }

        binding.enclosureChld.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View view) {
                if (match.getEnclosures() != null && match.getEnclosures().length > 0) {
                    startActivity(EnclosureActivity.getIntent(mContext, new ArrayList<Enclosure>(Arrays.asList(match.getEnclosures()))));
                }
            }
        });


        // The left field always shows the home side: for a home match that is the own team, for an
        // away match the opponent.
        if (match.getGround() == GroundType.HOME) {
            binding.vField01.ownTeam.setText(team.getName());

            binding.vField01.opponentTeam.setText(match.getOpponent());
            mSubject = mSubject + " " + team.getName() + " - " + match.getOpponent();
        } else {
            binding.vField01.ownTeam.setText(match.getOpponent());
            mSubject = mSubject + " " + match.getOpponent();
            mSubject = mSubject + " - " + team.getName();
            binding.vField01.opponentTeam.setText(team.getName());
        }

        mSubject = mSubject + " (" + match.getWhenFormatted() + ")";

        String ownScore;
        String opponentScore;
        // If either score is missing, both stay empty, so a half-known result is never shown.
        if (match.getScoreOwn() == null || match.getScoreOpponent() == null) {
            ownScore = "";
            opponentScore = "";
        } else {
            // Away scores are swapped to follow the team order: own 2, opponent 1 in an away match
            // shows opponent 1 on the left and own 2 on the right.
            if (match.getGround() == GroundType.HOME) {
                ownScore = String.valueOf(match.getScoreOwn());
                opponentScore = String.valueOf(match.getScoreOpponent());
            } else {
                ownScore = String.valueOf(match.getScoreOpponent());
                opponentScore = String.valueOf(match.getScoreOwn());
            }
        }

        binding.matchDetailPhotos01.setBackgroundResource(R.drawable.red_button_selector);
        binding.matchCommentRl.setBackgroundResource(R.drawable.red_button_selector);


        // The state stored by MatchUtils for this match id decides the 0 : 0 case below.
        matchState = MatchUtils.gatMatchState(this, match.getId());

        // With no score and a null or NOT_STARTED state, the goal fields are not written and keep
        // their current text.
        if (ownScore.equalsIgnoreCase("") && opponentScore.equalsIgnoreCase("")) {
            // a started match without a score shows 0 : 0
            if (matchState != null && !matchState.equals(MatchState.NOT_STARTED)) {
                binding.vField01.ownTeamGoal.setText("0");
                binding.vField01.opponentTeamGoal.setText("0");

            }
        } else {
            binding.vField01.ownTeamGoal.setText(ownScore);
            binding.vField01.opponentTeamGoal.setText(opponentScore);
        }

        // Which comment shows depends on the state: after-match comments once played, before-match
        // comments while not played, otherwise the general comments. If none of these apply, the
        // block is hidden. isPlayed() is true while the match is still to come.
        if (!match.isPlayed() && !match.getCommentsAfter().equals("")) {
            // getCommentsAfter() and getCommentsBefore() are called with equals directly, so they
            // are expected to be non-null strings here; the general comments branch also checks
            // for null.
            binding.commentBlock.setVisibility(View.VISIBLE);
            binding.noteTv.setVisibility(View.VISIBLE);

            binding.commentText.setText(Utils.getEmojiCompactString(match.getCommentsAfter().replaceAll("\r\n", "<br>").replaceAll("\n", "<br>")));

            // The arrow can only be decided once the TextView has a layout, so the check waits for
            // the next layout pass and removes itself after the first call.
            binding.commentText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    binding.commentText.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    binding.rightArrow.setVisibility(isTextViewElipzised(binding.commentText) == true ? View.VISIBLE : View.GONE);
                }
            });

            // Only this branch also makes the arrow itself clickable; in the others only the
            // container or the block reacts.
            binding.rightArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isTextViewElipzised(binding.commentText)) {
                        Intent intent = new Intent(NewMatchDetailsActivityV1.this, CoachCommentDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("coach_comment", binding.commentText.getText().toString());

                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });
            findViewById(R.id.comment_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isTextViewElipzised(binding.commentText)) {
                        Intent intent = new Intent(NewMatchDetailsActivityV1.this, CoachCommentDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("coach_comment", binding.commentText.getText().toString());

                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });
            loadMatchCommentPhoto(match);
        } else if (match.isPlayed() && !match.getCommentsBefore().equals("")) {
            // Same display steps as the branch above, applied to the before-match comments.
            binding.commentBlock.setVisibility(View.VISIBLE);
            binding.noteTv.setVisibility(View.VISIBLE);
            // replace new line characters with html line breaks
            binding.commentText.setText(Utils.getEmojiCompactString(match.getCommentsBefore().replace("\r\n", "<br />").replaceAll("\n", "<br>")));
            binding.commentText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    binding.commentText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    binding.rightArrow.setVisibility(isTextViewElipzised(binding.commentText) == true ? View.VISIBLE : View.GONE);
                }
            });
            findViewById(R.id.comment_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isTextViewElipzised(binding.commentText)) {
                        Intent intent = new Intent(NewMatchDetailsActivityV1.this, CoachCommentDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("coach_comment", binding.commentText.getText().toString());

                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });
            loadMatchCommentPhoto(match);
        } else if (match.getComments() != null && match.getComments().length() > 0) {
            // General comments are shown when neither the before nor the after text applies; their
            // detail screen is opened with type "note".
            binding.commentText.setText(Utils.getEmojiCompactString(match.getComments().replace("\r\n", "<br>").replaceAll("\n", "<br>")));
            loadMatchCommentPhoto(match);
            binding.commentBlock.setVisibility(View.VISIBLE);
            binding.noteTv.setVisibility(View.VISIBLE);
            binding.commentText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    binding.commentText.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    binding.rightArrow.setVisibility(isTextViewElipzised(binding.commentText) == true ? View.VISIBLE : View.GONE);
                }
            });

            binding.commentBlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isTextViewElipzised(binding.commentText)) {
                        Intent intent = new Intent(NewMatchDetailsActivityV1.this, CoachCommentDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("coach_comment", binding.commentText.getText().toString());
                        bundle.putString("coach_comment_type", "note");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });
        } else {
            // No comment text applies, so the label and the block are both hidden.
            binding.noteTv.setVisibility(View.GONE);
            binding.commentBlock.setVisibility(View.GONE);

        }
        application = (S2SApplication) getApplication();
        // The coach check uses the role in the application access, not mRole, which comes from the
        // coach list of the loaded match.
        isCoach = false;
        if (application.getUserSession().getAppalicationAccess().getRole() == Role.COACH) {
            isCoach = true;
        }
        // Same rules as the hidden block in the training fill: shown to coaches only, with a
        // non-empty text.
        if (isCoach && match.getmHiddenComments() != null
                && match.getmHiddenComments().length() > 0) {
            binding.hiddenCommentText.setText(Utils.getEmojiCompactString(match.getmHiddenComments().replaceAll("\r\n", "<br>").replaceAll("\n", "<br>")));
            loadMatchhiddenCommentPhoto(match);
            binding.hiddencommentBlock.setVisibility(View.VISIBLE);
            binding.hiddenLl.setVisibility(View.VISIBLE);
            binding.hiddenCommentText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    binding.hiddenCommentText.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    binding.hiddenRightArrow.setVisibility(isTextViewElipzised(binding.hiddenCommentText) == true ? View.VISIBLE : View.GONE);
                }
            });
            findViewById(R.id.hidden_comment_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isTextViewElipzised(binding.hiddenCommentText)) {
                        Intent intent = new Intent(NewMatchDetailsActivityV1.this, CoachCommentDetailsActivity.class);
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

        StatsHelper statsHelper = new StatsHelper();
        // Fills the goals, assists and cards for the loaded match.
        fillGoals();
        // Photo and comment counters for the match, written as plain numbers.
        binding.photosCount.setText(match.getPhotosCount() + "");

        binding.commentCount.setText(match.getmCommentCount() + "");
        MatchUtils.getIntegerScores(match);

        loadMyProfile();
    }

    /**
     * Calls the four base class lookups in a fixed order: red cards, assists, goal scorers, yellow
     * cards.
     */
    private void fillGoals() {
        getRedCard();
        getAssits();
        getGoalScorer();
        getYellowCard();
    }


    // the text counts as cut off once it needs more than three lines
    private boolean isTextViewElipzised(TextView mTextView) {
        // Returns false while getLayout() is null, which happens before the view has been laid
        // out; that is why callers check inside a global layout listener. Four lines give true,
        // three give false.
        boolean isEllepzised = false;

        Layout layout = mTextView.getLayout();
        if (layout != null) {
            if (layout.getLineCount() > 0 && (layout.getLineCount()) > 3) {
                isEllepzised = true;
            }
        }
        return isEllepzised;
    }

    /**
     * The coach variant opens the menu from showlistDialog, the player variant opens the details
     * screen directly; the choice comes from the loaded coach list, not from the session role.
     */
    private void loadMyProfile() {

        boolean isCoach = isLoginUserCoach();
        if (isCoach) {
            binding.matchDetailsHeader.additionalDetails.setVisibility(View.VISIBLE);
            binding.matchDetailsHeader.playeradditionalDetails.setVisibility(View.GONE);
        } else {
            binding.matchDetailsHeader.additionalDetails.setVisibility(View.GONE);
            binding.matchDetailsHeader.playeradditionalDetails.setVisibility(View.VISIBLE);
        }


    }

    /**
     * True when any loaded coach has the login user's id; false when coaches is null or no id
     * matches.
     */
    private boolean isLoginUserCoach() {
        if (coaches != null) {
            for (User user : coaches) {

                if (user.getId() == getLoginUser().getId()) {
                    return true;
                }
            }
        }
        return false;
    }


    private int getScorePercent(int questions, int correct) {
        return (questions * 100) / correct;
    }


    /**
     * Returns the name of the team selected in the user session.
     */
    private String getCurrentTeamName() {
        S2SApplication application = (S2SApplication) getApplication();

        return application.getUserSession().getSelectedTeam().getTeamName();
    }

    /**
     * The tab text equals the page title from addFrag, that is, the fragment class name, which is
     * mapped to a fixed page index. That index must follow the order of addFrag calls in
     * setupViewPager. Each page's refreshLayout runs 500 ms after the selection.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        onTabChange();
        String fragmentName = tab.getText().toString();
        if (fragmentName.equals("MatchLogBookListFragment")) {

            // Page 1 is always the logbook list, because it is the second page added in both the
            // two-page and the four-page layout.
            final MatchLogBookListFragment tabFragment = (MatchLogBookListFragment) ((ViewPagerAdapter) binding.viewpager.getAdapter()).getFragment(1);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tabFragment.refreshLayout();
                }
            }, 500);


        } else if (fragmentName.equals("MatchMemberFragment")) {

            final MatchMemberFragment tabFragment = (MatchMemberFragment) ((ViewPagerAdapter) binding.viewpager.getAdapter()).getFragment(0);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tabFragment.refreshLayout();
                }
            }, 500);


        } else if (fragmentName.equals("MatchScoreFragment")) {

            // Pages 2 and 3 exist only in the four-page match layout, so these titles never appear
            // for training sessions.
            final MatchScoreFragment tabFragment = (MatchScoreFragment) ((ViewPagerAdapter) binding.viewpager.getAdapter()).getFragment(2);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tabFragment.refreshLayout();
                }
            }, 500);


        } else if (fragmentName.equals("MatchReoprtFragment")) {

            final MatchReoprtFragment tabFragment = (MatchReoprtFragment) ((ViewPagerAdapter) binding.viewpager.getAdapter()).getFragment(3);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tabFragment.refreshLayout();
                }
            }, 500);


        }
    }

    public void onTabChange() {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return true;
    }

    /**
     * Dispatches clicks from the views wired in setListner by their ids.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.compose: {
                sendMessage();
            }
            break;
            // Opens the content plan for the training loaded in fill, together with its played
            // state and team.
            case R.id.contentPlanButton: {

                Intent intent = new Intent(this, ContentPlanActivity.class);
                intent.putExtra("extra_training_session", currentTraining);
                intent.putExtra("is_played", isPlayed);
                intent.putExtra("team_id", mSelectedTeamId);
                intent.putExtra("team_name", mSelectedTeamName);

                startActivity(intent);

            }
            break;
            // Opens the result editor with the match id, team and the assist and card counts held
            // in base class fields.
            case R.id.edit_match_results: {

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
            break;
            // The comment screen gets the entry kind ("TRAINING" or "MATCH"), the id and the skey
            // of the loaded entry as strings.
            case R.id.match_comment_rl: {
                if (activityType == ActivityType.TRAINING_SESSION) {
                    startActivity(CommentScreen.getIntent(mContext, "TRAINING", "" + session.getId(), "" + session.getmSkey()));

                } else
                    startActivity(CommentScreen.getIntent(mContext, "MATCH", "" + currentMatch.getId(), "" + currentMatch.getmSkey()));

            }
            break;
            case R.id.additionalDetails:
                // call list dialog for match additional details
                showlistDialog();
                break;

            // Both photo views open the same photo grid. For training sessions, team_id carries
            // eventId and training_ids the first team id parsed as an int, or 0 when there are
            // none.
            case R.id.photosCount:
            case R.id.match_detail_photos_01: {

                mIsReasonActivityCalled = false;
                Intent intent = new Intent(this, PhotoGridActivity.class);

                intent.putExtra("entry_id", entityId);
                intent.putExtra("entry_type", activityType);
                if (activityType == ActivityType.MATCH) {
                    intent.putExtra("team_id", mSelectedTeamId);
                } else if (activityType == ActivityType.TRAINING_SESSION) {
                    intent.putExtra("team_id", eventId);
                    intent.putExtra("training_ids", session.getEvent().getTeam_ids() != null && session.getEvent().getTeam_ids().length > 0 ? Integer.parseInt(session.getEvent().getTeam_ids()[0]) : 0);
                    intent.putExtra("training_names", session.getEvent().getTeam_names());
                }
                intent.putExtra("team_name", mSelectedTeamName);

                startActivity(intent);
                break;
            }
            // Opens the match details when a match is loaded, otherwise the training details; if
            // neither is loaded, the click does nothing.
            case R.id.playeradditionalDetails: {
                if (currentMatch != null) {
                    mIsReasonActivityCalled = false;
                    Intent mIntent = new Intent(this, MatchDetailsAdditionalActivity.class);
                    mIntent.putExtra("match", currentMatch);
                    startActivity(mIntent);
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
                break;

            }

        }
    }

    /**
     * Opens the message sheet for the entry. GameType is PAST when mIsFuture is false and FUTURE
     * otherwise; a match uses entityId and the match id, a training session uses eventId and the
     * session id.
     */
    private void sendMessage() {
        application = (S2SApplication) getApplication();
        if (activityType == ActivityType.MATCH) {
            // mSubject, built in fill, is passed as the message subject.
            UIUtils.getBottomList(this, entityId, GroupType.MATCH, mSelectedTeamName, application, SendHtmlMessage.MATCH, currentMatch.getId() + "", mSelectedTeamId + "", (mIsFuture == false ? GameType.PAST : GameType.FUTURE), mSubject, null, null, entryAccess);
        } else if (activityType == ActivityType.TRAINING_SESSION) {
            UIUtils.getBottomList(this, eventId, GroupType.SESSION, mSelectedTeamName, application, SendHtmlMessage.TRAINING, session.getId() + "", mSelectedTeamId + "", (mIsFuture == false ? GameType.PAST : GameType.FUTURE), mSubject, null, null, entryAccess);
        }
    }

    /**
     * match_Entries must be non-null. For example, four players with logbook flags 1, 0, 1, 1 give
     * a count of 3.
     */
    private void totalLogBookCount(User[] match_Entries) {

        totalLoggedMemberCount = 0;

        for (User user : match_Entries) {
            if (user.getParticipation().getLogbook() == 1) {
                totalLoggedMemberCount = totalLoggedMemberCount + 1;
            }

        }
    }

    /**
     * Sets the header icon and title for the entry type; training sessions also hide the score
     * field and the edit results button and show the content plan button.
     */
    private void adjustLayout(ActivityType activityType) {


        ImageView mIcon = (ImageView) findViewById(R.id.ivMatchHeaderIcon);
        if (activityType == ActivityType.MATCH) {

            binding.icHeader.setImageDrawable(getResources().getDrawable(R.drawable.ic_match_red_default));
            binding.header.setText(getString(R.string.match));
            binding.matchDetailPhotos01.setBackgroundResource(R.drawable.red_button_selector);
            binding.matchCommentRl.setBackgroundResource(R.drawable.red_button_selector);

        } else if (activityType == ActivityType.TRAINING_SESSION) {
            binding.icHeader.setImageDrawable(getResources().getDrawable(R.drawable.ic_training_green_default));
            binding.header.setText(getString(R.string.training_session));
            binding.vField01.fieldParentRl.setVisibility(View.GONE);
            binding.editMatchResults.setVisibility(View.GONE);
            binding.contentPlanButton.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Coach menu with four fixed items: 0 details, 1 edit, 2 group message, 3 delete. Only the
     * label of item 1 depends on whether the entry is a match or a training session.
     */
    private void showlistDialog() {
        String[] coachList_players = {getString(R.string.details), getString(R.string.edit_match), getString(R.string.send_group_mesage),
                getString(R.string.delete_the_activity)};
        String[] coachList_train = {getString(R.string.details), getString(R.string.edit_training), getString(R.string.send_group_mesage),
                getString(R.string.delete_the_activity)};
        DialogUtil.showListDialog(mContext, 0, new DialogUtil.onListItemClick() {
            @Override
            public void onItemClick(int index, String label) {
                // Opens the additional details screen; for training sessions this passes the
                // loaded session, not currentTraining.
                if (index == 0) {
                    if (activityType == ActivityType.MATCH) {
                        mIsReasonActivityCalled = false;
                        Intent mIntent = new Intent(mContext, MatchDetailsAdditionalActivity.class);
                        mIntent.putExtra("match", currentMatch);

                        startActivity(mIntent);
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
                } else if (index == 1) {
                    // Editing needs loginUserInMatch, which removeProfileUser sets when the login
                    // user appears among the loaded participants; otherwise a toast explains the
                    // restriction.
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
                } else if (index == 2) {
                    sendMessage();
                } else if (index == 3) {
                    // Deletion asks for confirmation first.
                    DialogUtil.globalOKCancelDialog(mContext, getString(R.string.delete_the_activity), getString(R.string.global_confim_msg), new DialogUtil.DialogListener() {
                        @Override
                        public void onDialogButtonClick(int buttonId, Object object) {

                            // Only the OK button of the OK/Cancel dialog deletes; any other button does
                            // nothing.
                            if (buttonId == DialogUtil.BUTTON_OK) {
                                deleteActivity();
                            }

                        }

                    });
                }
                // Every index is handled inside the callback; other indexes do nothing.
                return;
            }

            @Override
            public void onCancel() {

            }
        }, (activityType == ActivityType.MATCH) ? coachList_players : coachList_train);

    }


    /**
     * Returns every entry, including the login user, as a new list, or an empty list for null
     * input. When the login user is found, it records that entry in loginUserInMatch and sets
     * isHasLogBook to true only if their logbook flag is 1 and isPlayed is false. If the user is
     * not found, both fields keep their earlier values.
     */
    private List<User> removeProfileUser(User[] match_Entries, Role role) {
        List<User> filteredArray = new ArrayList<User>();
        if (match_Entries != null) {

            User loginUser = getLoginUser();

            filteredArray = new ArrayList<User>();

            for (User user : match_Entries) {
                if (user.getId() == loginUser.getId()) {
                    Participation participation = user.getParticipation();

                    Role userRole = ((S2SApplication) mContext.getApplicationContext()).getUserSession().getAppalicationAccess().getRole();
                    // isHasLogBook here overrides the value the load copied from the match,
                    // because onPostExecute calls this afterwards.
                    if ((participation.getLogbook() == 1) && !isPlayed) {

                        isHasLogBook = true;
                    } else {

                        isHasLogBook = false;
                    }
                    //this attribute is used to set option menu related edit and delete activity
                    loginUserInMatch = user;
                }
                filteredArray.add(user);
            }

        }

        return filteredArray;
    }

    /**
     * Sends "match" or "session" with the object's id as a string to the delete endpoint; the
     * result arrives in mDeleteResponse. When offline, nothing happens and no message is shown.
     */
    private void deleteActivity() {
        if (isNetworkConnected()) {
            String activity = (activityType == ActivityType.MATCH) ? "match" : "session";

            String objectId = "" + (activityType == ActivityType.MATCH ? match.getId() : session.getId());
            APIFactory apiFactory = new APIFactory(this);
            apiFactory.deleteActivity(mDeleteResponse, objectId, activity);
        }
    }

    private void initViews() {
    }


    private void loadMatchCommentPhoto(Match match) {

    }

    private void loadMatchhiddenCommentPhoto(Match match) {

    }

    private void initList() {
    }

    private void fillStats(List<User> events, boolean pChangeIsSet) {

    }

    private void calc(User mData) {
    }

    private void initQuickAction(final boolean pIsBeforeSwipe) {
    }

    private void setSelection(int state) {
    }


    public void onEvent(final DeleteActivityEntity deleteActivity) {
    }

    private void setUserRole() {

    }

    /**
     * A non-null response with a result closes the screen with a fade; any other response leaves
     * it open without a message.
     */
    private ResponseCallback mDeleteResponse = new ResponseCallback() {
        @Override
        public void responseCallBack(ResponseData responseData) {
            if (responseData != null && responseData.getResult() != null) {
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

            }

        }
    };

    /**
     * Holds the fragment instances created in setupViewPager in two lists kept in step, so an
     * index selects both the fragment and its title. getFragment returns the same instance as
     * getItem.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * The order of calls sets the page index that onTabSelected and setupTabIcons rely on.
         */
        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }


        public Fragment getFragment(int pKey) {
            return mFragmentList.get(pKey);

        }
    }


    /**
     * Loads one match or training session off the main thread and applies it to the screen in
     * onPostExecute.
     */
    private class DataLoadTask extends AsyncTask<Void, Void, TaskResultData<AccessibleRequestResult>> {

        /**
         * The entry id is fixed at construction, so a later change to entityId does not affect a
         * task already built.
         */
        private final int entryId;
        private boolean mIsBackground;
        /**
         * Created only for foreground loads; background reloads leave it null.
         */
        private LoginActivity.DimProgressDialog dialog;
        private boolean mHideLineup;
        private boolean mIsGloablRegister;


        public DataLoadTask(int entryId, boolean pIsBackground) {
            this.entryId = entryId;
            this.mIsBackground = pIsBackground;
        }

        /**
         * Runs on the main thread before the request and shows the dimmed dialog only for
         * foreground loads.
         */
        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            if (!mIsBackground) {
                dialog = new LoginActivity.DimProgressDialog(NewMatchDetailsActivityV1.this);
                if (!dialog.isShowing()) {
                    dialog.show();
                }

            }

        }

        /**
         * Blocks on the network. Any activity type other than MATCH or TRAINING_SESSION leaves the
         * value null. Both kinds of exception are stored in the result rather than thrown, so
         * onPostExecute can report them on the main thread.
         */
        @Override
        protected final TaskResultData<AccessibleRequestResult> doInBackground(Void... params) {
            TaskResultData<AccessibleRequestResult> result = new TaskResultData<AccessibleRequestResult>();
            S2SApplication application = (S2SApplication) getApplicationContext();
            RestService restService = application.getRestService();

            try {


                if (activityType == ActivityType.MATCH) {

                    result.setValue(restService.getMatchInfo(entryId));
                } else if (activityType == ActivityType.TRAINING_SESSION) {
                    result.setValue(restService.getSessionInfo(entryId));
                }


            } catch (final S2SException e) {
                result.setException(e);


            } catch (IOException e) {
                result.setException(e);
            }


            return result;
        }

        /**
         * Runs on the main thread with the stored value or exception.
         */
        @Override
        protected final void onPostExecute(TaskResultData<AccessibleRequestResult> result) {
            super.onPostExecute(result);

            // The dialog is dismissed before the result is inspected, so it also closes on
            // failure.
            if (!mIsBackground) {
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }


            final Exception exception = result.getException();
            if (exception == null) {

                // Without an exception, the value is expected to be a MatchInfoRequestResult for
                // matches and a SessionInfoRequestResult for training sessions, matching the
                // request made in doInBackground.
                entryAccess = result.getValue().getAccess();
                coaches = null;
                User[] match_Entries = null;
                if (activityType == ActivityType.MATCH) {
                    match_Entries = ((MatchInfoRequestResult) result.getValue()).getMatch().getParticipants().getPlayerUsers();
                    currentMatch = ((MatchInfoRequestResult) result.getValue()).getMatch();
                    list_Obj_match = ((MatchInfoRequestResult) result.getValue()).getMatch();
                    coaches = ((MatchInfoRequestResult) result.getValue()).getMatch().getParticipants().getCoachUsers();
                    // mIsFuture takes the match's isPlayed() value; sendMessage and the starting
                    // tab read it.
                    mIsFuture = ((MatchInfoRequestResult) result.getValue()).getMatch().isPlayed();
                    mHideLineup = ((MatchInfoRequestResult) result.getValue()).getMatch().getMatchSettings().getHideLineUp();
                    mSelectedTeamId = ((MatchInfoRequestResult) result.getValue()).getMatch().getTeamId();
                    mMatchId = ((MatchInfoRequestResult) result.getValue()).getMatch().getId();
                    isHasLogBook = ((MatchInfoRequestResult) result.getValue()).getMatch().getIsLogBook();
                    mIsGloablRegister = ((MatchInfoRequestResult) result.getValue()).getMatch().getmCanRegisterGlobal();
                    // Players see registration status only if the match settings allow it; any
                    // other login role always sees it.
                    if (mLoggedUser == Role.PLAYER) {
                        mUserCanSeePlayersStatus = ((MatchInfoRequestResult) result.getValue()).getMatch().getParticipants().getSettings().getPlayers_can_see_registrations();
                    } else {
                        mUserCanSeePlayersStatus = true;
                    }

                    mCanRegister = ((MatchInfoRequestResult) result.getValue()).getMatch().getCanRegister();
                    // The comment counter is visible only while there are open pushes; the hidden
                    // comment badge follows the hidden push count.
                    binding.commentCount.setVisibility(((MatchInfoRequestResult) result.getValue()).getMatch().getmOpenPushCount() > 0 ? View.VISIBLE : View.INVISIBLE);
                    binding.hiddenCommentsNotification.setVisibility(((MatchInfoRequestResult) result.getValue()).getMatch().getmHiddenPushCount() > 0 ? View.VISIBLE : View.INVISIBLE);
                    settings = ((MatchInfoRequestResult) result.getValue()).getMatch().getParticipants() != null ? ((MatchInfoRequestResult) result.getValue()).getMatch().getParticipants().getSettings() : null;
                    // mRole must be set before setTabs, which passes it to the fragments and uses
                    // it for the logbook badge.
                    mRole = getCurrentRole(coaches) == true ? Role.COACH : Role.PLAYER;
                    // fill runs before setTabs, so the pager fragments are built with this
                    // currentMatch.
                    fill(((MatchInfoRequestResult) result.getValue()).getMatch());
                    totalLogBookCount(match_Entries);
                } else if (activityType == ActivityType.TRAINING_SESSION) {
                    mHideLineup = false;
                    session = ((SessionInfoRequestResult) result.getValue()).getSession();

                    // Visibility is computed three times in this branch; the block further down
                    // gives the value that stands: true for any non-player, otherwise the
                    // session's setting.
                    if (mLoggedUser == Role.PLAYER) {

                        mUserCanSeePlayersStatus = ((SessionInfoRequestResult) result.getValue()).getSession().getEvent().getParticipants().getSettings().getPlayers_can_see_registrations();
                    } else {
                        mUserCanSeePlayersStatus = true;
                    }
                    if (mLoggedUser == Role.COACH) {
                        mUserCanSeePlayersStatus = true;
                    }
                    coaches = ((SessionInfoRequestResult) result.getValue()).getSession().getEvent().getParticipants().getCoachUsers();

                    match_Entries = ((SessionInfoRequestResult) result.getValue()).getSession().getEvent().getParticipants().getPlayerUsers();
                    eventId = ((SessionInfoRequestResult) result.getValue()).getSession().getEvent().getId();
                    mCanRegister = ((SessionInfoRequestResult) result.getValue()).getSession().getCanRegister();
                    mIsFuture = ((SessionInfoRequestResult) result.getValue()).getSession().getEvent().isPlayed();
                    mIsGloablRegister = ((SessionInfoRequestResult) result.getValue()).getSession().getmCanRegistrationGlobal();


                    training_session_ids = ((SessionInfoRequestResult) result.getValue()).getSession().getEvent().getTeam_ids();
                    // The first team id is parsed as an int, so {"12", "15"} gives 12; a null or
                    // empty array gives 0.
                    mSelectedTeamId = ((SessionInfoRequestResult) result.getValue()).getSession().getEvent().getTeam_ids() != null && ((SessionInfoRequestResult) result.getValue()).getSession().getEvent().getTeam_ids().length > 0 ? Integer.parseInt(((SessionInfoRequestResult) result.getValue()).getSession().getEvent().getTeam_ids()[0]) : 0;
                    training_session_name = ((SessionInfoRequestResult) result.getValue()).getSession().getEvent().getTeam_names();

                    if (mLoggedUser == Role.PLAYER) {

                        mUserCanSeePlayersStatus = ((SessionInfoRequestResult) result.getValue()).getSession().getEvent().getParticipants().getSettings().getPlayers_can_see_registrations();
                    } else {
                        mUserCanSeePlayersStatus = true;
                    }
                    mRole = getCurrentRole(coaches) == true ? Role.COACH : Role.PLAYER;

                    // The logbook count is computed before fill here; either order works because
                    // only setupTabIcons reads it.
                    totalLogBookCount(match_Entries);
                    fill(session);
                }
                // Both calls are made only for their side effects on loginUserInMatch and
                // isHasLogBook; the coach list goes second, so a login user found among the
                // coaches overrides the player entry.
                removeProfileUser(match_Entries, Role.PLAYER);
                removeProfileUser(coaches, Role.COACH);
                setInitLayouts();
                setListner();
                adjustLayout(activityType);
                // When mIsFuture is false, the starting tab is forced: page 2 for a match (the
                // third page) and page 1 for a training session (the logbook), overriding the tab
                // saved in onStop.
                if (!mIsFuture) {
                    mCurrentTab = activityType == ActivityType.MATCH ? 2 : 1;

                }
                // Rebuilds the pager with a new adapter on every successful load, including silent
                // reloads.
                setTabs();
                if (binding.viewpager.getAdapter() != null) {
                    binding.viewpager.getAdapter().notifyDataSetChanged();
                }


            } else {
                // Failures are reported to the user; the screen keeps whatever it showed
                // before.
                if (exception instanceof IOException) {
                    // An IOException means no connection; an S2SException shows the error dialog
                    // for the code of its error type.
                    UIUtils.showConnectionErrorDialog(NewMatchDetailsActivityV1.this);
                } else if (exception instanceof S2SException) {
                    UIUtils.showErrorDialog(NewMatchDetailsActivityV1.this, ((S2SException) exception).getErrorType().getCode());
                }

            }

        }

    }


}
