/*
 * Stand-in for the MoPub SDK's logger; not the real SDK. It keeps the level that the app sets.
 */
package com.mopub.common.logging;

public final class MoPubLog {
    public enum LogLevel { INFO, NONE }

    private static LogLevel logLevel = LogLevel.INFO;

    private MoPubLog() {
    }

    public static void setLogLevel(LogLevel level) {
        logLevel = level;
    }
}
