/*
 * Loads one training session from the server by the int id passed in the launching intent and
 * shows its date and location. onCreate wires the views, then starts DataLoadTask if a network is
 * up, or shows a connection error dialog if not. The task fetches the session off the main thread
 * and hands it to fill, which stores it in currentTraining and builds the message subject. onClick
 * needs that stored session to open the content plan or the compose list, so until the load
 * succeeds every button press is ignored.
 */
package com.s2s.fm.ui;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.TaskResultData;
import com.s2s.fm.communication.RestService;
import com.s2s.fm.communication.S2SException;
import com.s2s.fm.entity.AccessibleRequestResult;
import com.s2s.fm.entity.SessionInfoRequestResult;
import com.s2s.fm.entity.TrainingSessionInfo;
import com.s2s.fm.entity.messages.GameType;
import com.s2s.fm.entity.messages.GroupType;
import com.s2s.fm.entity.messages.SendHtmlMessage;
import com.s2s.fm.utility.BaseFragmentActivity;
import com.s2s.fm.utility.util.DateUtils;

import java.io.IOException;

public class OwnTrainingDetailsActivity extends BaseFragmentActivity implements
                                                                     View.OnClickListener {
    /**
     * Key of the int extra naming the session to load; Bundle.getInt yields 0 when the key is
     * absent.
     */
    public final static String EXTRA_ENTRY_ID = "entry_id";

    private final static String TAG = OwnTrainingDetailsActivity.class
            .getSimpleName();
    private TextView tvMatchDate;

    private TextView tvMatchLocation;

    private Button btAdditionalDetails;

    private Button btContentPlan;

    private ImageButton ibCompose;

    /**
     * Null until the load succeeds; every onClick branch checks it, so presses made before then do
     * nothing.
     */
    private TrainingSessionInfo currentTraining;

    /**
     * Message subject passed to the compose list; stays empty until fill runs.
     */
    private String mSubject = "";

    /**
     * Session id read from the extras; reused as the entity id when composing a message.
     */
    private int entityId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.own_training_details);

        initViews();

        // The launching intent must carry extras, because getInt is called on the result with no
        // null check.
        Bundle extras = getIntent().getExtras();

        entityId = extras.getInt(EXTRA_ENTRY_ID);
        // With no connection no load is started, so the views stay empty and only the error dialog
        // appears.
        if (isNetworkConnected()) {
            DataLoadTask task = new DataLoadTask(entityId);
            task.execute();
        }
        else {
            UIUtils.showConnectionErrorDialog(OwnTrainingDetailsActivity.this);
        }
    }

    /**
     * Returns true only when an active network exists and reports itself connected; a null
     * NetworkInfo (no active network) gives false.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    };

    @Override
    protected void onPause() {
        super.onPause();
    };

    private void initViews() {
        ((ImageView) findViewById(R.id.ivMatchHeaderIcon))
                .setImageDrawable(getResources().getDrawable(
                        R.drawable.ic_training_yellow_default));
        
        tvMatchDate = (TextView) findViewById(R.id.matchDate);
        tvMatchLocation = (TextView) findViewById(R.id.matchLocation);
        btAdditionalDetails = (Button) findViewById(R.id.additionalDetails);
        // The additional-details button is hidden and gets no listener here; only the content plan
        // button and the compose button are routed to onClick.
        btAdditionalDetails.setVisibility(View.GONE);
        btContentPlan = (Button) findViewById(R.id.contentPlanButton);
        btContentPlan.setOnClickListener(this);
        ibCompose = (ImageButton) findViewById(R.id.compose);
        ibCompose.setOnClickListener(this);
    }

    /**
     * Called on the UI thread from onPostExecute. Storing the session first is what enables the
     * buttons in onClick.
     */
    private void fill(TrainingSessionInfo session) {
        currentTraining = session;
        tvMatchDate.setText(DateUtils.toShortDateTimeFormat(session.getEvent()
                .getWhen()));

        // Subject is the training_session string followed by the event's getWhenF text in
        // parentheses, e.g. "<training_session> (<whenF>)".
        mSubject = "" + getResources().getString(R.string.training_session);
        mSubject += " (" + currentTraining.getEvent().getWhenF() + ")";
        
        tvMatchLocation.setText(session.getEvent().getLocation());
    }

    @Override
    public void onClick(View v) {
        // Each branch matches one view id and also requires a loaded session.
        if (v.getId()==R.id.additionalDetails&&currentTraining!=null) {
            Intent intent = new Intent(this, TrainingDetailsAdditionalActivity.class);
            intent.putExtra("extra_training_session", currentTraining);
            intent.putExtra("extra_own_training_session", true);
            startActivity(intent);
        }
        else if (v.getId() == R.id.contentPlanButton && currentTraining != null) {
            Intent intent = new Intent(this, ContentPlanActivity.class);
            intent
                    .putExtra("extra_training_session",
                            currentTraining);
            startActivity(intent);
        }
        else if (v.getId() == R.id.compose && currentTraining != null) {
            S2SApplication ap = (S2SApplication) getApplication();
            // Passes the session id as a string in two argument slots, the SESSION group type and
            // the subject built in fill.
            UIUtils.getBottomList(this, entityId, GroupType.SESSION, currentTraining.getName(), ap, SendHtmlMessage.TRAINING, currentTraining.getId()+"", 
                    currentTraining.getId()+"", GameType.NOCHANGE, mSubject, null, null, null);
        }
    }

    /**
     * Fetches the session on a background thread and reports either the result or the caught
     * exception back on the UI thread.
     */
    private class DataLoadTask extends
                                         AsyncTask<Void, Void, TaskResultData<AccessibleRequestResult>> {

        private final int entryId;

        public DataLoadTask(int entryId) {
            this.entryId = entryId;
        }

        @Override
        protected TaskResultData<AccessibleRequestResult> doInBackground(
                Void... params) {
            TaskResultData<AccessibleRequestResult> taskResultData = new TaskResultData<AccessibleRequestResult>();
            S2SApplication ap = (S2SApplication) getApplicationContext();
            RestService rs = ap.getRestService();
            // Only S2SException and IOException are caught; they are stored in the result rather
            // than thrown, so onPostExecute can pick a dialog.
            try {
                taskResultData.setValue(rs.getSessionInfo(entryId));
            }
            catch (S2SException e) {
                taskResultData.setException(e);
            }
            catch (IOException e) {
                taskResultData.setException(e);
            }
            return taskResultData;
        }

        @Override
        protected void onPostExecute(
                TaskResultData<AccessibleRequestResult> taskResultData) {
            super.onPostExecute(taskResultData);

            Exception ex = taskResultData.getException();
            if (ex == null) {
                // On success the value is cast to SessionInfoRequestResult, so getSessionInfo must
                // return that subtype.
                SessionInfoRequestResult result = (SessionInfoRequestResult) taskResultData
                        .getValue();
                fill(result.getSession());
            }
            else if (ex instanceof IOException) {
                // connection exception
                UIUtils.showConnectionErrorDialog(OwnTrainingDetailsActivity.this);
            }
            else if (ex instanceof S2SException) {
                // S2S exception
                UIUtils.showErrorDialog(OwnTrainingDetailsActivity.this, ((S2SException) ex).getErrorType().getCode());
            }
        }
    }

}
