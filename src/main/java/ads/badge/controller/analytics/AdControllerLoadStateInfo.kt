package ads.badge.controller.analytics

import ads.badge.AdProvider
import ads.badge.AdType
import com.lorrafen.ads.AdNetwork

/**
 * Where a load cycle stands: the stage running (none when the cycle ended), and for a mediator
 * impression its network and creative.
 */
interface AdControllerLoadStateInfo {
    val adType: AdType
    val impressionId: String
    val provider: AdProvider?
    val network: AdNetwork?
    val creativeId: String?
}

data class AdLoadStateEvent(
    override val adType: AdType,
    override val impressionId: String,
    override val provider: AdProvider? = null,
    override val network: AdNetwork? = null,
    override val creativeId: String? = null
) : AdControllerLoadStateInfo
