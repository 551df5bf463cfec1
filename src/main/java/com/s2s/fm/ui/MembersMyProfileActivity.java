/*
 * Shows and edits the signed-in member's profile, including an optional new profile photo. On
 * start it fetches the user's record from the server and copies it into labelled text rows via
 * fill(), and loads the stored picture. Saving first uploads a newly chosen photo if there is one.
 * It then sends every field as named properties together with the uniform list, sets isFinish, and
 * fetches the profile again. Because isFinish is now true, that second fetch stores the returned
 * picture filename in the session and local database instead of refilling the form, then closes
 * the screen.
 */
package com.s2s.fm.ui;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.opensooq.supernova.gligar.GligarPicker;
import com.s2s.fm.LoginActivity;
import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.TaskResultData;
import com.s2s.fm.adapter.UniformAdapter;
import com.s2s.fm.communication.ManagableUserSession;
import com.s2s.fm.communication.RestService;
import com.s2s.fm.communication.S2SException;
import com.s2s.fm.database.DatabaseHandler;
import com.s2s.fm.entity.AddedUserInfo;
import com.s2s.fm.entity.ResponseData;
import com.s2s.fm.entity.UniformNumberEntity;
import com.s2s.fm.entity.User;
import com.s2s.fm.ui.members.Property;
import com.s2s.fm.ui.photo.PhotoChooserHelper;
import com.s2s.fm.ui.view.LinearAdapterView;
import com.s2s.fm.utility.BaseActivity;
import com.s2s.fm.utility.util.DateUtils;
import com.s2s.fm.utility.util.DialogUtil;
import com.s2s.network.APIFactory;
import com.s2s.network.ResponseCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

/**
 * Handles its own clicks for the save button, the photo, cancel, the more-info toggle and change
 * password; onClick tells them apart by view id.
 */
public class MembersMyProfileActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "MembersMyProfile";

	private TextView tvProvileName;
	private ImageView tvProvileImage;
	private Button btSaveProfile;

	private ViewHolder vhUsername;

	private ViewHolder vhFirstname;
	private ViewHolder vhLastname;
	private ViewHolder vhBirthDate;
	private ViewHolder vhPreferredFoot;
	private ViewHolder vhSchoolJob;
	private ViewHolder vhOtherClub;

	private ViewHolder vhUniformNo;

	private ViewHolder vhMobile;
	private ViewHolder vhEmail;
	private ViewHolder vhAddress;
	private ViewHolder vhPostcode;
	private ViewHolder vhCity;

	private ViewHolder vhP1name;
	private ViewHolder vhP1email;
	private ViewHolder vhP1mobile;
	private ViewHolder vhP2name;
	private ViewHolder vhP2email;
	private ViewHolder vhP2mobile;

	private LinearLayout llProfileContainer;

	private String mUniformTeamId = "";

	public LinearAdapterView<UniformNumberEntity> linearView;
	private ArrayList<UniformNumberEntity> mUniformList = new ArrayList<UniformNumberEntity>();
	private TextView mMoreInfoTV;
	private LinearLayout mMoreInfoLL;
	private View mViewUniform;
	private View mMapReferenceViewSeprater;
	private RelativeLayout tvChangePassword;
	/**
	 * Birthday sent on save, always held as yyyy-MM-dd; fill() sets it from the server date and
	 * onDateSet replaces it with the picked date.
	 */
	private String mBirthday = "";
	private TextView cancel_tv;
	private DatabaseHandler mDB;

	/**
	 * Set once a new photo has been picked or captured, so the save button uploads the image
	 * before saving the fields.
	 */
	private boolean isSavedImage = false;
	/**
	 * Request code given to GligarPicker; onActivityResult matches it to read the chosen image
	 * paths.
	 */
	protected static final int REQ_CODE_GALLERY = 701;
	private ArrayList<File> photos = new ArrayList<>();
	private Context mContext;
	/**
	 * Gender and country code are not editable here; fill() stores them as strings so save() can
	 * send them back unchanged.
	 */
	private String mGender;
	private String ccode;
	/**
	 * Value sent as preferred_foot; it holds the R.string.right/left/both text, not the localized
	 * label shown in the field.
	 */
	private String mPreferredBoot = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.members_my_profile);
		// Nammu must be initialised with this activity before askForPermission is called below.
		Nammu.init(this);
		mContext = this;
		initViews();
		// Restores the photo list saved by onSaveInstanceState after the activity is recreated.
		if (savedInstanceState != null)
			photos = (ArrayList<File>) savedInstanceState.getSerializable(PHOTOS_KEY);
		// A result of 0 is PackageManager.PERMISSION_GRANTED, so this asks only when storage write
		// access is missing.
		if (ContextCompat.checkSelfPermission(MembersMyProfileActivity.this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0) {
			Nammu.askForPermission(MembersMyProfileActivity.this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
						@Override
						public void permissionGranted() {
						}

						@Override
						public void permissionRefused() {
							// Refusing storage access closes the profile screen.
							finish();
						}
					});
		}

		// Starts the asynchronous profile fetch; the form is filled later in mUserInfoCallBack,
		// not here.
		loadProfileImage();
	}

	/**
	 * False for the first load and true after UpdateProfileTask finishes, so mUserInfoCallBack
	 * either fills the form or saves the picture locally and closes; onStart sets it back to
	 * false.
	 */
	private boolean isFinish;

	private static final String PHOTOS_KEY = "s2s_image_photos_list";

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			return datePicker;

		}
		return null;
	}

	private DatePickerDialog datePicker;
	private static final int DATE_DIALOG_ID = 0;

	/**
	 * Binds all views and wires click handlers; each ViewHolder wraps one included row layout, and
	 * its label is set here because every row shares the same layout ids.
	 */
	private void initViews() {
		tvProvileName = (TextView) findViewById(R.id.profileName);
		tvProvileImage = (ImageView) findViewById(R.id.profileImg);
		mMoreInfoTV = (TextView) findViewById(R.id.more_info_tv);
		linearView = (LinearAdapterView<UniformNumberEntity>) findViewById(R.id.news_screen_uniform);
		mMoreInfoLL = (LinearLayout) findViewById(R.id.more_info_ll);
		mViewUniform = (View) findViewById(R.id.view_uniform_sep);
		mMapReferenceViewSeprater = (View) findViewById(R.id.map_refernce_id);
		tvChangePassword = (RelativeLayout) findViewById(R.id.change_password);
		// The more-info section and uniform separator start hidden; the more_info_tv click toggles
		// them.
		mMoreInfoLL.setVisibility(View.GONE);
		mViewUniform.setVisibility(View.GONE);
		mMoreInfoLL.setOnClickListener(this);
		mMoreInfoTV.setOnClickListener(this);
		tvChangePassword.setOnClickListener(this);
		cancel_tv = (TextView) findViewById(R.id.cancel_tv);
		tvProvileImage.setOnClickListener(this);
		cancel_tv.setOnClickListener(this);

		btSaveProfile = (Button) findViewById(R.id.save_profile_button);
		btSaveProfile.setOnClickListener(this);

		// LIST CONTAINER
		vhUsername = new ViewHolder(findViewById(R.id.username));
		vhUsername.getTextView().setText(getString(R.string.user_name));
		// Hides the cursor in the username field.
		vhUsername.getEditText().setCursorVisible(false);

		vhFirstname = new ViewHolder(findViewById(R.id.firstname));
		vhFirstname.getTextView().setText(getString(R.string.first_name));
		vhLastname = new ViewHolder(findViewById(R.id.lastname));
		vhLastname.getTextView().setText(getString(R.string.last_name));
		vhBirthDate = new ViewHolder(findViewById(R.id.birth_date));
		vhBirthDate.getTextView().setText(getString(R.string.birthday));
		vhPreferredFoot = new ViewHolder(findViewById(R.id.prefered_foot));
		vhPreferredFoot.getTextView().setText(getString(R.string.preferred_foot));
		vhSchoolJob = new ViewHolder(findViewById(R.id.school_job));
		vhSchoolJob.getTextView().setText(getString(R.string.school_job));
		vhOtherClub = new ViewHolder(findViewById(R.id.other_club));
		vhOtherClub.getTextView().setText(getString(R.string.other_club));

		vhEmail = new ViewHolder(findViewById(R.id.email));
		vhEmail.getTextView().setText(getString(R.string.email));
		vhEmail.getEditText().setInputType(
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

		vhMobile = new ViewHolder(findViewById(R.id.mobile));
		vhMobile.getTextView().setText(getString(R.string.mobile_phone));
		vhAddress = new ViewHolder(findViewById(R.id.address));
		vhAddress.getTextView().setText(getString(R.string.address));
		vhCity = new ViewHolder(findViewById(R.id.city));
		vhCity.getTextView().setText(getString(R.string.city));
		vhPostcode = new ViewHolder(findViewById(R.id.postcode));
		vhPostcode.getTextView().setText(getString(R.string.postcode));
		// Restricts the postcode keyboard to digits.
		vhPostcode.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);

		vhP1name = new ViewHolder(findViewById(R.id.p1name));
		vhP1name.getTextView().setText(getString(R.string.name));
		vhP1email = new ViewHolder(findViewById(R.id.p1email));
		vhP1email.getTextView().setText(getString(R.string.email));
		vhP1email.getEditText().setInputType(
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		vhP1mobile = new ViewHolder(findViewById(R.id.p1mobile));
		vhP1mobile.getTextView().setText(getString(R.string.mobile_phone));
		vhP2name = new ViewHolder(findViewById(R.id.p2name));
		vhP2name.getTextView().setText(getString(R.string.name));
		vhP2email = new ViewHolder(findViewById(R.id.p2email));
		vhP2email.getTextView().setText(getString(R.string.email));
		vhP2email.getEditText().setInputType(
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		vhP2mobile = new ViewHolder(findViewById(R.id.p2mobile));
		vhP2mobile.getTextView().setText(getString(R.string.mobile_phone));

		llProfileContainer = (LinearLayout) findViewById(R.id.profile_container);
		// The preferred-foot field is made non-focusable in fill(), so a tap opens a list dialog
		// instead of the keyboard.
		vhPreferredFoot.getEditText().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				final String[] mItems = mContext.getResources().getStringArray(R.array.preferred_boot_array);

				DialogUtil.showListDialog(mContext, 0, new DialogUtil.onListItemClick() {

					@Override
					public void onItemClick(int position, String text) {
						vhPreferredFoot.getEditText().setText(text);
						// The list position selects the stored value: 0 gives the right string, 1
						// left, 2 both; any other position leaves mPreferredBoot as it was while
						// the field still shows the tapped text.
						if (position == 0) {
							mPreferredBoot = getString(R.string.right);
						} else if (position == 1) {
							mPreferredBoot = getString(R.string.left);
						} else if (position == 2) {
							mPreferredBoot = getString(R.string.both);
						}
					}

					@Override
					public void onCancel() {
					}
				}, mItems);
			}
		});
	}

	/**
	 * Copies a fetched profile into every row and prepares the birthday picker; it runs from
	 * mUserInfoCallBack only while isFinish is false.
	 */
	private void fill(User profile) {
		llProfileContainer.setVisibility(View.VISIBLE);
		// Shows the form and enables saving now that server data is present.
		btSaveProfile.setEnabled(true);
		mGender = "" + profile.getGender();
		ccode = "" + profile.getCountryCode();
		tvProvileName.setText(profile.getFirstName() + " " + profile.getLastName());
		vhUsername.getEditText().setText(profile.getUserName());
		vhFirstname.getEditText().setText(profile.getFirstName());
		vhLastname.getEditText().setText(profile.getLastName());
		vhBirthDate.getEditText().setText("" + DateUtils.toFullLenghtDateFormatterHolder(profile.getBirthday()));
		mBirthday = "" + profile.getBirthDay();

		// With no birthday the calendar keeps the current date, so both the picker start date and
		// mBirthday become today.
		final Calendar c = Calendar.getInstance();
		if (profile.getBirthday() != null)
			c.setTime(profile.getBirthday());
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Replaces the raw value assigned just above with a yyyy-MM-dd string; for example, a
		// birthday of 9 March 2005 gives "2005-03-09".
		mBirthday = sdf.format(c.getTime());

		// Calendar.MONTH is zero-based, matching what DatePickerDialog expects, so March is passed
		// as 2.
		datePicker = new DatePickerDialog(this, mDateSetListener, year, month, day);
		// Returning false lets the touch continue to the EditText after the dialog is requested.
		vhBirthDate.getEditText().setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				showDialog(DATE_DIALOG_ID);
				return false;
			}
		});
		vhEmail.getEditText().setText(profile.getFirstEmail());
		vhMobile.getEditText().setText(profile.getMobileNumber());
		vhAddress.getEditText().setText(profile.getFirstAddress());
		vhCity.getEditText().setText(profile.getCity());
		vhPostcode.getEditText().setText(profile.getZipcode());

		vhP1name.getEditText().setText(profile.getFirstParentName());
		vhP1email.getEditText().setText(profile.getFirstParentEmail());
		vhP1mobile.getEditText().setText(profile.getFirstParentMobileNumber());

		vhP2name.getEditText().setText(profile.getSecondParentName());
		vhP2email.getEditText().setText(profile.getSecondParentEmail());
		vhP2mobile.getEditText().setText(profile.getSecondParentMobileNumber());

		vhOtherClub.getEditText().setText(profile.getClub());
		vhSchoolJob.getEditText().setText(profile.getSchool());
		vhPreferredFoot.getEditText().setText(getUserFoot(profile.getPreferred_foot()));
		// Together with the listener from initViews, a non-focusable field means tapping it only
		// opens the choice list.
		vhPreferredFoot.getEditText().setFocusable(false);
		vhPreferredFoot.getEditText().setSingleLine(false);
		vhPreferredFoot.getEditText().setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);

		// Seeds the value to send with the server's raw string, so saving without choosing a new
		// foot sends back what the server gave.
		mPreferredBoot = profile.getPreferred_foot();

		// The uniform list is replaced only when the profile carries uniform numbers; otherwise
		// the earlier list is kept and still sent on save.
		if (profile.getUniformNumbers() != null) {
			mUniformList = new ArrayList<UniformNumberEntity>(Arrays.asList(profile.getUniformNumbers()));
		}
	}

	/**
	 * Receives the picked date with a zero-based month and rebuilds it as yyyy-MM-dd; picking
	 * 2005, 2, 9 stores and shows "2005-03-09".
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

			Calendar calendar = Calendar.getInstance();
			calendar.set(year, monthOfYear, dayOfMonth);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String dDate = sdf.format(calendar.getTime());
			mBirthday = dDate;
			vhBirthDate.getEditText().setText(dDate);
		}
	};

	/**
	 * Maps the stored preferred-foot value, compared without case to the right, left and both
	 * strings, to the label resource shown in the field; empty or unmatched values display as an
	 * empty string.
	 */
	private String getUserFoot(String prefer_foot) {
		if (prefer_foot.isEmpty())
			return "";

		if (prefer_foot.equalsIgnoreCase(getString(R.string.right))) {
			return getString(R.string._100697);
		} else if (prefer_foot.equalsIgnoreCase(getString(R.string.left))) {
			return getString(R.string._100696);
		} else if (prefer_foot.equalsIgnoreCase(getString(R.string.both))) {
			return getString(R.string._101336);
		}

		return "";
	}

	private class LoadProfileTask extends AsyncTask<Void, Void, TaskResultData<User>> {

		private LoginActivity.DimProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected TaskResultData<User> doInBackground(Void... params) {
			TaskResultData<User> result = new TaskResultData<User>();
			S2SApplication application = (S2SApplication) getApplicationContext();
			RestService restService = application.getRestService();
			User profile = null;
			try {
				profile = restService.getUserInfo(getLoginUser().getId());
				result.setValue(profile);
			} catch (S2SException e) {
				result.setException(e);
			} catch (IOException e) {
				result.setException(e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(TaskResultData<User> result) {
			super.onPostExecute(result);
			Exception e = result.getException();
			if (e == null) {
				User profile = result.getValue();
				if (profile != null) {
					if (!isFinish) {
						loadImage(profile);
						fill(profile);
					} else {
						mDB = new DatabaseHandler(mContext);
						ManagableUserSession session = ((S2SApplication) getApplicationContext()).getUserSession();
						session.getLoginUser().setPictureFilename(profile.getPictureFilename());
						mDB.updateUserInfoContact(new AddedUserInfo(session.getUserLogin(),
								session.getUserPassword(),
								"" + session.getLoginUser().getId(), session.getLoginUser().getFirstName() + " "
										+ session.getLoginUser().getLastName(), profile.getPictureFilename()));
						finish();
					}
				}
			}
		}
	}

	private int getCurrentTeamId() {
		return ((S2SApplication) getApplication()).getUserSession().getSelectedTeam().getTeamId();
	}

	/**
	 * Loads the stored profile picture into the photo view through the application's image
	 * fetcher; without a picture filename the view keeps its current image.
	 */
	private void loadImage(User profile) {

		if (profile == null)
			return;

		S2SApplication application = (S2SApplication) getApplication();
		String pictureFilename = profile.getPictureFilename();
		if (pictureFilename != null && !pictureFilename.equals("")) {

			// The default person photo is set as the loading placeholder just for this request.
			application.getImageFether().setmLoadingBitmap(
					BitmapFactory.decodeResource(getResources(), R.drawable.person_photo_default));
			application.getImageFether().loadImage(
					application.getUserSession().getPathes().getImages() + pictureFilename, tvProvileImage);
			// Clears the placeholder right after queuing this load.
			application.getImageFether().setmLoadingBitmap(null);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Each time the screen starts again the next fetch refills the form rather than closing
		// it.
		isFinish = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		((S2SApplication) getApplication()).getImageFether().setExitTasksEarly(false);
	}

	@Override
	public void onPause() {
		// Hides the soft keyboard when leaving the screen, then makes the shared image fetcher
		// stop pending work early and flush its cache; onResume turns early exit off again.
		super.onPause();
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);

		S2SApplication app = (S2SApplication) getApplication();
		app.getImageFether().setExitTasksEarly(true);
		app.getImageFether().flushCache();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.save_profile_button) {
			// A new photo is uploaded first; SaveImageTask calls save() only when the upload
			// succeeds.
			if (isSavedImage)
				saveImage();
			else
				save();
		} else if (v.getId() == R.id.profileImg) {
			// PhotoChooserHelper starts camera or gallery selection; the result arrives in
			// onActivityResult.
			PhotoChooserHelper.openPhotoChooser(this);
		} else if (v.getId() == R.id.cancel_tv) {
			DialogUtil.showActionDialog(this, null);

		} else if (v.getId() == R.id.more_info_tv) {
			if (mMoreInfoLL.getVisibility() == View.GONE) {
				// Opening is posted to the main-thread handler, so the section becomes visible on
				// a later pass of the message loop.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						mMoreInfoLL.setVisibility(View.VISIBLE);

						// With no uniform numbers, both separators are hidden so no empty uniform
						// block shows.
						if (mUniformList != null && mUniformList.size() > 0) {
							mViewUniform.setVisibility(View.VISIBLE);
						} else {
							mMapReferenceViewSeprater.setVisibility(View.GONE);
							mViewUniform.setVisibility(View.GONE);
						}
						// A new adapter is built from the current list on every opening, so
						// uniform numbers loaded since the last opening appear.
						uniformAdapter = new UniformAdapter(mContext, mUniformList);
						linearView.setAdapter(uniformAdapter);
						uniformAdapter.notifyDataSetChanged();
					}
				});
			} else {
				// Closing hides only the section and uniform separator; mMapReferenceViewSeprater
				// stays as it was.
				mMoreInfoLL.setVisibility(View.GONE);
				mViewUniform.setVisibility(View.GONE);
			}
		} else if (v.getId() == R.id.change_password) {
			startActivity(new Intent(MembersMyProfileActivity.this, ChangePasswordActivity.class));
		}
	}

	private UniformAdapter uniformAdapter;

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Collects every editable field, plus the stored birthday, foot, gender and country code, as
	 * name/value properties and hands them to saveProfile; the property names are the keys the
	 * server receives.
	 */
	private void save() {

		List<Property> properties = new ArrayList<Property>();
		properties.add(new Property("username", vhUsername.getEditText().getText().toString()));
		properties.add(new Property("first_name", vhFirstname.getEditText().getText().toString()));
		properties.add(new Property("last_name", vhLastname.getEditText().getText().toString()));
		properties.add(new Property("birthday", mBirthday));
		properties.add(new Property("email", vhEmail.getEditText().getText().toString()));
		// email_check carries the same text as email.
		properties.add(new Property("email_check", vhEmail.getEditText().getText().toString()));
		properties.add(new Property("mobile_no", vhMobile.getEditText().getText().toString()));
		properties.add(new Property("ccode", ccode));

		properties.add(new Property("address1", vhAddress.getEditText().getText().toString()));
		properties.add(new Property("city", vhCity.getEditText().getText().toString()));
		properties.add(new Property("zipcode", vhPostcode.getEditText().getText().toString()));

		properties.add(new Property("name_parent_1", vhP1name.getEditText().getText().toString()));
		properties.add(new Property("email_parent_1", vhP1email.getEditText().getText().toString()));
		properties.add(new Property("mobile_parent_1", vhP1mobile.getEditText().getText().toString()));

		properties.add(new Property("name_parent_2", vhP2name.getEditText().getText().toString()));
		properties.add(new Property("email_parent_2", vhP2email.getEditText().getText().toString()));
		properties.add(new Property("mobile_parent_2", vhP2mobile.getEditText().getText().toString()));

		properties.add(new Property("club", vhOtherClub.getEditText().getText().toString()));
		properties.add(new Property("school", vhSchoolJob.getEditText().getText().toString()));
		properties.add(new Property("preferred_foot", mPreferredBoot));
		properties.add(new Property("gender", mGender + ""));

		// Sends the request only with a network connection; otherwise a connection error dialog is
		// shown and nothing is saved.
		saveProfile(properties);

	}

	private User getLoginUser() {
		ManagableUserSession session = ((S2SApplication) getApplication()).getUserSession();
		return session.getLoginUser();
	}

	/**
	 * Wraps one profile row: the propertyName label and the propertyValue input found inside the
	 * given row view.
	 */
	private class ViewHolder {

		private EditText editText;
		private TextView textView;

		public ViewHolder(View propertyView) {
			textView = (TextView) propertyView.findViewById(R.id.propertyName);
			editText = (EditText) propertyView.findViewById(R.id.propertyValue);
		}

		public TextView getTextView() {
			return textView;
		}

		public EditText getEditText() {
			return editText;
		}
	}

	/**
	 * Uploads the image whose file path is stored as the photo view's tag, for the logged-in user;
	 * on success it continues with save().
	 */
	private class SaveImageTask extends AsyncTask<Void, Void, TaskResultData<Integer>> {

		ManagableUserSession session;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			session = ((S2SApplication) getApplicationContext()).getUserSession();
		}

		@Override
		protected TaskResultData<Integer> doInBackground(Void... params) {
			TaskResultData<Integer> result = new TaskResultData<Integer>();
			S2SApplication application = (S2SApplication) getApplicationContext();
			RestService restService = application.getRestService();
			try {
				// The tag is set in onActivityResult for every pick and capture path, so it must
				// hold a file path string when this runs.
				restService.uploadUserOrTeamPhoto((String) tvProvileImage.getTag(), application.getUserSession()
						.getLoginUser().getId(), true);
			} catch (S2SException e) {
				result.setException(e);
			} catch (IOException e) {
				result.setException(e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(TaskResultData<Integer> result) {
			super.onPostExecute(result);

			Exception e = result.getException();

			// An upload error shows the exception text in a long toast and stops there, so the
			// profile fields are not sent.
			if (e == null) {
				save();
			} else {
				Toast.makeText(mContext, "" + e, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Sends the property list and current uniform list to the server, then triggers the closing
	 * refresh.
	 */
	private class UpdateProfileTask extends AsyncTask<List<Property>, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(List<Property>... params) {
			List<Property> propertyList = params[0];

			S2SApplication application = (S2SApplication) getApplication();

			try {
				// IO and server exceptions are only printed, so onPostExecute still runs and the
				// screen refreshes and closes whether or not the update went through.
				application.getRestService().updateProfile(propertyList, mUniformList);

			} catch (IOException e) {
				e.printStackTrace();
			} catch (S2SException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Marks the next profile fetch as the post-save refresh, which stores the picture
			// filename locally and finishes the activity.
			isFinish = true;
			loadProfileImage();
		}
	};

	/**
	 * Uploads the photo only with a network connection; otherwise a connection error dialog is
	 * shown.
	 */
	private void saveImage() {
		if (isNetworkConnected()) {
			new SaveImageTask().execute();
		} else {
			UIUtils.showConnectionErrorDialog(MembersMyProfileActivity.this);
		}
	};

	/**
	 * Fetches the logged-in user's profile through APIFactory; mUserInfoCallBack decides from
	 * isFinish whether to fill the form or finish.
	 */
	private void loadProfileImage() {
		if (isNetworkConnected()) {
			int loginuserId = getLoginUser().getId();
			new APIFactory(this).getUserInfo(mUserInfoCallBack, loginuserId);
		} else {
			UIUtils.showConnectionErrorDialog(this);
		}
	}

	private void saveProfile(List<Property> properties) {
		if (isNetworkConnected()) {
			new UpdateProfileTask().execute(properties);
		} else {
			UIUtils.showConnectionErrorDialog(this);
		}
	}

	/**
	 * Connected means an active network exists and reports itself connected; fetching, uploading
	 * and saving all check this first.
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the photo list across recreation under PHOTOS_KEY.
		outState.putSerializable(PHOTOS_KEY, photos);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		// Request code 100 is handled as the gallery permission request; when granted it opens
		// GligarPicker for a single image.
		case 100:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				new GligarPicker().limit(1).requestCode(REQ_CODE_GALLERY).withActivity(this).show();
			} else {
				Toast.makeText(this, "Approve permissions to open Gallery", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Pixel size taken from resources and passed to the camera capture decode.
		int mImageWidth = (int) getResources().getDimension(R.dimen.news_add_image_height);
		int mImageHeight = (int) getResources().getDimension(R.dimen.news_add_image_height);

		// GligarPicker returns file paths in the images extra; only the first is used.
		if (requestCode == REQ_CODE_GALLERY && resultCode == RESULT_OK) {
			String[] images = data.getExtras().getStringArray("images");
			Uri filePath = Uri.fromFile(new File(images[0]));
			// Clearing the URI first makes the ImageView reload even if the same URI is set again.
			tvProvileImage.setImageURI(null);
			tvProvileImage.setImageURI(filePath);
			// Stores the file path for SaveImageTask to upload.
			tvProvileImage.setTag(filePath.getPath());
			isSavedImage = true;
		}
		// camera capture
		if (requestCode == PhotoChooserHelper.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {

			// The helper decodes the captured image into the photo view at the given size; any tag
			// it needs for upload is set there.
			PhotoChooserHelper.captureCameraImage(data, tvProvileImage, this, mImageWidth, mImageHeight);
			isSavedImage = true;
		}
		// picked from the system gallery
		if (requestCode == PhotoChooserHelper.PICK_IMAGE_FROM_GALLERY_REQUEST_CODE && resultCode == RESULT_OK) {
			// For a system gallery pick the upload path comes from the media store, while the
			// preview is decoded straight from the content stream.
			isSavedImage = true;
			Uri uri = data.getData();
			tvProvileImage.setTag(getRealPathFromUri(uri));
			InputStream inputStream = null;
			try {
				inputStream = getContentResolver().openInputStream(uri);
				Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
				tvProvileImage.setImageBitmap(bitmap);
				// The stream is closed only after a successful decode; when opening fails the
				// exception is logged and the view keeps its previous image.
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (FileNotFoundException e) {
				Log.e(PhotoChooserHelper.class.getSimpleName(), "FileNotFoundException: " + e.getMessage());
			} catch (IOException e) {
				Log.e(PhotoChooserHelper.class.getSimpleName(), "IOException: " + e.getMessage());
			}
		}
	}

	/**
	 * Resolves a content URI to a file path through the media store DATA column; it returns null
	 * when the query gives no cursor.
	 */
	public String getRealPathFromUri(Uri contentUri) {
		String[] proj = {MediaStore.Images.Media.DATA};
		Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
		if (cursor != null) {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			// Reads only the first row.
			cursor.moveToFirst();
			String imgDecodableString = cursor.getString(column_index);
			cursor.close();
			return imgDecodableString;
		}
		return null;
	}

	/**
	 * Handles each profile fetch; null responses or results are ignored, so the form stays as it
	 * was.
	 */
	private ResponseCallback mUserInfoCallBack = new ResponseCallback() {

		@Override
		public void responseCallBack(ResponseData response) {
			if (response != null && response.getResult() != null) {
				User profile = (User) response.getResult();
				if (profile != null) {
					// First load fills the form; after a save, the branch below keeps the session
					// and local contact in step with the server's picture filename.
					if (!isFinish) {
						loadImage(profile);
						fill(profile);
					} else {
						// after a save, store the refreshed picture in the local contact and close
						mDB = new DatabaseHandler(mContext);
						ManagableUserSession session = ((S2SApplication) getApplicationContext()).getUserSession();
						// Updates the picture filename in the in-memory session so other screens
						// that read the session see the new photo.
						session.getLoginUser().setPictureFilename(profile.getPictureFilename());
						mDB.updateUserInfoContact(new AddedUserInfo(session.getUserLogin(),
								session.getUserPassword(),
								"" + session.getLoginUser().getId(), session.getLoginUser().getFirstName() + " "
										+ session.getLoginUser().getLastName(), profile.getPictureFilename()));
						// Closes the screen once the refreshed picture filename is stored locally.
						finish();
					}
				}
			}
		}
	};

	private ResponseCallback mUserProfile = new ResponseCallback() {

		@Override
		public void responseCallBack(ResponseData response) {
			save();
		}
	};
}
