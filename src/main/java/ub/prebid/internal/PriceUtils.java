/*
 * Derives the bid price and the targeting map for a prebid response. computeBidPrice scales the
 * raw price by the Smaato partner's bid adjustment percentage, snaps it to the configured price
 * granularity, and trims stray floating-point digits; buildTargeting exposes the id, session and
 * expiration under fixed string keys.
 */
package ub.prebid.internal;

import com.smaato.sdk.core.api.ApiAdResponse;
import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.core.util.Precision;
import com.smaato.sdk.core.util.collections.Iterables;
import com.smaato.sdk.core.util.collections.Maps;
import com.smaato.sdk.ub.UbId;
import com.smaato.sdk.ub.config.Configuration;
import com.smaato.sdk.ub.config.Partner;
import com.smaato.sdk.ub.prebid.PrebidResponseData;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.Map;

public final class PriceUtils {

    public PriceUtils(PrecisionCounter setOfVariables) {
        setOfVariables = Objects.requireNonNull(setOfVariables);
    }

    public static RoundedPrice computeBidPrice(Configuration config, PrebidResponseData wrapper) {
        Partner smaatoPartner = Iterables.filterFirst(config.getPartners(), Partner::isSmaato);

        double rawBidPrice = wrapper.price;
        // Without a Smaato partner the adjustment is 0, so the adjusted price is 0 and the
        // granularity itself is returned.
        double bidAdjustment = smaatoPartner == null ? 0 : smaatoPartner.getBidAdjustment();
        double precision = config.getPriceGranularity();

        double adjustedPrice = bidAdjustment * rawBidPrice / 100; //percentage

        // shift before rounding and again to get final result
        int scaledPrice;
        // Example: adjustment 90, raw 2.0 and granularity 0.01 give adjusted 1.8, shifted 180,
        // rounded 1.8 and rounded-up 1.81; 1.8 is closer and is kept.
        int shiftedPrice = (int) Math.round(adjustedPrice / precision);
        double roundedPrice = shiftedPrice * precision;

        // When the rounded price counts as zero against the granularity, this block is skipped and
        // the granularity is returned as the price.
        if (!Precision.equals(roundedPrice, 0, precision)) {
            scaledPrice = shiftedPrice + 1;
            double roundedPriceUp = scaledPrice * precision;

            // The allowed decimals follow the granularity, capped at 10: a granularity of 0.01
            // allows 2.
            int maxDecimals = PrecisionCounter.countDecimals(precision);
            if (maxDecimals > 10) {
                maxDecimals = 10;
            }

            // Let's pick the price which is closer to adjusted one
            double bidPrice;
            if (Math.abs(roundedPrice - adjustedPrice) < Math.abs(roundedPriceUp - adjustedPrice)) {
                bidPrice = roundedPrice;
            } else {
                bidPrice = roundedPriceUp;
            }

            if (PrecisionCounter.countDecimals(bidPrice) > maxDecimals) {
                // Significant digits are the integer part's length plus the allowed decimals, e.g.
                // 12.340000001 with 2 decimals rounds to 4 digits, giving 12.34.
                int varianceLength = String.valueOf(Math.round(bidPrice)).length();
                MathContext mathCtx = new MathContext(varianceLength + maxDecimals, RoundingMode.HALF_EVEN);
                bidPrice = new BigDecimal(bidPrice).round(mathCtx).doubleValue();
            }

            // A negative or zero-like result leaves the granularity as the returned value.
            if (!(bidPrice < 0) && !Precision.equals(bidPrice, 0, precision)) {
                precision = bidPrice;
            }
        }

        return new RoundedPrice(precision);
    }

    public static Map<String, Object> buildTargeting(UbId id, PrebidResponseData wrapper) {
        ApiAdResponse apiResponse = wrapper.apiPrebidResponse.apiAdResponse;

        return Maps.mapOf(Maps.entryOf("sma_ub_unique_id", id.toString()),
                Maps.entryOf("sma_ub_session_id", apiResponse.getSessionId()),
                Maps.entryOf("sma_ub_expiration_timestamp", apiResponse.getExpiration().getTimestamp()));
    }
}
