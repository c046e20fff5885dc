package ads

import android.app.Activity
import callbacks.AdLoadCallback

/**
 * Native ads for the background category list. No ad is ever loaded: loadAd reports a failure.
 */
class NativeAdManager(private val activity: Activity) {

    fun loadAd(callback: AdLoadCallback) {
        callback.onAdFailed()
    }
}
