/*
 * Shows the teams the user coaches so a news post's targets can be chosen, and returns the choice
 * to the caller. onCreate asks APIFactory for the teams and reads the caller's current selection
 * from the intent. The callback then builds the adapter, pre-checks that selection and binds it to
 * the list view. Save turns the adapter's (id, name) pairs into SelectedTeamsParcelable entries
 * and returns them with RESULT_OK under RESULT_DATA_TEAMS, while back finishes without setting a
 * result.
 */
package com.s2s.fm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.s2s.fm.entity.ResponseData;
import com.s2s.fm.entity.SelectedTeamsParcelable;
import com.s2s.fm.entity.UserTeam;
import com.s2s.fm.ui.view.LinearAdapterView;
import com.s2s.fm.utility.BaseActivity;
import com.s2s.network.APIFactory;
import com.s2s.network.ResponseCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AddNewsSelectTeamActivity extends BaseActivity {
	/**
	 * Request code and extra key shared with AddNewsActivity, which sends and reads the list under
	 * the same key.
	 */
	public static final int REQUEST_CODE = 101;
	public static final String RESULT_DATA_TEAMS = "selected_teams";
	private Context mContext;
	private LinearAdapterView<UserTeam> teamLinearView;
	private AddNewsSelectTeamAdapter teamAdapter;
	private List<UserTeam> userTeams;
	private List<SelectedTeamsParcelable> selectedList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_team);
		S2SApplication application = (S2SApplication) getApplication();
		mContext = this;
		APIFactory factory = new APIFactory(this);
		factory.getCoachTeamsNews(mDefaultResponse, 0);
		

		selectedList = getIntent().getParcelableArrayListExtra(
				RESULT_DATA_TEAMS);
		
		teamLinearView = (LinearAdapterView<UserTeam>) findViewById(R.id.select_team);
		Button save = (Button) findViewById(R.id.select_team_btn);
		save.setVisibility(View.VISIBLE);
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Until the team list has loaded there is no adapter, so save does nothing.
				if (teamAdapter == null) {
					return;
				}
				Intent intent = new Intent();
				List<Pair<Integer, String>> selectedTeams = teamAdapter
						.getSelectedTeams();
				ArrayList<SelectedTeamsParcelable> teams = new ArrayList<SelectedTeamsParcelable>();
				for (Pair<Integer, String> pair : selectedTeams) {
					// Each pair holds the id first and the name second, while the parcelable takes
					// the name first.
					teams.add(new SelectedTeamsParcelable(pair.second, pair.first));
				}
				intent.putParcelableArrayListExtra(RESULT_DATA_TEAMS, teams);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		ImageView back_button=(ImageView)findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AddNewsSelectTeamActivity.this.finish();
				
			}
		});
		
	}
	
	
	private ResponseCallback mDefaultResponse = new ResponseCallback() {

		public void responseCallBack(ResponseData response) {
		Log.i("MIS", "response" + response);
			if (response != null) {
				// A null result leaves the adapter unset, so the list stays empty and save stays
				// inert.
				if((UserTeam[])response.getResult() != null){
					userTeams = Arrays
							.asList((UserTeam[]) response.getResult());
					teamAdapter = new AddNewsSelectTeamAdapter(
							mContext, userTeams);
					if (selectedList != null) {
						teamAdapter.setSelectedTeams(selectedList);
					}
					teamLinearView.setAdapter(teamAdapter);
					teamAdapter.notifyDataSetChanged();
				}

			}
		}

	};
	

	@Override
	protected void onResume() {
		super.onResume();
	}

	

	@Override
	protected void onPause() {
		super.onPause();
	}
}
