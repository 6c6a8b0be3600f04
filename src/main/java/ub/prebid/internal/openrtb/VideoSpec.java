/*
 * Builds the OpenRTB video object with fixed playback settings; subclasses decide skip, skip
 * minimum and whether the ad is rewarded, and the fullscreen flag selects the dimensions. noVideo
 * opts out by returning null from buildVideo.
 */
package ub.prebid.internal.openrtb;

import com.smaato.sdk.core.ad.AdDimension;
import com.smaato.sdk.core.ad.AdFormat;
import com.smaato.sdk.core.util.collections.Lists;
import com.smaato.sdk.ub.prebid.api.model.request.Video;
import com.smaato.sdk.ub.util.MimeTypeUtils;
import com.smaato.sdk.ub.util.OpenRTBUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class VideoSpec {

    /**
     * Disables skipping and reward and produces no video object.
     */
    public static final VideoSpec noVideo = new VideoSpec(false) {
        @Override
        public final int getSkip() {
            return 0;
        }

        @Override
        public final int getSkipMin() {
            return 0;
        }

        @Override
        public final boolean isRewarded() {
            return false;
        }

        @Override
        public final Video buildVideo() {
            return null;
        }
    };

    public final boolean fullscreen;

    public VideoSpec(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    private void fillBuilder(AdDimension adDimension, Map<String, Integer> customExt, Video.Builder videoBuilder) {
        videoBuilder.w = adDimension.getWidth();
        videoBuilder.h = adDimension.getHeight();
        // Fixed values: boxing allowed, no start delay, linear, a duration of 5 to 30 seconds as
        // OpenRTB counts it, and video-format mime types.
        videoBuilder.boxingallowed = 1;
        videoBuilder.startdelay = 0;
        videoBuilder.skip = getSkip();
        videoBuilder.skipmin = getSkipMin();
        videoBuilder.linearity = 1;
        videoBuilder.playbackmethod = Collections.emptySet();
        videoBuilder.protocols = Collections.singleton(11);
        videoBuilder.minduration = 5;
        videoBuilder.maxduration = 30;
        videoBuilder.mimes = Lists.toImmutableList(MimeTypeUtils.getSupportedMimeTypes(AdFormat.VIDEO));
        videoBuilder.ext = customExt;
        videoBuilder.api = Collections.singleton(7);
    }

    public Video buildVideo() {
        // Dimensions are recomputed from the fullscreen flag on every build.
        final AdDimension adDimension = OpenRTBUtils.specifyFullscreenAdDimension(fullscreen);
        // The rewarded flag travels in ext as 1 or 0 rather than as a top-level field.
        final Map<String, Integer> customExt = new HashMap<>();
        customExt.put("rewarded", isRewarded() ? 1 : 0);
        return Video.buildWith(b -> fillBuilder(adDimension, customExt, b));
    }

    public abstract int getSkip();

    public abstract int getSkipMin();

    public abstract boolean isRewarded();
}
