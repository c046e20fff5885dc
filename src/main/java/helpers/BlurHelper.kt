package helpers

import android.content.Context
import android.graphics.Bitmap

/** Stack blur in plain code (no RenderScript); the source bitmap is left unchanged. */
object BlurHelper {

    fun blur(context: Context, bitmap: Bitmap, radius: Int): Bitmap {
        val r = radius.coerceIn(1, 25)
        val out = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        val w = out.width
        val h = out.height
        val pix = IntArray(w * h)
        out.getPixels(pix, 0, w, 0, 0, w, h)
        val tmp = IntArray(w * h)
        for (y in 0 until h) blurLine(pix, tmp, y * w, 1, w, r)
        for (x in 0 until w) blurLine(tmp, pix, x, w, h, r)
        out.setPixels(pix, 0, w, 0, 0, w, h)
        return out
    }

    /**
     * One line of a stack blur: each output pixel is the weighted sum of the 2r+1 pixels around it
     * (weights 1, 2, .., r+1, .., 2, 1; edge pixels repeated), kept up to date with running sums.
     */
    private fun blurLine(src: IntArray, dst: IntArray, start: Int, step: Int, len: Int, r: Int) {
        val div = 2 * r + 1
        val weights = (r + 1) * (r + 1)
        val stack = IntArray(div)
        val sum = IntArray(4)
        val sumIn = IntArray(4)
        val sumOut = IntArray(4)
        fun at(i: Int) = src[start + i.coerceIn(0, len - 1) * step]
        fun add(to: IntArray, p: Int, times: Int) {
            to[0] += (p ushr 24) * times
            to[1] += (p shr 16 and 0xff) * times
            to[2] += (p shr 8 and 0xff) * times
            to[3] += (p and 0xff) * times
        }
        for (k in -r..r) {
            val p = at(k)
            stack[k + r] = p
            add(sum, p, r + 1 - Math.abs(k))
            add(if (k <= 0) sumOut else sumIn, p, 1)
        }
        var pointer = r
        for (i in 0 until len) {
            dst[start + i * step] = (sum[0] / weights shl 24) or (sum[1] / weights shl 16) or
                (sum[2] / weights shl 8) or (sum[3] / weights)
            for (c in 0..3) sum[c] -= sumOut[c]
            // the oldest pixel (i - r) leaves, pixel i + r + 1 comes in
            val oldest = (pointer + r + 1) % div
            add(sumOut, stack[oldest], -1)
            val incoming = at(i + r + 1)
            stack[oldest] = incoming
            add(sumIn, incoming, 1)
            for (c in 0..3) sum[c] += sumIn[c]
            // pixel i + 1 moves from the incoming half to the outgoing half
            pointer = (pointer + 1) % div
            add(sumOut, stack[pointer], 1)
            add(sumIn, stack[pointer], -1)
        }
    }
}
