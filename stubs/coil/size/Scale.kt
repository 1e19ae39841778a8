// Stand-in for coil.size.Scale (Coil 2): whether an image fills or fits its requested size.
package coil.size

enum class Scale {
    FILL,
    FIT,
}
