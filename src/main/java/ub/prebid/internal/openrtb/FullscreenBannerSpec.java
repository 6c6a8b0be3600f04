/*
 * Banner spec whose size ignores the request and comes from the fullscreen ad dimension, chosen by
 * the flag given at construction.
 */
package ub.prebid.internal.openrtb;

import com.smaato.sdk.core.ad.AdDimension;
import com.smaato.sdk.core.util.Size;
import com.smaato.sdk.ub.prebid.PrebidRequest;
import com.smaato.sdk.ub.util.OpenRTBUtils;

public final class FullscreenBannerSpec extends BannerSpec {

    public final boolean fullscreen;

    public FullscreenBannerSpec(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    @Override
    public final Size sizeFor(PrebidRequest prebidRequest) {
        AdDimension adDimension = OpenRTBUtils.specifyFullscreenAdDimension(fullscreen);
        return new Size(adDimension.getWidth(), adDimension.getHeight());
    }
}
