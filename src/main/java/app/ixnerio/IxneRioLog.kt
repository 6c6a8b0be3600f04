package app.ixnerio

import app.log.ModuleLogger

/**
 * Shared logger for the module, so all its classes log under one tag.
 */
internal object IxneRioLog : ModuleLogger("IxneRioModule", "com.lorrafen.ixnerio") {

    /** The name the module's Java and Kotlin callers reach the logger by. */
    @JvmField
    val LOG = this
}
