/*
 * Stand-in for the Facebook SDK's entry point; not the real SDK. It keeps the switches the app
 * sets and whether it was initialized.
 */
package com.facebook;

public final class FacebookSdk {
    private static boolean autoInitEnabled;
    private static boolean autoLogAppEventsEnabled;
    private static boolean initialized;

    private FacebookSdk() {
    }

    public static void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        autoLogAppEventsEnabled = enabled;
    }

    public static void fullyInitialize() {
        initialized = true;
    }
}
