/*
 * Shows each Network as a RecyclerView row with its title and a logo that Picasso loads from the
 * network's logo URL. The list is held by reference: setDataset swaps it, getDataset returns it,
 * and a null list shows as empty.
 */
package com.example.newserverapirealization.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.newserverapirealization.R;
import com.example.newserverapirealization.models.Network;
import com.squareup.picasso.Picasso;

import java.util.List;

public class EntranceRecyclerViewAdapter extends RecyclerView.Adapter<EntranceRecyclerViewAdapter.ViewHolder> {

    private List<Network> mNetworkListItem;
    private Context mContext;

    public EntranceRecyclerViewAdapter(List<Network> networkListItems, Context context) {
        super();
        mNetworkListItem = networkListItems;
        mContext = context;
    }

    @Override
    public EntranceRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View componentListItemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.entrance_recyclerview_item,
                        parent,
                        false);

        // Return a new ViewHolder.
        return new ViewHolder(componentListItemView);
    }

    @Override
    public void onBindViewHolder(EntranceRecyclerViewAdapter.ViewHolder holder, int position) {

        holder.mTextViewTitle.setText(mNetworkListItem.get(position).getTitle());
        // Picasso fetches the image asynchronously and puts it into the holder's view. A recycled
        // holder gets its new request here, which replaces any earlier pending one for that view.
        Picasso.with(mContext).load(mNetworkListItem.get(position).getLogoURL()).into(holder.mImageViewLogo);

    }

    @Override
    public int getItemCount() {

        return mNetworkListItem != null ? mNetworkListItem.size() : 0;
    }

    /**
     * No change notification is sent; callers must call notifyDataSetChanged after swapping the
     * list.
     */
    public void setDataset(List<Network> networkListItem) {
        mNetworkListItem = networkListItem;
    }

    public List<Network> getDataset() {
        return mNetworkListItem;
    }

    /**
     * Keeps reference to the views for each data item: the logo and the title.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImageViewLogo;
        public TextView mTextViewTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            // Views are found once per inflated row and reused on every bind.
            mImageViewLogo = (ImageView) itemView.findViewById(R.id.entrance_recyclerview_item_imageview_logo);
            mTextViewTitle = (TextView) itemView.findViewById(R.id.entrance_recyclerview_item_textview_title);
        }

    }
}
