/*
 * Adapter that shows teams and their sub teams as one flat list and remembers which row was
 * picked. The constructor flattens each team, followed by its sub teams, into teamsList as (id,
 * name) pairs and records sub team positions in subTeamsSet. getItemViewType uses that set to
 * choose between the team layout and the sub team layout. A row click stores its position and then
 * notifies ItemClickedListner, whose handler reads the choice back through getSelectedTeamId.
 */
package com.s2s.fm.add;

import android.content.Context;
import android.util.Pair;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.s2s.fm.R;
import com.s2s.fm.entity.SubTeam;
import com.s2s.fm.entity.UserTeam;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CRUDSelectTeamAdapter extends BaseAdapter{
    public static final String RESULT_DATA_TEAM_ID = "selected_team";
    public static final String RESULT_DATA_TEAM_NAME = "selected_team_name";
    private static final int TEAM_ITEM = 0;
    private static final int SUBTEAM_ITEM = 1;

    /**
     * Flattened position returned by getSelectedTeamId; it starts as the position given to the
     * constructor and changes on each row click.
     */
    private int selectedTeamPosition;
    private List<Pair<Integer, String>> teamsList = new ArrayList<>();
    /**
     * Positions in teamsList that hold sub teams, used to pick the row layout.
     */
    private Set<Integer> subTeamsSet = new HashSet<>();
    private LayoutInflater mInflater;
    private SparseBooleanArray checkBoxGroup = new SparseBooleanArray();
    private ItemClickedListner mListner;

    public CRUDSelectTeamAdapter(Context context,List<UserTeam> objects, int selectedPosition, final ItemClickedListner listner) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        selectedTeamPosition = selectedPosition;
        mListner = listner;

        // Flatten teams and their sub teams into one list, remembering the sub team positions
        int cnt = 1;
        // At the start of each team, cnt is one past that team's position, which is where its
        // first sub team lands. Example: A with A1 and A2, then B with B1, gives rows A=0, A1=1,
        // A2=2, B=3, B1=4 and subTeamsSet {1, 2, 4}.
        for (int i=0; i<objects.size(); i++) {
            UserTeam userTeam = objects.get(i);
            teamsList.add(new Pair<>(userTeam.getId(), userTeam.getName()));
            SubTeam [] subTeams = userTeam.getSubTeams();
            checkBoxGroup.put(selectedTeamPosition, true);
            if (subTeams != null && subTeams.length > 0) {
                for (SubTeam subTeam:subTeams) {
                    teamsList.add(new Pair<>(subTeam.getId(), subTeam.getName()));
                    subTeamsSet.add(cnt);
                    cnt++;
                }
            }
            cnt++;
        }

        System.out.print("");
    }

    public int getItemViewType(int position) {

        if (subTeamsSet.contains(position)) {
            return SUBTEAM_ITEM;
        }
        return TEAM_ITEM;
    }

    /**
     * Must match the number of distinct values getItemViewType returns (0 and 1), since recycled
     * views are grouped by type.
     */
    @Override
    public int getViewTypeCount() {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder = null;
        int type = getItemViewType(position);
        System.out.println("getView " + position + " " + convertView + " type = " + type);

        // A fresh row is inflated from the layout for its type; a recycled row already carries its
        // ViewHolder in its tag.
        if (convertView == null) {

            viewholder = new ViewHolder();
            switch (type) {
                case TEAM_ITEM: {
                    convertView = mInflater.inflate(R.layout.select_team_item, null);
                    viewholder.selectedTeamCheckBox = (TextView)convertView.findViewById(R.id.select_team_item);
                    break;
                }
                case SUBTEAM_ITEM: {
                    convertView = mInflater.inflate(R.layout.select_subteam_item, null);
                    viewholder.selectedTeamCheckBox = (TextView)convertView.findViewById(R.id.select_subteam_item);
                    break;
                }
            }

            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }

        viewholder.selectedTeamCheckBox.setText(teamsList.get(position).second);
        viewholder.selectedTeamCheckBox.setTag(position);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is stored before the listener runs because the handler reads it
                // back through getSelectedTeamId.
                selectedTeamPosition = position;
                mListner.itemClicked();
            }
        });
        return convertView;
    }
    private class ViewHolder {
        public TextView selectedTeamCheckBox;
    }

    /**
     * Returns the whole (id, name) pair at the selected position, not just the id.
     */
    public Pair<Integer, String> getSelectedTeamId() {
        return teamsList.get(selectedTeamPosition);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface ItemClickedListner {
        public void itemClicked();
    }
}
