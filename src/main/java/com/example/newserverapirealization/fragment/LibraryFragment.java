/*
 * Shows one network's library as a list of practices, ready-made plans, other resources and a
 * final S2S info row, built in onCreate from the Content and Paths passed as arguments. Rows
 * report taps through mLibraryCallback, which switches on the row type. Three of the types send a
 * server request and, on success, open a PracticeFragment or ReadmadeSessionsFragment with the
 * result in its arguments. The info row and the login button finish the activity and call
 * NewServerAPIModule.loginButtonClicked. Each request shows a progress dialog that every callback
 * path hides. onActivityCreated passes the network name and logo URL to MainActivity for the top
 * bar.
 */
package com.example.newserverapirealization.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.newserverapirealization.NewServerAPIModule;
import com.example.newserverapirealization.R;
import com.example.newserverapirealization.activity.MainActivity;
import com.example.newserverapirealization.adapters.LibraryRecyclerViewAdapter;
import com.example.newserverapirealization.callbacks.CancelableCallback;
import com.example.newserverapirealization.callbacks.LibraryAdapterCallback;
import com.example.newserverapirealization.json.Content;
import com.example.newserverapirealization.json.Paths;
import com.example.newserverapirealization.json.Plan;
import com.example.newserverapirealization.json.Practice;
import com.example.newserverapirealization.json.Response;
import com.example.newserverapirealization.json.ResultDevelopmentPlanCollection;
import com.example.newserverapirealization.json.ResultLibrarySkills;
import com.example.newserverapirealization.json.Vcontent;
import com.example.newserverapirealization.managers.ServerAPIManager;
import com.example.newserverapirealization.models.LibraryListItem;
import com.example.newserverapirealization.models.MainActivityParams;
import com.example.newserverapirealization.util.ConstantUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

public class LibraryFragment extends BaseFragment {
    /**
     * The caller puts the arguments under these keys, and onSaveInstanceState writes the same
     * keys.
     */
    public static final String PATHS_EXTRAS = "Paths extras";
    public static final String CONTENT_EXTRAS = "Content extras";
    /**
     * Plan rows get this fixed count instead of a value read from the plan.
     */
    private static final int PLAN_COUNT_VALUE = 0;
    private Context mContext;
    private ViewHolder mViewHolder;
    /**
     * The adapter is built over this list, and sessionCallback reads both this list and the
     * adapter's dataset at the same position, so the two must stay in step.
     */
    private List<LibraryListItem> mLibraryListItems;
    private LibraryRecyclerViewAdapter mLibraryRecyclerViewAdapter;
    private Paths mPaths;
    private Content mContent;

    /**
     * The adapter calls these methods when a row's info button is tapped or a row is chosen.
     */
    private LibraryAdapterCallback mLibraryCallback = new LibraryAdapterCallback() {
        @Override
        public void infoButtonClicked(String description) {
            Bundle bundle = new Bundle();
            // The description is passed to MainActivity in a bundle under this key.
            bundle.putString("Description extras", description);
            ((MainActivity) getActivity()).showDialogInfoMessage(bundle);
        }

        @Override
        public void sessionCallback(LibraryListItem.Type sessionType, final int position) {
            CancelableCallback<Response<ResultDevelopmentPlanCollection>> planCollectionCallback;
            CancelableCallback<Response<ResultLibrarySkills>> callbackPractice;
            String section;

            // The branch is chosen from the type of the row stored at position.
            switch (mLibraryListItems.get(position).getType()) {

                case PRACTICE:
                    callbackPractice = new CancelableCallback<Response<ResultLibrarySkills>>() {
                        @Override
                        public void onSuccess(Response<ResultLibrarySkills> responseLibrarySkills, retrofit.client.Response raw) {
                            hideProgressDialog();
                            MainActivity mainActivity = (MainActivity) getActivity();

                            // The logo normally sits under the images path from ServerAPIManager,
                            // which EntranceFragment set when its content reply arrived.
                            String imageURL = ConstantUtil.SERVER_ROOT_URL +
                                    ServerAPIManager.getPaths().getImages() + responseLibrarySkills.getResult().getSkillsLibrary().getLogoFilename();
                            // For S2S content the images path is left out, so the URL is the
                            // server root plus the file name alone.
                            if (mContent.getID() == Content.S2S_ID) {
                                imageURL = ConstantUtil.SERVER_ROOT_URL + responseLibrarySkills.getResult().getSkillsLibrary().getLogoFilename();
                            }

                            Bundle b = new Bundle();
                            b.putSerializable("Result library skills extras", responseLibrarySkills.getResult());
                            b.putString("Topbar name", getResources().getString(R.string.practices));
                            // The tapped row's name becomes the header of the next screen;
                            // position is final so these callbacks can read it later.
                            b.putString("Header name", mLibraryListItems.get(position).getName());

                            // The flag is set only for S2S content; for other content the key is
                            // absent from the bundle.
                            if (mContent.getID() == Content.S2S_ID) b.putBoolean("Is S2S checked extras", true);

                            PracticeFragment practiceFragment = new PracticeFragment();
                            practiceFragment.setArguments(b);
                            mainActivity.replaceFragment(practiceFragment);
                        }

                        @Override
                        public void onFailure(RetrofitError error) {
                            hideProgressDialog();
                            if (getActivity() != null) {
                                // getActivity is checked because the fragment may be detached by
                                // the time the failure arrives.
                                Toast.makeText(getActivity(), R.string.failed_to_load_data, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onCancel() {
                            hideProgressDialog();
                        }
                    };

                    // S2S content is fetched from the "s2s" section and all other content from
                    // "library"; the kind is "practice" in both cases.
                    section = mContent.getID() == Content.S2S_ID ? "s2s" : "library";

                    ServerAPIManager.getServerAPIService().getSkills(ServerAPIManager.getCountryCode(),
                            ServerAPIManager.getLanguage(),
                            ServerAPIManager.DEFAULT_DEVICE_TYPE_ID,
                            "json",
                            String.valueOf(mLibraryRecyclerViewAdapter.getDataset().get(position).getID()),
                            section,
                            "practice",
                            callbackPractice
                    );
                    showProgressDialog(getFragmentManager());
                    break;

                // Plan rows fetch the plan collection for the plan's ID and open it in a
                // ReadmadeSessionsFragment.
                case READMADE_SESSIONS:

                    planCollectionCallback = new CancelableCallback<Response<ResultDevelopmentPlanCollection>>() {
                        @Override
                        public void onSuccess(Response<ResultDevelopmentPlanCollection> responseDevelopmentPlanCollection, retrofit.client.Response raw) {
                            hideProgressDialog();
                            MainActivity mainActivity = (MainActivity) getActivity();
                            Bundle b = new Bundle();
                            b.putSerializable("Result development plan collection extras", responseDevelopmentPlanCollection.getResult());
                            ReadmadeSessionsFragment drillsFragment = new ReadmadeSessionsFragment();
                            drillsFragment.setArguments(b);
                            mainActivity.replaceFragment(drillsFragment);
                        }

                        @Override
                        public void onFailure(RetrofitError error) {
                            hideProgressDialog();
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), R.string.failed_to_load_data, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onCancel() {
                            hideProgressDialog();
                        }
                    };
                    ServerAPIManager.getServerAPIService().getPlanCollection(ServerAPIManager.getCountryCode(),
                            ServerAPIManager.getLanguage(),
                            ServerAPIManager.DEFAULT_DEVICE_TYPE_ID,
                            "json",
                            String.valueOf(mLibraryRecyclerViewAdapter.getDataset().get(position).getID()),
                            planCollectionCallback
                    );
                    showProgressDialog(getFragmentManager());
                    break;

                // Other-resource rows use the same getSkills call and result type as practices,
                // but always with section "library" and kind "vcontent".
                case OTHER_RESOURCES:
                    callbackPractice = new CancelableCallback<Response<ResultLibrarySkills>>() {
                        @Override
                        public void onSuccess(Response<ResultLibrarySkills> responseLibrarySkills, retrofit.client.Response raw) {
                            hideProgressDialog();
                            MainActivity mainActivity = (MainActivity) getActivity();

                            Bundle b = new Bundle();
                            b.putSerializable("Result library skills extras", responseLibrarySkills.getResult());
                            b.putString("Topbar name", getResources().getString(R.string.other_resources));
                            b.putString("Header name", mLibraryListItems.get(position).getName());
                            // This flag, together with the other-resources title, tells
                            // PracticeFragment it is showing other resources rather than
                            // practices.
                            b.putBoolean("Is other recources", true);

                            PracticeFragment practiceFragment = new PracticeFragment();
                            practiceFragment.setArguments(b);
                            mainActivity.replaceFragment(practiceFragment);
                        }

                        @Override
                        public void onFailure(RetrofitError error) {
                            hideProgressDialog();
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), R.string.failed_to_load_data, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onCancel() {
                            hideProgressDialog();
                        }
                    };

                    ServerAPIManager.getServerAPIService().getSkills(
                            ServerAPIManager.getCountryCode(),
                            ServerAPIManager.getLanguage(),
                            ServerAPIManager.DEFAULT_DEVICE_TYPE_ID,
                            "json",
                            String.valueOf(mLibraryRecyclerViewAdapter.getDataset().get(position).getID()),
                            "library",
                            "vcontent",
                            callbackPractice
                    );

                    showProgressDialog(getFragmentManager());
                    break;

                case S2S_INFO:
                    // The activity is finished first, and then control passes to the module's
                    // login handler; no request or dialog is involved.
                    getActivity().finish();
                    NewServerAPIModule.loginButtonClicked();
                    break;

            }

        }
    };

    /**
     * The adapter's login button does the same as the S2S info row: it finishes the activity and
     * calls the module's login handler.
     */
    private LibraryRecyclerViewAdapter.LoginButtonListener mLoginButtonListener = new LibraryRecyclerViewAdapter.LoginButtonListener() {
        @Override
        public void loginClicked() {
            getActivity().finish();
            NewServerAPIModule.loginButtonClicked();
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Each field is filled from the arguments only while it is still null. The arguments must
        // hold the content key, because mContent is then read without a null check.
        if (mPaths == null) {
            mPaths = (Paths) bundle.getSerializable(PATHS_EXTRAS);
        }
        if (mContent == null) {
            mContent = (Content) bundle.getSerializable(CONTENT_EXTRAS);
        }
        // The rows are rebuilt on every onCreate in a fixed order: practices, plans, other
        // resources, then the info row. For example, 2 practices, 1 plan and no vcontent give 4
        // rows: positions 0 and 1 are practices, 2 is the plan and 3 is the info row.
        mLibraryListItems = new ArrayList<>();

        // A library with no practices list adds no practice rows, and a missing library also skips
        // the vcontent rows below.
        if (mContent.getLibrary() != null){
            if (mContent.getLibrary().getPractices() != null){
                for (Practice practice : mContent.getLibrary().getPractices()) {
                    mLibraryListItems.add(new LibraryListItem(practice.getID(), practice.getName(), practice.getDrillsCount(), LibraryListItem.Type.PRACTICE, practice.getDescription(), ""));
                }
            }
        }

        if (mContent.getPlan() != null) {
            for (Plan plan : mContent.getPlan()) {
                // Only plan rows carry a decoded description; the other row types pass an empty
                // string.
                mLibraryListItems.add(new LibraryListItem(plan.getID(), plan.getName(), PLAN_COUNT_VALUE, LibraryListItem.Type.READMADE_SESSIONS, plan.getDescription(), plan.getDescription_decoded()));
            }
        }

        if (mContent.getLibrary() != null && mContent.getLibrary().getVcontent() != null) {
            for (Vcontent vcontent : mContent.getLibrary().getVcontent()) {
                mLibraryListItems.add(new LibraryListItem(vcontent.getID(), vcontent.getName(), vcontent.getDrillsCount(), LibraryListItem.Type.OTHER_RESOURCES, vcontent.getDescription(), ""));
            }
        }

        // The info row is always added last, with ID 0, an empty name and a count of 0.
        mLibraryListItems.add(new LibraryListItem(0, "", 0, LibraryListItem.Type.S2S_INFO, "", ""));

        // mContext is already set here because onAttach runs before onCreate.
        mLibraryRecyclerViewAdapter = new LibraryRecyclerViewAdapter(mLibraryListItems, mContext, mLoginButtonListener, mLibraryCallback);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The holder and its inflated view are reused while the fragment instance survives;
        // onDestroyView clears the holder.
        if (mViewHolder == null) {
            mViewHolder = new ViewHolder();
        }
        if (mViewHolder.getView() == null) {
            mViewHolder.setView(inflater.inflate(R.layout.library_fragment, null));
        }

        mViewHolder.setRecyclerView((RecyclerView) mViewHolder.getView().findViewById(R.id.library_fragment_recyclerview));

        // The adapter is created once in onCreate and attached again to each new RecyclerView.
        mViewHolder.getRecyclerView().setAdapter(mLibraryRecyclerViewAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mViewHolder.getRecyclerView().setLayoutManager(layoutManager);

        return mViewHolder.getView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MainActivity mainActivity = (MainActivity) getActivity();

        // Content with ID -1 has its logo path relative to the server root, not the images path
        String urlLogo = (mContent.getID() == Content.S2S_ID) ? ConstantUtil.SERVER_ROOT_URL + mContent.getLogoFilename() : ConstantUtil.SERVER_ROOT_URL + mPaths.getImages() + mContent.getLogoFilename();

        String topbarName = getContext().getResources().getString(R.string.plans);
        // The top bar gets the plans title, the logo URL built above and the network's name.
        MainActivityParams mainParams = new MainActivityParams(topbarName, urlLogo, true, mContent.getName(), null, false, true, null, null);
        mainActivity.chageActivityViews(mainParams);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the holder makes the next onCreateView inflate a fresh view.
        mViewHolder = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    private static class ViewHolder {

        private View mView;
        private RecyclerView mRecyclerView;

        public View getView() {
            return mView;
        }

        public void setView(View view) {
            this.mView = view;
        }

        public RecyclerView getRecyclerView() {
            return mRecyclerView;
        }

        public void setRecyclerView(RecyclerView recyclerView) {
            this.mRecyclerView = recyclerView;
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the arguments' paths and content under the same keys the caller uses.
        outState.putSerializable(PATHS_EXTRAS, mPaths);
        outState.putSerializable(CONTENT_EXTRAS, mContent);
        super.onSaveInstanceState(outState);
    }
}
