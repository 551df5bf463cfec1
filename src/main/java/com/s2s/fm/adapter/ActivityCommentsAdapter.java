/*
 * Turns a list of ActivityComment objects into rows inflated from news_info_item, caching each
 * row's child views in a ViewHolder stored as the view's tag so recycled rows skip the lookups.
 * For each position getView fills in the author's full name, the publish date in short date-time
 * form, the comment body with CRLF breaks turned into <br /> and run through
 * Utils.getEmojiCompactString, an optional photo fetched by the application's image fetcher from
 * the session's image path, and a marker shown when the comment is flagged as a new push.
 */
package com.s2s.fm.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.emoji2.widget.EmojiTextView;

import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.entity.ActivityComment;
import com.s2s.fm.entity.Pathes;
import com.s2s.fm.utility.util.DateUtils;
import com.s2s.fm.utility.util.Utils;

import java.util.List;

public class ActivityCommentsAdapter extends ArrayAdapter<ActivityComment> {

    private final Activity context;
    private final List<ActivityComment> comments;

    public ActivityCommentsAdapter(Activity context,List<ActivityComment> comments) {
        super(context, R.layout.news_info_item, comments);
        this.context = context;
        this.comments = comments;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Only a freshly inflated row gets a new holder; a recycled row already carries one in its
        // tag, which is read back below.
        if (view == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            view = inflater.inflate(R.layout.news_info_item, null);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.name = (TextView) view.findViewById(R.id.news_info_name);
            viewHolder.date = (TextView) view.findViewById(R.id.news_info_publish_date);
            viewHolder.leadText = (EmojiTextView) view.findViewById(R.id.news_info_body);
            viewHolder.mNotificationTv = (TextView) view.findViewById(R.id.news_comments_notification);
            viewHolder.photo = (ImageView) view.findViewById(R.id.news_info_comment_photo);
            view.setTag(viewHolder);
        }

        ActivityComment comment = comments.get(position);
        String shortDate = DateUtils.toShortDateTimeFormat(comment.getPublishDate());

        ViewHolder viewHolder = (ViewHolder) view.getTag();
        viewHolder.name.setText(comment.getFirstName() + " " + comment.getLastName());
        viewHolder.date.setText(shortDate);

        if (comment.getComment() != null) {
            // Windows line breaks become HTML breaks, so a body of "a\r\nb" is passed on as "a<br
            // />b".
            String comments = comment.getComment().replace("\r\n", "<br />");
            viewHolder.leadText.setText(Utils.getEmojiCompactString(comments));
        } else {
            // Clearing the text matters for recycled rows, which would otherwise still show an
            // earlier comment.
            viewHolder.leadText.setText("");
        }

        if (comment.getImageFileName() != null && !comment.getImageFileName().equals("")) {
            loadBitmap(comment.getImageFileName(), viewHolder.photo);
        } else {
            // A null or empty file name clears the image, so a recycled row drops the previous
            // photo.
            viewHolder.photo.setImageDrawable(null);
        }

        // INVISIBLE rather than GONE keeps the marker's space, so rows keep the same layout either
        // way.
        viewHolder.mNotificationTv.setVisibility(comment.ismIsNewPush() ? View.VISIBLE : View.INVISIBLE);

        return view;
    }

    /**
     * Builds the full image address as the session's images base path followed by the file name;
     * the cast requires the activity's application to be an S2SApplication with a user session.
     */
    private void loadBitmap(String path, ImageView imageView) {
        S2SApplication application = (S2SApplication) this.context.getApplication();
        Pathes pathes = application.getUserSession().getPathes();

        application.getImageFether().loadImage(pathes.getImages() + path, imageView);
    }

    static class ViewHolder {
        public TextView name;
        public TextView date;
        public TextView leadText;
        public TextView mNotificationTv;

        public ImageView photo;
    }

}
