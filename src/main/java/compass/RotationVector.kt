package compass

/**
 *
 * @param x that measures the device's rotation around the x-axis
 * @param y that measures the device's rotation around the y-axis
 * @param z that measures the device's rotation around the z-axis
 * See: [android.hardware.SensorEvent.values]
 */
data class RotationVector(val x: Float, val y: Float, val z: Float) {
    /**
     * See [android.hardware.SensorManager.getRotationMatrixFromVector]
     */
    fun toFloatArray(): FloatArray {
        // The scalar component is omitted; getRotationMatrixFromVector derives it from x, y and z.
        return floatArrayOf(x, y, z)
    }
}
