/*
 * Forwards analytics events raised from Unity to Firebase Analytics, with parameters given either
 * as a string map or as a JSON object string. Both overloads lazily obtain the Firebase instance
 * from Unity's current activity, copy the parameters into a Bundle and log the event under the
 * given ID.
 */
package com.lorrafen.chamy.wrappers;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrafen.unity.UnityCallable;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Type;
import java.util.Map;

public class FirebaseWrapper {

    /**
     * Shared by both overloads and created on whichever call comes first; later calls reuse it.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;

    @UnityCallable
    public static void SendEventToFirebase(String eventID, Map<String, String> params) {

        if (mFirebaseAnalytics == null)
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(UnityPlayer.currentActivity);

        if (mFirebaseAnalytics != null) {

            Bundle bundle = new Bundle();

            // With no parameters the event is still logged, just with an empty bundle.
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    bundle.putString(entry.getKey(), entry.getValue());
                }
            }

            mFirebaseAnalytics.logEvent(eventID, bundle);
        }
    }

    @UnityCallable
    public static void SendEventToFirebase(String eventID, String parameters) {

        if (mFirebaseAnalytics == null)
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(UnityPlayer.currentActivity);

        if (mFirebaseAnalytics != null) {

            Bundle bundle = new Bundle();

            if (parameters != null) {
                // The anonymous subclass captures the generic Map type so Gson knows what to
                // build.
                Type type = new TypeToken<Map<String, Object>>() {
                }.getType();
                Gson gson = new Gson();
                // Gson's default parsing into Object turns every JSON number into a Double, so
                // {"level": 3} arrives as 3.0 and is stored through putDouble.
                Map<String, Object> params = gson.fromJson(parameters, type);
                if (params != null) {
                    Object value;
                    for (Map.Entry<String, Object> val : params.entrySet()) {
                        value = val.getValue();

                        // Values of other types are skipped.
                        if (value instanceof String) {
                            bundle.putString(val.getKey(), (String) value);
                        } else if (value instanceof Double) {
                            bundle.putDouble(val.getKey(), (Double) value);
                        } else if (value instanceof Float) {
                            bundle.putFloat(val.getKey(), (Float) value);
                        } else if (value instanceof Integer) {
                            bundle.putInt(val.getKey(), (Integer) value);
                        } else if (value instanceof Long) {
                            bundle.putLong(val.getKey(), (Long) value);
                        } else if (value instanceof Boolean) {
                            bundle.putBoolean(val.getKey(), (Boolean) value);
                        }
                    }
                }
            }

            // Runs even when parsing produced no usable values, logging the event without
            // parameters.
            mFirebaseAnalytics.logEvent(eventID, bundle);
        }
    }
}
