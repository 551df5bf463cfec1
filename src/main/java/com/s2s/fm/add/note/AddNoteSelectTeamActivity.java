/*
 * Lets the user pick the teams a note is shared with, and whether it also shows as news, then
 * returns both to the calling screen as the activity result. onCreate starts an asynchronous
 * coach-teams request and wires the buttons. The response callback builds the team list and its
 * adapter. It seeds the checked state from the intent's earlier selection or, failing that, from
 * the session team. The select button reads the adapter's checked rows, so it does nothing until
 * the response has arrived.
 */
package com.s2s.fm.add.note;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.entity.ResponseData;
import com.s2s.fm.entity.SelectedTeamsParcelable;
import com.s2s.fm.entity.SubTeam;
import com.s2s.fm.entity.UserTeam;
import com.s2s.fm.ui.view.LinearAdapterView;
import com.s2s.fm.utility.EdgeToEdgeBaseActivity;
import com.s2s.network.APIFactory;
import com.s2s.network.ResponseCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AddNoteSelectTeamActivity extends EdgeToEdgeBaseActivity {
	public static final int REQUEST_CODE = 101;
	/**
	 * Extra keys shared with NoteDistributionActivity; the news and club flags travel as ints, 1
	 * for checked and 0 otherwise.
	 */
	public static final String RESULT_DATA_TEAMS="selected_teams";
	public static final String RESULT_CREATE_AS_NEWS="create_as_news";
	public static final String RESULT_CREATE_AS_CLUB="create_as_club";
	


	private Context mContext;
	/**
	 * Session team id looked up in the response callback, 0 when the session has no selected team.
	 */
	int selectedTeamId=0;


	private CBViewHolder vhCreateNews;


	/**
	 * Null until the teams response arrives; the select button checks this before reading
	 * selections.
	 */
	private AddNoteSelectTeamAdapter teamAdapter;
	private List<UserTeam> userTeams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_team_note_add);

		S2SApplication application = (S2SApplication) getApplication();

		mContext = this;
		APIFactory apiFactory = new APIFactory(this);
		// The response comes back later through mDefaultResponse, which is where the team list and
		// adapter are built.
		apiFactory.getCoachTeams(mDefaultResponse);

		vhCreateNews = new CBViewHolder(findViewById(R.id.create_news_page));
		vhCreateNews.getTextView().setText(
				getString(R.string.shows_as_news_on_the_team_page_also));
		// Prefills the news checkbox from the caller's int flag; a missing extra reads as 0, so
		// the box starts unchecked.
		vhCreateNews.getCheckBox().setChecked(
				getIntent().getIntExtra(RESULT_CREATE_AS_NEWS,0) == 1);

		Button TeamBtn = (Button) findViewById(R.id.select_team_btn);
		TeamBtn.setVisibility(View.VISIBLE);
		TeamBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Before the teams response has built the adapter there is nothing to return, so
				// the tap is ignored and the screen stays open.
				if (teamAdapter == null) {
					return;
				}
				Intent returnIntent = new Intent();

				List<Pair<Integer, String>> selectedTeams = teamAdapter
						.getSelectedTeams();
				ArrayList<SelectedTeamsParcelable> selectedTeamsList = new ArrayList<SelectedTeamsParcelable>();
				for (Pair<Integer, String> pair : selectedTeams) {
					// SelectedTeamsParcelable takes the name first and the id second, so the
					// pair's fields are swapped here; pair (12, "U14") becomes an entry with name
					// "U14" and id 12.
					selectedTeamsList.add(new SelectedTeamsParcelable(pair.second,  pair.first));
				}
				returnIntent
						.putParcelableArrayListExtra(RESULT_DATA_TEAMS, selectedTeamsList);
				returnIntent.putExtra(RESULT_CREATE_AS_NEWS, vhCreateNews.getCheckBox()
						.isChecked() ? 1 : 0);

				// Only this path sets RESULT_OK with extras; the back button below finishes
				// without calling setResult.
				setResult(RESULT_OK, returnIntent);

				finish();

			}
		});

		 ImageView mBackButton = (ImageView)findViewById(R.id.back_button);
         mBackButton.setOnClickListener(new View.OnClickListener() {

                 @Override
                 public void onClick(View view) {
                     finish();
                 }
        });
		 

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private ResponseCallback mDefaultResponse = new ResponseCallback() {

		@Override
		public void responseCallBack(ResponseData mData) {
			UserTeam[] res;

			Log.i("MIS", "response" + mData);

			if (mData != null) {
				// A null result array leaves teamAdapter null, so the list stays empty and the
				// select button keeps ignoring taps.
				if ((res = (UserTeam[]) mData.getResult()) == null) {

				} else {
					userTeams = Arrays.asList(res);
					
					// The caller's earlier selection, if present, replaces the adapter's
					// session-based default below.
					ArrayList<SelectedTeamsParcelable> selectedTeams = getIntent().getParcelableArrayListExtra(RESULT_DATA_TEAMS);
					
					S2SApplication application = (S2SApplication) getApplication();
					// A missing session team maps to 0.
					selectedTeamId = application.getUserSession().getSelectedTeam()!=null? application.getUserSession().getSelectedTeam().getTeamId():0;

					boolean isSubTeam = false;
					// Walks the teams until the session team id matches a top-level team or one of
					// its sub-teams; isSubTeam records which of the two ended the loop.
					for (int i = 0; i < userTeams.size(); i++) {
						UserTeam userTeam = userTeams.get(i);
						if (userTeam.getId() == selectedTeamId) {
							break;
						}

						SubTeam[] subTeams = userTeam.getSubTeams();

						if (subTeams != null && subTeams.length > 0) {
							for (SubTeam subTeam : subTeams) {
								if (subTeam.getId() == selectedTeamId) {
									isSubTeam = true;
									break;
								}
							}
						}
						if (isSubTeam) {
							break;
						}
					}

					LinearAdapterView list = (LinearAdapterView) findViewById(R.id.select_team);
					teamAdapter = new AddNoteSelectTeamAdapter(mContext,userTeams);
					// Without an earlier selection the adapter keeps its constructor default: all
					// teams when the session team id is 0, otherwise just the session team.
					if(selectedTeams!=null){
						teamAdapter.setSelectedTeams(selectedTeams);
					}
					
					list.setAdapter(teamAdapter);
					teamAdapter.notifyDataSetChanged();
				}
			}
		}
	};

	/**
	 * Binds the label and checkbox of an included row, found by the propertyName and propertycb
	 * ids.
	 */
	private class CBViewHolder {
		private TextView textView;
		private CheckBox checkBox;

		public CBViewHolder(View view) {
			textView = (TextView) view.findViewById(R.id.propertyName);
			checkBox = (CheckBox) view.findViewById(R.id.propertycb);
		}

		public TextView getTextView() {
			return textView;
		}

		public CheckBox getCheckBox() {
			return checkBox;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}


}
