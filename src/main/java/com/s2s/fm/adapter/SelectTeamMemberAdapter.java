/*
 * Shows team members with a photo, name and checkbox for choosing who gets a message. getView
 * inflates or reuses a row through a ViewHolder, fills the name, loads the picture through the
 * application's shared image fetcher or shows the placeholder, and binds the checkbox from each
 * member's send-message flag. A checkbox tap flips that flag on the member object and calls
 * notifyDataSetChanged, so rows are redrawn from the model. setList swaps the whole list and
 * refreshes.
 */
package com.s2s.fm.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.entity.Pathes;
import com.s2s.fm.entity.UserNotSetParticipiants;

import java.util.ArrayList;
import java.util.List;

public class SelectTeamMemberAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private List<UserNotSetParticipiants> membersList = new ArrayList<UserNotSetParticipiants>();
    private SparseBooleanArray checkBoxGroup = new SparseBooleanArray();
    private int selectedTeamPosition;


    private static final int TEAM_ITEM = 0, SUBTEAM_ITEM = 1;

    public SelectTeamMemberAdapter(Context context, List<UserNotSetParticipiants> members) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        membersList = members;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show on
     * the next redraw.
     */
    public void setList(List<UserNotSetParticipiants> list) {
        membersList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return membersList.size();
    }

    @Override
    public Object getItem(int position) {
        return membersList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position itself as the row id.
        return position;
    }

    ViewHolder holder = null;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        System.out.println("getView " + position + " " + convertView + " type = " + type);

        if (convertView == null) {

            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.select_team_member_item, null);

            holder.selectedTeamCheckBox = (CheckBox) convertView.findViewById(R.id.select_team_item);
            holder.mUserNameTv = (TextView) convertView.findViewById(R.id.user_name_tv);
            holder.mUSerImage = (ImageView) convertView.findViewById(R.id.user_iv);

            holder.selectedTeamCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Position comes from the tag set at each bind, so a reused checkbox acts on
                    // the member now shown in its row.
                    int position = (Integer) v.getTag();

                    // Toggles the flag on the model; the checkbox state is then rebuilt from this
                    // flag when notifyDataSetChanged rebinds the rows.
                    membersList.get(position).setSendMessage(!membersList.get(position).isSendMessage());

                    for (int i = 0; i < membersList.size(); i++) {

                        if (membersList.get(position).isSendMessage()) {
                            holder.selectedTeamCheckBox.setChecked(true);
                        } else {
                            holder.selectedTeamCheckBox.setChecked(false);
                        }
                    }
                    notifyDataSetChanged();
                }
            });


            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        holder.mUserNameTv.setText(membersList.get(position).getmFirstName()+" "+membersList.get(position).getmLastName() );

        // A null or empty picture name shows the placeholder instead of starting a load.
        if (membersList.get(position).getmPicUrl() !=null &&!membersList.get(position).getmPicUrl().equals(""))
        {
            loadBitmap(membersList.get(position).getmPicUrl(),holder.mUSerImage);
        }
        else {
            holder.mUSerImage.setImageResource(R.drawable.photo_small);
        }

        // The checked state is the inverse of the send-message flag: a member whose flag is false
        // appears checked.
        holder.selectedTeamCheckBox.setChecked(!membersList.get(position).isSendMessage());

        // Updated on every bind so clicks on a recycled checkbox read the current position.
        holder.selectedTeamCheckBox.setTag(position);

        return convertView;
    }

    /**
     * Decodes the placeholder from resources on each call, sets it as the shared fetcher's loading
     * bitmap just before the request and resets it to null right after, so the fetcher keeps no
     * loading bitmap between calls from this adapter. The image address is the session's images
     * path followed by the file name.
     */
    private void loadBitmap(String imageFileName, ImageView applicantImage) {

        S2SApplication session = (S2SApplication) mContext.getApplicationContext();
        Pathes pathes = session.getUserSession().getPathes();

        Bitmap mWorkerBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.photo_small);

        session.getImageFether().setmLoadingBitmap(mWorkerBitmap);

        session.getImageFether().loadImage(pathes.getImages() + imageFileName,
                applicantImage);
        session.getImageFether().setmLoadingBitmap(null);
    }

    private class ViewHolder {

        public CheckBox selectedTeamCheckBox;
        public TextView mUserNameTv;
        public ImageView mUSerImage;

    }


}
