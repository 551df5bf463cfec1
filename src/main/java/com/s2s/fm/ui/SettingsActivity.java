/*
 * Runs the settings screen, whose rows choose a player sort order and an SMS sending channel, and
 * which also offers account actions, legal pages and the app version. The two choices are kept in
 * int fields that taps change and that the handle methods mirror as one visible checkmark per
 * group. They are written through SettingsManager only after the save button's name-sorting
 * request reaches its callback. Logout runs a background task that, on success, clears the
 * session's login and restarts at the login screen. Change country clears login and country
 * locally and restarts at country selection, and both paths broadcast a finish action first.
 */
package com.s2s.fm.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.s2s.fm.ConfigHelper;
import com.s2s.fm.LoginActivity;
import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.SelectCountryActivity;
import com.s2s.fm.TaskResultData;
import com.s2s.fm.WebViewActivity;
import com.s2s.fm.communication.ManagableUserSession;
import com.s2s.fm.communication.RestService;
import com.s2s.fm.communication.S2SException;
import com.s2s.fm.entity.BaseResponse;
import com.s2s.fm.entity.ResponseData;
import com.s2s.fm.entity.SelectedTeam;
import com.s2s.fm.entity.User;
import com.s2s.fm.net.HttpHost;
import com.s2s.fm.networkclient.S2SAPIFactory;
import com.s2s.fm.utility.BaseFragmentActivity;
import com.s2s.fm.utility.util.Utils;
import com.s2s.network.APIClient;
import com.s2s.network.APIFactory;
import com.s2s.network.ResponseCallback;

import java.io.IOException;

public class SettingsActivity extends BaseFragmentActivity implements OnClickListener {

	private Button btSave;

	private ViewHolder vhEditMyProfile;
	private ViewHolder vhChangeCountry;
	private ViewHolder vhLogout;
	private ViewHolder vhSortLastname;
	private ViewHolder vhSortFirstname;
	private ViewHolder vhSortPosition;
	private ViewHolder vhSortUniform;
	private SettingsManager sManager;
	private ViewHolder vhVersion;
	private ViewHolder vhS2sAccount;
	private ViewHolder vhNativeComposer;
	/**
	 * Pending sort choice, one of SettingsManager's SORT_TYPE_ values; it is loaded from
	 * preferences in initViews and changed by taps, but only save() writes it back.
	 */
	private int sortPlayerIndex = 0;
	/**
	 * Pending SMS channel, SEND_SMS_TYPE_S2S or SEND_SMS_TYPE_NATIVE; like the sort choice, it is
	 * persisted only by save().
	 */
	private int smsSendViaIndex = 0;
	private ImageView mBackButton;
	private ViewHolder vhTermsofUse;
	private ViewHolder vhPrivacyPolicy;
	
	private Context mContext;

	/**
	 * Runs after APIFactory.updateNameSorting completes, and only here are both choices stored
	 * locally, so leaving the screen before this callback keeps the previously stored preferences.
	 */
	private ResponseCallback mSaveSortingType = new ResponseCallback() {
		@Override
		public void responseCallBack(ResponseData response) {
			save();
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.settings);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		mContext = this;

		// Must follow setContentView, because every findViewById in initViews looks up views in
		// that layout.
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Wraps each row in a ViewHolder, gives it a label and routes its clicks to onClick, then
	 * restores the stored choices and shows their checkmarks.
	 */
	private void initViews() {
		vhLogout = new ViewHolder(findViewById(R.id.logout));
		vhChangeCountry = new ViewHolder(findViewById(R.id.change_country));
		vhSortFirstname = new ViewHolder(findViewById(R.id.sortFirstname));
		vhSortLastname = new ViewHolder(findViewById(R.id.sortLastname));
		vhSortPosition = new ViewHolder(findViewById(R.id.sortPosition));
		vhSortUniform = new ViewHolder(findViewById(R.id.sortUniform));
		vhEditMyProfile = new ViewHolder(findViewById(R.id.editMyProfile));

		mBackButton = (ImageView) findViewById(R.id.back_button);
		mBackButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		vhVersion = new ViewHolder(findViewById(R.id.version));
		vhS2sAccount = new ViewHolder(findViewById(R.id.s2sAccount));
		vhNativeComposer = new ViewHolder(findViewById(R.id.nativeComposer));
		
		vhPrivacyPolicy = new ViewHolder(findViewById(R.id.privacy));
		vhTermsofUse = new ViewHolder(findViewById(R.id.terms_of_use));

		initHolder(vhPrivacyPolicy, R.string.privacy_statement);
		initHolder(vhTermsofUse, R.string.terms_of_use);
		initHolder(vhLogout, R.string.logout);
		initHolder(vhChangeCountry, R.string.change_country);
		initHolder(vhSortFirstname, R.string.alphabetically_first_name);
		initHolder(vhSortLastname, R.string.alphabetically_last_name);
		initHolder(vhSortPosition, R.string.position);
		initHolder(vhSortUniform, R.string.uniform_no);
		initHolder(vhEditMyProfile, R.string.edit_my_profile); 
		
		try {
			// The version row shows the installed package's versionName; if the lookup fails, the
			// fixed version string is shown instead.
			String version = mContext.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			initHolder(vhVersion, version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			initHolder(vhVersion, R.string.version);
		}
		
		initHolder(vhS2sAccount, R.string.s2s_account);
		initHolder(vhNativeComposer, R.string.native_composer);

		// With nothing stored, the sort choice falls back to first name (1) and the SMS channel to
		// the S2S account (0), so a fresh install shows those two checkmarks.
		sManager = new SettingsManager(this);
		sortPlayerIndex = sManager.getSortIndex();
		smsSendViaIndex = sManager.getSMSViaIndex();
		handleSortPlayerIndex();
		handleSmsViaIndex();

		btSave = (Button) findViewById(R.id.save);
		btSave.setOnClickListener(this);
	}



	/**
	 * Resolves the string resource for the row label; the String overload below is used for text
	 * that is not a resource, such as the version name.
	 */
	private void initHolder(ViewHolder holder, int stringId) {
		holder.getTextView().setText(getString(stringId));
		holder.setOnClickListener(this);
	}

	private void initHolder(ViewHolder holder, String str) {
		holder.getTextView().setText(str);
		holder.setOnClickListener(this);
	}

	/**
	 * Clearing every sort checkmark first means that handleSortPlayerIndex only has to turn one
	 * back on.
	 */
	private void hideAllSortCheckboxes() {
		vhSortFirstname.getImageView().setVisibility(View.GONE);
		vhSortLastname.getImageView().setVisibility(View.GONE);
		vhSortPosition.getImageView().setVisibility(View.GONE);
		vhSortUniform.getImageView().setVisibility(View.GONE);
	}

	private void hideAllSmsCheckboxes() {
		vhS2sAccount.getImageView().setVisibility(View.GONE);
		vhNativeComposer.getImageView().setVisibility(View.GONE);
	}

	/**
	 * Dispatches on the clicked view's id. Sort and SMS rows only update fields and checkmarks, so
	 * nothing is persisted until save is pressed.
	 */
	public void onClick(View v) {

		if (v.getId() == R.id.save) {
			// Only the sort index is sent to the server; the SMS channel is stored locally in
			// save() once mSaveSortingType is called.
			new APIFactory(mContext).updateNameSorting(mSaveSortingType, sortPlayerIndex);
		} else if (v.getId() == R.id.logout) {
			// Before logging out, this prepares a connection and a standard client for the host
			// read from ConfigHelper, using the current user session.
			final HttpHost host = ConfigHelper.readHost(getApplicationContext());
			APIClient.getConnection(host.toAbsolutePath());
			ManagableUserSession session = ((S2SApplication) getApplicationContext()).getUserSession();
			S2SAPIFactory.INSTANCE.standardClient(session,  host.toAbsolutePath());
			logout();
		} else if (v.getId() == R.id.change_country) {
			final HttpHost host = ConfigHelper.readHost(getApplicationContext());
			APIClient.getConnection(host.toAbsolutePath());
			ManagableUserSession session = ((S2SApplication) getApplicationContext()).getUserSession();
			S2SAPIFactory.INSTANCE.standardClient(session,  host.toAbsolutePath());
			// Login is cleared before country, and each step writes the session to storage. Unlike
			// logout, this path does no connectivity check and makes no server call.
			clearLoginData();
			clearCountryData();
			launchSelectCountryActivity();
		} else if (v.getId() == R.id.sortFirstname) {
			sortPlayerIndex = SettingsManager.SORT_TYPE_FIRST_NAME;
			handleSortPlayerIndex();
		} else if (v.getId() == R.id.sortLastname) {
			sortPlayerIndex = SettingsManager.SORT_TYPE_LAST_NAME;
			handleSortPlayerIndex();
		} else if (v.getId() == R.id.sortPosition) {
			sortPlayerIndex = SettingsManager.SORT_TYPE_POSITION;
			handleSortPlayerIndex();
		} else if (v.getId() == R.id.sortUniform) {
			sortPlayerIndex = SettingsManager.SORT_TYPE_UNIFORM_NO;
			handleSortPlayerIndex();
		} else if(v.getId() == R.id.editMyProfile) {
			Intent intent = new Intent(this, MembersMyProfileActivity.class);
			startActivity(intent);
		} else if(v.getId() == R.id.s2sAccount) {
			smsSendViaIndex = SettingsManager.SEND_SMS_TYPE_S2S;
			handleSmsViaIndex();
		} else if(v.getId() == R.id.nativeComposer) {
			smsSendViaIndex = SettingsManager.SEND_SMS_TYPE_NATIVE;
			handleSmsViaIndex();
		} else if(v.getId() == R.id.privacy) {
			Intent intent = WebViewActivity.getIntent(mContext, "https://sports-portal.example/home/privacy/", 0);
			startActivity(intent);
		}else if(v.getId() == R.id.terms_of_use) {
			Intent intent = WebViewActivity.getIntent(mContext, "https://sports-portal.example/home/terms/", 1);
			startActivity(intent);
		}
	}

	
	/**
	 * Sets the country to null and resets the selected team to id 0 with the all-teams label. It
	 * then saves the whole session object, so the cleared state survives a restart.
	 */
	private void clearCountryData() {
		S2SApplication application = (S2SApplication) getApplicationContext();
		application.getUserSession().updateCountry(null);
		application.getUserSession().updateSelectedTeam(
				new SelectedTeam(0, this.getString(R.string.select_team_all_teams)));
		Utils.saveObject(this, application.getUserSession());
	}

	/**
	 * Same reset as clearCountryData, but it clears the login instead of the country.
	 */
	private void clearLoginData() {
		S2SApplication application = (S2SApplication) getApplicationContext();
		application.getUserSession().updateLogin(null);
		application.getUserSession().updateSelectedTeam(
				new SelectedTeam(0, this.getString(R.string.select_team_all_teams)));
		Utils.saveObject(this, application.getUserSession());
	}
	
	/**
	 * For example, index 3 hides all four marks and then shows only the uniform-number mark.
	 * Values outside 0..3, such as SORT_TYPE_PLAYING_TIME (4), leave every mark hidden.
	 */
	private void handleSortPlayerIndex() {
		hideAllSortCheckboxes();
		switch (sortPlayerIndex) {
		case SettingsManager.SORT_TYPE_LAST_NAME:
			vhSortLastname.getImageView().setVisibility(View.VISIBLE);
			break;
		case SettingsManager.SORT_TYPE_FIRST_NAME:
			vhSortFirstname.getImageView().setVisibility(View.VISIBLE);
			break;
		case SettingsManager.SORT_TYPE_POSITION:
			vhSortPosition.getImageView().setVisibility(View.VISIBLE);
			break;
		case SettingsManager.SORT_TYPE_UNIFORM_NO:
			vhSortUniform.getImageView().setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Shows the mark for channel 0 (S2S) or 1 (native); any other value leaves both hidden.
	 */
	private void handleSmsViaIndex() {
		hideAllSmsCheckboxes();
		switch (smsSendViaIndex) {
		case SettingsManager.SEND_SMS_TYPE_S2S:
			vhS2sAccount.getImageView().setVisibility(View.VISIBLE);
			break;
		case SettingsManager.SEND_SMS_TYPE_NATIVE:
			vhNativeComposer.getImageView().setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Both values are committed synchronously and the boolean results are ignored; the screen then
	 * closes with the slide-down animation.
	 */
	private void save() {
		sManager.setSortIndex(sortPlayerIndex);
		sManager.setSMSViaIndex(smsSendViaIndex);
		finish();
		overridePendingTransition(0, R.anim.from_top_to_bottom);
	}

	
	/**
	 * When offline, it shows the connection error and leaves the session untouched.
	 */
	private void logout() {
		if (isNetworkConnected()) {
			new LogoutTask().execute();
		} else {
			UIUtils.showConnectionErrorDialog(this);
		}
	}

	/**
	 * True only when an active network exists and reports itself connected; a null active network,
	 * as with no connection at all, gives false.
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager conMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * Starts country selection in a new task with CLEAR_TOP after asking the main screen to close,
	 * then finishes this screen.
	 */
	private void launchSelectCountryActivity() {
		sendFinishActionToMain();

		Intent selectCountryIntent = new Intent(this, SelectCountryActivity.class);
		selectCountryIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		selectCountryIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(selectCountryIntent);
		finish();
		overridePendingTransition(0, R.anim.from_top_to_bottom);
	}

	/**
	 * Sends a broadcast with action finish_main_action and finish_flag set to true, meant for a
	 * receiver registered for that action.
	 */
	protected void sendFinishActionToMain() {
		Intent intent = new Intent();
		intent.setAction("finish_main_action");
		intent.putExtra("finish_flag", true);
		sendBroadcast(intent);
	}

	private void launchLoginActivity() {
		sendFinishActionToMain();

		Intent loginIntent = new Intent(this, LoginActivity.class);
		loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(loginIntent);
		finish();
		overridePendingTransition(0, R.anim.from_top_to_bottom);
	}

	/**
	 * Shows a blocking progress dialog, calls RestService.logout off the UI thread, and clears the
	 * login and opens the login screen only on success.
	 */
	private class LogoutTask extends AsyncTask<Object, Object, TaskResultData<BaseResponse>> {

		private ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(SettingsActivity.this);
			dialog.setMessage(getResources().getString(R.string.logout));
			// Not cancelable, so back cannot dismiss the dialog while the request is still
			// running.
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected TaskResultData<BaseResponse> doInBackground(Object... params) {
			// The result carries either the response or the caught exception, so onPostExecute can
			// choose its outcome on the UI thread.
			TaskResultData<BaseResponse> taskResult = new TaskResultData<BaseResponse>();

			try {
				RestService restService = ((S2SApplication) getApplicationContext()).getRestService();
				BaseResponse response = restService.logout();
				taskResult.setValue(response);

			} catch (IOException ioEx) {
				taskResult.setException(ioEx);
			} catch (S2SException s2sEx) {
				taskResult.setException(s2sEx);
			}

			return taskResult;
		}

		@Override
		protected void onPostExecute(TaskResultData<BaseResponse> taskResult) {
			super.onPostExecute(taskResult);
			// The dialog is dismissed before any navigation or error dialog is shown.
			dialog.dismiss();

			Exception exception = taskResult.getException();
			// Only a failure-free call clears the local login. An IOException shows the connection
			// error, and an S2SException shows its error type's code; in both cases the user stays
			// logged in.
			if (exception == null) {
				clearLoginData();
				launchLoginActivity();
			} else if (exception instanceof IOException) {
				UIUtils.showConnectionErrorDialog(SettingsActivity.this);
			} else if (exception instanceof S2SException) {
				UIUtils.showErrorDialog(SettingsActivity.this, ((S2SException) exception).getErrorType().getCode());
			}

		}

	}

	/**
	 * Wraps one row view and looks up its children by id on each call. Rows passed to initHolder
	 * need R.id.text, and sort and SMS rows also need R.id.checkbox.
	 */
	private class ViewHolder {
		private View view;

		public ViewHolder(View view) {
			this.view = view;
		}

		public TextView getTextView() {
			return (TextView) view.findViewById(R.id.text);
		}

		public ImageView getImageView() {
			return (ImageView) view.findViewById(R.id.checkbox);
		}

		public void setOnClickListener(OnClickListener listener) {
			view.setOnClickListener(listener);
		}
	}
	
	private class LoadProfileTask extends AsyncTask<Void, Void, TaskResultData<User>> {

		private LoginActivity.DimProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Fetches user info for the logged-in user's id. S2SException and IOException are stored
		 * in the result instead of being thrown.
		 */
		@Override
		protected TaskResultData<User> doInBackground(Void... params) {
			TaskResultData<User> taskResult = new TaskResultData<User>();

			RestService restService = ((S2SApplication) getApplicationContext()).getRestService();
			User user = null;
			try {
				user = restService.getUserInfo(getLoginUser().getId());
				taskResult.setValue(user);
			} catch (S2SException e) {
				taskResult.setException(e);
			} catch (IOException e) {
				taskResult.setException(e);
			}

			return taskResult;
		}

		@Override
		protected void onPostExecute(TaskResultData<User> taskResult) {
			super.onPostExecute(taskResult);

			Exception exception = taskResult.getException();
			if (exception == null) {
				User user = taskResult.getValue();
				if (user != null) {
					user.getUniformNumber();
				}
			} else if (exception instanceof IOException) {
			} else if (exception instanceof S2SException) {
				S2SException s2SException = (S2SException) exception;
			}

		}
	}

	/**
	 * Adds the same slide-down exit animation used by save and the launch methods; going back
	 * stores nothing.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		overridePendingTransition(0,  R.anim.from_top_to_bottom); 
	}
	
	/**
	 * Reads the login user from the application's shared user session.
	 */
	private User getLoginUser() {
		return ((S2SApplication) getApplication()).getUserSession().getLoginUser();
	}
}
