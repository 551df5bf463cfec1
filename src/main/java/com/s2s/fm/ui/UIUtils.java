package com.s2s.fm.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.s2s.fm.R;
import com.s2s.fm.communication.S2SException;
import com.s2s.fm.listner.MinutePickedListner;
import com.s2s.fm.listner.PushClearButtonCLickListner;
import com.s2s.fm.listner.RegisterAssist;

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
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.dimAmount = 0.5f;
            getWindow().setAttributes(lp);
            setContentView(R.layout.progress_view);
            setCancelable(false);
        }
    }

    public static void showConnectionErrorDialog(Context context) {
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
        showMessage(context, title, message, false);
    }

    /**
     * An empty title shows the message alone.
     */
    public static void showInfoDialog(Context context, String title, String message) {
        showMessage(context, title, message, false);
    }

    public static void showInfoLicenceDialog(Activity activity, String title, String message) {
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
        new AlertDialog.Builder(context)
                .setItems(items.toArray(new String[items.size()]), null)
                .setPositiveButton(R.string.dialog_ok, null)
                .show();
    }

    /**
     * Asks before all notifications are cleared; only yes calls the listener.
     */
    public static void showClearPush(Context context, final PushClearButtonCLickListner listener) {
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
        minuteEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        minuteEditText.setText(time);
        minuteEditText.setSelection(minuteEditText.getText().length());
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title != null && title.length() > 0 ? title : context.getString(R.string.minute_dialog_title));
        builder.setView(minuteEditText);
        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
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

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        hideSoftKeyboard(view);
    }

    public static void hideSoftKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private static void showMessage(final Context context, String title, String message, final boolean finish) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null && title.length() > 0) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setPositiveButton(R.string.dialog_ok, null);
        if (finish && context instanceof Activity) {
            builder.setCancelable(false);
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
