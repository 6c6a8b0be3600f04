/*
 * Names one int ID as a compile-time constant that callers inline when compiled.
 */
package app.consent;

public final class DrawableIds {
    public static final int backgroundDrawable = 2131230947;
}
