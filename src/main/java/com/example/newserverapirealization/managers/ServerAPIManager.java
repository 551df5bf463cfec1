/*
 * Static holder for the Retrofit 1 REST client and for request context shared across the app:
 * country code, language and server Paths. getConnection must run before getServerAPIService,
 * otherwise the service getter returns null. Other parts of the app set and read the context
 * values through the static accessors.
 */
package com.example.newserverapirealization.managers;

import android.util.Log;

import com.example.newserverapirealization.json.Paths;
import com.example.newserverapirealization.server.ServerAPI;
import com.example.newserverapirealization.util.ConstantUtil;

import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.converter.JacksonConverter;

public class ServerAPIManager {
    public static final String DEFAULT_FORMAT = "json";
    public static final String DEFAULT_DEVICE_TYPE_ID = "3";
    /**
     * These static fields live for the process and are shared by every caller, with no
     * synchronization.
     */
    private static String sCountryCode;
    private static Paths sPaths;
    private static String sServerUrl;
    private static RestAdapter sRestAdapter;
    private static ServerAPI sServerAPI;
    private static String sLanguage;

    private ServerAPIManager() {
    }

    /**
     * Each call builds a new RestAdapter against ConstantUtil.SERVER_ROOT_URL with a Jackson
     * converter and replaces the stored adapter and service.
     */
    public static void getConnection() {

        JacksonConverter converter = new JacksonConverter();

        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setEndpoint(ConstantUtil.SERVER_ROOT_URL)
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                    }

                })
                .setLogLevel(RestAdapter.LogLevel.FULL).setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String message) {
                        // With LogLevel.FULL every Retrofit log message is written to logcat under
                        // the tag "MIS", preceded by a line with the root URL.
                        Log.i("MIS", ":::::" + ConstantUtil.SERVER_ROOT_URL);
                        Log.i("MIS", "Debug::" + message);
                    }
                }).setErrorHandler(new ErrorHandler() {
                    @Override
                    public Throwable handleError(RetrofitError retrofitError) {
                        retrofitError.getResponse();
                        return retrofitError;
                    }
                });

        builder.setConverter(converter);
        sRestAdapter = builder.build();
        sServerAPI = sRestAdapter.create(ServerAPI.class);
    }

    public static ServerAPI getServerAPIService() {
        return sServerAPI;
    }

    public static void setCountryCode(String code) {
        sCountryCode = code;

    }

    public static String getCountryCode() {
        return sCountryCode;
    }

    public static String getLanguage() {
        return sLanguage;
    }

    public static void setLanguage(String sLanguage) {
        ServerAPIManager.sLanguage = sLanguage;
    }

    public static Paths getPaths() {
        return sPaths;
    }

    public static void setPaths(Paths paths) {
        sPaths = paths;
    }


}
