// Stand-in for coil.decode.DecodeUtils (Coil 2): size arithmetic shared by decoders.
package coil.decode

import coil.size.Scale
import kotlin.math.max
import kotlin.math.min

object DecodeUtils {
    /** The multiplier that scales src to dst: FILL covers dst, FIT fits inside it. */
    @JvmStatic
    fun computeSizeMultiplier(
        srcWidth: Float,
        srcHeight: Float,
        dstWidth: Float,
        dstHeight: Float,
        scale: Scale,
    ): Float {
        val widthPercent = dstWidth / srcWidth
        val heightPercent = dstHeight / srcHeight
        return when (scale) {
            Scale.FILL -> max(widthPercent, heightPercent)
            Scale.FIT -> min(widthPercent, heightPercent)
        }
    }
}
