/*
 * Wraps a heading in degrees, normalized once at construction; equality, hashing and text use the
 * normalized value.
 */
package compass

class Azimuth(rawDegrees: Float) {
    val degrees: Float = normalizeDegrees(rawDegrees)

    /**
     * to ensure the value is between 0 to 360.
     * @param degrees raw degrees
     */
    fun normalizeDegrees(degrees: Float): Float {
        // Lands in [0, 360) for inputs of -360 or more: -90 gives 270 and 450 gives 90.
        return (degrees + 360.0f) % 360.0f
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Azimuth

        return degrees == other.degrees
    }

    override fun hashCode(): Int {
        return degrees.hashCode()
    }

    override fun toString(): String {
        return "Azimuth(degrees=$degrees)"
    }

}
