/*
 * Lets the user change one player's lineup position for a match. The User and the match id arrive
 * as intent extras, and the screen shows the player's photo, name, uniform number or guest tag and
 * current position. The change button opens a list dialog of positions. A pick is mapped to a
 * position number, displayed at once and sent to the server by the ChangePosition task.
 * savedPosition holds the last value the server accepted: on success it moves to the new value,
 * and on an IOException or S2SException the display returns to it if no newer pick has been made
 * since.
 */
package com.s2s.fm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.s2s.fm.communication.RestService;
import com.s2s.fm.communication.S2SException;
import com.s2s.fm.entity.User;
import com.s2s.fm.ui.UIUtils;
import com.s2s.fm.utility.BaseActivity;

import java.io.IOException;

public class ChangePositionActivity extends BaseActivity implements
		OnClickListener {
	private static final String TAG = "ChangePositionActivity";

	/**
	 * Extra keys: USER must hold a serializable User and MATCH_ID an int, and onCreate reads both.
	 */
	public static final String USER = "user";
	public static final String MATCH_ID = "match_id";

	private int playerPosition = 0;
	private int savedPosition = 0;

	private ViewHolder viewHolder;

	private User user;
	private int matchId;

	private String[] playerPositionsItems;
	private String[] playerPositionsItems_set;
	private class ViewHolder {
		public ImageView playerPhoto;
		public TextView nameTextView;
		public TextView numberTextView;
		public Button changeButton;
		public TextView selectedPositionTextView;
		public TextView selectedDefinePositionTextView;
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_position);

		// The extras bundle must be present, since both values are read from it directly.
		final Bundle data = getIntent().getExtras();
		user = (User) data.getSerializable(USER);
		matchId = data.getInt(MATCH_ID);
		viewHolder = new ViewHolder();
		
		(viewHolder).playerPhoto = (ImageView) findViewById(R.id.positions_player_img);
		viewHolder.nameTextView = (TextView) findViewById(R.id.positions_name);
		viewHolder.numberTextView = (TextView) findViewById(R.id.positions_number);
		viewHolder.selectedPositionTextView = (TextView) findViewById(R.id.positions_position);
		viewHolder.selectedDefinePositionTextView = (TextView) findViewById(R.id.positions_changed);
		viewHolder.changeButton = (Button) findViewById(R.id.position_change_btn);
		viewHolder.changeButton.setOnClickListener(this);
		
		loadBitmap(user.getPictureFilename(), viewHolder.playerPhoto);
		viewHolder.nameTextView.setText(user.getFirstName() + " " + user.getLastName());
		final String uniformNumber = user.getUniformNumber();
		if (uniformNumber != null && !uniformNumber.equals("")) {
			viewHolder.numberTextView.setText( " (" + uniformNumber + ")");
		}else {
			String st = user.getIs_guest_player() ? " (" + getResources().getString(R.string.guest)
					+ ") " : "";
			viewHolder.numberTextView.setText(st);
		}
		
		final ImageView backButton = (ImageView) findViewById(R.id.back_button);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Must run before setSelectedPosition, which indexes this array, and before any tap on the
		// change button, since it also fills the dialog's list.
		playerPositionsItems = prepareWheelItems();
		playerPosition = user.getMemberNo();
		// The member number from the User is the starting value and the one a failed update falls
		// back to.
		savedPosition = playerPosition;
		setSelectedPosition();
	}

	/**
	 * Also loads playerPositionsItems_set, which the position dialog lists. It must run before the
	 * change button is tapped. The 17-entry wheel array yields 18 items.
	 */
	protected String[] prepareWheelItems() {
		final String[] playerPositionsItems = getResources().getStringArray(
				R.array.player_postitions_wheel);
		playerPositionsItems_set = getResources().getStringArray(
				R.array.player_postitions_new);
		final String[] items = new String[playerPositionsItems.length + 1];
		// Slot 0 holds "-" so that each array index equals the position number: position 3 shows
		// wheel entry 2.
		items[0] = "-";
		for (int i = 0; i < playerPositionsItems.length; i++) {
			items[i + 1] = playerPositionsItems[i];
		}

		return items;
	}

	private void loadBitmap(final String pFilename, final ImageView pImageView) {
		S2SApplication app = (S2SApplication) getApplication();
		String imageServer = app.getUserSession().getPathes().getImages();
		app.getImageFether().loadImage(imageServer + pFilename, pImageView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		S2SApplication app = (S2SApplication) getApplication();
		// Clears the fetcher's exit-early flag while this screen is visible, and onPause sets it
		// again and flushes the fetcher's cache.
		app.getImageFether().setExitTasksEarly(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		S2SApplication app = (S2SApplication) getApplication();
		app.getImageFether().setExitTasksEarly(true);
		app.getImageFether().flushCache();
	}
	
	@Override
	public void onClick(final View v) {
		int id = v.getId();
		if (id == R.id.position_change_btn) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setTitle(
					getString(R.string.define_lineup))
					.setItems(playerPositionsItems_set,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Maps the dialog row to a position number. Rows 0 to 23
									// become 1 to 24, and from row 24 up three numbers are
									// skipped, so row 24 becomes 28 and row 25 becomes 29.
									playerPosition = which > 23 ? which + 4 : which + 1;
									// The displayed position changes at once, before the server
									// answers. A failed update restores the last saved value and
									// tells the user.
									updatePlayerPosition(playerPosition);
									setSelectedPosition();
									dialog.dismiss();
								}
							});
			builder.create().show();
		} 
	}

	private void updatePlayerPosition(int playerPosition) {
		// When offline, no task starts and only the connection error dialog is shown.
		if (isNetworkConnected()) {
			final ChangePosition task = new ChangePosition(playerPosition);
			task.execute();
		} else {
			UIUtils.showConnectionErrorDialog(this);
		}
	}

	private boolean isNetworkConnected() {
		final ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// True only when an active network exists and reports itself connected.
		return netInfo != null && netInfo.isConnected();
	}

	protected void setSelectedPosition() {
		// Position 0 leaves both labels as they are.
		if (playerPosition != 0) {
			(viewHolder).selectedDefinePositionTextView
					.setText(playerPositionsItems[playerPosition]);
			viewHolder.selectedPositionTextView.setText(playerPositionsItems[playerPosition]);
		}
	}
	
	private class ChangePosition extends
			AsyncTask<Void, Void, TaskResultData<String>> {

		private final int position;

		public ChangePosition(int position) {
			super();
			this.position = position;
		}

		@Override
		protected void onPostExecute(TaskResultData<String> taskData) {
			super.onPostExecute(taskData);
			final Exception exception = taskData.getException();
			if (exception == null) {
				// Records the accepted value, then redisplays playerPosition, which may already be
				// a newer pick.
				savedPosition = position;
				setSelectedPosition();
			} else if (exception instanceof IOException) {
				Log.e(TAG, exception.getMessage(), exception);
				// Reverts only if this task's value is still the one shown. If the user picks 5
				// and then 7, and the task for 5 fails while 7 is shown, nothing is reverted.
				if (playerPosition == position) {
					playerPosition = savedPosition;
					setSelectedPosition();
				}
				UIUtils.showConnectionErrorDialog(ChangePositionActivity.this);
			} else if (exception instanceof S2SException) {
				
				Log.e(TAG, exception.getMessage(), exception);
				if (playerPosition == position) {
					playerPosition = savedPosition;
					setSelectedPosition();
				}
				Toast.makeText(ChangePositionActivity.this, exception.getMessage(),
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected TaskResultData<String> doInBackground(Void... params) {
			TaskResultData<String> taskData = new TaskResultData<String>();

			S2SApplication application = (S2SApplication) getApplicationContext();
			RestService mRestService = application.getRestService();

			try {
				// The match id, user id and position are all sent as strings.
				mRestService.updatePlyaerPosition(
						String.valueOf(matchId),
						String.valueOf(user.getId()),
						String.valueOf(position));
				// An empty string marks success, because onPostExecute checks only the exception
				// field.
				taskData.setValue(new String());
			} catch (S2SException e) {
				taskData.setException(e);
			} catch (IOException e) {
				taskData.setException(e);
			}

			return taskData;
		}

	}
}
