package ads.prebid.analytics

import ads.badge.AdType
import com.app.analytics.AnalyticsConsumer
import app.events.Event

class AnalyticsAdAttemptReporter(
    private val analytics: AnalyticsConsumer
) : AdAttemptReporter {

    override fun report(adType: AdType, attemptData: AdAttemptData) {
        Event.EventBuilder("ad_attempt_prebid_v1").apply {
            /**
             * Type of ad
             */
            putString("ad_type", adType)

            /**
             * Timestamp of event start
             */
            putLong("start", attemptData.startTimestamp)

            /**
             * Name of the group of ads
             */
            putString("adgroup_name", attemptData.adGroupName)

            /**
             * Name of the ad unit
             */
            putString("adunit_name", attemptData.adUnitName)

            /**
             * Event duration in ms
             */
            putLong("delta", attemptData.attemptDurationMillis)

            // A zero cpm, which is the builder default, leaves the field out of the event instead
            // of sending 0.
            if (attemptData.cpm > 0) {
                /**
                 * Bid price
                 */
                putFloat("cpm", attemptData.cpm)
            }

            // The key is added only for a non-null issue, so attempts without one carry no issue
            // field.
            if (attemptData.hasIssue()) putString("issue", attemptData.issue)

        }.create().send(analytics)
    }
}
