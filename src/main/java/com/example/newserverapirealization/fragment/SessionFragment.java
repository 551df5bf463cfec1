/*
 * Shows one training session as a list of exercises grouped into warm-up, main and final parts.
 * onCreate takes the ResultSession from the arguments and flattens its three exercise groups into
 * EpracticeModel rows, tagging each row with its group's total duration. A missing group becomes a
 * single placeholder row. The adapter is built once in onCreate and attached to the RecyclerView
 * each time onCreateView runs. onActivityCreated hands the activity a title, the session name and
 * a document list built from the session's file enclosures.
 */
package com.example.newserverapirealization.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.newserverapirealization.R;
import com.example.newserverapirealization.activity.MainActivity;
import com.example.newserverapirealization.adapters.SessionRecyclerViewAdapter;
import com.example.newserverapirealization.json.ContentSession;
import com.example.newserverapirealization.json.Enclosures;
import com.example.newserverapirealization.json.Epractices;
import com.example.newserverapirealization.json.EpracticesObject;
import com.example.newserverapirealization.json.ResultSession;
import com.example.newserverapirealization.json.SmatriModel;
import com.example.newserverapirealization.models.Document;
import com.example.newserverapirealization.models.EpracticeModel;
import com.example.newserverapirealization.models.MainActivityParams;
import com.example.newserverapirealization.util.ConstantUtil;

import java.util.ArrayList;
import java.util.List;

public class SessionFragment extends BaseFragment {

    /**
     * Argument key under which callers such as the plan fragment put the serialized ResultSession.
     */
    public static final String RESULT_SESSION_EXTRAS = "Result session extras";

    private ViewHolder mViewHolder;
    private Context mContext;

    private ResultSession mResultSession;
    private Epractices mEpractices;
    private List<EpracticeModel> mEpracticeModelList;
    private SessionRecyclerViewAdapter mSessionRecyclerViewAdapter;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before this fragment is created, because extras is dereferenced
        // without a null check.
        Bundle extras = getArguments();

        // The null checks keep values already held if onCreate runs again on the same instance.
        if (mResultSession == null){
            mResultSession = (ResultSession) extras.getSerializable(RESULT_SESSION_EXTRAS);
        }

        if (mEpractices == null){
            mEpractices = mResultSession.getEpractices();
        }

        mEpracticeModelList = new ArrayList<>();
        // Placeholder entry used when a part of the session has no exercises
        EpracticesObject epracticesExample = new EpracticesObject();
        epracticesExample.setSmatriModel(new SmatriModel());
        epracticesExample.setContent(new ContentSession());

        // Two passes are needed because every row carries its group total, which is known only
        // after summing; for example, durations 10, 15 and 5 give each of the three WARM_UP rows a
        // total of 30.
        int summary = 0;
        if (mEpractices.getObject1s() != null){
            for (EpracticesObject epracticesObject: mEpractices.getObject1s()) {
                summary += Integer.valueOf(epracticesObject.getDuration());
            }

            for (EpracticesObject epracticesObject: mEpractices.getObject1s()) {
                mEpracticeModelList.add(new EpracticeModel(epracticesObject, EpracticeModel.EpracticeType.WARM_UP, summary));
            }
        } else {
            // Only a null group gets a placeholder with total 0; a non-null empty group adds no
            // rows at all.
            mEpracticeModelList.add(new EpracticeModel(epracticesExample, EpracticeModel.EpracticeType.WARM_UP, 0));
        }

        // The total is reset so each group sums only its own durations.
        summary = 0;
        if (mEpractices.getObject2s() != null){
            for (EpracticesObject epracticesObject: mEpractices.getObject2s()) {
                summary += Integer.valueOf(epracticesObject.getDuration());
            }

            for (EpracticesObject epracticesObject: mEpractices.getObject2s()) {
                mEpracticeModelList.add(new EpracticeModel(epracticesObject, EpracticeModel.EpracticeType.MAIN_PART, summary));
            }
        } else {
            mEpracticeModelList.add(new EpracticeModel(epracticesExample, EpracticeModel.EpracticeType.MAIN_PART, 0));
        }

        summary = 0;
        if (mEpractices.getObject3s() != null){
            for (EpracticesObject epracticesObject: mEpractices.getObject3s()) {
                summary += Integer.valueOf(epracticesObject.getDuration());
            }

            for (EpracticesObject epracticesObject: mEpractices.getObject3s()) {
                mEpracticeModelList.add(new EpracticeModel(epracticesObject, EpracticeModel.EpracticeType.FINAL_PART, summary));
            }
        } else {
            mEpracticeModelList.add(new EpracticeModel(epracticesExample, EpracticeModel.EpracticeType.FINAL_PART, 0));
        }

        // The adapter is created before any view exists, from the list built above, and is reused
        // across view recreation.
        mSessionRecyclerViewAdapter = new SessionRecyclerViewAdapter(mEpracticeModelList, getContext(), getFragmentManager(), mResultSession.getOptions().getContentType(), null, ((MainActivity) getActivity()).getSponsor());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (mViewHolder == null){
            mViewHolder = new ViewHolder();
        }

        if (mViewHolder.getView() == null) {
            mViewHolder.setView(inflater.inflate(R.layout.session_fragment, null));
        }

        // The RecyclerView is looked up, given a layout manager and given the adapter each time,
        // because a destroyed view gets a new holder.
        mViewHolder.setRecyclerView((RecyclerView) mViewHolder.getView().findViewById(R.id.session_fragment_recyclerview));
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mViewHolder.getRecyclerView().setLayoutManager(mLayoutManager);
        mViewHolder.getRecyclerView().setAdapter(mSessionRecyclerViewAdapter);
        // The adapter is also given the current RecyclerView, so this call must follow each view
        // creation.
        mSessionRecyclerViewAdapter.setRecyclerView(mViewHolder.getRecyclerView());

        return mViewHolder.getView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ArrayList<Document> documentsList = new ArrayList<>();

        // Only enclosures whose type is "file", in any letter case, become documents; each
        // download URL is the server root URL followed by the enclosure's free download link, and
        // the enclosure name is passed as both the first and the third argument.
        for (Enclosures enclosures: mResultSession.getEnclosures()) {
            if (!TextUtils.isEmpty(enclosures.getType()) && enclosures.getType().equalsIgnoreCase("file")){
                Document document = new Document(enclosures.getName(), ConstantUtil.SERVER_ROOT_URL + enclosures.getDownloadLinkFree(), enclosures.getName());
                documentsList.add(document);
            }
        }

        ((MainActivity) getActivity()).chageActivityViews(new MainActivityParams(getContext().getResources().getString(R.string.training_session),
                null, false, mResultSession.getName(), null,
                false, false, documentsList, null));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view references so the next onCreateView inflates the layout again.
        mViewHolder = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // ResultSession must be Serializable for this to succeed.
        outState.putSerializable(RESULT_SESSION_EXTRAS, mResultSession);
        super.onSaveInstanceState(outState);
    }

    /**
     * Caches the inflated layout and its RecyclerView for the current view's lifetime.
     */
    private static class ViewHolder{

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
