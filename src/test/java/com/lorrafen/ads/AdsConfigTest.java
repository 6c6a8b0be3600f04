/*
 * Checks that a JSON ads config, parsed by Gson with AdsConfigDeserializer registered for
 * AdsConfigDto, lands in the right typed settings. The first test follows the interstitial section
 * from JSON into the DTO, then into the AdsConfig wrapper and its interstitial AdConfig. The
 * second reads the two seven-day average impression counts straight off the parsed DTO. Each test
 * builds its own Gson instance, so the tests share no state.
 */
package com.lorrafen.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.GsonBuilder;
import com.lorrafen.ads.config.AdsConfigDeserializer;

import org.junit.Test;

import ads.config.dto.AdsConfigDto;
import ads.interstitial.controller.config.AdConfig;
import app.rx.mapping.AdsConfig;

public class AdsConfigTest {

    @Test
    public void interstitialSectionReachesItsController() {
        // The delays are given in seconds, while the prebid and postbid timeouts are given in
        // milliseconds. Only the prebid section has a per-network floor, and there is no rewarded
        // section at all.
        String json = "{\"ads\":{\"enabled\":1,\"interstitial\":{\"enabled\":1,\"placements\":[\"a\"],"
                + "\"inter_delay\":30,\"rewarded_delay\":10,\"retry_strategy\":[5,20],"
                + "\"game_data\":{\"level_attempt\":3,\"first_placements\":[\"a\"]},"
                + "\"prebid\":{\"enabled\":1,\"min_price\":0.2,\"min_price_by_network\":{\"facebook\":0.7},"
                + "\"1st_imp_auction\":1,\"1st_imp_tmax\":3000},"
                + "\"postbid\":{\"enabled\":1,\"tmax\":1500,\"min_price\":0.4}}}}";
        // The custom deserializer has to be registered for AdsConfigDto, so the nested "ads"
        // object is read by it rather than by Gson's default mapping.
        AdsConfigDto dto = new GsonBuilder().registerTypeAdapter(AdsConfigDto.class, new AdsConfigDeserializer())
                .create().fromJson(json, AdsConfigDto.class);
        AdsConfig config = new AdsConfig(dto);
        AdConfig inter = config.getInterstitialConfig();

        assertTrue(config.isEnabled());
        assertTrue(inter.isPlacementEnabled("a"));
        assertFalse(inter.isPlacementEnabled("b"));
        // Delays come back in milliseconds: inter_delay 30 becomes 30_000 and rewarded_delay 10
        // becomes 10_000. The timeouts 3000 and 1500 stay as given.
        assertEquals(30_000L, inter.getDelay());
        assertEquals(10_000L, inter.getRewardedDelay());
        // game_data.level_attempt 3 becomes the level config's limit.
        assertEquals(3, inter.getLevelConfig().limit());
        assertTrue(inter.getPreBidConfig().getFirstAttemptEnabled());
        assertEquals(3000L, inter.getPreBidConfig().getFirstAttemptTimeout());
        // The network listed in min_price_by_network gets its own floor of 0.7. A network that is
        // not listed, here UNITY, falls back to the prebid min_price of 0.2.
        assertEquals(0.7f, inter.getPreBidConfig().getMinPrice(AdNetwork.FACEBOOK), 0f);
        assertEquals(0.2f, inter.getPreBidConfig().getMinPrice(AdNetwork.UNITY), 0f);
        assertEquals(1500L, inter.getPostBidConfig().getAuctionTimeoutMillis());
        // With no "rewarded" section, the rewarded config reports itself disabled.
        assertFalse(config.getRewardedConfig().isEnabled());
    }

    @Test
    public void averageImpressionsReachTheirOwnProperties() {
        String json = "{\"ads\":{\"analytics_events\":{\"ad_fire_avg_impression_7d\":4,"
                + "\"ad_fire_avg_banner_impression_7d\":12}}}";
        AdsConfigDto dto = new GsonBuilder().registerTypeAdapter(AdsConfigDto.class, new AdsConfigDeserializer())
                .create().fromJson(json, AdsConfigDto.class);

        // The two keys differ only by "banner". The values 12 and 4 must each reach their own
        // getter, not both reach one.
        assertEquals(Integer.valueOf(12), dto.getAnalyticsConfig().getAverageBannerImpression7d());
        assertEquals(Integer.valueOf(4), dto.getAnalyticsConfig().getAverageInterImpression7d());
    }
}
