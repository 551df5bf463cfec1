/*
 * Screen that lists the coach's teams with their sub teams and returns the one the user taps.
 * onCreate sets the layout and requests the teams. When the reply holds a team array,
 * mDefaultResponse works out the preselected position, binds the back button and builds a
 * CRUDSelectTeamAdapter over the list. A tap in the adapter calls mListner, which reads the chosen
 * id and name from the adapter, returns them under RESULT_DATA_TEAM_ID and RESULT_DATA_TEAM_NAME
 * with RESULT_OK, and finishes. An empty team list shows a dialog that can close the screen.
 */
package com.s2s.fm.add;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.entity.ResponseData;
import com.s2s.fm.entity.SubTeam;
import com.s2s.fm.entity.UserTeam;
import com.s2s.fm.ui.view.LinearAdapterView;
import com.s2s.fm.utility.util.DialogUtil;
import com.s2s.network.APIFactory;
import com.s2s.network.ResponseCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CRUDSelectTeamActivity extends com.s2s.fm.utility.BaseActivity {
    public static final String RESULT_DATA_TEAM_ID = "selected_team";
    public static final String RESULT_DATA_TEAM_NAME = "selected_team_name";
    public static final int REQUEST_CODE = 100;
    private Context mContext;
    private CRUDSelectTeamAdapter teamAdapter;
    private ImageView mBackBtn;

    private List<UserTeam> userTeams = new ArrayList<>();
    /**
     * Team id to preselect; it is compared with team and sub team ids when the list arrives, and
     * if none match, the preselected position stays 0.
     */
    private int selectedTeamId = 0;
    private CRUDSelectTeamAdapter.ItemClickedListner mListner = new CRUDSelectTeamAdapter.ItemClickedListner() {
        @Override
        public void itemClicked() {
            Intent intent = new Intent();
            // The pair's id is an Integer; the cast picks the Serializable putExtra overload to
            // store it.
            intent.putExtra(RESULT_DATA_TEAM_ID, (Serializable) teamAdapter.getSelectedTeamId().first);
            intent.putExtra(RESULT_DATA_TEAM_NAME, teamAdapter.getSelectedTeamId().second);
            // When this activity is hosted inside a parent activity, the result must be set on the
            // parent to reach the caller; otherwise it is set on this activity.
            if (getParent() == null) {
                setResult(RESULT_OK, intent);
            } else {
                getParent().setResult(RESULT_OK, intent);
            }
            finish();
        }
    };
    private ResponseCallback mDefaultResponse = new ResponseCallback() {
        public void responseCallBack(ResponseData response) {
            Log.i("MIS", "response" + response);
            if (response != null) {
                // A null result skips all of the setup below, so the list is never bound.
                UserTeam[] mStatusDetails = (UserTeam[]) response.getResult();
                if (mStatusDetails != null) {
                    // Arrays.asList gives a fixed-size view over the returned array, so items
                    // cannot be added to or removed from this list later.
                    userTeams = Arrays.asList((mStatusDetails));

                    // Find the list position of the selected team, counting sub teams after their team
                    int selectedPosition = 0;
                    int cnt = 0;
                    boolean isSubFound = false;
                    // cnt tracks the flattened row position in the same order the adapter lays out
                    // rows. Example: team A with sub teams A1 and A2, then team B. Searching for
                    // A2, A misses and cnt becomes 1, A1 misses and cnt becomes 2, and A2 matches,
                    // so selectedPosition is 2, its row index. A match on a team itself stores cnt
                    // + 1 instead.
                    for (int i=0; i< userTeams.size(); i++) {
                        UserTeam userTeam = userTeams.get(i);
                        if (userTeam.getId() == selectedTeamId) {
                            selectedPosition = cnt + 1;
                            break;
                        }
                        cnt++;
                        SubTeam [] subTeams = userTeam.getSubTeams();
                        if (subTeams != null && subTeams.length > 0) {
                            for (SubTeam subTeam:subTeams) {
                                if (subTeam.getId() == selectedTeamId) {
                                    selectedPosition = cnt;
                                    isSubFound = true;
                                    break;
                                }
                                cnt++;
                            }
                        }
                        // The inner break only leaves the sub team loop, so this flag is needed to
                        // stop the outer loop as well.
                        if (isSubFound) break;
                    }

                    // Views are looked up only after a team array has arrived, so the back button
                    // gets its listener at this point.
                    LinearAdapterView pitchData = (LinearAdapterView) findViewById(R.id.select_team);
                    mBackBtn = (ImageView) findViewById(R.id.back_button);
                    mBackBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });

                    // The adapter gets the same list and the computed position and flattens the
                    // teams again on its own, so both walks must keep the same order.
                    teamAdapter = new CRUDSelectTeamAdapter(mContext, userTeams, selectedPosition, mListner);
                    pitchData.setAdapter(teamAdapter);

                    teamAdapter.notifyDataSetChanged();

                    // The adapter is still built for an empty list; the dialog then offers to
                    // close the screen, and finish runs only for button index 1.
                    if (userTeams.size() == 0) {
                        DialogUtil.noTeamDialog(mContext, "", "You are not a member on any team", false, new DialogUtil.DialogListener() {
                            @Override
                            public void onDialogButtonClick(int i, Object o) {
                                if (i == 1) {
                                    finish();
                                }
                            }
                        });
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_team);
        mContext = this;
        S2SApplication applicationController = (S2SApplication) getApplication();
        APIFactory applicationModel = new APIFactory(this);
        applicationModel.getCoachTeams(mDefaultResponse);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
