/*
 * Checks the two gates on showing an interstitial. Before the first show, a level attempt below
 * the limit blocks every placement, and at the limit only first_placements may show. After a show,
 * inter_delay refuses the next one even when an ad is cached.
 */
package com.lorrafen.ads;

import static com.lorrafen.ads.AdsTestHost.state;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorrafen.ads.unity.AdsPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Until the first interstitial, the level attempt Unity reports decides which placements may show;
 * after one, the interstitial delay holds the next.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialShowGatesTest {

    private static final String INTERSTITIAL = "EAInterstitialStateChanged";

    @Test
    public void levelAttemptThenDelayGateTheShows() {
        // Two placements, a 60-second inter_delay, and level attempt 3 unlocking only "end" before
        // the first interstitial.
        AdsTestHost host = new AdsTestHost("{\"enabled\":1,\"interstitial\":{\"enabled\":1,\"placements\":[\"start\",\"end\"],"
                + "\"inter_delay\":60,\"game_data\":{\"level_attempt\":3,\"first_placements\":[\"end\"]},"
                + "\"postbid\":{\"enabled\":1}},"
                + "\"networks\":{\"unity\":{\"postbid\":{\"inter_placements\":{\"1.0\":\"inter_1\"}}}}}");
        host.giveConsent();
        AdsPlugin.EnableInterstitial();
        host.awaitMessage(state(INTERSTITIAL, "cached"));

        AdsPlugin.SetLevelAttempt(2);
        // Attempt 2 is below level_attempt 3, so even the first placement is refused.
        assertFalse(AdsPlugin.ShowInterstitial("end"));
        AdsPlugin.SetLevelAttempt(3);
        // At attempt 3, "start" is refused because it is not in first_placements.
        assertFalse(AdsPlugin.ShowInterstitial("start"));
        assertTrue(AdsPlugin.ShowInterstitial("end"));
        host.awaitMessage(state(INTERSTITIAL, "closed"));

        // The second "cached" is the ad reloading after the close.
        host.awaitMessage(state(INTERSTITIAL, "cached"), 2);
        assertTrue(AdsPlugin.IsInterstitialCached("start"));
        // The ad is cached, yet the show is refused because the 60 s since the last show have not
        // passed.
        assertFalse(AdsPlugin.ShowInterstitial("start"));
    }
}
