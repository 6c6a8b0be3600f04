/*
 * Immutable holder for the bid price produced by computeBidPrice.
 */
package ub.prebid.internal;

public final class RoundedPrice {
    public final double value;

    public RoundedPrice(double value) {
        this.value = value;
    }
}
