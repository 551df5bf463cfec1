/*
 * Shows a list of networks and opens a library screen for the one the user taps. If the arguments
 * hold no networks, the first view creation requests content from the server, turns each returned
 * Content into a Network with a logo URL, and fills the list when the reply arrives. Otherwise it
 * shows the networks it already holds. The reply is kept in mResponse so a tap can find the full
 * Content by ID and pass it, with the paths, to LibraryFragment through MainActivity. A progress
 * dialog from BaseFragment covers the request and is hidden on success, failure or cancel.
 */
package com.example.newserverapirealization.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.newserverapirealization.R;
import com.example.newserverapirealization.activity.MainActivity;
import com.example.newserverapirealization.adapters.EntranceRecyclerViewAdapter;
import com.example.newserverapirealization.callbacks.CancelableCallback;
import com.example.newserverapirealization.json.Content;
import com.example.newserverapirealization.json.Response;
import com.example.newserverapirealization.json.ResultContent;
import com.example.newserverapirealization.managers.ServerAPIManager;
import com.example.newserverapirealization.models.MainActivityParams;
import com.example.newserverapirealization.models.Network;
import com.example.newserverapirealization.util.ConstantUtil;
import com.example.newserverapirealization.util.RecyclerItemClickListener;

import java.util.ArrayList;

import retrofit.RetrofitError;

public class EntranceFragment extends BaseFragment {

    /**
     * Key under which the network list is read from the arguments in onCreate and written in
     * onSaveInstanceState.
     */
    private static final String NETWORKS_EXTRAS = "Networks extras";

    private Context mContext;
    /**
     * Cleared in onDestroyView; the server callback checks for null to learn whether a view still
     * exists to fill.
     */
    private ViewHolder mViewHolder;
    /**
     * Stays null until it is taken from the arguments or created empty just before the request;
     * once it is non-null, onCreateView skips the request.
     */
    private ArrayList<Network> mNetworks;
    private EntranceRecyclerViewAdapter mEntranceRecyclerViewAdapter;
    /**
     * Read only in onCreateView, so setIsFromLogin must run before the view is created to change
     * the bottom bar.
     */
    private boolean mIsLogin;
    /**
     * Item taps search this reply for the Content of the tapped network.
     */
    private Response<ResultContent> mResponse;
    private LinearLayout mBottomll;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The list is taken from the arguments only when none is held yet, so an instance that
        // already has a list keeps it.
        if (mNetworks == null && bundle != null && bundle.containsKey(NETWORKS_EXTRAS)){
            mNetworks = (ArrayList<Network>)bundle.getSerializable(NETWORKS_EXTRAS);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (mViewHolder == null) {
            mViewHolder = new ViewHolder();
        }
        if (mViewHolder.getView() == null) {
            mViewHolder.setView(inflater.inflate(R.layout.entrance_fragment, null));
        }

        mBottomll = (LinearLayout)mViewHolder.getView().findViewById(R.id.bottom);
        // True shows the bottom bar; false sets it to GONE, so it takes no space in the layout.
        mBottomll.setVisibility(mIsLogin ? View.VISIBLE : View.GONE);
        mViewHolder.setRecyclerView((RecyclerView) mViewHolder.getView().findViewById(R.id.entrance_fragment_recyclerview));
        // The empty list is stored before the request starts, so a later onCreateView during the
        // request takes the else branch and sends no second request; the reply appends to this
        // same list.
        if (mNetworks == null) {
            mNetworks = new ArrayList<>();

            CancelableCallback<Response<ResultContent>> callback = new CancelableCallback<Response<ResultContent>>() {

                public void onSuccess(Response<ResultContent> response, retrofit.client.Response raw) {
                    hideProgressDialog();
                    mResponse = response;
                    Log.i("MIS", "::" + mResponse.toString());
                    // Stored globally so LibraryFragment's practice callback can build image URLs
                    // from ServerAPIManager.getPaths().
                    ServerAPIManager.setPaths(response.getResult().getPaths());

                    // Content with ID -1 has its logo path relative to the server root, not the images path
                    for(Content content : response.getResult().getContent()){
                        if(content.getID() != Content.S2S_ID){
                            // For example, with images path "img/" and logo "a.png", the URL is
                            // the server root followed by "img/a.png"; the count starts at 0.
                            Network network = new Network(content.getID(), content.getName(), ConstantUtil.SERVER_ROOT_URL + response.getResult().getPaths().getImages() + content.getLogoFilename(), 0);
                            mNetworks.add(network);
                        } else {
                            Network network = new Network(content.getID(), content.getName(), ConstantUtil.SERVER_ROOT_URL + content.getLogoFilename(), 0);
                            mNetworks.add(network);
                        }
                    }
                    // The view was destroyed meanwhile; the next onCreateView shows mNetworks.
                    if (mViewHolder == null) {
                        return;
                    }
                    // A new adapter is built over the filled list and attached with a fresh layout
                    // manager.
                    mEntranceRecyclerViewAdapter = new EntranceRecyclerViewAdapter(mNetworks, getContext());
                    updateRecycleView(mEntranceRecyclerViewAdapter, mViewHolder.getRecyclerView());
                }

                public void onFailure(RetrofitError error) {
                    hideProgressDialog();
                }

                @Override
                public void onCancel() {
                    hideProgressDialog();
                }
            };
            ServerAPIManager.getServerAPIService().getContent(ServerAPIManager.getCountryCode(),
                    ServerAPIManager.getLanguage(),
                    ServerAPIManager.DEFAULT_DEVICE_TYPE_ID,
                    "json",
                    callback
            );
            // Shown after the call is started; the success, failure and cancel paths each hide it.
            showProgressDialog(getFragmentManager());
        } else {
            mEntranceRecyclerViewAdapter = new EntranceRecyclerViewAdapter(mNetworks, getContext());
            updateRecycleView(mEntranceRecyclerViewAdapter, mViewHolder.getRecyclerView());

        }

        // A tap maps the adapter position to a network ID, then looks up the Content with that ID
        // in mResponse.
        mViewHolder.getRecyclerView().addOnItemTouchListener(
                new RecyclerItemClickListener(getContext(), mViewHolder.getRecyclerView() ,new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position) {
                        int network_id = mEntranceRecyclerViewAdapter.getDataset().get(position).getId();
                        // The loop does not stop at the first match, so each entry with that ID
                        // starts its own replacement.
                        for(Content content : mResponse.getResult().getContent()){
                            if(content.getID() == network_id){
                                ((MainActivity) getActivity()).showHeader();
                                Bundle bundle = new Bundle();
                                // LibraryFragment.onCreate reads the Content and paths back under
                                // these same keys.
                                bundle.putSerializable(LibraryFragment.CONTENT_EXTRAS, content);
                                bundle.putSerializable(LibraryFragment.PATHS_EXTRAS, mResponse.getResult().getPaths());
                                LibraryFragment libraryFragment = new LibraryFragment();
                                libraryFragment.setArguments(bundle);
                                ((MainActivity)getActivity()).replaceFragment(libraryFragment);
                            }
                        }
                    }

                    @Override public void onLongItemClick(View view, int position) {
                    }
                })
        );

        return mViewHolder.getView();
    }

    /**
     * A RecyclerView needs a layout manager to lay out any items, so one is set each time along
     * with the adapter.
     */
    private void updateRecycleView(EntranceRecyclerViewAdapter entranceRecyclerViewAdapter, RecyclerView recyclerView){
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(entranceRecyclerViewAdapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MainActivity mainActivity = (MainActivity) getActivity();
        // Hides the header for this screen; an item tap shows it again.
        mainActivity.hideHeader();
        String topbarName = getContext().getResources().getString(R.string.s2s_light);
        MainActivityParams mainParams = new MainActivityParams(topbarName, "", false, "HIDE THIS", null, false, true, null, null);
        mainActivity.chageActivityViews(mainParams);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the holder makes the next onCreateView inflate a new view, and tells a pending
        // reply not to touch the old one.
        mViewHolder = null;
    }

    public void setIsFromLogin(String s){
        // An empty string gives true and any non-empty string gives false; for example "" shows
        // the bottom bar and "x" hides it.
        mIsLogin = !(s.length() > 0);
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
        // Saves the current list, which may still be empty while a request is running.
        outState.putSerializable(NETWORKS_EXTRAS, mNetworks);
        super.onSaveInstanceState(outState);
    }
}
