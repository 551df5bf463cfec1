/*
 * Lists sub-skills by name and records which one was tapped. The constructor copies the array and
 * takes the initial selection. Each tap stores the row position and then calls the listener with
 * no data, so the caller reads the choice from getSelectedElementPosition.
 */
package com.s2s.fm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.s2s.fm.R;
import com.s2s.fm.entity.addtraining.AddSubNodes;
import com.s2s.fm.listner.GenericListnner;

import java.util.ArrayList;
import java.util.Arrays;

public class SubSkillAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private ArrayList<AddSubNodes> mListmain;
    private int selectedElement;

    private GenericListnner mOnClicked;

    public SubSkillAdapter(Context context, AddSubNodes[] itemList, final GenericListnner clickListner, int select) {
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mOnClicked = clickListner;
        mListmain = new ArrayList<AddSubNodes>();
        // Copies the array's element references into a new list, so later changes to the array's
        // slots do not reach the adapter.
        mListmain.addAll(Arrays.asList(itemList));
        this.selectedElement = select;
    }

    @Override
    public int getCount() {
        return (mListmain == null) ? 0 : mListmain.size();
    }

    @Override
    public AddSubNodes getItem(int position) {
        return mListmain.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows share id 0.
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

        // An empty label is shown when the name is null.
        holder.mSubSkillName.setText(mListmain.get(position).getName() != null ? mListmain.get(position).getName() : "");

        holder.mSubSkillName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is read from the tag set on each bind rather than captured in the
                // closure, so reused views stay correct.
                int pos = (Integer) v.getTag();
                selectedElement=pos;
                mOnClicked.OnClickedListner();
            }
        });

        holder.mSubSkillName.setTag(position);

        return convertView;
    }

    public int getSelectedElementPosition(){
        return selectedElement;
    }

    public class ViewHolder {

        public TextView mSubSkillName;

        public ViewHolder(View container) {
            mSubSkillName =(TextView) container.findViewById(R.id.field_item_text);

        }
    }



}
