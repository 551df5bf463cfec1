/*
 * Binds a list of ResultSkillPractice records into recycler rows, each built from one inflated
 * item layout whose child views the ViewHolder looks up once. onBindViewHolder picks a main image
 * from one of three sources and sizes it from the screen width returned by getImageWidth. It also
 * fills two containers with views created at bind time: extra images, and title/body text pairs
 * built by addInfoText. Row click handlers open enclosures, fetch a video address from the server
 * before starting the player, open an external link, toggle the details panel, or download a
 * document whose outcome reaches the shared mDocumentManagerListener. The mIsOtherRecources flag,
 * fixed at construction, switches every row between a collapsible layout and an always-open one
 * whose info texts have no titles.
 */
package com.example.newserverapirealization.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.VectorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.newserverapirealization.R;
import com.example.newserverapirealization.activity.EnclosureActivity;
import com.example.newserverapirealization.activity.NewVideoPlayerActivity;
import com.example.newserverapirealization.callbacks.CancelableCallback;
import com.example.newserverapirealization.json.D;
import com.example.newserverapirealization.json.Response;
import com.example.newserverapirealization.json.ResultSkillPractice;
import com.example.newserverapirealization.json.ResultVideo;
import com.example.newserverapirealization.json.Sponsor;
import com.example.newserverapirealization.json.Text;
import com.example.newserverapirealization.managers.DocumentLoadingManager;
import com.example.newserverapirealization.managers.ServerAPIManager;
import com.example.newserverapirealization.util.ConstantUtil;
import com.example.newserverapirealization.util.DialogHelper;
import com.example.newserverapirealization.util.ImageHelper;
import com.example.newserverapirealization.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

/**
 * Rows are recycled, so each bind must reset every view it may have changed before: visibility,
 * click listeners, layout params and the children added at runtime.
 */
public class ResultSkillPracticeRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows shown, read by position; the constructor and setDataset store the caller's list itself,
     * so later changes to it reach the rows only after the adapter is notified.
     */
    private List<ResultSkillPractice> mResultSkillPractices;

    private Context mContext;
    private FragmentManager mFragmentManager;
    /**
     * When true, rows keep their details panel open with the toggle hidden, show the link button
     * when the content has a URL, and addInfoText emits only body text.
     */
    private boolean mIsOtherRecources;
    private RecyclerView mRecyclerView;
    /**
     * Created without a looper argument, so it posts to the looper of the thread that built the
     * adapter; loadingFailure uses it for its toast.
     */
    private Handler mHandler;

    private ArrayList<Sponsor> mSponsorsList;

    /**
     * Shared slot overwritten by every bind and every toggle click; each write makes a new object
     * right before it is applied, so no two image views end up holding the same instance.
     */
    private LinearLayout.LayoutParams params;

    /**
     * Passed to setTextSize, which reads a bare float as scaled pixels (sp).
     */
    private static final int DEFAULT_TEXT_SIZE_TITLE = 18;
    private static final int DEFAULT_TEXT_SIZE_TEXT = 16;

    /**
     * Values in dp, turned into pixels in addInfoText with TypedValue.applyDimension.
     */
    private static final int DEFAULT_IMAGE_PADDING_TOP = 5;
    private static final int DEFAULT_IMAGE_PADDING_END = 10;
    private static final int DEFAULT_IMAGE_PADDING_BORDERS = 30;


    /**
     * View-type codes; getItemViewType returns them.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_ITEM = 2;

    /**
     * Stores the arguments as given, without copies, and creates mHandler on the calling thread.
     */
    public ResultSkillPracticeRecyclerViewAdapter(List<ResultSkillPractice> data, Context context,
                                                  FragmentManager fragmentManager, boolean isOtherRecources,
                                                  RecyclerView recyclerView,ArrayList<Sponsor> sponsorsList){
        this.mResultSkillPractices = data;
        this.mContext = context;
        this.mFragmentManager = fragmentManager;
        this.mIsOtherRecources = isOtherRecources;
        this.mRecyclerView = recyclerView;
        this.mHandler = new Handler();

        this.mSponsorsList = sponsorsList;
    }

    /**
     * Every view type inflates the same item layout into a ViewHolder; onBindViewHolder depends on
     * this when it casts the holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate your layout and pass it to view holder
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.practice_fragment_recyclerview_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Captured as final so the click listeners below act on the record this row was bound to.
        // The two runtime containers are emptied first, because a recycled holder still carries
        // the images and texts added for the row it showed before.
        final ResultSkillPractice skillPractice = mResultSkillPractices.get(position);

        ((ResultSkillPracticeRecyclerViewAdapter.ViewHolder)holder).mLinearLayoutAdditionalImages.removeAllViews();
        ((ViewHolder) holder).mLinearLayoutAdditionalTexts.removeAllViews();
        ((ViewHolder) holder).mTextViewHeaderTitle.setText(mResultSkillPractices.get(position).getName());
        ((ViewHolder) holder).mTextViewHeaderText.setText(String.format("%s %s",
                mContext.getResources().getString(R.string.recomended_from),
                skillPractice.getAgeGroupName()));

        // The enclosure icon appears only for a non-empty list; a click hands EnclosureActivity a
        // new ArrayList copy of that list.
        if (skillPractice.getmEnclosures() != null && skillPractice.getmEnclosures().size() > 0) {
            ((ViewHolder) holder).enclosureIv.setVisibility(View.VISIBLE);
            ((ViewHolder) holder).enclosureIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(EnclosureActivity.getIntent(mContext, new ArrayList<>(skillPractice.getmEnclosures())));
                }
            });
        } else {
            ((ViewHolder) holder).enclosureIv.setVisibility(View.GONE);
        }

        // The video button needs a non-empty id whose numeric value is above zero, so "0" hides
        // it. When hidden, its listener is cleared too, so a recycled holder cannot fetch the
        // video of a row it showed earlier.
        if (!TextUtils.isEmpty(skillPractice.getVideoId()) && Long.valueOf(skillPractice.getVideoId()) > 0) {
            ((ViewHolder) holder).mImageViewVideoButton.setVisibility(View.VISIBLE);
            ((ViewHolder) holder).mImageViewVideoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The progress dialog opens before the request, and each of the three callback
                    // paths hides it: success, failure and cancel.
                    final DialogFragment dialogFragment = DialogHelper.showProgressDialogDialog(mFragmentManager);
                    CancelableCallback callback = new CancelableCallback<Response<ResultVideo>>() {
                        @Override
                        public void onSuccess(Response<ResultVideo> resultVideo, retrofit.client.Response response) {
                            DialogHelper.hideDialog(dialogFragment);
                            // The playback address is the result's server base followed directly
                            // by the first file's filename, with no separator added; it reaches
                            // the player under the "mUrl" extra.
                            String link = resultVideo.getResult().getServer() + resultVideo.getResult().getFiles().get(0).getFilename();
                            Intent intent = new Intent(mContext, NewVideoPlayerActivity.class);
                            intent.putExtra("mUrl", link);
                            mContext.startActivity(intent);
                        }

                        @Override
                        public void onFailure(RetrofitError retrofitError) {
                            DialogHelper.hideDialog(dialogFragment);
                        }

                        @Override
                        public void onCancel() {
                            DialogHelper.hideDialog(dialogFragment);
                        }
                    };

                    // The request carries country code, language and device type from
                    // ServerAPIManager plus this row's video id; the callback above receives the
                    // answer.
                    ServerAPIManager.getServerAPIService().getVideoById(ServerAPIManager.getCountryCode(),
                            ServerAPIManager.getLanguage(),
                            ServerAPIManager.DEFAULT_DEVICE_TYPE_ID,
                            skillPractice.getVideoId(),
                            callback);
                }
            });
        } else {
            ((ViewHolder) holder).mImageViewVideoButton.setVisibility(View.GONE);
            ((ViewHolder) holder).mImageViewVideoButton.setOnClickListener(null);
        }
        // Index 0 of this list feeds the main image; indices 1 and up become the extra images
        // further down.
        List<D> imageList = skillPractice.getSmatriModel().getDs();

        final double imageSideScale = 0.9;
        // Target width for every Picasso load in this row; a height of 0 in resize keeps each
        // image's aspect ratio.
        final float scalledWidth = ImageHelper.getScalledWidth(mContext, imageSideScale);

        // Main image source, first match wins: the first Ds image under the smatri path; otherwise
        // the first content diagram under the own-content path; otherwise image_filename under the
        // images path when the subsection equals "vcontent" in any letter case. With no match, the
        // view is hidden.
        if (imageList != null && imageList.size() > 0 && !TextUtils.isEmpty(imageList.get(0).getImageFilename())) {
            ((ViewHolder) holder).mImageViewMainImage.setVisibility(View.VISIBLE);
            Picasso.with(mContext).load(ConstantUtil.SERVER_ROOT_URL
                    + ServerAPIManager.getPaths().getSmatri()
                    + imageList.get(0).getImageFilename())
                    .resize((int) scalledWidth, 0)
                    .into(((ViewHolder) holder).mImageViewMainImage);
        } else if (skillPractice.getContent().getDiagrams() != null && skillPractice.getContent().getDiagrams().size() > 0
                && !TextUtils.isEmpty(skillPractice.getContent().getDiagrams().get(0).getImageFilename())) {
            ((ViewHolder) holder).mImageViewMainImage.setVisibility(View.VISIBLE);
            Picasso.with(mContext).load(ConstantUtil.SERVER_ROOT_URL
                    + ServerAPIManager.getPaths().getOwnContent()
                    + skillPractice.getContent().getDiagrams().get(0).getImageFilename())
                    .resize((int) scalledWidth, 0)
                    .into(((ViewHolder) holder).mImageViewMainImage);
        } else if (skillPractice.getImage_filename() != null &&
                skillPractice.getSubsection().equalsIgnoreCase("vcontent")) {
            ((ResultSkillPracticeRecyclerViewAdapter.ViewHolder) holder).mImageViewMainImage.setVisibility(View.VISIBLE);
            Picasso.with(mContext)
                    .load(ConstantUtil.SERVER_ROOT_URL
                            + ServerAPIManager.getPaths().getImages()
                            + skillPractice.getImage_filename())
                    .resize((int) scalledWidth, 0)
                    .into(((ViewHolder) holder).mImageViewMainImage);
        } else {
            ((ViewHolder) holder).mImageViewMainImage.setVisibility(View.GONE);
        }
        // Frame size comes from screen width W. For "vcontent" rows or the image "secrets.png" it
        // is W/2 wide and W*9/16 tall on a transparent background: at W = 1080 that is 540 by 607
        // after integer division. Otherwise it is 65% of W wide and W*3/4 tall with a bottom
        // margin, which gives 702 by 810 at W = 1080.
        if (skillPractice.getSubsection().equalsIgnoreCase("vcontent") || skillPractice.getImage().equalsIgnoreCase("secrets.png"))  {
            params = new LinearLayout.LayoutParams(getImageWidth() /2, (getImageWidth()*9/16));
            params.gravity = Gravity.CENTER_HORIZONTAL;
            ((ViewHolder) holder).mImageViewMainImage.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
            ((ViewHolder) holder).mImageViewMainImage.setLayoutParams(params);
        }else {
            params = new LinearLayout.LayoutParams((int)(getImageWidth() * 0.65), (getImageWidth()*3/4));
            params.gravity = Gravity.CENTER_HORIZONTAL;
            params.bottomMargin = (int) mContext.getResources().getDimension(R.dimen.dimen_05);
            ((ViewHolder) holder).mImageViewMainImage.setLayoutParams(params);
        }

        // In this mode the panel is forced open and the toggle hidden, so users cannot reach the
        // toggle listener below. Otherwise bind resets the panel to closed with the down icon, so
        // a holder left open by an earlier row starts collapsed.
        if (mIsOtherRecources) {
            ((ViewHolder) holder).mTextViewHeaderText.setVisibility(View.GONE);
            ((ViewHolder) holder).mImageViewToggleButton.setVisibility(View.GONE);
            ((ViewHolder) holder).mLinearLayoutAdditionalInfo.setVisibility(View.VISIBLE);

            // The link button fires ACTION_VIEW with the content URL, leaving the choice of app to
            // the system.
            if (!TextUtils.isEmpty(skillPractice.getContent().getUrl())) {
                ((ViewHolder) holder).mImageViewVideoUrlButton.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).mImageViewVideoUrlButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(skillPractice.getContent().getUrl()));
                        mContext.startActivity(webIntent);
                    }
                });
            } else {
                ((ViewHolder) holder).mImageViewVideoUrlButton.setVisibility(View.GONE);
            }
        } else {
            ((ViewHolder) holder).mImageViewVideoUrlButton.setVisibility(View.GONE);
            ((ViewHolder) holder).mLinearLayoutAdditionalInfo.setVisibility(View.GONE);
            ((ViewHolder) holder).mImageViewToggleButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_bottom, mContext.getTheme()));
        }

        ((ViewHolder) holder).mImageViewToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The toggle reads the panel's current visibility rather than a stored flag, so it
                // follows whatever state bind left. Collapsing hides the panel, shows the down
                // icon and brings the frame back to 65% of the width and 3/4 of the height.
                if (((ViewHolder) holder).mLinearLayoutAdditionalInfo.getVisibility() == View.VISIBLE) {
                   ((ViewHolder) holder).mLinearLayoutAdditionalInfo.setVisibility(View.GONE);
                   VectorDrawable bottomIcon = (VectorDrawable) mContext.getResources().getDrawable(R.drawable.ic_bottom, mContext.getTheme());
                   ((ViewHolder) holder).mImageViewToggleButton.setImageDrawable(bottomIcon);
                    params = new LinearLayout.LayoutParams((int)(getImageWidth() * 0.65), (getImageWidth()*3/4));
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                    ((ViewHolder) holder).mImageViewMainImage.setLayoutParams(params);
                } else {
                    ((ViewHolder) holder).mLinearLayoutAdditionalInfo.setVisibility(View.VISIBLE);
                    // Expanded frame spans the full screen width, 1080 pixels on a 1080-wide
                    // display, with a height set by the image.
                    params = new LinearLayout.LayoutParams(getImageWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                    ((ViewHolder) holder).mImageViewMainImage.setLayoutParams(params);
                    VectorDrawable topIcon = (VectorDrawable) mContext.getResources().getDrawable(R.drawable.ic_top, mContext.getTheme());
                    ((ViewHolder) holder).mImageViewToggleButton.setImageDrawable(topIcon);
                }
            }
        });

        // Extra images start at index 1 because index 0 is the main image; with one entry or none,
        // the container is hidden.
        if (imageList != null && imageList.size() > 1) {
            ((ViewHolder) holder).mLinearLayoutAdditionalImages.setVisibility(View.VISIBLE);
            for (int i = 1; i < imageList.size(); i++) {
                ImageView imageView = new ImageView(mContext);
                LinearLayout.LayoutParams lLParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                // These margins are 30 raw pixels above and below, not dp, so their visible size
                // changes with screen density.
                lLParams.setMargins(0, 30, 0, 30);

                imageView.setLayoutParams(lLParams);

                ((ViewHolder) holder).mLinearLayoutAdditionalImages.addView(imageView);

                // Each extra image loads from the smatri path at the same target width as the main
                // image, and goes into a new view already attached to the container.
                Picasso.with(mContext).load(ConstantUtil.SERVER_ROOT_URL
                        + ServerAPIManager.getPaths().getSmatri()
                        + imageList.get(i).getImageFilename())
                        .resize((int) scalledWidth, 0)
                        .into(imageView);
                imageView.setBackgroundColor(mContext.getResources().getColor(R.color.practice_image_backgroun_color));
            }

        } else {
            ((ViewHolder) holder).mLinearLayoutAdditionalImages.setVisibility(View.GONE);
        }

        // Fixed labelled fields come first, in this order: organisation, practice, variation,
        // instruction. Each is added only when non-empty, under a label taken from string
        // resources.
        if (!TextUtils.isEmpty(skillPractice.getOrganisation())) {
            addInfoText(mContext.getResources().getString(R.string.organization), skillPractice.getOrganisation(),
                    ((ViewHolder) holder).mLinearLayoutAdditionalTexts);
        }

        if (!TextUtils.isEmpty(skillPractice.getPractice())) {
            addInfoText(mContext.getResources().getString(R.string.learning), skillPractice.getPractice(),
                    ((ViewHolder) holder).mLinearLayoutAdditionalTexts);
        }

        if (!TextUtils.isEmpty(skillPractice.getVariation())) {
            addInfoText(mContext.getResources().getString(R.string.variations), skillPractice.getVariation(),
                    ((ViewHolder) holder).mLinearLayoutAdditionalTexts);
        }

        if (!TextUtils.isEmpty(skillPractice.getInstruction())) {
            addInfoText(mContext.getResources().getString(R.string.instryction), skillPractice.getInstruction(),
                    ((ViewHolder) holder).mLinearLayoutAdditionalTexts);
        }
        // Content Text entries come after the fixed fields, in list order, each with its own
        // title.
        if (skillPractice.getContent() != null && skillPractice.getContent().getTexts() != null
                && skillPractice.getContent().getTexts().size() > 0) {
            for (Text text : skillPractice.getContent().getTexts()) {
                addInfoText(text.getTitle(), text.getText(), ((ViewHolder) holder).mLinearLayoutAdditionalTexts);
            }
        }

        // Each bind creates its own DocumentLoadingManager, and all of them share
        // mDocumentManagerListener. The click downloads from the root URL plus the own-content
        // path plus the filename, and passes the filename alone as the second argument.
        if (skillPractice.getContent().getDocument() != null) {
            ((ViewHolder) holder).mImageViewDocumentIcon.setVisibility(View.VISIBLE);

            final DocumentLoadingManager documentLoadingManager =
                    new DocumentLoadingManager(mContext, mDocumentManagerListener);
            ((ViewHolder) holder).mImageViewDocumentIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    documentLoadingManager.downloadFile(ConstantUtil.SERVER_ROOT_URL
                            + ServerAPIManager.getPaths().getOwnContent()
                            + skillPractice.getContent().getDocument().getFilename(),
                            skillPractice.getContent().getDocument().getFilename());
                }
            });
        } else {
            ((ViewHolder) holder).mImageViewDocumentIcon.setVisibility(View.GONE);
        }


    }
    /**
     * Appends a title view and a body view to the given layout, in that order. The title is added
     * only when mIsOtherRecources is false, so in that mode only the body appears.
     */
    private void addInfoText(String title, String text, LinearLayout layout) {
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();

        float imagePaddingBorders = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_IMAGE_PADDING_BORDERS, displayMetrics);
        // applyDimension multiplies the dp value by the display density: 5 dp at density 2.0 gives
        // 10 pixels. The int cast truncates, so 5 dp at density 1.5 gives 7.
        int imagePaddingTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_IMAGE_PADDING_TOP, displayMetrics);
        float imagePaddingEnd = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_IMAGE_PADDING_END, displayMetrics);

        TextView textViewHeadrTitle = new TextView(mContext);
        LinearLayout.LayoutParams layoutParamsTitle = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParamsTitle.setMargins(0, imagePaddingTop, 0, 0);
        textViewHeadrTitle.setLayoutParams(layoutParamsTitle);
        if (!mIsOtherRecources) {
            textViewHeadrTitle.setText(title);
            textViewHeadrTitle.setTextColor(mContext.getResources().getColor(R.color.header_text));
        textViewHeadrTitle.setTextSize(DEFAULT_TEXT_SIZE_TITLE);



        layout.addView(textViewHeadrTitle);
        }

        TextView textViewHeadrText = new TextView(mContext);
        LinearLayout.LayoutParams layoutParamsText = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // The 15 below the body is raw pixels, not dp.
        layoutParamsText.setMargins(0, 0, 0, 15);
        textViewHeadrText.setLayoutParams(layoutParamsText);
        textViewHeadrText.setText(text);
        textViewHeadrText.setTextColor(mContext.getResources().getColor(R.color.black));
        textViewHeadrText.setTextSize(DEFAULT_TEXT_SIZE_TEXT);

        layout.addView(textViewHeadrText);
    }

    /**
     * Finds each child view once when a row is inflated, so binds can reuse them; an id missing
     * from the layout leaves its field null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mTextViewHeaderTitle;
        public TextView mTextViewHeaderText;
        public AppCompatImageView mImageViewVideoButton;
        public ImageView mImageViewMainImage;
        public AppCompatImageView mImageViewToggleButton;
        public LinearLayout mLinearLayoutAdditionalInfo;
        public LinearLayout mLinearLayoutAdditionalImages;
        public LinearLayout mLinearLayoutAdditionalTexts;
        public ImageView mImageViewDocumentIcon;
        public AppCompatImageView mImageViewVideoUrlButton;
        public ImageView enclosureIv;

        public ViewHolder(View v) {
            super(v);
            mTextViewHeaderTitle = (TextView) v.findViewById(R.id.practice_fragment_recyclerview_item_textview_header_title);
            mTextViewHeaderText = (TextView) v.findViewById(R.id.practice_fragment_recyclerview_item_textview_header_text);
            mImageViewVideoButton = (AppCompatImageView) v.findViewById(R.id.practice_fragment_recyclerview_item_imageview_video_icon);
            mImageViewMainImage = (ImageView) v.findViewById(R.id.practice_fragment_recyclerview_item_imageview_main_image);
            mImageViewToggleButton = (AppCompatImageView) v.findViewById(R.id.practice_fragment_recyclerview_item_imageview_more_details_icon);
            mLinearLayoutAdditionalInfo = (LinearLayout) v.findViewById(R.id.practice_fragment_recyclerview_item_linearlayout_additional_info);
            mLinearLayoutAdditionalImages = (LinearLayout) v.findViewById(R.id.practice_fragment_recyclerview_item_linearlayout_additional_images);
            mLinearLayoutAdditionalTexts = (LinearLayout) v.findViewById(R.id.practice_fragment_recyclerview_item_linearlayout_additional_texts);
            mImageViewDocumentIcon = (ImageView) v.findViewById(R.id.practice_fragment_recyclerview_item_imageview_document_icon);
            mImageViewVideoUrlButton = (AppCompatImageView) v.findViewById(R.id.practice_fragment_recyclerview_item_imageview_video_url_icon);
            enclosureIv = (ImageView) v.findViewById(R.id.session_fragment_item_imageview_enclosure);
        }
    }

    /**
     * Keeps the sponsors bar container found in the given view.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout mLinearLayoutSponsorsBar;

        public FooterViewHolder(View view) {
            super(view);
            mLinearLayoutSponsorsBar = (LinearLayout) view.findViewById(R.id.main_activity_linearLayout_sponsors_bar);
        }
    }

    /**
     * A null list counts as zero rows.
     */
    @Override
    public int getItemCount() {
        return (null != mResultSkillPractices ? mResultSkillPractices.size() : 0);
    }

    /**
     * Returns TYPE_FOOTER only for a position equal to the list size, and TYPE_ITEM for every
     * other position.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == mResultSkillPractices.size()) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    /**
     * Swaps only the reference and makes no notify call, so the caller must notify the adapter
     * before the rows redraw.
     */
    public void setDataset(List<ResultSkillPractice> resultSkillPractices) {
        this.mResultSkillPractices = resultSkillPractices;
    }

    public List<ResultSkillPractice> getDataset() {
        return this.mResultSkillPractices;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
    }

    public RecyclerView getRecyclerView() {
        return this.mRecyclerView;
    }

    /**
     * documentLoaded passes the filename straight to Utils.tryToOpenFile. loadingFailure ignores
     * errorMessage, shows a fixed string instead, and posts the toast through mHandler so it runs
     * on the adapter's creating looper.
     */
    DocumentLoadingManager.DocumentManagerListener mDocumentManagerListener = new DocumentLoadingManager.DocumentManagerListener() {
        @Override
        public void documentLoaded(String fileName) {
            Utils.tryToOpenFile(mContext, fileName);
        }

        @Override
        public void loadingFailure(String errorMessage) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.failed_to_load_data), Toast.LENGTH_SHORT).show();
                }
            });
        }
    };

    /**
     * Reads the default display's width in pixels on every call, in the current orientation; bind
     * and the toggle call it several times per row, and 1080 is returned on a screen 1080 pixels
     * wide.
     */
    private int getImageWidth() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.widthPixels;
    }
    private static final long ADDITIONAL_INFO_ANIMATION_DELAI = 200;

}
