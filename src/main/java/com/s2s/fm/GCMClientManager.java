package com.s2s.fm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.s2s.fm.communication.S2SException;
import com.s2s.fm.util.Data;

import java.io.IOException;

/**
 * Registers the device for push messages through Firebase Cloud Messaging and keeps the
 * registration id in the shared preferences, with the app version it was issued for: an update of
 * the app asks for a new id. A new id is also sent to the club server for the logged-in user.
 */
public class GCMClientManager {

    private static final String TAG = "GCMClientManager";
    private static final String PREFERENCES = "gcm_client_manager";
    private static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "app_version";

    private final Activity activity;

    /**
     * Receives the outcome of registerIfNeeded. isNewRegistration is false when the stored id is
     * still valid.
     */
    public static abstract class RegistrationCompletedHandler {
        public abstract void onSuccess(String registrationId, boolean isNewRegistration);

        public void onFailure(String ex) {
            Log.e(TAG, "" + ex);
        }
    }

    /**
     * The sender id is part of the Firebase configuration of the app, so senderId is not needed
     * to ask for a token.
     */
    public GCMClientManager(Activity activity, String senderId) {
        this.activity = activity;
    }

    /**
     * Returns the stored registration id, or "" when there is none or it was issued for another
     * version of the app; then the device is registered now, and the new id sent to the server.
     */
    public String getRegistrationId(Context context) {
        String registrationId = storedRegistrationId(context);
        if (registrationId.length() == 0) {
            register(new RegistrationCompletedHandler() {
                @Override
                public void onSuccess(String registrationId, boolean isNewRegistration) {
                }
            });
        }
        return registrationId;
    }

    private String storedRegistrationId(Context context) {
        SharedPreferences prefs = getPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.length() > 0 && prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE) != getAppVersion(context)) {
            return "";
        }
        return registrationId;
    }

    public void registerIfNeeded(final RegistrationCompletedHandler handler) {
        String registrationId = storedRegistrationId(activity);
        if (registrationId.length() > 0) {
            handler.onSuccess(registrationId, false);
            return;
        }
        register(handler);
    }

    /**
     * A token Firebase already handed to MyFirebaseMessagingService (onNewToken) is used as it is;
     * otherwise Firebase is asked for one.
     */
    private void register(final RegistrationCompletedHandler handler) {
        if (!TextUtils.isEmpty(Data.GCM_REGISTERED_ID)) {
            registered(Data.GCM_REGISTERED_ID, handler);
            return;
        }
        Task<String> tokenTask;
        try {
            tokenTask = FirebaseMessaging.getInstance().getToken();
        } catch (IllegalStateException e) {
            // Firebase is not set up in this process.
            handler.onFailure(e.getMessage());
            return;
        }
        tokenTask.addOnCompleteListener(activity, new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (!task.isSuccessful() || TextUtils.isEmpty(task.getResult())) {
                    handler.onFailure(task.getException() != null ? task.getException().getMessage() : "No registration id");
                    return;
                }
                registered(task.getResult(), handler);
            }
        });
    }

    private void registered(String newId, RegistrationCompletedHandler handler) {
        storeRegistrationId(activity, newId);
        new SendRegistrationIdTask((S2SApplication) activity.getApplicationContext()).execute(newId);
        handler.onSuccess(newId, true);
    }

    private void storeRegistrationId(Context context, String registrationId) {
        getPreferences(context).edit()
                .putString(PROPERTY_REG_ID, registrationId)
                .putInt(PROPERTY_APP_VERSION, getAppVersion(context))
                .apply();
    }

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private static int getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Tells the server the id pushes for the logged-in user go to; without a session there is
     * nobody to register it for. A failure is only logged.
     */
    private static class SendRegistrationIdTask extends AsyncTask<String, Void, Void> {

        private final S2SApplication application;

        SendRegistrationIdTask(S2SApplication application) {
            this.application = application;
        }

        @Override
        protected Void doInBackground(String... registrationIds) {
            if (application.getUserSession().getToken() == null) {
                return null;
            }
            try {
                application.getRestService().updateUserDeviceToken(registrationIds[0]);
            } catch (IOException e) {
                Log.e(TAG, "Could not send the registration id", e);
            } catch (S2SException e) {
                Log.e(TAG, "Could not send the registration id", e);
            }
            return null;
        }
    }
}
