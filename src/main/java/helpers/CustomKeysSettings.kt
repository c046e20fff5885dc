package helpers

import android.graphics.Bitmap

/**
 * In-memory state shared by the custom-keys screens (CustomKeys -> PreviewCustomKeys) and the
 * splash screen. The key style chosen in the editor is either a roundness shape ([type] 0..4,
 * [index] -1) or a popular key theme ([index] >= 0, [type] 0).
 */
object CustomKeysSettings {
    var keyboardNativeAdEnabled = false
    var showLanguageAfterContinue = false

    /** The editor's keyboard picture, handed to the preview screen. */
    var previewBitmap: Bitmap? = null

    /** Roundness shape 0..4. */
    var type = 0

    /** Popular key theme position; -1 = roundness mode. */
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
