/*
 * Static helpers that build the app's dialogs and hide the soft keyboard; no instance is ever
 * made. The one-button dialogs all go through showMessage, which can finish the hosting activity
 * once the dialog is dismissed. The question dialogs pass the user's answer back through listener
 * interfaces supplied by the caller. A "no" in the are-you-coming dialog goes on to askReason,
 * which registers a one-off activity-result callback, opens ReasonChooseActivity and unregisters
 * when the result arrives. The message-type chooser turns the chosen type into an Intent for one
 * of the two compose screens.
 */
package com.s2s.fm.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.communication.S2SException;
import com.s2s.fm.entity.ActivityType;
import com.s2s.fm.entity.EntryAccess;
import com.s2s.fm.entity.IMTeamMemberList;
import com.s2s.fm.entity.Participation;
import com.s2s.fm.entity.messages.GameType;
import com.s2s.fm.entity.messages.GroupType;
import com.s2s.fm.entity.messages.MessageType;
import com.s2s.fm.entity.messages.SendHtmlMessage;
import com.s2s.fm.listner.AreYouComingActionType;
import com.s2s.fm.listner.MinutePickedListner;
import com.s2s.fm.listner.PushClearButtonCLickListner;
import com.s2s.fm.listner.RegisterAssist;
import com.s2s.fm.messaging.MailComposeActivity;
import com.s2s.fm.messaging.MemberTypeSelectionManager;
import com.s2s.fm.messaging.MessageComposeActivity;
import com.s2s.fm.util.AreYouComingActionTypeEnum;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

/**
 * Common dialogs and keyboard helpers of the screens. The error dialogs can close the screen they
 * are shown on once the user confirms them.
 */
public final class UIUtils {

    private UIUtils() {
    }

    /**
     * Modal spinner over a dimmed screen, shown while a request runs.
     */
    public static class DimProgressDialog extends Dialog {

        public DimProgressDialog(Context context) {
            super(context, R.style.AppTheme_dialog);
            // FLAG_DIM_BEHIND must be set for the dimAmount below to have any effect; 0.5 darkens
            // the screen behind the dialog to half.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.dimAmount = 0.5f;
            getWindow().setAttributes(lp);
            setContentView(R.layout.progress_view);
            // Back cannot close the spinner, so the caller must dismiss it when the request ends.
            setCancelable(false);
        }
    }

    public static void showConnectionErrorDialog(Context context) {
        // Without finish, OK only closes the dialog.
        showConnectionErrorDialog(context, false);
    }

    /**
     * With finish set, OK also closes the activity the dialog was shown on.
     */
    public static void showConnectionErrorDialog(Context context, boolean finish) {
        showMessage(context, context.getString(R.string.connection_error_title),
                context.getString(R.string.connection_error_message), finish);
    }

    public static void showErrorDialog(Context context, int code) {
        showErrorDialog(context, code, false);
    }

    /**
     * The message is the text of the server error code (S2SException.ErrorType); unknown codes
     * show the unknown-error text.
     */
    public static void showErrorDialog(Context context, int code, boolean finish) {
        String message;
        String[] messages = context.getResources().getStringArray(R.array.server_error_messages);
        // The wrong-credentials code is checked before the array lookup, so its own text wins even
        // when that code is also a valid index.
        if (code == S2SException.ErrorType.USERNAME_OR_PASSWORD_INCORRECT.getCode()) {
            message = context.getString(R.string.wrong_username_or_pswd);
        } else if (code > 0 && code < messages.length) {
            message = messages[code];
        } else {
            message = messages[0];
        }
        showMessage(context, context.getString(R.string.error_dialog_title), message, finish);
    }

    public static void showErrorDialog(Context context, String message, String title) {
        // The arguments arrive as message then title, so they are swapped here to match
        // showMessage.
        showMessage(context, title, message, false);
    }

    /**
     * An empty title shows the message alone.
     */
    public static void showInfoDialog(Context context, String title, String message) {
        showMessage(context, title, message, false);
    }

    public static void showInfoLicenceDialog(Activity activity, String title, String message) {
        // No dialog is shown on an activity that is already finishing, because a window cannot be
        // added to an activity that is going away.
        if (!activity.isFinishing()) {
            showMessage(activity, title, message, false);
        }
    }

    public static void openWarningDialog(Context context, String message) {
        showMessage(context, context.getString(R.string.warning_dialog_title), message, false);
    }

    /**
     * Shows the names, for example the members of a recipient group.
     */
    public static void showListDialog(Context context, List<String> items) {
        // The rows have no click action; only OK is a button. An empty list shows just the OK
        // button.
        new AlertDialog.Builder(context)
                .setItems(items.toArray(new String[items.size()]), null)
                .setPositiveButton(R.string.dialog_ok, null)
                .show();
    }

    /**
     * Asks before all notifications are cleared; only yes calls the listener.
     */
    public static void showClearPush(Context context, final PushClearButtonCLickListner listener) {
        // No, back and touching outside all leave the listener uncalled.
        new AlertDialog.Builder(context)
                .setMessage(R.string.clear_all_notifications_question)
                .setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onYesButtonClickListner();
                    }
                })
                .setNegativeButton(R.string.dialog_no, null)
                .show();
    }

    /**
     * Lets the user correct the minute of a situation; OK hands the (edited) minute back with the
     * goal count and the player.
     */
    public static void showMint(Context context, String title, String time, final int goal, final int playerId,
                                final MinutePickedListner listener) {
        final EditText minuteEditText = new EditText(context);
        // A numeric input type brings up the number keyboard.
        minuteEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        minuteEditText.setText(time);
        // The cursor starts after the existing minute, so typing appends to it.
        minuteEditText.setSelection(minuteEditText.getText().length());
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // A null or empty title falls back to the default minute title.
        builder.setTitle(title != null && title.length() > 0 ? title : context.getString(R.string.minute_dialog_title));
        builder.setView(minuteEditText);
        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The text is handed over as typed, even if empty; nothing is parsed here.
                listener.setAccurateMintue(minuteEditText.getText().toString(), goal, playerId);
            }
        });
        builder.setNegativeButton(R.string.dialog_cancel, null);
        builder.show();
    }

    /**
     * Asks whether an assist goes with the goal: yes navigates to the assist entry, no saves the
     * goal alone.
     */
    public static void showRegisterAssist(Context context, final String time, final int goal, final int playerId,
                                          final RegisterAssist registerAssist) {
        // Not cancelable, so back cannot close it and the user must answer yes or no.
        new AlertDialog.Builder(context)
                .setMessage(R.string.register_assist_question)
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        registerAssist.redirectAssist(time, goal, playerId, true);
                    }
                })
                .setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        registerAssist.redirectAssist(time, goal, playerId, false);
                    }
                })
                .show();
    }

    /**
     * The message-type chooser, a list at the bottom of the screen: instant message, e-mail or SMS
     * to the members of the team (or of the match / session / activity) given by id. E-mail opens
     * MailComposeActivity, the others MessageComposeActivity, both straight on the member picker
     * of that team or event. With READ access only the instant message is offered. teamId may be
     * empty: the compose screen then takes id. Subject and the team lists may be null.
     */
    public static void getBottomList(final Activity activity, int id, final GroupType groupType, String teamName,
                                     S2SApplication application, final SendHtmlMessage sendHtmlMessage,
                                     final String entityId, final String teamId, final GameType gameType,
                                     final String subject, final String[] teamNames, final String[] teamIds,
                                     EntryAccess entryAccess) {
        // A null entryAccess, as showSendViaChooserDialog passes, offers all three types.
        final MessageType[] types = entryAccess == EntryAccess.READ
                ? new MessageType[]{MessageType.INSTANCE_MESSAGES}
                : new MessageType[]{MessageType.INSTANCE_MESSAGES, MessageType.EMAIL, MessageType.SMS};
        String[] labels = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            // Labels are built in the same order as types, so the index of the tapped row also
            // indexes types.
            labels[i] = activity.getString(types[i] == MessageType.EMAIL ? R.string.email
                    : types[i] == MessageType.SMS ? R.string.sms : R.string.instant_message);
        }
        // Built once before the dialog opens and shared by every choice; the id is sent as a
        // string and the group type by its enum name.
        final IMTeamMemberList recipients = new IMTeamMemberList(String.valueOf(id), groupType.name(), "",
                teamName, teamName, 0, "");
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.send_message_via)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the position of the tapped row, matching the types array.
                        Intent intent = new Intent(activity, types[which] == MessageType.EMAIL
                                ? MailComposeActivity.class : MessageComposeActivity.class);
                        intent.putExtra("selected_type", MemberTypeSelectionManager.Activity_Type.TEAMS_OR_GROUPS);
                        intent.putExtra(MessageComposeActivity.SELECTED_MESSAGE_TYPE, types[which]);
                        intent.putExtra("selected_player", recipients);
                        intent.putExtra("SendHtmlMessage", sendHtmlMessage);
                        // A null teamId is sent as an empty string.
                        intent.putExtra(MessageComposeActivity.TEAM_ID, teamId != null ? teamId : "");
                        intent.putExtra("msession_id", entityId);
                        intent.putExtra("email_title", subject);
                        intent.putExtra("team_names", teamNames);
                        intent.putExtra("team_ids", teamIds);
                        intent.putExtra(MessageComposeActivity.EXTRA_GROUP_TYPE, groupType);
                        intent.putExtra(MessageComposeActivity.EXTRA_GAME_TYPE, gameType);
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, null)
                .create();
        // create() comes before show() so the window already exists and its gravity can be set to
        // the bottom of the screen.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    /**
     * The same chooser without subject or team lists.
     */
    public static void showSendViaChooserDialog(Activity activity, int id, GroupType groupType, String teamName,
                                                S2SApplication application, SendHtmlMessage sendHtmlMessage,
                                                String entityId, String teamId, GameType gameType) {
        // The null entryAccess means all three message types are offered.
        getBottomList(activity, id, groupType, teamName, application, sendHtmlMessage, entityId, teamId, gameType,
                null, null, null, null);
    }

    /**
     * The "are you coming?" question of a MATCH, TRAINING or OTHER_ACTIVITY push (opponent holds
     * the team name for a training). Yes reports PresentType.Y to the listener; no first asks for
     * the reason on ReasonChooseActivity and then reports PresentType.N with the reason id (a
     * cancelled reason sends nothing). Later closes the question unanswered.
     */
    public static void showAreYouCOmingDialog(final Context context, String userName, String pushType, Date when,
                                              String opponent, final AreYouComingActionType listener,
                                              final int userId, final String entryId, String endTime) {
        // The push type is compared ignoring case; any value other than MATCH or TRAINING is
        // treated as NOTE.
        final AreYouComingActionTypeEnum type = "MATCH".equalsIgnoreCase(pushType) ? AreYouComingActionTypeEnum.MATCH
                : "TRAINING".equalsIgnoreCase(pushType) ? AreYouComingActionTypeEnum.TRAINING
                : AreYouComingActionTypeEnum.NOTE;
        // With no date the time part of the message is empty.
        String time = when != null ? DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(when) : "";
        if (!TextUtils.isEmpty(endTime)) {
            // When an end time exists the start is wrapped into an "until" text with both times.
            time = context.getString(R.string.are_you_coming_until, time, endTime);
        }
        int textRes = type == AreYouComingActionTypeEnum.MATCH ? R.string.are_you_coming_match
                : type == AreYouComingActionTypeEnum.TRAINING ? R.string.are_you_coming_training
                : R.string.are_you_coming_activity;
        // The message is filled with the user name, the opponent (empty when null) and the time
        // text.
        new AlertDialog.Builder(context)
                .setTitle(R.string.members_are_you_coming)
                .setMessage(context.getString(textRes, userName, opponent != null ? opponent : "", time))
                .setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A yes always carries reason id 0.
                        listener.getActionType(type, Participation.PresentType.Y, userId, 0, entryId);
                    }
                })
                .setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        askReason(context, type, listener, userId, entryId);
                    }
                })
                .setNeutralButton(R.string.are_you_coming_later, null)
                .show();
    }

    private static void askReason(Context context, final AreYouComingActionTypeEnum type,
                                  final AreYouComingActionType listener, final int userId, final String entryId) {
        // The result registry belongs to ComponentActivity; from any other context the no is
        // reported at once with reason 0 and no reason screen.
        if (!(context instanceof ComponentActivity)) {
            listener.getActionType(type, Participation.PresentType.N, userId, 0, entryId);
            return;
        }
        Intent intent = new Intent(context, ReasonChooseActivity.class);
        intent.putExtra(ReasonChooseActivity.EXTRA_REASON_ID, 0);
        // entryId must be a decimal integer string, otherwise Integer.parseInt throws
        // NumberFormatException before anything is launched.
        intent.putExtra(ReasonChooseActivity.EXTRA_ENTRY_ID, Integer.parseInt(entryId));
        // Types other than MATCH and TRAINING open the reason screen as a NOTE.
        intent.putExtra(ReasonChooseActivity.EXTRA_ENTRY_TYPE, type == AreYouComingActionTypeEnum.MATCH ? ActivityType.MATCH
                : type == AreYouComingActionTypeEnum.TRAINING ? ActivityType.TRAINING_SESSION : ActivityType.NOTE);
        // A one-element array lets the anonymous callback reach the launcher, which only exists
        // after register() returns; a captured local variable would have to be effectively final.
        final ActivityResultLauncher<Intent>[] launcher = new ActivityResultLauncher[1];
        // Registering directly on the registry works outside onCreate, but the key then stays held
        // until unregister is called. The key is built from the entry id.
        launcher[0] = ((ComponentActivity) context).getActivityResultRegistry().register("are_you_coming_" + entryId,
                new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // Unregistering comes first so the key is freed whatever the result is.
                        launcher[0].unregister();
                        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                            // The reason id is read with a default of 0.
                            listener.getActionType(type, Participation.PresentType.N, userId,
                                    result.getData().getIntExtra(ReasonChooseActivity.EXTRA_REASON_ID, 0), entryId);
                        }
                    }
                });
        launcher[0].launch(intent);
    }

    public static void hideKeyboard(Activity activity) {
        // The focused view carries the window token that the input method manager needs.
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With nothing focused, the decor view still provides this window's token.
            view = activity.getWindow().getDecorView();
        }
        hideSoftKeyboard(view);
    }

    public static void hideSoftKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 means the keyboard is hidden regardless of how it was shown.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private static void showMessage(final Context context, String title, String message, final boolean finish) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // A null or empty title leaves the dialog without a title bar.
        if (title != null && title.length() > 0) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        // OK has no listener of its own; it simply dismisses the dialog, which triggers the
        // dismiss listener below.
        builder.setPositiveButton(R.string.dialog_ok, null);
        // finish only applies when the context is an Activity; with any other context the flag is
        // ignored.
        if (finish && context instanceof Activity) {
            // Back and touching outside would also dismiss the dialog and finish the screen, so
            // they are disabled and only OK closes it.
            builder.setCancelable(false);
            // The dismiss listener runs after the dialog has closed, so the activity finishes
            // without the dialog still attached to it.
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ((Activity) context).finish();
                }
            });
        }
        builder.show();
    }
}
