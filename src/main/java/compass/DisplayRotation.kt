/*
 * Lists the four display rotations in quarter turns, each mapped to its own axis remapping.
 */
package compass

enum class DisplayRotation {
    ROTATION_0,
    ROTATION_90,
    ROTATION_180,
    ROTATION_270
}
