/*
 * Runs a chat screen in one of two modes: the message history with a single user, or a composer
 * that sends to a strip of group participants. onCreate chooses the mode from the launch extras. A
 * "selected_player" extra builds the participant chips through addTeamMember and addView.
 * Otherwise GetMessages fetches the chosen user's history page by page, and addMessage merges each
 * page into mMessageList. Typed text, or a file returned by another screen, is packed into JSON
 * recipients and sent by SendMessageTask or SendGroupMessageTask, depending on mIsSingleMemeber.
 * Attachments that are missing locally are downloaded through a bound DownloaderService and opened
 * after media scanning. EventBus events trigger a fetch of the newest message.
 */
package com.s2s.fm.instantmessaging;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.s2s.fm.AddImageInstanceMessageActivity;
import com.s2s.fm.LoginActivity;
import com.s2s.fm.MediaViewerActivityChat;
import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.adapter.MessageAdapter;
import com.s2s.fm.communication.S2SException;
import com.s2s.fm.entity.BaseResponse;
import com.s2s.fm.entity.CoachRoles;
import com.s2s.fm.entity.DepartmentInOrgnizationMainGroupList;
import com.s2s.fm.entity.IMIndividualMemberList;
import com.s2s.fm.entity.BellaTor;
import com.s2s.fm.entity.IMOwnCreatedGroupList;
import com.s2s.fm.entity.IMTeamMemberList;
import com.s2s.fm.entity.MesaggeUserBean;
import com.s2s.fm.entity.MessageEntity;
import com.s2s.fm.entity.MessageList;
import com.s2s.fm.entity.Pathes;
import com.s2s.fm.entity.PlayerRoles;
import com.s2s.fm.entity.messages.SendHtmlMessage;
import com.s2s.fm.net.content.FileBody;
import com.s2s.fm.utility.FileOpen;
import com.s2s.fm.utility.util.DialogUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own swipe-refresh listener, so a pull gesture on the list loads the next page of
 * older messages through onRefresh.
 */
public class MessagingBoxActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Extras key for the MessageEntity of the other party in single-user mode; onCreate reads it
	 * only when no "selected_player" extra is present.
	 */
	public static final String SELECTED_USER = "to_user";
	/**
	 * Page size passed as the count argument of each GetMessages call made from onCreate and
	 * onRefresh.
	 */
	private static final int DEFAULT_ITEMS_COUNT = 10;
	/**
	 * Request code for the system file chooser; onActivityResult turns the chosen file into a
	 * message send.
	 */
	private final int RQ_CODE_FILE_SELECT = 55;
	/**
	 * Static, so the value outlives this activity instance. onCreate sets it to false when opened
	 * with "selected_player" and to true otherwise; SendGroupMessageTask.onPostExecute also sets it
	 * back to true after a send.
	 */
	private static boolean mIsSingleMemeber = true;
	protected JSONArray arr;
	private int mCurrPageNo = 0;
	/**
	 * Offset passed as the first GetMessages parameter; it starts at 0 for the first page and is
	 * advanced from each result in GetMessages.onPostExecute.
	 */
	private int mCurrPageNew = 0;
	private ListView mMessageLV;
	/**
	 * Session id from the "msession_id" extra; when the message type is TRAINING, it stands in for
	 * the team id and the event id.
	 */
	private String mSessionID = "";
	private MessageAdapter mMessageAdapter;
	public EditText mMessageBodyEt;
	private IMTeamMemberList mIMTeamMemberList;
	/**
	 * Team id for group mode, sent as mEventId and passed to the picker screen under TEAM_ID when
	 * the message type is not TRAINING.
	 */
	private String mSelectedTeamId;
	/**
	 * Entity type of the current selection; the edit handler and picker results overwrite it, and
	 * it selects the branch taken in ADD_PARTICIPANTS.
	 */
	private InstanceMemberTypeActivity.EntityType mSelectUserType;
	private SwipeRefreshLayout mSwipeRefreshWidget;
	/**
	 * The other party in single-user mode; it stays null when the screen is opened in group mode.
	 */
	private MessageEntity mSelectedUser;
	private Context mContext;
	private VHolder mVHolder;
	private LayoutInflater inflater;

	private CoachRoles mCoachRoles;
	private ImageView mAddImg;
	public ImageView mUserImage;
	public TextView mUserName;
	private PlayerRoles mPlayerRoles;
	public ImageView mSendMessageIB;
	/**
	 * Tag of the chip whose edit icon was tapped; a non-empty value tells the ADD_PARTICIPANTS
	 * handler which chip to replace, and it is reset to "" there.
	 */
	private String mSelectedId = "";
	/**
	 * Static, so it persists across instances; the edit handler sets it in group mode when the
	 * tapped chip's name equals mTeamName, and ADD_PARTICIPANTS then removes the first member chip
	 * without matching ids.
	 */
	private static boolean isSameTeam;

	/**
	 * Scratch copy that addMessage uses while rebuilding mMessageList in the new order.
	 */
	private List<MessageEntity> mTempMessageList;
	/**
	 * Set to TEAM_MEMBER only in group mode and passed to the picker as "selection_type"; it stays
	 * null in single-user mode.
	 */
	private SelectedType mTempObjSelectedType = null;
	/**
	 * Labels shown by the list dialog that the attach button opens.
	 */
	private String[] attachmentOption = { "Select image from camera", "Select other" };
	/**
	 * Placement codes for addMessage: ADD_FRONT puts a fetched page before the existing messages,
	 * and ADD_BOTTOM puts it after them.
	 */
	private static final int ADD_FRONT = 1;
	private static final int ADD_BOTTOM = 2;
	/**
	 * Messages in display order; GetMessages reverses each page before merging it, and addMessage
	 * hands this same list to the adapter.
	 */
	private List<MessageEntity> mMessageList = new ArrayList<MessageEntity>();

	/**
	 * Blocks overlapping page loads from onRefresh and suppresses the scroll to bottom in
	 * addMessage; GetMessages.onPostExecute clears it whether or not the load worked.
	 */
	protected boolean isLoading = false;
	private boolean isMoreItem = false;
	/**
	 * Request codes for the participant picker and for the file-with-comment screen; both results
	 * are handled in onActivityResult.
	 */
	public static final int ADD_PARTICIPANTS = 101;
	public static final int ADD_FILE_WITH_COMMENT = 102;
	/**
	 * Recipients shown as chips by addView; each send serialises this list into user ids or group
	 * JSON.
	 */
	private ArrayList<MesaggeUserBean> mParticipiantList = new ArrayList<MesaggeUserBean>();
	/**
	 * Header entry for single-user mode, shown by addViewSingleUser; its emptiness marks whether
	 * the header has been built yet.
	 */
	private ArrayList<MesaggeUserBean> mSingleParticipiant = new ArrayList<MesaggeUserBean>();
	private String mId = "";
	/**
	 * Extras key under which team or session ids are exchanged with the picker screen.
	 */
	private String TEAM_ID = "mteam_id";
	/**
	 * Message type sent with every message; a non-DEFAULT value sends the "1" flag and, in group
	 * mode, drops the bold recipient-name prefix.
	 */
	SendHtmlMessage mSendHtmlMessage = SendHtmlMessage.DEFAULT;
	/**
	 * Launching team's name, compared with the edited chip's name to decide isSameTeam.
	 */
	private String mTeamName = "";
	/**
	 * JSON array of group recipients, built on the UI thread just before SendGroupMessageTask
	 * runs.
	 */
	private String mToGroup;
	public enum SelectedType {
		TEAM_MEMBER, INDIVIDUAL
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_box_fragment);
		mSwipeRefreshWidget = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
		mSwipeRefreshWidget.setOnRefreshListener(this);
		this.mContext = this;

		inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The adapter must exist before initViews, because the VHolder constructor attaches it to
		// the ListView.
		mMessageAdapter = new MessageAdapter(mContext, mDownloadURLlistner);

		// Extras are dereferenced without a check, so the launching intent must carry a bundle.
		Bundle args = getIntent().getExtras();
		initViews();

		// Group mode: the launcher passes a team member list instead of a single user.
		if (args.getSerializable("selected_player") != null) {
			mIMTeamMemberList = (IMTeamMemberList) args.getSerializable("selected_player");
			mSelectUserType = InstanceMemberTypeActivity.EntityType.TEAM_MEMBER;
			mIsSingleMemeber = false;
			mTempObjSelectedType = SelectedType.TEAM_MEMBER;
			// The launcher must supply this extra in group mode, since equals is later called on
			// mSendHtmlMessage.
			mSendHtmlMessage = (SendHtmlMessage) this.getIntent().getSerializableExtra("SendHtmlMessage");

			// An empty TEAM_ID extra falls back to the list's team id; for example, extra "" and
			// list team id "42" give mSelectedTeamId "42".
			if (args.getString(TEAM_ID, "") != null)
				mSelectedTeamId = args.getString(TEAM_ID, "").length() > 0 ? args.getString(TEAM_ID, "") : mIMTeamMemberList
						.getmTeamId();
			mSessionID = args.getString("msession_id", "");

			mTeamName = mIMTeamMemberList.getmTeamName();
			mId = mIMTeamMemberList.getmTeamId();
			// The first chip is an EDIT chip for the team, and its sub name defaults to "Members"
			// when the list has no group name.
			mParticipiantList.add(new MesaggeUserBean(mIMTeamMemberList.getmTeamName(), mIMTeamMemberList.getmGroupType(), ""
					+ mIMTeamMemberList.getmTeamId(), "", mIMTeamMemberList.getmGroupName() != null ? mIMTeamMemberList
					.getmGroupName() : "Members", mIMTeamMemberList.getmSubGroupType(), mSendHtmlMessage, "",
					MesaggeUserBean.UserType.EDIT, InstanceMemberTypeActivity.EntityType.TEAM_MEMBER));
			// The duplicate check in addTeamMember compares against the chip just added, which has
			// the same team id and subgroup type.
			addTeamMember(mIMTeamMemberList, mSendHtmlMessage, InstanceMemberTypeActivity.EntityType.TEAM_MEMBER);

			addView();
		} else {
			// Single-user mode: the history request runs first, and GetMessages builds the header
			// once it returns.
			mSelectedUser = (MessageEntity) args.getSerializable(SELECTED_USER);
			mSelectUserType = InstanceMemberTypeActivity.EntityType.INDIVIDUAL;
			mIsSingleMemeber = true;

			// Loads the first page at offset 0 and prepends it, so the list shows the newest
			// DEFAULT_ITEMS_COUNT messages.
			new GetMessages().execute(mCurrPageNew, DEFAULT_ITEMS_COUNT, ADD_FRONT);

		}

	}

	@Override
	protected void onStart() {
		// Registered only while the activity is started, so onEvent fetches new messages only when
		// the screen is visible; onStop undoes this.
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
		// The flag guards against unbinding twice, because onDownloadEnd may already have unbound;
		// Android throws IllegalArgumentException when a connection that is not bound is unbound.
		if (mIsServiceBound) {
			mIsServiceBound = false;
			unbindService(mServiceConnection);
		}
		super.onDestroy();
	}

	/**
	 * Returns the text after the last dot; for example, "/sdcard/a.b/photo.JPG" gives "JPG", while
	 * "notes", ".hidden" (dot at index 0), "" and null all give "".
	 */
	private String getFileExtentions(String mFilePath) {
		String Extn = "";
		if (mFilePath != null && mFilePath.length() > 0) {
			int i = mFilePath.lastIndexOf('.');
			if (i > 0) {
				Extn = mFilePath.substring(i + 1);
			}
		}
		return Extn;
	}

	private void initViews() {
		mVHolder = new VHolder();
	}

	/**
	 * Called by the adapter when an attachment row is tapped; it either opens the local file or
	 * starts a download through the service.
	 */
	private DownloadURLlistner mDownloadURLlistner = new DownloadURLlistner() {

		@Override
		public void downloadCLickListner(String mURL, boolean mSelf, String mFileName, String mFilePath) {
			// Stored in a field rather than a local because the media-scan callback in
			// onDownloadEnd reads it to choose between the image viewer and FileOpen.
			mFilePathExtn = getFileExtentions(mFilePath);
			File file = new File(mFilePath);
			// A file already on disk skips the download; jpg, jpeg and png, in any letter case, go
			// to the image viewer, and other types go to FileOpen.
			if (file.exists()) {
				if (mFilePathExtn.equalsIgnoreCase("jpg") || mFilePathExtn.equalsIgnoreCase("jpeg") || mFilePathExtn.equalsIgnoreCase("png")) {
					startActivity(MediaViewerActivityChat.getIntent(MessagingBoxActivity.this, mFilePath, 0));
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				} else {
					try {
						FileOpen.openFile(MessagingBoxActivity.this, file);
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			} else {
				// The own-message flag tells the adapter which progress bar to drive, and the URL
				// combines the server schema and host resources with the file id and the session
				// token.
				mSelfFileDownload = mSelf;
				S2SApplication app = (S2SApplication) getApplication();
				mDownloadFileName = mFileName;
				String mServerSchema = mContext.getString(R.string.server_schema);
				String mServerIP = mContext.getString(R.string.server_host);
				mDownloadUrl = mServerSchema + "://" + mServerIP + "/ws/messages/download_imessage_file?imessage_file_id=" + mURL
						+ "&session_key=" + app.getUserSession().getToken();

				// Binding lets onServiceConnected install the listeners and start the download,
				// and startService keeps the service running until onDownloadEnd stops it.
				bindService(DownloaderService.getIntent(MessagingBoxActivity.this), mServiceConnection, Context.BIND_AUTO_CREATE);
				mIsServiceBound = true;
				mDownloaderServiceIntent = DownloaderService.getIntent(MessagingBoxActivity.this);
				startService((mDownloaderServiceIntent));
			}

		}

	};
	/**
	 * Extension of the last tapped attachment, shared by the tap handler and the scan callback.
	 */
	String mFilePathExtn;
	private String mDownloadUrl;
	/**
	 * File name for the next download; each tap on a missing attachment overwrites it.
	 */
	private String mDownloadFileName = "temp.jpg";
	private DownloaderService mDownloaderService;
	boolean mSelfFileDownload = false;
	private Intent mDownloaderServiceIntent;
	private boolean isAlreadyDataDownload = false;
	/**
	 * Tracks the binding so that onDownloadEnd and onDestroy unbind at most once between them.
	 */
	private boolean mIsServiceBound = false;

	/**
	 * On connection, installs download and cancel listeners on the service's executor, then starts
	 * downloading mDownloadUrl; the listeners must be set first so the callbacks reach this
	 * activity.
	 */
	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		// Last progress percentage reported by the executor.
		int mProgress = 0;

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast to LocalBinder works because the service runs in this process and returns
			// its own binder.
			mDownloaderService = ((DownloaderService.LocalBinder) service).getService();

			mDownloaderService.getDownloadExecutor().setDownloadListener(new DownloadExecutor.DownloadListener() {

				@Override
				public void onDownloadStart(String url, final File file) {
					file.exists();
				}

				@Override
				public void onDownloadEnd(String url, final File file, long time) {
					// Stops the started service, matching the startService call in the tap
					// handler.
					mDownloaderServiceIntent = DownloaderService.getIntent(MessagingBoxActivity.this);
					stopService(mDownloaderServiceIntent);

					// The file is opened only after MediaScannerConnection has indexed it. Images
					// go to the viewer using the path the scanner reports.
					// A failed download is not opened.
					if (time >= 0) {
						MediaScannerConnection.scanFile(MessagingBoxActivity.this, new String[] { file.getAbsolutePath() }, null,
								new MediaScannerConnection.OnScanCompletedListener() {
									@Override
									public void onScanCompleted(String path, Uri uri) {
										if (mFilePathExtn.equalsIgnoreCase("jpg") || mFilePathExtn.equalsIgnoreCase("jpeg")
												|| mFilePathExtn.equalsIgnoreCase("png")) {
											startActivity(MediaViewerActivityChat.getIntent(MessagingBoxActivity.this, path, 0));
											overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
										} else {

											try {
												FileOpen.openFile(MessagingBoxActivity.this, file);
											} catch (IOException e) {
												e.printStackTrace();
											}

										}
									}
								});
					}
					// The progress bar is hidden and the rows refreshed whether or not the
					// download succeeded.
					mMessageAdapter.hideProgressBar(mSelfFileDownload);
					mMessageAdapter.notifyDataSetChanged();
					isAlreadyDataDownload = false;
					// Unbinding here clears the flag, so onDestroy will not unbind again.
					if (mIsServiceBound) {
						mIsServiceBound = false;
						unbindService(mServiceConnection);
					}

				}

				@Override
				public void onProgressChange(String url, int progress) {
					// Forwards each progress value to the adapter, and shows a toast once it
					// reaches 100.
					mProgress = progress;
					if (mMessageAdapter != null)
						mMessageAdapter.setProgress(progress, mSelfFileDownload);
					if (mProgress == 100)
						Toast.makeText(MessagingBoxActivity.this, "Download Successfully.", Toast.LENGTH_SHORT).show();

				}
			});
			mDownloaderService.getDownloadExecutor().setCancelListener(new DownloadExecutor.CancelListener() {

				@Override
				public void onCancel(String url, File file) {

				}
			});

			if (mDownloaderService.isDownloading(mDownloadUrl)) {
				mDownloaderService.getProgress(mDownloadUrl);
			}
			// Starts the transfer using the URL and file name that the tap handler stored before
			// binding.
			mDownloaderService.startDownload(mDownloadUrl, mDownloadFileName);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Dropped on disconnect so no later code uses a service instance that is gone.
			mDownloaderService = null;

		}
	};

	/**
	 * Builds the URL from the session's images path plus the name, and sets the shared fetcher's
	 * placeholder only for this call before clearing it, so other loads do not inherit it.
	 */
	private void loadBitmap(String mImageName, ImageView img) {
		S2SApplication app = (S2SApplication) getApplicationContext();
		Pathes pathes = app.getUserSession().getPathes();
		app.getImageFether().setmLoadingBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.photo_small));
		app.getImageFether().loadImage(pathes.getImages() + mImageName, img);
		app.getImageFether().setmLoadingBitmap(null);
	}

	// this code for file upload function
	private void showFileChooser() {
		// Accepts any MIME type limited to openable content, and returns the pick under
		// RQ_CODE_FILE_SELECT.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);

		try {
			startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), RQ_CODE_FILE_SELECT);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(this, "Please install a File Manager.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * JSON array text of recipients read by SendMessageTask; for example, user id 7 gives
	 * [{"user_id":"7"}].
	 */
	String mSendUserId = "";

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {

		case RQ_CODE_FILE_SELECT:
			// A content URI that getPath cannot resolve falls back to the raw URI path.
			if (resultCode == RESULT_OK && data != null) {
				Uri uri = data.getData();
				String mPath = getPath(this, uri);
				if (mPath == null)
					mPath = uri.getPath();
				JSONObject object = new JSONObject();
				try {
					// The file chooser branch addresses only mSelectedUser, and wraps the single
					// object in brackets by hand.
					object.put("user_id", "" + mSelectedUser.getmUserId());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mSendUserId = "[" + object + "]";
				File mSelectedFile = new File(mPath);
				long mFilesize = mSelectedFile.length();
				String mFileType = "";
				// The type sent is the extension; for example, "/x/report.pdf" gives "pdf", and a
				// name without a dot after position 0 gives "".
				int i = mPath.lastIndexOf('.');
				if (i > 0) {
					mFileType = mPath.substring(i + 1);
				}
				// The mode flag alone decides whether the file goes out as a user message or as a
				// group message.
				if (mIsSingleMemeber) {
					new SendMessageTask().execute(new FileBody(mSelectedFile, mFileType));
				} else {
					new SendGroupMessageTask().execute(new FileBody(mSelectedFile, mFileType));
				}

			}
			break;

		case ADD_PARTICIPANTS:
			if (data != null) {
				Bundle mResult = data.getExtras();
				// The picker reports the kind of entity chosen, and that kind selects the branch
				// in the switch below.
				mSelectUserType = (InstanceMemberTypeActivity.EntityType) data.getSerializableExtra("selected_type");

				/***********
				 * the below code for remove and replace the selected record
				 */
				if (mSelectedId.length() > 0) {
					// Each branch breaks right after its remove, because continuing a for-each
					// over an ArrayList after removing from it would throw
					// ConcurrentModificationException.
					for (MesaggeUserBean mTempObj : mParticipiantList) {
						// A group tag removes the first chip of any of the three group kinds, not
						// only the kind that was tapped.
						if (mSelectedId.equalsIgnoreCase("member-groups") || mSelectedId.equalsIgnoreCase("org-sections")
								|| mSelectedId.equalsIgnoreCase("own-groups")) {
							if (mTempObj.getmSelectUserType() == InstanceMemberTypeActivity.EntityType.MEMBER_GROUP) {
								mParticipiantList.remove(mTempObj);
								mSelectedId = "";
								break;
							} else if (mTempObj.getmSelectUserType() == InstanceMemberTypeActivity.EntityType.OWN_CREATED_GROUP) {
								mParticipiantList.remove(mTempObj);
								mSelectedId = "";
								break;
							} else if (mTempObj.getmSelectUserType() == InstanceMemberTypeActivity.EntityType.SECTION_IN_ORGANIZATION) {
								mParticipiantList.remove(mTempObj);
								mSelectedId = "";
								break;
							}

						} else {
							// A member chip is removed when its id matches the tag, or when
							// isSameTeam is set, and only if the new selection is TEAM_MEMBER or
							// INDIVIDUAL.
							if (mTempObj.getmId() != null) {
								if (((isSameTeam) || mTempObj.getmId().equalsIgnoreCase(mSelectedId))
										&& (mSelectUserType == InstanceMemberTypeActivity.EntityType.TEAM_MEMBER || InstanceMemberTypeActivity.EntityType.INDIVIDUAL == mSelectUserType)) {
									mParticipiantList.remove(mTempObj);
									mSelectedId = "";
									break;
								}
							}
						}
					}
					// Cleared even when no chip matched, so a later picker result will not remove
					// anything.
					mSelectedId = "";
				}
				// The messages list is emptied before the participant strip is rebuilt.
				mMessageList.clear();
				SendHtmlMessage mTemp;
				switch (mSelectUserType) {
				case MEMBER_GROUP:
					if (data.getSerializableExtra("selected_player") != null) {
						BellaTor mSelectPlayer = (BellaTor) data.getSerializableExtra("selected_player");
						boolean e = false;
						// Duplicates are detected by name and group type, ignoring case.
						for (MesaggeUserBean mTempObj : mParticipiantList) {
							if (mTempObj.getmName().equalsIgnoreCase(mSelectPlayer.getmGroupName())
									&& mTempObj.getmGrouptype().equalsIgnoreCase(mSelectPlayer.getmGrouptype())) {
								e = true;
								break;
							}
						}
						if (!e) {
							// Member-group chips carry a null id, so addView tags them
							// "member-groups" and the id-based duplicate checks skip them.
							mParticipiantList.add(new MesaggeUserBean(mSelectPlayer.getmGroupName(), mSelectPlayer.getmGrouptype(), null,
									null, null, null, SendHtmlMessage.DEFAULT, "", MesaggeUserBean.UserType.EDIT, mSelectUserType));

						}

						addView();

					}
					break;
				case TEAM_MEMBER:
					// The message type is taken from the launch intent, not from the picker
					// result.
					mTemp = (SendHtmlMessage) this.getIntent().getSerializableExtra("SendHtmlMessage");
					if (data.getSerializableExtra("selected_player") != null) {
						addTeamMember((IMTeamMemberList) data.getSerializableExtra("selected_player"), mTemp, mSelectUserType);
						addView();
					}

					break;

				case INDIVIDUAL:
					if (data.getSerializableExtra("selected_player") != null) {
						// Individuals come back as a list; each one is added unless its id already
						// appears, and comparing string forms makes 12 and "12" equal.
						List<IMIndividualMemberList> mtempList = (ArrayList<IMIndividualMemberList>) data
								.getSerializableExtra("selected_player");
						for (IMIndividualMemberList mTempObj : mtempList) {
							boolean e = false;
							for (int i = 0; i < mParticipiantList.size(); i++) {
								if (mParticipiantList.get(i).getmId() != null) {
									if (("" + mTempObj.getmId()).equals(mParticipiantList.get(i).getmId())) {
										e = true;
										break;
									}

								}
							}
							if (!e) {
								// CANCEL chips show a close icon, so individuals can be removed
								// one by one.
								mParticipiantList.add(new MesaggeUserBean(mTempObj.getmFirstName() + " " + mTempObj.getmLastName(), null, ""
										+ mTempObj.getmId(), mTempObj.getmPictureUrl(), "", null, SendHtmlMessage.DEFAULT, "",
										MesaggeUserBean.UserType.CANCEL, mSelectUserType));
							}
						}
						addView();
					}

					break;

				case SECTION_IN_ORGANIZATION:
					if (data.getSerializableExtra("selected_player") != null) {
						// Org sections are deduplicated by name and group type, and their id is
						// kept as a string.
						DepartmentInOrgnizationMainGroupList mSelectPlayer = (DepartmentInOrgnizationMainGroupList) data
								.getSerializableExtra("selected_player");
						boolean e = false;
						for (MesaggeUserBean mTempObj : mParticipiantList) {
							if (mTempObj.getmName().equalsIgnoreCase(mSelectPlayer.getmName())
									&& mTempObj.getmGrouptype().equalsIgnoreCase(mSelectPlayer.getmGrouptype())) {
								e = true;
								break;
							}
						}
						if (!e) {
							mParticipiantList.add(new MesaggeUserBean(mSelectPlayer.getmName(), mSelectPlayer.getmGrouptype(), ""
									+ mSelectPlayer.getmId(), null, null, null, SendHtmlMessage.DEFAULT, "",
									MesaggeUserBean.UserType.CANCEL, mSelectUserType));

						}

						addView();

					}
					break;

				case OWN_CREATED_GROUP:
					if (data.getSerializableExtra("selected_player") != null) {
						// Own-created groups follow the same duplicate rule, and their id is kept
						// for sending.
						IMOwnCreatedGroupList mSelectPlayer = (IMOwnCreatedGroupList) data.getSerializableExtra("selected_player");
						boolean e = false;
						for (MesaggeUserBean mTempObj : mParticipiantList) {
							if (mTempObj.getmName().equalsIgnoreCase(mSelectPlayer.getmGroupName())
									&& mTempObj.getmGrouptype().equalsIgnoreCase(mSelectPlayer.getmGrouptype())) {
								e = true;
								break;
							}
						}
						if (!e) {
							mParticipiantList.add(new MesaggeUserBean(mSelectPlayer.getmGroupName(), mSelectPlayer.getmGrouptype(), ""
									+ mSelectPlayer.getmId(), null, null, null, SendHtmlMessage.DEFAULT, "",
									MesaggeUserBean.UserType.CANCEL, mSelectUserType));

						}

						addView();

					}
					break;
				}

			}
			break;
		// The REQUESTCODE extra separates a photo with a comment from a plain file; only the first
		// path uses the participant list and the typed message.
		case ADD_FILE_WITH_COMMENT:
			if (data != null) {
				String mFilePath = data.getStringExtra(AddImageInstanceMessageActivity.FILE_PATH);
				String mFileType = "";
				if (data.getIntExtra(AddImageInstanceMessageActivity.REQUESTCODE, 0) == ADD_FILE_WITH_COMMENT) {
					// In single mode, each chip becomes a {"user_id": id} object in mSendUserId.
					if (mIsSingleMemeber) {
						JSONArray arr = new JSONArray();
						for (MesaggeUserBean mTempObj : mParticipiantList) {
							JSONObject object = new JSONObject();
							try {
								object.put("user_id", "" + mTempObj.getmId());
								arr.put(object);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						mSendUserId = arr.toString();
					} else {
						// In group mode, each chip gives group_type, id and subgroup; the event
						// fields are added only when the chip has a user answer, and event_id is
						// mSessionID for TRAINING and the chip id otherwise.
						JSONArray arr = new JSONArray();
						for (MesaggeUserBean mTempObj : mParticipiantList) {
							JSONObject object = new JSONObject();
							try {
								object.put("group_type", "" + mTempObj.getmGrouptype());
								object.put("id", "" + mTempObj.getmId());
								object.put("subgroup", "" + mTempObj.getmSubGroupType());
								if(mTempObj.getmUserAnswer() != null && mTempObj.getmUserAnswer().length()>0){
									object.put("event_type", ""+ mTempObj.getmSendHtmlMessage());
									object.put("user_answer_type", ""+ mTempObj.getmUserAnswer());
									object.put("event_id", mTempObj.getmSendHtmlMessage().equals(SendHtmlMessage.TRAINING)? mSessionID: mTempObj.getmId());
								}
								
								arr.put(object);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						mToGroup = arr.toString();
						// The group's team id travels as the event id for both send tasks.
						mEventId = mSelectedTeamId;
					}
					// Recipient names are prefixed in bold when a single-mode message has several
					// recipients, or a group message is DEFAULT; for example, chips A, B, C and
					// text "hi" give "<b>A,B,C</b><br>hi".
					if ((mParticipiantList.size() > 1 && mIsSingleMemeber)
							|| (!mIsSingleMemeber && mSendHtmlMessage == SendHtmlMessage.DEFAULT)) {
						String mUserName = "";
						for (int i = 0; i < mParticipiantList.size(); i++) {
							if (i <= mParticipiantList.size() - 2)
								mUserName = mUserName + mParticipiantList.get(i).getmName() + ",";
							else
								mUserName = mUserName + mParticipiantList.get(i).getmName();
						}
						mSendMessage = "<b>" + mUserName + "</b>" + "<br>"
								+ data.getStringExtra(AddImageInstanceMessageActivity.MESSAGE);
					} else {
						mSendMessage = data.getStringExtra(AddImageInstanceMessageActivity.MESSAGE);
					}

					// The comment path always labels the file "image/jpeg", whatever its
					// extension.
					File mSelectedFile = new File(mFilePath);
					if (mIsSingleMemeber) {
						new SendMessageTask().execute(new FileBody(mSelectedFile, "image/jpeg"));
					} else {
						new SendGroupMessageTask().execute(new FileBody(mSelectedFile, "image/jpeg"));

					}

					// The input is cleared because the comment text replaced whatever was typed.
					mMessageBodyEt.setText("");

				} else {
					// The plain-file path addresses mSelectedUser only; with no selected user,
					// mSendUserId becomes "[{}]".
					JSONObject object = new JSONObject();
					try {
						if (mSelectedUser != null)
							object.put("user_id", "" + mSelectedUser.getmUserId());
					} catch (JSONException e2) {
						e2.printStackTrace();
					}
					mSendUserId = "[" + object + "]";
					File mSelectedFile = new File(mFilePath);
					long mFilesize = mSelectedFile.length();

					// The file type is its extension, just as in the chooser branch.
					int i = mFilePath.lastIndexOf('.');
					if (i > 0) {
						mFileType = mFilePath.substring(i + 1);
					}
					if (mIsSingleMemeber) {
						new SendMessageTask().execute(new FileBody(mSelectedFile, mFileType));
					} else {
						new SendGroupMessageTask().execute(new FileBody(mSelectedFile, mFileType));
					}

				}
			}

			break;

		}
	}

	/**
	 * Adds an EDIT chip for the team unless a chip already has the same team id and subgroup type,
	 * ignoring case; chips with a null id are never treated as duplicates, and mId changes only
	 * when a chip is added.
	 */
	private void addTeamMember(IMTeamMemberList mTeamMemberList, SendHtmlMessage mTemp,
			InstanceMemberTypeActivity.EntityType mSelectUserType) {
		boolean e = false;
		for (MesaggeUserBean mTempObj : mParticipiantList) {
			if (mTempObj.getmId() != null) {
				if (mTempObj.getmId().equalsIgnoreCase(mTeamMemberList.getmTeamId()) && mTempObj
						.getmSubGroupType().equalsIgnoreCase(mTeamMemberList.getmSubGroupType())) {
					e = true;
					break;
				}
			}

		}
		if (!e) {
			mId = mTeamMemberList.getmTeamId();
			mParticipiantList.add(new MesaggeUserBean(mTeamMemberList.getmTeamName(), mTeamMemberList.getmGroupType(),
					mTeamMemberList.getmTeamId(), null, mTeamMemberList.getmGroupName(), mTeamMemberList
					.getmSubGroupType(), mTemp, mTeamMemberList.getmUserAnswer(),
					MesaggeUserBean.UserType.EDIT, mSelectUserType));

		}
	}

	/**
	 * Rebuilds the whole chip strip from mParticipiantList, hiding the single-user picture and
	 * detail areas; each chip's view is stored in its bean so the close handler can remove exactly
	 * that view.
	 */
	private void addView() {
		mVHolder.mUserScrollView.setVisibility(View.VISIBLE);
		mVHolder.mImageRl.setVisibility(View.INVISIBLE);
		mVHolder.mUserDetailRl.setVisibility(View.INVISIBLE);
		if (mVHolder.mUserList.getChildCount() > 0)
			mVHolder.mUserList.removeAllViews();

		for (int i = 0; i < mParticipiantList.size(); i++) {
			final MesaggeUserBean mTempObj = mParticipiantList.get(i);

			final View view = inflater.inflate(R.layout.inflate_user_view_layout, null);
			TextView mName = (TextView) view.findViewById(R.id.user_name_tv);
			TextView mTeamMember = (TextView) view.findViewById(R.id.team_member_count);
			ImageView mCancel = (ImageView) view.findViewById(R.id.close_iv);
			ImageView mEdit = (ImageView) view.findViewById(R.id.edit_iv);
			mParticipiantList.get(i).setmView(view);

			// Removing the last chip closes the screen, since there is no one left to message.
			mCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mVHolder.mUserList.removeView(mTempObj.getmView());
					mParticipiantList.remove(mTempObj);
					if (mParticipiantList.size() <= 0) {
						finish();
						overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					}

				}
			});

			// The edit icon opens the picker for this chip, and the answer comes back as
			// ADD_PARTICIPANTS, which replaces the chip.
			mEdit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tag is assigned further down in this loop, before any click can happen.
					mSelectedId = (view.getTag() != null ? view.getTag().toString() : "");
					Intent mIntent = new Intent(MessagingBoxActivity.this, InstanceMemberTypeActivity.class);
					mIntent.putExtra("activity_type", ActivityType.OTHER);
					for (int i = 0; i < mParticipiantList.size(); i++) {
						// For group tags, the first chip that fits decides: a member-group chip
						// sets that type and its name, own-groups sets OWN_CREATED_GROUP, and
						// org-sections passes the first chip's name.
						if (mSelectedId.equalsIgnoreCase("member-groups") || mSelectedId.equalsIgnoreCase("own-groups")
								|| mSelectedId.equalsIgnoreCase("org-sections")) {
							if (InstanceMemberTypeActivity.EntityType.MEMBER_GROUP == (mParticipiantList.get(i).getmSelectUserType())) {
								mSelectUserType = InstanceMemberTypeActivity.EntityType.MEMBER_GROUP;
								mIntent.putExtra("sub_group_name", mParticipiantList.get(i).getmName());
								break;
							} else if (mSelectedId.equalsIgnoreCase("own-groups")) {
								mSelectUserType = InstanceMemberTypeActivity.EntityType.OWN_CREATED_GROUP;
								break;
							} else if (mSelectedId.equalsIgnoreCase("org-sections")) {
								mIntent.putExtra("sub_group_name", mParticipiantList.get(i).getmName());
								break;
							}
						} else if (mSelectedId.equalsIgnoreCase(mParticipiantList.get(i).getmId())) {
							mTempName = mParticipiantList.get(i).getmName();
							mSelectUserType = mParticipiantList.get(i).getmSelectUserType();
							if (mParticipiantList.get(i).getmSubGroupType().equalsIgnoreCase("members"))
								mIntent.putExtra("sub_group_name", "All players and coaches");
							else
								mIntent.putExtra("sub_group_name", mParticipiantList.get(i).getmSubName());
							mIntent.putExtra("home_team_id", mParticipiantList.get(i).getmId());
							break;
						}
					}
					mIntent.putExtra("extra_selected_member_type", mParticipiantList);
					mIntent.putExtra("extra_entity_type", mSelectUserType);
					// In group mode, the team id sent depends on whether the edited chip is the
					// launching team; mTempName keeps its earlier value when a group tag was
					// tapped.
					if (!mIsSingleMemeber) {
						if (mTeamName.equalsIgnoreCase(mTempName)) {
							isSameTeam = true;
							mIntent.putExtra(TEAM_ID, mSendHtmlMessage.equals(SendHtmlMessage.TRAINING) ? mSessionID
									: mSelectedTeamId);
						} else {
							isSameTeam = false;
							mIntent.putExtra(TEAM_ID, mSendHtmlMessage.equals(SendHtmlMessage.TRAINING) ? mSessionID : mSelectedId);
						}

						mIntent.putExtra("SendHtmlMessage", mSendHtmlMessage);
					}
					mIntent.putExtra("selection_type", mTempObjSelectedType);
					startActivityForResult(mIntent, ADD_PARTICIPANTS);

				}
			});

			// The switch below sets both icons explicitly; chips with a null user type keep only
			// this adjustment.
			if (mTempObj.getmUserType() == MesaggeUserBean.UserType.EDIT) {
				mCancel.setVisibility(View.GONE);
			}
			if (mTempObj.getmUserType() != null) {
				switch (mTempObj.getmUserType()) {
				case CANCEL:

					mCancel.setVisibility(View.VISIBLE);
					mEdit.setVisibility(View.GONE);
					break;
				case EDIT:
					mCancel.setVisibility(View.GONE);
					mEdit.setVisibility(View.VISIBLE);
					break;
				case UNCHANGED:
					mCancel.setVisibility(View.GONE);
					mEdit.setVisibility(View.GONE);
					break;

				}
			}

			// The subtitle is blank when the bean has no sub name.
			mTeamMember.setText(mParticipiantList.get(i).getmSubName() != null ? mParticipiantList.get(i).getmSubName() : "");
			mName.setText(mParticipiantList.get(i).getmName());

			// Member chips are tagged with their id, while every chip of one group kind shares the
			// same fixed tag.
			switch (mParticipiantList.get(i).getmSelectUserType()) {
			case MEMBER_GROUP:
				view.setTag("member-groups");
				break;
			case TEAM_MEMBER:
			case INDIVIDUAL:
				view.setTag(mTempObj.getmId());
				break;
			case SECTION_IN_ORGANIZATION:
				view.setTag("org-sections");
				break;
			case OWN_CREATED_GROUP:
				view.setTag("own-groups");
				break;
			}

			mVHolder.mUserList.addView(view);
		}
	}

	/**
	 * Builds the single-user header from mSingleParticipiant with a photo; unlike addView, it
	 * attaches no icon listeners, and each view is tagged with itself.
	 */
	private void addViewSingleUser() {
		mVHolder.mUserScrollView.setVisibility(View.VISIBLE);
		mVHolder.mImageRl.setVisibility(View.INVISIBLE);
		mVHolder.mUserDetailRl.setVisibility(View.INVISIBLE);
		if (mVHolder.mUserList.getChildCount() > 0)
			mVHolder.mUserList.removeAllViews();

		for (int i = 0; i < mSingleParticipiant.size(); i++) {
			final MesaggeUserBean mTempObj = mSingleParticipiant.get(i);

			final View view = inflater.inflate(R.layout.inflate_user_view_with_image, null);

			TextView mName = (TextView) view.findViewById(R.id.user_name_tv);
			TextView mTeamMember = (TextView) view.findViewById(R.id.team_member_count);
			ImageView mUserImage = (ImageView) view.findViewById(R.id.user_iv);
			ImageView mCancel = (ImageView) view.findViewById(R.id.close_iv);
			ImageView mEdit = (ImageView) view.findViewById(R.id.edit_iv);

			mSingleParticipiant.get(i).setmView(view);
			// The photo is fetched by name through loadBitmap, with the small photo as
			// placeholder.
			loadBitmap(mSingleParticipiant.get(i).getmImage(), mUserImage);

			mTeamMember.setText(mSingleParticipiant.get(i).getmSubName() != null ? mSingleParticipiant.get(i).getmSubName() : "");
			mName.setText(mSingleParticipiant.get(i).getmName());

			view.setTag(view);
			mVHolder.mUserList.addView(view);
		}

	}

	/**
	 * For a content URI, reads the "_data" column of the first row; any query failure, such as a
	 * provider without that column, ends with null; a file URI returns its path, and any other
	 * scheme gives null.
	 */
	public String getPath(Context context, Uri uri) {
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			String[] projection = { "_data" };
			Cursor cursor = null;

			try {
				cursor = context.getContentResolver().query(uri, projection, null, null, null);
				int column_index = cursor.getColumnIndexOrThrow("_data");
				if (cursor.moveToFirst()) {
					return cursor.getString(column_index);
				}
			} catch (Exception e) {
				// Eat it
			} finally {
				// The cursor is closed in finally, so it is released even when the first row is
				// returned early.
				if (cursor != null)
					cursor.close();
			}
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}

		return null;
	}

	/**
	 * Message body that the background tasks read; it is set on the UI thread just before each
	 * task starts.
	 */
	String mSendMessage = null;
	/**
	 * Shared handler for the back, attach and send buttons, told apart by view id.
	 */
	View.OnClickListener myClickListner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				break;
			case R.id.attach_ib:
				// Shows the two attachmentOption labels in a list dialog.
				DialogUtil.showListDialog(mContext, 0, new DialogUtil.onListItemClick() {
					@Override
					public void onItemClick(int listPos, String listName) {

					}

					@Override
					public void onCancel() {

					}
				}, attachmentOption);
				break;
			case R.id.go_ib:
				// Empty input is ignored, so no request is made.
				if (mMessageBodyEt.getText().toString().length() > 0) {
					if (mIsSingleMemeber) {
						// Builds the recipients the same way as the file-with-comment path, user
						// ids for single mode and group JSON otherwise.
						JSONArray arr = new JSONArray();
						for (MesaggeUserBean mTempObj : mParticipiantList) {
							JSONObject object = new JSONObject();
							try {
								object.put("user_id", "" + mTempObj.getmId());
								arr.put(object);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						mSendUserId = arr.toString();
					} else {
						JSONArray arr = new JSONArray();
						for (MesaggeUserBean mTempObj : mParticipiantList) {
							JSONObject object = new JSONObject();
							try {
								object.put("group_type", "" + mTempObj.getmGrouptype());
								object.put("id", "" + mTempObj.getmId());
								object.put("subgroup", "" + mTempObj.getmSubGroupType());
								if(mTempObj.getmUserAnswer() != null && mTempObj.getmUserAnswer().length()>0){
									object.put("event_type", ""+ mTempObj.getmSendHtmlMessage());
									object.put("user_answer_type", ""+ mTempObj.getmUserAnswer());
									object.put("event_id", mTempObj.getmSendHtmlMessage().equals(SendHtmlMessage.TRAINING)? mSessionID: mTempObj.getmId());
								}
								arr.put(object);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						mToGroup = arr.toString();
						mEventId = mSelectedTeamId;
					}
					if ((mParticipiantList.size() > 1 && mIsSingleMemeber)
							|| (!mIsSingleMemeber && mSendHtmlMessage == SendHtmlMessage.DEFAULT)) {
						String mUserName = "";
						for (int i = 0; i < mParticipiantList.size(); i++) {
							if (i <= mParticipiantList.size() - 2)
								mUserName = mUserName + mParticipiantList.get(i).getmName() + ",";
							else
								mUserName = mUserName + mParticipiantList.get(i).getmName();
						}
						mSendMessage = "<b>" + mUserName + "</b>" + "<br>" + mMessageBodyEt.getText().toString();
					} else {
						mSendMessage = mMessageBodyEt.getText().toString();
					}

					// With no FileBody argument, the task receives empty varargs and sends a null
					// file.
					if (mIsSingleMemeber) {
						new SendMessageTask().execute();
					} else {
						new SendGroupMessageTask().execute();
					}

					// Safe to clear now, because the text was already copied into mSendMessage.
					mMessageBodyEt.setText("");
				}
				break;

			default:
				break;
			}

		}

	};

	/**
	 * Merges a page into mMessageList in place; for example, existing [m5, m6] with page [m3, m4]
	 * gives [m3, m4, m5, m6] for ADD_FRONT and [m5, m6, m3, m4] for ADD_BOTTOM.
	 */
	private void addMessage(int mAddItemType, List<MessageEntity> mMessageEntity) {
		mTempMessageList = new ArrayList<MessageEntity>();
		switch (mAddItemType) {
		case ADD_FRONT:
			if (mMessageList.size() > 0)
				mTempMessageList.addAll(mMessageList);
			mMessageList.clear();
			mMessageList.addAll(mMessageEntity);
			mMessageList.addAll(mTempMessageList);

			mMessageAdapter.setMessageList(mMessageList);

			// Only a load that is not a pull-to-refresh jumps to the last row, so loading older
			// pages does not pull the view to the bottom.
			if (!isLoading)
				mMessageLV.setSelection(mMessageLV.getAdapter().getCount() - 1);

			break;
		case ADD_BOTTOM:
			if (mMessageList.size() > 0)
				mTempMessageList.addAll(mMessageList);
			mMessageList.clear();
			mMessageList.addAll(mTempMessageList);
			mMessageList.addAll(mMessageEntity);
			mMessageAdapter.setMessageList(mMessageList);
			// set user selction position to bottom.
			mMessageLV.setSelection(mMessageLV.getAdapter().getCount() - 1);
			break;

		}
	}

	/**
	 * Finds views in the activity layout, so it must be built after setContentView; it also fills
	 * the activity fields for the message list, input, buttons and user views, and wires their
	 * listeners.
	 */
	public class VHolder {

		private LinearLayout mUserList;
		private HorizontalScrollView mUserScrollView;
		private RelativeLayout mImageRl, mUserDetailRl;
		private TextView mCoachRole;
		private TextView mPlayerRole;
		ImageButton mAttachIB;
		private ImageButton mBackBtn;

		public VHolder() {
			mUserList = (LinearLayout) findViewById(R.id.mygallery);
			mUserScrollView = (HorizontalScrollView) findViewById(R.id.hsv);
			mImageRl = (RelativeLayout) findViewById(R.id.relativeLayout1);
			mUserDetailRl = (RelativeLayout) findViewById(R.id.relativeLayout2);

			mAttachIB = (ImageButton) findViewById(R.id.attach_ib);
			mBackBtn = (ImageButton) findViewById(R.id.btn_back);
			mAddImg = (ImageView) findViewById(R.id.add_im);
			mSendMessageIB = (ImageView) findViewById(R.id.go_ib);
			mMessageBodyEt = (EditText) findViewById(R.id.message_et);
			mMessageLV = (ListView) findViewById(R.id.message_lv);
			mCoachRole = (TextView) findViewById(R.id.recent_msg_tv);
			mPlayerRole = (TextView) findViewById(R.id.player_role_tv);
			mUserName = (TextView) findViewById(R.id.user_name_tv);
			mUserImage = (ImageView) findViewById(R.id.user_iv);

			mAttachIB.setOnClickListener(myClickListner);
			mSendMessageIB.setOnClickListener(myClickListner);
			// Uses the adapter created in onCreate, which is why onCreate builds the adapter
			// before initViews.
			mMessageLV.setAdapter(mMessageAdapter);
			mBackBtn.setOnClickListener(myClickListner);
			// The add button opens the picker in ADD_MORE mode; group mode sends the team or
			// session id with MAIN_LIST, while single mode maps TEAM_MEMBER to MAIN_LIST and
			// otherwise keeps the current type.
			mAddImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(MessagingBoxActivity.this, InstanceMemberTypeActivity.class);
					mIntent.putExtra("activity_type", ActivityType.ADD_MORE);

					if (!mIsSingleMemeber) {
						mIntent.putExtra(TEAM_ID, mSendHtmlMessage.equals(SendHtmlMessage.TRAINING) ? mSessionID : mSelectedTeamId);
						mIntent.putExtra("extra_entity_type", InstanceMemberTypeActivity.EntityType.MAIN_LIST);
						mIntent.putExtra("SendHtmlMessage", mSendHtmlMessage);
					} else {
						mIntent.putExtra(
								"extra_entity_type",
								mSelectUserType == InstanceMemberTypeActivity.EntityType.TEAM_MEMBER ? InstanceMemberTypeActivity.EntityType.MAIN_LIST
										: mSelectUserType);
					}
					mIntent.putExtra("extra_selected_member_type", mParticipiantList);
					mIntent.putExtra("selection_type", mTempObjSelectedType);
					startActivityForResult(mIntent, ADD_PARTICIPANTS);
				}
			});

		}
	}

	/**
	 * Parameters are offset, count and placement; it fetches a page of the selected user's history
	 * and merges it through addMessage.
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
		protected MessageList doInBackground(Integer... param) {
			MessageList result = null;
			try {
				// Placement is read before the request so onPostExecute knows it, even if the
				// fetch fails.
				mAddItemType = param[2];
				// In group mode there is no selected user, so the task returns null and only
				// resets the refresh state.
				if (mSelectedUser == null)
					return null;
				S2SApplication app = (S2SApplication) mContext.getApplicationContext();
				result = app.getRestService().getMessageList("" + mSelectedUser.getmUserId(), param[0], param[1]);

			} catch (IOException e) {
				result = null;
			} catch (S2SException e) {
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(MessageList result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if (result != null) {
				boolean hasCoachRoles = false;
				String mCoachPlayerRoles = "";
				
				if (result != null && result.getmMessages() != null && result.getmMessages().length > 0) {
					isMoreItem = result.ismHasMoreItems();
					// Arrays.asList writes through to the array, so this reverses getmMessages()
					// itself before it is passed to addMessage.
					Collections.reverse(Arrays.asList(result.getmMessages()));
					addMessage(mAddItemType, Arrays.asList(result.getmMessages()));
					if (result.getmRole() != null) {
						CoachRoles[] mRole = result.getmRole();
						String mCoachRole = "";
						// Builds entries of the form "Coach (Player) " joined with ", "; for
						// example, roles (Head, Forward) and (Assistant, Goalie) give "Head
						// (Forward) , Assistant (Goalie) ".
						for (CoachRoles mCoachRoles : mRole) {
							mCoachRole = mCoachRole + (mCoachRole.length() > 0 ? (mCoachRoles.getmCoachRole() != null ? ", "
									+ mCoachRoles.getmCoachRole() + " (" + mCoachRoles.getmPlayerRole() + ") " : mCoachRoles
									.getmPlayerRole()) : (mCoachRoles.getmCoachRole() != null ? mCoachRoles.getmCoachRole() + " ("
									+ mCoachRoles.getmPlayerRole() + ") " : mCoachRoles.getmPlayerRole()));
						}
						hasCoachRoles = mCoachRole.length() > 0;
						mCoachPlayerRoles = mCoachRole.length() > 0 ? mContext.getResources().getString(R.string.coach)+" - "
								+ mCoachRole : "";
						// The coach line is set whenever a role array is present, even if it
						// produced no text.
						mVHolder.mCoachRole.setText(mContext.getResources().getString(R.string.coach)+" - " + mCoachRole);
					}
					if (result.getmPlayerRole() != null && result.getmPlayerRole().length > 0) {
						PlayerRoles[] mPlayerRole = result.getmPlayerRole();
						String mPlayerRoleStr = "";
						// Joins the non-empty coach-role fields with ", "; for example, "Captain",
						// "" and "Keeper" give "Captain, Keeper".
						for (PlayerRoles mPlayerRoles : mPlayerRole) {
							mPlayerRoleStr = mPlayerRoleStr
									+ (mPlayerRoleStr.length() > 0 ? (mPlayerRoles.getmCoachRole().length() > 0 ? ", "
											+ mPlayerRoles.getmCoachRole() : "") : (mPlayerRoles.getmCoachRole().length() > 0 ? mPlayerRoles
											.getmCoachRole() : ""));
						}
						mVHolder.mPlayerRole.setVisibility(mPlayerRoleStr.length() > 0 ? View.VISIBLE : View.GONE);
						// With coach roles, both lines are shown; without them, the player text
						// moves into the coach line and the second line is hidden.
						if (hasCoachRoles) {
							mVHolder.mPlayerRole
									.setText(mContext.getResources().getString(R.string.player)+" - " + mPlayerRoleStr);
							// Combined summary for the header subtitle; for example, "Coach -
							// X,Player - Y", or just "Player - Y" when there were no coach roles.
							mCoachPlayerRoles =  mCoachPlayerRoles.length() > 1 ? mCoachPlayerRoles
									+ ","+mContext.getResources().getString(R.string.player)+" - " + mPlayerRoleStr : mCoachPlayerRoles
									+ mContext.getResources().getString(R.string.player)+" - " + mPlayerRoleStr;
						} else {
							mVHolder.mPlayerRole.setVisibility(View.GONE);
							mVHolder.mCoachRole.setText(mContext.getResources().getString(R.string.player)+" - " + mPlayerRoleStr);
							mCoachPlayerRoles =  mCoachPlayerRoles.length() > 1 ? mCoachPlayerRoles
									+ ","+mContext.getResources().getString(R.string.player)+" - " + mPlayerRoleStr : mCoachPlayerRoles
									+ mContext.getResources().getString(R.string.player)+" - " + mPlayerRoleStr;
						}
					}

					// Participants are added only once, so later pages don't duplicate the header.
					if (mSingleParticipiant.isEmpty()) {
						// The participant entry has an empty subtitle and serves as the send
						// recipient, while the header entry carries the role summary.
						mParticipiantList.add(new MesaggeUserBean(mSelectedUser.getmFirstName() + " "
								+ mSelectedUser.getmLastName(), null, "" + mSelectedUser.getmUserId(), mSelectedUser
								.getmPictureFileName(), "", null, SendHtmlMessage.DEFAULT, "",
								MesaggeUserBean.UserType.CANCEL, InstanceMemberTypeActivity.EntityType.INDIVIDUAL));
						mSingleParticipiant.add(new MesaggeUserBean(mSelectedUser.getmFirstName() + " "
								+ mSelectedUser.getmLastName(), null, "" + mSelectedUser.getmUserId(), mSelectedUser
								.getmPictureFileName(), mCoachPlayerRoles, null, SendHtmlMessage.DEFAULT, "",
								MesaggeUserBean.UserType.CANCEL, InstanceMemberTypeActivity.EntityType.INDIVIDUAL));
						addViewSingleUser();
					}
					// The next pull-to-refresh continues from the offset the server returns; the
					// offset counts from the newest message, so appended ones move it on.
					if (mAddItemType == ADD_FRONT)
						mCurrPageNew = result.getmOffset();
					else
						mCurrPageNew += result.getmMessages().length;
				} else {
					// An empty first page still builds the header, only without roles.
					if (mIsSingleMemeber && mSingleParticipiant.isEmpty()) {
						mParticipiantList.add(new MesaggeUserBean(mSelectedUser.getmFirstName() + " "
								+ mSelectedUser.getmLastName(), null, "" + mSelectedUser.getmUserId(), mSelectedUser
								.getmPictureFileName(), "", null, SendHtmlMessage.DEFAULT, "",
								MesaggeUserBean.UserType.CANCEL, InstanceMemberTypeActivity.EntityType.INDIVIDUAL));
						mSingleParticipiant.add(new MesaggeUserBean(mSelectedUser.getmFirstName() + " "
								+ mSelectedUser.getmLastName(), null, "" + mSelectedUser.getmUserId(), mSelectedUser
								.getmPictureFileName(), "", null, SendHtmlMessage.DEFAULT, "",
								MesaggeUserBean.UserType.CANCEL, InstanceMemberTypeActivity.EntityType.INDIVIDUAL));
						addViewSingleUser();
					}
				}

			}
			// Runs on every outcome, so a failed fetch does not leave the spinner turning or block
			// later refreshes.
			mSwipeRefreshWidget.setRefreshing(false);
			isLoading = false;
		}
	}

	/**
	 * Sends a single-mode message with an optional file; with one recipient the returned messages
	 * are appended, and with more the screen closes.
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
			MessageList result = null;
			try {
				S2SApplication app = (S2SApplication) mContext.getApplicationContext();
				// The message type is sent along with "1" for non-DEFAULT types; mEventId is ""
				// unless a group send set it earlier in this instance.
				result = app.getRestService().sendMessages(mSendMessage, mSendUserId, param != null && param.length > 0 ? param[0] : null,
						mSendHtmlMessage, mSendHtmlMessage.equals(SendHtmlMessage.DEFAULT) ? "" : "1", "" + mEventId);

			} catch (IOException e) {
				result = null;
			} catch (S2SException e) {
				result = null;
			}
			return result;

		}

		@Override
		protected void onPostExecute(MessageList result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if (result != null) {
				// A broadcast to several users leaves the conversation, since this list shows only
				// one user's history.
				if (mParticipiantList.size() > 1) {
					finish();
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				} else {
					List<MessageEntity> mTempList = new ArrayList<MessageEntity>();
					mTempList.addAll(Arrays.asList(result.getmMessages()));
					addMessage(ADD_BOTTOM, mTempList);
				}
			} else {
				// Any failed send shows the same toast, and the input has already been cleared.
				Toast.makeText(mContext, "No Record Found", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Event id for sends; it is set from mSelectedTeamId when group recipients are built.
	 */
	private String mEventId = "";
	/**
	 * Name of the chip last matched by id in the edit handler, compared with mTeamName.
	 */
	private String mTempName = "";

	/**
	 * Closes the screen after a successful send, then sets the static flag back to single mode. A
	 * failed send shows a toast and keeps the screen open.
	 */
	class SendGroupMessageTask extends AsyncTask<FileBody, String, BaseResponse> {
		private LoginActivity.DimProgressDialog dialog;
		private String password;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new LoginActivity.DimProgressDialog(mContext);
			dialog.show();
		}

		@Override
		protected BaseResponse doInBackground(FileBody... param) {
			BaseResponse result = null;
			try {
				S2SApplication app = (S2SApplication) mContext.getApplicationContext();
				// Addresses recipients through the mToGroup JSON instead of mSendUserId.
				result = app.getRestService().sendGroupMessages(mSendMessage, param != null && param.length > 0 ? param[0] : null,
						mSendHtmlMessage, mSendHtmlMessage.equals(SendHtmlMessage.DEFAULT) ? "" : "1", "" + mEventId, mToGroup);
			} catch (IOException e) {
				result = null;
			} catch (S2SException e) {
				result = null;
			}
			return result;

		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if (result == null) {
				Toast.makeText(mContext, "Message could not be sent", Toast.LENGTH_LONG).show();
				return;
			}
			finish();
			mIsSingleMemeber = true;
		}
	}

	/**
	 * EventBus may call onEvent on the posting thread, so the work is passed to
	 * loadMessagesHandler to run the AsyncTask on the UI thread.
	 */
	public void onEvent(MessageEvent event) {
		new Thread() {
			@Override
			public void run() {
				loadMessagesHandler.sendEmptyMessage(0);
			}
		}.start();
	}

	@Override
	public void onRefresh() {
		if (mMessageList != null) {
			// Ignored while a load is running; otherwise it fetches DEFAULT_ITEMS_COUNT older
			// messages from mCurrPageNew and prepends them.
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

	/**
	 * Created with the no-argument constructor on the main thread, so it is bound to the main
	 * looper and handleMessage runs on the UI thread; only what == 0 is handled.
	 */
	Handler loadMessagesHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// fetch the newest message and append it at the bottom
				new GetMessages().execute(0, 1, ADD_BOTTOM);
				break;
			}
		}
	};
}
