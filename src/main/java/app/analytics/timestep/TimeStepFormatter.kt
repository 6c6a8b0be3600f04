package app.analytics.timestep

import java.util.Locale
import kotlin.math.roundToInt

/**
 * Round to closest [timeStep].
 * @param value duration in milliseconds
 */
private fun roundToStepFloat(value: Long, timeStep: TimeStep): Float {
    // For example, 1,250 ms at STEP_01S gives 12.5, which rounds to 13, giving 1.3.
    val count = (value / timeStep.stepMs.toFloat()).roundToInt()
    val scale = when (timeStep) {
        TimeStep.STEP_01S -> 0.1F
        TimeStep.STEP_05S -> 0.5F
        else -> 1F
    }
    return count * scale
}

/**
 * Round to closest [timeStep].
 * @param value duration in milliseconds
 */
private fun roundToStepLong(value: Long, timeStep: TimeStep): Long {
    // For example, 75,000 ms at STEP_30S gives 2.5, which rounds to 3, giving 90 seconds. STEP_1M
    // yields minutes and STEP_1MS yields milliseconds.
    val count = (value / timeStep.stepMs.toFloat()).roundToInt()
    val scale = when (timeStep) {
        TimeStep.STEP_5S -> 5L
        TimeStep.STEP_30S -> 30L
        else -> 1L
    }
    return count * scale
}

/**
 * Round to closest [timeStep].
 * @param elapsed in milliseconds
 * @param value in milliseconds
 */
fun formatRemaining(elapsed: Long, value: Long, timeStep: TimeStep): String {
    // Elapsed that is negative, or at or past value, gives 0.
    val remaining = if (elapsed in 0 until value) value - elapsed else 0L
    return formatDuration(remaining, timeStep)
}

/**
 * Round to closest [timeStep] and format with a dot separator.
 * @param value in milliseconds
 */
fun formatDuration(value: Long, timeStep: TimeStep): String {
    return if (timeStep.isFractional) {
        "%.1f".format(Locale.US, roundToStepFloat(value, timeStep))
    } else {
        roundToStepLong(value, timeStep).toString()
    }
}
