/*
 * Builds the general analytics controller from its DI container: each tracker is taken once at
 * construction and kept as a field, and the interface members answer by reading those fields or
 * forwarding to them.
 */
package com.lorrafen.ads.analytics

import ads.analytics.AnalyticsController
import ads.analytics.di.AnalyticsDi
import ads.analytics.impression.ImpressionLog
import androidx.annotation.Keep
import app.analytics.events.EventDecorator

internal class AnalyticsControllerImpl(di: AnalyticsDi) : AnalyticsController {

    /* Unused tracker instances should be retained */
    @Keep
    private val screenshotTracker = di.screenshotTracker

    @Keep
    private val spentTimeTracker = di.spentTimeTracker

    @Keep
    private val sessionEventManager = di.sessionEventManager

    @Keep
    private val screenNameController = di.screenNameController

    @Keep
    private val stabilityTracker = di.stabilityTracker

    private val statsTracker: ImpressionLog = di.statsTracker

    private val bannerController: EventDecorator = di.bannerController

    private val rewardedController: EventDecorator = di.rewardedController

    /**
     * Read from the stability tracker on every access rather than cached, so each read reflects
     * the tracker's current value.
     */
    override val secondsSinceLastAnr: Long
        get() = stabilityTracker.secondsSinceLastAnr

    override val secondsSinceLastCrash: Long
        get() = stabilityTracker.secondsSinceLastCrash

    override fun getImpressionLog(): ImpressionLog = statsTracker

    override fun getBannerController(): EventDecorator = bannerController

    /**
     * Returns whatever the screen name controller's setter returns, and passes a null name through
     * unchanged.
     */
    override fun setScreenName(screenName: String?) = screenNameController.setScreenName(screenName)

}
