/*
 * Loads, shows and resends "are you coming?" requests for members who have not answered. The
 * extras fix the member type, the entity id and whether it is a match or a session. onCreate loads
 * the list with LoadMembersTask, and a send tap collects the ticked members' ids for SendTask.
 * Both tasks use getMethodPath to pick the matching server endpoint. mMembers is the one list
 * shared with the adapter, so the tasks change its contents in place and then notify the adapter.
 * Errors go through showError, which separates server errors from connection failures.
 */
package com.s2s.fm;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.s2s.fm.adapter.SelectTeamMemberAdapter;
import com.s2s.fm.communication.RestService;
import com.s2s.fm.communication.S2SException;
import com.s2s.fm.entity.BaseResponse;
import com.s2s.fm.entity.UserNotSetParticipiantLIst;
import com.s2s.fm.entity.UserNotSetParticipiants;
import com.s2s.fm.ui.UIUtils;
import com.s2s.fm.utility.BaseActivity;

import org.json.JSONArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the players or the coaches of a match or a training session who have not answered yet
 * whether they come. The ticked members (all of them at first) are asked "are you coming?" again
 * when the coach sends.
 */
public class AreYouComingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Picks the screen title and is passed to both server calls.
     */
    public enum USERTYPE {PLAYER, COACH}

    /**
     * Picks between the match and session endpoints in getMethodPath.
     */
    public enum Actiivty {MATCH, SESSION}

    private static final String EXTRA_USER_TYPE = "user_type";
    private static final String EXTRA_ID = "id";
    private static final String EXTRA_ACTIVITY = "activity";

    private USERTYPE mUserType;
    private Actiivty mActivity;
    private String mId;
    /**
     * Final because the adapter holds this exact list; reloading clears and refills it instead of
     * replacing it.
     */
    private final List<UserNotSetParticipiants> mMembers = new ArrayList<UserNotSetParticipiants>();
    private SelectTeamMemberAdapter mAdapter;
    private TextView mEmptyTv;
    private Button mSendBtn;

    /**
     * id is the match id for MATCH and the training session id for SESSION.
     */
    public static Intent getIntent(Context context, USERTYPE userType, String id, Actiivty activity) {
        Intent intent = new Intent(context, AreYouComingActivity.class);
        // Enum values go into the intent as Serializable extras and are cast back in onCreate.
        intent.putExtra(EXTRA_USER_TYPE, userType);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_ACTIVITY, activity);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.are_you_coming_activity);
        mUserType = (USERTYPE) getIntent().getSerializableExtra(EXTRA_USER_TYPE);
        mActivity = (Actiivty) getIntent().getSerializableExtra(EXTRA_ACTIVITY);
        mId = getIntent().getStringExtra(EXTRA_ID);

        ((TextView) findViewById(R.id.title)).setText(mUserType == USERTYPE.PLAYER
                ? R.string.are_you_coming_players_title : R.string.are_you_coming_coaches_title);
        findViewById(R.id.back_button).setOnClickListener(this);
        mEmptyTv = findViewById(R.id.empty_tv);
        mSendBtn = findViewById(R.id.send_button);
        mSendBtn.setOnClickListener(this);
        // The adapter reads and ticks the entries of mMembers directly.
        mAdapter = new SelectTeamMemberAdapter(this, mMembers);
        ((ListView) findViewById(R.id.members_lv)).setAdapter(mAdapter);

        // Offline, no load is started and the list stays empty behind the connection dialog.
        if (isNetworkConnected()) {
            new LoadMembersTask().execute();
        } else {
            UIUtils.showConnectionErrorDialog(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_button) {
            finish();
        } else if (v.getId() == R.id.send_button) {
            // The adapter shows a member ticked while his send flag is off, so the ticked ones are
            // those with isSendMessage() false.
            JSONArray userIds = new JSONArray();
            for (UserNotSetParticipiants member : mMembers) {
                if (!member.isSendMessage()) {
                    // Ids are sent as a JSON array, one entry per ticked member.
                    userIds.put(member.getmId());
                }
            }
            // When every member is unticked, no request is sent and only a toast is shown.
            if (userIds.length() == 0) {
                Toast.makeText(this, R.string.are_you_coming_none_selected, Toast.LENGTH_SHORT).show();
            } else if (isNetworkConnected()) {
                new SendTask(userIds).execute();
            } else {
                UIUtils.showConnectionErrorDialog(this);
            }
        }
    }

    /**
     * The server method path, relative to the API path: one pair for matches, one for sessions.
     */
    private String getMethodPath(boolean send) {
        // For MATCH with send true the result is "ws/match/set_users_not_set_participation/"; for
        // SESSION with send false it is "ws/session/get_users_not_set_participation/".
        String entity = mActivity == Actiivty.MATCH ? "match" : "session";
        return "ws/" + entity + (send ? "/set" : "/get") + "_users_not_set_participation/";
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private void showError(Exception exception) {
        // Server errors show the dialog for their error code; any other exception, here an
        // IOException, counts as a connection failure.
        if (exception instanceof S2SException) {
            UIUtils.showErrorDialog(this, ((S2SException) exception).getErrorType().getCode());
        } else {
            UIUtils.showConnectionErrorDialog(this);
        }
    }

    private class LoadMembersTask extends AsyncTask<Void, Void, TaskResultData<UserNotSetParticipiantLIst>> {

        private UIUtils.DimProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new UIUtils.DimProgressDialog(AreYouComingActivity.this);
            dialog.show();
        }

        @Override
        protected TaskResultData<UserNotSetParticipiantLIst> doInBackground(Void... params) {
            TaskResultData<UserNotSetParticipiantLIst> result = new TaskResultData<UserNotSetParticipiantLIst>();
            RestService restService = ((S2SApplication) getApplicationContext()).getRestService();
            try {
                // Uses the "get" endpoint for the current entity and member type.
                result.setValue(restService.getUserNotSetParticipaiantsStatus(mId, mUserType, getMethodPath(false)));
            } catch (IOException e) {
                result.setException(e);
            } catch (S2SException e) {
                result.setException(e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(TaskResultData<UserNotSetParticipiantLIst> result) {
            super.onPostExecute(result);
            dialog.dismiss();
            // On failure the list keeps its previous contents and the send button is left as it
            // was.
            if (result.getException() != null) {
                showError(result.getException());
                return;
            }
            // The list is cleared even when the response has no user list, so an empty response
            // shows the empty label.
            mMembers.clear();
            if (result.getValue() != null && result.getValue().getmUserList() != null) {
                // Copies the response array into the shared list; any previous entries are gone
                // after the clear above.
                mMembers.addAll(Arrays.asList(result.getValue().getmUserList()));
            }
            mAdapter.notifyDataSetChanged();
            mEmptyTv.setVisibility(mMembers.isEmpty() ? View.VISIBLE : View.GONE);
            // With nobody left to ask, sending is disabled, so onClick never sees an empty list
            // from a successful load.
            mSendBtn.setEnabled(!mMembers.isEmpty());
        }
    }

    private class SendTask extends AsyncTask<Void, Void, TaskResultData<BaseResponse>> {

        /**
         * The ids are taken at tap time, so ticks changed while the request runs do not affect it.
         */
        private final JSONArray userIds;
        private UIUtils.DimProgressDialog dialog;

        SendTask(JSONArray userIds) {
            this.userIds = userIds;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new UIUtils.DimProgressDialog(AreYouComingActivity.this);
            dialog.show();
        }

        @Override
        protected TaskResultData<BaseResponse> doInBackground(Void... params) {
            TaskResultData<BaseResponse> result = new TaskResultData<BaseResponse>();
            RestService restService = ((S2SApplication) getApplicationContext()).getRestService();
            try {
                // Uses the "set" endpoint, sending the chosen ids with the entity id and member
                // type.
                result.setValue(restService.setUserNotSetParticipaiantsStatus(mId, userIds, mUserType, getMethodPath(true)));
            } catch (IOException e) {
                result.setException(e);
            } catch (S2SException e) {
                result.setException(e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(TaskResultData<BaseResponse> result) {
            super.onPostExecute(result);
            dialog.dismiss();
            if (result.getException() != null) {
                showError(result.getException());
            } else {
                Toast.makeText(AreYouComingActivity.this, R.string.are_you_coming_sent, Toast.LENGTH_SHORT).show();
                // The screen closes only on success; after an error the coach stays on the list
                // and can send again.
                finish();
            }
        }
    }
}
