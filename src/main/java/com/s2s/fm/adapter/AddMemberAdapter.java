/*
 * Backs a list of add_member_row rows with an InstantMModel list supplied through setList,
 * reporting zero rows until a list is set. Each inflated row gets a ViewHolder that looks up its
 * name and image views once and travels in the view's tag for reuse.
 */
package com.s2s.fm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.s2s.fm.R;
import com.s2s.fm.models.InstantMModel;

import java.util.ArrayList;

public class AddMemberAdapter extends BaseAdapter {
    private ArrayList<InstantMModel> mListmain;
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public AddMemberAdapter(Context mContext) {
        mLayoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mContext = mContext;
    }

    /**
     * Keeps the given list itself rather than a copy and asks the attached view to redraw, so
     * getCount is queried again.
     */
    public void setList(ArrayList<InstantMModel> mListmain) {
        this.mListmain = mListmain;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The count follows the size of mListmain, or zero when no list is set.
        return mListmain == null ? 0 : mListmain.size();
    }

    @Override
    public InstantMModel getItem(int position) {
        // Positions must be below getCount; before setList there is no list to read.
        return mListmain.get(position);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.add_member_row, null);
            holder = new ViewHolder(view);
            view.setTag(holder);

        } else {
            // A recycled row already holds its ViewHolder in the tag, so no view lookups are
            // repeated.
            holder = (ViewHolder) view.getTag();
        }
        return view;
    }

    public class ViewHolder {
        public TextView mUserName;
        public ImageView mUserIV;

        public ViewHolder(View view) {
            mUserName = (TextView) view.findViewById(R.id.user_name_tv);
            mUserIV = (ImageView) view.findViewById(R.id.user_iv);
        }
    }
}
