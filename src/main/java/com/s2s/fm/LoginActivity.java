/*
 * Shows the sign-in screen, which has a login panel, a forgot-password panel and a register panel;
 * visibility switches between them. On create it reads the country from the application's user
 * session, shows that country's logo if one is set, and keeps the static networkConnected flag
 * current through a broadcast receiver. If a saved login exists, it fills the fields and tries to
 * sign in at once. LoginTask sends the credentials off the main thread. On success it updates the
 * session, sets up the API clients, records the account in the local contacts table and starts
 * UserLicenseService. runApplication then checks the app version and opens the special-offer
 * screen or the sponsors screen before finishing.
 */
package com.s2s.fm;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.newserverapirealization.NewServerAPIModule;
import com.s2s.fm.billing.UserLicenseService;
import com.s2s.fm.communication.ManagableUserSession;
import com.s2s.fm.communication.S2SException;
import com.s2s.fm.database.DatabaseHandler;
import com.s2s.fm.entity.AddedUserInfo;
import com.s2s.fm.entity.BaseResponse;
import com.s2s.fm.entity.Country;
import com.s2s.fm.entity.Login;
import com.s2s.fm.entity.ResponseData;
import com.s2s.fm.net.HttpHost;
import com.s2s.fm.networkclient.S2SAPIFactory;
import com.s2s.fm.ui.SettingsManager;
import com.s2s.fm.ui.UIUtils;
import com.s2s.fm.utility.BaseActivity;
import com.s2s.fm.utility.util.Utils;
import com.s2s.network.APIClient;
import com.s2s.network.APIFactory;
import com.s2s.network.ResponseCallback;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Equals 604,800,000 ms; ifShowSpecialOfferscreen compares elapsed time against it.
	 */
	private static final long MILISECONDS_IN_WEEK = (long) 7 * 24 * 60 * 60 * 1000;

	/**
	 * Default-preferences key holding the epoch-millisecond time the special-offer check last
	 * reset.
	 */
	private static final String PREF_DATE_KEY = "date";

	private static final String LOG_TAG = "LoginActivity";

	/**
	 * Taken from the user session in onCreate and null when the session has none; onCreate checks
	 * for null before loading the logo and calling the sponsors API.
	 */
	private Country country;
	
	/**
	 * Created by initViewHolder and filled in onCreate; the input filters, the key listener and
	 * the panel switches all read views through it.
	 */
	private ViewHolder viewHolder;
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private final NetworkReceiver networkReceiver = new NetworkReceiver();
	/**
	 * Static, so it is shared by every instance of this activity; updateConnectedFlags writes it,
	 * and login() reads it to decide whether to send a request.
	 */
	private static boolean networkConnected;
	private String version;
	private Context context;
	private DatabaseHandler mDB;
	/**
	 * A non-empty value means the association logo replaces the default logo in onCreate,
	 * hideLogos and showLogos.
	 */
	private String logoPath;
	private View loginSponsorsView;
	HttpHost host;
	/**
	 * Set by the ResizeView keyboard listener; onClick reads it to dismiss the keyboard before it
	 * acts.
	 */
	private boolean isKeyboardVisible = false;

	
	/**
	 * Read by mLoginResponseCallBack when it stores credentials; LoginTask keeps its own fields
	 * with the same names.
	 */
	private String login, password;

	/**
	 * Holds the views looked up once in onCreate, so listeners need not call findViewById again.
	 */
	private static class ViewHolder {
		EditText mLoginEditText;
		EditText mPasswordEditText;
		LinearLayout loginForm;
		LinearLayout registerForm;
		LinearLayout forgotForm;
		TextView s2sLogoTag;
		Button loginButton;
		ImageView app_lightIv;
		ImageButton closeButton;
		ImageButton closeRegisterButton;
		ImageView characterBackCropImageView;
		EditText emailEditText;
		Button sendButton;
		Button registerbuButton;
		ImageView s2sLogo;
		TextView s2sTextView;
		ImageView imageView;
		View characterBackImageView;
	}

	/**
	 * Result handler passed with the typed address to APIFactory.restorePassword by the send
	 * button. A null data or a null result leaves the forgot panel open with no message shown.
	 */
	private ResponseCallback mRestorePassword = new ResponseCallback() {
		
		@Override
		public void responseCallBack(ResponseData data) {
			if (data != null && data.getResult() != null) {
				BaseResponse baseResponce = (BaseResponse) data.getResult();
				if (baseResponce != null) {
					showErrorMessage("sended request", null, 0, "");
					clearEmailEditField();
					viewHolder.forgotForm.setVisibility(View.GONE);
					viewHolder.loginForm.setVisibility(View.VISIBLE);
				}
			}
		}
	};
	/**
	 * Non-cancelable dialog with the screen behind it dimmed, shown as a blocking progress
	 * indicator during network work.
	 */
	public static class DimProgressDialog {
		private static int dialogLayoutId = R.layout.progress_view;
		private Dialog dialog;

		public DimProgressDialog(final Context context) {
			this(context, dialogLayoutId);
		}

		public DimProgressDialog(final Context context, final int dialogLayoutId) {
			this.dialog = new Dialog(context, R.style.AppTheme_dialog);
			// FLAG_DIM_BEHIND together with dimAmount 0.5 darkens everything behind the dialog by
			// half.
			this.dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			WindowManager.LayoutParams lp = this.dialog.getWindow().getAttributes();
			lp.dimAmount = 0.5f;
			this.dialog.getWindow().setAttributes(lp);

			this.dialog.setContentView(dialogLayoutId);
			// The back key cannot close it; only dismiss() removes it, so every task that shows it
			// must dismiss it when it finishes.
			this.dialog.setCancelable(false);
		}

		public void show() {
			// Dismissing first means repeated show calls still leave one visible dialog.
			if (this.dialog.isShowing()) {
				this.dialog.dismiss();
			}
			this.dialog.show();
		}

		public void dismiss() {
			this.dialog.dismiss();
		}

		public boolean isShowing() {
			return this.dialog.isShowing();
		}
	}
	DimProgressDialog login_dialog;
	/**
	 * Handles a Login result that arrives through a ResponseCallback. It dismisses login_dialog,
	 * then, for a non-null result, stores the login, version and credentials in the session,
	 * writes the contact row and starts UserLicenseService, like LoginTask.onPostExecute.
	 */
	ResponseCallback mLoginResponseCallBack = new ResponseCallback() {
		
		@Override
		public void responseCallBack(ResponseData data) {
			login_dialog.dismiss();
			if (data != null && data.getResult() != null) {
				Login mLogin = (Login) data.getResult();
				if (mLogin != null) {
					S2SApplication s2sApplication = (S2SApplication) getApplicationContext();
					ManagableUserSession userSession = s2sApplication.getUserSession();
					s2sApplication.getUserSession().updateLogin(mLogin);
					PackageInfo pInfo = null;
					try {
						pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					version = pInfo.versionName;
					s2sApplication.getUserSession().updateVersionName(version);
					userSession.updateUserLogin(login);
					userSession.updateUserPassword(password);
					new APIFactory(getApplicationContext(), userSession);
					Utils.saveObject(LoginActivity.this, ((S2SApplication) getApplicationContext()).getUserSession());
					// runApplication may lead to finish(), which does not interrupt this method,
					// so the contact bookkeeping below still runs.
					runApplication();
					List<AddedUserInfo> arraycontacts = new ArrayList<AddedUserInfo>();
					String parentId = "";
					userSession.getLogin().getUser().getId();
					boolean isAdded = false;
					mDB = new DatabaseHandler(context);
					arraycontacts.addAll(mDB.getListContacts());
					// Compares the typed login with stored user ids, ignoring case, so "Coach"
					// matches a stored "coach"; the first match supplies the parent id.
					for (int i = 0; i < arraycontacts.size(); i++) {
						if(login.equalsIgnoreCase(arraycontacts.get(i).getmUserId())){
							isAdded = true;
							parentId = arraycontacts.get(i).getmParentId();
							break;
						}
					}
					// A new row uses the user id as both parent id and id (id 42 gives parent "42"
					// and id "42"); an existing row keeps its stored parent id.
					if(isAdded==false){
						mDB.addUserInfoContact(new AddedUserInfo(login , password, 
								""+userSession.getLoginUser().getId(), 
								userSession.getLoginUser().getFirstName()
								+ " "+ userSession.getLoginUser().getLastName(), 
								userSession.getLoginUser().getPictureFilename(),
								""+userSession.getLoginUser().getId()));
					}else{
						mDB.updateUserInfoContact(new AddedUserInfo(login , password, 
								parentId, 
								userSession.getLoginUser().getFirstName()
								+ " "+ userSession.getLoginUser().getLastName(), 
								userSession.getLoginUser().getPictureFilename(),
								""+userSession.getLoginUser().getId()));					
					}

					mDB = new DatabaseHandler(context);
					// Logs the contacts row count under the tag "MIS".
					Log.i("MIS", ""+mDB.getContactsCount());

					Intent intent = new Intent(LoginActivity.this, UserLicenseService.class);
					startService(intent);
				} 
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_login_layout);

		S2SApplication application = (S2SApplication) getApplication();

		context = this;
		mDB = new DatabaseHandler(context);

		// Must run before any viewHolder field is assigned below, since every assignment goes
		// through this object.
		initViewHolder();

		viewHolder.mLoginEditText = (EditText) findViewById(R.id.login);
		viewHolder.mPasswordEditText = (EditText) findViewById(R.id.pswd);
		viewHolder.loginForm = (LinearLayout) findViewById(R.id.login_form);
		viewHolder.s2sLogoTag = (TextView) findViewById(R.id.tag);

		viewHolder.emailEditText = (EditText) findViewById(R.id.email_promt_edit_text);

		viewHolder.registerForm = (LinearLayout) findViewById(R.id.register_form);
		viewHolder.forgotForm = (LinearLayout) findViewById(R.id.forgot_form);
		viewHolder.mLoginEditText.setTypeface(Typeface.DEFAULT);
		viewHolder.mPasswordEditText.setTypeface(Typeface.DEFAULT);
		viewHolder.emailEditText.setTypeface(Typeface.DEFAULT);
		viewHolder.loginButton = (Button) findViewById(R.id.login_form_login_buton);
		viewHolder.loginButton.setOnClickListener(this);
		viewHolder.characterBackCropImageView = (ImageView) findViewById(R.id.character_back_crop);

		Button forgotButton = (Button) findViewById(R.id.login_form_forgot_password_button);
		forgotButton.setOnClickListener(this);

		Button registerButton = (Button) findViewById(R.id.login_form_register_buton);
		registerButton.setOnClickListener(this);
		country = application.getUserSession().getCountry();
		// Without a country there is no logo path, so the default logo stays visible.
		logoPath = country != null ? country.getAssociationLogo() : null;
		viewHolder.s2sLogo = (ImageView) findViewById(android.R.id.icon);
		viewHolder.s2sTextView = (TextView) findViewById(android.R.id.message);
		viewHolder.imageView = (ImageView) findViewById(R.id.association_logo);
		viewHolder.characterBackImageView = findViewById(R.id.character_back);

		// The image path joins the session's application-images path with logoPath, and loadBitmap
		// then prefixes the host's absolute path. The default logo, its text and the character
		// background are hidden so that only the association logo shows.
		if (logoPath != null && !logoPath.equals("")) {
			viewHolder.imageView.setVisibility(View.VISIBLE);
			loadBitmap(application.getUserSession().getPathes().getApplicationImages() + logoPath ,viewHolder.imageView);
			viewHolder.s2sLogo.setVisibility(View.GONE);
			viewHolder.s2sTextView.setVisibility(View.GONE);
			viewHolder.characterBackImageView.setVisibility(View.GONE);
			application.getUserSession().getCountry();
		}

		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		// From API 34 a runtime receiver can be given an export flag. RECEIVER_NOT_EXPORTED blocks
		// broadcasts from other apps, while system broadcasts such as CONNECTIVITY_ACTION still
		// arrive.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
			ApiCompat.registerReceiver(this, networkReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(networkReceiver, filter);
		}
		// Sets the flag now, without waiting for a broadcast, so the sponsors call and the
		// auto-login below see the current state.
		updateConnectedFlags();

		if (networkConnected && country != null) {
			SponsorsAPIHolder sponsorsAPIHolder = new SponsorsAPIHolder(this);
			sponsorsAPIHolder.callSponsorsApi(application.getUserSession().getLanguage(), country.getCountryCode());
		}

		// The fields are filled before their input filters are installed, so for this text the
		// button state comes from the emptiness check further down. login() still sends nothing
		// while offline.
		if (application.getUserSession().getLogin() != null) {
			ManagableUserSession userSession = application.getUserSession();
			Utils.saveObject(LoginActivity.this, ((S2SApplication) getApplicationContext()).getUserSession());
			viewHolder.mLoginEditText.setText(userSession.getUserLogin());
			viewHolder.mPasswordEditText.setText(userSession.getUserPassword());
			login();
		} 

		viewHolder.closeButton = (ImageButton) findViewById(R.id.email_promt_dialog_close_button);
		viewHolder.closeButton.setOnClickListener(this);
		viewHolder.sendButton = (Button) findViewById(R.id.email_promt_dialog_send_button);
		viewHolder.sendButton.setOnClickListener(this);
		viewHolder.registerbuButton = (Button) findViewById(R.id.register_dialog_button);
		viewHolder.registerbuButton.setText(Utils.getBaseUrl(this, country));
		viewHolder.registerbuButton.setOnClickListener(this);
		viewHolder.closeRegisterButton = (ImageButton) findViewById(R.id.register_dialog_close_button);
		viewHolder.closeRegisterButton.setOnClickListener(this);

		// The button is disabled only when both fields are empty; otherwise it stays enabled until
		// a filter runs on the next edit.
		if (TextUtils.isEmpty(viewHolder.mLoginEditText.getText().toString()) && TextUtils.isEmpty(viewHolder.mPasswordEditText.getText().toString())) {
			disableLoginButton();
		}
		viewHolder.emailEditText.setFilters(new InputFilter[] { new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				String dest2 = dest.toString();
				String t = dest2.substring(0, dstart) + source.subSequence(start, end) + dest2.substring(dend);
				if (Utils.eMailValidation(t)) {
					viewHolder.sendButton.setEnabled(true);
				} else {
					viewHolder.sendButton.setEnabled(false);
				}
				return null;
			}
		} });

		// The button is enabled only when the edited password and the current login text are both
		// non-empty; deleting the last character disables it.
		viewHolder.mPasswordEditText.setFilters(new InputFilter[] { new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				String dest2 = dest.toString();
				String t = dest2.substring(0, dstart) + source.subSequence(start, end) + dest2.substring(dend);

				if (t.length() > 0 && viewHolder.mLoginEditText.getText().toString().length() > 0) {
					viewHolder.loginButton.setEnabled(true);
				} else {
					disableLoginButton();
				}
				return null;
			}
		} });
		// Reacts only to ACTION_DOWN, so one Enter press starts one login. It returns true only
		// when a login starts; otherwise the key passes on to default handling.
		viewHolder.mPasswordEditText.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View arg0, int keyCode, KeyEvent event) {
				switch (event.getAction()) {
				case KeyEvent.ACTION_DOWN:
					switch (keyCode) {
					case KeyEvent.KEYCODE_ENTER:
						if (viewHolder.mLoginEditText.getText().toString().length() > 0 && viewHolder.mPasswordEditText.getText().toString().length() > 0) {
							login();
							return true;
						}
						break;
					}
				}

				return false;
			}
		});

		// Mirrors the password filter, checking the edited login text against the current password
		// text.
		viewHolder.mLoginEditText.setFilters(new InputFilter[] { new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				String dest2 = dest.toString();
				String t = dest2.substring(0, dstart) + source.subSequence(start, end) + dest2.substring(dend);

				if (t.length() > 0 && viewHolder.mPasswordEditText.getText().toString().length() > 0) {
					viewHolder.loginButton.setEnabled(true);
				} else {
					disableLoginButton();
				}
				return null;
			}
		} });
		loginSponsorsView = findViewById(R.id.login_sponsors);
		ResizeView svroot = (ResizeView) findViewById(R.id.scroll_view_layout);
		// Hides logos while the keyboard is up to leave room for the form, and restores them when
		// it closes.
		svroot.setOnSoftKeyboardListener(new ResizeView.OnSoftKeyboardListener() {
			@Override
			public void onShown() {
				isKeyboardVisible = true;
				hideLogos();
			}

			@Override
			public void onHidden() {
				isKeyboardVisible = false;
				showLogos();
			}
		});
	}

	private void disableLoginButton() {
		viewHolder.loginButton.setEnabled(false);
	}

	private void initViewHolder() {
		viewHolder = new ViewHolder();
	}

	@Override
	protected void onStart() {
		// Clears all of this app's notifications each time the login screen becomes visible.
		final NotificationManager mgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mgr.cancelAll();
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		((S2SApplication) getApplication()).getImageFether().setExitTasksEarly(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		((S2SApplication) getApplication()).getImageFether().setExitTasksEarly(true);
		((S2SApplication) getApplication()).getImageFether().flushCache();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the registration in onCreate so the receiver does not outlive the activity.
		if (networkReceiver != null) {
			unregisterReceiver(networkReceiver);
		}
	}

	@Override
	public void onClick(View v) {
		// Closes the keyboard and restores the logos before handling the click, so the panel
		// switch below takes effect with the full layout.
		if(isKeyboardVisible){
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
			showLogos();
		}
		switch (v.getId()) {
		case R.id.app_light_logo:
			// The listener given to the module is empty, so a login click reported by that module
			// does nothing here.
			NewServerAPIModule module = NewServerAPIModule.getInstatnce(this, new NewServerAPIModule.LoginButtonClickedListener() {
				@Override
				public void loginClicked() {
				}
			});
			module.openNetworksActivity(country.getCountryCode(), Locale.getDefault().getLanguage(),country.getBaseUrl(),"");
			break;
		case R.id.login_form_login_buton:
			login();
			break;
		case R.id.login_form_forgot_password_button:
			clearEmailEditField();
			// INVISIBLE keeps the login panel's space in the layout while the forgot panel is
			// shown; closing a panel sets it to GONE and the login panel back to VISIBLE.
			viewHolder.loginForm.setVisibility(View.INVISIBLE);
			viewHolder.forgotForm.setVisibility(View.VISIBLE);
			break;
		case R.id.login_form_register_buton:
			viewHolder.loginForm.setVisibility(View.INVISIBLE);
			viewHolder.registerForm.setVisibility(View.VISIBLE);
			break;
		case R.id.email_promt_dialog_close_button:
			clearEmailEditField();
			viewHolder.loginForm.setVisibility(View.VISIBLE);
			viewHolder.forgotForm.setVisibility(View.GONE);
			break;
		case R.id.email_promt_dialog_send_button:
			String email = viewHolder.emailEditText.getText().toString();
			// The send button is enabled only when the email filter has accepted the address.
			new APIFactory(context).restorePassword(mRestorePassword, email,this);
			break;
		case R.id.register_dialog_button:
			Uri uri = Uri.parse("https://www.teamsite.example/home.php");
			// Opens the registration page in whatever app handles ACTION_VIEW for that address.
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
			break;
		case R.id.register_dialog_close_button:
			viewHolder.loginForm.setVisibility(View.VISIBLE);
			viewHolder.registerForm.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Uses the cached connectivity flag; when offline it shows the connection error and sends no
	 * request.
	 */
	private void login() {
		if (networkConnected) {
			new LoginTask().execute();
		} else {
			showErrorMessage(context.getString(R.string.connection_faield), null, 0, null);
		}

	}

	/**
	 * Carries either the Login or the caught exception from the background thread to onPostExecute
	 * in a TaskResultData.
	 */
	class LoginTask extends AsyncTask<Object, Object, TaskResultData<Login>> {

		private DimProgressDialog dialog;
		private String login;
		private String password;
		private String version;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new DimProgressDialog(LoginActivity.this);
			dialog.show();
		}

		@Override
		protected TaskResultData<Login> doInBackground(Object... params) {
			TaskResultData<Login> result = new TaskResultData<Login>();
			try {
				S2SApplication s2sApplication = (S2SApplication) getApplicationContext();
				login = viewHolder.mLoginEditText.getText().toString();
				password = viewHolder.mPasswordEditText.getText().toString();


				// Sends the credentials with the device's current language and the session
				// country's code.
				Login mLogin = s2sApplication.getRestService().userLogin(login, 
						password, 
						"123", 
						Locale.getDefault().getLanguage(), 
						country.getCountryCode(),
						"");

				result.setValue(mLogin);
			} catch (IOException e) {
				result.setException(e);
			} catch (S2SException e) {
				result.setException(e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(final TaskResultData<Login> result) {
			super.onPostExecute(result);
			// Dismissed first, so the dialog goes away whatever the outcome.
			dialog.dismiss();
			Exception exception = result.getException();
			if (exception == null) {
				// Appends "/api/" to the country's base URL, so a base URL X gives X/api/; the
				// standard client below uses the same address.
				APIClient.getConnection(country.getBaseUrl()+"/api/");
				S2SApplication s2sApplication = (S2SApplication) getApplicationContext();
				ManagableUserSession userSession = s2sApplication.getUserSession();
				s2sApplication.getUserSession().updateLogin(result.getValue());
				S2SAPIFactory.INSTANCE.standardClient(userSession,country.getBaseUrl()+"/api/");
				PackageInfo pInfo = null;
				try {
					pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				version = pInfo.versionName;
				s2sApplication.getUserSession().updateVersionName(version);
				userSession.updateUserLogin(login);
				userSession.updateUserPassword(password);
				new APIFactory(getApplicationContext(), userSession);
				Utils.saveObject(LoginActivity.this, ((S2SApplication) getApplicationContext()).getUserSession());
				runApplication();	
				// Stores the sort index from the server's user settings in SettingsManager.
				new SettingsManager(context).setSortIndex(userSession.getLogin().getSettings().getSetSortIndex());
				List<AddedUserInfo> arraycontacts = new ArrayList<AddedUserInfo>();
				String parentId = "";
				boolean isAdded = false;
				mDB = new DatabaseHandler(context);
				arraycontacts.addAll(mDB.getListContacts());
				for (int i = 0; i < arraycontacts.size(); i++) {
					if(login.equalsIgnoreCase(arraycontacts.get(i).getmUserId())){
						isAdded = true;
						parentId = arraycontacts.get(i).getmParentId();
						break;
					}
				}
				if(isAdded==false){
					mDB.addUserInfoContact(new AddedUserInfo(login , password, 
							""+userSession.getLoginUser().getId(), 
							userSession.getLoginUser().getFirstName()
							+ " "+ userSession.getLoginUser().getLastName(), 
							userSession.getLoginUser().getPictureFilename(),
							""+userSession.getLoginUser().getId()));
				}else{
					mDB.updateUserInfoContact(new AddedUserInfo(login , password, 
							parentId, 
							userSession.getLoginUser().getFirstName()
							+ " "+ userSession.getLoginUser().getLastName(), 
							userSession.getLoginUser().getPictureFilename(),
							""+userSession.getLoginUser().getId()));					
				}

				mDB = new DatabaseHandler(context);
				Log.i("MIS", ""+mDB.getContactsCount());

				Intent intent = new Intent(LoginActivity.this, UserLicenseService.class);
				startService(intent);
			} else if (exception instanceof S2SException) {
				UIUtils.openWarningDialog(LoginActivity.this, getResources().getString(R.string.wrong_username_or_pswd));
			} else if (exception instanceof IOException) {
				UIUtils.showConnectionErrorDialog(LoginActivity.this);
			}
		}

	}
	/**
	 * Same pattern as LoginTask for a password reset. Success shows a toast and returns to the
	 * login panel; a service error is shown by its error-type code.
	 */
	class RestorePasswordTask extends AsyncTask<Object, Object, TaskResultData<BaseResponse>> {

		private String email;
		private DimProgressDialog dialog;

		public RestorePasswordTask(final String email) {
			this.email = email;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new DimProgressDialog(LoginActivity.this);
			dialog.show();
		}

		@Override
		protected TaskResultData<BaseResponse> doInBackground(Object... params) {
			TaskResultData<BaseResponse> result = new TaskResultData<BaseResponse>();
			try {
				BaseResponse response = ((S2SApplication) getApplicationContext()).getRestService().restorePassword(email);
				result.setValue(response);
			} catch (IOException e) {
				result.setException(e);
			} catch (S2SException e) {
				result.setException(e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(final TaskResultData<BaseResponse> result) {
			super.onPostExecute(result);
			dialog.dismiss();
			Exception exception = result.getException();
			if (exception == null) {
				Toast.makeText(getApplicationContext(), "sended request", Toast.LENGTH_LONG).show();
				clearEmailEditField();
				viewHolder.forgotForm.setVisibility(View.GONE);
				viewHolder.loginForm.setVisibility(View.VISIBLE);
			} else if (exception instanceof IOException) {
				UIUtils.showConnectionErrorDialog(LoginActivity.this);
			} else if (exception instanceof S2SException) {
				S2SException exception2 = (S2SException) exception;
				UIUtils.showErrorDialog(LoginActivity.this, exception2.getErrorType().getCode());
			}
		}

	}

	/**
	 * When the version check fails nothing happens and the login screen stays open.
	 */
	private CheckedApplicationVersion mListner=new CheckedApplicationVersion() {
		
		@Override
		public void checkedAppVersion(boolean state) {
			if (state) {
				if (ifShowSpecialOfferscreen()) {
					Intent intent = new Intent(getApplicationContext(), SpecialOfferActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getApplicationContext(), SponsorsActivity.class);
					intent.putExtra("activity_to_launch", true);
					startActivity(intent);
				}
				// Finishing removes the login screen from the back stack, so Back from the next
				// screen does not return here.
				finish();
			}
		}
	} ;

	protected void runApplication() {

		checkApplicationVersion(mListner);
	}

	/**
	 * The first call stores the current time and returns false, because the default equals the
	 * current time and the delta is 0. A later call returns true and resets the stored time only
	 * when more than 604,800,000 ms have passed. With a stored time t, a check at t + 604,800,001
	 * shows the offer, while one at exactly t + 604,800,000 does not.
	 */
	private boolean ifShowSpecialOfferscreen() {
		SharedPreferences itembag = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		long currentDate = new Date().getTime();
		long lastDate = itembag.getLong(PREF_DATE_KEY, currentDate);
		if (!itembag.contains(PREF_DATE_KEY)) {
			itembag.edit().putLong(PREF_DATE_KEY, currentDate).commit();
		}
		long delta = currentDate - lastDate;
		if (delta > MILISECONDS_IN_WEEK) {
			itembag.edit().putLong(PREF_DATE_KEY, currentDate).commit();
			return true;
		}
		return false;
	}
	private void loadBitmap(String picture, ImageView imageView) {
		// The host comes from the country's API URL, and Picasso loads host-absolute path plus
		// picture into the view in the background.
		host = HttpHost.valueOf(country.getApiUrl());
		S2SApplication application = (S2SApplication) getApplication();
		Picasso.with(this).load(host.toAbsolutePath() + picture).into(imageView);
	}

	public class NetworkReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			updateConnectedFlags();
		}
	}

	private void updateConnectedFlags() {
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, which counts as
		// disconnected.
		NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
		if (activeInfo != null && activeInfo.isConnected()) {
			networkConnected = true;
		} else {
			networkConnected = false;
		}
	}

	protected void clearEmailEditField() {
		// setText passes through the email filter, so clearing the field also disables the send
		// button.
		viewHolder.emailEditText.setText("");
	}


	/**
	 * Replaces the form's layout params with new ones anchored to the parent's bottom and centred
	 * horizontally. An association logo is always hidden; the default logo is hidden only on
	 * screens below 300 dpi.
	 */
	protected void hideLogos() {
		loginSponsorsView.setVisibility(View.GONE);
		viewHolder.s2sLogoTag.setVisibility(View.GONE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    	params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    	viewHolder.loginForm.setLayoutParams(params);
		if (logoPath != null && !logoPath.equals("")) {
			viewHolder.imageView.setVisibility(View.GONE);
		} else if (isNotXhight()) {
			viewHolder.s2sLogo.setVisibility(View.GONE);
			viewHolder.s2sTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * True only for densityDpi below 300: 240 gives true, while 300 and 320 give false.
	 */
	protected boolean isNotXhight() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int densityDpi = displayMetrics.densityDpi;
		if (densityDpi == 300) {
			return false;
		} else if (densityDpi > 300) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * The new params keep only horizontal centring, so they replace the bottom anchoring set by
	 * hideLogos along with any rules the layout file gave the form.
	 */
	protected void showLogos() {
		loginSponsorsView.setVisibility(View.VISIBLE);
		viewHolder.s2sLogoTag.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    	viewHolder.loginForm.setLayoutParams(params);
		if (logoPath != null && !logoPath.equals("")) {
			viewHolder.imageView.setVisibility(View.VISIBLE);
		} else if (isNotXhight()) {
			viewHolder.s2sLogo.setVisibility(View.VISIBLE);
			viewHolder.s2sTextView.setVisibility(View.VISIBLE);
		}
	}
}
