/*
 * Lets the user pick message recipients from lists loaded from the server, and returns the choice
 * to the calling screen as an activity result. onCreate reads the starting entity type and the
 * extras, then getDataFromServer starts either GetMainList, which loads a list of categories, or a
 * DataLoadTask for one category; tapping a main-list row calls getApicall to load that category.
 * Each task fills a list field and a fresh InstanceMemberAdapter on the UI thread. The fields
 * mSelectedObject, isFromMainCall, mIsMainList and isCancelShowing together decide what item
 * clicks, the select button, cancel and back do. The select button finishes with result code 101,
 * carrying the chosen item and its EntityType, except for team groups, which first load that
 * team's members.
 */
package com.s2s.fm.instantmessaging;

import BellaTor.IMTeam;
import BellaTor.IMTeamGroupList;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.s2s.fm.LoginActivity;
import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.adapter.InstanceMemberAdapter;
import com.s2s.fm.communication.S2SException;
import com.s2s.fm.entity.DepartmentInOrgnizationMainGroupList;
import com.s2s.fm.entity.IMIndividualMemberList;
import com.s2s.fm.entity.BellaTor;
import com.s2s.fm.entity.IMOwnCreatedGroupList;
import com.s2s.fm.entity.IMTeamMemberList;
import com.s2s.fm.entity.MesaggeUserBean;
import com.s2s.fm.entity.messages.GroupType;
import com.s2s.fm.entity.messages.SendHtmlMessage;
import com.s2s.fm.utility.BaseActivity;
import com.s2s.fm.utility.ListViewMaxHeight;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Also acts as the click listener for the filter icon; the ViewHolder constructor registers it.
 */
public class InstanceMemberTypeActivity extends BaseActivity implements View.OnClickListener {

    private GroupType groupType;
    private ViewHolder viewHolder;
    /**
     * Adapter over mMessageUserList, used both for the main category list and for member groups,
     * since both hold BellaTor rows.
     */
    private InstanceMemberAdapter<BellaTor> mAdapter;
    private Context mContext;
    private S2SApplication application;

    /**
     * Holds the main category list or the member-group list, whichever was loaded last; both
     * item-click listeners index into it by row position.
     */
    private ArrayList<BellaTor> mMessageUserList = new ArrayList<BellaTor>();
    private ArrayList<IMTeamGroupList> mTeamGroupList = new ArrayList<>();
    /**
     * All teams from a TEAM_GROUP load; this list is shown in mMainLv and searched by the select
     * button, while mTeamGroupList keeps only the user's own teams.
     */
    private ArrayList<IMTeamGroupList> mAllTeamGroupList = new ArrayList<>();
    /**
     * Recipients already chosen by the caller, passed to every adapter built here; stays empty
     * unless the EXTRA_SELECTED_MEMBER_LIST extra is present.
     */
    private ArrayList<MesaggeUserBean> mParticipiantList = new ArrayList<>();
    private InstanceMemberAdapter<IMTeamGroupList> mAllTeamGroupAdapter;
    private ArrayList<IMIndividualMemberList> mIndividualList = new ArrayList<>();
    private ArrayList<DepartmentInOrgnizationMainGroupList> mDepartmentMemberList = new ArrayList<>();
    private ArrayList<IMOwnCreatedGroupList> mOwnCreatedGroup = new ArrayList<>();
    private ArrayList<IMTeamMemberList> mTeamMemberList = new ArrayList<>();
    private ArrayList<IMTeamGroupList> mTempTeamGroupList = new ArrayList<>();
    /**
     * Collects every selected individual when the select button is pressed, and is returned as the
     * INDIVIDUAL result; it is never cleared here.
     */
    private ArrayList<IMIndividualMemberList> mTempIndividualList = new ArrayList<>();
    private InstanceMemberAdapter<IMTeamGroupList> mTeamGroupAdapter;
    private InstanceMemberAdapter<IMIndividualMemberList> mIndividualMemberAdapter;
    private InstanceMemberAdapter<DepartmentInOrgnizationMainGroupList> mDepartmentMembarAdapter;
    private InstanceMemberAdapter<IMOwnCreatedGroupList> mOwnCreatedGroupAdapter;
    private InstanceMemberAdapter<IMTeamMemberList> mTeamMemberAdapter;


    /**
     * Holds the last single selection found for member groups; it keeps its earlier value, null at
     * first, when no row is selected, and that value is what gets returned.
     */
    private BellaTor mTempMessageUserList;
    private IMTeamMemberList mTempTeamMemberList;
    private DepartmentInOrgnizationMainGroupList mTempDepartMentList;
    private IMOwnCreatedGroupList mTempOwnCreatedGroup;
    /**
     * Key passed to the TEAM_GROUP load when back is pressed from a team-member list; getApicall
     * sets it to the type string "teams".
     */
    private String mTeamId;
    public static final String SESSION_ID = "msession_id";
    public static final String TEAM_ID = "mteam_id";
    /**
     * Team id used for the TEAM_MEMBER load; read from the TEAM_ID extra, with "" as the default,
     * which makes getTeamMemberAPI do nothing.
     */
    private String mEventId = "";
    /**
     * True while the visible list was opened directly (at start or via GetMainList); false after
     * drilling into a category from the main list, which makes back return to the previous list
     * instead of finishing.
     */
    private boolean isFromMainCall;
    /**
     * True while the main category list is shown; it gates row clicks on mMainLv and makes cancel
     * behave like back.
     */
    private boolean mIsMainList;
    private String mSubTitleName;
    /**
     * Name of a previously chosen subgroup; rows whose name matches it, ignoring case, are marked
     * selected when a list loads.
     */
    private String mSubgroupName = "";
    /**
     * Set through setSelectorForCancelBtn; while true, row clicks on both list views are ignored,
     * so a drilled-into list cannot drill further.
     */
    private boolean isCancelShowing = false;
    /**
     * Sent with every TEAM_MEMBER request, and replaced by the chosen team's id when a team group
     * is selected.
     */
    private String mHomeTeamId;


    /**
     * Overwritten in onCreate from the "SendHtmlMessage" extra; getSerializableExtra returns null
     * when that extra is absent, so the DEFAULT value does not survive in that case.
     */
    SendHtmlMessage mSendHtmlMessage = SendHtmlMessage.DEFAULT;


    /**
     * Intent keys: the EXTRA_ ones and TEAM_ID, HOME_TEAM_ID, ACTIVITY_TYPE and SELECTION_TYPE are
     * read by onCreate, while ENTITY_TYPE and SELECTED_LIST are written into the result intent.
     */
    public static final String EXTRA_SELECTED_MEMBER_LIST = "extra_selected_member_type";
    public static final String EXTRA_ENTITY_TYPE = "extra_entity_type";
    public static final String EXTRA_ID = "extra_id";
    public static final String EXTRA_GROUP_TYPE = "extra_group_type";
    public static final String HOME_TEAM_ID = "home_team_id";

    private EntityType mSelectedObject;
    public static final String ENTITY_TYPE = "selected_type";
    public static final String ACTIVITY_TYPE = "activity_type";
    public static final String SELECTED_LIST = "selected_player";

    public static final String SELECTION_TYPE = "selection_type";

    private MessagingBoxActivity.SelectedType mSelectionTypeObj;
    public static final String EXTRA_GROUP_NAME = "extra_group_name";
    public static final String TEAM_IDS = "team_ids";
    public static final String TEAM_NAMES = "team_names";

    public static final String EMAIL_TITLE = "email_title";




    /*
    Different Entity Type.
     */
    public enum EntityType {
        /**
         * MAIN_LIST is the category screen; each other value names one kind of list, its adapter
         * mode, and the payload type returned under SELECTED_LIST.
         */
        MAIN_LIST, MEMBER_GROUP, TEAM_GROUP, INDIVIDUAL, SECTION_IN_ORGANIZATION, OWN_CREATED_GROUP, TEAM_MEMBER
    }


    private int id;
    private String[] mIds = null;
    /**
     * Read from the ACTIVITY_TYPE extra; decides in backbuttonPressed whether finishing also sets
     * a result.
     */
    private ActivityType mActivityTypeObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instance_member_type_layout);


        // The caller must supply extras, including EXTRA_ENTITY_TYPE, because getExtras and the
        // switch in getDataFromServer are used without null checks.
        mActivityTypeObj = (ActivityType) getIntent().getSerializableExtra(ACTIVITY_TYPE);

        mSelectionTypeObj = (MessagingBoxActivity.SelectedType) getIntent().getSerializableExtra(SELECTION_TYPE);
        Bundle extras = getIntent().getExtras();
        groupType = (GroupType) extras.getSerializable(EXTRA_GROUP_TYPE);
        // The caller's list replaces the empty default only when the extra is present, so adapters
        // always get a non-null list.
        if (extras.getSerializable(EXTRA_SELECTED_MEMBER_LIST) != null) {
            mParticipiantList = (ArrayList<MesaggeUserBean>) extras.getSerializable(EXTRA_SELECTED_MEMBER_LIST);
        }
        mSelectedObject = (EntityType) extras.getSerializable(EXTRA_ENTITY_TYPE);
        id = extras.getInt(EXTRA_ID);

        mContext = InstanceMemberTypeActivity.this;


        // initializing views
        viewHolder = new ViewHolder(findViewById(R.id.main_ll));
        // getting data from previous screens

        mSendHtmlMessage = (SendHtmlMessage) getIntent().getSerializableExtra("SendHtmlMessage");
        // The TEAM_ID extra fills mEventId, not mTeamId; it is only used as the team id for the
        // TEAM_MEMBER request.
        mEventId = extras.getString(TEAM_ID, "");
        mHomeTeamId = extras.getString(HOME_TEAM_ID, "");
        // Started last, so every field the load tasks read (mSelectedObject, mEventId,
        // mHomeTeamId, mSendHtmlMessage, mParticipiantList) is already set.
        getDataFromServer();


    }

    /**
     * Chooses the first list to load from mSelectedObject. It always sets isFromMainCall to true
     * first, so a list opened this way finishes the screen on back instead of returning to the
     * category list. A TEAM_GROUP value matches no case and loads nothing.
     */
    private void getDataFromServer() {

        Bundle extras = getIntent().getExtras();
        isFromMainCall = true;
        switch (mSelectedObject) {
            case TEAM_MEMBER:
                mSubgroupName = extras.getString("sub_group_name", "");
                mSubTitleName = mContext.getResources().getString(R.string.all_teams_groups);
                mIsMainList = false;
                // Loads nothing when mEventId is empty, leaving the screen blank.
                getTeamMemberAPI(mEventId);
                break;

            case MAIN_LIST:
                mIsMainList = true;
                mSubTitleName = mContext.getResources().getString(R.string.select_recipients);
                // GetMainList.onPreExecute sets mIsMainList and isFromMainCall as well, so these
                // flags hold even when the main list is reloaded from backbuttonPressed.
                new GetMainList().execute();

                break;

            case MEMBER_GROUP:

                mSubgroupName = extras.getString("sub_group_name", "");
                mSelectedObject = EntityType.MEMBER_GROUP;


                mSubTitleName = mContext.getResources().getString(R.string.Select_member_group);


                // The category key is passed as the first task parameter, and the generic type
                // must match what the matching rest call returns, because onPostExecute casts the
                // result back by mRequestType.
                new DataLoadTask<BellaTor[]>(EntityType.MEMBER_GROUP).execute("member-groups", null, null);

                break;

            case SECTION_IN_ORGANIZATION:
                mSelectedObject = EntityType.SECTION_IN_ORGANIZATION;
                mSubgroupName = extras.getString("sub_group_name", "");
                mSubTitleName = mContext.getResources().getString(R.string.select_sections_in_the_organization);


                new DataLoadTask<DepartmentInOrgnizationMainGroupList[]>(EntityType.SECTION_IN_ORGANIZATION).execute("org-sections", null, null);

                break;

            case OWN_CREATED_GROUP:
                mSelectedObject = EntityType.OWN_CREATED_GROUP;
                mSubTitleName = mContext.getResources().getString(R.string.Select_own_created_group);

                new DataLoadTask<IMOwnCreatedGroupList[]>(EntityType.OWN_CREATED_GROUP).execute("own-groups", null, null);

                break;

            case INDIVIDUAL:
                mIsMainList = false;
                mSelectedObject = EntityType.INDIVIDUAL;

                mSubTitleName = mContext.getResources().getString(R.string.Select_individual_member);

                new DataLoadTask<IMIndividualMemberList[]>(EntityType.INDIVIDUAL).execute("individual-members", null, null);
                break;
        }
    }

    /**
     * Maps a main-list row's group type string to a category load and uses the row's group name as
     * the subtitle; any string other than the five keys below is ignored, and the screen stays on
     * the main list. Callers set isFromMainCall to false first, so the loaded list shows its
     * subtitle and blocks further drill-down.
     */
    private void getApicall(String mGroupName, String mGrouptype) {
        switch (mGrouptype) {

            case "member-groups":
                mSelectedObject = EntityType.MEMBER_GROUP;
                mSubTitleName = mGroupName;

                new DataLoadTask<BellaTor[]>(EntityType.MEMBER_GROUP).execute(mGrouptype, null, null);
                break;

            case "teams":
                mSelectedObject = EntityType.TEAM_GROUP;
                mSubTitleName = mGroupName;
                // The type key is stored so that back from a team-member list can reload this same
                // team list through backbuttonPressed.
                mTeamId = mGrouptype;
                new DataLoadTask<IMTeam>(EntityType.TEAM_GROUP).execute(mGrouptype, null, null);
                break;
            case "org-sections":
                mSelectedObject = EntityType.SECTION_IN_ORGANIZATION;
                mSubTitleName = mGroupName;

                new DataLoadTask<DepartmentInOrgnizationMainGroupList[]>(EntityType.SECTION_IN_ORGANIZATION).execute(mGrouptype + "", null, null);


                break;
            case "own-groups":

                mSelectedObject = EntityType.OWN_CREATED_GROUP;
                mSubTitleName = mGroupName;

                new DataLoadTask<IMOwnCreatedGroupList[]>(EntityType.OWN_CREATED_GROUP).execute(mGrouptype, null, null);

                break;

            case "individual-members":
                mSelectedObject = EntityType.INDIVIDUAL;
                mSubTitleName = mGroupName;
                new DataLoadTask<IMIndividualMemberList[]>(EntityType.INDIVIDUAL).execute(mGrouptype, null, null);

                break;
        }
    }

    /**
     * Both the request's team id and its first parameter come from the caller and from
     * mHomeTeamId; an empty id means no team was chosen, so no request is sent and mSelectedObject
     * stays unchanged.
     */
    public void getTeamMemberAPI(String mEventId) {

        if (mEventId.length() > 0) {
            mSelectedObject = EntityType.TEAM_MEMBER;
            new DataLoadTask<IMTeamMemberList[]>(EntityType.TEAM_MEMBER).execute(mEventId, null, null);
        }
    }

    /**
     * Returns the id of the currently selected team.
     */
    private int getCurrentTeamId() {
        S2SApplication app = (S2SApplication) getApplication();
        return app.getUserSession().getSelectedTeam().getTeamId();
    }

    /**
     * Back and cancel go through here. After a drill-down, a team-member list returns to the team
     * list and any other list reloads the main category list. A list opened directly finishes, and
     * only ADD_MORE attaches a result: code 101 with the current entity type. The filter icon is
     * hidden first in every case.
     */
    private void backbuttonPressed() {
        viewHolder.mFilter.setVisibility(View.GONE);
        if (!isFromMainCall) {
            if (mSelectedObject == EntityType.TEAM_MEMBER) {
                mSelectedObject = EntityType.TEAM_GROUP;
                // Reuses the key stored by getApicall; a team-member list opened directly never
                // reaches this branch, because isFromMainCall is true then.
                new DataLoadTask<IMTeam>(EntityType.TEAM_GROUP).execute(mTeamId, null, null);

            } else {
                mSelectedObject = EntityType.MAIN_LIST;
                new GetMainList().execute();
            }
        } else {
            switch (mActivityTypeObj) {
                case ADD_MORE:
                    Intent addMoreIntent = new Intent();
                    Bundle mAddMoreArgs = new Bundle();
                    addMoreIntent.putExtra(ENTITY_TYPE, mSelectedObject);
                    // The same result code 101 as the select button, but without SELECTED_LIST, so
                    // the caller receives only the entity type.
                    setResult(101, addMoreIntent);
                    finish();
                    break;

                case NEW:
                    finish();
                    break;
                case OTHER:
                    finish();
                    break;
                default:
                    finish();
                    break;
            }
        }
    }


    /**
     * Only the filter icon uses this listener; it opens FilterScreenActivity without waiting for a
     * result.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.filter:
                Intent filterIntent = new Intent(mContext, FilterScreenActivity.class);
                startActivity(filterIntent);
                break;
        }
    }


    /**
     * Looks up all views under the given root once and attaches every click listener, so the list
     * behaviour is fixed at construction and only the adapters change afterwards.
     */
    private class ViewHolder {
        private ListView mMainLv;
        private ListViewMaxHeight mMainTeamLv;
        private ListView mTeamLv;
        private RelativeLayout mSelectTeamRl;
        private TextView mSubTittle;
        private TextView mSelectTv;
        private Button mCancelTv;
        private ImageView mFilter;

        private ViewHolder(View mView) {

            mMainLv = (ListView) mView.findViewById(R.id.member_lv);
            mMainTeamLv = (ListViewMaxHeight) mView.findViewById(R.id.member_team_lv);
            mTeamLv = (ListView) mView.findViewById(R.id.team_lv);
            mSelectTeamRl = (RelativeLayout) mView.findViewById(R.id.select_team_rl);
            mSubTittle = (TextView) mView.findViewById(R.id.subTitle_tv);
            mSelectTv = (TextView) mView.findViewById(R.id.select_btn);
            mCancelTv = (Button) mView.findViewById(R.id.cancel);
            mFilter = (ImageView) mView.findViewById(R.id.filter);
            mFilter.setOnClickListener(InstanceMemberTypeActivity.this);
            mSelectTeamRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Toggles the team list: INVISIBLE becomes VISIBLE, and any other state,
                    // including GONE, becomes INVISIBLE.
                    if (mTeamLv.getVisibility() == View.INVISIBLE) {

                        mTeamLv.setVisibility(View.VISIBLE);
                    } else {
                        mTeamLv.setVisibility(View.INVISIBLE);
                    }
                }
            });
            mCancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // On the main list cancel acts like back, so when ADD_MORE is active the
                    // caller still gets the entity type; on any other list it just finishes
                    // without a result.
                    if (mIsMainList) {
                        backbuttonPressed();
                    } else {
                        finish();
                    }
                }
            });
            mSelectTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle mAddMoreArgs;
                    Intent addMoreIntent;
                    // Branches on the list currently shown. Single-choice lists return the first
                    // selected row found; INDIVIDUAL returns all selected rows; TEAM_GROUP does
                    // not finish but loads the chosen team's members instead. MAIN_LIST has no
                    // case, so the button does nothing there.
                    switch (mSelectedObject) {
                        case MEMBER_GROUP:
                            if (mMessageUserList != null) {
                                mTempTeamGroupList.clear();
                                // The loop stops at the first selected row; with two selected, say
                                // rows 2 and 5, only row 2 is returned.
                                for (BellaTor temp : mMessageUserList) {
                                    System.out.println(temp.isSelected() + "  ::  " + temp.getmGroupName());
                                    if (temp.isSelected()) {
                                        mTempMessageUserList = temp;
                                        break;
                                    }
                                }
                            }
                            addMoreIntent = new Intent();
                            mAddMoreArgs = new Bundle();
                            addMoreIntent.putExtra(SELECTED_LIST, mTempMessageUserList);

                            addMoreIntent.putExtra(ENTITY_TYPE, EntityType.MEMBER_GROUP);
                            setResult(101, addMoreIntent);
                            finish();
                            break;

                        case TEAM_GROUP:
                            if (mTeamGroupList != null) {

                                String mTeamId = "";
                                // Searches mAllTeamGroupList because that is the list the
                                // TEAM_GROUP adapter displays; the id also becomes mHomeTeamId,
                                // which the TEAM_MEMBER request sends alongside it.
                                for (IMTeamGroupList temp : mAllTeamGroupList) {
                                    if (temp.isSelected()) {
                                        mTeamId = temp.getmTeamId();
                                        mHomeTeamId = mTeamId;
                                        break;
                                    }
                                }
                                // If no team is selected the id stays "", so getTeamMemberAPI
                                // sends nothing and the team list stays on screen.
                                getTeamMemberAPI(mTeamId);

                            }
                            break;

                        case SECTION_IN_ORGANIZATION:
                            if (mDepartmentMemberList != null) {
                                for (DepartmentInOrgnizationMainGroupList temp : mDepartmentMemberList) {
                                    if (temp.isSelected()) {
                                        mTempDepartMentList = temp;
                                        break;
                                    }
                                }
                            }
                            addMoreIntent = new Intent();
                            addMoreIntent.putExtra(SELECTED_LIST, mTempDepartMentList);

                            addMoreIntent.putExtra(ENTITY_TYPE, EntityType.SECTION_IN_ORGANIZATION);
                            setResult(101, addMoreIntent);
                            finish();
                            break;

                        case OWN_CREATED_GROUP:
                            if (mOwnCreatedGroup != null) {

                                for (IMOwnCreatedGroupList temp : mOwnCreatedGroup) {
                                    if (temp.isSelected()) {
                                        mTempOwnCreatedGroup = temp;
                                        break;
                                    }
                                }

                            }
                            addMoreIntent = new Intent();
                            addMoreIntent.putExtra(SELECTED_LIST, mTempOwnCreatedGroup);

                            addMoreIntent.putExtra(ENTITY_TYPE, EntityType.OWN_CREATED_GROUP);
                            setResult(101, addMoreIntent);


                            finish();

                            break;

                        case INDIVIDUAL:
                            if (mIndividualList != null) {
                                // Adds every selected row, unlike the other cases, and returns the
                                // list as SELECTED_LIST.
                                for (IMIndividualMemberList temp : mIndividualList) {
                                    if (temp.isSelected()) {
                                        mTempIndividualList.add(temp);
                                    }
                                }
                            }
                            addMoreIntent = new Intent();
                            addMoreIntent.putExtra(SELECTED_LIST, mTempIndividualList);
                            addMoreIntent.putExtra(ENTITY_TYPE, EntityType.INDIVIDUAL);
                            setResult(101, addMoreIntent);
                            finish();

                            break;

                        case TEAM_MEMBER:
                            if (mTeamMemberList != null) {
                                for (IMTeamMemberList temp : mTeamMemberList) {
                                    System.out.println(temp.isSelected() + "  ::  " + temp.getmGroupName());
                                    if (temp.isSelected()) {
                                        mTempTeamMemberList = temp;
                                        break;
                                    }
                                }
                            }
                            addMoreIntent = new Intent();
                            addMoreIntent.putExtra(SELECTED_LIST, mTempTeamMemberList);
                            addMoreIntent.putExtra(ENTITY_TYPE, EntityType.TEAM_MEMBER);
                            // Only the TEAM_MEMBER result passes the message object back, so the
                            // caller gets the same one that went with the member request.
                            addMoreIntent.putExtra("SendHtmlMessage", mSendHtmlMessage);
                            setResult(101, addMoreIntent);
                            finish();
                            break;
                    }

                }
            });
            mMainTeamLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only isCancelShowing is checked here, not mIsMainList; the position indexes
                    // mMessageUserList, whose first server entry GetMainList removes.
                    if(!isCancelShowing) {
                        isFromMainCall = false;
                        getApicall(mMessageUserList.get(position).getmGroupName(), mMessageUserList.get(position).getmGrouptype());
                    }
                }
            });

            mMainLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Drill-down works only from the main list and only while no drilled-into list
                    // has blocked row clicks through setSelectorForCancelBtn.
                    if(!isCancelShowing && mIsMainList) {
                        isFromMainCall = false;
                        getApicall(mMessageUserList.get(position).getmGroupName(), mMessageUserList.get(position).getmGrouptype());
                    }
                }
            });

        }
    }

    /**
     * Loads the main category list. onPreExecute runs on the calling thread during execute(), so
     * its flag changes take effect before execute() returns; the rest call runs in the background
     * and the list is bound on the UI thread.
     */
    class GetMainList extends AsyncTask<Integer, String, BellaTor[]> {
        private LoginActivity.DimProgressDialog dialog;
        private String password;
        private Exception mError;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mIsMainList = true;
            // Setting this during execute() is why onBackPressed must read isFromMainCall before
            // calling backbuttonPressed.
            isFromMainCall = true;
            viewHolder.mSelectTeamRl.setVisibility(View.GONE);
        }

        @Override
        protected BellaTor[] doInBackground(Integer... param) {
            BellaTor[] mMainList = null;
            try {
                application = (S2SApplication) getApplication();

                mMainList = application.getRestService().getBellaTor();


            } catch (IOException e) {
                // failures leave the list empty
                mError = e;
            } catch (S2SException e) {
                // failures leave the list empty
                mError = e;
            }
            return mMainList;
        }

        @Override
        protected void onPostExecute(BellaTor[] result) {
            super.onPostExecute(result);
            // An IOException or S2SException is shown as a long toast with the exception text; on
            // failure the current list is left unchanged.
            if (result == null && mError != null) {
                Toast.makeText(mContext, mError.toString(), Toast.LENGTH_LONG).show();
            }

            if (result != null) {
                // Passing false clears isCancelShowing, so rows become clickable again and the
                // subtitle resets to the generic text.
                setSelectorForCancelBtn(false);
                viewHolder.mMainLv.setVisibility(View.VISIBLE);
                viewHolder.mMainTeamLv.setVisibility(View.GONE);
                // Clearing the old adapter before setting the new one makes the view drop the
                // previous category's rows.
                viewHolder.mMainLv.setAdapter(null);
                mAdapter = new InstanceMemberAdapter<BellaTor>(mContext, EntityType.MAIN_LIST, mParticipiantList);
                viewHolder.mMainLv.setAdapter(mAdapter);
                mMessageUserList = new ArrayList<BellaTor>(Arrays.asList(result));

                // The first entry the server returns is never shown, so row position n in the view
                // is entry n + 1 of the server array.
                mMessageUserList.remove(0);

                mAdapter.setList(mMessageUserList);
            }
        }
    }

    /**
     * Loads one category of rows, chosen by mRequestType, with the first string parameter as the
     * request key. The type parameter is only a cast target: doInBackground casts each rest result
     * to T without checks, and onPostExecute casts it back to the concrete array or IMTeam. A
     * mismatch between T and mRequestType therefore fails at runtime, not at compile time.
     */
    class DataLoadTask<T> extends AsyncTask<String, String, T> {

        private LoginActivity.DimProgressDialog dialog;
        private String password;
        private EntityType mRequestType;

        public DataLoadTask(EntityType request) {
            mRequestType = request;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected T doInBackground(String... param) {
            T result = null;
            try {
                application = (S2SApplication) getApplication();

                // Each case returns straight from the try block, so result stays null only when a
                // rest call throws.
                switch (mRequestType) {

                    case TEAM_MEMBER:
                        // Builds the team string from mHomeTeamId, uses param[0] as the second
                        // argument, and passes the current message object.
                        return (T) application.getRestService().getTeamMember(mHomeTeamId + "", param[0], mSendHtmlMessage);
                    case MEMBER_GROUP:
                        return (T) application.getRestService().getGroupMember(param[0]);

                    case SECTION_IN_ORGANIZATION:
                        return (T) application.getRestService().getDepartmentList(param[0]);

                    case OWN_CREATED_GROUP:
                        return (T) application.getRestService().getOwnCreateGroup(param[0]);

                    case INDIVIDUAL:
                        return (T) application.getRestService().getIndividualMemberList(param[0], null);

                    case TEAM_GROUP:
                        return (T) application.getRestService().getTeamGroup(param[0]);
                }

            } catch (IOException e) {
                // failures leave the result null
            } catch (S2SException e) {
                // failures leave the result null
            }
            // A failed request returns null, and onPostExecute then changes nothing and shows no
            // error, unlike GetMainList.
            return result;
        }

        @Override
        protected void onPostExecute(T result) {
            super.onPostExecute(result);

            // For most types an empty array is also ignored, so the previous list stays on screen.
            if (result != null) {
                switch (mRequestType) {

                    case TEAM_MEMBER:
                        IMTeamMemberList[] imTeamMemberList = (IMTeamMemberList[]) result;
                        if (Arrays.asList(imTeamMemberList).size() > 0) {
                            viewHolder.mSelectTeamRl.setVisibility(View.GONE);

                            // When the list was reached by drilling from the main list,
                            // isFromMainCall is false, so the subtitle shows the category name and
                            // row clicks are blocked; for a list opened directly the generic
                            // subtitle stays.
                            setSelectorForCancelBtn(!isFromMainCall);
                            viewHolder.mMainLv.setAdapter(null);
                            mTeamMemberAdapter = new InstanceMemberAdapter<IMTeamMemberList>(mContext, EntityType.TEAM_MEMBER, mParticipiantList);
                            viewHolder.mMainLv.setAdapter(mTeamMemberAdapter);
                            ArrayList<IMTeamMemberList> temp = new ArrayList<IMTeamMemberList>(Arrays.asList(imTeamMemberList));
                            mTeamMemberList.clear();
                            for (IMTeamMemberList temps : temp) {
                                // Rows matching mSubgroupName, ignoring case, start out selected;
                                // for example, with "Coaches" passed as sub_group_name, a group
                                // named "COACHES" is pre-checked.
                                if (temps.getmGroupName().equalsIgnoreCase(mSubgroupName)) {
                                    temps.setSelected(true);
                                }
                                mTeamMemberList.add(temps);
                            }
                            mTeamMemberAdapter.setList(mTeamMemberList);
                        }
                        break;

                    case MEMBER_GROUP:
                        BellaTor[] bellaTor = (BellaTor[]) result;
                        if (bellaTor != null) {
                            viewHolder.mSelectTeamRl.setVisibility(View.GONE);
                            viewHolder.mMainLv.setVisibility(View.VISIBLE);
                            viewHolder.mMainTeamLv.setVisibility(View.GONE);
                            setSelectorForCancelBtn(!isFromMainCall);
                            viewHolder.mMainLv.setAdapter(null);
                            mAdapter = new InstanceMemberAdapter<BellaTor>(mContext, EntityType.MEMBER_GROUP, mParticipiantList);
                            viewHolder.mMainLv.setAdapter(mAdapter);
                            mMessageUserList = new ArrayList<BellaTor>(Arrays.asList(bellaTor));
                            ArrayList<BellaTor> temp = new ArrayList<BellaTor>(Arrays.asList(bellaTor));
                            // temp and mMessageUserList are separate ArrayLists holding the same
                            // element objects, so marking an element in temp also marks it in the
                            // list the adapter shows.
                            for (BellaTor temps : temp) {
                                if (temps.getmGroupName().equalsIgnoreCase(mSubgroupName)) {
                                    temps.setSelected(true);
                                }
                            }
                            mAdapter.setList(mMessageUserList);
                        }
                        break;

                    case SECTION_IN_ORGANIZATION:
                        viewHolder.mMainLv.setVisibility(View.VISIBLE);
                        viewHolder.mMainTeamLv.setVisibility(View.GONE);
                        DepartmentInOrgnizationMainGroupList[] imDeptList = (DepartmentInOrgnizationMainGroupList[]) result;
                        if (Arrays.asList(imDeptList).size() > 0) {
                            viewHolder.mSelectTeamRl.setVisibility(View.GONE);
                            viewHolder.mFilter.setVisibility(View.GONE);
                            setSelectorForCancelBtn(!isFromMainCall);
                            viewHolder.mMainLv.setAdapter(null);
                            mDepartmentMembarAdapter = new InstanceMemberAdapter<DepartmentInOrgnizationMainGroupList>(mContext, EntityType.SECTION_IN_ORGANIZATION, mParticipiantList);
                            viewHolder.mMainLv.setAdapter(mDepartmentMembarAdapter);
                            // The same two-lists-over-the-same-objects pattern as member groups,
                            // but matching on getmName rather than group name.
                            mDepartmentMemberList = new ArrayList<DepartmentInOrgnizationMainGroupList>(Arrays.asList(imDeptList));
                            ArrayList<DepartmentInOrgnizationMainGroupList> temp = new ArrayList<DepartmentInOrgnizationMainGroupList>(Arrays.asList(imDeptList));
                            for (DepartmentInOrgnizationMainGroupList temps : temp) {
                                if (temps.getmName().equalsIgnoreCase(mSubgroupName)) {
                                    temps.setSelected(true);
                                }
                            }

                            mDepartmentMembarAdapter.setList(mDepartmentMemberList);
                        }
                        break;

                    case OWN_CREATED_GROUP:

                        viewHolder.mMainLv.setVisibility(View.VISIBLE);
                        viewHolder.mMainTeamLv.setVisibility(View.GONE);
                        IMOwnCreatedGroupList[] imOwnCreatedGroupList = (IMOwnCreatedGroupList[]) result;
                        if (Arrays.asList(imOwnCreatedGroupList).size() > 0) {
                            viewHolder.mSelectTeamRl.setVisibility(View.GONE);
                            setSelectorForCancelBtn(!isFromMainCall);
                            viewHolder.mMainLv.setAdapter(null);
                            mOwnCreatedGroupAdapter = new InstanceMemberAdapter<IMOwnCreatedGroupList>(mContext, EntityType.OWN_CREATED_GROUP, mParticipiantList);
                            viewHolder.mMainLv.setAdapter(mOwnCreatedGroupAdapter);
                            // Own-created groups and individuals are not preselected from
                            // mSubgroupName.
                            mOwnCreatedGroup = new ArrayList<IMOwnCreatedGroupList>(Arrays.asList(imOwnCreatedGroupList));

                            mOwnCreatedGroupAdapter.setList(mOwnCreatedGroup);
                        }
                        break;

                    case INDIVIDUAL:

                        viewHolder.mMainLv.setVisibility(View.VISIBLE);
                        viewHolder.mMainTeamLv.setVisibility(View.GONE);
                        IMIndividualMemberList[] imIndividualMemberList = (IMIndividualMemberList[]) result;
                        if (Arrays.asList(imIndividualMemberList).size() > 0) {

                            viewHolder.mSelectTeamRl.setVisibility(View.GONE);
                            viewHolder.mFilter.setVisibility(View.GONE);
                            setSelectorForCancelBtn(!isFromMainCall);
                            viewHolder.mMainLv.setAdapter(null);
                            mIndividualMemberAdapter = new InstanceMemberAdapter<IMIndividualMemberList>(mContext, EntityType.INDIVIDUAL, mParticipiantList);
                            viewHolder.mMainLv.setAdapter(mIndividualMemberAdapter);
                            mIndividualList = new ArrayList<IMIndividualMemberList>(Arrays.asList(imIndividualMemberList));

                            mIndividualMemberAdapter.setList(mIndividualList);
                        }
                        break;

                    // The one case whose result is a single IMTeam rather than an array; it holds
                    // both the user's teams and all teams.
                    case TEAM_GROUP:
                        IMTeam imTeamGroupList = (IMTeam) result;
                        if (imTeamGroupList != null) {
                            viewHolder.mSelectTeamRl.setVisibility(View.GONE);
                            viewHolder.mMainLv.setVisibility(View.VISIBLE);
                            viewHolder.mMainTeamLv.setVisibility(View.GONE);
                            setSelectorForCancelBtn(!isFromMainCall);
                            // This clears mMainTeamLv, but the new adapter goes onto mMainLv,
                            // which setAdapter replaces by itself.
                            viewHolder.mMainTeamLv.setAdapter(null);
                            mTeamGroupAdapter = new InstanceMemberAdapter<IMTeamGroupList>(mContext, EntityType.TEAM_GROUP, mParticipiantList);
                            mAllTeamGroupAdapter = new InstanceMemberAdapter<IMTeamGroupList>(mContext, EntityType.TEAM_GROUP, mParticipiantList);
                            viewHolder.mMainLv.setAdapter(mTeamGroupAdapter);
                            mTeamGroupList = new ArrayList<>(Arrays.asList(imTeamGroupList.getmMyTeams()));
                            mAllTeamGroupList = new ArrayList<>(Arrays.asList(imTeamGroupList.getmAllTeams()));
                            // All teams are shown, matching the list the select button searches.
                            mTeamGroupAdapter.setList(mAllTeamGroupList);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Keeps isCancelShowing and the header in step. true shows mSubTitleName and clears the cancel
     * button's text; false shows the generic select-recipients title, and the cancel text stays as
     * it was.
     */
    private void setSelectorForCancelBtn(boolean isShow){
         isCancelShowing = isShow ;
        if (isShow){
            viewHolder.mSubTittle.setText(mSubTitleName);
            viewHolder.mCancelTv.setText("");
        }else {
            viewHolder.mSubTittle.setText(mContext.getResources().getString(R.string.select_recipients));
        }
    }

    @Override
    public void onBackPressed() {
        // The flag is captured first because backbuttonPressed may start GetMainList, whose
        // onPreExecute sets isFromMainCall to true at once; reading it afterwards would close the
        // screen on the same press that only stepped back a list.
        boolean wasFromMainCall = isFromMainCall;
        backbuttonPressed();
        // The default back handling runs only when the list was opened directly, the same case in
        // which backbuttonPressed has already called finish.
        if (wasFromMainCall) {
            super.onBackPressed();
        }
    }
}
