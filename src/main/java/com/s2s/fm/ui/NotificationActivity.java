/*
 * Lists the logged-in user's push notifications and lets the user clear them. Each time the screen
 * starts, GetPushList loads the list in the background and fills the adapter created in onCreate.
 * The reset icon opens a confirmation, and its yes callback runs ResetNotificationCount, which
 * closes the screen when it gets a response. Both tasks show a DimProgressDialog from onPreExecute
 * until onPostExecute, and both show a connection error dialog when their result is null.
 */
package com.s2s.fm.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.s2s.fm.LoginActivity;
import com.s2s.fm.NavigationDrawer.SimpleSideDrawer;
import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.adapter.NotificationListAdapter;
import com.s2s.fm.communication.S2SException;
import com.s2s.fm.entity.BaseResponse;
import com.s2s.fm.entity.Country;
import com.s2s.fm.entity.NotificationListEntitiy;
import com.s2s.fm.listner.PushClearButtonCLickListner;
import com.s2s.fm.utility.BaseFragmentActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class NotificationActivity extends BaseFragmentActivity implements
		OnClickListener {
	private ViewHolder viewHolder = new ViewHolder();
	private NotificationListAdapter mNotificationAdapter;
	private ArrayList<NotificationListEntitiy> mNotificationList;
	private S2SApplication application;
	private Country country;
	private Context mContext;
	/**
	 * Passed to UIUtils.showClearPush in onClick, so the reset request is sent only after the user
	 * confirms.
	 */
	private PushClearButtonCLickListner mYesButtonClickLIstner = new PushClearButtonCLickListner() {

		@Override
		public void onYesButtonClickListner() {
			new ResetNotificationCount().execute();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_list_layout);
		application = (S2SApplication) getApplication();
		country = this.application.getUserSession().getCountry();
		mContext = NotificationActivity.this;

		initViews();
		// The adapter starts without data. GetPushList later hands it the list through setList.
		mNotificationAdapter = new NotificationListAdapter(this);
		viewHolder.mNotificationList.setAdapter(mNotificationAdapter);
	}

	@Override
	protected void onStart() {
		// The list is loaded in onStart, not onCreate, so coming back to this screen fetches the
		// notifications again.
		new GetPushList().execute();
		super.onStart();
	}

	private class ViewHolder {
		public TextView mClubName;
		public ImageView mClubLogo;
		public TextView mTeamName;
		public LinearLayout mApplight_ll;
		public ImageView homeMenu;
		public LinearLayout mSetting_ll;
		private ListView mNotificationList;
		private ImageView mResetBtn;
		private RelativeLayout mClearAllRl;
		private TextView mNoMessageTv;
		private SimpleSideDrawer mNav;

	}

	/**
	 * initilization of view
	 */
	private void initViews() {

		viewHolder.mClubLogo = (ImageView) findViewById(R.id.club_logo);
		viewHolder.mClubName = (TextView) findViewById(R.id.club_name_tv);

		viewHolder.mNoMessageTv = (TextView) findViewById(R.id.no_notification_tv);

		viewHolder.homeMenu = (ImageView) findViewById(R.id.btn_menu);
		viewHolder.homeMenu.setOnClickListener(this);
		viewHolder.mResetBtn = (ImageView) findViewById(R.id.reset);
		viewHolder.mClearAllRl = (RelativeLayout) findViewById(R.id.clear_all_rl);
		viewHolder.mResetBtn.setOnClickListener(this);
		viewHolder.mNotificationList = (ListView) findViewById(R.id.notification_lv);
		// An exception anywhere in the session chain is caught and printed, and the club name
		// keeps its layout text.
		try {
			if (application.getUserSession().getLoginUser().getExtras()
					.getAccounts() != null) {

				String mClubName = application.getUserSession().getLoginUser()
						.getExtras() != null ? application.getUserSession()
						.getLoginUser().getExtras().getAccounts()
						.getmClubName() : "";
				viewHolder.mClubName.setText(mClubName);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		viewHolder.mNotificationList
				.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapter, View view,
							int position, long id) {
						// position indexes the activity's mNotificationList field, which
						// GetPushList sets. It is not the ListView held in viewHolder.
						String mEventType = mNotificationList.get(position)
								.getmEvenType();
						// no event type opens anything yet
						switch (mEventType) {
						case "Match":
							break;
						case "OTHER_ACTIVITY":
							break;
						case "TRAINING":
							break;
						case "NEWS":
							break;

						case "MATCH_COMMENT_CHANGE":
							break;

						case "NEWS_ADD":
							break;

						case "NEWS_COMMENT":
							break;

						case "I_MESSAGE":
							break;

						case "MATCH":
							break;

						case "match":
							break;

						default:
							break;
						}
					}

				});
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btn_menu:
			finish();
			// Passing zero for both animations removes the exit transition when this screen
			// closes.
			overridePendingTransition(0, 0);

			break;

		case R.id.reset:
			UIUtils.showClearPush(mContext, mYesButtonClickLIstner);
			break;

		default:
			break;
		}
	}

	class GetPushList extends AsyncTask<Object, Object, NotificationListEntitiy[]> {

		NotificationListEntitiy[] entity;
		private LoginActivity.DimProgressDialog dialog;
		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			dialog = new LoginActivity.DimProgressDialog(mContext);
			dialog.show();
		}

		@Override
		protected NotificationListEntitiy[] doInBackground(Object... params) {

			// On I/O and service errors entity stays null, and onPostExecute reports the failure.
			try {
				// getApplication() here resolves to the enclosing activity. On I/O or service
				// errors, entity stays null.
				entity = ((S2SApplication) getApplication())
						.getRestService().getPushList();
			} catch (IOException | S2SException e) {
			}
			return entity;
		}

		@Override
		protected void onPostExecute(NotificationListEntitiy[] result) {
			super.onPostExecute(result);
			// The dialog is dismissed before the branches, so it closes on success, on an empty
			// list and on failure alike.
			dialog.dismiss();
			if (result != null) {
				// An empty array shows the "no notification" text without the error dialog. A null
				// result shows that text and the connection error dialog.
				mNotificationList = new ArrayList<NotificationListEntitiy>(
						Arrays.asList(result));
				if (mNotificationList.size() > 0) {
					viewHolder.mClearAllRl.setVisibility(View.VISIBLE);
					viewHolder.mNotificationList.setVisibility(View.VISIBLE);
					viewHolder.mNoMessageTv.setVisibility(View.GONE);
					// The header's clear-all row is visible only when at least one notification is
					// listed.
					mNotificationAdapter.setList(mNotificationList);
				} else {
					viewHolder.mClearAllRl.setVisibility(View.GONE);
					viewHolder.mNotificationList.setVisibility(View.GONE);
					viewHolder.mNoMessageTv.setVisibility(View.VISIBLE);
				}
			} else {
				viewHolder.mClearAllRl.setVisibility(View.GONE);
				viewHolder.mNotificationList.setVisibility(View.GONE);
				viewHolder.mNoMessageTv.setVisibility(View.VISIBLE);
				UIUtils.showConnectionErrorDialog(NotificationActivity.this);
			}

		}
	}

	class ResetNotificationCount extends AsyncTask<Object, Object, BaseResponse> {

		BaseResponse res;
		private LoginActivity.DimProgressDialog dialog;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			dialog = new LoginActivity.DimProgressDialog(mContext);
			dialog.show();
		}

		@Override
		protected BaseResponse doInBackground(Object... params) {

			// Errors are caught and leave res null, which onPostExecute treats as a failed
			// connection.
			try {
				res = ((S2SApplication) getApplication()).getRestService()
						.resetNotificationCount();
			} catch (IOException | S2SException e) {

			}
			return res;
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if (result != null) {
				 // Any non-null response closes the screen without reloading the list. Its
				 // contents are not checked.
				 NotificationActivity.this.finish();
			} else {
				UIUtils.showConnectionErrorDialog(NotificationActivity.this);
			}

		}
	}
}
