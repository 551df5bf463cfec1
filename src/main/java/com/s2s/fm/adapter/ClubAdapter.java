/*
 * Lists the Accounts a user can switch between, each row inflated from switch_user_layout with a
 * club logo, the club name and a check mark on the row that belongs to the logged-in user. Logos
 * are loaded with Picasso from an address built from the session's country base URL, its smatri
 * path and the logo name, falling back to photo_small. Rows are recycled through a StateViewHolder
 * kept in the view's tag; the mStateViewHolder field only holds the one used by the most recent
 * getView call.
 */
package com.s2s.fm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.entity.Accounts;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ClubAdapter extends BaseAdapter {

    private Context mContext;
    private List<Accounts> mAccountList;
    private StateViewHolder mStateViewHolder;
    private LayoutInflater mLayoutInflater;
    private String mLoggedUserId;
    private S2SApplication mSession;

    public ClubAdapter(Context context, S2SApplication mSessions, String mLoggedUserId) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.mLoggedUserId = mLoggedUserId;
        mSession = mSessions;
    }

    /**
     * Keeps the given list itself and triggers a redraw; until this is called the adapter reports
     * zero rows.
     */
    public void setList(List<Accounts> mAccountList) {
        this.mAccountList = mAccountList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mAccountList == null ? 0 : mAccountList.size();
    }

    @Override
    public Accounts getItem(int position) {
        // Valid only for positions below getCount after setList has supplied a list.
        return mAccountList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View rowView, ViewGroup parent) {
        // A new holder is built on every call but is discarded for recycled rows, where the tag's
        // holder replaces it.
        mStateViewHolder = new StateViewHolder();
        if (rowView == null) {
            rowView = mLayoutInflater.inflate(R.layout.switch_user_layout, parent, false);
            mStateViewHolder.mTitleTV = (TextView) rowView
                    .findViewById(R.id.usr_item_text);
            mStateViewHolder.image = (ImageView) rowView
                    .findViewById(R.id.image_view);
            mStateViewHolder.mCheckBox = (ImageView) rowView.findViewById(R.id.checkbox);
            rowView.setTag(mStateViewHolder);
        } else {
            mStateViewHolder = (StateViewHolder) rowView.getTag();
        }

        loadImage(mAccountList.get(position).getmClubLogo(),
                mStateViewHolder.image);

        mStateViewHolder.mTitleTV.setText(mAccountList.get(position)
                .getmClubName());
        // The account's user id is turned into text by concatenating it with an empty string and
        // compared ignoring case, so a logged id of "42" matches a numeric id 42; mLoggedUserId
        // must not be null.
        if (mLoggedUserId.equalsIgnoreCase("" + mAccountList.get(position).getmUserId())) {
            mStateViewHolder.mCheckBox.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the check mark's space on every other row, including recycled rows that
            // showed it before.
            mStateViewHolder.mCheckBox.setVisibility(View.GONE);
        }


        return rowView;
    }

    private class StateViewHolder {
        TextView mTitleTV;
        TextDrawable drawable;
        ImageView image, mDeleteRecord, mCheckBox;
    }

    private void loadImage(final String myPictureName,
                           final ImageView tvProvileImage) {

        // For a null or empty name no request is made; any pending request for the ImageView is
        // cancelled and photo_small is shown.
        if (myPictureName == null || myPictureName.equals("")) {
            Picasso.with(mContext).cancelRequest(tvProvileImage);
            tvProvileImage.setImageResource(R.drawable.photo_small);
            return;
        }

        if (myPictureName != null && !myPictureName.equals("")) {
            // The address is country base URL, then smatri path, then logo name, with photo_small
            // shown until the image arrives.
            Picasso.with(mContext)
                    .load(mSession.getUserSession().getCountry().getBaseUrl() + mSession.getUserSession().getPathes().getSmatri() + myPictureName)
                    .placeholder(R.drawable.photo_small)
                    .into(tvProvileImage);

        }
    }

}
