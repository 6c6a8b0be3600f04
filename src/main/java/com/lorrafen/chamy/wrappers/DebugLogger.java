package com.lorrafen.chamy.wrappers;

import android.util.Log;

/**
 * Debug log of the app shell.
 */
public class DebugLogger {
    private static final String TAG = "Chamy";

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
