package com.lorrafen.utils.time;

/**
 * The fractional flag picks float formatting with one decimal in TimeUtils instead of a whole
 * number.
 */
public enum TimeStep {
    STEP_1MS(false),
    STEP_01S(true),
    STEP_05S(true),
    STEP_1S(false),
    STEP_5S(false),
    STEP_30S(false),
    STEP_1M(false),
    STEP_1H(false);

    private final boolean mFractional;

    TimeStep(boolean fractional) {
        mFractional = fractional;
    }

    /**
     * Fractional time steps have a decimal portion in their string
     * representation and must be represented with floats.
     * @return fractional status of the step
     */
    public boolean isFractional() {
        return mFractional;
    }
}
