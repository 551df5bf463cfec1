/*
 * Shows country names in a list and tracks one selected row. Each row view uses this adapter as
 * its click listener. getView stores the row's current position in the ViewHolder tag, onClick
 * copies that position into selectedPosition and redraws, and getView then colours the matching
 * row. The OnCountryClickListener hears only the first click, because onClick clears it
 * afterwards.
 */
package com.s2s.fm;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.s2s.fm.entity.Country;

import java.util.List;

public class CountriesArrayAdapter extends ArrayAdapter<Country> implements View.OnClickListener {
    private Context context;
    private List<Country> mCountriesList;
    private Activity mContextActivity;
    private int resourseId;
    private LayoutInflater mLayoutInflater;
    /**
     * -1 means no row is selected; getSelectedPosition returns -1 until a row is clicked.
     */
    private int selectedPosition = -1;
    private OnCountryClickListener onCountryClickListener;

    public interface OnCountryClickListener {
        void countryClicked();
    }

    public CountriesArrayAdapter(Activity context, int resource, List<Country> countries, OnCountryClickListener listener) {
        super(context, resource, countries);
        mCountriesList = countries;
        mContextActivity = context;
        resourseId = resource;
        mLayoutInflater = context.getLayoutInflater();
        onCountryClickListener = listener;
        this.context = context;
    }

    /**
     * Appends to the list the adapter was built with but notifies no observers, so the new rows
     * appear after the next notifyDataSetChanged.
     */
    public void addCountries(Country[] countries) {
        for (int i = 0; i < countries.length; ++i) {
            mCountriesList.add(countries[i]);
        }
    }

    static class ViewHolder {
        public TextView countryName;
        public LinearLayout relativeLayout;
        /**
         * Refreshed on every bind, because a recycled row view may now show a different position.
         */
        public int position;
    }

    @Override
    public void onClick(View v) {
        ViewHolder holder = (ViewHolder) v.getTag();
        // Example: tapping the row bound to position 3 sets selectedPosition to 3;
        // notifyDataSetChanged rebinds the visible rows, highlighting row 3 and resetting the
        // others.
        selectedPosition = holder.position;
        notifyDataSetChanged();
        if (onCountryClickListener != null) {
            onCountryClickListener.countryClicked();
            onCountryClickListener = null;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parents) {
        View v = convertView;
        final ViewHolder holder;
        if (v == null) {
            v = mLayoutInflater.inflate(resourseId, parents, false);
            holder = new ViewHolder();
            TextView txt = (TextView) v.findViewById(R.id.countries_list_item_text);
            // The typeface is loaded only when a row is inflated, not on each rebind.
            final String FONT_PATH = "font/Roboto-Regular.ttf";
            Typeface font = Typeface.createFromAsset(mContextActivity.getAssets(), FONT_PATH);
            txt.setTypeface(font);
            holder.countryName = txt;
            // The row layout must contain a LinearLayout with id android.R.id.content; the
            // selection is shown through its background.
            holder.relativeLayout = (LinearLayout) v.findViewById(android.R.id.content);
            v.setTag(holder);
            v.setOnClickListener(this);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        holder.position = position;
        holder.countryName.setText(mCountriesList.get(position).getCountryName());

        if (selectedPosition == position) {
            holder.relativeLayout.setBackgroundColor(context.getResources().getColor(R.color.selected_country_selector));
            holder.countryName.setTextColor(Color.WHITE);
        } else {
            holder.relativeLayout.setBackgroundColor(Color.WHITE);
            holder.countryName.setTextColor(Color.BLACK);
        }
        return v;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
