package ads

import android.app.Activity

/**
 * Interstitial shown behind a short loading dialog. No ad is ever loaded, so every call reports
 * at once that nothing was shown.
 */
class InterstitialAdDialog(activity: Activity) {

    fun interface OnDialogResult {
        fun onResult(shown: Boolean)
    }

    fun loadAndShow(adUnitId: String, cb: OnDialogResult) {
        cb.onResult(false)
    }

    fun show(cb: OnDialogResult) {
        cb.onResult(false)
    }

    companion object {
        fun isAdLoaded() = false
    }
}
