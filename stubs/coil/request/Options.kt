// Stand-in for coil.request.Options (Coil 2): what a Decoder is asked to produce.
package coil.request

import android.content.Context
import android.graphics.Bitmap
import coil.size.Scale
import coil.size.Size

class Options(
    val context: Context,
    val config: Bitmap.Config,
    val size: Size,
    val scale: Scale,
    val parameters: Parameters,
)
