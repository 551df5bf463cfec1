/*
 * Lists the users the current user has messages with for the selected team, and opens a compose
 * screen for a tapped user. The list is requested from APIFactory in onStart, and again when
 * ActivitiesSectionActivity reports a team pick or when an EventBus MessageEvent arrives through
 * Handler h. Each request delivers into mMessageUserListCallback, which replaces the adapter's
 * list. Text typed in the search box goes to the adapter's filter. EventBus registration spans
 * onStart to onStop.
 */
package com.s2s.fm.instantmessaging;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.s2s.fm.LoginActivity;
import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.adapter.InstantMessageAdapter;
import com.s2s.fm.entity.MessageEntity;
import com.s2s.fm.entity.ResponseData;
import com.s2s.fm.entity.Role;
import com.s2s.fm.entity.messages.MessageType;
import com.s2s.fm.messaging.MemberTypeSelectionManager;
import com.s2s.fm.messaging.MessageComposeActivity;
import com.s2s.fm.ui.ActivitiesSectionActivity;
import com.s2s.fm.utility.BaseFragmentActivity;
import com.s2s.network.APIFactory;
import com.s2s.network.ResponseCallback;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;

public class InstantMessageFragment extends Fragment {
    public static final String NEWS_COUNT = "news_count";
    public static final String ROLE = "role";
    /**
     * Static so other classes can reach the search box through getmSearchBoxTV. It holds the view
     * from the most recent onCreateView until that view is destroyed.
     */
    public static EditText mSearchBoxTV;
    private EventBus bus = EventBus.getDefault();
    private Context mContext;
    private Role role;
    private List<MessageEntity> mMessageUserList;
    private InstantMessageAdapter mInteInstantMessageAdapter;
    /**
     * Reloads for the currently selected team. The picked team id itself is not used.
     */
    private OnTeamItemSelectedListener onTeamItemSelectedListener = new OnTeamItemSelectedListener() {
        @Override
        public void onTeamItemPicked(int id) {
            APIFactory factory = new APIFactory(getContext());
            factory.getMessageUserList(mMessageUserListCallback, getCurrentTeamId(), (BaseFragmentActivity) getActivity());

        }
    };
    private ListView mListViewMain;
    /**
     * Built with the no-argument constructor when the fragment is constructed, so handleMessage
     * runs on that thread's looper; any message triggers a reload.
     */
    Handler h = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            APIFactory factory = new APIFactory(getContext());
            factory.getMessageUserList(mMessageUserListCallback, getCurrentTeamId(), (BaseFragmentActivity) getActivity());
        }
    };
    /**
     * A null response or result shows an error. A non-null result is cast to MessageEntity[], and
     * Arrays.asList wraps that array in a fixed-size list.
     */
    private ResponseCallback mMessageUserListCallback = new ResponseCallback() {
        @Override
        public void responseCallBack(ResponseData response) {
            if (response != null && response.getResult() != null) {
                MessageEntity[] obj = (MessageEntity[]) response.getResult();
                if (obj != null) {
                    mMessageUserList = Arrays.asList(obj);
                    mInteInstantMessageAdapter.setList(mMessageUserList);
                }
            } else {
                ((BaseFragmentActivity) getActivity()).showErrorMessage("Try after sometime.", null, 0, "");
            }
        }
    };

    public static EditText getmSearchBoxTV() {
        return mSearchBoxTV;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // getCurrentTeamId reads the session through this context, so no load may start before
        // onCreateView.
        mContext = getActivity().getApplicationContext();

        // Inflated with no parent, so the layout params declared on the XML root are not applied.
        View mView = inflater.inflate(R.layout.instantmessagefragment, null);
        initViews(mView);
        // Hands the team-pick listener to ActivitiesSectionActivity each time the view is created.
        ActivitiesSectionActivity.initial(onTeamItemSelectedListener);
        return mView;
    }

    private void initViews(View v) {

        mListViewMain = (ListView) v.findViewById(R.id.message_lv);
        mSearchBoxTV = (EditText) v.findViewById(R.id.serach_et);

        mInteInstantMessageAdapter = new InstantMessageAdapter(getActivity());
        mListViewMain.setAdapter(mInteInstantMessageAdapter);
        mListViewMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MessageEntity item = mInteInstantMessageAdapter.getItem(position);
                Intent mIntent = new Intent(getActivity(), MessageComposeActivity.class);
                mIntent.putExtra("to_user", item);
                // The compose screen gets the tapped entity, the individuals selection type and
                // the instant-message type as extras.
                mIntent.putExtra("selected_type", MemberTypeSelectionManager.Activity_Type.INDIVIDUALS);
                mIntent.putExtra("to_message", MessageType.INSTANCE_MESSAGES);
                startActivity(mIntent);

            }
        });


        mSearchBoxTV.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                getFilter(text);
            }
        });


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        // Clears the static field only while it still points at this view's box, so a box set by a
        // newer view is left alone.
        if (getView() != null && mSearchBoxTV == getView().findViewById(R.id.serach_et)) {
            mSearchBoxTV = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped while hidden, so a hidden fragment keeps the exit-early flag that onPause set.
        if (!isHidden()) {
            ((S2SApplication) getActivity().getApplication()).getImageFether().setExitTasksEarly(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ((S2SApplication) getActivity().getApplication()).getImageFether().setExitTasksEarly(true);
        ((S2SApplication) getActivity().getApplication()).getImageFether().flushCache();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onStart() {
        // Registering here and unregistering in onStop keeps each registration paired; the
        // "update" string is posted 200 ms later on the main thread.
        EventBus.getDefault().register(this);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post("update");
            }
        }, 200);

        APIFactory factory = new APIFactory(getContext());
        factory.getMessageUserList(mMessageUserListCallback, getCurrentTeamId(), (BaseFragmentActivity) getActivity());

        super.onStart();
    }

    /**
     * EventBus calls this on the posting thread. The event's content is not read; the worker
     * thread only sends an empty message, so the reload runs on h's thread.
     */
    public void onEvent(MessageEvent mMessageEvent) {
        new Thread() {
            @Override
            public void run() {
                h.sendEmptyMessage(0);
            }
        }.start();
    }


    public void getFilter(String mText) {
        if (mInteInstantMessageAdapter != null) {
            mInteInstantMessageAdapter.setFilter(mText);
        }
    }

    /**
     * Fetches the list for the team id in param[0] through the app's rest service, off the UI
     * thread. Any exception yields null, which leaves the current list in place; call_notification
     * is posted either way.
     */
    class GetMessages extends AsyncTask<Integer, String, MessageEntity[]> {

        private LoginActivity.DimProgressDialog dialog;
        private String password;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected MessageEntity[] doInBackground(Integer... param) {
            MessageEntity[] mIntances = null;
            try {
                S2SApplication app = (S2SApplication) getActivity().getApplication();
                mIntances = app.getRestService().getMessageUserList(param[0]);
            } catch (Exception e) {
                return null;
            }
            return mIntances;
        }

        @Override
        protected void onPostExecute(MessageEntity[] result) {
            super.onPostExecute(result);
            EventBus.getDefault().post("call_notification");
            if (result != null) {
                mMessageUserList = Arrays.asList(result);
                mInteInstantMessageAdapter.setList(mMessageUserList);
            }
        }
    }

    public interface OnTeamItemSelectedListener {
        public void onTeamItemPicked(int id);

    }

    /**
     * A null selected team throws NullPointerException here.
     */
    private int getCurrentTeamId() {
        return ((S2SApplication) mContext.getApplicationContext()).getUserSession().getSelectedTeam().getTeamId();
    }
}
