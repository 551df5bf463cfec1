/*
 * Drives a RecyclerView that shows a three-level drill-down of skills and their subnodes, grouped
 * under collapsible headers, and reports a chosen row that has no children through a listener.
 * reconfigureList flattens the current selection (a level 1 skill plus level 2 and level 3
 * subnodes) from the ResultLibrarySkills tree into the mPracticeFilterItem rows, filtering
 * subnodes by age group through containGroupWithID. onBindViewHolder reads those rows together
 * with shared open flags and selected-group fields. A header tap flips one open flag and rebinds,
 * while an item tap updates the selection, rebuilds the rows and rebinds. Rows of type S2S_INFO,
 * when present, use a separate layout whose button finishes the hosting fragment's activity.
 */
package com.example.newserverapirealization.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.example.newserverapirealization.R;
import com.example.newserverapirealization.fragment.PracticeFragment;
import com.example.newserverapirealization.json.ResultLibrarySkills;
import com.example.newserverapirealization.json.Skill;
import com.example.newserverapirealization.json.Sponsor;
import com.example.newserverapirealization.json.Subnode;
import com.example.newserverapirealization.models.PracticeFilterItem;

import java.util.ArrayList;
import java.util.List;

public class PracticeRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Age group that every rebuild starts from; with containGroupWithID, 0 means a subnode passes
     * when its group0 value is set.
     */
    private static final int DEFAULT_AGE_GROUPE_ID = 0;


    /**
     * Source tree: getSkills() gives the level 1 rows, and each Subnode's getSubnodes() gives the
     * next level.
     */
    private ResultLibrarySkills mResultLibrarySkills;
    /**
     * Flat rows in display order; getItemCount, binding and both click listeners index into it by
     * adapter position, so it must be rebuilt before notifyDataSetChanged whenever the selection
     * changes.
     */
    private List<PracticeFilterItem> mPracticeFilterItem;
    private Context mContext;
    /**
     * Current age group; it is also passed to the listener as a string.
     */
    private int mAgeGroupID = DEFAULT_AGE_GROUPE_ID;
    /**
     * Selected path through the tree: binding shows the level 1 and level 2 names in headers, and
     * item clicks search the children of these nodes by ID.
     */
    private Skill mSearchLevel1Group;
    private Subnode mSearchLevel2Group;
    private Subnode mSearchLevel3Group;
    /**
     * One expand flag per row type, shared by all rows of that type; reconfigureList resets them
     * to age groups and level 1 collapsed, levels 2 and 3 expanded, then collapses level 2 when
     * level 3 rows exist.
     */
    private boolean mAgeGroupsopened = false;
    private boolean mSearchLevel1Opened = false;
    private boolean mSearchLevel2Opened = true;
    private boolean mSearchLevel3Opened = true;

    /**
     * Row count cached by getItemCount; getItemViewType uses it as the bound before reading a row.
     */
    private int mOriginalTotalSize = 0;
    private PracticeRecyclerItemViewListener mPracticeRecyclerItemViewListener;
    /**
     * Names cached while SEARCH_1 and SEARCH_2 headers are bound, later joined into the full name
     * sent to the listener; they hold a value only after a row of that type has been bound.
     */
    private String mCurrentSearch1Text;
    private String mCurrentSearch2Text;

    private PracticeFragment mPracticeFragment;
    private boolean mS2SChecked;
    private ArrayList<Sponsor> mSponsorsList;

    private static final int TYPE_DEFAULT_VIEW = 1;
    private static final int TYPE_S2S_VIEW = 2;
    private static final int TYPE_FOOTER = 3;




    /**
     * Builds the first row set with the default age group and the first skill, so the skills list
     * must not be empty.
     */
    public PracticeRecyclerViewAdapter(ResultLibrarySkills resultLibrarySkills, Context context,
                                       PracticeFragment f, PracticeRecyclerItemViewListener practiceRecyclerItemViewListener,
                                       boolean s2s_checked, ArrayList<Sponsor> sponsors_list)
    {
        mResultLibrarySkills = resultLibrarySkills;
        mContext = context;
        mS2SChecked = s2s_checked;
        mPracticeFragment = f;
        mPracticeRecyclerItemViewListener = practiceRecyclerItemViewListener;
        mSponsorsList = sponsors_list;
        // The list must exist before reconfigureList clears and refills it.
        mPracticeFilterItem = new ArrayList<PracticeFilterItem>();

        reconfigureList(mAgeGroupID, null, null, null);
    }


    /**
     * Every row carries its own header block and item block; binding hides the header on all but
     * the first row of a run of the same type.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        private LinearLayout mLinearLayoutHeader;
        private LinearLayout mLinearLayoutItem;
        private TextView mTextViewHeaderLable;
        private TextView mTextViewHeaderText;
        private ImageView mImageViewToggleIndocator;
        private AppCompatImageView mImageViewCheckedState;
        private TextView mTextViewItemText;
        private ImageView mImageViewItemSelectIcon;

        public ViewHolder(View v) {
            super(v);

            mLinearLayoutHeader = (LinearLayout) v.findViewById(R.id.practice_recyclerview_item_linearlayout_header);
            mLinearLayoutItem = (LinearLayout) v.findViewById(R.id.practice_recyclerview_item_linearlayout_item);
            mTextViewHeaderLable = (TextView) v.findViewById(R.id.practice_recyclerview_item_textview_age_group);
            mTextViewHeaderText = (TextView) v.findViewById(R.id.practice_recyclerview_item_textview_age_group_text);
            mImageViewToggleIndocator = (ImageView) v.findViewById(R.id.practice_recyclerview_item_imageview_toggle_icon);
            mImageViewCheckedState = (AppCompatImageView) v.findViewById(R.id.practice_recyclerview_item_imageview_chacked_state);
            mTextViewItemText = (TextView) v.findViewById(R.id.practice_recyclerview_item_textview_text);
            mImageViewItemSelectIcon = (ImageView) v.findViewById(R.id.practice_recyclerview_item_imageview_item_select_icon);
        }


    }

    /**
     * Holder for S2S_INFO rows: an info text taken from the row name and a login button.
     */
    public static class ViewHolderAdditionalInfo extends RecyclerView.ViewHolder
    {
        private TextView mTextViewinfo;
        private Button mButtonLogin;

        public ViewHolderAdditionalInfo(View v) {
            super(v);

            mTextViewinfo = (TextView) v.findViewById(R.id.practice_recycler_view_item_s2s_textview_text);
            mButtonLogin = (Button) v.findViewById(R.id.practice_recycler_view_item_s2s_button_login);
        }

    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder
    {
        private LinearLayout mLinearLayoutSponsorsBar;

        public FooterViewHolder(View v) {
            super(v);

            mLinearLayoutSponsorsBar = (LinearLayout) v.findViewById(R.id.main_activity_linearLayout_sponsors_bar);
        }

    }

    @Override
    public int getItemViewType(int position)
    {
        // The size check keeps get() inside the list; a position equal to the row count yields the
        // footer type instead of reading a row.
        if(position < mOriginalTotalSize && mPracticeFilterItem.get(position).getType() == PracticeFilterItem.Type.S2S_INFO)
        {
            return TYPE_S2S_VIEW;
        }
        else if (position == mPracticeFilterItem.size())
        {
            return TYPE_FOOTER;
        }
        else
        {
            return TYPE_DEFAULT_VIEW;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder viewHolder = null;

        // Any type other than TYPE_DEFAULT_VIEW, TYPE_FOOTER included, inflates the S2S layout and
        // gets a ViewHolderAdditionalInfo.
        if(viewType == TYPE_DEFAULT_VIEW)
        {
            // create a new view
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.practice_recycler_view_item, parent, false);
            viewHolder = new ViewHolder(view);
        }
        else
        {
            // create a new view
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.practice_recycler_view_item_s2s, parent, false);
            viewHolder = new ViewHolderAdditionalInfo(view);
        }

        return viewHolder;
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        // The holder class, not the view type, decides which binding path runs.
        if (holder instanceof ViewHolder)
        {
            ViewHolder myViewHolder = (ViewHolder) holder;

            // Shows a header only where the type changes; for rows SEARCH_1, SEARCH_1, SEARCH_2
            // the headers appear at positions 0 and 2.
            if(position > 0 && (mPracticeFilterItem.get(position).getType() == mPracticeFilterItem.get(position - 1).getType()))
            {
                myViewHolder.mLinearLayoutHeader.setVisibility(View.GONE);
            }
            else
            {
                myViewHolder.mLinearLayoutHeader.setVisibility(View.VISIBLE);
            }

            switch (mPracticeFilterItem.get(position).getType())
            {
                case AGE_GROUP:
                    myViewHolder.mTextViewHeaderLable.setText(mContext.getResources().getString(R.string.age_groups));
                    break;
                // The label takes the search string, swaps its placeholder symbol for %d and
                // formats in the level number. Rows with no children get no colon and hide the
                // header text; other rows add ":" and show the selected name.
                case SEARCH_1:
                    if(mPracticeFilterItem.get(position).isLastFilter())
                    {
                        myViewHolder.mTextViewHeaderLable.setText(String.format(mContext.getResources().getString(R.string.search).replace(mContext.getResources().getString(R.string.replace_symbol_for_number), "%d"), 1));
                        myViewHolder.mTextViewHeaderText.setVisibility(View.INVISIBLE);
                    }
                    else
                    {
                        myViewHolder.mTextViewHeaderLable.setText(String.format(mContext.getResources().getString(R.string.search).replace(mContext.getResources().getString(R.string.replace_symbol_for_number), "%d"), 1) + ":");
                        myViewHolder.mTextViewHeaderText.setVisibility(View.VISIBLE);
                    }
                    break;
                case SEARCH_2:
                    if(mPracticeFilterItem.get(position).isLastFilter())
                    {
                        myViewHolder.mTextViewHeaderLable.setText(String.format(mContext.getResources().getString(R.string.search).replace(mContext.getResources().getString(R.string.replace_symbol_for_number), "%d"), 2));
                        myViewHolder.mTextViewHeaderText.setVisibility(View.INVISIBLE);
                    }
                    else
                    {
                        myViewHolder.mTextViewHeaderLable.setText(String.format(mContext.getResources().getString(R.string.search).replace(mContext.getResources().getString(R.string.replace_symbol_for_number), "%d"), 2) + ":");
                        myViewHolder.mTextViewHeaderText.setVisibility(View.VISIBLE);
                    }
                    break;
                case SEARCH_3:
                    if(mPracticeFilterItem.get(position).isLastFilter())
                    {
                        myViewHolder.mTextViewHeaderLable.setText(String.format(mContext.getResources().getString(R.string.search).replace(mContext.getResources().getString(R.string.replace_symbol_for_number), "%d"), 3));
                        myViewHolder.mTextViewHeaderText.setVisibility(View.INVISIBLE);
                    }
                    else
                    {
                        myViewHolder.mTextViewHeaderLable.setText(String.format(mContext.getResources().getString(R.string.search).replace(mContext.getResources().getString(R.string.replace_symbol_for_number), "%d"), 3) + ":");
                        myViewHolder.mTextViewHeaderText.setVisibility(View.VISIBLE);
                    }
                    break;
            }
            // Header text shows the current selection at that level, and the same name is cached
            // for building the listener's path string.
            if(mPracticeFilterItem.get(position).getType() == PracticeFilterItem.Type.SEARCH_1)
            {
                mCurrentSearch1Text = mSearchLevel1Group.getName();
                myViewHolder.mTextViewHeaderText.setText(mSearchLevel1Group.getName());
            }
            else if(mPracticeFilterItem.get(position).getType() == PracticeFilterItem.Type.SEARCH_2)
            {
                mCurrentSearch2Text = mSearchLevel2Group.getName();
                myViewHolder.mTextViewHeaderText.setText(mSearchLevel2Group.getName());
            }

            // Copies the section's open flag into the row before visibility is applied; rows of
            // other types keep their stored value.
            if(mAgeGroupsopened && mPracticeFilterItem.get(position).getType() == PracticeFilterItem.Type.AGE_GROUP)
            {
                mPracticeFilterItem.get(position).setViewVisible(true);
            }
            else if(!mAgeGroupsopened && mPracticeFilterItem.get(position).getType() == PracticeFilterItem.Type.AGE_GROUP)
            {
                mPracticeFilterItem.get(position).setViewVisible(false);
            }

            if(mSearchLevel1Opened && mPracticeFilterItem.get(position).getType() == PracticeFilterItem.Type.SEARCH_1)
            {
                mPracticeFilterItem.get(position).setViewVisible(true);
            }
            else if(!mSearchLevel1Opened && mPracticeFilterItem.get(position).getType() == PracticeFilterItem.Type.SEARCH_1)
            {
                mPracticeFilterItem.get(position).setViewVisible(false);
            }

            if(mSearchLevel2Opened && mPracticeFilterItem.get(position).getType() == PracticeFilterItem.Type.SEARCH_2)
            {
                mPracticeFilterItem.get(position).setViewVisible(true);
            }
            else if(!mSearchLevel2Opened && mPracticeFilterItem.get(position).getType() == PracticeFilterItem.Type.SEARCH_2)
            {
                mPracticeFilterItem.get(position).setViewVisible(false);
            }

            if(mSearchLevel3Opened && mPracticeFilterItem.get(position).getType() == PracticeFilterItem.Type.SEARCH_3)
            {
                mPracticeFilterItem.get(position).setViewVisible(true);
            }
            else if(!mSearchLevel3Opened && mPracticeFilterItem.get(position).getType() == PracticeFilterItem.Type.SEARCH_3)
            {
                mPracticeFilterItem.get(position).setViewVisible(false);
            }

            // A collapsed section hides only the item body, so its header stays tappable to expand
            // it again.
            if(mPracticeFilterItem.get(position).isViewVisible())
            {
                myViewHolder.mLinearLayoutItem.setVisibility(View.VISIBLE);
            }
            else
            {
                myViewHolder.mLinearLayoutItem.setVisibility(View.GONE);
            }

            if(mPracticeFilterItem.get(position).isChecked())
                myViewHolder.mImageViewCheckedState.setVisibility(View.VISIBLE);
            else
                myViewHolder.mImageViewCheckedState.setVisibility(View.GONE);

            // The toggle icon is active exactly when the row body is shown.
            if(mPracticeFilterItem.get(position).isViewVisible())
            {
                myViewHolder.mImageViewToggleIndocator.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.show_list_toggle_active));
            }
            else
            {
                myViewHolder.mImageViewToggleIndocator.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.show_list_toggle_nonactive));
            }

            // The listener reads the type at the position captured at bind time and flips only
            // that type's flag. Because the flag is shared, tapping any header of a type folds or
            // unfolds the whole section, and the full rebind reapplies the flags above.
            myViewHolder.mLinearLayoutHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    if(mPracticeFilterItem.get(position).getType() == PracticeFilterItem.Type.AGE_GROUP)
                        mAgeGroupsopened = !mAgeGroupsopened;

                    if(mPracticeFilterItem.get(position).getType() == PracticeFilterItem.Type.SEARCH_1)
                        mSearchLevel1Opened = !mSearchLevel1Opened;

                    if(mPracticeFilterItem.get(position).getType() == PracticeFilterItem.Type.SEARCH_2)
                        mSearchLevel2Opened = !mSearchLevel2Opened;

                    if(mPracticeFilterItem.get(position).getType() == PracticeFilterItem.Type.SEARCH_3)
                        mSearchLevel3Opened = !mSearchLevel3Opened;

                    notifyDataSetChanged();
                }
            });

            myViewHolder.mTextViewItemText.setText(mPracticeFilterItem.get(position).getName());
            // The select icon marks rows with no children, whose tap reports to the listener
            // instead of drilling down.
            if(mPracticeFilterItem.get(position).isLastFilter())
            {
                myViewHolder.mImageViewItemSelectIcon.setVisibility(View.VISIBLE);
            }
            else
            {
                myViewHolder.mImageViewItemSelectIcon.setVisibility(View.GONE);
            }
            myViewHolder.mLinearLayoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Checked rows ignore taps. reconfigureList rebuilds rows with no children as
                    // unchecked, so every tap on such a row passes here and reaches the listener
                    // again.
                    if(mPracticeFilterItem.get(position).isChecked())
                        return;

                    // This mark is short-lived: the rebuild below replaces every row.
                    mPracticeFilterItem.get(position).setChecked(true);

                    switch (mPracticeFilterItem.get(position).getType())
                    {
                        case AGE_GROUP:
                            // The row ID is parsed as an int, and Integer.valueOf throws
                            // NumberFormatException for a non-numeric ID. Clearing all three
                            // levels makes the rebuild start again from the first skill.
                            mAgeGroupID = Integer.valueOf(mPracticeFilterItem.get(position).getID());
                            mSearchLevel1Group = null;
                            mSearchLevel2Group = null;
                            mSearchLevel3Group = null;
                            break;
                        case SEARCH_1:
                            // Matches by ID with equals; if no skill matches, the previous level 1
                            // selection stays. Clearing levels 2 and 3 lets the rebuild pick the
                            // first age-matching subnodes.
                            for (final Skill skill: mResultLibrarySkills.getSkills())
                            {
                                if (skill.getID().equals(mPracticeFilterItem.get(position).getID()))
                                {
                                    mSearchLevel1Group = skill;
                                    break;
                                }
                            }
                            mSearchLevel2Group = null;
                            mSearchLevel3Group = null;
                            break;
                        case SEARCH_2:
                            // A row with children becomes the level 2 selection. A row without
                            // children reports instead, for example "Skill A - Node B" from the
                            // cached level 1 name and this row's name.
                            if(!mPracticeFilterItem.get(position).isLastFilter())
                            {
                                for (final Subnode subnode : mSearchLevel1Group.getSubnodes()) {
                                    if (subnode.getID().equals(mPracticeFilterItem.get(position).getID())) {
                                        mSearchLevel2Group = subnode;
                                        break;
                                    }
                                }
                            }
                            else
                            {
                                if(mPracticeRecyclerItemViewListener != null)
                                    mPracticeRecyclerItemViewListener.itemWithIDClicked(mPracticeFilterItem.get(position).getID(), String.valueOf(mAgeGroupID), mCurrentSearch1Text + " - " + mPracticeFilterItem.get(position).getName());
                            }
                            // Level 3 is cleared in both cases, so the rebuild checks the first
                            // age-matching level 3 row.
                            mSearchLevel3Group = null;
                            break;
                        case SEARCH_3:
                            // A row without children reports a three-part name such as "Skill A -
                            // Node B - Item C", using both cached header names. Otherwise only the
                            // checked SEARCH_3 row changes, since reconfigureList builds no rows
                            // below level 3.
                            if(mPracticeFilterItem.get(position).isLastFilter())
                            {
                                if(mPracticeRecyclerItemViewListener != null)
                                    mPracticeRecyclerItemViewListener.itemWithIDClicked(mPracticeFilterItem.get(position).getID(), String.valueOf(mAgeGroupID), mCurrentSearch1Text + " - " + mCurrentSearch2Text + " - " +  mPracticeFilterItem.get(position).getName());
                            }
                            else
                            {
                                for (final Subnode subnode : mSearchLevel2Group.getSubnodes())
                                {
                                    if (subnode.getID().equals(mPracticeFilterItem.get(position).getID()))
                                    {
                                        mSearchLevel3Group = subnode;
                                        break;
                                    }
                                }
                            }
                            break;
                    }
                    // Rebuilding also resets the open flags and the age group before the full
                    // rebind.
                    reconfigureList(mAgeGroupID, mSearchLevel1Group, mSearchLevel2Group, mSearchLevel3Group);
                    notifyDataSetChanged();
                }
            });
        }
        else
        {
            // Any holder that is not a ViewHolder is treated as the S2S holder.
            ViewHolderAdditionalInfo myViewHolder = (ViewHolderAdditionalInfo) holder;

            myViewHolder.mTextViewinfo.setText(mPracticeFilterItem.get(position).getName());
            myViewHolder.mButtonLogin.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Finishes the activity hosting the fragment given to the constructor.
                    mPracticeFragment.getActivity().finish();
                }
            });
        }
    }

    @Override
    public int getItemCount()
    {
        if(mPracticeFilterItem != null)
        {
            // Caching the size here keeps mOriginalTotalSize in step with the count RecyclerView
            // last asked for.
            mOriginalTotalSize = mPracticeFilterItem.size();
            return mPracticeFilterItem.size();
        }
        else
        {
            return 0;
        }
    }

    /**
     * Swaps only the tree reference; the rows are not rebuilt and no change is notified, so the
     * list shows the old data until the next reconfigureList and notify.
     */
    public void setDataset(ResultLibrarySkills resultLibrarySkills)
    {
        this.mResultLibrarySkills = resultLibrarySkills;
    }

    public ResultLibrarySkills getDataset()
    {
        return this.mResultLibrarySkills;
    }

    /**
     * Rebuilds all rows in order: every skill as SEARCH_1, then the age-filtered subnodes of the
     * selected skill as SEARCH_2, then, if the selected level 2 node has children, its
     * age-filtered children as SEARCH_3. When no level 2 selection is given, a selected skill
     * without subnodes adds no SEARCH_2 rows.
     */
    private void reconfigureList(int ageGroupID, Skill level1Group, Subnode level2Group, Subnode level3Group)
    {
        // Rows are rebuilt from scratch, so any checked or visibility state set on old rows is
        // dropped.
        mPracticeFilterItem.clear();


        // Every rebuild collapses the age groups and level 1 and opens levels 2 and 3; level 3
        // handling below may collapse level 2 again.
        mAgeGroupsopened = false;
        mSearchLevel1Opened = false;
        mSearchLevel2Opened = true;
        mSearchLevel3Opened = true;


       // The containGroupWithID calls below read this field, not the ageGroupID argument.
       mAgeGroupID = DEFAULT_AGE_GROUPE_ID;

        // Level 1 init
        if(level1Group == null)
        {
            // With no level 1 selection the first skill is used; get(0) throws
            // IndexOutOfBoundsException on an empty skills list.
            mSearchLevel1Group = mResultLibrarySkills.getSkills().get(0);
        }
        else
        {
            mSearchLevel1Group = level1Group;
        }

        for(final Skill skill :mResultLibrarySkills.getSkills())
        {
            boolean is_checked = skill.getID() == mSearchLevel1Group.getID();
            // A skill with a null subnode list has no children; such rows are never shown checked
            // and their tap reports to the listener.
            boolean lastItem = skill.getSubnodes() == null ? true : false;
            is_checked = lastItem ? false : is_checked;
            mPracticeFilterItem.add(new PracticeFilterItem(PracticeFilterItem.Type.SEARCH_1, is_checked, skill.getName(), skill.getID(), lastItem));
        }


        // With no level 2 selection the first age-matching subnode becomes the selection. Example:
        // subnodes A (no children), B and C all match; A becomes mSearchLevel2Group but its row
        // stays unchecked because it has no children, and B and C are unchecked, so the level 3
        // block below finds no children and keeps level 2 open.
        if(level2Group == null)
        {
            boolean firstItem = true;
            // This if guards the whole loop, so a skill without subnodes adds no SEARCH_2 rows and
            // leaves mSearchLevel2Group as it was.
            if(mSearchLevel1Group.getSubnodes() != null)
            for (final Subnode subnode2 :mSearchLevel1Group.getSubnodes())
            {
                if(containGroupWithID(subnode2, mAgeGroupID))
                {
                    boolean is_checked;
                    if(firstItem)
                    {
                        mSearchLevel2Group = subnode2;
                        is_checked = true;
                        firstItem = false;
                    }
                    else
                    {
                        is_checked = false;
                    }
                    boolean lastItem = subnode2.getSubnodes() == null ? true : false;
                    is_checked = lastItem ? false : is_checked;
                    mPracticeFilterItem.add(new PracticeFilterItem(PracticeFilterItem.Type.SEARCH_2, is_checked, subnode2.getName(), subnode2.getID(), lastItem));
                }
            }
        }
        else
        {
            // Here the level 1 skill must have a non-null subnode list; item clicks only pass a
            // level 2 node found in that list.
            for (final Subnode subnode2 :mSearchLevel1Group.getSubnodes())
            {
                if(containGroupWithID(subnode2, mAgeGroupID))
                {
                    boolean is_checked;
                    // The row for the passed level 2 node becomes the selection and is checked
                    // unless it has no children.
                    if(subnode2.getID() == level2Group.getID())
                    {
                        mSearchLevel2Group = subnode2;
                        is_checked = true;
                    }
                    else
                    {
                        is_checked = false;
                    }
                    boolean lastItem = subnode2.getSubnodes() == null ? true : false;
                    is_checked = lastItem ? false : is_checked;
                    mPracticeFilterItem.add(new PracticeFilterItem(PracticeFilterItem.Type.SEARCH_2, is_checked, subnode2.getName(), subnode2.getID(), lastItem));
                }
            }
        }

        // Level 3 init (the selection is matched against the level 3 argument)
        if(mSearchLevel2Group != null &&  mSearchLevel2Group.getSubnodes() != null)
        {
            // When level 3 rows follow, the level 2 section starts folded so the deeper choices
            // stand out.
            mSearchLevel2Opened = false;
            if(level3Group == null)
            {
                boolean firstItem = true;
                // As at level 2, the first age-matching child becomes mSearchLevel3Group and is
                // checked unless it has no children.
                for (Subnode subnode3 :mSearchLevel2Group.getSubnodes())
                {
                    if(containGroupWithID(subnode3, mAgeGroupID))
                    {
                        boolean is_checked;
                        if(firstItem)
                        {
                            mSearchLevel3Group = subnode3;
                            is_checked = true;
                            firstItem = false;
                        }
                        else
                        {
                            is_checked = false;
                        }
                        boolean lastItem = subnode3.getSubnodes() == null ? true : false;
                        is_checked = lastItem ? false : is_checked;
                        mPracticeFilterItem.add(new PracticeFilterItem(PracticeFilterItem.Type.SEARCH_3, is_checked, subnode3.getName(), subnode3.getID(), lastItem));
                    }
                }
            }
            else
            {
                for (final Subnode subnode3 :mSearchLevel2Group.getSubnodes())
                {
                    if(containGroupWithID(subnode3, mAgeGroupID))
                    {
                        boolean is_checked;
                        if(subnode3.getID() == level3Group.getID())
                        {
                            mSearchLevel3Group = subnode3;
                            is_checked = true;
                        }
                        else
                        {
                            is_checked = false;
                        }
                        boolean lastItem = subnode3.getSubnodes() == null ? true : false;
                        is_checked = lastItem ? false : is_checked;
                        mPracticeFilterItem.add(new PracticeFilterItem(PracticeFilterItem.Type.SEARCH_3, is_checked, subnode3.getName(), subnode3.getID(), lastItem));
                    }
                }
            }
        }
        else
        {
            // With no level 3 rows, the level 2 section stays expanded.
            mSearchLevel2Opened = true;
        }
    }

    private boolean containGroupWithID(Subnode subnode, int ageGroupID)
    {
        // A subnode with no age-group data passes for every age group. Otherwise it passes only
        // when ageGroupID is 0 to 5 and that group's string is non-empty and not the text "null"
        // in any case. Example: ID 2 with group2 "NULL" fails, and ID 7 always fails.
        if(subnode.getSubnodeAgeGroups() != null)
            return  (( ageGroupID == 0 && !TextUtils.isEmpty(subnode.getSubnodeAgeGroups().getGroup0()) && !subnode.getSubnodeAgeGroups().getGroup0().equalsIgnoreCase("null")) ||
                ( ageGroupID == 1 && !TextUtils.isEmpty(subnode.getSubnodeAgeGroups().getGroup1()) && !subnode.getSubnodeAgeGroups().getGroup1().equalsIgnoreCase("null")) ||
                ( ageGroupID == 2 && !TextUtils.isEmpty(subnode.getSubnodeAgeGroups().getGroup2()) && !subnode.getSubnodeAgeGroups().getGroup2().equalsIgnoreCase("null")) ||
                ( ageGroupID == 3 && !TextUtils.isEmpty(subnode.getSubnodeAgeGroups().getGroup3()) && !subnode.getSubnodeAgeGroups().getGroup3().equalsIgnoreCase("null")) ||
                ( ageGroupID == 4 && !TextUtils.isEmpty(subnode.getSubnodeAgeGroups().getGroup4()) && !subnode.getSubnodeAgeGroups().getGroup4().equalsIgnoreCase("null")) ||
                ( ageGroupID == 5 && !TextUtils.isEmpty(subnode.getSubnodeAgeGroups().getGroup5()) && !subnode.getSubnodeAgeGroups().getGroup5().equalsIgnoreCase("null")));

        return true;
    }

    public interface PracticeRecyclerItemViewListener
    {
        /**
         * Receives the tapped row's ID, the current age group as a string and the selected names
         * joined with " - ".
         */
        void itemWithIDClicked(String id, String age_group_id, String fullName);
    }
}
