/*
 * Records one ControllerAttempt per stage result between start and getAttempt. setProvider marks
 * when a stage begins. logResult measures from that mark only when the result is for the same
 * stage; otherwise start equals end. getAttempt hands over a copy and clears the list, so results
 * logged afterwards are dropped until the next start.
 */
package ads.badge.controller.analytics.attempt

import ads.ImpressionId
import ads.badge.AdProvider
import ads.badge.AdType
import ads.controller.analytics.attempt.data.ControllerAttempt
import ads.controller.analytics.attempt.data.ControllerAttemptData
import ads.log.AdsLogger
import app.utils.ClockProvider
import com.lorrafen.ads.AdNetwork

/**
 * Collects the stages of one load cycle, from start to getAttempt.
 */
internal class AttemptLogger(
    private val adType: AdType,
    private val clock: ClockProvider,
    private val logger: AdsLogger
) {
    /**
     * Null outside a cycle, in which case logResult records nothing.
     */
    private var attempts: MutableList<ControllerAttempt>? = null
    private var provider: AdProvider? = null
    private var providerStart = 0L

    fun start(id: ImpressionId) {
        logger.debug("$adType attempt started: $id")
        attempts = mutableListOf()
        provider = null
    }

    fun setProvider(provider: AdProvider) {
        this.provider = provider
        providerStart = clock.nowTimestamp()
    }

    fun logResult(provider: AdProvider, network: AdNetwork?, price: AttemptPrice?, error: String?, throwable: Throwable?) {
        val end = clock.nowTimestamp()
        // e.g. setProvider(PREBID) at 1000 and logResult(PREBID) at 1400 gives 1000..1400; a
        // MEDIATOR result logged then, with no setProvider(MEDIATOR), gives 1400..1400.
        val start = if (this.provider == provider) providerStart else end
        // An explicit error wins; otherwise the throwable's message is used or, without one, its
        // class name. A null price is stored as a cpm of 0.0.
        val issue = error ?: throwable?.let { it.message ?: it.javaClass.simpleName }
        attempts?.add(ControllerAttempt(provider, start, end, issue, network != null, network, price?.value ?: 0.0))
    }

    /**
     * The attempt is handed out once; null when no cycle was started.
     */
    fun getAttempt(): ControllerAttemptData? {
        val data = attempts?.let { ControllerAttemptData(it.toList()) }
        attempts = null
        return data
    }
}
