/*
 * Supplies numbered page buttons. Each of the imagesCount rows shows its index counting from 1;
 * the selected row gets the blue background and the others get the gray selector. Tapping a row
 * records it as selected, redraws all rows and reports its 0-based index to the
 * PaginationClickListener.
 */
package com.s2s.fm.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.s2s.fm.R;

public class ContentPlanPaginationAdapter extends BaseAdapter implements View.OnClickListener
{
    private Activity activity;
    /**
     * The selection starts at 0, so the first page is highlighted before any tap.
     */
    private int selectedPosition = 0;
    private int imagesCount;
    private PaginationClickListener listener;
    
    public ContentPlanPaginationAdapter(Activity activity, int imagesCount, PaginationClickListener listener)
    {
        this.activity = activity;
        this.imagesCount = imagesCount;
        this.listener = listener;
    }

    @Override
    public int getCount()
    {
        return imagesCount;
    }

    @Override
    public Object getItem(int position)
    {
        // Each item is its own position; there is no backing data beyond the count.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public void onClick(View v)
    {
        // The tag is the ViewHolder set in getView, and its position was updated at the row's most
        // recent bind.
        ViewHolder holder = (ViewHolder) v.getTag();
        selectedPosition = holder.position;
        notifyDataSetChanged();
        listener.onPageIndexClick(selectedPosition);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        if (convertView == null)
        {
            convertView = activity.getLayoutInflater().inflate(R.layout.content_plan_row, parent, false);
            holder = new ViewHolder();

            holder.tvPage = (TextView) convertView.findViewById(R.id.tvPage);

            convertView.setTag(holder);
            convertView.setOnClickListener(this);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // The position is set on every bind because a recycled row may now stand for a different
        // page, and onClick reads it from here.
        holder.position = position;
        
        holder.tvPage.setText(String.valueOf(position + 1));
        
        if (selectedPosition == position)
        {
        	holder.tvPage.setBackgroundResource(R.drawable.blue_button_normal);
        }else{
        	holder.tvPage.setBackgroundResource(R.drawable.gray_button_selector);
        }

        return convertView;
    }

    private static class ViewHolder
    {
    	TextView tvPage;
        int position;
    }

}
