/*
 * Hosts the main tabbed screen: a four-page ViewPager (members, activities, news, instant
 * messages) tied to a TabLayout, a left side drawer of shortcuts, and a header whose buttons
 * change with the selected tab and the user's role. Server callbacks fill the tab badges with
 * notification counts, refresh the team list and show birthday dialogs. EventBus events become
 * Handler messages that re-select the current page. Team choices and absence reasons come back
 * through onActivityResult, which updates the shared user session and forwards other results to
 * the fragment on the current page. onStart and onStop pair the EventBus registration, and a
 * broadcast with FINISH_ACTION closes the screen.
 */
package com.s2s.fm.ui;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.newserverapirealization.NewServerAPIModule;
import com.google.android.material.tabs.TabLayout;
import com.s2s.fm.ApplightInfoActivity;
import com.s2s.fm.DefaultS2SApplication;
import com.s2s.fm.GCMClientManager;
import com.s2s.fm.LogBookDetailsActivity;
import com.s2s.fm.NavigationDrawer.SimpleSideDrawer;
import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.SelectCountryActivity;
import com.s2s.fm.SelectTeamActivity;
import com.s2s.fm.SwitchUserActivity;
import com.s2s.fm.entity.Accounts;
import com.s2s.fm.entity.ActivityType;
import com.s2s.fm.entity.AreYouComingEvent;
import com.s2s.fm.entity.BaseResponse;
import com.s2s.fm.entity.BirthdayUser;
import com.s2s.fm.entity.Country;
import com.s2s.fm.entity.DeleteActivityEntity;
import com.s2s.fm.entity.NotificationCounts;
import com.s2s.fm.entity.NotificationsEntity;
import com.s2s.fm.entity.NotificationsList;
import com.s2s.fm.entity.Participation;
import com.s2s.fm.entity.ResponseData;
import com.s2s.fm.entity.Role;
import com.s2s.fm.entity.SelectedTeam;
import com.s2s.fm.entity.SubTeam;
import com.s2s.fm.entity.UserTeam;
import com.s2s.fm.entity.messages.GameType;
import com.s2s.fm.entity.messages.GroupType;
import com.s2s.fm.entity.messages.SendHtmlMessage;
import com.s2s.fm.executor.ForceUpdateExecutor;
import com.s2s.fm.executor.ParticipationTaskExecutor;
import com.s2s.fm.instantmessaging.InstantMessageFragment;
import com.s2s.fm.instantmessaging.MessageEvent;
import com.s2s.fm.listner.AreYouComingActionType;
import com.s2s.fm.listner.ParticipantsListner;
import com.s2s.fm.util.AreYouComingActionTypeEnum;
import com.s2s.fm.utility.BaseFragmentActivity;
import com.s2s.fm.utility.util.DialogUtil;
import com.s2s.fm.utility.util.Utils;
import com.s2s.network.APIFactory;
import com.s2s.network.ResponseCallback;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

public class ActivitiesSectionActivity extends BaseFragmentActivity implements View.OnClickListener, NewsFragment.NewNews, TabLayout.OnTabSelectedListener, InstantMessageFragment.OnTeamItemSelectedListener {
	/**
	 * Pages are indexed 0 members, 1 activities, 2 news, 3 instant messages, in the order
	 * setupViewPager adds them; every numeric page check in this class relies on that order.
	 */
	protected ViewPager viewPager;
	/**
	 * Sum shown on the drawer badge: the five counts from the count response plus one for each
	 * listed notification whose is_auc flag is 1.
	 */
	private int mTotalCount = 0;
	/**
	 * Request code for ReasonChooseActivity, started when a member answers that they are not
	 * coming; onActivityResult matches it to send the reason.
	 */
	public static final int REASON_CHOOSE_REQUEST_CODE = 1;
	/**
	 * Static, so a listener set through initial() is kept across instances of this screen;
	 * onActivityResult passes it the id of each newly picked team.
	 */
	static InstantMessageFragment.OnTeamItemSelectedListener mlistener;
	private TextView mActivityNotificationTv, mMemberNotificationTv, mNewsNotificationTv, mMIMNotificationTv;
	private DeleteActivityEntity mDeleteActivityEntity;
	private AreYouComingEvent event;
	private boolean isNewNews;
	private TabHost.TabSpec mTabSpec;
	private Role userAccess;
	private String[] permissions;
	private int currentTab;
	private Country country;
	/**
	 * Extra key and broadcast action read by FinishReceiver; a broadcast carrying FINISH_ACTION
	 * with FINISH_FLAG set to true closes this screen.
	 */
	public static final String FINISH_FLAG = "finish_flag";
	public static final String FINISH_ACTION = "finish_main_action";
	private ViewHolder viewHolder = new ViewHolder();
	/**
	 * User id from the last are-you-coming action, kept so the reason result, which arrives later
	 * in onActivityResult, is sent for the same user.
	 */
	private int mLoggedUser;
	/**
	 * Registered in a field initializer because registerForActivityResult must run before the
	 * activity is started. A denied permission for which no rationale should be shown is taken as
	 * permanently denied, since the system will not show its prompt again, and only then is the
	 * settings dialog offered; below M no denial counts as permanent.
	 */
	private final ActivityResultLauncher<String[]> requestPermissionLauncher =
			registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> {
		boolean permanentlyDenied = false;
		for (Map.Entry<String, Boolean> entry : result.entrySet()) {
			String permission = entry.getKey();
			boolean isGranted = entry.getValue();
			if (isGranted) {
				Log.d("Permissions", permission + " granted");
			} else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (!shouldShowRequestPermissionRationale(permission)) {
						permanentlyDenied = true;
					}
				}
			}
		}
		if (permanentlyDenied) {
			showSettingsDialog();
		}
	});
	/**
	 * Created on the main thread while the activity is built, so its messages run there even when
	 * sent from the event threads. Message 0 re-selects page 3 by way of page 2 when page 3 is
	 * showing; every message then asks for fresh notification counts.
	 */
	Handler messageEventHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (viewPager.getCurrentItem() == 3) {
					viewPager.setCurrentItem(2);
					viewPager.setCurrentItem(3);
				}
			}
			getNotification();
		}
	};
	/**
	 * Re-selects the current page by jumping to a neighbour and back, so the pager's listeners see
	 * it selected again; if the named page is not the current one nothing moves. Messages 0 and 1
	 * act on page 1, 2 acts on page 2, and 3 acts on whichever page is current.
	 */
	Handler pageRefreshHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				S2SApplication application = (S2SApplication) getApplication();
				if (viewPager.getCurrentItem() == 1) {
					viewPager.setCurrentItem(2);
					viewPager.setCurrentItem(1);
				}
			} else if (msg.what == 1) {
				if (viewPager.getCurrentItem() == 1) {
					viewPager.setCurrentItem(2);
					viewPager.setCurrentItem(1);
				}
			} else if (msg.what == 2) {
				if (viewPager.getCurrentItem() == 2) {
					viewPager.setCurrentItem(1);
					viewPager.setCurrentItem(2);
				}
			} else if (msg.what == 3) {
				// Each block restores the page it started from, so only one block fires. Example:
				// on page 0 the first test fails, the second moves 0 to 1 and back to 0, and the
				// third and fourth tests still see page 0, which is neither 1 nor 3.
				if (viewPager.getCurrentItem() == 2) {
					viewPager.setCurrentItem(1);
					viewPager.setCurrentItem(2);
				}
				if (viewPager.getCurrentItem() == 0) {
					viewPager.setCurrentItem(1);
					viewPager.setCurrentItem(0);
				}
				if (viewPager.getCurrentItem() == 1) {
					viewPager.setCurrentItem(0);
					viewPager.setCurrentItem(1);
				}
				if (viewPager.getCurrentItem() == 3) {
					viewPager.setCurrentItem(2);
					viewPager.setCurrentItem(3);
				}
			}
		}
	};
	/**
	 * Cancelled in onStop when set.
	 */
	private AsyncTask<NotificationCounts, Object, NotificationCounts> mNotificationCount;
	private AsyncTask<Integer, String, NotificationsList> mGetNotificationList;
	/**
	 * Receives a member's answer to an are-you-coming prompt. An N answer first needs a reason, so
	 * it opens ReasonChooseActivity and the call is finished in onActivityResult; any other answer
	 * is sent at once with an empty comment. entryId must be decimal integer text, since
	 * Integer.parseInt throws on anything else.
	 */
	private AreYouComingActionType mListner = new AreYouComingActionType() {
		@Override
		public void getActionType(AreYouComingActionTypeEnum mAreYouComingActionType,
								  Participation.PresentType type, int mUserId, int reasonId, String entryId) {
			mLoggedUser = mUserId;
			if (type == Participation.PresentType.N) {
				Intent intent = new Intent(ActivitiesSectionActivity.this, ReasonChooseActivity.class);
				intent.putExtra("extra_reason_id", 0);
				intent.putExtra("extra_entry_id", Integer.parseInt(entryId));
				// Only TRAINING and MATCH set the entry type extra; for any other action type the
				// intent carries no type.
				if (mAreYouComingActionType == AreYouComingActionTypeEnum.TRAINING) {
					intent.putExtra("extra_entry_type", ActivityType.TRAINING_SESSION);
				} else if (mAreYouComingActionType == AreYouComingActionTypeEnum.MATCH) {
					intent.putExtra("extra_entry_type", ActivityType.MATCH);
				}
				startActivityForResult(intent, REASON_CHOOSE_REQUEST_CODE);
			} else {
				// The executor is built and not kept; its response reaches listener below, which
				// re-selects the activities page.
				new ParticipationTaskExecutor(ActivitiesSectionActivity.this, listener, mAreYouComingActionType, type,
						mUserId, reasonId, entryId, "");
			}
		}
	};
	/**
	 * Called with the server answer to a participation change; re-selects page 1 by way of page 2
	 * if page 1 is showing.
	 */
	private ParticipantsListner listener = new ParticipantsListner() {
		@Override
		public void onResponse(BaseResponse mReponse) {
			if (viewPager.getCurrentItem() == 1) {
				viewPager.setCurrentItem(2);
				viewPager.setCurrentItem(1);
			}
		}
	};
	private Context mContext;
	private Picasso mUserPicasso;
	/**
	 * Shows the birthday dialog only when the response holds at least one BirthdayUser; a null or
	 * empty result shows nothing.
	 */
	private ResponseCallback mBirthdayResponse = new ResponseCallback() {

		@Override
		public void responseCallBack(ResponseData respone) {
			if (respone != null && respone.getResult() != null
					&& (BirthdayUser[]) respone.getResult() != null) {
				BirthdayUser[] birthdayMembers = (BirthdayUser[]) respone.getResult();

				if (Arrays.asList(birthdayMembers).size() > 0) {
					DialogUtil.checkBirthday(Arrays.asList(birthdayMembers),
							mContext);
				}
			}
		}
	};
	/**
	 * Handles the count response requested by getNotification. Hides the keyboard when the
	 * messages page is showing, then sets each tab badge, hiding it at zero. Example: 2 matches, 1
	 * training and 0 other activities show "3" on the activities tab. It then requests the
	 * notification list, so mNotificationListResponse runs after mTotalCount has been reset and
	 * refilled here.
	 */
	private ResponseCallback mNotificationResponse = new ResponseCallback() {

		@Override
		public void responseCallBack(ResponseData respone) {
			if (viewPager.getCurrentItem() == 3) {
				UIUtils.hideKeyboard(ActivitiesSectionActivity.this);
			}
			if (respone != null && respone.getResult() != null && (NotificationCounts) respone.getResult() != null) {
				NotificationCounts notificationCounts = (NotificationCounts) respone.getResult();
				// Reset before summing so repeated refreshes do not pile up counts.
				mTotalCount = 0;
				mActivityNotificationTv.setVisibility((notificationCounts.getmMatchCount()
						+ notificationCounts.getmTrainingCount() + notificationCounts.getmOtherActivityCount()) > 0 ? View.VISIBLE : View.GONE);
				mActivityNotificationTv.setText("" + (notificationCounts.getmMatchCount()
						+ notificationCounts.getmTrainingCount() + notificationCounts.getmOtherActivityCount()));

				mMIMNotificationTv.setVisibility(notificationCounts.getmMIMCount() > 0 ? View.VISIBLE : View.GONE);
				mMIMNotificationTv.setText("" + notificationCounts.getmMIMCount());

				mNewsNotificationTv.setVisibility(notificationCounts.getmNewsCount() > 0 ? View.VISIBLE : View.GONE);
				mNewsNotificationTv.setText("" + notificationCounts.getmNewsCount());
				// Example: counts 2, 1, 0, 4 messages and 1 news give 8, which the list callback
				// may raise further.
				mTotalCount = notificationCounts.getmMatchCount() + notificationCounts.getmTrainingCount() +
						notificationCounts.getmOtherActivityCount() + notificationCounts.getmMIMCount() + notificationCounts.getmNewsCount();

				viewHolder.mMenuNotificationCount.setVisibility(mTotalCount > 0 ? View.VISIBLE : View.GONE);
				new APIFactory(mContext).getNotificationList(mNotificationListResponse);
			}
		}
	};
	/**
	 * Runs after the counts callback. When the list is non-empty it shows the menu badge, replaces
	 * the activities badge number with "?", and adds one to mTotalCount for each entry with is_auc
	 * 1; a total of 8 with three listed entries, two of them flagged, becomes 10. An empty list
	 * leaves the badges as the count callback set them.
	 */
	private ResponseCallback mNotificationListResponse = new ResponseCallback() {

		@Override
		public void responseCallBack(ResponseData result) {

			if (result != null && result.getResult() != null && (NotificationsList) result.getResult() != null) {
				NotificationsList notificationsArray = (NotificationsList) result.getResult();
				List<NotificationsEntity> mNotificationsList = Arrays.asList(notificationsArray.getmNotificationList());
				if (mNotificationsList.size() > 0) {
					viewHolder.mMenuNotificationCount.setVisibility(View.VISIBLE);
					mActivityNotificationTv.setVisibility(View.VISIBLE);
					mActivityNotificationTv.setText("?");
					for (NotificationsEntity mNotificationsEntity : mNotificationsList) {
						if (mNotificationsEntity.getDataValue().getIs_auc() == 1) {
							mTotalCount += 1;
						}
					}

				}

			}
		}
	};
	/**
	 * Stores the fetched teams in the session. A user with exactly one team and no sub teams gets
	 * that team selected and the team button locked; with several teams the button is styled and
	 * clickable; one team with sub teams changes neither.
	 */
	private ResponseCallback mTeamResponse = new ResponseCallback() {

		@Override
		public void responseCallBack(ResponseData result) {

			if (result != null && result.getResult() != null &&
					(UserTeam[]) result.getResult() != null) {
				UserTeam[] teams = (UserTeam[]) result.getResult();
				S2SApplication application = (S2SApplication) getApplication();
				application.getUserSession().updateUserTeams(Arrays.asList(teams));

				if (teams.length == 1) {
					SubTeam[] subTeams = teams[0].getSubTeams();
					if (subTeams == null || subTeams.length == 0) {
						setSingleTeam(teams, application);
					}
				} else {
					viewHolder.selectTeamButton.setBackgroundResource(R.drawable.select_team_btn);
					viewHolder.selectTeamButton.setClickable(true);
				}

			}
		}
	};
	private TabLayout tabLayout;

	/**
	 * Stores the listener statically; a later call replaces the earlier one.
	 */
	public static void initial(InstantMessageFragment.OnTeamItemSelectedListener listener) {
		mlistener = listener;
	}

	/**
	 * Static flag set when the members tab forced the team picker; onActivityResult reads it to
	 * tell a members-tab pick from a pick through the header button, then clears it.
	 */
	private static boolean isMemberTabCLicked = false;

	/**
	 * Matches the tab text, which is the page title given in setupViewPager, so renaming a title
	 * there stops the matching branch here. Each branch sets which header buttons show, and every
	 * selection ends by asking for fresh notification counts.
	 */
	@Override
	public void onTabSelected(TabLayout.Tab tab) {

		String TabName = tab.getText().toString();
		S2SApplication application = (S2SApplication) getApplication();
		isMemberTabCLicked = false;
		if (TabName.equals("MembersSectionFragment")) {
			// Team id 0 is the all-teams choice that clearCountryData and clearLoginData store, so
			// the members page needs a real team first; the header is set once the pick comes back
			// in onActivityResult.
			if (getCurrentTeamId() == 0) {
				isMemberTabCLicked = true;
				startActivityForResult(new Intent(ActivitiesSectionActivity.this, SelectTeamActivity.class), SelectTeamActivity.REQUEST_CODE);
			} else {
				MembersSectionFragment mActivitiesFragment = (MembersSectionFragment) ((ViewPagerAdapter) viewPager.getAdapter()).getFragment(0);
				mActivitiesFragment.memberTabSelected();
				// Players get no send button on the members and news tabs; other roles do.
				if (application.getUserSession().getLogin().getAccess().getRole() == Role.PLAYER) {
					viewHolder.sendButton.setVisibility(View.GONE);
				} else {
					viewHolder.sendButton.setVisibility(View.VISIBLE);
				}

				viewHolder.homeButton.setVisibility(View.VISIBLE);
				viewHolder.selectTeamButton.setVisibility(View.VISIBLE);
				viewHolder.settingsButton.setVisibility(View.VISIBLE);
				viewHolder.mSwitchUserll.setVisibility(View.GONE);
				viewHolder.mSwitchArrow.setVisibility(View.GONE);
			}
		} else if (TabName.equals("ActivitiesFragment")) {
			viewHolder.mSwitchUserll.setVisibility(View.VISIBLE);
			viewHolder.mSwitchArrow.setVisibility(View.VISIBLE);
			viewHolder.sendButton.setVisibility(View.GONE);
			viewHolder.homeButton.setVisibility(View.VISIBLE);
			viewHolder.selectTeamButton.setVisibility(View.VISIBLE);
			viewHolder.settingsButton.setVisibility(View.VISIBLE);
		} else if (TabName.equals("NewsFragment")) {
			if (application.getUserSession().getLogin().getAccess().getRole() == Role.PLAYER) {
				viewHolder.sendButton.setVisibility(View.GONE);
			} else {
				viewHolder.sendButton.setVisibility(View.VISIBLE);
			}

			viewHolder.homeButton.setVisibility(View.VISIBLE);
			viewHolder.selectTeamButton.setVisibility(View.VISIBLE);
			viewHolder.settingsButton.setVisibility(View.VISIBLE);
			viewHolder.mSwitchUserll.setVisibility(View.GONE);
			viewHolder.mSwitchArrow.setVisibility(View.GONE);
		} else if (TabName.equals("InstantMessageFragment")) {
			viewHolder.sendButton.setVisibility(View.VISIBLE);
			viewHolder.homeButton.setVisibility(View.VISIBLE);
			viewHolder.selectTeamButton.setVisibility(View.VISIBLE);
			viewHolder.settingsButton.setVisibility(View.VISIBLE);
			viewHolder.mSwitchUserll.setVisibility(View.GONE);
			viewHolder.mSwitchArrow.setVisibility(View.GONE);
		}
		getNotification();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab);
		mContext = this;
		viewHolder.homeButton = (ImageView) findViewById(R.id.btn_home);

		viewHolder.selectTeamButton = (Button) findViewById(R.id.select_team);
		viewHolder.selectTeamButton.setOnClickListener(this);

		S2SApplication application = (S2SApplication) getApplication();
		viewHolder.selectTeamButton.setText(application.getUserSession()
				.getSelectedTeam().getTeamName());
		country = application.getUserSession().getCountry();

		viewHolder.sendButton = (ImageButton) findViewById(R.id.btn_send);

		viewHolder.mSwitchUser = (ImageView) findViewById(R.id.btn_switch_user);

		viewHolder.mMenuNotificationCount = (TextView) findViewById(R.id.menu_notification_count);

		viewHolder.mSwitchUserll = (LinearLayout) findViewById(R.id.switch_user_btn_ll);
		viewHolder.mSwitchArrow = (ImageView) findViewById(R.id.back_arrow_iv);

		viewHolder.sendButton.setOnClickListener(this);
		viewHolder.homeMenu = (ImageView) findViewById(R.id.btn_menu);
		viewHolder.homeMenu.setOnClickListener(this);
		viewHolder.mSwitchUser.setOnClickListener(this);
		viewHolder.settingsButton = (ImageButton) findViewById(R.id.btn_settings);
		viewHolder.settingsButton.setOnClickListener(this);


		viewHolder.mNav = new SimpleSideDrawer( this );
		viewHolder.mNav.setLeftBehindContentView( R.layout.activity_behind_left_simple );
		fixStatusBarColorForSimpleSideDrawer();

		viewHolder.mDevelopmentTitle = (TextView) findViewById(R.id.log_book_header_tv);
		viewHolder.mSwitchUserLeft = (ImageView) findViewById(R.id.switch_iv);
		viewHolder.clear_data_user_ll = (LinearLayout) findViewById(R.id.clear_data_user_ll);
		viewHolder.mApplightLogo = (ImageView) findViewById(R.id.app_light_iv);

		viewHolder.message_ll = (LinearLayout) findViewById(R.id.message_ll);
		viewHolder.match_ll = (LinearLayout) findViewById(R.id.match_ll);
		viewHolder.note_ll = (LinearLayout) findViewById(R.id.note_ll);
		viewHolder.training_ll = (LinearLayout) findViewById(R.id.training_ll);

		viewHolder.note_ll.setOnClickListener(this);
		viewHolder.match_ll.setOnClickListener(this);
		viewHolder.training_ll.setOnClickListener(this);
		viewHolder.message_ll.setOnClickListener(this);
		viewHolder.clear_data_user_ll.setOnClickListener(this);

		// A missing logo or malformed session data only logs the error and leaves the header
		// without the logo. Logo URL = country base URL + application image path + logo file name.
		try {
			if (country.getmAppLightLogo() != null && !country.getmAppLightLogo().equals("")) {
				String appImageUrl = application.getUserSession().getPathes().getApplicationImages();
				String url = application.getUserSession().getCountry().getBaseUrl() + appImageUrl + country.getmAppLightLogo();
				Picasso.with(mContext).load(url).into(viewHolder.mApplightLogo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// userAccess stays null when there is no role, and only Role.PLAYER changes this screen:
		// it renames the development row and hides add_ll at the end of onCreate.
		if (application.getUserSession() != null
				&& application.getUserSession().getAppalicationAccess().getRole() != null) {
			userAccess = ((application.getUserSession()
					.getAppalicationAccess() != null) ? application
					.getUserSession().getAppalicationAccess().getRole()
					: Role.ALL);
		}
		if (userAccess != null && userAccess == Role.PLAYER) {
			viewHolder.mDevelopmentTitle.setText(mContext.getResources().getString(R.string.my_development));
		}
		viewHolder.mTeamName = (TextView) findViewById(R.id.teamName);


		viewHolder.mTeamName.setText(application.getUserSession().getSelectedTeam().getTeamName());

		viewHolder.mSetting_ll = (LinearLayout) findViewById(R.id.setting_ll);
		viewHolder.mSetting_ll.setOnClickListener(this);

		viewHolder.mNotification_ll = (LinearLayout) findViewById(R.id.push_Notification_ll);
		viewHolder.mNotification_ll.setOnClickListener(this);

		viewHolder.logbook_ll = (LinearLayout) findViewById(R.id.log_book_ll);
		viewHolder.logbook_ll.setOnClickListener(this);

		viewHolder.switch_user_ll = (LinearLayout) findViewById(R.id.switch_user_ll);
		viewHolder.switch_user_ll.setOnClickListener(this);

		viewHolder.mApplight_ll = (LinearLayout) findViewById(R.id.app_light_ll);
		viewHolder.mApplight_ll.setOnClickListener(this);
		viewHolder.mClubLogo = (ImageView) findViewById(R.id.club_logo);
		viewHolder.mClubName = (TextView) findViewById(R.id.club_name_tv);
		// Shows the club name of the account whose user id equals the logged-in user's; with
		// several matches the last one wins, and with none the text is left as the layout set it.
		try {
			if (application.getUserSession().getLoginUser().getExtras()
					.getAccountsArray() != null) {
				List<Accounts> mAccounts = Arrays.asList(application.getUserSession().getLoginUser().getExtras().getAccountsArray());
				for (Accounts mSingleAccount : mAccounts) {
					if (application.getUserSession().getLogin().getUser().getId() == mSingleAccount.getmUserId()) {
						viewHolder.mClubName.setText(mSingleAccount.getmClubName());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (application.getUserSession().getLogin() != null) {
			application.getImageFether().loadImage(application.getUserSession().getPathes()
					.getImages()	+ application.getUserSession().getLogin().getSettings().getmClubLogo(), viewHolder.mClubLogo);
		}
		// Registered here and removed in onDestroy or by FinishReceiver itself. From API 34 the
		// receiver is registered as not exported, so broadcasts sent by this app, such as the one
		// from sendFinishActionToMain, reach it.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ActivitiesSectionActivity.FINISH_ACTION);

		finishReceiver = new FinishReceiver();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
			registerReceiver(finishReceiver,intentFilter, RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(finishReceiver,intentFilter);
		}

		// setTabs fills the pager and badge views; the PLAYER check after it hides the add row.
		setTabs();


		if (userAccess == Role.PLAYER) {
			(findViewById(R.id.add_ll)).setVisibility(View.GONE);
		}
	}

	/**
	 * Picks the permission set for the running version, media-specific read permissions from API
	 * 33 and external storage below it, and asks only if one of them is missing. permissions must
	 * be set here before hasRequiredPermissions or requestRequiredPermissions use it.
	 */
	private void askperimssion() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			permissions = new String[]{
					Manifest.permission.CAMERA,
					Manifest.permission.READ_MEDIA_IMAGES,
					Manifest.permission.READ_MEDIA_VIDEO,
					Manifest.permission.READ_MEDIA_AUDIO
			};
		} else {
			permissions = new String[]{
					Manifest.permission.CAMERA,
					Manifest.permission.READ_EXTERNAL_STORAGE,
			};
		}

		if (!hasRequiredPermissions()) {
			requestRequiredPermissions();
		}
	}
	/**
	 * Shown from the permission callback after a permanent denial; the positive button opens this
	 * app's system settings page, where the user can still grant the permissions.
	 */
	private void showSettingsDialog() {
		new AlertDialog.Builder(this)
				.setTitle("Permission Required")
				.setMessage("Camera and media access permissions are not granted. Please go to settings to enable these permissions.")
				.setPositiveButton("Go to Settings", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						openAppSettings();
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create()
				.show();
	}

	private void openAppSettings() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// The package Uri makes the settings screen open on this app rather than on the general
		// app list.
		Uri uri = Uri.fromParts("package", getPackageName(), null);
		intent.setData(uri);
		startActivity(intent);
	}
	private void requestRequiredPermissions() {
		requestPermissionLauncher.launch(permissions);
	}
	/**
	 * True only if every requested permission is granted; one missing permission is enough to
	 * request the whole set again.
	 */
	private boolean hasRequiredPermissions() {
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
				return false; // Permission not granted
			}
		}
		return true;
	}

	private BroadcastReceiver finishReceiver;

	/**
	 * Reads this app's installed version name and hands it to ForceUpdateExecutor.
	 */
	private void checkUpdates() {
		PackageManager pm = this.getPackageManager();
		PackageInfo pInfo = null;

		try {
			pInfo = pm.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		final String versionName = pInfo.versionName;

		new ForceUpdateExecutor(this, versionName);

	}

	/**
	 * Inner class, so finish() and finishReceiver belong to the enclosing screen. A broadcast
	 * without extras, or with FINISH_FLAG false or absent, is ignored, since getBoolean returns
	 * false for a missing key.
	 */
	public class FinishReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			Bundle extras = intent.getExtras();
			if (extras != null) {
				Boolean finish = extras.getBoolean(ActivitiesSectionActivity.FINISH_FLAG);
				if (finish) {
					// The receiver is removed here before finishing. When onDestroy later unregisters
					// it again, the IllegalArgumentException that call throws is caught there.
					unregisterReceiver(finishReceiver);
					finish();
				}
			}
		}
	}

	/**
	 * Order matters: the adapter must be set before setupWithViewPager creates the tabs, tabs must
	 * exist before setupTabIcons gives them custom views, and the tab listener is added only after
	 * the pager moves to page 1, so that first move does not run onTabSelected.
	 */
	private void setTabs() {

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		setupViewPager(viewPager);

		// With four pages a limit of 3 keeps every page within reach of the current one, so none
		// is destroyed as the user swipes.
		viewPager.setOffscreenPageLimit(3);
		tabLayout = (TabLayout) findViewById(R.id.tabs);
		tabLayout.setupWithViewPager(viewPager);
		setupTabIcons();
		viewHolder.sendButton.setVisibility(View.GONE);
		viewPager.setCurrentItem(1);

		tabLayout.addOnTabSelectedListener(this);

	}
	/**
	 * Skips the request when offline, so badges keep their last values; the answer arrives in
	 * mNotificationResponse.
	 */
	private void getNotification() {

		if (isNetworkConnected()) {
			new APIFactory(mContext).getNotificationCounts(mNotificationResponse);


		}

	}

	@Override
	protected void onDestroy() {
		if (mUserPicasso != null) {
			mUserPicasso.shutdown();
			mUserPicasso = null;
		}
		try {
			// FinishReceiver may already have removed itself.
			unregisterReceiver(finishReceiver);
		} catch (IllegalArgumentException e) {

		}
		super.onDestroy();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Same color as the overlay added by fixStatusBarColorForSimpleSideDrawer.
		getWindow().setStatusBarColor(0xFF00467B);
		loadTeams();

		S2SApplication application = (S2SApplication) getApplication();

		String url = "";
		if (application.getUserSession()!=null && application.getUserSession()
				.getLoginUser() != null) {
			url = application.getUserSession().getLoginUser().getPictureFilename();
		}

		if (url != null && !url.equals("")) {
			// Built once and reused; its listener puts the default photo in both picture views
			// when a load fails. onDestroy shuts it down.
			if (mUserPicasso == null) {
				Picasso.Builder builder = new Picasso.Builder(mContext);
				builder.listener(new Picasso.Listener() {
					@Override
					public void onImageLoadFailed(Picasso arg0, Uri arg1,
												  Exception arg2) {
						viewHolder.mSwitchUserLeft
								.setImageResource(R.drawable.photo_small);
						viewHolder.mSwitchUser
								.setImageResource(R.drawable.photo_small);
					}
				});
				mUserPicasso = builder.build();
			}

			// Picture URL = country base URL + image path + picture file name; the same image
			// fills the header and the drawer.
			String imageUrl = application.getUserSession().getCountry().getBaseUrl() + application.getUserSession().getPathes().getImages() + url;
			mUserPicasso.load(imageUrl).into(viewHolder.mSwitchUser);
			mUserPicasso.load(imageUrl).into(viewHolder.mSwitchUserLeft);
		}

		// For players the send button shows only on page 3 (messages); for other roles it shows on
		// every page but 1 (activities). The switch-user bar shows only on page 1.
		if (application.getUserSession()!=null && application.getUserSession().getLoginUser() != null && application.getUserSession()
				.getLogin().getAccess().getRole() == Role.PLAYER) {
			if (viewPager.getCurrentItem() == 3) {
				viewHolder.sendButton.setVisibility(View.VISIBLE);
			} else {
				viewHolder.sendButton.setVisibility(View.GONE);
			}
		} else {
			if (viewPager.getCurrentItem() != 1) {
				viewHolder.sendButton.setVisibility(View.VISIBLE);
			} else {
				viewHolder.sendButton.setVisibility(View.GONE);
			}
		}
		if (viewPager.getCurrentItem() == 1) {
			viewHolder.mSwitchUserll.setVisibility(View.VISIBLE);
			viewHolder.mSwitchArrow.setVisibility(View.VISIBLE);
		} else {
			viewHolder.mSwitchArrow.setVisibility(View.GONE);
			viewHolder.mSwitchUserll.setVisibility(View.GONE);
		}

		// Lets the shared image fetcher run again after onPause told it to exit early.
		application.getImageFether().setExitTasksEarly(false);
		String imageUrl = "";
		if (application.getUserSession()!=null&& application.getUserSession()
				.getLoginExtras() != null) {
			imageUrl = application.getUserSession().getLoginExtras().getJersey();
		}

		// When the login extras name a jersey, it replaces the home button image; its URL is base
		// URL + dynamic image cache path + file name.
		if (imageUrl != null && !imageUrl.equals("")) {

			imageUrl = application.getUserSession().getCountry().getBaseUrl() + application.getUserSession().getPathes().getDynimageCashe() + imageUrl;
			Picasso.with(mContext).load(imageUrl).into(viewHolder.homeButton);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		S2SApplication application = (S2SApplication) getApplication();
		application.getImageFether().setExitTasksEarly(true);
		application.getImageFether().flushCache();

		Utils.saveObject(this, application.getUserSession());
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			EventBus.getDefault().unregister(this);
			if (mNotificationCount != null && !mNotificationCount.isCancelled()) {
				mNotificationCount.cancel(true);
			}
			if (mGetNotificationList != null && !mGetNotificationList.isCancelled()) {
				mGetNotificationList.cancel(true);
			}
		} catch (IllegalArgumentException e) {

		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			askNotificationPermission();
			askperimssion();
		}
		getNotification();
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancelAll();
		DefaultS2SApplication application = (DefaultS2SApplication) getApplication();

		String versionName = application.getUserSession().getVersionName();
		if (isNetworkConnected()) {
			new APIFactory(mContext).getBirthdayMemberList(mBirthdayResponse);
		} else {
			showErrorMessage(mContext.getString(R.string.connection_faield), null, 0, null);
		}
		if (versionName == null) {
			clearLoginData();

			clearCountryData();

			launchSelectCountryActivity();

		}
		try {
			EventBus.getDefault().register(this);
		} catch (IllegalArgumentException e) {

		}

	}
	/**
	 * Uses Nammu only for POST_NOTIFICATIONS, which needs a runtime grant from API 33; a refusal
	 * only shows a toast.
	 */
	private void askNotificationPermission() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
				!= PackageManager.PERMISSION_GRANTED) {
			Nammu.askForPermission(this, Manifest.permission.POST_NOTIFICATIONS, new PermissionCallback() {
				@Override
				public void permissionGranted() {

				}

				@Override
				public void permissionRefused() {
					Toast.makeText(mContext, "Notification blocked", Toast.LENGTH_LONG).show();
				}
			});
		}
	}
	/**
	 * Drops the country and resets the selected team to id 0, the all-teams entry, then saves the
	 * session at once.
	 */
	private void clearCountryData() {
		S2SApplication application = (S2SApplication) getApplicationContext();
		application.getUserSession().updateCountry(null);
		application.getUserSession().updateSelectedTeam(new SelectedTeam(
				0, getString(R.string.select_team_all_teams)));
		Utils.saveObject(this, application.getUserSession());

	}

	/**
	 * This screen's own FinishReceiver hears it too, so every instance registered for
	 * FINISH_ACTION closes.
	 */
	protected void sendFinishActionToMain() {
		Intent intent = new Intent();
		intent.setAction(FINISH_ACTION);
		intent.putExtra(FINISH_FLAG, true);

		sendBroadcast(intent);
	}

	/**
	 * Same reset as clearCountryData but drops the login; both save the session immediately so a
	 * restart sees the cleared state.
	 */
	private void clearLoginData() {
		S2SApplication application = (S2SApplication) getApplicationContext();
		application.getUserSession().updateLogin(null);
		application.getUserSession().updateSelectedTeam(new SelectedTeam(
				0, getString(R.string.select_team_all_teams)));
		Utils.saveObject(this, application.getUserSession());
	}

	/**
	 * Closes every screen listening for FINISH_ACTION, then opens country selection as a new task
	 * with CLEAR_TOP and finishes this one with a top-to-bottom exit animation.
	 */
	private void launchSelectCountryActivity() {

		sendFinishActionToMain();

		Intent selectCountryIntent = new Intent(this, SelectCountryActivity.class);
		selectCountryIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		selectCountryIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(selectCountryIntent);
		finish();
		overridePendingTransition(0, R.anim.from_top_to_bottom);
	}

	/**
	 * Each event is handed to pageRefreshHandler from a new thread: "update" posts 1, news changes
	 * post 2 and deletions post 3.
	 */
	public void onEvent(String mUpdate) {
		if (mUpdate.equalsIgnoreCase("update")) {
			new Thread() {
				@Override
				public void run() {
					pageRefreshHandler.sendEmptyMessage(1);
				}
			}.start();

		} else if (mUpdate.equalsIgnoreCase("update_news")
				|| mUpdate.equalsIgnoreCase("add_news")) {
			new Thread() {
				@Override
				public void run() {
					pageRefreshHandler.sendEmptyMessage(2);
				}
			}.start();

		} else if (mUpdate.equalsIgnoreCase("ACTIVITY_DELETED")
				|| mUpdate.equalsIgnoreCase("SESSION_DELETED")
				|| mUpdate.equalsIgnoreCase("MATCH_DELETED")
				|| mUpdate.equalsIgnoreCase("NEWS_DELETED")) {
			new Thread() {
				@Override
				public void run() {
					pageRefreshHandler.sendEmptyMessage(3);
				}
			}.start();

		}else if (mUpdate.equalsIgnoreCase("call_notification")) {
			new Thread() {
				@Override
				public void run() {
					pageRefreshHandler.sendEmptyMessage(4);
				}
			}.start();

		}
	}

	/**
	 * Keeps the entity and posts 3, which re-selects whatever page is current.
	 */
	public void onEvent(DeleteActivityEntity mDeleteActivityEntity) {
		this.mDeleteActivityEntity = mDeleteActivityEntity;
		new Thread() {
			@Override
			public void run() {
				pageRefreshHandler.sendEmptyMessage(3);
			}
		}.start();

	}

	/**
	 * Keeps the event and posts 0, which re-selects page 1 if it is showing.
	 */
	public void onEvent(AreYouComingEvent event) {
		this.event = event;
		new Thread() {
			@Override
			public void run() {
				pageRefreshHandler.sendEmptyMessage(0);
			}
		}.start();

	}

	/**
	 * Posts to messageEventHandler, which re-selects page 3 if it is showing and then refreshes
	 * the notification counts.
	 */
	public void onEvent(MessageEvent mMessageEvent) {
		new Thread() {
			@Override
			public void run() {
				messageEventHandler.sendEmptyMessage(0);
			}
		}.start();

	}

	/**
	 * Registers the device for push through GCMClientManager if it is not registered yet; success
	 * is only printed and any exception is logged.
	 */
	public void RegisterForGCM() {
		try {
			String SENDER_ID = "YOUR_GCM_SENDER_ID";
			GCMClientManager pushClientManager = new GCMClientManager(this,
					SENDER_ID);
			pushClientManager
					.registerIfNeeded(new GCMClientManager.RegistrationCompletedHandler() {
						@Override
						public void onSuccess(String registrationId,
											  boolean isNewRegistration) {
							System.out.println(" GCM registration completed : " + "isNewRegistration "
									+ isNewRegistration);
						}

						@Override
						public void onFailure(String ex) {
							super.onFailure(ex);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Offline, an error message is shown and the team button keeps its last state; online the
	 * answer goes to mTeamResponse.
	 */
	private void loadTeams() {

		if (isNetworkConnected()) {
			new APIFactory(mContext).getTeams(mTeamResponse);

		} else {
			showErrorMessage(mContext.getString(R.string.connection_faield), null, 0, null);
		}
	}

	/**
	 * Locks the header to the only team: a transparent, non-clickable button showing its name, and
	 * that team stored as the selected team.
	 */
	protected void setSingleTeam(UserTeam[] teams, S2SApplication application) {
		viewHolder.selectTeamButton
				.setBackgroundResource(android.R.color.transparent);
		viewHolder.selectTeamButton.setClickable(false);
		viewHolder.selectTeamButton.setText(teams[0].getName());
		viewHolder.mTeamName.setText(teams[0].getName());
		application.getUserSession().updateUserTeams(Arrays.asList(teams));
		application.getUserSession().updateSelectedTeam(
				new SelectedTeam(teams[0].getId(), teams[0].getName()));
	}

	/**
	 * False when there is no active network or it is not connected.
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnected();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.select_team: {
				startActivityForResult(new Intent(ActivitiesSectionActivity.this, SelectTeamActivity.class), SelectTeamActivity.REQUEST_CODE);
				break;
			}
			// Opens the message sheet for the selected team and passes its id as text; the
			// message_ll row below passes an empty string there instead.
			case R.id.btn_send: {
				S2SApplication application = (S2SApplication) getApplication();
				String message = this.mContext.getResources().getString(R.string._V3006);
				UIUtils.getBottomList(ActivitiesSectionActivity.this, getCurrentTeamId(), GroupType.TEAM, getCurrentTeamName(),
						application, SendHtmlMessage.DEFAULT ,"" , String.valueOf(getCurrentTeamId()), GameType.NOCHANGE, message,null, null, null);
				break;
			}
			case R.id.btn_menu: {
				// Copies mTotalCount into the drawer badge before opening the drawer. At zero the
				// text is set to "0" but visibility stays as it was.
				if (mTotalCount > 0) {
					(findViewById(R.id.notification_count)).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.notification_count)).setText("" + mTotalCount);
				} else {
					((TextView) findViewById(R.id.notification_count)).setText("0");
				}
				toggleDrawer();
				break;
			}
			case R.id.setting_ll:
				startActivity(new Intent(ActivitiesSectionActivity.this, SettingsActivity.class));
				overridePendingTransition(0, 0);
				toggleDrawer();
				break;
			case R.id.push_Notification_ll:
				startActivity(new Intent(ActivitiesSectionActivity.this, NotificationActivity.class));
				overridePendingTransition(0, 0);
				toggleDrawer();
				break;
			case R.id.log_book_ll:
				startActivity(new Intent(ActivitiesSectionActivity.this, LogBookDetailsActivity.class));
				overridePendingTransition(0, 0);
				toggleDrawer();
				break;
			case R.id.switch_user_ll:
				startActivity(new Intent(ActivitiesSectionActivity.this, SwitchUserActivity.class));
				overridePendingTransition(0, 0);
				toggleDrawer();
				break;
			// After confirmation the country screen is started first, then ActivityManager erases
			// the app's own data; a failure in either step is only logged.
			case R.id.clear_data_user_ll:
				DialogUtil.updateAppDialog(mContext, mContext.getString(R.string.app_name),
						"This function improve your app performance and utilize memory of device, it will clear all cache of application.",
						true,
						new DialogUtil.DialogListener() {
							@Override
							public void onDialogButtonClick(int id, Object data) {
								try {
									launchSelectCountryActivity();
									ActivityManager clrdata = (ActivityManager) mContext
											.getSystemService(ACTIVITY_SERVICE);
									clrdata.clearApplicationUserData();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
				break;
			// Opens the network screen for the session country, in the device language and with
			// the country base URL.
			case R.id.app_light_ll:
				NewServerAPIModule.getInstatnce(this, new NewServerAPIModule.LoginButtonClickedListener() {
					@Override
					public void loginClicked() {}
				}).openNetworksActivity(country.getCountryCode(),
						Locale.getDefault().getLanguage(), country.getBaseUrl(), "isFromLogin");
				toggleDrawer();
				break;
			case R.id.app_light_ll_info:
				startActivity(new Intent(ActivitiesSectionActivity.this, ApplightInfoActivity.class));
				overridePendingTransition(0, 0);
				break;
			// The three filter rows move to the activities page first, then set the filter on
			// fragment 1 directly, whatever page was showing.
			case R.id.match_ll:
				viewPager.setCurrentItem(1);
				ActivitiesFragment mActivitiesFragment = (ActivitiesFragment) ((ViewPagerAdapter) viewPager.getAdapter()).getFragment(1);
				mActivitiesFragment.mOnTypeSlectionListner(ActivitiesFragment.EntityType.MATCHES);
				toggleDrawer();
				break;
			case R.id.training_ll:
				viewPager.setCurrentItem(1);
				ActivitiesFragment mTrainingFragment = (ActivitiesFragment) ((ViewPagerAdapter) viewPager.getAdapter()).getFragment(1);
				mTrainingFragment.mOnTypeSlectionListner(ActivitiesFragment.EntityType.TRAININGS);
				toggleDrawer();
				break;
			case R.id.note_ll:
				viewPager.setCurrentItem(1);
				ActivitiesFragment mNotesFragment = (ActivitiesFragment) ((ViewPagerAdapter) viewPager.getAdapter()).getFragment(1);
				mNotesFragment.mOnTypeSlectionListner(ActivitiesFragment.EntityType.NOTES);
				toggleDrawer();
				break;
			// Same sheet as btn_send but without the team id text.
			case R.id.message_ll:
				S2SApplication application = (S2SApplication) getApplication();
				UIUtils.getBottomList(ActivitiesSectionActivity.this, getCurrentTeamId(), GroupType.TEAM, getCurrentTeamName(),
						application, SendHtmlMessage.DEFAULT ,"" , "", GameType.NOCHANGE,
						this.mContext.getResources().getString(R.string._V3006),null, null, null);
				break;
			case R.id.btn_switch_user:
				startActivity(new Intent(ActivitiesSectionActivity.this,
						SwitchUserActivity.class));
				overridePendingTransition(0, 0);
				break;
			default:

		}

	}
	private void toggleDrawer(){
		viewHolder.mNav.toggleLeftDrawer();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// SelectTeamActivity.REQUEST_CODE is the team picker started from onTabSelected and from the
		// select_team button. It returns the selected team name and id in the extras.
		if (requestCode == SelectTeamActivity.REQUEST_CODE && resultCode == RESULT_OK) {

			String selected_team_name = data.getExtras().getString("selected_team_name");
			int selected_team = data.getExtras().getInt("selected_team");
			S2SApplication application = (S2SApplication) getApplication();
			application.getUserSession().updateSelectedTeam(new SelectedTeam(selected_team, selected_team_name));
			if (mlistener != null) {
				mlistener.onTeamItemPicked(selected_team);
			}
			// A pick of id 0 after the members tab forced the picker only shows a hint; the
			// members page is not opened.
			if (selected_team == 0 && isMemberTabCLicked) {
				Toast.makeText(this, getString(R.string.you_must_select_team), Toast.LENGTH_SHORT).show();
			}
			viewHolder.selectTeamButton.setText(selected_team_name);
			viewHolder.mTeamName.setText(selected_team_name);


		}

		if (requestCode == REASON_CHOOSE_REQUEST_CODE && resultCode == RESULT_OK) {
			int reason_id = data.getExtras().getInt("extra_reason_id");
			int entry_id = data.getExtras().getInt("extra_entry_id");
			String comment = data.getExtras().getString("extra_comment");
			ActivityType mActivityType = (ActivityType) data.getExtras().getSerializable("extra_entry_type");

			ParticipationTaskExecutor executor;

			// Training and own-training entries are sent as TRAINING; every other type, including
			// a missing one, is sent as MATCH, always with answer N.
			if (mActivityType == ActivityType.TRAINING_SESSION || mActivityType == ActivityType.OWN_TRAINING_SESSION) {
				executor = new ParticipationTaskExecutor(ActivitiesSectionActivity.this, listener, AreYouComingActionTypeEnum.TRAINING,
						Participation.PresentType.N, mLoggedUser, reason_id, String.valueOf(entry_id), comment);
			} else {
				executor = new ParticipationTaskExecutor(ActivitiesSectionActivity.this, listener, AreYouComingActionTypeEnum.MATCH,
						Participation.PresentType.N, mLoggedUser, reason_id, String.valueOf(entry_id), comment);

			}
		}
		ViewPagerAdapter adapter = ((ViewPagerAdapter) viewPager.getAdapter());
		// Computed before the flag is cleared below, since clearing first would make it false.
		// Example: the members tab forced the picker, the user picks team 12 and the result is OK,
		// so this is true and the members page is set up instead of forwarding.
		boolean memberTeamPicked = isMemberTabCLicked && requestCode == SelectTeamActivity.REQUEST_CODE
				&& resultCode == RESULT_OK && getCurrentTeamId() != 0;
		// Any team-picker result, cancelled or not, clears the flag so a later header pick is not
		// taken for a members-tab pick.
		if (requestCode == SelectTeamActivity.REQUEST_CODE) {
			isMemberTabCLicked = false;
		}
		if (memberTeamPicked) {
			S2SApplication application = (S2SApplication) getApplication();
			((MembersSectionFragment) adapter.getFragment(0)).memberTabSelected();
			if (application.getUserSession().getLogin().getAccess().getRole() == Role.PLAYER) {
				viewHolder.sendButton.setVisibility(View.GONE);
			} else {
				viewHolder.sendButton.setVisibility(View.VISIBLE);
			}
			viewHolder.homeButton.setVisibility(View.VISIBLE);
			viewHolder.selectTeamButton.setVisibility(View.VISIBLE);
			viewHolder.settingsButton.setVisibility(View.VISIBLE);
			viewHolder.mSwitchUserll.setVisibility(View.GONE);
			viewHolder.mSwitchArrow.setVisibility(View.GONE);
		} else {
			// Any result not used to open the members page goes to the fragment on the current
			// page, including results already handled above; the case indexes must match
			// setupViewPager.
			switch (viewPager.getCurrentItem()) {
				case 0:
					((MembersSectionFragment) adapter.getFragment(0))
							.onActivityResult(requestCode, resultCode, data);
					break;
				case 1:
					((ActivitiesFragment) adapter.getFragment(1))
							.onActivityResult(requestCode, resultCode, data);
					break;
				case 2:
					((NewsFragment) adapter.getFragment(2))
							.onActivityResult(requestCode, resultCode, data);
					break;
				case 3:
					((InstantMessageFragment) adapter.getFragment(3))
							.onActivityResult(requestCode, resultCode, data);
					break;
				default:
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Reads the selected team from the session; 0 means all teams.
	 */
	private int getCurrentTeamId() {
		S2SApplication application = (S2SApplication) getApplication();

		return application.getUserSession().getSelectedTeam().getTeamId();
	}

	private String getCurrentTeamName() {
		S2SApplication application = (S2SApplication) getApplication();

		return application.getUserSession().getSelectedTeam()
				.getTeamName();
	}

	/**
	 * Removes everything under the app's internal files directory; any exception is swallowed.
	 */
	public void clearApplicationData() {
		try {
			deleteDir(mContext.getFilesDir());

		} catch (Exception e) {

		}
	}

	/**
	 * Deletes depth-first, because a directory can only be removed once it is empty. Stops at the
	 * first child that fails and returns false, leaving the rest; a null or missing path returns
	 * false. Example: a dir holding a.txt and sub/b.txt, listed in that order, deletes a.txt,
	 * b.txt, sub, then the dir.
	 */
	public static boolean deleteDir(File dir) {

		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
			return dir.delete();
		} else if (dir != null && dir.isFile()) {
			return dir.delete();
		} else {
			return false;
		}
	}

	/**
	 * Must run after setupWithViewPager, which creates the four tabs. Tab positions follow the
	 * pager order, and the badge TextViews found here are the ones the notification callbacks
	 * write, so those callbacks need this to have run.
	 */
	private void setupTabIcons() {
		View viewTabActivities = getLayoutInflater().inflate(R.layout.tab_activities_background, null);
		View viewTabMember = getLayoutInflater().inflate(R.layout.tab_membersection_background, null);
		View viewTabNews = getLayoutInflater().inflate(R.layout.tab_news_background, null);
		View viewTabInstantMessage = getLayoutInflater().inflate(R.layout.tab_instantmessage_background, null);

		tabLayout.getTabAt(0).setCustomView(viewTabMember);
		tabLayout.getTabAt(1).setCustomView(viewTabActivities);
		tabLayout.getTabAt(2).setCustomView(viewTabNews);
		tabLayout.getTabAt(3).setCustomView(viewTabInstantMessage);

		mActivityNotificationTv = (TextView) viewTabActivities.findViewById(R.id.notification_count_activities_iv);
		mMemberNotificationTv = (TextView) viewTabMember.findViewById(R.id.notification_count_member_iv);
		mNewsNotificationTv = (TextView) viewTabNews.findViewById(R.id.notification_count_news_iv);
		mMIMNotificationTv = (TextView) viewTabInstantMessage.findViewById(R.id.notification_count_mim_iv);
	}

	/**
	 * The titles given here are also the tab texts that onTabSelected compares.
	 */
	private void setupViewPager(ViewPager viewPager) {
		ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
		adapter.addFrag(new MembersSectionFragment(), "MembersSectionFragment");
		adapter.addFrag(new ActivitiesFragment(), "ActivitiesFragment");
		adapter.addFrag(new NewsFragment(), "NewsFragment");
		adapter.addFrag(new InstantMessageFragment(), "InstantMessageFragment");
		viewPager.setAdapter(adapter);
	}

	/**
	 * Keeps the fragments it was given and returns the same instances from getItem and
	 * getFragment, so the activity can call methods on a page by its index.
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

		public void addFrag(Fragment fragment, String title) {
			mFragmentList.add(fragment);
			mFragmentTitleList.add(title);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mFragmentTitleList.get(position);
		}

		/**
		 * Same lookup as getItem; throws IndexOutOfBoundsException for a key outside 0 to 3.
		 */
		public Fragment getFragment(int key) {
			return mFragmentList.get(key);
		}
	}

	@Override
	public void onTabReselected(TabLayout.Tab tab) {
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {

	}

	/**
	 * Adds a colored view over the status bar area of the decor view, makes the real status bar
	 * transparent and lets the window draw behind the system bars. A previous overlay is found by
	 * tag and removed first, so repeated calls leave only one.
	 */
	private void fixStatusBarColorForSimpleSideDrawer() {
		// Android 15+ (API 35+) fix for SimpleSideDrawer status bar color issue
		if (Build.VERSION.SDK_INT >= 35) {
			View decorView = getWindow().getDecorView();

			View existingTopSpace = decorView.findViewWithTag("statusBarOverlay");
			if (existingTopSpace != null) {
				((ViewGroup) decorView).removeView(existingTopSpace);
			}

			View statusBarOverlay = new View(this);
			statusBarOverlay.setTag("statusBarOverlay");
			statusBarOverlay.setBackgroundColor(0xFF00467B);

			// Zero when the platform dimension is missing, which gives an overlay with no height.
			int statusBarHeight = getStatusBarHeight();

			FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
			overlayParams.topMargin = 0;

			((FrameLayout) decorView).addView(statusBarOverlay, overlayParams);

			getWindow().setStatusBarColor(Color.TRANSPARENT);

			WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
	}

	/**
	 * Looks up the platform status_bar_height dimension by name; returns 0 if it is not found.
	 */
	private int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	@Override
	public void onNewNews() {

	}

	@Override
	public void onTeamItemPicked(int id) {

	}

	public interface TabSelectedListner {
		void tabChangeListner(int position);
	}

	/**
	 * Holds view references looked up in onCreate and used later by the click handler and the
	 * server callbacks.
	 */
	private class ViewHolder {
		private SimpleSideDrawer mNav;
		public TextView mNotificationCount;
		private TextView mMenuNotificationCount;
		public TextView mClubName;
		private TextView mDevelopmentTitle;
		public ImageView mClubLogo;
		public TextView mTeamName;
		private ImageView mApplightLogo;
		private LinearLayout mSwitchUserll;
		private LinearLayout clear_data_user_ll;
		private LinearLayout app_light_ll_info;
		public ImageButton settingsButton, sendButton;
		public ImageView homeButton;
		public Button selectTeamButton;
		public ImageView homeMenu;
		private ImageView mSwitchUser;
		private ImageView mSwitchArrow;
		private ImageView mSwitchUserLeft;
		public LinearLayout mSetting_ll, logbook_ll, switch_user_ll, match_ll, training_ll, note_ll, message_ll, sms_ll, mApplight_ll, mNotification_ll;

	}

	private enum ClickDirection {
		LEFT, RIGHT
	}
}
