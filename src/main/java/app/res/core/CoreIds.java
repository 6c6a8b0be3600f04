/*
 * Names one int ID as a compile-time constant that callers inline when compiled.
 */
package app.res.core;

public final class CoreIds {
    public static final int styleId = 2131820674;
}
