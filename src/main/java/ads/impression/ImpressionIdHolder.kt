package ads.impression

import ads.GeneratedImpressionId
import ads.ImpressionId
import ads.log.AdsLogger

/**
 * Holds the impression_id of the ad to be displayed; a new one is generated on reset.
 */
class ImpressionIdHolder(
    private val log: AdsLogger
) : ImpressionIdProvider {

    /**
     * An id exists from construction, so getId works before any reset.
     */
    private var impressionId: ImpressionId = GeneratedImpressionId()

    override fun getId(): ImpressionId {
        return impressionId
    }

    override fun resetId() {
        // Each reset replaces the id with a freshly generated one and logs the old and new values.
        setImpressionId(GeneratedImpressionId())
    }

    private fun setImpressionId(fullImpressionId: ImpressionId) {
        log.info("Update ImpressionId: $impressionId->$fullImpressionId")
        impressionId = fullImpressionId
    }
}
