/*
 * Builds a flat row list for a checkbox list of teams: an all-teams row at position 0, then each
 * team followed by its subteams, with subteam row positions recorded so the list can use a second
 * row layout. The constructor seeds the selection from the session's selected team, and
 * setSelectedTeams can replace it. getView checks a row when the all-teams flag is set or when the
 * row's id matches a selected team. Every newly inflated checkbox is kept in checkedTeamList and
 * tagged with its row position, so getSelectedTeams maps checked boxes back to rows. Tapping the
 * row at position 0 flips the all-teams flag, clears the selection and the kept checkboxes, and
 * redraws.
 */
package com.s2s.fm;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.s2s.fm.entity.SelectedTeam;
import com.s2s.fm.entity.SelectedTeamsParcelable;
import com.s2s.fm.entity.SubTeam;
import com.s2s.fm.entity.UserTeam;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This adapter displays teams and subteams with checkboxes for multiple selection.
 */
public class AddNewsSelectTeamAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Each pair holds an id and a display name; index 0 is the all-teams row with id -1, so a list
     * index always equals the row position.
     */
    private List<Pair<Integer, String>> teamsList = new ArrayList<Pair<Integer, String>>();
    /**
     * Checkboxes created by getView, each tagged with the row position it last showed;
     * getSelectedTeams reads only these, and a click on row 0 empties the list.
     */
    private List<CheckBox> checkedTeamList = new ArrayList<CheckBox>();
    
    private static final int TEAM_ITEM = 0;
    private static final int SUBTEAM_ITEM = 1;
    /**
     * Holds the session team's id (0 for all teams), not a row position.
     */
    private int selectedTeamPosition;
    
    /**
     * Row positions, not team ids, of the subteam rows; getItemViewType looks positions up here.
     */
    private Set<Integer> subTeamsSet = new HashSet<Integer>();
    private boolean isAllTeamsSeleceted;
    
    private List<SelectedTeamsParcelable> selectedTeams;
    
    
    public AddNewsSelectTeamAdapter(Context context, List<UserTeam> teams) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        SelectedTeam selTeam = ((S2SApplication) context.getApplicationContext()).getUserSession().getSelectedTeam();
        
        // A session team id of 0 means all teams; any other id becomes the only preselected team.
        if (selTeam.getTeamId() == 0) {
            selectedTeamPosition = 0;
        } else {
            selectedTeamPosition = selTeam.getTeamId();
            if (selectedTeams == null) {
                selectedTeams = new ArrayList<SelectedTeamsParcelable>();
                selectedTeams.add(new SelectedTeamsParcelable(selTeam.getTeamName(), selTeam.getTeamId()));
            }
        }
        
        if (selectedTeamPosition == 0)
            isAllTeamsSeleceted = true;
        
        //Fill teams and subteams list
        teamsList.add(0, new Pair<Integer, String>(-1, context.getString(R.string.select_team_all_teams)));
        
        // Position of the next row to be added, starting at 1 because row 0 is the all-teams row.
        // Example: team A with two subteams, then team B, gives A at 1, subteams at 2 and 3 (both
        // put in subTeamsSet), and B at 4.
        int pos = 1;
        for (int i = 0; i < teams.size(); i++) {
            UserTeam team = teams.get(i);
            teamsList.add(new Pair<Integer, String>(team.getId(), team.getName()));
            
            pos++;
            
            SubTeam[] subTeams = team.getSubTeams();
            if (subTeams != null && subTeams.length > 0) {
                for (SubTeam subTeam : subTeams) {
                    teamsList.add(new Pair<Integer, String>(subTeam.getId(), subTeam.getName()));
                    
                    subTeamsSet.add(pos);
                    
                    pos++;
                }
            }
        }
    }
    
    
    @Override
    public int getItemViewType(int position) {
        if (subTeamsSet.contains(position))
            return SUBTEAM_ITEM;
        return TEAM_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns, so the list only hands
        // back recycled views of the same layout.
        return 2;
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
        ViewHolder holder;
        // The type decides the layout to inflate; a recycled convertView already has this type's
        // layout and holder.
        final int itemType = getItemViewType(position);
        
        System.out.println("getView " + position + " " + convertView + " type = " + itemType);
        
        if (convertView == null) {
            holder = new ViewHolder();
            
            switch (itemType) {
                case SUBTEAM_ITEM: {
                    convertView = mInflater.inflate(R.layout.select_subteam_item_old, null);
                    holder.selectedTeamCheckBox = (CheckBox) convertView.findViewById(R.id.select_subteam_item);
                    
                    // Only freshly inflated checkboxes are recorded; recycled ones were added when
                    // first created.
                    checkedTeamList.add(holder.selectedTeamCheckBox);
                    break;
                }
                case TEAM_ITEM: {
                    convertView = mInflater.inflate(R.layout.select_team_item_old_layout, null);
                    holder.selectedTeamCheckBox = (CheckBox) convertView.findViewById(R.id.select_team_item);
                    
                    checkedTeamList.add(holder.selectedTeamCheckBox);
                    break;
                }
            }
            
            holder.selectedTeamCheckBox.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v;
                    // The tag is set at the end of every getView, so it names the row this
                    // checkbox shows now.
                    int itemPosition = (Integer) cb.getTag();
                    
                    // Only the all-teams row is handled; on other rows the click just toggles the
                    // checkbox itself.
                    if (itemPosition == 0) {
                        isAllTeamsSeleceted = !isAllTeamsSeleceted;
                        if (selectedTeams != null)
                            selectedTeams.clear();
                        
                        checkedTeamList.clear();
                        notifyDataSetChanged();
                    }
                }
            });
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        Pair<Integer, String> itemPair = teamsList.get(position);
        holder.selectedTeamCheckBox.setText(itemPair.second);
        
        // Matching compares each selected team's id with the row's pair id; for example, a
        // selected id of 12 checks the row whose pair holds 12.
        if (isAllTeamsSeleceted) {
            holder.selectedTeamCheckBox.setChecked(true);
        } else {
            if (selectedTeams != null) {
                for (SelectedTeamsParcelable team : selectedTeams) {
                    if (team.getId() == itemPair.first) {
                        holder.selectedTeamCheckBox.setChecked(true);
                    }
                }
            }
        }
        
        
        // Lets the click handler and getSelectedTeams turn the checkbox back into an index into
        // teamsList.
        holder.selectedTeamCheckBox.setTag(position);
            
        return convertView;
    }
    
    
    public List<Pair<Integer, String>> getSelectedTeams() {
        List<Pair<Integer, String>> ret = new ArrayList<Pair<Integer,String>>();
        
        for (CheckBox cb : checkedTeamList) {
            int tag = (Integer) cb.getTag();
            if (cb.isChecked()) {
                ret.add(teamsList.get(tag));
            }
        }
        
        return ret;
    }
      
    public void setSelectedTeams(List<SelectedTeamsParcelable> selectedTeams) {
        this.selectedTeams = selectedTeams;
        
        // A single entry with id 0 means all teams, the same rule the constructor applies to the
        // session team.
        if (selectedTeams.size() == 1 && selectedTeams.get(0).getId() == 0) {
            isAllTeamsSeleceted = true;
        } else {
            isAllTeamsSeleceted = false;            
        }
    }
    
    
    private class ViewHolder {
        public CheckBox selectedTeamCheckBox;
    }

}
