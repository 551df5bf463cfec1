/*
 * Shows a training session's plan as three sections (warm-up, main part and final part), each a
 * list of practices taken from the session passed in the launching intent. onCreate reads the
 * extras and calls initViews, which hides any section whose practice map is null or whose count is
 * zero. onResume then runs fillLists, which rebuilds the three lists and their adapters. Between
 * onStart and onStop a receiver listens for finished system downloads, refreshes the three
 * adapters and records each downloaded file's name with an expiry based on the session date.
 */
package com.s2s.fm.ui;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.entity.Practice;
import com.s2s.fm.entity.TrainingSessionInfo;
import com.s2s.fm.fileexpiration.FileExpirationManager;
import com.s2s.fm.ui.view.LinearAdapterView;
import com.s2s.fm.utility.BaseFragmentActivity;
import com.s2s.fm.utility.util.Utils;

import java.util.ArrayList;

public class ContentPlanActivity extends BaseFragmentActivity {

    private static final String TAG = "ContentPlanActivity";
    /**
     * These are intent extra keys, and onCreate needs a TrainingSessionInfo under
     * EXTRA_TRAINING_SESSION because it reads it straight away.
     */
    public static final String EXTRA_TRAINING_SESSION = "extra_training_session";
    public final static String IS_PLAYED = "is_played";

    private TrainingSessionInfo trainingSession;
    private boolean isPlayed;

    /**
     * These lists back the three section adapters. fillLists refills them in place on each resume
     * and clears each one first, so repeated resumes do not duplicate practices.
     */
    private ArrayList<Practice> warmUpList = new ArrayList<Practice>();
    private ArrayList<Practice> mainPartList = new ArrayList<Practice>();
    private ArrayList<Practice> finalPartList = new ArrayList<Practice>();

    private ContentPlanAdapter warmUpAdapter;
    private ContentPlanAdapter mainPartAdapter;
    private ContentPlanAdapter finalPartAdapter;

    private LinearAdapterView<Practice> warmUpListView;
    private LinearAdapterView<Practice> mainPartListView;
    private LinearAdapterView<Practice> finalPartListView;
    
    private LinearLayout llWarmUpBlock;
    private LinearLayout llMainPartBlock;
    private LinearLayout llFinalPartBlock;
    
    /**
     * These outer containers pair with the ll*Block views, and initViews hides both views of a
     * pair when its section is empty.
     */
    private LinearLayout warm_up_ll;
    private LinearLayout main_list_ll;
    private LinearLayout final_part_ll;
    
    private ImageButton homeIB;

    private Context mContext;
    private int mSelectedTeamId;
    private String mSelectedTeamName;
    private String mSubject = "";
    
    private TextView mWarmUpTv;
    private TextView mTitltleTv;
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_plan);

        mContext = this;
        
        Bundle extras = getIntent().getExtras();
        isPlayed = getIntent().getExtras().getBoolean(IS_PLAYED);
        trainingSession = (TrainingSessionInfo)extras.getSerializable(EXTRA_TRAINING_SESSION);
        // Team id and name are read from plain-string keys. A missing team_id reads as 0, and a
        // missing name appears as the text null in the subject built below.
        mSelectedTeamId = extras.getInt("team_id");
        mSelectedTeamName = extras.getString("team_name");
        mSubject = mContext.getResources().getString(R.string.training_session);
        // Example: the subject is the training_session string, a space, the team name, then the
        // session date from getWhenF() in parentheses.
        mSubject += " " + mSelectedTeamName + " (" + trainingSession.getEvent().getWhenF() + ")" ;
        // initViews must run after trainingSession is set, since it decides section visibility
        // from it.
        initViews();
    }

    @Override
    protected void onStart()
    {
    	super.onStart();
    	 
    	 // From API level 34 a receiver registered on a context must state whether it is exported.
    	 // RECEIVER_EXPORTED lets the system DownloadManager broadcast reach it.
    	 if (Build.VERSION.SDK_INT >= 34) {
        	this.registerReceiver(onComplete,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), RECEIVER_EXPORTED);
    	 }else{
    		 this.registerReceiver(onComplete,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    	 }

    }
    
    
    /**
     * The receiver is registered in onStart and removed in onStop, so it fires only while the
     * activity is started. It reacts to every download-complete broadcast, not only to downloads
     * started from this screen.
     */
    BroadcastReceiver onComplete=new BroadcastReceiver() {
        public void onReceive(Context ctxt, Intent intent) {
        	warmUpAdapter.notifyDataSetChanged();
        	mainPartAdapter.notifyDataSetChanged();
        	finalPartAdapter.notifyDataSetChanged();
        	
        	String action = intent.getAction();
        	if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
        	    // The id from the broadcast is used to query the DownloadManager for that single
        	    // download's row.
        	    long downloadId = intent.getExtras()
        	            .getLong(DownloadManager.EXTRA_DOWNLOAD_ID);
        	  
        	    DownloadManager.Query query = new DownloadManager.Query();
        	    query.setFilterById(downloadId);
        	    DownloadManager dm = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
        	    Cursor c = dm.query(query);
        	    // moveToFirst returns false when no row matches the id, and then nothing is
        	    // recorded. The cursor is closed in both cases.
        	    if (c.moveToFirst()) {
        	        int columnIndex = c
        	                .getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
        	        String filePath = c.getString(columnIndex);
        	        // Only the last path segment is kept as the file's key. For example, a local
        	        // file ending in /docs/drill.pdf is recorded as drill.pdf.
        	        Uri uri = Uri.parse(filePath);
        	        String fileName = uri.getLastPathSegment();
        		   // A new FileExpirationManager is created for each broadcast.
        		   FileExpirationManager mFileExpirationManager = new FileExpirationManager(ContentPlanActivity.this);
        	  	   mFileExpirationManager.addFileToList(fileName);
        	  	   mFileExpirationManager.removeFile(fileName);
        		   mFileExpirationManager.addFileToList(fileName);
        		   // downloaded files expire two days after the session date
        		   mFileExpirationManager.setExpiration(fileName, trainingSession.getEvent().getWhen().getTime() + FileExpirationManager.TWO_DAYS_MILLIS );
        	     
        	    }
        	    c.close();
        	}
        }
    };
    
    
    @Override
    public void onResume(){
        super.onResume();
        // This reverses the flag that onPause sets to true. fillLists then runs on every resume.
        S2SApplication application = (S2SApplication) getApplication();
        application.getImageFether().setExitTasksEarly(false);
        fillLists();
    }
    
    @Override
    public void onPause(){
        super.onPause();
        Utils.sponsorOnPauseUtil(this);
        S2SApplication application = (S2SApplication) getApplication();
        // This pairs with onResume: whenever the screen is paused, the flag is set to true and the
        // fetcher cache is flushed.
        application.getImageFether().setExitTasksEarly(true);
        application.getImageFether().flushCache();
    }
    
    @Override 
    protected void onStop(){
       super.onStop();
       // This pairs with the registration in onStart. Downloads that finish while the activity is
       // stopped are not recorded by this screen.
       this.unregisterReceiver(onComplete);
    }
    
    @Override
    public void onDestroy(){
        super.onDestroy();
    }
    
    /**
     * Binds the views and wires the back button to finish and the home button to launchHomeScreen.
     * A section is shown only when its EPractices map is non-null and its AntPractices count is
     * above zero; otherwise its outer container and its block are both GONE. For example, a
     * session with a main-part map but getMainPartCount() of 0 hides the main section.
     */
    private void initViews(){
    	llWarmUpBlock = (LinearLayout) findViewById(R.id.warmUpBlock);
    	llMainPartBlock = (LinearLayout) findViewById(R.id.mainPartBlock);
    	llFinalPartBlock = (LinearLayout) findViewById(R.id.finalPartBlock);
    	
    	warm_up_ll = (LinearLayout) findViewById(R.id.warm_up_ll);
        main_list_ll = (LinearLayout) findViewById(R.id.main_list_ll);
        final_part_ll = (LinearLayout) findViewById(R.id.final_part_ll);
        
        mWarmUpTv = (TextView) findViewById(R.id.warm_up_tv);
        mTitltleTv = (TextView) findViewById(R.id.title_tv);
        
        ImageView btnBack = (ImageView)findViewById(R.id.back_button);
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
   
        S2SApplication application = (S2SApplication) getApplication();
        homeIB = (ImageButton) findViewById(R.id.ib_home_icon);       
        homeIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchHomeScreen();
            }
        });
        
        if(trainingSession.getEPractices().getWarmUp()!=null && trainingSession.getAntPractices().getWarmUpCount()>0)
        {
        	llWarmUpBlock.setVisibility(View.VISIBLE);
        }else{
        	warm_up_ll.setVisibility(View.GONE);
        	llWarmUpBlock.setVisibility(View.GONE);
 
        }
        	
        if(trainingSession.getEPractices().getMainPart()!=null && trainingSession.getAntPractices().getMainPartCount()>0)
        {
        	llMainPartBlock.setVisibility(View.VISIBLE);
         
        }else{
        	main_list_ll.setVisibility(View.GONE);
        	llMainPartBlock.setVisibility(View.GONE);
        } 
        
        if(trainingSession.getEPractices().getFinalPart()!=null && trainingSession.getAntPractices().getFinalPartCount()>0)
        {
        	llFinalPartBlock.setVisibility(View.VISIBLE);
         
        }else{
        	final_part_ll.setVisibility(View.GONE);
        	llFinalPartBlock.setVisibility(View.GONE);
        } 
        
        // The title is shown only for a non-empty name. A null name becomes empty text and stays
        // hidden.
        mTitltleTv.setVisibility((trainingSession.getName() != null && trainingSession.getName().length() > 0) ?  View.VISIBLE : View.GONE);
        mTitltleTv.setText((trainingSession.getName() != null) ?  trainingSession.getName() : "");
    }
    
    /**
     * Copies each section's map values into its list when getEPractices() and that section's map
     * are non-null; a null map leaves that list untouched. It then builds a new adapter for each
     * list with the session date from getWhen().
     */
    private void fillLists(){
        if (trainingSession.getEPractices() != null && trainingSession.getEPractices().getWarmUp() != null) {
            warmUpList.clear();
            warmUpList.addAll(trainingSession.getEPractices().getWarmUp().values());
            // The warm-up heading is replaced by the content_plan string when all of these hold:
            // the warm-up entry under key 1 is named Own description (in any case), its
            // isOwnDescription is 1, and the session has no main part and no final part.
            if (trainingSession.getEPractices() != null && trainingSession.getEPractices().getWarmUp() != null && 
            		trainingSession.getEPractices().getWarmUp().get(1).getName()!=null && 
            		trainingSession.getEPractices().getWarmUp().get(1).getName().equalsIgnoreCase("Own description") && 
            		trainingSession.getEPractices().getWarmUp().get(1).getIsOwnDescription()==1 &&
            		trainingSession.getEPractices().getMainPart() == null &&
            		trainingSession.getEPractices().getFinalPart() == null ) {
            	mWarmUpTv.setText(mContext.getResources().getString(R.string.content_plan));
            }
        }
        
        if (trainingSession.getEPractices() != null && trainingSession.getEPractices().getMainPart() != null) {
            mainPartList.clear();
            mainPartList.addAll(trainingSession.getEPractices().getMainPart().values());
        }
        
        if (trainingSession.getEPractices() != null && trainingSession.getEPractices().getFinalPart() != null) {
            finalPartList.clear();
            finalPartList.addAll(trainingSession.getEPractices().getFinalPart().values());
        }
        
        // The list views are looked up again on every call, and a new adapter is attached to each
        // one every time.
        warmUpListView = (LinearAdapterView<Practice>) findViewById(R.id.warmUpListView);
        mainPartListView = (LinearAdapterView<Practice>) findViewById(R.id.mainPartListView);
        finalPartListView = (LinearAdapterView<Practice>) findViewById(R.id.finalPartListView);
        
		 // Each section has its own try block. An exception while building one adapter only prints
		 // a stack trace, and the other sections are still built.
		 try{
		          warmUpAdapter = new ContentPlanAdapter(this, R.layout.content_plan_item, warmUpList,trainingSession.getEvent().getWhen());
		          warmUpListView.setAdapter(warmUpAdapter);
		          warmUpAdapter.notifyDataSetChanged();
		 }catch (Exception e){
	          e.printStackTrace();
        }
		 
		 try{
	          mainPartAdapter = new ContentPlanAdapter(this, R.layout.content_plan_item, mainPartList,trainingSession.getEvent().getWhen());
	          mainPartListView.setAdapter(mainPartAdapter);
	          mainPartAdapter.notifyDataSetChanged();
		 }catch (Exception e){
	          e.printStackTrace();
       }
		 
		 try{
	          finalPartAdapter = new ContentPlanAdapter(this, R.layout.content_plan_item, finalPartList,trainingSession.getEvent().getWhen());
	          finalPartListView.setAdapter(finalPartAdapter);
	          finalPartAdapter.notifyDataSetChanged();
		 }catch (Exception e){
	          e.printStackTrace();
       }

    }
    
    
    /**
     * FLAG_ACTIVITY_CLEAR_TASK together with NEW_TASK empties the current task, so
     * ActivitiesSectionActivity becomes its root and Back does not return here. The fade
     * animations replace the default transition.
     */
    private void launchHomeScreen() {
        Intent intent = new Intent(ContentPlanActivity.this, ActivitiesSectionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out); 
    }
   
    
    
}
