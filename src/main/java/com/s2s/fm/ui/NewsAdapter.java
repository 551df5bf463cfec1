/*
 * Binds each News item to a news_item row for a list. Rows are reused through a holder stored as
 * the row's tag, then filled with name, date, HTML lead text and title, the comment count and
 * counters. A thumbnail is picked from the match, training or image fields and loaded through the
 * application's shared image fetcher with a placeholder. A saved map of news id to comment count
 * decides whether the new-message icon is hidden. The list passed in is the ArrayAdapter's backing
 * list, so callers that add to it directly must call notifyDataSetChanged.
 */
package com.s2s.fm.ui;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.emoji2.widget.EmojiTextView;

import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.entity.News;
import com.s2s.fm.entity.Pathes;
import com.s2s.fm.utility.util.DateUtils;
import com.s2s.fm.utility.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsAdapter extends ArrayAdapter<News> {

	private final Activity context;
	/**
	 * Same list handed to ArrayAdapter; rows are read from it by position, so it has to stay in
	 * step with the adapter's count.
	 */
	private final List<News> news;

	/**
	 * Caches a row's child views so findViewById runs once per inflated row, not on every bind.
	 */
	static class ViewHolder {
        public EmojiTextView name;
		public TextView date;
        public EmojiTextView leadText;
        public EmojiTextView title;
		public ImageView photo;
		public TextView  commentsCounter;
		public ImageView newMessage;
        public TextView mNotificationCount;
		public TextView mCounterRedDot;
    }

	public NewsAdapter(Activity context, List<News> news) {
		super(context, R.layout.news_item, news);
		this.context = context;
		this.news = news;		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// reuse views
		if (rowView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			// Inflated without a parent, so layout attributes on the root of news_item are not
			// applied.
			rowView = inflater.inflate(R.layout.news_item, null);
			// configure view holder
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.name = (EmojiTextView) rowView.findViewById(R.id.news_name);
            viewHolder.mNotificationCount = (TextView) rowView.findViewById(R.id.news_comments_notification);
            viewHolder.commentsCounter = (TextView) rowView.findViewById(R.id.news_comments_count);
			viewHolder.date = (TextView) rowView.findViewById(R.id.news_date);
			viewHolder.leadText = (EmojiTextView) rowView.findViewById(R.id.news_lead);
			viewHolder.title = (EmojiTextView) rowView.findViewById(R.id.news_title);
			viewHolder.photo = (ImageView) rowView.findViewById(R.id.news_screen_photo);
			viewHolder.newMessage = (ImageView) rowView.findViewById(R.id.news_item_new_message);
			viewHolder.mCounterRedDot=(TextView)rowView.findViewById(R.id.counter);
			// The fill step below reads the holder back from this tag, for new and recycled rows
			// alike.
			rowView.setTag(viewHolder);			
		}
		
		// fill data
		News item = news.get(position);
		String commentCountString = item.getCommentsCount() + " "
				+ context.getString(R.string.comments_count);
		String date = DateUtils.toDateFormat(item.getPublishDate());
		ViewHolder holder = (ViewHolder) rowView.getTag();
		holder.name.setText("(" +item.getFirstName() + " "+ item.getLastName() + ")");
		holder.date.setText(date);
		holder.leadText.setText(Html.fromHtml(item.getLeadTextPlain()));
		holder.title.setText(Html.fromHtml(item.getTitle()));
		holder.commentsCounter.setText(commentCountString);
		holder.mCounterRedDot.setText(item.getCounter() + "");
		// INVISIBLE rather than GONE keeps the dot's space in the row. For example, a counter of 0
		// hides the dot without shifting its neighbours.
		holder.mCounterRedDot.setVisibility(item.getCounter()>0?View.VISIBLE:View.INVISIBLE);
		// Thumbnail priority: a non-null, non-zero match id wins, then a training session id.
		// Otherwise the news image is used, falling back to the owner's image when the news image
		// name is null or empty.
		if( item.getMatchId()!= null && item.getMatchId() != 0)
			holder.photo.setImageResource(R.drawable.pic_match);
		else if( item.getTrainingSessionId()!= null
				&& item.getTrainingSessionId() != 0)
			holder.photo.setImageResource(R.drawable.pic_training);
		else{
		    String imageFileName = item.getImageFileName();
		    if(imageFileName == null || imageFileName.equals(""))
		    	loadBitmap(item.getOwnerImageFileName(), holder.photo);
		    else
		    	loadBitmap(item.getImageFileName(), holder.photo);
		}
		// Saved map of news id to comment count. A null result becomes an empty map, so the lookup
		// below yields null instead of failing.
		Map<Integer, Integer> map = Utils.readSavedObject(context, Map.class);
		if (map == null) {
			map = new HashMap<>();
		}
		Integer val = map.get(item.getId());
		// Example: a saved 5 with a current count of 5 gives true. A saved 3, or no entry, with a
		// current count of 5 gives false.
		boolean newMessage = val != null && val.equals(item.getCommentsCount());
		// set elements visibility
		if (!newMessage && item.getCommentsCount() != 0) {
			holder.newMessage.setVisibility(View.GONE);
		}
        int notificationCount = item.getComment_counter();
        if(notificationCount > 0){
            holder.mNotificationCount.setVisibility(View.VISIBLE);
            holder.mNotificationCount.setText(notificationCount+"");
        }
		return rowView;
	}

	/**
	 * Loads fileName, prefixed with the session's image path, into imageView. The shared fetcher's
	 * loading bitmap is set to photo_small just for this request and reset to null right after
	 * loadImage.
	 */
	private void loadBitmap(String fileName, ImageView imageView) {
		S2SApplication application = ((S2SApplication) context
				.getApplication());
		Pathes pathes = application.getUserSession().getPathes();
		application.getImageFether().setmLoadingBitmap(
				BitmapFactory.decodeResource(context.getResources(),
						R.drawable.photo_small));
		application.getImageFether().loadImage(
				pathes.getImages() + fileName, imageView);
		application.getImageFether().setmLoadingBitmap(null);
	}

}
