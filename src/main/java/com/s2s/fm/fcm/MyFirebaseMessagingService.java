/*
 * Receives Firebase Cloud Messaging callbacks: a refreshed registration token is stored in the
 * shared static Data.GCM_REGISTERED_ID, and a message carrying a notification part is shown as a
 * local notification that opens SelectCountryActivity. Data payloads are passed to scheduleJob,
 * while the notification path builds the intent, a pending intent, the sound and a channel-bound
 * builder before posting.
 */
package com.s2s.fm.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.s2s.fm.NotificationHelper;
import com.s2s.fm.R;
import com.s2s.fm.SelectCountryActivity;
import com.s2s.fm.util.Data;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // Each new token replaces the previous value, so readers of this static field see only the
        // latest token.
        Data.GCM_REGISTERED_ID = s;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            Log.d(TAG, "FCM message received - Android 15 compliance mode");
        }
        
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        
        if (remoteMessage.getData().size() > 0) {
            scheduleJob();
        }
        
        // FCM delivers notification messages here while the app is in the foreground; in the
        // background the system tray shows them without calling this method.
        if (remoteMessage.getNotification() != null) {
            sendMyNotification(remoteMessage.getNotification().getBody());
        }
    }

    /* Shows a notification with the given message text */
    private void sendMyNotification(String message) {

        //On click of notification it redirect to this Activity
        Intent intent = new Intent(this, SelectCountryActivity.class);
        // CLEAR_TOP brings an existing SelectCountryActivity forward and finishes the activities
        // above it instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_IMMUTABLE is required for pending intents from Android 12 on; FLAG_ONE_SHOT lets
        // this pending intent be sent only once.
        int pendingFlags = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE;
        
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                pendingFlags);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // From Android O a notification is shown only on a registered channel; the helper registers them.
        new NotificationHelper(this);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NotificationHelper.PRIMARY_CHANNEL)

                .setContentTitle("My Firebase Push notification")
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
        
        notificationBuilder.setColor(getResources().getColor(R.color.translucent));

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 means each new message replaces the notification posted before it.
        notificationManager.notify(0, notificationBuilder.build());
    }


    private void scheduleJob() {
    }

    private void handleNow() {

    }

    private void sendRegistrationToServer(String token) {

    }
}
