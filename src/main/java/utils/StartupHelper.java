package utils;

import android.app.Activity;

import ads.AdDisplayManager;

/**
 * Work a screen does when it opens: with ads on, an interstitial is loaded ahead of time.
 */
public class StartupHelper {

    private final Activity activity;

    public StartupHelper(Activity activity) {
        this.activity = activity;
    }

    public void initialize(boolean loadAd) {
        if (loadAd) {
            AdDisplayManager.getInstance().loadAd(activity, () -> {
            });
        }
    }
}
