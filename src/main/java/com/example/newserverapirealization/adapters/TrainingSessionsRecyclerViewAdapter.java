/*
 * Binds a list of sessions to a RecyclerView, one row per session showing its name and duration,
 * composed with a localized minutes string, plus a 1-based counter. onCreateViewHolder always
 * inflates the same row layout and returns a ViewHolder, and onBindViewHolder relies on that when
 * it casts the holder. The list can be swapped through setDataset and read back through
 * getDataset. The row count follows the list size, and a null list yields no rows.
 */
package com.example.newserverapirealization.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.newserverapirealization.R;
import com.example.newserverapirealization.json.Session;
import com.example.newserverapirealization.json.Sponsor;

import java.util.ArrayList;
import java.util.List;

public class TrainingSessionsRecyclerViewAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder>
{
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_ITEM = 2;

    /**
     * Shared by reference with the caller and with getDataset, because the constructor and
     * setDataset store the given list itself.
     */
    private List<Session> mSessions;
    private Context mContext;
    private ArrayList<Sponsor> mSponsorsList;

    public TrainingSessionsRecyclerViewAdapter(List<Session> sessionList, Context context, ArrayList<Sponsor> sponsorsList)
    {
        mSessions = sessionList;
        mContext = context;
        mSponsorsList = sponsorsList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View layoutView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.simple_listview_item, parent, false);

        // viewType is ignored here, so every position gets a ViewHolder, and the cast in
        // onBindViewHolder depends on this.
        return new ViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        // The localized "minutes" text becomes part of the format string, so a literal % in it
        // must be written %%.
        Session session = mSessions.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;

        // The localized "minutes" string carries a placeholder symbol that is swapped for %s
        String textViewText = String.format("%s" +
                        " " + mContext.getResources().getString(R.string.minutes).replace(
                                                                                mContext.getResources().getString(R.string.replace_symbol_for_number), "%s") ,
                session.getName(), session.getDuration());

        viewHolder.mTextViewDescription.setText(textViewText);
        // Visibility is set on every bind, so a recycled row always shows its counter.
        viewHolder.mTextViewCounter.setVisibility(View.VISIBLE);
        // Positions are 0-based, so the first row reads 1.
        viewHolder.mTextViewCounter.setText(String.valueOf(position + 1));
    }

    @Override
    public int getItemCount()
    {
        return (mSessions != null ? mSessions.size() : 0);
    }

    @Override
    public int getItemViewType(int position)
    {
        if (position == mSessions.size())
            return TYPE_FOOTER;

        return TYPE_ITEM;
    }

    public void setDataset(List<Session> sessions)
    {
            // Swaps only the list reference and makes no notify call, so the rows on screen change
            // only after the adapter is notified or rebinds.
            mSessions = sessions;
    }

    public List<Session> getDataset()
    {
        return mSessions;
    }

    /**
     * Holds the row's description and counter views, looked up once for each inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        private TextView mTextViewDescription;
        private TextView mTextViewCounter;

        public ViewHolder(View view)
        {
            super(view);

            mTextViewDescription = (TextView) view.findViewById(R.id.simple_listview_item_textView);
            mTextViewCounter = (TextView) view.findViewById(R.id.simple_listview_item_textView_counter);
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder
    {
        private LinearLayout mLinearLayoutSponsorsBar;

        public FooterViewHolder(View view)
        {
            super(view);

            mLinearLayoutSponsorsBar = (LinearLayout) view.findViewById(R.id.main_activity_linearLayout_sponsors_bar);

        }
    }
}
