/*
 * Fills a plain ListView with training sessions, one single-text row per session showing its name.
 * Rows are recycled through the standard convertView and tag holder pattern.
 */
package com.example.newserverapirealization.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.newserverapirealization.R;
import com.example.newserverapirealization.json.Session;

import java.util.List;

public class TraininSessionsListViewAdapter extends BaseAdapter {

    private List<Session> mSessions;
    private Context mContext;

    public TraininSessionsListViewAdapter(List<Session> sessions, Context context) {
        mSessions = sessions;
        mContext = context;
    }



    @Override
    public int getCount() {
        // Requires a non-null list; a null list throws here.
        return mSessions.size();
    }

    @Override
    public Session getItem(int position) {
        return  mSessions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;

        // A new row is inflated only when no recycled view is offered, and its TextView is stored
        // in the tag so reused rows skip the lookup.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the root is not attached and layout params from the
            // XML root are not applied.
            convertView = inflater.inflate(R.layout.simple_listview_item, null, true);
            mHolder = new ViewHolder();
            mHolder.mTextView = (TextView) convertView.findViewById(R.id.simple_listview_item_textView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        String text = mSessions.get(position).getName();
        mHolder.mTextView.setText(text);

        return convertView;
    }

    public void setDataset(List<Session> sessions) {
        // Replaces the list reference only; no notifyDataSetChanged call is made here.
        mSessions = sessions;
    }

    public List<Session> getDataset() {
        return mSessions;
    }

    static class ViewHolder {
        public TextView mTextView;
    }
}
