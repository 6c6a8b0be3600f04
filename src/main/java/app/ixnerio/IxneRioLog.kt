package app.ixnerio

import app.log.Logger2

/**
 * Shared logger for the module, so all its classes log under one tag.
 */
internal object IxneRioLog : Logger2("IxneRioModule", "com.lorrafen.ixnerio") {

    /** The name the module's Java and Kotlin callers reach the logger by. */
    @JvmField
    val LOG = this
}
