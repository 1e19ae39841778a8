// Stand-in for coil.decode.Decoder (Coil 2): turns a fetched source into a drawable; a Factory says whether it can.
package coil.decode

import coil.ImageLoader
import coil.fetch.SourceResult
import coil.request.Options

interface Decoder {
    suspend fun decode(): DecodeResult?

    fun interface Factory {
        /** A decoder for this source, or null when this factory does not handle it. */
        fun create(result: SourceResult, options: Options, imageLoader: ImageLoader): Decoder?
    }
}
