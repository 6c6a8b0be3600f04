/*
 * Describes one timed ad attempt; a non-null issue text marks it as having an issue.
 */
package ads.prebid.analytics

interface AdAttemptData {

    val adGroupName: String

    val adUnitName: String

    val cpm: Float

    val startTimestamp: Long

    val attemptDurationMillis: Long

    val issue: String?

    fun hasIssue(): Boolean = issue != null
}
