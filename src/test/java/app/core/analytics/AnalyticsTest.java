/*
 * Checks what reaches Firebase, read from the text that UnityOutput captures while open. It covers
 * properties set and removed, events from the Unity plugin and the wrapper with map or JSON
 * params, a cap of 25 params per event, Bundle values stored as strings, and a custom event's
 * services.
 */
package app.core.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.lorrafen.analytics.unity.AnalyticsPlugin;
import com.lorrafen.chamy.UnityOutput;
import com.lorrafen.chamy.wrappers.FirebaseWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashSet;

import app.events.CustomEvent;
import app.events.Event;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void unityEventsAndPropertiesReachFirebase() {
        String out;
        // try-with-resources closes the capture after the block, so the text is read inside it.
        try (UnityOutput firebase = new UnityOutput()) {
            AnalyticsPlugin.AnalyticsSetProperty("segment", "b");
            AnalyticsPlugin.AnalyticsRemoveProperty("segment");
            AnalyticsPlugin.AnalyticsSendEvent("level_end", "{\"level\":\"3\",\"result\":\"win\"}");
            FirebaseWrapper.SendEventToFirebase("shop_open", Collections.singletonMap("tab", "coins"));
            // JSON numbers come through as doubles, so count 2 is expected as 2.0, and the params
            // are expected as count, gift, item rather than in the JSON's order.
            FirebaseWrapper.SendEventToFirebase("purchase", "{\"item\":\"pen\",\"count\":2,\"gift\":true}");
            out = firebase.text();
        }
        assertTrue(out, out.contains("FirebaseAnalytics setUserProperty segment b\n"));
        // Removing a property is expected to set it to null.
        assertTrue(out, out.contains("FirebaseAnalytics setUserProperty segment null\n"));
        assertTrue(out, out.contains("FirebaseAnalytics logEvent level_end {level=3, result=win}\n"));
        assertTrue(out, out.contains("FirebaseAnalytics logEvent shop_open {tab=coins}\n"));
        assertTrue(out, out.contains("FirebaseAnalytics logEvent purchase {count=2.0, gift=true, item=pen}\n"));
    }

    @Test
    public void firebaseGetsAtMost25ParamsOfAnEvent() {
        Event.EventBuilder builder = new Event.EventBuilder("wide");
        for (int i = 0; i < 30; i++) builder.putInt("p" + i, i);
        String out;
        try (UnityOutput firebase = new UnityOutput()) {
            builder.create().send(Analytics.getInstance());
            out = firebase.text();
        }
        // Each param prints as key=value, so 25 params split on = into 26 pieces, although 30 were
        // added.
        assertEquals(out, 25, out.split("=").length - 1);
    }

    @Test
    public void fromBundleKeepsNonStringValues() {
        Bundle params = new Bundle();
        params.putInt("level", 3);
        params.putBoolean("win", true);
        // The int and the boolean must be stored as the strings 3 and true.
        Bundle data = new Event.EventBuilder("level_end").fromBundle(params).create().getData();
        assertEquals("3", data.getString("level"));
        assertEquals("true", data.getString("win"));
    }

    @Test
    public void customEventKeepsEveryAddedService() {
        CustomEvent event = new CustomEvent.CustomEventBuilder("e", new Bundle(), new HashSet<>(), null, false, false, false)
                .addService("firebase").addServices("ets").create();
        assertTrue(event.containsService("firebase"));
        assertTrue(event.containsService("ets"));
    }
}
