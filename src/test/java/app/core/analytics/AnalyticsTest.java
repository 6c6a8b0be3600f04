package app.core.analytics;

import static org.junit.Assert.assertTrue;

import com.lorrafen.analytics.unity.AnalyticsPlugin;
import com.lorrafen.chamy.UnityOutput;
import com.lorrafen.chamy.wrappers.FirebaseWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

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
}
