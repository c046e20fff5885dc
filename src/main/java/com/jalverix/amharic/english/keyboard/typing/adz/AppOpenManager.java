/*
 * Loads and shows an app-open ad each time the whole process comes back to the foreground. The
 * constructor registers for per-activity callbacks, which track the activity that ads and the
 * loading dialog attach to, and for process lifecycle events, whose ON_START calls
 * showAdIfAvailable. Load state is the static appOpenAd plus the isLoadingAd and showPending
 * flags. fetchAd starts a load only when no ad is held or loading, and the full-screen callbacks
 * clear the ad and start the next load once a show ends or fails. A show first puts up a
 * full-screen loading dialog, then calls show one second later.
 */
package com.jalverix.amharic.english.keyboard.typing.adz;

import utils.AppState;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import com.google.android.gms.ads.appopen.AppOpenAd;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.jalverix.amharic.english.keyboard.typing.MyApplication;
import com.jalverix.amharic.english.keyboard.typing.R;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * Static so other code can read it; set true only when the ad reports it is on screen, and
     * cleared on dismissal.
     */
    public static boolean isShowingAd = false;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private final MyApplication application;
    private Activity currentActivity;
    /**
     * Static; null means no ad is held, and both fetchAd and showAdIfAvailable branch on that.
     */
    public static AppOpenAd appOpenAd = null;

    private String tag = "checkOpenApAdCB";

    ImageView loadingImage;
    Dialog loadingDialog;


    public AppOpenManager(MyApplication myApplication) {
        this.application = myApplication;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Wall-clock milliseconds of the last successful load, compared against the four-hour window
     * in isAdAvailable.
     */
    private long loadTime = 0;

    private AdRequest createAdRequest(){
        return new AdRequest.Builder().build();
    }

    /**
     * Set before a load starts and cleared in both load callbacks, so calls made during a load
     * return early.
     */
    public Boolean isLoadingAd = false;
    /**
     * True from the moment a show is scheduled until it is dismissed, fails, throws or a new ad
     * loads; while true, onStart schedules no second show.
     */
    public boolean showPending = false;

    /**
     * Returns without loading when no activity is tracked, ads are disabled, an ad is already held
     * or a load is in flight.
     */
    public void fetchAd() {
        if (currentActivity == null) {
            Log.d(tag, "fetchAd: currentActivity is null, skipping ad fetch");
            return;
        }
        if (!AppState.adEnabled) {
            Log.d(tag, "fetchAd: ad is false from FB");
            return;
        }
        if (isAdAvailable() || appOpenAd != null || isLoadingAd) {
            Log.d(tag, "fetchAd: return state");
            return;
        }
        Log.d(tag, "fetchAd: .................................................");
        Log.d(tag, "fetchAd: loading start");
        isLoadingAd = true;
        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull AppOpenAd ad) {
                // A fresh ad replaces any pending show state.
                showPending = false;
                isLoadingAd = false;
                appOpenAd = ad;
                Log.d(tag, "fetchAd: onAdLoaded");
                loadTime = (new Date()).getTime();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d(tag, "fetchAd: onAdFailedToLoad");
                // A failed load leaves no ad; nothing retries here, so the next attempt comes from
                // a later foreground or show call.
                appOpenAd = null;
                isLoadingAd = false;
                showPending = false;
            }
        };
        // Loads with the application context and the unit ID from resources, asking for portrait
        // orientation.
        AppOpenAd.load(
                application, application.getResources().getString(R.string.app_open_ad_id), createAdRequest(),
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    /**
     * Runs from the one-second delay, so it shows on whatever activity currentActivity holds at
     * that moment.
     */
    private void showAppOpenAd() {
        try {
            appOpenAd.show(currentActivity);
        } catch (Exception e) {
            e.printStackTrace();
            // The show never started, so the next foreground may try again.
            showPending = false;
        }
    }

    /**
     * With hours = 4 the window is 4 × 3,600,000 = 14,400,000 ms: an ad loaded 14,399,999 ms ago
     * is valid, one loaded 14,400,000 ms ago is not.
     */
    private boolean isLoadTimeValid(long hours){
        return (new Date()).getTime() - this.loadTime < (hours * DateUtils.HOUR_IN_MILLIS);
    }

    public boolean isAdAvailable() {
        return appOpenAd != null && isLoadTimeValid(4);
    }

    /**
     * Checks run in order: no ad starts a load, an ad already on screen stops, an expired ad is
     * dropped and reloaded, a showing interstitial stops; only then is a show scheduled.
     */
    public void showAdIfAvailable() {
        if (appOpenAd == null) {
            fetchAd();
            return;
        }
        if (isShowingAd) {
            return;
        }
        if (!isAdAvailable()) {
            // An ad held for four hours or more has expired: drop it so fetchAd loads a new one.
            appOpenAd = null;
            fetchAd();
            return;
        }
        if (AppState.interstitialShowing){
            Log.d(tag, "showAdIfAvailable:  interstitial ad showing");
            return;
        }
        // Set before the dialog and delay, so a second foreground during that second does not
        // schedule another show.
        showPending = true;
        FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Set the reference to null so isAdAvailable() returns false.
                        Log.d(tag, "showAdIfAvailable:  onAdDismissedFullScreenContent");
                        // Clearing the ad and isLoadingAd first lets the fetchAd below pass its
                        // guards and load the next ad right away.
                        appOpenAd = null;
                        isShowingAd = false;
                        isLoadingAd = false;
                        showPending = false;
                        fetchAd();
                        // Resets the interstitial counter after each completed app-open show.
                        AppState.interstitialCounter = 0;
                        if (loadingDialog!=null && loadingDialog.isShowing()){
                            try {
                                loadingDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Caps adCounter one below adLimit; with adLimit 5 and adCounter 7 it
                        // becomes 4.
                        if (AppState.adCounter>=AppState.adLimit){
                            AppState.adCounter = AppState.adLimit -1;
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.d(tag, "showAdIfAvailable:  onAdFailedToShowFullScreenContent");
                        // The ad never appeared, so the shown flag is reset.
                        AppState.interstitialWasShown = false;
                        isLoadingAd = false;
                        // Set the reference to null so isAdAvailable() returns false.
                        appOpenAd = null;
                        showPending = false;
                        // Runs after appOpenAd and isLoadingAd are cleared, as on dismissal.
                        fetchAd();
                        if (loadingDialog!=null && loadingDialog.isShowing()){
                            try {
                                loadingDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        AppState.interstitialWasShown = true;
                        // Set the flag to true to indicate that the ad is showing.
                        isShowingAd = true;
                        // The dialog stays up for one more second behind the ad, then is dismissed
                        // on the main thread.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingDialog!=null && loadingDialog.isShowing()){
                                    try {
                                        loadingDialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }, 1000);
                    }
                };
        // Attached before the dialog and delayed show, so every show event reaches these handlers.
        appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
        showLoadingDialog(currentActivity);
        // The no-argument Handler posts to the calling thread's looper, here the thread that ran
        // onStart.
        new Handler().postDelayed(this::showAppOpenAd, 1000);
    }


    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Started and resumed both update the tracked activity, so it follows whichever activity
        // came forward last.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        // Dismisses the loading dialog when an activity stops, so it does not outlast it;
        // dismissal errors are ignored.
        if (loadingDialog!=null && loadingDialog.isShowing()){
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Clears the reference only when the current activity is destroyed, so fetchAd does
        // nothing until another activity starts.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    /**
     * ON_START for the process fires when the app comes back to the foreground, not for each
     * activity. The inner test skips only when an interstitial is both loaded and showing; any
     * exception is swallowed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart(){
        try {
            if (AppState.adEnabled) {
                if (!showPending){
                    if (!AppState.interstitialLoaded || !AppState.interstitialShowing) {
                        showAdIfAvailable();
                    }
                }
            }
        }catch (Exception e){
        }
    }

    /**
     * Builds a full-screen dialog that touch and back cannot cancel, with a rotating image,
     * covering the second before the ad appears.
     */
    private void showLoadingDialog(Activity activity){
        loadingDialog = new Dialog(activity);
        loadingDialog.setContentView(R.layout.dialog_loading_ad);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        loadingImage = loadingDialog.findViewById(R.id.loadingImage);
        Window window = loadingDialog.getWindow();
        // The layout is set after show so the window fills the screen.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // The animation context is currentActivity, the same activity the dialog was created with
        // here.
        Animation animation =AnimationUtils.loadAnimation(currentActivity,R.anim.rotating_anim);
        loadingImage.startAnimation(animation);
    }
}
