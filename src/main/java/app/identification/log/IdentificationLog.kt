/*
 * Defines a Logger under a fixed module tag for identification code.
 */
package app.identification.log

import app.log.Logger

internal object IdentificationLog : Logger("IdentificationModule", "com.example.identification")
