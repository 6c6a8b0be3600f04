/*
 * Tests how PostBidAuction picks a winner, using bidders that answer at once through Single.just.
 * Each success wraps an interstitial ad whose destroy call records its name in destroyed. This
 * shows which losing ads the auction releases and in what order. auction() builds every auction
 * the same way, varying only the bidders.
 */
package com.lorrafen.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ads.GeneratedImpressionId;
import app.bid.core.PostBidBidder;
import app.bid.core.PostBidResult;
import app.bid.core.auction.PostBidAuction;
import app.sdk.ads.postbid.rewarded.PostBidParams;
import io.reactivex.Single;

public class PostBidAuctionTest {

    /**
     * Names of destroyed ads, in call order.
     */
    private final List<String> destroyed = new ArrayList<>();

    @Test
    public void highestPriceWinsThenPriorityAndLosersAreDestroyed() {
        // Highest price wins, so 1.0 loses. At the tied price 2.0, priority 3 beats priority 1, so
        // "best" wins.
        PostBidResult.Success<Object> low = success(1.0, 5, "low");
        PostBidResult.Success<Object> tiedLowPriority = success(2.0, 1, "tied_low_priority");
        PostBidResult.Success<Object> best = success(2.0, 3, "best");
        Object result = auction(Arrays.asList(
                adapter(low), adapter(tiedLowPriority), adapter(best), adapter(new PostBidResult.Fail(AdNetwork.UNITY_POSTBID, "no fill"))
        )).start().blockingGet();

        assertSame(best, result);
        // Only the losing successes are destroyed, in bidder order. The winner is kept, and the
        // Fail carries no ad.
        assertEquals(Arrays.asList("low", "tied_low_priority"), destroyed);
    }

    @Test
    public void withoutSuccessTheAuctionFails() {
        // With no bidders there is no success, so the auction answers Fail with "No fill.".
        Object result = auction(Collections.emptyList()).start().blockingGet();
        assertTrue(result instanceof PostBidResult.Fail);
        assertEquals("No fill.", ((PostBidResult.Fail) result).getError());
    }

    private PostBidAuction<Object> auction(List<PostBidBidder<PostBidParams, Object>> adapters) {
        // 0.5 goes in as the auction's price floor argument, with a fresh impression id.
        return new PostBidAuction<>(adapters, 0.5, new PostBidParams(new GeneratedImpressionId()), 0L);
    }

    private PostBidResult.Success<Object> success(double price, int priority, String name) {
        // Only destroy matters here; the other methods return fixed values.
        ads.interstitial.controller.InterstitialAd ad = new ads.interstitial.controller.InterstitialAd() {
            public ads.badge.impression.ImpressionData getImpressionData() { return null; }
            public io.reactivex.Observable<Integer> getStateChanges() { return io.reactivex.Observable.empty(); }
            public boolean isAvailable() { return false; }
            public boolean show(String placement, android.app.Activity activity) { return false; }
            public void destroy() { destroyed.add(name); }
        };
        return new PostBidResult.Success<>(AdNetwork.UNITY_POSTBID, price, priority, ad);
    }

    private static PostBidBidder<PostBidParams, Object> adapter(PostBidResult<Object> answer) {
        return new PostBidBidder<PostBidParams, Object>() {
            // Every bidder has priority 0, so ties are settled by the priority inside each
            // Success.
            public int getPriority() { return 0; }
            public boolean isEnabled() { return true; }
            public Single<PostBidResult<Object>> requestBid(double priceFloor, PostBidParams params) { return Single.just(answer); }
        };
    }
}
