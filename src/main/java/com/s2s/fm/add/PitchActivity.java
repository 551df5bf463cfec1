/*
 * Screen for choosing a pitch from a home list or an away list and returning it to the caller.
 * onStart requests both lists. Each reply caches its array, and the one matching currentTab
 * becomes mPitchesArray and is shown through a new PitchAdapter built in setPitchAdapter. The
 * radio buttons switch currentTab and point the adapter at that tab's cached array without a new
 * request. Picking a row runs mListner, which returns that entry's name and id with the tab under
 * PITCH_NAME, PITCH_ID and TYPE_OF_PITCH. mPitchesArray must stay the array the adapter shows,
 * since the pick indexes it by the adapter's position.
 */
package com.s2s.fm.add;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.s2s.fm.R;
import com.s2s.fm.adapter.PitchAdapter;
import com.s2s.fm.entity.PitchEntity;
import com.s2s.fm.entity.ResponseData;
import com.s2s.fm.listner.GenericListnner;
import com.s2s.fm.ui.view.LinearAdapterView;
import com.s2s.network.APIFactory;
import com.s2s.network.ResponseCallback;

public class PitchActivity extends com.s2s.fm.utility.BaseActivity implements View.OnClickListener {

    public enum SelectedTab{
        HOME,
        AWAY
    }
    /**
     * TYPE_OF_PITCH carries a SelectedTab both in the launching intent and in the result;
     * SHOW_BOTH_TAB set to false hides the tab bar.
     */
    public static final String TYPE_OF_PITCH = "type_of_pitch";
    public static final String SHOW_BOTH_TAB = "show_both_tab";
    public static final String PITCH_NAME = "pitch_name";
    public static final String PITCH_ID = "pitch_id";
    public static final int REQUEST_CODE = 104;
    protected int pitch_id_value;
    protected String pitch_name_name;
    private RadioButton homeButton;
    private RadioButton awayButton;
    private TextView addPitchButton;
    /**
     * Tab whose list is shown; HOME unless the launching intent says otherwise.
     */
    private SelectedTab currentTab = SelectedTab.HOME;
    PitchAdapter pitchAdapterObj;
    /**
     * Array behind the visible list; null until the current tab's data arrives.
     */
    private PitchEntity[] mPitchesArray;

    private GenericListnner mListner = new GenericListnner() {
        @Override
        public void OnClickedListner() {
            // The adapter's selected position indexes mPitchesArray, which holds the array the
            // adapter was last given.
            pitch_name_name=mPitchesArray[pitchAdapterObj.getSelectedElementPosition()].getName();
            pitch_id_value=mPitchesArray[pitchAdapterObj.getSelectedElementPosition()].getId();

            Intent intent = new Intent();
            intent.putExtra(PITCH_NAME,pitch_name_name);
            // The enum is Serializable, so the caller reads the tab back with
            // getSerializableExtra.
            intent.putExtra(TYPE_OF_PITCH,currentTab);
            intent.putExtra(PITCH_ID,pitch_id_value);
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    protected PitchEntity[] mHomePitchs;
    protected PitchEntity[] mAwayPitchs;
    /**
     * Caches the home list, which becomes the visible array only on the HOME tab.
     */
    protected ResponseCallback mHomePitchRes = new ResponseCallback() {
        @Override
        public void responseCallBack(ResponseData response) {
            if (response != null && response.getResult() != null) {
                PitchEntity[] mHomePitchObj = (PitchEntity[]) response.getResult();
                if (mHomePitchObj != null) {
                    mHomePitchs = mHomePitchObj;
                    if(currentTab == SelectedTab.HOME){
                        mPitchesArray=(PitchEntity[]) response.getResult();
                    }

                    // Runs for every home reply, whichever tab is shown; on the AWAY tab it
                    // rebuilds the adapter over the current away array, and does nothing if that
                    // array is still null.
                    setPitchAdapter(0);
                }
            }
        }
    };
    protected ResponseCallback mAwayPitchResponse = new ResponseCallback() {
        @Override
        public void responseCallBack(ResponseData response) {
            if (response != null && response.getResult() != null) {
                PitchEntity[] mAwayPitchObj = (PitchEntity[]) response.getResult();
                if (mAwayPitchObj != null) {
                    mAwayPitchs = mAwayPitchObj;
                    // An away reply rebuilds the list only while the AWAY tab is selected;
                    // otherwise it is just cached for a later tab switch.
                    if(currentTab == SelectedTab.AWAY){
                        mPitchesArray=(PitchEntity[]) response.getResult();
                        setPitchAdapter(0);
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pitch_layout);
        super.onCreate(savedInstanceState);
        // With no extra the tab bar is shown.
        boolean isShowBothTabs = getIntent().getBooleanExtra(SHOW_BOTH_TAB,true);
        // When the caller sends no TYPE_OF_PITCH, the HOME default is kept.
        SelectedTab requestedTab = (SelectedTab) getIntent().getSerializableExtra(TYPE_OF_PITCH);
        if (requestedTab != null) {
            currentTab = requestedTab;
        }
        homeButton =  (RadioButton)findViewById(R.id.homeButton);
        awayButton = (RadioButton)findViewById(R.id.awayButton);
        addPitchButton = (TextView) findViewById(R.id.add_field);
        addPitchButton.setOnClickListener(this);
        ImageView backButton = (ImageView) findViewById(R.id.btn_menu);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        RadioGroup tabs = (RadioGroup) findViewById(R.id.button_layout);
        homeButton.setOnClickListener(this);
        awayButton.setOnClickListener(this);
        if (isShowBothTabs) {
            tabs.setVisibility(View.VISIBLE);
        } else {
            tabs.setVisibility(View.GONE);
        }

        // The radio state follows currentTab, so the starting tab matches a tab passed in by the
        // caller.
        if (currentTab == SelectedTab.HOME) {
            homeButton.setChecked(true);
        } else {
            awayButton.setChecked(true);
        }
        setButtonBg();
    }

    protected void getHomePitchesAPI() {
        if (isNetworkConnected()) {
            APIFactory applicationModel = new APIFactory(this);
            applicationModel.getHomePitches(mHomePitchRes);
        }
    }

    /**
     * onStart runs again each time the activity comes back after being stopped, so both lists are
     * requested afresh then, for example on returning from AddPitchActivity.
     */
    @Override
    protected void onStart() {
        super.onStart();
        getHomePitchesAPI();
        getAwayPitches();
    }

    protected void getAwayPitches() {
        if (isNetworkConnected()) {
            APIFactory applicationModel = new APIFactory(this);
            applicationModel.getAwayPitches(mAwayPitchResponse);
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.add_field) {
            Intent intent = new Intent(PitchActivity.this, AddPitchActivity.class);
            // AddPitchActivity takes the tab as an int: 0 for HOME, 1 for AWAY.
            intent.putExtra(AddPitchActivity.TYPE_OF_PITCH, currentTab == SelectedTab.HOME ? 0 : 1);
            startActivity(intent);
        } else if (i == R.id.awayButton) {
            currentTab = SelectedTab.AWAY;
            // The cached away array may still be null if its reply has not come. The adapter then
            // gets an empty array so the home rows disappear, while mPitchesArray stays null until
            // the away reply fills it.
            mPitchesArray = mAwayPitchs;
            // No adapter exists before the first reply; in that case only the tab changes, and the
            // later reply builds the list.
            if (pitchAdapterObj != null) {
                pitchAdapterObj.setmListmain(mPitchesArray != null ? mPitchesArray : new PitchEntity[0]);
                pitchAdapterObj.notifyDataSetChanged();
            }
            setButtonBg();
        } else if (i == R.id.homeButton) {
            currentTab = SelectedTab.HOME;
            mPitchesArray = mHomePitchs;
            if (pitchAdapterObj != null) {
                pitchAdapterObj.setmListmain(mPitchesArray != null ? mPitchesArray : new PitchEntity[0]);
                pitchAdapterObj.notifyDataSetChanged();
            }
            setButtonBg();
        }
    }

    /**
     * Each call replaces any earlier PitchAdapter with a new one, dropping the old adapter's
     * state; nothing happens while mPitchesArray is null.
     */
    protected void setPitchAdapter(int selectedElement) {
        if (mPitchesArray != null) {
            LinearAdapterView pitchData = (LinearAdapterView) findViewById(R.id.pitch_data);
            pitchAdapterObj = new PitchAdapter(this, mListner, selectedElement);
            pitchData.setAdapter(pitchAdapterObj);
            pitchAdapterObj.setmListmain(mPitchesArray);
            pitchAdapterObj.notifyDataSetChanged();
        }
    }

    /**
     * The selected tab gets the white text colour and the other tab gets the stroke colour.
     */
    private void setButtonBg() {
        if(currentTab == SelectedTab.HOME){
            awayButton.setTextColor(getResources().getColor(R.color.members_filter_button_stroke));
            homeButton.setTextColor(getResources().getColor(R.color.members_filter_button_white));
        }else {
            homeButton.setTextColor(getResources().getColor(R.color.members_filter_button_stroke));
            awayButton.setTextColor(getResources().getColor(R.color.members_filter_button_white));
        }
    }

    /**
     * True only with an active, connected network; when offline both fetches are skipped and the
     * lists stay as they were.
     */
    protected boolean isNetworkConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
