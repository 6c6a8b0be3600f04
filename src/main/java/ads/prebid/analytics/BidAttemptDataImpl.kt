/*
 * Holds the data of one bid attempt and assembles it through a chained builder whose setters each
 * return the same builder. setEndTimestamp derives the duration from whatever start timestamp is
 * already stored, so setStartTimestamp must be called first. build() logs a warning for an empty
 * issue string, clamps a negative duration to zero and then produces the finished instance.
 */
package ads.prebid.analytics

import ads.prebid.log.AdLog

data class BidAttemptDataImpl(
    override val adGroupName: String,
    override val adUnitName: String,
    override val cpm: Float,
    override val startTimestamp: Long,
    override val attemptDurationMillis: Long,
    val isSuccessful: Boolean,
    override val issue: String?
) : AdAttemptData {

    internal class Builder {

        private var adGroupName: String = ""

        private var adUnitName: String = ""

        private var cpm: Float = 0f

        private var startTimestamp: Long = 0

        private var attemptDurationMillis: Long = 0

        private var successful: Boolean = false

        private var issue: String? = null

        fun setAdGroupName(value: String): Builder {
            adGroupName = value
            return this
        }

        fun setAdUnitName(value: String): Builder {
            adUnitName = value
            return this
        }

        fun setCpm(cpm: Float): Builder {
            this.cpm = cpm
            return this
        }

        fun setStartTimestamp(startTimestamp: Long): Builder {
            this.startTimestamp = startTimestamp
            return this
        }

        /**
         * Duration is computed at this moment: start 1000 and end 1250 give 250, and setting a
         * different start afterwards does not recompute it.
         */
        fun setEndTimestamp(endTimestamp: Long): Builder {
            attemptDurationMillis = endTimestamp - startTimestamp
            return this
        }

        fun setIssue(value: String): Builder {
            issue = value
            return this
        }

        fun build(): AdAttemptData {
            if (issue == "") AdLog.w("BidAttemptData issue is empty (if there is no issue, should be null)")
            // An end before the start, such as start 500 and end 400 giving -100, is stored as 0.
            if (attemptDurationMillis < 0) attemptDurationMillis = 0
            return BidAttemptDataImpl(
                adGroupName = adGroupName,
                adUnitName = adUnitName,
                cpm = cpm,
                startTimestamp = startTimestamp,
                attemptDurationMillis = attemptDurationMillis,
                isSuccessful = successful,
                issue = issue
            )
        }
    }
}
