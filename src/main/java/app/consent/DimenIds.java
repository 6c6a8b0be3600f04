/*
 * Names two int IDs as compile-time constants that callers inline when compiled.
 */
package app.consent;

public final class DimenIds {
    public static final int dividerHeight = 2131165416;

    public static final int dividerMargin = 2131165437;
}
