package com.s2s.fm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.s2s.fm.util.Data;

/**
 * Keeps the push registration id of this install. The id is the messaging token that
 * MyFirebaseMessagingService receives (Data.GCM_REGISTERED_ID); it is stored per app version, so an
 * update asks for a fresh one.
 */
public class GCMClientManager {

    private static final String TAG = "GCMClientManager";
    private static final String PREFERENCES_NAME = "gcm_client";
    private static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "app_version";

    private final Activity activity;
    private final String senderId;

    public abstract static class RegistrationCompletedHandler {
        public abstract void onSuccess(String registrationId, boolean isNewRegistration);

        public void onFailure(String ex) {
            Log.e(TAG, ex);
        }
    }

    public GCMClientManager(Activity activity, String senderId) {
        this.activity = activity;
        this.senderId = senderId;
    }

    /**
     * Calls onSuccess with the stored id (new when the messaging service delivered it since the
     * last call), or onFailure while no token has arrived.
     */
    public void registerIfNeeded(RegistrationCompletedHandler handler) {
        boolean isNew = storeReceivedToken(activity);
        String registrationId = getRegistrationId(activity);
        if (registrationId.isEmpty()) {
            handler.onFailure("No registration id for sender " + senderId + " yet");
        } else {
            handler.onSuccess(registrationId, isNew);
        }
    }

    /**
     * Returns "" when no id is stored or it was stored by another app version.
     */
    public String getRegistrationId(Context context) {
        storeReceivedToken(context);
        SharedPreferences prefs = getPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            return "";
        }
        if (prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE) != getAppVersion(context)) {
            return "";
        }
        return registrationId;
    }

    /**
     * Saves a token received by the messaging service; returns true when it differs from the
     * stored one.
     */
    private boolean storeReceivedToken(Context context) {
        String token = Data.GCM_REGISTERED_ID;
        SharedPreferences prefs = getPreferences(context);
        int appVersion = getAppVersion(context);
        if (TextUtils.isEmpty(token) || (token.equals(prefs.getString(PROPERTY_REG_ID, ""))
                && prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE) == appVersion)) {
            return false;
        }
        prefs.edit().putString(PROPERTY_REG_ID, token).putInt(PROPERTY_APP_VERSION, appVersion).commit();
        return true;
    }

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private static int getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Could not get package name: " + e);
        }
    }
}
