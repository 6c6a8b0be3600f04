package ads.badge

/**
 * When the last interstitial was shown and the last rewarded closed, in clock milliseconds.
 */
internal class ShowTimeTracker {
    @Volatile
    var lastInterstitial: Long = 0L

    @Volatile
    var lastRewarded: Long = 0L
}
