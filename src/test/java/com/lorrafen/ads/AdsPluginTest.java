/*
 * Drives the ads module end to end under Robolectric. An AdsTestHost loads CONFIG, opens the main
 * activity and records every message sent to Unity, while static AdsPlugin calls act as the game.
 * The first test walks the needed order: nothing answers before consent, consent brings
 * EASdkInitialized, and each ad type must be enabled before it caches and emits its states in a
 * fixed sequence. It ends with the ANR watch. The second test drives AuctionBidManager directly
 * with one hand-made adapter and three latches, forcing a load to finish before the auction can
 * store it.
 */
package com.lorrafen.ads;

import static com.lorrafen.ads.AdsTestHost.idle;
import static com.lorrafen.ads.AdsTestHost.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lorrafen.ads.unity.AdsPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import ads.GeneratedImpressionId;
import ads.badge.AdType;
import ads.prebid.config.PreBidConfigImpl;
import ads.prebid.core.AuctionBidManager;
import app.sdk.ads.bid.adapter.AdapterResult;
import app.sdk.ads.bid.adapter.BidAdapter;
import app.sdk.ads.bid.di.BidDependencies;
import app.utils.ClockProvider;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * The ads module as the app starts it and Unity drives it through AdsPlugin.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsPluginTest {

    /**
     * This is only the inner ads object; AdsTestHost wraps it under an "ads" key. Each ad type is
     * enabled with one placement. The networks section gives the unit names the post-bid loads and
     * the banner use.
     */
    private static final String CONFIG = "{\"enabled\":1,"
            + "\"interstitial\":{\"enabled\":1,\"placements\":[\"level_end\"],\"postbid\":{\"enabled\":1,\"min_price\":0.5}},"
            + "\"rewarded\":{\"enabled\":1,\"placements\":[\"bonus\"],\"postbid\":{\"enabled\":1,\"min_price\":0.5}},"
            + "\"banner\":{\"enabled\":1,\"placements\":[\"main\"]},"
            + "\"open_ads\":{\"enabled\":1,\"adunit\":\"open_unit\"},"
            + "\"networks\":{\"mopub\":{\"mediator\":{\"banner_adunit\":\"banner_unit\"}},"
            + "\"unity\":{\"postbid\":{\"inter_placements\":{\"1.0\":\"inter_1\"},\"rewarded_placements\":{\"1.0\":\"rewarded_1\"}}}}}";

    /**
     * Unity message names for each ad type's state changes; state() appends the JSON payload to
     * them.
     */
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
        // Idling gives any startup work time to run. EASdkInitialized must still be missing,
        // because only consent starts the SDK.
        idle(300);
        assertFalse(host.messages.contains("EASdkInitialized {}"));

        // The ads start offline; the interstitial loads once the network comes back.
        ConnectivityManager connectivity = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The live network info is kept so it can be put back later. Setting it to null makes the
        // manager report no active network.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // giveConsent waits for EASdkInitialized, so the SDK is up while the device is still
        // offline.
        host.giveConsent();
        assertEquals(-1L, AdsPlugin.GetLastAnrTimeInterval());

        AdsPlugin.EnableInterstitial();
        idle(300);
        // With no network, the interstitial does not cache even after 300 ms.
        assertFalse(AdsPlugin.IsInterstitialCached("level_end"));
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Changing the shadow sends no broadcast by itself. The CONNECTIVITY_ACTION broadcast is
        // what lets registered receivers see the network return.
        host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.awaitMessage(state(INTERSTITIAL, "cached"));
        assertTrue(AdsPlugin.IsInterstitialCached("level_end"));
        // Caching is per placement, and "other" is not in the interstitial placements.
        assertFalse(AdsPlugin.IsInterstitialCached("other"));
        assertTrue(AdsPlugin.ShowInterstitial("level_end"));
        host.awaitMessage(state(INTERSTITIAL, "closed"));
        // Only the first four interstitial messages are checked. Later ones, such as a reload
        // after the close, are left out.
        assertEquals(List.of(state(INTERSTITIAL, "idle"), state(INTERSTITIAL, "cached"), state(INTERSTITIAL, "shown"),
                state(INTERSTITIAL, "closed")), host.named(INTERSTITIAL).subList(0, 4));

        AdsPlugin.EnableRewarded();
        host.awaitMessage(state(REWARDED, "cached"));
        assertTrue(AdsPlugin.IsRewardedCached("bonus"));
        assertTrue(AdsPlugin.ShowRewarded("bonus"));
        host.awaitMessage(state(REWARDED, "closed"));
        // Rewarded adds a "completed" state between "shown" and "closed".
        assertEquals(List.of(state(REWARDED, "idle"), state(REWARDED, "cached"), state(REWARDED, "shown"),
                state(REWARDED, "completed"), state(REWARDED, "closed")), host.named(REWARDED).subList(0, 5));

        AdsPlugin.EnableBanner();
        AdsPlugin.ShowBanner("main", "top", 10);
        idle(100);
        // The height is 50 density-independent pixels times the screen density, truncated to int:
        // 50 at density 1.0, 100 at density 2.0.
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
        // Changing the screen does not by itself record an ANR.
        assertEquals(-1L, AdsPlugin.GetLastAnrTimeInterval());
        // The test thread is the one the main looper runs on, so sleeping holds it for 10.5 s.
        // That is more than two full five-second periods.
        sleep(10500);
        idle(100);
        // The interval was -1 before. A small non-negative value shows an ANR was just recorded.
        long sinceAnr = AdsPlugin.GetLastAnrTimeInterval();
        assertTrue(String.valueOf(sinceAnr), sinceAnr >= 0 && sinceAnr < 5);
    }

    @Test
    public void aPreBidderDoneBeforeItsLoadIsStoredLoadsAgain() throws Exception {
        // Counts requestBid calls; the test passes only if the adapter is asked twice.
        AtomicInteger requests = new AtomicInteger();
        // Each request turns the adapter off while its load runs. The test turns it back on before
        // the second auction.
        AtomicBoolean enabled = new AtomicBoolean(true);
        // go releases the adapter's load, reached signals that the subscriber got the first
        // result, and release lets that subscriber return.
        CountDownLatch go = new CountDownLatch(1), reached = new CountDownLatch(1), release = new CountDownLatch(1);
        BidAdapter adapter = new BidAdapter() {
            public String getId() { return "a"; }
            public boolean isEnabled() { return enabled.get(); }
            public String getAdGroupName() { return "group"; }
            public String getAdUnitName() { return "unit"; }
            // The load runs on a new thread and blocks until go opens, then answers Fail.
            public Single<AdapterResult> requestBid() {
                requests.incrementAndGet();
                enabled.set(false);
                return Single.<AdapterResult>fromCallable(() -> {
                    go.await();
                    return new AdapterResult.Fail("no bid");
                }).subscribeOn(Schedulers.newThread());
            }
        };
        AuctionBidManager manager = new AuctionBidManager(new BidDependencies(new ClockProvider(), (type, data) -> { },
                () -> Collections.singletonList(adapter), new BidDependencies.Lifecycle(Observable.never())),
                new PreBidConfigImpl(true, 0f, Collections.emptyMap(), true, 60_000L), AdType.INTERSTITIAL, "[T]");

        // While the test holds the manager's lock, the load completes on its own thread before the
        // auction's thread can store it.
        synchronized (manager) {
            // The subscriber signals reached, then blocks on release, which keeps the auction's
            // thread busy.
            manager.requestBid(new GeneratedImpressionId()).subscribe(result -> {
                reached.countDown();
                release.await();
            });
            go.countDown();
            // The manager's monitor is let go only after the first result has reached the
            // subscriber.
            reached.await();
        }
        // The 300 ms give the auction's thread time to go on with the lock free, while release
        // still holds the subscriber.
        sleep(300);
        release.countDown();

        enabled.set(true);
        // This second auction reaches the adapter only if the manager no longer counts the first,
        // finished load as running.
        manager.requestBid(new GeneratedImpressionId()).subscribe();
        // Polls up to 100 times, 20 ms apart (about 2 s), and stops as soon as a second request
        // arrives.
        for (int i = 0; i < 100 && requests.get() < 2; i++) sleep(20);
        assertEquals(2, requests.get());
    }

    /**
     * An interrupt becomes an AssertionError, so the test fails instead of going on early.
     */
    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
