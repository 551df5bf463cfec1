/*
 * Shows one development plan collection as a list of plan levels and, when a current plan is
 * known, a second list with that plan's training sessions. The collection and the optional current
 * plan come in through the arguments bundle in onCreate, and onCreateView wires both lists and the
 * click handlers to them. Tapping a level's info icon opens a description dialog through
 * MainActivity, while updating a level loads that plan from the server and swaps in
 * ReadymadeSessionPlanFragment. Tapping a session loads it and swaps in SessionFragment, and the
 * documents icon opens DocumentsActicity with the current plan's files. onActivityCreated passes
 * the collection's title, description, documents and enclosures to MainActivity for its header.
 */
package com.example.newserverapirealization.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.example.newserverapirealization.activity.DocumentsActicity;
import com.example.newserverapirealization.activity.EnclosureActivity;
import com.example.newserverapirealization.activity.MainActivity;
import com.example.newserverapirealization.adapters.PlanLevelRecyclerViewAdapter;
import com.example.newserverapirealization.adapters.TrainingSessionsRecyclerViewAdapter;
import com.example.newserverapirealization.callbacks.CancelableCallback;
import com.example.newserverapirealization.callbacks.InfoIconCallback;
import com.example.newserverapirealization.json.DevelopmentPlan;
import com.example.newserverapirealization.json.DevelopmentPlanCollectionFile;
import com.example.newserverapirealization.json.Enclosure;
import com.example.newserverapirealization.json.Response;
import com.example.newserverapirealization.json.ResultDevelopmentPlan;
import com.example.newserverapirealization.json.ResultDevelopmentPlanCollection;
import com.example.newserverapirealization.json.ResultSession;
import com.example.newserverapirealization.managers.ServerAPIManager;
import com.example.newserverapirealization.models.Document;
import com.example.newserverapirealization.models.MainActivityParams;
import com.example.newserverapirealization.models.PlanLeveListViewModel;
import com.example.newserverapirealization.util.ConstantUtil;
import com.example.newserverapirealization.util.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import retrofit.RetrofitError;

/**
 * Fragment with the readymade development sessions plan (list of development sessions - I, II1, II2, III1 ...)
 */
public class ReadmadeSessionsFragment extends BaseFragment {

    /**
     * Arguments key for the optional current plan; read in onCreate and again in onCreateView
     * while the field is still null.
     */
    private static final String CURRENT_RESULT_DEVELOPMENT_PLAN = "Current result development plan";

    /**
     * Arguments key for the collection that onCreate reads; onSaveInstanceState also writes the
     * collection under it.
     */
    public static final String RESULT_DEVELOPMENT_PLAN_COLLECTION_EXTRAS = "Result development plan collection extras";

    /**
     * Set in onAttach and cleared in onDetach, so it can only be used while the fragment is
     * attached; the adapters, drawables and intents all use it.
     */
    private Context mContext;

    /**
     * List of cards for levels plan (I, II1, II2, III1 ..)
     */
    private List<PlanLeveListViewModel> mPlanLeveListViewModels;

    /**
     * Required: onCreate iterates its development plans and onActivityCreated reads its files,
     * enclosures, title and description without null checks.
     */
    private ResultDevelopmentPlanCollection mResultDevelopmentPlanCollection;

    /**
     * Assigned in onCreateView only when the current plan has at least one file; the documents
     * icon handler iterates it.
     */
    private Collection<DevelopmentPlanCollectionFile> mCurrentDevelopmentPlanCollectionFiles;

    /**
     * Null when no plan is selected; in that case there is no sessions adapter and session taps
     * send no request.
     */
    private ResultDevelopmentPlan mCurrentResultDevelopmentPlan;

    private TrainingSessionsRecyclerViewAdapter mTrainingSessionsRecyclerViewAdapter;

    private PlanLevelRecyclerViewAdapter mPlanLevelRecyclerViewAdapter;

    /**
     * Created lazily in onCreateView and set to null in onDestroyView, so each new view hierarchy
     * gets a fresh holder and a fresh inflation.
     */
    private ViewHolder mViewHolder;

    /**
     * It's callback that works when the 'i' was clicked on the card of development plan level
     */
    private InfoIconCallback mInfoIconCallback = new InfoIconCallback() {
        // Puts the level description into a new Bundle and asks MainActivity to show it as an info
        // dialog.
        @Override
        public void infoButtonClicked(String descrition) {       // The description of development plan level

            // Bundle assignment for DescriptionDialogFragment
            Bundle args = new Bundle();
            // The dialog looks up the text under this exact key, so both sides must use the same
            // string.
            args.putString("Description extras", descrition);
            ((MainActivity) getActivity()).showDialogInfoMessage(args);
        }

        // Shows the new level name right away, then asks the server for the plan with the given
        // id.
        @Override
        public void sessionUpdated(String planId, String levelName) {

            // The label changes before the request finishes, so it still shows the new name if the
            // request fails or is cancelled.
            mViewHolder.getTextViewPlanLevel().setText(levelName);

            // Every outcome hides the progress dialog that is opened after the request is sent;
            // only success moves to a new screen.
            CancelableCallback<Response<ResultDevelopmentPlan>> cancelableCallback = new CancelableCallback<Response<ResultDevelopmentPlan>>() {
                @Override
                public void onSuccess(Response<ResultDevelopmentPlan> resultDevelopmentPlanResponse, retrofit.client.Response response) {

                    hideProgressDialog();

                    // Keeps the loaded plan as the current one before moving on to the plan
                    // screen.
                    mCurrentResultDevelopmentPlan = resultDevelopmentPlanResponse.getResult();

                    // We pass data using the bundle in the ReadymadeSessionPlanFragment
                    ReadymadeSessionPlanFragment readymadeSessionPlanFragment = new ReadymadeSessionPlanFragment();
                    Bundle bundle = new Bundle();
                    // ReadymadeSessionPlanFragment receives the same loaded plan under this key.
                    bundle.putSerializable("Result readymade extras", resultDevelopmentPlanResponse.getResult());
                    readymadeSessionPlanFragment.setArguments(bundle);

                    ((MainActivity) getActivity()).replaceFragment(readymadeSessionPlanFragment);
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

            // Country, language and device type come from ServerAPIManager; "json" is the format
            // argument and planId picks the plan.
            ServerAPIManager.getServerAPIService().getPlan(ServerAPIManager.getCountryCode(), ServerAPIManager.getLanguage(),
                    ServerAPIManager.DEFAULT_DEVICE_TYPE_ID, "json", planId, cancelableCallback);

            // Opened after the call is made; each of the three callback paths above closes it.
            showProgressDialog(getFragmentManager());
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Kept for the adapters, drawables and intents created later in the lifecycle.
        mContext = context;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assumes the arguments are set; they must hold the collection, while the current plan may
        // be absent.
        Bundle arguments = getArguments();
        // Only loads when the field is empty, so a value already in the field is not overwritten.
        if (mResultDevelopmentPlanCollection == null) {
            // Load data from bundle
            mResultDevelopmentPlanCollection = (ResultDevelopmentPlanCollection) arguments.getSerializable(RESULT_DEVELOPMENT_PLAN_COLLECTION_EXTRAS);
        }

        if (mCurrentResultDevelopmentPlan == null) {
            mCurrentResultDevelopmentPlan = (ResultDevelopmentPlan) arguments.getSerializable(CURRENT_RESULT_DEVELOPMENT_PLAN);
        }

        // Rebuilt on every onCreate with one view model per development plan, each wrapped with
        // the flag false, in collection order.
        mPlanLeveListViewModels = new ArrayList<PlanLeveListViewModel>();

        for (DevelopmentPlan developmentPlan : mResultDevelopmentPlanCollection.getDevelopmentPlans()) {

            mPlanLeveListViewModels.add(new PlanLeveListViewModel(false, developmentPlan));
        }

        // The fourth argument is true only when there is no current plan; onCreateView replaces
        // this adapter with one built with false.
        mPlanLevelRecyclerViewAdapter = new
                PlanLevelRecyclerViewAdapter(mPlanLeveListViewModels, mContext, mInfoIconCallback,
                mCurrentResultDevelopmentPlan == null, ((MainActivity) getActivity()).getSponsor());

        // The sessions adapter exists only when a current plan exists; with no plan, the sessions
        // list gets no adapter.
        if (mCurrentResultDevelopmentPlan != null) {
            mTrainingSessionsRecyclerViewAdapter = new TrainingSessionsRecyclerViewAdapter(mCurrentResultDevelopmentPlan.getSessions(),
                    getContext(), ((MainActivity) getActivity()).getSponsor());
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle arguments = getArguments();

        // The holder and its inflated view are reused if they still exist, so the layout is
        // inflated at most once per view lifetime.
        if (mViewHolder == null) {
            mViewHolder = new ViewHolder();
        }

        if (mViewHolder.getView() == null) {

            // Inflated with no parent, so the layout's root parameters are not resolved against
            // the container.
            mViewHolder.setView(inflater.inflate(R.layout.readmade_sessions_fragment, null));
        }

        // The child views are looked up again on each call and stored in the holder, so the
        // getters used later return views from the current layout.
        mViewHolder.setTextViewPlanLevel((TextView) mViewHolder.getView().findViewById(R.id.readmade_sessions_fragment_textview_level));

        mViewHolder.setListViewPlanLevel((RecyclerView) mViewHolder.getView().findViewById(R.id.readmade_sessions_fragment_level_listView));

        mViewHolder.setListViewTrainingSessions((RecyclerView) mViewHolder.getView().findViewById(R.id.readmade_sessions_fragment_training_sessions_listView));

        mViewHolder.setRelativeLayout((RelativeLayout) mViewHolder.getView().findViewById(R.id.readmade_sessions_fragment_relative_layout_level));

        mViewHolder.setToggleButton((ToggleButton) mViewHolder.getView().findViewById(R.id.readmade_sessions_fragment_toggleButton));

        mViewHolder.setImageViewDocumentsIcon((AppCompatImageView) mViewHolder.getView().findViewById(R.id.readmade_sessions_fragment_imageview_documents_icon));

        mViewHolder.setmEnclosureReadyMadSessionIv((ImageView) mViewHolder.getView().
                findViewById(R.id.readymad_session_fragment_item_imageview_enclosure));

        // Second chance to pick up the current plan from the arguments if onCreate left it null.
        if (mCurrentResultDevelopmentPlan == null) {
            mCurrentResultDevelopmentPlan = (ResultDevelopmentPlan) arguments.getSerializable(CURRENT_RESULT_DEVELOPMENT_PLAN);
        }

        // Replaces the adapter made in onCreate; this one always passes false as the fourth
        // argument and is the one attached to the level list.
        mPlanLevelRecyclerViewAdapter = new
                PlanLevelRecyclerViewAdapter(mPlanLeveListViewModels, mContext, mInfoIconCallback,
                false, ((MainActivity) getActivity()).getSponsor());

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

        mViewHolder.getListViewPlanLevel().setLayoutManager(linearLayoutManager);

        mViewHolder.getListViewPlanLevel().setAdapter(mPlanLevelRecyclerViewAdapter);

        // Each RecyclerView needs its own LayoutManager instance, so the sessions list cannot
        // share the first one.
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getActivity());

        mViewHolder.getListViewTrainingSessions().setLayoutManager(linearLayoutManager2);

        // With no current plan the sessions list keeps its layout manager but gets no adapter, so
        // it stays empty.
        if (mCurrentResultDevelopmentPlan != null) {
            mTrainingSessionsRecyclerViewAdapter = new TrainingSessionsRecyclerViewAdapter(mCurrentResultDevelopmentPlan.getSessions(),
                    getContext(), ((MainActivity) getActivity()).getSponsor());
            mViewHolder.getListViewTrainingSessions().setAdapter(mTrainingSessionsRecyclerViewAdapter);
        }

        // Listener for the plan level header panel
        mViewHolder.getRelativeLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlanLevelState();
            }
        });

        // The documents icon is shown only when the current plan has files; this branch is also
        // the only place that fills mCurrentDevelopmentPlanCollectionFiles for the click handler.
        if (mCurrentResultDevelopmentPlan != null && mCurrentResultDevelopmentPlan.getFiles().size() > 0) {

            //The list of files for the development plan
            mCurrentDevelopmentPlanCollectionFiles = mCurrentResultDevelopmentPlan.getFiles().values();

            // The icon depends on the file count: three files show the several-documents icon, and
            // exactly one file shows the single-document icon.
            if (mCurrentResultDevelopmentPlan.getFiles().size() > 1) {
                mViewHolder.getImageViewDocumentsIcon().setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_some_documents_list));
            } else {
                mViewHolder.getImageViewDocumentsIcon().setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_one_document_list));
            }

            mViewHolder.getImageViewDocumentsIcon().setVisibility(View.VISIBLE);
        } else {
            mViewHolder.getImageViewDocumentsIcon().setVisibility(View.GONE);
        }

        // The touch listener maps a tap on a session row to its adapter position, which indexes
        // the current plan's session list.
        mViewHolder.getListViewTrainingSessions().addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), mViewHolder.getListViewTrainingSessions(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        // As with plans, each result closes the progress dialog; on success the
                        // loaded session goes to SessionFragment.
                        CancelableCallback<Response<ResultSession>> cancelableCallback = new CancelableCallback<Response<ResultSession>>() {
                            @Override
                            public void onSuccess(Response<ResultSession> resultSessionResponse, retrofit.client.Response response) {
                                hideProgressDialog();

                                // We pass data using the bundle in the SessionFragment
                                SessionFragment sessionFragment = new SessionFragment();
                                Bundle bundle = new Bundle();

                                // SessionFragment receives the loaded session under this key.
                                bundle.putSerializable("Result session extras", resultSessionResponse.getResult());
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

                        // Request for the selected training session
                        if (mCurrentResultDevelopmentPlan != null) {
                            // The position is used directly as an index into getSessions(), which
                            // is the same list the sessions adapter was built from.
                            ServerAPIManager.getServerAPIService().getSession(ServerAPIManager.getCountryCode(), ServerAPIManager.getLanguage(),
                                    ServerAPIManager.DEFAULT_DEVICE_TYPE_ID, "json", mCurrentResultDevelopmentPlan.getSessions().get(position).getID(),
                                    cancelableCallback);

                            // Only shown when a request was actually sent, so the dialog is never
                            // left open without a callback to close it.
                            showProgressDialog(getFragmentManager());
                        }
                    }

                    // Long presses are ignored.
                    @Override
                    public void onLongItemClick(View view, int position) {

                    }
                })
        );

        // Turns each file of the current plan into a Document and opens DocumentsActicity with the
        // list.
        mViewHolder.getImageViewDocumentsIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh list on every tap, so repeated taps never add the same files twice.
                ArrayList<Document> documents = new ArrayList<Document>();

                for (DevelopmentPlanCollectionFile developmentPlanCollectionFile : mCurrentDevelopmentPlanCollectionFiles) {

                    // The display name falls back to the file name; for example, a file named
                    // "a.pdf" whose title is "Guide" is shown as "Guide", while an empty title
                    // leaves "a.pdf".
                    String name = developmentPlanCollectionFile.getName();

                    if (!TextUtils.isEmpty(developmentPlanCollectionFile.getData().getTitle())) {
                        name = developmentPlanCollectionFile.getData().getTitle();
                    }

                    // The Document always takes the raw file name as its first field, and its link
                    // is the server root followed by the free download path.
                    Document document = new Document(developmentPlanCollectionFile.getName(),
                            ConstantUtil.SERVER_ROOT_URL + developmentPlanCollectionFile.getDownloadLinkFree(), name);
                    documents.add(document);
                }

                Intent documentsActivityIntent = new Intent(mContext, DocumentsActicity.class);
                documentsActivityIntent.putExtra("Documents extras", documents);

                startActivity(documentsActivityIntent);
            }
        });

        // Returns the root held by the holder, which onDestroyView later lets go of by clearing
        // mViewHolder.
        return mViewHolder.getView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Built from the collection's own files rather than the current plan's, using the same
        // name and link rules as the documents icon handler.
        ArrayList<Document> documents = new ArrayList<Document>();

        // Empty or missing file values leave the list empty and skip the loop.
        if (mResultDevelopmentPlanCollection.getFiles().values() != null
                && mResultDevelopmentPlanCollection.getFiles().values().size() > 0) {
            for (DevelopmentPlanCollectionFile developmentPlanCollectionFile : mResultDevelopmentPlanCollection.getFiles().values()) {

                String name = developmentPlanCollectionFile.getName();

                if (!TextUtils.isEmpty(developmentPlanCollectionFile.getData().getTitle())) {
                    name = developmentPlanCollectionFile.getData().getTitle();
                }

                Document document = new Document(developmentPlanCollectionFile.getName(),
                        ConstantUtil.SERVER_ROOT_URL + developmentPlanCollectionFile.getDownloadLinkFree(), name);
                documents.add(document);
            }
        }

        // Stays empty unless the collection has enclosures; an empty list is still passed to
        // MainActivity.
        ArrayList<Enclosure> enclosures = new ArrayList<>();

        if (mResultDevelopmentPlanCollection.getEnclosures() != null
                && mResultDevelopmentPlanCollection.getEnclosures().size() > 0) {
            enclosures = new ArrayList<>(mResultDevelopmentPlanCollection.getEnclosures());

            // Only made visible here; when there are no enclosures the icon keeps the visibility
            // given by the layout.
            mViewHolder.getmEnclosureReadyMadSessionIv().setVisibility(View.VISIBLE);
            mViewHolder.getmEnclosureReadyMadSessionIv().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Copies the collection's enclosures into a new list at tap time, so the
                    // activity gets whatever the collection holds at that moment.
                    startActivity(EnclosureActivity.getIntent(mContext, new ArrayList<Enclosure>(mResultDevelopmentPlanCollection.getEnclosures())));
                }
            });
        }

        ((MainActivity) getActivity()).chageActivityViews(
                new MainActivityParams(getContext().getResources().getString(R.string.plan_levels), null, false,
                        mResultDevelopmentPlanCollection.getTitle(), mResultDevelopmentPlanCollection.getDescription(), false, true, documents, enclosures));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Drops the holder and all its view references, so the next onCreateView inflates a new
        // layout.
        mViewHolder = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared so the fragment holds no reference to the context after detaching; code that
        // runs later must not rely on mContext.
        mContext = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the collection is saved; the current plan and the view models are not written to
        // the state bundle.
        outState.putSerializable(RESULT_DEVELOPMENT_PLAN_COLLECTION_EXTRAS, mResultDevelopmentPlanCollection);

        super.onSaveInstanceState(outState);
    }

    /**
     * Called when the plan level header panel is clicked; currently does nothing
     */
    private void togglePlanLevelState() {
    }

    /**
     * Holds the inflated root and the child views looked up from it; onCreateView fills it on each
     * call and onDestroyView discards it.
     */
    private static class ViewHolder {

        /**
         * General view
         */
        private View mView;

        /**
         * The Development Plan level name
         */
        private TextView mTextViewPlanLevel;

        /**
         * The list of development plan levels
         */
        private RecyclerView mListViewPlanLevel;

        /*
            Start plan level header panel
         */
        private RelativeLayout mRelativeLayout;

        /**
         * The list development sessions name
         */
        private RecyclerView mListViewTrainingSessions;



        /**
         * Toggle button for show the list of development plan level
         */
        private ToggleButton mToggleButton;

        /**
         * Documents icon; shown only when the current plan has files, with a drawable picked by
         * how many files there are.
         */
        private AppCompatImageView mImageViewDocumentsIcon;

        //Enclosure imageview
        private ImageView mEnclosureReadyMadSessionIv;

        /**
         * Null until onCreateView inflates the layout; onCreateView uses that null to decide
         * whether to inflate.
         */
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

        /**
         * Enclosure icon, made visible and clickable in onActivityCreated when the collection has
         * enclosures.
         */
        public ImageView getmEnclosureReadyMadSessionIv() {
            return mEnclosureReadyMadSessionIv;
        }

        public void setmEnclosureReadyMadSessionIv(ImageView mEnclosureReadyMadSessionIv) {
            this.mEnclosureReadyMadSessionIv = mEnclosureReadyMadSessionIv;
        }

        public RecyclerView getListViewTrainingSessions() {
            return mListViewTrainingSessions;
        }

        public void setListViewTrainingSessions(RecyclerView listViewTrainingSessions) {
            mListViewTrainingSessions = listViewTrainingSessions;
        }

        public RelativeLayout getRelativeLayout() {
            return mRelativeLayout;
        }

        public void setRelativeLayout(RelativeLayout relativeLayout) {
            mRelativeLayout = relativeLayout;
        }

        /**
         * Stored by onCreateView but not read elsewhere in this fragment.
         */
        public ToggleButton getToggleButton() {
            return mToggleButton;
        }

        public void setToggleButton(ToggleButton toggleButton) {
            mToggleButton = toggleButton;
        }

        /**
         * Used by onCreateView to set the drawable, the visibility and the click handler.
         */
        public AppCompatImageView getImageViewDocumentsIcon() {
            return mImageViewDocumentsIcon;
        }

        public void setImageViewDocumentsIcon(AppCompatImageView imageViewDocumentsIcon) {
            mImageViewDocumentsIcon = imageViewDocumentsIcon;
        }
    }
}
