package adcore.controller.info

import adcore.safety.info.SafetyInfo
import ads.badge.AdType
import app.events.Event

/**
 * The latest ad of one type, or none when its load failed.
 */
data class AdInfo(val type: AdType, val adData: SafetyInfo?) {
    fun decorate(builder: Event.EventBuilder) {
        builder.putString("${type.value}_network", adData?.network ?: "error")
    }
}
