/*
 * Shows a team's latest photos in three preview blocks, for matches, training sessions and other
 * photos. Each onResume starts a DataLoadTask that fetches the selected team's photo names. On
 * success it fills or hides each block, and tapping a block opens the grid for that photo type.
 * The application's shared image fetcher is enabled on resume and, on pause, told to stop early
 * and flush its cache, while the add-photo button opens AddPhotoActivity.
 */
package com.s2s.fm.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.s2s.fm.AddPhotoActivity;
import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.TaskResultData;
import com.s2s.fm.communication.RestService;
import com.s2s.fm.communication.S2SException;
import com.s2s.fm.entity.LastPhotosResult;
import com.s2s.fm.ui.TeamPhotosGalleryGrid.PhotosType;
import com.s2s.fm.utility.BaseFragmentActivity;

import java.io.IOException;

public class TeamPhotosGallery extends BaseFragmentActivity implements OnClickListener {
	
	private final static String TAG = "TeamPhotosGallery"; 
	
	private ImageButton ibAddPhoto;
	/**
	 * Each preview view is expected to contain largeImage, caption and a thumbs LinearLayout.
	 */
	private View vMatchPreview;
	private View vTrainingPreview;
	private View vOtherPreview;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.team_photos_gallery);
		
		initViews();
	}

	private void initViews() {
		ibAddPhoto = (ImageButton) findViewById(R.id.add_photo);
		ibAddPhoto.setOnClickListener(this);
		
		vMatchPreview = findViewById(R.id.matchPreview);
		vTrainingPreview = findViewById(R.id.trainingPreview);
		vOtherPreview = findViewById(R.id.otherPreview);
	}

	@Override
	public void onResume() {
		super.onResume();
		( (S2SApplication) getApplication()).getImageFether().setExitTasksEarly(false);
		// A new load on every resume refreshes the blocks, for example after returning from adding
		// a photo.
		new DataLoadTask().execute();
	}


	@Override
	public void onPause() {
		super.onPause();
		
		S2SApplication app = (S2SApplication) getApplication();
		// Stops pending image work early and flushes the fetcher's cache while the screen is not
		// visible.
		app.getImageFether().setExitTasksEarly(true);
		app.getImageFether().flushCache();
	}
	
	private class DataLoadTask extends AsyncTask<Void, Void, TaskResultData<LastPhotosResult>> {

		@Override
		protected TaskResultData<LastPhotosResult> doInBackground(Void... params) {
			TaskResultData<LastPhotosResult> taskResult = new TaskResultData<LastPhotosResult>();
			try {
				RestService restService = ( (S2SApplication) getApplication()).getRestService();
				// Uses the team currently selected in the user session.
				LastPhotosResult result = restService.getTeamLastPhotos(getCurrentTeamId());
				taskResult.setValue(result);
			} catch (S2SException s2sEx) {
				taskResult.setException(s2sEx);
			} catch (IOException ioEx) {
				taskResult.setException(ioEx);
			}
			return taskResult;
		}
		
		@Override
		protected void onPostExecute(TaskResultData<LastPhotosResult> taskResult) {
			super.onPostExecute(taskResult);
			Exception exception = taskResult.getException();
			// Failures are only logged, so the blocks keep whatever they showed before.
			if (exception == null) {
				LastPhotosResult photoResult = taskResult.getValue();
				String[] matchesPhotos = photoResult.getMatchesPhotos();
				String[] sessionsPhotos = photoResult.getSessionsPhotos();
				String[] generalPhotos = photoResult.getGeneralPhotos();
				
				showBlocks(matchesPhotos, vMatchPreview, getString(R.string.photos_from_match), PhotosType.MATCHES);
				showBlocks(sessionsPhotos, vTrainingPreview, getString(R.string.photos_from_trainings), PhotosType.SESSIONS);
				showBlocks(generalPhotos, vOtherPreview, getString(R.string.photos_other), PhotosType.GENERAL);
				
			} else if (exception instanceof IOException) {
				Log.e(TAG, exception.getMessage(), exception);
			} else if (exception instanceof S2SException) {
				Log.e(TAG, exception.getMessage(), exception);
			}
			
		}

		/**
		 * An empty list hides the block. Otherwise photo 0 fills the large image and the next ones
		 * become thumbnails, capped at 8 photos in total; for example, 12 names give 7 thumbnails
		 * (indices 1..7) and 3 names give 2.
		 */
		private void showBlocks(String[] photosList, View v, String caption, final PhotosType photosType) {
			if (photosList.length == 0) {
				v.setVisibility(View.GONE);
			} else {
				// Clearing is needed because every resume reloads the block; without it,
				// thumbnails would pile up.
				clearContainer(v);
				v.setVisibility(View.VISIBLE);
				
				ImageView ivLargeImage = (ImageView) v.findViewById(R.id.largeImage);
				loadImage(photosList[0], ivLargeImage);
				TextView tvCaption = (TextView) v.findViewById(R.id.caption);
				tvCaption.setText(caption);

				if (photosList.length > 1) {
					int maxCount = photosList.length;
					if (photosList.length > 8) {
						maxCount = 8;
					}
					
					for (int i = 1; i < maxCount; i++) {
						inflatePhoto(v, photosList[i]);
					}
				}
				
				// Passes the block's PhotosType to the grid as the photo_type extra.
				v.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(TeamPhotosGallery.this, TeamPhotosGalleryGrid.class);
						intent.putExtra("photo_type", photosType);
						startActivity(intent);
					}
				});
			}
		}
		
		private void clearContainer(View view) {
			LinearLayout vContainer = (LinearLayout) view.findViewById(R.id.thumbs);
			vContainer.removeAllViews();
		}

		private void inflatePhoto(View view, String photoName) {
			LinearLayout vContainer = (LinearLayout) view.findViewById(R.id.thumbs);
			// Inflating with the container as parent gives the item its layout params;
			// attachToRoot is false because addView attaches it below.
			View thumbImg = getLayoutInflater().inflate(R.layout.photo_gallery_item, vContainer, false);
			ImageView ivThumb = (ImageView) thumbImg.findViewById(R.id.thumb);
			loadImage(photoName, ivThumb);
			vContainer.addView(thumbImg);
		}
		
		/**
		 * A null or empty name is skipped and leaves the ImageView as it is. Otherwise the name is
		 * appended to the session's images path and handed to the fetcher.
		 */
		private void loadImage(String myPictureName, ImageView ivImage) {
			S2SApplication app = (S2SApplication) getApplication();
			if (myPictureName == null || myPictureName.equals("")) {
				// no picture name, nothing to load
			} else {
				app.getImageFether().loadImage(app.getUserSession().getPathes().getImages() + myPictureName, ivImage);
			}
		}
	}

	private int getCurrentTeamId() {
		return ((S2SApplication) getApplication()).getUserSession().getSelectedTeam().getTeamId();
	}
	
	/**
	 * Only the add-photo button is routed here, since the preview blocks have their own listeners.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.add_photo) {
			startActivity(new Intent(this, AddPhotoActivity.class));
		}
	}
	
}
