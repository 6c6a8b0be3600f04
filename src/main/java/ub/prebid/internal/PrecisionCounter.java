/*
 * Counts digits after the decimal point in the Double.toString form, e.g. 0.25 gives 2 and 2.0
 * gives 1.
 */
package ub.prebid.internal;

public class PrecisionCounter {

    public static int countDecimals(double value) {
        String input = String.valueOf(value);
        final int pointIndex = input.indexOf('.');
        if (pointIndex < 0) {
            return 0;
        }
        return input.length() - 1 - pointIndex;
    }
}
