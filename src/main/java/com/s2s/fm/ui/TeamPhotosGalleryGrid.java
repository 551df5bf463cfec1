/*
 * Shows a team's photos of one kind for a chosen year. Each load runs a background task that asks
 * the server for the selected team's photos and replaces the grid's contents with the answer. The
 * first answer that carries years fills the year grid, and a tap on a year sets mYear and loads
 * again. A load runs on every resume, while onPause lets the image fetcher's tasks stop early and
 * flushes its cache.
 */
package com.s2s.fm.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.s2s.fm.MathPhotoAdapter;
import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.TaskResultData;
import com.s2s.fm.communication.S2SException;
import com.s2s.fm.entity.MatchPhoto;
import com.s2s.fm.entity.TeamPhotosByTypeResult;
import com.s2s.fm.utility.BaseFragmentActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * All photos of one group (matches, trainings or other) of the selected team, one year at a time.
 * The group comes in the "photo_type" extra; the server answers the latest year first, with the
 * list of years that have photos, and a tap on a year loads that year.
 */
public class TeamPhotosGalleryGrid extends BaseFragmentActivity implements YearClickListener {

	/**
	 * Renaming a constant changes the request, since doInBackground sends the constant's name in
	 * lowercase.
	 */
	public enum PhotosType {MATCHES, SESSIONS, GENERAL}

	private PhotosType mPhotosType;
	/**
	 * 0 asks the server for its default, the latest year.
	 */
	private int mYear = 0;
	/**
	 * Empty until an answer with years arrives; onYearClick indexes it by grid position.
	 */
	private int[] mYears = new int[0];
	/**
	 * Handed to the photo adapter when it is created, so it is cleared and refilled in place and
	 * the adapter is then notified.
	 */
	private final List<MatchPhoto> mPhotos = new ArrayList<MatchPhoto>();
	private MathPhotoAdapter mPhotoAdapter;
	private YearsAdapter mYearsAdapter;
	private GridView mYearsGrid;
	private TextView mEmptyTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.team_photos_gallery_grid);
		mPhotosType = (PhotosType) getIntent().getSerializableExtra("photo_type");
		// A missing extra falls back to GENERAL, which is titled as other photos.
		if (mPhotosType == null) {
			mPhotosType = PhotosType.GENERAL;
		}

		TextView title = findViewById(R.id.title);
		if (mPhotosType == PhotosType.MATCHES) {
			title.setText(R.string.photos_from_match);
		} else if (mPhotosType == PhotosType.SESSIONS) {
			title.setText(R.string.photos_from_trainings);
		} else {
			title.setText(R.string.photos_other);
		}
		findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mEmptyTv = findViewById(R.id.empty_tv);
		mYearsGrid = findViewById(R.id.years_grid);
		// The years adapter starts with the empty array; setYears gives it the years later.
		mYearsAdapter = new YearsAdapter(this, mYears, this);
		mYearsGrid.setAdapter(mYearsAdapter);
		mPhotoAdapter = new MathPhotoAdapter(this, mPhotos);
		((GridView) findViewById(R.id.match_photo_grid)).setAdapter(mPhotoAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		((S2SApplication) getApplication()).getImageFether().setExitTasksEarly(false);
		// Reloads the current year, so coming back to the screen refreshes the photos.
		loadPhotos();
	}

	@Override
	protected void onPause() {
		super.onPause();
		S2SApplication app = (S2SApplication) getApplication();
		// Lets image work stop early while the screen is hidden, then flushes the fetcher's cache.
		app.getImageFether().setExitTasksEarly(true);
		app.getImageFether().flushCache();
	}

	@Override
	public void onYearClick(int position) {
		// For example, with two years in mYears, a tap at position 1 loads the second one; the
		// year list itself is not requested again.
		mYear = mYears[position];
		loadPhotos();
	}

	private void loadPhotos() {
		if (isNetworkConnected()) {
			// Each call starts a new task and does not cancel one already running, so results are
			// applied in the order the tasks finish.
			new PhotosLoadTask(mYear).execute();
		} else {
			UIUtils.showConnectionErrorDialog(this);
		}
	}

	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	private class PhotosLoadTask extends AsyncTask<Void, Void, TaskResultData<TeamPhotosByTypeResult>> {

		/**
		 * Captured when the task is created, so a later change to mYear does not affect this
		 * request.
		 */
		private final int year;

		PhotosLoadTask(int year) {
			this.year = year;
		}

		@Override
		protected TaskResultData<TeamPhotosByTypeResult> doInBackground(Void... params) {
			TaskResultData<TeamPhotosByTypeResult> result = new TaskResultData<TeamPhotosByTypeResult>();
			S2SApplication app = (S2SApplication) getApplication();
			// Requires a selected team in the session.
			int teamId = app.getUserSession().getSelectedTeam().getTeamId();
			// The group is sent by the keys of the last-photos answer: matches, sessions, general.
			String type = mPhotosType.name().toLowerCase(Locale.ENGLISH);
			try {
				// Year 0 uses the overload without a year, so the server picks its default.
				result.setValue(year == 0 ? app.getRestService().getTeamPhotosByType(teamId, type)
						: app.getRestService().getTeamPhotosByType(teamId, type, year));
			} catch (IOException e) {
				result.setException(e);
			} catch (S2SException e) {
				result.setException(e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(TaskResultData<TeamPhotosByTypeResult> result) {
			super.onPostExecute(result);
			Exception exception = result.getException();
			// On either error the grid and year list keep their contents and only a dialog is
			// shown.
			if (exception instanceof IOException) {
				UIUtils.showConnectionErrorDialog(TeamPhotosGalleryGrid.this);
				return;
			} else if (exception instanceof S2SException) {
				UIUtils.showErrorDialog(TeamPhotosGalleryGrid.this, ((S2SException) exception).getErrorType().getCode());
				return;
			}
			TeamPhotosByTypeResult photos = result.getValue();
			// Cleared first so the grid holds only the requested year; a null answer or a null
			// photo array leaves it empty and shows the empty text.
			mPhotos.clear();
			if (photos != null && photos.getPhotos() != null) {
				mPhotos.addAll(Arrays.asList(photos.getPhotos()));
			}
			mPhotoAdapter.notifyDataSetChanged();
			mEmptyTv.setVisibility(mPhotos.isEmpty() ? View.VISIBLE : View.GONE);
			// The years are taken from the first answer; later answers only change the photos.
			if (mYears.length == 0 && photos != null && photos.getYears() != null) {
				mYears = photos.getYears();
				mYearsAdapter.setYears(mYears);
				// The year grid is shown only when there are at least two years to choose between.
				mYearsGrid.setVisibility(mYears.length > 1 ? View.VISIBLE : View.GONE);
			}
		}
	}
}
