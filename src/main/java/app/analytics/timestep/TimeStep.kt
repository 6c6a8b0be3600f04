/*
 * Lists duration rounding steps, each pairing a step length in milliseconds with whether the
 * formatter prints it with one decimal.
 */
package app.analytics.timestep

enum class TimeStep(
    val isFractional: Boolean,
    val stepMs: Long
) {
    STEP_1MS(isFractional = false, stepMs = 1L),
    STEP_01S(isFractional = true, stepMs = 100L),
    STEP_05S(isFractional = true, stepMs = 500L),
    STEP_1S(isFractional = false, stepMs = 1000L),
    STEP_5S(isFractional = false, stepMs = 5 * 1000L),
    STEP_30S(isFractional = false, stepMs = 30 * 1000L),
    STEP_1M(isFractional = false, stepMs = 60 * 1000L),
    STEP_1H(isFractional = false, stepMs = 60 * 60 * 1000L);
}
