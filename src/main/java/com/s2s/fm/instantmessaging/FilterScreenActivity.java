/*
 * Filter screen with a category list and one choice panel at a time inside lay_container. Picking
 * a category checks it and shows its panel through switchHideShowView: position 0 shows the teams
 * list and position 1 the sort list. The teams list is built from the user session's UserTeam
 * entries, and when the screen opens the teams panel is shown and the first category is checked.
 */
package com.s2s.fm.instantmessaging;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.adapter.FilterByCategoryAdapter;
import com.s2s.fm.adapter.TeamListAdapter;
import com.s2s.fm.entity.FilterBy;
import com.s2s.fm.entity.Team;
import com.s2s.fm.entity.UserTeam;
import com.s2s.fm.utility.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class FilterScreenActivity extends BaseActivity {

    private VHolder mVHolder;
    private TeamListAdapter mTeamListAdapter;
    private FilterByCategoryAdapter mFilterByCategoryAdapter;
    private FilterBy mFilterByLast;
    private FilterBy mFilterBy;
    private List<UserTeam> userTeams;
    /**
     * Order matters: the click handler maps position 0 to the teams panel and 1 to the sort panel.
     */
    private String[] selectCategoryforNonCoach = {"Teams", "Sort By"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filter_screen_activity);
        // getUserTeams may give null; initialization then leaves the teams list empty.
        userTeams = ((S2SApplication) getApplication())
                .getUserSession().getUserTeams();
        initialization();
        // Must follow initialization, which creates mVHolder.
        switchHideShowView(mVHolder.mTeamsLV);
    }


    /**
     * all initialization done here
     */
    private void initialization() {
        mTeamListAdapter = new TeamListAdapter(this);
        mFilterByCategoryAdapter = new FilterByCategoryAdapter(this, selectCategoryforNonCoach, mFilterBy);
        mVHolder = new VHolder(findViewById(R.id.container_ll));
        // The teams list shows the user's teams by name. The hub fills them in, so they are
        // null until it has loaded.
        List<Team> teams = new ArrayList<Team>();
        if (userTeams != null) {
            for (UserTeam userTeam : userTeams) {
                // Only id, parent team id, name and nickname are carried over; the remaining Team
                // fields are 0 or null.
                teams.add(new Team(userTeam.getId(), userTeam.getParentTeamId(), userTeam.getName(), userTeam.getNickName(),
                        0, null, null, null, null, null, null, null, null, null));
            }
        }
        mTeamListAdapter.setList(teams);
        mVHolder.mTeamsLV.setAdapter(mTeamListAdapter);
        // Single choice mode lets setItemChecked highlight one category and clear the previous
        // one.
        mVHolder.mFilterCAtegotyLV.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mVHolder.mFilterCAtegotyLV.setAdapter(mFilterByCategoryAdapter);
        mVHolder.mFilterCAtegotyLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mVHolder.mFilterCAtegotyLV.setItemChecked(position, true);
                switch (position) {
                    case 0:
                         switchHideShowView(mVHolder.mTeamsLV);
                        break;
                    case 1:
                       switchHideShowView(mVHolder.mSortByLV);
                        break;

                }
            }
        });
        // Keeps the highlighted category in step with the teams panel that onCreate shows first.
        mVHolder.mFilterCAtegotyLV.setItemChecked(0, true);
    }


    /**
     * Shows only the given child of the container and hides the others.
     */

    public void switchHideShowView(View ids) {
        // Matches by view id, so any child sharing the given view's id is shown and every other
        // child is hidden. Example: passing mSortByLV shows choices_sortby_lv and hides
        // choices_teams_lv.
        for (int i = 0; i < mVHolder.lay_container.getChildCount(); i++) {
            View childView = mVHolder.lay_container.getChildAt(i);
            if (ids.getId() == childView.getId()) {
                childView.setVisibility(View.VISIBLE);
            } else {
                childView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Looks up every view inside the given container, so it must be built after setContentView.
     */
    class VHolder {
        private ListView mFilterCAtegotyLV, mTeamsLV, mSortByLV;
        private TextView mClearAll, mApplyAll;
        private RelativeLayout lay_container;

        public VHolder(View view) {
            mFilterCAtegotyLV = (ListView) view.findViewById(R.id.filter_categoty_lv);
            mTeamsLV = (ListView) view.findViewById(R.id.choices_teams_lv);
            mSortByLV = (ListView) view.findViewById(R.id.choices_sortby_lv);
            lay_container = (RelativeLayout) view.findViewById(R.id.lay_container);
            mClearAll = (TextView) view.findViewById(R.id.clear_all_tv);
            mApplyAll = (TextView) view.findViewById(R.id.apply_tv);
        }
    }
}
