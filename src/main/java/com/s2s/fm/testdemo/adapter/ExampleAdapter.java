/*
 * Draws a mixed list of ListItem rows, choosing each row's layout and holder from the item's own
 * type. getItemViewType returns that type, onCreateViewHolder maps it to a layout and holder, and
 * onBindViewHolder hands the item to the holder's bindType. The two listener interfaces are passed
 * only to the holders for TYPE_E and TYPE_F rows, which is how a row change reaches the hosting
 * activity.
 */
package com.s2s.fm.testdemo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.s2s.fm.R;
import com.s2s.fm.entity.User;
import com.s2s.fm.matchEdit.fullaccess.beforematchedit.adapter.StartLineUpViewHolder;
import com.s2s.fm.matchEdit.fullaccess.beforematchedit.adapter.UserViewHolder;
import com.s2s.fm.testdemo.impl.ListItem;
import com.s2s.fm.ui.members.ParticipiationClickListener;

import java.util.List;

public class ExampleAdapter extends RecyclerView.Adapter<ViewHolder> {


    /**
     * Held by reference, not copied; setLitIem replaces it.
     */
    private List<ListItem> mItems;
    private final Context mContext;
    private MutableLiveData<ListItem> mutableLiveData = new MutableLiveData<>();
    private UserClicked userClickedListner;
    private UpdateUserPosition updateUserPositionListner;
    private    ParticipiationClickListener participiationClickListener;

    /**
     * DemoActivity implements this by moving the user between its in and out groups and calling
     * setLitIem with a rebuilt list.
     */
    public interface UpdateUserPosition {
        void updateUserPosition(int oldPosition,int newPosition, List<User> ulist, boolean isPlaying , User updateUser,int changetype);
    }
    public interface UserClicked {
        void userClicked(int oldPosition,int newPosition, List<User> ulist,User user  );
    }

    public ExampleAdapter(Context ctx, List<ListItem> mItems, UserClicked userClicked, UpdateUserPosition updateUserPosition) {
        this.mContext = ctx;
        this.userClickedListner = userClicked;
        this.updateUserPositionListner = updateUserPosition;
        this.mItems = mItems;
    }
    /**
     * Replaces the whole list and redraws every row, since no changed range is known.
     */
    public void setLitIem(List<ListItem> mItems) {
        this.mItems = mItems;
        notifyDataSetChanged();
    }
    @Override
    public int getItemViewType(int position) {
        // The item's type doubles as the view type, so the value i in onCreateViewHolder is one of
        // the ListItem constants.
        return mItems.get(position).getListItemType();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = null;
        ViewHolder holder = null;
        switch (i) {
            case ListItem.TYPE_A:
                v = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.start_line_up_item, viewGroup, false);
                holder = new ViewHolderA(v);
                break;
            case ListItem.TYPE_B:
                v = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.match_team_item, viewGroup, false);
                holder = new ViewHolderB(v);
                break;
            case ListItem.TYPE_C:
                v = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.layout_item_text, viewGroup, false);
                holder = new ViewHolderC(v);
                break;
            // TYPE_D reuses the team item layout with the shared user holder.
            case ListItem.TYPE_D:
                v = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.match_team_item, viewGroup, false);
                holder = new UserViewHolder(v,participiationClickListener, viewGroup.getContext(),false);
                break;
            // E and F share one layout and holder; the holder receives both callbacks given to the
            // constructor.
            case ListItem.TYPE_E:
            case ListItem.TYPE_F:
                v = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.start_line_up_item, viewGroup, false);
                holder = new StartLineUpViewHolder(v, userClickedListner, updateUserPositionListner, viewGroup.getContext());
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {

        // Each holder casts the item to the class it expects, so an item's type and class must
        // agree.
        viewHolder.bindType(mItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

}
