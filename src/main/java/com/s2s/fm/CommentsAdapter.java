/*
 * Fills news_info_item rows with Comment data for a list view. getView reuses recycled rows
 * through a ViewHolder kept in each row's tag, sets name, date and body, and passes any image file
 * name to the application's image fetcher. The body is decoded by decodeMessage and then rendered
 * as HTML.
 */
package com.s2s.fm;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.emoji2.widget.EmojiTextView;

import com.s2s.fm.entity.Comment;
import com.s2s.fm.entity.Pathes;
import com.s2s.fm.utility.util.DateUtils;

import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

public class CommentsAdapter extends ArrayAdapter<Comment> {

	private final Activity context;
	private final List<Comment> comments;

	public CommentsAdapter(Activity context, List<Comment> comments) {
		super(context, R.layout.news_info_item, comments);
		this.context = context;
		this.comments = comments;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a freshly inflated row needs its child views looked up; recycled rows already carry
		// a ViewHolder in their tag, which is read back below.
		if (convertView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			convertView = inflater.inflate(R.layout.news_info_item, null);

			ViewHolder p = new ViewHolder();
			p.name = (TextView) convertView.findViewById(R.id.news_info_name);
			p.date = (TextView) convertView
					.findViewById(R.id.news_info_publish_date);
			p.leadText = (EmojiTextView) convertView
					.findViewById(R.id.news_info_body);
			p.mNotificationTv = (TextView) convertView
					.findViewById(R.id.news_comments_notification);
			p.photo = (ImageView) convertView
					.findViewById(R.id.news_info_comment_photo);
			convertView.setTag(p);
		}

		Comment comment = comments.get(position);

		String strDate = DateUtils.toShortDateTimeFormat(comment
                .getPublishDate());
		ViewHolder holder = (ViewHolder) convertView.getTag();

		holder.name.setText(comment.getFirstName() + " "
				+ comment.getLastName());
		holder.date.setText(strDate);

		if (comment.getComment() != null) {
			String comm = comment.getComment();
			// Windows line ends are replaced first, so "\r\n" becomes one break rather than a
			// stray "\r" plus a break; HTML rendering would otherwise collapse the newlines.
			comm = comm.replace("\r\n", "<br />");
			comm = comm.replace("\n", "<br />");
			holder.leadText.setText(Html.fromHtml(decodeMessage(comm)));
		} else {
			// Clears body text left over from the comment this recycled row showed before.
			holder.leadText.setText("");
		}
		String photoPath = comment.getImageFileName();
		if (photoPath != null && !photoPath.equals("")) {
            loadBitmap(comment.getImageFileName(), holder.photo);
        } else {
			// Removes any photo a recycled row still holds.
			holder.photo.setImageDrawable(null);
		}
		// INVISIBLE rather than GONE keeps the notification's space, so every row has the same
		// layout whether or not the count is above zero.
		holder.mNotificationTv.setVisibility(comment.getmCommentCount() > 0 ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	private String decodeMessage(String message) {
		String temp = message.replaceAll(":and:", "&");
		temp = temp.replaceAll(":plus:", "+");
		return StringEscapeUtils.unescapeJava(temp);
	}

	static class ViewHolder {
		public TextView name;
		public TextView date;
		public EmojiTextView leadText;
		public ImageView photo;
		TextView mNotificationTv;
	}

	/**
	 * Builds the image location by appending the file name to the images path from the current
	 * user session.
	 */
	private void loadBitmap(String fileName, ImageView imageViewReference) {
		S2SApplication application = (S2SApplication) context.getApplication();
		Pathes pathes = application.getUserSession().getPathes();
		application.getImageFether().loadImage(pathes.getImages() + fileName, imageViewReference);
	}
}
