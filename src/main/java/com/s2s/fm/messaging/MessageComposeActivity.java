/*
 * Composes and sends instant messages, e-mails and SMS from one screen, and in a one-to-one
 * conversation shows the message history with paging. Recipients come back from a member selection
 * screen started for result. Each one becomes a chip in a tag layout, and group chips are resolved
 * asynchronously into member ids, kept in a map keyed by id and name next to a list of display
 * labels. The send button turns chips, labels and ids into recipients and groups arrays for a send
 * request, or for a number lookup request when native SMS is chosen. History pages load through an
 * AsyncTask: older pages are prepended on pull-to-refresh, and a pushed message is appended after
 * an event-bus notice.
 */
package com.s2s.fm.messaging;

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
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

/**
 * Acts as its own swipe-refresh listener for loading older history, as the click listener for the
 * back, attach, send and add-recipient controls, and as a recipient change listener.
 */
public class MessageComposeActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, RecipientChangeListener {
    /**
     * Intent extra keys. SELECTED_USER carries the conversation partner in the individual mode,
     * and SELECTED_MESSAGE_TYPE carries the channel, which is also forwarded to the member
     * selection screen.
     */
    public static final String SELECTED_USER = "to_user";
    public static final String SELECTED_MESSAGE_TYPE = "to_message";
    /**
     * Page size for history requests: the first load and each pull-to-refresh ask for ten
     * messages, while a push-triggered refresh asks for one.
     */
    private static final int DEFAULT_ITEMS_COUNT = 10;
    /**
     * Request codes for onActivityResult. ADD_PARTICIPANTS returns the chosen recipients, and
     * ADD_FILE_WITH_COMMENT returns an attachment path with its comment; the comment screen also
     * echoes the code in an extra, which is checked before sending.
     */
    public static final int ADD_PARTICIPANTS = 101;
    public static final int ADD_FILE_WITH_COMMENT = 102;
    public static final String EXTRA_GROUP_TYPE = "extra_group_type";
    public static final String EXTRA_GAME_TYPE = "extra_game_type";
    public static final String TEAM_ID = "mteam_id";
    public static final String TEAM_NAME = "mteam_name";
    /**
     * Code used when storage permissions are requested from onStart; onRequestPermissionsResult
     * acts only on code 100, so the result of this request goes to the superclass.
     */
    private static final int PERMISSION_REQUEST_CODE = 201;
    private Context mContext;
    private GameType gameType;
    private ImageButton mBackBtn;
    private SwipeRefreshLayout mSwipeRefreshWidget;
    private MessageAdapter mMessageAdapter;
    public EmojiEditText mMessageBodyEt;
    private ListView mMessageLV;
    ImageButton mAttachIB;
    private TagFlowLayout mFlowLayout;
    private TextView mCoachRole;
    private TextView mPlayerRole;
    private TagAdapter mTagAdapter;
    private ImageView mAddImg;
    private RelativeLayout mTopRl;
    private TextView mTitleTv;
    private RelativeLayout mSingleUserView;
    private List<QoutaTeamList> mQuotaList = new ArrayList<>();
    private MemberTypeSelectionManager.Activity_Type mActivity_type;
    /**
     * Conversation partner in the individual mode; history loading, refresh and the partner chip
     * all read it.
     */
    private MessageEntity mSelectedUser;
    /**
     * Channel of the message (instant message, e-mail or SMS); it decides the title, which option
     * rows appear and how a send response is handled.
     */
    private MessageType type;
    private ViewHolder vhNavtiveSMS;
    private String mSelectedTeamId;
    private IMTeamMemberList mIMTeamMemberList;
    private SendMessageRequest mSendMessageRequest;
    private ViewHolder vhMember;
    private ViewHolder vhParent;
    /**
     * Event id sent with every request; parsed from the selected team id in team mode, otherwise
     * 0.
     */
    private int eventId = 0;
    /**
     * Flags sent with each request. to_parent starts at 0 and to_member at 1, and for channels
     * other than instant messages both are reread from the checkboxes at send time.
     */
    private int to_parent = 0;
    private int to_member = 1;
    /**
     * Chosen SMS route; for SMS, onCreate replaces it with the stored setting, and
     * handleSmsViaIndex maps it to the native checkbox and return_numbers.
     */
    private int smsSendViaIndex = SettingsManager.SEND_SMS_TYPE_NATIVE;
    private String mLink = "http://www.google.com";
    private String mSendMessage = "testingYT";
    private String mSessionID = "";
    private String mTeamName = "";
    private String mId = "";
    private String[] items;
    private String[] mTeamIds;
    private String[] mTeamNames;
    /**
     * Team id whose SMS quota pays for a message; set by the quota listener and sent with every
     * request, and null until a quota answer sets it.
     */
    private String source;
    /**
     * DEFAULT unless the caller passes another value; OTHER_ACTIVITY enables the team expansion in
     * onActivityResult and opens the alternative selection mode.
     */
    private SendHtmlMessage mSendHtmlMessage = SendHtmlMessage.DEFAULT;
    private String mSubject;
    private GroupType groupType;
    /**
     * mCurrPageNew is the history offset for the next older page; mCurrPageNo is only incremented
     * by onRefresh and not used in requests.
     */
    private int mCurrPageNew = 0;
    private int mCurrPageNo = 0;
    private List<MessageEntity> mTempMessageList;

    /**
     * mParticipiantList backs the chips and is what every send request receives;
     * mParticipiantTempList holds the latest selection result before it is merged in.
     */
    private ArrayList<MessageRecipientsEntity> mParticipiantList = new ArrayList<>();
    private ArrayList<MessageRecipientsEntity> mParticipiantTempList = new ArrayList<>();
    private List<MessageEntity> mMessageList = new ArrayList<>();
    /**
     * Rebuilt on each send: groups holds display names or labels, recipients holds user ids.
     */
    private String[] groups;
    private String[] recipients;
    /**
     * Set to 1 when the native SMS route is selected, which switches sending from
     * SendMessageRequest to GetMessageNumber.
     */
    private int return_numbers = 0;
    private String mSourceId = "";
    private RelativeLayout rootView;
    private ImageView emojiButton;
    private EmojiPopup emojiPopup;
    private boolean isNativeSMSSend = false;
    public ImageView mSendMessageIB;
    private String TAG = MessageComposeActivity.class.toString();
    /**
     * isLoading blocks overlapping pull-to-refresh loads and suppresses the scroll to the end in
     * addMessage while an older page is prepended.
     */
    private boolean isMoreItem = false;
    protected boolean isLoading = false;
    /**
     * Placement passed to addMessage: ADD_FRONT puts messages before the current list (older
     * pages), ADD_BOTTOM after it (sent or pushed ones).
     */
    private static final int ADD_BOTTOM = 2;
    private static final int ADD_FRONT = 1;
    private static boolean isSameTeam;
    /**
     * Recipient pairs passed in through extra_checked or onRecipientChanged; an absent extra
     * leaves an empty set.
     */
    private HashSet<RecipPair> checked = new HashSet<>();
    private static final int REQ_CODE_GALLERY = 9001;
    /**
     * Labels of the chosen recipients, sent as the groups array of a group send; each chip's close
     * handler removes the label in the same format that getMemberIds added it.
     */
    private ArrayList<String> mMemberGroupName = new ArrayList<>();
    /**
     * Maps a chip key, id + "_" + name, to the member ids resolved for it; the merged values
     * become the recipients of a group send. Example: a team chip with id 7 and name U12 is stored
     * under "7_U12".
     */
    private HashMap<String, ArrayList<String>> map = new HashMap<>();
    /**
     * Scratch list created by getMemberIds. Lookup callbacks fill it and then empty it into map,
     * and group sends add every map value to it before copying it into recipients.
     */
    private ArrayList<String> mMemberId;
    /**
     * Receives the SMS quota and rebuilds mQuotaList and source from it.
     */
    final GetSmsQuotaListner mListner = new GetSmsQuotaListner() {
        @Override
        public void onResponse(SmsQuota mSMSQueta) {
            // The list is rebuilt from scratch on every response, so entries from earlier answers
            // do not accumulate.
            mQuotaList.clear();
            // A positive own-team quota is listed first and becomes the billing source; otherwise
            // the first other team becomes the source. Example: own quota 5 on team 12 gives
            // source "12", while quota 0 with teams 7 and 9 gives "7". With neither, source keeps
            // its previous value.
            if (mSMSQueta.getMyTeamQuota() != null && mSMSQueta.getMyTeamQuota().getQuota() > 0) {
                mQuotaList.add(new QoutaTeamList(mSMSQueta.getMyTeamQuota().getQuota(), mSMSQueta.getMyTeamQuota().getId(), mSMSQueta.getMyTeamQuota().getName()));
                source = mSMSQueta.getMyTeamQuota().getId() + "";
            } else if (mSMSQueta.getmTeams() != null && mSMSQueta.getmTeams().length > 0) {
                source = mSMSQueta.getmTeams()[0].getId() + "";
            }
            // Other teams are appended after the own team, so the list order is the own team
            // followed by the response's team order.
            if (mSMSQueta.getmTeams() != null && mSMSQueta.getmTeams().length > 0) {
                mQuotaList.addAll(Arrays.asList(mSMSQueta.getmTeams()));
            }
        }
    };
    /**
     * True when the last attachment send went to one partner; its response then appends to the
     * history instead of closing the screen.
     */
    boolean mIsFromOneToOne = false;
    int numberOfapiCount = 0;
    /**
     * File name and own-or-received flag handed to the download service and to the adapter's
     * progress bar.
     */
    private String mDownloadFileName = "temp.jpg";
    boolean mSelfFileDownload = false;
    /**
     * Reset to false whenever a download ends.
     */
    private boolean isAlreadyDataDownload = false;

    /**
     * Handles taps on attachments in the message list. Only image types open, in the media viewer;
     * other types return without action.
     */
    private DownloadURLlistner mDownloadURLlistner = new DownloadURLlistner() {
        @Override
        public void downloadCLickListner(String mURL, boolean mSelf, String mFileName, String mFilePath) {
            Log.d("MessageComposeActivity", "Image clicked - mFilePath: " + mFilePath + ", mFileName: " + mFileName);
            
            // Always extract file extension first
            mFilePathExtn = getFileExtentions(mFilePath);

            // Only image attachments are opened in the viewer
            boolean isImage = mFilePathExtn.equalsIgnoreCase("jpg")
                    || mFilePathExtn.equalsIgnoreCase("jpeg")
                    || mFilePathExtn.equalsIgnoreCase("png")
                    || mFilePathExtn.equalsIgnoreCase("gif")
                    || mFilePathExtn.equalsIgnoreCase("webp");

            // A null or dotless path yields an empty extension, so it also returns here before any
            // URL is built.
            if (!isImage) {
                Log.d("MessageComposeActivity", "Not an image file, skipping popup");
                return;
            }
            
            S2SApplication app = (S2SApplication) getApplication();
            String mServerscema = mContext.getString(R.string.server_schema);
            String mServerhost = mContext.getString(R.string.server_host);
            
            // Construct full URL if needed
            String mFinalURL = mFilePath;
            // A path that is not already an http(s) URL is treated as an attachment id: the URL is
            // built from the server scheme and host resources, the id passed as mURL and the
            // current session token. Example: path "x.png" with id 55 requests
            // download_imessage_file with imessage_file_id=55 and the session key.
            if (mFinalURL == null || !mFinalURL.startsWith("http")) {
                mFinalURL = mServerscema + "://" + mServerhost + "/ws" + "/messages/" + "download_imessage_file?imessage_file_id=" + mURL + "&session_key=" + app.getUserSession().getToken();
            }
            
            // The final URL may carry the session key, so only the file name is logged
            Log.d("MessageComposeActivity", "Opening image popup: " + mFileName);
            // The viewer opens this single URL at position 0; the fade animations replace the
            // default transition.
            startActivity(MediaViewerActivityChat.getIntent(MessageComposeActivity.this, mFinalURL, 0));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    };
    /**
     * Created with the activity on the main thread, so handleMessage runs there. Message 0 with a
     * known partner fetches the newest message (offset 0, count 1) and appends it.
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0 && mSelectedUser != null) {
                new GetMessages().execute(0, 1, ADD_BOTTOM);
            }
        }
    };
    /**
     * Bound download service; set on connect and cleared on disconnect.
     */
    private DownloaderService mDownloaderService;
    /**
     * On connect it installs the download listeners and starts downloading mDownloadUrl into
     * mDownloadFileName. The download's end stops the service and unbinds this connection, so each
     * bind serves one download.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        // Last reported progress, used to show the completion toast at 100.
        int mProgress = 0;

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            mDownloaderService = ((DownloaderService.LocalBinder) service).getService();
            mDownloaderService.getDownloadExecutor().setDownloadListener(new DownloadExecutor.DownloadListener() {
                @Override
                public void onDownloadStart(String url, final File file) {
                    file.exists();
                }

                @Override
                public void onDownloadEnd(String url, final File file, long downloadId) {

                    // The service is stopped as soon as any download ends, before the file is
                    // handled.
                    mDownloaderServiceIntent = DownloaderService.getIntent(MessageComposeActivity.this);
                    stopService(mDownloaderServiceIntent);
                    // A failed download is not opened.
                    if (downloadId >= 0) {
                        // The file is scanned first. The scan callback then opens jpg, jpeg or png
                        // in the viewer by the scanned path and hands any other type to FileOpen,
                        // choosing by mFilePathExtn from the last attachment tap. The error toast
                        // is posted through runOnUiThread because the scan callback need not run
                        // on the main thread.
                        MediaScannerConnection.scanFile(MessageComposeActivity.this, new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                if (mFilePathExtn.equalsIgnoreCase("jpg") || mFilePathExtn.equalsIgnoreCase("jpeg") || mFilePathExtn.equalsIgnoreCase("png")) {
                                    startActivity(MediaViewerActivityChat.getIntent(MessageComposeActivity.this, path, 0));
                                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                } else {
                                    try {
                                        FileOpen.openFile(MessageComposeActivity.this, file);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(MessageComposeActivity.this, "Unable to open the file.", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                }
                            }
                        });
                    }
                    // Progress UI is cleared whether or not the download succeeded; then the busy
                    // flag is reset and the connection unbound.
                    mMessageAdapter.hideProgressBar(mSelfFileDownload);
                    mMessageAdapter.notifyDataSetChanged();

                    isAlreadyDataDownload = false;
                    unbindService(mServiceConnection);
                }

                @Override
                public void onProgressChange(String url, int progress) {
                    // Progress goes to the adapter, which shows it on the own or the received
                    // attachment according to mSelfFileDownload.
                    mProgress = progress;
                    if (mMessageAdapter != null) {
                        mMessageAdapter.setProgress(progress, mSelfFileDownload);
                    }
                    if (mProgress == 100) {
                        Toast.makeText(MessageComposeActivity.this, "Download Successfully.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            mDownloaderService.getDownloadExecutor().setCancelListener(new DownloadExecutor.CancelListener() {
                @Override
                public void onCancel(String url, File file) {
                }
            });
            // If the URL is already downloading, its progress is queried first; startDownload is
            // called in either case.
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
    private String mDownloadUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        getIntentData();
        setContentView(R.layout.message_box_activity);
        initView();
        setVisiblity();
        if (type != MessageType.INSTANCE_MESSAGES) {
            initViews();

            // Channels other than instant messages show member and parent checkboxes; members
            // default to checked and parents to unchecked when the extras are absent.
            checked = (HashSet<RecipPair>) getIntent().getSerializableExtra("extra_checked");
            if (checked == null) {
                checked = new HashSet<RecipPair>();
            }
            vhMember.getCheckBox().setChecked(getIntent().getBooleanExtra("extra_checked_members", true));
            vhParent.getCheckBox().setChecked(getIntent().getBooleanExtra("extra_checked_parents", false));
            // For SMS the quota request starts before the SMS views and the stored route are
            // applied; its answer sets source later.
            if (type == MessageType.SMS) {
                S2SApplication tapp = (S2SApplication) getApplication();
                new GetSMSQuotaExecutor(MessageComposeActivity.this, mListner, tapp);
                initSMSViews();
                sManager = new SettingsManager(this);
                smsSendViaIndex = sManager.getSMSViaIndex();
                handleSmsViaIndex();
            }
        } else {
            // Instant messages have no member or parent choice, so vhMember and vhParent stay null
            // in this mode; the send path reads them only for other channels.
            findViewById(R.id.parent_ll).setVisibility(View.GONE);
        }
        mMessageAdapter = new MessageAdapter(mContext, mDownloadURLlistner);
        mMessageLV.setAdapter(mMessageAdapter);
        mAddImg.setOnClickListener(this);
        mAttachIB.setOnClickListener(this);
        mSendMessageIB.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
    }

    private SettingsManager sManager;

    /**
     * Maps the stored route to the native checkbox. S2S clears the box and leaves return_numbers
     * at its initial 0; native checks it and sets return_numbers to 1, so sends go through
     * GetMessageNumber. Any other index changes nothing.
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
     * Finds the views and wires the emoji button. The title follows type, and SMS also hides the
     * attach button.
     */
    private void initView() {
        mSwipeRefreshWidget = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        mSwipeRefreshWidget.setOnRefreshListener(MessageComposeActivity.this);
        mBackBtn = (ImageButton) findViewById(R.id.btn_back);
        mTopRl = (RelativeLayout) findViewById(R.id.relativeLayout2);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mSingleUserView = (RelativeLayout) findViewById(R.id.single_user_rl);
        mFlowLayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
        mAddImg = (ImageView) findViewById(R.id.add_im);
        mMessageBodyEt = (EmojiEditText) findViewById(R.id.message_et);
        mMessageLV = (ListView) findViewById(R.id.message_lv);
        mCoachRole = (TextView) findViewById(R.id.recent_msg_tv);
        mPlayerRole = (TextView) findViewById(R.id.player_role_tv);
        mAttachIB = (ImageButton) findViewById(R.id.attach_ib);
        emojiButton = (ImageView) findViewById(R.id.main_activity_emoji);
        mSendMessageIB = (ImageView) findViewById(R.id.go_ib);
        emojiButton.setColorFilter(ContextCompat.getColor(this, R.color.black), android.graphics.PorterDuff.Mode.SRC_IN);

        rootView = (RelativeLayout) findViewById(R.id.main_rl);
        // The emoji button works only once emojiPopup exists; until then a tap does nothing.
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emojiPopup != null) {
                    emojiPopup.toggle();
                }
            }
        });
        // A null type leaves the title as laid out.
        if (type != null) {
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
     * Both modes show the chip layout and hide the single user header. Only the individual mode
     * starts loading the first history page: offset mCurrPageNew, ten items, placed at the front.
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
     * Binds the member and parent rows and resets the member box to unchecked; onCreate applies
     * the extras afterwards, while onRecipientChanged leaves this reset in place.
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
     * Shows the SMS options row with the native composer toggle.
     */
    private void initSMSViews() {
        findViewById(R.id.sms_rl).setVisibility(View.VISIBLE);
        vhNavtiveSMS = new ViewHolder(findViewById(R.id.native_use));
        vhNavtiveSMS.getTextView().setText(R.string.native_composer);


    }

    /**
     * Reads the mode and options from the launching intent. For the team and main list modes it
     * immediately starts member selection for result, and the recipients then arrive in
     * onActivityResult under ADD_PARTICIPANTS. The selected_type extra is required, because
     * switching on a null enum throws NullPointerException.
     */
    private void getIntentData() {

        mActivity_type = (MemberTypeSelectionManager.Activity_Type) getIntent().getSerializableExtra("selected_type");
        groupType = (GroupType) getIntent().getSerializableExtra(EXTRA_GROUP_TYPE);
        gameType = (GameType) getIntent().getSerializableExtra(EXTRA_GAME_TYPE);
        mSubject = getIntent().getStringExtra("email_title");
        switch (mActivity_type) {
            case INDIVIDUALS:
                mSelectedUser = (MessageEntity) getIntent().getSerializableExtra(SELECTED_USER);
                type = (MessageType) getIntent().getSerializableExtra(SELECTED_MESSAGE_TYPE);
                break;
            case TEAMS_OR_GROUPS:
                // Team mode reads its data only when a player list is supplied; without one, type,
                // team and session stay unset and eventId becomes 0.
                if ((IMTeamMemberList) getIntent().getSerializableExtra("selected_player") != null) {
                    type = (MessageType) getIntent().getSerializableExtra(SELECTED_MESSAGE_TYPE);
                    mIMTeamMemberList = (IMTeamMemberList) getIntent().getSerializableExtra("selected_player");
                    mSendHtmlMessage = (SendHtmlMessage) getIntent().getSerializableExtra("SendHtmlMessage");
                    // Team names and ids for OTHER_ACTIVITY are read only when names are present;
                    // they drive the one-time expansion of a single selection across all listed
                    // teams, matched by index.
                    if (mSendHtmlMessage.equals(SendHtmlMessage.OTHER_ACTIVITY) && getIntent().getStringArrayExtra("team_names") != null) {
                        mTeamNames = getIntent().getStringArrayExtra("team_names");
                        mTeamIds = getIntent().getStringArrayExtra("team_ids");
                    }
                    // An empty TEAM_ID extra falls back to the player list's team id, and an
                    // absent extra leaves mSelectedTeamId null. Example: "" with a list on team 15
                    // gives "15".
                    if (getIntent().getStringExtra(TEAM_ID) != null) {
                        mSelectedTeamId = getIntent().getStringExtra(TEAM_ID).length() > 0 ? getIntent().getStringExtra(TEAM_ID) : mIMTeamMemberList.getmTeamId();
                    }
                    mSessionID = getIntent().getStringExtra("msession_id");
                    mTeamName = mIMTeamMemberList.getmTeamName();
                    mId = mIMTeamMemberList.getmTeamId();
                }
                // The team id must be numeric, since Integer.parseInt throws NumberFormatException
                // otherwise; with no id, eventId is 0.
                eventId = mSelectedTeamId != null ? Integer.parseInt(mSelectedTeamId) : 0;
                Intent mIntent1 = new Intent(mContext, MemberSelectActivity.class);
                mIntent1.putExtra(SELECTED_MESSAGE_TYPE, type);
                mIntent1.putExtra(EXTRA_GROUP_TYPE, groupType);
                mIntent1.putExtra(EXTRA_GAME_TYPE, gameType);
                mIntent1.putExtra(TEAM_ID, "" + mId);
                mIntent1.putExtra("selected_player", mIMTeamMemberList);
                // The default message kind opens plain team selection; any other kind opens the
                // match, session and other activity selection.
                if (mSendHtmlMessage == SendHtmlMessage.DEFAULT)
                    mIntent1.putExtra("selected_type", MemberTypeSelectionManager.Activity_Type.TEAMS_OR_GROUPS);
                else
                    mIntent1.putExtra("selected_type", MemberTypeSelectionManager.Activity_Type.TEAM_MATCH_SESSION_OTHER_ACTIVITIES);
                startActivityForResult(mIntent1, ADD_PARTICIPANTS);
                break;
            // The main list mode opens the generic selection with the current participant list,
            // which is still empty at this point.
            case MAIN_LIST:
                Intent mIntent = new Intent(mContext, MemberSelectActivity.class);
                type = (MessageType) getIntent().getSerializableExtra(SELECTED_MESSAGE_TYPE);
                mIntent.putExtra(SELECTED_MESSAGE_TYPE, type);
                mIntent.putExtra("selected_type", MemberTypeSelectionManager.Activity_Type.MAIN_LIST);
                mIntent.putExtra("selection_type", mParticipiantList);
                startActivityForResult(mIntent, ADD_PARTICIPANTS);
                break;
        }

    }

    /**
     * Builds a fresh adapter over mParticipiantList each time recipients change, so the chips
     * mirror the list. Each chip's layout, close action and search action depend on the entry's
     * select type.
     */
    private void initializeTagAdapter() {

        final LayoutInflater mInflater = LayoutInflater.from(mContext);
        mTagAdapter = new TagAdapter<MessageRecipientsEntity>(mParticipiantList) {
            @Override
            public int getCount() {
                return mParticipiantList.size();
            }

            @Override
            public View getView(FlowLayout parent, int position, MessageRecipientsEntity model) {
                // All four locals alias the same entry; the final copies are what the click
                // listeners capture.
                final MessageRecipientsEntity model1 = model;
                final MessageRecipientsEntity name = model;
                final MessageRecipientsEntity category = model;
                final MessageRecipientsEntity yourMember = model;
                View parentView;

                TextView textView;
                TextView teamMemberCount;
                ImageView closeIV;
                ImageButton searchMember;
                ImageView imageView;

                parentView = mInflater.inflate(R.layout.inflate_user_view_layout, null);

                textView = (TextView) parentView.findViewById(R.id.user_name_tv);
                teamMemberCount = (TextView) parentView.findViewById(R.id.team_member_count);
                closeIV = (ImageView) parentView.findViewById(R.id.close_iv);
                searchMember = (ImageButton) parentView.findViewById(R.id.search_iv);
                imageView = (ImageView) parentView.findViewById(R.id.user_iv);


                // Every entry needs a select type, since switching on a null enum throws
                // NullPointerException; types without a case keep the inflated layout unchanged.
                switch (model.getmSelectUserType()) {
                    case INDIVIDUALS:
                        textView.setText(model.getmName());
                        teamMemberCount.setVisibility(View.GONE);
                        closeIV.setVisibility(View.VISIBLE);
                        searchMember.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);
                        loadBitmap(model.getmImage(), imageView);
                        // Closing an individual chip removes its name label, its id_name map entry
                        // and the entry itself; removing the last chip closes the screen.
                        closeIV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String key = model1.getmId() + "_" + model1.getmName();
                                mMemberGroupName.remove(model1.getmName());
                                if (map.containsKey(key)) {
                                    map.remove(key);
                                }
                                mParticipiantList.remove(model1);
                                if (mParticipiantList.size() > 0) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // notifyDataChanged here resolves to the adapter's own
                                            // method. Hiding and reshowing the header and the list
                                            // requests a new layout after a chip disappears.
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
                    // Team or group child chips show the name with its sub name; their label is
                    // name(subname), the format getMemberIds stored.
                    case TEAMS_OR_GROUPS_CHILD:
                        textView.setText(name.getmName());
                        teamMemberCount.setText(category.getmSubName());
                        closeIV.setVisibility(View.VISIBLE);
                        imageView.setVisibility(View.GONE);
                        searchMember.setVisibility(View.VISIBLE);
                        closeIV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mMemberGroupName.remove(model1.getmName() + "(" + model1.getmSubName() + ")");
                                String key = model1.getmId() + "_" + model1.getmName();
                                if (map.containsKey(key)) {
                                    map.remove(key);
                                }
                                mParticipiantList.remove(model1);
                                if (mParticipiantList.size() > 0) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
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
                        // The search icon lists the team's members filtered by the chip's member
                        // type: coaches, players, or all when the path is empty.
                        searchMember.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getMemberList("team", model1.getmId(), getTeamAPIPath(model1), "");
                            }
                        });
                        break;
                    // Members chips are titled with the Members string and show the entry name as
                    // count text; their label is Members(name).
                    case MEMBERS: {
                        textView.setText(mContext.getResources().getString(R.string.members));
                        teamMemberCount.setText(yourMember.getmName());
                        closeIV.setVisibility(View.VISIBLE);
                        imageView.setVisibility(View.GONE);
                        searchMember.setVisibility(View.VISIBLE);
                        closeIV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mMemberGroupName.remove(mContext.getResources().getString(R.string.members) + "(" + model1.getmName() + ")");
                                String key = model1.getmId() + "_" + model1.getmName();
                                if (map.containsKey(key)) {
                                    map.remove(key);
                                }
                                mParticipiantList.remove(model1);
                                if (mParticipiantList.size() > 0) {
                                    mTagAdapter.notifyDataChanged();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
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
                        // getAPIPath maps entry ids 1 to 5 to a member category, which is used as
                        // the group name of the lookup with no id.
                        searchMember.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String apiUrl = getAPIPath(model1);
                                getMemberList(apiUrl, null, null, "");
                            }
                        });
                        break;
                    }
                    // Department chips look up their members through section-in-org with the
                    // department id.
                    case DEPARTMENT_IN_ORGANIZATION: {
                        textView.setText(model.getmName());
                        teamMemberCount.setVisibility(View.GONE);
                        closeIV.setVisibility(View.VISIBLE);
                        searchMember.setVisibility(View.VISIBLE);
                        imageView.setVisibility(View.GONE);
                        closeIV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mMemberGroupName.remove(model1.getmName());
                                String key = model1.getmId() + "_" + model1.getmName();
                                if (map.containsKey(key)) {
                                    map.remove(key);
                                }
                                mParticipiantList.remove(model1);
                                if (mParticipiantList.size() > 0) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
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
                        searchMember.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getMemberList("section-in-org", model1.getmId(), null, "");
                            }
                        });
                        break;
                    }
                    // Own recipient group chips look up their members through own-group with the
                    // group id, and their label is the plain name.
                    case OWN_RECIPIENT_GROUPS:
                        textView.setText(model.getmName());
                        teamMemberCount.setVisibility(View.GONE);
                        closeIV.setVisibility(View.VISIBLE);
                        searchMember.setVisibility(View.VISIBLE);
                        closeIV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mMemberGroupName.remove(model1.getmName());
                                String key = model1.getmId() + "_" + model1.getmName();
                                if (map.containsKey(key)) {
                                    map.remove(key);
                                }
                                mParticipiantList.remove(model1);
                                if (mParticipiantList.size() > 0) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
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
                        imageView.setVisibility(View.GONE);
                        searchMember.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getMemberList("own-group", model1.getmId(), null, "");
                            }
                        });
                        break;
                    // Match, session and other activity chips show name and sub name, and their
                    // label is name(subname).
                    case TEAM_MATCH_SESSION_OTHER_ACTIVITIES:
                        textView.setText(model.getmName());
                        teamMemberCount.setText(model.getmSubName());
                        closeIV.setVisibility(View.VISIBLE);
                        imageView.setVisibility(View.GONE);
                        searchMember.setVisibility(View.VISIBLE);
                        closeIV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mMemberGroupName.remove(model1.getmName() + "(" + model1.getmSubName() + ")");
                                String key = model1.getmId() + "_" + model1.getmName();
                                if (map.containsKey(key)) {
                                    map.remove(key);
                                }
                                mParticipiantList.remove(model1);
                                if (mParticipiantList.size() > 0) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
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
                        // The group type string picks the endpoint and id: Team uses
                        // other_activity and Match uses match, both with the selected team id,
                        // while Session uses training with the session id. The member type then
                        // picks the path and filter: all, coaches or players with no filter;
                        // SHALL_PART and PARTICIPATED send players with y, the NOT variants n,
                        // HAVE_NOT_ANSWERED noanswer, and both expected types "-". A null group
                        // type throws NullPointerException.
                        searchMember.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String mGroupType = model1.getmGrouptype();
                                switch (mGroupType) {
                                    case "Team":
                                        switch (model1.getTeamMemberType()) {
                                            case ALL_MEMBER:
                                            case ALL_COACH:
                                            case ALL_PLAYER:
                                                getMemberList("other_activity", mSelectedTeamId, getTeamAPIPath(model1), "");
                                                break;
                                            case SESSION_SHALL_PART:
                                            case SESSION_PARTICIPATED:
                                                getMemberList("other_activity", mSelectedTeamId, "players", "y");
                                                break;
                                            case SESSION_SHALL_NOT_PART:
                                            case SESSION_DID_NOT_PARTICIPATED:
                                                getMemberList("other_activity", mSelectedTeamId, "players", "n");
                                                break;
                                            case SESSION_HAVE_NOT_ANSWERED:
                                                getMemberList("other_activity", mSelectedTeamId, "players", "noanswer");
                                                break;
                                            case MATCH_WHO_WERE_EXPECTED_NOTEXPECTED:
                                            case MATCH_WHO_ARE_EXPECTED_NOTEXPECTED:
                                                getMemberList("other_activity", mSelectedTeamId, "players", "-");
                                                break;
                                        }
                                        break;
                                    case "Session":
                                        switch (model1.getTeamMemberType()) {
                                            case ALL_MEMBER:
                                            case ALL_COACH:
                                            case ALL_PLAYER:
                                                getMemberList("training", mSessionID, getTeamAPIPath(model1), "");
                                                break;
                                            case SESSION_SHALL_PART:
                                            case SESSION_PARTICIPATED:
                                                getMemberList("training", mSessionID, "players", "y");
                                                break;
                                            case SESSION_SHALL_NOT_PART:
                                            case SESSION_DID_NOT_PARTICIPATED:
                                                getMemberList("training", mSessionID, "players", "n");
                                                break;
                                            case SESSION_HAVE_NOT_ANSWERED:
                                                getMemberList("training", mSessionID, "players", "noanswer");
                                                break;
                                            case MATCH_WHO_WERE_EXPECTED_NOTEXPECTED:
                                            case MATCH_WHO_ARE_EXPECTED_NOTEXPECTED:
                                                getMemberList("training", mSessionID, "players", "-");
                                                break;
                                        }
                                        break;
                                    case "Match":
                                        switch (model1.getTeamMemberType()) {
                                            case ALL_MEMBER:
                                            case ALL_COACH:
                                            case ALL_PLAYER:
                                                getMemberList("match", mSelectedTeamId, getTeamAPIPath(model1), "");
                                                break;
                                            case SESSION_SHALL_PART:
                                            case SESSION_PARTICIPATED:
                                                getMemberList("match", mSelectedTeamId, "players", "y");
                                                break;
                                            case SESSION_SHALL_NOT_PART:
                                            case SESSION_DID_NOT_PARTICIPATED:
                                                getMemberList("match", mSelectedTeamId, "players", "n");
                                                break;
                                            case SESSION_HAVE_NOT_ANSWERED:
                                                getMemberList("match", mSelectedTeamId, "players", "noanswer");
                                                break;
                                            case MATCH_WHO_WERE_EXPECTED_NOTEXPECTED:
                                            case MATCH_WHO_ARE_EXPECTED_NOTEXPECTED:
                                                getMemberList("match", mSelectedTeamId, "players", "-");
                                                break;
                                        }
                                        break;
                                }
                            }
                        });
                        break;
                    // The conversation partner chip shows name and photo only, with no close or
                    // search icon, so it cannot be removed.
                    case SINGLE_USER:
                        textView.setText(model.getmName());
                        teamMemberCount.setText(model.getmSubName());
                        loadBitmap(model.getmImage(), imageView);
                        teamMemberCount.setVisibility(View.GONE);
                        closeIV.setVisibility(View.GONE);
                        searchMember.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
                return parentView;
            }


        };


        mFlowLayout.setAdapter(mTagAdapter);
        // Taps on a chip body are consumed with no further action.
        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                return true;
            }
        });
    }

    /**
     * Fetches the members of one group and shows their first and last names in a list dialog; a
     * null or empty result shows the no-record toast instead. The arguments go straight to
     * GetMemberIdRequest: endpoint group name, id, member path and presence filter.
     */
    private void getMemberList(String groupName, final String mId, String member, final String mPresenseType) {

        new GetMemberIdRequest(mContext, groupName, mId, member, mPresenseType, new ResponseListner() {
            @Override
            public void onResponseRecieve(Object result) {
                IMIndividualMemberList[] mList = (IMIndividualMemberList[]) result;
                if (mList != null && mList.length > 0) {
                    List<String> list = new ArrayList<>();
                    for (IMIndividualMemberList mModel : mList) {
                        list.add(mModel.getmFirstName() + " " + mModel.getmLastName());
                    }
                    UIUtils.showListDialog(mContext, list);
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.no_record_for), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Resolves a group's member ids asynchronously and stores them in map under mMapKey. Ids pass
     * through the shared mMemberId scratch list, which is emptied after each response. If the chip
     * was closed before the answer arrived, its key is gone and the ids are dropped.
     */
    private void getMemberId(final String groupName, String mId, String member, final String mMapKey, final String mPresenseType) {

        new GetMemberIdRequest(mContext, groupName, mId, member, mPresenseType, new ResponseListner() {
            @Override
            public void onResponseRecieve(Object result) {
                // Nothing is stored while mMemberId is null, that is, before getMemberIds has run.
                if (mMemberId != null) {
                    IMIndividualMemberList[] mList = (IMIndividualMemberList[]) result;
                    for (IMIndividualMemberList mModel : mList) {
                        mMemberId.add(mModel.getmId() + "");
                    }
                    if (map.containsKey(mMapKey)) {
                        map.get(mMapKey).addAll(mMemberId);
                    }
                    mMemberId.clear();
                }

            }
        });
    }


    /**
     * Maps the fixed category ids 1 to 5 to members, coaches, team-responsibles, players and
     * supervisors; any other id gives an empty path. A null id throws NullPointerException in the
     * string switch.
     */
    private String getAPIPath(MessageRecipientsEntity model) {
        String finalId = model.getmId();
        String text = "";
        switch (finalId) {
            case "1":
                text = "members";
                break;
            case "2":
                text = "coaches";
                break;
            case "3":
                text = "team-responsibles";
                break;
            case "4":
                text = "players";
                break;
            case "5":
                text = "supervisors";
                break;

        }
        return text;
    }

    /**
     * Turns a member type into a path: coaches or players, and empty for all members and for every
     * presence-based type.
     */
    private String getTeamAPIPath(MessageRecipientsEntity model) {
        String text = "";
        switch (model.getTeamMemberType()) {
            case ALL_MEMBER:
                break;
            case ALL_COACH:
                text = "coaches";
                break;
            case ALL_PLAYER:
                text = "players";
                break;
        }
        return text;
    }

    /**
     * The image URL is the country base URL, then the images path, then the file name, all taken
     * from the user session; Picasso shows the small photo placeholder until the image loads.
     * Example: base B, images path /img/ and file p.jpg give B/img/p.jpg.
     */
    private void loadBitmap(String mFileName, ImageView imageView) {
        S2SApplication app = (S2SApplication) getApplicationContext();
        StringBuilder sb = new StringBuilder()
                .append(app.getUserSession().getCountry().getBaseUrl())
                .append(app.getUserSession().getPathes().getImages())
                .append(mFileName);
        Picasso.with(mContext)
                .load(sb.toString())
                .placeholder(R.drawable.photo_small)
                .into(imageView);

    }

    /**
     * Pull-to-refresh loads the next older page only in a conversation with a known partner, and
     * isLoading blocks a second request until onPostExecute clears it. Otherwise the spinner stops
     * at once.
     */
    @Override
    public void onRefresh() {

        if (mMessageList != null && mSelectedUser != null) {
            if (!isLoading) {
                isLoading = true;
                mCurrPageNo++;
                mSwipeRefreshWidget.setRefreshing(true);
                // Requests ten messages from offset mCurrPageNew and prepends them; onPostExecute
                // then moves the offset to the value the server returns.
                new GetMessages().execute(mCurrPageNew, DEFAULT_ITEMS_COUNT, ADD_FRONT);
            }
        } else {
            mSwipeRefreshWidget.setRefreshing(false);
        }
    }

    /**
     * Only request code 100 is handled: a grant opens the gallery picker limited to one image
     * under REQ_CODE_GALLERY, and a denial or an empty result shows a toast. Other codes go to the
     * superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new GligarPicker()
                            .limit(1)
                            .requestCode(REQ_CODE_GALLERY)
                            .withActivity(MessageComposeActivity.this)
                            .show();
                } else {
                    Toast.makeText(this, "Approve permissions to ope Gallery", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Resolves a content URI to a file path through the media DATA column. It returns null when
     * the query yields no row or fails, and the cursor is closed in finally either way.
     */
    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                return cursor.getString(column_index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Dispatches on request code. Picker and camera results go on to the comment screen, whose
     * result sends the attachment; selection results merge recipients and rebuild the chips.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The picker returns paths in the images string array, and only the first is used. Its
            // extension is the text after the last dot: "/a/b/photo.jpg" gives "jpg", and a path
            // without a dot gives an empty extension.
            case REQ_CODE_GALLERY:
                if (data != null && data.getExtras().getStringArray("images") != null) {
                    String[] imageArray = new String[0];
                    String extn = "";
                    String path;
                    imageArray = data.getExtras().getStringArray("images");
                    //getting first image
                    File f = new File(imageArray[0]);
                    long file_size = f.length();
                    int extensionIndex = imageArray[0].lastIndexOf('.');
                    if (extensionIndex > 0) {
                        extn = imageArray[0].substring(extensionIndex + 1);
                    }
                    path = imageArray[0];
                    // The comment screen starts with any text already typed; it returns the path,
                    // the comment and the request code, handled under ADD_FILE_WITH_COMMENT.
                    startActivityForResult(AddImageInstanceMessageActivity.getIntent(mContext, mMessageBodyEt.getText().toString().length() > 0 ? mMessageBodyEt.getText().toString() : "", path, extn, ADD_FILE_WITH_COMMENT), ADD_FILE_WITH_COMMENT);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
                break;
            // A non-null result replaces the history with the new selection: messages are cleared
            // and the new mode and recipients are read.
            case ADD_PARTICIPANTS:
                if (data != null) {
                    if (mMessageList != null) {
                        mMessageList.clear();
                    }
                    mSwipeRefreshWidget.setRefreshing(false);
                    mParticipiantTempList.clear();
                    mActivity_type = (MemberTypeSelectionManager.Activity_Type) data.getSerializableExtra("selected_type");
                    mParticipiantTempList = (ArrayList<MessageRecipientsEntity>) data.getSerializableExtra("selection_type");

                    // In OTHER_ACTIVITY mode with team ids, a single selected entry is copied once
                    // for each other listed team, with that team's name and id and the same group
                    // and member type. Example: ids 3, 8 and 11 with a selection of id 8 add
                    // entries for 3 and 11, three in total. Clearing mTeamIds limits this to the
                    // first selection.
                    if (mSendHtmlMessage == SendHtmlMessage.OTHER_ACTIVITY && mTeamIds != null && mParticipiantTempList.size() == 1) {
                        MessageRecipientsEntity mEntity = mParticipiantTempList.get(0);
                        for (int i = 0; i < mTeamIds.length; i++) {
                            if (!mEntity.getmId().equalsIgnoreCase(mTeamIds[i])) {
                                mParticipiantTempList.add(new MessageRecipientsEntity(mTeamNames[i], mEntity.getmGrouptype(), mTeamIds[i], "", mEntity.getmSubName(), "", mEntity.getmSendHtmlMessage(), MemberTypeSelectionManager.Activity_Type.TEAM_MATCH_SESSION_OTHER_ACTIVITIES, mEntity.getTeamMemberType()));
                            }
                        }
                        mTeamIds = null;
                    }
                    boolean mSelectedSingleUser = data.getBooleanExtra("selected_single", false);
                    if (mParticipiantTempList.size() > 0) {
                        // Choosing individuals, other than a single one, replaces earlier
                        // individual chips: they are dropped along with their labels and map keys,
                        // while group chips stay. The local list named mMessageList here holds
                        // recipients and shadows the message list field.
                        if (mActivity_type == MemberTypeSelectionManager.Activity_Type.INDIVIDUALS && !mSelectedSingleUser) {
                            ArrayList<MessageRecipientsEntity> mMessageList = new ArrayList<>();
                            mMessageList.addAll(mParticipiantList);
                            for (int i = 0; i < mParticipiantList.size(); i++) {
                                if (mParticipiantList.get(i).getmSelectUserType() == MemberTypeSelectionManager.Activity_Type.INDIVIDUALS) {
                                    mMessageList.remove(mParticipiantList.get(i));
                                    mMemberGroupName.remove(mParticipiantList.get(i).getmName());
                                    map.remove(mParticipiantList.get(i).getmId() + "_" + mParticipiantList.get(i).getmName());
                                }
                            }
                            mParticipiantList.clear();
                            mParticipiantList.addAll(mMessageList);
                            mMessageList.clear();
                        }
                        // New picks are appended after the kept chips, and getMemberIds registers
                        // labels and starts id lookups for the new entries only.
                        mParticipiantList.addAll(mParticipiantTempList);
                        getMemberIds(mParticipiantTempList);
                    }

                    // The chips are rebuilt even when the selection is empty.
                    initializeTagAdapter();
                } else if (mParticipiantList.size() <= 0) {
                    finish();
                }
                break;
            case ADD_FILE_WITH_COMMENT:
                String mFilePathNew;
                File oFile;
                String mMessageNew;
                if (data != null) {
                    mFilePathNew = data.getStringExtra(AddImageInstanceMessageActivity.FILE_PATH);
                    int mRequestCode = data.getIntExtra(AddImageInstanceMessageActivity.REQUESTCODE, 0);
                    // Only a result that echoes ADD_FILE_WITH_COMMENT is sent; anything else is
                    // ignored.
                    if (mRequestCode == ADD_FILE_WITH_COMMENT) {
                        // A single chip of type individual or single_member makes a one-to-one
                        // send with that id and name. Anything else sends the group labels as
                        // groups and every id resolved in map as recipients.
                        if (mParticipiantList != null && mParticipiantList.size() <= 1 && (mParticipiantList.get(0).getmGrouptype().equalsIgnoreCase("individual") || mParticipiantList.get(0).getmGrouptype().equalsIgnoreCase("single_member"))) {
                            mIsFromOneToOne = true;
                            groups = new String[1];
                            recipients = new String[1];
                            recipients[0] = mParticipiantList.get(0).getmId();
                            groups[0] = mParticipiantList.get(0).getmName();

                        } else {
                            mIsFromOneToOne = false;
                            groups = new String[mMemberGroupName.size()];
                            mMemberGroupName.toArray(groups);
                            for (String key : map.keySet()) {
                                ArrayList<String> s = map.get(key);
                                mMemberId.addAll(s);
                            }
                            recipients = new String[mMemberId.size()];
                            mMemberId.toArray(recipients);
                        }
                        oFile = new File(mFilePathNew);
                        mMessageNew = data.getStringExtra(AddImageInstanceMessageActivity.MESSAGE);
                        mSendMessage = mMessageNew;
                        // The attachment is sent as a FileBody typed image/jpeg, with the comment
                        // as the message text.
                        new SendMessageRequest(mParticipiantList, mContext, type, mSendMessage, eventId, to_member, groupType, to_parent, mLink, new FileBody(oFile, "image/jpeg"), recipients, groups, return_numbers, source, mSubject, mSendHtmlMessage, new ResponseListner() {
                            @Override
                            public void onResponseRecieve(Object data) {
                                // A group send closes the screen as soon as any response arrives.
                                // A one-to-one send appends the returned messages below the
                                // history, and a null result closes the screen as well.
                                if (!mIsFromOneToOne) {
                                    finish();
                                }
                                if (data != null) {
                                    List<MessageEntity> mList = (List<MessageEntity>) data;
                                    if (mList != null) {
                                        if (mIsFromOneToOne) {
                                            addMessage(ADD_BOTTOM, mList);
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
                    }

                }
                break;
            // A gallery pick returns a content URI, which is converted to a file path; if no path
            // resolves, nothing happens.
            case PhotoChooserHelper.PICK_IMAGE_FROM_GALLERY_REQUEST_CODE:
                Uri imageUri = null;
                if (resultCode == RESULT_OK && null != data) {
                    imageUri = data.getData();
                    if (imageUri != null) {
                        String path = getRealPathFromURI(imageUri);
                        if (path != null) {
                            int extensionIndex = path.lastIndexOf('.');
                            String extn = "";
                            if (extensionIndex > 0) {
                                extn = path.substring(extensionIndex + 1);
                            }
                            startActivityForResult(AddImageInstanceMessageActivity.getIntent(mContext, mMessageBodyEt.getText().toString().length() > 0 ? mMessageBodyEt.getText().toString() : "", path, extn, ADD_FILE_WITH_COMMENT), ADD_FILE_WITH_COMMENT);
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }

                    }
                }
                break;

            // The camera returns only a thumbnail bitmap in the data extra. It is saved to a new
            // media file, whose path and mime-derived extension go to the comment screen; if no
            // file can be created, nothing happens.
            case PhotoChooserHelper.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    if (null != data) {
                        if (data.getExtras() != null && data.getExtras().get("data") != null) {
                            Bitmap photo = (Bitmap) data.getExtras().get("data");
                            if (photo != null) {
                                String extn;
                                Uri tempUri;
                                File finalFile = PhotoChooserHelper.getOutputMediaFile();
                                if (finalFile != null) {
                                    PhotoChooserHelper.saveBitmap(photo, finalFile);
                                    tempUri = Uri.fromFile(finalFile);
                                    extn = PhotoChooserHelper.getFileExtensionFromMime(tempUri, mContext);
                                    startActivityForResult(AddImageInstanceMessageActivity.getIntent(mContext, mMessageBodyEt.getText().toString().length() > 0 ? mMessageBodyEt.getText().toString() : "", tempUri.getPath(), extn, ADD_FILE_WITH_COMMENT), ADD_FILE_WITH_COMMENT);
                                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case R.id.attach_ib:
                // The attachment choice continues in onActivityResult under the gallery or camera
                // request codes.
                PhotoChooserHelper.openPhotoChooser(MessageComposeActivity.this);
                break;
            case R.id.go_ib:
                // Empty text sends nothing.
                if (mMessageBodyEt.getText().toString().length() > 0) {

                    // With more than one recipient, the body is prefixed with their names in bold,
                    // joined by commas with none after the last. Example: chips A, B and C give
                    // "<b>A,B,C</b><br><br>\n" followed by the text.
                    if (mParticipiantList.size() > 1) {
                        String mMessageNames = "";
                        for (int i = 0; i < mParticipiantList.size(); i++) {
                            if (i <= mParticipiantList.size() - 2) {
                                mMessageNames = mMessageNames + mParticipiantList.get(i).getmName() + ",";
                            } else {
                                mMessageNames = mMessageNames + mParticipiantList.get(i).getmName();
                            }
                        }
                        mSendMessage = "<b>" + mMessageNames + "</b><br><br>\n" +
                                encodeEmoji(mMessageBodyEt.getText().toString());
                    } else {
                        mSendMessage = encodeEmoji(mMessageBodyEt.getText().toString()).toString();
                    }
                    // The input is cleared right after the body is captured, before any response
                    // arrives.
                    mMessageBodyEt.setText("");

                    // Instant messages keep the initial flags: members 1, parents 0.
                    if (type != MessageType.INSTANCE_MESSAGES) {
                        to_member = vhMember.getCheckBox().isChecked() ? 1 : 0;
                        to_parent = vhParent.getCheckBox().isChecked() ? 1 : 0;
                    }
                    // A single chip that is neither individual nor single_member switches the
                    // whole send to the group path.
                    boolean isNotIndvidualSelected = false;
                    for (MessageRecipientsEntity model : mParticipiantList) {
                        if (!model.getmGrouptype().equalsIgnoreCase("individual") && !model.getmGrouptype().equalsIgnoreCase("single_member")) {
                            isNotIndvidualSelected = true;
                            break;
                        }
                    }
                    // All-individual sends use the chips' ids and names directly, position by
                    // position.
                    if (mParticipiantList != null && !isNotIndvidualSelected) {

                        groups = new String[mParticipiantList.size()];
                        recipients = new String[mParticipiantList.size()];
                        for (int i = 0; i < mParticipiantList.size(); i++) {
                            recipients[i] = mParticipiantList.get(i).getmId();
                            groups[i] = mParticipiantList.get(i).getmName();
                        }
                        // Route 0 sends through SendMessageRequest; otherwise GetMessageNumber is
                        // used, the native SMS route set up by handleSmsViaIndex.
                        if (return_numbers == 0) {
                            new SendMessageRequest(mParticipiantList, mContext, type, mSendMessage, eventId, to_member, groupType, to_parent, mLink, null, recipients, groups, return_numbers, source, mSubject, mSendHtmlMessage, new ResponseListner() {
                                @Override
                                public void onResponseRecieve(Object data) {
                                    UIUtils.hideSoftKeyboard(mMessageBodyEt);
                                    if (data != null) {
                                        List<MessageEntity> mList = (List<MessageEntity>) data;
                                        // Only an instant message to at most one partner keeps the
                                        // screen open and appends the returned messages; every
                                        // other outcome closes it.
                                        if (mList != null && type == MessageType.INSTANCE_MESSAGES && mParticipiantList.size() <= 1) {
                                            addMessage(ADD_BOTTOM, mList);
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
                            new GetMessageNumber(mParticipiantList, mContext, type, mSendMessage, eventId, to_member, groupType, to_parent, mLink, null, recipients, groups, return_numbers, source, new ResponseListner() {
                                @Override
                                public void onResponseRecieve(Object data) {
                                    if (data != null) {
                                        List<MessageEntity> mList = (List<MessageEntity>) data;
                                        if (mList != null && type == MessageType.INSTANCE_MESSAGES && mParticipiantList.size() <= 1) {
                                            addMessage(ADD_BOTTOM, mList);
                                        } else {
                                            finish();
                                        }
                                    } else {
                                        finish();
                                    }
                                }
                            });
                        }
                    } else if (mParticipiantList != null) {

                        // Group sends take the labels as groups and merge every map value into
                        // mMemberId as recipients, so ids whose lookup has not answered yet are
                        // not included. groupType is passed only when there is a single chip.
                        groups = new String[mMemberGroupName.size()];
                        mMemberGroupName.toArray(groups);
                        for (String key : map.keySet()) {
                            ArrayList<String> s = map.get(key);
                            mMemberId.addAll(s);

                        }
                        recipients = new String[mMemberId.size()];
                        mMemberId.toArray(recipients);
                        if (return_numbers == 0) {
                            new SendMessageRequest(mParticipiantList, mContext, type, mSendMessage, eventId, to_member, (mParticipiantList.size() > 1) ? null : groupType, to_parent, mLink, null, recipients, groups, return_numbers, source, mSubject, mSendHtmlMessage, new ResponseListner() {
                                @Override
                                public void onResponseRecieve(Object data) {
                                    UIUtils.hideSoftKeyboard(mMessageBodyEt);
                                    finish();
                                }
                            });
                        } else {
                            new GetMessageNumber(mParticipiantList, mContext, type, mSendMessage, eventId, to_member, (mParticipiantList.size() > 1) ? null : groupType, to_parent, mLink, null, recipients, groups, return_numbers, source, new ResponseListner() {
                                @Override
                                public void onResponseRecieve(Object data) {
                                    finish();
                                }
                            });
                        }
                    }
                }
                break;
            // Adding recipients reopens selection in the main list mode with the current chips;
            // the result is merged under ADD_PARTICIPANTS.
            case R.id.add_im:
                Intent mIntent = new Intent(mContext, MemberSelectActivity.class);
                mIntent.putExtra(MessageComposeActivity.SELECTED_MESSAGE_TYPE, type);
                mIntent.putExtra("selected_type", MemberTypeSelectionManager.Activity_Type.MAIN_LIST);
                mIntent.putExtra("selection_type", mParticipiantList);
                startActivityForResult(mIntent, ADD_PARTICIPANTS);
                break;
        }
    }

    /**
     * Shows items as a single-choice list and reads the chosen index from mQuotaList, so items
     * must list the quota teams in the same order. The choice only sets mSourceId and closes the
     * dialog.
     */
    private void createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MessageComposeActivity.this);

        builder.setTitle(mContext.getResources().getString(R.string.selection))
                .setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mSourceId = mQuotaList.get(which).getId() + "";
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Registers each new entry by its group type string: a label in mMemberGroupName and a key id
     * + "_" + name in map. Individuals map to their own id at once, and groups get an empty entry
     * that getMemberId fills later. single_member entries are skipped because one-to-one sends
     * take the id from the chip. Unknown types are ignored, and a null type throws
     * NullPointerException.
     */
    private void getMemberIds(ArrayList<MessageRecipientsEntity> mTempMemberList) {
        mMemberId = new ArrayList<>();
        // groups is resized here; the send path rebuilds it before use.
        groups = new String[mTempMemberList.size()];
        for (MessageRecipientsEntity mRecipientsEntity : mTempMemberList) {
            String type = mRecipientsEntity.getmGrouptype();
            switch (type) {
                case "individual":
                    String key = mRecipientsEntity.getmId() + "_" + mRecipientsEntity.getmName();
                    // Example: id 42 with name N is stored under "42_N" and mapped to a list
                    // holding "42".
                    map.put(key, new ArrayList<String>(Arrays.asList(mRecipientsEntity.getmId())));
                    mMemberId.add(mRecipientsEntity.getmId());
                    mMemberGroupName.add(mRecipientsEntity.getmName());
                    break;
                case "single_member":
                    break;
                case "teams_or_group_child":
                    key = mRecipientsEntity.getmId() + "_" + mRecipientsEntity.getmName();
                    map.put(key, new ArrayList<String>());
                    getMemberId("team", mRecipientsEntity.getmId(), getTeamAPIPath(mRecipientsEntity), key, "");
                    mMemberGroupName.add(mRecipientsEntity.getmName() + "(" + mRecipientsEntity.getmSubName() + ")");
                    break;
                case "members":
                    key = mRecipientsEntity.getmId() + "_" + mRecipientsEntity.getmName();
                    map.put(key, new ArrayList<String>());
                    getMemberId(getAPIPath(mRecipientsEntity), null, null, key, "");
                    mMemberGroupName.add(mContext.getResources().getString(R.string.members) + "(" + mRecipientsEntity.getmName() + ")");
                    break;
                // Session entries use the training endpoint with the session id; the member type
                // picks the path or presence filter, as in the chip search.
                case "Session":
                    key = mRecipientsEntity.getmId() + "_" + mRecipientsEntity.getmName();
                    map.put(key, new ArrayList<String>());
                    switch (mRecipientsEntity.getTeamMemberType()) {
                        case ALL_MEMBER:
                        case ALL_COACH:
                        case ALL_PLAYER:
                            getMemberId("training", mSessionID, getTeamAPIPath(mRecipientsEntity), key, "");
                            break;
                        case SESSION_SHALL_PART:
                        case SESSION_PARTICIPATED:
                            getMemberId("training", mSessionID, "players", key, "y");
                            break;
                        case SESSION_SHALL_NOT_PART:
                        case SESSION_DID_NOT_PARTICIPATED:
                            getMemberId("training", mSessionID, "players", key, "n");
                            break;
                        case SESSION_HAVE_NOT_ANSWERED:
                            getMemberId("training", mSessionID, "players", key, "noanswer");
                            break;
                        case MATCH_WHO_WERE_EXPECTED_NOTEXPECTED:
                        case MATCH_WHO_ARE_EXPECTED_NOTEXPECTED:
                            getMemberId("training", mSessionID, "players", key, "-");
                            break;
                    }
                    mMemberGroupName.add(mRecipientsEntity.getmName() + "(" + mRecipientsEntity.getmSubName() + ")");
                    break;
                // Team entries use other_activity: all-member, coach and player types pass the
                // selected team id, and the presence-based types pass the session id.
                case "Team":
                    key = mRecipientsEntity.getmId() + "_" + mRecipientsEntity.getmName();
                    map.put(key, new ArrayList<String>());
                    switch (mRecipientsEntity.getTeamMemberType()) {
                        case ALL_MEMBER:
                        case ALL_COACH:
                        case ALL_PLAYER:
                            getMemberId("other_activity", mSelectedTeamId, getTeamAPIPath(mRecipientsEntity), key, "");
                            break;
                        case SESSION_SHALL_PART:
                        case SESSION_PARTICIPATED:
                            getMemberId("other_activity", mSessionID, "players", key, "y");
                            break;
                        case SESSION_SHALL_NOT_PART:
                        case SESSION_DID_NOT_PARTICIPATED:
                            getMemberId("other_activity", mSessionID, "players", key, "n");
                            break;
                        case SESSION_HAVE_NOT_ANSWERED:
                            getMemberId("other_activity", mSessionID, "players", key, "noanswer");
                            break;
                        case MATCH_WHO_WERE_EXPECTED_NOTEXPECTED:
                        case MATCH_WHO_ARE_EXPECTED_NOTEXPECTED:
                            getMemberId("other_activity", mSessionID, "players", key, "-");
                            break;
                    }
                    mMemberGroupName.add(mRecipientsEntity.getmName() + "(" + mRecipientsEntity.getmSubName() + ")");
                    break;
                // Match entries use the match endpoint with the selected team id for every member
                // type.
                case "Match":
                    key = mRecipientsEntity.getmId() + "_" + mRecipientsEntity.getmName();
                    map.put(key, new ArrayList<String>());
                    switch (mRecipientsEntity.getTeamMemberType()) {
                        case ALL_MEMBER:
                        case ALL_COACH:
                        case ALL_PLAYER:
                            getMemberId("match", mSelectedTeamId, getTeamAPIPath(mRecipientsEntity), key, "");
                            break;
                        case SESSION_SHALL_PART:
                        case SESSION_PARTICIPATED:
                            getMemberId("match", mSelectedTeamId, "players", key, "y");
                            break;
                        case SESSION_SHALL_NOT_PART:
                        case SESSION_DID_NOT_PARTICIPATED:
                            getMemberId("match", mSelectedTeamId, "players", key, "n");
                            break;
                        case SESSION_HAVE_NOT_ANSWERED:
                            getMemberId("match", mSelectedTeamId, "players", key, "noanswer");
                            break;
                        case MATCH_WHO_ARE_EXPECTED_NOTEXPECTED:
                        case MATCH_WHO_WERE_EXPECTED_NOTEXPECTED:
                            getMemberId("match", mSelectedTeamId, "players", key, "-");
                            break;
                    }
                    mMemberGroupName.add(mRecipientsEntity.getmName() + "(" + mRecipientsEntity.getmSubName() + ")");
                    break;
                // Own groups and departments resolve by their own id through own-group or
                // section-in-org, and are labelled with the plain name.
                case "Own_recipient_group":
                    key = mRecipientsEntity.getmId() + "_" + mRecipientsEntity.getmName();
                    map.put(key, new ArrayList<String>());
                    getMemberId("own-group", mRecipientsEntity.getmId(), null, key, "");
                    mMemberGroupName.add(mRecipientsEntity.getmName());
                    break;
                case "Department_in_organization":
                    key = mRecipientsEntity.getmId() + "_" + mRecipientsEntity.getmName();
                    map.put(key, new ArrayList<String>());
                    getMemberId("section-in-org", mRecipientsEntity.getmId(), null, key, "");
                    mMemberGroupName.add(mRecipientsEntity.getmName());
                    break;
            }

        }
        // Individual ids are already held in map, so the scratch list starts empty for the
        // member lookups.
        mMemberId.clear();
    }

    @Override
    public void onRecipientChanged(HashSet<RecipPair> result) {
        checked = result;
        initViews();
    }

    /**
     * Combines the two boxes: both checked gives ALL, members only MEMBERS, parents only PARENTS,
     * and neither null. Both holders must exist, which is not the case for instant messages.
     */
    private SendToType getSendToType() {
        if (vhMember.getCheckBox().isChecked() && vhParent.getCheckBox().isChecked()) {
            return SendToType.ALL;
        } else if (vhMember.getCheckBox().isChecked()) {
            return SendToType.MEMBERS;
        } else if (vhParent.getCheckBox().isChecked()) {
            return SendToType.PARENTS;
        }
        return null;
    }

    @Override
    protected void onStart() {
        // A fresh download id list is created on every start, then bus events and download
        // completion are registered; onStop undoes both, so registration follows the visible
        // lifetime.
        list = new ArrayList<Long>();
        EventBus.getDefault().register(this);
        // From API 34 on this passes RECEIVER_EXPORTED, so the download provider's completion
        // reaches it; older releases use the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
        super.onStart();

        // From Android 6 on, storage permissions are requested unless both are already granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checkPermission()) {
                requestPermission();
            }
        }
    }

    @Override
    protected void onStop() {
        // Undoes the registrations from onStart and dismisses the emoji popup. unregisterReceiver
        // throws IllegalArgumentException unless onStart registered the receiver.
        EventBus.getDefault().unregister(this);
        if (emojiPopup != null) {
            emojiPopup.dismiss();
        }
        super.onStop();
        unregisterReceiver(onComplete);
    }

    /**
     * True only when both write and read external storage are granted.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission
                .WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission
                .READ_EXTERNAL_STORAGE);

        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    /**
     * Returns the text after the last dot, or an empty string for null, empty or dotless input and
     * for a dot at position 0. Example: "files/a.JPG" gives "JPG", ".hidden" gives "". Callers
     * compare case-insensitively.
     */
    private String getFileExtentions(String url) {
        int extensionIndex;
        String extn = "";
        if (url != null && url.length() > 0) {
            extensionIndex = url.lastIndexOf('.');
            if (extensionIndex > 0) {
                extn = url.substring(extensionIndex + 1);
            }
        }
        return extn;
    }

    /**
     * Rebuilds mMessageList around the new messages and hands it to the adapter. Example: current
     * m3, m4 with m1, m2 added at the front gives m1, m2, m3, m4; adding m5 at the bottom then
     * gives m1 to m5 in order.
     */
    private void addMessage(int mAddItemType, List<MessageEntity> newMessages) {
        mTempMessageList = new ArrayList<>();
        switch (mAddItemType) {
            case ADD_FRONT:
                if (mMessageList.size() > 0)
                    mTempMessageList.addAll(mMessageList);
                mMessageList.clear();
                mMessageList.addAll(newMessages);
                mMessageList.addAll(mTempMessageList);
                mMessageAdapter.setMessageList(mMessageList);
                // Scrolls to the last item only when no refresh is running; during pull-to-refresh
                // isLoading is still true here, because onPostExecute clears it after this call.
                if (!isLoading) {
                    mMessageLV.setSelection(mMessageLV.getAdapter().getCount() - 1);
                }
                break;
            case ADD_BOTTOM:
                if (mMessageList.size() > 0)
                    mTempMessageList.addAll(mMessageList);
                mMessageList.clear();
                mMessageList.addAll(mTempMessageList);
                mMessageList.addAll(newMessages);
                mMessageAdapter.setMessageList(mMessageList);
                // Appended messages always scroll the list to the end.
                mMessageLV.setSelection(mMessageLV.getAdapter().getCount() - 1);
                break;
        }
    }

    /**
     * EventBus calls this for each MessageEvent. The new thread only posts to refreshHandler,
     * which then loads the newest message on the main thread.
     */
    public void onEvent(MessageEvent event) {
        new Thread() {
            @Override
            public void run() {
                refreshHandler.sendEmptyMessage(0);
            }
        }.start();
    }

    /**
     * Returns the text unchanged.
     */
    private String encodeEmoji(String message) {
        return message;
    }

    private void setUpEmojiPopup() {
    }

    /**
     * Pairs a row's label with its checkbox; tapping the label toggles the box.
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
     * Loads one history page off the main thread. The parameters are offset, count and placement
     * (ADD_FRONT or ADD_BOTTOM), and a progress dialog covers the request.
     */
    class GetMessages extends AsyncTask<Integer, String, MessageList> {

        private LoginActivity.DimProgressDialog dialog;
        private String password;
        private int mAddItemType = ADD_FRONT;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new LoginActivity.DimProgressDialog(mContext);
            dialog.show();
        }

        @Override
        protected MessageList doInBackground(Integer... params) {
            MessageList list = null;
            try {
                // The placement is stored before the request, so onPostExecute uses it even when
                // the call fails.
                mAddItemType = params[2];
                S2SApplication app = (S2SApplication) mContext.getApplicationContext();
                // Fetches by the partner's user id; IO and S2S failures leave the result null.
                list = app.getRestService().getMessageList(mSelectedUser.getmUserId() + "", params[0], params[1]);
            } catch (IOException e) {
            } catch (S2SException e) {
            }
            return list;
        }

        @Override
        protected void onPostExecute(MessageList mList) {
            super.onPostExecute(mList);
            dialog.dismiss();
            String role = "";
            String player = "";
            boolean hasCoach = false;

            if (mList != null) {
                // The reverse acts on a list view backed by the response array, so the second
                // asList passed to addMessage already sees the reversed order.
                if (mList != null && mList.getmMessages() != null && mList.getmMessages().length > 0) {
                    isMoreItem = mList.ismHasMoreItems();
                    List<MessageEntity> list = Arrays.asList(mList.getmMessages());
                    Collections.reverse(list);
                    addMessage(mAddItemType, Arrays.asList(mList.getmMessages()));
                    // Coach role text: the first role gives the player role alone when it has no
                    // coach role, otherwise "coach (player) "; later roles add ", coach (player) "
                    // or the bare player role. Example: (Head, U12) then (no coach, Goalie) gives
                    // "Head (U12) Goalie".
                    if (mList.getmRole() != null) {
                        for (CoachRoles mRole : mList.getmRole()) {
                            role += (role.length() > 0 ? mRole.getmCoachRole() == null ? mRole.getmPlayerRole() : (", " + mRole.getmCoachRole() + " (" + mRole.getmPlayerRole() + ") ")
                                    : mRole.getmCoachRole() == null ? mRole.getmPlayerRole() : (mRole.getmCoachRole() + " (" + mRole.getmPlayerRole() + ") "));
                        }
                        hasCoach = role.length() > 0;
                        mCoachRole.setText(mContext.getResources().getString(R.string.coach) + " - " + role);
                        role = role.length() > 0 ? (mContext.getResources().getString(R.string.coach) + " - " + role) : "";
                    }
                    // Player roles are joined with ", " and empty ones are skipped. Example:
                    // Captain, empty, Keeper gives "Captain, Keeper". With coach roles both lines
                    // show; without them, the player line goes into the coach view and the player
                    // view is hidden.
                    if (mList.getmPlayerRole() != null && mList.getmPlayerRole().length > 0) {
                        for (PlayerRoles mRole : mList.getmPlayerRole()) {
                            player += (player.length() > 0 ? mRole.getmCoachRole().length() > 0 ? (", " + mRole.getmCoachRole()) : "" : mRole.getmCoachRole().length() > 0 ? (mRole.getmCoachRole()) : "");
                        }
                        mPlayerRole.setVisibility(player.length() > 0 ? View.VISIBLE : View.GONE);
                        if (hasCoach) {
                            mPlayerRole.setText(mContext.getResources().getString(R.string.player) + " - " + player);
                            role = role.length() > 1 ? role : mContext.getResources().getString(R.string.player);
                        } else {
                            mPlayerRole.setVisibility(View.GONE);
                            mCoachRole.setText(mContext.getResources().getString(R.string.player) + " - " + player);
                            role = role.length() > 1 ? role : mContext.getResources().getString(R.string.player);
                        }
                    }
                }
                // Only while the offset is still 0, that is on the first load, is the partner chip
                // added and the chips built; later loads do not duplicate it.
                if (mCurrPageNew == 0) {
                    mParticipiantList.add(new MessageRecipientsEntity(mSelectedUser.getmFirstName() + " " + mSelectedUser.getmLastName(), "single_member", mSelectedUser.getmUserId() + "", mSelectedUser.getmPictureFileName() + "", mSelectedUser.getmFirstName() + " " + mSelectedUser.getmLastName(), "", null, MemberTypeSelectionManager.Activity_Type.SINGLE_USER, null));
                    initializeTagAdapter();
                }
                // The next pull-to-refresh starts from the offset of the last older page; the
                // offset counts from the newest message, so appended ones move it on.
                if (mAddItemType == ADD_FRONT) {
                    mCurrPageNew = mList.getmOffset();
                } else if (mList.getmMessages() != null) {
                    // Example: an offset of 10 after the first page plus one pushed message gives
                    // 11.
                    mCurrPageNew += mList.getmMessages().length;
                }
            } else {
                // When the load fails, a partner chip without a photo is added unless one already
                // exists, and the chips are not rebuilt.
                boolean hasPartner = false;
                for (MessageRecipientsEntity entity : mParticipiantList) {
                    if (entity.getmSelectUserType() == MemberTypeSelectionManager.Activity_Type.SINGLE_USER) {
                        hasPartner = true;
                        break;
                    }
                }
                if (!hasPartner) {
                    mParticipiantList.add(new MessageRecipientsEntity(mSelectedUser.getmFirstName() + " " + mSelectedUser.getmLastName(), "single_member", mSelectedUser.getmUserId() + "", "", mSelectedUser.getmFirstName() + " " + mSelectedUser.getmLastName(), "", null, MemberTypeSelectionManager.Activity_Type.SINGLE_USER, null));
                }
            }
            // The spinner and the loading flag are cleared on every outcome.
            mSwipeRefreshWidget.setRefreshing(false);
            isLoading = false;
        }


    }

    /**
     * Enqueues the file with the system download manager into the public Downloads folder under
     * fileName, with a notification on completion. The id is recorded in list, so this must run
     * after onStart has created it.
     */
    public void downloadByDownloadManager(final String fileUrl, final String fileName) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fileUrl));
        request.setDescription(fileName);
        request.setTitle(getString(R.string.app_name));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.allowScanningByMediaScanner();
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        long downloadId = manager.enqueue(request);
        list.add(downloadId);
    }

    /**
     * Reads the download's status, local URI and media type; only a successful download with a
     * local URI is opened. The cursor is closed afterwards.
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
     * Opens only file scheme URIs, through FileOpen; other schemes are ignored, and errors are
     * only printed.
     */
    private void openDownloadedAttachment(final Context context, Uri attachmentUri, final String attachmentMimeType) {
        if (attachmentUri != null) {
            // Only local file URIs are opened
            if (ContentResolver.SCHEME_FILE.equals(attachmentUri.getScheme())) {
                File file = new File(attachmentUri.getPath());
                try {
                    FileOpen.openFile(MessageComposeActivity.this, file);
                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
        }
    }

    /**
     * Removes each completed id from list, and once no tracked download remains, opens the one
     * whose completion arrived last. Example: ids 5 and 6 are enqueued; 5 completes and nothing
     * opens, then 6 completes and opens. A completion that arrives while list is already empty is
     * opened too.
     */
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            long downloadId1 = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // The long argument boxes to Long, so this removes by value, not by index.
            list.remove(downloadId1);
            if (list.isEmpty()) {
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                openDownloadedAttachment(mContext, downloadId);
            }
        }
    };
    /**
     * Ids of downloads enqueued by this activity; recreated in onStart.
     */
    ArrayList<Long> list;
    /**
     * Extension of the last tapped attachment, also used when a download ends to choose between
     * the viewer and FileOpen.
     */
    String mFilePathExtn;
    private Intent mDownloaderServiceIntent;

}
