/*
 * Lists the items of a skills library and, when one is clicked, fetches its skill practices from
 * the server and opens PracticeDetailsfRagment with them. onCreate reads the library, the titles
 * and an S2S flag from the arguments and builds the adapter with a click listener. onCreateView
 * wires the RecyclerView, and onActivityCreated sends the titles and the library description to
 * MainActivity. A click starts a request through ServerAPIManager, shows a progress dialog, and
 * lets a cancelable callback hide it on success, cancel or failure; mContext, held while attached,
 * lets the failure path show a toast.
 */
package com.example.newserverapirealization.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.newserverapirealization.R;
import com.example.newserverapirealization.activity.MainActivity;
import com.example.newserverapirealization.adapters.PracticeRecyclerViewAdapter;
import com.example.newserverapirealization.callbacks.CancelableCallback;
import com.example.newserverapirealization.json.ResponseResultArray;
import com.example.newserverapirealization.json.ResultLibrarySkills;
import com.example.newserverapirealization.json.ResultSkillPractice;
import com.example.newserverapirealization.managers.ServerAPIManager;
import com.example.newserverapirealization.models.MainActivityParams;
import com.example.newserverapirealization.util.ConstantUtil;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class PracticeFragment extends BaseFragment {
    /**
     * Keys of the argument bundle; TOPBAR_NAME has the same string as
     * PracticeDetailsfRagment.TOPBAR_NAME.
     */
    public static final String HEADER_NAME = "Header name";
    public static final String TOPBAR_NAME = "Topbar name";
    public static final String IS_S2S_CHECKED_EXTRAS = "Is S2S checked extras";
    public static final String RESULT_LIBRARY_SKILLS_EXTRAS = "Result library skills extras";


    public static final String IS_OTHER_RECOURCES = "Is other recources";
    private String mTopbarName;
    private String mHeaderName;
    private ResultLibrarySkills mResultLibrarySkills;
    private PracticeRecyclerViewAdapter mPracticeRecyclerViewAdapter;
    private ViewHolder mViewHolder;
    private boolean mS2Schecked;
    private Context mContext;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (mResultLibrarySkills == null) {
            mResultLibrarySkills = (ResultLibrarySkills) arguments.getSerializable(RESULT_LIBRARY_SKILLS_EXTRAS);
        }
        if (mTopbarName == null) {
            mTopbarName = arguments.getString(TOPBAR_NAME);
        }
        if (mHeaderName == null) {
            mHeaderName = arguments.getString(HEADER_NAME);
        }
        // The S2S flag defaults to false and later picks the skill type sent to the server.
        mS2Schecked=arguments.getBoolean(IS_S2S_CHECKED_EXTRAS,false);
        // The listener field is set by its initializer when the object is constructed, so it is
        // already non-null here even though it is declared further down.
        mPracticeRecyclerViewAdapter=new PracticeRecyclerViewAdapter(mResultLibrarySkills,getContext(),this, mPracticeRecyclerItemViewListener,mS2Schecked,((MainActivity)getActivity()).getSponsor());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mViewHolder == null) {
            mViewHolder = new ViewHolder();
        }

        if (mViewHolder.getView() == null) {
            mViewHolder.setView(inflater.inflate(R.layout.practice_fragment, null));
        }


        mViewHolder.setRecyclerView((RecyclerView) mViewHolder.getView().findViewById(R.id.practice_fragment_recyclerview));

        // A fresh layout manager is made for every new view.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

        mViewHolder.getRecyclerView().setLayoutManager(linearLayoutManager);
        mViewHolder.getRecyclerView().setAdapter(mPracticeRecyclerViewAdapter);

        return mViewHolder.getView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MainActivity mainActivity = (MainActivity) getActivity();
        // Every literal "${url}" in the description becomes the server root URL, e.g. "See ${url}"
        // turns into "See " followed by ConstantUtil.SERVER_ROOT_URL.
        String skillsLibraryDescriptionWithLinkText = mResultLibrarySkills.getSkillsLibrary().getDescription().replace("${url}", ConstantUtil.SERVER_ROOT_URL);
        // Unlike the details screen, this also passes the resolved description to the activity.
        mainActivity.chageActivityViews(new MainActivityParams(mTopbarName, null, false, mHeaderName, skillsLibraryDescriptionWithLinkText, false, true, null, null));
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mViewHolder = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the library, the flag and both titles under the same keys the arguments use.
        outState.putSerializable(RESULT_LIBRARY_SKILLS_EXTRAS, mResultLibrarySkills);
        outState.putBoolean(IS_S2S_CHECKED_EXTRAS, mS2Schecked);

        outState.putString(TOPBAR_NAME, mTopbarName);
        outState.putString(HEADER_NAME, mHeaderName);
        super.onSaveInstanceState(outState);
    }

    static private class ViewHolder {
        private View mView;
        private RecyclerView mRecyclerView;

        public View getView() {
            return mView;
        }

        public void setView(View view) {
            mView = view;
        }

        public RecyclerView getRecyclerView() {
            return mRecyclerView;
        }

        public void setRecyclerView(RecyclerView recyclerView) {
            mRecyclerView = recyclerView;
        }
    }

    /**
     * Handles a click on an item: id, ageGroupId and headerName come from the adapter for the
     * clicked row.
     */
    private PracticeRecyclerViewAdapter.PracticeRecyclerItemViewListener mPracticeRecyclerItemViewListener = new PracticeRecyclerViewAdapter.PracticeRecyclerItemViewListener() {
        @Override
        public void itemWithIDClicked(final String id, final String ageGroupId, final String headerName) {

            // Every path of this callback hides the progress dialog shown at the end of the click
            // handler.
            CancelableCallback<ResponseResultArray<ResultSkillPractice>> getSkillPracticesCallback = new CancelableCallback<ResponseResultArray<ResultSkillPractice>>() {
                @Override
                public void onSuccess(ResponseResultArray<ResultSkillPractice> resultSkillPractices, Response response) {
                    hideProgressDialog();
                    MainActivity mainActivity = (MainActivity) getActivity();
                    Bundle arguments = new Bundle();
                    // Uses PracticeDetailsfRagment's own keys so that its onCreate finds the list,
                    // titles and flag.
                    arguments.putSerializable(PracticeDetailsfRagment.RESULT_SKILL_PRACTICE_EXTRAS, resultSkillPractices.getResultList());
                    arguments.putString(PracticeDetailsfRagment.TOPBAR_NAME, mTopbarName);
                    // The header of the new screen is the clicked item's name, while the top bar
                    // keeps this fragment's name.
                    arguments.putString(PracticeDetailsfRagment.HEADER_NAME_EXTRAS, headerName);
                    // The flag is copied from this fragment's own arguments, false when absent.
                    arguments.putBoolean(PracticeDetailsfRagment.IS_OTHER_RECOURCES, getArguments().getBoolean(PracticeFragment.IS_OTHER_RECOURCES, false));
                    PracticeDetailsfRagment practiceDetailsfRagment = new PracticeDetailsfRagment();
                    practiceDetailsfRagment.setArguments(arguments);
                    mainActivity.replaceFragment(practiceDetailsfRagment);

                }

                @Override
                public void onCancel() {
                    // A cancelled request only hides the dialog and stays on this screen.
                    hideProgressDialog();
                }

                @Override
                public void onFailure(RetrofitError error) {
                    hideProgressDialog();
                    // mContext is null after onDetach, so no toast is shown once the fragment has
                    // left its activity.
                    if (mContext != null) {
                        Toast.makeText(mContext, R.string.failed_to_load_data, Toast.LENGTH_SHORT).show();
                    }
                }
            };
            // The skill type is "library" unless the S2S flag is set, in which case it is "s2s".
            String skillTypeChecked = "library";
            if (mS2Schecked) {
                skillTypeChecked = "s2s";
            }

            // The parameter order matters: ageGroupId is passed before id.
            ServerAPIManager.getServerAPIService().getSkillPractices(ServerAPIManager.getCountryCode(), ServerAPIManager.getLanguage(), ServerAPIManager.DEFAULT_DEVICE_TYPE_ID, "json", mResultLibrarySkills.getSkillsLibrary().getID(), skillTypeChecked, ageGroupId, id, getSkillPracticesCallback);

            // The dialog stays up until one of the callback's three paths hides it.
            showProgressDialog(getFragmentManager());
        }

    };


}
