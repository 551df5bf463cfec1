/*
 * Shows library items by name in a ListView, appending the item's count when it is positive.
 * getView reuses rows through the convertView and tag holder pattern. Every row gets the same
 * click handler, which shows a toast and writes a debug log.
 */
package com.example.newserverapirealization.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.newserverapirealization.R;
import com.example.newserverapirealization.models.LibraryListItem;

import java.util.List;

public class LibraryListViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<LibraryListItem> mLibraryListItems;

    public LibraryListViewAdapter(List<LibraryListItem> libraryListItems, Context context) {
        mLibraryListItems = libraryListItems;
        mContext = context;
    }

    @Override
    public int getCount() {
        // The list must be non-null, since size() is called on it directly.
        return mLibraryListItems.size();
    }

    @Override
    public LibraryListItem getItem(int position) {
        return mLibraryListItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // inflate the layout
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.simple_listview_item, null, true);

            // well set up the ViewHolder
            holder = new ViewHolder();
            holder.mTextView = (TextView) convertView.findViewById(R.id.simple_listview_item_textView);
            holder.mRelativeLayout = convertView.findViewById(R.id.simple_listview_item_relative_layout);

            // The holder is kept in the view's tag so a recycled row skips the findViewById
            // lookups.
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String name = mLibraryListItems.get(position).getName();
        // For example, the name Books with count 3 shows as Books (3); a count of 0 or less leaves
        // the bare name.
        if (mLibraryListItems.get(position).getCount() > 0) {
            name += String.format(" (%d)", mLibraryListItems.get(position).getCount());
        }
        holder.mTextView.setText(name);

        // Set on every bind so a recycled row always comes back enabled.
        convertView.setEnabled(true);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, "LOL", Toast.LENGTH_LONG).show();
                Log.d("LOL", "LOL");
            }
        });

        return convertView;
    }

    /**
     * Replaces the reference only; call notifyDataSetChanged afterwards to redraw.
     */
    public void setDataset(List<LibraryListItem> libraryListItems) {
        mLibraryListItems = libraryListItems;
    }

    public List<LibraryListItem> getDataset() {
        return mLibraryListItems;
    }

    static class ViewHolder {

        public TextView mTextView;
        public RelativeLayout mRelativeLayout;

    }
}
