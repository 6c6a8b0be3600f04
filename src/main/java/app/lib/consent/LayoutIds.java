package app.lib.consent;

import com.lorrafen.chamy.R;

/**
 * The consent layouts that the bindings inflate.
 */
public final class LayoutIds {
    public static final int settings = R.layout.consent_settings;
}
