/*
 * Names three int IDs as compile-time constants that callers inline when compiled.
 */
package app.consent;

public final class IconAttrIds {
    public static final int iconPadding = 2130968914;

    public static final int iconSize = 2130968915;

    public static final int iconTint = 2130968916;
}
