/*
 * Decodes SVG data for Coil by rendering it into a software bitmap. Factory accepts a source when
 * its MIME type says SVG or when sniffing its leading bytes finds an svg tag. decode then parses
 * the document and picks an intrinsic size from the view box or the document size. It computes the
 * target size, ensures a view box exists and forces 100% width and height so the drawing fills the
 * canvas. Finally it renders, applying any CSS from the request.
 */
package app.svg

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import coil.ImageLoader
import coil.decode.DecodeResult
import coil.decode.DecodeUtils
import coil.decode.Decoder
import coil.decode.ImageSource
import coil.fetch.SourceResult
import coil.request.Options
import coil.request.css
import coil.size.Scale
import coil.size.isOriginal
import coil.util.toPx
import coil.util.toSoftware
import com.caverock.androidsvg.RenderOptions
import com.caverock.androidsvg.SVG
import kotlin.math.roundToInt
import kotlinx.coroutines.runInterruptible

class SvgDecoder(
    private val source: ImageSource,
    private val options: Options,
    val useViewBounds: Boolean,
) : Decoder {

    override suspend fun decode(): DecodeResult? {
        // Runs the blocking parse and render so that coroutine cancellation can interrupt them.
        return runInterruptible {
            val s = source.source().use { s ->
                SVG.getFromInputStream(s.inputStream())
            }

            val viewBox = s.documentViewBox
            var width: Float
            val height: Float
            // Without a view box, or with view bounds turned off, the document width and height
            // are used, and they may be non-positive.
            if (useViewBounds && viewBox != null) {
                width = viewBox.width()
                height = viewBox.height()
            } else {
                width = s.documentWidth
                height = s.documentHeight
            }

            val (dstWidth, dstHeight) = computeDimensions(width, height, options.scale)
            // Positive intrinsic sizes are scaled by Coil's multiplier, which keeps the aspect
            // ratio. For example, 100x50 with a 400x400 target and Scale.FIT gives min(4, 8) = 4,
            // so the bitmap is 400x200. Otherwise the target size is rounded and used directly.
            val (srcWidth, srcHeight) = if (width > 0 && height > 0) {
                val scale = DecodeUtils.computeSizeMultiplier(width, height, dstWidth, dstHeight, options.scale)
                (width * scale).toInt() to (height * scale).toInt()
            } else {
                dstWidth.roundToInt() to dstHeight.roundToInt()
            }

            // Set the <svg> element's viewBox in case it is missing.
            if (viewBox == null && width > 0 && height > 0) {
                s.setDocumentViewBox(0f, 0f, width, height)
            }
            // Setting both to 100% makes the document stretch its view box over the whole canvas,
            // so the bitmap size decides the output size.
            s.setDocumentWidth("100%")
            s.setDocumentHeight("100%")

            // The bitmap is drawn into through a Canvas, so it uses a software config.
            val bitmap = Bitmap.createBitmap(srcWidth, srcHeight, options.config.toSoftware())

            // With no CSS parameter, null render options are passed.
            val css = options.parameters.css()
            s.renderToCanvas(
                Canvas(bitmap),
                css?.let { RenderOptions().css(it) },
            )

            DecodeResult(
                drawable = BitmapDrawable(options.context.resources, bitmap),
                isSampled = true,
            )
        }
    }

    /**
     * Calculate the size to decode the image at.
     *
     * If the requested size is original, the SVG's own dimensions are used,
     * with a default size for any dimension that isn't positive.
     *
     * Otherwise, the requested size is converted to pixels using [scale].
     */
    private fun computeDimensions(width: Float, height: Float, scale: Scale): Pair<Float, Float> {
        // For example, an original-size request with width -1 and height 300 yields 512 x 300.
        if (options.size.isOriginal) {
            return (if (width > 0) width else DefaultSize) to
                (if (height > 0) height else DefaultSize)
        }

        val size = options.size
        val sizeWidth = size.width
        val sizeHeight = size.height
        return sizeWidth.toPx(scale).toFloat() to sizeHeight.toPx(scale).toFloat()
    }

    class Factory(
        private val useViewBoundsAsIntrinsicSize: Boolean = true,
    ) : Decoder.Factory {
        override fun create(
            result: SourceResult,
            options: Options,
            imageLoader: ImageLoader,
        ): Decoder? {
            // Returning null lets the image loader try its other decoders.
            if (!canHandle(result)) return null
            return SvgDecoder(
                source = result.source,
                options = options,
                useViewBounds = useViewBoundsAsIntrinsicSize,
            )
        }

        private fun canHandle(data: SourceResult): Boolean {
            // The content sniff runs only when the MIME type does not match.
            return data.mimeType == "image/svg+xml" ||
                DecodeUtils.isSvg(data.source.source())
        }

        /**
         * Equality and hash depend only on the view-bounds flag, so two factories with the same
         * setting are equal.
         */
        override fun equals(other: Any?) = other is Factory &&
            useViewBoundsAsIntrinsicSize == other.useViewBoundsAsIntrinsicSize

        override fun hashCode() = useViewBoundsAsIntrinsicSize.hashCode()
    }

    private companion object {
        /**
         * Pixel fallback for non-positive intrinsic dimensions on original-size requests.
         */
        private const val DefaultSize = 512f
    }
}
