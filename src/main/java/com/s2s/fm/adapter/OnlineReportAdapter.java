/*
 * Shows online report entries as rows of text with an optional image. The constructor works out an
 * HttpHost from the session country's API URL. getView builds each row's text from an optional
 * time prefix plus the entry text. It then either loads the entry image from that host through
 * Picasso, or cancels any pending load and clears the icon. Rows are recycled through a ViewHolder
 * kept in the view's tag.
 */
package com.s2s.fm.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.newserverapirealization.util.ImageHelper;
import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.entity.OnlineReportObj;
import com.s2s.fm.net.HttpHost;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Implements the Adapter class for showing Online Report Object
 *
 */
public class OnlineReportAdapter extends BaseAdapter {

	private List<OnlineReportObj> onlineReportList;
    /**
     * Layout inflated for every row; it must contain the event_type and event_type_img views that
     * getView looks up.
     */
    private int resourseId;
	protected LayoutInflater mLayoutInflater;
	private Activity mContextActivity;
	private HttpHost host;
    
	/**
     * Component use to cached components to reduce the latency and increase the 
     * scrolling performance
     * */
	private static class ViewHolder {
        TextView txtReportName;
        ImageView imgReportIcon;
    }


	public OnlineReportAdapter(Activity context, int textViewResourceId, List<OnlineReportObj> onlineReportList ) {
        this.mContextActivity = context;
        this.onlineReportList = onlineReportList;
        this.resourseId = textViewResourceId;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The host is resolved once here, so later changes to the session country do not affect
		// this adapter's image URLs.
		host=
				HttpHost.valueOf(((S2SApplication)mContextActivity.getApplicationContext()).getUserSession().getCountry().getApiUrl());
	}

	@Override
	public int getCount() {
		return onlineReportList != null ? onlineReportList.size() : 0;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	
	@Override
	public Object getItem(int arg0) {
		return onlineReportList.get(arg0);
	}

	@Override
	public View getView(int position, View rowView, ViewGroup arg2) {
		
		OnlineReportObj onlineReport = onlineReportList.get(position);
		ViewHolder viewHolder = null;;

		// Text and image are bound for every row, whether newly inflated or recycled.
		if (rowView == null) {
			rowView = mLayoutInflater.inflate(resourseId, arg2, false);
			viewHolder = new ViewHolder();
            viewHolder.txtReportName = (TextView) rowView.findViewById(R.id.event_type);
            viewHolder.imgReportIcon = (ImageView) rowView.findViewById(R.id.event_type_img);

            rowView.setTag(viewHolder);
		} else {
		    viewHolder = (ViewHolder) rowView.getTag();
		}	

            // A time of 45 with the text Goal shows as "45' Goal"; with a null time, only the text
            // appears.
            viewHolder.txtReportName.setText(onlineReport.getTime() != null ? (onlineReport.getTime() + "' " + onlineReport.getText()) : onlineReport.getText());
            
            if (!TextUtils.isEmpty(onlineReport.getImg())) {
            	loadImage(onlineReport, viewHolder);
            } else {
            	// Cancelling matters on recycled rows, because a load started earlier for another
            	// entry could otherwise finish later and fill this row's icon.
            	Picasso.with(mContextActivity).cancelRequest(viewHolder.imgReportIcon);
            	viewHolder.imgReportIcon.setImageDrawable(null);
            }
		
		return rowView;
	}
	
	/**
	 * Set Online Report List
	 * @param report
	 */
	public void setOnlineReportList (List<OnlineReportObj> report) {
		// Replaces the list reference only; the view refreshes only once notifyDataSetChanged is
		// called separately.
		this.onlineReportList = report;
	}
	
	/**
	 * Loads the report image into the holder's icon, scaled to the screen width
	 * @param report
	 * @param holder
	 */
	private void loadImage(OnlineReportObj report, ViewHolder holder) {
		String mPath=report.getImg();
		final float scalledWidth;
        holder.imgReportIcon.setVisibility(View.VISIBLE);
		S2SApplication app = (S2SApplication) mContextActivity.getApplication();
        scalledWidth = ImageHelper.getScalledWidth(mContextActivity, 0.90);

		// The target width comes from ImageHelper with factor 0.90. A target height of 0 lets
		// Picasso keep the image's aspect ratio.
		Picasso.with(mContextActivity).load(host.toAbsolutePath() + mPath).resize((int) scalledWidth, 0).into(holder.imgReportIcon);

	}

}
