/*
 * Turns a list of practice models into RecyclerView cards, one per model, with a section header at
 * the start of each run of the same practice type. For each position, onBindViewHolder fills in
 * the header, title and duration, the enclosure and video actions, a main image taken from one of
 * three sources, any extra images and up to four optional text sections. The video icon asks the
 * server for the video record and then opens the player with the resulting URL. Click listeners
 * capture the holder and model of the bind that set them, while the shared params field and the
 * additional-data flag are overwritten on every bind. Image sizes are derived from the full
 * display width.
 */
package com.example.newserverapirealization.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.VectorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.newserverapirealization.R;
import com.example.newserverapirealization.activity.EnclosureActivity;
import com.example.newserverapirealization.activity.NewVideoPlayerActivity;
import com.example.newserverapirealization.callbacks.CancelableCallback;
import com.example.newserverapirealization.json.D;
import com.example.newserverapirealization.json.DD;
import com.example.newserverapirealization.json.Enclosure;
import com.example.newserverapirealization.json.Response;
import com.example.newserverapirealization.json.ResultVideo;
import com.example.newserverapirealization.json.Sponsor;
import com.example.newserverapirealization.managers.ServerAPIManager;
import com.example.newserverapirealization.models.EpracticeModel;
import com.example.newserverapirealization.util.ConstantUtil;
import com.example.newserverapirealization.util.DialogHelper;
import com.example.newserverapirealization.util.ImageHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

public class SessionRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType; onCreateViewHolder ignores the code and always
     * builds an item holder.
     */
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_FOOTER = 1;
    /**
     * Top and bottom margin, in pixels, given to each extra image added to the additional-images
     * container.
     */
    private static final int DEFAULT_IMAGE_PADDING = 30;

    private static final long ADDITIONAL_INFO_ANIMATION_DELAI = 50;

    private Context mContext;
    private List<EpracticeModel> mEpracticeModels;
    private FragmentManager mFragmentManager;
    private String mType;
    /**
     * Reset at the start of every bind and set while that bind runs; it decides whether the expand
     * icon is shown for the card being bound.
     */
    private boolean mIsAdditionalDataAvail = false;
    private RecyclerView mRecyclerView;
    /**
     * Shared by binds and click listeners, and replaced with a new object every time a main image
     * is sized, so no two views keep the same instance.
     */
    private LinearLayout.LayoutParams params;
    /**
     * Stored here but not read by any method in this class.
     */
    private ArrayList<Sponsor> mSponsorsList;

    public SessionRecyclerViewAdapter(List<EpracticeModel> epracticeModels, Context context, FragmentManager fragmentManager, String type, RecyclerView recyclerView, ArrayList<Sponsor> sponsorsList) {
        mEpracticeModels = epracticeModels;
        mContext = context;
        mFragmentManager = fragmentManager;
        mType = type;
        mRecyclerView = recyclerView;
        mSponsorsList = sponsorsList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        // Inflates the same card layout for every viewType, attached to the parent's layout params
        // but not added to it, as RecyclerView requires.
        final View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.session_fragment_item, parent, false);

        return new SessionRecyclerViewAdapter.ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder ibaseholder, int position) {
        mIsAdditionalDataAvail = false;
        // The cast holds because onCreateViewHolder only ever creates this ViewHolder type.
        final ViewHolder holder = (ViewHolder) ibaseholder;

        // Recycled holders still hold the extra ImageViews from their previous bind; without this
        // clear, images from earlier models would pile up in the card.
        holder.mLinearLayoutAdditionalImages.removeAllViews();

        // Shows the header only on the first card of each run of equal types; for types WARM_UP,
        // WARM_UP, MAIN_PART the header shows at positions 0 and 2 and is hidden at 1.
        final EpracticeModel epracticeModel = mEpracticeModels.get(position);
        if (position > 0 && epracticeModel.getEpracticeType().equals(mEpracticeModels.get(position - 1).getEpracticeType())) {
            holder.mRelativeLayoutHeader.setVisibility(View.GONE);
        } else {
            holder.mRelativeLayoutHeader.setVisibility(View.VISIBLE);

        }

        // In the "SHORT" mode (any letter case) every header is hidden, whatever the grouping
        // above decided.
        if (mType.equalsIgnoreCase("SHORT")) {
            holder.mRelativeLayoutHeader.setVisibility(View.GONE);
        }


        // Header texts are set for these three types only; any other type leaves whatever text the
        // recycled holder last showed.
        switch (epracticeModel.getEpracticeType()) {
            case WARM_UP:
                holder.mTextViewHeaderTitleFullName.setText(epracticeModel.getEpracticesObject().getFullPathText());
                holder.mTextViewHeaderTitle.setText(mContext.getResources().getString(R.string.warm_up));
                break;
            case MAIN_PART:
                holder.mTextViewHeaderTitleFullName.setText(epracticeModel.getEpracticesObject().getFullPathText());
                holder.mTextViewHeaderTitle.setText(mContext.getResources().getString(R.string.main_part));
                break;
            case FINAL_PART:
                holder.mTextViewHeaderTitleFullName.setText(epracticeModel.getEpracticesObject().getFullPathText());
                holder.mTextViewHeaderTitle.setText(mContext.getResources().getString(R.string.final_part));
                break;
        }

        // Builds text such as "<duration label> 15 min" from the localized label and the model's
        // summed duration.
        holder.mTextViewHeaderText.setText(String.format("%s %s min", mContext.getResources().getString(R.string.duration), epracticeModel.getDurationSum()));
        holder.mTextViewTitle.setText(epracticeModel.getEpracticesObject().getName());

        if (epracticeModel.getEpracticesObject().getEnclosures() != null && epracticeModel.getEpracticesObject().getEnclosures().size() > 0) {
            holder.mImageViewEnclosureIcon.setVisibility(View.VISIBLE);
            // The listener copies the model's enclosure collection into a new ArrayList and passes
            // it to EnclosureActivity through its intent factory.
            holder.mImageViewEnclosureIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //Start Enclosure Activity
                    mContext.startActivity(EnclosureActivity.getIntent(mContext, new ArrayList<Enclosure>(epracticeModel.getEpracticesObject().getEnclosures())));
                }
            });
        } else {
            // Hiding the icon is enough here, because a GONE view cannot be clicked, so the old
            // listener can stay.
            holder.mImageViewEnclosureIcon.setVisibility(View.GONE);
        }

        // The icon appears only for a non-empty video id whose numeric value is above zero; for
        // example "0" hides it, and the id must parse as a long.
        if (!TextUtils.isEmpty(epracticeModel.getEpracticesObject().getVideoId()) && Long.valueOf(epracticeModel.getEpracticesObject().getVideoId()) > 0) {
            holder.mImageViewVideoIcon.setVisibility(View.VISIBLE);
            holder.mImageViewVideoIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A progress dialog is shown before the request, and every callback path
                    // (success, cancel, failure) hides it again.
                    final DialogFragment dialogFragment = DialogHelper.showProgressDialogDialog(mFragmentManager);
                    CancelableCallback<Response<ResultVideo>> cancelableCallback = new CancelableCallback<Response<ResultVideo>>() {
                        @Override
                        public void onSuccess(Response<ResultVideo> resultVideoResponse, retrofit.client.Response response) {
                            DialogHelper.hideDialog(dialogFragment);

                            // The playback URL is the result's server prefix joined directly to
                            // the first file's name, with no separator added, so the prefix must
                            // already end where the file name begins.
                            String url = resultVideoResponse.getResult().getServer() + resultVideoResponse.getResult().getFiles().get(0).getFilename();
                            Intent intent = new Intent(mContext, NewVideoPlayerActivity.class);
                            // The player receives the URL under the "mUrl" extra key.
                            intent.putExtra("mUrl", url);
                            mContext.startActivity(intent);

                        }

                        @Override
                        public void onCancel() {
                            DialogHelper.hideDialog(dialogFragment);
                        }

                        @Override
                        public void onFailure(RetrofitError error) {
                            DialogHelper.hideDialog(dialogFragment);
                        }
                    };

                    // Requests the video record for the model's id, scoped by the current country
                    // code, language and default device type; the answer comes back through the
                    // callback above.
                    ServerAPIManager.getServerAPIService().getVideoById(ServerAPIManager.getCountryCode(), ServerAPIManager.getLanguage(), ServerAPIManager.DEFAULT_DEVICE_TYPE_ID, epracticeModel.getEpracticesObject().getVideoId(), cancelableCallback);
                }
            });
        } else {
            holder.mImageViewVideoIcon.setVisibility(View.GONE);
            // The listener is cleared as well as hidden, so a recycled holder cannot run a
            // previous model's video request.
            holder.mImageViewVideoIcon.setOnClickListener(null);
        }

        // The main image source is picked in priority order: the first Smatri image, then the
        // first own-content file through the server resize script, then a plain image for
        // "vcontent" subsections; if none of these is present, the image is hidden.
        holder.mMainImage.setVisibility(View.VISIBLE);
        if (epracticeModel.getEpracticesObject().getSmatriModel() != null &&
                epracticeModel.getEpracticesObject().getSmatriModel().getDs() != null &&
                !epracticeModel.getEpracticesObject().getSmatriModel().getDs().isEmpty() &&
                !TextUtils.isEmpty(epracticeModel.getEpracticesObject().getSmatriModel().getDs().get(0).getImageFilename())) {
            mIsAdditionalDataAvail = true;
            // The factor 0.9 is passed to ImageHelper; the result is used as the target width in
            // pixels.
            float width = ImageHelper.getScalledWidth(mContext, 0.9);
            // Picasso's resize with a height of 0 scales to the given width and keeps the image's
            // aspect ratio.
            Picasso.with(mContext).load(ConstantUtil.SERVER_ROOT_URL + ServerAPIManager.getPaths().getSmatri() + epracticeModel.getEpracticesObject().getSmatriModel().getDs().get(0).getImageFilename()).resize((int) width,0).into(holder.mMainImage);

        } else if (epracticeModel.getEpracticesObject().getContent()!=null&&
                   epracticeModel.getEpracticesObject().getContent().getDDs() != null &&
                   !epracticeModel.getEpracticesObject().getContent().getDDs().isEmpty() &&
                   !TextUtils.isEmpty(epracticeModel.getEpracticesObject().getContent().getDDs().get(0).getFilename())) {
            mIsAdditionalDataAvail = true;
            float width = ImageHelper.getScalledWidth(mContext, 0.9);
            float hight = ImageHelper.getScalledHight(mContext, 0.9);
            Log.d("MIS", "URL"+ConstantUtil.SERVER_ROOT_URL +"/resize.php?path=" + ServerAPIManager.getPaths().getOwnContent() + epracticeModel.getEpracticesObject().getContent().getDDs().get(0).getFilename()+"&"+(int) width+"&"+(int) hight);

            // The server-side resize.php receives the path plus width and height query parameters,
            // and Picasso then resizes the result to the width on the device.
            Picasso.with(mContext).load(ConstantUtil.SERVER_ROOT_URL +"/resize.php?path=" + ServerAPIManager.getPaths().getOwnContent() + epracticeModel.getEpracticesObject().getContent().getDDs().get(0).getFilename()+"&width="+(int) width+"&height="+(int) hight).resize((int) width, 0).into(holder.mMainImage);

        }else if (epracticeModel.getEpracticesObject().getImage_filename()!= null && "vcontent".equalsIgnoreCase(epracticeModel.getEpracticesObject().getSubsection())) {
            float width = ImageHelper.getScalledWidth(mContext, 0.9);
            Picasso.with(mContext).load(ConstantUtil.SERVER_ROOT_URL + ServerAPIManager.getPaths().getImages() + epracticeModel.getEpracticesObject().getImage_filename()).resize((int) width,0).into(holder.mMainImage);
        } else {
            holder.mMainImage.setVisibility(View.GONE);
        }

        // Vcontent or "secrets.png" images get a 16:9-style box, half the screen width wide and
        // 9/16 of the screen width high; on a 1080 px screen that is 540 x 607.
        if (epracticeModel.getEpracticesObject().getSubsection() != null && (epracticeModel.getEpracticesObject().getSubsection().equalsIgnoreCase("vcontent") || epracticeModel.getEpracticesObject().getImage().equalsIgnoreCase("secrets.png"))) {
            params = new LinearLayout.LayoutParams((getImageWidth() / 2), (getImageWidth() * 9) / 16);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            holder.mMainImage.setLayoutParams(params);
        } else {
            // Other images get 65% of the screen width and 3/4 of it in height, plus a bottom
            // margin; on a 1080 px screen that is 702 x 810.
            params = new LinearLayout.LayoutParams((int) (getImageWidth() * 0.65), (getImageWidth() * 3) / 4);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            params.bottomMargin = (int) mContext.getResources().getDimension(R.dimen.dimen_05);
            holder.mMainImage.setLayoutParams(params);
        }

        // Each bind starts collapsed with the down arrow, because a recycled holder may still be
        // in the expanded state.
        holder.mAdditionalInfoIcon.setVisibility(mIsAdditionalDataAvail ? View.VISIBLE : View.GONE);
        holder.mLinearLayoutAdditionalInfo.setVisibility(View.GONE);
        holder.mAdditionalInfoIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_bottom, mContext.getTheme()));

        // The toggle reads the panel's current visibility instead of stored state, so it stays
        // correct across rebinds of the same holder.
        holder.mAdditionalInfoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.mLinearLayoutAdditionalInfo.getVisibility() == View.VISIBLE) {
                    holder.mLinearLayoutAdditionalInfo.setVisibility(View.GONE);
                    // The drawable resources are cast to VectorDrawable, so the arrow icons must
                    // be vector drawables.
                    VectorDrawable vectorDrawableNavigation = (VectorDrawable) mContext.getResources().getDrawable(R.drawable.ic_bottom, mContext.getTheme());
                    holder.mAdditionalInfoIcon.setImageDrawable(vectorDrawableNavigation);
                    // Collapsing puts back the 65% by 3/4 size but not the bottom margin or the
                    // vcontent 16:9 box set during binding.
                    params = new LinearLayout.LayoutParams((int) (getImageWidth() * 0.65), (getImageWidth() * 3) / 4);
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                    holder.mMainImage.setLayoutParams(params);
                } else {
                    holder.mLinearLayoutAdditionalInfo.setVisibility(View.VISIBLE);
                    // Expanding widens the main image to the full display width and lets its
                    // height follow the content.
                    params = new LinearLayout.LayoutParams(getImageWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                    holder.mMainImage.setLayoutParams(params);
                    VectorDrawable vectorDrawableNavigation = (VectorDrawable) mContext.getResources().getDrawable(R.drawable.ic_top, mContext.getTheme());
                    holder.mAdditionalInfoIcon.setImageDrawable(vectorDrawableNavigation);
                }
            }
        });

        // For vcontent items, the instruction text is also shown outside the collapsible panel; it
        // is shown inside the panel again further down.
        if (epracticeModel.getEpracticesObject().getSubsection() != null &&
                epracticeModel.getEpracticesObject().getSubsection().equalsIgnoreCase("vcontent") &&
                epracticeModel.getEpracticesObject().getInstruction() != null) {
            holder.mTextViewOtherResounceInstructionText.setVisibility(View.VISIBLE);
            holder.mTextViewOtherResounceInstructionText.setText(epracticeModel.getEpracticesObject().getInstruction());
        } else {
            holder.mTextViewOtherResounceInstructionText.setVisibility(View.GONE);
        }

        List<D> smatriModelList;
        // Missing lists are replaced with empty ones so the size checks below need no
        // model-specific null handling; a model can still return a null list from getDs(), which
        // the later null checks cover.
        if(epracticeModel.getEpracticesObject().getSmatriModel()!=null){
            smatriModelList = epracticeModel.getEpracticesObject().getSmatriModel().getDs();
        }else{
            smatriModelList= new ArrayList<>();
        }

        List<DD> contentFileItemList;
        if(epracticeModel.getEpracticesObject().getContent() != null && epracticeModel.getEpracticesObject().getContent().getDDs() !=null){
            contentFileItemList = epracticeModel.getEpracticesObject().getContent().getDDs();
        }else{
            contentFileItemList = new ArrayList<>();
        }

       // The extra-images container is shown only when either list has more than one entry.
       if ((smatriModelList != null && smatriModelList.size() > 1) ||
           (contentFileItemList != null && contentFileItemList.size() > 1)) {
            holder.mLinearLayoutAdditionalImages.setVisibility(View.VISIBLE);
            if (smatriModelList != null && smatriModelList.size() > 1) {
                // Smatri images start at index 1 because index 0 is already shown as the main
                // image.
                for (int i = 1; i < smatriModelList.size(); i++) {
                    ImageView imageView = new ImageView(mContext);
                    LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    linearLayoutParams.setMargins(0, DEFAULT_IMAGE_PADDING, 0, DEFAULT_IMAGE_PADDING);
                    imageView.setLayoutParams(linearLayoutParams);
                    holder.mLinearLayoutAdditionalImages.addView(imageView);
                    float width = ImageHelper.getScalledWidth(mContext, 0.9);
                    Picasso.with(mContext).load(ConstantUtil.SERVER_ROOT_URL + ServerAPIManager.getPaths().getSmatri() + smatriModelList.get(i).getImageFilename()).resize((int) width,0).into(imageView);
                    // Only Smatri extra images get this background color; content-file images keep
                    // the default.
                    imageView.setBackgroundColor((mContext.getResources().getColor(R.color.practice_image_backgroun_color)));
                }
            }

            if (contentFileItemList != null) {
                // Content files are added starting at index 0, each loaded from the own-content
                // path without the resize script.
                for (int i = 0; i < contentFileItemList.size(); i++) {

                    ImageView imageView = new ImageView(mContext);
                    LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    linearLayoutParams.setMargins(0, DEFAULT_IMAGE_PADDING, 0, DEFAULT_IMAGE_PADDING);
                    imageView.setLayoutParams(linearLayoutParams);
                    holder.mLinearLayoutAdditionalImages.addView(imageView);
                    float width = ImageHelper.getScalledWidth(mContext, 0.9);

                    Picasso.with(mContext).load(ConstantUtil.SERVER_ROOT_URL + ServerAPIManager.getPaths().getOwnContent() + contentFileItemList.get(i).getFilename()).resize((int) width,0).into(imageView);
                }
            }
        } else {
            holder.mLinearLayoutAdditionalImages.setVisibility(View.GONE);
        }


        // Each optional section below shows its label and text together only when the text is
        // non-empty, and hides both otherwise.
        if (!TextUtils.isEmpty(epracticeModel.getEpracticesObject().getOrganisation())) {
            mIsAdditionalDataAvail = true;
            holder.mTextViewOrganizations.setVisibility(View.VISIBLE);
            holder.mTextViewOrganizationsText.setVisibility(View.VISIBLE);
            holder.mTextViewOrganizationsText.setText(epracticeModel.getEpracticesObject().getOrganisation());
        } else {
            holder.mTextViewOrganizations.setVisibility(View.GONE);
            holder.mTextViewOrganizationsText.setVisibility(View.GONE);
            // This reset and the true assignments in the sections below come after the icon
            // visibility was already set above, so they do not change the icon for this bind.
            mIsAdditionalDataAvail = false;
        }

        if (!TextUtils.isEmpty(epracticeModel.getEpracticesObject().getVariation())) {
            mIsAdditionalDataAvail = true;
            holder.mTextViewVariations.setVisibility(View.VISIBLE);
            holder.mTextViewVariationsText.setVisibility(View.VISIBLE);
            holder.mTextViewVariationsText.setText(epracticeModel.getEpracticesObject().getVariation());
        } else {
            holder.mTextViewVariations.setVisibility(View.GONE);
            holder.mTextViewVariationsText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(epracticeModel.getEpracticesObject().getPractice())) {
            mIsAdditionalDataAvail = true;
            holder.mTextViewLearning.setVisibility(View.VISIBLE);
            holder.mTextViewLearningText.setVisibility(View.VISIBLE);
            holder.mTextViewLearningText.setText(epracticeModel.getEpracticesObject().getPractice());
        } else {
            holder.mTextViewLearning.setVisibility(View.GONE);
            holder.mTextViewLearningText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(epracticeModel.getEpracticesObject().getInstruction())) {
            mIsAdditionalDataAvail = true;
            holder.mTextViewInstruction.setVisibility(View.VISIBLE);
            holder.mTextViewInstructionText.setVisibility(View.VISIBLE);
            holder.mTextViewInstructionText.setText(epracticeModel.getEpracticesObject().getInstruction());
        } else {
            holder.mTextViewInstruction.setVisibility(View.GONE);
            holder.mTextViewInstructionText.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items instead of throwing.
        int count = 0;
        if(mEpracticeModels!=null){
            count = (mEpracticeModels.size());
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the footer code only for a position equal to the list size; every position
        // inside the list is an item.
        if (position == mEpracticeModels.size()){
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    public void setDataset(List<EpracticeModel> epracticeModels){
        // Only swaps the list reference; no change notification is sent from here.
        mEpracticeModels = epracticeModels;
    }

    public List<EpracticeModel> getDataset(){
        return mEpracticeModels;
    }

    public void setRecyclerView(RecyclerView recyclerView){
        this.mRecyclerView = recyclerView;
    }

    public RecyclerView getRecyclerView(){
        return mRecyclerView;
    }


    /**
     * Caches the card's child views once per inflated layout, so binding does not repeat
     * findViewById lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mTextViewHeaderTitleFullName;
        private TextView mTextViewHeaderTitle;
        private TextView mTextViewHeaderText;

        private RelativeLayout mRelativeLayoutHeader;
        private TextView mTextViewTitle;
        private AppCompatImageView mImageViewVideoIcon;
        private AppCompatImageView mImageViewEnclosureIcon;
        private ImageView mMainImage;

        private AppCompatImageView mAdditionalInfoIcon;
        private LinearLayout mLinearLayoutAdditionalInfo;

        private LinearLayout mLinearLayoutAdditionalImages;

        private TextView mTextViewOrganizations;
        private TextView mTextViewOrganizationsText;

        private TextView mTextViewVariations;
        private TextView mTextViewVariationsText;

        private TextView mTextViewLearning;
        private TextView mTextViewLearningText;

        private TextView mTextViewInstruction;
        private TextView mTextViewInstructionText;

        /**
         * Shows the instruction text of vcontent items outside the collapsible panel.
         */
        private TextView mTextViewOtherResounceInstructionText;


        public ViewHolder(View view) {
            super(view);
            mRelativeLayoutHeader = (RelativeLayout) view.findViewById(R.id.session_fragment_item_relativelayout_header);

            mTextViewHeaderTitleFullName = (TextView) view.findViewById(R.id.session_fragment_item_textview_title_full_name);
            mTextViewHeaderTitle = (TextView) view.findViewById(R.id.session_fragment_item_textview_header_title);
            mTextViewHeaderText = (TextView) view.findViewById(R.id.session_fragment_item_textview_header_text);

            mTextViewTitle = (TextView) view.findViewById(R.id.session_fragment_item_textview_title);
            mImageViewVideoIcon = (AppCompatImageView) view.findViewById(R.id.session_fragment_item_imageview_video_icon);
            mImageViewEnclosureIcon = (AppCompatImageView) view.findViewById(R.id.session_fragment_item_imageview_enclosure);
            mMainImage = (ImageView) view.findViewById(R.id.session_fragment_item_imageview_main_image);

            mAdditionalInfoIcon = (AppCompatImageView) view.findViewById(R.id.session_fragment_item_imageview_more_details_icon);
            mLinearLayoutAdditionalInfo = (LinearLayout) view.findViewById(R.id.session_fragment_item_linearlayout_additional_info);

            mLinearLayoutAdditionalImages = (LinearLayout) view.findViewById(R.id.session_fragment_item_linearlayout_additional_images);

            mTextViewOrganizations = (TextView) view.findViewById(R.id.session_fragment_item_textview_organization);
            mTextViewOrganizationsText = (TextView) view.findViewById(R.id.session_fragment_item_textview_organization_text);

            mTextViewVariations = (TextView) view.findViewById(R.id.session_fragment_item_textview_variations);
            mTextViewVariationsText = (TextView) view.findViewById(R.id.session_fragment_item_textview_variations_text);

            mTextViewLearning = (TextView) view.findViewById(R.id.session_fragment_item_textview_learning);
            mTextViewLearningText = (TextView) view.findViewById(R.id.session_fragment_item_textview_learning_text);

            mTextViewInstruction = (TextView) view.findViewById(R.id.session_fragment_item_textview_instruction);
            mTextViewInstructionText = (TextView) view.findViewById(R.id.session_fragment_item_textview_instruction_text);

            mTextViewOtherResounceInstructionText = (TextView) view.findViewById(R.id.session_fragment_item_textview_other_resource_text);

        }
    }

    /**
     * Holds the sponsors bar of a footer layout, looked up by its id.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout mLinearLayoutSponsorsBar;

        public FooterViewHolder(View view) {
            super(view);
            mLinearLayoutSponsorsBar = (LinearLayout) view.findViewById(R.id.main_activity_linearLayout_sponsors_bar);
        }
    }

    /**
     * Returns the full width of the default display in pixels; every main image size above is a
     * fraction of this value.
     */
    private int getImageWidth() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }
}
