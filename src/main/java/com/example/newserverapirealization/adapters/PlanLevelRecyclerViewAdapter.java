/*
 * Shows plan levels in a RecyclerView where the selected row displays a check icon, with an
 * optional last row of sponsor logos. When showFooter is set, getItemCount adds one row and
 * getItemViewType marks the position equal to the list size as the footer, which
 * onCreateViewHolder inflates from the sponsor layout. Tapping an unchecked level unchecks the
 * model remembered from the last tap, checks the tapped one, reports its plan ID and age group
 * through InfoIconCallback.sessionUpdated and redraws the list. The footer builds one equal-width
 * image per sponsor, loads each logo with Picasso and opens the sponsor's URL on tap.
 */
package com.example.newserverapirealization.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.example.newserverapirealization.R;
import com.example.newserverapirealization.callbacks.InfoIconCallback;
import com.example.newserverapirealization.json.Sponsor;
import com.example.newserverapirealization.managers.ServerAPIManager;
import com.example.newserverapirealization.models.PlanLeveListViewModel;
import com.example.newserverapirealization.util.ConstantUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PlanLevelRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<PlanLeveListViewModel> mPlanLeveListViewModels;
    private Context mContext;
    private InfoIconCallback mInfoIconCallback;
    /**
     * Set only by the row click handler, so it stays null until the first tap and then holds the
     * last tapped model.
     */
    private PlanLeveListViewModel mPlanLeveListViewModelCurrent;
    private ArrayList <Sponsor> mSponsorsList;
    /**
     * Decides both the extra row in getItemCount and whether the footer layout can be inflated.
     */
    private boolean mShowFooter;
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_FOOTER = 1;

    public PlanLevelRecyclerViewAdapter(List<PlanLeveListViewModel> optionsList, Context context, InfoIconCallback infoIconCallback, boolean showFooter, ArrayList<Sponsor> sponsorsList) {
        this.mPlanLeveListViewModels = optionsList;
        this.mContext = context;
        this.mInfoIconCallback = infoIconCallback;
        this.mShowFooter = showFooter;
        this.mSponsorsList = sponsorsList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // With the footer off every view type gets the level layout, since no footer position
        // exists.
        if (mShowFooter) {
            if (viewType == TYPE_ITEM) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.plan_level_list_view_item, parent, false);
                return new ViewHolder(v);
            } else {
                //footer sponsors layout
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.sponsor_layout, parent, false);
                return new FooterViewHolder(v);
            }
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.plan_level_list_view_item, parent, false);
            return new ViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            final PlanLeveListViewModel model = mPlanLeveListViewModels.get(position);
            final ViewHolder viewHolder = (ViewHolder) holder;
            // The check icon mirrors the model's flag on each bind, which clears stale state on
            // recycled holders.
            toggleItem(model.isChecked(), viewHolder.mImageViewCheckedIcon);
            viewHolder.mImageViewInfoIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mInfoIconCallback.infoButtonClicked(model.getDevelopmentPlan().getDescription());
                }
            });
            viewHolder.mTextViewLevel.setText(model.getDevelopmentPlan().getAgeGroup());
            viewHolder.mTextViewLevelDescription.setText(model.getDevelopmentPlan().getTitle());
            viewHolder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //change of position
                    if (!model.isChecked()) {
                        if (mPlanLeveListViewModelCurrent != null) {
                            //if current model is checked, remove check (make not checked)
                            mPlanLeveListViewModelCurrent.setChecked(false);
                        }
                        // The flag is true when the icon is hidden, which is the normal case for
                        // an unchecked row, so the icon is shown at once before the full redraw.
                        boolean flag = viewHolder.mImageViewCheckedIcon.getVisibility() != View.VISIBLE;
                        mPlanLeveListViewModelCurrent = mPlanLeveListViewModels.get(position);
                        mPlanLeveListViewModelCurrent.setChecked(true);
                        toggleItem(flag, viewHolder.mImageViewCheckedIcon);
                        // Sends the plan's ID and age group so the listener learns the new
                        // selection.
                        mInfoIconCallback.sessionUpdated(mPlanLeveListViewModelCurrent
                                .getDevelopmentPlan().getID(), mPlanLeveListViewModelCurrent.getDevelopmentPlan().getAgeGroup());
                        notifyDataSetChanged();
                    }
                }
            });
        } else if (holder instanceof FooterViewHolder) {
            final FooterViewHolder footerViewHolder = (FooterViewHolder) holder;

            // Remove all views
            footerViewHolder.mLinearLayoutSponsorsBar.removeAllViews();
            for (final Sponsor sponsor: mSponsorsList) {
                ImageView view = new ImageView(mContext);
                // Zero width with weight 1 splits the bar evenly: with 4 sponsors each logo gets a
                // quarter of its width.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                params.weight = 1;
                view.setLayoutParams(params);
                view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                footerViewHolder.mLinearLayoutSponsorsBar.addView(view);
                // Loading and placing images on sponsors panel
                Picasso.with(mContext)
                        .load(ConstantUtil.SERVER_ROOT_URL + ServerAPIManager.getPaths().getImages() + sponsor.getImageFilename())
                        .into(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_VIEW with the sponsor's URL hands the link to whatever app
                        // handles it.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(sponsor.getUrl()));
                        mContext.startActivity(intent);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // Example: 5 models with the footer on give 6 rows, with it off 5; a null list gives 0.
        int size = 0;
        if (mPlanLeveListViewModels != null) {
            if (mShowFooter) {
                size = mPlanLeveListViewModels.size() + 1;
            } else {
                size = mPlanLeveListViewModels.size();
            }
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        if (mShowFooter) {
            // The footer sits at index list size, one past the last model; every other position is
            // a level row.
            if (position == mPlanLeveListViewModels.size()) {
                return TYPE_FOOTER;
            }
            return TYPE_ITEM;
        }
        return TYPE_ITEM;
    }

    /**
     * Replaces the list without notifying the RecyclerView; the caller must trigger a refresh.
     */
    public  void setDataset(List <PlanLeveListViewModel> myDataSet) {
        this.mPlanLeveListViewModels = myDataSet;
    }

    public List <PlanLeveListViewModel> getDataset() {
        return mPlanLeveListViewModels;
    }

    /**
     * True shows the check icon; false uses GONE so the icon takes no space.
     */
    private void toggleItem(boolean flag, ImageView checkedIcon) {
        if (flag) {
            checkedIcon.setVisibility(View.VISIBLE);
        } else {
            checkedIcon.setVisibility(View.GONE);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private AppCompatImageView mImageViewCheckedIcon;
        private TextView mTextViewLevel;
        private TextView mTextViewLevelDescription;
        private AppCompatImageView mImageViewInfoIcon;
        private LinearLayout mLinearLayout;

        public ViewHolder(@NonNull View view) {
            super (view);
            mImageViewCheckedIcon = (AppCompatImageView) view.findViewById(R.id.plan_level_list_view_item_imageview_checked_icon);
            mTextViewLevel = (TextView) view.findViewById(R.id.plan_level_list_view_item_textView_level);
            mTextViewLevelDescription = (TextView) view.findViewById(R.id.plan_level_list_view_item_textView_info);
            mImageViewInfoIcon = (AppCompatImageView) view.findViewById(R.id.plan_level_list_view_item_imageView_info_icon);
            // itemView is the same view passed to the constructor, so this lookup searches the
            // same row.
            mLinearLayout = (LinearLayout) itemView.findViewById(R.id.plan_level_list_view_item_linearlayout);
        }
    }

    /**
     * Holds the bar that receives one logo view per sponsor on each bind.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mLinearLayoutSponsorsBar;

        public FooterViewHolder(@NonNull View view) {
            super(view);
            mLinearLayoutSponsorsBar = (LinearLayout) view.findViewById(R.id.main_activity_linearLayout_sponsors_bar);
        }
    }
}
