/*
 * Stand-in for Firebase Analytics; not the real SDK. It prints each event with its params, and
 * each user property, on one line, where the SDK would upload them.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.TreeMap;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        TreeMap<String, Object> values = new TreeMap<>();
        if (params != null) {
            for (String key : params.keySet()) {
                values.put(key, params.get(key));
            }
        }
        System.out.println("FirebaseAnalytics logEvent " + name + " " + values);
    }

    public void setUserProperty(String name, String value) {
        System.out.println("FirebaseAnalytics setUserProperty " + name + " " + value);
    }

    public static class Param {
        public static final String CURRENCY = "currency";
        public static final String VALUE = "value";
    }
}
