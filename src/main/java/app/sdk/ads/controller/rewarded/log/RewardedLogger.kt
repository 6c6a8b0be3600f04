/*
 * Passes each state of one rewarded ad, with its impression data, to the shared AdTracker, which
 * reports states 3 and 5.
 */
package app.sdk.ads.controller.rewarded.log

import ads.badge.impression.ImpressionData
import app.sdk.ads.controller.log.AdTracker

internal interface RewardedLogger {
    fun onState(state: Int)
}

internal class RewardedLoggerImpl(
    private val data: ImpressionData,
    private val tracker: AdTracker
) : RewardedLogger {
    override fun onState(state: Int) = tracker.track(data, state)
}
