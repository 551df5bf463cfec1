/*
 * Lists top-level skills by name and tracks the last tapped row. A tap stores the position in
 * selectedElement and passes the clicked skill's sub-nodes to the listener, so the caller receives
 * the next level directly; the position stays readable through getSelectedElementPosition.
 */
package com.s2s.fm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.s2s.fm.R;
import com.s2s.fm.entity.addtraining.AddSkill;
import com.s2s.fm.listner.SkillSelectionListner;

import java.util.ArrayList;
import java.util.Arrays;

public class SkillSelectionAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private ArrayList<AddSkill> mListmain;
    private int selectedElement;

    private SkillSelectionListner mOnClicked;

    public SkillSelectionAdapter(Context context, AddSkill[] itemList, final SkillSelectionListner clickListner, int select) {
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mOnClicked = clickListner;
        mListmain = new ArrayList<AddSkill>();
        mListmain.addAll(Arrays.asList(itemList));
        this.selectedElement = select;
    }

    @Override
    public int getCount() {
        return (mListmain == null) ? 0 : mListmain.size();
    }

    @Override
    public AddSkill getItem(int position) {
        return mListmain.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row returns id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {

            convertView = mLayoutInflater.inflate(R.layout.match_field_type_adapter, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

          // A null name shows an empty label instead of failing.
          holder.mMainSkillName.setText(mListmain.get(position).getName() != null ? mListmain.get(position).getName() : "");

        holder.mMainSkillName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position comes from the tag set on every bind, so a recycled row reports the
                // skill it now shows.
                int pos = (Integer) v.getTag();
                selectedElement=pos;
                // Reads sub-nodes from the same list used to draw the row, after the selection has
                // been updated.
                mOnClicked.OnClickedListner(mListmain.get(pos).getmSubNodes());
            }
        });

        holder.mMainSkillName.setTag(position);

        return convertView;
    }

    public int getSelectedElementPosition(){
        return selectedElement;
    }

    public class ViewHolder {

        public TextView mMainSkillName;

        public ViewHolder(View container) {
            mMainSkillName =(TextView) container.findViewById(R.id.field_item_text);

        }
    }



}
