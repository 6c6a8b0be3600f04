/*
 * Banner spec that takes width and height from the request's banner size; a request without one
 * fails at requireNonNull before any size is built.
 */
package ub.prebid.internal.openrtb;

import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.core.util.Size;
import com.smaato.sdk.ub.UBBannerSize;
import com.smaato.sdk.ub.prebid.PrebidRequest;

public final class RequestSizeBannerSpec extends BannerSpec {

    @Override
    public final Size sizeFor(PrebidRequest prebidRequest) {
        UBBannerSize ubBannerSize = Objects.requireNonNull(prebidRequest.bannerSize);
        return new Size(ubBannerSize.adDimension.getWidth(), ubBannerSize.adDimension.getHeight());
    }
}
