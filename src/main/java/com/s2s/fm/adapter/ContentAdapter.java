/*
 * Lists PracticeEntity entries as inflate_content_layout rows showing title, duration in minutes,
 * an optional comment and an edit button. Rows come from the list given to setList, not the one
 * handed to the ArrayAdapter constructor, so the count stays zero until setList is called.
 * Pressing a row's edit button reports that entry and its position to the DeleteContentClicked
 * listener.
 */
package com.s2s.fm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.s2s.fm.R;
import com.s2s.fm.entity.addtraining.PracticeEntity;
import com.s2s.fm.listner.DeleteContentClicked;

import java.util.List;

public class ContentAdapter extends ArrayAdapter<PracticeEntity> {
    private Context mContext;
    private List<PracticeEntity> mFilteredState;
    private StateViewHolder mStateViewHolder;
    private LayoutInflater mLayoutInflater;
    private DeleteContentClicked mListner;

    public ContentAdapter(Context context, DeleteContentClicked mListner, List<PracticeEntity> mAList) {
        super(context, R.layout.inflate_content_layout, mAList);
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.mListner = mListner;

    }

    /**
     * Stores the given list itself, not a copy, and redraws; getCount, getItem and getView all
     * read this list.
     */
    public void setList(List<PracticeEntity> mAList) {
        mFilteredState = mAList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mFilteredState == null ? 0 : mFilteredState.size();
    }

    @Override
    public PracticeEntity getItem(int position) {
        // Valid only for positions below getCount after setList has supplied a list.
        return mFilteredState.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View rowView, ViewGroup parent) {
        mStateViewHolder = new StateViewHolder();

        // A fresh row is inflated on every call and the recycled rowView is ignored, so nothing
        // from an earlier position carries over, at the cost of one inflate per row.
        rowView = mLayoutInflater.inflate(R.layout.inflate_content_layout, parent, false);
        mStateViewHolder.mTitleTv = (TextView) rowView
                .findViewById(R.id.main_field_01);

        mStateViewHolder.mDurationTv = (TextView) rowView
                .findViewById(R.id.duration);
        mStateViewHolder.mEditOption = (Button) rowView
                .findViewById(R.id.edit_content_main_field);
        mStateViewHolder.mComment = (TextView) rowView.findViewById(R.id.comments);

        mStateViewHolder.mTitleTv.setText(mFilteredState.get(position).getmTitle());
        // Built as the durations label, a space, the duration, a space and the min label, so a
        // duration of 30 reads as the label followed by " 30 " and the min label.
        mStateViewHolder.mDurationTv.setText(mContext.getString(R.string.durations) + " " + mFilteredState.get(position).getDuration() + " " + mContext.getString(R.string.min));

        // A comment shows only when it is non-null and non-empty, under the comment label on its
        // own line; otherwise the view is removed from the layout.
        if (mFilteredState.get(position).getComments() != null && mFilteredState.get(position).getComments().length() > 0) {
            mStateViewHolder.mComment.setVisibility(View.VISIBLE);
            mStateViewHolder.mComment.setText(mContext.getString(R.string.comment) + "\n" + mFilteredState.get(position).getComments());
        } else {
            mStateViewHolder.mComment.setVisibility(View.GONE);
        }


        mStateViewHolder.mEditOption
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The position is the one bound when this row was built; the listener must
                        // not be null.
                        mListner.onEditBtnClickListner(mFilteredState.get(position), position);
                    }
                });


        return rowView;

    }

    private class StateViewHolder {
        TextView mTitleTv;
        Button mEditOption;
        TextView mDurationTv, mComment;

    }
}
