/*
 * Backs the team picker as a flat, checkable list: row 0 is an "all teams" entry with id -1,
 * followed by each team and then its sub-teams. The constructor builds the list and a default
 * selection from the session team. setSelectedTeams can replace that default before the list is
 * shown. getView draws each row's checked state from the all-teams flag or the selected ids. It
 * records each bound checkbox so getSelectedTeams can later read what the user actually ticked.
 */
package com.s2s.fm.add.note;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.entity.SelectedTeam;
import com.s2s.fm.entity.SelectedTeamsParcelable;
import com.s2s.fm.entity.SubTeam;
import com.s2s.fm.entity.UserTeam;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AddNoteSelectTeamAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	

	/**
	 * Pairs of (id, display name) in row order; the list position is also the adapter position and
	 * item id.
	 */
	private List<Pair<Integer, String>> teamsList = new ArrayList<Pair<Integer, String>>();

	/**
	 * When true every row is drawn checked, whatever selectedTeams holds.
	 */
	private boolean isAllTeamsSeleceted;

	/**
	 * Ids used to pre-check rows; cleared when the all-teams row is tapped, so on later redraws
	 * only the all-teams flag decides the checked state.
	 */
	private List<SelectedTeamsParcelable> selectedTeams;

	/**
	 * Checkboxes of the rows bound so far; getSelectedTeams reads the selection from these views
	 * rather than from a model.
	 */
	private List<CheckBox> checkedTeamList = new ArrayList<CheckBox>();
	private static final int TEAM_ITEM = 0;
	private static final int SUBTEAM_ITEM = 1;
	/**
	 * Adapter positions of sub-team rows, used to pick the sub-team layout.
	 */
	private Set<Integer> subTeamsSet = new HashSet<Integer>();
	/**
	 * Stores the session team id (0 when none).
	 */
	private int selectedTeamId;

	public AddNoteSelectTeamAdapter(Context context, List<UserTeam> userTeams) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		S2SApplication session = (S2SApplication) context
				.getApplicationContext();
		SelectedTeam team = session.getUserSession().getSelectedTeam();
		// Session team id 0 means no specific team, which turns on the all-teams default below;
		// any other id pre-selects just that team.
		if (team.getTeamId() == 0) {
			
			selectedTeamId = 0;
		} else {
			selectedTeamId = team.getTeamId();
			
			if (selectedTeams == null) {
				selectedTeams = new ArrayList<SelectedTeamsParcelable>();
				selectedTeams.add(new SelectedTeamsParcelable(team.getTeamName(), team.getTeamId()));
			}
		}

		if (selectedTeamId == 0) {
			isAllTeamsSeleceted = true;
		}

		// Id -1 keeps the all-teams row apart from real team ids; its clicks are recognised by
		// position 0, not by id.
		teamsList.add(0,new Pair<Integer, String>(-1, context
				.getString(R.string.select_team_all_teams)));

		// j is the position the next row will take. Example: team A with two sub-teams, then team
		// B, gives rows 0 all, 1 A, 2 and 3 A's sub-teams, 4 B, so subTeamsSet holds {2, 3}.
		int j = 1;
		for (int i = 0; i < userTeams.size(); i++) {
			UserTeam userTeam = userTeams.get(i);
			teamsList.add(new Pair<Integer, String>(userTeam.getId(), userTeam
					.getName()));

			j++;
			SubTeam[] subTeams = userTeam.getSubTeams();

			if (subTeams != null && subTeams.length > 0) {
				for (SubTeam subTeam : subTeams) {
					teamsList.add(new Pair<Integer, String>(subTeam.getId(),
							subTeam.getName()));
					subTeamsSet.add(j);
					j++;
				}
			}

		}
	}

    @Override
    public int getItemViewType(int position) {
        return subTeamsSet.contains(position)? SUBTEAM_ITEM: TEAM_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two types from getItemViewType, so a recycled view is only reused for a row
        // with the same layout.
        return 2;
    }

	public int getCount() {
		return teamsList.size();
	}

	public Object getItem(int position) {
		return teamsList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		
		int type = getItemViewType(position);
		System.out.println("getView " + position + " " + convertView + " type = "
                + type);
		// For a new view, inflates the layout for this row type and attaches one click listener.
		// The listener reads the row position from the checkbox tag, so it stays correct after the
		// view is recycled.
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
                case TEAM_ITEM:
                      convertView = mInflater.inflate(
                              R.layout.select_team_item_old_layout, null);
                      holder.selectedTeamCheckBox = (CheckBox) convertView
                      .findViewById(R.id.select_team_item);
      				checkedTeamList.add(holder.selectedTeamCheckBox);
                      break;
              case SUBTEAM_ITEM:
                      convertView = mInflater.inflate(
                              R.layout.select_subteam_item_old, null);
                      holder.selectedTeamCheckBox = (CheckBox) convertView
                      .findViewById(R.id.select_subteam_item);
      				checkedTeamList.add(holder.selectedTeamCheckBox);
                      break;
      		}

			holder.selectedTeamCheckBox
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							int position = (Integer) v.getTag();
							// Only the all-teams row is handled here; other checkboxes toggle
							// themselves, and getSelectedTeams reads that state back. Toggling
							// all-teams clears the explicit ids and the recorded checkboxes. The
							// redraw then re-adds each bound checkbox and checks either every row
							// or none.
							if (position == 0) {
								isAllTeamsSeleceted = !isAllTeamsSeleceted;
								if (selectedTeams != null) {
									selectedTeams.clear();
								}
								checkedTeamList.clear();
								notifyDataSetChanged();
							} 
						}
					});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled view may have been dropped by the clear in the listener, so it is
			// registered again, at most once.
			if (!checkedTeamList.contains(holder.selectedTeamCheckBox)) {
				checkedTeamList.add(holder.selectedTeamCheckBox);
			}
		}

		Pair<Integer, String> pair = teamsList.get(position);

		holder.selectedTeamCheckBox.setText(pair.second);
		// Reset first, because a recycled checkbox may still carry the previous row's state.
		holder.selectedTeamCheckBox.setChecked(false);
		if (isAllTeamsSeleceted) {
			holder.selectedTeamCheckBox.setChecked(true);
		} else if (selectedTeams != null) {
			for (SelectedTeamsParcelable selectedTeam : selectedTeams) {
				if (selectedTeam.getId() == pair.first) {
					holder.selectedTeamCheckBox.setChecked(true);
				}
			}
		}
		// Position tag read by the click listener and by getSelectedTeams.
		holder.selectedTeamCheckBox.setTag(position);

		return convertView;

	}

	/**
	 * Returns the (id, name) pair of each recorded checkbox that is ticked, in recording order; if
	 * the all-teams row is ticked, its (-1, label) pair is included too.
	 */
	public List<Pair<Integer, String>> getSelectedTeams() {
		List<Pair<Integer, String>> selectedTeamsList = new ArrayList<Pair<Integer, String>>();
		for (CheckBox cBox : checkedTeamList) {
			int position = (Integer) cBox.getTag();
			if (cBox.isChecked()) {
				selectedTeamsList.add(teamsList.get(position));
			}
		}
		return selectedTeamsList;
	}

	public void setSelectedTeams(List<SelectedTeamsParcelable> pairs) {
		this.selectedTeams = pairs;
		// A single entry with id 0 is read as the all-teams choice; anything else, including an
		// empty list, switches to the explicit ids.
		if(pairs.size() ==1 && pairs.get(0).getId() == 0){
			isAllTeamsSeleceted=true;
		}else{
			isAllTeamsSeleceted=false;
		}
	}

	private class ViewHolder {
		public CheckBox selectedTeamCheckBox;
	}
}
