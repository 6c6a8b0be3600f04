/*
 * Names three int IDs as compile-time constants that callers inline when compiled.
 */
package app.consent;

public final class ColorIds {
    public static final int colorAccent = 2131099797;

    public static final int colorSurface = 2131099801;

    public static final int colorText = 2131099804;
}
