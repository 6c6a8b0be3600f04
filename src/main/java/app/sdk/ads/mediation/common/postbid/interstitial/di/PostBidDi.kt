package app.sdk.ads.mediation.common.postbid.interstitial.di

import app.lifecycle.activity.flows.LifecycleFlows
import app.sdk.ads.controller.log.AdTracker
import app.utils.ClockProvider

/**
 * What PostBid adapters share: the clock, the session, and the tracker of their ads.
 */
internal interface PostBidDi {
    val clock: ClockProvider
    val sessionTracker: LifecycleFlows
    val bidTracker: AdTracker
}
