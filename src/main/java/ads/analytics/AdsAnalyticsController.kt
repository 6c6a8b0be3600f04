package ads.analytics

import ads.anr.AnrTimings

/**
 * The ads module's analytics: ANR and crash timings, and the screen the game is on.
 */
internal interface AdsAnalyticsController : AnrTimings {
    fun setScreenName(screenName: String?)
}
