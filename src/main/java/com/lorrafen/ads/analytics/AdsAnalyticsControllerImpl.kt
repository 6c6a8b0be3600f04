/*
 * Implements the ads analytics controller by delegating every AnalyticsController member to the
 * given controller and reporting ads state changes to the event manager.
 */
package com.lorrafen.ads.analytics

import ads.analytics.AdsAnalyticsController
import ads.analytics.AnalyticsController
import ads.analytics.di.AdsAnalyticsDi
import ads.analytics.state.AdsState
import androidx.annotation.Keep

internal class AdsAnalyticsControllerImpl(di: AdsAnalyticsDi, analyticsController: AnalyticsController) : AdsAnalyticsController, AnalyticsController by analyticsController {

    private var currentState = di.adsState

    /* Unused tracker instances should be retained */
    @Keep
    private val adBlockTracker = di.adBlockTracker

    @Keep
    private val abTestWaterfallTracker = di.abTestWaterfallTracker

    @Keep
    private val revenueTracker = di.revenueTracker

    @Keep
    private val avgEventManager = di.avgEventManager

    override fun setState(value: AdsState) {
        // Equal states are ignored, so onStateChanged runs only on a real change; since
        // currentState starts as di.adsState, setting that same state first reports nothing.
        if (currentState == value) return
        currentState = value
        avgEventManager.onStateChanged(state = value)
    }
}
