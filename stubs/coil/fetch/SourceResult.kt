// Stand-in for coil.fetch.SourceResult (Coil 2): a fetched source and its MIME type, if known.
package coil.fetch

import coil.decode.ImageSource

class SourceResult(
    val source: ImageSource,
    val mimeType: String?,
)
