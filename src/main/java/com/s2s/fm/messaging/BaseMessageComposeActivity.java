/*
 * Shared state and helpers for the message compose screens, which extend this abstract
 * MediaPickerActivity. getIntentData reads the launch extras to set the recipient context. For
 * list and team contexts it then opens MemberSelectActivity for a result under ADD_PARTICIPANTS;
 * for a single user it only stores that user. The other helpers turn a file path into its
 * extension, let the user pick a quota source from a dialog, load avatar images, and map recipient
 * entities to API path segments. mContext must be set before getIntentData runs, because the
 * picker intents are built from it.
 */
package com.s2s.fm.messaging;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.adapter.MessageAdapter;
import com.s2s.fm.entity.IMTeamMemberList;
import com.s2s.fm.entity.MessageEntity;
import com.s2s.fm.entity.QoutaTeamList;
import com.s2s.fm.entity.messages.GameType;
import com.s2s.fm.entity.messages.GroupType;
import com.s2s.fm.entity.messages.MessageType;
import com.s2s.fm.entity.messages.RecipPair;
import com.s2s.fm.entity.messages.SendHtmlMessage;
import com.s2s.fm.entity.messaging.MessageRecipientsEntity;
import com.s2s.fm.messaging.request.SendMessageRequest;
import com.s2s.fm.ui.SettingsManager;
import com.s2s.fm.utility.util.MediaPickerActivity;
import com.squareup.picasso.Picasso;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public abstract class BaseMessageComposeActivity extends MediaPickerActivity {

    /**
     * Static, so one value is shared by every instance of this class and its subclasses for the
     * life of the process, not reset per activity.
     */
    static boolean isSameTeam = false;

    static final int ADD_BOTTOM = 2;
    static final int ADD_FRONT = 1;
    int mCurrPageNew = 0;
    int mCurrPageNo = 0;
    static final int DEFAULT_ITEMS_COUNT = 10;
    /**
     * Request codes for startActivityForResult; they must stay distinct so a result handler can
     * tell a participant pick from a file pick.
     */
    static final int ADD_PARTICIPANTS = 101;
    static final int ADD_FILE_WITH_COMMENT = 102;
    /**
     * Extra keys; SELECTED_MESSAGE_TYPE, EXTRA_GROUP_TYPE, EXTRA_GAME_TYPE and TEAM_ID are both
     * read from the launch intent and forwarded to MemberSelectActivity under the same names.
     */
    public static final String SELECTED_USER = "to_user";
    public static final String SELECTED_MESSAGE_TYPE = "to_message";
    public static final String EXTRA_GROUP_TYPE = "extra_group_type";
    public static final String EXTRA_GAME_TYPE = "extra_game_type";
    public static final String TEAM_ID = "mteam_id";
    public static final String TEAM_NAME = "mteam_name";


    public ImageView mSendMessageIB;
    ImageButton mAttachIB, mBackBtn;
    ImageView mAddImg;
    public EditText mMessageBodyEt;
    ListView mMessageLV;
    SwipeRefreshLayout mSwipeRefreshWidget;
    RelativeLayout mSingleUserView, mTopRl;
    TextView mTitleTv, mPlayerRole, mCoachRole;
    TextView mQuotaTv;
    /**
     * Current recipient selection, sent to the member picker as the "selection_type" extra in the
     * MAIN_LIST case.
     */
    ArrayList<MessageRecipientsEntity> mParticipiantList = new ArrayList<>();
    ArrayList<MessageRecipientsEntity> mParticipiantTempList = new ArrayList<MessageRecipientsEntity>();
    ArrayList<String> mMemberId;
    List<MessageEntity> mMessageList = new ArrayList<>();
    List<MessageEntity> mTempMessageList;
    String[] attachmentOption = new String[]{"Select image from camera", "Select other"};

    Context mContext;
    TagAdapter mTagAdapter;
    MessageAdapter mMessageAdapter;
    MessageType type;
    String[] groups;
    MessageEntity mSelectedUser;
    boolean isMoreItem = false;
    protected boolean isLoading = false;
    MemberTypeSelectionManager.Activity_Type mActivity_type;
    GroupType groupType;
    GameType gameType;
    int to_member = 1, to_parent = 0, eventId = 0;
    String mLink = "http://www.google.com", source, mSendMessage = "testingYT",
            mTeamNames[], mTeamIds[];
    HashSet<RecipPair> checked = new HashSet<RecipPair>();
    String[] items, recipients;
    SendHtmlMessage mSendHtmlMessage = SendHtmlMessage.DEFAULT;
    /**
     * mSessionID, mTeamName and mId keep these empty defaults unless the TEAMS_OR_GROUPS launch
     * carries a "selected_player" extra.
     */
    String mSessionID = "",mTeamName = "", mSelectedTeamId, mId = "";
    IMTeamMemberList mIMTeamMemberList;
    TextView mAvailableTv;
    ArrayList<String> mMemberGroupName = new ArrayList<>();
    HashMap<String, ArrayList<String>> map = new HashMap<>();
    int smsSendViaIndex = SettingsManager.SEND_SMS_TYPE_S2S;
    TagFlowLayout mFlowLayout;
    SettingsManager sManager;
    List<QoutaTeamList> mQuotaList = new ArrayList<>();
    String mSourceId = "";
    int return_numbers = 0;
    String mSubject;
    SendMessageRequest mSendMessageRequest;

    /**
     * Reads the launch extras and, for list and team selections, opens the member picker.
     */
    public void getIntentData() {
        // "selected_type" must be present, since switching on a null enum throws
        // NullPointerException.
        mActivity_type = (MemberTypeSelectionManager.Activity_Type) getIntent().getSerializableExtra("selected_type");
        groupType = (GroupType) getIntent().getSerializableExtra(EXTRA_GROUP_TYPE);
        gameType = (GameType) getIntent().getSerializableExtra(EXTRA_GAME_TYPE);
        mSubject = getIntent().getStringExtra("email_title");
        switch (mActivity_type) {
            case MAIN_LIST:
                // MAIN_LIST hands the current participant list to the picker so it can start from
                // the existing selection.
                Intent intent = new Intent(mContext, MemberSelectActivity.class);
                type = (MessageType) getIntent().getSerializableExtra(SELECTED_MESSAGE_TYPE);
                intent.putExtra(SELECTED_MESSAGE_TYPE, type);
                intent.putExtra("selected_type", MemberTypeSelectionManager.Activity_Type.MAIN_LIST);
                intent.putExtra("selection_type", mParticipiantList);
                startActivityForResult(intent, ADD_PARTICIPANTS);
                break;
            case TEAMS_OR_GROUPS:
                // Without a "selected_player" extra, type, mId and mIMTeamMemberList keep their
                // earlier values, so the picker receives TEAM_ID "" and possibly a null type.
                if ((IMTeamMemberList) getIntent().getSerializableExtra("selected_player") != null) {
                    type = (MessageType) getIntent().getSerializableExtra(SELECTED_MESSAGE_TYPE);
                    mIMTeamMemberList = (IMTeamMemberList) getIntent().getSerializableExtra("selected_player");
                    mSendHtmlMessage = (SendHtmlMessage) getIntent().getSerializableExtra("SendHtmlMessage");
                    // The "SendHtmlMessage" extra must be present here, because equals is called
                    // on the value read from it.
                    if (mSendHtmlMessage.equals(SendHtmlMessage.OTHER_ACTIVITY)) {
                        // Team ids are read only when team names are present, so both arrays are
                        // set together or both stay unset.
                        if (getIntent().getStringArrayExtra("team_names") != null) {
                            mTeamNames = getIntent().getStringArrayExtra("team_names");
                            mTeamIds = getIntent().getStringArrayExtra("team_ids");
                        }
                    }
                    if (getIntent().getStringExtra(TEAM_ID) != null) {
                        // A non-empty TEAM_ID wins, for example "12" stays "12"; an empty one
                        // falls back to the member list's own team id.
                        mSelectedTeamId = getIntent().getStringExtra(TEAM_ID).length() > 0 ? getIntent().getStringExtra(TEAM_ID) : mIMTeamMemberList.getmTeamId();
                    }

                    mSessionID = getIntent().getStringExtra("msession_id");
                    mTeamName = mIMTeamMemberList.getmTeamName();
                    // mId, not mSelectedTeamId, is the value forwarded to the picker as TEAM_ID
                    // below.
                    mId = mIMTeamMemberList.getmTeamId();

                }
                Intent intent1 = new Intent(mContext, MemberSelectActivity.class);
                intent1.putExtra(SELECTED_MESSAGE_TYPE, type);
                intent1.putExtra(EXTRA_GROUP_TYPE, groupType);
                intent1.putExtra(EXTRA_GAME_TYPE, gameType);
                intent1.putExtra(TEAM_ID, mId+"");
                intent1.putExtra("selected_player", mIMTeamMemberList);
                // DEFAULT opens the picker in TEAMS_OR_GROUPS mode; any other mode, OTHER_ACTIVITY
                // included, uses TEAM_MATCH_SESSION_OTHER_ACTIVITIES.
                if (mSendHtmlMessage == SendHtmlMessage.DEFAULT) {
                    intent1.putExtra("selected_type", MemberTypeSelectionManager.Activity_Type.TEAMS_OR_GROUPS);
                } else {
                    intent1.putExtra("selected_type", MemberTypeSelectionManager.Activity_Type.TEAM_MATCH_SESSION_OTHER_ACTIVITIES);
                }
                startActivityForResult(intent1, ADD_PARTICIPANTS);
                break;
            // INDIVIDUALS opens no picker; the recipient comes straight from the SELECTED_USER
            // extra.
            case INDIVIDUALS:
                mSelectedUser = (MessageEntity) getIntent().getSerializableExtra(SELECTED_USER);
                type = (MessageType) getIntent().getSerializableExtra(SELECTED_MESSAGE_TYPE);
                break;
            default:
                break;
        }
    }


    /**
     * Returns the text after the last dot, for example "photo.jpg" gives "jpg" and "a.tar.gz"
     * gives "gz"; null, empty, no dot or a dot only at index 0 (".hidden") gives "".
     */
    public String getFileExtentions(String path) {
        String result = "";
        if (path != null && path.length() > 0) {
            int last = path.lastIndexOf('.');
            if (last > 0) {
                result = path.substring(last + 1);
            }
        }
        return result;
    }


    /**
     * items and mQuotaList must match index for index, because the tapped position is used to read
     * mQuotaList. Nothing is preselected (-1), and a tap stores that entry's id as a string in
     * mSourceId and shows its team name.
     */
    public void createDialog() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle("Selection");
        builder1.setSingleChoiceItems(items, -1,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        mSourceId = mQuotaList.get(item).getId() + "";
                        mQuotaTv.setText(mQuotaList.get(item).getmTeamName());
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder1.create();
        alert.show();
    }


    /**
     * The image URL is the session's country base URL plus the images path plus the given relative
     * path; photo_small is shown until the load finishes.
     */
    public void loadBitmap(String payerImageUrl, ImageView mAvatar) {
        S2SApplication app = (S2SApplication) getApplicationContext();

        Picasso.with(this).load(app.getUserSession().getCountry().getBaseUrl() +
                app.getUserSession().getPathes().getImages() +
                payerImageUrl).placeholder(R.drawable.photo_small).into(mAvatar);
    }

    // Maps the recipient group id to its API path segment.
    public String getAPIPath(MessageRecipientsEntity item) {
        String apiPath = "";
        // Switching on a String needs a non-null id; for example "3" gives "team-responsibles",
        // and any id outside "1" to "5" gives "".
        switch (item.getmId()) {
            case "1":
                apiPath = "members";
                break;

            case "2":

                apiPath = "coaches";
                break;

            case "3":

                apiPath = "team-responsibles";

                break;

            case "4":

                apiPath = "players";

                break;

            case "5":

                apiPath = "supervisors";

                break;

            default:
                break;
        }
        return apiPath;
    }

    /**
     * Only ALL_COACH and ALL_PLAYER map to a segment; every other member type gives "", and a null
     * type throws NullPointerException.
     */
    public String getTeamAPIPath(MessageRecipientsEntity item) {
        String apiPath = "";
        switch (item.getTeamMemberType()) {
            case ALL_COACH:
                apiPath = "coaches";
                break;
            case ALL_PLAYER:
                apiPath = "players";
                break;
            default:
                break;
        }
        return apiPath;
    }

}
