/*
 * Screen for posting a captioned photo to one or more teams. onCreate reads the intent extras to
 * choose the initial target teams, binds the views and asks for media permissions. Image pickers
 * and the team picker report back through onActivityResult: the chosen image path is kept as the
 * image view's tag, and the team picker's list replaces selectedTeams. The post button is enabled
 * only with a non-empty caption, an image tag and at least one team. Posting runs AddPhotoTask,
 * which scales the image, builds the entity and calls the REST service off the main thread, then
 * closes the screen on success.
 */
package com.s2s.fm;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.opensooq.supernova.gligar.GligarPicker;
import com.s2s.fm.communication.S2SException;
import com.s2s.fm.entity.AddPhotoEntity;
import com.s2s.fm.entity.EventTypes;
import com.s2s.fm.entity.Images;
import com.s2s.fm.entity.SelectedTeamsParcelable;
import com.s2s.fm.ui.UIUtils;
import com.s2s.fm.ui.photo.PhotoChooserHelper;
import com.s2s.fm.utility.BaseFragmentActivity;
import com.s2s.fm.utility.util.BitmapCompressorUtil;
import com.s2s.fm.utility.util.Utils;
import com.vanniktech.emoji.EmojiEditText;
import com.vdurmont.emoji.EmojiParser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddPhotoActivity extends BaseFragmentActivity  implements View.OnClickListener {
	public static final String EVENT_TYPE = "event_type";
	public static final String EVENT_ID = "event_id";
	public static final String EVENT_NAME = "event_name";

	/**
	 * Keys of the intent extras read in onCreate; for team notes the names array is read under
	 * EVENT_NAME.
	 */
	public static final String TRAINING_TEAM_IDS = "training_team_ids";
	public static final String TRAINING_TEAM_NAME = "training_team_name";
	public static final String NOTE_TEAM_TYPE = "team_type";
	public static final String NOTE_TEAM_IDS = "team_ids";
	private Context mContext;
	private ViewHolder viewHolder;
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 0;
	private static final int PICK_IMAGE_FROM_GALLERY_REQUEST_CODE = 1;
	protected static final int REQ_CODE_CROP_PHOTO = 7;
	/**
	 * Request code of the gallery picker opened in onRequestPermissionsResult; onActivityResult
	 * matches it without checking the result code.
	 */
	private static int REQ_CODE_GALLERY = 701;
	/**
	 * Target teams: passed to the team picker, rebuilt from its result, and their count gates the
	 * post button.
	 */
	private ArrayList<SelectedTeamsParcelable> selectedTeams;
	/**
	 * When true, AddPhotoTask marks the post for all teams and sends no ids. It is set false only
	 * when there are no extras or when the team picker returns without the all-teams label.
	 */
	private boolean isSelectedAllMyTeams = true;
	private boolean isBodyTextAdded;
	private EventTypes eventType;
	private int eventId;
	private String[] teamIds;
	/**
	 * Static, so it is shared by every instance of this screen and rewritten by each onCreate that
	 * has extras.
	 */
	private static boolean isIds = false;
	private String eventName;
	private String[] teamName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_photo);
		Bundle b = this.getIntent().getExtras();
		mContext = this;
		if (b != null) {
			eventType = (EventTypes) b.getSerializable(EVENT_TYPE);
			eventId = b.getInt(EVENT_ID);
			// Training and team-note screens pass parallel arrays of team ids and names.
			if (eventType ==  EventTypes.TRAINING ) {
				teamIds = b.getStringArray(TRAINING_TEAM_IDS);
				teamName = b.getStringArray(TRAINING_TEAM_NAME);
				isIds = true;
			} else if (eventType == EventTypes.NOTE && b.getString(NOTE_TEAM_TYPE, "").equalsIgnoreCase("TEAM")) {
				teamIds = b.getStringArray(NOTE_TEAM_IDS );
				teamName = b.getStringArray(EVENT_NAME );
				isIds = true;
			} else {
				isIds = false;
				eventName = b.getString(EVENT_NAME);
			}
		}

		// The request is asynchronous and its result is only logged, so view setup continues at
		// once.
		if (!hasMediaPermissions()) {
			requestMediaPermissions();
		}

		viewHolder = new ViewHolder();
		viewHolder.addImage = (ImageView) findViewById(R.id.add_image);
		viewHolder.addImage.setOnClickListener(this);
		viewHolder.clubToggleLayout = (RelativeLayout)findViewById(R.id.add_is_club_layout);
		viewHolder.photoCaptionEditText = (EmojiEditText) findViewById(R.id.add_photo_caption);
		viewHolder.isClubCheckBox = (CheckBox) findViewById(R.id.add_is_club);
		viewHolder.teamsSelectorImageView = (ImageView) findViewById(R.id.add_teams);
		viewHolder.postButton = (Button) findViewById(R.id.add_photo_post_button);
		viewHolder.postButton.setOnClickListener(this);
		viewHolder.selectedTeamTextView = (TextView) findViewById(R.id.add_team_selected);
		viewHolder.selectedTeamTextView.setText(getString(R.string.select_team_all_teams));
		viewHolder.deviderImage = findViewById(android.R.id.icon1);
		viewHolder.photoCaptionEditText.addTextChangedListener(mTitleTextWatcher);
		viewHolder.caption_tv = (TextView) findViewById(R.id.caption_tv);
		// Stays disabled until the caption watcher or onActivityResult finds all posting
		// conditions met.
		viewHolder.postButton.setEnabled(false);
		viewHolder.caption_tv.setText(mContext.getResources().getString(R.string.photo_caption) + "* ");

		findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

		S2SApplication application = (S2SApplication) getApplication();
		boolean isCoach = application.getUserSession().getLoginUser().getExtras().isCoach();
		// The club toggle and its divider are hidden for anyone who is not a coach.
		if (!isCoach) {
			viewHolder.deviderImage.setVisibility(View.GONE);
			viewHolder.clubToggleLayout.setVisibility(View.GONE);
		}
		viewHolder.teamsSelectorImageView.setOnClickListener(this);

		selectedTeams = new ArrayList<SelectedTeamsParcelable>();

		// With no extras the session's selected team is the sole target.
		if (b == null) {
			isSelectedAllMyTeams = false;
			selectedTeams.add(new SelectedTeamsParcelable(application.getUserSession().getSelectedTeam().getTeamName(), application.getUserSession().getSelectedTeam().getTeamId()));
			viewHolder.selectedTeamTextView.setText(application.getUserSession().getSelectedTeam().getTeamName());
		} else {
			if (teamIds != null && isIds) {
				String teamNamesLabel = "";
				// Ids equal to eventId are left out of the targets but still appear in the label.
				// Example: ids "5","7", names "A","B", eventId 5 gives a single target team 7 and
				// the label "A, B".
				for (int k = 0; k < teamIds.length; k++) {
					if (!teamIds[k].equalsIgnoreCase(eventId+"")) {
						selectedTeams.add(new SelectedTeamsParcelable(teamName[k], Integer.parseInt(teamIds[k])));
					}
					teamNamesLabel += k == 0 ? teamName[k] : ", "+ teamName[k];
				}
				viewHolder.selectedTeamTextView.setText(teamNamesLabel);
			} else {
				// Any other event type targets a single entry built from the event name and id.
				selectedTeams.add(new SelectedTeamsParcelable(eventName, eventId));
				viewHolder.selectedTeamTextView.setText(eventName);
			}
		}
	}

	private void requestMediaPermissions() {
		requestPermissionLauncher.launch(permissions);
	}

	private boolean hasMediaPermissions() {
		// Requires images, video and audio, while the requested array holds only images and video,
		// so without audio the request runs again on every onCreate.
		return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Add photo
	 */
	private void addPhoto() {
		if (isNetworkConnected()) {
			(new AddPhotoTask()).execute();
		} else {
			UIUtils.showConnectionErrorDialog(this);
		}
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
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.add_image:
			PhotoChooserHelper.openPhotoChooser(this);
			break;
		case R.id.add_photo_post_button:
			// An empty caption stops the post here with a toast.
			if (viewHolder.photoCaptionEditText.getText().toString().equals("")) {
				Toast.makeText(getApplicationContext(), "Title is requered", Toast.LENGTH_SHORT).show();
				return;
			}
			addPhoto();
			break;
		case R.id.add_teams:
			Intent intent = new Intent(this, AddNewsSelectTeamActivity.class);
			if (selectedTeams != null) {
				intent.putParcelableArrayListExtra("selected_teams", selectedTeams);
			}
			// This request code is handled in onActivityResult, which replaces selectedTeams.
			startActivityForResult(intent, AddNewsSelectTeamActivity.REQUEST_CODE);
			break;
		default:
			break;
		}
	}

	/**
	 * Created as a field initializer so it is registered before the activity starts, as
	 * registerForActivityResult requires. The result is only logged.
	 */
	private final ActivityResultLauncher<String[]> requestPermissionLauncher =
			registerForActivityResult(
					new ActivityResultContracts.RequestMultiplePermissions(),
					result -> {
						for (Map.Entry<String, Boolean> entry : result.entrySet()) {
							String permission = entry.getKey();
							Boolean isGranted = entry.getValue();

							if (isGranted) {
								Log.d("Permissions", permission + " granted");
							} else {
								Log.d("Permissions", permission + " denied");
							}
						}
					}
			);

	private final String[] permissions = {
			android.Manifest.permission.READ_MEDIA_IMAGES,
			android.Manifest.permission.READ_MEDIA_VIDEO
	};

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 100: {
				// Only the first result is checked, and the picker is limited to one image.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// The picker answers through onActivityResult with REQ_CODE_GALLERY.
					new GligarPicker().limit(1).requestCode(REQ_CODE_GALLERY).withActivity(this).show();
				} else {
					Toast.makeText(this, "Approve permissions to ope Gallery", Toast.LENGTH_LONG).show();
				}
				break;
			}
			default:
			{
				super.onRequestPermissionsResult(requestCode,permissions,grantResults);
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Target size handed to the camera and gallery helpers.
		int width = (int) getResources().getDimension(R.dimen.news_add_image_width);
		int height = (int) getResources().getDimension(R.dimen.news_add_image_height);

		// Only the first returned path is used, and the result code is not checked.
		if (requestCode == REQ_CODE_GALLERY && (data != null) && (data.getExtras().getStringArray("images") != null)) {
			String[] imagePath = data.getExtras().getStringArray("images");
			Uri uri = Uri.fromFile(new File(imagePath[0]));
			// Clearing first makes the ImageView reload even when the new URI equals the previous
			// one.
			viewHolder.addImage.setImageURI(null);
			viewHolder.addImage.setImageURI(uri);
			// The tag is the image path that AddPhotoTask uploads, and its presence is one of the
			// post button's conditions.
			viewHolder.addImage.setTag(uri.getPath());
		}

		if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
			PhotoChooserHelper.captureCameraImage(data, viewHolder.addImage, this, width, height);
		}

		if (requestCode == PICK_IMAGE_FROM_GALLERY_REQUEST_CODE && resultCode == RESULT_OK) {
			PhotoChooserHelper.captureGalleryImage(data, viewHolder.addImage, this, width, height);
		}

		if (requestCode == AddNewsSelectTeamActivity.REQUEST_CODE && resultCode == RESULT_OK) {
			selectedTeams.clear();

			// The returned list replaces the old one. The data may also omit it, which leaves an
			// empty list here.
			selectedTeams = data.getParcelableArrayListExtra("selected_teams");
			if (selectedTeams == null) {
				selectedTeams = new ArrayList<SelectedTeamsParcelable>();
			}

			String allTeams = getString(R.string.select_team_all_teams);

			if (selectedTeams != null) {
				String selText = "";
				int selSize = selectedTeams.size();
				// Recomputed from the returned names: the joined label is searched for the
				// localized all-teams text. Example: "All teams" and "U12" join to "All teams,
				// U12", which contains it, so the flag is set.
				isSelectedAllMyTeams = false;

				for (int i = 0; i < selSize; i++) {
					selText += selectedTeams.get(i).getName();
					if (i != selSize - 1)
						selText += ", ";
				}

				if (selText.contains(allTeams))
					isSelectedAllMyTeams = true;

				viewHolder.selectedTeamTextView.setText(selText);
			}
		}
		// Runs after every result. Since & binds tighter than &&, this reads (caption present &
		// image tag set) && at least one team, the same test the caption watcher uses.
		viewHolder.postButton.setEnabled(isBodyTextAdded & viewHolder.addImage.getTag() != null && selectedTeams.size() != 0 ? true : false);
	}

	/**
	 * Returns a decode sample size from the image's smaller side. Example: a 4000x3000 image and a
	 * 1000x800 request is wider than tall, so round(3000/800 = 3.75) gives 4.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			if (width > height)
				inSampleSize = Math.round((float) height / (float) reqHeight);
			else
				inSampleSize = Math.round((float) width / (float) reqWidth);
		}
		return inSampleSize;
	}

	private class ViewHolder {
		public TextView selectedTeamTextView;
		public TextView caption_tv;
		public View deviderImage;
		public CheckBox isClubCheckBox;
		public RelativeLayout clubToggleLayout;
		public EmojiEditText photoCaptionEditText;
		public ImageView teamsSelectorImageView;
		public Button postButton;
		public ImageView addImage;
	}

	/**
	 * Sends request to post the photo
	 */
	private final class AddPhotoTask extends AsyncTask<Object, Object, TaskResultData<Integer>> {
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown on the main thread before the upload and dismissed in onPostExecute.
			progressDialog = ProgressDialog.show(AddPhotoActivity.this, null, getString(R.string.posting));
		}

		@Override
		protected TaskResultData<Integer> doInBackground(Object... arg0) {
			TaskResultData<Integer> resultData = new TaskResultData<Integer>();
			S2SApplication application = (S2SApplication) getApplication();

			// Emoji are sent as HTML decimal entities, e.g. the grinning face becomes "&#128512;".
			String cap = encodeEmoji(viewHolder.photoCaptionEditText.getText().toString());
			AddPhotoEntity newsEntity = new AddPhotoEntity(cap, eventType, eventId);
			String imgPath = (String) viewHolder.addImage.getTag();
			if ((imgPath != null) && !imgPath.equals("")) {
				Images images = application.getUserSession().getLogin().getSettings().getImages();
				// The image is scaled into a cache copy to the limits from the login settings, so
				// the original file is left untouched. Without a copy (no scaling needed) the
				// original is sent, a content URI turned into a file path.
				File scaled = new File(getCacheDir(), "add_photo_upload.jpg");
				// Deleting any earlier copy first means exists() below reflects only this run's
				// scaling output.
				scaled.delete();
				BitmapCompressorUtil.scaleBitmap(imgPath, scaled.getAbsolutePath(), AddPhotoActivity.this, images.getMaxWidth(), images.getMaxHeight(), images.getMaxFileSize());
				if (scaled.exists()) {
					imgPath = scaled.getAbsolutePath();
				} else if (imgPath.startsWith("content")) {
					imgPath = Utils.convertMediaUriToPath(Uri.parse(imgPath), AddPhotoActivity.this);
				}
				newsEntity.setImagePath(imgPath);
			}

			// All-teams posts send only the flag; otherwise every selected team id is sent.
			if (isSelectedAllMyTeams) {
				newsEntity.setAllTeams(true);
			} else {
				List<Integer> teamList = new ArrayList<Integer>();
				for (SelectedTeamsParcelable selectedTeamsParcelable : selectedTeams) {
					teamList.add(selectedTeamsParcelable.getId());
				}
				newsEntity.setTeams(teamList);
			}

			newsEntity.setClubArticle(viewHolder.isClubCheckBox.isChecked());
			try {
				// Exceptions are stored in the result rather than thrown so onPostExecute can
				// report them on the main thread.
				resultData.setValue(application.getRestService().addPhoto(newsEntity));
			} catch (IOException e) {
				resultData.setException(e);
			} catch (S2SException e) {
				resultData.setException(e);
			}
			return resultData;
		}

		@Override
		protected void onPostExecute(TaskResultData<Integer> result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			Exception e = result.getException();
			Log.e("MIS", "-->" + e);
			// On success the screen closes. On an IOException it stays open with the connection
			// dialog. On an S2SException it stays open and shows the error message.
			if (e == null) {
				finish();
			} else if (e instanceof IOException) {
				UIUtils.showConnectionErrorDialog(AddPhotoActivity.this);
			} else if (e instanceof S2SException) {
				UIUtils.showErrorDialog(AddPhotoActivity.this, ((S2SException) e).getErrorType().getCode());
			}
		}
	}

	private boolean isNetworkConnected() {
		NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// True only when an active network exists and reports itself connected.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	@Override
	public void onConfigurationChanged(Configuration arg0) {
		super.onConfigurationChanged(arg0);
	}

	private String encodeEmoji(String st){
		// Turns emoji into HTML decimal entities before the caption is sent.
		return EmojiParser.parseToHtmlDecimal(st);
	}

	TextWatcher mTitleTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Recomputes the caption flag on every edit and reapplies the same enable test as
			// onActivityResult.
			isBodyTextAdded = TextUtils.isEmpty(s) ? false : true;
			viewHolder.postButton.setEnabled(isBodyTextAdded & viewHolder.addImage.getTag() != null && selectedTeams.size() != 0 ? true : false);
		}
	};

}
