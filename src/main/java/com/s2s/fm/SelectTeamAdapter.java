/*
 * Flattens the user's teams into one list. Row 0 is "all teams" with id 0, and each team is
 * followed by its sub-teams. The positions of sub-team rows go into subTeamsSet, which
 * getItemViewType uses to choose between two layouts. A row tap stores that position as
 * selectedTeamPosition and calls the listener, which reads the chosen id and name back through
 * getSelectedTeamId.
 */
package com.s2s.fm;

import android.content.Context;
import android.util.Pair;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.s2s.fm.entity.SubTeam;
import com.s2s.fm.entity.UserTeam;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SelectTeamAdapter extends BaseAdapter {

	public static final String RESULT_DATA_TEAM_ID = "selected_team";
	public static final String RESULT_DATA_TEAM_NAME = "selected_team_name";

    private static final int TEAM_ITEM = 0;
    private static final int SUBTEAM_ITEM = 1;

    private List<Pair<Integer, String>> teamsList = new ArrayList<Pair<Integer, String>>();
    /**
     * Holds list positions, not team ids, of the rows that use the sub-team layout.
     */
    private Set<Integer> subTeamsSet = new HashSet<Integer>();
    private SparseBooleanArray checkBoxGroup = new SparseBooleanArray();

    private LayoutInflater mInflater;
    private int selectedTeamPosition;
	private ItemClickedListner mListner;

    public SelectTeamAdapter(Context context, List<UserTeam> teamsList, int selectedTeamPosition, final ItemClickedListner listner) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.selectedTeamPosition = selectedTeamPosition;
		mListner = listner;
        this.teamsList.add(0, new Pair<Integer, String>(0, context.getString(R.string.select_team_all_teams)));

        // Starts at 1 because the "all teams" row occupies position 0, and it always equals the
        // position of the next row to add. For a team with two sub-teams, the team is row 1, and
        // positions 2 and 3 go into subTeamsSet.
        int index = 1;
        for (int i = 0; i < teamsList.size(); i++) {
            UserTeam team = teamsList.get(i);
            this.teamsList.add(new Pair<Integer, String>(team.getId(), team.getName()));
            index++;
            SubTeam[] subTeams = team.getSubTeams();
            if (subTeams != null && subTeams.length > 0) {
                for (SubTeam subTeam : subTeams) {
                    this.teamsList.add(new Pair<Integer, String>(subTeam.getId(), subTeam.getName()));
                    subTeamsSet.add(index);
                    index++;
                }
            }
        }
        // Marks the starting position true and every other row false.
        checkBoxGroup.put(this.selectedTeamPosition, true);
        for (int i = 0; i < this.teamsList.size(); i++) {
            if (i != this.selectedTeamPosition) {
                checkBoxGroup.put(i, false);
            }
        }
        
        System.out.print("");
        
    }
    
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        if (subTeamsSet.contains(position)) {
            viewType = SUBTEAM_ITEM;
        } else {
            viewType = TEAM_ITEM;
        }

        return viewType;
    }

    @Override
    public int getCount() {
        return teamsList.size();
    }

    @Override
    public Object getItem(int position) {
        return teamsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolder viewHolder = null;
        System.out.println("getView " + position + " " + convertView + " type = " + type);

        // A new view is inflated for its type, and its TextView is cached in a ViewHolder stored
        // as the view's tag, so reused views skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            switch (type) {
                case TEAM_ITEM: {
                    convertView = mInflater.inflate(R.layout.select_team_item, null);
                    viewHolder.selectedTeamCheckBox = (TextView) convertView.findViewById(R.id.select_team_item);
                    break;
                }
                case SUBTEAM_ITEM: {
                    convertView = mInflater.inflate(R.layout.select_subteam_item, null);
                    viewHolder.selectedTeamCheckBox = (TextView) convertView.findViewById(R.id.select_subteam_item);
                    break;
                }
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.selectedTeamCheckBox.setText(teamsList.get(position).second);
        viewHolder.selectedTeamCheckBox.setTag(position);
        
        // The listener is replaced on every bind so that a recycled view reports its current
        // position rather than the one it had before.
        convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				selectedTeamPosition = position;
				mListner.itemClicked();
			}
			
		});

        return convertView;
    }

    private class ViewHolder {
        public TextView selectedTeamCheckBox;
    }

    public Pair<Integer, String> getSelectedTeamId() {
        // Before any tap, this returns the row at the constructor's starting position. That
        // position must lie within the list, and position 0 always does.
        return teamsList.get(selectedTeamPosition);
    }
    
    /**
     * Fired after a tap has updated selectedTeamPosition, so the implementer can read the choice
     * at once.
     */
    public interface ItemClickedListner{
    	public void itemClicked();
    }
}
