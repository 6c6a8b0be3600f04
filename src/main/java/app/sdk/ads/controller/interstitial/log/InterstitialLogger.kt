/*
 * Passes each state of one interstitial, with that ad's impression data, to the shared AdTracker,
 * which reports only states 3 and 5.
 */
package app.sdk.ads.controller.interstitial.log

import ads.badge.impression.ImpressionData
import app.sdk.ads.controller.log.AdTracker

internal interface InterstitialLogger {
    fun onState(state: Int)
}

internal class InterstitialLoggerImpl(
    private val data: ImpressionData,
    private val tracker: AdTracker
) : InterstitialLogger {
    override fun onState(state: Int) = tracker.track(data, state)
}
