/*
 * Video spec for skippable, non-rewarded video: skip is enabled with a skip minimum of 5 and the
 * rewarded flag is 0.
 */
package ub.prebid.internal.openrtb;

public final class NonRewardedVideoSpec extends VideoSpec {

    public NonRewardedVideoSpec(boolean fullscreen) {
        super(fullscreen);
    }

    @Override
    public final int getSkip() {
        return 1;
    }

    @Override
    public final int getSkipMin() {
        return 5;
    }

    @Override
    public final boolean isRewarded() {
        return false;
    }
}
