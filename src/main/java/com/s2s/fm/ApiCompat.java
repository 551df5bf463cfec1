/*
 * Static helpers that forward calls to platform methods available only from certain API levels.
 * Each one passes its arguments unchanged and returns the platform result, so exceptions and null
 * results are those of the platform method. The class keeps no state and checks no API level
 * itself. Callers must test Build.VERSION.SDK_INT first, as LoginActivity does before it registers
 * its receiver with RECEIVER_NOT_EXPORTED. The many registerReceiver overloads differ only in the
 * declared type of their context parameter.
 */
package com.s2s.fm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.example.newserverapirealization.activity.MainActivity;
import com.s2s.fm.messaging.MailComposeActivity;
import com.s2s.fm.messaging.MessageComposeActivity;
import com.s2s.fm.ui.ActivitiesSectionActivity;
import com.s2s.fm.ui.ContentPlanActivity;
import com.s2s.fm.utility.EdgeToEdgeBaseActivity;
import com.s2s.fm.utility.EdgeToEdgeBaseFragmentActivity;

/**
 * Direct calls to platform APIs that are only available on newer API levels.
 */
public final class ApiCompat {

	/**
	 * Resolves the color against the activity's current theme; Context.getColor(int) exists from
	 * API 23.
	 */
	public static int getColor(EdgeToEdgeBaseActivity context, int colorRes) {
		return context.getColor(colorRes);
	}

	public static int getColor(EdgeToEdgeBaseFragmentActivity context, int colorRes) {
		return context.getColor(colorRes);
	}

	/**
	 * The channel id must name a channel already created through NotificationManager, or
	 * notifications built with it are not shown on API 26 and later.
	 */
	public static Notification.Builder createNotificationBuilder(Context context, String channelId) {
		return new Notification.Builder(context, channelId);
	}

	/**
	 * Importance takes one of the NotificationManager.IMPORTANCE_* values; the returned channel
	 * has no effect until it is passed to NotificationManager.createNotificationChannel.
	 */
	public static NotificationChannel createNotificationChannel(String channelId, CharSequence channelName, int channelImportance) {
		return new NotificationChannel(channelId, channelName, channelImportance);
	}

	/**
	 * The flags argument carries values such as Context.RECEIVER_NOT_EXPORTED; the platform
	 * returns the first sticky intent matching the filter, or null.
	 */
	public static Intent registerReceiver(com.example.newserverapirealization.activity.EnclosureActivity context, BroadcastReceiver receiver, IntentFilter filter, int flag) {
		return context.registerReceiver(receiver, filter, flag);
	}

	public static Intent registerReceiver(MainActivity context, BroadcastReceiver receiver, IntentFilter filter, int flag) {
		return context.registerReceiver(receiver, filter, flag);
	}

	/**
	 * This EnclosureActivity is the one in this package, a different type from the fully qualified
	 * one in the overload above.
	 */
	public static Intent registerReceiver(EnclosureActivity context, BroadcastReceiver receiver, IntentFilter filter, int flag) {
		return context.registerReceiver(receiver, filter, flag);
	}

	public static Intent registerReceiver(LoginActivity context, BroadcastReceiver receiver, IntentFilter filter, int flag) {
		return context.registerReceiver(receiver, filter, flag);
	}

	public static Intent registerReceiver(SelectCountryActivity context, BroadcastReceiver receiver, IntentFilter filter, int flag) {
		return context.registerReceiver(receiver, filter, flag);
	}

	public static Intent registerReceiver(SpecialOfferActivity context, BroadcastReceiver receiver, IntentFilter filter, int flag) {
		return context.registerReceiver(receiver, filter, flag);
	}

	public static Intent registerReceiver(SponsorsActivity context, BroadcastReceiver receiver, IntentFilter filter, int flag) {
		return context.registerReceiver(receiver, filter, flag);
	}

	public static Intent registerReceiver(MailComposeActivity context, BroadcastReceiver receiver, IntentFilter filter, int flag) {
		return context.registerReceiver(receiver, filter, flag);
	}

	public static Intent registerReceiver(MessageComposeActivity context, BroadcastReceiver receiver, IntentFilter filter, int flag) {
		return context.registerReceiver(receiver, filter, flag);
	}

	public static Intent registerReceiver(ActivitiesSectionActivity context, BroadcastReceiver receiver, IntentFilter filter, int flag) {
		return context.registerReceiver(receiver, filter, flag);
	}

	public static Intent registerReceiver(ContentPlanActivity context, BroadcastReceiver receiver, IntentFilter filter, int flag) {
		return context.registerReceiver(receiver, filter, flag);
	}

	public static Intent registerReceiver(EdgeToEdgeBaseFragmentActivity context, BroadcastReceiver receiver, IntentFilter filter, int flag) {
		return context.registerReceiver(receiver, filter, flag);
	}

	public static void emptyAction() {
	}

	/**
	 * Returns true when the permission was denied before and the system suggests explaining why it
	 * is needed; available from API 23.
	 */
	public static boolean shouldShowPermissionRationale(ActivitiesSectionActivity activity, String permission){
		return activity.shouldShowRequestPermissionRationale(permission);
	}

	public static void emptyActionAlt() {
	}
}
