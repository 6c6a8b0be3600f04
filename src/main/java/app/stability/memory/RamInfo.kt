/*
 * Writes free and total RAM bytes into an event as "ram_free" and "ram_total".
 */
package app.stability.memory

import app.events.Event

data class RamInfo(val availableBytes: Long, val totalBytes: Long) {
    fun decorate(builder: Event.EventBuilder) {
        builder.putLong("ram_free", availableBytes)
        builder.putLong("ram_total", totalBytes)
    }
}
