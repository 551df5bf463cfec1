/*
 * Process-wide singleton that starts the networks flow. getInstatnce creates the single instance
 * and keeps the context and login listener in static fields. openNetworksActivity then sets up
 * ServerAPIManager from the given server URL, country code and language, and launches MainActivity
 * with the login string as an extra. The static loginButtonClicked forwards to the stored
 * listener. openNetworksActivity relies on sContext, which is set only through getInstatnce.
 */
package com.example.newserverapirealization;

import android.content.Context;
import android.content.Intent;

import com.example.newserverapirealization.activity.MainActivity;
import com.example.newserverapirealization.json.Response;
import com.example.newserverapirealization.json.ResultContent;
import com.example.newserverapirealization.managers.ServerAPIManager;
import com.example.newserverapirealization.util.ConstantUtil;

public class NewServerAPIModule implements NewServerAPIListener {
    private static final String TAG = NewServerAPIModule.class.getSimpleName();
    private Response<ResultContent> mResponse;
    private static Context sContext;
    private static NewServerAPIModule INSTANCE = null;

    private NewServerAPIModule() {

    }

    private static LoginButtonClickedListener mLoginButtonClickedListener;

    public interface LoginButtonClickedListener {
        void loginClicked();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. The context and
     * listener are captured only when the instance is created, so a later call with different
     * arguments still returns the first instance and keeps the first listener.
     */
    public static synchronized NewServerAPIModule getInstatnce(Context appContext, LoginButtonClickedListener loginButtonClickedListener) {
        if (INSTANCE == null) {
            INSTANCE = new NewServerAPIModule();
            sContext = appContext;
            mLoginButtonClickedListener = loginButtonClickedListener;
        }
        return INSTANCE;
    }

    @Override
    public void openNetworksActivity(String countryCode, String language,String server_root_url, String login) {
        // The root URL is written before getConnection and the locale setters run, so those calls
        // come after the new value is in place.
        ConstantUtil.SERVER_ROOT_URL = server_root_url;
        ServerAPIManager.getConnection();
        ServerAPIManager.setCountryCode(countryCode);
        ServerAPIManager.setLanguage(language);
        Intent networksIntent = new Intent(sContext, MainActivity.class);
        networksIntent.putExtra("login", login);
        // sContext need not be an Activity, and starting an activity from a non-Activity context
        // requires FLAG_ACTIVITY_NEW_TASK.
        networksIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sContext.startActivity(networksIntent);
    }

    /**
     * Static so that callers need no instance. It does nothing if the first getInstatnce call
     * passed no listener.
     */
    public static void loginButtonClicked() {
        if (mLoginButtonClickedListener != null) {
            mLoginButtonClickedListener.loginClicked();
        }
    }
}
