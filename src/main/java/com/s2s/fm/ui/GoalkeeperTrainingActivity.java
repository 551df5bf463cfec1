/*
 * Lists the players of a training session who are marked present and lets the user change which of
 * them trained as goalkeeper. The goalkeeper adapter reports a changed User through
 * onGoalkeeperStatusChange. That method swaps the user into mMembers and collects the ids of all
 * members now marked as keeper into mTempList. With a network available, ParticipationTask sends
 * that id list with the event id; when it finishes, UpdateDataTask reloads the session from the
 * server and refills the list.
 */
package com.s2s.fm.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.TaskResultData;
import com.s2s.fm.communication.RestService;
import com.s2s.fm.communication.S2SException;
import com.s2s.fm.entity.BaseResponse;
import com.s2s.fm.entity.Participation;
import com.s2s.fm.entity.TrainingSessionInfo;
import com.s2s.fm.entity.User;
import com.s2s.fm.ui.members.GoalkeeperArrayAdapter;
import com.s2s.fm.ui.view.LinearAdapterView;
import com.s2s.fm.utility.BaseFragmentActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GoalkeeperTrainingActivity extends BaseFragmentActivity implements GoalkeeperStatusChangeListener, View.OnClickListener
{
    public static final String EXTRA_TRAINING_SESSION = "training_session";
    private static final String TAG = GoalkeeperTrainingActivity.class.getSimpleName();
    private TrainingSessionInfo trainingSessionInfo;
    private List<User> mMembers = new ArrayList<User>();
    private GoalkeeperArrayAdapter goalkeeperAdapter;
    private LinearAdapterView<User> goalkeeperList;
    private TextView tvMessagePopup;
    private String[] mUsersId;
    /**
     * mTempList is rebuilt on each status change and is read later by ParticipationTask on its
     * background thread.
     */
    ArrayList<String> mTempList;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goalkeeper_training);

        // initViews must run before fillList, because fillList notifies the adapter that initList
        // creates.
        initViews();
        trainingSessionInfo = (TrainingSessionInfo) getIntent().getExtras().getSerializable(EXTRA_TRAINING_SESSION);
        fillList(trainingSessionInfo.getEvent().getParticipants().getPlayerUsers());
     
    }
    
    @Override
    public void onResume(){
        super.onResume();
        S2SApplication application = (S2SApplication) getApplication();
        application.getImageFether().setExitTasksEarly(false);
    }
    
    @Override
    public void onPause(){
        super.onPause();
        S2SApplication application = (S2SApplication) getApplication();
        application.getImageFether().setExitTasksEarly(true);
        application.getImageFether().flushCache();
    }
    
    private void initViews()
    {
        initList();
        tvMessagePopup = (TextView) findViewById(R.id.messagePopup);
        tvMessagePopup.setOnClickListener(this);
    	ImageView btnBack = (ImageView)findViewById(R.id.back_button);
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initList() {
        // The adapter wraps mMembers itself, so fillList's in-place changes appear after
        // notifyDataSetChanged. This activity is passed in as the status-change listener.
        goalkeeperAdapter = new GoalkeeperArrayAdapter(this, R.layout.goalkeeper_training_item, mMembers, this);
        goalkeeperList = (LinearAdapterView<User>) findViewById(R.id.membersList);
        goalkeeperList.setAdapter(goalkeeperAdapter);
    }

    private void fillList(User[] users)
    {
        // The list is cleared first so that refills do not duplicate members. Only players whose
        // present type is Y are then added.
        mMembers.clear();
        for (User user : users)
        {
            if (user.getParticipation().getPresentType() == Participation.PresentType.Y)
            {
                mMembers.add(user);
            }
        }
        goalkeeperAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGoalkeeperStatusChange(User data)
    {              
        mTempList = new ArrayList<String>();
    	
    	for (int i = 0; i < mMembers.size(); i++)
        {
            // The matching member is replaced at the same index, which keeps order and size,
            // before its keeper flag is read, so the changed user's new status is counted.
            // Example: with members 5, 7 and 9, where 5 is already keeper and 7 arrives marked
            // keeper, mTempList becomes "5" and "7".
            if (data.getId() == mMembers.get(i).getId())
            {
                mMembers.remove(i);
                mMembers.add(i, data);
            }
            if (mMembers.get(i).getParticipation().getKeeper() == Participation.PresentType.Y) {
            	mTempList.add("" + mMembers.get(i).getId());
            }
        }
    	 
       if (isNetworkConnected()) {
           // keeper is set to the opposite of the changed user's keeper value. The task stores it
           // along with the present type, reason and user id, but its request sends only mTempList
           // and the event id.
           Participation.PresentType keeper = data.getParticipation().getKeeper() == Participation.PresentType.Y ? Participation.PresentType.N
                   : Participation.PresentType.Y;
    	   ParticipationTask task = new ParticipationTask(data.getParticipation().getPresentType(), data.getParticipation()
                   .getReasonId(), data.getId(), keeper);
    	   task.execute();
       } else {
           // Without a connection only an error dialog is shown, and mMembers keeps the change.
           UIUtils.showConnectionErrorDialog(this);
       }

    }
    
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // The device counts as connected only when an active network exists and reports
        // isConnected.
        return info != null && info.isConnected();
    }
    
    private class UpdateDataTask extends AsyncTask<Void, Void, TaskResultData<TrainingSessionInfo>>
    {
        @Override
        protected TaskResultData<TrainingSessionInfo> doInBackground(Void... args)
        {
            TaskResultData<TrainingSessionInfo> result = new TaskResultData<TrainingSessionInfo>();
            RestService restService = ((S2SApplication) getApplicationContext()).getRestService();
            try
            {
                // Both checked exception types are stored in the result rather than thrown, so
                // onPostExecute decides what to do on the UI thread.
                result.setValue(restService.getSessionInfo(trainingSessionInfo.getId()).getSession());
            }

            catch (S2SException e)
            {
                result.setException(e);
            }

            catch (IOException ex)
            {
                result.setException(ex);
            }

            return result;
        }

        @Override
        protected void onPostExecute(TaskResultData<TrainingSessionInfo> result)
        {
            super.onPostExecute(result);

            Exception exception = result.getException();
            // Only a successful reload replaces trainingSessionInfo and refills the list. On
            // either exception the list stays as it was.
            if (exception == null)
            {
                trainingSessionInfo = result.getValue();
                fillList(trainingSessionInfo.getEvent().getParticipants().getPlayerUsers());
            } else
            {
                if (exception instanceof IOException)
                {
                } else if (exception instanceof S2SException)
                {
                }
            }
        }  
    }

    private class ParticipationTask extends AsyncTask<Void, Void, BaseResponse>
    {
        private Participation.PresentType presentType;
        private int         reasonId;
        private int         userId;
        private Participation.PresentType keeper;
        public ParticipationTask(Participation.PresentType presentType, int reasonId, int userId, Participation.PresentType keeper)
        {
            this.presentType = presentType;
            this.reasonId = reasonId;
            this.userId = userId;
            this.keeper = keeper;
        }

        @Override
        protected BaseResponse doInBackground(Void... args)
        {
            RestService restService = ((S2SApplication) getApplicationContext()).getRestService();

            try
            {
                // The event id is sent as a decimal string. On an exception the stack trace is
                // printed and null is returned.
                return restService.updateGoalKeeper(mTempList, trainingSessionInfo.getEvent().getId() + "");
            } catch (IOException e)
            {
                e.printStackTrace();
            } catch (S2SException e)
            {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(BaseResponse result)
        {
            super.onPostExecute(result);

            // The session is reloaded after every update attempt, including one that returned
            // null, so the list is refilled from the server's copy.
            new UpdateDataTask().execute();
        }
    }

    @Override
    public void onClick(View v)
    {
        // Only the message popup is handled here; clicks on other views do nothing.
        switch (v.getId()) {
        case R.id.messagePopup:
            UIUtils.showInfoDialog(this,
                                getString(R.string.trained_goalkeeper),
                                getString(R.string.trained_goalkeeper_desc));
            break;
        }
        
    }
    
    

    
    
    

}
