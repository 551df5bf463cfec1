/*
 * Backs a ListView of plan levels where exactly one row can be selected with a radio button.
 * getView reuses a recycled row when given one, keeping its looked-up views in a ViewHolder stored
 * as the row's tag, then binds the model's checked flag, age group and title. The info icon sends
 * the plan description to InfoIconCallback, and tapping a row moves the checked flag in the models
 * to that row and redraws the list, so the selection lives in the data rather than in the views.
 */
package com.example.newserverapirealization.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.example.newserverapirealization.R;
import com.example.newserverapirealization.callbacks.InfoIconCallback;
import com.example.newserverapirealization.models.PlanLeveListViewModel;

import java.util.List;

/**
 * The list of models is shared with the caller; selection changes are written into its items.
 */
public class PlanLevelListViewAdapter extends BaseAdapter {

    private List<PlanLeveListViewModel> mPlanLeveListViewModels;
    private Context mContext;
    private InfoIconCallback mInfoIconCallback;

    public PlanLevelListViewAdapter(List<PlanLeveListViewModel> optionsList, Context context, InfoIconCallback infoIconCallback) {
        this.mContext = context;
        this.mPlanLeveListViewModels = optionsList;
        this.mInfoIconCallback = infoIconCallback;
    }

    @Override
    public int getCount() {
        return mPlanLeveListViewModels.size();
    }

    @Override
    public PlanLeveListViewModel getItem(int position) {
        return mPlanLeveListViewModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order, not the models.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Inflation and view lookup happen only for new rows; a recycled row gets its holder back
        // from the tag.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
            // With a null parent the attach flag has no effect and the inflated row itself is
            // returned.
            convertView = mInflater.inflate(R.layout.plan_level_list_view_item, null, true);
            viewHolder = new ViewHolder();
            viewHolder.setRadioButton((RadioButton) convertView.findViewById(R.id.plan_level_list_view_item_radioButton));
            viewHolder.setTextViewLevelValue((TextView) convertView.findViewById(R.id.plan_level_list_view_item_textView_level));
            viewHolder.setTextViewLevelDescription((TextView) convertView.findViewById(R.id.plan_level_list_view_item_textView_info));
            viewHolder.setImageViewInfoIcon((AppCompatImageView) convertView.findViewById(R.id.plan_level_list_view_item_imageView_info_icon));
            viewHolder.setLinearLayout((LinearLayout) convertView.findViewById(R.id.plan_level_list_view_item_linearlayout));
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final PlanLeveListViewModel model = mPlanLeveListViewModels.get(position);
        // Set on every bind because a recycled row may still show another model's checked state.
        viewHolder.getRadioButton().setChecked(model.isChecked());
        viewHolder.getImageViewInfoIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures this bind's model, so a recycled row reports the
                // description of the item it now shows.
                mInfoIconCallback.infoButtonClicked(model.getDevelopmentPlan().getDescription());
            }
        });

        // The level text shows the plan's age group and the second line its title.
        viewHolder.getTextViewLevelValue().setText(model.getDevelopmentPlan().getAgeGroup());
        viewHolder.getTextViewLevelDescription().setText(model.getDevelopmentPlan().getTitle());

        final ViewHolder viewHolderFinal = viewHolder;
        // Tapping the row checks this model and unchecks the others, so the selection survives
        // view reuse and is visible in the dataset.
        viewHolder.getLinearLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with three models and the second tapped, the flags become false, true,
                // false; comparison is by reference, so only the tapped object is checked.
                for (PlanLeveListViewModel item : mPlanLeveListViewModels) {
                    item.setChecked(item == model);
                }
                // The tapped radio is checked at once; notifyDataSetChanged then rebinds every row
                // so the others pick up their cleared flags.
                viewHolderFinal.getRadioButton().setChecked(true);
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * Swaps the list without redrawing; the caller must call notifyDataSetChanged.
     */
    public void setDataset(List <PlanLeveListViewModel> myDataSet) {
        this.mPlanLeveListViewModels = myDataSet;
    }

    public List <PlanLeveListViewModel> getDataset() {
        return mPlanLeveListViewModels;
    }

    /**
     * Holds one row's views so getView skips findViewById when a row is reused.
     */
    static class ViewHolder {
        private RadioButton mRadioButton;
        private TextView mTextViewLevelValue;
        private TextView mTextViewLevelDescription;
        private AppCompatImageView mImageViewInfoIcon;
        private LinearLayout mLinearLayout;

        public RadioButton getRadioButton() {
            return mRadioButton;
        }

        public void setRadioButton(RadioButton radioButton) {
            this.mRadioButton = radioButton;
        }

        public TextView getTextViewLevelValue() {
            return mTextViewLevelValue;
        }

        public void setTextViewLevelValue(TextView textViewLevelValue) {
            this.mTextViewLevelValue = textViewLevelValue;
        }

        public TextView getTextViewLevelDescription() {
            return mTextViewLevelDescription;
        }

        public void setTextViewLevelDescription(TextView textViewLevelDescription) {
            this.mTextViewLevelDescription = textViewLevelDescription;
        }

        public AppCompatImageView getImageViewInfoIcon() {
            return mImageViewInfoIcon;
        }

        public void setImageViewInfoIcon(AppCompatImageView imageViewInfoIcon) {
            this.mImageViewInfoIcon = imageViewInfoIcon;
        }

        public LinearLayout getLinearLayout() {
            return mLinearLayout;
        }

        public void setLinearLayout(LinearLayout linearLayout) {
            this.mLinearLayout = linearLayout;
        }
    }
}
