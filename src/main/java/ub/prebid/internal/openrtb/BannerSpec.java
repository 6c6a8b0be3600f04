/*
 * Describes how to size and build the OpenRTB banner object for a prebid request; subclasses
 * supply only the size. buildBanner calls sizeFor once, then fills id, width, height, api values
 * and mime types, while none opts out entirely.
 */
package ub.prebid.internal.openrtb;

import com.smaato.sdk.core.ad.AdFormat;
import com.smaato.sdk.core.util.Size;
import com.smaato.sdk.core.util.collections.Lists;
import com.smaato.sdk.core.util.collections.Sets;
import com.smaato.sdk.ub.prebid.PrebidRequest;
import com.smaato.sdk.ub.prebid.api.model.request.Banner;
import com.smaato.sdk.ub.util.MimeTypeUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class BannerSpec {

    /**
     * Reports a zero size and builds no banner at all.
     */
    public static final BannerSpec none = new BannerSpec() {
        @Override
        public final Size sizeFor(PrebidRequest prebidRequest) {
            return new Size(0, 0);
        }

        @Override
        public final Banner buildBanner(String id, PrebidRequest prebidRequest) {
            return null;
        }
    };

    public Banner buildBanner(final String id, PrebidRequest prebidRequest) {
        final Size adSize = sizeFor(prebidRequest);
        return Banner.buildWith(bannerBuilder -> {
            bannerBuilder.id = id;
            bannerBuilder.w = adSize.width;
            bannerBuilder.h = adSize.height;
            // The two api values are sent only when RICH_MEDIA is among the request's formats;
            // otherwise the set is empty.
            bannerBuilder.api = prebidRequest.adFormats.contains(AdFormat.RICH_MEDIA) ?
                    Collections.unmodifiableSet(Sets.of(6, 7))
                    : Collections.emptySet();
            // Copied so that removing VIDEO leaves the request's own format set unchanged.
            final Set<AdFormat> mimes = new HashSet<>(prebidRequest.adFormats);
            // Video should not be used to define mime types for a banner
            mimes.remove(AdFormat.VIDEO);
            bannerBuilder.mimes = Lists.toImmutableList(MimeTypeUtils.getSupportedMimeTypes(mimes));
        });
    }

    public abstract Size sizeFor(PrebidRequest prebidRequest);
}
