/*
 * Draws one row per player with a photo, a name and a position label for the lists of
 * SpecifyPlayerPositionsActivity. The label comes from the player_postitions_wheel string array,
 * indexed by member number minus one. The arrow icon is hidden for member numbers 16 and 17.
 * Photos are loaded through the application's shared image fetcher, using the session's image path
 * prefix.
 */
package com.s2s.fm;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.s2s.fm.entity.User;

import java.util.List;

public class SpecifyPlayerPositionsAdapter extends BaseAdapter {

    private Activity context;
    private List<User> usersList;
    private LayoutInflater layoutInflater;
    private String[] playerPositions;

    /**
     * Member numbers with a special meaning. They are the same values the activity uses to place
     * players in the out list.
     */
    private static final int SUBSTITUDE = 16;
    private static final int NOT_PLAYING = 17;

    public SpecifyPlayerPositionsAdapter(Activity context, List<User> usersList) {
        super();
        this.context = context;
        this.usersList = usersList;
        this.layoutInflater  = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Loaded once. Element 0 belongs to member number 1, so the array needs at least 17
        // entries to cover 16 and 17.
        this.playerPositions = context.getResources().getStringArray(R.array.player_postitions_wheel);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(convertView == null){
            convertView = layoutInflater.inflate(R.layout.specify_player_position_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.nameTextView = (TextView)convertView.findViewById(R.id.positions_name);
            viewHolder.positionTextView = (TextView)convertView.findViewById(R.id.positions_position);
            viewHolder.photoImageView = (ImageView)convertView.findViewById(R.id.positions_player_img);
            viewHolder.arrowImageView = (ImageView)convertView.findViewById(android.R.id.icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        User user = usersList.get(position);
        int memberNo = user.getMemberNo();
        // For example, member number 16 reads element 15, followed by a comma, and the arrow is
        // hidden.
        if(memberNo == NOT_PLAYING || memberNo == SUBSTITUDE){
            viewHolder.positionTextView.setText(playerPositions[memberNo - 1] + ", ");
            viewHolder.arrowImageView.setVisibility(View.GONE);
        } else {
            viewHolder.arrowImageView.setVisibility(View.VISIBLE);
            // Member number 0 means no position, so the label is left empty. Any other number must
            // lie within the array's length.
            if(memberNo != 0){
                viewHolder.positionTextView.setText(playerPositions[memberNo - 1] + ", ");
            } else {
                viewHolder.positionTextView.setText("");
            }
        }

        String uniformNumber = user.getUniformNumber();
        // The guest label is appended only when the player has no uniform number.
        if(uniformNumber == null || uniformNumber.equals("")) {
            String guestPlayer = "";
            if(user.getIs_guest_player())
                guestPlayer = " ("+context.getResources().getString(R.string.guest)+") ";
            viewHolder.nameTextView.setText(user.getFirstName() + " " + user.getLastName() + guestPlayer);
        } else {
            viewHolder.nameTextView.setText(user.getFirstName() + " " + user.getLastName() +" ("+ uniformNumber+ ")");
        }
        // The photo file name is appended to the session's image path prefix inside loadBitmap.
        loadBitmap(user.getPictureFilename(), viewHolder.photoImageView);
        return convertView;
    }

    private void loadBitmap(String imageUrl, ImageView imageView){
        S2SApplication s2SApplication = (S2SApplication) context.getApplication();
        String imagesPathPrefix = s2SApplication.getUserSession().getPathes().getImages();
        s2SApplication.getImageFether().loadImage(imagesPathPrefix + imageUrl, imageView);
    }

    @Override
    public int getCount() {
        return usersList.size();
    }

    @Override
    public Object getItem(int position) {
        return usersList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    private class ViewHolder {
       public TextView nameTextView;
       public TextView positionTextView;
       public ImageView photoImageView;
       public ImageView arrowImageView;


    }
}
