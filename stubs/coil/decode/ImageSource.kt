// Stand-in for coil.decode.ImageSource (Coil 2): the bytes of a fetched file, opened once as a buffered source,
// so that what a factory peeks at while sniffing stays readable for the decoder.
package coil.decode

import okio.BufferedSource
import okio.buffer
import okio.source
import java.io.Closeable
import java.io.File

class ImageSource(val file: File) : Closeable {
    private var source: BufferedSource? = null

    @Synchronized
    fun source(): BufferedSource = source ?: file.source().buffer().also { source = it }

    @Synchronized
    override fun close() {
        source?.close()
    }
}
