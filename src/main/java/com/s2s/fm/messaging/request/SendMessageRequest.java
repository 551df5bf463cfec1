/*
 * Sends a message in the background and reports the outcome to a listener. The constructor stores
 * its arguments and starts SendMessageTask with the optional file. doInBackground sets the group
 * type to OTHER_ACTIVITY when the HTML-message mode asks for it, and calls sendMessage only when
 * there is at least one recipient. onPostExecute gives the listener the returned messages and
 * shows a success toast, or gives it null and shows the error text if there is one. The listener
 * is called on both paths, so callers must handle a null list.
 */
package com.s2s.fm.messaging.request;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.s2s.fm.LoginActivity;
import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.TaskResultData;
import com.s2s.fm.communication.S2SException;
import com.s2s.fm.entity.MessageList;
import com.s2s.fm.entity.messages.GroupType;
import com.s2s.fm.entity.messages.MessageType;
import com.s2s.fm.entity.messages.SendHtmlMessage;
import com.s2s.fm.entity.messaging.MessageRecipientsEntity;
import com.s2s.fm.listner.ResponseListner;
import com.s2s.fm.net.content.FileBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Sends a message to the given recipients and groups.
 */
public class SendMessageRequest {

    private ArrayList<MessageRecipientsEntity> mParticipiantList;
    private Context mContext;
    private MessageType type;
    private String mSendMessage;
    private int eventId;
    private int to_member;
    private String[] recipients;
    private String[] groups;
    private GroupType groupType;
    private String mLink;
    private int to_parent;
    private String mSource;
    private ResponseListner mResponseListner;
    private int return_numbers;
    private String mSubject;
    private SendHtmlMessage mSendHtmlMessage;


    public SendMessageRequest(ArrayList<MessageRecipientsEntity> list, Context context, MessageType type, String message,
                              int eventId, int to_member, GroupType groupType, int to_parent, String link, FileBody file,
                              String[] recipients, String[] groups, int return_numbers, String source, String subject, SendHtmlMessage sendHtmlMessage, ResponseListner listner) {
        // The field ends up pointing at the caller's list rather than the new empty one.
        mParticipiantList = new ArrayList<MessageRecipientsEntity>();
        mParticipiantList = list;
        mContext = context;
        this.type = type;
        mSendMessage = message;
        this.eventId = eventId;
        this.to_member = to_member;
        this.recipients = recipients;
        this.groups = groups;
        this.groupType = groupType;
        this.to_parent = to_parent;
        mLink = link;
        mSource = source;
        mSubject = subject;

        mResponseListner = listner;
        this.mSendHtmlMessage = sendHtmlMessage;
        this.return_numbers = return_numbers;

        // The task starts only after all fields are assigned, so the background thread sees the
        // complete request.
        new SendMessageTask().execute(file);
    }

    class SendMessageTask extends AsyncTask<FileBody, String, TaskResultData<MessageList>> {

        private LoginActivity.DimProgressDialog dialog;
        private String password;


        public SendMessageTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected TaskResultData<MessageList> doInBackground(FileBody... params) {
            TaskResultData<MessageList> result = new TaskResultData<>();
            try {
                S2SApplication application = (S2SApplication) mContext.getApplicationContext();

                // A null mode leaves groupType unchanged; only OTHER_ACTIVITY overrides it, and it
                // does so by changing the field itself.
                if (mSendHtmlMessage != null) {
                    if (mSendHtmlMessage == SendHtmlMessage.OTHER_ACTIVITY)
                        groupType = GroupType.OTHER_ACTIVITY;
                }

                // recipients must not be null. An empty array sends nothing and leaves both value
                // and exception null, so onPostExecute gives the listener null without any toast.
                if (recipients.length > 0) {
                    // Subject, source and return_numbers are passed through as given; the file is
                    // the first execute argument or null.
                    result.setValue(application.getRestService().sendMessage(type, recipients, groups, mSubject, mSendMessage,
                            eventId, groupType, to_member, to_parent, mLink,
                            "", mSource, return_numbers, params != null && params.length > 0 ? params[0] : null));
                }

            } catch (IOException | S2SException e) {
                // The stored exception decides the failure branch in onPostExecute and supplies
                // its toast text.
                result.setException(e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(TaskResultData<MessageList> result) {
            super.onPostExecute(result);
            if (result.getException() == null && result != null && result.getValue() != null) {

                // If the reply holds no message array, the listener gets null even though the send
                // succeeded, and the success toast below is still shown; otherwise the array is
                // wrapped as a fixed-size list.
                mResponseListner.onResponseRecieve(result.getValue().getmMessages() != null ? Arrays.asList(result.getValue().getmMessages()) : null);
                Toast.makeText(mContext, mContext.getResources().getString(R.string._101110), Toast.LENGTH_SHORT).show();
            } else {
                // The error toast appears only when the exception carries a message; the listener
                // is told either way.
                if (result.getException() != null && result.getException().getMessage() != null)
                    Toast.makeText(mContext, result.getException().getMessage(), Toast.LENGTH_LONG).show();
                mResponseListner.onResponseRecieve(null);
            }
        }
    }
}
