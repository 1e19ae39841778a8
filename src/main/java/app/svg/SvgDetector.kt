@file:JvmName("SvgDetector")

package app.svg

import coil.decode.DecodeUtils
import coil.util.indexOf
import okio.BufferedSource
import okio.ByteString.Companion.encodeUtf8

private val svgMagic = "<svg".encodeUtf8()
private val tagStart = "<".encodeUtf8()

/**
 * Only input whose first byte is '<' counts, so leading whitespace or a byte-order mark returns
 * false.
 */
fun DecodeUtils.isSvg(source: BufferedSource): Boolean {
    return if (source.rangeEquals(0, tagStart)) {
        // The <svg> tag is searched for within the first 1024 bytes only.
        source.indexOf(svgMagic, 0L, 1024L) != -1L
    } else {
        false
    }
}
