/*
 * Shows a ready-made development plan as a list of training sessions and opens one session when
 * its row is tapped. onCreateView takes the plan from the fragment arguments and, when one is
 * present, initValues binds its sessions to a RecyclerView, sets the documents icon and attaches
 * the row-click handler. A tap requests that session from the server, and on success the activity
 * swaps in a SessionFragment that carries the result. mInfoIconCallback shows description dialogs
 * and, on sessionUpdated, fetches a plan by ID and rebuilds the session list. View references live
 * only from onCreateView to onDestroyView, and mContext only from onAttach to onDetach.
 */
package com.example.newserverapirealization.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.newserverapirealization.R;
import com.example.newserverapirealization.activity.MainActivity;
import com.example.newserverapirealization.adapters.TrainingSessionsRecyclerViewAdapter;
import com.example.newserverapirealization.callbacks.CancelableCallback;
import com.example.newserverapirealization.callbacks.InfoIconCallback;
import com.example.newserverapirealization.json.DevelopmentPlanCollectionFile;
import com.example.newserverapirealization.json.Response;
import com.example.newserverapirealization.json.ResultDevelopmentPlan;
import com.example.newserverapirealization.json.ResultSession;
import com.example.newserverapirealization.managers.ServerAPIManager;
import com.example.newserverapirealization.models.MainActivityParams;
import com.example.newserverapirealization.util.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.Collection;

import retrofit.RetrofitError;

public class ReadymadeSessionPlanFragment extends BaseFragment{

    /**
     * Argument key for the serialized ResultDevelopmentPlan that onCreateView reads on every view
     * creation.
     */
    public static final String RESULT_READYMADE_SESSION_EXTRAS = "Result readymade extras";

    /**
     * Key under which onSaveInstanceState stores the current plan.
     */
    private static final String CURRENT_RESULT_DEVELOPMENT_PLAN = "Current result development plan";

    /**
     * Set to null in onDestroyView, so the next onCreateView builds a new holder and inflates a
     * fresh layout.
     */
    private ViewHolder mViewHolder;
    /**
     * Assigned in onAttach and cleared in onDetach; initValues uses it to load the documents icon
     * drawables.
     */
    private Context mContext;

    /**
     * Comes from the arguments in onCreateView and is replaced by the plan that sessionUpdated
     * fetches; row taps index its session list.
     */
    private ResultDevelopmentPlan mCurrentResultDevelopmentPlan;
    /**
     * Values of the plan's files map, or null when the plan has no map; only the choice of
     * documents icon uses it.
     */
    private Collection<DevelopmentPlanCollectionFile> mCurrentDevelopmentPlanCollectionFiles;
    private TrainingSessionsRecyclerViewAdapter mTrainingSessionsRecyclerViewAdapter;

    /**
     * infoButtonClicked passes the description to the activity dialog under the key "Description
     * extras"; sessionUpdated loads another plan level.
     */
    private InfoIconCallback mInfoIconCallback = new InfoIconCallback() {
        @Override
        public void infoButtonClicked(String description) {
            Bundle bundle = new Bundle();
            bundle.putString("Description extras", description);
            ((MainActivity) getActivity()).showDialogInfoMessage(bundle);
        }

        @Override
        public void sessionUpdated(String sessionPlanID, String planLevel) {
            // The level label changes at once, before the server answers, so it keeps the new
            // level even if the request fails.
            mViewHolder.getTextViewPlanLevel().setText(planLevel);

            // Each of the three outcomes hides the progress dialog that is shown after the request
            // is sent.
            CancelableCallback<Response<ResultDevelopmentPlan>> callback = new CancelableCallback<Response<ResultDevelopmentPlan>>() {
                @Override
                public void onSuccess(Response<ResultDevelopmentPlan> trainingsPlans, retrofit.client.Response response) {
                    hideProgressDialog();
                    // A null result leaves the previous plan and adapter in place.
                    if (trainingsPlans.getResult() != null) {
                        mCurrentResultDevelopmentPlan = trainingsPlans.getResult();
                        // The view may have been destroyed while the request was running; then
                        // only the field is updated, and the next onCreateView rebinds from the
                        // arguments instead.
                        if (mViewHolder != null) {
                            // A new adapter replaces the old one, while the layout manager and the
                            // touch listener set by initValues stay on the same RecyclerView.
                            mTrainingSessionsRecyclerViewAdapter = new TrainingSessionsRecyclerViewAdapter(mCurrentResultDevelopmentPlan.getSessions(), getContext(), ((MainActivity)getActivity()).getSponsor());
                            mViewHolder.getListViewPlanLevel().setAdapter(mTrainingSessionsRecyclerViewAdapter);
                        }
                    }
                }

                @Override
                public void onCancel() {
                    hideProgressDialog();
                }

                @Override
                public void onFailure(RetrofitError error) {
                    hideProgressDialog();
                }
            };

            // Asks for the plan with this ID in JSON format, using the manager's current country,
            // language and default device type.
            ServerAPIManager.getServerAPIService().getPlan(ServerAPIManager.getCountryCode(), ServerAPIManager.getLanguage(), ServerAPIManager.DEFAULT_DEVICE_TYPE_ID, "json", sessionPlanID, callback);
            showProgressDialog(getFragmentManager());
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Reading the arguments on every view creation means a plan loaded by sessionUpdated is
        // replaced by the argument plan whenever the view is recreated.
        Bundle extras = getArguments();
        if (extras != null){
            mCurrentResultDevelopmentPlan = (ResultDevelopmentPlan) extras.getSerializable(RESULT_READYMADE_SESSION_EXTRAS);
        }

        if (mViewHolder == null){
            mViewHolder = new ViewHolder();
        }

        if (mViewHolder.getView() == null) {
            // Inflated without a parent, so the layout root's XML layout params are not resolved
            // against the container.
            mViewHolder.setView(inflater.inflate(R.layout.readmade_plan_fragment, null));
        }

        // The lookups run even when the holder's view is reused, which keeps the holder's
        // references pointing into that view.
        mViewHolder.setTextViewPlanLevel((TextView) mViewHolder.getView().findViewById(R.id.readmade_sessions_fragment_textview_level));
        mViewHolder.setListViewPlanLevel((RecyclerView) mViewHolder.getView().findViewById(R.id.readmade_sessions_fragment_level_listView));
        mViewHolder.setRelativeLayout((RelativeLayout) mViewHolder.getView().findViewById(R.id.readmade_sessions_fragment_relative_layout_level));
        mViewHolder.setmEnclosureReadyMadSessionIv((ImageView) mViewHolder.getView().findViewById(R.id.readymad_session_fragment_item_imageview_enclosure));
        mViewHolder.setImageViewDocumentsIcon((AppCompatImageView) mViewHolder.getView().findViewById(R.id.readmade_sessions_fragment_imageview_documents_icon));

        mViewHolder.getListViewPlanLevel().setVisibility(View.VISIBLE);

        // With no plan the list has no layout manager, no adapter and no click listener.
        if (mCurrentResultDevelopmentPlan != null){
            initValues();
        }

        return mViewHolder.getView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no plan the activity's title area and documents are left as they were.
        if (mCurrentResultDevelopmentPlan == null) {
            return;
        }

        // The documents list always goes out empty; the enclosures are copied into a new list, or
        // an empty list is used when there are none, so the activity never receives null for
        // either.
        ArrayList documents = new ArrayList<>();
        ArrayList enclosureList;

        if (mCurrentResultDevelopmentPlan.getEnclosures() != null && mCurrentResultDevelopmentPlan.getEnclosures().size() > 0){
            enclosureList = new ArrayList<>(mCurrentResultDevelopmentPlan.getEnclosures());
        } else {
            enclosureList = new ArrayList<>();
        }

        ((MainActivity) getActivity()).chageActivityViews(new MainActivityParams(getContext().getResources().getString(R.string.training_sessions),
                null, false, mCurrentResultDevelopmentPlan.getAgeGroup() + "\n" + mCurrentResultDevelopmentPlan.getTitle(), mCurrentResultDevelopmentPlan.getDescription(),
                false, true, documents, enclosureList));
    }

    /**
     * The layout manager is set before the adapter so the RecyclerView can lay out rows as soon as
     * the adapter is attached.
     */
    private void initValues(){
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mViewHolder.getListViewPlanLevel().setLayoutManager(mLayoutManager);
        mTrainingSessionsRecyclerViewAdapter = new TrainingSessionsRecyclerViewAdapter(mCurrentResultDevelopmentPlan.getSessions(), getContext(), ((MainActivity)getActivity()).getSponsor());
        mViewHolder.getListViewPlanLevel().setAdapter(mTrainingSessionsRecyclerViewAdapter);
        mTrainingSessionsRecyclerViewAdapter.notifyDataSetChanged();
        // Stores a view of the files map's values, or null when the plan has no files map.
        mCurrentDevelopmentPlanCollectionFiles = mCurrentResultDevelopmentPlan.getFiles() != null ? mCurrentResultDevelopmentPlan.getFiles().values() : null;

        // With two or more files the multi-document icon is used, for example 3 files; with
        // exactly one the single-document icon is used; with none the drawable from the layout
        // stays.
        if (mCurrentDevelopmentPlanCollectionFiles != null && mCurrentDevelopmentPlanCollectionFiles.size() > 0){
            if (mCurrentResultDevelopmentPlan.getFiles().size() > 1){
                mViewHolder.getImageViewDocumentsIcon().setImageDrawable((mContext.getResources().getDrawable(R.mipmap.ic_some_documents_list)));
            } else {
                mViewHolder.getImageViewDocumentsIcon().setImageDrawable((mContext.getResources().getDrawable(R.mipmap.ic_one_document_list)));
            }
        }

        // Row taps are detected through a touch listener on the RecyclerView rather than in the
        // adapter; long presses are ignored.
        mViewHolder.getListViewPlanLevel().addOnItemTouchListener(new RecyclerItemClickListener(getActivity(),
                mViewHolder.getListViewPlanLevel(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // On success the fetched session goes to a new SessionFragment under
                // RESULT_SESSION_EXTRAS, and the activity replaces this fragment with it.
                CancelableCallback<Response<ResultSession>> callback = new CancelableCallback<Response<ResultSession>>() {
                    @Override
                    public void onSuccess(Response<ResultSession> resultSessionResponse,
                                          retrofit.client.Response response) {
                        hideProgressDialog();
                        SessionFragment sessionFragment = new SessionFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(SessionFragment.RESULT_SESSION_EXTRAS, resultSessionResponse.getResult());
                        sessionFragment.setArguments(bundle);
                        ((MainActivity) getActivity()).replaceFragment(sessionFragment);
                    }
                    @Override
                    public void onCancel() {
                        hideProgressDialog();
                    }
                    @Override
                    public void onFailure(RetrofitError error) {
                        hideProgressDialog();
                    }
                };

                // The tapped position indexes the plan's session list; the adapter is built from
                // that same list, so rows and indexes line up, and they stay lined up after
                // sessionUpdated swaps both.
                if (mCurrentResultDevelopmentPlan != null){
                    ServerAPIManager.getServerAPIService().getSession(ServerAPIManager.getCountryCode(),
                            ServerAPIManager.getLanguage(), ServerAPIManager.DEFAULT_DEVICE_TYPE_ID, "json",
                            mCurrentResultDevelopmentPlan.getSessions().get(position).getID(),
                            callback);
                    // The dialog appears after the request has been sent; each callback path hides
                    // it.
                    showProgressDialog(getFragmentManager());
                }
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the holder and every view it references once the fragment's view is gone.
        mViewHolder = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The plan must be Serializable for this put to work.
        outState.putSerializable(CURRENT_RESULT_DEVELOPMENT_PLAN, mCurrentResultDevelopmentPlan);
        super.onSaveInstanceState(outState);
    }

    /**
     * Caches the inflated view and the child views that onCreateView looks up, so the other
     * methods can reach them without searching again.
     */
    private static class ViewHolder{
        private View mView;
        private TextView mTextViewPlanLevel;
        private RecyclerView mListViewPlanLevel;
        private RecyclerView mListViewTrainingSessions;
        private View mTrainingSessionSperator;
        private ImageView mEnclosureReadyMadSessionIv;
        private RelativeLayout mRelativeLayout;
        private RelativeLayout mTrainingSessionHeader;
        private ToggleButton mToggleButton;
        private AppCompatImageView mImageViewDocumentsIcon;


        public View getView() {
            return mView;
        }

        public void setView(View view) {
            mView = view;
        }


        public TextView getTextViewPlanLevel() {
            return mTextViewPlanLevel;
        }

        public void setTextViewPlanLevel(TextView textViewPlanLevel) {
            mTextViewPlanLevel = textViewPlanLevel;
        }

        public RecyclerView getListViewPlanLevel() {
            return mListViewPlanLevel;
        }

        public void setListViewPlanLevel(RecyclerView listViewPlanLevel) {
            mListViewPlanLevel = listViewPlanLevel;
        }

        public ImageView getmEnclosureReadyMadSessionIv() {
            return mEnclosureReadyMadSessionIv;
        }

        public void setmEnclosureReadyMadSessionIv(ImageView enclosureReadyMadSessionIv) {
            mEnclosureReadyMadSessionIv = enclosureReadyMadSessionIv;
        }

        public RelativeLayout getRelativeLayout() {
            return mRelativeLayout;
        }

        public void setRelativeLayout(RelativeLayout relativeLayout) {
            mRelativeLayout = relativeLayout;
        }

        public ToggleButton getToggleButton() {
            return mToggleButton;
        }

        public void setToggleButton(ToggleButton toggleButton) {
            mToggleButton = toggleButton;
        }

        public AppCompatImageView getImageViewDocumentsIcon() {
            return mImageViewDocumentsIcon;
        }

        public void setImageViewDocumentsIcon(AppCompatImageView imageViewDocumentsIcon) {
            mImageViewDocumentsIcon = imageViewDocumentsIcon;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept until onDetach so initValues can load resources.
        mContext = context;
    }
}
