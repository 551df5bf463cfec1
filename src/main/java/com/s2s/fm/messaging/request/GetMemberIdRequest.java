/*
 * Fetches individual member lists in the background. The constructor stores the context and
 * listener and starts GetMemberList at once, passing apiPath, teamId, source and suTypeId in that
 * order. doInBackground forwards them by position to the REST service. onPostExecute calls the
 * listener on the UI thread only when a list came back, so a failed request produces no callback
 * at all.
 */
package com.s2s.fm.messaging.request;

import android.content.Context;
import android.os.AsyncTask;

import com.s2s.fm.LoginActivity;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.communication.S2SException;
import com.s2s.fm.entity.IMIndividualMemberList;
import com.s2s.fm.listner.ResponseListner;

import java.io.IOException;

public class GetMemberIdRequest {
    private Context mContext;
    private ResponseListner mResponseListner;

    public GetMemberIdRequest(Context context, String apiPath, String teamId, String source, String suTypeId, ResponseListner responseListner) {
        mContext = context;
        mResponseListner = responseListner;
        new GetMemberList().execute(apiPath, teamId, source, suTypeId);
    }

    class GetMemberList extends AsyncTask<String, String, IMIndividualMemberList[]> {
        private LoginActivity.DimProgressDialog dialog;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected IMIndividualMemberList[] doInBackground(String... params) {
            IMIndividualMemberList[] result = null;
            try {
                S2SApplication application = (S2SApplication) mContext.getApplicationContext();
                // The params indexes follow the order used in the constructor's execute call;
                // reordering either side sends wrong values. The context's application must be an
                // S2SApplication.
                result = application.getRestService().getIndividualMemberList(params[0], params[1], params[2], params[3]);
            } catch (S2SException | IOException ex) {
                // a failed request leaves the result null
            }

            return result;
        }

        @Override
        protected void onPostExecute(IMIndividualMemberList[] result) {
            super.onPostExecute(result);
            // A null result, from an exception or an empty reply, calls no listener, so callers
            // cannot tell a failure apart from a request still running.
            if (result != null) {
                mResponseListner.onResponseRecieve(result);
            }
        }
    }

}
