package ads.controller.analytics.attempt.data

import ads.badge.AdProvider
import com.lorrafen.ads.AdNetwork

/**
 * One stage of a load cycle: when it ran, and the network and price it got or why not.
 */
internal data class ControllerAttempt(
    val adGroup: AdProvider,
    val start: Long,
    val end: Long,
    val issue: String?,
    val successful: Boolean,
    val network: AdNetwork?,
    val cpm: Double
)

/**
 * The stages of one load cycle, in order.
 */
internal data class ControllerAttemptData(val attempts: List<ControllerAttempt>)
