/*
 * Shows the report tab for a match or training session: the coach's written summary and an online
 * report split into up to four periods. The full constructor takes the activity, access data and
 * role, and works out registration and visibility flags. The empty constructor leaves application
 * unset, so onViewCreated stops early. Once the view exists, onViewCreated binds four period lists
 * to their adapters and asks APIFactory for the online report, whose callback mMatchOnlineReport
 * fills or hides each period. A coach who may see player status can tap the comment block to open
 * a dialog and save a new summary through the API; mReportResponse then redisplays it and updates
 * the host's report count.
 */
package com.s2s.fm.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.emoji2.widget.EmojiEditText;

import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.adapter.OnlineReportAdapter;
import com.s2s.fm.entity.ActivityType;
import com.s2s.fm.entity.EntryAccess;
import com.s2s.fm.entity.Match;
import com.s2s.fm.entity.OnlineReport;
import com.s2s.fm.entity.OnlineReportObj;
import com.s2s.fm.entity.ResponseData;
import com.s2s.fm.entity.Role;
import com.s2s.fm.entity.S2SActivity;
import com.s2s.fm.entity.TrainingSessionInfo;
import com.s2s.fm.entity.User;
import com.s2s.fm.ui.NewMatchDetailsActivity;
import com.s2s.fm.ui.quickaction.QuickAction;
import com.s2s.fm.ui.view.LinearAdapterView;
import com.s2s.network.APIFactory;
import com.s2s.network.ResponseCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MatchReoprtFragment extends MatchBaseFragment {

	/**
	 * Set only when the activity type is MATCH; the summary display and the edit dialog read it.
	 */
	private Match match;

	private final List<User> mPlayerMembers = new ArrayList<>();

	private Role mRole;
	private boolean mCanReg;
	private boolean mCanSetPresence;
	private RelativeLayout mOpenForRegistrationRl;

	private EntryAccess entryAccess;
	private boolean mIsFuture = false;
	private List<User> mMembers = new ArrayList<>();

	private boolean mCanRegister;
	private boolean mIsGloablRegister;

	private TextView tvReport;
	String reportString;
	private TextView match_report_tv;

	private LinearLayout main_parent_ll;

	private LinearLayout child_parent_ll;

	private View comment_block;
	private LinearLayout child_ll;

	private LinearLayout parent_ll;
	private QuickAction quickAction;
	private Context context;

	private int eventId;
	private int entityId;

	private LinearLayout periodTwoMainll;
	private LinearLayout periodThreeMainll;
	private LinearLayout periodFourMainll;
	private LinearLayout periodOneMainll;

	private ArrayList<OnlineReportObj> period01List;
	private LinearAdapterView<OnlineReportObj> period01ListView;
	private OnlineReportAdapter period01Adapter;

	private ArrayList<OnlineReportObj> period02List;
	private LinearAdapterView<OnlineReportObj> period02ListView;
	private OnlineReportAdapter period02Adapter;

	private ArrayList<OnlineReportObj> period03List;
	private LinearAdapterView<OnlineReportObj> period03ListView;
	private OnlineReportAdapter period03Adapter;

	private ArrayList<OnlineReportObj> period04List;
	private LinearAdapterView<OnlineReportObj> period04ListView;
	private OnlineReportAdapter period04Adapter;
	private TextView headlineOnlineReport;

	public MatchReoprtFragment() {
	}

	/**
	 * Reads the logged-in role from the application session, and reads participants and
	 * registration flags from either the match or the training session's event. The activity is
	 * cast according to activityType, so the object passed must be of the type that activityType
	 * names.
	 */
	public MatchReoprtFragment(ActivityType activityType, S2SActivity activity, final S2SApplication application,
							   Context context, EntryAccess entryAccess, int entityId, final Role role) {
		this.activityType = activityType;
		this.entityId = entityId;
		this.entryAccess = entryAccess;
		this.mRole = role;
		this.context = context;
		// Both branches below assign mUserCanSeePlayersStatus again, so this early value is
		// replaced in every case.
		if (application.getUserSession().getAppalicationAccess().getRole() == Role.COACH) {
			mUserCanSeePlayersStatus = true;
		}

		players = null;
		coaches = null;

		mCanSetPresence = application.getUserSession().getAppalicationAccess().getRole() == Role.COACH;
		this.application = application;
		// For a match, participants come straight from the match; otherwise they come from the
		// session's event.
		if (activityType == ActivityType.MATCH) {
			match = (Match) activity;
			mIsFuture = match.isPlayed();
			players = match.getParticipants().getPlayerUsers();
			coaches = match.getParticipants().getCoachUsers();
			mCanRegister = match.getCanRegister();
			mIsGloablRegister = match.getmCanRegisterGlobal();

			// A player sees others' registration status only if the participants' settings allow
			// it; any other role always can.
			if (application.getUserSession().getAppalicationAccess().getRole() == Role.PLAYER) {
				mUserCanSeePlayersStatus = match.getParticipants().getSettings().getPlayers_can_see_registrations();
			} else {
				mUserCanSeePlayersStatus = true;
			}

		} else {
			sessionInfo = (TrainingSessionInfo) activity;
			players = sessionInfo.getEvent().getParticipants().getPlayerUsers();
			coaches = sessionInfo.getEvent().getParticipants().getCoachUsers();
			mCanRegister = sessionInfo.getCanRegister();
			mIsGloablRegister = sessionInfo.getmCanRegistrationGlobal();
			if (application.getUserSession().getAppalicationAccess().getRole() == Role.PLAYER) {
				mUserCanSeePlayersStatus = sessionInfo.getEvent().getParticipants().getSettings().getPlayers_can_see_registrations();
			} else {
				mUserCanSeePlayersStatus = true;
			}
		}
		// The second if/else below assigns mCanSetParticipant in every case, so it decides the
		// result. It ends true exactly when mCanRegister is true, whatever mIsGloablRegister
		// holds: mCanRegister true with mIsGloablRegister false gives true, while false with true
		// gives false.
		if (mIsGloablRegister && mCanRegister) {
			mCanSetParticipant = true;
		} else {
			mCanSetParticipant = false;
		}
		if (!mIsGloablRegister && !mCanRegister) {
			mCanSetParticipant = false;
		} else {
			if (!mCanRegister && mIsGloablRegister) {
				mCanSetParticipant = false;
			} else {
				mCanSetParticipant = true;
			}
		}

		// mCanReg is not assigned anywhere in this class, so it is false here. This step therefore
		// turns mCanRegister on whenever the logged-in user is a coach, and mCanSetParticipant,
		// already computed above, keeps its value.
		if (!mCanReg && mCanSetPresence) {
			mCanRegister = true;
		}

	}

	private Set<Role> loginUserRoles = new HashSet<>();
	User[] players;
	User[] coaches;
	/**
	 * Chosen in the constructor; it decides whether match or sessionInfo is filled.
	 */
	private ActivityType activityType;
	private TrainingSessionInfo sessionInfo;
	boolean mCanSetParticipant;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passes false for attaching because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.match_report_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Made through the empty constructor, as when the system recreates the screen, the
		// fragment has no match and its view stays empty.
		if (application == null)
			return;
		tvReport = (TextView) view.findViewById(R.id.report_tv);
		match_report_tv = (TextView) view.findViewById(R.id.match_report_tv);

		periodOneMainll = (LinearLayout) view.findViewById(R.id.period_01_main_ll);
		periodTwoMainll = (LinearLayout) view.findViewById(R.id.period_02_main_ll);
		periodThreeMainll = (LinearLayout) view.findViewById(R.id.period_03_main_ll);
		periodFourMainll = (LinearLayout) view.findViewById(R.id.period_04_main_ll);
		main_parent_ll = (LinearLayout) view.findViewById(R.id.main_parent_ll);

		child_parent_ll = (LinearLayout) view.findViewById(R.id.child_parent_ll);
		headlineOnlineReport = (TextView) view.findViewById(R.id.onlineReportTv);
		comment_block = view.findViewById(R.id.child_parent_ll);

		// Each period starts with an empty list so its adapter can be bound before the report
		// arrives.
		period01List = new ArrayList<OnlineReportObj>();
		period02List = new ArrayList<OnlineReportObj>();
		period03List = new ArrayList<OnlineReportObj>();
		period04List = new ArrayList<OnlineReportObj>();

		period01ListView = (LinearAdapterView<OnlineReportObj>) view.findViewById(R.id.period_01_lv);
		period01Adapter = new OnlineReportAdapter(getActivity(), R.layout.layout_online_report_item, period01List);
		period01ListView.setAdapter(period01Adapter);

		period02ListView = (LinearAdapterView<OnlineReportObj>) view.findViewById(R.id.period02ListView);
		period02Adapter = new OnlineReportAdapter(getActivity(), R.layout.layout_online_report_item, period02List);
		period02ListView.setAdapter(period02Adapter);

		period03ListView = (LinearAdapterView<OnlineReportObj>) view.findViewById(R.id.period03ListView);
		period03Adapter = new OnlineReportAdapter(getActivity(), R.layout.layout_online_report_item, period03List);
		period03ListView.setAdapter(period03Adapter);

		period04ListView = (LinearAdapterView<OnlineReportObj>) view.findViewById(R.id.period04ListView);
		period04Adapter = new OnlineReportAdapter(getActivity(), R.layout.layout_online_report_item, period04List);
		period04ListView.setAdapter(period04Adapter);
		// The request goes out only after all four adapters exist, because mMatchOnlineReport
		// writes into them and into the period layouts.
		callInitAPI();

		// A null summary is shown as empty text.
		tvReport.setText(match.getSummary() != null ? match.getSummary() : "");

		// A player gets no summary block at all when nothing is written. A coach still sees it, so
		// it can be tapped to add a summary.
		if (mRole == Role.PLAYER) {
			if (match.getSummary() == null || match.getSummary().isEmpty()) {
				comment_block.setVisibility(View.GONE);
				match_report_tv.setVisibility(View.GONE);
			}
		}
		view.findViewById(R.id.commentBlock)
			.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Editing is open only to a coach who may see player status; other taps do
						// nothing.
						if (mUserCanSeePlayersStatus && mRole == Role.COACH)
							showUpdateSummaryDialog();
					}
				}
			);
	}

	private void callInitAPI() {
		// Uses the entityId given to the constructor, not the match id that the summary update
		// sends.
		new APIFactory(context).getMatchOnlineReport(mMatchOnlineReport, entityId);
	}

	/**
	 * Runs after a summary update. The match already holds the new text from the dialog, so this
	 * only redraws it and tells the host activity, which must be a NewMatchDetailsActivity, to
	 * update its report count.
	 */
	private ResponseCallback mReportResponse = new ResponseCallback() {

		@Override
		public void responseCallBack(ResponseData result) {
			if (result != null && result.getResult() != null) {
				tvReport.setText(match.getSummary() != null ? match.getSummary() : "");
				// getActivity is null once the fragment is detached, so the count update is
				// skipped then.
				if (getActivity() != null) {
					((NewMatchDetailsActivity) getActivity()).updateReportCount(true);
				}
			}

		}
	};

	private void showUpdateSummaryDialog() {
		// A translucent full-screen dialog that slides in and keeps the soft keyboard shown while
		// open.
		final Dialog updateReportDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
		updateReportDialog.getWindow().getAttributes().windowAnimations = R.style.vertical_slide_animation;
		updateReportDialog.setContentView(R.layout.add_report);
		updateReportDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		final EmojiEditText mReportTv = (EmojiEditText) updateReportDialog.findViewById(R.id.comment_text);
		Button button = (Button) updateReportDialog.findViewById(R.id.add_comment_button);
		// The edit field starts with the current summary, so saving rewrites the whole text.
		mReportTv.setText(match.getSummary());
		ImageView back_button = (ImageView) updateReportDialog.findViewById(R.id.back_button);
		back_button.setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					updateReportDialog.dismiss();
				}
			}
		);
		button.setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					reportString = mReportTv.getText().toString();

					// Empty text sends nothing and leaves the dialog open; any other text is sent,
					// even if unchanged.
					if (!reportString.equals("")) {
						String editedReport = null;
						try {
							editedReport = "" + reportString;
						} catch (Exception e) {
							return;
						}
						new APIFactory(getActivity()).updateSummaryReport(
							mReportResponse,
							"" + match.getId(),
							editedReport
						);
						// The local match is updated right after the request is made, without
						// waiting for its result, so mReportResponse can show the new text.
						match.setSummary(editedReport);

						updateReportDialog.dismiss();
					}

				}
			}
		);

		updateReportDialog.show();
	}

	/**
	 * Fills the four periods from the returned OnlineReport, and a period whose array is null is
	 * hidden. Any exception, such as a result of another type, is printed and leaves the rest of
	 * the layouts as they were.
	 */
	private ResponseCallback mMatchOnlineReport = new ResponseCallback() {

		@Override
		public void responseCallBack(ResponseData response) {
			if (response != null && response.getResult() != null) {
				Log.d("MIS", "Response--->" + response.getResult());
				try {
					OnlineReport onlineReport = (OnlineReport) response.getResult();

					if (onlineReport.getPeriodOne() != null) {
						periodOneMainll.setVisibility(View.VISIBLE);
						// The headline is made visible only here, so it appears only when period
						// one is present.
						headlineOnlineReport.setVisibility(View.VISIBLE);
						// The array is copied into a fresh list, which replaces the field and is
						// handed to the existing adapter.
						period01List = new ArrayList<OnlineReportObj>(Arrays.asList(onlineReport.getPeriodOne()));
						period01Adapter.setOnlineReportList(period01List);
						period01Adapter.notifyDataSetChanged();
					} else {
						periodOneMainll.setVisibility(View.GONE);
					}

					if (onlineReport.getPeriodTwo() != null) {
						periodTwoMainll.setVisibility(View.VISIBLE);
						period02List = new ArrayList<OnlineReportObj>(Arrays.asList(onlineReport.getPeriodTwo()));
						period02Adapter.setOnlineReportList(period02List);
						period02Adapter.notifyDataSetChanged();
					} else {
						periodTwoMainll.setVisibility(View.GONE);
					}

					if (onlineReport.getPeriodThree() != null) {
						periodThreeMainll.setVisibility(View.VISIBLE);
						period03List = new ArrayList<OnlineReportObj>(Arrays.asList(onlineReport.getPeriodThree()));
						// Periods three and four build a new adapter and rebind it instead of
						// passing the list to the existing one; either way the view shows the new
						// list.
						period03Adapter = new OnlineReportAdapter(
							getActivity(),
							R.layout.layout_online_report_item,
							period03List
						);
						period03ListView.setAdapter(period03Adapter);
						period03Adapter.notifyDataSetChanged();
					} else {
						periodThreeMainll.setVisibility(View.GONE);
					}
					if (onlineReport.getPeriodFour() != null) {
						periodFourMainll.setVisibility(View.VISIBLE);
						period04List = new ArrayList<OnlineReportObj>(Arrays.asList(onlineReport.getPeriodFour()));
						period04Adapter = new OnlineReportAdapter(
							getActivity(),
							R.layout.layout_online_report_item,
							period04List
						);
						period04ListView.setAdapter(period04Adapter);
						period04Adapter.notifyDataSetChanged();
					} else {
						periodFourMainll.setVisibility(View.GONE);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}
	};

	/**
	 * Makes both containers redraw and measure again. The null checks cover calls made before
	 * onViewCreated has found the containers or after it returned early.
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
}
