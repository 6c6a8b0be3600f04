package adcore.safety.info

import ads.badge.impression.ImpressionData
import app.events.Event

/**
 * The ad on screen when an ANR or crash happened.
 */
data class SafetyInfo(val type: String, val network: String, val adUnit: String) {
    fun decorate(builder: Event.EventBuilder) {
        builder.putString("type", type)
        builder.putString("network", network)
        builder.putString("adunit", adUnit)
    }
}

fun ImpressionData.toSafetyInfo() = SafetyInfo(adType.value, network.value, adUnit)
