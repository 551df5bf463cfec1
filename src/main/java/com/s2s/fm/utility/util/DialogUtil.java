package com.s2s.fm.utility.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.s2s.fm.R;
import com.s2s.fm.adapter.BirthDayAdapter;
import com.s2s.fm.entity.BirthdayUser;
import com.s2s.fm.entity.User;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Plain alert dialogs of the app. Listeners get BUTTON_OK (1) for the confirming button; cancel
 * buttons only close the dialog.
 */
public final class DialogUtil {

    public static final int BUTTON_CANCEL = 0;
    public static final int BUTTON_OK = 1;
    private static final String BIRTHDAY_PREFERENCES = "birthday_greeting";
    private static final String BIRTHDAY_SHOWN = "shown";

    private DialogUtil() {
    }

    public interface DialogListener {
        void onDialogButtonClick(int btn, Object data);
    }

    public interface onListItemClick {
        void onItemClick(int position, String item);

        void onCancel();
    }

    /**
     * Asked when the user leaves an edit screen by its back button: yes closes the activity (or,
     * with a listener, hands the choice to it), no stays.
     */
    public static void showActionDialog(final Activity activity, final DialogListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.dialog_leave_without_saving)
                .setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onDialogButtonClick(BUTTON_OK, null);
                        } else {
                            activity.finish();
                        }
                    }
                })
                .setNegativeButton(R.string.dialog_no, null)
                .show();
    }

    /**
     * A titleRes of 0 shows the list without a title.
     */
    public static void showListDialog(Context context, int titleRes, final onListItemClick listener, final String[] items) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (titleRes != 0) {
            builder.setTitle(titleRes);
        }
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onItemClick(which, items[which]);
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onCancel();
            }
        });
        builder.show();
    }

    /**
     * Lists the users by full name under a title and an explanation; the position is the index in
     * users.
     */
    public static void showUserListDialogWithTitile(Context context, int titleRes, int messageRes,
                                                    final onListItemClick listener, User[] users) {
        final String[] names = new String[users.length];
        for (int i = 0; i < users.length; i++) {
            names[i] = users[i].getFirstName() + " " + users[i].getLastName();
        }
        TextView header = new TextView(context);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        header.setPadding(padding, padding, padding, padding / 2);
        header.setTypeface(Typeface.DEFAULT_BOLD);
        header.setText(context.getString(titleRes) + "\n\n" + context.getString(messageRes));
        new AlertDialog.Builder(context)
                .setCustomTitle(header)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onItemClick(which, names[which]);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onCancel();
                    }
                })
                .show();
    }

    /**
     * When cancelable is false (a required update) the dialog has only its OK button and cannot be
     * dismissed otherwise.
     */
    public static void updateAppDialog(Context context, String title, String message, boolean cancelable,
                                       DialogListener listener) {
        showConfirmDialog(context, title, message, cancelable, listener);
    }

    public static void noTeamDialog(Context context, String title, String message, boolean cancelable,
                                    DialogListener listener) {
        showConfirmDialog(context, title, message, cancelable, listener);
    }

    public static void globalOKCancelDialog(Context context, String title, String message, DialogListener listener) {
        showConfirmDialog(context, title, message, true, listener);
    }

    public static void showDialog(Context context, String message, DialogListener listener) {
        showConfirmDialog(context, null, message, true, listener);
    }

    /**
     * Colours the status bar of a full-screen dialog and keeps its content clear of the system
     * bars.
     */
    public static void applyEdgeToEdge(Dialog dialog, Activity activity, boolean lightStatusBar, int statusBarColorRes) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setStatusBarColor(ContextCompat.getColor(activity, statusBarColorRes));
        new WindowInsetsControllerCompat(window, window.getDecorView()).setAppearanceLightStatusBars(lightStatusBar);
        View content = window.findViewById(android.R.id.content);
        if (content != null) {
            final int top = content.getPaddingTop();
            final int bottom = content.getPaddingBottom();
            ViewCompat.setOnApplyWindowInsetsListener(content, (v, insets) -> {
                Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(v.getPaddingLeft(), top + bars.top, v.getPaddingRight(), bottom + bars.bottom);
                return insets;
            });
            ViewCompat.requestApplyInsets(content);
        }
    }

    /**
     * Greets the members whose birthday is today, all in one list. The same members are greeted
     * once a day: the dialog is not shown again until the list changes or the day does.
     */
    public static void checkBirthday(List<BirthdayUser> users, Context context) {
        Calendar today = Calendar.getInstance();
        Calendar born = Calendar.getInstance();
        List<BirthdayUser> todays = new ArrayList<BirthdayUser>();
        StringBuilder key = new StringBuilder();
        key.append(today.get(Calendar.YEAR)).append('-').append(today.get(Calendar.DAY_OF_YEAR));
        for (BirthdayUser user : users) {
            if (user.getBirthday() == null) {
                continue;
            }
            born.setTime(user.getBirthday());
            if (born.get(Calendar.MONTH) == today.get(Calendar.MONTH)
                    && born.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)) {
                todays.add(user);
                key.append(',').append(user.getId());
            }
        }
        final SharedPreferences preferences = context.getSharedPreferences(BIRTHDAY_PREFERENCES, Context.MODE_PRIVATE);
        final String shown = key.toString();
        if (todays.isEmpty() || shown.equals(preferences.getString(BIRTHDAY_SHOWN, ""))) {
            return;
        }
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new BirthDayAdapter(todays));
        new AlertDialog.Builder(context)
                .setTitle(R.string.happy_birthday_to)
                .setView(list)
                .setPositiveButton(R.string.dialog_ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        preferences.edit().putString(BIRTHDAY_SHOWN, shown).apply();
                    }
                })
                .show();
    }

    private static void showConfirmDialog(Context context, String title, String message, boolean cancelable,
                                          final DialogListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null && title.length() > 0) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onDialogButtonClick(BUTTON_OK, null);
                }
            }
        });
        if (cancelable) {
            builder.setNegativeButton(R.string.dialog_cancel, null);
        }
        builder.show();
    }
}
