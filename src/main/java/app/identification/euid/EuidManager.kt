/*
 * Exposes the end user id stored in a string preference; setEuid drops empty input and writes and
 * logs only when the value changes.
 */
package app.identification.euid

import app.identification.log.IdentificationLog
import app.identification.settings.EuidSettings

/**
 * Default implementation of [EuidProvider].
 */
internal class EuidManager(private val settings: EuidSettings) : EuidProvider {

    override val euid: String
        get() = settings.euid.get()

    override fun setEuid(value: String) {
        if (!isValidEuid(value)) return
        // The lock keeps the compare and the write together across callers.
        synchronized(this) {
            if (value != settings.euid.get()) {
                settings.euid.set(value)
                IdentificationLog.info("[EUID] euid updated, value = $value")
            }
        }
    }

    private fun isValidEuid(euid: String) = euid.isNotEmpty()

}
