/*
 * Lists accounts stored on the device for switching users, marking the current account and
 * offering delete on accounts whose parent is the logged-in user. setList supplies the rows;
 * getView builds a fresh row on each call, sets the name and picks which icon shows by comparing
 * ids with the current user id and the session's login user. Deleting opens a confirmation dialog
 * whose OK button removes the record through DatabaseHandler and then calls the delete listener.
 * Pictures load with Picasso from the session's base URL and images path.
 */
package com.s2s.fm.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.database.DatabaseHandler;
import com.s2s.fm.entity.AddedUserInfo;
import com.s2s.fm.listner.DeleteUserClicked;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SwitchUserAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<AddedUserInfo> mFilteredState;
    private StateViewHolder mStateViewHolder;
    private String mLoggedUserId;
    private ImageView mSelectAccountChk;
    private DeleteUserClicked mListner;
    private DatabaseHandler mDB;
    private  String mImageName;
    private  S2SApplication mSession;

    /**
     * The database handler is created once here and later used by the delete dialog.
     */
    public SwitchUserAdapter(Context context, String currentUserId, final DeleteUserClicked deleteListner,String picname, S2SApplication sessions) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mLoggedUserId = currentUserId;
        mListner = deleteListner;
        mSession = sessions;
        mImageName = picname;
        mDB = new DatabaseHandler(mContext);
    }

    public void setList(List<AddedUserInfo> mAList) {
        mFilteredState = mAList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        // Zero rows until setList has been called.
        return (mFilteredState == null) ? 0 : mFilteredState.size();
    }

    @Override
    public AddedUserInfo getItem(int position) {
        return mFilteredState.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        mStateViewHolder = new StateViewHolder();

        // convertView is not reused; a new row is inflated on every call, so no holder state
        // carries over between rows.
        convertView = mLayoutInflater.inflate(R.layout.switch_user_layout, parent, false);

        mStateViewHolder.mTitleTV = (TextView) convertView.findViewById(R.id.usr_item_text);
        mStateViewHolder.image = (ImageView) convertView
                .findViewById(R.id.image_view);

        mStateViewHolder.mCheckBox = (ImageView) convertView.findViewById(R.id.checkbox);
        mStateViewHolder.mDeleteRecord = (ImageView) convertView.findViewById(R.id.delete_user_iv);

        mStateViewHolder.drawable = TextDrawable.builder().beginConfig().withBorder(4).endConfig().buildRect(mFilteredState.get(position).getmUserName().charAt(0)+"", Color.parseColor("#004b84"));

        // Ids are compared ignoring case. The current account shows the check icon and hides
        // delete; an account whose parent id equals the logged-in user's id shows delete and hides
        // the check. Rows matching neither keep the layout's default visibility and load no
        // picture.
        if(mLoggedUserId.equalsIgnoreCase(mFilteredState.get(position).getmUserId()))
        {
            mStateViewHolder.mCheckBox.setVisibility(View.VISIBLE);
            mStateViewHolder.mDeleteRecord.setVisibility(View.GONE);
            loadImage(mFilteredState.get(position).getmUserPictureFile(),mStateViewHolder.image);
        }
        else if (mSession.getUserSession().getLoginUser() !=null && mFilteredState.get(position).getmParentId().equalsIgnoreCase(mSession.getUserSession().getLoginUser().getId()+""))
        {
            mStateViewHolder.mDeleteRecord.setVisibility(View.VISIBLE);
            mStateViewHolder.mCheckBox.setVisibility(View.GONE);
            loadImage(mFilteredState.get(position).getmUserPictureFile(),mStateViewHolder.image);
        }

        mStateViewHolder.mDeleteRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // position is final, so the handler opens the dialog for the row it was bound to.
                showDeleteDialog(mContext, mListner, mFilteredState.get(position));
            }
        });

        mStateViewHolder.mTitleTV.setText(mFilteredState.get(position).getmUserName());
        mStateViewHolder.mTitleTV.setTag(position);
        return convertView;

    }

    /**
     * Display the confirmation dialog for deleting a stored user
     */
    private void showDeleteDialog(Context context, final DeleteUserClicked mDeleteUserListner, final AddedUserInfo mUserDelete) {
        final Dialog dialog;
        // Uses a full-screen translucent theme without a title bar.
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.info_dialog_delete_user);


        ImageButton closeButton = (ImageButton) dialog.findViewById(R.id.info_dialog_close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button okButton;
        okButton = (Button) dialog.findViewById(R.id.info_dialog_OK_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The record is deleted first, then the delete listener is told, then the dialog
                // closes; the close button only dismisses.
                mDB.deleteContact(mUserDelete);

                mListner.onDeleteBtnClickListner();

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void loadImage(final String myPictureName, final ImageView tvProvileImage) {
        // A null or empty name loads nothing, leaving the image view as the layout drew it.
        if (myPictureName == null || myPictureName.equals("")) {
            return;
        }
        if (!myPictureName.equals("")) {
            // The address is base URL + images path + file name, with the small photo placeholder
            // shown until the load finishes.
            Picasso.with(mContext)
                    .load(mSession.getUserSession().getCountry().getBaseUrl()+mSession.getUserSession().getPathes().getImages() + myPictureName)
                    .placeholder(R.drawable.photo_small)
                    .into(tvProvileImage);

        }
    }

    private class StateViewHolder {
        TextDrawable drawable;
        ImageView image;
        TextView mTitleTV;
        ImageView mCheckBox,mDeleteRecord;
    }
}
