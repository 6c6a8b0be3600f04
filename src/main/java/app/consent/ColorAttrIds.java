/*
 * Names four int IDs; being compile-time constants, their values are copied into every class that
 * uses them.
 */
package app.consent;

public final class ColorAttrIds {
    public static final int cornerRadius = 2130771998;

    public static final int elevation = 2130771999;

    public static final int includeFontPadding = 2130772000;

    public static final int lineHeight = 2130772001;
}
