package compass

/**
 * Smooths sensor readings: each new value moves the previous one a fraction ALPHA of the way.
 */
object LowPassFilter {
    private const val ALPHA = 0.25f

    /**
     * @param input the new readings
     * @param output the previous filtered readings (null before the first reading)
     * @return the filtered readings
     */
    @JvmStatic
    fun filter(input: FloatArray, output: FloatArray?): FloatArray {
        if (output == null) return input
        for (i in input.indices) {
            output[i] = output[i] + ALPHA * (input[i] - output[i])
        }
        return output
    }
}
