package com.lorrafen.utils.time;

import android.support.annotation.NonNull;

import java.util.Locale;

/**
 * Provides utility methods for dealing with time.
 */
public final class TimeUtils {
    private TimeUtils() {
    }

    private static final long HUNDRED_MILLIS = 100;
    private static final long HALF_SECOND = 500;
    private static final long ONE_SECOND = 1000;
    private static final long FIVE_SECONDS = 5000;
    private static final long THIRTY_SECONDS = 30000;
    private static final long ONE_MINUTE = 60000;
    private static final long ONE_HOUR = 3600000;

    /**
     * Rounds given time delta down by given step
     *
     * @param time  Time in milliseconds
     * @param step  Time step
     * @return quantized time in units of the step
     */
    private static long getLongQuantizedTime(long time, TimeStep step) {
        // Integer division rounds down, e.g. 12345 ms gives 12 for STEP_1S and 10 for STEP_5S.
        // Fractional steps never get here from the public methods; they fall through and return
        // the raw time.
        switch (step) {
            case STEP_1MS:
                return time; // It's already in ms
            case STEP_01S:
                break;
            case STEP_05S:
                break;
            case STEP_1S:
                return time / ONE_SECOND;
            case STEP_5S:
                return time / FIVE_SECONDS * 5;
            case STEP_30S:
                return time / THIRTY_SECONDS * 30;
            case STEP_1M:
                return time / ONE_MINUTE;
            case STEP_1H:
                return time / ONE_HOUR;
        }
        return time;
    }

    /**
     * Rounds given time delta down by given step
     *
     * @param time  Time in milliseconds
     * @param step  Time step
     * @return quantized time in seconds
     */
    private static float getFloatQuantizedTime(long time, TimeStep step) {
        switch (step) {
            case STEP_01S:
                // Divides before scaling so the result rounds down: 1234 ms gives 1.2 here and 1.0
                // for STEP_05S.
                return (time / HUNDRED_MILLIS) * 0.1f;
            case STEP_05S:
                return (time / HALF_SECOND) * 0.5f;
        }
        // Non-fractional steps are not expected here; they come back as raw milliseconds.
        return time;
    }

    /**
     * Generates time string from provided time delta and step
     *
     * @param timeStart Start time in milliseconds
     * @param timeEnd   End time in milliseconds
     * @param step      Signal timing resolution
     * @return time string
     */
    @NonNull
    public static String getTimeDelta(long timeStart, long timeEnd, TimeStep step) {
        long delta = 0;
        // An unset start (0 or less) or an end not after the start yields a zero delta, never a
        // negative one.
        if (timeStart > 0 && timeEnd > timeStart) {
            delta = timeEnd - timeStart;
        }

        if (step.isFractional()) {
            // Locale.US keeps the dot as decimal separator whatever the device locale.
            return String.format(Locale.US, "%.1f", getFloatQuantizedTime(delta, step));
        } else {
            return String.valueOf(getLongQuantizedTime(delta, step));
        }
    }

    /**
     * Generates time string from provided time and step
     *
     * @param timestamp Time in milliseconds
     * @param step      Signal timing resolution
     * @return time string
     */
    @NonNull
    public static String getTimeDelta(long timestamp, TimeStep step) {
        // Unlike the two-argument form, the value is not clamped, so a negative timestamp gives a
        // negative result.
        if (step.isFractional()) {
            return String.format(Locale.US, "%.1f", getFloatQuantizedTime(timestamp, step));
        } else {
            return String.valueOf(getLongQuantizedTime(timestamp, step));
        }
    }
}
