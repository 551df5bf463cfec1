/*
 * Lists the comments of one event and lets the user add one. The event type, event id and skey
 * come from intent extras, which the static getIntent builder packs. NewsInfoTask fetches the
 * comment list from the REST service, with a dim progress dialog on the first load. AddCommentTask
 * posts the typed text and on success starts a silent reload. In both tasks an IOException brings
 * up the connection error dialog, and an S2SException an error dialog built from its error code.
 */
package com.s2s.fm;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.emoji2.widget.EmojiEditText;

import com.s2s.fm.adapter.ActivityCommentsAdapter;
import com.s2s.fm.communication.S2SException;
import com.s2s.fm.entity.ActivityComment;
import com.s2s.fm.entity.BaseResponse;
import com.s2s.fm.ui.ActivitiesSectionActivity;
import com.s2s.fm.ui.UIUtils;
import com.s2s.fm.ui.view.LinearAdapterView;
import com.s2s.fm.utility.BaseActivity;
import com.s2s.fm.utility.util.DialogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommentScreen extends BaseActivity implements OnClickListener {

	private LinearAdapterView<ActivityComment> mActivityInfoAdapterView;
	
	private List<ActivityComment> comments = new ArrayList<ActivityComment>();
	
	private ActivityCommentsAdapter commentsAdapter;

	private String mEventType;

	private String mEventId;

	private String mSkey;

	public static final String EVENT_TYPE = "event_type";

	public static final String EVENT_ID = "event_id";
	
	public static final String SKEY = "skey";
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_comment_screen);
		// The extras must be read before loadComments, whose task sends mEventType and mEventId.
		getIntentData();
		// The load starts before the adapter exists, but onPostExecute runs on the main thread
		// only after onCreate returns, and by then commentsAdapter is set.
		loadComments(true);
		mActivityInfoAdapterView = (LinearAdapterView<ActivityComment>) findViewById(R.id.activity_comments);
		// The adapter is given the same comments list that NewsInfoTask fills, so adding to that
		// list and notifying updates the view.
		commentsAdapter = new ActivityCommentsAdapter(this,comments);
		mActivityInfoAdapterView.setAdapter(commentsAdapter);
		final Button addComment = (Button) findViewById(R.id.news_info_add_comment);
		addComment.setOnClickListener(this);

		// title
		((TextView) findViewById(R.id.bar_title))
				.setText(getString(R.string.comment));

		final ImageView backButton = (ImageView) findViewById(R.id.back_button);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById(R.id.ib_home_icon).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				launchHomeScreen();
			}
		});
	}

	// Get Intent Data
	private void getIntentData() {
		this.mEventType = getIntent().getStringExtra(EVENT_TYPE);
		this.mEventId = getIntent().getStringExtra(EVENT_ID);
		this.mSkey = getIntent().getStringExtra(SKEY);
	}

	/**
	 * Builds the intent that opens this screen, carrying the three extras that getIntentData reads
	 * back.
	 */
	public static Intent getIntent(final Context mContext, String mEventType,
			String mEventId, String mSkey) {
		Intent intent = new Intent(mContext, CommentScreen.class);
		intent.putExtra(EVENT_TYPE, mEventType);
		intent.putExtra(EVENT_ID, mEventId);
		intent.putExtra(SKEY, mSkey);
		return intent;
	}

	private void showAddCommentDialog() {
		final Dialog dialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		dialog.getWindow().getAttributes().windowAnimations = R.style.vertical_slide_animation;
		dialog.setContentView(R.layout.add_comment);
		// Opens the keyboard together with the dialog, and onStop hides it again.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		final EmojiEditText comment = (EmojiEditText) dialog.findViewById(R.id.comment_text);	
		final Button addComment = (Button) dialog
				.findViewById(R.id.add_comment_button);
		ImageView backButton=(ImageView) dialog.findViewById(R.id.back_button);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back arrow does not dismiss this dialog; it calls
				// DialogUtil.showActionDialog with null as its second argument.
				DialogUtil.showActionDialog(CommentScreen.this, null);
			}
		});
		addComment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String commentText = comment.getText().toString();
				// Empty text does nothing and keeps the dialog open, while text made only of
				// spaces is not empty and is sent.
				if (!commentText.equals("")) {
					try {
						commentText = "" + commentText;
					} catch (Exception e) {
						return;
					}
					// A String[] passed as the varargs becomes params itself, so doInBackground
					// reads the text as params[0].
					new AddCommentTask().execute(new String[] { commentText });
					// The dialog closes as soon as the post starts, whatever its outcome.
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}

	private void loadComments(boolean state) {
		// When offline, nothing is fetched and only the connection error dialog is shown.
		if (isNetworkConnected()) {
			final NewsInfoTask task = new NewsInfoTask(state);
			task.execute();
		} else {
			UIUtils.showConnectionErrorDialog(this);
		}
	}

	private boolean isNetworkConnected() {
		final ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnected();
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();

		if (id == R.id.news_info_add_comment) {
			showAddCommentDialog();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		UIUtils.hideKeyboard(this);
	}

	
	private final class NewsInfoTask extends
			AsyncTask<Object, Object, TaskResultData<ActivityComment[]>> {
		
		private UIUtils.DimProgressDialog dialog;
		
		/**
		 * True shows the progress dialog for this load, and false loads silently, as after posting
		 * a comment.
		 */
		private boolean state;
		
		public NewsInfoTask(boolean state) {
			this.state=state;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(state){
			dialog = new UIUtils.DimProgressDialog(CommentScreen.this);
			dialog.show();
			}
		}

		@Override
		protected TaskResultData<ActivityComment[]> doInBackground(
				Object... params) {
			final TaskResultData<ActivityComment[]> result = new TaskResultData<ActivityComment[]>();
			final S2SApplication app = (S2SApplication) getApplication();
			try {
				ActivityComment[] value = app.getRestService()
						.getCommentList(mEventType, mEventId);
				result.setValue(value);
			} catch (final IOException e) {
				result.setException(e);
			} catch (final S2SException e) {
				result.setException(e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(TaskResultData<ActivityComment[]> taskData) {
			super.onPostExecute(taskData);
			// The dialog exists only when state was true, so both checks guard the dismiss.
			if(state)
			if ((dialog != null)) {
				dialog.dismiss();
			}
			
			Exception exception = taskData.getException();
			if (exception == null) {
				ActivityComment[] value = taskData.getValue();
				// A null or empty result leaves the current list as it is. Errors are shown
				// below.
				if (value == null || value.length == 0) {
					return ;
				}

				commentsAdapter.clear();
				comments.addAll(Arrays.asList(value));
				commentsAdapter.notifyDataSetChanged();
				return;
			} else if (exception instanceof IOException) {
				UIUtils.showConnectionErrorDialog(CommentScreen.this);
			} else if (exception instanceof S2SException) {
				UIUtils.showErrorDialog(CommentScreen.this,
						((S2SException) exception).getErrorType().getCode());
			}
		}
	}

	private final class AddCommentTask extends
			AsyncTask<Object, Object, TaskResultData<BaseResponse>> {
		@Override
		protected TaskResultData<BaseResponse> doInBackground(Object... params) {
			final TaskResultData<BaseResponse> result = new TaskResultData<BaseResponse>();
			final S2SApplication app = (S2SApplication) getApplication();
			try {
				// The skey extra is sent only when posting a comment, while the list fetch uses
				// just type and id.
				BaseResponse value = app.getRestService().addCommentActivity(mEventType,
						mEventId, (String) params[0], mSkey);
				result.setValue(value);
			} catch (final IOException e) {
				result.setException(e);
			} catch (final S2SException e) {
				result.setException(e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(TaskResultData<BaseResponse> taskData) {
			super.onPostExecute(taskData);
			Exception exception = taskData.getException();
			if (exception == null) {
				// Reloads without the progress dialog so the new comment shows up in the list.
				loadComments(false);
			} else if (exception instanceof IOException) {
				UIUtils.showConnectionErrorDialog(CommentScreen.this);
			} else if (exception instanceof S2SException) {
				UIUtils.showErrorDialog(CommentScreen.this,
						((S2SException) exception).getErrorType().getCode());
			}
		}
	}
	
	private void launchHomeScreen() {
		Intent intent = new Intent(this, ActivitiesSectionActivity.class);
		// NEW_TASK with CLEAR_TASK empties the task's back stack, so the activities section
		// becomes the only screen, and it then fades in.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
}
