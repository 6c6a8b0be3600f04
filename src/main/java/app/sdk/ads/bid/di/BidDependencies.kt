/*
 * BidDependencies groups what a pre-bid component needs: clock, attempt reporter, adapter list and
 * lifecycle events. BidComponent binds those to one ad type and its pre-bid config; both are plain
 * holders.
 */
package app.sdk.ads.bid.di

import ads.badge.AdType
import ads.prebid.analytics.AdAttemptReporter
import ads.prebid.config.PreBidConfig
import ads.prebid.core.AdapterProvider
import app.sdk.lifecycle.event.LifecycleEvent
import app.utils.ClockProvider
import io.reactivex.Observable

internal class BidDependencies(
    val clock: ClockProvider,
    val reporter: AdAttemptReporter,
    val adapterProvider: AdapterProvider,
    val lifecycle: Lifecycle
) {
    class Lifecycle(val events: Observable<LifecycleEvent>)
}

internal class BidComponent(
    val adType: AdType,
    val dependencies: BidDependencies,
    val config: PreBidConfig
)
