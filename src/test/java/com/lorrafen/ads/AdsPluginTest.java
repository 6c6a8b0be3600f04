package com.lorrafen.ads;

import static com.lorrafen.ads.AdsTestHost.idle;
import static com.lorrafen.ads.AdsTestHost.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorrafen.ads.unity.AdsPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The ads module as the app starts it and Unity drives it through AdsPlugin.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsPluginTest {

    private static final String CONFIG = "{\"enabled\":1,"
            + "\"interstitial\":{\"enabled\":1,\"placements\":[\"level_end\"],\"postbid\":{\"enabled\":1,\"min_price\":0.5}},"
            + "\"rewarded\":{\"enabled\":1,\"placements\":[\"bonus\"],\"postbid\":{\"enabled\":1,\"min_price\":0.5}},"
            + "\"banner\":{\"enabled\":1,\"placements\":[\"main\"]},"
            + "\"open_ads\":{\"enabled\":1,\"adunit\":\"open_unit\"},"
            + "\"networks\":{\"mopub\":{\"mediator\":{\"banner_adunit\":\"banner_unit\"}},"
            + "\"unity\":{\"postbid\":{\"inter_placements\":{\"1.0\":\"inter_1\"},\"rewarded_placements\":{\"1.0\":\"rewarded_1\"}}}}}";

    private static final String INTERSTITIAL = "EAInterstitialStateChanged";
    private static final String REWARDED = "EARewardedStateChanged";
    private static final String OPEN_AD = "EAOpenAdStateChanged";

    @Test
    public void unityDrivesEveryAdTypeAfterConsent() {
        AdsTestHost host = new AdsTestHost(CONFIG);
        // Before consent every call answers with its neutral value.
        assertFalse(AdsPlugin.IsInterstitialCached("level_end"));
        assertFalse(AdsPlugin.ShowRewarded("bonus"));
        assertFalse(AdsPlugin.IsOpenAdCached());
        assertEquals(0, AdsPlugin.GetBannerHeight());
        assertEquals(-1L, AdsPlugin.GetLastAnrTimeInterval());
        assertEquals(-1L, AdsPlugin.GetLastCrashTimeInterval());
        idle(300);
        assertFalse(host.messages.contains("EASdkInitialized {}"));

        host.giveConsent();
        assertEquals(-1L, AdsPlugin.GetLastAnrTimeInterval());

        AdsPlugin.EnableInterstitial();
        host.awaitMessage(state(INTERSTITIAL, "cached"));
        assertTrue(AdsPlugin.IsInterstitialCached("level_end"));
        assertFalse(AdsPlugin.IsInterstitialCached("other"));
        assertTrue(AdsPlugin.ShowInterstitial("level_end"));
        host.awaitMessage(state(INTERSTITIAL, "closed"));
        assertEquals(List.of(state(INTERSTITIAL, "idle"), state(INTERSTITIAL, "cached"), state(INTERSTITIAL, "shown"),
                state(INTERSTITIAL, "closed")), host.named(INTERSTITIAL).subList(0, 4));

        AdsPlugin.EnableRewarded();
        host.awaitMessage(state(REWARDED, "cached"));
        assertTrue(AdsPlugin.IsRewardedCached("bonus"));
        assertTrue(AdsPlugin.ShowRewarded("bonus"));
        host.awaitMessage(state(REWARDED, "closed"));
        assertEquals(List.of(state(REWARDED, "idle"), state(REWARDED, "cached"), state(REWARDED, "shown"),
                state(REWARDED, "completed"), state(REWARDED, "closed")), host.named(REWARDED).subList(0, 5));

        AdsPlugin.EnableBanner();
        AdsPlugin.ShowBanner("main", "top", 10);
        idle(100);
        assertEquals((int) (50 * host.app.getResources().getDisplayMetrics().density), AdsPlugin.GetBannerHeight());
        AdsPlugin.HideBanner();
        idle(100);
        assertEquals(0, AdsPlugin.GetBannerHeight());

        AdsPlugin.EnableOpenAd();
        host.awaitMessage(state(OPEN_AD, "cached"));
        assertTrue(AdsPlugin.ShowOpenAd());
        host.awaitMessage(state(OPEN_AD, "closed"));
        assertTrue(host.named(OPEN_AD).contains(state(OPEN_AD, "shown")));

        // A main thread held for over five seconds (one whole watch period) is an ANR.
        AdsPlugin.SetAppScreen("gallery");
        assertEquals(-1L, AdsPlugin.GetLastAnrTimeInterval());
        sleep(10500);
        idle(100);
        long sinceAnr = AdsPlugin.GetLastAnrTimeInterval();
        assertTrue(String.valueOf(sinceAnr), sinceAnr >= 0 && sinceAnr < 5);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
