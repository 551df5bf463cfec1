/*
 * Shows a list of skill practices, handed over in the fragment arguments, in a vertical
 * RecyclerView and puts its titles into the host MainActivity's top bar and header. onCreate reads
 * the list, the header name, the top-bar name and a flag from the arguments, and builds the layout
 * manager and the adapter. onCreateView inflates the layout into a ViewHolder and attaches the
 * manager and adapter to the RecyclerView. onActivityCreated then sends the titles to the
 * activity, and onDestroyView drops the holder so the next view is inflated anew.
 */
package com.example.newserverapirealization.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.newserverapirealization.R;
import com.example.newserverapirealization.activity.MainActivity;
import com.example.newserverapirealization.adapters.ResultSkillPracticeRecyclerViewAdapter;
import com.example.newserverapirealization.json.ResultSkillPractice;
import com.example.newserverapirealization.models.MainActivityParams;

import java.util.ArrayList;

public class PracticeDetailsfRagment extends BaseFragment {
    /**
     * Keys of the argument bundle, which PracticeFragment fills through these constants before it
     * opens this fragment.
     */
    public static final String RESULT_SKILL_PRACTICE_EXTRAS = "Result skill practice extras";
    public static final String IS_OTHER_RECOURCES = "Is other recources";
    public static final String HEADER_NAME_EXTRAS = "Header name extras";
    public static final String TOPBAR_NAME="Topbar name";

    private Context mContext;
    private LinearLayoutManager mLayoutManager;
    private ArrayList<ResultSkillPractice> mResultSkillPractices;
    private ResultSkillPracticeRecyclerViewAdapter mResultSkillPracticeRecyclerViewAdapter;
    private String mHeaderName;
    private String mTopbarName;
    private ViewHolder mViewHolder;
    private boolean mIsOtherRecource;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Each field is read from the arguments only while it is still null, so a value already
        // held by this instance is not overwritten when onCreate runs again.
        if (mResultSkillPractices == null) {
            mResultSkillPractices = (ArrayList<ResultSkillPractice>) arguments
                    .getSerializable(RESULT_SKILL_PRACTICE_EXTRAS);
        }
        if (mHeaderName == null) {
            mHeaderName = arguments.getString(HEADER_NAME_EXTRAS);
        }
        if(mTopbarName==null){
            mTopbarName=arguments.getString(TOPBAR_NAME);
        }
        // A missing flag reads as false.
        mIsOtherRecource=arguments.getBoolean(IS_OTHER_RECOURCES);
        mLayoutManager = new LinearLayoutManager(getActivity());
        // The adapter is built once per onCreate and outlives each view; the cast requires the
        // host to be MainActivity, whose sponsor value is passed in.
        mResultSkillPracticeRecyclerViewAdapter = new ResultSkillPracticeRecyclerViewAdapter(mResultSkillPractices,
                getContext(), getFragmentManager(),mIsOtherRecource, null,((MainActivity)getActivity()).getSponsor());


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        if (mViewHolder == null) {
            mViewHolder = new ViewHolder();
        }

        if (mViewHolder.getView() == null) {
            // Inflated with a null parent, so the root is not attached here and the fragment
            // attaches the returned view itself.
            mViewHolder.setView(inflater.inflate(R.layout.practice_fragment, null));
        }


        mViewHolder.setRecyclerView((RecyclerView) mViewHolder.getView().findViewById(R.id.practice_fragment_recyclerview));

        mViewHolder.getRecyclerView().setLayoutManager(mLayoutManager);

        mViewHolder.getRecyclerView().setAdapter(mResultSkillPracticeRecyclerViewAdapter);
        // The adapter also gets the RecyclerView itself, after it has been attached as that view's
        // adapter.
        mResultSkillPracticeRecyclerViewAdapter.setRecyclerView(mViewHolder.getRecyclerView());

        return mViewHolder.getView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Reads the header again if onCreate left it null.
        if (mHeaderName == null) {
            mHeaderName = getArguments().getString(HEADER_NAME_EXTRAS);
        }
        ((MainActivity) getActivity()).chageActivityViews(new MainActivityParams(mTopbarName, null, false, mHeaderName, null, false, true, null, null));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the holder makes the next onCreateView inflate a fresh view instead of reusing
        // the destroyed one.
        mViewHolder = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is held only between attach and detach.
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the list and both titles under the same keys the arguments use.
        outState.putSerializable(RESULT_SKILL_PRACTICE_EXTRAS, mResultSkillPractices);
        outState.putString(HEADER_NAME_EXTRAS, mHeaderName);
        outState.putString(TOPBAR_NAME, mTopbarName);
        super.onSaveInstanceState(outState);
    }

    /**
     * Holds the root view and its RecyclerView for one view lifecycle.
     */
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
}
