/*
 * Shows the member_list_activity layout; initViews only builds a holder with no fields, so the
 * screen does nothing beyond its layout.
 */
package com.s2s.fm.instantmessaging;

import android.content.Context;
import android.os.Bundle;

import com.s2s.fm.R;
import com.s2s.fm.utility.BaseActivity;

public class MemberListActivity extends BaseActivity {


    private Context mContext;
    private VHolder mVHolder;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_list_activity);

        mContext = this;

        initViews();
    }

    private void initViews() {
        mVHolder = new VHolder();
    }



    public class VHolder {



    }



}
