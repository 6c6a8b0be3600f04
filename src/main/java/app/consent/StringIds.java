package app.consent;

/**
 * Must match the generated string ids, or lookups resolve to other strings.
 */
public final class StringIds {
    public static final int titleString = 2131887002;

    public static final int messageString = 2131887004;
}
