/*
 * Lets a coach set one presence value, yes, no or dash, for a whole member list at once and send
 * it to the server. The activity type, the members and the event id arrive as intent extras. The
 * yes, no and dash buttons first ask for confirmation, then write the chosen type into each
 * member's Participation and redraw the list. Save sends the full member list through an
 * AsyncTask. On success it returns RESPONSE_CODE to the caller and closes; on failure it shows a
 * connection error and stays open.
 */
package com.s2s.fm;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.s2s.fm.adapter.QuickRegistrationAdapter;
import com.s2s.fm.communication.RestService;
import com.s2s.fm.communication.S2SException;
import com.s2s.fm.entity.ActivityType;
import com.s2s.fm.entity.BaseResponse;
import com.s2s.fm.entity.Participation;
import com.s2s.fm.entity.User;
import com.s2s.fm.ui.UIUtils;
import com.s2s.fm.ui.members.ParticipiationClickListener;
import com.s2s.fm.ui.view.LinearAdapterView;
import com.s2s.fm.utility.BaseActivity;
import com.s2s.fm.utility.util.DialogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity class for quick registration
 *
 */

public class QuickRegistrationActivity extends BaseActivity implements ParticipiationClickListener,
        LinearAdapterView.OnItemClickListener<User>,
        View.OnClickListener {
    
    private ImageView yesBtn, noBtn, minusBtn, backBtn;
    private Button saveBtn;
    private List<User> mMembers = new ArrayList<>();
    private ActivityType activityType;
    private ArrayList<String> mUserIds = new ArrayList<>();
    private LinearAdapterView<User> membersList;
    private QuickRegistrationAdapter quickMembersArrayAdapter;
    private String mEvent_id;
    /**
     * Set as the result code when the server call returns a response.
     */
    public static final int RESPONSE_CODE = 200;
    public static final String MEMBER_LIST = "member_list";
    public static final String EXTRA_EVENT_ID = "event_id";
    public static final String EXTRA_ENTRY_TYPE = "entry_type";
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_registration_layout);
        mContext = this;
        // Order matters here. The extras must be read before init builds the adapter from
        // mMembers, and the views must be found before setListner attaches listeners to them.
        getIntentData();
        getView();
        setListner();
        init();

    }

    /**
     * To set all click listeners
     */
    private void setListner() {
        yesBtn.setOnClickListener(this);
        minusBtn.setOnClickListener(this);
        noBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);

    }

    /**
     * To get all views
     */
    private void getView() {
        noBtn = findViewById(R.id.no_button);
        yesBtn = findViewById(R.id.yes_button);
        minusBtn = findViewById(R.id.dash_button);
        backBtn = findViewById(R.id.back_button);
        saveBtn = findViewById(R.id.save);
        membersList = findViewById(R.id.quick_register_list);

    }

    /**
     * To get intent data
     */

    private void getIntentData() {
        // Both the entry type and the member list are read as Serializable extras. The member list
        // is cast to ArrayList<User>, so the caller must put that type under MEMBER_LIST.
        activityType = (ActivityType) getIntent().getExtras().getSerializable(EXTRA_ENTRY_TYPE);
        mMembers = (ArrayList<User>) getIntent().getExtras().getSerializable(MEMBER_LIST);
        mEvent_id = getIntent().getStringExtra(EXTRA_EVENT_ID);

    }

    /**
     * Init views and adapter
     */

    private void init() {
        // The adapter gets a separate flag that is true only for MATCH, along with the full
        // activity type, and it shares the same mMembers list. Edits in setParticipant are
        // therefore visible to it after notifyDataSetChanged.
        quickMembersArrayAdapter = new QuickRegistrationAdapter(this, R.layout.item_quick_member_participant_layout, mMembers, this,
                activityType == ActivityType.MATCH, activityType);
        membersList.setOnItemClickListener(this);
        membersList.setAdapter(quickMembersArrayAdapter);
        quickMembersArrayAdapter.notifyDataSetChanged();
    }


    @Override
    public void onItemClick(LinearAdapterView<User> parent, View view, int position) {
        User item = (User) parent.getAdapter().getItem(position);

    }

    @Override
    public void onParticipiationClick(View view, User member, int position) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.no_button:
                showDialog(Participation.PresentType.N);
                break;
            case R.id.save:
                saveData();
                break;
            case R.id.yes_button:
                showDialog(Participation.PresentType.Y);
                break;
            case R.id.dash_button:
                showDialog(Participation.PresentType.dash);
                break;
            case R.id.back_button:
                finish();
                break;
        }
    }

    /**
     * Create dialog window to select participation
     *
     * @param type PresentType
     */

    private void showDialog(final Participation.PresentType type) {
        // The callback ignores the button id, so any click that DialogUtil reports applies the
        // type to every member.
        DialogUtil.showDialog(mContext, getString(R.string.if_registration_already_made_there_will_be), new DialogUtil.DialogListener() {
            @Override
            public void onDialogButtonClick(int id, Object extraData) {
                setParticipant(type);
            }
        });
    }

    /**
     * After clicking save this method will save the data and send to server
     */

    private void saveData() {
        // The list is cleared first so repeated saves do not pile up ids from earlier attempts.
        mUserIds.clear();
        for (User user : mMembers
        ) {
            mUserIds.add("" + user.getId());
        }
        // Without a connection no request is started, and the edits stay on screen for a later
        // save.
        if (isNetworkConnected()) {
            new SetParticipantTask().execute();
        } else {
            UIUtils.showConnectionErrorDialog(QuickRegistrationActivity.this);
        }

    }

    /**
     * check for network connectivity
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, and that counts as offline.
        return info != null && info.isConnected();
    }

    /**
     * Overwrites the presence type of every member. Any per-member choice made earlier is lost,
     * which is what the confirmation dialog warns about.
     */
    private void setParticipant(Participation.PresentType type) {
        for (int i = 0; i < mMembers.size(); i++) {
            mMembers.get(i).getParticipation().setPresentType(type);
        }
        quickMembersArrayAdapter.notifyDataSetChanged();

    }

    /**
     * Send updated data to server
     */

    private class SetParticipantTask extends AsyncTask<Void, Void, BaseResponse> {


        public SetParticipantTask() {
        }

        @Override
        protected BaseResponse doInBackground(Void... params) {
            // The application context must implement S2SApplication, otherwise this cast throws.
            RestService restService = ((S2SApplication) getApplicationContext()).getRestService();
            try {
                // Sends the whole member list, not only the ids collected in saveData. An
                // IOException or S2SException is printed and turned into a null result.
                return restService.updateParticipantStatus(mEvent_id, activityType, mMembers);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (S2SException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(BaseResponse baseResponse) {
            super.onPostExecute(baseResponse);
            // A null response means the update failed, so the screen stays open for another try.
            if (baseResponse == null) {
                UIUtils.showConnectionErrorDialog(QuickRegistrationActivity.this);
                return;
            }
            setResult(RESPONSE_CODE);
            finish();
        }
    }
}
