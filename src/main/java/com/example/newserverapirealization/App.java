/*
 * Application subclass that turns on AppCompat's resource vector support once, when the process
 * starts.
 */
package com.example.newserverapirealization;

import android.app.Application;

import androidx.appcompat.app.AppCompatDelegate;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        /*Enabling using vectorDrawables in android versions bellow 21*/
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
}
