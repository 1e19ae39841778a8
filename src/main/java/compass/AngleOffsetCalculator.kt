package compass

/**
 * The signed angle from the device heading to the qibla, in whole degrees between -180 and 180
 * (positive: the qibla lies clockwise of the heading).
 */
class AngleOffsetCalculator {
    fun calculate(heading: Float, qibla: Float): Int {
        var offset = (qibla - heading) % 360.0f
        if (offset > 180.0f) offset -= 360.0f
        if (offset <= -180.0f) offset += 360.0f
        return Math.round(offset)
    }
}
