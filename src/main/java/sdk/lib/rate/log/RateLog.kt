package sdk.lib.rate.log

import java.util.logging.Level
import java.util.logging.Logger

/**
 * One logger for the rate module.
 */
internal object RateLog {

    private val logger = Logger.getLogger("sdk.lib.rate")

    fun error(message: String, throwable: Throwable) {
        logger.log(Level.SEVERE, message, throwable)
    }
}
