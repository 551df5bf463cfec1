/*
 * Shows library entries in a RecyclerView with two row kinds: regular entries grouped under a type
 * header, and S2S_INFO rows that show a fixed message and a login button. getItemViewType maps
 * each item's type to a view type, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills the row from the shared item list. A group header is shown only where an
 * item's type differs from the one before it, so each type gets one header only when the list
 * keeps same-type items next to each other. Taps go to LibraryAdapterCallback (description, or
 * type plus position) or to the optional LoginButtonListener.
 */
package com.example.newserverapirealization.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.example.newserverapirealization.R;
import com.example.newserverapirealization.callbacks.LibraryAdapterCallback;
import com.example.newserverapirealization.models.LibraryListItem;

import java.util.List;

public class LibraryRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_DEFAULT_VIEW = 1;
    private static final int TYPE_S2S_VIEW = 2;

    /**
     * Read by every bind and click handler; may be null, which getItemCount treats as an empty
     * list.
     */
    private List<LibraryListItem> mLibraryListItems;
    private Context mContext;
    private LibraryAdapterCallback mLibraryAdapterCallback;
    /**
     * May be null; the login click handler checks it before calling.
     */
    private LoginButtonListener mLoginButtonListener;


    @Override
    public int getItemViewType(int position) {
        // Only S2S_INFO items get the info layout; every other type, including ones added later,
        // falls back to the default row.
        if (mLibraryListItems.get(position).getType().equals(LibraryListItem.Type.S2S_INFO)) {
            return TYPE_S2S_VIEW;
        } else {
            return TYPE_DEFAULT_VIEW;
        }
    }

    /**
     * Notified when the login button on an S2S_INFO row is tapped.
     */
    public interface LoginButtonListener {
        void loginClicked();
    }

    /**
     * The list is kept as given, so later changes to it show only after the RecyclerView is told
     * to refresh.
     */
    public LibraryRecyclerViewAdapter(List<LibraryListItem> myDataset, Context context, LoginButtonListener listener,
                                      LibraryAdapterCallback callback) {
        mLibraryListItems = myDataset;
        mContext = context;
        mLoginButtonListener = listener;
        mLibraryAdapterCallback = callback;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Any view type other than TYPE_DEFAULT_VIEW gets the info layout and its holder.
        if (viewType == TYPE_DEFAULT_VIEW) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.library_recyclerview_item, parent, false);
            vh = new ViewHolder(v);
        } else  {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.practice_recycler_view_item_s2s, parent, false);
            //the item itself takes no focus or clicks, only its login button does
            v.setFocusable(false);
            v.setFocusableInTouchMode(false);
            v.setClickable(false);
            vh = new ViewHolderAdditionalInfo(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only default rows use ViewHolder, so the else branch always gets a
        // ViewHolderAdditionalInfo.
        if (holder instanceof ViewHolder) {
            final ViewHolder viewHolder = (ViewHolder) holder;

            // Get element from your dataset at this position and replace
            // the contents of the view with that element
            if (position > 0) {
                //previous item type
                LibraryListItem.Type previousItemType = mLibraryListItems.get(position - 1).getType();
                //current item type
                LibraryListItem.Type currentItemType = mLibraryListItems.get(position).getType();
                // Example: types PRACTICE, PRACTICE, OTHER_RESOURCES show headers at positions 0
                // and 2 and hide it at 1. Both branches set visibility because a recycled holder
                // may still carry the previous row's state.
                if (currentItemType.equals(previousItemType)) {
                    //remove header if current and previous items are equal
                    viewHolder.mLinearLayoutHeader.setVisibility(View.GONE);
                } else {
                    viewHolder.mLinearLayoutHeader.setVisibility(View.VISIBLE);
                }
            } else {
                //position == 0
                viewHolder.mLinearLayoutHeader.setVisibility(View.VISIBLE);
            }

            // The info icon appears only for a non-null, non-empty description, so its click never
            // sends an empty text.
            if (mLibraryListItems.get(position).getDescription() != null && mLibraryListItems.get(position).getDescription().length() > 0) {
                viewHolder.mInfoIV.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mInfoIV.setVisibility(View.GONE);
            }

            //icon and title display
            if (viewHolder.mLinearLayoutHeader.getVisibility() == View.VISIBLE) {
                // Icon and title are filled only when the header is visible; hidden headers keep
                // whatever a recycled holder held, which is not seen.
                switch (mLibraryListItems.get(position).getType()) {
                    case PRACTICE: {
                        viewHolder.mAppCompatImageViewLogo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_practices));
                        viewHolder.mTextViewGroupName.setText(mContext.getResources().getString(R.string.practices));
                        break;
                    }

                    case READMADE_SESSIONS: {
                        viewHolder.mAppCompatImageViewLogo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_readymade_sessions));
                        viewHolder.mTextViewGroupName.setText(mContext.getResources().getString(R.string.readymade_sessions));
                        break;
                    }

                    case OTHER_RESOURCES: {
                        viewHolder.mAppCompatImageViewLogo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_other_resources));
                        viewHolder.mTextViewGroupName.setText(mContext.getResources().getString(R.string.other_resources));
                        break;
                    }
                }
            }
            // Listeners are set again on every bind so a recycled holder reports the item it now
            // shows, not the one it was built for.
            viewHolder.mInfoIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLibraryAdapterCallback.infoButtonClicked(mLibraryListItems.get(position).getDescription());
                }
            });
            // The text and the whole row send the same type and position, so either tap has the
            // same effect.
            viewHolder.mTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLibraryAdapterCallback.sessionCallback(mLibraryListItems.get(position).getType(), position);
                }
            });

            viewHolder.itemMainll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mLibraryAdapterCallback.sessionCallback(mLibraryListItems.get(position).getType(), position);
                }
            });

            // A positive count is appended to the name: "Breathing" with count 3 becomes
            // "Breathing (3)"; a count of 0 shows the bare name.
            String itemName = mLibraryListItems.get(position).getName();
            if (mLibraryListItems.get(position).getCount() > 0) {
                itemName += String.format(" (%d)", mLibraryListItems.get(position).getCount());
            }
            viewHolder.mTextView.setText(itemName);
        } else {
            //additional hint case
            final ViewHolderAdditionalInfo infoHolder = (ViewHolderAdditionalInfo) holder;
            // The info row's text comes from a string resource, not from the item.
            infoHolder.mTextViewinfo.setText(mContext.getResources().getString(R.string.s2s_info_message));
            infoHolder.mButtonLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no listener given, the button still takes taps but does nothing.
                    if (mLoginButtonListener != null) {
                        mLoginButtonListener.loginClicked();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null dataset yields zero rows.
        int size = 0;
        if (mLibraryListItems != null) {
            size = mLibraryListItems.size();
        }
        return size;
    }

    /**
     * Replaces the list without notifying the RecyclerView; the caller must trigger a refresh for
     * the change to appear.
     */
    public  void setDataset(List <LibraryListItem> myDataSet) {
        this.mLibraryListItems = myDataSet;
    }

    public List <LibraryListItem> getDataset() {
        return mLibraryListItems;
    }

    /**
     * Views are looked up once per inflated row and reused for every later bind of that row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mLinearLayoutHeader;
        public AppCompatImageView mAppCompatImageViewLogo;
        public TextView mTextViewGroupName;
        public TextView mTextView;
        public RelativeLayout mRelativeLayout;
        public AppCompatImageView mInfoIV;
        public LinearLayout itemMainll;
        public RelativeLayout mMainRlayoutrl;

        public ViewHolder(View v) {
            super(v);
            mLinearLayoutHeader = (LinearLayout) v.findViewById(R.id.library_recyclerview_item_linearlayout_header);
            mAppCompatImageViewLogo = (AppCompatImageView) v.findViewById(R.id.library_recyclerview_item_imageview);
            mTextViewGroupName = (TextView) v.findViewById(R.id.library_recyclerview_item_textview_group_name);
            mTextView = (TextView) v.findViewById(R.id.simple_listview_item_textView);
            mRelativeLayout = (RelativeLayout) v.findViewById(R.id.simple_listview_item_relative_layout);
            mInfoIV = (AppCompatImageView) v.findViewById(R.id.imageView_info);
            itemMainll = (LinearLayout) v.findViewById(R.id.library_list_view_item_linearlayout);
            mMainRlayoutrl = v.findViewById(R.id.library_activity_listview_item_relative_layout);
        }
    }

    /**
     * Holder for the S2S_INFO row; its button is made focusable while the row itself is not, so
     * focus and clicks land on the button.
     */
    public static class ViewHolderAdditionalInfo extends RecyclerView.ViewHolder {
        private TextView mTextViewinfo;
        private Button mButtonLogin;

        public ViewHolderAdditionalInfo(View v) {
            super(v);
            mTextViewinfo = (TextView) v.findViewById(R.id.practice_recycler_view_item_s2s_textview_text);
            mButtonLogin = (Button) v.findViewById(R.id.practice_recycler_view_item_s2s_button_login);
            mButtonLogin.setFocusable(true);
            mButtonLogin.setFocusableInTouchMode(true);
        }
    }
}
