/*
 * A compose screen for instant messages, e-mail and SMS that reads its launch extras to pick the
 * message type and how recipients are chosen. It either opens MemberSelectActivity at once for a
 * recipient list or, for a single user, loads that conversation page by page through GetMessages.
 * Chosen recipients live in mParticipiantList and are drawn as chips in a TagFlowLayout; group
 * entries are resolved asynchronously into member ids stored in map, with display labels in
 * mMemberGroupName. Send flattens these into the recipients and groups arrays and passes them to
 * SendMessageRequest or GetMessageNumber, chosen by return_numbers; the reply either appends to
 * the thread or closes the screen. Attachments come from the camera, the gallery or a picker into
 * mAttachmentFile. File downloads go through DownloadManager, whose completion receiver and the
 * EventBus subscription are registered in onStart and released in onStop.
 */
package com.s2s.fm.messaging;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.emoji2.widget.EmojiEditText;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.opensooq.supernova.gligar.GligarPicker;
import com.s2s.fm.AddImageInstanceMessageActivity;
import com.s2s.fm.LoginActivity;
import com.s2s.fm.MediaViewerActivityChat;
import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.adapter.MessageAdapter;
import com.s2s.fm.communication.S2SException;
import com.s2s.fm.entity.CoachRoles;
import com.s2s.fm.entity.IMIndividualMemberList;
import com.s2s.fm.entity.IMTeamMemberList;
import com.s2s.fm.entity.MessageEntity;
import com.s2s.fm.entity.MessageList;
import com.s2s.fm.entity.PlayerRoles;
import com.s2s.fm.entity.QoutaTeamList;
import com.s2s.fm.entity.SmsQuota;
import com.s2s.fm.entity.messages.GameType;
import com.s2s.fm.entity.messages.GroupType;
import com.s2s.fm.entity.messages.MessageType;
import com.s2s.fm.entity.messages.RecipPair;
import com.s2s.fm.entity.messages.SendHtmlMessage;
import com.s2s.fm.entity.messages.SendToType;
import com.s2s.fm.entity.messaging.MessageRecipientsEntity;
import com.s2s.fm.executor.GetSMSQuotaExecutor;
import com.s2s.fm.instantmessaging.DownloadExecutor;
import com.s2s.fm.instantmessaging.DownloadURLlistner;
import com.s2s.fm.instantmessaging.DownloaderService;
import com.s2s.fm.instantmessaging.MessageEvent;
import com.s2s.fm.listner.GetSmsQuotaListner;
import com.s2s.fm.listner.ResponseListner;
import com.s2s.fm.messaging.request.GetMemberIdRequest;
import com.s2s.fm.messaging.request.GetMessageNumber;
import com.s2s.fm.messaging.request.SendMessageRequest;
import com.s2s.fm.net.content.FileBody;
import com.s2s.fm.ui.RecipientChangeListener;
import com.s2s.fm.ui.SettingsManager;
import com.s2s.fm.ui.UIUtils;
import com.s2s.fm.ui.photo.PhotoChooserHelper;
import com.s2s.fm.utility.BaseActivity;
import com.s2s.fm.utility.FileOpen;
import com.squareup.picasso.Picasso;
import com.vanniktech.emoji.EmojiPopup;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class MailComposeActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, RecipientChangeListener {
    /**
     * Class.toString yields the class name prefixed with "class ", so this tag carries that
     * prefix.
     */
    private String TAG = MailComposeActivity.class.toString();
    /**
     * These public keys equal literals that getIntentData reads directly ("to_message", "to_user",
     * "mteam_id"), so a caller may use the constant or the literal interchangeably.
     */
    public static final String SELECTED_MESSAGE_TYPE = "to_message";
    public static final String SELECTED_USER = "to_user";
    public static final String TEAM_ID = "mteam_id";
    public static final String TEAM_NAME = "mteam_name";
    /**
     * Only this code reaches the gallery branch of onRequestPermissionsResult; a grant there opens
     * the picker with REQ_CODE_GALLERY.
     */
    private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 200;
    /**
     * Used by requestPermission for the storage pair; onRequestPermissionsResult sends this code
     * to the default branch, so after a grant the user must start the download again.
     */
    private static final int PERMISSION_REQUEST_CODE = 201;
    private MessageType type;
    private SwipeRefreshLayout mSwipeRefreshWidget;
    private ImageButton mBackBtn;
    private RelativeLayout mTopRl,mSingleUserView;
    private TagFlowLayout mFlowLayout;
    private TagAdapter mTagAdapter;
    private TextView mTitleTv,mPlayerRole,mCoachRole;
    private RelativeLayout rootView;
    private SettingsManager sManager;
    private EmojiPopup emojiPopup;
    private ImageView emojiButton;

    /**
     * mCurrPageNew is the offset passed to GetMessages and is updated from each reply; mCurrPageNo
     * is only incremented by onRefresh and is never sent.
     */
    private int mCurrPageNew = 0, mCurrPageNo = 0;
    /**
     * Page size for the first history load and each pull-to-refresh; the new-message event fetches
     * just one message instead.
     */
    private static final int DEFAULT_ITEMS_COUNT = 10;
    /**
     * groups and recipients are rebuilt on every send from the chips or from map; items supplies
     * the choices shown by createDialog.
     */
    private String[] items, groups, recipients;
    private MessageEntity mSelectedUser;
    /**
     * The live chip list: the tag adapter reads it by reference, close buttons remove from it, and
     * when it becomes empty the screen finishes.
     */
    private ArrayList<MessageRecipientsEntity> mParticipiantList = new ArrayList<>();
    /**
     * Holds the selection returned by MemberSelectActivity before it is merged into
     * mParticipiantList and resolved by getMemberIds.
     */
    private ArrayList<MessageRecipientsEntity> mParticipiantTempList = new ArrayList<>();

    private MemberTypeSelectionManager.Activity_Type mActivity_type;
    /**
     * The thread in display order, oldest first; addMessage rebuilds it and hands it to the
     * adapter.
     */
    private List<MessageEntity> mMessageList = new ArrayList<>();
    private List<MessageEntity> mTempMessageList;
    public EmojiEditText mMessageBodyEt;
    public Button mSendMessageIB;
    private ImageView mAddImg, mAttachment;
    private ListView mMessageLV;
    private MessageAdapter mMessageAdapter;
    ImageButton mAttachIB;
    private boolean isMoreItem = false;
    private static boolean isSameTeam;
    /**
     * Set by onRefresh and cleared at the end of GetMessages.onPostExecute, so only one refresh
     * runs at a time; while it is set addMessage does not jump to the last row.
     */
    protected boolean isLoading = false;

    public static final int ADD_PARTICIPANTS = 101;
    public static final int ADD_FILE_WITH_COMMENT = 102;

    /**
     * Direction codes passed as the third GetMessages argument: ADD_FRONT places a page before the
     * current thread, ADD_BOTTOM after it.
     */
    private static final int ADD_FRONT = 1;
    private static final int ADD_BOTTOM = 2;

    private GroupType groupType;
    private GameType gameType;

    private Context mContext;
    private SendMessageRequest mSendMessageRequest;
    /**
     * Flags sent with each message, 1 for on and 0 for off; they are refreshed from the member and
     * parent checkboxes at send time except for instant messages, which keep these defaults.
     */
    private int to_member = 1, to_parent = 0;
    /**
     * Filled only for OTHER_ACTIVITY launches; onActivityResult uses them once to expand a single
     * returned selection into one entry per team and then sets mTeamIds to null.
     */
    private String[] mTeamNames, mTeamIds;
    private String mSelectedTeamId;
    /**
     * Parsed from mSelectedTeamId in getIntentData and sent with every request; it stays 0 when no
     * team id was given.
     */
    private int eventId = 0;
    private IMTeamMemberList mIMTeamMemberList;
    private String mLink = "http://www.google.com", mSendMessage = "testingYT";
    /**
     * Recipient pairs from the launch extra or from onRecipientChanged; a missing extra leaves an
     * empty set rather than null.
     */
    private HashSet<RecipPair> checked = new HashSet<>();
    private SendHtmlMessage mSendHtmlMessage = SendHtmlMessage.DEFAULT;
    private String mSessionID = "", mTeamName = "", mId = "";
    private ArrayList<String> mMemberGroupName = new ArrayList<>();
    /**
     * Maps "id_name" chip keys to the member ids resolved for that chip; getMemberIds creates each
     * entry, getMemberId fills it when the server replies, and send concatenates every entry into
     * recipients.
     */
    private HashMap<String, ArrayList<String>> map = new HashMap<>();
    private File mAttachmentFile;
    private ViewHolder vhMember, vhParent, vhNavtiveSMS;
    /**
     * Defaults to the native route until onCreate reads the saved setting for SMS.
     */
    private int smsSendViaIndex = SettingsManager.SEND_SMS_TYPE_NATIVE;
    private List<QoutaTeamList> mQuotaList = new ArrayList<>();
    /**
     * source is the SMS quota source id set by mListner and sent with each message; mSourceId is
     * set only by createDialog; mSubject comes from the "email_title" extra.
     */
    private String source, mSourceId = "",mSubject;
    /**
     * 0 sends through SendMessageRequest, any other value through GetMessageNumber;
     * handleSmsViaIndex is what sets it to 1.
     */
    private int return_numbers = 0;
    private boolean isNativeSMSSend = false;
    public static final String EXTRA_GROUP_TYPE = "extra_group_type";
    public static final String EXTRA_GAME_TYPE = "extra_game_type";
    /**
     * Rebuilds mQuotaList from a quota reply. The own team is listed first and becomes source only
     * when its quota is above 0; otherwise source is the first other team. All other teams are
     * then appended. Example: own quota 0 and teams [id 7, id 9] gives list [7, 9] and source "7";
     * own quota 5 with id 3 gives list [3, 7, 9] and source "3". With no own quota and no teams
     * the list ends empty and source keeps its previous value.
     */
    final GetSmsQuotaListner mListner = new GetSmsQuotaListner() {
        @Override
        public void onResponse(SmsQuota mSMSQueta) {
            mQuotaList.clear();
            if (mSMSQueta.getMyTeamQuota() != null && mSMSQueta.getMyTeamQuota().getQuota() > 0) {
                mQuotaList.add(new QoutaTeamList(mSMSQueta.getMyTeamQuota().getQuota(), mSMSQueta.getMyTeamQuota().getId(), mSMSQueta.getMyTeamQuota().getName()));
                source ="" + mSMSQueta.getMyTeamQuota().getId();
            }
            else if (mSMSQueta.getmTeams() != null && mSMSQueta.getmTeams().length > 0) {
                source = mSMSQueta.getmTeams()[0].getId()+"";
            }
            if (mSMSQueta.getmTeams() != null && mSMSQueta.getmTeams().length>0) {
                mQuotaList.addAll(Arrays.asList(mSMSQueta.getmTeams()));

            }
        }
    };
    /**
     * Set to true before a file-with-comment send so its reply appends the sent message to the
     * thread.
     */
    boolean mIsFromOneToOne = false;
    int numberOfapiCount = 0;
    /**
     * State for the tapped download: the built URL, the extension that chooses the viewer in
     * onDownloadEnd, and the target file name.
     */
    private String mDownloadUrl, mFilePathExtn, mDownloadFileName = "temp.jpg";
    boolean mSelfFileDownload = false;
    private boolean isAlreadyDataDownload = false;
    /**
     * Called by MessageAdapter when a file in the thread is tapped. It keeps the extension and the
     * self flag for later progress and viewer calls, then builds the download address from the
     * schema and host string resources, the download_imessage_file path, the file id and the
     * current session token.
     */
    private DownloadURLlistner mDownloadURLlistner = new DownloadURLlistner() {

        @Override
        public void downloadCLickListner(String mURL, boolean mSelf, String mFileName, String mFilePath) {
            mFilePathExtn = getFileExtentions(mFilePath);
            mSelfFileDownload = mSelf;
            S2SApplication application = (S2SApplication) getApplication();
            mDownloadFileName = mFileName;
            String sheme = mContext.getString(R.string.server_schema);
            String host = mContext.getString(R.string.server_host);
            mDownloadUrl = sheme + "://" + host + "/ws/messages/download_imessage_file?imessage_file_id="+mURL+"&session_key="+ application.getUserSession().getToken();
            // From Android 6 storage access is a runtime grant; without it this only asks, and the
            // download is not queued on this tap.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!checkPermission()) {
                    requestPermission();
                } else {
                    downloadByDownloadManager(mDownloadUrl, mDownloadFileName);
                }
            } else {
                downloadByDownloadManager(mDownloadUrl, mDownloadFileName);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        getIntentData();
        setContentView(R.layout.mail_box_activity);
        initView();
        setVisiblity();
        // The member/parent row exists for e-mail and SMS only; the extras override the unchecked
        // state initViews leaves, defaulting to members on and parents off.
        if (type != MessageType.INSTANCE_MESSAGES) {
            initViews();
            checked = (HashSet<RecipPair>) getIntent().getSerializableExtra("extra_checked");
            if (checked == null) {
                checked = new HashSet<>();
            }
            vhMember.getCheckBox().setChecked(getIntent().getBooleanExtra("extra_checked_members", true));
            vhParent.getCheckBox().setChecked(getIntent().getBooleanExtra("extra_checked_parents", false));
            // SMS also needs quota data, the native composer row and the saved send route, and
            // handleSmsViaIndex must run after initSMSViews because it uses vhNavtiveSMS.
            if (type == MessageType.SMS) {
                S2SApplication application = (S2SApplication) getApplication();
                // mListner is handed over here, and it is where the quota reply fills mQuotaList
                // and source.
                GetSMSQuotaExecutor mGetSMSQuotaExecutor = new GetSMSQuotaExecutor(this, mListner, application);
                initSMSViews();
                sManager = new SettingsManager(this);
                smsSendViaIndex = sManager.getSMSViaIndex();
                handleSmsViaIndex();
            }
        } else {
            // Instant messages hide the recipient-type row, so vhMember and vhParent stay null for
            // them.
            findViewById(R.id.parent_ll).setVisibility(View.GONE);
        }
        // The adapter gets mDownloadURLlistner so file taps in the thread reach the download path.
        mMessageAdapter = new MessageAdapter(mContext, mDownloadURLlistner);
        mMessageLV.setAdapter(mMessageAdapter);
        mAddImg.setOnClickListener(this);
        mAttachIB.setOnClickListener(this);
        mSendMessageIB.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
    }

    /**
     * Binds all views and sets the title from type; SMS also hides the attach button, and a null
     * type leaves the layout's title untouched.
     */
    private void initView() {
        mSwipeRefreshWidget = findViewById(R.id.swipe_refresh_widget);
        mSwipeRefreshWidget.setOnRefreshListener(this);
        mBackBtn = (ImageButton) findViewById(R.id.btn_back);
        mTopRl = (RelativeLayout) findViewById(R.id.relativeLayout2);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mSingleUserView = (RelativeLayout) findViewById(R.id.single_user_rl);
        mFlowLayout = findViewById(R.id.id_flowlayout);
        mAddImg = (ImageView) findViewById(R.id.add_im);
        mAttachment = (ImageView) findViewById(R.id.attachment);
        mMessageBodyEt = findViewById(R.id.message_et);
        mMessageLV = (ListView) findViewById(R.id.message_lv);
        mCoachRole = findViewById(R.id.recent_msg_tv);
        mPlayerRole = findViewById(R.id.player_role_tv);
        mAttachIB = (ImageButton) findViewById(R.id.attach_ib);
        emojiButton  = findViewById(R.id.main_activity_emoji);
        mSendMessageIB = (Button) findViewById(R.id.go_ib);
        emojiButton.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.SRC_IN);
        rootView = findViewById(R.id.main_rl);
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //If the emoji popup is dismissed, show it
                if (emojiPopup != null) {
                    emojiPopup.toggle();
                }
            }
        });
        if(type != null) {
            switch (type) {
                case INSTANCE_MESSAGES:
                    mTitleTv.setText(mContext.getResources().getString(R.string.instant_message));
                    break;
                case EMAIL:
                    mTitleTv.setText(mContext.getResources().getString(R.string.email));
                    break;
                case SMS:
                    mAttachIB.setVisibility(View.GONE);
                    mTitleTv.setText(mContext.getResources().getString(R.string.sms));
                    break;
            }
        }
    }
    /**
     * Index 1 checks the native composer box and sets return_numbers to 1, which routes sends
     * through GetMessageNumber. Index 0 unchecks the box but leaves return_numbers unchanged, and
     * other values change nothing. smsSendViaIndex is the SMS route chosen in the settings.
     */
    private void handleSmsViaIndex() {
        switch (smsSendViaIndex) {
            case SettingsManager.SEND_SMS_TYPE_S2S:
                vhNavtiveSMS.getCheckBox().setChecked(false);
                isNativeSMSSend = false;
                break;
            case SettingsManager.SEND_SMS_TYPE_NATIVE:
                vhNavtiveSMS.getCheckBox().setChecked(true);
                isNativeSMSSend = true;
                return_numbers = 1;
                break;
        }
    }
    /**
     * Both branches show the chip row and hide the single-user header; only INDIVIDUALS also
     * starts the first history page at offset mCurrPageNew, which is 0 here.
     */
    private void setVisiblity() {
        if (mActivity_type != MemberTypeSelectionManager.Activity_Type.INDIVIDUALS) {
            mSingleUserView.setVisibility(View.GONE);
            mFlowLayout.setVisibility(View.VISIBLE);
        } else if (mActivity_type == MemberTypeSelectionManager.Activity_Type.INDIVIDUALS) {
            new GetMessages().execute(mCurrPageNew, DEFAULT_ITEMS_COUNT, ADD_FRONT);
            mSingleUserView.setVisibility(View.GONE);
            mFlowLayout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Shows the member/parent row and wraps both rows in ViewHolders with the member box
     * unchecked; onRecipientChanged calls it again, which resets that box.
     */
    private void initViews() {
            findViewById(R.id.parent_ll).setVisibility(View.VISIBLE);
            vhMember = new ViewHolder(findViewById(R.id.members));
            vhParent = new ViewHolder(findViewById(R.id.parents));
            vhMember.getCheckBox().setChecked(false);
            vhMember.getTextView().setText(R.string.members);
            vhParent.getTextView().setText(R.string.parents);
    }
    /**
     * Shows the SMS row and wraps its checkbox as the native composer choice read by
     * handleSmsViaIndex.
     */
    private void initSMSViews() {
        findViewById(R.id.sms_rl).setVisibility(View.VISIBLE);
        vhNavtiveSMS = new ViewHolder(findViewById(R.id.native_use));
        vhNavtiveSMS.getTextView().setText(R.string.native_composer);
    }
    /**
     * The intent must carry "selected_type", since switching on a null enum throws
     * NullPointerException. MAIN_LIST opens the member picker at once with an empty selection,
     * INDIVIDUALS only keeps the user for the history load, and TEAMS_OR_GROUPS reads team data
     * and opens the picker in team mode. Other types leave type null.
     */
    private void getIntentData() {
        mActivity_type = (MemberTypeSelectionManager.Activity_Type) getIntent().getSerializableExtra("selected_type");
        groupType = (GroupType) getIntent().getSerializableExtra(EXTRA_GROUP_TYPE);
        gameType = (GameType) getIntent().getSerializableExtra(EXTRA_GAME_TYPE);
        mSubject = getIntent().getStringExtra("email_title");
        switch (mActivity_type) {
            case MAIN_LIST:
                Intent intent = new Intent(mContext, MemberSelectActivity.class);
                type = (MessageType) getIntent().getSerializableExtra("to_message");
                intent.putExtra("to_message", type);
                intent.putExtra("selected_type", MemberTypeSelectionManager.Activity_Type.MAIN_LIST);
                intent.putExtra("selection_type", mParticipiantList);
                startActivityForResult(intent, ADD_PARTICIPANTS);
                break;
            case INDIVIDUALS:
                mSelectedUser = (MessageEntity) getIntent().getSerializableExtra(SELECTED_USER);
                type = (MessageType) getIntent().getSerializableExtra("to_message");
                break;
            case TEAMS_OR_GROUPS:
                IMTeamMemberList mIMTeamMemberList_temp =(IMTeamMemberList) getIntent().getSerializableExtra("selected_player");
                if (mIMTeamMemberList_temp != null) {
                    type = (MessageType) getIntent().getSerializableExtra("to_message");
                    mIMTeamMemberList = mIMTeamMemberList_temp;
                    mSendHtmlMessage = (SendHtmlMessage) getIntent().getSerializableExtra("SendHtmlMessage");
                    // This branch needs a "SendHtmlMessage" extra, because equals is called on it.
                    if (mSendHtmlMessage.equals( SendHtmlMessage.OTHER_ACTIVITY) && getIntent().getStringArrayExtra("team_names") != null){
                        mTeamNames = getIntent().getStringArrayExtra("team_names");
                        mTeamIds = getIntent().getStringArrayExtra("team_ids");
                    }
                    if (getIntent().getStringExtra("mteam_id") != null) {
                        // An empty "mteam_id" falls back to the team list's own id; a missing
                        // extra leaves mSelectedTeamId null.
                        mSelectedTeamId = getIntent().getStringExtra("mteam_id").length() > 0 ? getIntent().getStringExtra("mteam_id") : mIMTeamMemberList.getmTeamId();
                    }
                    mSessionID = getIntent().getStringExtra("msession_id");
                    mTeamName = mIMTeamMemberList.getmTeamName();
                    mId = mIMTeamMemberList.getmTeamId();

                }
                // Example: "42" gives eventId 42; a null id gives 0, and a non-numeric id throws
                // NumberFormatException.
                eventId = mSelectedTeamId != null ? Integer.parseInt(mSelectedTeamId) : 0;
                Intent intent_child = new Intent(mContext, MemberSelectActivity.class);
                intent_child.putExtra("to_message", type);
                intent_child.putExtra(EXTRA_GROUP_TYPE, groupType);
                intent_child.putExtra(EXTRA_GAME_TYPE, gameType);
                intent_child.putExtra("mteam_id",""+mId);
                intent_child.putExtra("selected_player", mIMTeamMemberList);
                // The picker opens in plain team mode for DEFAULT messages and in
                // team/match/session mode for every other SendHtmlMessage value.
                if (mSendHtmlMessage == SendHtmlMessage.DEFAULT)
                    intent_child.putExtra("selected_type", MemberTypeSelectionManager.Activity_Type.TEAMS_OR_GROUPS);
                else
                    intent_child.putExtra("selected_type", MemberTypeSelectionManager.Activity_Type.TEAM_MATCH_SESSION_OTHER_ACTIVITIES);

                startActivityForResult(intent_child, ADD_PARTICIPANTS);
                break;
        }
    }
    /**
     * Builds a new adapter over mParticipiantList, so it runs after every change to that list's
     * contents from a picker return or the first history page. Each chip's look and buttons depend
     * on its selection type: close removes the chip and its map entry and finishes the screen when
     * none remain; search shows the members behind the chip without changing the selection.
     */
    private void initializeTagAdapter() {
        //flow layout
        final LayoutInflater mInflater = LayoutInflater.from(mContext);
        mTagAdapter = new TagAdapter(mParticipiantList) {
            @Override
            public int getCount() {
                return mParticipiantList.size();
            }

            @Override
            public View getView(FlowLayout parent, final int position, Object o) {
                final MessageRecipientsEntity model = (MessageRecipientsEntity) o;
                // Views are inflated fresh for every call, with no reuse of earlier chips.
                final View subView = mInflater.inflate(R.layout.inflate_user_view_layout, null);
                TextView tv = (TextView) subView.findViewById(R.id.user_name_tv);
                TextView teamMember = (TextView) subView.findViewById(R.id.team_member_count);
                ImageView closeIv = (ImageView) subView.findViewById(R.id.close_iv);
                ImageButton serachIv = (ImageButton) subView.findViewById(R.id.search_iv);
                ImageView user_iv = (ImageView) subView.findViewById(R.id.user_iv);
                switch (model.getmSelectUserType()) {
                    // A single-user chip has no close or search button, so a conversation partner
                    // cannot be removed here.
                    case SINGLE_USER:
                        tv.setText(model.getmName());
                        teamMember.setText(model.getmSubName());
                        loadBitmap(model.getmImage(), user_iv);
                        teamMember.setVisibility(View.GONE);
                        closeIv.setVisibility(View.GONE);
                        serachIv.setVisibility(View.GONE);
                        user_iv.setVisibility(View.VISIBLE);
                        break;
                    case INDIVIDUALS:
                        tv.setText(model.getmName());
                        teamMember.setVisibility(View.GONE);
                        closeIv.setVisibility(View.VISIBLE);
                        serachIv.setVisibility(View.GONE);
                        user_iv.setVisibility(View.VISIBLE);
                        loadBitmap(model.getmImage(), user_iv);
                        closeIv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Same "id_name" key form getMemberIds uses; for id "12" and name
                                // "U15" it is "12_U15", so the chip's resolved ids leave map with
                                // it.
                                String mKey = model.getmId()+"_"+model.getmName();
                                map.remove(mKey);
                                mParticipiantList.remove(model);
                                if (mParticipiantList.size() > 0) {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            // Called from inside the anonymous TagAdapter, so this
                                            // refers to the adapter's own notifyDataChanged.
                                            // Hiding and re-showing the top bar and refresh widget
                                            // makes them lay out again around the changed chip
                                            // row.
                                            notifyDataChanged();
                                            mTopRl.setVisibility(View.GONE);
                                            mTopRl.setVisibility(View.VISIBLE);
                                            mSwipeRefreshWidget.setVisibility(View.GONE);
                                            mSwipeRefreshWidget.setVisibility(View.VISIBLE);
                                        }
                                    });
                                } else {
                                    finish();
                                }
                            }
                        });
                        break;
                    // A team or group child chip searches its team by id, narrowed to coaches or
                    // players by getTeamAPIPath.
                    case TEAMS_OR_GROUPS_CHILD:
                        tv.setText(model.getmName());
                        teamMember.setText(model.getmSubName());
                        closeIv.setVisibility(View.VISIBLE);
                        user_iv.setVisibility(View.GONE);
                        serachIv.setVisibility(View.VISIBLE);
                        closeIv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String mKey = model.getmId()+"_"+model.getmName();
                                map.remove(mKey);
                                mParticipiantList.remove(model);
                                if (mParticipiantList.size() > 0){
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            notifyDataChanged();
                                            mTopRl.setVisibility(View.GONE);
                                            mTopRl.setVisibility(View.VISIBLE);
                                            mSwipeRefreshWidget.setVisibility(View.GONE);
                                            mSwipeRefreshWidget.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }
                                else{
                                    finish();
                                }
                            }
                        });
                        serachIv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getMemberList("team",model.getmId(),getTeamAPIPath(model),"");
                            }
                        });
                        break;
                    // The chip shows the generic members label with the entity name as subtext,
                    // and search uses the endpoint chosen from the chip id by getAPIPath.
                    case MEMBERS:
                        tv.setText(mContext.getResources().getString(R.string.members));
                        teamMember.setText(model.getmName());
                        closeIv.setVisibility(View.VISIBLE);
                        user_iv.setVisibility(View.GONE);
                        serachIv.setVisibility(View.VISIBLE);
                        closeIv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String mKey = model.getmId()+"_"+model.getmName();
                                map.remove(mKey);
                                mParticipiantList.remove(model);
                                if (mParticipiantList.size() > 0){
                                    mTagAdapter.notifyDataChanged();
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            notifyDataChanged();
                                            mTopRl.setVisibility(View.GONE);
                                            mTopRl.setVisibility(View.VISIBLE);
                                            mSwipeRefreshWidget.setVisibility(View.GONE);
                                            mSwipeRefreshWidget.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }
                                else{
                                    finish();
                                }
                            }
                        });
                        serachIv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getMemberList(getAPIPath(model),null,null,"");
                            }
                        });
                        break;
                    // Own recipient groups and organisation departments search by their id under
                    // the "own-group" and "section-in-org" paths.
                    case OWN_RECIPIENT_GROUPS:
                        tv.setText(model.getmName());
                        teamMember.setVisibility(View.GONE);
                        closeIv.setVisibility(View.VISIBLE);
                        serachIv.setVisibility(View.VISIBLE);
                        closeIv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String mKey = model.getmId()+"_"+model.getmName();
                                map.remove(mKey);
                                mParticipiantList.remove(model);
                                if (mParticipiantList.size() > 0){
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            notifyDataChanged();
                                            mTopRl.setVisibility(View.GONE);
                                            mTopRl.setVisibility(View.VISIBLE);
                                            mSwipeRefreshWidget.setVisibility(View.GONE);
                                            mSwipeRefreshWidget.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }
                                else{
                                    finish();
                                }
                            }
                        });
                        user_iv.setVisibility(View.GONE);
                        serachIv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getMemberList("own-group",model.getmId(),null,"");
                            }
                        });
                        break;
                    case DEPARTMENT_IN_ORGANIZATION:
                        tv.setText(model.getmName());
                        teamMember.setVisibility(View.GONE);
                        closeIv.setVisibility(View.VISIBLE);
                        serachIv.setVisibility(View.VISIBLE);
                        user_iv.setVisibility(View.GONE);
                        closeIv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String mKey = model.getmId()+"_"+model.getmName();
                                map.remove(mKey);
                                mParticipiantList.remove(model);
                                if (mParticipiantList.size() > 0){
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            notifyDataChanged();
                                            mTopRl.setVisibility(View.GONE);
                                            mTopRl.setVisibility(View.VISIBLE);
                                            mSwipeRefreshWidget.setVisibility(View.GONE);
                                            mSwipeRefreshWidget.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }
                                else{
                                    finish();
                                }
                            }
                        });
                        serachIv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getMemberList("section-in-org",model.getmId(),null,"");
                            }
                        });
                        break;
                    // Search here depends on both the group type and the member type. Session
                    // chips query by mSessionID, Team and Match chips by mSelectedTeamId; the
                    // presence filter is "y" for will or did take part, "n" for will or did not,
                    // "noanswer" for no reply and "-" for the expected lists. Group types other
                    // than these three do nothing.
                    case TEAM_MATCH_SESSION_OTHER_ACTIVITIES:
                        tv.setText(model.getmName());
                        teamMember.setText(model.getmSubName());
                        closeIv.setVisibility(View.VISIBLE);
                        user_iv.setVisibility(View.GONE);
                        serachIv.setVisibility(View.VISIBLE);
                        closeIv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String mKey = model.getmId()+"_"+model.getmName();
                                map.remove(mKey);
                                mParticipiantList.remove(model);
                                if (mParticipiantList.size() > 0){
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            notifyDataChanged();
                                            mTopRl.setVisibility(View.GONE);
                                            mTopRl.setVisibility(View.VISIBLE);
                                            mSwipeRefreshWidget.setVisibility(View.GONE);
                                            mSwipeRefreshWidget.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }
                                else{
                                    finish();
                                }
                            }
                        });
                        serachIv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (model.getmGrouptype()){
                                    case "Team":
                                        switch (model.getTeamMemberType()){
                                            case ALL_MEMBER:
                                            case ALL_COACH:
                                            case ALL_PLAYER:
                                                getMemberList("other_activity",mSelectedTeamId,getTeamAPIPath(model),"");
                                                break;
                                            case SESSION_SHALL_PART:
                                            case SESSION_PARTICIPATED:
                                                getMemberList("other_activity",mSelectedTeamId,"players","y");
                                                break;
                                            case SESSION_SHALL_NOT_PART:
                                            case SESSION_DID_NOT_PARTICIPATED:
                                                getMemberList("other_activity",mSelectedTeamId,"players","n");
                                                break;
                                            case SESSION_HAVE_NOT_ANSWERED:
                                                getMemberList("other_activity",mSelectedTeamId,"players","noanswer");
                                                break;
                                            case MATCH_WHO_ARE_EXPECTED_NOTEXPECTED:
                                            case MATCH_WHO_WERE_EXPECTED_NOTEXPECTED:
                                                getMemberList("other_activity",mSelectedTeamId,"players","-");
                                                break;
                                        }
                                        break;
                                    case "Session":
                                        switch (model.getTeamMemberType()){
                                            case ALL_MEMBER:
                                            case ALL_COACH:
                                            case ALL_PLAYER:
                                                getMemberList("training",mSessionID,getTeamAPIPath(model),"");
                                                break;
                                            case SESSION_SHALL_PART:
                                            case SESSION_PARTICIPATED:
                                                getMemberList("training",mSessionID,"players","y");
                                                break;
                                            case SESSION_SHALL_NOT_PART:
                                            case SESSION_DID_NOT_PARTICIPATED:
                                                getMemberList("training",mSessionID,"players","n");
                                                break;
                                            case SESSION_HAVE_NOT_ANSWERED:
                                                getMemberList("training",mSessionID,"players","noanswer");
                                                break;
                                            case MATCH_WHO_ARE_EXPECTED_NOTEXPECTED:
                                            case MATCH_WHO_WERE_EXPECTED_NOTEXPECTED:
                                                getMemberList("training",mSessionID,"players","-");
                                                break;
                                        }
                                        break;
                                    case "Match":
                                        switch (model.getTeamMemberType()){
                                            case ALL_MEMBER:
                                            case ALL_COACH:
                                            case ALL_PLAYER:
                                                getMemberList("match",mSelectedTeamId,getTeamAPIPath(model),"");
                                                break;
                                            case SESSION_SHALL_PART:
                                            case SESSION_PARTICIPATED:
                                                getMemberList("match",mSelectedTeamId,"players","y");
                                                break;
                                            case SESSION_SHALL_NOT_PART:
                                            case SESSION_DID_NOT_PARTICIPATED:
                                                getMemberList("match",mSelectedTeamId,"players","n");
                                                break;
                                            case SESSION_HAVE_NOT_ANSWERED:
                                                getMemberList("match",mSelectedTeamId,"players","noanswer");
                                                break;
                                            case MATCH_WHO_ARE_EXPECTED_NOTEXPECTED:
                                            case MATCH_WHO_WERE_EXPECTED_NOTEXPECTED:
                                                getMemberList("match",mSelectedTeamId,"players","-");
                                                break;
                                        }
                                        break;
                                }
                            }
                        });
                        break;
                }
                return subView;
            }
        };
        mFlowLayout.setAdapter(mTagAdapter);
        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                return true;
            }
        });

    }
    /**
     * Fetches the members behind a chip and shows their "first last" names in a list dialog, or a
     * toast when the reply is null or empty. The names are only displayed, never added to the
     * recipients.
     */
    private void getMemberList(String add, @Nullable String id, @Nullable String subTye, final String mPresenseType){
        new GetMemberIdRequest(mContext, add, id, subTye, mPresenseType, new ResponseListner() {
            @Override
            public void onResponseRecieve(Object resposeObject) {
                IMIndividualMemberList[] userList = (IMIndividualMemberList[]) resposeObject;
                if (userList != null && userList.length > 0) {
                        List<String> mList = new ArrayList<>();
                        for (IMIndividualMemberList list : userList){
                            mList.add(list.getmFirstName()+" "+list.getmLastName());
                        }
                    UIUtils.showListDialog(mContext,mList);
                }
                else {
                    Toast.makeText(mContext,getResources().getString(R.string.no_record_for),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Scratch list created by getMemberIds; each member reply appends to it, copies into map and
     * clears it. Both send paths also accumulate every map entry into it before building
     * recipients.
     */
    private ArrayList<String> mMemberId;

    /**
     * Resolves one chip into member ids under mMapKey. The reply is dropped when mMemberId is
     * null, the reply is null, or the map entry is gone, for example because the chip was closed
     * before the server answered.
     */
    private void getMemberId(String add, @Nullable String id, @Nullable String subTye, final String mMapKey, final String mPresenseType){
        new GetMemberIdRequest(mContext, add, id, subTye, mPresenseType, new ResponseListner() {
            @Override
            public void onResponseRecieve(Object resposeObject) {
                IMIndividualMemberList[] userList = (IMIndividualMemberList[]) resposeObject;
                if (mMemberId != null && userList != null && map.get(mMapKey) != null){
                    for (IMIndividualMemberList list : userList){
                        mMemberId.add(list.getmId()+"");
                    }
                    map.get(mMapKey).addAll(mMemberId);
                    mMemberId.clear();
                }
            }
        });
    }
    /**
     * Maps a members chip id to its endpoint: "1" members, "2" coaches, "3" team-responsibles, "4"
     * players, "5" supervisors; any other id gives an empty path.
     */
    private String getAPIPath(MessageRecipientsEntity model) {
        String add ="";
        switch (model.getmId()) {
            case "1":
                add = "members";
                break;
            case "3":
                add = "team-responsibles";
                break;
            case "4":
                add = "players";
                break;
            case "2":
                add = "coaches";
                break;
            case "5":
                add = "supervisors";
                break;
        }
        return add;
    }
    /**
     * Only ALL_COACH and ALL_PLAYER narrow the request; ALL_MEMBER and every other member type
     * give an empty sub-type, which the callers pass through as is.
     */
    private String getTeamAPIPath(MessageRecipientsEntity model) {
        String add ="";
        switch (model.getTeamMemberType()) {
            case ALL_COACH:
                add = "coaches";
                break;
            case ALL_PLAYER:
                add = "players";
                break;
        }
        return add;
    }
    /**
     * The picture address is the session country's base URL, then the images path, then the file
     * name; Picasso shows photo_small while it loads.
     */
    private void loadBitmap(String url, ImageView imageView) {
        S2SApplication s2SApplication = (S2SApplication)getApplicationContext();
        String imageUrl =
                s2SApplication.getUserSession().getCountry().getBaseUrl() +
                        s2SApplication.getUserSession().getPathes().getImages() + url;
        Picasso.with(mContext)
                .load(imageUrl)
                .placeholder(R.drawable.photo_small).into(imageView);
    }
    @Override
    public void onRefresh() {
        if (mMessageList != null) {
            if (!isLoading) {
                isLoading = true;
                mCurrPageNo++;
                mSwipeRefreshWidget.setRefreshing(true);
                new GetMessages().execute(mCurrPageNew, DEFAULT_ITEMS_COUNT, ADD_FRONT);
            }
        } else {
            mSwipeRefreshWidget.setRefreshing(false);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    new GligarPicker().limit(1).requestCode(REQ_CODE_GALLERY).withActivity(this).show();
                } else {
                    Toast.makeText(this, "Approve permissions to ope Gallery", Toast.LENGTH_LONG).show();
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
    /**
     * Result code of the Gligar picker, handled in onActivityResult alongside the camera and
     * gallery codes.
     */
    private final static int REQ_CODE_GALLERY = 9001;
    /**
     * Reads the file path from the media DATA column of a content URI. It returns null when the
     * query yields no row or any exception occurs, and the cursor is closed in every case.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String filepath = null;
        Cursor cursor = null;
        try {
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            cursor = getContentResolver().query(contentUri,
                    filePathColumn, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor
                        .getColumnIndexOrThrow(filePathColumn[0]);
                filepath = cursor.getString(columnIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return  filepath;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("MailComposeActivity", "onActivityResult called - requestCode: " + requestCode + 
              ", resultCode: " + resultCode + ", data: " + (data != null ? "not null" : "null"));
        
        int photoWidth = (int) getResources().getDimension(R.dimen.member_detail_photo_width);
        int phoneHeight = (int) getResources().getDimension(R.dimen.member_detail_photo_height);
        
        switch (requestCode) {
            case PhotoChooserHelper.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE:
                // Take Photo
                Log.d("MailComposeActivity", "Camera capture case - resultCode: " + resultCode + ", data: " + (data == null ? "null" : "not null"));
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null && data.getData() != null) {
                        android.net.Uri imageUri = data.getData();
                        Log.d("MailComposeActivity", "Camera URI: " + imageUri);
                        if (imageUri != null) {
                            String realPath = getRealPathFromURI(imageUri);
                            Log.d("MailComposeActivity", "Camera image path: " + realPath);
                            if (realPath != null) {
                                mAttachmentFile = new File(realPath);
                                if (mAttachmentFile.exists()) {
                                    mAttachment.setVisibility(View.VISIBLE);
                                    Bitmap bitmap = BitmapFactory.decodeFile(mAttachmentFile.getAbsolutePath());
                                    mAttachment.setImageBitmap(bitmap);
                                    Log.d("MailComposeActivity", "Camera image loaded successfully");
                                }
                            }
                        }
                    } else if (data != null && data.getExtras() != null) {
                        // Handle case where image is returned as bitmap
                        Log.d("MailComposeActivity", "Camera data from extras");
                        android.graphics.Bitmap bitmap = (android.graphics.Bitmap) data.getExtras().get("data");
                        if (bitmap != null) {
                            mAttachment.setVisibility(View.VISIBLE);
                            mAttachment.setImageBitmap(bitmap);
                            Log.d("MailComposeActivity", "Camera thumbnail loaded successfully");
                        }
                    } else {
                        Log.d("MailComposeActivity", "Camera data is null or empty");
                    }
                }
                break;
            case PhotoChooserHelper.PICK_IMAGE_FROM_GALLERY_REQUEST_CODE:
                // Gallery
                Log.d("MailComposeActivity", "Gallery selection case - resultCode: " + resultCode + ", data: " + (data == null ? "null" : "not null"));
                // A cancelled pick or a URI with no resolvable path leaves the previous attachment
                // in place.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    android.net.Uri imageUri = data.getData();
                    Log.d("MailComposeActivity", "Gallery URI: " + imageUri);
                    if (imageUri != null) {
                        String realPath = getRealPathFromURI(imageUri);
                        Log.d("MailComposeActivity", "Gallery image path: " + realPath);
                        if (realPath != null) {
                            mAttachmentFile = new File(realPath);
                            if (mAttachmentFile.exists()) {
                                mAttachment.setVisibility(View.VISIBLE);
                                Bitmap bitmap = BitmapFactory.decodeFile(mAttachmentFile.getAbsolutePath());
                                mAttachment.setImageBitmap(bitmap);
                                Log.d("MailComposeActivity", "Gallery image loaded successfully");
                            }
                        }
                    }
                }
                break;
            case REQ_CODE_GALLERY:
                // The picker returns paths under "images"; with limit 1 only the first is used.
                if (data != null && data.getExtras().getStringArray("images") != null) {
                    String[] pathArray = data.getExtras().getStringArray("images");
                    long length = new File(pathArray[0]).length();
                    String mediaType = "";
                    // Example: "/x/a.photo.png" gives "png"; a path whose only dot is the first
                    // character gives an empty type, since extPos must be above 0.
                    int extPos = pathArray[0].lastIndexOf('.');
                    if (extPos > 0) {
                        mediaType = pathArray[0].substring(extPos + 1);
                    }
                    mAttachmentFile = new File(pathArray[0]);
                    if (mAttachmentFile.exists()) {
                        mAttachment.setVisibility(View.VISIBLE);
                        Bitmap myBitmap = BitmapFactory.decodeFile(mAttachmentFile.getAbsolutePath());
                        mAttachment.setImageBitmap(myBitmap);
                    }
                }
                break;
            case ADD_PARTICIPANTS:
                // A null result means the picker was dismissed; the screen then finishes only if
                // it has no chips yet, which is the case for the first picker opened from
                // getIntentData.
                if (data != null) {
                    if (mMessageList != null) {
                        mMessageList.clear();
                    }
                    mSwipeRefreshWidget.setRefreshing(false);
                    mParticipiantTempList.clear();
                    mActivity_type = (MemberTypeSelectionManager.Activity_Type) data.getSerializableExtra("selected_type");
                    mParticipiantTempList = (ArrayList<MessageRecipientsEntity>) data.getSerializableExtra("selection_type");
                    // For OTHER_ACTIVITY launches a single returned entity is cloned once for each
                    // other team id. Example: team ids ["3","5","8"] and an entity with id "5" add
                    // entries for 3 and 8 with the matching names. Clearing mTeamIds makes this
                    // happen only on the first return.
                    if (mSendHtmlMessage == SendHtmlMessage.OTHER_ACTIVITY && mTeamIds != null) {
                    if(mParticipiantTempList.size() == 1) {
                        MessageRecipientsEntity entity = mParticipiantTempList.get(0);
                        for (int i = 0; i < mTeamIds.length; i++) {
                            if (!entity.getmId().equalsIgnoreCase(mTeamIds[i])) {
                                    mParticipiantTempList.add(new MessageRecipientsEntity(mTeamNames[i],entity.getmGrouptype(),mTeamIds[i],"",entity.getmSubName(),"",entity.getmSendHtmlMessage(),MemberTypeSelectionManager.Activity_Type.TEAM_MATCH_SESSION_OTHER_ACTIVITIES,entity.getTeamMemberType()));
                                }
                            }
                            mTeamIds = null;
                        }

                    }
                    boolean isSingle =  data.getBooleanExtra("selected_single", false);
                    if (mParticipiantTempList.size() > 0) {
                        // A multi-person individual selection replaces earlier individual chips:
                        // their map entries and labels are removed and the remaining chips are
                        // kept before the new ones are appended.
                        if (mActivity_type == MemberTypeSelectionManager.Activity_Type.INDIVIDUALS && !isSingle) {
                            ArrayList<MessageRecipientsEntity> arr = new ArrayList<>();
                            arr.addAll(mParticipiantList);
                            for (int i = 0; i < mParticipiantList.size(); i++) {
                                if (mParticipiantList.get(i).getmSelectUserType() == MemberTypeSelectionManager.Activity_Type.INDIVIDUALS) {
                                    arr.remove(mParticipiantList.get(i));
                                    mMemberGroupName.remove(mParticipiantList.get(i).getmName());
                                    map.remove(mParticipiantList.get(i).getmId()+"_"+mParticipiantList.get(i).getmName());
                                }
                            }
                            mParticipiantList.clear();
                            mParticipiantList.addAll(arr);
                            arr.clear();
                        }
                        mParticipiantList.addAll(mParticipiantTempList);
                        // Only the newly returned entries are resolved, so the map entries of kept
                        // chips stay as they were.
                        getMemberIds(mParticipiantTempList);

                    }
                    initializeTagAdapter();
                } else {
                    if (mParticipiantList.size() <= 0) {
                        finish();
                    }
                }
                break;
            case ADD_FILE_WITH_COMMENT:
                // Result of AddImageInstanceMessageActivity; the send runs only when its echoed
                // request code matches ADD_FILE_WITH_COMMENT.
                if (data != null) {
                    String filePath = data.getStringExtra(AddImageInstanceMessageActivity.FILE_PATH);
                    int requestCode_temp = data.getIntExtra(AddImageInstanceMessageActivity.REQUESTCODE, 0);
                    if (requestCode_temp == ADD_FILE_WITH_COMMENT) {
                            // The first chip is read by index, so this branch expects at least one
                            // participant. One individual or single-member chip sends to that id
                            // alone; otherwise recipients come from every map entry, as in the
                            // group send.
                            if (mParticipiantList != null && mParticipiantList.size() <= 1 && (mParticipiantList.get(0).getmGrouptype().equalsIgnoreCase("individual") || mParticipiantList.get(0).getmGrouptype().equalsIgnoreCase("single_member"))) {
                                mIsFromOneToOne = true;
                                groups  = new String[1];
                                recipients = new String[1];
                                recipients[0] = mParticipiantList.get(0).getmId();
                                groups[0] = mParticipiantList.get(0).getmName();
                            } else {
                                mIsFromOneToOne = true;
                                groups = new String[mMemberGroupName.size()];
                                mMemberGroupName.toArray(groups);
                                for (String key : map.keySet()) {
                                    ArrayList<String> items = map.get(key);
                                    mMemberId.addAll(items);
                                }
                                recipients = new String[mMemberId.size()];
                                mMemberId.toArray(recipients);
                            }
                            File uploadFile = new File(filePath);
                            mSendMessage = data.getStringExtra(AddImageInstanceMessageActivity.MESSAGE);
                            // The chosen file is always sent with an image/jpeg type alongside the
                            // comment text from the result.
                            new SendMessageRequest(mParticipiantList, mContext, type, mSendMessage, eventId, to_member, groupType, to_parent, mLink, new FileBody(uploadFile, "image/jpeg"),recipients, groups,return_numbers,source,mSubject,mSendHtmlMessage, new ResponseListner() {
                                @Override
                                public void onResponseRecieve(Object responseObject) {
                                    // The screen is asked to finish as soon as any reply arrives;
                                    // a non-null list is still appended to the thread for
                                    // one-to-one sends.
                                    finish();
                                        if (responseObject != null) {
                                            List<MessageEntity> tempList = (List<MessageEntity>) responseObject;
                                            if (tempList != null) {
                                                if (mIsFromOneToOne){
                                                    addMessage(ADD_BOTTOM,tempList);
                                                }else {
                                                    UIUtils.hideSoftKeyboard(mMessageBodyEt);
                                                    finish();
                                                }
                                            } else {
                                                UIUtils.hideSoftKeyboard(mMessageBodyEt);
                                                finish();
                                            }

                                        } else {
                                        UIUtils.hideSoftKeyboard(mMessageBodyEt);
                                        finish();
                                    }
                                }
                            });
                        }
                    }
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                break;
            case R.id.add_im:
                // Reopens the picker in main-list mode with the current chips, so the result is
                // merged by the ADD_PARTICIPANTS branch.
                Intent intent = new Intent(mContext, MemberSelectActivity.class);
                intent.putExtra("to_message", type);
                intent.putExtra("selected_type", MemberTypeSelectionManager.Activity_Type.MAIN_LIST);
                intent.putExtra("selection_type", this.mParticipiantList);
                startActivityForResult(intent, ADD_PARTICIPANTS);
                break;
            case R.id.attach_ib:
                PhotoChooserHelper.openPhotoChooser(this);
                break;
            case R.id.go_ib:
                // An empty body sends nothing, even when an attachment is set.
                if (mMessageBodyEt.getText().toString().length() > 0) {
                    // With several chips the names are prepended in bold. Example: chips A, B, C
                    // give "<b>A,B,C</b><br><br>\n" then the body; the comma is added for every
                    // index up to size - 2.
                    if (mParticipiantList.size() > 1){
                        String mTempS = "";
                        for (int i =0; i < mParticipiantList.size(); i++){
                            if (i <= mParticipiantList.size()-2){
                                mTempS = mTempS+mParticipiantList.get(i).getmName()+",";
                            }
                            else{
                                mTempS = mTempS+mParticipiantList.get(i).getmName();
                            }
                        }
                        mSendMessage = "<b>"+mTempS+"</b><br><br>\n"+encodeEmoji(mMessageBodyEt.getText().toString());
                    }else {
                        // encodeEmoji returns its argument as is, so the body is sent as typed.
                        mSendMessage = encodeEmoji(mMessageBodyEt.getText().toString()).toString();
                    }
                    // The input is cleared before the request is started, not after its reply.
                    mMessageBodyEt.setText("");
                    // Instant messages have no checkbox row, so the flags keep their current
                    // values.
                    if (type != MessageType.INSTANCE_MESSAGES) {
                        to_member = vhMember.getCheckBox().isChecked() ? 1 : 0;
                        to_parent = vhParent.getCheckBox().isChecked() ? 1 : 0;
                    }
                    // A chip whose group type is neither "individual" nor "single_member" switches
                    // to the group path, where recipients come from map instead of chip ids.
                    boolean isContainTeamGroup = false;
                    for (MessageRecipientsEntity entity : mParticipiantList) {
                        if (!(entity.getmGrouptype().equalsIgnoreCase("individual") || entity.getmGrouptype().equalsIgnoreCase("single_member"))) {
                            isContainTeamGroup = true;
                            break;
                        }
                    }

                    //Only individual recipients
                    if (mParticipiantList != null && !isContainTeamGroup) {
                        // Recipients and group names are read straight from the chips, index for
                        // index: chips (id "7", Ann) and (id "9", Bo) give recipients ["7","9"]
                        // and groups ["Ann","Bo"].
                        groups = new String[mParticipiantList.size()];
                         recipients = new String[mParticipiantList.size()];
                        for (int i = 0; i < mParticipiantList.size(); i++) {
                            recipients[i] = mParticipiantList.get(i).getmId();
                            groups[i] = mParticipiantList.get(i).getmName();
                        }
                        if (return_numbers == 0) {
                            new SendMessageRequest(mParticipiantList, mContext, type, mSendMessage, eventId, to_member, groupType, to_parent, mLink, mAttachmentFile != null ? new FileBody(mAttachmentFile, "image/jpeg") : null,recipients, groups,return_numbers,source,mSubject,mSendHtmlMessage, new ResponseListner() {
                                @Override
                                public void onResponseRecieve(Object responseObject) {
                                    UIUtils.hideSoftKeyboard(mMessageBodyEt);
                                    if (responseObject != null) {
                                        List<MessageEntity> tempList = (List<MessageEntity>) responseObject;
                                        if (tempList != null) {
                                            // Only an instant message to at most one recipient
                                            // keeps the screen open and appends the returned
                                            // messages; every other outcome closes it.
                                            if (type == MessageType.INSTANCE_MESSAGES && mParticipiantList.size() <= 1) {
                                                addMessage(ADD_BOTTOM, tempList);
                                            } else {
                                                UIUtils.hideSoftKeyboard(mMessageBodyEt);
                                                finish();
                                            }
                                        } else {
                                            UIUtils.hideSoftKeyboard(mMessageBodyEt);
                                            finish();
                                        }

                                    } else {
                                        UIUtils.hideSoftKeyboard(mMessageBodyEt);
                                        finish();
                                    }
                                }
                            });
                        } else {

                            // The number-returning route takes the same data except the subject
                            // and the html flag.
                            new GetMessageNumber(mParticipiantList, mContext, type, mSendMessage, eventId, to_member, groupType, to_parent, mLink, mAttachmentFile != null ? new FileBody(mAttachmentFile, "image/jpeg") : null,recipients, groups,return_numbers,source, new ResponseListner() {
                                @Override
                                public void onResponseRecieve(Object responseObject) {
                                    if (responseObject != null) {
                                        List<MessageEntity> tempList = (List<MessageEntity>) responseObject;
                                        if (tempList != null) {
                                            if (type == MessageType.INSTANCE_MESSAGES && mParticipiantList.size() <= 1) {
                                                addMessage(ADD_BOTTOM, tempList);
                                            } else {
                                                finish();
                                            }
                                        } else {
                                            finish();
                                        }

                                    } else {
                                        finish();
                                    }
                                }
                            });

                        }

                    }
                    //Recipients include teams or groups
                    else if (mParticipiantList != null) {
                        // Groups are the labels built by getMemberIds, and recipients are all ids
                        // collected in map across entries; a chip whose member reply has not yet
                        // arrived contributes no ids.
                        groups = new String[mMemberGroupName.size()];
                        mMemberGroupName.toArray(groups);
                        for (String key : map.keySet()) {
                            ArrayList<String> items = map.get(key);
                            mMemberId.addAll(items);
                        }
                        recipients = new String[mMemberId.size()];
                        mMemberId.toArray(recipients);
                        if (return_numbers == 0) {
                            // groupType is passed only when there is a single chip; with several
                            // chips null is sent.
                            new SendMessageRequest(mParticipiantList, mContext, type, mSendMessage, eventId, to_member, mParticipiantList.size() > 1 ? null:groupType, to_parent, mLink,mAttachmentFile != null ? new FileBody(mAttachmentFile, "image/jpeg") : null,recipients, groups,return_numbers,source,mSubject,mSendHtmlMessage, new ResponseListner() {
                                @Override
                                public void onResponseRecieve(Object responseObject) {
                                    // Group sends always close the screen, whatever the reply.
                                    UIUtils.hideSoftKeyboard(mMessageBodyEt);
                                    finish();
                                }
                            });
                        } else {

                            new GetMessageNumber(mParticipiantList, mContext, type, mSendMessage, eventId, to_member, mParticipiantList.size() > 1?null:groupType, to_parent, mLink, mAttachmentFile != null ? new FileBody(mAttachmentFile, "image/jpeg") : null,recipients, groups,return_numbers,source, new ResponseListner() {
                                @Override
                                public void onResponseRecieve(Object responseObject) {
                                    finish();
                                }
                            });

                        }
                    }
                }
                break;
        }
    }

    /**
     * Offers items as a single choice list; the chosen index is read from mQuotaList, so items
     * must list the quota teams in the same order.
     */
    private void createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        Context context = this;
        String title = context.getResources().getString(R.string.selection);
        builder.setTitle(title).setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                mSourceId = mQuotaList.get(item).getId() + "";
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Loads one page of the selected user's conversation. Arguments are offset, count and
     * direction (ADD_FRONT or ADD_BOTTOM); a dim progress dialog stays up for the whole request.
     */
    class GetMessages extends AsyncTask<Integer, String, MessageList> {

        private String password;
        private int mAddItemType = ADD_FRONT;
        private LoginActivity.DimProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new LoginActivity.DimProgressDialog(mContext);
            dialog.show();
        }

        @Override
        protected MessageList doInBackground(Integer... integers) {
            try {
                // The direction is stored before the null-user check so onPostExecute always has
                // it.
                mAddItemType = integers[2];
                if (mSelectedUser == null) {
                    return null;
                }
                S2SApplication application = (S2SApplication) mContext.getApplicationContext();
                return application.getRestService().getMessageList(mSelectedUser.getmUserId() + "", integers[0], integers[1]);
            } catch (IOException | S2SException e) {
                // Network and server failures both come back as null, which onPostExecute treats
                // as no page.
                return null;
            }
        }

        @Override
        protected void onPostExecute(MessageList mMessageList) {
            super.onPostExecute(mMessageList);
            dialog.dismiss();
            if (mMessageList != null) {
                if (mMessageList != null && mMessageList.getmMessages() != null && mMessageList.getmMessages().length > 0) {
                    isMoreItem = mMessageList.ismHasMoreItems();
                    // Arrays.asList is a view over the array, so reversing it reverses the
                    // returned array itself before it is added.
                    Collections.reverse(Arrays.asList(mMessageList.getmMessages()));
                    addMessage(mAddItemType, Arrays.asList(mMessageList.getmMessages()));
                    boolean isCoach = false;
                    String mCoachRoles = "";
                    if (mMessageList.getmRole() != null) {
                        for (CoachRoles rolesTemp : mMessageList.getmRole()) {
                            // Coach roles are joined into one line. Example: roles (Head, U15)
                            // then (null, U17) give "Head (U15) U17": an entry with a coach role
                            // gets ", " before it once the line is non-empty, while one without
                            // only appends its player role.
                            mCoachRoles = mCoachRoles + (mCoachRoles.length() > 0 ? (rolesTemp.getmCoachRole() != null ? ", " +rolesTemp.getmCoachRole() + " (" + rolesTemp.getmPlayerRole() + ") ":rolesTemp.getmPlayerRole()) : (rolesTemp.getmCoachRole() != null ? rolesTemp.getmCoachRole() + " (" + rolesTemp.getmPlayerRole() + ") ":rolesTemp.getmPlayerRole()));
                        }
                        isCoach = mCoachRoles.length() > 0 ? true : false;
                        mCoachRole.setText(mContext.getResources().getString(R.string.coach) + " - " + mCoachRoles);
                        mCoachRoles = mCoachRoles.length() > 0 ? mContext.getResources().getString(R.string.coach) + " - " + mCoachRoles : "";

                    }
                    if (mMessageList.getmPlayerRole() != null && mMessageList.getmPlayerRole().length > 0) {
                        String mPlayerRoleS = "";
                        for (PlayerRoles roles : mMessageList.getmPlayerRole()) {
                            // Non-empty player role names are joined with ", "; empty ones add
                            // nothing.
                            mPlayerRoleS = mPlayerRoleS + (mPlayerRoleS.length() > 0 ? (roles.getmCoachRole().length() > 0 ? ", " +roles.getmCoachRole():""):(roles.getmCoachRole().length() > 0 ? roles.getmCoachRole():""));
                        }
                        mPlayerRole.setVisibility(mPlayerRoleS.length() > 0 ? View.VISIBLE:View.GONE);
                        // For coaches the player roles go on the second line; otherwise the second
                        // line is hidden and the first line shows the player roles instead.
                        if (isCoach) {
                            mPlayerRole.setText(mContext.getResources().getString(R.string.player) + " - " + mPlayerRoleS);
                            String mSS = ((mCoachRoles.length()) > 1 ? mContext.getResources().getString(R.string.player) : mContext.getResources().getString(R.string.player));
                        } else {
                            mPlayerRole.setVisibility(View.GONE);
                            mCoachRole.setText(mContext.getResources().getString(R.string.player) + " - " + mPlayerRoleS);
                            String mSS = ((mCoachRoles.length()) > 1 ? mContext.getResources().getString(R.string.player) : mContext.getResources().getString(R.string.player));
                        }
                    }
                }
                // On the first page, even an empty one, the selected user's chip is added and the
                // adapter is built. For pages added at the front, mCurrPageNew then takes the
                // offset returned by the server, which the next refresh uses; appended messages
                // move it on.
                if (mCurrPageNew == 0) {
                    // The single-user chip uses the user's full name as both title and subtext and
                    // the picture file name for loadBitmap.
                    mParticipiantList.add(new MessageRecipientsEntity(mSelectedUser.getmFirstName() + " " + mSelectedUser.getmLastName(), "single_member", mSelectedUser.getmUserId() + "", mSelectedUser.getmPictureFileName() + "", mSelectedUser.getmFirstName() + " " + mSelectedUser.getmLastName(), "",null, MemberTypeSelectionManager.Activity_Type.SINGLE_USER,null));
                    initializeTagAdapter();
                }
                if (mAddItemType == ADD_FRONT) {
                    mCurrPageNew = mMessageList.getmOffset();
                } else if (mMessageList.getmMessages() != null) {
                    mCurrPageNew += mMessageList.getmMessages().length;
                }


            } else if (mSelectedUser != null) {
                // On a failed load the chip is still added, without a picture, but the adapter is
                // not rebuilt here.
                mParticipiantList.add(new MessageRecipientsEntity(mSelectedUser.getmFirstName() + " " + mSelectedUser.getmLastName(), "single_member", mSelectedUser.getmUserId() + "", "", mSelectedUser.getmFirstName() + " " + mSelectedUser.getmLastName(), "",null, MemberTypeSelectionManager.Activity_Type.SINGLE_USER,null));
            }
            // Runs for success and failure alike, so a failed page never leaves the spinner or the
            // isLoading guard stuck.
            mSwipeRefreshWidget.setRefreshing(false);
            isLoading = false;
        }
    }

    /**
     * Wraps one label-and-checkbox row; tapping the label toggles the box so the whole row acts as
     * a control.
     */
    private class ViewHolder {
        private CheckBox checkBox;
        private TextView textView;

        public ViewHolder(View view) {
            textView = (TextView) view.findViewById(R.id.chooseText);
            checkBox = (CheckBox) view.findViewById(R.id.chooseBox);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getCheckBox().setChecked(!getCheckBox().isChecked());
                }
            });
        }

        public TextView getTextView() {
            return textView;
        }

        public CheckBox getCheckBox() {
            return checkBox;
        }
    }

    /**
     * Creates a map entry and a label for each new entity and requests the member ids for group
     * entries. Example: a "members" entity with id "4" and name "X" gets key "4_X", a request to
     * "players" and the label "Members(X)" with the localised members word. Individuals store
     * their own id with no request, and unknown group types add nothing.
     */
    private void getMemberIds(ArrayList<MessageRecipientsEntity> mTempMemberList) {
        mMemberId = new ArrayList<>();
        String mKey = "";
        // Sized to the new entries only; every send path rebuilds groups before use.
        groups = new String[mTempMemberList.size()];
        for (MessageRecipientsEntity entity : mTempMemberList){
            switch (entity.getmGrouptype()){
                case "members":
                    mKey = entity.getmId()+"_"+entity.getmName();
                    map.put(mKey,new ArrayList<String>());
                    getMemberId(getAPIPath(entity),null,null,mKey,"");
                    mMemberGroupName.add(mContext.getResources().getString(R.string.members)+"("+entity.getmName()+")");
                    break;
                case "teams_or_group_child":
                    mKey = entity.getmId()+"_"+entity.getmName();
                    map.put(mKey,new ArrayList<String>());
                    getMemberId("team",entity.getmId(),getTeamAPIPath(entity),mKey,"");
                    mMemberGroupName.add(entity.getmName()+"("+entity.getmSubName()+")");
                    break;
                case "Department_in_organization":
                    mKey = entity.getmId()+"_"+entity.getmName();
                    map.put(mKey,new ArrayList<String>());
                    getMemberId("section-in-org",entity.getmId(),null,mKey,"");
                    mMemberGroupName.add(entity.getmName());
                    break;
                case "Own_recipient_group":
                    mKey = entity.getmId()+"_"+entity.getmName();
                    map.put(mKey,new ArrayList<String>());
                    getMemberId("own-group",entity.getmId(),null,mKey,"");
                    mMemberGroupName.add(entity.getmName());
                    break;
                // Session entries always query by mSessionID; the member type picks the endpoint
                // or presence filter, as in the chip search.
                case "Session":
                        mKey = entity.getmId()+"_"+entity.getmName();
                        map.put(mKey,new ArrayList<String>());
                        switch (entity.getTeamMemberType()){
                            case ALL_MEMBER:
                            case ALL_COACH:
                            case ALL_PLAYER:
                                getMemberId("training",mSessionID,getTeamAPIPath(entity),mKey,"");
                                break;
                            case SESSION_SHALL_PART:
                            case SESSION_PARTICIPATED:
                                getMemberId("training",mSessionID,"players",mKey,"y");
                                break;
                            case SESSION_SHALL_NOT_PART:
                            case SESSION_DID_NOT_PARTICIPATED:
                                getMemberId("training",mSessionID,"players",mKey,"n");
                                break;
                            case SESSION_HAVE_NOT_ANSWERED:
                                getMemberId("training",mSessionID,"players",mKey,"noanswer");
                                break;
                            case MATCH_WHO_ARE_EXPECTED_NOTEXPECTED:
                            case MATCH_WHO_WERE_EXPECTED_NOTEXPECTED:
                                getMemberId("training",mSessionID,"players",mKey,"-");
                                break;
                        }

                    mMemberGroupName.add(entity.getmName()+"("+entity.getmSubName()+")");
                    break;
                // For Team entries the ALL_* types query by mSelectedTeamId and the presence
                // filters by mSessionID.
                case "Team":
                    mKey = entity.getmId()+"_"+entity.getmName();
                    map.put(mKey,new ArrayList<String>());
                    switch (entity.getTeamMemberType()){
                        case ALL_MEMBER:
                        case ALL_COACH:
                        case ALL_PLAYER:
                            getMemberId("other_activity",mSelectedTeamId,getTeamAPIPath(entity),mKey,"");
                            break;
                        case SESSION_SHALL_PART:
                        case SESSION_PARTICIPATED:
                            getMemberId("other_activity",mSessionID,"players",mKey,"y");
                            break;
                        case SESSION_SHALL_NOT_PART:
                        case SESSION_DID_NOT_PARTICIPATED:
                            getMemberId("other_activity",mSessionID,"players",mKey,"n");
                            break;
                        case SESSION_HAVE_NOT_ANSWERED:
                            getMemberId("other_activity",mSessionID,"players",mKey,"noanswer");
                            break;
                        case MATCH_WHO_ARE_EXPECTED_NOTEXPECTED:
                        case MATCH_WHO_WERE_EXPECTED_NOTEXPECTED:
                            getMemberId("other_activity",mSessionID,"players",mKey,"-");
                            break;
                    }

                    mMemberGroupName.add(entity.getmName()+"("+entity.getmSubName()+")");
                    break;
                case "individual":
                    mKey = entity.getmId()+"_"+entity.getmName();
                    map.put(mKey,new ArrayList<String>(Arrays.asList(entity.getmId())));
                    mMemberGroupName.add(entity.getmName());
                    break;
                // Match entries query by mSelectedTeamId for every member type.
                case "Match":
                    mKey = entity.getmId()+"_"+entity.getmName();
                    map.put(mKey,new ArrayList<String>());
                    switch (entity.getTeamMemberType()){
                        case ALL_MEMBER:
                        case ALL_COACH:
                        case ALL_PLAYER:
                            getMemberId("match",mSelectedTeamId,getTeamAPIPath(entity),mKey,"");
                            break;
                        case SESSION_SHALL_PART:
                        case SESSION_PARTICIPATED:
                            getMemberId("match",mSelectedTeamId,"players",mKey,"y");
                            break;
                        case SESSION_SHALL_NOT_PART:
                        case SESSION_DID_NOT_PARTICIPATED:
                            getMemberId("match",mSelectedTeamId,"players",mKey,"n");
                            break;
                        case SESSION_HAVE_NOT_ANSWERED:
                            getMemberId("match",mSelectedTeamId,"players",mKey,"noanswer");
                            break;
                        case MATCH_WHO_ARE_EXPECTED_NOTEXPECTED:
                        case MATCH_WHO_WERE_EXPECTED_NOTEXPECTED:
                            getMemberId("match",mSelectedTeamId,"players",mKey,"-");
                            break;
                    }

                    mMemberGroupName.add(entity.getmName()+"("+entity.getmSubName()+")");
                    break;
            }

        }
    }

    @Override
    public void onRecipientChanged(HashSet<RecipPair> checked) {
        this.checked = checked;
        initViews();
    }

    /**
     * Both boxes give ALL, only members MEMBERS, only parents PARENTS; neither gives null.
     */
    private SendToType getSendToType() {
        SendToType sendTo = null;
        if (vhMember.getCheckBox().isChecked() && vhParent.getCheckBox().isChecked()) {
            sendTo = SendToType.ALL;
        } else if (vhMember.getCheckBox().isChecked()) {
            sendTo = SendToType.MEMBERS;
        } else if (vhParent.getCheckBox().isChecked()) {
            sendTo = SendToType.PARENTS;
        }
        return sendTo;
    }
    /**
     * Rebuilds mMessageList with the new messages before (ADD_FRONT) or after (ADD_BOTTOM) the
     * existing ones and hands it to the adapter. ADD_BOTTOM always scrolls to the last row;
     * ADD_FRONT does so only when no refresh is running, so a refreshed page keeps the current
     * position.
     */
    private void addMessage(int mDirectionType, List<MessageEntity> mMessageEntity) {
        mTempMessageList = new ArrayList<>();
        switch (mDirectionType) {
            case ADD_FRONT:
                if (mMessageList.size() > 0) {
                    mTempMessageList.addAll(mMessageList);
                }
                mMessageList.clear();
                mMessageList.addAll(mMessageEntity);
                mMessageList.addAll(mTempMessageList);
                mMessageAdapter.setMessageList(mMessageList);
                if (!isLoading) {
                    mMessageLV.setSelection(mMessageLV.getAdapter().getCount() - 1);
                }
                break;
            case ADD_BOTTOM:
                if (mMessageList.size() > 0) {
                    mTempMessageList.addAll(mMessageList);
                }
                mMessageList.clear();
                mMessageList.addAll(mTempMessageList);
                mMessageList.addAll(mMessageEntity);
                mMessageAdapter.setMessageList(mMessageList);
                mMessageLV.setSelection(mMessageLV.getAdapter().getCount() - 1);
                break;
        }
    }

    @Override
    protected void onStart() {
        // The download id list is recreated on every start, so downloads queued before a stop are
        // no longer tracked.
        list = new ArrayList<Long>();
        EventBus.getDefault().register(this);
        // From API 34 the exported flag is passed so the download provider's completion broadcast
        // can reach this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            registerReceiver(
                    onComplete,
                    new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                    Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
        super.onStart();
        // Asks for storage access on every start where checkPermission is false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(!checkPermission()){
                requestPermission();
            }
        }
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        if (emojiPopup != null) {
            emojiPopup.dismiss();
        }
        super.onStop();
        unregisterReceiver(onComplete);
    }

     /**
      * EventBus may deliver on the posting thread; the message goes through messageHandler so the
      * GetMessages fetch starts from the main thread.
      */
     public void onEvent(MessageEvent event) {
        new Thread() {
            @Override
            public void run() {
                messageHandler.sendEmptyMessage(0);
            }
        }.start();

    }

    /**
     * Created with the activity on the main thread, so it runs there; message 0 fetches the newest
     * single message at offset 0 and appends it to the bottom.
     */
    Handler messageHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:

                    GetMessages mMessage = new GetMessages();
                    mMessage.execute(0, 1, ADD_BOTTOM);

                    break;
            }
        }
    };

    private DownloaderService mDownloaderService;
    private Intent mDownloaderServiceIntent;
    /**
     * Once bound, it sets the download listeners and starts mDownloadUrl. When the download ends
     * the service is stopped and unbound, the adapter's progress bar is reset, and a non-negative
     * size gets the file scanned and opened.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName arg0, IBinder binder) {
            mDownloaderService = ((DownloaderService.LocalBinder) binder).getService();
            mDownloaderService.getDownloadExecutor().setDownloadListener(new DownloadExecutor.DownloadListener() {
                @Override
                public void onDownloadStart(String url, File file) {
                    if (file.exists()) {

                    }
                }

                @Override
                public void onDownloadEnd(String url, final File file, long size) {
                    mDownloaderServiceIntent = DownloaderService.getIntent(MailComposeActivity.this);
                    stopService(mDownloaderServiceIntent);
                    // A failed download is not opened.
                    if (size >= 0) {
                        MediaScannerConnection.scanFile(MailComposeActivity.this,
                                new String[]{file.getAbsolutePath()},
                                null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    public void onScanCompleted(String path, Uri uri) {
                                        // jpg, jpeg and png open in the in-app media viewer, in
                                        // any letter case; any other extension goes to FileOpen.
                                        if (mFilePathExtn.equalsIgnoreCase("jpg") || mFilePathExtn.equalsIgnoreCase("jpeg") || mFilePathExtn.equalsIgnoreCase("png")) {
                                            startActivity(MediaViewerActivityChat.getIntent(MailComposeActivity.this, path, 0));
                                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                        } else {
                                            try {
                                                FileOpen.openFile(MailComposeActivity.this, file);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                        );
                    }
                    mMessageAdapter.hideProgressBar(mSelfFileDownload);
                    mMessageAdapter.notifyDataSetChanged();
                    isAlreadyDataDownload = false;
                    unbindService(mServiceConnection);

                }

                // Last progress value; reaching 100 shows the completion toast.
                int mProgress = 0;

                @Override
                public void onProgressChange(String url, int progress) {
                    mProgress = progress;
                    if (mMessageAdapter != null) {
                        mMessageAdapter.setProgress(progress, mSelfFileDownload);
                    }
                    if (mProgress == 100) {
                        Toast.makeText(MailComposeActivity.this, "Download Successfully.", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            mDownloaderService.getDownloadExecutor().setCancelListener(new DownloadExecutor.CancelListener() {
                @Override
                public void onCancel(String url, File file) {
                }
            });
            // A download already running is only queried for progress; startDownload is called
            // either way.
            if (mDownloaderService.isDownloading(mDownloadUrl)) {
                mDownloaderService.getProgress(mDownloadUrl);
            }
            mDownloaderService.startDownload(mDownloadUrl, mDownloadFileName);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            mDownloaderService = null;
        }
    };

    /**
     * Takes the text after the last dot: "report.final.pdf" gives "pdf". Null, empty, dotless
     * names and names whose only dot is first give "".
     */
    private String getFileExtentions(String mFile) {
        String mExe = "";
        if (mFile != null && mFile.length() > 0) {
            int extPos = mFile.lastIndexOf('.');
            if (extPos > 0) {
                mExe = mFile.substring(extPos + 1);
            }
        }

        return mExe;
    }
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        // A completion removes its id from list; only when no tracked downloads remain is the
        // finished one opened. An id not in list removes nothing, but the open step still runs if
        // list is empty.
        public void onReceive(Context ctxt, Intent intent) {
            final long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // ArrayList has no remove(long); a long cannot narrow to int, so this boxes the id and
            // calls remove(Object), deleting by value rather than by index.
            list.remove(downloadId);

            // Check if all downloads are finished
            if (list.isEmpty()) {
                final long completeDownloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                openDownloadedAttachment(mContext, completeDownloadID);
            }
        }
    };

    private ArrayList<Long> list;

    /**
     * Queues the file into the public Downloads folder with a notification when done, and records
     * its id in list, which onStart creates.
     */
    public void downloadByDownloadManager(String downloadUrlOfImage, String outputFileName) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrlOfImage));

        request.setDescription(outputFileName);
        request.setTitle(getString(R.string.app_name));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // get download service and enqueue file
        request.allowScanningByMediaScanner();
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, outputFileName);
        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        long refid = manager.enqueue(request);
        list.add(refid);
    }

    /**
     * True on API 29 and later, where the Downloads folder needs no storage permission; otherwise
     * true only when both write and read external storage are granted.
     */
    private boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), READ_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE,READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    /**
     * Opens a finished DownloadManager entry only when its status is successful and a local URI
     * exists; the cursor is closed whether or not a row was found.
     */
    private void openDownloadedAttachment(final Context context, final long downloadId) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        if (cursor.moveToFirst()) {
            int downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            String downloadLocalUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            String downloadMimeType = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));
            if ((downloadStatus == DownloadManager.STATUS_SUCCESSFUL) && downloadLocalUri != null) {
                openDownloadedAttachment(context, Uri.parse(downloadLocalUri), downloadMimeType);
            }
        }
        cursor.close();
    }

    /**
     * Content and other schemes are ignored; errors while opening are only printed.
     */
    private void openDownloadedAttachment(final Context context, Uri attachmentUri, final String attachmentMimeType) {
        if (attachmentUri != null) {
            // Only file URIs are opened
            if (ContentResolver.SCHEME_FILE.equals(attachmentUri.getScheme())) {
                File file = new File(attachmentUri.getPath());
                try {
                    FileOpen.openFile(this, file);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    private void setUpEmojiPopup() {
    }
    /**
     * Returns the text unchanged, so send paths get the body exactly as typed.
     */
    private String encodeEmoji(String st){
        return st;
    }
}
