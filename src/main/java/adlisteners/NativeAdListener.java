/*
 * Receives either the loaded NativeAd or the LoadAdError explaining why the request failed.
 */
package adlisteners;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Result of a NativeAdLoader request.
 */
public interface NativeAdListener {
    void onAdLoaded(NativeAd ad);

    void onAdFailedToLoad(LoadAdError error);
}
