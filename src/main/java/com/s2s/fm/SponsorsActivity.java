/*
 * Shows a timed screen with the club logo and, when the country has one, the association logo,
 * then closes after a fixed delay. onCreate registers for push, reads whether to open the
 * activities section afterwards, starts watching connectivity and records the current state, and
 * then fetches club info. ClubBasicInfoTask does the fetch in the background. On success it loads
 * the images, and on either outcome it schedules launchMainScreen. If there is no connection, an
 * error dialog is shown instead and no close is scheduled. onPause and onResume pause and resume
 * the shared image fetcher.
 */
package com.s2s.fm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.s2s.fm.communication.S2SException;
import com.s2s.fm.entity.ClubBasicInfo;
import com.s2s.fm.entity.Country;
import com.s2s.fm.entity.Pathes;
import com.s2s.fm.net.HttpHost;
import com.s2s.fm.ui.ActivitiesSectionActivity;
import com.s2s.fm.ui.UIUtils;
import com.s2s.fm.utility.BaseFragmentActivity;
import com.squareup.picasso.Picasso;

import java.io.IOException;

public class SponsorsActivity extends BaseFragmentActivity {

	public static final String EXTRA_LAUNCH_ACTIVITY = "activity_to_launch";
	/**
	 * Delay in milliseconds between the task finishing and the screen closing.
	 */
	private static final int DELAY_TIMEOUT = 3000;
	/**
	 * Static, so it is shared by all instances. It is refreshed in onCreate and on every
	 * connectivity broadcast, and getClubInfo reads it.
	 */
	private static boolean networkConnected;
	private Context mContext;
	private boolean isLaunchMainScreen;
	private TextView noContractTextView;
	private final NetworkReceiver networkReceiver = new NetworkReceiver();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sponsors);
		mContext = this;
		RegisterForGCM();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			isLaunchMainScreen = extras.getBoolean(EXTRA_LAUNCH_ACTIVITY, false);
		} else {
			isLaunchMainScreen = false;
		}
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		// From API level 34, the receiver is registered with an explicit not-exported flag. Older
		// levels use the plain overload, which has no such flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
			registerReceiver(networkReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(networkReceiver, filter);
		}
		// Runs before getClubInfo so the flag reflects the current network, without waiting for
		// the first broadcast.
		updateConnectedFlags();
		noContractTextView = (TextView)findViewById(android.R.id.message);
		// The resource string is parsed as HTML so its markup is shown as styled text.
		noContractTextView.setText(Html.fromHtml(getString(R.string.sponsor_screen_no_contract)),TextView.BufferType.SPANNABLE);
		getClubInfo();
	}
	
	public void RegisterForGCM() {
		GCMClientManager pushClientManager = new GCMClientManager(this, "YOUR_GCM_SENDER_ID");
		pushClientManager.getRegistrationId(this);
	}

	public class NetworkReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			updateConnectedFlags();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		S2SApplication application = (S2SApplication) getApplication();
		// Undoes the early-exit set in onPause so images can load again.
		application.getImageFether().setExitTasksEarly(false);
	}

	class ClubBasicInfoTask extends AsyncTask<Object, Object, TaskResultData<ClubBasicInfo>> {
		HttpHost host;

		@Override
		protected TaskResultData<ClubBasicInfo> doInBackground(Object... params) {
			TaskResultData<ClubBasicInfo> data = new TaskResultData<ClubBasicInfo>();
			try {
				S2SApplication application = (S2SApplication) getApplicationContext();
				try {
					data.setValue(application.getRestService().getBasicInfo());
				} catch (S2SException e) {
					data.setException(e);
				}
			} catch (IOException e) {
				data.setException(e);
			}
			return data;
		}

		@Override
		protected void onPostExecute(TaskResultData<ClubBasicInfo> result) {
			super.onPostExecute(result);
			Exception ex = result.getException();
			if (ex == null) {
				getAssociationsLogoAndClubImage(result.getValue());
			}
			// Called whether or not the fetch failed, so the screen always closes after the delay
			// once the task completes.
			launchMainScreen();
		}

		private void getAssociationsLogoAndClubImage(ClubBasicInfo clubBasicInfo) {
			S2SApplication application = (S2SApplication) getApplication();
			Pathes pathes = application.getUserSession().getPathes();
			ImageView clubLogoImageView = (ImageView) findViewById(R.id.sponsors_screen_club_logo);
			// The club logo goes through the image fetcher with the images root. The association
			// logo below goes through Picasso, using the host plus the application-images root.
			String imagePath = pathes.getImages() + clubBasicInfo.getLogoFileName();

			loadBitmap(imagePath, clubLogoImageView);
			Country mCountry = application.getUserSession().getCountry();
			String logoPath = null;
			// host and logoPath are set only when a country exists. A non-empty logoPath therefore
			// guarantees that both mCountry and host are usable in the block below.
			if (mCountry != null) {
				host = HttpHost.valueOf(mCountry.getApiUrl());
				logoPath = mCountry.getAssociationLogo();
			}
			if (logoPath != null && !logoPath.equals("")) {
				// The no-contract text and the loading icon are hidden only when there is an
				// association logo to show in their place.
				noContractTextView.setVisibility(View.GONE);
				ImageView loadingImageView = (ImageView) findViewById(android.R.id.icon);
				loadingImageView.setVisibility(View.GONE);
				ImageView associationLogoImageView = (ImageView) findViewById(R.id.association_logo);
				String associationPath = pathes.getApplicationImages() + mCountry.getAssociationLogo();
				Picasso.with(SponsorsActivity.this).load(host.toAbsolutePath() + associationPath).into(associationLogoImageView);

			}
		}

	}

	private void loadBitmap(String path, ImageView imageView) {
		((S2SApplication) getApplication()).getImageFether().loadImage(path, imageView);
	}

	@Override
	protected void onPause() {
		super.onPause();
		S2SApplication application = (S2SApplication) getApplication();
		application.getImageFether().setExitTasksEarly(true);
		// Stops pending loads early and flushes the fetcher's cache while the screen is not
		// visible.
		application.getImageFether().flushCache();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The field is final and created at construction, so the receiver registered in onCreate
		// is unregistered here.
		if (networkReceiver != null)
			unregisterReceiver(networkReceiver);
	}

	private void updateConnectedFlags() {
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network, or one that is not connected, counts as offline.
		NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
		if (activeInfo != null && activeInfo.isConnected())
			networkConnected = true;
		else
			networkConnected = false;

	}

	public void getClubInfo() {
		// When offline, no task runs and launchMainScreen is never reached, so the screen stays
		// open behind the error dialog.
		if (networkConnected)
			new ClubBasicInfoTask().execute();
		else
			UIUtils.showConnectionErrorDialog(this);
	}

	protected void launchMainScreen() {

		// The Handler posts to the looper of the calling thread, which is the UI thread when this
		// is called from onPostExecute. After 3000 ms it opens ActivitiesSectionActivity only if
		// the extra was true, and it finishes this screen either way.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (isLaunchMainScreen) {
					Intent intent = new Intent(SponsorsActivity.this, ActivitiesSectionActivity.class);
					startActivity(intent);
				}
				finish();
			}
		}, DELAY_TIMEOUT);

	}
}
