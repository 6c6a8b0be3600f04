package app.consent;

import com.lorrafen.chamy.R;

/**
 * The strings of the privacy settings screen.
 */
public final class StringIds {
    public static final int titleString = R.string.titleString;

    public static final int messageString = R.string.messageString;
}
