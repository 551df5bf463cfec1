/*
 * Shows a team member's profile. The user passed in `EXTRA_USER` supplies only the id, and the
 * shown data comes from an asynchronous `getUserInfo` call. When the response arrives, the photo
 * is loaded and `fill` sets the text fields. `fill` also inflates contact rows for the member and
 * both parents, plus a direct-message button. On API 23 and above, call buttons need CALL_PHONE,
 * which is requested on start and again on a call tap when it is missing. Users who are not
 * players can tap the photo to pick a new one. The chosen image is scaled into the view and
 * uploaded on a background task, and failures are shown as dialogs.
 */
package com.s2s.fm.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.TaskResultData;
import com.s2s.fm.communication.RestService;
import com.s2s.fm.communication.S2SException;
import com.s2s.fm.entity.MessageEntity;
import com.s2s.fm.entity.ResponseData;
import com.s2s.fm.entity.Role;
import com.s2s.fm.entity.User;
import com.s2s.fm.entity.messages.MessageType;
import com.s2s.fm.messaging.MemberTypeSelectionManager;
import com.s2s.fm.messaging.MessageComposeActivity;
import com.s2s.fm.ui.photo.PhotoChooserHelper;
import com.s2s.fm.utility.BaseFragmentActivity;
import com.s2s.fm.utility.util.DateUtils;
import com.s2s.fm.utility.util.Utils;
import com.s2s.network.APIFactory;
import com.s2s.network.ResponseCallback;

import java.io.IOException;

public class MemberDetailsActivity extends BaseFragmentActivity implements View.OnClickListener {

	public static final String EXTRA_USER = "EXTRA_USER";

	private static final String TAG = MemberDetailsActivity.class.getSimpleName();

	private ImageView ivMemberImage;
	private TextView tvMemberName, tvMemberBirthDay, tvMemberAddress, tvMemberUniform;
	private LinearLayout llMemberContactsContainer;

	private TextView tvFirstParentName, tvSecondParentName;
	private TextView tvParentLabel;
	private LinearLayout llParent;
	private LinearLayout llFirstParentContactsContainer, llSecondParentContactsContainer;


	/**
	 * Role of the logged-in session user, not of the member shown; it decides whether the photo
	 * can be changed.
	 */
	private Role mLoggedUser;
	/**
	 * Stays true until `fill` adds any parent phone or email row, and then decides whether the
	 * parent block is hidden.
	 */
	private boolean isParentDetailNA = true;

	/**
	 * Id of the member shown, used both to fetch the profile and as the target of the photo
	 * upload.
	 */
	private int userId;
	/**
	 * Map link opened by tapping the address; while empty, the tap does nothing.
	 */
	private String mUserAddress = "";

	/**
	 * Set to CALL on each call tap, before any permission request.
	 */
	private TypeCall mType = TypeCall.CALL;
	private String mNumber;

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_details);

		// Only the id is taken from the passed user; everything displayed comes from the server
		// response.
		User user = (User) getIntent().getExtras().getSerializable(EXTRA_USER);
		userId = user.getId();
		S2SApplication mApplication = ((S2SApplication) getApplication());
		mLoggedUser = mApplication.getUserSession().getLogin().getAccess().getRole();

		// Views must exist before the profile callback fires, since `fill` writes into them.
		initViews();
		loadProfile();


		// The keyboard check only writes a log line and changes no state.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isAcceptingText()) {
			Log.i("MIS", "Shown");
		} else {
			Log.i("MIS", "Software Keyboard was not shown");
		}

	}

	private void loadProfile() {
		new APIFactory(this).getUserInfo(mUserInfoCallBack, userId);
	}

	private ResponseCallback mUserInfoCallBack = new ResponseCallback() {
		@Override
		public void responseCallBack(ResponseData response) {
			// A null response or null result is ignored, so the screen stays as the empty layout.
			if (response != null && response.getResult() != null) {
				User user = (User) response.getResult();
				if (user != null) {
					loadImage(user);
					fill(user);
				}
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	private void initViews() {
		ivMemberImage = (ImageView) findViewById(R.id.memberImage);
		ivMemberImage.setOnClickListener(this);
		tvMemberName = (TextView) findViewById(R.id.memberName);
		tvMemberBirthDay = (TextView) findViewById(R.id.memberBirthDay);
		tvMemberAddress = (TextView) findViewById(R.id.memberAddress);
		tvMemberUniform = (TextView) findViewById(R.id.memberUniform);

		llMemberContactsContainer = (LinearLayout) findViewById(R.id.memberContactsContainer);

		tvFirstParentName = (TextView) findViewById(R.id.firstParentName);
		tvSecondParentName = (TextView) findViewById(R.id.secondParentName);
		tvParentLabel = (TextView) findViewById(R.id.parent_label);
		llParent = (LinearLayout) findViewById(R.id.parent_ll);

		llFirstParentContactsContainer = (LinearLayout) findViewById(R.id.firstParentContactsContainer);
		llSecondParentContactsContainer = (LinearLayout) findViewById(R.id.secondParentContactsContainer);

		tvMemberAddress.setOnClickListener(this);

		((ImageView) findViewById(R.id.back_button)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		((ImageButton) findViewById(R.id.ib_home_icon)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				launchHomeScreen();
			}
		});

	}

	private void loadImage(User user) {
		S2SApplication application = (S2SApplication) getApplication();
		String pictureFilename = user.getPictureFilename();
		// With no picture filename, no load is started and the image view keeps its layout
		// content.
		if (pictureFilename != null && !pictureFilename.equals("")) {
			application.getImageFether().setmLoadingBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.person_photo_default));
			// The image URL is the session's images path followed by the filename; the placeholder
			// set above is shown while it loads.
			application.getImageFether().loadImage(application.getUserSession().getPathes().getImages() + pictureFilename, ivMemberImage);
		}
	}

	private void fill(final User user) {
		tvMemberName.setText(user.getFirstName() + " " + user.getLastName());

		if (user.getBirthday() != null) {
			tvMemberBirthDay.setText(DateUtils.toFullLenghtDateFormatterHolder(user.getBirthday()));
		}

		// Without a map link the address loses its icon, and `mUserAddress` keeps its empty value,
		// so taps are ignored.
		if (user.getAddress_map_link() != null && user.getAddress_map_link().length() > 0) {
			mUserAddress = user.getAddress_map_link();

		} else {
			tvMemberAddress.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}

		tvMemberAddress.setText(user.getFirstAddress() + " " + user.getCity());

		// Prefer the uniform number of the selected team, otherwise fall back to the first one
		boolean find = false;
		// With uniform entries for teams 5 and 8 and current team 8, the second entry's number is
		// shown; with current team 3, the first is shown.
		if (user.getUniformNumbers() != null) {
			for (int i = 0; i < user.getUniformNumbers().length; i++) {
				if (user.getUniformNumbers()[i].getTeamID() == getCurrentTeamId()) {
					tvMemberUniform.setText(user.getUniformNumbers()[i].getmUniformNumber());
					find = true;
					break;
				}
			}

			if (!find && user.getUniformNumbers().length > 0)
				tvMemberUniform.setText(user.getUniformNumbers()[0].getmUniformNumber());
		}

		// Each contact row is inflated without attaching and then added to the container, which is
		// not cleared, so each `fill` call appends another set.
		if (!TextUtils.isEmpty(user.getMobileNumber())) {
			View view = getLayoutInflater().inflate(R.layout.green_call_sms_button, llMemberContactsContainer, false);
			Button btnCall = (Button) view.findViewById(R.id.callButton);
			ImageButton ibnSms = (ImageButton) view.findViewById(R.id.smsButton);

			initCallButton(btnCall, user.getMobileNumber());
			initSmsButton(ibnSms, user.getMobileNumber());

			llMemberContactsContainer.addView(view);
		}

		if (!TextUtils.isEmpty(user.getFirstEmail())) {
			View view = getLayoutInflater().inflate(R.layout.gray_mail_button, llMemberContactsContainer, false);
			Button btnEmail = (Button) view.findViewById(R.id.emailButton);

			initEmailButton(btnEmail, user.getFirstEmail());

			llMemberContactsContainer.addView(view);
		}

		// The direct-message button is added for every member, whatever contact data exists.
		View view = getLayoutInflater().inflate(R.layout.blue_mim_button, llMemberContactsContainer, false);
		Button btnMim = (Button) view.findViewById(R.id.mimButton);

		btnMim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Built from the shown user's id, user name, picture and names; the other
				// positional arguments are empty strings, zeros or null.
				MessageEntity msg = new MessageEntity("", MemberDetailsActivity.this.userId, user.getId(), "",
						"3", "", 1, "", user.getUserName(), "", user.getUserName(), "", "", "", user.getPictureFilename(),
						0, user.getFirstName(), user.getLastName(), "", "", null);


				Intent intent = new Intent(MemberDetailsActivity.this, MessageComposeActivity.class);

				intent.putExtra("to_user", msg);
				// Opens the compose screen aimed at one individual with the instance-message type.
				intent.putExtra("selected_type", MemberTypeSelectionManager.Activity_Type.INDIVIDUALS);
				intent.putExtra("to_message", MessageType.INSTANCE_MESSAGES);
				startActivity(intent);
			}
		});

		llMemberContactsContainer.addView(view);


		// Parent names are set even when empty; only contact rows decide whether the parent block
		// stays visible.
		tvFirstParentName.setText(user.getFirstParentName());
		tvSecondParentName.setText(user.getSecondParentName());

		if (!TextUtils.isEmpty(user.getFirstParentMobileNumber())) {
			View view2 = getLayoutInflater().inflate(R.layout.green_call_sms_button, llFirstParentContactsContainer, false);
			Button btnCall = (Button) view2.findViewById(R.id.callButton);
			ImageButton ibnSms = (ImageButton) view2.findViewById(R.id.smsButton);

			initCallButton(btnCall, user.getFirstParentMobileNumber());
			initSmsButton(ibnSms, user.getFirstParentMobileNumber());

			llFirstParentContactsContainer.addView(view2);
			isParentDetailNA = false;
		}

		if (!TextUtils.isEmpty(user.getFirstParentEmail())) {
			View view2 = getLayoutInflater().inflate(R.layout.gray_mail_button, llFirstParentContactsContainer, false);
			Button btnEmail = (Button) view2.findViewById(R.id.emailButton);

			initEmailButton(btnEmail, user.getFirstParentEmail());

			llFirstParentContactsContainer.addView(view2);

			isParentDetailNA = false;
		}

		if (!TextUtils.isEmpty(user.getSecondParentMobileNumber())) {
			View view2 = getLayoutInflater().inflate(R.layout.green_call_sms_button, llSecondParentContactsContainer, false);
			Button btnCall = (Button) view2.findViewById(R.id.callButton);
			ImageButton ibnSms = (ImageButton) view2.findViewById(R.id.smsButton);

			initCallButton(btnCall, user.getSecondParentMobileNumber());
			initSmsButton(ibnSms, user.getSecondParentMobileNumber());

			mNumber = user.getSecondParentMobileNumber();

			llSecondParentContactsContainer.addView(view2);

			isParentDetailNA = false;
		}
		if (!TextUtils.isEmpty(user.getSecondParentEmail())) {
			View view2 = getLayoutInflater().inflate(R.layout.gray_mail_button, llSecondParentContactsContainer, false);
			Button btnEmail = (Button) view2.findViewById(R.id.emailButton);

			initEmailButton(btnEmail, user.getSecondParentEmail());

			llSecondParentContactsContainer.addView(view2);

			isParentDetailNA = false;
		}

		// INVISIBLE hides the parent label and block but keeps their space in the layout.
		if (isParentDetailNA) {
			llParent.setVisibility(View.INVISIBLE);
			tvParentLabel.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Read from the session each time, so the uniform match uses whichever team is currently
	 * selected.
	 */
	private int getCurrentTeamId() {
		return ((S2SApplication) getApplication()).getUserSession().getSelectedTeam().getTeamId();
	}

	@Override
	protected void onStart() {
		// Asks for CALL_PHONE at every start on API 23 and above while it is not granted, before
		// the framework's `onStart` runs.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_REQUEST_CODE);
			}
		}
		super.onStart();
	}

	/**
	 * The button shows the number, and permission is checked on each tap; if it is missing, the
	 * tap only requests it and does not dial.
	 */
	private void initCallButton(Button btn, final String number) {
		btn.setText(number);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mType = TypeCall.CALL;
				if (checkPermission()) {
					makeCall(number);
				} else {
					ActivityCompat.requestPermissions(MemberDetailsActivity.this, new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_REQUEST_CODE);
				}
			}
		});
	}

	/**
	 * Runtime permissions exist only from API 23, so older versions always count as granted.
	 */
	private boolean checkPermission() {
		return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
				(ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED));
	}

	/**
	 * Records which action the last permission request came from.
	 */
	private enum TypeCall {CALL, SMS}

	/**
	 * Shared by the request in `onStart` and the one on a call tap.
	 */
	private static final int PERMISSION_REQUEST_CODE = 210;

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == PERMISSION_REQUEST_CODE) {
			if (mType == TypeCall.CALL) {

			} else if (mType == TypeCall.SMS) {

			}
		}
	}

	private void initSmsButton(ImageButton btn, final String number) {
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A text message needs no permission, so it is sent whether or not calls are
				// allowed.
				sendSms(number);
			}
		});
	}

	/**
	 * The parameter holds an email address; it becomes the button text and the only recipient.
	 */
	private void initEmailButton(Button btn, final String number) {
		btn.setText(number);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] recipients = {number};
				sendEmail(recipients);
			}
		});
	}

	private void makeCall(String number) {
		Utils.makeCall(MemberDetailsActivity.this, number);
	}

	private void sendSms(String number) {
		Utils.sendSms(MemberDetailsActivity.this, number);
	}

	private void sendEmail(String[] recipientList) {
		Utils.sendEmail(MemberDetailsActivity.this, recipientList);
	}

	@Override
	public void onClick(View v) {

		// Only non-player roles open the photo chooser; a player's tap on the photo matches
		// neither branch and does nothing.
		if (v.getId() == R.id.memberImage && mLoggedUser != Role.PLAYER) {
			PhotoChooserHelper.openPhotoChooser(this);
		} else if (v.getId() == R.id.memberAddress) {
			if (mUserAddress != null && mUserAddress.length() > 0) {
				// The stored map link is parsed as a URI and handed to any app that can view it.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUserAddress));
				startActivity(browserIntent);
			}

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The target photo size comes from dimension resources, converted to whole pixels.
		int imageBigWidth = (int) getResources().getDimension(R.dimen.member_detail_photo_width);
		int imageBigHeight = (int) getResources().getDimension(R.dimen.member_detail_photo_height);

		// A camera or gallery result first replaces the shown image and is then uploaded;
		// cancelled results are ignored.
		if (requestCode == PhotoChooserHelper.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {

			PhotoChooserHelper.captureCameraImage(data, ivMemberImage, this,
					imageBigWidth, imageBigHeight);
			saveImage();
		}

		if (requestCode == PhotoChooserHelper.PICK_IMAGE_FROM_GALLERY_REQUEST_CODE && resultCode == RESULT_OK) {

			PhotoChooserHelper.captureGalleryImage(data, ivMemberImage, this,
					imageBigWidth, imageBigHeight);
			saveImage();
		}
	}

	private void saveImage() {
		// Without a connection, the new image stays on screen but is not uploaded, and a
		// connection dialog appears.
		if (isNetworkConnected()) {
			new SaveImageTask().execute();
		} else {
			UIUtils.showConnectionErrorDialog(this);

		}
	}

	private boolean isNetworkConnected() {
		ConnectivityManager cm =
				(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// `getActiveNetworkInfo` returns null when no network is active, which counts as offline.
		return activeNetwork != null &&
				activeNetwork.isConnected();
	}

	/**
	 * Uploads the image on a background thread and stores any exception in the result, so
	 * `onPostExecute` can show a dialog on the UI thread.
	 */
	private class SaveImageTask extends AsyncTask<Void, Void, TaskResultData<Integer>> {
		@Override
		protected TaskResultData<Integer> doInBackground(Void... params) {
			TaskResultData<Integer> taskResultData = new TaskResultData<Integer>();
			S2SApplication playerManagerApplication = (S2SApplication) getApplicationContext();
			RestService restService = playerManagerApplication.getRestService();
			try {
				// The file to upload is found from the image view, and the upload targets the
				// member shown.
				restService.uploadUserOrTeamPhoto(
						PhotoChooserHelper.parseFilenamePath(ivMemberImage, MemberDetailsActivity.this), userId, true);
			} catch (S2SException e) {
				taskResultData.setException(e);

			} catch (IOException e) {
				taskResultData.setException(e);

			}
			return taskResultData;
		}

		@Override
		protected void onPostExecute(TaskResultData<Integer> taskResultData) {
			super.onPostExecute(taskResultData);
			Exception exception = taskResultData.getException();
			// A server-side `S2SException` shows an error dialog with its code, an `IOException`
			// shows the connection dialog, and success shows nothing.
			if (exception != null && !(exception instanceof IOException)) {
				if (exception instanceof S2SException) {
					UIUtils.showErrorDialog(MemberDetailsActivity.this, ((S2SException) exception).getErrorType().getCode());
				} else {
				}
			} else if (exception != null) {
				UIUtils.showConnectionErrorDialog(MemberDetailsActivity.this);
			}
		}
	}

	private void launchHomeScreen() {
		Intent i = new Intent(MemberDetailsActivity.this, ActivitiesSectionActivity.class);
		// Clearing the task makes the home screen the only activity left, so Back does not return
		// here.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(i);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	/**
	 * Fetches the user synchronously through `RestService` on a background thread and, when no
	 * exception occurs, loads the photo and fills the views the same way as the callback.
	 */
	private class LoadProfileTask extends AsyncTask<Void, Void, TaskResultData<User>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected TaskResultData<User> doInBackground(Void... params) {
			TaskResultData<User> taskResultData = new TaskResultData<User>();
			S2SApplication application = (S2SApplication) getApplicationContext();
			RestService restService = application.getRestService();
			try {
				taskResultData.setValue(restService.getUserInfo(userId));
			} catch (S2SException e) {
				taskResultData.setException(e);
			} catch (IOException e) {
				taskResultData.setException(e);
			}
			return taskResultData;
		}

		@Override
		protected void onPostExecute(TaskResultData<User> taskResultData) {
			super.onPostExecute(taskResultData);
			Exception exception = taskResultData.getException();
			if (exception == null) {
				User user = taskResultData.getValue();
				if (user != null) {
					loadImage(user);
					fill(user);
				}
			} else if (!(exception instanceof IOException)) {
				if (exception instanceof S2SException) {
				} else {
				}
			}
		}
	}

}
