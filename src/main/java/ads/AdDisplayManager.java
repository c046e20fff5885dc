package ads;

import android.app.Activity;

import interstitial.AdCallback;

/**
 * App-wide interstitial manager. No interstitial is ever shown: showAd goes on at once.
 */
public class AdDisplayManager {
    private static AdDisplayManager instance;

    private AdDisplayManager() {
    }

    public static synchronized AdDisplayManager getInstance() {
        if (instance == null) {
            instance = new AdDisplayManager();
        }
        return instance;
    }

    /** Takes the no-ad branch: the callback runs at once. */
    public void showAd(Activity activity, AdCallback callback) {
        callback.onComplete();
    }

    /** Preloads nothing; the callback is not called. */
    public void loadAd(Activity activity, AdCallback callback) {
    }
}
