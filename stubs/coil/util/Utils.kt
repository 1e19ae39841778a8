// Stand-in for coil.util's helpers (Coil 2 and coil-svg) that decoders call.
package coil.util

import android.graphics.Bitmap
import coil.size.Dimension
import coil.size.Scale
import coil.size.pxOrElse
import okio.BufferedSource
import okio.ByteString

/** An undefined dimension is unbounded: the smallest value when filling, the largest when fitting. */
fun Dimension.toPx(scale: Scale): Int = pxOrElse {
    when (scale) {
        Scale.FILL -> Int.MIN_VALUE
        Scale.FIT -> Int.MAX_VALUE
    }
}

/** A config that can be drawn into through a Canvas. */
fun Bitmap.Config?.toSoftware(): Bitmap.Config =
    if (this == null || this == Bitmap.Config.HARDWARE) Bitmap.Config.ARGB_8888 else this

/** The index of bytes in this source, starting in [fromIndex, toIndex), or -1. */
fun BufferedSource.indexOf(bytes: ByteString, fromIndex: Long, toIndex: Long): Long {
    require(bytes.size > 0) { "bytes is empty" }
    val firstByte = bytes[0]
    val lastIndex = toIndex - bytes.size
    var currentIndex = fromIndex
    while (currentIndex < lastIndex) {
        currentIndex = indexOf(firstByte, currentIndex, lastIndex)
        if (currentIndex == -1L || rangeEquals(currentIndex, bytes)) {
            return currentIndex
        }
        currentIndex++
    }
    return -1
}
