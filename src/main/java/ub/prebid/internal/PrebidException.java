/*
 * Checked exception that carries only a message for prebid failures.
 */
package ub.prebid.internal;

public final class PrebidException extends Exception {

    public PrebidException(String errorMsg) {
        super(errorMsg);
    }
}
