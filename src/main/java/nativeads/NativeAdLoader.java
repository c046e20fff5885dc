package nativeads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.LoadAdError;
import com.jalverix.amharic.english.keyboard.typing.adsByMe.nativeAd.TemplateView;

import adlisteners.NativeAdListener;

/**
 * Loads a native ad into a TemplateView. No ad is ever loaded: the listener hears "No fill".
 */
public class NativeAdLoader {

    public NativeAdLoader(Activity activity) {
    }

    /** Posts onAdFailedToLoad (code 3, "No fill") to the listener on the main looper. */
    public NativeAdLoader(Activity activity, TemplateView template, NativeAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onAdFailedToLoad(new LoadAdError(3, "No fill", "stand-in", null, null)));
    }
}
