/*
 * Wraps a background fetch of the message list for mSelectedUser. The progress dialog is shown in
 * onPreExecute and dismissed in onPostExecute, both on the UI thread. The Integer parameters are
 * positional: the first two are forwarded to getMessageList and the third is kept as mAddItemType.
 */
package com.s2s.fm.messaging.request;

import android.content.Context;
import android.os.AsyncTask;

import com.s2s.fm.LoginActivity;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.communication.S2SException;
import com.s2s.fm.entity.MessageEntity;
import com.s2s.fm.entity.MessageList;

import java.io.IOException;

/**
 * For fetching list of messages from server side.
 */
public class GetMessagesRequest {
    private Context mContext;
    private MessageEntity mSelectedUser;

    class GetMessages extends AsyncTask<Integer, String, MessageList> {
        private LoginActivity.DimProgressDialog dialog;
        private int mAddItemType = 1;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is built from mContext, so mContext must be a context that can show a
            // dialog when the task starts.
            this.dialog = new LoginActivity.DimProgressDialog(mContext);
            this.dialog.show();
        }

        @Override
        protected MessageList doInBackground(Integer... params) {
            MessageList result = null;
            try {
                // Fewer than three parameters throws an ArrayIndexOutOfBoundsException, which the
                // catch clause below does not cover.
                mAddItemType = params[2];
                S2SApplication application = (S2SApplication) mContext.getApplicationContext();
                // mSelectedUser must be set before execution; its user id is turned into a string
                // for the request.
                result = application.getRestService().getMessageList(mSelectedUser.getmUserId() + "", params[0], params[1]);
            } catch (S2SException | IOException ex) {
                // a failed request leaves the result null
            }

            return result;
        }

        @Override
        protected void onPostExecute(MessageList result) {
            super.onPostExecute(result);
            this.dialog.dismiss();
        }
    }


}
