/*
 * Renders a chat message list whose rows each hold a bubble for the logged-in user and one for
 * other users, and getView shows one by comparing the message's user id with the id read in the
 * constructor. Messages with a file name show a file button. Image files load a resized thumbnail
 * through Picasso and other files show a placeholder. Tapping the button records that row's holder
 * in mDownloadHolder and asks DownloadURLlistner to fetch the file, and the caller then drives
 * setProgress and hideProgressBar, which act on that recorded row. An event type on the message
 * shows a training, match or other-activity banner. setMessageList supplies the rows, and getCount
 * is 0 until it is called.
 */
package com.s2s.fm.adapter;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.emoji2.widget.EmojiTextView;

import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.entity.MessageEntity;
import com.s2s.fm.entity.Pathes;
import com.s2s.fm.instantmessaging.DownloadURLlistner;
import com.s2s.fm.utility.util.DateUtils;
import com.s2s.fm.utility.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.Date;
import java.util.List;

public class MessageAdapter extends BaseAdapter {

    /**
     * Static and set to the application context in the constructor; the static convertPixelsToDp
     * reads it, so an adapter must have been built first.
     */
    private static Context mContext;
    private int lastposition = -1;
    private String mTemp = "";
    private List<MessageEntity> mMessages;
    /**
     * Holds the holder of the row bound most recently. setProgress and hideProgressBar act on the
     * row whose file button was clicked last, or on this row when none was clicked.
     */
    ViewHolder holder;
    /**
     * Holder of the row whose file button was clicked last; null until the first click.
     */
    private ViewHolder mDownloadHolder;
    private Date mTempHeader;
    Animation animationY;
    /**
     * Logged-in user id, read once; each message's getmUserId is compared with it to choose the
     * self or other layout.
     */
    private int mUserLogged;
    private DownloadURLlistner mDownloadURLlistner;
    private S2SApplication application;

    public MessageAdapter(Context context, DownloadURLlistner downloadURLlistner) {
        mContext = context.getApplicationContext();
        mDownloadURLlistner = downloadURLlistner;
        application = (S2SApplication) context.getApplicationContext();
        // Needs a session with a logged-in user at construction time.
        mUserLogged = application.getUserSession().getLoginUser().getId();
    }

    @Override
    public int getCount() {
        return mMessages == null ? 0 : mMessages.size();
    }

    public void setMessageList(List<MessageEntity> mMessages) {
        this.mMessages = mMessages;
        notifyDataSetChanged();
    }

    @Override
    public MessageEntity getItem(int position) {
        return mMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MessageEntity content = mMessages.get(position);
        // Rows are recycled: a holder is built and stored as the tag only for a new view, and
        // otherwise it is read back. The values set below replace what the row's previous message
        // left.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sms_row, parent, false);
            holder.mMessagebodyRl = convertView.findViewById(R.id.messagebodyrl);
            holder.message = convertView.findViewById(R.id.message_text);
            holder.mMessageDateTv = convertView.findViewById(R.id.messagetimetv);
            holder.mSelfFileDownloadRl = convertView.findViewById(R.id.self_file_rl);
            holder.mOtherFileDownloadRl = convertView.findViewById(R.id.other_file_rl);
            holder.mSelfDownload = convertView.findViewById(R.id.self_download_file_progress);
            holder.mSelfFileImgBtn = convertView.findViewById(R.id.fileimgbtn);
            holder.mOtherFileImgBtn = convertView.findViewById(R.id.otherImgbtn);
            holder.messageOtherTv = convertView.findViewById(R.id.message_body_tv);
            holder.mDateOther = convertView.findViewById(R.id.time_tv);
            holder.mActivityType = convertView.findViewById(R.id.activity_type_ll);
            holder.mActivityIcon = convertView.findViewById(R.id.ic_activity);
            holder.mActivityTitleTv = convertView.findViewById(R.id.ic_activity_title);

            holder.mOtherActivityType = convertView.findViewById(R.id.activity_other_type_ll);
            holder.mActivityOtherIcon = convertView.findViewById(R.id.ic_activity_other);
            holder.mActivityOtherTitleTv = convertView.findViewById(R.id.ic_activity_title_other);
            holder.otherLl = convertView.findViewById(R.id.other_ll);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Own messages hide the other-user block and show the body. The file area becomes visible
        // only when the original file name is non-empty, and other users' messages follow the same
        // rule with their own file area.
        if (content.getmUserId() == mUserLogged) {
            holder.otherLl.setVisibility(View.GONE);
            holder.mSelfFileDownloadRl.setVisibility(View.GONE);
            if (content.getMoriginalFileName() != null && content.getMoriginalFileName().length() > 0) {
                holder.mSelfFileDownloadRl.setVisibility(View.VISIBLE);
            }
            holder.mMessagebodyRl.setVisibility(View.VISIBLE);
            holder.message.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            holder.mOtherFileDownloadRl.setVisibility(View.GONE);
            if (content.getMoriginalFileName() != null && content.getMoriginalFileName().length() > 0) {
                holder.mOtherFileDownloadRl.setVisibility(View.VISIBLE);
            }
            holder.mMessagebodyRl.setVisibility(View.GONE);
            holder.otherLl.setVisibility(View.VISIBLE);
            holder.messageOtherTv.setMovementMethod(LinkMovementMethod.getInstance());
        }

        //  ########## Get Date ############
        String date;
        // The date comes from getmJsEntryDate. If that fails to parse, the raw getmEntryDate
        // string is used instead, although the date text is still empty whenever getmJsEntryDate
        // is null.
        Date mCurrentDay = DateUtils.parseDateFromYYYYMMDDHHMMSS(content.getmJsEntryDate());
        if (mCurrentDay == null) {
            date = content.getmEntryDate();
        } else {
            date = DateUtils.toShortDateFormat2(DateUtils.parseDateFromYYYYMMDDHHMMSS(content.getmJsEntryDate()));
        }

        // The holder field changes on the next getView call, so the listeners capture this row's
        // holder in a final local.
        final ViewHolder rowHolder = holder;
        holder.mSelfFileImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recorded before the download starts, so progress callbacks from the listener
                // reach this row.
                mDownloadHolder = rowHolder;
                mDownloadURLlistner.downloadCLickListner(content.getmImaessageFileId(), true, content.getMoriginalFileName(), content.getmFilePath());
                content.setDownloaded(true);
            }
        });

        holder.mOtherFileImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDownloadHolder = rowHolder;
                // Other users' file names have their spaces removed before they are passed on,
                // while own file names are passed unchanged.
                mDownloadURLlistner.downloadCLickListner(content.getmImaessageFileId(), true, content.getMoriginalFileName().replaceAll(" ", ""), content.getmFilePath());
                content.setDownloaded(true);
            }
        });
        if (content.getmUserId() == mUserLogged) {
            String dateString = (content.getmJsEntryDate() != null) ? "" + date : "";
            holder.mMessageDateTv.setText(dateString);
        } else {
            String dateString = (content.getmJsEntryDate() != null) ? "" + date : "";
            holder.mDateOther.setText(dateString);
            // Other users' text is set here, while own text goes into message further down.
            holder.messageOtherTv.setText(Utils.getEmojiCompactString(content.getmContent()));
        }

        // With a file, the message text starts with the file name, and the content is appended
        // after it below.
        if (content.getMoriginalFileName() != null && content.getMoriginalFileName().length() > 0) {
                holder.message.setText(Utils.getEmojiCompactString((content.getMoriginalFileName() != null) ? content.getMoriginalFileName() : ""));
            if (content.getmUserId() == mUserLogged) {
                // Thumbnail requests append a 200x200 size to the file path. Non-image files
                // cancel any pending Picasso load first, so an image requested for a recycled
                // row's earlier message cannot replace the placeholder.
                if (isImageFile(content.getmFilePath())) {
                    loadBitmap(content.getmFilePath() + "&width=200&height=200", holder.mSelfFileImgBtn);
                } else {
                    Picasso.with(mContext).cancelRequest(holder.mSelfFileImgBtn);
                    holder.mSelfFileImgBtn.setImageResource(R.drawable.placeholder_download);
                }
            } else {
                if (isImageFile(content.getmFilePath())) {
                    loadBitmap(content.getmFilePath() + "&width=200&height=200", holder.mOtherFileImgBtn);
                } else {
                    Picasso.with(mContext).cancelRequest(holder.mOtherFileImgBtn);
                    holder.mOtherFileImgBtn.setImageResource(R.drawable.placeholder_download);
                }
            }
        }

        // Null content is treated as an empty string, so Html.fromHtml never receives null.
        String s = (content.getmContent() != null) ? content.getmContent() : "";

            // Without a file name, the message text is set from the content parsed as HTML, and
            // is empty when the content is null. With one, the content follows the file name.
            if (content.getMoriginalFileName() == null || content.getMoriginalFileName().length() == 0) {
                holder.message.setText(Html.fromHtml(s));
            } else if (s.length() > 0) {
                holder.message.append("\n");
                holder.message.append(Html.fromHtml(s));
            }


        // Event types match case-sensitively against three spellings each, such as "match",
        // "Match" and "MATCH"; any other value hides both banners.
        if (content.getmEventType() != null) {

            switch (content.getmEventType()) {

                case "training":
                case "Training":
                case "TRAINING":
                    if (content.getmUserId() == mUserLogged) {
                        holder.mActivityType.setVisibility(View.VISIBLE);
                        holder.mActivityIcon.setBackgroundResource(R.drawable.ic_training);


                        holder.mActivityTitleTv.setText(mContext.getResources().getString(R.string.training_session));
                    } else {
                        holder.mOtherActivityType.setVisibility(View.VISIBLE);
                        holder.mActivityOtherIcon.setBackgroundResource(R.drawable.ic_training);

                        holder.mActivityOtherTitleTv.setText(mContext.getResources().getString(R.string.training_session));
                    }
                    break;
                case "MATCH":
                case "Match":
                case "match":
                    if (content.getmUserId() == mUserLogged) {
                        holder.mActivityType.setVisibility(View.VISIBLE);
                        holder.mActivityIcon.setBackgroundResource(R.drawable.ic_match);


                        holder.mActivityTitleTv.setText(mContext.getResources().getString(R.string.match));
                    } else {
                        holder.mOtherActivityType.setVisibility(View.VISIBLE);
                        holder.mActivityOtherIcon.setBackgroundResource(R.drawable.ic_match);

                        holder.mActivityOtherTitleTv.setText(mContext.getResources().getString(R.string.match));
                    }
                    break;
                case "OTHER_ACTIVITY":
                case "other_activity":
                case "Other_Activity":
                    if (content.getmUserId() == mUserLogged) {
                        holder.mActivityType.setVisibility(View.VISIBLE);
                        holder.mActivityIcon.setBackgroundResource(R.drawable.ic_note);
                        // Other-activity titles come from the data's "title" value, which is empty
                        // when the data has none; the generic string is used only when the data is
                        // null.
                        if (content.getmData() != null) {
                            holder.mActivityTitleTv.setText(content.getmData().optString("title", ""));
                        } else {
                            holder.mActivityTitleTv.setText(mContext.getResources().getString(R.string.other_activity));
                        }
                    } else {
                        holder.mOtherActivityType.setVisibility(View.VISIBLE);
                        holder.mActivityOtherIcon.setBackgroundResource(R.drawable.ic_note);
                        if (content.getmData() != null) {
                            holder.mActivityOtherTitleTv.setText(content.getmData().optString("title", ""));
                        } else {
                            holder.mActivityOtherTitleTv.setText(mContext.getResources().getString(R.string.other_activity));
                        }
                    }
                    break;
                default:
                    holder.mActivityType.setVisibility(View.GONE);
                    holder.mOtherActivityType.setVisibility(View.GONE);
                    break;

            }
        } else {
            holder.mActivityType.setVisibility(View.GONE);
            holder.mOtherActivityType.setVisibility(View.GONE);
        }





        return convertView;
    }

    /**
     * Builds the country base URL plus "/resize.php?path=", the session's images path and
     * fileName. For example, fileName "a.jpg&width=200&height=200" is appended after the images
     * path. The button background is made transparent, and photo_small shows until the image
     * loads.
     */
    private void loadBitmap(String fileName, ImageView mImgBtn) {

        S2SApplication application = (S2SApplication) mContext.getApplicationContext();
        Pathes pathes = application.getUserSession().getPathes();

        mImgBtn.setBackgroundResource(android.R.color.transparent);
        Log.i("MIS", application.getUserSession().getCountry().getBaseUrl() + "/resize.php?path=" + pathes.getImages() + fileName);
        Picasso
                .with(mContext)
                .load(application.getUserSession().getCountry().getBaseUrl() + "/resize.php?path=" + pathes.getImages() + fileName)
                .placeholder(R.drawable.photo_small).into(mImgBtn);
    }

    /**
     * Takes the text after the last dot only when the dot is not the first character. "photo.JPG"
     * gives "JPG", which is an image; ".png" has its dot at index 0, so it is not; "a.tar.gz"
     * gives "gz", which is not. A null or empty name is not an image.
     */
    private boolean isImageFile(String mName) {
        boolean isImage = false;
        String extension = "";
        if (mName != null && mName.length() > 0) {
            int i = mName.lastIndexOf('.');
            if (i > 0) {
                extension = mName.substring(i + 1);
            }
            if (extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg") ||
                    extension.equalsIgnoreCase("png")) {
                isImage = true;
            }
        }

        return isImage;
    }

    /**
     * Convert Pixels into dp
     *
     * @param px
     */
    public static int convertPixelsToDp(float px) {
        // Divides by the density scale densityDpi / 160. For example, at 320 dpi the scale is 2,
        // so 100 px gives 50 dp; the cast truncates any fraction.
        return (int) (px / (mContext.getResources().getDisplayMetrics().densityDpi / 160f));
    }

    /**
     * Acts only for own files, and mSelf must be non-null because it is unboxed. The target falls
     * back to the last bound row when no file button has been clicked yet.
     */
    public void setProgress(int mProgress, Boolean mSelf) {
        if (mSelf) {
            ViewHolder target = mDownloadHolder != null ? mDownloadHolder : holder;
            target.mSelfDownload.setVisibility(View.VISIBLE);
            target.mSelfDownload.setProgress(mProgress);
        }
    }

    /**
     * Hides the bar on the same row setProgress chose.
     */
    public void hideProgressBar(Boolean mSelf) {
        if(mSelf){
            (mDownloadHolder != null ? mDownloadHolder : holder).mSelfDownload.setVisibility(View.GONE);
        }
    }


    /**
     * Static holder stored as each recycled row's tag, so the view lookups happen once per row
     * view.
     */
    private static class ViewHolder {

        LinearLayout mMessagebodyRl;
        EmojiTextView message;
        ProgressBar mSelfDownload;
        ProgressBar mOtherDownload;
        TextView mMessageDateTv;
        RelativeLayout mSelfFileDownloadRl;
        RelativeLayout mOtherFileDownloadRl;
        ImageView mSelfFileImgBtn;
        ImageView mOtherFileImgBtn;
        EmojiTextView messageOtherTv;
        TextView mDateOther;

        LinearLayout mActivityType;
        ImageView mActivityIcon;
        TextView mActivityTitleTv;

        LinearLayout mOtherActivityType;
        ImageView mActivityOtherIcon;
        TextView mActivityOtherTitleTv;
        LinearLayout otherLl;
    }

    /**
     * getView matches event types by string values, not by these constants.
     */
    public enum mActivityType {
        TRAINING,
        MATCH,
        NEWS,
        OTHERACTIVITY
    }
}
