/*
 * Looks up phone numbers for the chosen recipients and hands them to the device SMS flow. The
 * constructor copies its arguments into fields and starts SendMessageTask with the optional file.
 * The background step calls getMessageNumber. On the UI thread, a returned number array goes to
 * Utils.sendSms, otherwise a "No number found." toast is shown. The context must be an Activity,
 * because it is cast to one and finished on both paths.
 */
package com.s2s.fm.messaging.request;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.s2s.fm.LoginActivity;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.TaskResultData;
import com.s2s.fm.communication.S2SException;
import com.s2s.fm.entity.messages.GroupType;
import com.s2s.fm.entity.messages.MessageType;
import com.s2s.fm.entity.messaging.MessageRecipientsEntity;
import com.s2s.fm.listner.ResponseListner;
import com.s2s.fm.net.content.FileBody;
import com.s2s.fm.utility.util.Utils;

import java.io.IOException;
import java.util.ArrayList;

public class GetMessageNumber {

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


    public GetMessageNumber(ArrayList<MessageRecipientsEntity> list, Context context, MessageType type, String message,
                            int eventId, int to_member, GroupType groupType, int to_parent, String link, FileBody file,
                            String[] recipients, String[] groups, int return_numbers, String source, ResponseListner listner) {
        // The field ends up pointing at the caller's list, so later changes by the caller are
        // visible here.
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
        mResponseListner = listner;
        this.return_numbers = return_numbers;
        mSource = "";
        // The task starts only after every field is set, because execute makes those writes
        // visible to the background thread; moving this line up would let the task read unset
        // fields.
        new SendMessageTask().execute(file);

    }

    class SendMessageTask extends AsyncTask<FileBody, String, TaskResultData<String[]>> {

        private LoginActivity.DimProgressDialog dialog;
        private String password;


        public SendMessageTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected TaskResultData<String[]> doInBackground(FileBody... params) {
            TaskResultData<String[]> result = new TaskResultData<>();
            try {
                S2SApplication application = (S2SApplication) mContext.getApplicationContext();
                // The optional file is the first execute argument, or null when none was passed;
                // the other arguments go to the REST call by position.
                result.setValue(application.getRestService().getMessageNumber(type, recipients, groups,
                        "Testing", mSendMessage, eventId, groupType, to_member, to_parent,
                        mLink, "", "", 1, params != null && params.length > 0 ? params[0] : null));

            } catch (IOException | S2SException e) {

            }
            // An exception leaves the value unset, so onPostExecute takes the "No number found."
            // branch.
            return result;
        }

        @Override
        protected void onPostExecute(TaskResultData<String[]> result) {
            super.onPostExecute(result);
            if (result.getException() == null && result != null && result.getValue() != null) {
                // "%20" sequences in the text become spaces before sending, for example
                // "Hello%20team" becomes "Hello team".
                Utils.sendSms((Activity) mContext, result.getValue(), mSendMessage.replaceAll("%20", " "));
                ((Activity) mContext).finish();
            } else {
                Toast.makeText(mContext, "No number found.", Toast.LENGTH_LONG).show();
                ((Activity) mContext).finish();

            }
        }
    }

}
