/*
 * Lets a user write a news post (title, body, optional image, club flag) and send it to a chosen
 * set of teams. onCreate wires the views and seeds selectedTeams from the session's current team.
 * The two text watchers keep the post button enabled only while the title, the body and a
 * non-empty team list are all present. The team picker and the photo flows report back through
 * onActivityResult, which replaces selectedTeams or stores the chosen image path in the image
 * view's tag. Posting checks connectivity, then AddNewsTask builds the request from those views
 * and fields in the background and finishes the activity on success or shows an error dialog.
 */
package com.s2s.fm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.emoji2.widget.EmojiEditText;

import com.s2s.fm.communication.S2SException;
import com.s2s.fm.entity.AddNewsEntity;
import com.s2s.fm.entity.BaseResponse;
import com.s2s.fm.entity.Images;
import com.s2s.fm.entity.SelectedTeamsParcelable;
import com.s2s.fm.entity.SubTeam;
import com.s2s.fm.entity.UserTeam;
import com.s2s.fm.ui.UIUtils;
import com.s2s.fm.ui.photo.PhotoChooserHelper;
import com.s2s.fm.utility.BaseFragmentActivity;
import com.s2s.fm.utility.util.BitmapCompressorUtil;
import com.s2s.fm.utility.util.DateUtils;
import com.s2s.fm.utility.util.DialogUtil;
import com.s2s.fm.utility.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AddNewsActivity extends BaseFragmentActivity implements View.OnClickListener {
	private ViewHolder viewHolder;
	/**
	 * Teams the post targets, shared by onCreate, the team picker result, the text watchers and
	 * AddNewsTask. A null list makes the task post to all teams, and an empty one keeps the post
	 * button disabled.
	 */
	private ArrayList<SelectedTeamsParcelable> selectedTeams;
	private boolean isSelectedAllMyTeams = true;
	/**
	 * Set by the text watchers; both must be true before the post button can be enabled.
	 */
	private boolean isTitleTextAdded = false;
	private boolean isBodyTextAdded = false;
	/**
	 * Results with this code and the next are handed to PhotoChooserHelper in onActivityResult,
	 * scaled to the news image dimensions.
	 */
	private static final int PICK_IMAGE_FROM_GALLERY_REQUEST_CODE = 1;
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 0;
	/**
	 * Result from a gallery screen that returns file paths in an "images" string array; only the
	 * first path is used.
	 */
	protected static final int REQ_CODE_GALLERY = 701;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_add);
		S2SApplication application = (S2SApplication) getApplication();

		viewHolder = new ViewHolder();
		viewHolder.addImage = (ImageView) findViewById(R.id.news_add_image);
		viewHolder.addImage.setOnClickListener(this);
		viewHolder.deviderImage = (View) findViewById(android.R.id.icon1);

		viewHolder.clubToggleLayout = (RelativeLayout) findViewById(R.id.add_news_is_club_layout);

		viewHolder.bodyTextView = (EmojiEditText) findViewById(R.id.add_news_body);
		viewHolder.titleTextView = (EmojiEditText) findViewById(R.id.add_news_title);
		viewHolder.isClubCheckBox = (CheckBox) findViewById(R.id.add_news_is_club);
		viewHolder.teamsSelectorImageView = (ImageView) findViewById(R.id.add_news_teams);
		viewHolder.postButton = (Button) findViewById(R.id.add_news_post_button);
		viewHolder.postButton.setOnClickListener(this);
		viewHolder.selectedTeamTextView = (TextView) findViewById(R.id.news_add_team_selected);
		// Attached only after postButton is looked up, because both watchers dereference
		// viewHolder.postButton on every change.
		viewHolder.bodyTextView.addTextChangedListener(mBodyTextWatcher);
		viewHolder.titleTextView.addTextChangedListener(mHeadLineTextWatcher);
		// Starts disabled since both text fields are empty; the watchers enable it later.
		viewHolder.postButton.setEnabled(false);
		viewHolder.bodyTextView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// While the body field has focus, the parent is told not to intercept touches so
				// the gesture stays with the field, and ACTION_UP releases that hold. Returning
				// false lets the field still handle the event itself.
				if (v.getId() == R.id.add_news_body && viewHolder.bodyTextView.hasFocus()) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_UP:
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
					}
				}
				return false;
			}
		});
		ImageView backButton = (ImageView) findViewById(R.id.back_button);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back goes through DialogUtil.showActionDialog rather than finishing directly.
				DialogUtil.showActionDialog(AddNewsActivity.this, null);
			}
		});
		// Only coaches see the club-article toggle and its divider.
		if (!application.getUserSession().getLoginUser().getExtras().isCoach()) {
			viewHolder.deviderImage.setVisibility(View.GONE);
			viewHolder.clubToggleLayout.setVisibility(View.GONE);
		}
		viewHolder.teamsSelectorImageView.setOnClickListener(this);

		viewHolder.selectedTeamTextView.setText(application.getUserSession().getSelectedTeam().getTeamName());
		// The list is seeded with the session's current team, then expanded or replaced below.
		selectedTeams = new ArrayList<SelectedTeamsParcelable>();
		selectedTeams.add(new SelectedTeamsParcelable(application.getUserSession().getSelectedTeam().getTeamName(), application
				.getUserSession().getSelectedTeam().getTeamId()));
		// When the current team is the "all teams" entry, that entry stays first and every user
		// team plus each of its sub-teams is appended, e.g. one team with two sub-teams gives four
		// entries.
		if (application.getUserSession().getSelectedTeam().getTeamName()
				.equalsIgnoreCase(getString(R.string.select_team_all_teams))) {

			for (int i = 0; i < application.getUserSession().getUserTeams().size(); i++) {
				UserTeam team = application.getUserSession().getUserTeams().get(i);
				selectedTeams.add(new SelectedTeamsParcelable(team.getName(), team.getId()));
				SubTeam[] subTeam = team.getSubTeams();
				if (subTeam != null && subTeam.length > 0) {
					for (SubTeam subteams : subTeam) {
						selectedTeams.add(new SelectedTeamsParcelable(subteams.getName(), subteams.getId()));
					}
				}
			}
		} else {
			// Otherwise the list is rebuilt with only the user team whose id matches the current
			// team, and its sub-teams are not added. If no team matches, the list ends up empty
			// and the post button stays disabled.
			int temp = selectedTeams.get(0).getId();
			selectedTeams.clear();

			for (int i = 0; i < application.getUserSession().getUserTeams().size(); i++) {
				if (temp == application.getUserSession().getUserTeams().get(i).getId()) {
					UserTeam team = application.getUserSession().getUserTeams().get(i);
					selectedTeams.add(new SelectedTeamsParcelable(team.getName(), team.getId()));
					SubTeam[] subTeam = team.getSubTeams();

				}

			}
		}
		if (selectedTeams != null) {
			isSelectedAllMyTeams = false;
			int teamNumber = selectedTeams.size();
			String teamName = "";
			// Builds the label by joining names with ", " and skipping entries with id 0, e.g.
			// teams A (id 5) and B (id 7) give "A, B".
			for (int i = 0; i < teamNumber; i++) {
				if (selectedTeams.get(i).getId() != 0) {
					teamName += selectedTeams.get(i).getName();
					if (i != teamNumber - 1) {
						teamName += ", ";
					}
				}
				isSelectedAllMyTeams = true;

			}
			// An empty list disables posting; otherwise the button follows the two text flags.
			if (teamNumber == 0) {
				viewHolder.postButton.setEnabled(false);
			} else {
				viewHolder.postButton.setEnabled(isTitleTextAdded && isBodyTextAdded);
			}
			viewHolder.selectedTeamTextView.setText(teamName);
		}
	}

	/**
	 * Posting needs an active connection; without one only the connection error dialog appears and
	 * nothing is sent.
	 */
	public void addNews() {
		if (isNetworkConnected()) {
			AddNewsTask addNewsTask = new AddNewsTask();
			addNewsTask.execute();
		} else {
			UIUtils.showConnectionErrorDialog(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	public void onClick(View clickedView) {
		switch (clickedView.getId()) {
		case R.id.news_add_image:

			PhotoChooserHelper.openPhotoChooser(this);

			break;
		case R.id.add_news_post_button:
			addNews();
			break;

		// Hands the current selection to the picker so it can pre-check those teams; its reply
		// comes back in onActivityResult under REQUEST_CODE.
		case R.id.add_news_teams:
			Intent intent = new Intent(this, AddNewsSelectTeamActivity.class);
			if (selectedTeams != null) {
				intent.putParcelableArrayListExtra(AddNewsSelectTeamActivity.RESULT_DATA_TEAMS, selectedTeams);
			}
			startActivityForResult(intent, AddNewsSelectTeamActivity.REQUEST_CODE);

			break;
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		// For request code 100, a denied or empty result only shows a toast, and nothing is
		// retried here.
		case 100: {
			if (grantResults.length <= 0
					|| grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(AddNewsActivity.this,
						"Approve permissions to open Gallery", Toast.LENGTH_LONG)
						.show();
			}
		}
		break;
		default: {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
		}
	}
	/**
	 * Each watcher updates its own flag and then re-evaluates the post button.
	 * isTitleTextAdded tracks the title field.
	 */
	TextWatcher mBodyTextWatcher = new TextWatcher() {
		// The button needs both flags and a team list that is null or non-empty, e.g. the title
		// "Match" with an empty body leaves it disabled.
		public void afterTextChanged(Editable s) {
			isBodyTextAdded = !TextUtils.isEmpty(s);
			viewHolder.postButton.setEnabled(isTitleTextAdded
					&& isBodyTextAdded && (selectedTeams == null || selectedTeams.size() != 0));
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	};
	TextWatcher mHeadLineTextWatcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
			// Both watchers recompute from both flags, so whichever field changes last decides the
			// button state.
			isTitleTextAdded = !TextUtils.isEmpty(s);
			viewHolder.postButton.setEnabled(isTitleTextAdded
					&& isBodyTextAdded && (selectedTeams == null || selectedTeams.size() != 0));
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Target size for the camera and gallery helpers, read from dimension resources and
		// truncated to whole pixels.
		int requiredWidth = (int) getResources().getDimension(R.dimen.news_add_image_width);
		int requiredHeight = (int) getResources().getDimension(R.dimen.news_add_image_height);
		if (requestCode == AddNewsSelectTeamActivity.REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				// The old list is cleared and then replaced by the picker's list. If the extra is
				// missing the list becomes null, which AddNewsTask treats as all teams, and the
				// label is left as it was.
				if (selectedTeams != null) {
					selectedTeams.clear();
				}
				selectedTeams = data
						.getParcelableArrayListExtra(AddNewsSelectTeamActivity.RESULT_DATA_TEAMS);
				String allTeamName = getString(R.string.select_team_all_teams);
				if (selectedTeams != null) {
					isSelectedAllMyTeams = false;
					String teamName = "";
					int teamNumber = selectedTeams.size();
					for (int i = 0; i < teamNumber; i++) {
						// Entries with id -1 are left out of the label but stay in selectedTeams,
						// so their ids are still sent with the post.
						if (selectedTeams.get(i).getId() != -1) {
							teamName += selectedTeams.get(i).getName();
							if (i != teamNumber - 1) {
								teamName += ", ";
							}
						}
					}
					// isSelectedAllMyTeams becomes true when the joined label contains the
					// localized "all teams" name.
					if (teamName.contains(allTeamName)) {
						isSelectedAllMyTeams = true;
					}
					if (teamNumber == 0) {
						viewHolder.postButton.setEnabled(false);
					} else {
						viewHolder.postButton.setEnabled(isTitleTextAdded
								&& isBodyTextAdded);
					}

					viewHolder.selectedTeamTextView.setText(teamName);
				}
			}
		} else if (resultCode == Activity.RESULT_OK && requestCode == REQ_CODE_GALLERY) {
			final Bundle extras = data.getExtras();
			String[] filePath = extras.getStringArray("images");
			// Only the first returned path is used, turned into a file URI for display.
			Uri selectedImageUri = Uri.fromFile(new File(filePath[0]));
			// Clearing first makes the ImageView reload even when the same URI is chosen again,
			// since setImageURI skips an unchanged URI.
			viewHolder.addImage.setImageURI(null);
			viewHolder.addImage.setImageURI(selectedImageUri);
			// The tag carries the path to AddNewsTask, which treats a non-empty tag as an attached
			// image.
			viewHolder.addImage.setTag(selectedImageUri.getPath());
		}
		// These checks are separate from the chain above, but request codes 0 and 1 never equal
		// 101 or 701, so at most one branch acts on a result.
		if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			PhotoChooserHelper.captureCameraImage(data, viewHolder.addImage, this, requiredWidth, requiredHeight);
		}
		if (requestCode == PICK_IMAGE_FROM_GALLERY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			PhotoChooserHelper.captureGalleryImage(data, viewHolder.addImage, this, requiredWidth, requiredHeight);
		}

	}

	/**
	 * Caches the views looked up once in onCreate so the handlers and the task reuse them.
	 */
	private class ViewHolder {
		public ImageView addImage;
		public CheckBox isClubCheckBox;
		public EmojiEditText bodyTextView, titleTextView;
		public Button postButton;
		public TextView selectedTeamTextView;
		public ImageView teamsSelectorImageView;
		public RelativeLayout clubToggleLayout;
		public View deviderImage;

	}

	/**
	 * Posts the news item: onPreExecute shows a progress dialog, doInBackground builds and sends
	 * the request, and onPostExecute dismisses the dialog and reacts to the outcome.
	 */
	private final class AddNewsTask extends AsyncTask<Object, Object, TaskResultData<BaseResponse>> {
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(getApplicationContext());
			// ProgressDialog.show creates and shows the dialog in one step, and this instance is
			// the one onPostExecute dismisses.
			progressDialog = ProgressDialog.show(AddNewsActivity.this, null,
					getString(R.string.posting));
		}

		@Override
		protected TaskResultData<BaseResponse> doInBackground(
				Object... params) {

			// Failures are carried back in the result rather than thrown, so onPostExecute decides
			// how to report them.
			TaskResultData<BaseResponse> taskResultData = new TaskResultData<BaseResponse>();
			S2SApplication application = (S2SApplication) getApplication();

			String titleText = viewHolder.titleTextView.getText().toString();
			String bodyText = viewHolder.bodyTextView.getText().toString();
			AddNewsEntity addNewsEntity = new AddNewsEntity(titleText, bodyText);
			String imageUri = (String) viewHolder.addImage.getTag();

			// An image is attached only when the tag holds a non-empty path. The image is scaled
			// into a cache copy to the limits from the login settings (maximum width, height and
			// file size) before upload, so the original file is left untouched.
			if (null != imageUri && !imageUri.equals("")) {
				Images images = application.getUserSession().getLogin().getSettings().getImages();

				File scaled = new File(getCacheDir(), "add_news_upload.jpg");
				// Deleting any earlier copy makes scaled.exists() below reflect only this run, so
				// a leftover file from a previous post is not mistaken for the chosen image.
				scaled.delete();
				BitmapCompressorUtil.scaleBitmap(imageUri, scaled.getAbsolutePath(), AddNewsActivity.this, images.getMaxWidth(), images.getMaxHeight(), images.getMaxFileSize());
				if (scaled.exists()) {
					addNewsEntity.setImagePath(scaled.getAbsolutePath());
				} else if (imageUri.startsWith("content")) {
					imageUri = Utils.convertMediaUriToPath(Uri.parse(imageUri), AddNewsActivity.this);
					addNewsEntity.setImagePath(imageUri);
				} else {
					addNewsEntity.setImagePath(imageUri);
				}
			}

			// A null list marks the post for all teams; otherwise every entry's id is sent in list
			// order.
			if (selectedTeams == null) {
				addNewsEntity.setAllTeams(true);
			} else {
				List<Integer> teamsList = new ArrayList<Integer>();
				for (SelectedTeamsParcelable selectedTeam : selectedTeams) {
					teamsList.add(selectedTeam.getId());
				}
				addNewsEntity.setTeams(teamsList);
			}
			addNewsEntity.setClubArticle(viewHolder.isClubCheckBox.isChecked());
			try {
				BaseResponse addNewsResponse = application.getRestService().addNews(addNewsEntity);
				taskResultData.setValue(addNewsResponse);
			} catch (IOException e) {
				taskResultData.setException(e);
			} catch (S2SException e) {
				taskResultData.setException(e);
			}
			return taskResultData;
		}

		@Override
		protected void onPostExecute(
				TaskResultData<BaseResponse> result) {
			super.onPostExecute(result);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// Success finishes the activity, an IOException shows the connection dialog, and an
			// S2SException shows the error dialog for its error type code.
			Exception error = result.getException();
			if (error == null) {
				AddNewsActivity.this.finish();
				return;
			}

			if (error instanceof IOException) {
				UIUtils.showConnectionErrorDialog(AddNewsActivity.this);
				return;
			}

			if (error instanceof S2SException) {
				UIUtils.showErrorDialog(AddNewsActivity.this,
						((S2SException) error).getErrorType().getCode());
			}
		}
	}

	private boolean isNetworkConnected() {
		ConnectivityManager connectvityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectvityManager.getActiveNetworkInfo();
		// True only when an active network exists and reports itself connected.
		if ((activeNetworkInfo != null) && (activeNetworkInfo.isConnected())) {
			return true;
		}
		return false;
	}


	/**
	 * Substring match that returns true at the first allowed extension contained in the MIME type,
	 * e.g. "jpeg" in "image/jpeg"; an empty extension list gives false.
	 */
	protected boolean isAvailableImageType(Images imagesSettings, String mymeType) {
		String[] extensionsString = imagesSettings.getAllowedExtensions();
		boolean isImageAvailable = false;
		String imageTpe = mymeType;
		for (String extension : extensionsString) {
			if (imageTpe.contains(extension)) {
				isImageAvailable = true;
				break;
			}
		}

		return isImageAvailable;
	}

	/**
	 * Builds, but does not create, a file named IMG_<timestamp>.jpg in an "S2S Images" folder
	 * under the public Pictures directory, and returns null when that folder cannot be made.
	 */
	private File getOutputMediaFile() {
		File mediaStorageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"S2S Images");


		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				Log.d("MyCameraApp", "failed to create directory");
				return null;
			}
		}


		String timeStamp = DateUtils.toTimestampFormat(new Date());
		return new File(mediaStorageDir.getPath() + File.separator
				+ "IMG_" + timeStamp + ".jpg");
	}

	/**
	 * Writes the bitmap as PNG, for which the quality value 90 has no effect; any exception is
	 * printed and otherwise ignored.
	 */
	private void saveBitmap(Bitmap b, File mediaFile) {
		try {
			FileOutputStream out = new FileOutputStream(mediaFile);
			b.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
	}

}
