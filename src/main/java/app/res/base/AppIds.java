/*
 * Names one int ID as a compile-time constant that callers inline when compiled.
 */
package app.res.base;

public final class AppIds {
    public static final int layoutId = 2131034120;
}
