/*
 * Names two int IDs; as static final constants they are inlined into callers at compile time.
 */
package app.consent;

public final class AlphaIds {
    public static final int enabledAlpha = 2131034115;

    public static final int disabledAlpha = 2131034117;
}
