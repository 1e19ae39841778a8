// Stand-in for coil.decode.DecodeResult (Coil 2): the drawable a Decoder produced.
package coil.decode

import android.graphics.drawable.Drawable

class DecodeResult(
    val drawable: Drawable,
    val isSampled: Boolean,
)
