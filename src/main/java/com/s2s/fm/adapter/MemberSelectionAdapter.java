/*
 * Adapts one row layout to several member-selection screens, and mType decides which list backs
 * the rows and how each row is drawn. For INDIVIDUALS, rows come from filteredData. A tap on the
 * name or the checkbox flips the member's selected flag and adds the member to mSelectedMember or
 * removes it, and a tap on the arrow hands the member to the SelectIndividualMember listener. For
 * every other type, rows come from the untyped objects list and are cast in getView to the entity
 * that screen supplies. setList must supply data first, since both lists start null and getCount
 * returns 0 until then. The name filter always searches mMainfilteredData and replaces
 * filteredData, so getCount and getItem follow the latest filter result.
 */
package com.s2s.fm.adapter;

import BellaTor.IMTeamGroupList;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.s2s.fm.R;
import com.s2s.fm.entity.IMIndividualMemberList;
import com.s2s.fm.entity.IMOwnCreatedGroupList;
import com.s2s.fm.entity.messaging.DepartmentInOrgnizationEntity;
import com.s2s.fm.entity.messaging.TeamSelectedChildEntity;
import com.s2s.fm.listner.SelectIndividualMember;
import com.s2s.fm.messaging.MemberTypeSelectionManager;

import java.util.ArrayList;
import java.util.List;

public class MemberSelectionAdapter<T> extends BaseAdapter implements Filterable {

    /**
     * Set by the constructor and again by each setList call; it picks the list that getCount and
     * getItem read and the branch getView draws.
     */
    public MemberTypeSelectionManager.Activity_Type mType;
    private Context mContext;
    /**
     * Rows for every type except INDIVIDUALS; each element must be of the class the getView case
     * for the current type casts it to.
     */
    private List<T> objects;
    /**
     * Rows currently shown for INDIVIDUALS: the full list after setList, then whatever the last
     * filter run kept.
     */
    private List<IMIndividualMemberList> filteredData;
    /**
     * Full member list; the filter searches this rather than filteredData, so widening a query
     * after narrowing it brings rows back.
     */
    private List<IMIndividualMemberList> mMainfilteredData;
    private LayoutInflater inflater;
    /**
     * Members ticked by the user. setList and setmSelectedMember replace it with the caller's
     * list, so later ticks add to and remove from that same list.
     */
    private List<IMIndividualMemberList> mSelectedMember = new ArrayList<>();
    private SelectIndividualMember mSelectedMemberlistner;




    /**
     * Stores no data; rows appear only after setList.
     */
    public MemberSelectionAdapter(Context context, MemberTypeSelectionManager.Activity_Type type, SelectIndividualMember selectIndividualMember) {
        this.mContext = context;
        this.mType = type;
        this.mSelectedMemberlistner = selectIndividualMember;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        // Example: 10 members filtered by "an" down to 3 matches gives a count of 3, and positions
        // 0 to 2 map into filteredData.
        if (mType == MemberTypeSelectionManager.Activity_Type.INDIVIDUALS) {
            return (filteredData != null) ? filteredData.size() : 0;
        } else {
            return (objects != null) ? objects.size() : 0;
        }
    }

    /**
     * Setting up the list
     * @param list
     * @param type
     */

    public void setList(List<T> list, List<T> selectedMembrList, MemberTypeSelectionManager.Activity_Type type) {
        // For INDIVIDUALS, list and selectedMembrList are cast to ArrayList, so passing another
        // List implementation throws ClassCastException. The full and filtered lists start as the
        // same object, and other types replace only objects and leave the member lists as they
        // were.
        this.mType = type;
        if (type == MemberTypeSelectionManager.Activity_Type.INDIVIDUALS) {
            this.mMainfilteredData = (ArrayList<IMIndividualMemberList>) list;
            this.filteredData = (ArrayList<IMIndividualMemberList>) list;
            this.mSelectedMember = (ArrayList<IMIndividualMemberList>) selectedMembrList;
        } else {
            this.objects = list;
        }
        // Makes the ListView re-read getCount and rebind visible rows for the new data or type.
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        // Reads the same list getCount measured, so every position the view asks for lies in
        // range.
        return (mType == MemberTypeSelectionManager.Activity_Type.INDIVIDUALS) ? filteredData.get(position) : objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, final View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so each row starts from
        // layout defaults and the listeners set below belong to this row alone.
        View v = inflater.inflate(R.layout.mim_list_row, parent, false);
        final ViewHolder holder = new ViewHolder(v);

        // Each case casts getItem to its screen's entity type; MAIN_LIST expects plain Strings as
        // items.
        switch (mType) {
            case MAIN_LIST:
                String dataForPosition = (String) getItem(position);
                holder.mTittle.setTypeface(holder.mTittle.getTypeface(), Typeface.NORMAL);
                holder.mTittle.setText(dataForPosition);
                holder.mArrowIV.setVisibility(View.VISIBLE);
                holder.selectedTeamCheckBox.setVisibility(View.GONE);

                break;

            case TEAMS_OR_GROUPS:
                IMTeamGroupList teamList = (IMTeamGroupList) getItem(position);
                holder.selectedTeamCheckBox.setVisibility(View.GONE);
                holder.mArrowIV.setVisibility(View.GONE);
                holder.mTittle.setTypeface(holder.mTittle.getTypeface(), Typeface.NORMAL);
                // Sub-child teams get the space_with_arrow prefix so they read as nested under
                // their parent.
                if(teamList.ismSubChild()){
                    holder.mTittle.setText(mContext.getResources().getString(R.string.space_with_arrow) + " " + teamList.getmTeamName());
                } else {
                    holder.mTittle.setText(teamList.getmTeamName());
                }

                holder.mArrowIV.setVisibility(View.VISIBLE);

                break;


            case TEAMS_OR_GROUPS_CHILD:
                TeamSelectedChildEntity mNewEntity = (TeamSelectedChildEntity) getItem(position);
                holder.mTittle.setTypeface(holder.mTittle.getTypeface(), Typeface.NORMAL);
                holder.mTittle.setText(mNewEntity.getmSubChild());
                holder.mArrowIV.setVisibility(View.VISIBLE);

                holder.selectedTeamCheckBox.setVisibility(View.GONE);
                break;

            case OWN_RECIPIENT_GROUPS:
                IMOwnCreatedGroupList groupList = (IMOwnCreatedGroupList) getItem(position);
                holder.selectedTeamCheckBox.setVisibility(View.GONE);
                holder.mArrowIV.setVisibility(View.VISIBLE);
                holder.mTittle.setTypeface(holder.mTittle.getTypeface(), Typeface.NORMAL);
                holder.mTittle.setText(groupList.getmGroupName());


                break;


             case DEPARTMENT_IN_ORGANIZATION:
                 DepartmentInOrgnizationEntity mDepartmentEntity = (DepartmentInOrgnizationEntity) getItem(position);
                 holder.selectedTeamCheckBox.setVisibility(View.GONE);
                 holder.mArrowIV.setVisibility(View.VISIBLE);


                // A getmDisable value of 0 draws the name bold; any other value draws it normal.
                if (mDepartmentEntity.getmDisable() == 0) {
                    holder.mTittle.setTypeface(holder.mTittle.getTypeface(), Typeface.BOLD);
                } else {
                    holder.mTittle.setTypeface(holder.mTittle.getTypeface(), Typeface.NORMAL);
                }
                // First-level children get a single arrow prefix and second-level children a
                // double one; the first-level test runs first, so an entity flagged as both gets
                // the single prefix.
                if(mDepartmentEntity.ismFirstSchild()){
                    holder.mTittle.setText(mContext.getResources().getString(R.string.space_with_arrow) + " "+ mDepartmentEntity.getmName());

                } else if(mDepartmentEntity.ismSecondChild()){
                    holder.mTittle.setText(mContext.getResources().getString(R.string.double_space_with_arrow) + " "+ mDepartmentEntity.getmName());

                } else {
                    holder.mTittle.setText(mDepartmentEntity.getmName());
                }

                 break;


            case INDIVIDUALS:
                // Final so the click listeners below can capture this row's member.
                final IMIndividualMemberList mMemberObj = (IMIndividualMemberList) getItem(position);
                holder.selectedTeamCheckBox.setVisibility(View.VISIBLE);
                holder.mArrowIV.setVisibility(View.VISIBLE);

                holder.mTittle.setTypeface(holder.mTittle.getTypeface(), Typeface.NORMAL);
                holder.mTittle.setText(mMemberObj.getmFirstName() + " " + mMemberObj.getmLastName());
                // The arrow only reports the member to the listener and leaves its selection
                // unchanged.
                holder.mArrowIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mSelectedMemberlistner.getSelectedMemberListner(mMemberObj);
                    }
                });

                // The name and the checkbox run the same toggle. An unselected member is added and
                // flagged true, and a second tap flags it false and removes it, so the flag and
                // mSelectedMember stay in step. The refresh then redraws the checkbox from the
                // flag.
                holder.mTittle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mMemberObj.isSelected()) {
                            mMemberObj.setSelected(false);
                            mSelectedMember.remove(mMemberObj);
                        } else {
                            mSelectedMember.add(mMemberObj);
                            mMemberObj.setSelected(true);
                        }
                        notifyDataSetChanged();
                    }
                });

                holder.selectedTeamCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mMemberObj.isSelected()) {
                            mMemberObj.setSelected(false);
                            mSelectedMember.remove(mMemberObj);
                        } else {
                            mSelectedMember.add(mMemberObj);
                            mMemberObj.setSelected(true);
                        }
                        notifyDataSetChanged();
                    }
                });
                // The checkbox is drawn from the member's flag on every bind, so its state does
                // not depend on the view's own click handling.
                holder.selectedTeamCheckBox.setChecked(mMemberObj.isSelected());

                break;
            case TEAM_MATCH_SESSION_OTHER_ACTIVITIES:
                TeamSelectedChildEntity mTeamSessionEntity = (TeamSelectedChildEntity) getItem(position);
                holder.mTittle.setTypeface(holder.mTittle.getTypeface(), Typeface.NORMAL);
                holder.mTittle.setText(mTeamSessionEntity.getmSubChild());
                holder.mArrowIV.setVisibility(View.VISIBLE);

                holder.selectedTeamCheckBox.setVisibility(View.GONE);
                break;


            case MEMBERS:
                TeamSelectedChildEntity mTeamSubChildEntity = (TeamSelectedChildEntity) getItem(position);
                holder.mTittle.setTypeface(holder.mTittle.getTypeface(), Typeface.NORMAL);
                holder.mTittle.setText(mTeamSubChildEntity.getmSubChild());
                holder.mArrowIV.setVisibility(View.VISIBLE);

                holder.selectedTeamCheckBox.setVisibility(View.GONE);
                break;

            default:
                break;
        }
        return v;
    }

    @Override
    public Filter getFilter() {
        // Builds a new filter on each call; it reads only the member lists, so it affects
        // INDIVIDUALS rows alone.
        return new ItemFilter();
    }

    /**
     * Created per row in getView and not kept as a tag.
     */
    public class ViewHolder {

        public TextView mTittle;
        private CheckBox selectedTeamCheckBox;
        public ImageView mArrowIV;

        public ViewHolder(View view) {
            mTittle = view.findViewById(R.id.countries_list_item_text);
            selectedTeamCheckBox = view.findViewById(R.id.select_item);
            mArrowIV = view.findViewById(R.id.arrow_tv);
        }
    }


    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Matching ignores case because the query and both names are lower-cased. Example:
            // "jo" keeps "John Smith" and "Anna Johnson". An empty query keeps every member, since
            // any string contains "". Per Filter, this runs on a worker thread and publishResults
            // on the UI thread.
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            final List<IMIndividualMemberList> list = mMainfilteredData;
            int count = list.size();
            final List<IMIndividualMemberList> nlist = new ArrayList<>(count);
            String filterableString;
            for (int i = 0; i < count; i++) {
                filterableString = list.get(i).getmFirstName().toLowerCase();
                String filterableString2 = list.get(i).getmLastName().toLowerCase();
                if (filterableString.contains(filterString) || filterableString2.contains(filterString)) {
                    nlist.add(list.get(i));
                }
            }
            results.values = nlist;
            results.count = nlist.size();
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces only the shown list, leaving mMainfilteredData whole for the next query.
            filteredData = (ArrayList<IMIndividualMemberList>) results.values;
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live list object that the row toggles change.
     */
    public List<IMIndividualMemberList> getmSelectedMember() {
        return mSelectedMember;
    }

    /**
     * Later toggles add to and remove from the list given here.
     */
    public void setmSelectedMember(List<IMIndividualMemberList> mSelectedMember) {
        this.mSelectedMember = mSelectedMember;
    }
}
