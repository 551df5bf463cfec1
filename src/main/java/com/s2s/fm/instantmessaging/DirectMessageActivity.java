/*
 * Runs a direct-message conversation screen with four flows. Sending: text or a picked file goes
 * through SendMessageTask to the REST service, and the returned messages are appended to the list.
 * Swipe-to-refresh runs GetMessages, which prepends an older page and fills the coach and player
 * role labels. Participant picker results are merged into mParticipiantList and drawn as removable
 * chips by addView. Download clicks from the adapter build a URL, then bind and start
 * DownloaderService, whose connection callback starts the download and relays progress back to the
 * adapter. The tasks share state through fields: mSendUserId, mSendMessage and mSendHtmlMessage
 * must be set before SendMessageTask runs, and isLoading and isMoreItem gate paging.
 */
package com.s2s.fm.instantmessaging;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.s2s.fm.LoginActivity;
import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.adapter.MessageAdapter;
import com.s2s.fm.communication.S2SException;
import com.s2s.fm.entity.CoachRoles;
import com.s2s.fm.entity.IMIndividualMemberList;
import com.s2s.fm.entity.BellaTor;
import com.s2s.fm.entity.IMTeamMemberList;
import com.s2s.fm.entity.MesaggeUserBean;
import com.s2s.fm.entity.MessageEntity;
import com.s2s.fm.entity.MessageList;
import com.s2s.fm.entity.Pathes;
import com.s2s.fm.entity.PlayerRoles;
import com.s2s.fm.entity.messages.SendHtmlMessage;
import com.s2s.fm.net.content.FileBody;
import com.s2s.fm.utility.util.DialogUtil;
import com.s2s.fm.utility.util.MediaPickerActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends MediaPickerActivity so the camera flow can be started with PickMedia and delivered to
 * onSingleImageSelected. Implements OnRefreshListener so the SwipeRefreshLayout calls onRefresh on
 * each pull.
 */
public class DirectMessageActivity extends MediaPickerActivity implements
        SwipeRefreshLayout.OnRefreshListener {
    private LayoutInflater inflater;
    private View view;

    /**
     * Request code for the participant picker; onActivityResult matches on it to parse the
     * selection extras.
     */
    public static final int ADD_PARTICIPANTS = 101;

    /**
     * Its decimal string is sent as the only user_id entry of the recipient JSON array and passed
     * to getMessageList as the conversation key.
     */
    private int id;

    private ImageView mAddImg;
    public ImageView mUserImage;
    public EditText mMessageBodyEt;

    private ListView mMessageLV;
    public TextView mSendMessageIB;
    public TextView mUserName;
    private String mTeamName;
    private MessageAdapter mMessageAdapter;

    private VHolder mVHolder;

    private PlayerRoles mPlayerRoles;
    private CoachRoles mCoachRoles;
    private Context mContext;

    /**
     * Backing list shared with the adapter. addMessage rebuilds it in place so the adapter's
     * reference stays valid; addView swaps in a new empty instance.
     */
    private List<MessageEntity> mMessageList = new ArrayList<MessageEntity>();

    // Controls the swipe-to-refresh behavior
    private SwipeRefreshLayout mSwipeRefreshWidget;

    /**
     * Page size passed to getMessageList on every history request.
     */
    private static final int DEFAULT_ITEMS_COUNT = 5;
    /**
     * Request code for the document chooser, distinct from ADD_PARTICIPANTS (101) so
     * onActivityResult can tell the two results apart.
     */
    private final int RQ_CODE_FILE_SELECT = 55;
    private int mCurrPageNo = 0;
    /**
     * Offset reported by the server in the last GetMessages result; onRefresh passes this value,
     * not mCurrPageNo, as the next request's offset.
     */
    private int mCurrPageNew = 0;
    /**
     * Labels for the attachment dialog; index 0 maps to the camera picker and index 1 to
     * showFileChooser in onItemClick.
     */
    private String attachmentOption[] = {"Select image from camera",
            "Select other"};

    /**
     * Direction codes for addMessage: ADD_FRONT puts a page before existing messages (older
     * history), ADD_BOTTOM after them (newly sent).
     */
    private static final int ADD_FRONT = 1;
    private static final int ADD_BOTTOM = 2;
    public static final String SELECTED_USER = "to_user";
    protected JSONArray arr;
    /**
     * Stops overlapping history loads: set by onRefresh and GetMessages.onPreExecute, and cleared
     * in both branches of GetMessages.onPostExecute.
     */
    protected boolean isLoading = false;
    /**
     * Copied from the server's has-more flag; once false, onRefresh only stops the spinner and
     * requests nothing.
     */
    private boolean isMoreItem = true;
    /**
     * Chosen recipients shown as chips. Each bean keeps its inflated chip view so a close tap can
     * remove both the view and the entry.
     */
    private ArrayList<MesaggeUserBean> mParticipiantList = new ArrayList<MesaggeUserBean>();
    public static final String EXTRA_GROUP_NAME = "extra_group_name";
    public static final String EXTRA_GROUP_TYPE = "extra_group_type";
    public static final String EXTRA_ID = "extra_id";
    /**
     * Set per download click and passed to the adapter's progress and hide calls so it updates the
     * row for the right side of the conversation.
     */
    boolean mSelfFileDownload = false;

    private DownloadURLlistner mDownloadURLlistner = new DownloadURLlistner() {

        @Override
        public void downloadCLickListner(String mURL, boolean mSelf,
                                         String mFileName, String mFilePath) {
            mSelfFileDownload = mSelf;

            S2SApplication context = (S2SApplication) getApplication();

            mDownloadFileName = mFileName;
            String schema = mContext.getString(R.string.server_schema);
            String host = mContext.getString(R.string.server_host);

            mDownloadUrl = schema + "://" + host
                    + "/ws/messages/download_imessage_file?imessage_file_id="
                    + mURL + "&session_key="
                    + context.getUserSession().getToken();

            // Binding delivers the service object to mServiceConnection. The returned flag is kept
            // so unbindService runs only after a successful bind.
            mServiceBound = DirectMessageActivity.this.bindService(
                    DownloaderService.getIntent(DirectMessageActivity.this),
                    mServiceConnection, Context.BIND_AUTO_CREATE);

            mDownloaderServiceIntent = DownloaderService
                    .getIntent(DirectMessageActivity.this);

            // Starting as well as binding keeps the service running after the activity unbinds;
            // onDownloadEnd stops it with stopService.
            DirectMessageActivity.this.startService(mDownloaderServiceIntent);

        }
    };

    private DownloaderService mDownloaderService;
    private Intent mDownloaderServiceIntent;
    private boolean mServiceBound = false;

    /**
     * setContentView must come before any findViewById. The adapter must exist before initViews,
     * because the VHolder constructor attaches it to the ListView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        System.out.println("CCCCCCCC= " + savedInstanceState);

        setContentView(R.layout.message_box_fragment);

        mSwipeRefreshWidget = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        mContext = this;
        mSwipeRefreshWidget.setOnRefreshListener(this);

        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        getIntent().getExtras();
        // Passing the download listener lets list rows trigger the DownloaderService flow in this
        // activity.
        mMessageAdapter = new MessageAdapter(mContext, mDownloadURLlistner);
        initViews();

    }

    @Override
    protected void onStart() {
        // EventBus looks up this class's public onEvent methods on register. Pairing it with
        // unregister in onStop limits event delivery to the time the screen is started.
        EventBus.getDefault().register(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // onDownloadEnd may already have unbound and cleared the flag. Checking it prevents a
        // second unbindService for a connection that is no longer registered.
        if (mServiceBound) {
            unbindService(mServiceConnection);
            mServiceBound = false;
        }
        super.onDestroy();
    }

    private void initViews() {
        mVHolder = new VHolder();
    }

    /**
     * Performs every view lookup once in its constructor. Some views go into activity fields used
     * by the click listener and tasks; the chip strip and role labels stay here for addView and
     * GetMessages. It also wires the attach, send and add-participant buttons.
     */
    public class VHolder {

        private TextView mPlayerRole;
        private TextView mCoachRole;
        private LinearLayout mUserList;
        private HorizontalScrollView mUserScrollView;
        private RelativeLayout mImageRl;
        private RelativeLayout mUserDetailRl;

        ImageButton mAttachIB;

        public VHolder() {
            mAddImg = (ImageView) findViewById(R.id.add_im);
            mSendMessageIB = (TextView) findViewById(R.id.go_ib);
            mMessageBodyEt = (EditText) findViewById(R.id.message_et);
            mMessageLV = (ListView) findViewById(R.id.message_lv);
            mCoachRole = (TextView) findViewById(R.id.recent_msg_tv);
            mPlayerRole = (TextView) findViewById(R.id.player_role_tv);
            mUserName = (TextView) findViewById(R.id.user_name_tv);
            mUserImage = (ImageView) findViewById(R.id.user_iv);
            mUserList = (LinearLayout) findViewById(R.id.mygallery);
            mUserScrollView = (HorizontalScrollView) findViewById(R.id.hsv);
            mUserDetailRl = (RelativeLayout) findViewById(R.id.relativeLayout2);
            mImageRl = (RelativeLayout) findViewById(R.id.relativeLayout1);
            mAttachIB = (ImageButton) findViewById(R.id.attach_ib);

            mAttachIB.setOnClickListener(myClickListner);
            mSendMessageIB.setOnClickListener(myClickListner);

            mMessageLV.setAdapter(mMessageAdapter);

            // The header keeps its layout text unless a non-empty team name is present.
            if (mTeamName != null && !mTeamName.equals("")) {
                mUserName.setText(mTeamName);
            }

            // Opens the member picker in ADD_MORE mode at its main list; the selection comes back
            // to onActivityResult under ADD_PARTICIPANTS.
            mAddImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DirectMessageActivity.this,
                            InstanceMemberTypeActivity.class);

                    intent.putExtra("activity_type", ActivityType.ADD_MORE);
                    intent.putExtra("extra_entity_type", InstanceMemberTypeActivity.EntityType.MAIN_LIST);
                    startActivityForResult(intent, ADD_PARTICIPANTS);
                }
            });
        }

    }

    private void callPaginationList() {
        mMessageLV.setOnScrollListener(new AbsListView.OnScrollListener() {
            private boolean bReachedListEnd = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (bReachedListEnd) {
                    if (mMessageList != null && isMoreItem && !isLoading) {
                        isLoading = true;
                        mCurrPageNo++;

                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, final int firstVisibleItem,
                                 final int visibleItemCount, final int totalItemCount) {
                try {

                    if (mMessageList != null && isMoreItem)
                        bReachedListEnd = firstVisibleItem + 1 == totalItemCount
                                / 2
                                || firstVisibleItem == mCurrPageNo
                                * 10 + 1
                                || firstVisibleItem == totalItemCount
                                - visibleItemCount;
                    else {
                        bReachedListEnd = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadBitmap(String resId, ImageView imageView) {
        S2SApplication context = (S2SApplication) getApplicationContext();
        Pathes pathes = context.getUserSession().getPathes();
        context.getImageFether().setmLoadingBitmap(
                BitmapFactory.decodeResource(mContext.getResources(),
                        R.drawable.photo_small));
        context.getImageFether().loadImage(pathes.getImages() + resId,
                imageView);
        context.getImageFether().setmLoadingBitmap(null);
    }

    /**
     * Asks for any MIME type, limited to openable content, through a system chooser. The result
     * arrives under RQ_CODE_FILE_SELECT. If no app can handle the intent, a toast is shown
     * instead.
     */
    private void showFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            startActivityForResult(
                    Intent.createChooser(intent, "Select a File to Upload"),
                    RQ_CODE_FILE_SELECT);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "Please install a File Manager.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * super runs first so MediaPickerActivity can handle its own camera and cropper results; this
     * class then handles only its two request codes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String extension = "";

        switch (requestCode) {

            case RQ_CODE_FILE_SELECT:

                if (resultCode == RESULT_OK) {
                    // getPath resolves content and file URIs to a filesystem path. When it returns
                    // null, the raw URI path is used as a fallback.
                    String path = getPath(this, data.getData());
                    if (path == null)
                        path = data.getData().getPath();

                    JSONObject object = new JSONObject();
                    try {

                        // With id 7 the object is {"user_id":"7"}, and the wrapped string sent as
                        // recipients is [{"user_id":"7"}].
                        object.put("user_id", "" + id);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    mSendUserId = "[" + object + "]";
                    File file = new File(path);
                    file.length();
                    // For /sdcard/docs/report.pdf the last dot gives extension "pdf". A path with
                    // no dot after index 0 leaves extension as the empty string.
                    int posOfExt = path.lastIndexOf('.');
                    if (posOfExt > 0) {
                        extension = path.substring(posOfExt + 1);
                    }
                    // Clearing the text makes the task send only the attachment, with no earlier
                    // message body.
                    mSendMessage = null;
                    new SendMessageTask().execute(new FileBody(file, extension));
                }
                break;

            case ADD_PARTICIPANTS:

                if (data != null) {
                    Bundle extra = data.getExtras();

                    // The selected_type extra tells which object shape the selected_player extra
                    // holds; each case below casts it differently.
                    InstanceMemberTypeActivity.EntityType type = (InstanceMemberTypeActivity.EntityType) data
                            .getSerializableExtra("selected_type");

                    switch (type) {
                        // A group counts as a duplicate when both its name and group type match an
                        // existing entry, ignoring case. New groups get no id, the DEFAULT HTML
                        // mode and EDIT type. addView runs even when nothing was added.
                        case MEMBER_GROUP:

                            BellaTor player = (BellaTor) data
                                    .getSerializableExtra("selected_player");
                            boolean isAdd = player != null;

                            for (MesaggeUserBean obj : mParticipiantList) {

                                if (isAdd && obj.getmName().equalsIgnoreCase(
                                        player.getmGroupName())
                                        && obj.getmGrouptype()
                                        .equalsIgnoreCase(
                                                player.getmGrouptype())) {

                                    isAdd = false;
                                    break;
                                }
                            }
                            if (isAdd)
                                mParticipiantList.add(new MesaggeUserBean(player.getmGroupName(), player.getmGrouptype(), null,
                                        null, null, null, SendHtmlMessage.DEFAULT, "", MesaggeUserBean.UserType.EDIT, type));

                            addView();

                            break;

                        case TEAM_MEMBER:

                            IMTeamMemberList teamMember = (IMTeamMemberList) data
                                    .getSerializableExtra("selected_player");
                            boolean isTeamMember = teamMember != null;

                            for (MesaggeUserBean obj : mParticipiantList) {

                                // Team entries match on id and sub-group type, ignoring case.
                                // Entries without an id, such as groups, are never treated as
                                // duplicates here. New team entries carry the current
                                // mSendHtmlMessage and the member's answer.
                                if (isTeamMember && obj.getmId() != null && obj.getmId().equalsIgnoreCase(
                                        teamMember.getmTeamId())
                                        && obj.getmSubGroupType()
                                        .equalsIgnoreCase(
                                                teamMember.getmSubGroupType())) {

                                    isTeamMember = false;
                                    break;
                                }
                            }
                            if (isTeamMember)
                                mParticipiantList.add(new MesaggeUserBean(teamMember.getmTeamName(), teamMember.getmGroupType(),
                                        teamMember.getmTeamId(), null, teamMember.getmGroupName(), teamMember.getmSubGroupType(),
                                        mSendHtmlMessage, teamMember.getmUserAnswer(), MesaggeUserBean.UserType.EDIT, type));
                            addView();

                            break;

                        case INDIVIDUAL:

                            // The individual picker returns a list. Each member's numeric id is
                            // compared as a string with stored ids: id 12 matches a stored "12"
                            // and is skipped. Members added earlier in the same loop are already
                            // in the list, so a repeat within one batch is skipped too.
                            ArrayList<IMIndividualMemberList> member = (ArrayList<IMIndividualMemberList>) data
                                    .getSerializableExtra("selected_player");
                            for (IMIndividualMemberList mMember : member) {
                                boolean isMember = true;

                                for (int i = 0; i < mParticipiantList.size(); i++) {
                                    if (mParticipiantList.get(i).getmId() != null
                                            && (mMember.getmId() + "")
                                            .equals(mParticipiantList
                                                    .get(i).getmId())) {
                                        isMember = false;
                                        break;
                                    }
                                }
                                // The display name is first and last name joined by a space.
                                // Individuals get CANCEL type and their picture URL.
                                if (isMember)
                                    mParticipiantList.add(new MesaggeUserBean(mMember.getmFirstName() + " " + mMember.getmLastName(),
                                            null, "" + mMember.getmId(), mMember.getmPictureUrl(), "", null, SendHtmlMessage.DEFAULT, "",
                                            MesaggeUserBean.UserType.CANCEL, type));
                            }

                            addView();

                            break;

                        default:
                            break;
                    }

                }

                break;

            default:
                break;
        }
    }

    /**
     * Shows the horizontal chip strip in place of the single-user picture and details. It rebuilds
     * every chip from mParticipiantList, then empties the message list, so the thread appears
     * blank once recipients change.
     */
    private void addView() {
        mVHolder.mUserScrollView.setVisibility(View.VISIBLE);
        mVHolder.mImageRl.setVisibility(View.INVISIBLE);
        mVHolder.mUserDetailRl.setVisibility(View.INVISIBLE);
        if (mVHolder.mUserList.getChildCount() > 0)
            mVHolder.mUserList.removeAllViews();
        for (int i = 0; i < mParticipiantList.size(); i++) {
            final MesaggeUserBean mTempObj = mParticipiantList.get(i);

            // Inflating without a parent returns a detached view; it is attached to the strip by
            // the addView at the end of this loop.
            view = inflater.inflate(R.layout.inflate_user_view_layout, null);
            final TextView textView = (TextView) view
                    .findViewById(R.id.user_name_tv);
            final TextView mCount = (TextView) view
                    .findViewById(R.id.team_member_count);

            ImageView mClose = (ImageView) view.findViewById(R.id.close_iv);

            // Storing the view on the bean lets the close listener remove exactly this chip
            // without rebuilding the others.
            mParticipiantList.get(i).setmView(view);
            mClose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Removes only this chip and its bean; the indices of the other entries are
                    // not used afterwards, so no rebuild is needed.
                    mVHolder.mUserList.removeView(mTempObj.getmView());
                    mParticipiantList.remove(mTempObj);

                }
            });
            mCount.setText((mParticipiantList.get(i).getmSubName() != null ? mParticipiantList
                    .get(i).getmSubName()
                    : ""));
            textView.setText(mParticipiantList.get(i).getmName());

            view.setTag(view);
            mVHolder.mUserList.addView(view);
        }
        // A new list instance is given to the adapter, and later addMessage calls mutate this new
        // instance.
        mMessageList = new ArrayList<MessageEntity>();
        mMessageAdapter.setMessageList(mMessageList);
    }

    /**
     * For content URIs it reads the _data column of the first row. A null cursor, a missing column
     * or an empty result falls through to return null, and the finally block always closes the
     * cursor. File URIs return their path directly; any other scheme returns null.
     */
    public String getPath(Context context, Uri uri) {

        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {"_data"};
            Cursor cursor = null;

            try {
                cursor = context.getContentResolver().query(uri, projection,
                        null, null, null);
                int column_index = cursor.getColumnIndexOrThrow("_data");
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }

        return null;
    }

    /**
     * Called with the cropped camera image. It sets up the same recipient JSON as the file chooser
     * path and sends the file with no text body.
     */
    @Override
    protected void onSingleImageSelected(int starterCode, File fileUri,
                                         String imagPath, Bitmap bitmap) {
        JSONObject object = new JSONObject();
        try {

            object.put("user_id", "" + id);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        mSendUserId = "[" + object + "]";

        mSendMessage = null;
        new SendMessageTask().execute(new FileBody(fileUri, "image/jpeg"));
    }

    private List<MessageEntity> mTempMessageList;

    /**
     * Copies the current messages to a scratch list, clears the shared list and re-adds both parts
     * in the chosen order. Example: existing [m3, m4] plus page [m1, m2] gives [m1, m2, m3, m4]
     * with ADD_FRONT and [m3, m4, m1, m2] with ADD_BOTTOM.
     */
    private void addMessage(int mDirectionType, List<MessageEntity> mMessageEntity) {
        mTempMessageList = new ArrayList<MessageEntity>();

        switch (mDirectionType) {
            case ADD_FRONT:

                if (mMessageList.size() > 0)
                    mTempMessageList.addAll(mMessageList);
                mMessageList.clear();
                mMessageList.addAll(mMessageEntity);
                mMessageList.addAll(mTempMessageList);
                mMessageAdapter.setMessageList(mMessageList);
                break;

            case ADD_BOTTOM:
                if (mMessageList.size() > 0)
                    mTempMessageList.addAll(mMessageList);
                mMessageList.clear();

                mMessageList.addAll(mTempMessageList);
                mMessageList.addAll(mMessageEntity);

                mMessageAdapter.setMessageList(mMessageList);
                // After appending sent messages, the list scrolls to the last row so the newest
                // message is visible.
                mMessageLV.setSelection(mMessageLV.getAdapter().getCount() - 1);
                break;

            default:
                break;
        }
    }

    ;

    // Refresh handler for swipe-to-refresh. This method gets called
    // by the SwipeRefreshLayout
    @Override
    public void onRefresh() {

        // A new page is requested only while the server reports more items and no load is running.
        // When nothing more exists, the spinner the swipe gesture started is cleared at once.
        // During a running load, the task clears it when it finishes.
        if (mMessageList != null && isMoreItem) {
            if (!isLoading) {
                isLoading = true;
                mCurrPageNo++;

                // The offset comes from the previous server response; GetMessages replaces it with
                // the next one on success.
                new GetMessages().execute(mCurrPageNew);
            }
        } else
            mSwipeRefreshWidget.setRefreshing(false);
    }

    ;

    private String mSendMessage = null;

    /**
     * One listener serves both the attach and send buttons and dispatches on the clicked view's
     * id.
     */
    private View.OnClickListener myClickListner = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.attach_ib:
                    // Position 0 starts the camera picker with cropper, whose result reaches
                    // onSingleImageSelected; position 1 opens the document chooser.
                    DialogUtil.showListDialog(mContext, 0,
                            new DialogUtil.onListItemClick() {

                                @Override
                                public void onItemClick(int position, String selection) {

                                    switch (position) {

                                        case 0:

                                            PickMedia(MediaPicker.CameraWithCropper);

                                            break;

                                        case 1:
                                            showFileChooser();
                                            break;

                                        default:
                                            break;
                                    }

                                }

                                @Override
                                public void onCancel() {

                                }
                            }, attachmentOption);
                    break;

                case R.id.go_ib:

                    // Empty input is ignored. The recipient and body fields are set before execute
                    // because doInBackground reads these fields, not the EditText, so clearing the
                    // input right after launch does not affect what is sent.
                    if (mMessageBodyEt.getText().toString().length() > 0) {

                        JSONObject object = new JSONObject();
                        try {

                            object.put("user_id", "" + id);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        mSendUserId = "[" + object + "]";
                        mSendMessage = mMessageBodyEt.getText().toString();

                        // Running with no arguments makes param empty, so doInBackground sends
                        // null as the file.
                        new SendMessageTask().execute();

                        mMessageBodyEt.setText("");
                    }

                    break;

                default:
                    break;
            }

        }
    };

    private String mSendUserId = "";
    private String mEventId = "";

    /**
     * Shows a dim progress dialog while sending. An IOException or S2SException becomes a null
     * result, and onPostExecute then shows a toast instead of appending. On success the server's
     * returned messages are appended at the bottom.
     */
    class SendMessageTask extends AsyncTask<FileBody, String, MessageList> {
        private LoginActivity.DimProgressDialog dialog;
        private String password;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            dialog = new LoginActivity.DimProgressDialog(mContext);
            dialog.show();

        }

        @Override
        protected MessageList doInBackground(FileBody... param) {

            try {

                // Sends the body, the recipient JSON array, the optional file, the HTML mode and
                // its flag ("0" for DEFAULT, "1" otherwise), and the event id as a string.
                return ((S2SApplication) mContext.getApplicationContext())
                        .getRestService().sendMessages(
                                mSendMessage,
                                mSendUserId,
                                (param != null) && (param.length > 0) ? param[0]
                                        : null,
                                mSendHtmlMessage,
                                mSendHtmlMessage
                                        .equals(SendHtmlMessage.DEFAULT) ? "0"
                                        : "1", "" + mEventId);
            } catch (IOException | S2SException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(MessageList result) {

            super.onPostExecute(result);

            dialog.dismiss();

            if (result != null) {

                List<MessageEntity> list = new ArrayList<MessageEntity>();
                // The server's array is copied into a mutable list before being handed to
                // addMessage.
                list.addAll(Arrays.asList(result.getmMessages()));
                addMessage(ADD_BOTTOM, list);

            } else {
                Toast.makeText(mContext, "No Record Found", Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    @Override
    protected void onMediaPickCanceled(MediaPicker model) {

    }

    ;

    /**
     * Message mode sent with every SendMessageTask and stored on team-member participants; only
     * DEFAULT maps to flag "0".
     */
    private SendHtmlMessage mSendHtmlMessage = SendHtmlMessage.DEFAULT;

    /**
     * Loads one page of history at the given offset with page size DEFAULT_ITEMS_COUNT. The swipe
     * spinner and isLoading are raised before the request and cleared after every response,
     * successful or not. A successful page updates the more-items flag and next offset, is
     * prepended, and refreshes the role labels.
     */
    class GetMessages extends AsyncTask<Integer, String, MessageList> {
        private LoginActivity.DimProgressDialog dialog;
        private String password;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            mSwipeRefreshWidget.setRefreshing(true);
            isLoading = true;

        }

        @Override
        protected MessageList doInBackground(Integer... offset) {

            try {
                return ((S2SApplication) mContext.getApplicationContext())
                        .getRestService().getMessageList("" + id,
                                offset[0], DEFAULT_ITEMS_COUNT);
            } catch (IOException | S2SException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(MessageList result) {

            super.onPostExecute(result);

            if (result != null) {

                if (result != null && result.getmMessages() != null) {

                    isMoreItem = result.ismHasMoreItems();

                    // The next swipe requests from this server-supplied offset.
                    mCurrPageNew = result.getmOffset();
                    addMessage(ADD_FRONT, Arrays.asList(result.getmMessages()));
                    boolean isValue = false;

                    // Builds the coach label from role pairs. For (Head, Forward) and (Assistant,
                    // Defender) the text is "Coach - Head (Forward) , Assistant (Defender) ".
                    // isValue records whether any coach text was produced.
                    if (result.getmRole() != null) {
                        String value = "";

                        CoachRoles[] roles = result.getmRole();

                        for (CoachRoles obj : roles) {
                            value = value
                                    + ((value.length() > 0) ? ((obj
                                    .getmCoachRole() != null) ? (", " + obj
                                    .getmCoachRole() + " ("
                                    + obj.getmPlayerRole() + ") ")
                                    : obj.getmPlayerRole())
                                    : ((obj.getmCoachRole() != null) ? (obj
                                    .getmCoachRole() + " ("
                                    + obj.getmPlayerRole() + ") ")
                                    : obj.getmPlayerRole()));
                        }
                        isValue = (value.length() > 0);
                        mVHolder.mCoachRole.setText("Coach - " + value);
                    }

                    // Joins the non-empty role strings with ", ". For "A", "" and "B" the value
                    // goes "A", then stays "A", then becomes "A, B". The player label is shown
                    // only when the result is non-empty.
                    if ((result.getmPlayerRole() != null)
                            && (result.getmPlayerRole().length > 0)) {
                        String value = "";

                        PlayerRoles[] roles = result.getmPlayerRole();

                        for (PlayerRoles obj : roles) {
                            value = value
                                    + ((value.length() > 0) ? (obj
                                    .getmCoachRole().length() > 0 ? (", " + obj
                                    .getmCoachRole()) : "") + ""
                                    : (obj.getmCoachRole().length() > 0 ? obj
                                    .getmCoachRole() : ""));
                        }

                        mVHolder.mPlayerRole
                                .setVisibility(value.length() > 0 ? View.VISIBLE
                                        : View.GONE);

                        // Without coach text, the player text goes into the coach TextView and the
                        // separate player label is hidden, so only one line shows.
                        if (isValue) {
                            mVHolder.mPlayerRole.setText("Player - " + value);
                        } else {
                            mVHolder.mPlayerRole.setVisibility(View.GONE);
                            mVHolder.mCoachRole.setText("Player - " + value);
                        }
                    }

                } else {
                    Toast.makeText(mContext, "No Record Found",
                            Toast.LENGTH_LONG).show();
                }
                // Clearing both lets the next swipe start a new load.
                mSwipeRefreshWidget.setRefreshing(false);
                isLoading = false;
            } else {
                mSwipeRefreshWidget.setRefreshing(false);
                isLoading = false;
            }
        }
    }

    public void onEvent(MessageEvent messageEvent) {

    }

    private String mDownloadUrl;
    /**
     * Name used when a download starts before any row click has set one.
     */
    private String mDownloadFileName = "temp.jpg";
    private boolean isAlreadyDataDownload = false;

    /**
     * The service is bound in the same process, so the binder is cast to LocalBinder to reach the
     * service object. Download and cancel listeners are installed before the download starts, so
     * no progress or end event is missed. mProgress holds the last reported percentage.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        int mProgress = 0;

        @Override
        public void onServiceConnected(ComponentName componentName,
                                       IBinder iBinder) {
            mDownloaderService = ((DownloaderService.LocalBinder) iBinder)
                    .getService();

            mDownloaderService.getDownloadExecutor().setDownloadListener(
                    new DownloadExecutor.DownloadListener() {

                        @Override
                        public void onDownloadStart(String url, File file) {

                        }

                        @Override
                        public void onDownloadEnd(String url, File file,
                                                  long size) {

                            // Stops the started service once the file is complete; the bound
                            // connection is released below.
                            mDownloaderServiceIntent = DownloaderService
                                    .getIntent(DirectMessageActivity.this);
                            stopService(mDownloaderServiceIntent);

                            // Scanning registers the saved file with the media store so gallery
                            // and file apps can see it.
                            MediaScannerConnection.scanFile(
                                    DirectMessageActivity.this,
                                    new String[]{file.getAbsolutePath()}, null,
                                    new MediaScannerConnection.OnScanCompletedListener() {

                                        @Override
                                        public void onScanCompleted(String path,
                                                                    Uri uri) {

                                        }
                                    });

                            mMessageAdapter.hideProgressBar(mSelfFileDownload);
                            mMessageAdapter.notifyDataSetChanged();

                            isAlreadyDataDownload = false;
                            // Unbinding here means the next click's bindService delivers a new
                            // onServiceConnected, the only place startDownload is called.
                            if (mServiceBound) {
                                DirectMessageActivity.this
                                        .unbindService(mServiceConnection);
                                mServiceBound = false;
                            }

                        }

                        @Override
                        public void onProgressChange(String url, int progress) {

                            // Progress is forwarded to the adapter for the row selected by
                            // mSelfFileDownload. A toast is shown when it reaches 100.
                            mProgress = progress;
                            if (mMessageAdapter != null) {
                                mMessageAdapter.setProgress(progress,
                                        mSelfFileDownload);
                            }
                            if (mProgress == 100)
                                Toast.makeText(DirectMessageActivity.this,
                                        "Download Successfully.",
                                        Toast.LENGTH_SHORT).show();
                        }
                    });

            mDownloaderService.getDownloadExecutor().setCancelListener(
                    new DownloadExecutor.CancelListener() {

                        @Override
                        public void onCancel(String url, File file) {

                        }
                    });

            if (mDownloaderService.isDownloading(mDownloadUrl)) {

                mDownloaderService.getProgress(mDownloadUrl);
            }

            // Starts the transfer of the URL and file name that the click listener stored just
            // before binding.
            mDownloaderService.startDownload(mDownloadUrl, mDownloadFileName);
        }

        // Called only on unexpected loss of the service, not on unbindService; dropping the
        // reference prevents calls to a dead service.
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mDownloaderService = null;

        }
    };

}
