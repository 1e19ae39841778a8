// Stand-in for coil.size.Size and coil.size.Dimension (Coil 2): a requested size; ORIGINAL means the image's own.
package coil.size

data class Size(
    val width: Dimension,
    val height: Dimension,
) {
    companion object {
        @JvmField
        val ORIGINAL = Size(Dimension.Undefined, Dimension.Undefined)
    }
}

sealed class Dimension {
    data class Pixels(@JvmField val px: Int) : Dimension()

    object Undefined : Dimension()
}

val Size.isOriginal: Boolean
    get() = this == Size.ORIGINAL

inline fun Dimension.pxOrElse(block: () -> Int): Int = if (this is Dimension.Pixels) px else block()
