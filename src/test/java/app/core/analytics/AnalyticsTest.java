package app.core.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorrafen.analytics.unity.AnalyticsPlugin;
import com.lorrafen.chamy.UnityOutput;
import com.lorrafen.chamy.wrappers.FirebaseWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import app.events.Event;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void unityEventsAndPropertiesReachFirebase() {
        String out;
        try (UnityOutput firebase = new UnityOutput()) {
            AnalyticsPlugin.AnalyticsSetProperty("segment", "b");
            AnalyticsPlugin.AnalyticsRemoveProperty("segment");
            AnalyticsPlugin.AnalyticsSendEvent("level_end", "{\"level\":\"3\",\"result\":\"win\"}");
            FirebaseWrapper.SendEventToFirebase("shop_open", Collections.singletonMap("tab", "coins"));
            FirebaseWrapper.SendEventToFirebase("purchase", "{\"item\":\"pen\",\"count\":2,\"gift\":true}");
            out = firebase.text();
        }
        assertTrue(out, out.contains("FirebaseAnalytics setUserProperty segment b\n"));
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
        assertEquals(out, 25, out.split("=").length - 1);
    }
}
