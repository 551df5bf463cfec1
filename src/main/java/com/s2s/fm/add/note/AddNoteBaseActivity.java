package com.s2s.fm.add.note;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.s2s.fm.utility.BaseActivity;
import com.s2s.network.APIFactory;
import com.s2s.network.ResponseCallback;

/**
 * Base of the screens that start a new note: loads the note defaults (AddNoteEntity: allowed
 * types, participation options, responsible coaches) the way add.BaseActivity does for its forms.
 */
public abstract class AddNoteBaseActivity extends BaseActivity {

    /**
     * teamId is forwarded as the server's team_id (0: no team chosen yet). Offline nothing is
     * asked and the callback is not called.
     */
    protected void initApiCall(ResponseCallback callback, int teamId) {
        if (isNetworkConnected()) {
            new APIFactory(this).getDefaultVariableForNote(callback, teamId);
        }
    }

    protected boolean isNetworkConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
