/*
 * Shows a grid of photos for one entry, a match, training session or note, and lets the user add
 * photos. onCreate reads the entry type, the id and the names or id arrays that depend on the
 * type, and wires the back and add buttons. Each onResume starts AddPhototTask when a network is
 * connected, so the grid reloads when the user returns, for example from AddPhotoActivity; the
 * task fetches off the main thread and copies the photos into matchPhotos, the list the adapter
 * shows. The add button forwards the entry's data to AddPhotoActivity in extras shaped by the same
 * type checks.
 */
package com.s2s.fm;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.s2s.fm.communication.S2SException;
import com.s2s.fm.entity.ActivityType;
import com.s2s.fm.entity.EventTypes;
import com.s2s.fm.entity.MatchPhoto;
import com.s2s.fm.entity.MatchPhotosResponse;
import com.s2s.fm.ui.UIUtils;
import com.s2s.fm.utility.BaseFragmentActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhotoGridActivity extends BaseFragmentActivity
{
	public static final String ENTRY_ID = "entry_id";
	public static final String EXTRA_ENTRY_TYPE = "entry_type";
	public static final String TRAINING_IDS = "training_ids";
	public static final String TRAINING_NAME = "training_names";
	public static final String EXTRA_TEAM_NAME = "team_name";
	public static final String EXTRA_TEAM_ID = "team_id";
	public static final String EXTRA_NOTE_TYPE = "note_type";
	public static final String NOTE_IDS = "note_ids";
	
	private ImageView mBackButton;
	private ActivityType activityType;
	private int entryId;
	private String entryName;
	private String[] mTrainingTeamIds;
	private String[] mTrainingTeamNames;
	private String[] mTeamIds;
	private String[] mTeamNames;
	private MathPhotoAdapter mathPhotoAdapter;
	/**
	 * Shared with MathPhotoAdapter by reference; the task refills this list in place and then
	 * notifies the adapter.
	 */
	private List<MatchPhoto> matchPhotos = new ArrayList<MatchPhoto>();
	/**
	 * Empty unless the entry is a team note; starting from "" keeps the equalsIgnoreCase check in
	 * the add button free of nulls.
	 */
	private String mNoteType = "";
	@Override
	protected void onCreate(Bundle savedIds)
	{
		super.onCreate(savedIds);
		setContentView(R.layout.photo_grid);
		activityType = (ActivityType)getIntent().getExtras().getSerializable(EXTRA_ENTRY_TYPE);
		entryId = getIntent().getExtras().getInt(ENTRY_ID);
		// Training sessions carry id and name arrays for their teams; team notes carry team id and
		// name arrays; every other case, including non-team notes, carries one name under
		// EXTRA_TEAM_NAME, defaulting to an empty string.
		if(activityType==ActivityType.TRAINING_SESSION) {
            mTrainingTeamIds= getIntent().getExtras().getStringArray(TRAINING_IDS);
            mTrainingTeamNames= getIntent().getExtras().getStringArray(TRAINING_NAME);
        } else if (activityType == ActivityType.NOTE && getIntent().getExtras().getString(EXTRA_NOTE_TYPE,"").equalsIgnoreCase("TEAM")) {
            mNoteType ="TEAM";
			mTeamIds = getIntent().getExtras().getStringArray(NOTE_IDS);
			mTeamNames = getIntent().getExtras().getStringArray(EXTRA_TEAM_NAME);
		} else {
            entryName = getIntent().getExtras().getString(EXTRA_TEAM_NAME, "");
        }
		mBackButton = (ImageView) findViewById(R.id.back_button);
		mBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PhotoGridActivity.this.finish();
			}
		});
		
		mathPhotoAdapter = new MathPhotoAdapter(this, matchPhotos);
		GridView gridView = (GridView) findViewById(R.id.match_photo_grid);				
        gridView.setAdapter(mathPhotoAdapter);
        
        ImageButton addPhoto = (ImageButton) findViewById(R.id.add_photo);
        addPhoto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PhotoGridActivity.this, AddPhotoActivity.class);
				intent.putExtra("event_id", entryId);

                // event_name is a String array for team notes and a single String otherwise, so
                // the same key carries two value types.
                if(mNoteType.equalsIgnoreCase("TEAM")){
                    intent.putExtra("team_ids", mTeamIds);
                    intent.putExtra("event_name",mTeamNames);
                    intent.putExtra("team_type","TEAM");
                }else {
                    intent.putExtra("team_type","");
                    intent.putExtra("event_name",entryName);
                }

                if (activityType == ActivityType.TRAINING_SESSION)
                {
                    intent.putExtra("training_team_name", mTrainingTeamNames);
                    intent.putExtra("training_team_ids", mTrainingTeamIds);
                }

                // Match maps to EventTypes.MATCH, training session to TRAINING and note to NOTE;
                // any other activity type sends no event_type.
                if (activityType == ActivityType.MATCH || activityType == ActivityType.TRAINING_SESSION)
                    intent.putExtra("event_type",(activityType == ActivityType.MATCH?EventTypes.MATCH:EventTypes.TRAINING));
                else if (activityType == ActivityType.NOTE)
                    intent.putExtra("event_type", EventTypes.NOTE);

				startActivity(intent);
			}
		});
	}
	
	/**
	 * With no connection the error dialog is shown and the current grid is kept.
	 */
	private void getMatchPhotos() { 
		if (isNetworkConnected()) {
			new AddPhototTask().execute();	
		} else {
			UIUtils.showConnectionErrorDialog(this);
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		S2SApplication app = (S2SApplication)getApplication();
		app.getImageFether().setExitTasksEarly(false);
		// Fetching on every resume refreshes the grid after returning from adding a photo, and
		// also covers first launch, since onResume follows onCreate.
		getMatchPhotos();
	}
	@Override
	protected void onPause() {
		super.onPause();
		S2SApplication app = (S2SApplication)getApplication();
		// Pausing tells the image fetcher to stop pending work early and flushes its cache;
		// onResume switches loading back on.
		app.getImageFether().setExitTasksEarly(true);
		app.getImageFether().flushCache();
	}
	
	
	private boolean isNetworkConnected() {
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info != null) {
			return info.isConnected();
		}
		return false;
	}
	
	class AddPhototTask extends AsyncTask<Object, Object, TaskResultData<MatchPhotosResponse>> {
    
        @Override
        protected void onPreExecute() {
        	 super.onPreExecute();
        }
		
		@Override
		protected TaskResultData<MatchPhotosResponse> doInBackground(Object... params) {
			TaskResultData<MatchPhotosResponse> taskResultData = new TaskResultData<MatchPhotosResponse>();
			try {
				// The request depends on the entry type: match ids are sent as a string, session
				// and note ids as an int.
				S2SApplication context = (S2SApplication)getApplicationContext();
				MatchPhotosResponse listWithTotal = null;
				if (activityType == ActivityType.MATCH) {
					listWithTotal = context.getRestService().getMatchPhotos(String.valueOf(entryId));
                }
                else if (activityType == ActivityType.TRAINING_SESSION) {
                    listWithTotal = context.getRestService().getSessionPhotos(entryId);
                }else if (activityType == ActivityType.NOTE) {
					listWithTotal =  context.getRestService().getOtherActivityPhotos(entryId);
                }


				taskResultData.setValue(listWithTotal);
			} catch (IOException e) {
				taskResultData.setException(e);
			} catch (S2SException e) {
				taskResultData.setException(e);
			}
			return taskResultData;
		}
		
		@Override
		protected void onPostExecute(TaskResultData<MatchPhotosResponse> taskResultData) {
			super.onPostExecute(taskResultData);			
			Exception exception = taskResultData.getException();
			if (exception == null) {
				MatchPhotosResponse newNoteList = taskResultData.getValue();
				List<MatchPhoto> photos = newNoteList.getMatchPhotos();
				// The grid is replaced only when the response has at least one photo; a null or
				// empty list leaves the photos already shown, e.g. three shown photos stay if the
				// server returns none.
				if(photos != null && photos.size() > 0) {
					matchPhotos.clear();
					matchPhotos.addAll(photos);
					mathPhotoAdapter.notifyDataSetChanged();
				}
			} else {
				// Connection failures and server errors each get their own dialog, the latter
				// keyed by its error type's code.
				if (exception instanceof IOException) {
					UIUtils.showConnectionErrorDialog(PhotoGridActivity.this);
				} else if (exception instanceof S2SException) {
					S2SException exp = (S2SException) exception;
					UIUtils.showErrorDialog(PhotoGridActivity.this, exp.getErrorType().getCode());
				}
			}
		}
	}
}
