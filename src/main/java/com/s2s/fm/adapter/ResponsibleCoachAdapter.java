/*
 * Lists responsible coaches by full name and remembers which row was last tapped. The constructor
 * copies the given array into a list and takes the initial selection. A tap stores the row
 * position in selectedElement and then notifies the listener, which gets no arguments and can read
 * the choice back through getSelectedElementPosition.
 */
package com.s2s.fm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.s2s.fm.R;
import com.s2s.fm.entity.addnote.ResponsibleCoaches;
import com.s2s.fm.listner.GenericListnner;

import java.util.ArrayList;
import java.util.Arrays;

public class ResponsibleCoachAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private ArrayList<ResponsibleCoaches> mListmain;
    private int selectedElement;

    private Context mContext;

    private GenericListnner mOnClicked;

    public ResponsibleCoachAdapter(Context context, ResponsibleCoaches[] itemList, final GenericListnner clickListner, int select) {
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mOnClicked = clickListner;
        mListmain = new ArrayList<ResponsibleCoaches>();
        mListmain.addAll(Arrays.asList(itemList));
        mContext = context;
        this.selectedElement = select;
    }

    @Override
    public int getCount() {
        return (mListmain == null) ? 0 : mListmain.size();
    }

    @Override
    public ResponsibleCoaches getItem(int position) {
        return mListmain.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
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


        // A null first name shows an empty row; otherwise first and last name are joined by a
        // space, e.g. "Jo Smith".
        holder.mFieldName.setText(mListmain.get(position).getFirst_name() != null ?  mListmain.get(position).getFirst_name()+" "+mListmain.get(position).getLast_name(): "");

        holder.mFieldName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position from the tag set below on each bind, so a recycled view
                // reports the row it now shows rather than the one it was built for.
                int pos = (Integer) v.getTag();
                selectedElement=pos;
                // Called only after selectedElement is updated, so getSelectedElementPosition
                // already returns the tapped row inside the callback.
                mOnClicked.OnClickedListner();
            }
        });

        holder.mFieldName.setTag(position);

        return convertView;
    }

    public int getSelectedElementPosition(){
        return selectedElement;
    }

    public class ViewHolder {

        public TextView mFieldName;

        public ViewHolder(View container) {
            mFieldName =(TextView) container.findViewById(R.id.field_item_text);

        }
    }



}
