/*
 * Shows the session's teams and sub-teams so the user can pick one and returns the choice to the
 * caller. onCreate finds the list position of the session's selected team, counting the leading
 * "all teams" row, and hands it to SelectTeamAdapter so that row starts as the selection. A tap
 * sets the adapter's position, and mListner puts that entry's id and name in the result and
 * finishes. With no teams, a dialog is shown instead.
 */
package com.s2s.fm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.s2s.fm.entity.SubTeam;
import com.s2s.fm.entity.UserTeam;
import com.s2s.fm.ui.view.LinearAdapterView;
import com.s2s.fm.utility.BaseActivity;
import com.s2s.fm.utility.util.DialogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectTeamActivity extends BaseActivity {

	/**
	 * Result extra keys: the chosen entry's id as an Integer and its name.
	 */
	public static final String RESULT_DATA_TEAM_ID = "selected_team";
	public static final String RESULT_DATA_TEAM_NAME = "selected_team_name";

	public static final int REQUEST_CODE = 100;

	

	private SelectTeamAdapter teamAdapter;
	private ImageView mBackBtn;

	private List<UserTeam> userTeams = new ArrayList<UserTeam>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.select_team);
		
		S2SApplication app = (S2SApplication) getApplication();
		userTeams = app.getUserSession().getUserTeams() != null ? app
				.getUserSession().getUserTeams() : new ArrayList<UserTeam>();
		int selectedTeamPosition = 0;

		// Stays 0 when no team is selected, which matches the id of the "all teams" row and keeps
		// the position at 0.
		int selectedTeamId = 0;

		if (app.getUserSession().getSelectedTeam() != null) {
			selectedTeamId = app.getUserSession().getSelectedTeam().getTeamId();
		}

		boolean finish = false;

		// Running list position of teams and sub-teams, matching the adapter's order.
		int index = 0;
		// Counts rows in the adapter's order. For teams A (id 5, subs 7 and 8) and B (id 9), the
		// rows are all=0, A=1, 7=2, 8=3, B=4. Selecting id 8 gives index 2 at the match, so the
		// position is 3. If nothing matches, the position stays 0.
		for (int i = 0; i < userTeams.size(); i++) {
			UserTeam team = userTeams.get(i);
			if (team.getId() == selectedTeamId) {
				selectedTeamPosition = index + 1;
				break;
			}
			index++;
			SubTeam[] subTeams = team.getSubTeams();
			if (subTeams != null && subTeams.length > 0) {
				for (SubTeam subTeam : subTeams) {
					if (subTeam.getId() == selectedTeamId) {
						selectedTeamPosition = index + 1;//The first is all teams.
						finish = true;
						break;
					}
					index++;
				}
			}
			if (finish) {
				break;
			}
		}

		LinearAdapterView listView = (LinearAdapterView) findViewById(R.id.select_team);
		
		
		
		mBackBtn = (ImageView) findViewById(R.id.back_button);
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View t) {
				finish();
			}
		});

		listView.setAdapter(teamAdapter = new SelectTeamAdapter(this,
				userTeams, selectedTeamPosition, mListner));

		teamAdapter.notifyDataSetChanged();

		// With no teams, a dialog is shown, and BUTTON_OK closes the screen.
		if(userTeams.size() == 0){
			DialogUtil.noTeamDialog(this, "", "You are not a member on any team", false, new DialogUtil.DialogListener() {

				@Override
				public void onDialogButtonClick(int whichButton, Object data) {
					if(whichButton == DialogUtil.BUTTON_OK){
						finish();
					}
					
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private SelectTeamAdapter.ItemClickedListner mListner = new SelectTeamAdapter.ItemClickedListner() {
		
		@Override
		public void itemClicked() {
			Intent intent = new Intent();
			intent.putExtra(RESULT_DATA_TEAM_ID, (Serializable) teamAdapter.getSelectedTeamId().first);
			intent.putExtra(RESULT_DATA_TEAM_NAME, teamAdapter.getSelectedTeamId().second);
				
			// An embedded activity has a parent, and the result must be set on that parent for the
			// caller to receive it.
			if(getParent() == null){
				setResult(RESULT_OK, intent);
			}else{
				getParent().setResult(RESULT_OK, intent);
			} 
			
			finish();
		}
	};
}
