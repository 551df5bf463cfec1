/*
 * Shows one list row per user, with full name, a position label, an optional uniform number and a
 * photo. It follows the adapter view-holder pattern: getView inflates a row only when no recycled
 * view is given, caches its child views in a ViewHolder stored as the view's tag, and then fills
 * them from the user at that index. Position labels come from a string-array resource indexed by
 * the user's member number. Photos are fetched through the application's image fetcher, using the
 * session's images root.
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

import com.s2s.fm.entity.Pathes;
import com.s2s.fm.entity.User;

import java.util.List;

public class SpecifyPlayerPositionsMatchInProgressAdapter extends BaseAdapter{
	
	private LayoutInflater layoutInflater;
	private List<User> usersList;
	/**
	 * Kept as an Activity, not a plain Context, because loadBitmap needs getApplication() to reach
	 * the session and the image fetcher.
	 */
	private Activity context;
	/**
	 * Loaded once in the constructor. A member number n reads entry n - 1.
	 */
	private String[] playerPositions;
	private static final int SUBSTITUDE = 16;
	private static final int NOT_PLAYING = 17;

	public SpecifyPlayerPositionsMatchInProgressAdapter(Activity context, List<User> usersList) {

		this.context = context;
		this.usersList = usersList;
		this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.playerPositions = context.getResources().getStringArray(R.array.player_postitions_wheel);

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled convertView already carries its holder as its tag, so the findViewById
		// lookups run only once per inflated row.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.specify_player_position_item, parent, false);

            holder = new ViewHolder();
            holder.nameTextView = (TextView) convertView.findViewById(R.id.positions_name);
            holder.numberTextView =  (TextView)convertView.findViewById(R.id.positions_number);
            holder.positionTextView = (TextView)convertView.findViewById(R.id.positions_position);
            holder.photoImageView = (ImageView)convertView.findViewById(R.id.positions_player_img);
            holder.arrowImageView = (ImageView)convertView.findViewById(android.R.id.icon);
            // Hidden once at inflation. Recycled rows keep the GONE state because nothing else
            // changes it.
            holder.arrowImageView.setVisibility(View.GONE);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		User user = usersList.get(position);
		holder.nameTextView.setText(user.getFirstName() + " " + user.getLastName());
		
		int playerPosition = user.getMemberNo();
		
		// Numbers are 1-based: a substitute (16) reads entry 15 and not playing (17) reads entry
		// 16. Any other non-zero number takes the same lookup, and 0 means no position, so the
		// label is cleared.
		if (playerPosition == NOT_PLAYING || playerPosition == SUBSTITUDE) {
			holder.positionTextView.setText(playerPositions[playerPosition - 1] + ", ");
		} else if (playerPosition != 0) {
			holder.positionTextView.setText(playerPositions[playerPosition - 1] + ", ");
		} else {
			holder.positionTextView.setText("");
		}

		String number = user.getUniformNumber();
		// A number such as "10" is shown as " (10)"; null or empty clears the text.
		if (number != null && !number.equals("")) {
			holder.numberTextView.setText(" (" + number + ")");
		} else {
			holder.numberTextView.setText("");
		}

		// The photo is requested for every bind, including recycled rows, so a reused view is
		// repointed at the current user's picture.
		loadBitmap(user.getPictureFilename(), holder.photoImageView);

		return convertView;
	}

	private void loadBitmap(String path, ImageView imageView) {
		S2SApplication application = (S2SApplication) context.getApplication();
		Pathes pathes = application.getUserSession().getPathes();
		// The full path is the session's images root followed directly by the picture file name,
		// with nothing inserted between them.
		String fullPath = pathes.getImages() + path;
		application.getImageFether().loadImage(fullPath, imageView);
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
	public long getItemId(int id) {
		// Every row reports id 0.
		return 0;
	}
	
	@SuppressWarnings("unused")
	private class ViewHolder {
		public TextView nameTextView;
		public TextView numberTextView;
		public TextView positionTextView;
		public ImageView photoImageView;
        public ImageView arrowImageView;
	}
	
}
