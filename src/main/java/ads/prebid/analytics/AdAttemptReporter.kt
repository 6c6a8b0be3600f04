/*
 * Sends the data of one ad attempt, tagged with its ad type.
 */
package ads.prebid.analytics

import ads.badge.AdType

interface AdAttemptReporter {
    fun report(adType: AdType, attemptData: AdAttemptData)
}
