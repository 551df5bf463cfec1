/*
 * Forwards each received intent, with its context, to PushNotificationService.enqueueWork for
 * handling there.
 */
package com.s2s.fm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PushNotificationService.enqueueWork(context,intent);
    }
}
