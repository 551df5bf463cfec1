/*
 * Shows the add_member_activity layout with its list filled by an AddMemberAdapter built on this
 * activity's context.
 */
package com.s2s.fm.instantmessaging;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.s2s.fm.R;
import com.s2s.fm.adapter.AddMemberAdapter;
import com.s2s.fm.utility.BaseActivity;

public class AddMemberActivity extends BaseActivity {


    private Context mContext;
    private VHolder mVHolder;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_member_activity);

        mContext = this;

        initViews();
    }

    private void initViews() {
        mVHolder = new VHolder();

        AddMemberAdapter mAdapter = new AddMemberAdapter(mContext);
        mVHolder.mListView.setAdapter(mAdapter);

    }


    /**
     * The constructor looks up genric_lv in the activity's current content, so the holder must be
     * built after setContentView or the list is null.
     */
    public class VHolder {

        private ListView mListView;

        public VHolder() {

            mListView = (ListView) AddMemberActivity.this.findViewById(R.id.genric_lv);

        }


    }

}
