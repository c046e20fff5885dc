/*
 * Counts started activities through lifecycle callbacks registered in onCreate and copies "more
 * than zero" into AppState.appInForeground. The static instance is null until onCreate runs.
 */
package com.jalverix.amharic.english.keyboard.typing;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import utils.AppState;

/**
 * The application object. Counts the started activities so that the keyboard knows whether the
 * app is in the foreground (AppState.appInForeground).
 */
public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks {

    private static MyApplication instance;
    private int startedActivities = 0;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // When moving between this app's screens, the new activity starts before the old one
        // stops, so the count stays above zero.
        startedActivities++;
        AppState.appInForeground = startedActivities > 0;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The count reaches 0 only when the last started activity stops, which sets the flag to
        // false.
        startedActivities--;
        AppState.appInForeground = startedActivities > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
