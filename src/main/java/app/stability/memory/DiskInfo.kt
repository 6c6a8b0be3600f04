/*
 * Writes the free disk bytes into an event under "disk_free".
 */
package app.stability.memory

import app.events.Event

data class DiskInfo(val availableBytes: Long) {
    fun decorate(builder: Event.EventBuilder) {
        builder.putLong("disk_free", availableBytes)
    }
}
