/*
 * Lists an array of years as rows, highlighting the one selected row and reporting taps. getView
 * binds each row and stores its current position in the row's holder. The shared onClick reads
 * that position back, moves the highlight with notifyDataSetChanged and passes the index on to the
 * YearClickListener.
 */
package com.s2s.fm.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.s2s.fm.R;

public class YearsAdapter extends BaseAdapter implements
View.OnClickListener{

     private int[] years;

    private Activity activity;

    /**
     * Index into years, not a year value. It starts at 0, so the first row is highlighted before
     * any tap, and setYears leaves it unchanged.
     */
    private int selectedPosition = 0;

    private YearClickListener yearClickListener;

	public YearsAdapter(Activity activity, int[] years, YearClickListener yearClickListener) {
		this.activity = activity;
		this.years = years;
		this.yearClickListener = yearClickListener;
	}

    public void setYears(int[] years) {
        this.years = years;
        notifyDataSetChanged();
    }

	@Override
	public int getCount() {
		return years.length;
	}

	@Override
	public Object getItem(int index) {
		return years[index];
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

        if (convertView == null) {
        	convertView = activity.getLayoutInflater().inflate(R.layout.content_plan_row, parent, false);
            holder = new ViewHolder();
            holder.tvYear = (TextView) convertView.findViewById(R.id.tvPage);
            convertView.setTag(holder);
            convertView.setOnClickListener(this);
        } else {
        	holder = (ViewHolder) convertView.getTag();
        }

        holder.position = position;
        holder.tvYear.setText(String.valueOf(years[position]));

        if (selectedPosition == position) {
            holder.tvYear.setBackgroundResource(R.drawable.blue_button_normal);
        } else {
        	holder.tvYear.setBackgroundResource(R.drawable.gray_button_selector);
        }



        return convertView;

	}

    @Override
    public void onClick(View v) {
        ViewHolder holder = (ViewHolder) v.getTag();
        selectedPosition = holder.position;

        notifyDataSetChanged();

        // Passes the row index (2 for the third year), not the year stored at that index.
        yearClickListener.onYearClick(selectedPosition);

    }


    private static class ViewHolder {
           TextView tvYear;
           int position;
    }

}
