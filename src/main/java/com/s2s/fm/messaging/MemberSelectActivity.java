/*
 * Lets the user pick message recipients level by level and returns the choice to the calling
 * screen. onCreate reads the requested level and message type from the intent and builds the view
 * holder. It then either shows the main list directly or asks MemberTypeSelectionManager for a
 * team or event list. Loaded lists come back through messageResponseHandler, which records the new
 * level in mActivtyType, adjusts the header widgets and refills the adapter. Item taps, the
 * adapter's single-member callback and the select button build a list of MessageRecipientsEntity
 * and finish with result code 101, while cancel and back step from a sub-level to the main list or
 * close the screen.
 */
package com.s2s.fm.messaging;

import BellaTor.IMTeamGroupList;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.SearchView.OnQueryTextListener;
import android.widget.TextView;

import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.adapter.MemberSelectionAdapter;
import com.s2s.fm.entity.IMIndividualMemberList;
import com.s2s.fm.entity.IMOwnCreatedGroupList;
import com.s2s.fm.entity.IMTeamMemberList;
import com.s2s.fm.entity.Role;
import com.s2s.fm.entity.User;
import com.s2s.fm.entity.messages.GameType;
import com.s2s.fm.entity.messages.GroupType;
import com.s2s.fm.entity.messages.MessageType;
import com.s2s.fm.entity.messages.SendHtmlMessage;
import com.s2s.fm.entity.messaging.DepartmentInOrgnizationEntity;
import com.s2s.fm.entity.messaging.MessageRecipientsEntity;
import com.s2s.fm.entity.messaging.TeamSelectedChildEntity;
import com.s2s.fm.listner.MessageResponseHandler;
import com.s2s.fm.listner.SelectIndividualMember;
import com.s2s.fm.messaging.MemberTypeSelectionManager.Activity_Type;
import com.s2s.fm.ui.UIUtils;
import com.s2s.fm.utility.BaseActivity;
import com.s2s.fm.utility.ListViewMaxHeight;
import com.s2s.fm.utility.util.Utils;

import java.util.ArrayList;

public class MemberSelectActivity extends BaseActivity implements OnClickListener, OnItemClickListener, OnQueryTextListener {
	private Context mContext;
	/**
	 * Starts as the recipients passed in under "selection_type" (only for levels other than the
	 * two team levels) and is reused as the result list. Each single pick clears it first, so
	 * those results carry at most one entry; only the multi-select of individuals can return
	 * several.
	 */
	private ArrayList<MessageRecipientsEntity> mRecipientList = new ArrayList<MessageRecipientsEntity>();
	/**
	 * mActivity_type is the level requested by the caller and stays fixed. mActivtyType is the
	 * level currently on screen, changed by each manager response, by back or cancel, and by
	 * closing the empty-list panel.
	 */
	private Activity_Type mActivity_type, mActivtyType;
	private IMTeamMemberList mIMTeamMemberList;
	/**
	 * Filled from the "selected_player" extra only for the two team levels; for every other level
	 * both stay empty strings.
	 */
	private String mTeamOrEventId = "", mTeamorEventName = "";
	Role userAccess;
	private MessageType type;
	private MemberSelectionAdapter adapter;
	private boolean isChildShowing;
	/**
	 * Club supervisor flag of the logged-in user. It is unboxed wherever it is tested, so it must
	 * be set in onCreate before any tap or response is handled.
	 */
	private Boolean mUserIsAdmin;
	private ViewHolder mViewHolder;
	/**
	 * Read from the intent only for the two team levels; groupType drives getGroupName and
	 * getHTextType when a team, match or session recipient is built.
	 */
	private GameType gameType;
	private GroupType groupType;

	/**
	 * Holds the screen's widgets and sets their starting state. Its constructor reads the outer
	 * type and mContext fields, so it may only be built after onCreate has set them.
	 */
	private class ViewHolder {
		private ListViewMaxHeight mMainLv, mMainTeamLv;
		private ListView mTeamLv;
		private LinearLayout mMainll;
		private RelativeLayout mSelectTeamRl;
		private TextView mSubTittle, mSelectTv, mSelectMemberTv;
		private Button mCancelTv;
		private CheckBox mAllTeamCheckBox;
		private SearchView mSearchView;
		private RelativeLayout mNoRecordRl;
		private TextView mNoRecordTv;
		private ImageView mCloseNoRecordIv;
		private TextView mDepartMentTev;

		
		private ViewHolder(View mView, OnClickListener mListner, OnItemClickListener mOnItemClickListener) {
			mMainLv = (ListViewMaxHeight) mView.findViewById(R.id.member_lv);
			mMainll = (LinearLayout) mView.findViewById(R.id.main_ll);
			mMainTeamLv = (ListViewMaxHeight) mView.findViewById(R.id.member_team_lv);
			mTeamLv = (ListView) mView.findViewById(R.id.team_lv);
			mSelectTeamRl = (RelativeLayout) mView.findViewById(R.id.select_team_rl);
			mSubTittle = (TextView) mView.findViewById(R.id.subTitle_tv);
			mSelectTv = (TextView) mView.findViewById(R.id.select_team);
			mSelectMemberTv = (TextView) mView.findViewById(R.id.select_btn);
			mCancelTv = (Button) mView.findViewById(R.id.cancel);
			mAllTeamCheckBox = (CheckBox) mView.findViewById(R.id.all_team);
			mSearchView = (SearchView) mView.findViewById(R.id.search_view);
			mNoRecordRl = (RelativeLayout) mView.findViewById(R.id.no_data_rl);
			mNoRecordTv = (TextView) mView.findViewById(R.id.no_data_tv);
			mCloseNoRecordIv = (ImageView) mView.findViewById(R.id.close_dialog);
			mDepartMentTev = (TextView) mView.findViewById(R.id.department_alert_msg);
			// The search box, department note and select button start hidden;
			// messageResponseHandler shows them only for the levels that use them.
			mSearchView.setVisibility(View.GONE);
			mDepartMentTev.setVisibility(View.GONE);
			mMainLv.setOnItemClickListener(mOnItemClickListener);
			mCloseNoRecordIv.setOnClickListener(mListner);
			mSelectMemberTv.setOnClickListener(mListner);
			// Enables the list text filter that onQueryTextChange drives.
			mMainLv.setTextFilterEnabled(true);
			mSelectMemberTv.setVisibility(View.GONE);
			mCancelTv.setOnClickListener(mListner);
			// Role of the logged-in user, used later to hide the all-teams checkbox for players.
			userAccess = ((S2SApplication) mContext.getApplicationContext()).getUserSession().getAppalicationAccess().getRole();
			// Labels the header with the chosen message channel; any other message type keeps the
			// text from the layout.
			switch (type) {
			case INSTANCE_MESSAGES:
				mSelectTv.setText(mContext.getResources().getString(R.string.instant_message));
				break;

			case EMAIL:
				mSelectTv.setText(mContext.getResources().getString(R.string.email));
				break;

			case SMS:
				mSelectTv.setText(mContext.getResources().getString(R.string.sms));
				break;

			default:
				break;
			}

			// Swaps the rows between the manager's all-teams list and the user's own teams, but
			// only while the teams level is shown. Checking it while the all-teams list is empty
			// leaves both the rows and the subtitle unchanged.
			mAllTeamCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
					if (isChecked && mActivtyType == Activity_Type.TEAMS_OR_GROUPS) {
						if (MemberTypeSelectionManager.getInstance().getmAllTeamGroupList().size() > 0) {
							adapter.setList(MemberTypeSelectionManager.getInstance().getmAllTeamGroupList(), null, mActivtyType);
							mSubTittle.setText(mContext.getResources().getString(R.string.all_teams_groups));
						}

					} else if (!isChecked && mActivtyType == Activity_Type.TEAMS_OR_GROUPS) {
						adapter.setList(MemberTypeSelectionManager.getInstance().getmTeamGroupList(), null, mActivtyType);
						mSubTittle.setText(mContext.getResources().getString(R.string.my_teams_groups));
					}
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_selection_layout);
		// mContext must be set before getIntentData and initViews, which both use it.
		mContext = this;

		// Extras are read before the views are built because the ViewHolder constructor switches
		// on the message type.
		getIntentData();
		S2SApplication application = (S2SApplication) getApplication();
		initViews(findViewById(R.id.main_rl));
		// Uses mViewHolder, so it must run after initViews.
		setupSearchView();
		mUserIsAdmin = application.getUserSession().getLoginUser().getExtras().isClubsupervisor();
		adapter = new MemberSelectionAdapter(mContext, mActivtyType, mSelectedListner);
		
		mActivtyType = mActivity_type;
		mViewHolder.mMainLv.setAdapter(adapter);
		// The two team levels load through the manager, and their rows arrive later in
		// messageResponseHandler; every other level opens on the main list, which is built and
		// shown directly.
		if (mActivity_type == Activity_Type.TEAMS_OR_GROUPS) {
			MemberTypeSelectionManager.getInstance().getStepThreeList(mContext, mTeamOrEventId, mTeamorEventName, messageResponseHandler,
					Activity_Type.TEAMS_OR_GROUPS, gameType, groupType);
		} else if (mActivity_type == Activity_Type.TEAM_MATCH_SESSION_OTHER_ACTIVITIES) {
			MemberTypeSelectionManager.getInstance().getStepThreeList(mContext, mTeamOrEventId, mTeamorEventName, messageResponseHandler,
					Activity_Type.TEAM_MATCH_SESSION_OTHER_ACTIVITIES, gameType, groupType);
		} else {
			adapter.setList(MemberTypeSelectionManager.getInstance().getMainList(mContext, application.getUserSession().getLoginUser()), null,
					Activity_Type.MAIN_LIST);
		}

	}

	private void getIntentData() {
		// The "selected_type" extra is required: the switch below throws NullPointerException when
		// it is null.
		mActivity_type = (Activity_Type) getIntent().getSerializableExtra("selected_type");
		type = (MessageType) getIntent().getSerializableExtra("to_message");
		// Shows the email-copy notice only once. After the session key is saved as "yes", its
		// length is no longer zero and the dialog is skipped.
		if(type == MessageType.INSTANCE_MESSAGES) {
			if(Utils.getSessionKey(mContext).length() <= 0){
				Utils.setSaveSessionKey(mContext, "yes");
				UIUtils.showInfoDialog(this, "", getString(R.string.this_message_has_also_been_sent_to_email_to_those));
			}
		}
		switch (mActivity_type) {
		case TEAM_MATCH_SESSION_OTHER_ACTIVITIES:
		case TEAMS_OR_GROUPS:
			// These levels need the team or event the caller picked; without a "selected_player"
			// extra the name lookup fails.
			mIMTeamMemberList = (IMTeamMemberList) getIntent().getSerializableExtra("selected_player");
			mTeamorEventName = mIMTeamMemberList.getmTeamName();
			mTeamOrEventId = mIMTeamMemberList.getmTeamId();
			groupType = (GroupType) getIntent().getSerializableExtra("extra_group_type");
			gameType = (GameType) getIntent().getSerializableExtra("extra_game_type");
			break;

		default:
			// Other levels may receive the current selection, so that tapping the same item again
			// can deselect it.
			if (getIntent().getSerializableExtra("selection_type") != null) {
				mRecipientList = (ArrayList<MessageRecipientsEntity>) getIntent().getSerializableExtra("selection_type");
			}
			break;
		}
	}

	private void initViews(View mView) {
		mViewHolder = new ViewHolder(mView, MemberSelectActivity.this, MemberSelectActivity.this);
	}

	/**
	 * Handles the select button, the close icon of the empty-list panel and the cancel button.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_btn:
			Intent intent = new Intent();
			// The select button acts only on the individuals level and only when the adapter
			// returns a non-null selection; otherwise the click does nothing and the screen stays
			// open.
			if (mActivtyType == Activity_Type.INDIVIDUALS) {
				if (adapter.getmSelectedMember() != null) {
					// Unlike a single tap, this replaces the list with every member selected in
					// the adapter, and "selected_single" false tells the caller the result may
					// hold several entries.
					mRecipientList.clear();
					for (IMIndividualMemberList mIndividualMemberList : (ArrayList<IMIndividualMemberList>) adapter.getmSelectedMember()) {
						mRecipientList.add(new MessageRecipientsEntity(mIndividualMemberList.getmFirstName() + " "
								+ mIndividualMemberList.getmLastName(), "individual", "" + mIndividualMemberList.getmId(),
								"" + mIndividualMemberList.getmPictureUrl(), mIndividualMemberList.getmFirstName() + " "
										+ mIndividualMemberList.getmLastName(), "", SendHtmlMessage.DEFAULT, Activity_Type.INDIVIDUALS, null));
					}

					intent.putExtra("selection_type", mRecipientList);
					intent.putExtra("selected_single", false);
					intent.putExtra("selected_type", mActivtyType);
					// Every result uses code 101, which the caller has to match.
					setResult(101, intent);
					finish();
				}
			}

			break;
		case R.id.close_dialog:
			// Closing the empty-list panel returns to the main list and shows the list area again.
			mActivtyType = Activity_Type.MAIN_LIST;
			mViewHolder.mNoRecordRl.setVisibility(View.GONE);
			mViewHolder.mMainll.setVisibility(View.VISIBLE);
			S2SApplication application = (S2SApplication) getApplication();
			adapter.setList(MemberTypeSelectionManager.getInstance().getMainList(mContext, application.getUserSession().getLoginUser()), null,
					Activity_Type.MAIN_LIST);
			break;
		case R.id.cancel:
			backbuttonPressed();
			break;

		default:
			break;
		}
	}

	/**
	 * Acts on the tapped row according to the level shown. Leaf levels return one recipient, or an
	 * empty list if that recipient was already selected, while the main list and the teams level
	 * load the next level instead.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		TeamSelectedChildEntity mTeamChild;
		IMTeamGroupList mIMTeamMemberList;
		DepartmentInOrgnizationEntity departmentInOrgnizationEntity;
		IMOwnCreatedGroupList mImOwnCreatedGroupList;
		boolean isAdd = false;
		switch (mActivtyType) {
		case TEAMS_OR_GROUPS_CHILD:
			mTeamChild = (TeamSelectedChildEntity) adapter.getItem(position);
			// isAdd is set when the tapped item already exists in mRecipientList, and the cleared
			// list is then returned empty, so a second tap deselects. For example, if the list
			// holds id "12" with subname "Coach" and the user taps a child with parent 12 and
			// subchild "coach", the case-insensitive match sets isAdd and the caller gets an empty
			// list.
			for (MessageRecipientsEntity mRecipientsEntity : mRecipientList) {
				// Ids are joined to "" so numeric and string ids compare as text.
				if (("" + mRecipientsEntity.getmId()).equalsIgnoreCase("" + mTeamChild.getmParentId())
						&& mRecipientsEntity.getmSubName().equalsIgnoreCase(mTeamChild.getmSubChild())) {
					isAdd = true;

				}
			}
			mRecipientList.clear();
			if (!isAdd)
				mRecipientList.add(new MessageRecipientsEntity(mTeamChild.getmTitle(), "teams_or_group_child",
						"" + mTeamChild.getmParentId(), "", mTeamChild.getmSubChild(), "", null, Activity_Type.TEAMS_OR_GROUPS_CHILD,
						mTeamChild.getmTeamMberType()));

			intent.putExtra("selection_type", mRecipientList);
			intent.putExtra("selected_type", mActivtyType);
			setResult(101, intent);
			finish();
			break;

		case TEAMS_OR_GROUPS:
			// Drills into the tapped team: the all-teams checkbox is hidden and the subtitle shows
			// the team's name while the manager loads that team's list.
			mIMTeamMemberList = (IMTeamGroupList) adapter.getItem(position);
			mViewHolder.mAllTeamCheckBox.setVisibility(View.INVISIBLE);
			mViewHolder.mSubTittle.setText(mIMTeamMemberList.getmTeamName());
			MemberTypeSelectionManager.getInstance().getStepThreeList(mContext, mIMTeamMemberList.getmTeamId(), mIMTeamMemberList.getmTeamName(),
					messageResponseHandler, Activity_Type.TEAMS_OR_GROUPS, gameType, groupType);
			break;

		// Individuals are returned through mSelectedListner or the select button, so a row tap
		// does nothing on this level.
		case INDIVIDUALS:
			break;

		case MEMBERS:
			mTeamChild = (TeamSelectedChildEntity) adapter.getItem(position);
			for (MessageRecipientsEntity mRecipientsEntity : mRecipientList) {
				// Members are matched by level and name only, not by id.
				if (mRecipientsEntity.getmSelectUserType() == Activity_Type.MEMBERS
						&& mRecipientsEntity.getmName().equalsIgnoreCase(mTeamChild.getmSubChild())) {
					isAdd = true;
				}
			}

			mRecipientList.clear();
			if (!isAdd)
				mRecipientList.add(new MessageRecipientsEntity(mTeamChild.getmSubChild(), "members", mTeamChild.getmParentId(), "",
						mTeamChild.getmSubChild(), "", null, Activity_Type.MEMBERS, null));

			intent.putExtra("selection_type", mRecipientList);
			intent.putExtra("selected_type", mActivtyType);
			setResult(101, intent);
			finish();

			break;

		case OWN_RECIPIENT_GROUPS:
			mImOwnCreatedGroupList = (IMOwnCreatedGroupList) adapter.getItem(position);
			for (MessageRecipientsEntity mRecipientsEntity : mRecipientList) {
				// Own recipient groups are matched by id alone.
				if (("" + mRecipientsEntity.getmId()).equalsIgnoreCase("" + mImOwnCreatedGroupList.getmId())) {
					isAdd = true;
				}
			}

			mRecipientList.clear();
			if (!isAdd)
				mRecipientList.add(new MessageRecipientsEntity(mImOwnCreatedGroupList.getmGroupName(), "Own_recipient_group",
						"" + mImOwnCreatedGroupList.getmId(), "", mImOwnCreatedGroupList.getmGroupName(), "", null, Activity_Type.OWN_RECIPIENT_GROUPS, null));

			intent.putExtra("selection_type", mRecipientList);
			intent.putExtra("selected_type", mActivtyType);
			setResult(101, intent);
			finish();

			break;
		case TEAM_MATCH_SESSION_OTHER_ACTIVITIES:
			mTeamChild = (TeamSelectedChildEntity) adapter.getItem(position);
			for (MessageRecipientsEntity mRecipientsEntity : mRecipientList) {
				// Matched by level and name; a new entry also carries the label and message
				// template derived from groupType.
				if (mRecipientsEntity.getmSelectUserType() == Activity_Type.TEAM_MATCH_SESSION_OTHER_ACTIVITIES
						&& mRecipientsEntity.getmName().equalsIgnoreCase(mTeamChild.getmSubChild())) {
					isAdd = true;

				}
			}
			mRecipientList.clear();

			if (!isAdd)
				mRecipientList.add(new MessageRecipientsEntity(mTeamChild.getmTitle(), getGroupName(), mTeamChild.getmParentId(), "",
						mTeamChild.getmSubChild(), "", getHTextType(), Activity_Type.TEAM_MATCH_SESSION_OTHER_ACTIVITIES, mTeamChild.getmTeamMberType()));

			intent.putExtra("selection_type", mRecipientList);
			intent.putExtra("selected_type", mActivtyType);
			setResult(101, intent);
			finish();

			break;
		case DEPARTMENT_IN_ORGANIZATION:
			departmentInOrgnizationEntity = (DepartmentInOrgnizationEntity) adapter.getItem(position);
			// Disabled departments can be picked only by admins; for anyone else the tap is
			// ignored and the screen stays open.
			if (departmentInOrgnizationEntity.getmDisable() == 0 || mUserIsAdmin) {
				for (MessageRecipientsEntity mRecipientsEntity : mRecipientList) {
					if (("" + mRecipientsEntity.getmId()).equalsIgnoreCase("" + departmentInOrgnizationEntity.getmId())) {
						isAdd = true;
					}
				}

				mRecipientList.clear();
				if (!isAdd)
					mRecipientList.add(new MessageRecipientsEntity(departmentInOrgnizationEntity.getmName(), "Department_in_organization",
							"" + departmentInOrgnizationEntity.getmId(), "", departmentInOrgnizationEntity.getmName(), "", null, Activity_Type.DEPARTMENT_IN_ORGANIZATION, null));

				intent.putExtra("selection_type", mRecipientList);
				intent.putExtra("selected_type", mActivtyType);
				setResult(101, intent);
				finish();
			}
			break;

		case MAIN_LIST:
			// A main-list tap asks the manager for the level at that position; the answer arrives
			// in messageResponseHandler, which switches mActivtyType.
			MemberTypeSelectionManager.getInstance().getStepTwoList(mContext, mUserIsAdmin, position, mRecipientList, messageResponseHandler);
			break;
		default:
			break;
		}
	}

	/**
	 * Maps groupType to the label stored in the recipient entry; null or any other group type
	 * gives an empty string.
	 */
	private String getGroupName() {
		return groupType == GroupType.TEAM ? "Team" : groupType == GroupType.SESSION ? "Session" : groupType == GroupType.MATCH ? "Match" : "";
	}

	/**
	 * Picks the message template for groupType: a team gives OTHER_ACTIVITY, a session TRAINING, a
	 * match MATCH, and anything else, including null, stays DEFAULT.
	 */
	private SendHtmlMessage getHTextType() {
		SendHtmlMessage hTextType = SendHtmlMessage.DEFAULT;
		if (groupType == GroupType.TEAM) {
			hTextType = SendHtmlMessage.OTHER_ACTIVITY;
		} else if (groupType == GroupType.SESSION) {
			hTextType = SendHtmlMessage.TRAINING;
		} else if (groupType == GroupType.MATCH) {
			hTextType = SendHtmlMessage.MATCH;
		}
		return hTextType;
	}

	/**
	 * Adapter callback for one tapped individual. It toggles the selection the same way as
	 * onItemClick, matching on the individuals level and id, and marks the result with
	 * "selected_single" true.
	 */
	private SelectIndividualMember mSelectedListner = new SelectIndividualMember() {

		@Override
		public void getSelectedMemberListner(IMIndividualMemberList mSelectedMember) {
			Intent intent = new Intent();
			boolean isAdd = false;
			for (MessageRecipientsEntity mRecipientsEntity : mRecipientList) {
				if (mRecipientsEntity.getmSelectUserType() == Activity_Type.INDIVIDUALS
						&& ("" + mSelectedMember.getmId()).equalsIgnoreCase(mRecipientsEntity.getmId())) {
					isAdd = true;
				}
			}

			mRecipientList.clear();
			if (!isAdd) {
				mRecipientList.add(new MessageRecipientsEntity(mSelectedMember.getmFirstName() + " " + mSelectedMember.getmLastName(),
						"individual", "" + mSelectedMember.getmId(), "" + mSelectedMember.getmPictureUrl(), mSelectedMember.getmFirstName() + " "
								+ mSelectedMember.getmLastName(), "", SendHtmlMessage.DEFAULT, Activity_Type.INDIVIDUALS, null));
			}

			intent.putExtra("selection_type", mRecipientList);
			intent.putExtra("selected_single", true);
			intent.putExtra("selected_type", mActivtyType);
			setResult(101, intent);
			finish();
		}
	};

	/**
	 * Receives each list the manager loads. It stores the new level first, so later taps, back and
	 * the all-teams checkbox act on it, then sets which header widgets show and hands both lists
	 * to the adapter.
	 */
	private MessageResponseHandler messageResponseHandler = new MessageResponseHandler() {
		@SuppressWarnings("unchecked")
		@Override
		public void getResponse(ArrayList<?> mMainParentList, ArrayList<?> mSelectedMemberlist, Activity_Type mActivity_Type) {
			mActivtyType = mActivity_Type;
			switch (mActivity_Type) {

			case MAIN_LIST:
				break;
			case TEAMS_OR_GROUPS:
				mViewHolder.mSelectMemberTv.setVisibility(View.INVISIBLE);
				mViewHolder.mSearchView.setVisibility(View.GONE);
				// Players never see the all-teams switch.
				mViewHolder.mAllTeamCheckBox.setVisibility(userAccess == Role.PLAYER ? View.INVISIBLE : View.VISIBLE);
				mViewHolder.mSubTittle.setText(mContext.getResources().getString(R.string.my_teams_groups));
				mViewHolder.mDepartMentTev.setVisibility(View.GONE);
				break;

			case TEAMS_OR_GROUPS_CHILD:

				break;

			case MEMBERS:
				mViewHolder.mSelectMemberTv.setVisibility(View.INVISIBLE);
				mViewHolder.mSearchView.setVisibility(View.GONE);
				mViewHolder.mAllTeamCheckBox.setVisibility(View.INVISIBLE);
				mViewHolder.mSubTittle.setText(mContext.getResources().getString(R.string._100806));
				break;
			case DEPARTMENT_IN_ORGANIZATION:
				mViewHolder.mSelectMemberTv.setVisibility(View.INVISIBLE);
				mViewHolder.mSearchView.setVisibility(View.GONE);
				mViewHolder.mAllTeamCheckBox.setVisibility(View.INVISIBLE);
				mViewHolder.mSubTittle.setText(mContext.getResources().getString(R.string._100809));
				// An empty department list swaps the list area for the empty-state panel, whose
				// close icon returns to the main list through onClick. When departments exist, the
				// department note is shown only to non-admins.
				if (mMainParentList.size() > 0) {
					mViewHolder.mNoRecordRl.setVisibility(View.GONE);
					mViewHolder.mDepartMentTev.setVisibility(mUserIsAdmin ? View.GONE : View.VISIBLE);
					mViewHolder.mMainll.setVisibility(View.VISIBLE);
				} else {
					mViewHolder.mNoRecordRl.setVisibility(View.VISIBLE);
					mViewHolder.mMainll.setVisibility(View.GONE);
					mViewHolder.mNoRecordTv.setText(mContext.getResources().getString(
							R.string.You_are_not_a_member_in_any_department_in_the_organization));
					mViewHolder.mDepartMentTev.setVisibility(View.GONE);

				}
				break;

			case INDIVIDUALS:
				mViewHolder.mSelectMemberTv.setVisibility(View.VISIBLE);
				mViewHolder.mSearchView.setVisibility(View.VISIBLE);
				mViewHolder.mAllTeamCheckBox.setVisibility(View.INVISIBLE);
				mViewHolder.mSubTittle.setText(mContext.getResources().getString(R.string._100808));
				mViewHolder.mDepartMentTev.setVisibility(View.GONE);
				break;

			case OWN_RECIPIENT_GROUPS:
				mViewHolder.mSelectMemberTv.setVisibility(View.INVISIBLE);
				mViewHolder.mSearchView.setVisibility(View.GONE);
				mViewHolder.mAllTeamCheckBox.setVisibility(View.INVISIBLE);
				mViewHolder.mSubTittle.setText(mContext.getResources().getString(R.string._100810));
				mViewHolder.mDepartMentTev.setVisibility(View.GONE);
				// Same empty-state handling as departments, with its own message and no department
				// note.
				if (mMainParentList.size() > 0) {
					mViewHolder.mNoRecordRl.setVisibility(View.GONE);
					mViewHolder.mMainll.setVisibility(View.VISIBLE);
				} else {
					mViewHolder.mNoRecordRl.setVisibility(View.VISIBLE);
					mViewHolder.mMainll.setVisibility(View.GONE);
					mViewHolder.mNoRecordTv.setText(mContext.getResources().getString(R.string.you_have_not_created_any_own_recipient_group_yet));
				}

				break;

			case TEAM_MATCH_SESSION_OTHER_ACTIVITIES:
				mViewHolder.mSelectMemberTv.setVisibility(View.INVISIBLE);
				mViewHolder.mSearchView.setVisibility(View.GONE);
				// GONE rather than INVISIBLE, so the checkbox also takes no space on this level.
				mViewHolder.mAllTeamCheckBox.setVisibility(View.GONE);
				mViewHolder.mSubTittle.setText(mContext.getResources().getString(R.string.select_recipients));
				mViewHolder.mDepartMentTev.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			adapter.setList(mMainParentList, mSelectedMemberlist, mActivity_Type);
			toggle(MemberSelectActivity.this);
		}
	};

	@Override
	public boolean onQueryTextChange(String newText) {
		// An empty query clears the filter and the full list returns; any other text filters the
		// main list, whose text filter ViewHolder enabled. Returning true marks the change as
		// handled.
		if (TextUtils.isEmpty(newText)) {
			mViewHolder.mMainLv.clearTextFilter();
		} else {
			mViewHolder.mMainLv.setFilterText(newText.toString());
		}
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		return false;
	}

	private User getLoginUser() {
		return ((S2SApplication) getApplication()).getUserSession().getLoginUser();
	}

	/**
	 * Keeps the search box expanded with a submit button; it stays hidden until the individuals
	 * level makes it visible.
	 */
	private void setupSearchView() {
		mViewHolder.mSearchView.setIconifiedByDefault(false);
		mViewHolder.mSearchView.setOnQueryTextListener(this);
		mViewHolder.mSearchView.setSubmitButtonEnabled(true);
		mViewHolder.mSearchView.setQueryHint(mContext.getResources().getString(R.string.search_people));
		mViewHolder.mSearchView.setFocusableInTouchMode(true);
	}

	/**
	 * Shared by cancel and system back. From the main list it closes the screen; from most
	 * sub-levels it restores the main list and resets the header widgets.
	 */
	private void backbuttonPressed() {
		if (mActivtyType != Activity_Type.MAIN_LIST) {
			S2SApplication application = (S2SApplication) getApplication();
			switch (mActivtyType) {

			case TEAMS_OR_GROUPS:
			case MEMBERS:
			case OWN_RECIPIENT_GROUPS:
			case DEPARTMENT_IN_ORGANIZATION:
			case INDIVIDUALS:
			case TEAMS_OR_GROUPS_CHILD:
				mViewHolder.mSubTittle.setText(mContext.getResources().getString(R.string._100806));
				mViewHolder.mSearchView.setVisibility(View.GONE);
				mViewHolder.mAllTeamCheckBox.setVisibility(View.INVISIBLE);
				mActivtyType = Activity_Type.MAIN_LIST;
				adapter.setList(MemberTypeSelectionManager.getInstance().getMainList(mContext, application.getUserSession().getLoginUser()), null,
						Activity_Type.MAIN_LIST);

				mViewHolder.mDepartMentTev.setVisibility(View.GONE);

				break;
			// Back from this level closes the screen instead of showing the main list.
			case TEAM_MATCH_SESSION_OTHER_ACTIVITIES:
				finish();
				break;

			default:
				break;
			}
		} else {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		toggle(MemberSelectActivity.this);
	}

	/**
	 * Overrides the default back so a sub-level returns to the main list instead of always closing
	 * the screen.
	 */
	@Override
	public void onBackPressed() {
		backbuttonPressed();
	}
	
	public static void toggle(Activity activity){
	}
}
