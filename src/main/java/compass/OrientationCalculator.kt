package compass

import android.hardware.SensorManager

object OrientationCalculator {

    /**
     * Calculate with [SensorManager]
     * @param rotationVector the rotation vector from [android.hardware.Sensor.TYPE_ROTATION_VECTOR]
     */
    @JvmStatic
    fun computeAzimuth(
        rotationVector: RotationVector,
        displayRotation: DisplayRotation
    ): Azimuth {
        // convert rotation vector into rotation matrix
        val rotationMatrix = toRotationMatrix(rotationVector)

        // remap coordinate to make azimuth() independent of devices orientation
        val remappedRotationMatrix = remapForDisplay(rotationMatrix, displayRotation)

        // convert rotation matrix to orientation angles, rotations around the three axes (x, y, and z).
        // then convert radian to degrees
        val orientations = FloatArray(3)
        // getOrientation writes azimuth, pitch and roll in radians; the azimuth in orientations[0]
        // runs from -π to π.
        SensorManager.getOrientation(remappedRotationMatrix, orientations)
        // So degrees here run from -180 to 180; Azimuth shifts them into 0..360.
        val azimuthDegrees = Math.toDegrees(orientations[0].toDouble()).toFloat()

        return Azimuth(azimuthDegrees)
    }

    /**
     * Calculate rotation matrix from a rotation vector.
     * @param rotationVector [RotationVector]
     */
    fun toRotationMatrix(rotationVector: RotationVector): FloatArray {
        val matrix = FloatArray(9)
        // A three-element vector is accepted; the scalar part is computed from x, y and z.
        SensorManager.getRotationMatrixFromVector(matrix, rotationVector.toFloatArray())
        return matrix
    }

    /**
     * @param axisX [SensorManager]
     * @param axisY [SensorManager]
     */
    fun remapAxes(rotationMatrix: FloatArray, axisX: Int, axisY: Int): FloatArray {
        // remapCoordinateSystem needs an output array separate from the input, hence the new
        // array.
        val newMatrix = FloatArray(9)
        SensorManager.remapCoordinateSystem(rotationMatrix, axisX, axisY, newMatrix)
        return newMatrix
    }

    /**
     * Remap coordinate system to make it rightly independent of the rotation of devices
     */
    fun remapForDisplay(
        rotationMatrix: FloatArray,
        displayRotation: DisplayRotation
    ): FloatArray {
        return when (displayRotation) {
            // Each case names which device axes become the new X and Y; ROTATION_0 keeps them
            // unchanged.
            DisplayRotation.ROTATION_0 -> remapAxes(
                rotationMatrix,
                SensorManager.AXIS_X,
                SensorManager.AXIS_Y
            )
            DisplayRotation.ROTATION_90 -> remapAxes(
                rotationMatrix,
                SensorManager.AXIS_Y,
                SensorManager.AXIS_MINUS_X
            )
            DisplayRotation.ROTATION_180 -> remapAxes(
                rotationMatrix,
                SensorManager.AXIS_MINUS_X,
                SensorManager.AXIS_MINUS_Y
            )
            DisplayRotation.ROTATION_270 -> remapAxes(
                rotationMatrix,
                SensorManager.AXIS_MINUS_Y,
                SensorManager.AXIS_X
            )
        }
    }
}
