package callbacks

/**
 * Told how a native ad load ended.
 */
interface AdLoadCallback {
    fun onAdLoaded()
    fun onAdFailed()
}
