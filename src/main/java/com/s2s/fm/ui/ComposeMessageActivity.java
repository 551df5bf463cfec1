/*
 * Composes an SMS or email to one or more groups and sends it through the app's REST service.
 * onCreate reads the message, group and game types from the launching intent, builds the views and
 * seeds a default recipient group; for SMS it first asks whether to use the account's SMS quota or
 * the device's own SMS app. The recipient chooser returns its selection through onActivityResult,
 * which rewrites the shared checked set and the recipient field. Two text watchers enable Send
 * only when both fields hold text, and SendMessageTask makes the network call off the main thread.
 */
package com.s2s.fm.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.TaskResultData;
import com.s2s.fm.communication.RestService;
import com.s2s.fm.communication.S2SException;
import com.s2s.fm.entity.MessageResult;
import com.s2s.fm.entity.QoutaTeamList;
import com.s2s.fm.entity.SmsQuota;
import com.s2s.fm.entity.UserNumberEntity;
import com.s2s.fm.entity.messages.GameType;
import com.s2s.fm.entity.messages.GroupType;
import com.s2s.fm.entity.messages.MatchGroup;
import com.s2s.fm.entity.messages.MessageType;
import com.s2s.fm.entity.messages.RecipPair;
import com.s2s.fm.entity.messages.SendToType;
import com.s2s.fm.entity.messages.SessionGroup;
import com.s2s.fm.entity.messages.TeamGroup;
import com.s2s.fm.executor.GetSMSQuotaExecutor;
import com.s2s.fm.listner.GetSmsQuotaListner;
import com.s2s.fm.utility.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class ComposeMessageActivity extends FragmentActivity implements
        View.OnClickListener {
    /**
     * Extra keys used in both directions with RecipientsChooserActivity: sent when it is opened
     * and read back from its result intent.
     */
    public static final String EXTRA_CHECKED = "extra_checked";
    public static final String EXTRA_MESSAGE_TYPE = "extra_message_type";
    public static final String EXTRA_GROUP_TYPE = "extra_group_type";
    public static final String EXTRA_GAME_TYPE = "extra_game_type";
    public static final String EXTRA_ID = "extra_id";
    public static final String EXTRA_SUBJECT = "extra_subject";
    public static final String EXTRA_SEND_TO_TYPE = "extra_send_to_type";
    public static final String EXTRA_CHECKED_MEMBERS = "extra_checked_members";
    public static final String EXTRA_CHECKED_PARENTS = "extra_checked_parents";
    public static final String EXTRA_TEAM_ID = "extra_team_id";
    public static final int RECIPIENT_CHOOSE_REQUEST_CODE = 1;
    /**
     * Separates recipient labels in the recipient field and also separates "Members" from
     * "Parents" in its suffix.
     */
    public static final String DELIMITER = "; ";
    private static final String TAG = "ComposeMessageActivity";
    private MessageType messageType;
    private GroupType groupType;
    private GameType gameType;
    private int id;
    private String subject;
    private ImageButton ibChooser;
    private TextView tvCaption;
    private EditText etRecipients;
    private EditText etTeam;
    private EditText etText;
    private Button btSend;
    /**
     * Each RecipPair's first value is the group id sent to the server and its second is the label
     * shown in the recipient field.
     */
    private HashSet<RecipPair> checked = new HashSet<RecipPair>();
    /**
     * Starts true to agree with the MEMBERS send-to type that initView sets.
     */
    private boolean isCheckedMembers = true;
    private boolean isCheckedParents;
    private SendToType sendToType;
    private boolean isRecipientTextAdded = false;
    private boolean isBodyTextAdded = false;
    private String mTeamId;
    private Context mContext;

    private SettingsManager sManager;
    private ImageButton ibTeamChooser;
    private TextView tvTeamCaption;
    private String[] items;
    private List<QoutaTeamList> mQuotaList = new ArrayList<QoutaTeamList>();
    /**
     * Team id, as a string, whose SMS quota pays for an S2S send; it stays empty until the quota
     * response or the team dialog sets it.
     */
    private String mSourceId = "";
    /**
     * Labels for the SMS source dialog; the tapped position is stored as the SMS-via index, so
     * this order must match SettingsManager's SEND_SMS_TYPE values.
     */
    private String[] mMedium;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.compose_message);
        Bundle extras = getIntent().getExtras();
        // These extras are required, because getExtras() is dereferenced without a check.
        messageType = (MessageType) extras.getSerializable(EXTRA_MESSAGE_TYPE);
        groupType = (GroupType) extras.getSerializable(EXTRA_GROUP_TYPE);
        gameType = (GameType) extras.getSerializable(EXTRA_GAME_TYPE);
        id = extras.getInt(EXTRA_ID);
        subject = extras.getString(EXTRA_SUBJECT);
        mTeamId = extras.getString(EXTRA_TEAM_ID);
        sManager = new SettingsManager(this);

        if (messageType == MessageType.SMS) {
            mMedium = new String[2];
            mMedium[0] = mContext.getResources().getString(R.string.s2s_account);
            mMedium[1] = mContext.getResources().getString(R.string.native_composer);
            // The dialog's listener touches views that initView assigns below; this is safe
            // because taps are only handled after onCreate returns.
            createDialogforSMSTypeSelection();
        }

        initView();
        // Only SMS can pick a paying team, so the team row is hidden for every other type.
        if (messageType != MessageType.SMS) {
            etTeam.setVisibility(View.GONE);
            tvTeamCaption.setVisibility(View.GONE);
            ibTeamChooser.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initView() {
        ibChooser = (ImageButton) findViewById(R.id.chooser);
        ibChooser.setOnClickListener(this);

        tvCaption = (TextView) findViewById(R.id.caption);
        tvTeamCaption = (TextView) findViewById(R.id.your_team_caption);
        if (messageType == MessageType.SMS) {
            tvCaption.setText(getString(R.string.sms_message));
        } else if (messageType == MessageType.EMAIL) {
            tvCaption.setText(getString(R.string.email_message));
        }

        etRecipients = (EditText) findViewById(R.id.recipients);
        etRecipients.addTextChangedListener(mRecipientTextWatcher);

        etTeam = (EditText) findViewById(R.id.your_team);
        ibTeamChooser = (ImageButton) findViewById(R.id.chooser_team);
        ibTeamChooser.setOnClickListener(this);
        etText = (EditText) findViewById(R.id.your_message);
        etText.addTextChangedListener(mBodyTextWatcher);
        btSend = (Button) findViewById(R.id.send);
        btSend.setOnClickListener(this);
        btSend.setEnabled(false);

        // Seeds the default recipient as the whole member group that matches the launching
        // context, so a message can be sent without opening the chooser.
        if (groupType == GroupType.TEAM) {
            checked.add(new RecipPair(TeamGroup.TEAM_MEMBERS.getId(),
                    TeamGroup.TEAM_MEMBERS.toString(this)));
        } else if (groupType == GroupType.SESSION) {
            checked.add(new RecipPair(SessionGroup.SESSION_MEMBERS.getId(),
                    SessionGroup.SESSION_MEMBERS.toString(this)));
        } else if (groupType == GroupType.MATCH) {
            checked.add(new RecipPair(MatchGroup.MATCH_MEMBERS.getId(),
                    MatchGroup.MATCH_MEMBERS.toString(this)));
        }
        sendToType = SendToType.MEMBERS;

        // The recipient field is filled here, which fires the recipient watcher before the body
        // has text, so Send stays disabled.
        fillRecipientList();
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.chooser) {
            Intent intent = new Intent(this, RecipientsChooserActivity.class);
            intent.putExtra(EXTRA_GROUP_TYPE, groupType);
            // The current selection is passed so the chooser opens with it already checked.
            intent.putExtra(EXTRA_CHECKED, checked);
            intent.putExtra(EXTRA_GAME_TYPE, gameType);
            intent.putExtra(EXTRA_CHECKED_MEMBERS, isCheckedMembers);
            intent.putExtra(EXTRA_CHECKED_PARENTS, isCheckedParents);
            startActivityForResult(intent, RECIPIENT_CHOOSE_REQUEST_CODE);
        } else if (v.getId() == R.id.send) {
            sendMessage();

        } else if (v.getId() == R.id.chooser_team) {
            // Names are copied in list order, so a dialog item index maps straight back to the
            // same entry in mQuotaList; an empty list gives a dialog with no choices.
            items = new String[mQuotaList.size()];
            for (int i = 0; i < mQuotaList.size(); i++) {
                items[i] = mQuotaList.get(i).getmTeamName();
            }
            createDialog();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled chooser leaves the previous selection and send-to type untouched.
        if (requestCode == RECIPIENT_CHOOSE_REQUEST_CODE
                && resultCode == Activity.RESULT_OK) {
            // The chooser's result replaces the whole selection, including the send-to type used
            // by the next send.
            checked = (HashSet<RecipPair>) data
                    .getSerializableExtra(EXTRA_CHECKED);
            isCheckedMembers = data.getBooleanExtra(EXTRA_CHECKED_MEMBERS,
                    false);
            isCheckedParents = data.getBooleanExtra(EXTRA_CHECKED_PARENTS,
                    false);
            sendToType = (SendToType) data
                    .getSerializableExtra(EXTRA_SEND_TO_TYPE);
            fillRecipientList();
        }
    }

    private void fillRecipientList() {
        // Builds labels joined by DELIMITER followed by a bracketed audience. For example, labels
        // A and B with only members checked give "A; B (Members)", and both flags give "A; B
        // (Members; Parents)". The text always contains at least " ()", so the recipient flag
        // becomes true every time this runs.
        String recepients = "";
        int counter = 0;
        for (RecipPair recip : checked) {
            recepients += recip.getSecond()
                    + ((counter++ == checked.size() - 1) ? "" : DELIMITER);
        }
        recepients += " (";
        if (isCheckedMembers) {
            recepients += "Members";
        }
        if (isCheckedMembers && isCheckedParents) {
            recepients += DELIMITER;
        }
        if (isCheckedParents) {
            recepients += "Parents";
        }
        recepients += ")";
        etRecipients.setText(recepients);
    }

    private void sendMessage() {
        String text = etText.getText().toString();
        int[] groups = getGroupIds();
        SettingsManager sManger = new SettingsManager(this);
        // When sending through the native composer, the server only returns the recipients' numbers
        boolean isSendSMSnatively = (sManger.getSMSViaIndex() == SettingsManager.SEND_SMS_TYPE_NATIVE && messageType == MessageType.SMS) || isNativeSMSSend;
        boolean canSendSms = ((S2SApplication) getApplication())
                .getUserSession().getLogin().getSettings().isCanSendSms();

        // The purchase warning applies only to the S2S quota route; the native route skips it.
        if (sManger.getSMSViaIndex() == SettingsManager.SEND_SMS_TYPE_S2S && !canSendSms && messageType == MessageType.SMS) {
            UIUtils.openWarningDialog(this, getString(R.string.purchase_sms));
            return;
        }

        if (isNetworkConnected()) {
            // The network check happens only here, at send time; with no connection nothing is
            // sent and the screen stays open.
            new SendMessageTask(messageType, subject, text, groups, sendToType, isSendSMSnatively).execute();
        } else {
            UIUtils.showConnectionErrorDialog(this);
        }
    }

    private boolean isNetworkConnected() {
        final ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // Returns false when there is no active network at all.
        return activeNetInfo != null && activeNetInfo.isConnected();
    }

    private int[] getGroupIds() {
        // Ids follow the set's iteration order, so they need not match the order of the labels a
        // user picked.
        int[] groups = new int[checked.size()];
        int i = 0;
        for (RecipPair pair : checked) {
            groups[i++] = pair.getFirst();
        }
        return groups;
    }


    private class SendMessageTask extends
            AsyncTask<Void, Void, TaskResultData<MessageResult>> {
        private final MessageType type;
        private final String subject;
        private final String text;
        private final int[] groups;
        private final SendToType sendToType;
        /**
         * When true, the server returns the recipients' numbers instead of sending, and the
         * device's SMS app sends the text.
         */
        private final boolean returnNumbers;

        public SendMessageTask(MessageType type, String subject, String text,
                               int[] groups, SendToType sendToType, boolean returnNumbers) {
            this.type = type;
            this.subject = subject;
            this.text = text;
            this.groups = groups;
            this.sendToType = sendToType;
            this.returnNumbers = returnNumbers;
        }

        @Override
        protected TaskResultData<MessageResult> doInBackground(Void... params) {
            TaskResultData<MessageResult> result = new TaskResultData<MessageResult>();
            RestService restService = ((S2SApplication) getApplicationContext())
                    .getRestService();

            try {
                if (returnNumbers == false) {
                    // The server-side send passes mSourceId so the chosen team's quota is charged.
                    result.setValue(restService.sendMessage(type, subject, text, groups,
                            sendToType, false, id, groupType, mSourceId));
                } else {
                    UserNumberEntity mNumberResult = restService.sendMessage(type, subject, text, groups,
                            sendToType, id, groupType, true);
                    // The result starts with zero counts, and numbers are attached only when the
                    // returned array is non-null and non-empty, so getNumbers() may still be
                    // unset.
                    MessageResult mResult = new MessageResult(0, 0);
                    boolean isNumberListnoEmpty = mNumberResult.getmNumber() != null;
                    boolean isNumberSizeGreaterThanZero = isNumberListnoEmpty && mNumberResult.getmNumber().length > 0;
                    if (isNumberListnoEmpty && isNumberSizeGreaterThanZero)
                        mResult.setNumbers(mNumberResult.getmNumber());
                    result.setValue(mResult);
                }

            } catch (S2SException e) {
                // Failures are stored in the result rather than thrown, so onPostExecute can
                // report them on the main thread.
                result.setException(e);
            } catch (IOException e) {
                result.setException(e);
            }

            return result;
        }

        @Override
        protected void onPostExecute(TaskResultData<MessageResult> result) {
            super.onPostExecute(result);
            Exception exception = result.getException();

            if (exception == null) {
                // On success the screen closes; on the native path the body text and returned
                // numbers first go to Utils.sendSms.
                if (returnNumbers == false) {
                    finish();
                } else {
                    Utils.sendSms(ComposeMessageActivity.this, result.getValue().getNumbers(), text);
                    finish();
                }
            } else if (exception instanceof IOException) {
                // On failure the activity stays open with its text intact, so the user can send
                // again.
                Toast.makeText(ComposeMessageActivity.this, "Message not sent",
                        Toast.LENGTH_SHORT).show();
            } else if (exception instanceof S2SException) {
                Toast.makeText(ComposeMessageActivity.this, "Message not sent", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Selection")
                .setSingleChoiceItems(items, -1,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int item) {
                                mSourceId = "" + mQuotaList.get(item).getId();
                                etTeam.setText(mQuotaList.get(item).getmTeamName());
                                dialog.dismiss();
                            }
                        }

                );
        builder.show();
    }


    /**
     * Receives the SMS quota result. It clears and rebuilds mQuotaList and picks a default paying
     * team: the user's own team if its quota is above zero, otherwise the first listed team. For
     * example, own team 7 "A" with quota 5 and teams [B, C] give the list [A, B, C] with mSourceId
     * "7", while a zero quota gives [B, C] with B's id.
     */
    final GetSmsQuotaListner mListner = new GetSmsQuotaListner() {
        @Override
        public void onResponse(SmsQuota mSMSQueta) {
                // The team row is shown on every response, even when no team is found to select.
                tvTeamCaption.setVisibility(View.VISIBLE);
                ibTeamChooser.setVisibility(View.VISIBLE);
                etTeam.setVisibility(View.VISIBLE);
            mQuotaList.clear();
            if (mSMSQueta.getMyTeamQuota() != null && mSMSQueta.getMyTeamQuota().getQuota() > 0) {
                etTeam.setText(mSMSQueta.getMyTeamQuota().getName());
                mQuotaList.add(new QoutaTeamList(mSMSQueta.getMyTeamQuota().getQuota(),
                        mSMSQueta.getMyTeamQuota().getId(), mSMSQueta.getMyTeamQuota().getName()));
                mSourceId = "" + mSMSQueta.getMyTeamQuota().getId();
            } else if (mSMSQueta.getmTeams() != null && mSMSQueta.getmTeams().length > 0) {
                etTeam.setText(mSMSQueta.getmTeams()[0].getmTeamName());
                mSourceId = "" + mSMSQueta.getmTeams()[0].getId();
            }
            if (mSMSQueta.getmTeams() != null && mSMSQueta.getmTeams().length > 0) {
                mQuotaList.addAll(Arrays.asList(mSMSQueta.getmTeams()));
            }
        }
    };

    /**
     * Send is enabled only while both the body and the recipient field hold text; each watcher
     * updates its own flag and then recomputes the pair.
     */
    TextWatcher mBodyTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable aEditable) {
            if (TextUtils.isEmpty(aEditable)) {
                isBodyTextAdded = false;
            } else isBodyTextAdded = true;
            // Clearing the body turns Send off again even if recipients are set.
            btSend.setEnabled(isRecipientTextAdded && isBodyTextAdded);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };


    /**
     * Programmatic setText in fillRecipientList also reaches this watcher.
     */
    TextWatcher mRecipientTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable aEditable) {
            if (TextUtils.isEmpty(aEditable)) {
                isRecipientTextAdded = false;
            } else isRecipientTextAdded = true;
            btSend.setEnabled(isRecipientTextAdded && isBodyTextAdded);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    private void createDialogforSMSTypeSelection() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Opens on the stored SMS-via index; it is not cancelable, so a source must be chosen
        // before composing.
        builder.setTitle("Use SMSs from")
                .setSingleChoiceItems(mMedium, sManager.getSMSViaIndex(),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int item) {
                                // The choice is saved as the preference, so it also drives
                                // isSendSMSnatively on later sends.
                                sManager.setSMSViaIndex(item);
                                if (item == SettingsManager.SEND_SMS_TYPE_NATIVE) {
                                    etTeam.setVisibility(View.GONE);
                                    tvTeamCaption.setVisibility(View.GONE);
                                    ibTeamChooser.setVisibility(View.GONE);
                                    // The native route does not use a paying team, so the team row
                                    // is hidden.
                                    isNativeSMSSend = true;
                                } else {
                                    final S2SApplication app = (S2SApplication) getApplication();
                                    // Creates a GetSMSQuotaExecutor with mListner; mListner's
                                    // onResponse is what fills the team list and mSourceId.
                                    new GetSMSQuotaExecutor(ComposeMessageActivity.this, mListner, app);
                                    isNativeSMSSend = false;
                                }
                                dialog.dismiss();
                            }
                        }
                );
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Records this session's dialog choice; sendMessage ORs it with the stored preference.
     */
    private boolean isNativeSMSSend = false;
}
