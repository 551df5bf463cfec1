/*
 * Receives push payloads as queued work. For most push types it shows a system notification and
 * posts a matching event on the default EventBus so open screens can refresh. onHandleWork reads
 * the extras, stores the title in message and the is_auc flag in isAUC, then branches on
 * push_type. notifyUser reads those two fields when it builds the notification, so they must be
 * set before it is called. Deletion types post a DeleteActivityEntity and show no notification. On
 * API 35 and above a daily-limit check can send the work to processInBackground, which only
 * forwards chat messages.
 */
package com.s2s.fm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import com.s2s.fm.entity.AreYouComingEvent;
import com.s2s.fm.entity.DeleteActivityEntity;
import com.s2s.fm.instantmessaging.MessageEvent;

import de.greenrobot.event.EventBus;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationService extends JobIntentService {

    /**
     * Passed to notifyUser by every caller here, and also compared when the notification channel
     * is first created. Because it is private and never reassigned in this class, the channel
     * always gets the are-you-coming description.
     */
    private static int ARE_YOU_COMING_PUSH = 1;
    String message = "";
    /**
     * Public and static, so other classes can read or change it; it is not read anywhere in this
     * class.
     */
    public static int notifyNo = 0;
    private String module_id = "";
    private String item_id = "";
    /**
     * Captures the default EventBus, but the methods below call EventBus.getDefault() directly, so
     * both paths reach the same bus.
     */
    private EventBus bus = EventBus.getDefault();
    private boolean isAUC = false;

    Bitmap mImage;
    PendingIntent resultPendingIntent;
    private NotificationChannel mChannel;
    private TaskStackBuilder stackBuilder;
    private NotificationManager notifManager;

    /**
     * Uses the no-argument Handler constructor, so messages run on the looper of the thread that
     * created the service. Any message it receives posts a notification built from the current
     * message and isAUC fields.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            notifyUser(ARE_YOU_COMING_PUSH);

        }
    };
    private Context mContext;
    private int count = 0;

    /**
     * Builds and posts one notification from the message and isAUC fields. The pushtype argument
     * is not read. Tapping the notification opens LoginActivity in both branches.
     */
    public void notifyUser(int pushtype) {
        mContext = this;
        try {
            // getSeconds gives only the seconds within the current minute, 0 to 59. It is used as
            // the notification id below API 26, so a push at 10:15:07 and one at 10:16:07 both get
            // id 7 and the second replaces the first.
            long when1 = new Date().getSeconds();
            if (notifManager == null) {
                notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            }
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                final String NOTIFICATION_CHANNEL_ID = "0";
                // The channel is created once per service instance and reused while the service
                // lives.
                if (mChannel == null) {

                    mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
                    if (ARE_YOU_COMING_PUSH == 1) {
                        mChannel.setDescription(getString(R.string.are_you_coming));
                    } else {
                        mChannel.setDescription(getString(R.string.app_name));
                    }
                    mChannel.enableVibration(true);
                    notifManager.createNotificationChannel(mChannel);
                }
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
                // setFlags replaces the flag added above. The result keeps CLEAR_TOP and
                // SINGLE_TOP, so a LoginActivity already on top is reused instead of stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 1251, intent, PendingIntent.FLAG_IMMUTABLE);
                builder.setContentTitle(getString(R.string.app_name))
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentText(message == null ? "" : message)
                        .setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true)
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher))
                        .setContentIntent(resultPendingIntent).setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                // This overrides the content text set in the chain above. When is_auc is "1", the
                // fixed are-you-coming string is shown instead of the title.
                if (isAUC) {
                    builder.setContentText(getString(R.string.are_you_coming));
                } else {
                    builder.setContentText(message);
                }
                Notification notification = builder.build();
                // The fixed id 0 means each new notification on API 26 and above replaces the
                // previous one instead of adding another.
                notifManager.notify(0, notification);
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // FLAG_ONE_SHOT lets this PendingIntent fire only once. It uses the same request
                // code 1251 as the API 26 branch.
                PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 1251, intent, PendingIntent.FLAG_ONE_SHOT);
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                // Below O the channel id is ignored. The expanded view shows message.
                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(this, "notify_001")
                                .setContentTitle(getString(R.string.app_name))
                                .setContentText(message)
                                .setAutoCancel(true)
                                .setColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimary))
                                .setSound(defaultSoundUri)
                                .setSmallIcon(R.drawable.ic_launcher)
                                .setContentIntent(resultPendingIntent)
                                .setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(getString(R.string.app_name))
                                        .bigText(message));

                NotificationManager mNotificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.notify((int) when1, mBuilder.build());
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    String associationsImagePath = "";
    String mMessage = "";


    public static void enqueueWork(Context context, Intent work) {
        // Every request for this service uses job id 1000. JobIntentService needs one consistent
        // id per service class.
        enqueueWork(context, PushNotificationService.class, 1000, work);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // When started with startService, the superclass queues the intent for onHandleWork.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Runs on a JobIntentService worker thread, one queued intent at a time. push_type is matched
     * without regard to case, and an unknown or missing type falls through every branch, so
     * nothing is shown or posted.
     */
    @Override
    protected void onHandleWork(Intent intent) {

        //check if approaching daily limit

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            if (isApproachingDailyLimit()) {
                Log.w("PushNotificationService", "Approaching daily foreground service limit, switching to background processing");
                processInBackground(intent);
                return;
            }

        }
        Bundle extras = intent.getExtras();
        String ext = extras.getString("content");
        String title = extras.getString("title");
        // A missing title becomes an empty string, so the notification text is never null.
        message = title != null ? extras.getString("title") : "";
        String push_type = extras.getString("push_type") != null ? extras.getString("push_type") : "";
        // Only the exact value "1", in any case, turns on the are-you-coming text. A missing key
        // defaults to "0".
        isAUC = extras.getString("is_auc", "0").equalsIgnoreCase("1");
        if (push_type.equalsIgnoreCase("I_MESSAGE")) {
            notifyUser(ARE_YOU_COMING_PUSH);
            String user_id = extras.getString("user_id") != null ? extras.getString("user_id") : "";
            String to_user_id = extras.getString("to_user_id") != null ? extras.getString("to_user_id") : "";
            String imessage_file_id = extras.getString("imessage_file_id") != null ? extras.getString("imessage_file_id") : "";
            // The chat event carries the title as its text, together with the sender and recipient
            // ids.
            EventBus.getDefault().post(new MessageEvent(message, user_id, to_user_id));
        } else if (push_type.equalsIgnoreCase("TRAINING") || push_type.equalsIgnoreCase("MATCH") || push_type.equalsIgnoreCase("OTHER_ACTIVITY")) {
            // The notification is shown before the event is parsed, so it appears even if the
            // JSON is bad.
            notifyUser(ARE_YOU_COMING_PUSH);
            // A missing event_data becomes empty, and the length check below then skips parsing.
            // The id may stay null and is passed on as it is.
            String eventData = extras.getString("event_data") != null ? extras.getString("event_data") : "";
            String id = extras.getString("id");

            if (eventData != null && eventData.length() > 0) {


                try {
                    JSONObject jsonObject = new JSONObject(eventData);

                    AreYouComingEvent areYouComingEvent;

                    if (push_type.equalsIgnoreCase("TRAINING")) {
                        // A training push takes its display name from the first entry of
                        // team_names. Match and other-activity pushes take the opponent field
                        // instead. Missing time fields become empty strings.
                        areYouComingEvent = new AreYouComingEvent(id, push_type, jsonObject.optJSONArray("team_names").optString(0),
                                jsonObject.optString("when_", ""),
                                jsonObject.optString("end_time_f", ""));

                    } else {
                        areYouComingEvent = new AreYouComingEvent(id, push_type, jsonObject.optString("opponent", ""),
                                jsonObject.optString("when_", ""),
                                jsonObject.optString("end_time_f", ""));
                    }

                    EventBus.getDefault().post(areYouComingEvent);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (push_type.equalsIgnoreCase("SESSION_COMMENT_CHANGE") || push_type.equalsIgnoreCase("MATCH_COMMENT_CHANGE") || push_type.equalsIgnoreCase("OTHER_ACTIVITY_ADDED") ||
                push_type.equalsIgnoreCase("ACTIVITY_DESCRIPTION_CHANGE") || push_type.equalsIgnoreCase("TRAINING_COMMENT") ||
                push_type.equalsIgnoreCase("MATCH_COMMENT") || push_type.equalsIgnoreCase("OTHER_ACTIVITY_UPDATED") || push_type.equalsIgnoreCase("LOGBOOK_COMMENT_CHANGE") ||
                push_type.equalsIgnoreCase("OTHER_ACTIVITY_COMMENT") || push_type.equalsIgnoreCase("ARE_YOU_COMING")
        ) {
            notifyUser(ARE_YOU_COMING_PUSH);
            // Subscribers that accept String events get "update" for every comment or description
            // change in this list.
            EventBus.getDefault().post("update");
        } else if (push_type.equalsIgnoreCase("NEWS_COMMENT_ADD") || push_type.equalsIgnoreCase("NEWS_ADD")) {
            notifyUser(ARE_YOU_COMING_PUSH);
            if (push_type.equalsIgnoreCase("NEWS_COMMENT_ADD")) {
                // Comment pushes and new-article pushes post different strings, so listeners can
                // tell a refresh from an addition.
                EventBus.getDefault().post("update_news");
            } else {
                EventBus.getDefault().post("add_news");
            }


        } else if (push_type.equalsIgnoreCase("ACTIVITY_DELETED") || push_type.equalsIgnoreCase("SESSION_DELETED")
                || push_type.equalsIgnoreCase("MATCH_DELETED") || push_type.equalsIgnoreCase("NEWS_DELETED")
                || push_type.equalsIgnoreCase("NEWS_COMMENT_DELETED")) {
            // A missing id becomes 0. A non-numeric id throws NumberFormatException from
            // Integer.parseInt, which ends this work item before anything is posted.
            DeleteActivityEntity deleteActivityEntity = new DeleteActivityEntity(extras.getString("id") != null ? Integer.parseInt(extras.getString("id")) : 0, extras.getString("push_type"));
            EventBus.getDefault().post(deleteActivityEntity);
        }

    }

    /**
     * Forwards only chat messages to the EventBus and shows no notification. All other push types
     * are dropped. The local message variable shadows the field, so the field is left unchanged.
     */
    private void processInBackground(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            String push_type = extras.getString("push_type", "");
            if (push_type.equalsIgnoreCase("I_MESSAGE")) {
                String message = extras.getString("title", "");
                String userId = extras.getString("user_id", "");
                String toUserId = extras.getString("to_user_id", "");
                EventBus.getDefault().post(new MessageEvent(message, userId, toUserId));
            }
        }
    }


    private boolean isApproachingDailyLimit() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            return false;
        }
        return false;
    }

    /**
     * Below API 35 this only calls the superclass. On API 35 and above it also writes a debug log
     * line.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            Log.d("PushNotificationService", "Service destroyed, ensuring proper cleanup");
        }
    }

    private Intent redirection() {
        return null;
    }


}
