package helpers

import android.content.Context
import android.graphics.Bitmap

/** Stack blur done in plain code (no RenderScript); the source bitmap is left unchanged. */
object BlurHelper {

    fun blur(context: Context, bitmap: Bitmap, radius: Int): Bitmap {
        val r = radius.coerceIn(1, 25)
        val out = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        val w = out.width
        val h = out.height
        val pix = IntArray(w * h)
        out.getPixels(pix, 0, w, 0, 0, w, h)
        val tmp = IntArray(w * h)
        blurPass(pix, tmp, w, h, r, true)
        blurPass(tmp, pix, w, h, r, false)
        out.setPixels(pix, 0, w, 0, 0, w, h)
        return out
    }

    /**
     * One direction of a stack blur: each output pixel is the weighted sum of the 2r+1 pixels
     * around it (weights 1, 2, .., r+1, .., 2, 1), edges repeated.
     */
    private fun blurPass(src: IntArray, dst: IntArray, w: Int, h: Int, r: Int, horizontal: Boolean) {
        val lines = if (horizontal) h else w
        val len = if (horizontal) w else h
        val div = (r + 1) * (r + 1)
        for (line in 0 until lines) {
            for (i in 0 until len) {
                var a = 0
                var red = 0
                var g = 0
                var b = 0
                for (k in -r..r) {
                    val j = (i + k).coerceIn(0, len - 1)
                    val p = if (horizontal) src[line * w + j] else src[j * w + line]
                    val weight = r + 1 - Math.abs(k)
                    a += (p ushr 24) * weight
                    red += (p shr 16 and 0xff) * weight
                    g += (p shr 8 and 0xff) * weight
                    b += (p and 0xff) * weight
                }
                val o = if (horizontal) line * w + i else i * w + line
                dst[o] = (a / div shl 24) or (red / div shl 16) or (g / div shl 8) or (b / div)
            }
        }
    }
}
