package helpers

import android.graphics.Bitmap

/**
 * Settings of the custom-keys editor shared by its screens: the chosen key style (roundness
 * `type` 0..4, or a popular key theme `index`; -1 = roundness mode), the preview picture of the
 * edited keyboard, the background type names and two remote flags the splash stores.
 */
object CustomKeysSettings {
    var keyboardNativeAdEnabled = false
    var showLanguageAfterContinue = false
    var previewBitmap: Bitmap? = null
    var type = 0
    var index = -1

    fun colorType() = "colorBackground"
    fun imageType() = "imageBackground"
    fun galleryType() = "galleryImage"
    fun gradientType() = "gradientBackground"

    fun roundnessPosition() = if (index == -1) type else 0

    fun getSelectedIndex() = if (index == -1) type else -1

    fun setSelectedIndex(i: Int) {
        type = i
        index = -1
    }
}
