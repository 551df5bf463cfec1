/*
 * Loads a match from the REST service and splits its present players into two lists, each sorted
 * by the user's sort setting and shown through SpecifyPlayerPositionsAdapter. Players with member
 * number 16 or 17 go to the out list and all others to the in list. Both adapters wrap list
 * objects created once in onCreate, so each reload clears, refills and notifies them instead of
 * replacing them. onResume reloads every time the activity returns to the front, so a position
 * changed in ChangePositionActivity shows up on return. Only rows of the in list respond to taps,
 * which open ChangePositionActivity with the user and the match id.
 */
package com.s2s.fm;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.s2s.fm.communication.RestService;
import com.s2s.fm.communication.S2SException;
import com.s2s.fm.entity.Match;
import com.s2s.fm.entity.MatchInfoRequestResult;
import com.s2s.fm.entity.MatchState;
import com.s2s.fm.entity.Participation;
import com.s2s.fm.entity.User;
import com.s2s.fm.ui.SettingsManager;
import com.s2s.fm.ui.UIUtils;
import com.s2s.fm.ui.view.LinearAdapterView;
import com.s2s.fm.utility.BaseFragmentActivity;
import com.s2s.fm.utility.util.DialogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SpecifyPlayerPositionsActivity extends BaseFragmentActivity implements LinearAdapterView.OnItemClickListener<User> {
    private static final String TAG = "StartLineUpActivity";

    public static final String MATCH_ID = "match_id";
    /**
     * Intent extra key for the match state name. onCreate requires this extra to be present.
     */
    private static final String MATCH_STATE = "match_state";
    private int matchId;
    private ViewHolder viewHolder;
    private List<User> inUsersList;
    private List<User> outUserList;
    private BaseAdapter inBaseAdapter;
    private BaseAdapter outBaseAdapter;
    private Match match;
    private MatchState matchState;
    private final Set<MatchState> matchStates = new HashSet<MatchState>();


    /**
     * Fills matchStates with four started or ended states. It is called from onCreate.
     */
    public void initMatchStates() {
        matchStates.add(MatchState.STARTED_FIRST_HALF);
        matchStates.add(MatchState.STARTED_SECOND_HALF);
        matchStates.add(MatchState.ENDED_FIRST_HALF);
        matchStates.add(MatchState.ENDED);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.specify_player_position);
        initMatchStates();
        // Both extras are required. A null extras bundle throws here, and MatchState.valueOf
        // throws for a missing or unknown state name.
        matchId = getIntent().getExtras().getInt(MATCH_ID);
        matchState = MatchState.valueOf(getIntent().getExtras()
                .getString(MATCH_STATE));

        inUsersList = new ArrayList<User>();
        outUserList = new ArrayList<User>();

        viewHolder = new ViewHolder();
        viewHolder.playingAdapterView =  (LinearAdapterView<User>)findViewById(R.id.position_list_in);
        viewHolder.notPlayingAdapterView = (LinearAdapterView<User>)findViewById(R.id.position_list_out);

        ImageView backButton = (ImageView) findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showActionDialog(SpecifyPlayerPositionsActivity.this, null);
            }
        });

        // Each adapter keeps a reference to its list, so later edits to these lists show after
        // notifyDataSetChanged.
        inBaseAdapter = new SpecifyPlayerPositionsAdapter(SpecifyPlayerPositionsActivity.this, inUsersList);
        outBaseAdapter = new SpecifyPlayerPositionsAdapter(SpecifyPlayerPositionsActivity.this, outUserList);

        // Only the playing list gets the click listener, so rows in the out list cannot open
        // position editing.
        viewHolder.playingAdapterView.setOnItemClickListener(this);
        viewHolder.notPlayingAdapterView.setAdapter(outBaseAdapter);
        viewHolder.playingAdapterView.setAdapter(inBaseAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((S2SApplication) getApplication()).getImageFether().setExitTasksEarly(false);
        // The match is fetched again on every resume, not only on the first create.
        getMatchInfo(matchId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        S2SApplication s2SApplication = (S2SApplication) getApplication();
        s2SApplication.getImageFether().setExitTasksEarly(true);
        s2SApplication.getImageFether().flushCache();
    }

    private void getMatchInfo(int matchId) {
        if (isNetworkConnected()) {
            DataLoadTask dataLoadTask = new DataLoadTask(matchId);
            dataLoadTask.execute();
        } else {
            UIUtils.showConnectionErrorDialog(SpecifyPlayerPositionsActivity.this);
        }
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Fetches match info in the background and carries either the value or the exception back to
     * onPostExecute in TaskResultData.
     */
    private class DataLoadTask extends AsyncTask<Void,Void, TaskResultData<MatchInfoRequestResult>> {
        private final int matchId;

        public DataLoadTask(int matchId) {
            this.matchId = matchId;
        }

        @Override
        protected TaskResultData<MatchInfoRequestResult> doInBackground(Void... params) {
            TaskResultData<MatchInfoRequestResult> result = new TaskResultData<MatchInfoRequestResult>();
            S2SApplication s2SApplication = (S2SApplication)getApplicationContext();
            RestService restService = s2SApplication.getRestService();
            try {
                MatchInfoRequestResult matchInfoRequestResult = restService.getMatchInfo(matchId);
                Log.v(TAG,"matchInfoRequestResult:"+matchInfoRequestResult.getAccess());
                result.setValue(matchInfoRequestResult);
            } catch (S2SException e) {
                result.setException(e);
            } catch (IOException e) {
                result.setException(e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(TaskResultData<MatchInfoRequestResult> result) {
            super.onPostExecute(result);
            Exception exception = result.getException();
            if(exception == null) {
                match = result.getValue().getMatch();

                // The lists are cleared before refilling so repeated resumes do not duplicate
                // players.
                outUserList.clear();
                inUsersList.clear();

                List<User> playerUsers = Arrays.asList(match.getParticipants().getPlayerUsers());
                for (User user : playerUsers) {
                    // Players whose presence type is N, NA or dash are left out of both lists.
                    if (user.getParticipation().getPresentType() != Participation.PresentType.N && user.getParticipation().getPresentType() != Participation.PresentType.NA
                            && user.getParticipation().getPresentType() != Participation.PresentType.dash) {
                        // Member numbers 16 and 17 match the SUBSTITUDE and NOT_PLAYING constants
                        // of the adapter and go to the out list. All others, including 0, go to
                        // the in list.
                        if (user.getMemberNo() == 16 || user.getMemberNo() == 17) {
                            outUserList.add(user);
                        } else {
                            inUsersList.add(user);
                        }
                    }
                }
                SettingsManager sManager = new SettingsManager(SpecifyPlayerPositionsActivity.this);
                // The same comparator sorts both lists, so the name order is consistent between
                // them.
                Comparator<User> sortingComparator = sManager.createSortingComparator();
                Collections.sort(outUserList, sortingComparator);
                Collections.sort(inUsersList, sortingComparator);


                inBaseAdapter.notifyDataSetChanged();
                outBaseAdapter.notifyDataSetChanged();
            } else {
                // Failures are only logged, and the lists keep their previous contents.
                if(exception instanceof IOException) {
                    Log.e(TAG,exception.getMessage(),exception);
                } else if(exception instanceof S2SException){
                    Log.e(TAG,exception.getMessage(),exception);
                }
            }

    }
}

    @Override
    public void onItemClick(LinearAdapterView<User> parent, View view, int position) {
        // The position indexes the in list, because only the playing view has this listener.
        User user = (User) inBaseAdapter.getItem(position);
        Intent intent = new Intent(SpecifyPlayerPositionsActivity.this, ChangePositionActivity.class);
        // This putExtra overload compiles only because User is Parcelable or Serializable.
        intent.putExtra("user", user);
        intent.putExtra(MATCH_ID, matchId);
        startActivity(intent);
    }

    private class ViewHolder{
        public LinearAdapterView<User> playingAdapterView;
        public LinearAdapterView<User> notPlayingAdapterView;
    }
}
